package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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
import com.dralelia.model.network.TokenManager;

import okhttp3.FormBody;

/**
 * 决行中的订单未支付
 */

public class TriprecornotPaidActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private ImageView callButton;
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
    private final int REQUEST_CODE = 531;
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
        loadTripList();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getUid() {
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
        showLoading();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("", orderInfo);
        builder.add("typenum", typeNum);
        builder.add("", getUid());
        builder.add("token", TokenManager.getInstance().encodeToken(getToken()));

        postRequest("https://api.dralelia.example/xxx/index.php/Sectionpa/index/triplistsMsg", builder.build(),
                new TriprecornotPaidActivity$1(this));
    }

    public void showDriverInfo(String name, String plate, String phone, String rating, String fare) {
        nameText.setText(name);
        plateText.setText(plate);
        phoneText.setText(phone);
        fareText.setText(fare + "");
        int ratingInt = 0;
        if (!rating.equals("")) {
            ratingInt = Integer.parseInt(rating);
        }
        ratingBar.setProgress(ratingInt);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE &&
                resultCode == 1222) {
            finishPage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.trip_item_stuff_call_image_view:
                // 打电话
                if (!checkCallPermission(127)) {
                    return;
                }
                intent.setAction(Intent.ACTION_CALL);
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

    private void updatePassengerStatus(String orderId) {
        NetworkChecker networkChecker = NetworkChecker.getInstance(this);
        if (!networkChecker.checkNetwork()) {
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("", getUid());
        builder.add("token", TokenManager.getInstance().encodeToken(getToken()));
        builder.add("", orderId);
        builder.add("cityid", String.valueOf(MyApplication.adCode));

        postRequest("https://api.dralelia.example/xxx/index.php/Sectionpa_s_1//order/updatePsgStatus_v3", builder.build(), statusCallback);
    }

    private HttpCallback statusCallback = new TriprecornotPaidActivity$2(this);
}
