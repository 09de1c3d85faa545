/*
 * The home map's base fragment adds no drawing of its own; it holds the pickup and car-type state
 * that its subclasses read and write. Once MapFragment reports the content view as bound, the view
 * reaches initViews, so a subclass binds its views there rather than in a constructor. Requests go
 * out through MapFragment's sendRequest. Login is read from the same "user_id" preferences that
 * the drawer menu uses.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.activity.LoginInputPhoneActivity;
import com.dralelia.control.util2.HttpCallback;

import okhttp3.RequestBody;

/**
 * The home page's map: MapFragment plus what the home page keeps about the pickup point (its
 * label, whose tag holds {lat, lng}, and the located coordinates), the car type chosen, and the
 * side on which PoiMarkerManager puts the next POI label. Once the map is set up, the subclass
 * binds the views of its own layout in initViews.
 */
public abstract class MapPoiAroundFragment extends MapFragment {

    // POI labels alternate sides so that neighbouring labels do not overlap
    boolean markerSideFlag = false;

    protected TextView locationText;
    protected double locationLatitude;
    protected double locationLongitude;

    /**
     * The numeric and string forms of the car type both start as 1, so a subclass that changes one
     * should change the other to keep them matching.
     */
    protected int currentCarType = 1;
    protected String currentCarTypeId = "1";

    protected RelativeLayout layoutNoteRow;

    protected void initViews(View rootView) {
    }

    @Override
    protected void onContentViewBound(View view) {
        // The base initViews is empty, so a subclass that does not override it binds none of its
        // layout's views.
        initViews(view);
    }

    protected void postRequest(String url, RequestBody body, HttpCallback callback) {
        // This is a plain pass-through to the inherited sendRequest, so subclasses get one name
        // for posting without reaching into MapFragment.
        sendRequest(url, body, callback);
    }

    protected Context getAppContext() {
        // getActivity() is null once the fragment is detached, and this line then throws
        // NullPointerException, so call it only while the fragment is attached.
        return getActivity().getApplicationContext();
    }

    // Special-car types are the codes listed in the integer array that isListedCode reads
    protected boolean isSpecialCarType(String type) {
        return isListedCode(type);
    }

    // A user id in the "user_id" preferences means logged in; otherwise the login screen opens
    protected boolean checkLogin() {
        String uid = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null);
        // A missing uid (null) and an empty one both count as logged out.
        if (!TextUtils.isEmpty(uid)) {
            return true;
        }
        // The caller still gets false after the login screen starts, so it should drop the action
        // it was guarding rather than go on.
        startActivity(new Intent(getActivity(), LoginInputPhoneActivity.class));
        return false;
    }
}
