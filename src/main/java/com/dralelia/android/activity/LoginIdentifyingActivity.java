package com.dralelia.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;

// 登录第二步：输入短信验证码
/**
 * LoginInputPhoneActivity opens this screen with the "phone" the code was sent to, as typed (with
 * the spaces of its 3-4-4 grouping). The code the user types is checked with the server; on
 * success the user id, token, phone and nickname go into the "user_id" preferences that
 * MyApplication.isLoggedIn and the screens read, the home screen hears of it through the
 * "com.dralelia.android.MainActivity" broadcast, and both log-in screens close. A user without a
 * nickname goes on to RegistNameActivity in its log-in mode to give one.
 */
public class LoginIdentifyingActivity extends BaseActivity {

    private TextView phoneText;
    private EditText codeInput;

    // 手机号码：phone 为上一步输入的原文，number 去掉了空格
    private String phone;
    private String number;

    // 验证码登录的回调: flag "1" logs in, any other flag shows the server's error
    private HttpCallback loginCallback = new HttpCallback() {
        @Override
        public void onResponse(Call call, int statusCode, String body) {
            hideLoading();
            // An empty body only hides the loading: no message shows and the user stays on this
            // screen.
            if (TextUtils.isEmpty(body)) return;

            String flag = ResponseParser.getInstance().getFlag(body);
            // Only the flag "1" counts as success. Any other flag, including a missing one, shows
            // the server's error text.
            if ("1".equals(flag)) {
                saveLogin(body);
            } else {
                showMessage(ResponseParser.getInstance().getError(body));
            }
        }

        @Override
        public void onFailure(Call call, IOException e, int id) {
            hideLoading();
            showMessage(getString(R.string.network_error));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_identifying;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void readIntent() {
        phone = getIntent().getStringExtra("phone");
        // A missing extra becomes "". The label then shows no number and an empty phone is sent.
        phone = phone == null ? "" : phone.trim();
        // phone keeps the user's spacing for the label. number, with every space removed, is what
        // the server and the preferences get, e.g. "123 4567 8901" becomes "12345678901".
        number = phone.replace(" ", "");
    }

    @Override
    protected void findViews() {
        phoneText = (TextView) findViewById(R.id.yzm_tv);
        codeInput = (EditText) findViewById(R.id.yzm_et);
        phoneText.setText(getString(R.string.login_code_sent_to) + phone);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.tv_login_back).setOnClickListener(clickListener);
        findViewById(R.id.login_submit).setOnClickListener(clickListener);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_back:
                goBack();
                break;
            case R.id.login_submit: // 校验验证码并登录
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showMessage(getString(R.string.login_code_empty));
                    break;
                }
                login(code);
                break;
            default:
                break;
        }
    }

    /**
     * 验证码登录的网络接口
     */
    private void login(String code) {
        // When canSendRequest refuses, nothing is sent and no loading is shown.
        if (!canSendRequest()) return;

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("phone", number);
        formBuilder.add("captcha", code);
        formBuilder.add("token", TokenManager.getInstance().getToken("YOUR_TOKEN_KEY"));

        // Both callback branches hide this loading again, on an answer and on a network failure.
        showLoading();
        String url = "https://api.taxi.example/xxx/index.php/passenger_v_1_2/user/login";
        postRequest(url, formBuilder.build(), loginCallback);
    }

    /**
     * Stores the logged-in user where the app reads it, then leaves the log-in screens.
     */
    final void saveLogin(String body) {
        String uid = ResponseParser.getInstance().getValue(body, "uid");
        String token = ResponseParser.getInstance().getValue(body, "token");
        // uid and token are read from the top level of the answer, the nickname from its "data"
        // part.
        String data = ResponseParser.getInstance().getData(body);
        String nickName = ResponseParser.getInstance().getValue(data, "nickname");
        // An empty nickname is turned into null. putString with null removes the key, and null is
        // also what sends the user to RegistNameActivity.
        if (TextUtils.isEmpty(nickName)) {
            nickName = null;
        }

        SharedPreferences.Editor editor = getSharedPreferences("user_id", MODE_PRIVATE).edit();
        editor.putString("uid", uid);
        editor.putString("token", token);
        editor.putString("us_phone", number);
        editor.putString("nickName", nickName);
        // commit writes before returning, so the broadcast below reaches a home screen whose
        // preferences already hold the new user.
        editor.commit();
        // "is_exit" true marks the logged-in state. HomeFragment.logoutUser sets it back to false.
        getSharedPreferences("is_exit", MODE_PRIVATE).edit().putBoolean("is_exit", true).commit();

        // 通知首页已登录
        sendBroadcast(new Intent("com.dralelia.android.MainActivity"));

        // The first log-in step is closed through MyApplication. This is skipped when its static
        // instance is null.
        if (LoginInputPhoneActivity.activityInstance != null) {
            MyApplication.getInstance().finishActivity(LoginInputPhoneActivity.activityInstance);
        }
        // RegistNameActivity is started before this screen closes, so the user lands on the
        // nickname screen.
        if (nickName == null) {
            Intent intent = new Intent(this, RegistNameActivity.class);
            intent.putExtra("isLogin", true);
            intent.putExtra("Uid", uid);
            intent.putExtra("usPhone", number);
            startActivity(intent);
        }
        closeActivity();
    }
}
