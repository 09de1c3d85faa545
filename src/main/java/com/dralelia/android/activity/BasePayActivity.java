/*
 * Runs the payment step of an Android ride or top-up screen through Alipay, WeChat Pay or
 * UnionPay; subclasses supply the mode and the Alipay launch. Each pay method takes an amount,
 * either typed into an EditText or passed by the caller, and builds JSON business parameters from
 * the user id in the "user_id" preferences and the cached order record in "orRecord". It posts
 * them to a server endpoint, and the matching HttpCallback hands the server's answer to the
 * subclass (Alipay), the WeChat SDK or the UnionPay plugin. When a result comes back,
 * handlePayResult picks a follow-up by getPayMode and clears the cached order. The pay methods
 * record their inputs in shared instance fields, and WeChat calls need initWxApi, which they run
 * lazily.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.ArithmeticUtil;
import com.dralelia.control.util.DensityUtil2;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.OrderCreateInfoBean;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Abstract base for payment screens; the IWXAPIEventHandler callbacks are left to subclasses and
 * receive results through the intents passed to wxApi.handleIntent.
 */
public abstract class BasePayActivity extends BaseActivity implements IWXAPIEventHandler{

	/**
	 * Bundle keys for the top-up success screen; handlePayResult fills them in pay mode 1 and
	 * nests the bundle under topupDataKey.
	 */
	private final String topupDataKey = "topupData";
	private final String topupAmountKey = "topupAmount";
	private final String topupMethodKey = "topupMethod";
	private final String topupMoneyKey = "topupMoney";
	private final String topupZsKey = "topupZS";
	
	/**
	 * Bundle keys for the ride payment success screen, filled by handlePayResult in pay mode 0 and
	 * nested under paySucceedKey.
	 */
	protected final String paySucceedDataCashKey = "paySucceedDataCash";
	protected final String paySucceedKey = "paySucceed";
	protected final String paySucceedLpKey = "paySucceedLp";
	protected final String paySucceedCarNameKey = "paySucceedCarName";
	protected final String paySucceedNameKey = "paySucceedName";
	protected final String paySucceedPhoneKey = "paySucceedPhone";
	protected final String paySucceedMoneyKey = "paySucceedMoney";
	protected final String paySucceedKimssKey = "paySucceedKimss";
	protected final String paySucceedEvaluationKey = "PaySucceedEvaluation";
	protected final String paySucceedOrderCountKey = "PaySucceedOrderCount";
	protected final String paySucceedOrderIdKey = "PaySucceedOrderId";
	protected final String paySucceedKimssContentKey = "paySucceedKimssContent";
	protected final String paySucceedModeKey = "paySucceedMode";
	protected final String paySucceedCarTypeKey = "PaySucceedCarType";
	protected final String paySucceedDriverHeadKey = "paySucceedDriverHead";
	
	/**
	 * topupRequestCode is used when TopUpSucceedActivity is started for a result; webResultCode is
	 * the result set before customer service opens.
	 */
	protected final int topupRequestCode = 2020;
	protected final int paySucceedRequestCode = 1112;
	protected final int webResultCode = 1222;
	
	public String carName;
	
	private EditText editAmount;
	private int payType;
	private String couponsDesc;
	private String couponId;
	private String kimssId;
	
	private boolean paying = false;
	private ProgressDialog progressDialog;
	
	/**
	 * Receives the server's signed Alipay order string, built by payAlipayForm or payAlipayOrder,
	 * and passes it to the subclass's onPayStart with no amount.
	 */
	private HttpCallback alipayCallback = new HttpCallback() {
		
		@Override
		public void onSuccess(String data) {
			dismissProgress();
			if(data != null){
				onPayStart(BasePayActivity.this, data, null);
			}
		}
		
		@Override
		public void onFailure(String error) {
			dismissProgress();
			showToast(error);
		}
	};
	
