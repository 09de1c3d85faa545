/*
 * Shows and edits the signed-in user's profile (nickname, avatar, sex and birthday) and reports
 * the identity-verification state. The boolean "isLogin" extra splits the screen into two modes.
 * When it is true, the extra rows and the back button are hidden, and the back key wipes the
 * stored credentials. isLogin must be read in initViews before initLogic builds the layout.
 * initExtras attaches listeners to views that only initLogic assigns. Two fields carry state
 * between requests: authState, filled by the getAuth callback, decides whether saveUserInfo sends
 * sex and birthday, and imagePath, set in onActivityResult, is the avatar file that saveUserInfo
 * uploads.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.umeng.analytics.MobclickAgent;

import com.dralelia.android.R;
import com.dralelia.android.helper.ImageOptionsHelper;
import com.dralelia.android.customControls.LoadingHelper;
import com.dralelia.android.fragment.BaseFragmentActivity;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.control.util.PathUtil;
import com.dralelia.model.entity.AuthenStatusBean;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Profile screen. Its clicks, picker results and three HTTP callbacks all update the same view and
 * state fields declared below.
 */
public class RegistNameActivity extends BaseFragmentActivity {


    /**
     * Assigned to this in initLogic. saveUserInfo uses it as the Toast context, so it must be set
     * before the done text can be tapped.
     */
    public static Activity activity;
    private ImageButton backButton;
    private android.widget.EditText nicknameEdit;
    private android.widget.TextView phoneText;
    private android.widget.ImageView avatarView;
    private FinalBitmap bitmapLoader;
    android.widget.LinearLayout birthdayLayout;
    /**
     * Filled from intent extras in initLogic. sex is "0" for male and "1" for female. sex and
     * birthday are the baseline that saveUserInfo compares the edited values against to detect
     * changes.
     */
    private String userId, phone, headImg, sex, birthday;
    String nickName;
    /**
     * Read in initViews with a default of false. It controls which rows are shown and whether the
     * back key clears stored credentials.
     */
    private boolean isLogin = false; // 是否数注册登陆
    /**
     * Every avatar upload is labelled with this type, whatever the format of the chosen file.
     */
    private static final MediaType mediaTypePng = MediaType.parse("image/png");

    /**
     * Passed to startActivityForResult when the photo chooser is opened.
     */
    private final int requestCode = 53;

    /**
     * An empty string means no new avatar was picked. saveUserInfo treats "" as an unchanged image
     * and then adds no file part.
     */
    private String imagePath = "";
    /**
     * Matched in onActivityResult to recognise the camera branch, whose path comes from the
     * chooser's static lastCapturePath.
     */
    private int imageRequestCode = 200;
    /**
     * Stays null until authCallback runs. The values "1" (verified) and "2" (under review) lock
     * sex and birthday.
     */
    String authState = null;
    private LoadingHelper loadingDialog; // 请求数据的加载框
    TextView authStatusText;
    RadioButton maleRadio;
    RadioButton femaleRadio;
    private android.widget.TextView birthdayText;

    public RegistNameActivity() {
        super();
    }

    @Override
    protected void initBundle(Bundle bundle) {
    }

