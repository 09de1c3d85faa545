/*
 * Shows a contact-us screen whose heading has the app's version name appended, with a button that
 * opens the phone dialer on the service number from resources. The back and call views share
 * clickListener, and onViewClick handles both ids. Page start and end and resume and pause events
 * are reported to MobclickAgent.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralelia.android.R;
import com.umeng.analytics.MobclickAgent;

public class ContactsActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleView;
    private TextView versionView;

    /**
     * 获取当前版本号
     */
    private static String getVersionName(Context context) {
        // Returns "" when the package lookup throws or when versionName is null or empty, so the
        // result is either "" or a non-empty version name.
        String versionName = "";
        int versionNum = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionNum = packageInfo.versionCode;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:// 返回
                goBack();
                break;
            case R.id.tel_sercice:// 拨打电话
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call. The string resource is parsed as a Uri, so it must be a full
                // tel: URI for the number to appear.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.service_tel)));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void loadData() {


    }

    @Override
    protected void initView() {
        backButton = (ImageButton) findViewById(R.id.backButton);
        titleView = (TextView) findViewById(R.id.titleView);
        titleView.setText(getString(R.string.menu_title_contact_us));
        versionView = (TextView) findViewById(R.id.tv_version);
        // When getVersionName returns "", only the heading text is shown.
        versionView.setText(getString(R.string.contact_top_text) + getVersionName(getContext()));
        TextView btnTel = (TextView) findViewById(R.id.tel_sercice);
        btnTel.setOnClickListener(clickListener);

    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(clickListener);


    }


    public void onPause() {
        // Page end is reported here and page start in onResume, both keyed by the package name.
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);
        super.onResume();

    }

}
