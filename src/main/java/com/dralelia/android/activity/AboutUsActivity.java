/*
 * Runs the about page: a version label, a launch-sound switch kept in shared preferences, rows
 * that open other pages, and an update check. Tapping the update row posts the installed version
 * code to the server. versionCallback reads the reply and stores AppVersion.latestVersionCode.
 * startUpdate then compares that with AppVersion.versionCode. A forced update opens
 * UpdateAppActivity and finishes this page; an optional one shows a dialog whose button starts
 * UpdateService. The dialog field is shared by showUpdateDialog and its click handlers, so a new
 * dialog always dismisses the previous one. onResume and onPause report page start and end to
 * MobclickAgent.
 */
package com.dralelia.android.activity;

import android.widget.Toast;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.activity.update.UpdateAppActivity;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.download.AppVersion;
import com.dralelia.control.download.UpdateService;
import com.dralelia.control.util.DensityUtil2;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.json.ResponseParser;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.IOException;
import java.util.Random;

import net.tsz.afinal.http.AjaxCallBack;

import okhttp3.Call;
import okhttp3.FormBody;

public class AboutUsActivity extends BaseActivity {
    private ImageButton backButton;
    private TextView titleView;
    private TextView versionView;

    /**
     * The "launch_page" preferences file. initPrefs reads it, and the sound checkbox listener
     * writes to it.
     */
    SharedPreferences launchPrefs;
    /**
     * Starting state of the sound checkbox; true when the key has never been written. It is not
     * updated when the box is toggled, since the listener writes straight to launchPrefs.
     */
    private boolean playLaunchSound;

    /**
     * The update dialog currently shown, if any. showUpdateDialog replaces it on each call, and
     * its cancel and update handlers dismiss it.
     */
    AlertDialog dialog;
    /**
     * Turns update status codes into toasts: 1, 2 and 3 each show a message, while 0, 4, 5 and any
     * other code do nothing.
     */
    private UmengUpdateListener updateListener = new UmengUpdateListener() {

        @Override
        public void onUpdateReturned(int state, UpdateResponse updateResponse) {
            switch (state) {
                case 1:
                    showMessage(getString(R.string.network_error));
                    break;
                case 0:
                    break;
                case 2:
                    showMessage(getString(R.string.download_failed));
                    break;
                case 3:
                    showMessage(getString(R.string.download_fail_retry));
                    break;
                case 5:
                    break;
                case 4:
                    break;
            }
        }
    };

    /**
     * Shows the server's message when the parsed flag is "0" or "1". Empty responses, other flags
     * and failures produce nothing.
     */
    private HttpCallback messageCallback = new HttpCallback() {

        @Override
        public void onFailure(Call call, IOException e, int id) {

        }

        @Override
        public void onSuccess(Call call, int status, String response) {
            if (TextUtils.isEmpty(response)) {
                return;
            }
            String flag = ResponseParser.getInstance().getFlag(response);
            if ("0".equals(flag) || "1".equals(flag)) {
                String message = ResponseParser.getInstance().getMessage(response);
                showMessage(message);
            }
        }

    };

    /**
     * Does the same as messageCallback for the afinal client, but it has no empty-response check,
     * so the raw response goes straight to the parser.
     */
    private AjaxCallBack<String> ajaxCallback = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            String flag = ResponseParser.getInstance().getFlag(response);
            if ("0".equals(flag) || "1".equals(flag)) {
                String message = ResponseParser.getInstance().getMessage(response);
                showMessage(message);
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    };

    /**
     * Handles the getVersion reply that checkVersion requests. It updates
     * AppVersion.latestVersionCode and then passes control to startUpdate.
     */
    private HttpCallback versionCallback = new HttpCallback() {

        @Override
        public void onFailure(Call call, IOException e, int id) {
        }


        @Override
        public void onSuccess(Call call, int status, String response) {
            if (TextUtils.isEmpty(response)) {
                return;
            }
            // With ret "200", version data is read from the nested "data" object. With "500" or
            // "201", the server's msg is shown. Any other ret is ignored.
            String ret = ResponseParser.getInstance().getValue(response, "ret");
            if (ret.equals("200")) {
                String data = ResponseParser.getInstance().getValue(response, "data");
                String versionNumber = ResponseParser.getInstance().getValue(data,
                                                                             "version_number");
                // This must be assigned before startUpdate runs, because startUpdate compares it
                // with the installed code. A non-numeric install_code makes parseInt throw
                // NumberFormatException.
                AppVersion.latestVersionCode = 
                        Integer.parseInt(ResponseParser.getInstance().getValue(data,
                                                                               "install_code"));
                String stop = ResponseParser.getInstance().getValue(data, "stop");
                String urlAddress = ResponseParser.getInstance().getValue(data, "url_address");
                String updateContent = ResponseParser.getInstance().getValue(data, "update_content");

                // A stop field equal to this marker value forces the update screen. Any other
                // value gives the optional dialog.
                if (stop.equals("停用")) {
                    startUpdate(getActivityContext(), urlAddress, updateContent, versionNumber, true);
                } else {
                    startUpdate(getActivityContext(), urlAddress, updateContent, versionNumber, false);
                }

            } else if (ret.equals("500") || 
                    ret.equals("201")) {
                String message = ResponseParser.getInstance().getValue(response, "msg");
                showMessage(message);
            }
        }

    };

