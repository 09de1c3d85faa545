/*
 * Shows the signed-in user's saved home, work and common addresses and lets the user change each
 * one. initViews looks up the views and then calls loadUserInfo, which posts the user id and
 * encrypted token and fills the three address labels from the reply through callback. Tapping a
 * row opens CommonAddressActivity with a type code. onActivityResult writes the returned address
 * into the matching label and into the getuserInfoAddr preferences. A 204 reply or a 166 result
 * from the picker ends the screen with result 601; the 204 path first wipes the stored session in
 * logout.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.FormBody;

import java.io.IOException;

/**
 * 快速打车
 *
 */
public class AkeyTaxiActivity extends BaseActivity {

    /**
     * Endpoint for loadUserInfo; the reply is expected to carry a data object holding home_addr,
     * com_addr and common_addr.
     */
    private final String getUserInfo = "https://taxi.example/xxx/index.php/Sectionpa_s_2/user/getUserInfo";

    /**
     * Request code for the picker launches. onActivityResult compares against the literal 150
     * rather than this field, so both must change together.
     */
    private final int requestCode = 150;

    private ImageButton backButton;
    private TextView titleText;

    private RelativeLayout homeLayout;
    TextView homeAddrText;
    private RelativeLayout workLayout;
    TextView workAddrText;
    private RelativeLayout commonLayout;
    TextView commonAddrText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_akey_taxi;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {

    }

