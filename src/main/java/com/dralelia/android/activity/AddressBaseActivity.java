package com.dralelia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.dralelia.android.application.MyApplication;
import com.dralelia.android.helper.AppHelper;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.entity.HisRecordBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * Base of the start and end address searches (SearchAddressActivity, SearchAddressEnd). It keeps
 * the saved home, work and common addresses that the caller hands over ("lat_lon" coordinates),
 * opens their editor, and keeps the places picked before, newest first. onCreate hands the page
 * to initPage.
 */
public abstract class AddressBaseActivity extends Activity {
    /**
     * The history holds at most six places: the newest pick plus up to five older ones.
     */
    private static final int HISTORY_SIZE = 6;

    protected LinearLayout homeLayout;
    protected LinearLayout workLayout;
    protected LinearLayout commonLayout;
    protected String homeAddr;
    protected String workAddr;
    protected String commonAddr;
    protected String homeCoordinate;
    protected String workCoordinate;
    protected String commonCoordinate;
    protected String city;

    protected abstract void initPage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before any content is set; initPage runs after it, so a subclass may set
        // its layout there.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registers the screen on the application's stack of activities.
        MyApplication.getInstance().pushActivity(this);
        initPage();
    }

    protected Activity getActivity() {
        return this;
    }

    protected void post(String url, RequestBody body, HttpCallback callback) {
        new AppHelper(this).post(url, body, callback);
    }

    /**
     * Opens the editor of the home (1), work (2) or common (3) address. It answers under request
     * code 150 with result 155, and hands back addrType: 0 from the start search, 1 from the end.
     */
    protected void openAddressPage(int type, boolean isEnd) {
        Intent intent = new Intent(this, CommonAddressActivity.class);
        intent.putExtra("Type", String.valueOf(type));
        intent.putExtra("City", city);
        intent.putExtra("addrType", isEnd ? 1 : 0);
        startActivityForResult(intent, 150);
    }

    /** Records a picked place first in the history; an earlier record of the same title goes. */
    protected void selectPosition(String title, double latitude, double longitude, String detail) {
        // A null or empty title records nothing, and the stored history stays as it was.
        if (title == null || title.equals("")) {
            return;
        }
        SharedPreferences prefs = getSharedPreferences("address_history", Context.MODE_PRIVATE);
        try {
            JSONArray old = new JSONArray(prefs.getString("records", "[]"));
            JSONArray records = new JSONArray();
            // The new pick goes first. Older records with the same title are skipped, so each
            // title appears once. For example, with six stored and one of them matching, the
            // result is the new pick plus the other five.
            records.put(new JSONObject().put("lat", latitude).put("lng", longitude)
                    .put("address", title).put("detAddress", detail));
            // Stops copying once six records are held, so the oldest ones drop off.
            for (int i = 0; i < old.length() && records.length() < HISTORY_SIZE; i++) {
                if (!title.equals(old.getJSONObject(i).optString("address"))) {
                    records.put(old.getJSONObject(i));
                }
            }
            prefs.edit().putString("records", records.toString()).commit();
        } catch (Exception e) {
            // If the stored history cannot be read or written, it is dropped entirely, and this
            // pick is not recorded either.
            prefs.edit().remove("records").commit();
        }
    }

    /** The places picked before, newest first. */
    protected List<HisRecordBean> getHistoryRecords() {
        String records = getSharedPreferences("address_history", Context.MODE_PRIVATE)
                .getString("records", "[]");
        try {
            List<HisRecordBean> list = new Gson().fromJson(records,
                    new TypeToken<List<HisRecordBean>>() {}.getType());
            // With the default "[]" this is an empty list; a null from Gson is turned into one
            // too.
            return list == null ? new ArrayList<HisRecordBean>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<HisRecordBean>();
        }
    }
}
