/*
 * Shows the signed-in user's profile and routes taps to editing, contacts, safety, referral and
 * sign-out screens. The profile covers the masked phone, nickname, birthday, balance, coupons,
 * points, avatar and which saved addresses exist. initViews and onResume fill the screen from the
 * "user_id" preferences first. onResume then calls loadUserInfo, and UserInfoCallback overwrites
 * the views with server values and writes some of them back to preferences. userPrefs is assigned
 * in initTitle, so initViews, getUid and onResume depend on that having run first. Signing out, a
 * 601 result from a child screen and a 204 reply all close the page with result 502.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.helper.ImageOptionsHelper;
import com.dralelia.android.view.UiListenerProvider;
import com.dralelia.control.util.ArithmeticUtil;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.FormBody;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class UserInformationActivity extends BaseActivity implements UiListenerProvider {
    private ImageButton backButton;
    private RelativeLayout contactLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout safeDriveLayout;
    private RelativeLayout emergencyLayout;
    private Button logoutButton;
    private TextView phoneText;
    private TextView displayNameText;
    TextView integrationText;
    TextView nicknameText;
    TextView balanceText;
    TextView couponText;
    TextView birthdayText;
    private TextView authText;
    TextView balanceLabel;
    private TextView tipText;
    /**
     * Holds the "user_id" preferences. It is null until initTitle runs.
     */
    private SharedPreferences userPrefs;
    /**
     * Avatar URL from the last 200 reply. It is forwarded to the name editor.
     */
    String headImg;
    ImageView avatarImage;
    ImageView homeAddrIcon;
    ImageView workAddrIcon;
    ImageView commonAddrIcon;
    private IUiListener executor;
    /**
     * Set from the last 200 reply. handleClick adds each one to the editor intent only when it is
     * non-null.
     */
    String uid;
    String birthday;

    private HttpCallback userInfoCallback;

    /**
     * Both helpers are made once per instance and keep a reference back to this activity.
     */
    public UserInformationActivity() {
        this.userInfoCallback = new UserInfoCallback(this);
        this.executor = new NoOpUiListener(this);
    }

    private void loadUserInfo() {
        String token = getToken();

        FormBody.Builder builder = new FormBody.Builder();
        // Uses "-100" when no uid is stored, so the form always has a value for this field.
        builder.add("", getUid() == null ? "-100" : getUid());
        builder.add("token", TokenManager.getInstance().encodeToken(token));

        this.postRequest("https://api.dralelia.example/xxx/index.php/Sectionpa_s_2/user/getUserInfo", builder.build(), userInfoCallback);

    }

    /**
     * Signs the user out locally and returns result 502 to the caller. It clears the identity, the
     * cached address and the order-record preferences. Putting a null string in SharedPreferences
     * removes that key.
     */
    final void logout() {
        SharedPreferences userID = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userID.edit();
        editor.putString("uid", null);
        editor.putString("us_phone", null);
        editor.putString("", null);
        editor.putString("nickName", null);
        editor.putString("token", null);
        editor.putString("", null);
        editor.putString("us_Auth", null);
        // This method also clears "us_Auth" and resets "us_old_data". The logout-button branch in
        // handleClick does not touch those two keys.
        editor.putBoolean("us_old_data", false);
        // commit writes each file synchronously, so the clearing is done before finishPage runs.
        editor.commit();

        SharedPreferences userAddr = getSharedPreferences("getuserInfoAddr", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorAddr = userAddr.edit();
        editorAddr.putString("homeAddr", null);
        editorAddr.putString("workAddr", null);
        editorAddr.putString("commonAddr", null);
        editorAddr.commit();
        SharedPreferences preferences = getSharedPreferences("orRecord", MODE_PRIVATE);
        SharedPreferences.Editor editor2 = preferences.edit();
        editor2.putString("orderReRecord", null);
        editor2.putString("", null);
        editor2.putBoolean("orderIsGetOn", false);
        editor2.commit();

        setResult(502);
        finishPage();



    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_information;
    }

    @Override
    protected void initData(final Bundle bundle) {
    }

    @Override
    protected void handleClick(final View view) {
        Intent intent = null;
        switch (view.getId()) {
            // The name row, the avatar and the auth text all open the same editor.
            case R.id.rl_user_information_name:
            case R.id.iv_user_information_header:
            case R.id.tv_user_information_auth: {
                String uid = userPrefs.getString("uid", null);
                intent = new Intent(this.getContext(), RegistNameActivity.class);
                intent.putExtra("isLogin", false);
                intent.putExtra("Uid", uid);
                intent.putExtra("nickName", userPrefs.getString("nickName", null));
                intent.putExtra("usPhone", userPrefs.getString("us_phone", null));
                intent.putExtra("headimg",headImg);
                if (this.uid != null) {
                    intent.putExtra("", this.uid);
                }
                if (birthday != null) {
                    intent.putExtra("birthday", birthday);
                }
                // Request code 600: if the editor comes back with 601, onActivityResult closes
                // this page with 502.
                this.startActivityForResult(intent, 600);

                break;
            }
            case R.id.rl_recommend_to_detailed: {
                // nextInt(9000)+1000 gives a four-digit number from 1000 to 9999, which is
                // appended to the uid. For example, uid "57" and a draw of 234 give "571234". A
                // null uid gives "null" followed by the digits.
                String id = getUid() + String.valueOf(new Random().nextInt(9000) + 1000);
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("webUrl", "https://api.dralelia.example/xxx/index.php/dailyrent_s/recommended/tuijian/id/" + id);
                startActivity(intent);
                break;
            }
            case R.id.rl_common_contact:
                intent = new Intent(this, CommonContactActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_user_information_emergency_contact:
                intent = new Intent(this, EmergencyContactActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_safe_drive:
                intent = new Intent(this, SafeDriveActivity.class);
                startActivity(intent);
                break;
            case R.id.user_img_back:
                this.finishPage();
                break;
            // Clears the same files as logout, except that "us_Auth" and "us_old_data" are left as
            // they are.
            case R.id.bt_user_information_logout_sign:
                SharedPreferences userID = getSharedPreferences("user_id", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = userID.edit();
                editor.putString("uid", null);
                editor.putString("us_phone", null);
                editor.putString("", null);
                editor.putString("nickName", null);
                editor.putString("token", null);
                editor.commit();

                SharedPreferences userAddr = getSharedPreferences("getuserInfoAddr", Context.MODE_PRIVATE);
                SharedPreferences.Editor editorAddr = userAddr.edit();
                editorAddr.putString("homeAddr", null);
                editorAddr.putString("workAddr", null);
                editorAddr.putString("commonAddr", null);
                editorAddr.commit();
                SharedPreferences preferences = getSharedPreferences("orRecord", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = preferences.edit();
                editor2.putString("orderReRecord", null);
                editor2.putString("", null);
                editor2.putBoolean("orderIsGetOn", false);
                editor2.commit();

                setResult(502);
                this.finishPage();
                break;
            case R.id.rl_jublic2:
                intent = new Intent(this.getContext(), AkeyTaxiActivity.class);
                // Also uses request code 600, so a 601 from this screen closes the profile page as
                // well.
                this.startActivityForResult(intent, 600);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initTitle() {
        this.userPrefs = this.getSharedPreferences("user_id", MODE_PRIVATE);
    }

    @Override
    protected void initViews() {
        // Cached values are read first so the screen is filled before the server replies.
        String nickName = userPrefs.getString("nickName", null);
        final String userPhone = userPrefs.getString("us_phone", null);
        nameLayout = (RelativeLayout) this.findViewById(R.id.rl_user_information_name);
        this.logoutButton = (Button) this.findViewById(R.id.bt_user_information_logout_sign);
        RelativeLayout rl_jublic2 = (RelativeLayout) this.findViewById(R.id.rl_jublic2);
        this.nicknameText = (TextView) this.findViewById(R.id.nickname);
        this.phoneText = (TextView) this.findViewById(R.id.tv_user_information_phone);
        this.displayNameText = (TextView) this.findViewById(R.id.tv_user_information_nick_name);
        this.couponText = (TextView) this.findViewById(R.id.tv_integration_coupon);
        this.balanceText = (TextView) this.findViewById(R.id.tv_integration_balance);
        this.balanceLabel = (TextView) this.findViewById(R.id.title_tv_balance_label);
        this.backButton = (ImageButton) this.findViewById(R.id.user_img_back);
        this.tipText = (TextView) this.findViewById(R.id.edit_set_number);
        this.avatarImage = (ImageView) this.findViewById(R.id.iv_user_information_header);
        this.emergencyLayout = (RelativeLayout) this.findViewById(R.id.rl_user_information_emergency_contact);
        this.safeDriveLayout = (RelativeLayout) this.findViewById(R.id.rl_safe_drive);
        this.authText = (TextView) this.findViewById(R.id.tv_user_information_auth);
        this.commonAddrIcon = (ImageView) this.findViewById(R.id.tv_user_information_common_addr);
        this.homeAddrIcon= (ImageView) this.findViewById(R.id.tv_user_information_home_addr);
        this.workAddrIcon = (ImageView) this.findViewById(R.id.tv_user_information_work_addr);
        RelativeLayout recommend = (RelativeLayout) this.findViewById(R.id.rl_recommend_to_detailed);
        this.birthdayText = (TextView) this.findViewById(R.id.tv_user_information_birthday);
        this.integrationText = (TextView) this.findViewById(R.id.tv_integration_count);

        this.contactLayout = (RelativeLayout) this.findViewById(R.id.rl_common_contact);
        // The auth text is made visible and blanked here. UserInfoCallback never sets it, although
        // it stores "auth" in preferences.
        this.authText.setVisibility(View.VISIBLE);

        this.authText.setText("");
        this.tipText.setText("");

        if (userPhone != null) {
            // Keeps the first three characters and everything from index 7 on, so "13812345678"
            // becomes "138****5678". A stored phone shorter than seven characters throws
            // StringIndexOutOfBoundsException.
            this.phoneText.setText(userPhone.substring(0, 3) + "****" + userPhone.substring(7, userPhone.length()));
        }

        if (nickName != null) {
            this.displayNameText.setText(nickName);
        }
        backButton.setOnClickListener(this.clickListener);
        rl_jublic2.setOnClickListener(this.clickListener);
        nameLayout.setOnClickListener(this.clickListener);
        logoutButton.setOnClickListener(this.clickListener);
        avatarImage.setOnClickListener(this.clickListener);
        authText.setOnClickListener(this.clickListener);
        emergencyLayout.setOnClickListener(this.clickListener);
        safeDriveLayout.setOnClickListener(this.clickListener);
        recommend.setOnClickListener(this.clickListener);
        // UserInfoCallback hides this spinner on both failure and response.
        showLoading();
    }

    @Override
    protected void initListeners() {
        // The contact row is the only view whose listener is set here instead of in initViews.
        this.contactLayout.setOnClickListener(this.clickListener);
    }

    @Override
    protected String getUid() {
        return this.userPrefs.getString("uid", null);
    }

    @Override
    protected String getToken() {
        SharedPreferences userID = this.getContext().getSharedPreferences("user_id", Context.MODE_PRIVATE);

        return userID.getString("token", null);
    }

    /**
     * Returns the listener made in the constructor, whose three callbacks do nothing.
     */
    @Override
    public IUiListener getUiListener() {
        return this.executor;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 600 && resultCode == 601) {
            this.setResult(502);
            this.finishPage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page and session that onResume started.
        MobclickAgent.onPageEnd(this.getPackageName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getPackageName());
        MobclickAgent.onResume(this);
        // Reads the preferences again on every resume, so any changes saved there while another
        // screen was on top appear here. The views change only when both values and all three
        // views are non-null.
        String nickName = userPrefs.getString("nickName", null);
        String userPhone = userPrefs.getString("us_phone", null);
        if (userPhone != null && nickName != null && this.nicknameText != null && this.phoneText != null && this.displayNameText != null) {
            this.nicknameText.setText(nickName);
            this.phoneText.setText(userPhone.substring(0, 3) + "****" + userPhone.substring(7, userPhone.length()));
            this.displayNameText.setText(nickName);
        }
        // Runs on every resume, so coming back from any child screen fetches the profile again.
        this.loadUserInfo();
    }

    /**
     * Handles three return codes. 200 fills the views and saves the auth value, 201 toasts the
     * error text, and 204 toasts the message and calls logout. Any other code and any failure only
     * hide the spinner.
     */
    static class UserInfoCallback extends HttpCallback {
        final UserInformationActivity activity;

        @Override
        public void onFailure(Call call, IOException e, int requestId) {
            this.activity.hideLoading();
        }

        @Override
        public void onResponse(Call call, int code, String responseJson) {
            this.activity.hideLoading();
            if (!TextUtils.isEmpty(responseJson)) {
              if (responseJson != null) {
                    int statusCode = ResponseParser.getInstance().getRetCode(responseJson);
                    if (statusCode == 200) {
                        String data = ResponseParser.getInstance().getData(responseJson);
                        String coupons = ResponseParser.getInstance().getValue(data, "coupons");
                        String balance = ResponseParser.getInstance().getValue(data, "balance");
                        String givemon = ResponseParser.getInstance().getValue(data, "givemon");
                        String birthday = ResponseParser.getInstance().getValue(data, "birthday");
                        String uid = ResponseParser.getInstance().getValue(data, "");
                        String integration = ResponseParser.getInstance().getValue(data, "integration");
                        // Builds the HTML for the balance label. For example, givemon "5" shows 余额
                        // followed by (赠送5) in orange.
                        String balanceHtml = "余额<font color='#FFAC1E'>(赠送" + givemon + ")</font>";
                        activity.balanceLabel.setText(Html.fromHtml(balanceHtml));
                        String us_Auth = ResponseParser.getInstance().getValue(data, "auth");
                        SharedPreferences userID = activity.getSharedPreferences("user_id", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = userID.edit();
                        editor.putString("", uid);
                        editor.putString("us_Auth", us_Auth);
                        editor.commit();
                        // The result of ArithmeticUtil.add3 on the balance and gift amounts is
                        // what the balance view shows.
                        double allmon = ArithmeticUtil.add3(balance, givemon);
                        activity.uid = uid;
                        activity.birthday = birthday;
                        // Hides the birthday when it is null, empty, "0" or the literal text
                        // "null".
                        if (birthday == null || birthday.equals("") || birthday.equals("0") || birthday.equals("null")) {
                            activity.birthdayText.setVisibility(View.GONE);
                        } else {
                            activity.birthdayText.setVisibility(View.VISIBLE);
                            activity.birthdayText.setText(birthday);
                        }
                        Drawable drawable;
                        // Only the values "1" and "0" pick a drawable. Any other value leaves the
                        // nickname drawable unchanged. Both bounds use the intrinsic width, so the
                        // icon is drawn square.
                        if (uid.equals("1")) {
                            drawable = activity.getResources().getDrawable(R.drawable.nan);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicWidth());
                            activity.nicknameText.setCompoundDrawables(null, null, drawable, null);
                        } else if (uid.equals("0")) {
                            drawable = activity.getResources().getDrawable(R.drawable.nv);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicWidth());
                            activity.nicknameText.setCompoundDrawables(null, null, drawable, null);
                        }
                        activity.integrationText.setText(integration + "");
                        activity.couponText.setText(coupons + "");
                        activity.balanceText.setText(allmon + "");
                        String homeAddr = ResponseParser.getInstance().getValue(data, "home_addr");
                        // Each address icon is selected when the server returns a non-empty value
                        // for it.
                        activity.homeAddrIcon.setSelected(!homeAddr.equals(""));
                        String workAddr = ResponseParser.getInstance().getValue(data, "");
                        activity.workAddrIcon.setSelected(!workAddr.equals(""));
                        String commonAddr = ResponseParser.getInstance().getValue(data, "common_addr");
                        activity.commonAddrIcon.setSelected(!commonAddr.equals(""));
                        activity.headImg = ResponseParser.getInstance().getValue(data, "head_img");
                        // The avatar is loaded with xUtils only when a non-empty URL arrives,
                        // using the options ImageOptionsHelper returns for that URL.
                        if (activity.headImg != null && !activity.headImg.equals("")) {
                            ImageOptions imageOptions = ImageOptionsHelper.getInstance().getOptions(activity.headImg);
                            x.image().bind(activity.avatarImage, activity.headImg, imageOptions);
                        }
                    }
                    else if(statusCode == 201)
                    {
                        String error = ResponseParser.getInstance().getError(responseJson);
                        activity.showToast(error);
                    }
                    else if (statusCode == 204)
                    {
                        String error = ResponseParser.getInstance().showMessage(responseJson);
                        activity.showToast(error);
                        // A 204 reply signs the user out locally after showing the server message.
                        activity.logout();
                    }
                   }
            }
        }

         UserInfoCallback(UserInformationActivity activity)
        {
            super();
            this.activity = activity;
        }
    }

    /**
     * Supplies the listener that getUiListener returns. Its cancel, complete and error callbacks
     * all do nothing.
     */
    static class NoOpUiListener implements IUiListener {
        final UserInformationActivity activity;

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object obj) {
        }

        @Override
        public void onError(UiError error) {
        }

         NoOpUiListener(UserInformationActivity activity)
         {
             super();
             this.activity = activity;
         }

    }
}