    /**
     * Acts only when the installed code is strictly lower than the latest. Example: installed 12
     * and latest 13 leads to an update; installed 13 and latest 13 shows the up-to-date toast.
     */
    public void startUpdate(Context context, String downPath, String updateContent,
                            String versionName, boolean isForcedUpdate) {
        if (AppVersion.versionCode < AppVersion.latestVersionCode) {
            if (isForcedUpdate) {
                // The forced path hands the download path, update text and version name to
                // UpdateAppActivity as extras.
                Intent intent = new Intent(context, UpdateAppActivity.class);
                intent.putExtra("isForcedUpdate", isForcedUpdate);
                intent.putExtra("downPath", downPath);
                intent.putExtra("updateContent", updateContent);
                intent.putExtra("versionName", versionName);
                startActivity(intent);
                if (isForcedUpdate) {
                    // The cast requires context to be an Activity. This page is then finished, so
                    // the user can only continue from the update screen.
                    MyApplication.getInstance().finishActivity((Activity) context);
                }
            } else {
                showUpdateDialog(updateContent, downPath, versionName);
            }
        } else {
            showMessage("已是最新版本!");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onBundleReady(Bundle bundle) {

    }

    @Override
    protected void onViewClick(View v) {
        // Dispatches taps from every row registered in initViews. Unknown ids, including the
        // play-sound row, fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.back_button:
                closePage();
                break;
            case R.id.check_update_row:
                // With no network the tap is ignored silently and no request is sent.
                if (!NetworkChecker.getInstance(getActivityContext()).isNetworkAvailable()) {
                    return;
                }
                checkVersion();
                break;
            case R.id.rate_row: {
                // Opens this app's store listing through a market URI built from the package name.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(marketIntent);
                break;
            }
            case R.id.feed_back_row: {
                Intent intent = new Intent(AboutUsActivity.this, FeedBackActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.help_row: {
                // Only the help row is guarded by canOpenPage; the other rows always open their
                // page.
                if (!canOpenPage()) {
                    return;
                }
                Intent intent = new Intent(AboutUsActivity.this, WebActivity.class);
                intent.putExtra("webUrl", "https://server.example/xxx/about_s/help.html");
                startActivity(intent);
                break;
            }
            case R.id.contacts_row: {
                Intent intent = new Intent(AboutUsActivity.this, ContactsActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.agreement_row: {
                Intent intent = new Intent(AboutUsActivity.this, WebActivity.class);
                intent.putExtra("webUrl", "https://server.example/xxx/about_s/xfzc_static/law/xieyi.html");
                startActivity(intent);
                break;
            }
            case R.id.store_row: {
                Intent intent = new Intent(AboutUsActivity.this, WebActivity.class);
                // user id followed by a random four-digit number
                String serviceId = getUid() + String.valueOf(new Random().nextInt(9000) + 1000);
                // NO_WRAP keeps the Base64 text free of line breaks so it can be appended to the
                // URL path. Example: uid "42" and random 1234 give "421234", which is then
                // encoded.
                intent.putExtra("webUrl", "https://server.example/xxx/index.php/service_s/index/custom_service/id/"
                        + Base64.encodeToString(serviceId.getBytes(), Base64.NO_WRAP));
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void readArguments() {

    }

    @Override
    protected void initPrefs() {
        // A missing key defaults to true, so the launch sound is on until the user turns it off.
        launchPrefs = getSharedPreferences("launch_page", MODE_PRIVATE);
        playLaunchSound = launchPrefs.getBoolean("playLaunchSound", true);
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.back_button);
        titleView = (TextView) findViewById(R.id.title_text_view);
        versionView = (TextView) findViewById(R.id.version_code_text_view);

        titleView.setText("关于我们");

        RelativeLayout checkUpdateRow = (RelativeLayout) findViewById(R.id.check_update_row);
        RelativeLayout rateRow = (RelativeLayout) findViewById(R.id.rate_row);
        RelativeLayout feedBackRow = (RelativeLayout) findViewById(R.id.feed_back_row);
        RelativeLayout helpRow = (RelativeLayout) findViewById(R.id.help_row);
        RelativeLayout contactsRow = (RelativeLayout) findViewById(R.id.contacts_row);
        RelativeLayout playSoundRow = (RelativeLayout) findViewById(R.id.play_sound_row);
        RelativeLayout agreementRow = (RelativeLayout) findViewById(R.id.agreement_row);
        RelativeLayout storeRow = (RelativeLayout) findViewById(R.id.store_row);


        CheckBox checkBox = (CheckBox) findViewById(R.id.play_sound_check_box);
        checkBox.setChecked(playLaunchSound);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // apply() writes the choice asynchronously, as soon as the box changes.
                launchPrefs.edit().putBoolean("playLaunchSound", isChecked).apply();
            }
        });

        // The label is the version_code string resource, then the package versionName, then a
        // suffix from DensityUtil2.
        versionView.setText(getString(R.string.version_code)+getVersionName(getActivityContext())
                +DensityUtil2.getVersionSuffix());

        backButton.setOnClickListener(clickListener);
        checkUpdateRow.setOnClickListener(clickListener);
        rateRow.setOnClickListener(clickListener);
        feedBackRow.setOnClickListener(clickListener);
        helpRow.setOnClickListener(clickListener);
        contactsRow.setOnClickListener(clickListener);
        playSoundRow.setOnClickListener(clickListener);
        agreementRow.setOnClickListener(clickListener);
        storeRow.setOnClickListener(clickListener);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Sends a fixed client label and the installed version code as form fields. The reply goes to
     * versionCallback.
     */
    private void checkVersion() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("version", "安卓乘客端");
        builder.add("install_code", String.valueOf(AppVersion.versionCode));
        postRequest("https://server.example/xxx/index.php/Sectionpa_s_1//Common/getVersion", builder.build(), versionCallback);
    }

    /**
     * 获得当前的版本号
     */
    private static String getVersionName(Context context) {
        String vName = "";
        PackageInfo pi;
        // Any exception from the lookup leaves vName as its initial "", so the method never
        // throws. A null or empty versionName also returns "".
        try {
            pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            vName = pi.versionName;
            int vCode = pi.versionCode;
            if (vName == null || vName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return vName;
    }

    private void showUpdateDialog(String updateContent, final String downloadPath, String versionName) {
        // Dismissing the old dialog first keeps at most one update dialog on screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(getActivityContext()).create();
        // Taps outside the dialog do not cancel it; the cancel icon is the intended way out.
        dialog.setCanceledOnTouchOutside(false);
        // show() runs before the custom view is set, because the window content is replaced at the
        // end of this method and show() would otherwise install the default dialog content over
        // it.
        dialog.show();
        View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.dialog_update_layout, null);
        ImageView cancleImageView = (ImageView) view.findViewById(R.id.iv_dialog_cancle);
        TextView updateTextView = (TextView) view.findViewById(R.id.tv_dialog_update);
        TextView extendTextView = (TextView) view.findViewById(R.id.version_code_text_view);
        TextView updateButton = (TextView) view.findViewById(R.id.tv_dialog_update_button);
        extendTextView.setText("95128电召V"+versionName);
        cancleImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // A null or empty update text leaves the layout's default text in place.
        if (updateContent != null && !updateContent.equals("")) {
            updateTextView.setText(updateContent);
        }

        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without storage permission, the handler requests it with code 123 and returns,
                // leaving the dialog open. The user must tap again once permission is granted.
                if (ContextCompat.checkSelfPermission(getActivityContext(), Manifest
                        .permission
                        .WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(123);
                    return;
                }
                // The dialog is dismissed before the network check, so with no network it closes
                // and nothing downloads.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (!NetworkChecker.getInstance(getActivityContext()).isNetworkAvailable()) {
                    return;
                }
                if (downloadPath == null || downloadPath.equals("")) {
                    ToastUtil.showToast(getActivityContext(), "下载地址出错，请点击返回键，进入应用，或者关闭软件重启应用!", Toast.LENGTH_LONG);
                } else {
                    Intent intent = new Intent(getActivityContext(), UpdateService.class);
                    // The title id is "car" followed by the latest code; for example, 13 gives
                    // "car13".
                    intent.putExtra("titleId", String.valueOf("car"
                                                                      + AppVersion.latestVersionCode));
                    intent.putExtra("downloadPath", downloadPath);
                    startService(intent);


                }
            }
        });

        Window window = dialog.getWindow();
        window.setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the custom view interact normally with the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page analytics use the package name as the page name; onResume reports the matching
        // start.
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);
    }

}
