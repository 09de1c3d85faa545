/*
 * Lets the user cancel an order by choosing a reason and posting it to the server. Clicks on the
 * three reason rows, the four detail buttons, the submit button and the help link all reach
 * onClick. onClick records the choice in reasonType and has updateReasonSelection repaint the rows
 * and buttons. On submit, getCancelReasonText turns reasonType into the message text, and
 * submitCancel posts it with the order type and id from the intent plus the uid and token from the
 * base class. A reply with code 200 returns RESULT_OK and closes the screen; any other outcome
 * keeps it open.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draratra.taxi95128.service.MqttService;
import com.dralelia.android.R;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.helper.ActivityHelper;
import com.dralelia.android.helper.AppHelper;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 取消订单
 */
public class CancelOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the launching intent in readIntentData and sent unchanged as the id and type form
     * fields of the cancel request.
     */
    private String orderId;
    private String orderType;
    private LinearLayout agreedLayout;
    private LinearLayout selectReasonLayout;
    private LinearLayout passengerReasonLayout;
    private ImageView agreedIcon;
    private ImageView selectReasonIcon;
    private ImageView passengerReasonIcon;
    private Button noTimeButton;
    private Button trafficJamButton;
    private Button carBreakdownButton;
    private Button customReasonButton;
    private Button submitButton;
    private EditText reasonInput;
    private TextView helpLink;
    /**
     * The current reason code, kept in step with the screen by onClick: 1 agreed with the
     * passenger, 2 detail row opened with no detail picked, 3 passenger's reason, 4 to 6 the fixed
     * detail reasons, 7 custom text. It starts at 1, so submitting without any click sends the
     * agreed text.
     */
    private int reasonType = 1;
    /**
     * Created in readIntentData; submitCancel posts through it.
     */
    public ActivityHelper requestHelper;

    // 运单取消
    private void submitCancel(String cancelReason) {
        // The loading indicator is hidden on each callback path below, including an empty body and
        // a transport failure.
        showLoading();

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("type", orderType);
        builder.add("id", orderId);
        builder.add("message", cancelReason);
        // A null uid or token is sent as an empty string rather than omitted; a present token goes
        // through TokenManager.encrypt first.
        builder.add("p_id", getUid()==null?"":getUid());
        builder.add("token", getToken() == null ? "" : TokenManager.getInstance().encrypt(getToken()));


        requestHelper.post("https://api.taxi.example/xxx/index.php/Sectionpa_s_1//push/push", builder.build(), new HttpCallback() {
            @Override
            public void onSuccess(Call call, int responseCode, String responseBody) {
                hideLoading();
                // An empty body ends handling quietly: loading is hidden, no toast is shown, no
                // result is set and the screen stays open.
                if (TextUtils.isEmpty(responseBody)) return;
                // Only return code 200 counts as success; any other code shows the server's msg
                // field as a toast and leaves the user here to try again.
                int code = ResponseParser.getInstance().getRetCode(responseBody);
                if (code == 200) {// 取消成功
                    // RESULT_OK with no data tells the launching activity that the order was
                    // cancelled.
                    setResult(RESULT_OK, null);
                    ToastUtil.showToast(CancelOrderActivity.this, "取消订单成功", Toast.LENGTH_LONG);
                    // The MQTT service is told before finish(), while the activity
                    // is still alive.
                    MqttService.actionDisableRequest(getContext());
                    finish();
                } else {
                    // 取消失败
                    String msg = ResponseParser.getInstance().getValue(responseBody, "msg");
                    ToastUtil.showToast(CancelOrderActivity.this, msg, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call call, IOException e, int responseCode) {
                // A transport failure only hides the loading indicator; no toast appears and the
                // result is left unset.
                hideLoading();
            }
        });
    }

    /**
     * 获取取消原因
     *
     * @param cancelResource 1,与乘客协商一致(默认)
     *                       3,乘客原因
     *                       4~6,司机选择的具体原因
     *                       7,自定义原因
     * @return 取消原因
     */
    private String getCancelReasonText(int cancelResource) {
        // Maps a reason code to the text sent as the message field; for example reasonType 5 gives
        // the traffic-jam text. Code 2, or any code not listed, leaves the empty string, and
        // onClick refuses to submit with code 2.
        String reason = "";
        switch (cancelResource) {
            case 3:
                reason = "乘客原因，不想用车了";
                break;
            case 4:
                reason = "无法按预约时间出发";
                break;
            case 5:
                reason = "道路拥堵";
                break;
            case 6:
                reason = "车辆故障";
                break;
            case 7:
                // The custom text is read at submit time, not when the custom button was pressed,
                // so edits made afterwards are included.
                reason = this.reasonInput.getText().toString();
                break;
            case 1:
                reason = "与乘客协商一致取消";
                break;
        }

        return reason;
    }

    /**
     * 更新所选择的理由
     */
    private void updateReasonSelection(int reasonId) {
        // Every call, nested ones included, begins by disabling the input, so only the case 7
        // path, which enables it afterwards, leaves the box editable.
        reasonInput.setEnabled(false);// 默认禁止编辑输入框
        // Codes 1 to 3 highlight one of the three rows, 4 to 7 highlight the detail row plus one
        // detail button, and 8 only resets the four detail buttons. In each branch the chosen
        // control gets one background and icon or text colour, and the rest get the other of the
        // pair.
        switch (reasonId) {
            case 1:
                // 取消具体理由的选择
                this.updateReasonSelection(8);

                // The nested call with 8 does not touch the rows, so the repaint here alone
                // decides their look: this row gets the chosen pair, the other two the unchosen
                // pair.
                agreedLayout.setBackgroundResource(2131230880);
                selectReasonLayout.setBackgroundResource(2131230878);
                passengerReasonLayout.setBackgroundResource(2131230878);

                agreedIcon.setImageResource(2131231231);
                selectReasonIcon.setImageResource(2131231230);
                passengerReasonIcon.setImageResource(2131231230);
                break;

            // Case 2 leaves whichever detail button was lit as it is; cases 4 to 7 call it first
            // and then repaint all four buttons themselves.
            case 2:
                agreedLayout.setBackgroundResource(2131230878);
                selectReasonLayout.setBackgroundResource(2131230880);
                passengerReasonLayout.setBackgroundResource(2131230878);

                agreedIcon.setImageResource(2131231230);
                selectReasonIcon.setImageResource(2131231231);
                passengerReasonIcon.setImageResource(2131231230);
                break;

            case 3:
                // 取消具体理由的选择
                this.updateReasonSelection(8);

                agreedLayout.setBackgroundResource(2131230878);
                selectReasonLayout.setBackgroundResource(2131230878);
                passengerReasonLayout.setBackgroundResource(2131230880);

                agreedIcon.setImageResource(2131231230);
                selectReasonIcon.setImageResource(2131231230);
                passengerReasonIcon.setImageResource(2131231231);
                break;
            case 4:
                // Highlights the detail row through case 2 first, then marks the no-time button as
                // chosen and the other three as not chosen.
                this.updateReasonSelection(2);

                this.noTimeButton.setBackgroundResource(2131230928);
                this.noTimeButton.setTextColor(this.getResources().getColor(2131099880));

                trafficJamButton.setBackgroundResource(2131230877);
                trafficJamButton.setTextColor(this.getResources().getColor(2131099750));

                carBreakdownButton.setBackgroundResource(2131230877);
                carBreakdownButton.setTextColor(this.getResources().getColor(2131099750));

                customReasonButton.setBackgroundResource(2131230877);
                customReasonButton.setTextColor(this.getResources().getColor(2131099750));
                break;
            case 5:
                this.updateReasonSelection(2);

                this.noTimeButton.setBackgroundResource(2131230877);
                this.noTimeButton.setTextColor(this.getResources().getColor(2131099750));

                trafficJamButton.setBackgroundResource(2131230928);
                trafficJamButton.setTextColor(this.getResources().getColor(2131099880));

                carBreakdownButton.setBackgroundResource(2131230877);
                carBreakdownButton.setTextColor(this.getResources().getColor(2131099750));

                customReasonButton.setBackgroundResource(2131230877);
                customReasonButton.setTextColor(this.getResources().getColor(2131099750));
                break;
            case 6:
                this.updateReasonSelection(2);

                this.noTimeButton.setBackgroundResource(2131230877);
                this.noTimeButton.setTextColor(this.getResources().getColor(2131099750));

                trafficJamButton.setBackgroundResource(2131230877);
                trafficJamButton.setTextColor(this.getResources().getColor(2131099750));

                carBreakdownButton.setBackgroundResource(2131230928);
                carBreakdownButton.setTextColor(this.getResources().getColor(2131099880));

                customReasonButton.setBackgroundResource(2131230877);
                customReasonButton.setTextColor(this.getResources().getColor(2131099750));
                break;
            case 7:
                // The nested call must come before enabling the input, because it starts by
                // disabling it; in the reverse order the custom text box would stay locked.
                this.updateReasonSelection(2);

                reasonInput.setEnabled(true);

                this.noTimeButton.setBackgroundResource(2131230877);
                this.noTimeButton.setTextColor(this.getResources().getColor(2131099750));

                trafficJamButton.setBackgroundResource(2131230877);
                trafficJamButton.setTextColor(this.getResources().getColor(2131099750));

                carBreakdownButton.setBackgroundResource(2131230877);
                carBreakdownButton.setTextColor(this.getResources().getColor(2131099750));

                customReasonButton.setBackgroundResource(2131230928);
                customReasonButton.setTextColor(this.getResources().getColor(2131099880));
                break;
            // Reached only through the nested calls in cases 1 and 3; apart from the initial
            // disable it leaves the rows and the input box untouched.
            case 8:
                // 所有具体理由按钮恢复未选中状态
                this.noTimeButton.setBackgroundResource(2131230877);
                this.noTimeButton.setTextColor(this.getResources().getColor(2131099750));

                trafficJamButton.setBackgroundResource(2131230877);
                trafficJamButton.setTextColor(this.getResources().getColor(2131099750));

                carBreakdownButton.setBackgroundResource(2131230877);
                carBreakdownButton.setTextColor(this.getResources().getColor(2131099750));

                customReasonButton.setBackgroundResource(2131230877);
                customReasonButton.setTextColor(this.getResources().getColor(2131099750));
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131492901;
    }

    @Override
    protected void prepareArguments(Bundle bundle) {

    }

    @Override
    protected void readIntentData() {
        Intent intent = getIntent();
        this.orderType = intent.getStringExtra("type");
        this.orderId = intent.getStringExtra("id");

        requestHelper = new AppHelper(this);
    }

    @Override
    protected void bindViews() {
        this.agreedLayout = (LinearLayout) this.findViewById(R.id.layout_reason_agreed);
        this.selectReasonLayout = (LinearLayout) this.findViewById(R.id.layout_reason_choose);
        this.passengerReasonLayout = (LinearLayout) this.findViewById(R.id.layout_reason_customer);
        this.agreedIcon = (ImageView) this.findViewById(R.id.img_agreed);
        this.selectReasonIcon = (ImageView) this.findViewById(R.id.img_choose_reason);
        this.passengerReasonIcon = (ImageView) this.findViewById(R.id.img_customer);
        this.noTimeButton = (Button) this.findViewById(R.id.bnt_customer_time);
        this.trafficJamButton = (Button) this.findViewById(R.id.bnt_traffic_jam);
        this.carBreakdownButton = (Button) this.findViewById(R.id.bnt_car_breakdown);
        this.customReasonButton = (Button) this.findViewById(R.id.bnt_custom_reason);
        this.submitButton = (Button) this.findViewById(R.id.bnt_submit);
        this.reasonInput = (EditText) this.findViewById(R.id.et_reason);
        this.helpLink = (TextView) this.findViewById(R.id.a_help);
        // Every clickable control shares this activity as its listener, so all routing happens in
        // onClick by view id.
        this.helpLink.setOnClickListener(this);

        agreedLayout.setOnClickListener(this);
        selectReasonLayout.setOnClickListener(this);
        passengerReasonLayout.setOnClickListener(this);
        noTimeButton.setOnClickListener(this);
        trafficJamButton.setOnClickListener(this);
        carBreakdownButton.setOnClickListener(this);
        customReasonButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onFirstShow(View view) {

    }

    @Override
    protected void onPostInit() {

    }

    @Override
    protected void afterInit() {

    }

    public void back(View view) {
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED.
        finish();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bnt_custom_reason: // 自定义理由
                this.reasonType = 7;
                this.updateReasonSelection(7);
                break;
            case R.id.bnt_customer_time: // 无法按预约时间出发
                this.reasonType = 4;
                this.updateReasonSelection(4);
                break;
            case R.id.bnt_car_breakdown: // 车辆故障
                this.reasonType = 6;
                this.updateReasonSelection(6);
                break;
            case R.id.bnt_traffic_jam: // 道路拥堵
                this.reasonType = 5;
                this.updateReasonSelection(5);
                break;
            case R.id.layout_reason_agreed: // 与乘客协商一致取消
                this.reasonType = 1;
                this.updateReasonSelection(1);
                break;
            case R.id.layout_reason_customer: // 乘客原因，不想用车了
                this.reasonType = 3;
                this.updateReasonSelection(3);
                break;
            case R.id.layout_reason_choose: // 选择理由
                this.reasonType = 2;
                this.updateReasonSelection(2);
                break;
            case R.id.bnt_submit: // 取消
                // Code 2 means the detail row was opened but no detail button was picked, so there
                // is no reason text to send.
                if (this.reasonType == 2) {
                    Toast.makeText(this, "请选择具体原因", Toast.LENGTH_LONG).show();
                    return;
                } else if (this.reasonType == 7 && this.reasonInput.getText().toString().equals("")) {
                    // 只在自定义理由状态才需要判断是否有内容
                    Toast.makeText(this, "请输入取消原因", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only an exactly empty custom text is rejected above; text made only of spaces
                // passes and is sent as it is.
                this.submitCancel(this.getCancelReasonText(this.reasonType));
                break;

            case R.id.a_help: {
                // Opens the cancellation help page in WebActivity, which receives the page address
                // in the webUrl extra.
                Intent webIntent = new Intent(this, WebActivity.class);
                webIntent.putExtra("webUrl", "https://api.taxi.example/xxx/about/delete_chuzuche.html");
                startActivity(webIntent);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Analytics session tracking is reported before the superclass call, and the onResume and
        // onPause calls are paired one for one.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
