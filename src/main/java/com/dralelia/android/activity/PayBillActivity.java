/*
 * Shows the payment screen for a ride, with the plate and driver name parsed from the "driverInfo"
 * extra, and submits a cash payment for the stored order. State is shared through
 * SharedPreferences: "user_id" holds uid and token, and "orRecord" holds the current order record
 * plus an orderIsGetOn flag. A successful payment clears the order record, and a "-1" server flag
 * also wipes the login data. When getOrderType() returns "1", two broadcast receivers are
 * registered: one fills the amount box from messages matching orderOid, the other shows
 * payment-status errors; onDestroy unregisters both. Back closes the screen only when no order is
 * recorded or orderIsGetOn is false.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.model.entity.OrderCreateInfoBean;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

import java.io.IOException;

/**
 * 付款
 */

public class PayBillActivity extends BasePayActivity  {

    private TextView titleView, cancelButton, promoButton, payButton, plateView, driverNameView,
            optionButton;
    private ImageButton backButton;
    private EditText amountEdit;
    /**
     * Set by loadDriverInfo; initViews can only display them if they were filled before it runs.
     */
    private String plateNumber, driverName;
    /**
     * Holds the latest payload received by messageReceiver.
     */
    String lastMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_to_payment;
    }

    @Override
    public void onPayStart(Activity activity, String s, String s1) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void handleClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ib_title_bar_back:
                SharedPreferences preferences = getSharedPreferences("orRecord", MODE_PRIVATE);
                String orderReRecord = preferences.getString("orderReRecord", null);
                boolean orderIsGetOn = preferences.getBoolean("orderIsGetOn", false);
                // Same rule as the back key: the screen closes only if there is no stored order or
                // orderIsGetOn is false; otherwise the click does nothing.
                if (orderReRecord == null || !orderIsGetOn) {
                    finishPage();
                }
                break;
            case R.id.btn_pay_bill_call_drive:
                Toast.makeText(this, "给" + plateNumber + "打电话！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_pay_bill_confirm:
                requestCashPayment();
                break;
        }
    }

    @Override
    protected void loadDriverInfo() {
        initWxApi();
        resetPayState();
        // The extra is a JSON object whose "date" value, as an object or JSON text, holds "name"
        // and "license_plate". Parse errors are swallowed. For example, if "name" parses but
        // "license_plate" is missing, driverName is set and plateNumber stays null.
        String info = getIntent().getStringExtra("driverInfo");
        try {
            JSONObject obj = new JSONObject(info);
            String date = obj.getString("date");
            JSONObject dateObject = new JSONObject(date);
            driverName = dateObject.getString("name");
            plateNumber = dateObject.getString("license_plate");
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPreLoad() {

    }


    @Override
    protected void initViews() {
        backButton = findViewById(R.id.ib_title_bar_back);
        titleView = findViewById(R.id.tv_title_bar_title);
        payButton = findViewById(R.id.btn_pay_bill_confirm);
        plateView = findViewById(R.id.tv_plate_number);
        driverNameView = findViewById(R.id.tv_driver_name);
        amountEdit = findViewById(R.id.et_bank_to_pay);
        cancelButton = findViewById(R.id.btn_pay_bill_cancel);
        optionButton = findViewById(R.id.btn_pay_bill_option);
        promoButton = findViewById(R.id.btn_invoice);

        titleView.setText(getString(R.string.pay_bill));
        // The title back button is hidden, so leaving the screen goes through the back key
        // handling.
        backButton.setVisibility(View.GONE);
        promoButton.setVisibility(View.GONE);
        payButton.setVisibility(View.VISIBLE);
        // With an empty prefix and suffix, the view shows just the value, or empty text when the
        // value is null or empty.
        setPrefixedText(plateView, "", plateNumber, "");
        setPrefixedText(driverNameView, "", driverName, "");

        // Order type "1" registers the receivers and returns before the amount box is made
        // focusable. Any other non-empty value except "0" also returns early. A null, empty or "0"
        // type makes the amount box editable.
        String orderType = getOrderType();
        if (orderType != null && !orderType.equals("")) {
            if (orderType.equals("1")) {
                registerReceivers();
                return;
            } else if (!orderType.equals("0")) {
                return;
            }
        }
        amountEdit.setFocusable(true);
        amountEdit.setFocusableInTouchMode(true);
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(null);
        cancelButton.setOnClickListener(clickListener);
        optionButton.setOnClickListener(clickListener);
        promoButton.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
    }

    @Override
    protected String getUid() {
        // Returns null when the key is absent, for example after clearLoginCache has nulled it.
        SharedPreferences sharedPreferences = getSharedPreferences("user_id", MODE_PRIVATE);
        return sharedPreferences.getString("uid", null);
    }

    @Override
    protected String getToken() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_id", MODE_PRIVATE);
        return sharedPreferences.getString("token", null);
    }

    @Override
    protected OrderCreateInfoBean.DataBean getDataBean() {
        return null;
    }

    @Override
    protected int getPayMode() {
        return 0;
    }

    @Override
    protected String getKimssContent() {
        return null;
    }

    @Override
    protected String getPayTitle() {
        return null;
    }

    /**
     * 设置可选文本
     */
    private void setPrefixedText(TextView textView, String prefix, String optional, String suffix) {
        // Example: ("", "AB123", "") gives "AB123", and ("P:", null, "") gives "P:".
        String content;
        if (optional != null && !optional.equals(""))
            content = prefix + optional + suffix;
        else
            content = prefix + suffix;
        textView.setText(content);
    }

    /**
     * Called on a "-1" server flag: it wipes login and address data and the order record, sets
     * result 160 and closes the screen.
     */
    final void clearOrderAndFinish() {
        clearLoginCache();
        setResult(160);
        SharedPreferences sharedPreferences = getSharedPreferences("orRecord", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("orderReRecord", null);
        editor.putBoolean("orderIsGetOn", false);
        editor.putString("orRecordPar", null);
        editor.commit();
        finishPage();
    }

    /**
     * 广播接收者，收到消息后提取金额并填入输入框
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled, and only a non-empty payload from the
            // "android.intent.message.me" extra is passed on.
            if ("android.intent.category.MessageReceiver".equals(intent.getAction())) {
                lastMessage = intent.getStringExtra("android.intent.message.me");
                if (lastMessage != null && !lastMessage.equals("")) {
                    toFenAmount(lastMessage);
                }
            }
        }
    };

    /**
     * 转化金额
     */
    private void toFenAmount(String toFen) {
        // Updates the amount only for a message with flag "12" whose data.oid equals the inherited
        // orderOid. For example, data {"oid":"A1","sum":"25"} with orderOid "A1" puts "25"
        // followed by the yuan string in the box. Any other oid is ignored.
        if (orderOid != null && !orderOid.equals("")) {
            if (toFen != null && !toFen.equals("")) {
                String flag = ResponseParser.getInstance().getFlag(toFen);
                if (flag.equals("12")) {
                    String dateString = ResponseParser.getInstance().getValue(toFen, "data");
                    if (dateString != null && !dateString.equals("")) {
                        String orderno = ResponseParser.getInstance().getValue(dateString, "oid");
                        ResponseParser.getInstance().getValue(dateString, "length");
                        String sum = ResponseParser.getInstance().getValue(dateString, "sum");
                        if (orderOid.equals(orderno)) {
                            if (amountEdit != null) {
                                if (sum != null && !sum.equals("")) {
                                    // The unit string becomes part of the text, and
                                    // requestCashPayment sends the box's trimmed text unchanged as
                                    // "money".
                                    amountEdit.setText(sum + getString(R.string.yuan));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private HttpCallback payCallback = new HttpCallback() {
        @Override
        public void onResponse(Call call, int code, String response) {
            // An empty response body is ignored.
            if (TextUtils.isEmpty(response)) return;
            String flag = ResponseParser.getInstance().getFlag(response);
            // Flag "1" (paid) sets result 160, clears the order record, shows the server message
            // and closes. Flag "0" shows the message and stays. Flag "-1" shows the error and
            // calls clearOrderAndFinish. Other flags do nothing.
            if (flag.equals("1")) {
                setResult(160);
                SharedPreferences sharedPreferences = getSharedPreferences("orRecord", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("orderReRecord", null);
                editor.putBoolean("orderIsGetOn", false);
                editor.putString("orRecordPar", null);
                editor.commit();
                String message = ResponseParser.getInstance().getMessage(response);
                PayBillActivity.this.showMessage(message);
                PayBillActivity.this.finishPage();
            } else if (flag.equals("0")) {
                String error = ResponseParser.getInstance().getMessage(response);
                PayBillActivity.this.showMessage(error);
            } else if (flag.equals("-1")) {
                String error = ResponseParser.getInstance().getError(response);
                PayBillActivity.this.showMessage(error);
                clearOrderAndFinish();
            }
        }

        @Override
        public void onFailure(Call call, IOException e, int requestId) {

        }
    };

    /**
     * 请求现金支付
     */
    private void requestCashPayment() {
        // Returns silently when the network is unavailable, when there is no uid, or when no order
        // record is stored.
        if (!NetworkChecker.getInstance(getContext()).isAvailable()) return;
        String userID = getUid();
        if (userID != null && !userID.equals("")) {
            SharedPreferences sharedPreferences = getSharedPreferences("orRecord", MODE_PRIVATE);
            String orderReRecord = sharedPreferences.getString("orderReRecord", null);
            if (orderReRecord != null && !orderReRecord.equals("")) {
                String amount = amountEdit.getText().toString().trim();
                String token = getToken();
                // The order id sent as "or_id" is the "oid" field of the stored order record JSON.
                String orno = ResponseParser.getInstance().getValue(orderReRecord, "oid");
                FormBody.Builder formBuilder=new FormBody.Builder();
                formBuilder.add("or_id",orno);
                formBuilder.add("money",amount);
                if (userID!=null&&!userID.equals("")){
                    formBuilder.add("uid",userID);
                }
                if (token!=null&&!token.equals("")){
                    // The stored token goes through TokenManager before it is added to the form.
                    String newToken = TokenManager.getInstance().getToken(token);
                    formBuilder.add("token",newToken);
                }
                String url = "https://api.taxi-service.example/xxx/index.php/passenger_v_1_2/order/payCash";
                // The reply is handled by payCallback.
                postRequest(url,formBuilder.build(),payCallback);
            }
        }
    }

    /**
     * 注册消息及支付状态广播
     */
    private void registerReceivers() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.intent.category.MessageReceiver");
        // Priority affects only the delivery order of ordered broadcasts.
        iFilter.setPriority(1000);
        registerAppReceiver(messageReceiver, iFilter);


        IntentFilter iFilter2 = new IntentFilter();
        iFilter2.addAction("android.intent.category.MessageHint");
        iFilter2.setPriority(1000);
        registerAppReceiver(payStatusReceiver, iFilter2);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The overload with export flags exists from API 33; RECEIVER_NOT_EXPORTED keeps other
        // apps' broadcasts from reaching these receivers.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 清除登录信息
     */
    private void clearLoginCache() {
        // Clears three preference files: credentials, saved addresses and the current order
        // record.
        SharedPreferences spf = getSharedPreferences("user_id", MODE_PRIVATE);
        SharedPreferences.Editor ed = spf.edit();
        ed.putString("uid", null);
        ed.putString("us_phone", null);
        ed.putString("us_pwdCK", null);
        ed.putString("nickName", null);
        ed.putString("token", null);
        ed.commit();

        SharedPreferences preferences = getSharedPreferences("getuserInfoAddr", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("homeAddr", null);
        editor.putString("workAddr", null);
        editor.putString("commonAddr", null);
        editor.commit();

        SharedPreferences sharedPreferences = getSharedPreferences("orRecord", MODE_PRIVATE);
        SharedPreferences.Editor orRecordEditor = sharedPreferences.edit();
        orRecordEditor.putString("orderReRecord", null);
        orRecordEditor.putString("orRecordPar", null);
        orRecordEditor.putBoolean("orderIsGetOn", false);
        orRecordEditor.commit();
    }

    /**
     * 广播接收器，接收处理支付状态信息
     */
    private BroadcastReceiver payStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showMessage("BroadCaset");
            if ("android.intent.category.MessageHint".equals(intent.getAction())) {
                String status = intent.getStringExtra("payStatus");
                // A null status or "0" is ignored; "-1" shows the network error string, "-2" shows
                // the bill error string, and other values are silent.
                if (status != null && !status.equals("0")) {
                    if (status.equals("-1")) {
                        PayBillActivity.this.showMessage(PayBillActivity.this.getString(R.string.net_err_notify_pointhide));
                    } else if (status.equals("-2")) {
                        PayBillActivity.this.showMessage(PayBillActivity.this.getString(R.string.bill_err_notify_pointhide));
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The receivers are registered only for order type "1". Unregistering one that was never
        // registered throws IllegalArgumentException, which these catches swallow.
        try {
            unregisterReceiver(messageReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(payStatusReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is not passed to super, so the default back action does not run here. The
                // screen closes only through finishPage, under the same order rule as the title
                // button.
                SharedPreferences sharedPreferences = getSharedPreferences("orRecord", MODE_PRIVATE);
                String orderReRecord = sharedPreferences.getString("orderReRecord", null);
                boolean orderIsGetOn = sharedPreferences.getBoolean("orderIsGetOn", false);
                if (orderReRecord == null || !orderIsGetOn) {
                    finishPage();
                }
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause here pairs with the resume call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