    /**
     * Each address row passes a Type extra: home "1", work "2", common "3". onActivityResult maps
     * the returned type back with the same codes, so the two tables must stay aligned. With no
     * connection the tap is dropped without any message.
     */
    @Override
    protected void handleClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_common_address:
                if (!NetworkChecker.getInstance(getContext()).isConnected()) {

                    return;
                }
                intent = new Intent(this, CommonAddressActivity.class);
                intent.putExtra("Type", "3");
                startActivityForResult(intent, requestCode);
                break;
            case R.id.layout_work_address:
                if (!NetworkChecker.getInstance(getContext()).isConnected()) {

                    return;
                }
                intent = new Intent(this, CommonAddressActivity.class);
                intent.putExtra("Type", "2");
                startActivityForResult(intent, requestCode);
                break;
            case R.id.layout_home_address:
                if (!NetworkChecker.getInstance(getContext()).isConnected()) {

                    return;
                }
                intent = new Intent(this, CommonAddressActivity.class);
                intent.putExtra("Type", "1");
                startActivityForResult(intent, requestCode);
                break;
            case R.id.backImageButton:
                finishActivity();
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initViews() {
        homeLayout = (RelativeLayout) findViewById(R.id.layout_home_address);
        workLayout = (RelativeLayout) findViewById(R.id.layout_work_address);
        commonLayout = (RelativeLayout) findViewById(R.id.layout_common_address);

        backButton = (ImageButton) findViewById(R.id.backImageButton);
        titleText = (TextView) findViewById(R.id.headTitleText);

        homeAddrText = (TextView) findViewById(R.id.home_address_text);
        workAddrText = (TextView) findViewById(R.id.work_address_text);
        commonAddrText = (TextView) findViewById(R.id.common_address_text);
        titleText.setText("常用地址");

        loadUserInfo();
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this.clickListener);
        homeLayout.setOnClickListener(this.clickListener);
        workLayout.setOnClickListener(this.clickListener);
        commonLayout.setOnClickListener(this.clickListener);
    }

    @Override
    protected String getToken() {
        // Reads the session token from the user_id preferences file, the same file logout clears.
        // Returns null when no token is stored, and loadUserInfo then sends the request without a
        // token field.
        SharedPreferences preferences = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        return token;
    }

    /**
     * Runs from initViews. When offline it returns before showLoading, so no loading indicator is
     * left open. The token is sent only after TokenManager encrypts it, and it is left out when
     * null or empty.
     */
    private void loadUserInfo() {
        NetworkChecker networkChecker = NetworkChecker.getInstance(getContext());
        if (!networkChecker.isConnected()) {
            return;
        }
        String url = getUserInfo;
        String token = getToken();
        SharedPreferences preferences = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        // The uid may be null here and is then sent empty as p_id.
        String userId = preferences.getString("uid", null);
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("p_id", userId == null ? "" : userId);
        if (token != null && !token.equals("")) {
            token = TokenManager.getInstance().encrypt(token);
            formBody.add("token", token);
        }
        // callback.onSuccess and onFailure both call hideLoading first, so each finished request
        // closes this indicator.
        showLoading();
        postRequest(url, formBody.build(), callback);
    }

    /**
     * Handles the user info reply: 200 fills the labels, 201 shows the server's error text and 204
     * logs out. For any other code it only hides the loading indicator.
     */
    private HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(Call call, int statusCode, String response) {
            hideLoading();
            if (TextUtils.isEmpty(response)) {
                return;
            }
            int code = ResponseParser.getInstance().getRetCode(response);
            switch (code) {
                case 200:
                    String userInfo = ResponseParser.getInstance().getValue(response, "data");
                    String common_addr = ResponseParser.getInstance().getValue(userInfo, "common_addr");
                    String home_addr = ResponseParser.getInstance().getValue(userInfo, "home_addr");
                    String com_addr = ResponseParser.getInstance().getValue(userInfo, "com_addr");
                    // An address is shown only when it is non-null, non-empty, not the text "null"
                    // and not 96166; otherwise the label keeps its layout text. Example: home_addr
                    // "null" leaves homeAddrText unchanged, while a real com_addr in the same
                    // reply still updates workAddrText.
                    if (home_addr != null && !home_addr.equals("") && !home_addr.equals("null") && !home_addr.equals("96166")) {
                        homeAddrText.setText(home_addr);
                    }
                    if (com_addr != null && !com_addr.equals("") && !com_addr.equals("null") && !com_addr.equals("96166")) {
                        workAddrText.setText(com_addr);
                    }
                    if (common_addr != null && !common_addr.equals("") && !common_addr.equals("null") && !common_addr.equals("96166")) {
                        commonAddrText.setText(common_addr);
                    }
                    break;
                case 201:
                    showToast(ResponseParser.getInstance().getError(response));
                    break;

                case 204:
                    logout();
                    break;
            }
        }

        @Override
        public void onFailure(Call call, IOException e, int code) {
            hideLoading();

        }
    };

    /**
     * Wipes the stored session: putString with null removes each key, so getToken afterwards
     * returns null. It also clears the cached addresses that onActivityResult writes and the order
     * record entries. commit writes synchronously, so the data is gone before result 601 reaches
     * the caller.
     */
    final void logout() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("uid", null);
        editor.putString("us_phone", null);
        editor.putString("us_pwdCK", null);
        editor.putString("nickName", null);
        editor.putString("token", null);
        editor.commit();


        SharedPreferences sharedPreferences2 = getSharedPreferences("getuserInfoAddr", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sharedPreferences2.edit();
        editor2.putString("homeAddr", null);
        editor2.putString("workAddr", null);
        editor2.putString("commonAddr", null);
        editor2.commit();

        SharedPreferences sharedPreferences3 = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor3 = sharedPreferences3.edit();
        editor3.putString("orderReRecord", null);
        editor3.putString("orRecordPar", null);
        editor3.putBoolean("orderIsGetOn", false);
        editor3.commit();


        setResult(601);
        finishActivity();
    }

    /**
     * Only results for request 150 are handled. Result 155 carries a type and an addr extra. A
     * missing or empty type returns at once, which also skips the super call at the end. Example:
     * type "2" with addr X sets workAddrText and stores X as workAddr.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 150) {
            if (resultCode == 155) {
                String type;
                SharedPreferences sharedPreferences2 = getSharedPreferences("getuserInfoAddr", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = sharedPreferences2.edit();


                if (data == null || data.getStringExtra("type") == null || data.getStringExtra("type").equals("")) {
                    return;
                }
                type = data.getStringExtra("type");

                if (type.equals("1")) {
                    homeAddrText.setText(data.getStringExtra("addr"));
                    editor2.putString("homeAddr", data.getStringExtra("addr"));
                    editor2.commit();

                } else if (type.equals("2")) {
                    workAddrText.setText(data.getStringExtra("addr"));
                    editor2.putString("workAddr", data.getStringExtra("addr"));
                    editor2.commit();

                } else if (type.equals("3")) {
                    commonAddrText.setText(data.getStringExtra("addr"));
                    editor2.putString("commonAddr", data.getStringExtra("addr"));
                    editor2.commit();
                }
            }
            // Result 166 from the picker closes this screen as well and passes 601 on, the same
            // result that logout sets.
            if (resultCode == 166) {
                setResult(601);
                finishActivity();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The analytics agent's onPause here and onResume below follow the activity lifecycle; keep
     * both so each resume has a matching pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
