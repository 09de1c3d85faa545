/*
 * Shows the result of a successful top-up from the "topupData" bundle. readIntentBundle stores the
 * bundle, and bindViews reads it to fill in the title, the optional note, the method and the
 * amount text. Both the confirm button and the back button set result code 1112 and finish.
 */
package com.dralelia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;

public class TopUpCardSucceedActivity extends BaseActivity {

    private RelativeLayout topBarLayout;
    private TextView balanceView;
    private TextView topupInfoView;
    private TextView topupAmountView;
    private TextView bonusAmountView;
    private Button confirmButton;
    private ImageButton backButton;

    private Bundle topupData;

    @Override
    protected int getLayoutId() {
        return 2131492947;
    }

    @Override
    protected void initSavedState(Bundle savedInstanceState) {

    }

    @Override
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.balance_topup_success_confirm_button:
            case R.id.title_left_img:
                // 返回上一页面
                setResult(1112);
                finishPage();
                break;
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void readIntentBundle() {
        // This is null when the extra is missing, and bindViews then sets only the title.
        topupData = getIntent().getBundleExtra("topupData");
    }

    @Override
    protected void bindViews() {
        // 标题
        TextView titleView = (TextView) findViewById(R.id.title_text);
        // 充值信息
        topupInfoView = (TextView) findViewById(R.id.balance_topup_success_user_info);
        // 充值金额
        topupAmountView = (TextView) findViewById(R.id.balance_topup_success_topup_amount_text);
        // 充值赠送
        bonusAmountView = (TextView) findViewById(R.id.balance_topup_success_bonus_amount_text);
        // 账号余额
        topBarLayout = (RelativeLayout) findViewById(R.id.title_bar);
        balanceView = (TextView) findViewById(R.id.balance_topup_success_balance);

        confirmButton = (Button) findViewById(R.id.balance_topup_success_confirm_button);
        backButton = (ImageButton) findViewById(R.id.title_left_img);

        TextView methodView = (TextView) findViewById(R.id.balance_topup_success_topup_method_text);
        TextView moneyView = (TextView) findViewById(R.id.balance_topup_success_topup_money);
        TextView contentView = (TextView) findViewById(R.id.balance_topup_success_topup_content);
        // title
        titleView.setText("充值成功");
        // 基本
        if (topupData == null)
            return;
        String method = topupData.getString("topupMethod");
        String money = topupData.getString("topupMoney");
        String zs = topupData.getString("topupZS");
        String content = topupData.getString("topupContent");

        // parseDouble turns "50" into 50.0, so amounts always print with a decimal part, for
        // example "50.0".
        double moneyInt = Double.parseDouble(money);

        int contentVisibility = View.VISIBLE;
        // 充值备注
        if (content != null && !content.equals("")) {
            contentView.setText(content);
            contentVisibility = View.VISIBLE;
        } else {
            contentVisibility = View.GONE;
        }
        contentView.setVisibility(contentVisibility);

        // 支付方式 金额
        if (method != null && !method.equals("")) {
            int methodType = Integer.parseInt(method);
            // Only methods 0 to 3 index the string array. Any other value leaves the method label
            // unchanged and the amount unscaled.
            if (methodType == 0 || methodType == 1 || methodType == 2 || methodType == 3) {
                methodView.setText("充值方式：" + getResources().getStringArray(2130903051)[methodType]);
                // 方式1、2的金额以分为单位
                if (methodType == 1 || methodType == 2) {
                    // For methods 1 and 2 the value is divided by 100, so "888" is shown as 8.88.
                    moneyInt = moneyInt / 100;
                }
            }
        }
        // 充值金额 换算为 8.88元
        String fact = getResources().getString(2131689976);
        String topupAmountStr = fact + "：" + moneyInt + getResources().getString(2131689870);
        if (zs != null && !zs.equals("")) {
            // The bonus is truncated to an int, so "20.5" becomes 20; with money "50" under method
            // 0 the text ends "(充50.0送20)". A zero or negative bonus adds nothing.
            int zsInt = (int) Double.parseDouble(zs);

            if (zsInt == 0) {
                // 不显示
            } else if (zsInt > 0) {
                topupAmountStr += "(充" + moneyInt + "送" + zsInt + ")";
            }
        }

        moneyView.setText(topupAmountStr);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
