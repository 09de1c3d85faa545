/*
 * Shows the driver details and fare for the trip order passed in the launching intent, and lets
 * the passenger call, go back or submit the order for payment. initViews reads the "info_order"
 * and "typenum" extras, binds the views and starts loadTripList. DriverInfoCallback parses the
 * reply and hands the fields to ShowDriverInfoTask, which calls showDriverInfo through
 * runOnUiThread. The submit button posts updatePassengerStatus, and PassengerStatusCallback sends
 * the outcome to StatusFailureTask or StatusResponseTask on the main thread. A 200 status with a
 * non-empty nested data value closes the page with result 13108; both requests take their uid and
 * token from the "user_id" preferences.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.LoadingHelper;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 决行中的订单未支付
 */

public class TriprecornotPaidActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private ImageView callButton;
    /**
     * Order identifier from the "info_order" extra. It goes into both requests, and the submit
     * button does nothing while it is null or empty.
     */
    private String orderInfo;
    private ImageView driverAvatar;
    private TextView nameText;
    private TextView plateText;
    private TextView callTextView;
    private TextView phoneText;
    private TextView fareText;
    private RatingBar ratingBar;
    private Button submitButton;
    private String typeNum;
    /**
     * The page closes in onActivityResult only when a result arrives with this request code and
     * result code 1222.
     */
    private final int REQUEST_CODE = 531;
    /**
     * showLoading and hideLoading do nothing while this is null.
     */
    protected LoadingHelper progressDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_trip_record_del_notpay;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void handleClick(View v) {

    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initViews() {
        // The extras must be read before loadTripList runs at the end of this method, because the
        // request body is built from them.
        orderInfo = getIntent().getStringExtra("info_order");
        typeNum = getIntent().getStringExtra("typenum");
        backButton = (ImageButton) findViewById(R.id.backImageButton);
        callTextView = (TextView) findViewById(R.id.title_tv_call);
        backButton.setOnClickListener(this);
        callTextView.setOnClickListener(this);

        driverAvatar = (ImageView) findViewById(R.id.trip_item_stuff_head_image_view);
        nameText = (TextView) findViewById(R.id.trip_record_del_notPay_tv_name);
        plateText = (TextView) findViewById(R.id.trip_record_del_notPay_tv_plate);
        phoneText = (TextView) findViewById(R.id.trip_record_del_notPay_tv_phone);
        ratingBar = (RatingBar) findViewById(R.id.trip_item_not_finish_rating);
        fareText = (TextView) findViewById(R.id.trip_record_del_notPay_tv_fare);

        callButton = (ImageView) findViewById(R.id.trip_item_stuff_call_image_view);
        callButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.one_hour_reserve);
        submitButton.setOnClickListener(this);
        // The request starts only after every view is bound, because the reply ends in
        // showDriverInfo, which writes into these views.
        loadTripList();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getUid() {
        // Reads the preferences again on each call, so the value stays current after a login or
        // logout. It is null when no uid is stored.
        SharedPreferences userID = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String uid = userID.getString("uid", null);
        return uid;
    }

    @Override
    protected String getToken() {
        SharedPreferences userID = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String token = userID.getString("token", null);
        return token;
    }

    @Override
    public void showLoading() {
        if (progressDialog != null){
            progressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }

    private void loadTripList() {
        // Each path of DriverInfoCallback calls hideLoading: onFailure, an empty body and a full
        // reply.
        showLoading();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("", orderInfo);
        builder.add("typenum", typeNum);
        builder.add("", getUid());
        // The stored token is sent in the form that TokenManager.encodeToken returns, not as
        // stored.
        builder.add("token", TokenManager.getInstance().encodeToken(getToken()));

        postRequest("https://api.dralelia.example/xxx/index.php/Sectionpa/index/triplistsMsg", builder.build(),
                new DriverInfoCallback(this));
    }

    /**
     * Must run on the UI thread, so ShowDriverInfoTask reaches it through runOnUiThread. An empty
     * rating becomes 0. Any other rating is parsed with Integer.parseInt, so "4" sets progress 4,
     * while text such as "4.5" throws NumberFormatException here, outside any catch.
     */
    public void showDriverInfo(String name, String plate, String phone, String rating, String fare) {
        nameText.setText(name);
        plateText.setText(plate);
        phoneText.setText(phone);
        fareText.setText(fare + "");
        int ratingInt = 0;
        if (!rating.equals("")) {
            ratingInt = Integer.parseInt(rating);
        }
        // setProgress takes the raw integer, so the number of stars it fills depends on the
        // maximum set for the bar in the layout.
        ratingBar.setProgress(ratingInt);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE &&
                resultCode == 1222) {
            finishPage();
        }
        // super is called after the check, so the base class still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onClick(View v) {
        // One Intent is built up front. Only the two call branches use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.trip_item_stuff_call_image_view:
                // 打电话
                if (!checkCallPermission(127)) {
                    return;
                }
                // Reached only when checkCallPermission(127) reports the permission is granted.
                // Otherwise the click is dropped, because ACTION_CALL dials directly and needs the
                // call permission.
                intent.setAction(Intent.ACTION_CALL);
                // Dials whatever the phone view shows at the moment of the tap, which is the text
                // showDriverInfo last set.
                intent.setData(Uri.parse("" + phoneText.getText().toString()));
                startActivity(intent);
                break;
            case R.id.title_tv_call:
                if (!checkCallPermission(127)) {
                    return;
                }
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse(""));
                startActivity(intent);
                break;
            case R.id.backImageButton:
                finishPage();
                break;
            case R.id.one_hour_reserve: {
                if (orderInfo != null && !orderInfo.equals("")) {
                    updatePassengerStatus(orderInfo);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Returns with no feedback when NetworkChecker reports no network. Otherwise it posts the
     * order with the user's credentials and the current city code.
     */
    private void updatePassengerStatus(String orderId) {
        NetworkChecker networkChecker = NetworkChecker.getInstance(this);
        if (!networkChecker.checkNetwork()) {
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("", getUid());
        builder.add("token", TokenManager.getInstance().encodeToken(getToken()));
        builder.add("", orderId);
        // City code from MyApplication.adCode, turned into text with String.valueOf.
        builder.add("cityid", String.valueOf(MyApplication.adCode));

        postRequest("https://api.dralelia.example/xxx/index.php/Sectionpa_s_1//order/updatePsgStatus_v3", builder.build(), statusCallback);
    }

    /**
     * Created once when the activity is built and reused for every submit tap.
     */
    private HttpCallback statusCallback = new PassengerStatusCallback(this);

    /**
     * Static nested callback that reaches the page through an explicit activity reference. It
     * parses the top-level object, reads "data" as text, parses that text again and takes its
     * "driverInfo" object. A missing key or malformed JSON throws into the empty catch, which
     * leaves the views as they were.
     */
    static class DriverInfoCallback extends HttpCallback {

        final TriprecornotPaidActivity activity;

        @Override
        public void onResponse(Call call, int code, final String responseJson) {
            // Hides the spinner before any check, so it also goes away on an empty or unparsable
            // body.
            activity.hideLoading();
                if (TextUtils.isEmpty(responseJson))
                    return;
                if (responseJson == null)
                    return;
                try
                {
                    JSONObject obj = new JSONObject(responseJson);
                    obj.getString("");
                    String data1 = obj.getString("data");
                    JSONObject data = (new JSONObject(data1)).getJSONObject("driverInfo");
                    data.getString("phone");
                    final String name = data.getString("name");
                    String phone =  data.getString("");
                    String fare = data.getString("");
                    String rating = data.getString("haopin");
                    String plate = data.getString("license_plate");

                    // The parsed values are copied into a Runnable so that the view writes happen
                    // through runOnUiThread.
                    activity.runOnUiThread(new ShowDriverInfoTask(this, name, plate, phone, rating, fare));
                    // Read only after the task is posted, so a missing "msg" key throws into the
                    // catch but still leaves the views updated.
                    obj.getString("msg");
                }
                catch(Exception e) {
                }

        }

        @Override
        public void onFailure(Call call, IOException e, int requestId) {
            activity.hideLoading();
        }

        DriverInfoCallback( TriprecornotPaidActivity activity)
        {
            super();
            this.activity = activity;
        }
    }

    /**
     * Carries the parsed driver fields to the UI thread and reaches the activity through the
     * callback's activity field.
     */
    static class ShowDriverInfoTask implements Runnable
    {
        final DriverInfoCallback callback;
        final String name;
        final String fare;
        final String plate;
        final String phone;
        final String rating;

        ShowDriverInfoTask(final DriverInfoCallback callback, final String name, final String plate, final String phone, final String rating, final String fare) {
            this.callback = callback;
            this.name = name;
            this.plate = plate;
            this.phone = phone;
            this.rating = rating;
            this.fare = fare;
        }

        @Override
        public void run() {
            this.callback.activity.showDriverInfo(this.name, this.plate, this.plate + "" + this.phone, this.rating, this.fare);
        }
    }

    /**
     * On failure it posts StatusFailureTask through runOnUiThread. A non-empty body is posted as
     * StatusResponseTask to a Handler on the main looper. An empty body is dropped and the user
     * gets no feedback.
     */
    static class PassengerStatusCallback extends HttpCallback {
        final TriprecornotPaidActivity activity;

        @Override
        public void onFailure(Call call, IOException e, int requestId) {
            activity.runOnUiThread(new StatusFailureTask(this));
        }
         PassengerStatusCallback(TriprecornotPaidActivity activity)
         {
             super();
             this.activity = activity;
         }

        @Override
        public void onResponse(Call call, int code, final String responseJson) {
          // Because empty bodies stop here, StatusResponseTask only ever receives non-empty text.
          if (TextUtils.isEmpty(responseJson)) {
              return;
          }
            (new Handler(Looper.getMainLooper())).post(new StatusResponseTask(this, responseJson));
        }

    }

    /**
     * Hides the spinner and shows a toast built from a string resource, on the UI thread.
     */
    static class StatusFailureTask implements Runnable
    {
        final PassengerStatusCallback callback;

        StatusFailureTask(final PassengerStatusCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            this.callback.activity.hideLoading();
            this.callback.activity.showToast(this.callback.activity.getString(2131689585));
        }
    }

    /**
     * Reads the top-level status as an int and acts only on 200. For example, with
     * {"data":{"data":"X"}} it reads the outer "data" and then its own "data", gets "X", returns
     * it under "toPayFeeResult" with result 13108, and closes the page.
     */
    static class StatusResponseTask implements Runnable
    {
        final PassengerStatusCallback callback;
        final String responseJson;

        StatusResponseTask(final PassengerStatusCallback callback, final String responseJson) {
            this.callback = callback;
            this.responseJson = responseJson;
        }

        @Override
        public void run() {
            if (this.responseJson == null) {
                this.callback.activity.showToast(this.callback.activity.getString(2131689585));
                return;
            }
            try {
                final int status = new JSONObject(this.responseJson).getInt("");
                if (status == 200) {
                    String data1 = ResponseParser.getInstance().getValue(this.responseJson, "data");
                    String data = ResponseParser.getInstance().getValue(data1, "data");
                    // An empty or null inner value leaves the page open with no message.
                    if (data == null || data.equals("")) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("toPayFeeResult", data);
                    this.callback.activity.setResult(13108, intent);
                    this.callback.activity.finishPage();
                }
            }
            catch (JSONException e) {
                // A parse error is only printed. No toast appears and the page stays open.
                e.printStackTrace();
            }
        }
    }
}
