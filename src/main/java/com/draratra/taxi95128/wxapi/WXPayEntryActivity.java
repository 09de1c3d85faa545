/*
 * Runs one payment screen that serves several kinds of payment, picked by the "enter" intent
 * extra: top-up ("1"), invoice fee with an optional web page ("2"), damages ("3"), car rental
 * ("5"), bus car ("6"), and otherwise a ride order's fare. initData reads the extras and, for ride
 * orders, copies the "orRecord" preferences into argsBundle; initViews shows the layout section
 * for the kind and fills it; bindListeners wires the buttons whose clicks onViewClick sends to one
 * submit method per kind. Ride orders also go through the coupon list, where the checked
 * KimsSecuritiesBean sets the confirm-button total, whether balance pay is offered and whether a
 * card covers the whole fare. Results arrive through WeChat's onResp, UnionPay's onActivityResult,
 * the HTTP callbacks and EventBus events for a driver's cash notice or pushed fare. The "orRecord"
 * keys are shared with other screens and cleared on most ways out.
 */
package com.draratra.taxi95128.wxapi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratra.taxi95128.R;
import com.dralelia.android.activity.BasePayActivity;
import com.dralelia.android.activity.BusCarActivity;
import com.dralelia.android.activity.BusCarPaySucceedActivity;
import com.dralelia.android.activity.EmergencyHelpActivity;
import com.dralelia.android.activity.PaySucceedActivity;
import com.dralelia.android.adapter.KimsSecuritiesAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.javascript.JsBridge;
import com.dralelia.android.customControls.ProgressWebView;
import com.dralelia.android.customControls.RoundedImageView;
import com.dralelia.android.fragment.PoiActionListener;
import com.dralelia.android.view.SharePopup;
import com.dralelia.android.view.UiListenerProvider;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.request.RequestManager;
import com.dralelia.control.util.ArithmeticUtil;
import com.dralelia.control.util.DateUtil2;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.control.util.DensityUtil2;
import com.dralelia.model.entity.CarRentalPayBean;
import com.dralelia.model.entity.DriverCashInfoEvent;
import com.dralelia.model.entity.InvoiceInfoBean;
import com.dralelia.model.entity.KimsSecuritiesBean;
import com.dralelia.model.entity.OrderCreateInfoBean;
import com.dralelia.model.entity.PushTaxiInfo;
import com.dralelia.model.entity.TopUpBean;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.simcpux.StringCodec;
import net.tsz.afinal.http.AjaxCallBack;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class WXPayEntryActivity extends BasePayActivity implements TextWatcher, PoiActionListener, UiListenerProvider {
    /**
     * Mode constants; modeOne (1) is the mode submitTopUp passes to the pay helpers, the same
     * value getPayMode returns for a top-up.
     */
    final private int modeOne = 1;
    final private int modeTwo = 2;
    final private int modeThree = 3;

    /**
     * Exposed to the invoice or rental web page under the name "JSInterface" when initViews sets
     * the page up.
     */
    private JsBridge jsBridge = new JsBridge();
    private TextView tipView, titleView, driverNameView, carPlateView,
            orderCountView, driverNameLabel, couponMoreView, moreInfoView, payHintView,
            busDateView, busStartView, busStartRemarkView, busEndView, busEndRemarkView,
            busContactsView, topUpLinkView;
    TextView moreView;
    TextView distanceFeeView, distanceView, distanceMoneyView, timeView, timeMoneyView;
    private RatingBar ratingBar;
    private CheckBox agreeCheckBox;
    private RadioGroup payTypeRadioGroup, topUpRadioGroup, invoiceRadioGroup,
            damagesRadioGroup, busRadioGroup;
    private ImageButton backButton;
    private RelativeLayout cashLayout, couponLayout, topUpLayout,
            balanceLayout;
    private LinearLayout couponListParent;
    /**
     * The driver fields are parsed in initData from the "date" JSON inside the stored order
     * record; money and giveMoney hold the top-up extras instead, and money is the amount
     * submitTopUp and onResp use for mode 1.
     */
    private String carPlate, orderCount, driverName,
            driverPhone, driverRating, webUrl, money, giveMoney;
    /**
     * The raw "enter" extra; nearly every branch in this class tests it as a string, and
     * getPayMode reloads it from the intent when it is still null.
     */
    String enterType;
    String resultMessage;
    /**
     * Filled from the "invoiceParaMsg" extra for invoices, or built in initData from the rental
     * bean for type 5, so the invoice views, submitInvoicePay and onResp treat both the same way.
     */
    private InvoiceInfoBean invoiceBean;
    /**
     * couponList holds every coupon choice and couponListShown the short list seen first: the
     * order coupon plus at most two cards. Both are created in initData and filled by
     * loadCouponList.
     */
    private List<KimsSecuritiesBean> couponList, couponListShown;
    private ListView couponListView;
    /**
     * couponAdapter wraps couponList and couponAdapterAll wraps couponListShown; the list view
     * starts on couponAdapterAll and switches to couponAdapter when coupon_more is pressed.
     */
    private KimsSecuritiesAdapter couponAdapter, couponAdapterAll;
    PopupWindow popupWindow;
    private ImageView closeImage;
    /**
     * Ride-order arguments: the "onCarCall" bundle extra, or one built from the orRecord
     * preferences when that extra lacks balance or speMoneyBill. It stays null for the other
     * kinds, and the get*Arg helpers then return "" or 0.
     */
    private Bundle argsBundle;
    private TopUpBean topUpBean;
    EditText amountEdit, invoiceAmountEdit, damagesAmountEdit;
    private EditText busAmountEdit;
    private Button confirmButton, invoiceButton, damagesButton, busConfirmButton, topUpButton;
    TextView cashPayedButton;
    private RadioButton balanceRadio;
    RadioButton invoiceRadioBalance, damagesRadioBalance, busRadioBalance;
    SharePopup shareDialog;
    private EditText topUpAmountEdit;
    private RadioButton topUpRadio1, topUpRadio2, topUpRadio3, busRadioAlipay, busRadioWechat;
    Dialog cashDialog;
    private TextView cashCancelButton;
    private ProgressWebView webView;
    ProgressBar progressBar;
    private View busCarLayout, couponPanel, payTypeLayout;
    OrderCreateInfoBean.DataBean busOrderBean;
    /**
     * Headers sent with the web page load in initViews; prepareHeaders puts the Basic
     * Authorization entry here.
     */
    private HashMap<String, String> requestHeaders = new HashMap<>();
    /**
     * On flag "0" copies the reply's oid into busOrderBean and keeps the whole reply as the order
     * record that submitCashPay and the back paths read later.
     */
    private HttpCallback loadedCallback = new HttpCallback() {
        @Override
        public void onSuccess(String successMsg) {
            if (ResponseParser.getInstance().getFlag(successMsg).equals("0")) {
                String oid = ResponseParser.getInstance().getValue(successMsg, "oid");
                busOrderBean.setId(oid);
                getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit().putString("orderReRecord", successMsg).commit();
            }
        }
    };
    /**
     * Recomputes the confirm-button total whenever a coupon checkbox flips; passing null makes
     * toFenAmount reread the amount field itself.
     */
    private CompoundButton.OnCheckedChangeListener couponCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            toFenAmount(null);
        }
    };
    /**
     * Only failures need handling here: any flag other than "0" shows the reply's data text as a
     * toast.
     */
    private HttpCallback balancePayCallback = new HttpCallback() {
        @Override
        public void onSuccess(String result) {
            if (!ResponseParser.getInstance().getFlag(result).equals("0")) {
                showToast(ResponseParser.getInstance().getValue(result, "data"));
            }
        }
    };
    private RadioGroup.OnCheckedChangeListener damagesCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        }
    };
    private HttpCallback couponsCallback = new HttpCallback() {
        @Override
        public void onSuccess(String result) {
            if (!ResponseParser.getInstance().getFlag(result).equals("0")) {
                showToast(ResponseParser.getInstance().getValue(result, "data"));
            }
        }
    };
    /**
     * On failure the cash-paid button that submitCashPay disabled is enabled again so the user can
     * retry; the null check covers a reply arriving before the cash dialog was ever built.
     */
    private HttpCallback paidCashCallback = new HttpCallback() {
        @Override
        public void onSuccess(String result) {
            if (!ResponseParser.getInstance().getFlag(result).equals("0")) {
                if (cashPayedButton != null) {
                    cashPayedButton.setEnabled(true);
                }
                showToast(ResponseParser.getInstance().getValue(result, "data"));
            }
        }
    };
    private AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
    };
    private HttpCallback orderCallback = new HttpCallback() {
        @Override
        public void onSuccess(String result) {
        }
    };
    private BroadcastReceiver registerReceiverOne = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    private BroadcastReceiver registerReceiverTwo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    boolean payCompleted = false;
    private HttpCallback everMoneyCallback = new HttpCallback() {
        @Override
        public void onSuccess(String result) {
            if (!ResponseParser.getInstance().getFlag(result).equals("0")) {
                showToast(ResponseParser.getInstance().getValue(result, "data"));
            }
        }
    };
    boolean refreshing = false;
    /**
     * Clears the refreshing flag when it runs; pollStopRunnable removes it from uiHandler so a
     * pending run is dropped.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshing = false;
        }
    };
    private HttpCallback everMoneyCallbackTwo = new HttpCallback() {
        @Override
        public void onSuccess(String result) {
            if (!ResponseParser.getInstance().getFlag(result).equals("0")) {
                showToast(ResponseParser.getInstance().getValue(result, "data"));
            }
        }
    };
    int retryCount = 0;
    /**
     * Bound to the main looper. What 1 carries a progress value in arg1 from onIndexChanged. What
     * 32, posted by initViews for prepaid orders, rechecks the balance option against the amount
     * field with its currency string removed, so a field of 35.5 plus that string gives 35.5 and
     * an empty field gives 0.0.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startProgressThread(progressBar, msg.arg1);
                    break;
                case 32: {
                    String amount = amountEdit.getText() == null ? ""
                            : amountEdit.getText().toString().replaceAll(getString(R.string.dollars), "").trim();
                    updateBalanceOption(TextUtils.isEmpty(amount) ? 0.0 : Double.parseDouble(amount), false);
                    break;
                }
            }
        }
    };
    /**
     * Handed out by getUiListener; its three callbacks take no action, so share results are not
     * followed up here.
     */
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
        }
    };
    private HttpCallback orderStatusCallback = new HttpCallback() {
        @Override
        public void onSuccess(String result) {
        }
    };
    /**
     * Run or removed in onDestroy; when it runs it cancels any pending refreshRunnable on
     * uiHandler.
     */
    Runnable pollStopRunnable = new Runnable() {
        @Override
        public void run() {
            uiHandler.removeCallbacks(refreshRunnable);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxpayentry;
    }

    /**
     * 加载可用的优惠券列表
     */
    final void loadCouponList() {
        String couponsNum, couponsStandard, kimsSecurities, kimsId, orderCouponsContent, ordersVersionNo;

        try {
            // getStringArg returns "" when argsBundle is null, so for the non-ride kinds both
            // coupon sources are empty and no entry is added.
            couponsNum = getStringArg("couponsNum");
            couponsStandard = getStringArg("couponsStandard");
            // couponList is replaced with a fresh list, so the adapter built in initData still
            // holds the old one until the updateData calls at the end pass the new list in.
            couponList = new ArrayList<>();
            kimsSecurities = getStringArg("kimsSecurities");
            // An empty couponsNum (no order coupon) counts both as 0, so the cards still load. A
            // non-numeric value, or an empty couponsStandard beside a couponsNum, throws here, and
            // the catch below then leaves both lists empty before the adapters are refreshed.
            BigDecimal couponsNum_BigD = new BigDecimal(TextUtils.isEmpty(couponsNum) ? "0" : couponsNum);
            BigDecimal couponsStandard_BigD = new BigDecimal(TextUtils.isEmpty(couponsNum) ? "0" : couponsStandard);

            // The order coupon qualifies only when couponsNum is at least couponsStandard: 20 and
            // 10 give 10 ≥ 0, so an entry worth 10 is added, while 5 and 10 give -5 and none is.
            BigDecimal couponsNumStandard = couponsNum_BigD.subtract(couponsStandard_BigD);
            if (couponsNum != null && !couponsNum.equals("") && !couponsNum.equals("0") && couponsNumStandard.doubleValue() >= 0
                    || (kimsSecurities != null && !kimsSecurities.equals("") && !kimsSecurities.equals("null"))) {

                KimsSecuritiesBean noCouponBean = new KimsSecuritiesBean();
                noCouponBean.setChecked(true);
                noCouponBean.setKimsId("0");
                noCouponBean.setKimsContent(getString(R.string.no_coupon));
                noCouponBean.setKimsMount("0");
            }
            // List size before the order coupon; it is 0 on a fresh list, so the order coupon,
            // when present, becomes the checked default.
            int indexTemp = couponList == null ? 0 : couponList.size();

            // The order coupon gets id "-1", which handleCouponSelection and submitTopUpBalance
            // read as isVouchers 1; its face value is couponsStandard.
            if (couponsNum != null && !couponsNum.equals("") && !couponsNum.equals("0") && couponsNumStandard.doubleValue() >= 0) {
                KimsSecuritiesBean c = new KimsSecuritiesBean();
                if (indexTemp > 0) c.setChecked(false);
                else c.setChecked(true);
                c.setKimsId("-1");
                orderCouponsContent = "优惠券" + couponsStandard + "元";
                ordersVersionNo = couponsStandard;
                c.setKimsContent(orderCouponsContent);
                c.setKimsMount(ordersVersionNo);

                couponList.add(c);
                // Added to both lists so it shows before the full list is opened.
                couponListShown.add(c);
            }
            if (kimsSecurities != null && !kimsSecurities.equals("") && !kimsSecurities.equals("null")) {
                // kimsSecurities is a JSON array of cards, each with id, name and denomination. A
                // missing key throws a JSONException that the catch swallows, keeping whatever
                // entries were added before it.
                JSONArray jaKimsSecurities = new JSONArray(kimsSecurities);

                for (int i = 0; i < jaKimsSecurities.length(); i++) {
                    // Only the first entry of the combined list starts checked: after an order
                    // coupon every card starts unchecked, and without one the first card is the
                    // default.
                    int index = couponList == null ? 0 : couponList.size();
                    JSONObject jo = jaKimsSecurities.getJSONObject(i);
                    kimsId = jo.getString("id");
                    orderCouponsContent = jo.getString("name");
                    ordersVersionNo = jo.getString("denomination");

                    KimsSecuritiesBean kimsSecuritiesBean = new KimsSecuritiesBean();
                    if (index > 0)
                        kimsSecuritiesBean.setChecked(false);
                    else
                        kimsSecuritiesBean.setChecked(true);
                    kimsSecuritiesBean.setKimsContent(orderCouponsContent);
                    kimsSecuritiesBean.setKimsMount(ordersVersionNo);
                    kimsSecuritiesBean.setKimsId(kimsId);

                    couponList.add(kimsSecuritiesBean);
                    // Only the first two cards join the shown list; the rest appear once
                    // coupon_more swaps in the full adapter.
                    if (i < 2) couponListShown.add(kimsSecuritiesBean);
                }
            }
        } catch (Exception e1) {
        }
        // Runs after the catch as well, so the adapters show whatever was added before a failure.
        couponAdapterAll.updateData(couponListShown);
        couponAdapter.updateData(couponList);
    }

    private KimsSecuritiesBean getCheckedCoupon() {
        if (couponList == null && couponList.size() <= 1) {
            return null;
        }

        // Returns the first checked entry in list order, or null when none is checked; the order
        // coupon and the cards are returned alike.
        for (KimsSecuritiesBean kimsSecuritiesBean : couponList) {
            if (kimsSecuritiesBean.isChecked()) {
                return kimsSecuritiesBean;
            }
        }
        return null;
    }

    private void showCouponDialog() {
        final AlertDialog alert = new AlertDialog.Builder(getContext()).create();
        alert.setTitle("提示");
        // The message is the couponsDes argument, empty without a bundle; the only button closes
        // the dialog.
        alert.setMessage(argsBundle == null ? "" : argsBundle.getString("couponsDes"));
        alert.setCanceledOnTouchOutside(true);
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.show();
    }

    /**
     * 根据支付方式checked_id选择对应支付方式和订单类型来预支付
     */
    private void payByPayTypeChecked() {
        // Order types 2, 3, 4, 7 and any that isValidAmountOption accepts are prepaid through
        // evermoney; 1 and 5 take the coupon path. The first test wins, and any other type does
        // nothing.
        String orderType = getOrderType();
        // Each checked radio maps to a payType for submitEverMoneyRequest (Alipay 0, WeChat 1,
        // UnionPay 2, balance 3) and to a channel code for handleCouponSelection (Alipay 1, WeChat
        // 2, UnionPay 3). With no radio checked nothing happens.
        switch (payTypeRadioGroup.getCheckedRadioButtonId()) {
            case R.id.alipay_pay_radio:
                if (orderType.equals(String.valueOf(2)) || orderType.equals(String.valueOf(3)) || orderType.equals(String.valueOf(4))
                        || orderType.equals(String.valueOf(7)) || isValidAmountOption(orderType)) {
                    submitEverMoneyRequest(1, 0);
                } else if (orderType.equals(String.valueOf(1)) || orderType.equals(String.valueOf(5))) {
                    handleCouponSelection(orderType, 1);
                }
                break;
            case R.id.balance_pay_radio:
                if (orderType.equals(String.valueOf(2)) || orderType.equals(String.valueOf(3)) || orderType.equals(String.valueOf(4))
                        || orderType.equals(String.valueOf(7)) || isValidAmountOption(orderType)) {
                    submitEverMoneyRequest(1, 3);
                } else if (orderType.equals(String.valueOf(1)) || orderType.equals(String.valueOf(5))) {
                    // Balance pay on a coupon-path order asks first; submitTopUpBalance runs only
                    // from the dialog's continue button.
                    showContinueDialog();
                }
                break;
            case R.id.unionpay_pay_radio:
                if (orderType.equals(String.valueOf(2)) || orderType.equals(String.valueOf(3)) || orderType.equals(String.valueOf(4))
                        || orderType.equals(String.valueOf(7)) || isValidAmountOption(orderType)) {
                    submitEverMoneyRequest(1, 2);
                } else if (orderType.equals(String.valueOf(1)) || orderType.equals(String.valueOf(5))) {
                    handleCouponSelection(orderType, 3);
                }
                break;
            case R.id.wx_pay_radio:
                if (orderType.equals(String.valueOf(2)) || orderType.equals(String.valueOf(3)) || orderType.equals(String.valueOf(4))
                        || orderType.equals(String.valueOf(7)) || isValidAmountOption(orderType)) {
                    submitEverMoneyRequest(1, 1);
                } else if (orderType.equals(String.valueOf(1)) || orderType.equals(String.valueOf(5))) {
                    handleCouponSelection(orderType, 2);
                }
                break;
        }
    }

    /**
     * 余额支付当前订单，扣除选中的优惠券金额
     */
    final void submitTopUpBalance() {
        // Stops when checkReady refuses or the balance radio isn't checked; updateBalanceOption
        // disables that radio when balance, gift and coupon together fall short of the amount.
        if (!checkReady()) {
            return;
        }

        if (!balanceRadio.isChecked()) {
            return;
        }

        String orderCouponsContent = null;
        int couponId = 0;
        String kimsMount = null;

        // Takes the first checked coupon. With none checked, couponId stays 0 and kimsMount null,
        // so the full amount is charged without a coupon.
        for (com.dralelia.model.entity.KimsSecuritiesBean kimsSecuritiesBean : couponList) {
            if (kimsSecuritiesBean.isChecked()) {
                couponId = Integer.parseInt(kimsSecuritiesBean.getKimsId());
                kimsMount = kimsSecuritiesBean.getKimsMount();
                break;
            }
        }

        orderCouponsContent = couponId == -1 ? getStringArg("couponsVersion") : "";

        // isVouchers is 1 for the order coupon (-1), 2 for a card with a positive id, and 0 for no
        // coupon.
        int isVouchers = 0;
        if (couponId == -1) isVouchers = 1;
        else if (couponId > 0) isVouchers = 2;

        // The minimum check applies unless the order type is "0". When a checked card is worth at
        // least the amount, checkAmountValid has already sent a zero-amount balance payment and
        // returns false, so this method stops.
        boolean ready = checkAmountValid(!getOrderType().equals("0"), isVouchers, String.valueOf(couponId));
        if (!ready) {
            return;
        }

        // The amount field holds the fare followed by 元, which is removed before parsing.
        String money = amountEdit.getText().toString().trim();
        if (money != null)
            money = money.replaceAll("元", "").trim();

        double amount;
        if (kimsMount == null || kimsMount.equals("")) {
            amount = Double.parseDouble(money);
        } else {
            double couponAmount = Double.parseDouble(kimsMount);
            double moneyAmount = Double.parseDouble(money);

            // A coupon worth at least the fare charges 0.00 instead of a negative amount: an 8
            // fare with a 10 coupon sends 0.00, while a 30 fare with a 10 coupon sends the
            // difference that ArithmeticUtil.subtract3 returns.
            amount = moneyAmount <= couponAmount ? 0.00 : ArithmeticUtil.subtract3(money, kimsMount);
        }
        submitBalancePayRequest(amount, money, orderCouponsContent, couponId);
    }

    private void submitTopUp() {
        int id = topUpRadioGroup.getCheckedRadioButtonId();
        // 3种支付模式
        String body = "95128充值";
        int mode = modeOne;
        // money is the top-up amount from the extras or from the TopUpBean in initViews; the
        // dollars_yuan string is removed before sending.
        String amountOld = money;
        String amount = amountOld.replaceAll(getString(R.string.dollars_yuan), "").trim();

        // Each top-up channel pays in modeOne with no coupon arguments; with no radio checked
        // nothing is sent.
        switch (id) {
            case R.id.wx_pay_radio_topup:
                payWxTopUp(amount, body, mode, null, null, null);
                break;
            case R.id.alipay_pay_radio_topup:
                payAlipayOrder(amount, body, mode, null, null);
                break;
            case R.id.unionpay_pay_radio_topup:
                payUnionpayAmount(amount, body, mode, null, null);
                break;
        }

    }

    private void submitDamagesPay() {
        String amountOld = null;
        // The damages amount loses its currency string; an empty result or exactly "0" stops here.
        if (damagesAmountEdit.getText() != null) {
            amountOld = damagesAmountEdit.getText().toString().trim();
        }
        if (amountOld == null) return;

        String amount = amountOld;
        if (amount != null)
            amount = amount.replaceAll(getString(R.string.dollars), "");
        // The damages order id comes from the "ldamagesID" extra. Mode 3 matches what getPayMode
        // returns for damages, and balance pay goes through submitBalancePayById with the same id.
        String damagesOrderId = getIntent().getStringExtra("ldamagesID");
        int moneyType = damagesRadioGroup.getCheckedRadioButtonId();

        if (amount == null || amount.equals("") || amount.equals("0"))
            return;

        switch (moneyType) {
            case R.id.alipay_pay_radio_damages:
                payAlipayOrder(amount, "95128违约金支付", 3, null, damagesOrderId);
                break;
            case R.id.wx_pay_radio_damages:
                payWxTopUp(amount, "95128违约金支付", 3, null, damagesOrderId, null);
                break;
            case R.id.unionpay_pay_radio_damages:
                payUnionpayAmount(amount, "95128违约金支付", 3, null, damagesOrderId);
                break;
            case R.id.balance_pay_radio_damages:
                submitBalancePayById(amount, damagesOrderId);
                break;
        }
    }

    private void submitInvoicePay() {
        String amountOld = null;

        if (invoiceAmountEdit.getText() != null) {
            amountOld = invoiceAmountEdit.getText().toString().trim();
        }
        if (amountOld == null) return;

        String amount = amountOld;
        if (amount != null)
            amount = amount.replaceAll(getString(R.string.dollars), "");

        int id = invoiceRadioGroup.getCheckedRadioButtonId();

        if (amount == null || amount.equals("") || amount.equals("0"))
            return;
        // For invoices the bean's id is the invoice id and for rentals the rental number, so one
        // path serves both; getPayMode gives 2 or 5 to match.
        String oid = invoiceBean.getId();

        switch (id) {
            case R.id.alipay_pay_radio_invoice:
                payAlipayOrder(amount, "95128发票运费支付", getPayMode(), null, oid);
                break;
            case R.id.wx_pay_radio_invoice:
                payWxTopUp(amount, "95128发票运费支付", getPayMode(), null, oid, null);
                break;
            case R.id.unionpay_pay_radio_invoice:
                payUnionpayAmount(amount, "95128发票运费支付", getPayMode(), null, oid);
                break;
            case R.id.balance_pay_radio_invoice:
                submitBalancePayById(amount, oid);
                break;
        }
    }

    private void submitBusCarPay() {
        if (!checkReady()) {
            return;
        }
        int checkId = busRadioGroup.getCheckedRadioButtonId();
        String amount = null;
        if (busAmountEdit.getText() == null) amount = null;
        else {
            amount = busAmountEdit.getText().toString().trim();
        }
        // An empty field stops here; the dollars_yuan string is removed before paying.
        if (TextUtils.isEmpty(amount)) return;
        amount = amount.replaceAll(getString(R.string.dollars_yuan), "").trim();

        // Alipay and WeChat pay in mode 6 with the bus order id; balance pay posts straight to the
        // ticket balance endpoint below.
        if (checkId == R.id.alipay_pay_radio_bus) {
            payAlipayOrder(amount, getString(R.string.subscribe_car), Integer.valueOf("6"), null, busOrderBean.getId());

        } else if (checkId == R.id.wx_pay_radio_bus) {
            payWxTopUp(amount, getString(R.string.subscribe_car), Integer.valueOf("6"), null, busOrderBean.getId(), null);

        } else if (checkId == R.id.balance_pay_radio_bus) {
            showProgress();
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("or_id", busOrderBean.getId());
            formBuilder.add("isTopUp", "6");
            formBuilder.add("p_id", getUid() == null ? "" : getUid());
            formBuilder.add("token", TokenManager.getInstance().encodeToken(getToken() == null ? "" : getToken()));

            String balancePayUrl = "https://api.taxi.example/xxx/index.php/Ticket/Balance/balance_pay";
            postRequest(balancePayUrl, formBuilder.build(), new HttpCallback() {
                @Override
                public void onSuccess(String s) {
                    // Flag "0" opens the bus-car success page with payType "balance" and the order
                    // bean, then closes this screen; any other flag shows the data text.
                    if (ResponseParser.getInstance().getFlag(s).equals("0")) {
                        Intent intent = new Intent(getContext(), BusCarPaySucceedActivity.class);
                        intent.putExtra("payType", "balance");
                        intent.putExtra("busCarParaMsg", busOrderBean);
                        startActivity(intent);
                        finishPage();
                    } else {
                        showToast(ResponseParser.getInstance().getValue(s, "data"));
                    }
                }
            });
        }
    }

    /**
     * 1.是否选中可使用优惠券
     * 1.1 未选中不弹窗
     * 1.2 选中弹窗
     */
    final void checkCouponsThenPay() {
        // Without a network connection it returns without any message.
        if (!NetworkChecker.getInstance(getContext()).isConnected()) {
            return;
        }
        boolean selectedCoupons = false;
        // Any checked coupon counts; a null or empty list means none.
        if (couponList != null) {
            for (KimsSecuritiesBean kimsSecuritiesBean : couponList) {
                if (kimsSecuritiesBean.isChecked()) {
                    selectedCoupons = true;
                    break;
                }
            }
        }

        if (couponList == null || couponList.size() == 0 || !selectedCoupons) {
            // 直接付款
            submitCashPay();
            return;
        }

        // A coupon is checked, so confirmation is asked before paying cash. buttonView2 closes the
        // dialog and calls submitCashPay; buttonView only closes it.
        final AlertDialog alert = new AlertDialog.Builder(getContext()).create();
        View v2 = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_alert_green_yellow, null);
        TextView titleView = (TextView) v2.findViewById(R.id.view_dialog_alert_green_yellow_title);
        TextView buttonView = (TextView) v2.findViewById(R.id.view_dialog_alert_green_yellow_button);
        TextView buttonView2 = (TextView) v2.findViewById(R.id.view_dialog_alert_green_yellow_button2);
        titleView.setText(getString(R.string.cartConfirm));
        buttonView.setText(getString(R.string.accept));
        buttonView2.setText(getString(R.string.cancel));
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alert.dismiss();
            }
        });
        buttonView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                submitCashPay();
            }
        });
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        // setContentView comes after show() so that the inflated layout replaces the window
        // content the dialog has just built.
        alert.getWindow().setContentView(v2);
    }

    /**
     * Requires a stored uid and a stored order record; the order id comes from the record's "oid".
     * The paid button stays disabled until the reply (WXPayEntryActivity$6) reports a failure.
     */
    final void submitCashPay() {

        SharedPreferences userPrefs = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String userId = userPrefs.getString("uid", null);
        if (userId == null || userId.equals("")) {
            return;
        }

        // The order record is kept by the ride screens and read back here and in several
        // back/close paths.
        String orderRecord = getSharedPreferences("orRecord", Context.MODE_PRIVATE).getString("orderReRecord", null);
        if (orderRecord == null || orderRecord.equals("")) {
            return;
        }

        String money, orid, token;
        // The amount is sent as the field shows it, currency string included.
        money = amountEdit.getText().toString().trim();
        token = getToken();
        orid = ResponseParser.getInstance().getValue(orderRecord, "oid");
        FormBody.Builder formBuilder = new FormBody.Builder();
        // or_id and orid both carry the oid read from the stored order record.
        formBuilder.add("or_id", orid);
        formBuilder.add("money", money);
        if (userId != null && !userId.equals("")) {
            formBuilder.add("uid", userId);
        }
        formBuilder.add("p_id", getUid() == null ? "" : getUid());
        formBuilder.add("orid", orid);
        if (token != null && !token.equals("")) {
            formBuilder.add("token", TokenManager.getInstance().encodeToken(token));
        }

        if (cashPayedButton != null)
            cashPayedButton.setEnabled(false);

        String cashPayedUrl = "https://api.taxi.example/xxx/index.php/Sectionpa_s_1//order/paid_cash";
        postRequest(cashPayedUrl, formBuilder.build(), new WXPayEntryActivity$6(this));
    }

    private void registerPayReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.category.MessageReceiver");
        // Both filters use priority 1000. Only prepaid ride orders register these receivers, which
        // is why onDestroy unregisters them inside a try.
        filter.setPriority(1000);
        registerReceiver(registerReceiverOne, filter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("android.intent.category.MessageHint");
        filter2.setPriority(1000);
        registerReceiver(registerReceiverTwo, filter2);
    }

    private void clearUserPreferences() {
        // Signs the user out locally: the uid, phone, nickname, token and other user_id keys, the
        // saved addresses, and the order record and coupon keys in orRecord. putString with null
        // removes a key, so later reads get their defaults.
        SharedPreferences settings = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor PE = settings.edit();
        PE.putString("uid", null);
        PE.putString("us_phone", null);
        PE.putString("us_pwdCK", null);
        PE.putString("nickName", null);
        PE.putString("token", null);
        PE.commit();
        SharedPreferences addrPrefs = getSharedPreferences("getuserInfoAddr",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = addrPrefs.edit();
        editor2.putString("homeAddr", null);
        editor2.putString("workAddr", null);
        editor2.putString("commonAddr", null);
        editor2.commit();
        SharedPreferences orderPrefs = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor3 = orderPrefs.edit();
        editor3.putString("orderReRecord", null);
        editor3.putString("orRecordPar", null);
        editor3.putString("orRecord", null);
        editor3.putBoolean("orderIsGetOn", false);
        editor3.putString("couponsDes", null);
        editor3.putString("couponsSimple", null);
        editor3.putString("couponsStandard", null);
        editor3.putString("couponsVersion", null);
        editor3.commit();
    }

    final void finishAndClearRecords() {
        clearUserPreferences();
        // Result code 160 is the same one onDriveCashInfoEvent sets after a cash payment.
        setResult(160);
        SharedPreferences orderPrefs = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = orderPrefs.edit();
        editor.putString("orderReRecord", null);
        editor.putString("orRecord", null);
        editor.putBoolean("orderIsGetOn", false);
        editor.putString("orRecordPar", null);
        editor.putString("couponsDes", null);
        editor.putString("couponsSimple", null);
        editor.putString("couponsStandard", null);
        editor.putString("couponsVersion", null);
        editor.commit();
        // EventBus is unregistered before finishing so no more fare pushes or cash events reach
        // this screen.
        EventBus.getDefault().unregister(this);
        finishPage();
    }

    /**
     * 读取输入金额
     */
    private String readAmount(EditText editText) {
        String amount = editText.getText().toString().trim();
        // Empty text, or a value that parses to 0, shows payAmountTips and returns null; otherwise
        // the text comes back without 元, so "25元" gives "25". Non-numeric text makes parseDouble
        // throw a NumberFormatException.
        if (amount == null || amount.equals("")) {
            showToast(getContext().getResources().getString(R.string.payAmountTips));
            return null;
        }

        amount = amount.replaceAll("元", "").trim();

        if (Double.parseDouble(amount) == 0) {
            showToast(getContext().getResources().getString(R.string.payAmountTips));
            return null;
        }
        return amount;
    }

    private void submitBalancePayRequest(double amount, String money,
                                         String orderCouponsContent, int couponId) {

        FormBody.Builder formBuilder = new FormBody.Builder();

        // isTopUp is the base class's mapStarLevel of enterType; or_id is the ride order id and
        // c_id the coupon id (-1 for the order coupon, 0 for none).
        formBuilder.add("isTopUp", mapStarLevel(enterType));
        formBuilder.add("p_id", getUid());
        // 订单代号
        formBuilder.add("or_id", getOrderId());
        formBuilder.add("token", TokenManager.getInstance().encodeToken(getToken()));
        // 支付金额
        formBuilder.add("amount", String.valueOf(amount));
        formBuilder.add("c_id", String.valueOf(couponId));
        showProgress();

        String payUrl = "https://api.taxi.example/xxx/index.php/Sectionpa_s_1//Balance/balancepay";
        // The reply goes to the same callback that submitBalancePayById uses.
        postRequest(payUrl, formBuilder.build(), new WXPayEntryActivity$29(this));
    }

    /**
     * 更新余额支付可选和不可选状态
     */
    void updateBalanceOption(double amount, boolean init) {
        Drawable drawable = getResources().getDrawable(R.drawable.right_arrow);
        Drawable drawable2unChk = getResources().getDrawable(R.drawable.gray_check_mark);
        Drawable drawable1chk = getResources().getDrawable((R.drawable.green_check_mark));

        /** 最小宽和最小高，这个在setCompoundDrawables的时候，有关系就是能正常显示，没有关系就是最多图片显示一个点 */
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        drawable2unChk.setBounds(0, 0, drawable2unChk.getMinimumWidth(),
                drawable2unChk.getMinimumHeight());
        drawable1chk.setBounds(0, 0, drawable1chk.getMinimumWidth(),
                drawable1chk.getMinimumHeight());


        // balance is the "balance" argument parsed, or 0. A zero, empty or missing balance
        // disables and unchecks the balance radio and lists balance and gift as "0" when absent.
        double balance = argsBundle != null & getStringArg("balance") != null ? Double.parseDouble(getStringArg("balance")) : 0;
        if (argsBundle == null || getStringArg("balance") == null || getStringArg("balance").equals("") ||
                getStringArg("balance").equals("0") || balance == 0) {
            String balance2 = argsBundle == null || argsBundle.equals("") || getStringArg("balance") == null || getStringArg("balance").equals("") ? "0"
                    : getStringArg("balance");
            String balance3 = argsBundle == null || argsBundle.equals("") || getStringArg("giveMoney") == null || getStringArg("giveMoney").equals("") ? "0"
                    : getStringArg("giveMoney");
            String balanceString = getString(R.string.balance);
            String balanceStringTemp = "  (" + "余额:" + balance2 + "元、" + "赠送:" + balance3 + "元)";
            balanceRadio.setCompoundDrawables(drawable2unChk, null, drawable, null);

            // toString() keeps only the characters, so these spans are lost when the two parts are
            // joined; the grey comes from setTextColor below.
            SpannableStringBuilder spannableStringBuilder = buildColorSpan(balanceString,
                    getResources().getColor(R.color.disabled_text_color), DensityUtil.dipToPx(15.0F), 0, balanceString.length());
            SpannableStringBuilder balanceSpan = buildColorSpan(balanceStringTemp,
                    getResources().getColor(R.color.disabled_text_color), 23, 0, balanceStringTemp.length());
            balanceRadio.setText(spannableStringBuilder.toString() + balanceSpan.toString());

            balanceRadio.setTextColor(getResources().getColor(R.color.disabled_text_color));
            balanceRadio.setChecked(false);
            balanceRadio.setEnabled(false);

        } else {
            double balanceNum = Double.parseDouble(getStringArg("giveMoney"));
            double giveNum = Double.parseDouble(getStringArg("balance"));
            // countNum is the sum of the two arguments; the label below shows the "balance"
            // argument after 余额 and "giveMoney" after 赠送.
            double countNum = ArithmeticUtil.add2(balanceNum, giveNum);
            KimsSecuritiesBean checkedCoupon = getCheckedCoupon();
            String id = "";
            double couponPrice = 0;
            if (checkedCoupon != null) {
                id = checkedCoupon.getKimsId();
                if (id != null && !id.equals("") && !id.equals("0") &&
                        (id.equals("-1") || Integer.parseInt(id) > 0)) {
                    // Only the order coupon (-1) or a positive card id adds its face value, such
                    // as 5 or 5.5.
                    couponPrice = Double.parseDouble(checkedCoupon.getKimsMount());
                }
            }
            String balanceStringTemp = getString(R.string.balance) + "  (" + "余额:" + giveNum + "元、" + "赠送:" + balanceNum + "元)";

            // Enabled when balance, gift and the checked coupon cover the amount: balance 20, gift
            // 5 and coupon 10 give 35, which covers 33 but not 36. The span greys the part of the
            // label from index 6 at 23 pixels.
            if (ArithmeticUtil.add2(countNum, couponPrice) >= amount) {
                balanceRadio.setCompoundDrawables(drawable1chk, null, drawable, null);
                balanceRadio.setText(buildColorSpan(balanceStringTemp,
                        getResources().getColor(R.color.disabled_text_color), 23, 6, balanceStringTemp.length()));
                balanceRadio.setTextColor(getResources().getColor(R.color.normal_text));
                balanceRadio.setEnabled(true);
            } else {
                balanceRadio.setCompoundDrawables(drawable2unChk, null, drawable, null);
                balanceRadio.setText(buildColorSpan(balanceStringTemp,
                        getResources().getColor(R.color.disabled_text_color), 23, 6, balanceStringTemp.length()));
                balanceRadio.setTextColor(getResources().getColor(R.color.disabled_text_color));
                balanceRadio.setEnabled(false);
            }
        }
    }

    private void submitEverMoneyRequest(int isDataLoad, int maxNoMoney) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // 用户ID
        if (getUid() != null)
            formBuilder.add("uid", getUid());
        if (getOrderId() != null)
            formBuilder.add("or_id", getOrderId());
        String token = getToken();
        if (token != null && !token.equals("")) {
            formBuilder.add("token", TokenManager.getInstance()
                    .encodeToken(token));
        }
        formBuilder.add("payType", String.valueOf(maxNoMoney)); // maxNoMoney是支付方式

        showProgress();

        String cartLoggedUrl = "https://api.taxi.example/xxx/index.php/Sectionpa/order/evermoney";
        // isDataLoad 0 uses everMoneyCallback, which only reports failures; 1 uses the callback
        // that carries the payment on. Each caller in this class passes 1.
        if (isDataLoad == 0)
            postRequest(cartLoggedUrl, formBuilder.build(), everMoneyCallback);
        else if (isDataLoad == 1)
            postRequest(cartLoggedUrl, formBuilder.build(), new WXPayEntryActivity$18(this));
    }

    void startProgressThread(final ProgressBar bar, final int progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bar != null) {
                    bar.setProgress(progress);
                }
            }
        }).start();
    }

    /**
     * 更新余额支付选项：余额加赠送不足以支付时不可选
     */
    void updateBalanceRadio(RadioButton radioButton, EditText editText, double balance, double giveMoney,
                                    boolean init) {
        Drawable drawable = getResources().getDrawable(R.drawable.right_arrow);
        Drawable drawable2unChk = getResources().getDrawable(R.drawable.gray_check_mark);
        Drawable drawable1chk = getResources().getDrawable(R.drawable.green_check_mark);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        drawable2unChk.setBounds(0, 0, drawable2unChk.getMinimumWidth(), drawable2unChk.getMinimumHeight());
        drawable1chk.setBounds(0, 0, drawable1chk.getMinimumWidth(), drawable1chk.getMinimumHeight());
        String amount = null;
        if (editText.getText() != null) {
            amount = editText.getText().toString().trim();
        }
        if (amount == null) {
            return;
        }
        // The field loses its currency string. When the amount exceeds balance plus gift, as 50
        // does against 30 and 10, the radio is greyed, unchecked and disabled; otherwise it is
        // enabled with the label from index 5 greyed. An empty field counts as covered.
        amount = amount.replaceAll(getString(R.string.dollars), "");
        if (!amount.equals("") && ArithmeticUtil.subtract2(Double.valueOf(amount),
                ArithmeticUtil.add2(balance, giveMoney)) > 0.0) {
            String balanceString = getString(R.string.balance);
            String balanceStringTemp = "(余额:" + balance + "元、赠送:" + giveMoney + "元)";
            radioButton.setCompoundDrawables(drawable2unChk, null, drawable, null);
            SpannableStringBuilder spannableStringBuilder = buildColorSpan(balanceString,
                    getResources().getColor(R.color.disabled_text_color), DensityUtil.dipToPx(15.0F), 0, balanceString.length());
            SpannableStringBuilder balanceSpan = buildColorSpan(balanceStringTemp,
                    getResources().getColor(R.color.disabled_text_color), 23, 0, balanceStringTemp.length());
            // The label joins "balance" and the bracketed amounts on two lines.
            radioButton.setText(spannableStringBuilder.toString() + "\n" + balanceSpan.toString());
            radioButton.setTextColor(getResources().getColor(R.color.disabled_text_color));
            radioButton.setChecked(false);
            radioButton.setEnabled(false);
            return;
        }
        String balanceText = getString(R.string.balance) + "\n(余额:" + balance + "元、赠送:" + giveMoney + "元)";
        radioButton.setCompoundDrawables(drawable1chk, null, drawable, null);
        radioButton.setText(buildColorSpan(balanceText, getResources().getColor(R.color.disabled_text_color), 23, 5,
                balanceText.length()));
        radioButton.setTextColor(getResources().getColor(R.color.normal_text));
        radioButton.setEnabled(true);
    }

    final void startWxPay(String response) {
        // Only a non-empty reply with flag "12" is looked at; its data carries oid, length and
        // sum, and oid is compared with orderOid.
        if (orderOid != null && !orderOid.equals("") && response != null && !response.equals("")) {
            if (ResponseParser.getInstance().getFlag(response).equals("12")) {
                String data = ResponseParser.getInstance()
                        .getValue(response, "data");
                if (data != null && !data.equals("")) {
                    String oid = ResponseParser.getInstance().getValue(data,
                            "oid");
                    String length = ResponseParser.getInstance().getValue(data,
                            "length");
                    String sum = ResponseParser.getInstance().getValue(data,
                            "sum");
                    if (orderOid.equals(oid) && amountEdit != null && sum != null
                            && !sum.equals("")) {

                    }
                }
            }
        }
    }

    /**
     * The text with the part from start to end drawn in color at textSize pixels.
     */
    SpannableStringBuilder buildColorSpan(String text, int color, int textSize, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Both spans are exclusive at both ends, so text inserted at either edge later does not
        // take the style; start and end must lie inside the text, or setSpan throws.
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private void setTextWithSuffix(TextView tv, String preString, String preString2,
                                   String afterString) {
        // A null or empty middle part is dropped, so ("", null, "·x") shows "·x"; null end parts
        // would print as "null" through string joining.
        tv.setText(((preString2 == null || preString2.equals("")) ? (preString
                + afterString) : preString + preString2 + afterString));
    }

    private void putFloatArg(String argName, float argValue) {
        // Creates argsBundle on first use, so initData can fill it from the preferences when no
        // bundle extra arrived.
        if (argsBundle == null) {
            argsBundle = new Bundle();
        }
        if (argsBundle != null) {
            argsBundle.putFloat(argName, argValue);
        }
    }

    void handleCouponSelection(String orderType, int isTopUp) {
        int flag = 0;
        String orderCouponsContent = null;
        String kimsMount = null;
        // flag is 1 for the order coupon (-1), 2 for a card, and 0 when nothing or the "0" entry
        // is checked. With a coupon the server confirms it first through submitCouponsRequest;
        // without one the payment goes straight to submitCouponPay.
        for (com.dralelia.model.entity.KimsSecuritiesBean kimsSecuritiesBean : couponList) {
            if (kimsSecuritiesBean.isChecked()) {
                orderCouponsContent = kimsSecuritiesBean.getKimsId();
                if (kimsSecuritiesBean.getKimsId().equals("-1"))
                    flag = 1;
                else if (!orderCouponsContent.equals("0")) {
                    flag = 2;
                }
                kimsMount = kimsSecuritiesBean.getKimsMount();
                break;
            }
        }

        if (flag == 1 || flag == 2)
            submitCouponsRequest(orderType, isTopUp, flag,
                    getStringArg("couponsVersion"), orderCouponsContent, kimsMount);
        else
            submitCouponPay(orderType, isTopUp, flag,
                    getStringArg("couponsVersion"), orderCouponsContent,
                    kimsMount);
    }

    void submitCouponPay(String orderType, int enterType, int isVouchers, String couponsVersion, String orderCouponsContent, String kimsMount) {
        // enterType here is the pay channel (1 Alipay, 2 WeChat, 3 UnionPay) and hides the field.
        // Prepaid types take the minimum-check branch, types 1, 5 and 17 the other, and anything
        // else does nothing.
        if (orderType.equals(String.valueOf(2)) || orderType.equals(String.valueOf(3)) || orderType.equals(String.valueOf(4))
                || orderType.equals(String.valueOf(7)) || isValidAmountOption(orderType)) {
            // checkAmountValid returns false either on a bad amount or after it has already paid
            // by balance because a card covers the fare; in both cases nothing more is sent.
            boolean ready = checkAmountValid(true, isVouchers,
                    orderCouponsContent);
            if (!ready) {
                return;
            }
            String money = amountEdit.getText().toString().trim();
            // "0", "" and "0元" are refused before parsing, and then anything under 0.01, such as
            // 0.005; the pay helpers get the field itself and read the amount there.
            if (money.equals("0") || money.equals("") || money.equals("0元")) {
                showToast(getString(R.string.pleaseSelectActualMoney));
                return;
            }
            money = money.replaceAll("元", "").trim();
            if (Double.parseDouble(money) < 0.01) {
                showToast(getString(R.string.pleaseSelectActualMoney));
                return;
            }
            switch (enterType) {
                case 1:
                    payAlipayForm(amountEdit, isVouchers, couponsVersion,
                            orderCouponsContent, kimsMount);
                    break;
                case 2:
                    payWxConsume(amountEdit, isVouchers, couponsVersion,
                            orderCouponsContent, kimsMount);
                    break;
                case 3:
                    payUnionpayForm(amountEdit, isVouchers, couponsVersion,
                            orderCouponsContent, kimsMount);
                    break;
            }
        } else if (orderType.equals(String.valueOf(1)) ||
                orderType.equals(String.valueOf(5)) ||
                orderType.equals(String.valueOf(17))) {
            boolean ready = checkAmountValid(false, isVouchers,
                    orderCouponsContent);
            if (!ready) {
                return;
            }
            String money = amountEdit.getText().toString().trim();
            // Same checks as above, but with the cart_ready_confirm and pleaseSelectActualMoney2
            // toasts.
            if (money.equals("0") || money.equals("") || money.equals("0元")) {
                showToast(getString(R.string.cart_ready_confirm));
                return;
            }
            money = money.replaceAll("元", "").trim();
            if (Double.parseDouble(money) < 0.01) {
                showToast(getString(R.string.pleaseSelectActualMoney2));
                return;
            }
            switch (enterType) {
                case 1:
                    payAlipayForm(amountEdit, isVouchers, couponsVersion,
                            orderCouponsContent, kimsMount);
                    break;
                case 2:
                    payWxConsume(amountEdit, isVouchers, couponsVersion,
                            orderCouponsContent, kimsMount);
                    break;
                case 3:
                    payUnionpayForm(amountEdit, isVouchers, couponsVersion,
                            orderCouponsContent, kimsMount);
                    break;
            }
        }
    }

    private void submitBalancePayById(String amount, String oid) {
        FormBody.Builder formBuilder = new FormBody.Builder();

        // Balance pay for invoice, rental and damages: no coupon (c_id "0"), isTopUp from
        // getPayMode, and the amount as typed minus its currency string.
        formBuilder.add("p_id", getUid());
        // 订单代号
        formBuilder.add("or_id", oid);
        formBuilder.add("isTopUp", String.valueOf(getPayMode()));
        formBuilder.add("token", TokenManager.getInstance().encodeToken(getToken() == null ? "" : getToken()));
        // 支付金额
        formBuilder.add("amount", String.valueOf(amount));
        formBuilder.add("c_id", "0");
        showProgress();

        String balancepayUrl = "https://api.taxi.example/xxx/index.php/Sectionpa_s_1//Balance/balancepay";
        // The reply goes to the same callback as submitBalancePayRequest.
        postRequest(balancepayUrl, formBuilder.build(), new WXPayEntryActivity$29(this));
    }

    /**
     * 检查输入金额；优惠券足以抵扣时直接走余额支付
     * <p>
     * isMinSuffice: 是否检查最小金额
     * isVouchers： 1 优惠券，2 优惠卡
     */
    private boolean checkAmountValid(boolean isMinSuffice, int isVouchers,
                                     String orderCouponsContent) {

        boolean isCoupon, isPreferential;
        isCoupon = isPreferential = false;
        // 1 for coupon 2 for preferential card
        if (isVouchers == 1) {
            isCoupon = true;
        } else if (isVouchers == 2) {
            isPreferential = true;
        }
        // 输入的字段不为空
        String amount = readAmount(amountEdit);
        if (amount == null) return false;

        // Only a card looks up its face value by id. The order coupon keeps "0", so for it the
        // method returns true once the 0.01 minimum passes.
        String kimsMountTemp = null;
        if (isPreferential) {
            for (com.dralelia.model.entity.KimsSecuritiesBean kimsSecuritiesBean : couponList) {
                if (kimsSecuritiesBean.getKimsId().equals(orderCouponsContent)) {
                    kimsMountTemp = kimsSecuritiesBean.getKimsMount();
                    break;
                }
            }
        }
        if (kimsMountTemp == null || kimsMountTemp.equals("")) {
            kimsMountTemp = "0";
        }
        if (isMinSuffice) {
            double discount = Double.parseDouble(amount);
            // 输入字段小于1分
            if (discount < 0.01) {
                showToast(getString(R.string.min_pay_amount));
                return false;
            }
            // True means go on with the normal payment: no coupon is chosen, or the amount is
            // above the card's value, as 30 is against a 20 card.
            if (!isCoupon && !isPreferential
                    || !(ArithmeticUtil.subtract2(discount, Double.parseDouble(kimsMountTemp)) <= 0.0)) {
                return true;
            }
            // A card worth at least the amount, such as a 20 card on a 15 fare, pays 0.0 through
            // submitBalancePayRequest, and the method returns false so callers stop.
            submitBalancePayRequest(0.0, amount, !orderCouponsContent.equals("-1") ? getStringArg("couponsVersion") : "",
                    Integer.parseInt(orderCouponsContent));
            return false;
        }

        // 输入字段小于1分
        double discount = Double.parseDouble(amount);
        if (discount < 0.01) {
            showToast(getString(R.string.min_pay_amount));
            return false;
        }

        if (ArithmeticUtil.subtract2(discount, Double.parseDouble(kimsMountTemp)) <= 0.0) {
            submitBalancePayRequest(0.0, amount, !orderCouponsContent.equals("-1") ? getStringArg("couponsVersion") : "",
                    Integer.parseInt(orderCouponsContent));
            return false;
        }
        return true;
    }

    final void queryOrderStatus() {
        // Only ride orders (mode 0) ask the server for the order status; onResume calls this each
        // time the screen comes back.
        if (getPayMode() != 0) {
            return;
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        // 订单代号
        formBuilder.add("id", getOrderId() == null ? "" : getOrderId());
        String orderStatusUrl = "https://api.taxi.example/xxx/index.php/sectionpa/order/get_order_status";
        postRequest(orderStatusUrl, formBuilder.build(),
                new WXPayEntryActivity$22(this));
    }

    private void putIntArg(String argName, int argValue) {
        if (argsBundle == null) {
            argsBundle = new Bundle();
        }
        if (argsBundle != null) {
            argsBundle.putInt(argName, argValue);
        }
    }

    /**
     * payType: 订单类型
     */
    private void submitCouponsRequest(String payType, int enterType,
                                      int isVouchers, String couponsVersion, String orderCouponsContent,
                                      String kimsMount) {

        if (!checkReady()) {
            return;
        }

        boolean isMinSuffice = false;
        // Order types "1" and "2" use the minimum-check branch of checkAmountValid; all others use
        // the other one.
        if (payType.equals("1") || payType.equals("2")) {
            isMinSuffice = true;
        } else {
            payType.equals("0");
        }
        boolean ready = checkAmountValid(isMinSuffice, isVouchers,
                orderCouponsContent);

        if (!ready) {
            return;
        }

        getToken();
        FormBody.Builder formBuilder = new FormBody.Builder();
        // 用户ID
        formBuilder.add("uid", getUid());
        // carType is the order type and payType the channel; isVouchers, kimsId and kimsCouponsNum
        // describe the chosen coupon.
        formBuilder.add("carType", payType);
        formBuilder.add("payType", String.valueOf(enterType));
        formBuilder.add("isVouchers", String.valueOf(isVouchers));
        formBuilder.add("coupons_version", couponsVersion);
        formBuilder.add("kimsId", orderCouponsContent);
        formBuilder.add("kimsCouponsNum", kimsMount);

        showProgress();
        formBuilder.add("uid", getUid() == null ? "" : getUid());
        formBuilder.add("p_id", getUid() == null ? "" : getUid());
        formBuilder.add("token", TokenManager.getInstance().encodeToken(getToken() == null ? "" : getToken()));

        String cartComfirmCouponsUrl = "https://api.taxi.example/xxx/index.php/Sectionpa/order/comfirmCoupons_v3";
        postRequest(cartComfirmCouponsUrl, formBuilder.build(), new WXPayEntryActivity$3(this));
    }

    void putStringArg(String argName, String argValue) {
        // Creates argsBundle on first use, as putFloatArg does; a value already present under the
        // same key is replaced.
        if (argsBundle == null) {
            argsBundle = new Bundle();
        }
        if (argsBundle != null) {
            argsBundle.putString(argName, argValue);
        }
    }

    private void requestEverMoney(int type) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // 用户ID
        if (getUid() != null)
            formBuilder.add("uid", getUid());
        if (getOrderId() != null)
            formBuilder.add("or_id", getOrderId());
        String token = getToken();
        if (token != null) {
            try {
                if (!token.equals("")) {
                    formBuilder.add("token", TokenManager.getInstance()
                            .encodeToken(token));
                }
            } catch (Exception e) {
            }
        }
        // payType "-1" asks evermoney without picking a channel, and types 0 and 1 post it with
        // everMoneyCallback, which only reports failures.
        formBuilder.add("payType", "-1");

        if (type == 0 || type == 1) {
            String evermoneyUrl = "https://api.taxi.example/xxx/index.php/Sectionpa/order/evermoney";
            postRequest(evermoneyUrl, formBuilder.build(), everMoneyCallback);
        }
    }

    private int getIntArg(String argName) {
        // 0 without a bundle; a key missing from an existing bundle also gives Bundle's default of
        // 0.
        if (argsBundle == null)
            return 0;
        return argsBundle.getInt(argName);
    }

    private float getFloatArg(String argName) {
        // 0 without a bundle; a missing key also gives 0f.
        if (argsBundle == null)
            return 0;
        return argsBundle.getFloat(argName);
    }

    final String getStringArg(String argName) {
        // Returns "" without a bundle but null for a key missing from an existing bundle, which is
        // why callers test for both.
        if (argsBundle == null)
            return "";
        argsBundle.getString(argName);
        return argsBundle.getString(argName);
    }

    @Override
    public void onIndexChanged(int newIndex) {
        // Forwards the index to the main-looper handler as what 1 with the index in arg1.
        uiHandler.obtainMessage(1, newIndex, 0).sendToTarget();
    }

    @Override
    public void onItemUpdated(int index, String address) {

    }

    @Override
    public void onPayStart(Activity activity, String s1, String s2) {
        // Starts the UnionPay plugin with s1 and s2 as the last two arguments; a return of 2 or -1
        // shows a prompt about installing the plugin, and both of its buttons close it.
        int ret = UPPayAssistEx.startPay(this, null, null, s1, s2);
        if (ret == 2 || ret == -1) {
            final AlertDialog alert = new AlertDialog.Builder(this, R.style.MyDialog).create();
            View v2 = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_alert_green_yellow, null);
            TextView titleView = (TextView) v2.findViewById(R.id.view_dialog_alert_green_yellow_title);
            TextView button = (TextView) v2.findViewById(R.id.view_dialog_alert_green_yellow_button);
            TextView button2 = (TextView) v2.findViewById(R.id.view_dialog_alert_green_yellow_button2);
            titleView.setText("完成购买需要安装银联支付控件，是否安装？");
            button.setText(getString(R.string.accept));
            button2.setText(getString(R.string.cancel));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
            alert.setCanceledOnTouchOutside(false);
            alert.show();
            alert.getWindow().setContentView(v2);
        }
    }

    @Override
    protected void readArguments(Bundle self) {

    }

    @Override
    protected void onViewClick(View v) {
        // Read once here; only the coupon cases use it.
        String orderType = getOrderType();
        switch (v.getId()) {
            case R.id.bus_button_confirm:
                submitBusCarPay();
                break;
            case R.id.invoice_button:
                submitInvoicePay();
                break;
            case R.id.damages_button:
                submitDamagesPay();
                break;
            case R.id.confirm_button:
                payByPayTypeChecked();
                break;
            case R.id.button_topup:
                submitTopUp();
                break;
            case R.id.left_img:
                if (enterType != null && enterType.equals("2")) {// 发票支付
                    // Invoice page with a web view: back first steps back in the page history, and
                    // only on the first page does it unregister, finish and blank the page.
                    // Without a web view the button does nothing.
                    if (webView != null) {
                        if (webView.copyBackForwardList().getCurrentIndex() > 0) {
                            webView.goBack();
                            return;
                        }
                        EventBus.getDefault().unregister(this);
                        finishPage();
                        webView.loadUrl("");
                    }
                    return;
                }
                // Top-up (1) and damages (3) unregister and finish. Other kinds except bus (6)
                // stay while a stored order is marked as got on, or else clear the order and
                // coupon keys, unregister and finish. Bus finishes without unregistering here.
                if ((enterType == null || !enterType.equals("3")) && (enterType == null || !enterType.equals("1"))) {
                    if (enterType == null || !enterType.equals("6")) {
                        SharedPreferences orderPrefs = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                        String orderRecord = orderPrefs.getString("orderReRecord", null);
                        boolean isGetOn = orderPrefs.getBoolean("orderIsGetOn", false);
                        if (orderRecord != null && isGetOn) {
                            return;
                        }
                        SharedPreferences.Editor editor = orderPrefs.edit();
                        editor.putString("orderReRecord", null);
                        editor.putBoolean("orderIsGetOn", false);
                        editor.putString("orRecordPar", null);
                        editor.putString("couponsDes", null);
                        editor.putString("couponsSimple", null);
                        editor.putString("couponsStandard", null);
                        editor.putString("couponsVersion", null);
                        editor.commit();
                        EventBus.getDefault().unregister(this);
                    }
                } else {
                    EventBus.getDefault().unregister(this);
                }
                finishPage();
                break;
            // 电话联系司机
            case R.id.carInfo_service:
                // The driver's phone comes from the "date" JSON inside the stored order record;
                // ACTION_DIAL opens the dialer without calling, and a bad record is caught and
                // only printed.
                SharedPreferences carMsg = getSharedPreferences("orRecord",Context.MODE_PRIVATE);
                String orderRecord = carMsg.getString("orderReRecord", null);
                String carInfo = ResponseParser.getInstance().getValue(orderRecord, "date");
                try {
                    JSONObject jb = new JSONObject(carInfo);
                    String temp = jb.getString("phone");
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse("tel:" + temp));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // 弹出显示优惠券信息
            case R.id.coupon_tip:
                showCouponDialog();
                break;
            case R.id.can_accept_coupons:
                handleCouponSelection(orderType, 1);
                break;
            case R.id.tv_moreDetail:
                View popView = LayoutInflater.from(this)
                        .inflate(
                                R.layout.pay_detail_popu2,
                                null);
                ((LinearLayout) popView.findViewById(R.id.detail_more_linear)).setVisibility(View.GONE);

                // The details popup shows under moreView; it needs a background drawable for
                // outside touches to dismiss it, and focusable lets it take key events.
                popupWindow = new PopupWindow(this);
                popupWindow.setContentView(popView);
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                popupWindow.setOutsideTouchable(true);
                popupWindow.setAnimationStyle(R.style.FlyInPopupAnimation);

                ColorDrawable dw = new ColorDrawable(0000000000);
                popupWindow.setBackgroundDrawable(dw);
                popupWindow.setFocusable(true);
                popupWindow.showAsDropDown(moreView, 0, 0); // 定位popupWindow
                break;
            case R.id.coupon_more:
                // Switches the list to the full adapter, resizes the list view to fit it, and
                // hides the more button.
                couponListView.setAdapter(couponAdapter);
                couponAdapter.fitListViewHeight(couponListView);
                v.setVisibility(View.GONE);
                break;
            case R.id.topup_more:
                ((RadioButton) payTypeRadioGroup.getChildAt(3)).setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);
                break;
            case R.id.cancel_coupons:
                handleCouponSelection(orderType, 3);
                break;
            case R.id.mar_accept_coupons:
                handleCouponSelection(orderType, 2);
                break;
        }
    }

    /**
     * 按输入金额减去选中的优惠券金额，更新确认按钮上的应付金额
     */
    public void toFenAmount(String amount) {
        // A null or blank argument rereads the amount field and removes its currency string; an
        // empty field becomes null and shows as 0.00.
        if (amount == null || amount.trim().equals("")) {
            if (amountEdit.getText() == null) {
                amount = null;
            } else {
                amount = amountEdit.getText().toString();
            }
            if (amount != null) {
                amount = amount.replaceAll(getString(R.string.dollars), "")
                        .trim();
            }
            if (amount != null && amount.trim().equals("")) {
                amount = null;
            }
        } else {
            amount = amount.replaceAll(getString(R.string.dollars), "").trim();
        }

        // "#.00" drops the zero before the point (0.5 gives ".50"), which the check below turns
        // into "0.50". A 30 fare with a 10 coupon shows 20.00; an 8 fare with a 10 coupon is
        // clamped to 0.00.
        DecimalFormat moneyFormat = new DecimalFormat("#.00");
        if (amount != null) {
            double am = Double.parseDouble(amount);
            KimsSecuritiesBean checkedCoupon = getCheckedCoupon();
            if (checkedCoupon != null) {
                String kimsMount = checkedCoupon.getKimsMount();
                double dis = kimsMount == null || kimsMount.equals("") ? 0
                        : Double.parseDouble(kimsMount);
                am = ArithmeticUtil.subtract2(am, dis);
                amount = am < 0 ? moneyFormat.format(0) : moneyFormat.format(am);
            } else {
                amount = moneyFormat.format(am);
            }
        } else {
            amount = moneyFormat.format(0);
        }
        if (amount.startsWith(".")) {
            amount = "0" + amount;
        }
        confirmButton.setText("确认共计支付" + amount
                + getString(R.string.dollars));
    }

    @Override
    public void onNamesLoaded(String[] locNames) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    protected void initData() {
        initWxApi();

        // 初始化不同类型的活动需要用的数据
        enterType = getIntent().getStringExtra("enter");
        webUrl = getIntent().getStringExtra("webUrl");
        // Top-up reads money and the gift amount from the extras, and takes an optional TopUpBean
        // whose money initViews prefers.
        if (enterType != null && enterType.equals("1")) {
            money = getIntent().getStringExtra("money");
            giveMoney = getIntent().getStringExtra("giveMoneyTopUp");
            Serializable seri = getIntent().getSerializableExtra(
                    "topUpParaMsg");
            topUpBean = seri == null ? null : (TopUpBean) seri;

        } else if (enterType != null && enterType.equals("2")) {
            Serializable seri = getIntent().getSerializableExtra(
                    "invoiceParaMsg");
            if (seri != null) {
                invoiceBean = (InvoiceInfoBean) seri;
            }

        } else if (enterType != null && enterType.equals("3")) {

        } else if (enterType != null && enterType.equals("5")) {// 租车: paid like a page's payment, for its rental number
            CarRentalPayBean rental = (CarRentalPayBean) getIntent().getSerializableExtra("carRentalParaMsg");
            // The rental is copied into an InvoiceInfoBean so the invoice views, submitInvoicePay
            // and onResp handle it unchanged.
            invoiceBean = new InvoiceInfoBean();
            invoiceBean.setId(rental.getDdh_number());
            invoiceBean.setMoney(rental.getAmount());
            invoiceBean.setBalance(rental.getBalance());
            invoiceBean.setGivemon(rental.getGivemon());
        } else if (enterType != null && enterType.equals("6")) {// 公务车
            Serializable seri = getIntent().getSerializableExtra("busCarParaMsg");
            if (seri != null) {
                busOrderBean = (OrderCreateInfoBean.DataBean) seri;
            }
        } else {
            getOrderId();

            // Ride orders use the caller's "onCarCall" bundle when it has both balance and
            // speMoneyBill; otherwise every value is reloaded from orRecord, with balance
            // defaulting to "0" and way and price to 0.
            argsBundle = getIntent().getBundleExtra("onCarCall");

            if (argsBundle == null || argsBundle.getString("balance") == null || argsBundle.getString("balance").equals("") || argsBundle.getString("speMoneyBill") == null || argsBundle.getString("speMoneyBill").equals("")) {
                // orRecord就是一个SharedPreferences对象
                SharedPreferences orderPrefs = getContext().getSharedPreferences(
                        "orRecord", Context.MODE_PRIVATE);
                String stringTemp = orderPrefs.getString("orderReRecord", null);
                String couponsNum = orderPrefs.getString("couponsNum", "");
                String couponsDes = orderPrefs.getString("couponsDes", "");
                String couponsSimple = orderPrefs.getString("couponsSimple", "");
                String couponsStandard = orderPrefs.getString("couponsStandard", "");
                String couponsVersion = orderPrefs.getString("couponsVersion", "");
                String budgetPrice = orderPrefs.getString("budgetPrice", "");
                String balance = orderPrefs.getString("balance", "0");
                String kimsSecurities = orderPrefs.getString("kimsSecurities", "");
                String giveMoney = orderPrefs.getString("giveMoney", "");
                String usetime = orderPrefs.getString("usetime", "");
                String tipD = orderPrefs.getString("tipD", "");
                String starLevel = orderPrefs.getString("starLevel", "");
                String orderNumber = orderPrefs.getString("orderNumber", "");
                String endThePrici = orderPrefs.getString("endThePrici", "");
                String speMoneyBill = orderPrefs.getString("speMoneyBill", "");
                String speDistanceBill = orderPrefs.getString("speDistanceBill", "");
                String speDistanceBillMoney = orderPrefs.getString("speDistanceBillMoney", "");
                String speOtimeBill = orderPrefs.getString("speOtimeBill", "");
                String speOtimeBillMoney = orderPrefs.getString("speOtimeBillMoney", "");
                String amountMoney = orderPrefs.getString("amountMoney", "");  //一口价
                int way = orderPrefs.getInt("way", 0);
                float price = orderPrefs.getFloat("price", 0);

                // putStringArg creates argsBundle when the extra is absent; with a partial extra
                // the stored values overwrite its keys.
                putStringArg("orderReRecord", stringTemp);
                putStringArg("couponsNum", couponsNum);
                putStringArg("couponsDes", couponsDes);
                putStringArg("couponsSimple", couponsSimple);
                putStringArg("couponsStandard", couponsStandard);
                putStringArg("couponsVersion", couponsVersion);
                putStringArg("budgetPrice", budgetPrice);
                putStringArg("balance", balance);
                putStringArg("kimsSecurities", kimsSecurities);
                putStringArg("giveMoney", giveMoney);
                putStringArg("usetime", usetime);
                putStringArg("tipD", tipD);
                putStringArg("starLevel", starLevel);
                putStringArg("orderNumber", orderNumber);
                putStringArg("endThePrici", endThePrici);
                putStringArg("speMoneyBill", speMoneyBill);
                putStringArg("speDistanceBill", speDistanceBill);
                putStringArg("speDistanceBillMoney", speDistanceBillMoney);
                putStringArg("speOtimeBill", speOtimeBill);
                putStringArg("speOtimeBillMoney", speOtimeBillMoney);
                putIntArg("way", way);
                putFloatArg("price", price);
                putStringArg("amountMoney", amountMoney);  //一口价
            }
            // 取出司机信息
            String tempro = getStringArg("orderReRecord");
            try {
                String date = new JSONObject(tempro).getString("date");
                JSONObject jo = new JSONObject(date);
                driverName = jo.optString("name");
                carName = jo.optString("carName");
                if (TextUtils.isEmpty(carName))
                    carName = jo.optString("carname");
                carPlate = jo.optString("license_plate");
                driverPhone = jo.optString("phone");
                driverRating = jo.optString("haopin");
                orderCount = jo.optString("oc");
                // The order count is written back to orRecord as orderNumber.
                getContext().getSharedPreferences(
                        "orRecord", Context.MODE_PRIVATE).edit().putString("orderNumber", orderCount).commit();
            } catch (Exception e) {

            }
        }
        // Lists and adapters are built for every kind; loadCouponList calls updateData on both
        // adapters, so they must exist before it runs.
        couponList = new ArrayList<>();
        couponListShown = new ArrayList<>();
        couponAdapter = new KimsSecuritiesAdapter(getContext(), couponList);
        couponAdapterAll = new KimsSecuritiesAdapter(getContext(), couponListShown);
    }

    @Override
    public void onIndexRemoved(int arrIndex) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    protected void prepareHeaders() {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("user_id", Context.MODE_PRIVATE);
        // Needs a stored phone of at least seven characters, or substring throws. The rest after
        // the seventh character is encoded twice with StringCodec, and the header is phone:code in
        // Base64 with no line breaks.
        String sid = sharedPreferences.getString("us_phone", "").substring(7);
        String phoneDigest = StringCodec.encode(sid, "UTF-8");
        String secondEncode = StringCodec.encode(phoneDigest, "UTF-8");
        String credentials = sharedPreferences.getString("us_phone", "") + ":" + secondEncode;
        String encodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        requestHeaders.put("Authorization", "Basic " + encodedCredentials);
        // The coupon lists are filled here, after the header is ready.
        loadCouponList();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.left_img);
        titleView = (TextView) findViewById(R.id.tv_serviceIntention);
        moreView = (TextView) findViewById(R.id.tv_moreDetail);
        couponPanel = findViewById(R.id.fl_cartCoupue);
        tipView = (TextView) findViewById(R.id.tv_tip_top_str);
        topUpLayout = (RelativeLayout) findViewById(R.id.top_up_layout);
        balanceLayout = (RelativeLayout) findViewById(R.id.balance_pay_layout);
        payTypeLayout = findViewById(R.id.fl_selectMoney);
        busCarLayout = findViewById(R.id.bus_car_layout);
        topUpAmountEdit = (EditText) findViewById(R.id.top_up_amount);
        topUpRadio1 = (RadioButton) findViewById(R.id.alipay_pay_radio_topup);
        topUpRadio2 = (RadioButton) findViewById(R.id.wx_pay_radio_topup);
        topUpRadio3 = (RadioButton) findViewById(R.id.unionpay_pay_radio_topup);
        topUpButton = (Button) findViewById(R.id.button_topup);
        topUpRadioGroup = (RadioGroup) findViewById(R.id.top_up_radio);
        closeImage = (ImageView) findViewById(R.id.carInfo_service);
        topUpLinkView = (TextView) findViewById(R.id.linkTextView);
        RelativeLayout amountLayout = (RelativeLayout) findViewById(R.id.amount_ll);
        amountLayout.setOnClickListener(new WXPayEntryActivity$1(this));
        topUpLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Back is hidden at first; damages and bus show it again below.
        backButton.setVisibility(View.GONE);
        titleView.setText(getString(R.string.topup_text));
        // 充值，就是选择充值金额那一页
        if (enterType != null && enterType.equals("1")) {
            money = topUpBean != null ? topUpBean.getMoney() : money;
            payTypeLayout.setVisibility(View.GONE);
            balanceLayout.setVisibility(View.GONE);
            couponPanel.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.fast_payment));
            moreView.setVisibility(View.GONE);
            // 设置充值数字
            if (money != null) {
                // The top-up amount is shown as a whole number: the int cast turns 50.8 into 50.
                int amt = (int) Double.parseDouble(money);
                topUpAmountEdit.setText(String.valueOf(amt)
                        + getString(R.string.dollars_yuan));
            }
            // Top-up returns before the ride views are looked up, so those fields stay null for
            // it; invoice and rental return likewise below.
            return;
        }
        if (enterType != null && (enterType.equals("2") || enterType.equals("5"))) { // 开发票费用支付, 租车
            titleView.setText(enterType.equals("5") ? "租车支付" : getString(R.string.send_invoice));
            findViewById(R.id.invoice_layout).setVisibility(View.VISIBLE);
            if (webUrl != null) {
                // a page's pay link: the page shows above the payment, with the screen's bridge
                webView = (ProgressWebView) findViewById(R.id.pay_web);
                webView.setVisibility(View.VISIBLE);
                webView.setTitleViews(titleView, null);
                webView.setCallBack(this);
                webView.initWebClients();
                webView.getSettings().setJavaScriptEnabled(true);
                webView.addJavascriptInterface(jsBridge, "JSInterface");
                // The page loads with requestHeaders, which holds the Authorization entry only if
                // prepareHeaders has already run.
                webView.loadUrl(webUrl, requestHeaders);
            }
            payTypeLayout.setVisibility(View.GONE);
            invoiceRadioGroup = (RadioGroup) findViewById(R.id.invoice_radio);
            invoiceRadioBalance = (RadioButton) findViewById(R.id.balance_pay_radio_invoice);
            invoiceButton = (Button) findViewById(R.id.invoice_button);
            invoiceAmountEdit = (EditText) findViewById(R.id.invoice_amount);
            TextView tvMessage = (TextView) findViewById(R.id.message);
            if (invoiceBean != null && invoiceBean.getMessage() != null) {
                tvMessage.setText(invoiceBean.getMessage());
                tvMessage.setVisibility(View.VISIBLE);
            } else {
                tvMessage.setVisibility(View.GONE);
            }
            // The amount is set before updateBalanceRadio so the balance check compares against
            // it; missing balance and gift count as 0.
            if (invoiceBean != null && invoiceBean.getMoney() != null) {
                invoiceAmountEdit.setText(invoiceBean.getMoney()
                        + getString(R.string.dollars));
            }
            if (invoiceBean != null) {
                String balance = invoiceBean.getBalance();
                String givemon = invoiceBean.getGivemon();
                double balanceM = balance == null ? 0 : Double
                        .valueOf(balance);
                double givemonM = givemon == null ? 0 : Double
                        .valueOf(givemon);

                updateBalanceRadio(invoiceRadioBalance, invoiceAmountEdit,
                        balanceM, givemonM, false);
            }
            return;
        }
        if (enterType != null && enterType.equals("3")) {
            // 违约金支付
            moreView.setVisibility(View.GONE);
            View view = findViewById(R.id.damages_layout);
            damagesAmountEdit = (EditText) findViewById(R.id.damages_amount);
            damagesRadioGroup = (RadioGroup) findViewById(R.id.damages_radio);
            damagesRadioBalance = (RadioButton) findViewById(R.id.balance_pay_radio_damages);
            titleView.setText("违约金支付");
            backButton.setVisibility(View.VISIBLE);
            damagesButton = (Button) findViewById(R.id.damages_button);
            // Damages amount, balance and gift arrive as extras; balance and gift default to 0
            // when absent.
            String ldamount = getIntent().getStringExtra("ldamount");
            String ldbalance = getIntent().getStringExtra("ldbalance");
            String ldgivemoney = getIntent().getStringExtra("ldgivemoney");
            double ldbalanceAmount = ldbalance == null ? 0 : Double
                    .valueOf(ldbalance);
            double ldgivemoneyt = ldgivemoney == null ? 0 : Double
                    .valueOf(ldgivemoney);
            updateBalanceRadio(damagesRadioBalance, damagesAmountEdit,
                    ldbalanceAmount, ldgivemoneyt, false);
            damagesAmountEdit.setText(ldamount
                    + getString(R.string.dollars));

            damagesRadioGroup.setOnCheckedChangeListener(damagesCheckListener);
            damagesButton.setOnClickListener(clickListener);
            payTypeLayout.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        } else if (enterType != null && enterType.equals("6")) {
            backButton.setVisibility(View.VISIBLE);
            busCarLayout.setVisibility(View.VISIBLE);
            payTypeLayout.setVisibility(View.GONE);
            balanceLayout.setVisibility(View.GONE);
            couponPanel.setVisibility(View.GONE);
            titleView.setText(getString(R.string.reservation_details));
            busDateView = (TextView) findViewById(R.id.date_text);
            busStartView = (TextView) findViewById(R.id.start_text);
            busStartRemarkView = (TextView) findViewById(R.id.start_remark_text);
            busEndView = (TextView) findViewById(R.id.end_text);
            busEndRemarkView = (TextView) findViewById(R.id.end_remark_text);
            busContactsView = (TextView) findViewById(R.id.contacts_text);
            busAmountEdit = (EditText) findViewById(R.id.bus_car_amount);
            busRadioGroup = (RadioGroup) findViewById(R.id.bus_car_radio);
            busRadioAlipay = (RadioButton) findViewById(R.id.alipay_pay_radio_bus);
            busRadioWechat = (RadioButton) findViewById(R.id.wx_pay_radio_bus);
            busRadioBalance = (RadioButton) findViewById(R.id.balance_pay_radio_bus);
            busConfirmButton = (Button) findViewById(R.id.bus_button_confirm);
            busConfirmButton.setOnClickListener(clickListener);
            if (busOrderBean != null) {
                String date = busOrderBean.getDate();
                String time = busOrderBean.getTime();
                String start = busOrderBean.getStart();
                String start_remark = busOrderBean.getStart_remark() == null ? ""
                        : busOrderBean.getStart_remark();
                String end = busOrderBean.getEnd();
                String end_remark = busOrderBean.getEnd_remark() == null ? ""
                        : busOrderBean.getEnd_remark();
                List<OrderCreateInfoBean.DataBean.ContactsBean> contacts = busOrderBean
                        .getContacts();
                String total_amount = busOrderBean.getTotal_amount();

                // date is split on dashes, its second and third parts shown as month and day,
                // followed by the weekday from DateUtil2 and the time.
                if (!TextUtils.isEmpty(date)) {
                    String[] dateArray = date.split("-");
                    String dateS = dateArray[1]
                            + getString(R.string.month) + dateArray[2] + getString(R.string.day)
                            + "(" + DateUtil2.getWeekdayFromDashDate(date) + ")    "
                            + time + getString(R.string.oclock);
                    busDateView.setText(dateS);
                }
                busStartView.setText(start);
                busStartRemarkView.setText(start_remark);
                busEndView.setText(end);
                busEndRemarkView.setText(end_remark);
                StringBuilder contactsBuilder = new StringBuilder();
                contactsBuilder.append("");
                if (contacts != null && contacts.size() > 0) {
                    int i = 0;
                    for (OrderCreateInfoBean.DataBean.ContactsBean contact : contacts) {
                        String name = contact.getName();
                        String children = contact.getChildren();
                        String flag = "";
                        // Children flagged "1" get the baby label; names are joined with 、 and the
                        // first gets no separator.
                        if (children.equals("1")) {
                            flag = "(" + getString(R.string.baby) + ")";
                        }
                        contactsBuilder.append(i == 0 ? name + flag : ("、" + name + flag));
                        i++;
                    }
                }
                busContactsView.setText(contactsBuilder.toString().trim());
                busAmountEdit.setText(total_amount + getString(R.string.dollars));
                busConfirmButton.setText("确认共计支付" + total_amount + getString(R.string.dollars));
            }
            // The user's information: its callback shows the balance and gift on the balance choice.
            RequestManager.getInstance().getUserInfo(new WXPayEntryActivity$12(this));
        } else {
            // Ride orders: the fare section is shown and the coupon panel and balance layout
            // hidden; the coupon area is shown or hidden further down from the loaded list.
            payTypeLayout.setVisibility(View.VISIBLE);
            couponPanel.setVisibility(View.GONE);
            balanceLayout.setVisibility(View.GONE);
            moreView.setVisibility(View.VISIBLE);
        }
        RoundedImageView driverHeadView = (RoundedImageView) findViewById(R.id.driverHead);
        driverNameView = (TextView) findViewById(R.id.driver_name);
        driverNameLabel = (TextView) findViewById(R.id.driverName);
        carPlateView = (TextView) findViewById(R.id.carPlate);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        orderCountView = (TextView) findViewById(R.id.orderCount);
        amountEdit = (EditText) findViewById(R.id.pay_amount);
        agreeCheckBox = (CheckBox) findViewById(R.id.agree_checkBox);
        payHintView = (TextView) findViewById(R.id.pay_hint_text);
        payTypeRadioGroup = (RadioGroup) findViewById(R.id.pay_select_radio);
        moreInfoView = (TextView) findViewById(R.id.topup_more);
        couponLayout = (RelativeLayout) findViewById(R.id.tip_top_rl);
        couponListParent = (LinearLayout) findViewById(R.id.couponParent);
        couponListView = (ListView) findViewById(R.id.couponList);
        couponMoreView = (TextView) findViewById(R.id.coupon_more);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        balanceRadio = (RadioButton) findViewById(R.id.balance_pay_radio);
        cashLayout = (RelativeLayout) findViewById(R.id.Zdiothoujzf);
        distanceFeeView = (TextView) findViewById(R.id.distance_money);
        distanceView = (TextView) findViewById(R.id.distance);
        distanceMoneyView = (TextView) findViewById(R.id.price);
        timeView = (TextView) findViewById(R.id.length_time);
        timeMoneyView = (TextView) findViewById(R.id.money);


        // With no tipD, way 0 hides the tip line and way 1 or 2 shows the below-toll text with
        // price followed by the yuan or discount string. A positive tipD shows the tip text and,
        // when way isn't 0, adds the way text on a new line.
        String tipD = getStringArg("tipD");
        int way = getIntArg("way");
        float price = getFloatArg("price");
        if (tipD == null || tipD.equals("")) {
            if (way == 0) {
                tipView.setVisibility(View.GONE);
            } else {
                String wayString = "";
                if (way == 1) {
                    wayString = price + getString(R.string.dollars_yuan);
                } else if (way == 2) {
                    wayString = price + getString(R.string.discount);
                }
                setTextWithSuffix(
                        tipView,
                        getResources().getString(R.string.less_than_the_starting_toll),
                        getString(R.string.over_below_toll)
                                + wayString
                                + getString(R.string.over_below_toll_gauges),
                        ""
                );
                tipView.setVisibility(View.VISIBLE);
            }
        } else {
            // tipD must be numeric here, or parseDouble throws.
            if (Double.parseDouble(tipD) > 0) {
                String tipString = "";
                tipString = tipD + getString(R.string.tip_dollars);
                setTextWithSuffix(
                        tipView,
                        getResources().getString(R.string.exceeding_the_starting_mileage),
                        tipString, "");
                if (way != 0) {
                    String wayString = "";
                    if (way == 1) {
                        wayString = price + getString(R.string.dollars_yuan);
                    } else if (way == 2) {
                        wayString = price + getString(R.string.discount);
                    }
                    setTextWithSuffix(
                            tipView,
                            getResources().getString(R.string.exceeding_the_starting_mileage),
                            tipString,
                            "\n" + getString(R.string.over_below_toll) + wayString + getString(R.string.over_below_toll_gauges));
                }
                tipView.setVisibility(View.VISIBLE);
            } else if (way == 0) {
                tipView.setVisibility(View.GONE);
            } else {
                String wayString = "";
                if (way == 1) {
                    wayString = price + getString(R.string.dollars_yuan);
                } else if (way == 2) {
                    wayString = price + getString(R.string.discount);
                }
                setTextWithSuffix(
                        tipView,
                        getResources().getString(R.string.less_than_the_starting_toll),
                        getString(R.string.over_below_toll)
                                + wayString
                                + getString(R.string.over_below_toll_gauges),
                        ""
                );
                tipView.setVisibility(View.VISIBLE);
            }
        }
        setTextWithSuffix(moreView, "", "更多", "");
        setTextWithSuffix(driverNameLabel, "", driverName, "");
        if (carPlate != null || carName != null) {
            setTextWithSuffix(carPlateView, "", carPlate, "" + "·" + carName);
        }
        // A missing order count shows 0 and a missing rating five stars; parseInt needs whole
        // numbers in both.
        int num = orderCount == null || orderCount.equals("") ? 0 : Integer
                .parseInt(orderCount);
        setTextWithSuffix(orderCountView, "", String.valueOf(num),
                getString(R.string.order_times));
        int level = driverRating == null || driverRating.equals("") ? 5
                : Integer.parseInt(driverRating);
        ratingBar.setRating(level);
        // The screen listens to its own amount field, so each setText below also refreshes the
        // total through onTextChanged.
        amountEdit.addTextChangedListener(this);

        // The first check uses amount 0, which any positive balance covers.
        updateBalanceOption(0, true);

        // The coupon area shows only when coupons were loaded, and the more button only when there
        // are more than two.
        if (couponList == null || couponList.size() == 0) {
            couponLayout.setVisibility(View.GONE);
            couponMoreView.setVisibility(View.GONE);
        } else {
            if (couponList != null && couponList.size() > 2) {
                couponLayout.setVisibility(View.VISIBLE);
                couponMoreView.setVisibility(View.VISIBLE);
            } else {
                couponLayout.setVisibility(View.VISIBLE);
                couponMoreView.setVisibility(View.GONE);
            }
            couponListView.setAdapter(couponAdapterAll);
        }
        couponListView.setAdapter(couponAdapterAll);
        couponLayout.setVisibility(couponList != null && couponList.size() > 0 ? View.VISIBLE : View.GONE);
        couponListParent.setVisibility(couponList != null && couponList.size() > 0 ? View.VISIBLE : View.GONE);
        couponAdapterAll.fitListViewHeight(couponListView);

        String orderType = getOrderType();
        // Without an order type the amount can't be edited and the amount row is hidden.
        if (orderType == null || orderType.equals("")) {
            amountEdit.setFocusable(false);
            amountEdit.setFocusableInTouchMode(false);
            amountLayout.setVisibility(View.GONE);
        } else if (orderType.equals(String.valueOf(2)) || orderType.equals(String.valueOf(3)) || orderType.equals(String.valueOf(4))
                || orderType.equals(String.valueOf(7)) || isValidAmountOption(orderType) || orderType.equals(String.valueOf(5))) {

            // 预约单支付页面
            if (orderType.equals(String.valueOf(7))) {
                titleView.setText(getString(R.string.hour_order_title));
                carPlateView.setVisibility(View.GONE);
                driverHeadView.setImageResource(R.drawable.pay_hour);
            } else {
                if (orderType.equals(String.valueOf(5))) {
                    titleView.setText(getString(R.string.fixed_price_title));
                } else {
                    titleView.setText(getString(R.string.reservation_order_title));
                }
                carPlateView.setVisibility(View.VISIBLE);
                driverHeadView.setImageResource(R.drawable.multi_day);
            }
            moreView.setVisibility(View.VISIBLE);
            amountEdit.setHint(getString(R.string.pleaseCalculate));
            amountEdit.setFocusable(false);
            amountEdit.setBackground(null);
            amountEdit.setFocusableInTouchMode(false);
            String money = null;
            // Fare breakdown from the bundle: fee, distance and unit price, time and time price;
            // an empty value shows a zero default, as does the lack of a bundle.
            money = argsBundle == null || argsBundle.getString("speMoneyBill").equals("") ? "0.00"
                    : argsBundle.getString("speMoneyBill");
            distanceFeeView.setText(money);

            String distance = argsBundle == null || argsBundle.getString("speDistanceBill").equals("") ? "0.0" : argsBundle.getString("speDistanceBill");
            distanceView.setText(distance);   // 服务里程
            String unitPrice = argsBundle == null || argsBundle.getString("speDistanceBillMoney").equals("") ? "0.0" : argsBundle.getString("speDistanceBillMoney");
            distanceMoneyView.setText(unitPrice);

            String usetime = argsBundle == null || argsBundle.getString("speDistanceBill").equals("") ? "0" : argsBundle.getString("speOtimeBill");
            timeView.setText(usetime);        // 服务时长
            String timePrice = argsBundle == null || argsBundle.getString("speDistanceBillMoney").equals("") ? "0.0" : argsBundle.getString("speOtimeBillMoney");
            timeMoneyView.setText(timePrice);
            // Fixed price (5) shows amountMoney and hides the amount row. The others post message
            // 32, which the handler runs only after this method returns, so it sees the
            // speMoneyBill text set just below.
            if (orderType.equals(String.valueOf(5))) {
                amountLayout.setVisibility(View.GONE);
                String amountMoneyString = argsBundle == null || argsBundle.getString("amountMoney").equals("") ? "0.00" : argsBundle.getString("amountMoney");
                amountEdit.setText(amountMoneyString + getString(R.string.dollars));
            } else {
                uiHandler.sendEmptyMessage(32);
                amountEdit.setText(money + getString(R.string.dollars));
            }
            // Only this prepaid branch registers the two broadcast receivers.
            registerPayReceivers();
        } else if (orderType.equals(String.valueOf(1))) {
            titleView.setText(getString(R.string.paying_fee));
            amountEdit.setFocusable(false);
            amountEdit.setBackground(null);
            amountEdit.setFocusableInTouchMode(false);
            amountLayout.setVisibility(View.GONE);
            // Ride type 1 shows amountMoney when it is non-zero, then the driver's pushed fare
            // when one is stored; either way the field stays read-only.
            if (getStringArg("amountMoney") != null && !getStringArg("amountMoney").equals("")
                    && Double.parseDouble(getStringArg("amountMoney")) != 0) {
                amountEdit.setText(DensityUtil2.formatAmount(Double.parseDouble(getStringArg("amountMoney"))) + getString(R.string.dollars));
                amountEdit.setFocusable(false);
                amountEdit.setFocusableInTouchMode(false);
            }
            // 设置付款金额为司机推送的实时车费
            if (getTaxiFeePush() != null && !getTaxiFeePush().equals("") && Double.parseDouble(getTaxiFeePush()) != 0) {
                String fee = DensityUtil2.formatAmount(Double.parseDouble(getTaxiFeePush()));
                amountEdit.setText(fee + getString(R.string.dollars));
            }
            amountEdit.setFocusable(false);
            amountEdit.setBackground(null);
            amountEdit.setFocusableInTouchMode(false);
        } else if (orderType.equals(String.valueOf(6))) {
            titleView.setText(getString(R.string.pay_title));
        }
        // Sets the confirm total from whatever amount the branches above put in the field.
        toFenAmount(null);
        // The driver photo loads only when the base class has one. EventBus registration comes
        // after, and it delivers any sticky PushTaxiInfo to setTaxiFeePush at once, which relies
        // on amountEdit set up above.
        if (getDriverHeadImg() != null) {
            loadDriverHead(driverHeadView, getDriverHeadImg());
        }
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    public void doComplaint(View view) {
        // Called from the details popup, so popupWindow is already set; the dialer opens with the
        // phone_number string in a new task.
        popupWindow.dismiss();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                .parse(getString(R.string.phone_number)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void bindListeners() {
        // 发票费用支付, 租车
        if (enterType != null && (enterType.equals("2") || enterType.equals("5"))) {
            invoiceButton.setOnClickListener(clickListener);
        }
        // Invoice, rental, damages and bus pages, as well as top-up, bind back to the click handler.
        // Ride orders clear the back listener.
        if (enterType != null
                && (enterType.equals("2") || enterType.equals("3") || enterType.equals("5") || enterType
                .equals("6"))) {

            backButton.setOnClickListener(clickListener);
        } else if (enterType != null && enterType.equals("1")) {
            topUpRadio1.setOnClickListener(clickListener);
            topUpRadio2.setOnClickListener(clickListener);
            topUpRadio3.setOnClickListener(clickListener);
            topUpButton.setOnClickListener(clickListener);
            backButton.setOnClickListener(clickListener);

        } else {
            // Ride orders route confirm, more, driver phone, coupon-more and pay-more to
            // clickListener.
            backButton.setOnClickListener(null);
            moreView.setOnClickListener(clickListener);
            confirmButton.setOnClickListener(clickListener);
            closeImage.setOnClickListener(clickListener);
            couponMoreView.setOnClickListener(clickListener);
            moreInfoView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void openMenu() {

    }

    public void forEmergencyHelp(View v) {
        popupWindow.dismiss();
        Intent intent = new Intent(WXPayEntryActivity.this,
                EmergencyHelpActivity.class);
        // Passes uid, order id and the application's last latitude and longitude, joined by a
        // comma, to EmergencyHelpActivity.
        intent.putExtra("p_id", getUid() == null ? "" : getUid());
        intent.putExtra("or_id", getOrderId());
        intent.putExtra("lat_lon", MyApplication.getInstance().latitude + ","
                + MyApplication.getInstance().longitude);
        startActivity(intent);
    }

    @Override
    protected String getUid() {
        // Read from user_id on each call, so clearUserPreferences takes effect at once; null when
        // signed out.
        SharedPreferences mSharedPreferences = getSharedPreferences(
                "user_id", MODE_PRIVATE);
        return mSharedPreferences.getString("uid", null);
    }

    @Override
    protected String getToken() {
        // Read on each call like getUid; null when no token is stored.
        SharedPreferences mSharedPreferences = getSharedPreferences(
                "user_id", MODE_PRIVATE);
        String token = mSharedPreferences.getString("token", null);
        return token;
    }

    public void hasPayedCash(View v) {
        // cashPayedButton is replaced each time the dialog is built. The cash reply
        // (WXPayEntryActivity$6) and the cash event enable or disable this latest instance.
        cashDialog = new AlertDialog.Builder(this,
                R.style.MyDialog).create();
        View v2 = LayoutInflater.from(this).inflate(
                R.layout.view_dialog_alert_green_yellow3, null);
        cashPayedButton = (TextView) v2
                .findViewById(R.id.view_dialog_alert_green_yellow_button);
        cashCancelButton = (TextView) v2
                .findViewById(R.id.view_dialog_alert_green_yellow_button2);

        cashPayedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming goes through checkCouponsThenPay, which asks once more when a coupon
                // is checked.
                checkCouponsThenPay();
            }
        });
        cashCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cashDialog.dismiss();
            }

        });
        cashDialog.show();
        cashDialog.getWindow().setContentView(v2);
    }

    @Override
    protected OrderCreateInfoBean.DataBean getDataBean() {
        return busOrderBean;
    }

    @Override
    protected int getPayMode() {
        // Mode from the "enter" extra: "1" top-up gives 1, "2" invoice gives 2, "3" damages gives
        // 3, "5" rental gives 5, "6" bus car gives 6. Anything else, including a ride order, gives 0.
        if (enterType == null) enterType = getIntent().getStringExtra("enter");
        int isUp = 0;
        if (enterType != null && enterType.equals("1")) {// topup
            isUp = 1;
        } else if (enterType != null && enterType.equals("2")) {// invoice
            isUp = 2;
        } else if (enterType != null && enterType.equals("3")) {// damages
            isUp = 3;
        } else if (enterType != null && enterType.equals("5")) {// rental
            isUp = 5;
        } else if (enterType != null && enterType.equals("6")) {// bus car
            isUp = Integer.valueOf("6");
        }
        return isUp;
    }

    @Override
    protected String getKimssContent() {
        // Face value of the first checked coupon, or "0" when none is checked or its value is
        // empty.
        String orderCouponsContent = null;
        String kimsMount = null;

        for (KimsSecuritiesBean kimsSecuritiesBean : couponList) {
            if (kimsSecuritiesBean.isChecked()) {
                orderCouponsContent = kimsSecuritiesBean.getKimsId();
                if (kimsSecuritiesBean.getKimsId().equals("-1")) {
                    ;
                } else if (orderCouponsContent.equals("0"))
                    ;
                kimsMount = kimsSecuritiesBean.getKimsMount();

                break;
            }
        }
        if (kimsMount == null || kimsMount.equals("")) {
            kimsMount = "0";
        }
        return kimsMount;
    }

    @Override
    protected String getPayTitle() {
        // 充值，开票，违约金，公务车
        String ordersVersionNo = "0";
        // Only a top-up can return something other than "0": the TopUpBean's trimmed gift, or "0"
        // without one.
        if (getPayMode() == Integer.valueOf("1")) {// topup
            ordersVersionNo = topUpBean == null || topUpBean.getGift() == null || topUpBean.getGift().trim().equals("")
                    ? "0"
                    : topUpBean.getGift().trim();
        } else if (getPayMode() == Integer.valueOf("2") || getPayMode() == Integer.valueOf("3")) {// invoice or damages
            ordersVersionNo = "0";
        } else if (getPayMode() == Integer.valueOf("5")) {// others
            ordersVersionNo = "0";
        }
        return ordersVersionNo;
    }

    public void showContinueDialog() {
        final AlertDialog alert = new AlertDialog.Builder(getContext()).create();
        View v2 = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_alert_green_yellow, null);
        TextView titleView = (TextView) v2.findViewById(R.id.view_dialog_alert_green_yellow_title);
        TextView buttonView = (TextView) v2.findViewById(R.id.view_dialog_alert_green_yellow_button);
        TextView buttonView2 = (TextView) v2.findViewById(R.id.view_dialog_alert_green_yellow_button2);

        // Shown before balance pay on a coupon-path order; continue runs submitTopUpBalance and
        // cancel only closes. The title view is left as inflated.
        buttonView.setText("继续操作");
        buttonView2.setText("取消");
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                submitTopUpBalance();
            }
        });
        buttonView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        alert.getWindow().setContentView(v2);
    }

    @Override
    public IUiListener getUiListener() {
        return uiListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2020 answered with 1112 sends 1222 up to the caller and closes this screen
        // before any pay result is read.
        if (requestCode == 2020 && resultCode == 1112) {
            setResult(1222);
            EventBus.getDefault().unregister(this);
            finishPage();
            return;
        }

        // UnionPay returns "success", "fail" or "cancel" in pay_result. Any other value, or none
        // (another screen's result), returns silently.
        if (data == null || data.getStringExtra("pay_result") == null) return;
        String payResult = data.getExtras().getString("pay_result");
        if (payResult.equalsIgnoreCase("success")) {

            // On UnionPay success a bus car opens its success page and also closes any live
            // BusCarActivity. Other modes pass the cached pay key and description to
            // handlePayResult with channel code 2, unless checkAndSetPaying returns true.
            if (getPayMode() == Integer.valueOf("6")) {
                Intent intent = new Intent(getContext(), BusCarPaySucceedActivity.class);
                intent.putExtra("busCarParaMsg", busOrderBean);
                startActivity(intent);
                finishPage();
                if (BusCarActivity.instance != null) {
                    MyApplication.getInstance().finishActivity(BusCarActivity.instance);
                }
            } else {
                if (checkAndSetPaying()) return;
                handlePayResult(payCacheKey, payCacheDesc, getPayTitle(), null, 2);
            }
        } else {
            String message = null;
            if (payResult.equalsIgnoreCase("fail")) {
                message = "支付失败！";
            } else {
                if (!payResult.equalsIgnoreCase("cancel")) return;
                message = "您已取消了支付";
            }
            showToast(message);
        }
    }

    @Override
    protected void onDestroy() {
        // Each step has its own try, so one failure, such as unregistering receivers that only
        // prepaid ride orders registered, doesn't skip the rest.
        try {
            uiHandler.removeCallbacks(pollStopRunnable);
        } catch (Exception e) {
        }
        try {
            SharedPreferences orderPrefs = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = orderPrefs.edit();
            editor.putString("orderReRecord", null);
            editor.putString("orRecord", null);
            editor.putBoolean("orderIsGetOn", false);
            editor.putString("orRecordPar", null);
            editor.putString("couponsDes", null);
            editor.putString("couponsSimple", null);
            editor.putString("couponsVersion", null);
            editor.commit();
            unregisterReceiver(registerReceiverOne);
            unregisterReceiver(registerReceiverTwo);
        } catch (Exception e) {
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * 车费已用现金支付，跳转到支付成功页面
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDriveCashInfoEvent(DriverCashInfoEvent event) {
        // Ignored when no order record is stored, so an event that arrives after the record was
        // cleared does nothing.
        SharedPreferences orderPrefs = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
        if (orderPrefs.getString("orderReRecord", null) == null
                || orderPrefs.getString("orderReRecord", null).equals("")) {
            return;
        }
        if (checkAndSetPaying()) {
            return;
        }
        Intent intent = new Intent(getContext(), PaySucceedActivity.class);
        // Success-page bundle: car, plate, driver, phone, rating, order count, order id, type and
        // head image, with paySucceedDataCash true marking a cash payment.
        Bundle bundle = new Bundle();

        bundle.putString("paySucceedCarName", carName);
        bundle.putString("paySucceedLp", getOrderPlate());
        bundle.putString("paySucceedName", getOrderName());
        bundle.putString("paySucceedPhone", getOrderPhone());
        bundle.putString("PaySucceedEvaluation", getStarLevel());
        bundle.putString("PaySucceedOrderCount", getOrderNumber());
        bundle.putString("PaySucceedOrderId", getOrderId());
        bundle.putBoolean("paySucceedDataCash", true);
        bundle.putString("PaySucceedCarType", getOrderType());
        bundle.putString("paySucceedDriverHead", getDriverHeadImg());
        intent.putExtra("paySucceed", bundle);

        // startPaySucceedOnce from the base class opens the page; result 160 is then set for the
        // caller.
        startPaySucceedOnce(intent);
        setResult(160);

        SharedPreferences.Editor editor = orderPrefs.edit();
        editor.putString("orRecord", null);
        editor.putString("orderReRecord", null);
        editor.putBoolean("orderIsGetOn", false);
        editor.putString("orRecordPar", null);
        editor.putString("couponsDes", null);
        editor.putString("couponsSimple", null);
        editor.putString("couponsVersion", null);
        editor.commit();
        // Clears the stored pushed fare so a later order doesn't show it.
        saveTaxiFeePush(null);
        // Disables the cash dialog's button so it can't post the cash payment again.
        if (cashPayedButton != null) {
            cashPayedButton.setEnabled(false);
        }
        EventBus.getDefault().unregister(this);
        finishPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on invoice and damages just unregisters and finishes. Other kinds stay when a
        // stored order is marked as got on, or else clear the order and coupon keys first. Every
        // back case returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (enterType != null && enterType.equals("2")) { // 开发票费用支付
            } else if (enterType != null && enterType.equals("3")) { // 违约金支付
            } else {
                SharedPreferences orderPrefs = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                String orderRecord = orderPrefs.getString("orderReRecord", null);
                boolean isGetOn = orderPrefs.getBoolean("orderIsGetOn", false);
                if (orderRecord != null && isGetOn) {
                    return false;
                } else {
                    SharedPreferences.Editor editor = orderPrefs.edit();
                    editor.putString("orderReRecord", null);
                    editor.putBoolean("orderIsGetOn", false);
                    editor.putString("orRecordPar", null);
                    editor.putString("couponsDes", null);
                    editor.putString("couponsSimple", null);
                    editor.putString("couponsStandard", null);
                    editor.putString("couponsVersion", null);
                    editor.commit();
                }
            }
            EventBus.getDefault().unregister(this);
            finishPage();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng statistics need the pause reported alongside the resume in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }


    /**
     * 微信支付结果回调
     */
    @Override
    public void onResp(BaseResp resp) {
        // Only responses of type 5 are handled; errCode 0 is success, -1 and -2 show the error and
        // cancel toasts, and other codes are ignored.
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                // prepayId is cleared below once a success is handled, so a repeated response is
                // ignored.
                if (prepayId == null || prepayId.toString().trim().equals("")
                        || prepayId.toString().length() <= 0) {
                    return;
                }
                String amount;
                // The amount source depends on getPayMode: 0 reads the edit text without its
                // currency suffix, 1 the top-up amount, 2 and 5 the invoice bean (a rental's too), 3
                // the "ldamount" extra. Every other mode leaves it null.
                if (getPayMode() == Integer.valueOf("0")) { // 叫车
                    if (amountEdit.getText() == null) {
                        amount = "0";
                    } else {
                        amount = amountEdit.getText().toString().trim();
                        amount = amount.replaceAll(
                                getString(R.string.dollars), "");
                        amount = amount.trim();
                    }
                } else if (getPayMode() == Integer.valueOf("1")) { // topup
                    if (money == null) {
                        amount = "0";
                    } else {
                        amount = money;
                        amount = amount.toString().trim();
                    }
                } else if (getPayMode() == Integer.valueOf("2") || getPayMode() == Integer.valueOf("5")) { // invoice, rental
                    if (invoiceBean.getMoney() == null) {
                        amount = "0";
                    } else {
                        amount = invoiceBean.getMoney();
                        amount = amount.toString().trim();
                    }
                } else if (getPayMode() == Integer.valueOf("3")) { // damages
                    amount = getIntent().getStringExtra("ldamount") == null ? "0"
                            : getIntent().getStringExtra("ldamount");
                } else {
                    amount = null;
                }
                // Mode 6 goes straight to the bus-car success page and never uses the amount. For
                // the other modes, payOrder runs only when checkAndSetPaying returns false.
                if (getPayMode() == Integer.valueOf("6")) { // 公务车支付
                    Intent intent = new Intent(getContext(), BusCarPaySucceedActivity.class);
                    intent.putExtra("payType", "wechat");
                    intent.putExtra("busCarParaMsg", busOrderBean);
                    startActivity(intent);
                    finishPage();
                    if (BusCarActivity.instance != null) {
                        MyApplication.getInstance().finishActivity(BusCarActivity.instance);
                    }
                } else {
                    // The amount becomes hundredths: "25.5" times 100 gives 2550, passed as a
                    // string with channel code 1.
                    int fen = (int) ArithmeticUtil.multiply2(Double.valueOf(amount), 100d);
                    if (!checkAndSetPaying()) {
                        handlePayResult(String.valueOf(fen), null, getPayTitle(), null, 1);
                    }
                }
                prepayId = null;
            } else if (resp.errCode == -1) {
                showToast(getString(R.string.pay_toast_wechat_error));
            } else if (resp.errCode == -2) {
                showToast(getString(R.string.pay_toast_cancel));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        initWxApi();

        // 友盟统计
        MobclickAgent.onResume(this);
        // 查询叫车订单状态，非叫车订单直接return
        queryOrderStatus();

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text becomes "0.0"; otherwise the text without 元 is parsed and written back, so
        // "12元" gives "12.0". Non-numeric text throws a NumberFormatException.
        String amount = "";
        if (s == null || s.toString().equals("")) {
            amount = String.valueOf(0.0);
        } else {
            amount = String.valueOf(Double.parseDouble(s
                    .toString().trim()
                    .replaceAll("元", "").trim()));
        }
        toFenAmount(amount);
    }

    /**
     * 接收到司机推送的价格
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void setTaxiFeePush(PushTaxiInfo info) {
        // Sticky, on the main thread: applies only to ride orders of type 1 whose order id matches
        // the pushed oid.
        if (info == null || getOrderType() == null || getOrderType().equals("")
                || !getOrderType().equals(String.valueOf(1))) {
            return;
        }
        if (getOrderId() == null || getOrderId().equals("") || !getOrderId().equals(String.valueOf(info.getOid())))
            return;
        if (amountEdit != null) {
            // The pushed fee replaces the field text, which fires onTextChanged and refreshes the
            // confirm total; the field stays read-only.
            String amount = info.getFee();
            amountEdit.setText(amount + getString(R.string.dollars));
            amountEdit.setFocusable(false);
            amountEdit.setFocusableInTouchMode(false);
        }
    }

    public void shareTour(View v) {
        // Closes the popup and reports the share to the server by order id, showing a failure's
        // data as a toast; then builds a SharePopup with this screen passed as the last argument.
        popupWindow.dismiss();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("or_id", getOrderId());
        String shareUrl = "https://api.taxi.example/xxx/index.php/General/index/shares";
        postRequest(shareUrl, builder.build(), new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                if (!ResponseParser.getInstance().getFlag(s).equals("0")) {
                    String data = ResponseParser.getInstance().getValue(s, "data");
                    showToast(data);
                }
            }
        });
        new SharePopup(null, -1, -2, true, null, this);
    }
}
