/*
 * Displays the result of a real-name verification from an AuthenStatusBean passed as the
 * AuthStatus extra. initViews picks the icon, status text, date and the name with certificate from
 * the bean's auth code. The re-verify button sends the same bean to AuthenticationAutonymActivity,
 * which uses it to prefill its form, and then closes this screen.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.AuthenStatusBean;

/**
 * 实名认证
 *
 */
public class AuthenStatusActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initViews from the intent. The screen needs that extra, because initViews calls
     * getAuth on it directly, and onClick reuses it for re-verification.
     */
    private AuthenStatusBean authBean;

    private ImageButton backButton;
    private TextView infoText;

    private ImageView statusIcon;
    private TextView statusText;
    private TextView dateText;

    private Button reauthButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentication_status;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {

    }

    @Override
    protected void handleClick(View v) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initViews() {
        authBean = (AuthenStatusBean) getIntent().getSerializableExtra("AuthStatus");
        String str = authBean.getAuth();
        backButton = (ImageButton) findViewById(R.id.backImageButton);
        TextView titleText = (TextView) findViewById(R.id.headTitleText);
        titleText.setText("实名认证");
        statusIcon = (ImageView) findViewById(R.id.auth_status_image);
        statusText = (TextView) findViewById(R.id.auth_status_text);
        dateText = (TextView) findViewById(R.id.auth_date_text);
        infoText = (TextView) findViewById(R.id.auth_info_text);
        reauthButton = (Button) findViewById(R.id.reauth_button);
        // Auth code 1 shows success and 2 shows pending, and both hide the re-verify button. Codes
        // 3 and 4 both show the failure state with the button visible and the audit time without
        // the date label. Any other code leaves the layout defaults.
        if (str.equals("1")) {
            reauthButton.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.auth_status_ok_icon);
            statusText.setText("恭喜您实名认证成功");
            dateText.setText("认证日期:" + authBean.getAud_time());
            infoText.setText(authBean.getName() + "    " + authBean.getCertificate());
        } else if (str.equals("2")) {
            reauthButton.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.auth_status_prossing_icon);
            statusText.setText("信息审核中");
            dateText.setText("认证日期:" + authBean.getAud_time());
            infoText.setText(authBean.getName() + "    " + authBean.getCertificate());
        } else if (str.equals("3")) {
            reauthButton.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.auth_status_failed_icon);
            statusText.setText("身份信息匹配失败");
            dateText.setText(authBean.getAud_time());
            infoText.setText(authBean.getName() + "    " +  authBean.getCertificate());
        } else if (str.equals("4")) {
            reauthButton.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.auth_status_failed_icon);
            statusText.setText("身份信息匹配失败");
            dateText.setText( authBean.getAud_time());
            infoText.setText(authBean.getName() + "    " + authBean.getCertificate());
        }
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        reauthButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageButton:
                finishActivity();
                break;
            // Passes the current bean on so the form can prefill name, ID, sex, address and
            // photos. This screen then finishes, so it does not stay beneath the form.
            case R.id.reauth_button:
                Intent intent = new Intent(getContext(), AuthenticationAutonymActivity.class);
                intent.putExtra("AuthStatus", authBean);
                startActivity(intent);
                finishActivity();
                break;
        }
    }

}