	protected String orderOid = null;
	/**
	 * Message what 1 closes the progress dialog and toasts msg.obj as a String; other codes are
	 * ignored.
	 */
	Handler alipayHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
				case 1:{
					dismissProgress();
					showToast((String) msg.obj);
					break;
				}
			}
		}
	};

	/**
	 * Launches the Alipay client with the signed order string in state; the third argument is null
	 * when the shown code calls it.
	 */
	public abstract void onPayStart(Activity context , String state , String panyMoney);

	/**
	 * Selects the handlePayResult branch: 0 ride order, 1 top-up, 2 customer service, 3 close
	 * only; any other value does nothing.
	 */
	protected abstract int getPayMode();

	protected abstract String getPayTitle();
	protected abstract OrderCreateInfoBean.DataBean getDataBean();
	/**
	 * Fallback text for the kimss entry of the success bundle when handlePayResult gets no flag.
	 */
	protected abstract String getKimssContent();
	
	/**
	 * While this is 0 the time check below is skipped, so only the top-activity check decides
	 * whether the success screen starts.
	 */
	long lastClickTime = 0;
	/**
	 * Returns without starting when lastClickTime is set and more than 8000 ms have passed;
	 * otherwise starts the intent unless PaySucceedActivity is already on top.
	 */
	public synchronized void startPaySucceedOnce(Intent intent) {
		long now = System.currentTimeMillis();
		if (lastClickTime != 0 && now - lastClickTime > 8000) {
			return;
		}
		
		if(!MyApplication.getInstance().isTopActivity(PaySucceedActivity.class)){
			startActivity(intent);
		}
	}
	
	/**
	 * Reads the cached order JSON, descends into its "date" object and returns the "type" value; a
	 * missing record or an empty type gives null, which the Alipay and UnionPay flows treat as a
	 * reason to warn.
	 */
	public String getOrderType() {
		SharedPreferences sp = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
		String data = sp.getString("orderReRecord", null);
		String value = null;
		if(data!=null && !data.equals("")){
			value = ResponseParser.getInstance().getValue(data, "date");
			value = ResponseParser.getInstance().getValue(value, "type");
			if(value != null && !value.equals("")){
				return value;
			}
		}
		
		return null;
	}

	// Taxi fee amount received by push
	protected String getTaxiFeePush(){
		String data = getApplication().getSharedPreferences("orRecord", Context.MODE_PRIVATE).getString("taxiFeePush", null);
		// An empty stored string counts as absent, so callers only have to check for null.
		if(data == null || "".equals(data)){
			return null;
		}
		return data;
	}

	/**
	 * Same "orderReRecord" to "date" path as getOrderType, but for "headimg"; an empty head image
	 * gives null, and so does a missing record.
	 */
	public String getDriverHeadImg() {
		SharedPreferences sp = getApplication().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
		String data = sp.getString("orderReRecord", null);
		if (data != null) {
			data = ResponseParser.getInstance().getValue(data, "date");
			if (data != null) {
				data = ResponseParser.getInstance().getValue(data, "headimg");
				if(TextUtils.isEmpty(data)){
					return null;
				}
			}
		}
		return data;
	}

	/**
	 * Ten digits of month, day and time followed by a random int, cut to 15 characters; e.g.
	 * "0412083015" plus "-123456789" gives "0412083015-1234", so a minus sign can appear when the
	 * int is negative.
	 */
	public String generateOrderNo(){

		 String orderNo = new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());
		 orderNo += new Random().nextInt();
		 orderNo = orderNo.substring(0, 15);
		
		return orderNo;
	}	
	
	/**
	 * Created when the field is initialised, with this activity as context; initWxApi and
	 * startWxPay register an app id on it before requests are sent.
	 */
	protected final IWXAPI wxApi = WXAPIFactory.createWXAPI(this , null);
	private PayReq payReq;
	protected StringBuffer payLog ;
	protected String prepayId = null;
	
	/**
	 * Resets the request object, log and prepay id, then processes the launch intent so a WeChat
	 * result delivered at start-up reaches this handler; payWxTopUp and payWxConsume call it when
	 * payReq or payLog is still null.
	 */
	protected void initWxApi(){
		payReq = new PayReq();
		payLog = new StringBuffer();
		prepayId = new String();
		wxApi.registerApp("YOUR_WX_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}
	
	/**
	 * Inputs of the last WeChat or UnionPay request; the pay methods overwrite them on each call,
	 * and wxPayType 0 marks an order payment.
	 */
	private String payMoney;
	private int wxPayType = 1;
	private String giftAmount;
	private String orderId;
	private String couponsVersion;
	private final String zeroCode = "00";
	protected String payParam = null;
	protected String payCacheKey = null;
	protected String payCacheDesc = null;
	/**
	 * On a non-empty server answer, turns it into a WeChat PayReq; failures only close the
	 * progress dialog, with no toast.
	 */
	private HttpCallback wxCallback = new HttpCallback() {
		
		@Override
		public void onSuccess(String data) {
			dismissProgress();
			if(data != null && !data.equals("")){
				startWxPay(data);
			}
		}
		
		@Override
		public void onFailure(String error) {
			dismissProgress();
		}
	};
	
	/**
	 * Bound to the main looper, so a what 1 message with a String obj toasts on the UI thread
	 * whichever thread sends it.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper()){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1 && msg.obj != null){
				showToast((String) msg.obj);
			}
		}
	};
	
	/**
	 * Copies the server's prepay fields into payReq, keeps prepayId for subclasses and sends the
	 * request to the WeChat app; a false return from sendReq shows the payment-failure toast.
	 */
	private void startWxPay(String data){
		
		// The app id is read from the response's "openid" field, and the same value is registered
		// just before sendReq.
		String appId = ResponseParser.getInstance().getValue(data, "openid");
		String partnerId = ResponseParser.getInstance().getValue(data, "partnerid");
		prepayId = ResponseParser.getInstance().getValue(data, "prepayid");
		String nonceStr = ResponseParser.getInstance().getValue(data, "noncestr");
		String timeStamp = ResponseParser.getInstance().getValue(data, "timestamp");
		String sign = ResponseParser.getInstance().getValue(data, "sign");
		
		payReq.appId = appId ;
		payReq.partnerId = partnerId;
		payReq.prepayId = prepayId;
		payReq.packageValue = "Sign=WXPay";
		payReq.nonceStr = nonceStr;
		payReq.timeStamp = timeStamp;
		payReq.sign = sign;
		
		wxApi.registerApp(appId);
		
		if(!wxApi.sendReq(payReq)){
			showToast(getString(R.string.wx_payment_failure));
		}
	}
	
	/**
	 * Closes the base class's progress indicator and this class's own dialog; the callbacks call
	 * it before they act on a response.
	 */
	public void dismissProgress(){
		super.dismissProgress();
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	public void openCustomerService(){
		// The uid and token each get a random four-digit number (1000 to 9999), uid as a suffix
		// and token as a prefix, while check is a double encoding of the plain uid plus token; all
		// three and the area code become path segments of the support URL.
		String uid = getUid() + String.valueOf(new Random().nextInt(9000) + 1000);
		String check = DensityUtil2.encode(DensityUtil2.encode(getUid() + getToken()));
		String token = String.valueOf(new Random().nextInt(9000) + 1000) + getToken();
		Intent intent = new Intent(getContext() , WebActivity.class);
		MyApplication.getInstance();
		String webUrl =  "https://api.taxi.example/xxx/index.php/kims_volume_s/Customer/ac_capp2/id/" + uid + "/check/" + check + "/token/" + token + "/numbers/" + MyApplication.adCode;
		intent.putExtra("webUrl", webUrl);
		startActivity(intent);
		// Sets a result code and unregisters from EventBus before closing, so the caller knows
		// customer service was opened.
		setResult(webResultCode);
		EventBus.getDefault().unregister(BasePayActivity.this);
		closeActivity();
	}

	/**
	 * Unlike getOrderType, these readers pass whatever is stored straight to the parser without
	 * checking for a missing record first.
	 */
	public String getOrderPhone() {
		SharedPreferences sp = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
		String data = sp.getString("orderReRecord", null);
		data = ResponseParser.getInstance().getValue(data, "date");
		data = ResponseParser.getInstance().getValue(data, "phone");
		
		return data;
	}
	
	public String getOrderName() {
		SharedPreferences sp = getContext().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
		String data = sp.getString("orderReRecord", null);
		data = ResponseParser.getInstance().getValue(data, "date");
		data = ResponseParser.getInstance().getValue(data, "name");
		
		return data;
	}
	
	public String getOrderPlate() {
		SharedPreferences sp = getContext().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
		String data = sp.getString("orderReRecord", null);
		data = ResponseParser.getInstance().getValue(data, "date");
		data = ResponseParser.getInstance().getValue(data, "license_plate");
		
		return data;
	}
	
	/**
	 * Defaults to "5" when no rating is cached.
	 */
	public String getStarLevel() {
		SharedPreferences sp = getContext().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
		String data = sp.getString("starLevel", "5");
		
		return data;
	}
	
	/**
	 * Defaults to "0" when no order count is cached.
	 */
	public String getOrderNumber() {
		SharedPreferences sp = getContext().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
		String data = sp.getString("orderNumber", "0");
		
		return data;
	}
	
	/**
	 * Reads "oid" from the top level of the cached record, not from "date", and also stores it in
	 * orderOid; null when either is missing or empty.
	 */
	public String getOrderId(){
		SharedPreferences sp = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
		String data = sp.getString("orderReRecord", null);
		if (data!=null && !data.equals("")) {
			data = ResponseParser.getInstance().getValue(data, "oid");
			if(data != null && !data.equals("")){
				orderOid = data;
				return data;
			}
		}
		
		return null;
	}
	
	/**
	 * Builds the JSON business parameters sent with a payment, choosing keys by isTopUpValue: 1,
	 * 2, 3 and 6 send uid, total and the mode, with or_id for 2, 3 and 6, while every other value
	 * describes a payment for the cached ride order.
	 */
	public String buildPayParams(String total ,int type , String couponsDesc  ,String couponId ,  int isTopUpValue, String path , String orderId){
		String uid ;
		if(isTopUpValue == 1){
			// The uid is read fresh from preferences; if it is missing, the JSON simply carries a
			// null value.
			uid = getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null);
			
			String [] keys = new String[3];
			String [] values = new String [3];
			keys[0] = "uid";
			keys[1] = "total";
			keys[2] = "isTopUp";
			
			values[0] = uid;
			values[1] = total;
			values[2] = "1";
		
			String params = ResponseParser.getInstance().buildJsonObject(keys, values);
			return params;
		}else if(isTopUpValue == 2 ||isTopUpValue == 3){
			if(isTopUpValue == 2){
				uid = getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid" , null);
				String [] keys = new String [4];
				String [] values = new String[4];
				keys[0] = "uid";
				keys[1] = "total";
				keys[2] = "isTopUp";
				keys[3] = "or_id";
				
				values[0] = uid;
				values[1] = total;
				values[2] = "2";
				// Mode 2 sends an empty or_id when none is given; modes 3 and 6 pass orderId as it
				// is.
				values[3] = (orderId == null)? "" : orderId;
				
				String params = ResponseParser.getInstance().buildJsonObject(keys, values);
				return params;
			}else {
				uid = getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid" , null);
				String [] keys = new String [4];
				String [] values = new String[4];
				
				keys[0] = "uid";
				keys[1] = "total";
				keys[2] = "isTopUp";
				keys[3] = "or_id";
				
				values[0] = uid;
				values[1] = total;
				values[2] = "3";
				values[3] = orderId;
				String params = ResponseParser.getInstance().buildJsonObject(keys, values);
				
				return params;
			}
		}else {
			if(isTopUpValue == Integer.valueOf("6")){
				uid = getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid" , null);
				String [] keys = new String [4];
				String [] values = new String[4];
				
				keys[0] = "uid";
				keys[1] = "total";
				keys[2] = "isTopUp";
				keys[3] = "or_id";
				
				values[0] = uid;
				values[1] = total;
				values[2] = "6";
				values[3] = orderId;
				String params = ResponseParser.getInstance().buildJsonObject(keys, values);
				
				return params;  
			}else{
				// Ride-order branch: type 1 flags a coupon, type 2 flags kimss, and any other type
				// leaves both flags at "0".
				String isCoupons = "0";
				String isKims = "0";
				
				if(type == 1){
					isCoupons = "1";
				}else if (type == 2) {
					isKims = "1";
				}

				// Without a cached record holding a non-empty "oid" this returns null, and every
				// caller then stops without sending a request.
				SharedPreferences sp = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
				String orderReRecord = sp.getString("orderReRecord", null);
				String or_id = "";
				if (orderReRecord!=null && !orderReRecord.equals("")) {
					or_id = ResponseParser.getInstance().getValue(orderReRecord, "oid");
					if(or_id == null || or_id.equals("")){
						return null;
					}
				}else {
					return null;
				}
				
				String [] keys = new String[7];
				String [] values = new String[7];
				
				keys[0] = "or_id";
				keys[1] = "total";
				keys[2] = "isTopUp";
				keys[3] = "isCoupons";
				keys[4] = "coupons_version";
				keys[5] = "isKims";
				keys[6] = "kims_id";
				
				values[0] = or_id;
				values[1] = total;
				values[2] = "0";
				values[3] = isCoupons;
				// coupons_version is filled from couponsDesc and kims_id from couponId, so callers
				// put those values in those argument slots.
				values[4] = couponsDesc;
				values[5] = isKims;
				values[6] = couponId;
				
				String params = ResponseParser.getInstance().buildJsonObject(keys, values);
				
				return params;
			}
		}
	}

	/**
	 * Builds the unsigned Alipay order string as key="value" pairs joined by &, with a fresh trade
	 * number and a 30-minute timeout; payAlipayForm and payAlipayOrder send it to the server for
	 * signing.
	 */
	public String buildAlipayOrderInfo(String subject ,String businessData , String total , boolean sepPayment){
		// The warning toast does not stop the build; sepPayment true skips the order-type check
		// altogether.
		if(getOrderType() == null && !sepPayment){
			ToastUtil.showToast(getContext(), "支付信息有误请联系平台客服,或者从行程记录进入支付", Toast.LENGTH_LONG);
		}
		// business data
		String partner = "\"YOUR_ALIPAY_PARTNER_ID\"" ;
		String seller_id = "\"payee@mail.example\"" ;
		String out_trade_no = "\"" + generateOrderNo() + "\"";
		String notify_url = "\"" + "https://api.taxi.example/xxx/index.php/Sectionpa_s_1//pay/notifyurl" + "\"";
		String subjectValue = "\"" + subject + "\"";
		String body = "\"" + businessData +"\"";
		String total_fee = "\"" + total + "\"" ;
		
		String orderInfo = "partner=" + partner ;
		orderInfo += "&seller_id=" + seller_id ;
		orderInfo += "&out_trade_no=" + out_trade_no ;
		orderInfo += "&subject=" + subjectValue ;
		orderInfo += "&body=" + body ;
		orderInfo += "&total_fee=" + total_fee ;
		orderInfo += "&notify_url=" + notify_url ;
		orderInfo += "&service=\"mobile.securitypay.pay\"" ;
		orderInfo += "&payment_type=\"1\"" ;
		orderInfo += "&_input_charset=\"utf-8\"" ;
		orderInfo += "&it_b_pay=\"30m\"" ;
		orderInfo += "&return_url=\"m.alipay.com\"" ;

		return orderInfo;
	}
	
	/**
	 * Passes the server's transaction data to the UnionPay plugin with this activity as context
	 * and mode "00"; an empty answer does nothing beyond closing the progress dialog.
	 */
	private HttpCallback unionpayCallback = new HttpCallback() {
		
		@Override
		public void onSuccess(String data) {
			dismissProgress();
			if(data != null && !data.equals("")){
				UPPayAssistEx.startPay(BasePayActivity.this, null, null, data, "00");
			}
		}
		
		@Override
		public void onFailure(String error) {
			dismissProgress();
			showToast(error);
		}
	};
	
	/**
	 * Alipay payment for the amount typed in content: it returns silently when offline or when no
	 * uid is stored, shows a toast for an empty or zero result, and otherwise posts the order
	 * string for signing, which alipayCallback forwards to onPayStart.
	 */
	public void payAlipayForm(EditText content , int payType , String couponsDesc ,
			String couponId, String kimssId) {
		if(!NetworkChecker.getInstance(getContext()).isConnected()){
			return;
		}
		editAmount = content;
		this.payType = payType;
		this.couponsDesc = couponsDesc;
		this.couponId = couponId;
		this.kimssId = kimssId;
		
		SharedPreferences sp = getSharedPreferences("user_id", Context.MODE_PRIVATE);
		String uid =  sp.getString("uid", null);
		
		if (uid!=null && !uid.equals("")) {
			// The typed amount minus any kimss deduction; "0" means the deduction covered the
			// whole fare.
			String amount = calcPayAmount(content, payType, kimssId);
			if(amount != null && !amount.equals("")){
				if(amount.equals("0")){
					showToast(getString(R.string.payment_amount_zero));
					return;
				}		
				// Formatted before it goes into both the JSON parameters and the order string, so
				// the two carry the same total.
				amount = DensityUtil2.formatAmount(Double.parseDouble(amount));		
				String params = buildPayParams(amount , payType , couponsDesc , couponId ,0, null , null);
				if(params == null){
					return;
				}
				String orderInfo = buildAlipayOrderInfo("95128车费", params , amount, false);
				
				String url = "https://api.taxi.example/xxx/index.php/Sectionpa_s_1//pay/signatures" ;
				// The server signs the order string in "para"; partner and service repeat the
				// values inside it.
				FormBody.Builder formPost =  new FormBody.Builder();
				formPost.add("partner", "YOUR_ALIPAY_PARTNER_ID");
				formPost.add("service" , "mobile.securitypay.pay");
				formPost.add("para", orderInfo);
				
				RequestBody body = formPost.build();

				showProgress();

				requestAsyncPost(url, body, alipayCallback);
			}else {
				showToast(getString(R.string.input_payment_hint));
			}
		}
	}
	
	/**
	 * Alipay payment for an amount given by the caller rather than typed in; it clears editAmount
	 * and the kimssId field first, and couponType is passed to buildPayParams as the mode, so
	 * values 1, 2, 3 and 6 pick its top-up forms.
	 */
	protected void payAlipayOrder(String orderId , String amount , int couponType , String desc, String kimssId){
		this.editAmount = null;
		this.kimssId = null;
		if(!NetworkChecker.getInstance(getContext()).isConnected()){
			return;
		}
		SharedPreferences sp = getSharedPreferences("user_id", Context.MODE_PRIVATE);
		String uid =  sp.getString("uid", null);
		
		if (uid!=null && !uid.equals("")) {
			if(orderId != null && !orderId.equals("")){
				String params = buildPayParams(orderId , 0 ,"0" , "0" ,couponType, desc , kimssId);
				if(params == null){
					return;
				}
				String orderInfo = buildAlipayOrderInfo(amount, params , orderId , true);
				
				String url = "https://api.taxi.example/xxx/index.php/Sectionpa_s_1//pay/signatures" ;
				FormBody.Builder formPost =  new FormBody.Builder();
				formPost.add("partner", "YOUR_ALIPAY_PARTNER_ID");
				formPost.add("service" , "mobile.securitypay.pay");
				formPost.add("para", orderInfo);
				
				RequestBody body = formPost.build();

				showProgress();

				requestAsyncPost(url, body, alipayCallback);
			}else {
				showToast(getString(R.string.input_payment_hint));
			}
		}
	}

	/**
	 * WeChat payment for a caller-supplied amount string, which must parse as a number once the
	 * yuan unit text is removed; it records the inputs in fields, converts the amount to cents and
	 * posts it for a prepay order that wxCallback sends to the WeChat app.
	 */
	protected synchronized void payWxTopUp(String payamount, String couponsVersion, int isTopUp,
			String giftAmount, String orderId, String couponId ) {
		if(!NetworkChecker.getInstance(getContext()).isConnected()){
			return;
		}
		if(payReq == null || payLog == null || wxApi == null){
			initWxApi();
		}
		if(wxApi == null){
			return ;
		}
		
		if(!wxApi.isWXAppInstalled()){
			showToast(getString(R.string.wx_not_installed));
			return;
		}
		
		// Fresh request and log objects each time, so nothing from an earlier payment leaks into
		// this one.
		payLog = new StringBuffer();
		payReq = new PayReq();
		
		payMoney = payamount;
		this.couponsVersion = couponsVersion ;
		this.wxPayType = isTopUp;
		this.giftAmount = giftAmount;
		editAmount = null;
		kimssId = null;
		this.orderId = orderId;
		this.couponId = couponId;
		// E.g. "12.5" followed by the unit text becomes 12.5, and the cent conversion below gives
		// "1250".
		payamount = payamount.replaceAll(getString(R.string.yuan), "").trim();
		double money = Double.valueOf(payamount);
		// amount in cents
		String amount_p = String.valueOf((int)ArithmeticUtil.multiply2(money, 100));
		String url = "https://api.taxi.example/xxx/index.php/Sectionpa_s_1//Wxpay/signatures" ;
		FormBody.Builder formPost =  new FormBody.Builder();

		formPost.add("isTopUp", String.valueOf(isTopUp));
		// or_id is sent for every mode except 1.
		if(onIndexChanged(isTopUp)){
			formPost.add("or_id", orderId);
		}
		if(couponId != null)
			formPost.add("c_id", couponId);

		formPost.add("p_id", getUid());
		formPost.add("paymoney", String.valueOf(amount_p));
		showProgress();
		requestAsyncPost(url, formPost.build(), wxCallback);
	}

	protected String payResult;

	/**
	 * Final step after a payment result; mode 0 needs the cached order record, mode 1 needs a
	 * non-null state, and modes 0 and 3 then close the activity.
	 */
	public synchronized void handlePayResult(String state, String orderId, String giftAmount,
											 String flag, int isTopUp) {
		// The success bundle is filled from the cached order before the record is cleared below;
		// swapping the two steps would give the success screen null driver and order data.
		if(getPayMode() == 0){
			String dataBean = getOrderType();
			Bundle date = new Bundle();
			date.putString(paySucceedCarNameKey, carName);
			date.putBoolean(paySucceedDataCashKey, false);
			date.putString(paySucceedModeKey, String.valueOf(isTopUp));
			date.putString(paySucceedLpKey, getOrderPlate());
			date.putString(paySucceedNameKey, getOrderName());
			date.putString(paySucceedPhoneKey, getOrderPhone());
			date.putString(paySucceedEvaluationKey, getStarLevel());
			date.putString(paySucceedOrderCountKey, getOrderNumber());
			date.putString(paySucceedOrderIdKey, getOrderId());
			date.putString(paySucceedCarTypeKey,dataBean);
			
			date.putString(paySucceedDriverHeadKey,getDriverHeadImg());
			if(state != null){
				date.putString(paySucceedMoneyKey, state);
				if(flag != null && !flag.equals("")){
					date.putString(paySucceedKimssKey, flag);
				}else {
					date.putString(paySucceedKimssKey, getKimssContent());
				}
			}
			
			// With no cached record this returns before starting the success screen, clearing the
			// cache or closing the activity.
			SharedPreferences sp = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
			String orderReRecord = sp.getString("orderReRecord", null);
			if (orderReRecord==null || orderReRecord.equals("")) {
				return;
			}

			Intent intent = new Intent(getContext(), PaySucceedActivity.class);
			intent.putExtra(paySucceedKey, date);
			startPaySucceedOnce(intent);
			
			// Clears the cached order, boarding flag and coupon data with a synchronous commit, so
			// the next screen finds no pending order.
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("orderReRecord", null);
			editor.putBoolean("orderIsGetOn", false);
			editor.putString("orRecordPar", null);//缓存订单信息
			editor.putString("couponsDes", null);//缓存优惠券详情
			editor.putString("couponsSimple", null);//缓存优惠券
			editor.putString("couponsVersion", null);//缓存优惠券版本
			editor.commit();

			saveTaxiFeePush(null);
			
			// Result 160 tells the caller that the ride payment finished.
			setResult(160);
			EventBus.getDefault().unregister(BasePayActivity.this);
		}else if(getPayMode() == 1){
			// A null state skips the success screen and the cache clearing; errors while starting
			// the screen are swallowed, and mode 1 never closes the activity.
			if(state != null){
				try {
					Bundle data = new Bundle();
					data.putString(topupAmountKey, state);
					data.putString(topupMethodKey, String.valueOf(isTopUp));
					data.putString(topupMoneyKey, state);
					data.putString(topupZsKey, giftAmount);
					Intent intent = new Intent(getContext(), TopUpSucceedActivity.class);
					intent.putExtra(topupDataKey, data);
					startActivityForResult(intent, topupRequestCode);
					
					SharedPreferences sp = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					
					editor.putString("orderReRecord", null);
					editor.putBoolean("orderIsGetOn", false);
					editor.putString("orRecordPar", null);//缓存订单信息
					editor.commit();
				} catch (Exception e) {
				}
			}
			return;
		}else if(getPayMode() == 2){
			// openCustomerService closes the activity itself, so this branch returns early.
			openCustomerService();
			return;
		}else if(getPayMode() == 3){
			EventBus.getDefault().unregister(BasePayActivity.this);
		}else {
			return;
		}

		closeActivity();
	}

	/**
	 * WeChat payment for a ride order from the typed amount: it marks the request as mode 0, so
	 * or_id is always sent, taken from the cached order or empty when there is none.
	 */
	public synchronized void payWxConsume(EditText content , int payType , String couponsDesc ,
			String couponId , String kimssId){
		if(!NetworkChecker.getInstance(getContext()).isConnected()){
			return;
		}
		if(payReq == null || payLog == null || wxApi == null){
			initWxApi();
		}
		if(wxApi == null)
			return ;
		
		if(!wxApi.isWXAppInstalled()){
			showToast(getString(R.string.wx_not_installed));
			return;
		}

		payLog = new StringBuffer();
		payReq = new PayReq();
		payResult = new String();
		
		editAmount = content;
		this.payType = payType;
		this.couponsDesc = couponsDesc;
		this.couponId = couponId;
		this.kimssId = kimssId;

		// Clears top-up-only fields so values from an earlier top-up do not carry over.
		couponsVersion = "";
		wxPayType = 0;
		giftAmount = null;
		orderId = null;
		
		// calcPayAmount can return null for empty input, in which case the user is prompted for an amount.
		String payamount = calcPayAmount(content, payType, kimssId);
		if(payamount == null){
			showToast(getString(R.string.input_payment_hint));
			return;
		}
		payamount = payamount.replaceAll(getString(R.string.yuan), "").trim();
		double money = Double.valueOf(payamount);
		String amount_p = String.valueOf((int)ArithmeticUtil.multiply2(money, 100));
		// This local orderId shadows the field, which was just set to null above.
		String orderId = getOrderId();
		String url = "https://api.taxi.example/xxx/index.php/Sectionpa_s_1//Wxpay/signatures" ;
		FormBody.Builder formPost =  new FormBody.Builder();
		formPost.add("isTopUp", String.valueOf(wxPayType));
		if(onIndexChanged(wxPayType)){
			if(orderId == null){
				orderId = "";
			}
			formPost.add("or_id", orderId);
		}
		if(couponId != null)
			formPost.add("c_id", couponId);

		formPost.add("p_id", getUid());
		formPost.add("paymoney", String.valueOf(amount_p));
		showProgress();
		requestAsyncPost(url, formPost.build(), wxCallback);
	}
	
	// whether the order id is sent with the WeChat pay request
	private boolean onIndexChanged(int index) {
		// Only mode 1, a plain top-up, leaves out the order id; unlisted values send it.
		switch (index) {
		case 0:
			return true;
		case 1:
			return false;
		case 2:
			return true;
		case 3:
			return true;
		default:
			return true;
		}
	}
	
	/**
	 * Converts a yuan amount string to whole cents, e.g. "12.34" becomes "1234"; null, empty and
	 * "0" give null, which callers turn into the enter-amount toast.
	 */
	private String toFenAmount(String amount){
		
		if(amount != null && !amount.equals("")){
			if(amount.equals("0")){
				mainHandler.obtainMessage(1, getResources().getString(R.string.payment_amount_null));
				return null;
			}
			
			double value = ArithmeticUtil.multiply2(Double.parseDouble(amount), 100);
			
			return String.valueOf((int)value);
		}
		mainHandler.obtainMessage(1, getResources().getString(R.string.payment_amount_null));
		return null;
	}
	
	/**
	 * UnionPay payment for the typed amount; it clears the cache fields, builds the business JSON
	 * for reqReserved and posts the amount in cents with payType "0" and the cached order id, and
	 * unionpayCallback hands the server's answer to the UnionPay plugin.
	 */
	public void payUnionpayForm(EditText content , int payType , String couponsDesc ,
			String couponId , String kimssId){
		if(!NetworkChecker.getInstance(getContext()).isConnected()){
			return;
		}
		editAmount = content;
		this.payType = payType;
		this.couponsDesc = couponsDesc;
		this.couponId = couponId;
		this.kimssId = kimssId;
		payParam = null;
		payCacheKey = null;
		payCacheDesc = null;
		SharedPreferences sp = getSharedPreferences("user_id", Context.MODE_PRIVATE);
		String uid =  sp.getString("uid", null);
		
		if (uid!=null && !uid.equals("")) {
			String amount = calcPayAmount(content, payType, kimssId);
			if(amount != null && !amount.equals("")){
				if(amount.equals("0")){
					showToast(getString(R.string.payment_amount_zero));
					return;
				}	
				
				String params = buildPayParams(amount , payType , couponsDesc , couponId , 0 , null , null );
				if(params == null){
					return;
				}
	
				// The amount is converted from the value before formatting, unlike the Alipay
				// flow, which formats it first.
				String amount_p = toFenAmount(amount);
				if(amount_p == null || amount_p.equals("")){
					showToast(getString(R.string.input_payment_hint));
					return;
				}
				// Holds the cent amount and coupon description of the request in flight, for
				// subclasses to read later.
				payCacheKey = amount_p;
				payCacheDesc = couponsDesc;
				String token = getToken();
			
				FormBody.Builder formPost =  new FormBody.Builder();
				formPost.add("uid", uid);
				formPost.add("or_id", getOrderId());
				formPost.add("amount", amount_p);
				formPost.add("payType", "0");
				formPost.add("reqReserved", params);
				// The token is sent only when one is stored, passed through TokenManager's
				// encoding.
				if(token != null && !token.equals("")){
					formPost.add("token", TokenManager.getInstance().encodeToken(token));
				}
				
				showProgress();
				// As in buildAlipayOrderInfo, a missing order type only brings up a warning, and
				// the request is still sent.
				if(getOrderType() == null){
					ToastUtil.showToast(getContext(), "支付信息有误请联系平台客服,或者从行程记录进入支付", Toast.LENGTH_LONG);
				}
				String url = "https://api.taxi.example/xxx/index.php/Sectionpa_s_1//Upacp/appConsume_v5";
				requestAsyncPost(url, formPost.build(), unionpayCallback);
			}else {
				showToast(getString(R.string.input_payment_hint));
			}
		}
	}
	
	/**
	 * UnionPay payment for a caller-given amount, with payType "1"; couponType is the
	 * buildPayParams mode, couponsVersion goes in as its path argument and couponId as its order
	 * id.
	 */
	protected void payUnionpayAmount(String amount , String orderId , int couponType , String couponsVersion ,
			String couponId){
		if(!NetworkChecker.getInstance(getContext()).isConnected()){
			return;
		}
		editAmount = null;
		kimssId = null;
		payParam = null;
		payCacheKey = null;
		payCacheDesc = null;
		SharedPreferences sp = getSharedPreferences("user_id", Context.MODE_PRIVATE);
		String uid =  sp.getString("uid", null);
		
		if (uid!=null && !uid.equals("")) {
			if(amount != null && !amount.equals("")){
				String params = buildPayParams(amount ,  0,"0","0" , couponType, couponsVersion ,couponId);
				if(params == null){
					return;
				}
	
				String amount_p = toFenAmount(amount);
				if(amount_p == null || amount_p.equals("")){
					showToast(getString(R.string.input_payment_hint));
					return;
				}
				payCacheKey = amount_p;
				payCacheDesc = orderId;
				String token = getToken();
				FormBody.Builder formPost =  new FormBody.Builder();
				formPost.add("uid", uid);
				// or_id carries a fixed value picked by couponType: 1 gives "-100", 2 gives
				// "-200", 3 gives "-300" and any other type "-100"; payCacheDesc keeps the real
				// orderId argument.
				formPost.add("or_id",  String.valueOf(couponType == 1 ?  "-100" : ((couponType == 2) ? "-200" : (couponType == 3) ? "-300" : "-100")));
				formPost.add("amount", amount_p);
				formPost.add("payType", "1");
				formPost.add("reqReserved", params);
				if(token != null && !token.equals("")){
					formPost.add("token", TokenManager.getInstance().encodeToken(token));
				}
				
				showProgress();
				String url = "https://api.taxi.example/xxx/index.php/Sectionpa_s_1//Upacp/appConsume_v5";
				requestAsyncPost(url, formPost.build(), unionpayCallback);
			}else {
				showToast(getString(R.string.input_payment_hint));
			}
		}
	}
	
	/**
	 * Stores the pushed taxi fee with a synchronous commit; passing null clears it, as
	 * handlePayResult does after a ride payment.
	 */
	public void saveTaxiFeePush(String data){
		SharedPreferences.Editor editor = getApplication().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
		editor.putString("taxiFeePush", data);
		editor.commit();
	}

	// entered amount, with the kimss amount deducted
	private String calcPayAmount(EditText content , int payType , String kimssId){
		// An empty field gives null; otherwise the unit character is stripped, e.g. "30" with
		// kimssId "10" gives the difference 20, and "5" with kimssId "10" gives "0" because the
		// deduction exceeds the fare.
		String amount = content.getText().toString().trim();
		if(amount == null || amount.equals("")){
			mainHandler.obtainMessage(1, getResources().getString(R.string.payment_amount_null));
			return null;
		}else {
			amount = amount.replaceAll("元", "").trim();
			if (amount != null && !amount.equals("") && kimssId != null && !kimssId.equals("")) {
				double defalutAmount = Double.parseDouble(kimssId);
				double paymentAmount = Double.parseDouble(amount);
				if (paymentAmount >= defalutAmount) {
					amount = String.valueOf(ArithmeticUtil.subtract2(paymentAmount, defalutAmount));
				} else if(defalutAmount > 0 && ArithmeticUtil.subtract2(paymentAmount, defalutAmount) < 0){
					amount = "0";
				}
			}
		}
		return amount;
	}

	/**
	 * Returns true only when the amount text exactly matches an entry in special_car_types, e.g.
	 * "50" matches 50 but "50.0" does not.
	 */
	protected boolean isValidAmountOption(String amount){
		int[] prices = getResources().getIntArray(R.array.special_car_types);
		for(int value : prices){
			if(String.valueOf(value).equals(amount)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Maps 0, 1, 2, 3 and 5 to themselves and any other number, including 4, to "0"; null or empty
	 * gives "", and non-numeric text makes Integer.valueOf throw.
	 */
	protected String mapStarLevel(String level){
		if(level == null || level.equals("")){
			return "";
		}

		int star = Integer.valueOf(level);
		String starlevel = "0";
		switch (star) {
		case 0:
			starlevel = "0";
			break;
		case 1:
			starlevel = "1";
			break;
		case 2:
			starlevel = "2";
			break;
		case 3:
			starlevel = "3";
			break;
		case 5:
			starlevel = "5";
			break;

		default:
			break;
		}

		return starlevel;
	}
	
	/**
	 * Reads the token straight from the "user_id" preferences, the same file that holds the uid.
	 */
	@Override
	protected String getToken() {
		return getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("token", null);
	}
	
	/**
	 * Replaces the stored intent so getIntent returns the newest one, then lets the WeChat SDK
	 * deliver any result it carries to this handler.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	/**
	 * Paired analytics calls that bracket the time this screen is in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Test-and-set under the instance lock. The first caller gets false and every later caller
	 * gets true, so only one payment flow proceeds, until resetPayState.
	 */
	public synchronized boolean checkAndSetPaying() {
		boolean result = paying;
		paying = true;
		
		return result;
	}

	// lets a new payment flow proceed
	public synchronized void resetPayState() {
		paying = false;
	}
}