    @Override
    protected void initViews() {
        // A missing extra gives false, which is the full-profile mode.
        isLogin = getIntent().getBooleanExtra("isLogin", false);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initLogic() {
        requestPermissionByCode(123);
        backButton = findViewById(R.id.back_btn);


        // These three rows are looked up only so their visibility can be switched below.
        android.widget.LinearLayout moHao = findViewById(R.id.moHao),
                person_information = findViewById(R.id.person_information),
                modify_the_password = findViewById(R.id.modify_the_password);
        birthdayLayout = findViewById(R.id.birthdayLayout);

        RelativeLayout authLayout = findViewById(R.id.authBtn);


        View divider1 = findViewById(R.id.divider1);
        View divider2 = findViewById(R.id.divider2);
        View divider3 = findViewById(R.id.divider3);
        View divider4 = findViewById(R.id.divider4);


        android.widget.LinearLayout middleLayout = findViewById(R.id.middleContent);
        ViewGroup.LayoutParams layoutParams = middleLayout.getLayoutParams();
        // The cast works only while middleContent's parent is a LinearLayout. Any other parent
        // throws ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
        // In login mode the back button, the extra rows, the birthday and verification rows and
        // all four dividers are hidden. A top margin of 20dp, converted to pixels, replaces them.
        // The else branch restores everything and resets the margin to zero.
        if (isLogin) {
            backButton.setVisibility(View.GONE);
            moHao.setVisibility(View.GONE);
            person_information.setVisibility(View.GONE);
            modify_the_password.setVisibility(View.GONE);
            birthdayLayout.setVisibility(View.GONE);
            authLayout.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
            divider4.setVisibility(View.GONE);
            params.setMargins(0, DensityUtil.dipToPx(20.0F), 0, 0);
        } else {
            backButton.setVisibility(View.VISIBLE);
            moHao.setVisibility(View.VISIBLE);
            person_information.setVisibility(View.VISIBLE);
            modify_the_password.setVisibility(View.VISIBLE);
            birthdayLayout.setVisibility(View.VISIBLE);
            authLayout.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);
            divider3.setVisibility(View.VISIBLE);
            divider4.setVisibility(View.VISIBLE);
            params.setMargins(0, 0, 0, 0);
        }
        // The params must be set back on the view: changing the margins alone does not request a
        // new layout.
        middleLayout.setLayoutParams(params);
        activity = this;
        nicknameEdit = findViewById(R.id.etxt_nickname);
        phoneText = findViewById(R.id.txt_phoneNumber);
        avatarView = findViewById(R.id.changetouXiang);
        authStatusText = findViewById(R.id.txt_authStatus);
        maleRadio = findViewById(R.id.radio_male);
        femaleRadio = findViewById(R.id.radio_female);
        // Looks up the same view already assigned above, so both references point to one row.
        birthdayLayout = findViewById(R.id.birthdayLayout);
        birthdayText = findViewById(R.id.txt_birthday);


        Button saveBtn = findViewById(R.id.button_save);
        TextView title = findViewById(R.id.txt_title);
        TextView doneText = findViewById(R.id.mhyzm);


        // One loading helper is shared by every request on this screen. showLoading and
        // hideLoading toggle it.
        loadingDialog = new LoadingHelper(this, getString(R.string.registname_saving));
        // 设置title
        title.setText("账户信息");
        // 显示右侧完成
        doneText.setVisibility(View.VISIBLE);
        doneText.setText("完成");

        // The extra keys ("Uid", "nickName", "usPhone", "headimg", "sex", "birthday") must match
        // the ones the launching screen puts in. A missing key leaves its field null.
        Intent intent = getIntent();
        userId = intent.getStringExtra("Uid");
        nickName = intent.getStringExtra("nickName");
        phone = intent.getStringExtra("usPhone");
        headImg = intent.getStringExtra("headimg");
        sex = intent.getStringExtra("sex");
        birthday = intent.getStringExtra("birthday");
        bitmapLoader = FinalBitmap.create(this);

        nicknameEdit.setText(nickName);
        phoneText.setText(phone);
        // The avatar is bound only when a URL is present. Otherwise the layout's default image
        // stays.
        if (headImg != null && !"".equals(headImg)) {
            // 获取图像显示时的配置
            ImageOptions options = ImageOptionsHelper.getInstance().buildOptions(headImg);
            x.image().bind(avatarView, headImg, options);
        }
        // All four views share clickListener, and onViewClick has a case for each of their ids.
        doneText.setOnClickListener(clickListener);

        saveBtn.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
        authLayout.setOnClickListener(clickListener);


        // Only "0" and "1" set the radios. A null or any other value leaves both radios in their
        // layout default, and saveUserInfo then counts an unchecked male radio as female.
        if (sex != null && sex.equals("0")) {
            maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
        } else if (sex != null && sex.equals("1")) {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(true);
        }

        birthdayText.setText(birthday);
    }

    @Override
    protected void initExtras() {
        // backButton and birthdayLayout are only assigned in initLogic, so this must run after it
        // or these calls throw NullPointerException.
        backButton.setOnClickListener(clickListener);
        birthdayLayout.setOnClickListener(clickListener);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_name;
    }


    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            // The done text saves the whole profile through saveUserInfo. button_save sends only
            // the nickname, to a different endpoint, through submitNickname.
            case R.id.mhyzm:
                saveUserInfo(); // 保存用户信息
                break;
            case R.id.button_save:
                submitNickname();
                break;
            case R.id.changetouXiang:
                openPhotoPopup();
                break;
            case R.id.authBtn:
                // Type 1 routes the getAuth reply to authDetailCallback, which opens a
                // verification screen. The true argument shows the loading dialog.
                requestAuth(1, true);
                break;
            case R.id.birthdayLayout:
                showDatePicker(birthdayText, 0);
                break;
            case R.id.back_btn:
                removeFromStack();
                break;
        }
    }

    /**
     * Opens a year-month-day picker limited to the range from the minimum below up to now. A
     * picked date is written into tv as text such as "1990年05月03日". birthdayText is not re-read
     * until saveUserInfo compares it with the birthday extra.
     */
    protected void showDatePicker(final android.widget.TextView tv, int type) {
        Date currentDate = new Date(0L);
        currentDate.getTime();
        long currentTime = System.currentTimeMillis(); // 当前时间的时间戳

        // currentTime is the picker's upper bound, so future dates cannot be chosen. The lower
        // bound is -50L*365 days in ms, which is -1,576,800,000,000. The L keeps the product in
        // long range. That bound is 18,250 days before 1970-01-01, about mid-January 1920 in UTC.
        Date date = new Date(currentTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int minute = calendar.get(Calendar.MINUTE);

        // 时间选择器
        TimePickerDialog dialog = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
                        // millSeconds is the picked instant. It is formatted with the device's
                        // default time zone and locale.
                        Date date = new Date(millSeconds);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                        String time = sdf.format(date);
                        tv.setText(time);
                    }
                }).setMinMillseconds(-50L * 365 * 24 * 3600 * 1000)  // 开始时间
                .setTitleStringId("选择时间")
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setMaxMillseconds(currentTime)
                .setCyclic(false)
                .setThemeColor(getResources().getColor(R.color.theme_orange))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.wheelview_background_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.theme_orange))
                .setWheelItemTextSize(16)
                .setCurrentMillseconds(1187194880L)
                .build();
        // The tag only identifies the dialog fragment in the support FragmentManager.
        dialog.show(getSupportFragmentManager(), "month_day_hour_minute");
    }

    /**
     * Returns the token saved under "token" in the "user_id" preferences, or null when none is
     * stored (for example after clearUserData).
     */
    protected String readToken() {
        SharedPreferences prefs = getSharedPreferences("user_id",
                Context.MODE_PRIVATE);

        return prefs.getString("token", null);
    }

    /**
     * The same "user_id" preferences as readToken. It returns null when the user has been cleared.
     */
    protected String getUid() {
        SharedPreferences prefs = getSharedPreferences("user_id",
                Context.MODE_PRIVATE);

        return prefs.getString("uid", null);
    }

    /**
     * Checks the nickname, detects whether anything changed, then posts a multipart form with the
     * id, the encoded token, the nickname and optional image, sex and birthday parts. On ret 200
     * it stores the new nickname and avatar in preferences and finishes.
     */
    private void saveUserInfo() {
        try {
            // A nickname that is blank after trimming is rejected before any request. The text
            // actually sent later is not trimmed.
            if (nicknameEdit == null || nicknameEdit.getText() == null ||
                    nicknameEdit.getText().toString().trim().equals("")) {
                Toast.makeText(activity, "昵称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Derives the sex code: isFemale is true whenever the male radio is not checked. If
            // neither radio is checked, the user is treated as female, code "1".
            boolean isFemale = maleRadio.isChecked() ? false : true;
            // birth stays null when the birthday text is empty, so no birthday part is sent.
            String birth = null;
            if (birthdayText.getText() != null && !birthdayText.getText().equals("")) {
                birth = birthdayText.getText().toString().toString().trim();
            }
            // Example: male checked gives isFemale false and the code "0", which equals a stored
            // sex "0", so sexIsSame is true. A null stored sex is always treated as changed.
            boolean sexIsSame = String.valueOf(isFemale ? 1 : 0).equals(sex);
            // If either side is null the birthday counts as changed. A user with no stored
            // birthday therefore never hits the "nothing changed" toast.
            boolean birthIsSame = (birth == null || birthday == null) ? false : birth.equals(birthday);

            // The save is skipped only when all four match: the exact nickname text, no newly
            // picked image, the same sex and the same birthday.
            if (nicknameEdit.getText().toString().equals(nickName) &&
                    imagePath.equals("") &&
                    sexIsSame && birthIsSame) {
                Toast.makeText(activity, "您未修改任何信息", Toast.LENGTH_SHORT).show();
                return;
            }

            // From here on every path must end in hideLoading, and both HTTP callbacks do so
            // first.
            showLoading(); // 网络请求显示加载框
            // The converted path is compared with "" to decide whether a file part is attached.
            String filePath = PathUtil.toFilePath(imagePath);
            nickName = nicknameEdit.getText().toString();
            nickName = nickName == null ? "" : nickName;
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            try {
                // If adding a part throws, the empty catch below drops the remaining parts, and
                // the request is still posted with what was added.
                builder.addFormDataPart("p_id", userId);
                // The raw token from preferences is passed through TokenManager before it is sent.
                // The same encoding is used in requestAuth.
                builder.addFormDataPart("token", TokenManager.getInstance().encodeToken(readToken()));
                builder.addFormDataPart("nickname", nickName);

                if (!filePath.equals("")) {
                    File file = new File(filePath);
                    Log.e("RegistName", "changeUserInfo: " + file.length());
                    builder.addFormDataPart("img", file.getName(),
                            RequestBody.create(mediaTypePng, file));
                }
                // Sex and birthday are sent only while authState is null or is neither "1" nor
                // "2". The && binds tighter than ||, so a null authState always sends them.
                if (authState == null || !authState.equals("1") && !authState.equals("2")) {
                    int sexCode = isFemale ? 1 : 0;
                    builder.addFormDataPart("sex", sexCode + "");
                    if (birth != null)
                        builder.addFormDataPart("birthday", birth);

                }
            } catch (Exception e) {
            }

            postRequest("https://api.dralelia.example/xxx/index.php/Sectionpa_s_1//User/addNickname", builder.build(), new HttpCallback() {
                @Override
                public void onSuccess(Call call, int code, String response) {
                    try {
                        // Called first, so the spinner closes even when the response is empty or
                        // unparsable.
                        hideLoading();
                        if (TextUtils.isEmpty(response)) return;
                        JSONObject jsonObject = new JSONObject(response);
                        // On ret 200 the "is_exit" flag is set, the nickname is cached under
                        // "user_id", and the screen finishes.
                        if (jsonObject.getInt("ret") == 200) {
                            Toast.makeText(RegistNameActivity.this, "修改资料成功", Toast.LENGTH_SHORT).show();
                            SharedPreferences is_exset = getSharedPreferences("is_exit", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editset = is_exset.edit();
                            editset.putBoolean("is_exit", true);
                            editset.commit();
                            SharedPreferences shared = getSharedPreferences("user_id", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = shared.edit();
                            editor.putString("nickName", nickName);
                            String headImg = jsonObject.getString("data");
                            // The returned data is stored as the new avatar URL unless it is "1",
                            // which leaves the cached "us_Head" as it was.
                            if (!headImg.equals("1")) {
                                editor.putString("us_Head", headImg);
                            }
                            editor.commit();
                            finish();
                        } else if (jsonObject.getInt("ret") == 201) {
                            String alertMessage = ResponseParser.getInstance().showMessage(response);
                            showToast(alertMessage);
                        } else if (jsonObject.getInt("ret") == 204) {
                            String alertMessage = ResponseParser.getInstance().showMessage(response);
                            showToast(alertMessage);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call call, IOException e, int requestId) {
                    // A transport failure only closes the spinner and logs. The user sees no
                    // message, and the edits stay on screen for another try.
                    hideLoading();
                    Log.e("UPLODA_USERINFO", "onFailure: " + e.getMessage());
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Handles two sources. A gallery pick (code 100 with data) is resolved from the intent. A
     * camera shot (imageRequestCode) is read from the chooser's static lastCapturePath, which is
     * then reset to "" so the same capture is not reused.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择照片回调
        if (resultCode == RESULT_OK &&
                requestCode == 100 &&
                data != null) {
            imagePath = PathUtil.getPathFromIntent(this, data);
        } else if (resultCode == RESULT_OK
                && requestCode == imageRequestCode
                && !SelectPicPopupWindow.lastCapturePath.equals("")) {
            // 拍照回调
            imagePath = SelectPicPopupWindow.lastCapturePath;
            SelectPicPopupWindow.lastCapturePath = "";
        }

        // When imagePath is non-empty, the local file is shown as a preview before upload. An
        // earlier pick stays in imagePath and is previewed again.
        if (imagePath != null && !imagePath.equals("")) {
            bitmapLoader.display(avatarView, imagePath);
        }
    }

    /**
     * Opens the photo chooser, which reports back through onActivityResult above.
     */
    private void openPhotoPopup() {
        Intent intent = new Intent(this, SelectPicPopupWindow.class); // 弹出选择对话框
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        loadingDialog.dialog.isShowing();
    }

    /**
     * In login mode the back key clears uid, phone, password, nickname and token, so the
     * half-registered session does not persist. This clears fewer keys than clearUserData: sex,
     * auth, addresses and orders are kept.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isLogin) {
                    SharedPreferences sp = getSharedPreferences("user_id",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("uid", null);
                    editor.putString("us_phone", null);
                    editor.putString("us_pwdCK", null);
                    editor.putString("nickName", null);
                    editor.putString("token", null);
                    editor.commit();
                }
                removeFromStack();
                // Returning false without calling super means the default back handling is not run
                // for this key.
                return false;
            default:
                break;
        }
        // Every other key goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page and session; these calls are paired with the start calls in
        // onResume.
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);

        // Refreshes the auth state on every resume without a spinner, so the labels update after
        // returning from a verification screen.
        requestAuth(0, false);

    }


    @Override
    protected void onStart() {

        // Also asks for the auth state, with the spinner, before super.onStart. On a normal launch
        // onStart and onResume both run, so two getAuth requests go out.
        requestAuth(0, true);
        super.onStart();
    }

    /**
     * Posts the user id and encoded token to getAuth. type 0 sends the reply to authCallback,
     * which updates the labels and locks, and any other type sends it to authDetailCallback, which
     * navigates. isShow controls whether the spinner is shown first.
     */
    private void requestAuth(int type, boolean isShow) {
        AjaxParams params = new AjaxParams();
        params.put("p_id", getUid());

        params.put("token", TokenManager.getInstance().encodeToken(readToken()));

        String url = "https://api.dralelia.example/xxx/index.php/Sectionpa_s_1//Customized/getAuth";


        // This FormBody is the body that is actually posted. Its uid and token come from
        // preferences, not from the intent extras.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("p_id", getUid());
        builder.add("token", TokenManager.getInstance().encodeToken(readToken()));
        HttpCallback mCallback = null;
        if (type == 0) {
            // 认证状态
            mCallback = authCallback;
        } else {
            // 认证详情
            mCallback = authDetailCallback;
        }
        if (isShow)
            showLoading();
        postRequest(url, builder.build(), mCallback);

    }

    /**
     * Turns the "auth" code in the getAuth data into a status label, enables or locks the sex
     * radios and birthday row, and caches the code under "us_Auth".
     */
    private HttpCallback authCallback = new HttpCallback() {

        @Override
        public void onSuccess(Call call, int code, String response) {
            hideLoading();
            if (TextUtils.isEmpty(response)) return;
            try {
                int status = ResponseParser.getInstance().getRetCode(response);
                if (status == 200) {
                    AuthenStatusBean bean = new AuthenStatusBean();
                    String data = ResponseParser.getInstance().getData(response);
                    String status1 = ResponseParser.getInstance().getValue(data, "auth");
                    // authState is assigned before the empty check, so an empty code still
                    // replaces the previous value. saveUserInfo then sends sex and birthday.
                    authState = status1;
                    if (status1 == null || status1.equals("")) return;
                    bean.setAuth(status1);
                    SharedPreferences sp = getSharedPreferences("user_id",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("us_Auth", status1);
                    editor.commit();
                    // "0" is unverified, "3" is review failed and "4" is review expired. These
                    // three leave the radios editable and fall through to re-enable the birthday
                    // row.
                    if (status1.equals("0")) {

                        authStatusText.setText("未认证");

                        maleRadio.setEnabled(true);
                        femaleRadio.setEnabled(true);

                    } else if (status1.equals("1")) {
                        authStatusText
                                .setText("已认证");

                        maleRadio.setEnabled(false);
                        femaleRadio.setEnabled(false);
                        birthdayLayout.setEnabled(false);
                        // "1" and "2" return here, so the birthday row is not re-enabled below. An
                        // unrecognised code also returns, but leaves the current enabled states as
                        // they are.
                        return;
                    } else if (status1.equals("2")) {
                        authStatusText.setText("审核中");

                        maleRadio.setEnabled(false);
                        femaleRadio.setEnabled(false);
                        birthdayLayout.setEnabled(false);
                        return;

                    } else if (status1.equals("3")) {
                        authStatusText
                                .setText("审核失败");
                        maleRadio.setEnabled(true);
                        femaleRadio.setEnabled(true);

                    } else if (status1.equals("4")) {
                        authStatusText
                                .setText("审核失效");
                        maleRadio.setEnabled(true);
                        femaleRadio.setEnabled(true);
                    } else {
                        return;
                    }
                    // Reached only for codes "0", "3" and "4". It undoes a lock left by an earlier
                    // "1" or "2" reply.
                    birthdayLayout.setEnabled(true);
                } else if (status == 201) {
                    // 没有查询到结果
                    String message = ResponseParser.getInstance().showMessage(response);
                    showToast(message);
                } else if (status == 204) {
                    String message = ResponseParser.getInstance().showMessage(response);
                    showToast(message);
                    // A 204 reply also wipes the stored session and closes this screen through
                    // clearUserData.
                    clearUserData();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onFailure(Call call, IOException e, int requestId) {
            hideLoading();
        }
    };

    /**
     * Handles the nickname-only endpoint, whose reply uses a string "flag" instead of "ret". No
     * spinner is hidden, because submitNickname never shows one.
     */
    private HttpCallback nicknameCallback = new HttpCallback() {
        @Override
        public void onSuccess(Call call, int code, String result) {
            try {
                if (TextUtils.isEmpty(result)) return;
                JSONObject jsonObject = new JSONObject(result);
                // 返回码
                String response = jsonObject.getString("flag");
                // "0" shows the server's "error" text, "1" saves the nickname and leaves, and "-1"
                // clears the session. Any other flag is ignored.
                if (response.equals("0")) {
                    // flag为0表示失败，返回失败错误信息
                    String error = jsonObject.getString("error");
                    showToast(error);
                } else if (response.equals("1")) {
                    // 当flag为1 表示添加昵称成功
                    String message = ResponseParser.getInstance()
                            .getMessage(result);
                    // The nickname is read back from the server reply rather than from the edit
                    // text, so the cache holds what the server stored.
                    String nickName = ResponseParser.getInstance().getValue(result, "nickname");
                    showToast(message);
                    SharedPreferences is_exset = getSharedPreferences(
                            "is_exit", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editset = is_exset
                            .edit();
                    editset.putBoolean("is_exit", true);
                    editset.commit();
                    SharedPreferences shared = getSharedPreferences("user_id", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putString("nickName", nickName);
                    editor.commit();
                    // Leaves the screen after success. saveUserInfo uses finish instead.
                    removeFromStack();
                } else if (response.equals("-1")) {
                    clearUserData();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onFailure(Call call, IOException e, int requestId) {
        }
    };

    /**
     * Sends only the nickname, without validation, change detection or spinner. The user id comes
     * from the "Uid" extra rather than preferences.
     */
    private void submitNickname() {
        // Without a network the tap does nothing further.
        if (!isNetworkAvailable()) return;
        String uid = getIntent().getStringExtra("Uid");
        String nick = nicknameEdit.getText().toString();
        String tokenStr = readToken();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("p_id", uid);
        builder.add("nickname", nick);
        // The token part is sent only when a non-empty token is stored. Otherwise the form has
        // just the id and nickname.
        if (tokenStr != null && !tokenStr.equals(""))
            builder.add("token", TokenManager.getInstance().encodeToken(tokenStr));
        String url = "https://api.dralelia.example/xxx/index.php/passenger_v_1_2/user/addNickname";
        postRequest(url, builder.build(), nicknameCallback);
    }

    /**
     * Used for logout-type replies. It nulls the user, address and order-record preferences, sets
     * result 601 and leaves the screen. final keeps subclasses from changing it.
     */
    final void clearUserData() {
        SharedPreferences sp = getSharedPreferences("user_id",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uid", null);
        editor.putString("us_phone", null);
        editor.putString("us_pwdCK", null);
        editor.putString("nickName", null);
        editor.putString("token", null);
        editor.putString("us_sex", null);
        editor.putString("us_Auth", null);
        editor.commit();

        // 清空地址信息
        SharedPreferences sp2 = getSharedPreferences("getuserInfoAddr", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sp2.edit();
        editor2.putString("homeAddr", null);
        editor2.putString("workAddr", null);
        editor2.putString("commonAddr", null);
        editor2.commit();
        // 清空订单记录
        SharedPreferences sp3 = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor3 = sp3.edit();
        editor3.putString("orderReRecord", null);
        editor3.putString("orRecordPar", null);
        editor3.putBoolean("orderIsGetOn", false);
        editor3.commit();

        // The result is set before leaving, so an activity that started this one for a result
        // receives 601.
        this.setResult(601);
        removeFromStack();
    }

    /**
     * Handles the getAuth reply for a tap on the verification row. Code "0" opens the real-name
     * verification screen. Any other code copies the verification fields into an AuthenStatusBean
     * and opens the status screen with it.
     */
    private HttpCallback authDetailCallback = new HttpCallback() {

        @Override
        public void onSuccess(Call call, int code, String response) {
            hideLoading();
            try {
                if (TextUtils.isEmpty(response)) return;
                int status = ResponseParser.getInstance().getRetCode(response);
                if (status == 200) {
                    AuthenStatusBean bean = new AuthenStatusBean();
                    String data = ResponseParser.getInstance().getData(response);
                    String status1 = ResponseParser.getInstance().getValue(data, "auth");
                    // Without an auth code nothing is opened. The spinner was already closed
                    // above.
                    if (status1 == null || status1.equals("")) return;
                    bean.setAuth(status1);

                    if (status1.equals("0")) {
                        Intent intent = new Intent(getContext(), AuthenticationAutonymActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // Each field is read by key from the data object. The keys, including "satus",
                    // must match the server reply exactly.
                    String id = ResponseParser.getInstance().getValue(data, "id");
                    String name = ResponseParser.getInstance().getValue(data, "name");
                    String certificate_type = ResponseParser.getInstance().getValue(data, "certificate_type");
                    String certificate = ResponseParser.getInstance().getValue(data, "certificate");
                    String phone = ResponseParser.getInstance().getValue(data, "phone");
                    String carrental_num = ResponseParser.getInstance().getValue(data, "carrental_num");
                    String address = ResponseParser.getInstance().getValue(data, "address");
                    String time = ResponseParser.getInstance().getValue(data, "time");
                    String aud_time = ResponseParser.getInstance().getValue(data, "aud_time");
                    String auth_status = ResponseParser.getInstance().getValue(data, "auth_status");
                    String satus = ResponseParser.getInstance().getValue(data, "satus");
                    String sex = ResponseParser.getInstance().getValue(data, "sex");
                    String img = ResponseParser.getInstance().getValue(data, "img");

                    String photo1 = ResponseParser.getInstance().getValue(data, "photo1");
                    String photo2 = ResponseParser.getInstance().getValue(data, "photo2");
                    String photo3 = ResponseParser.getInstance().getValue(data, "photo3");
                    String certificate_num = ResponseParser.getInstance().getValue(data, "certificate_num");

                    bean.setId(id);
                    bean.setName(name);
                    bean.setCertificate_type(certificate_type);
                    bean.setCertificate(certificate);
                    bean.setPhone(phone);
                    bean.setCarrental_num(carrental_num);
                    bean.setAddress(address);
                    bean.setTime(time);
                    bean.setAud_time(aud_time);
                    bean.setAuth_status(auth_status);
                    bean.setSatus(satus);
                    bean.setSex(sex);
                    bean.setPhoto1(photo1);
                    bean.setPhoto2(photo2);
                    bean.setPhoto3(photo3);
                    bean.setCertificate_num(certificate_num);

                    Intent intent = new Intent(getContext(), AuthenStatusActivity.class);
                    // Passing the bean as an extra requires AuthenStatusBean to be Serializable or
                    // Parcelable. The status screen reads it back under "AuthStatus".
                    intent.putExtra("AuthStatus", bean);
                    startActivity(intent);


                } else if (status == 201) {
                    // 没有查询到结果
                    String alertMessage = ResponseParser.getInstance().showMessage(response);
                    // 201 only shows the server message and stays on this screen.
                    showToast(alertMessage);
                } else if (status == 204) {
                    String alertMessage = ResponseParser.getInstance().showMessage(response);
                    showToast(alertMessage);
                    // As in authCallback, 204 clears the stored session and closes this screen.
                    clearUserData();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onFailure(Call call, IOException e, int requestId) {
            // A failed request only closes the spinner. No screen is opened and no message is
            // shown.
            hideLoading();
        }
    };



}
