/*
 * Shows the screen after an order is paid and lets the passenger rate the ride. readExtras stores
 * the order Bundle, and initViews needs it to fill the driver, car, fare and payment-method views,
 * send a coupon request and clear order keys in the "orRecord" preferences. bindListeners wires
 * the submit button, the dial button and the remark watcher, and onViewClick dispatches their
 * taps. The star rating decides which of two checkbox groups is visible, and getCheckedOptions
 * reads only that group when submitEvaluation posts the rating. The network callbacks open
 * RedEnvelopeActivity with a name and amount when the server answers with code 200.
 */
package com.dralelia.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.customControls.RoundedImageView;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.ArithmeticUtil;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Random;

import net.tsz.afinal.http.AjaxCallBack;

import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

//支付成功评价界面
public class PaySucceedActivity extends BaseActivity implements TextWatcher {

	private TextView orderCountText;/*乘车次数*/
	private TextView routeText;/*车型*/
	private TextView driverNameText;/*司机姓名*/
	private RatingBar ratingBar;/*等级评价*/
	private LinearLayout cashLayout;/*现金*/
	private TextView cashTitleText;
	private TextView moneyText;
	private TextView modeText;
	private ImageView dialButton;
	private Button submitButton;
	private RatingBar headerRatingBar;
	private RatingBar starRatingBar;
	private EditText remarkEdit;
	private TextView remainingCountText;
	/**
	 * Each array holds seven boxes, filled in initViews by looking up layout ids by name, so index
	 * i matches the numeric suffix of the id.
	 */
	private CheckBox[] checkGroupOne;
	private CheckBox[] checkGroupTwo;
	RelativeLayout goodGroupLayout;
	RelativeLayout badGroupLayout;
	RoundedImageView driverHeadImage;
	/**
	 * Holds every value read through the keys below; it is null if the Intent carried no Bundle
	 * under paySucceedKey.
	 */
	private Bundle orderExtras;/*订单对象*/
	/**
	 * When the flag is missing it defaults to true, which hides the cash layout and shows the
	 * surplus title instead of a total.
	 */
	private final String dataCashKey = "paySucceedDataCash";/*是否是走得支付*/
	private final String paySucceedKey = "paySucceed";
	private final String lpKey = "paySucceedLp";/*车牌*/
	private final String carNameKey = "paySucceedCarName";/*车的款式*/
	private final String driverNameKey = "paySucceedName";/*司机名字*/
	private final String phoneKey = "paySucceedPhone";/*司机电话*/
	private final String moneyKey = "paySucceedMoney";/*订单金额*/
	/**
	 * This value is added to the order money to form the total, and it is also shown on its own in
	 * moneyText.
	 */
	private final String kimssKey = "paySucceedKimss";
	private final String evaluationKey = "PaySucceedEvaluation";
	private final String orderCountKey = "PaySucceedOrderCount";/*次数*/
	private final String orderIdKey = "PaySucceedOrderId";/*订单id*/
	private final String kimssContentKey = "paySucceedKimssContent";
	private final String modeKey = "paySucceedMode";/*支付方式*/
	protected final String carTypeKey = "PaySucceedCarType";/*车的类型*/
	protected final String driverHeadKey = "paySucceedDriverHead";/*司机的头像*/
	/**
	 * Handles the coupon request sent from initViews: an empty body is ignored, and a 200 ret code
	 * pulls name and amount out of the data and opens RedEnvelopeActivity; errors are dropped.
	 */
	private HttpCallback couponsCallback = new HttpCallback() {

		@Override
		public void onResponse(Call call, int code, String response) {
			if (TextUtils.isEmpty(response))
				return;

			if (ResponseParser.getInstance().getRetCode(response) == 200) {

				String data = ResponseParser.getInstance().getData(response);

				String name = ResponseParser.getInstance().getValue(data, "name");

				String amount = ResponseParser.getInstance().getValue(data, "amount");

				Intent i = new Intent(getActivityContext(), RedEnvelopeActivity.class);
				i.putExtra("redEnvelopeMoney", amount);
				i.putExtra("redEnvelopeName", name);
				startActivity(i);

			}

		}

		@Override
		public void onError(Call call, IOException e, int requestId) {

		}
	};

	/**
	 * Uses the same 200-code handling as couponsCallback, but through the AjaxCallBack interface,
	 * passing failures to the superclass.
	 */
	private AjaxCallBack<String> redEnvelopeCallback = new AjaxCallBack<String>() {

		@Override
		public void onSuccess(String t) {

			super.onSuccess(t);

			if (ResponseParser.getInstance().getRetCode(t) == 200) {

				String data = ResponseParser.getInstance().getData(t);

				String name = ResponseParser.getInstance().getValue(data, "name");

				String amount = ResponseParser.getInstance().getValue(data, "amount");

				Intent i = new Intent(getActivityContext(), RedEnvelopeActivity.class);
				i.putExtra("redEnvelopeMoney", amount);
				i.putExtra("redEnvelopeName", name);
				startActivity(i);

			}

		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}

	};

	@Override
	protected int getLayoutId() {
		return R.layout.act_pay_success;
	}

	@Override
	protected void initBundle(Bundle extras) {

	}

	@Override
	protected void readExtras() {
		// Reads the order Bundle that initViews and onViewClick read from.
		orderExtras = getIntent().getBundleExtra(paySucceedKey);
	}

	@Override
	protected void initHeader() {

	}

	@Override
	@SuppressLint("NewApi")
	protected void initViews() {

		String id = orderExtras.getString(orderIdKey);

		FormBody.Builder builder = new FormBody.Builder();

		// or_id is only added when the order id is non-empty; the request is still sent without
		// it.
		if (id != null && !id.equals("")) {
			builder.add("or_id", id);
		}

		// A missing passenger id or token is sent as an empty string, and a present token is
		// encrypted by TokenManager first.
		builder.add("p_id", getPassengerId() == null ? "" : getPassengerId());

		builder.add("token", getToken() == null ? "" : TokenManager.getInstance().encrypt(getToken()));

		// Fires every time the views are built, and the reply goes to couponsCallback.
		postRequest("https://taxi.example/xxx/index.php/Sectionpa_s_1//user/coupons_box", builder.build(), couponsCallback);

		// Seven per group, so the layout must define llActPaySuccess_check0 to 6 and
		// llActPaySuccess_check_two0 to 6; a missing id makes findViewById return null and the
		// listener call below throws.
		checkGroupOne = new CheckBox[7];
		checkGroupTwo = new CheckBox[7];

		// 领取红包按钮
		RelativeLayout llActPaySuccess_redPaper = (RelativeLayout) findViewById(R.id.llActPaySuccess_redPaper);
		llActPaySuccess_redPaper.setOnClickListener(viewClickListener);

		headerRatingBar = (RatingBar) findViewById(R.id.llActPaySuccess_headerRaBa);
		starRatingBar = (RatingBar) findViewById(R.id.llActPaySuccess_raba);
		starRatingBar.setOnRatingBarChangeListener(starChangeListener);
		goodGroupLayout = (RelativeLayout) findViewById(R.id.llActPaySuccess_checkGroup);
		badGroupLayout = (RelativeLayout) findViewById(R.id.llActPaySuccess_checkGroupTwo);
		remarkEdit = (EditText)findViewById(R.id.llActPaySuccess_message);
		remainingCountText = (TextView)findViewById(R.id.llActPaySuccess_text_remain);
		for (int i = 0; i < checkGroupOne.length; i++ ) {

			// getIdentifier resolves the id by its resource name at runtime, which lets the loop
			// build names from the index.
			int checkId = getResources().getIdentifier("llActPaySuccess_check" + i, "id", getPackageName());
			checkGroupOne[i] = (CheckBox)findViewById(checkId);
			checkGroupOne[i].setOnCheckedChangeListener(checkChangeListener);
			int checkTwoId = getResources().getIdentifier("llActPaySuccess_check_two" + i, "id", getPackageName());
			checkGroupTwo[i] = (CheckBox)findViewById(checkTwoId);
			checkGroupTwo[i].setOnCheckedChangeListener(checkChangeListener);
		}
		driverHeadImage = (RoundedImageView)findViewById(R.id.headRow1);
		// The avatar is only requested when the path is non-empty.
		if (null != orderExtras && orderExtras.getString(driverHeadKey, null) != null && !orderExtras.getString(driverHeadKey, null).equals("")) {
			String imagePath = orderExtras.getString(driverHeadKey, null);
			// The message goes through the Handler queue on this thread, so loadImage runs after
			// initViews returns, after the default head image set further down.
			avatarHandler.obtainMessage(1, imagePath).sendToTarget();
		}

		cashTitleText = (TextView)findViewById(R.id.tvActPaySuccess_cash);
		routeText = (TextView)findViewById(R.id.tvActPaySuccess_route);
		driverNameText = (TextView)findViewById(R.id.tvActPaySuccess_driverName);
		dialButton = (ImageView)findViewById(R.id.ivActPaySuccess_call);
		// This is the same view as headerRatingBar, so it shows the driver's stored evaluation,
		// not the passenger's input.
		ratingBar = (RatingBar)findViewById(R.id.llActPaySuccess_headerRaBa);
		orderCountText = (TextView)findViewById(R.id.tvActPaySuccess_orderNum);
		cashLayout = (LinearLayout)findViewById(R.id.lvActPaySuccess_cashLayout);
		modeText = (TextView)findViewById(R.id.cashMode);
		moneyText = (TextView)findViewById(R.id.tvActPaySuccess_waterFare);
		submitButton = (Button)findViewById(R.id.btnActPaySuccess_commit);

		boolean isDataCash = true;

		if (orderExtras == null) {
			isDataCash = true;
		} else {
			// A missing Bundle and a missing flag both give true.
			isDataCash = orderExtras.getBoolean(dataCashKey, true);
		}


		if (isDataCash) {
			cashLayout.setVisibility(View.GONE);
			cashTitleText.setText(getString(R.string.f_order_surplus));
		}
		// Every missing string becomes "", except evaluation, which defaults to "5", and
		// orderCount, which defaults to "0".
		String money = (orderExtras == null || orderExtras.getString(moneyKey, null) == null) ? "" : orderExtras.getString(moneyKey);
		String kimss = (orderExtras == null || orderExtras.getString(kimssKey, null) == null) ? "" : orderExtras.getString(kimssKey);
		String lp = (orderExtras == null || orderExtras.getString(lpKey, null) == null) ? "" : orderExtras.getString(lpKey);
		String carName = (orderExtras == null || orderExtras.getString(carNameKey, null) == null) ? "" : orderExtras.getString(carNameKey);
		String driverName = (orderExtras == null || orderExtras.getString(driverNameKey, null) == null) ? "" : orderExtras.getString(driverNameKey);
		String caseMode = (orderExtras == null || orderExtras.getString(modeKey, null) == null) ? "" : orderExtras.getString(modeKey);
		String phone = (orderExtras == null || orderExtras.getString(phoneKey, null) == null) ? "" : orderExtras.getString(phoneKey);
		String evaluation = (orderExtras == null || orderExtras.getString(evaluationKey, null)
		== null) ? "5" : orderExtras.getString(evaluationKey);
		String orderCount = (orderExtras == null || orderExtras.getString(orderCountKey, null) == null) ? "0" : orderExtras.getString(orderCountKey);

		int status = 0;

		if (!caseMode.equals("")) {
			// caseMode must be numeric here, or parseInt throws.
			status = Integer.parseInt(caseMode);
		}

		if (status == 1 || status == 2) {
			// Modes 1 and 2 have their money divided by 100.0 before display, so a stored "1250"
			// becomes about 12.5. Money must be non-empty in these modes, because parseDouble("")
			// throws.
			money = String.valueOf(ArithmeticUtil.divide2(Double.parseDouble(money), 100.0));
		}

		double allMoney = 0;

		// allMoney stays 0 unless both money and kimss are present.
		if (!money.equals("") && !kimss.equals(""))
			allMoney = ArithmeticUtil.add2(Double.parseDouble(money), Double.parseDouble(kimss));

		String[] modeString = getResources().getStringArray(R.array.harealmeMode);

		if (!isDataCash) {
			// For example, money 12.5 and kimss 3 give allMoney 15.5, which is shown as "15.50".
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String allMoneyFormat = decimalFormat.format(allMoney);
			cashTitleText.setText(getString(R.string.f_order_should_pay) + allMoneyFormat + getString(R.string.yuan));

		}

		// Car type "7" hides the route line and uses a different default head; any other type
		// shows plate and car name, such as "lp · carName".
		if (orderExtras != null && String.valueOf(7).equals(orderExtras.getString(carTypeKey))) {
			routeText.setVisibility(View.GONE);
			driverHeadImage.setImageResource(R.drawable.f_driver_head_tow);
		} else {
			routeText.setVisibility(View.VISIBLE);
			driverHeadImage.setImageResource(R.drawable.default_headimg);
			routeText.setText(lp + " · " + carName);
		}

		this.driverNameText.setText(driverName);
		int orderC = 0;
		// orderCount defaults to "0", so the count text reads 0 when it is missing.
		if (orderCount != null && !orderCount.equals("")) {
			orderC = Integer.parseInt(orderCount);
		}
		setLabeledText(orderCountText, "", String.valueOf(orderC), getString(R.string.f_order_count));
		int starCount = 5;
		if (null != evaluation && !evaluation.equals("")) {
			starCount = Integer.parseInt(evaluation);
		}
		// With no stored evaluation, five stars are shown.
		ratingBar.setRating(starCount);

		if (!caseMode.equals("")) {

			// The mode strings are indexed by status, so the array needs an entry for every status
			// the server can send; for modes 1 and 2 the amount shown is the divided value.
			modeText.setText(modeString[status] + money + getString(R.string.f_order_yuan));

			Drawable drawable;

			// Any status other than 0, 1 or 2 gets the generic money icon.
			switch (status) { // 判断是哪种支付方式
				case 0:
					drawable = getResources().getDrawable(R.drawable.f_cash_card_icon);
					break;
				case 1:
					drawable = getResources().getDrawable(R.drawable.f_alipay_icon);
					break;
				case 2:
					drawable = getResources().getDrawable(R.drawable.f_wxpay_icon);
					break;
				default:
					drawable = getResources().getDrawable(R.drawable.f_money_icon);
					break;
			}

			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
					.getMinimumHeight()); // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示

			modeText.setCompoundDrawables(drawable, null, null, null);

		}

		// The kimss line is only filled in when that value is present.
		if (kimss != null && !kimss.equals("")) {
			moneyText.setText(getString(R.string.f_order_distance2) + kimss + getString(R.string.f_order_yuan));
		}

		// 清空订单返回
		SharedPreferences.Editor editor = getSharedPreferences("orRecord", MODE_PRIVATE).edit();
		// Putting null removes the key, so the keys below are cleared from the "orRecord"
		// preferences.
		editor.putString("orderReRecord", null);

		editor.putBoolean("orderIsGetOn", false);


		editor.putString("orRecordPar", null);
		editor.putString("couponsDes", null);// 活动说明地址
		editor.putString("couponsSimple", null);
		editor.putString("couponsVersion", null);

		// commit writes the changes synchronously, before initViews returns.
		editor.commit();

	}

	@Override
	protected void bindListeners() {

		// The submit and dial buttons share viewClickListener with the red-paper layout set up in
		// initViews.
		submitButton.setOnClickListener(viewClickListener);
		dialButton.setOnClickListener(viewClickListener);
		remarkEdit.addTextChangedListener(this);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onViewClick(View v) {

		switch (v.getId()) {
			case R.id.btnActPaySuccess_commit:    //评价
				float starCount = starRatingBar.getRating();
				// The rating is cut to an int, so 3.5 stars are sent as level 3.
				submitEvaluation((int) starRatingBar.getRating(), getCheckedOptions());

				break;
			case R.id.ivActPaySuccess_call:        //拨打电话
				String phone = "";

				if (orderExtras != null &&
						(orderExtras.getString(phoneKey, null) != null)) {
					phone = orderExtras.getString(phoneKey);
				}

				// Nothing happens when no phone number was passed.
				if (phone.equals(""))
					return;

				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent callPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				startActivity(callPhone);

				break;
			case R.id.llActPaySuccess_redPaper:    //领取红包
				// A random number from 1000 to 9999 is appended to the passenger id, because
				// nextInt(9000) gives 0 to 8999.
				String p_id = getPassengerId() + String.valueOf(new Random().nextInt(9000) + 1000);

				Intent intent = new Intent(getActivityContext(), WebActivity.class);

				intent.putExtra("webUrl", "https://taxi.example/xxx/index.php/dailyrent_s/recommended/tuijian/id/" + p_id);

				startActivity(intent);
				break;
		}

	}

	/**
	 * Posts the rating. The chkbox field carries the trimmed remark text and "more" carries the
	 * joined checkbox labels. A flag of "0" shows the server's error and keeps the screen open;
	 * any other flag closes it. Errors while parsing the JSON are printed, and network errors are
	 * ignored.
	 */
	private void submitEvaluation(int rating, String options) {

		String or_id = orderExtras.getString(orderIdKey);
		String chkbox = remarkEdit.getText() == null ? null : remarkEdit.getText().toString().trim();
		if (null == chkbox) {
			chkbox = "";
		}

		FormBody.Builder map = new FormBody.Builder();

		// The id field is left out when the order id is empty.
		if (or_id != null && !or_id.equals("")) {
			map.add("id", or_id);
		}

		map.add("chkbox", chkbox);
		map.add("level", rating + "");
		map.add("more", options);

		map.add("p_id", getPassengerId() == null ? "" : getPassengerId());
		map.add("token", getToken() == null ? "" : TokenManager.getInstance().encrypt(getToken()));

		postRequest("https://taxi.example/xxx/index.php/sectionpa/order/evaluate"
				, map.build()
				, new HttpCallback() {

			@Override
			public void onResponse(Call call, int code, String response) {
				if (TextUtils.isEmpty(response))
					return;

				JSONObject jo;
				try {
					jo = new JSONObject(response);

					// A reply without "flag" makes getString throw; the catch below handles it, so
					// the screen stays open.
					if (jo.getString("flag").equals("0")) {//提交评价失败
						String error = jo.getString("error");
						showMessage(error);
						return;
					}
					closeActivity();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Call call, IOException e, int requestId) {
				return;
			}
		});

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
	                              int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s == null || s.equals("")) {
			remainingCountText.setText("还可以输入" + 50 + "字");
			return;
		}
		// The limit is 50 characters, so 12 typed characters show 38.
		int count2 = 50 - s.length();
		remainingCountText.setText("还可以输入" + count2 + "字");
	}

	@Override
	public void afterTextChanged(Editable s) {
	}


	/**
	 * When content is empty, only pre and unit are shown, so the count never shows a blank gap.
	 */
	private void setLabeledText(TextView textView, String pre, String content, String unit) {
		if (content == null || content.equals("")) {
			textView.setText(pre + unit);
		} else {
			textView.setText(pre + content + unit);
		}
	}

	private RatingBar.OnRatingBarChangeListener starChangeListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			// Ratings 4 and 5 show the good group and 1 to 3 show the bad group; 0 or a half-step
			// such as 3.5 leaves both groups as they were.
			if (rating == 4 || rating == 5) {
				goodGroupLayout.setVisibility(View.VISIBLE);
				badGroupLayout.setVisibility(View.GONE);
			} else if (rating == 1 || rating == 2 || rating == 3) {
				goodGroupLayout.setVisibility(View.GONE);
				badGroupLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * This listener only recolors a box's text to mark it as chosen; the checked state itself is
	 * read at submit time.
	 */
	CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (isChecked) {
				button.setTextColor(getResources().getColor(R.color.f_bg_theme_color_2));
			} else {
				button.setTextColor(getResources().getColor(R.color.f_bg_black_color));
			}
		}
	};

	private String getCheckedOptions() {
		CheckBox[] checkGroup;

		// If the good group is not visible, group two is read, including before any rating change
		// has shown either group.
		if (goodGroupLayout.getVisibility() == View.VISIBLE) {
			checkGroup = checkGroupOne;

		} else {
			checkGroup = checkGroupTwo;

		}
		String result = "";

		for (CheckBox box : checkGroup) {

			if (box.isChecked()) {
				// For example, checked boxes labeled A and B give "A;B" after the trailing
				// separator is removed below; no checked box gives "".
				result += box.getText().toString() + ";";
			}
		}

		if (result.endsWith(";")) {
			result = result.substring(0, result.lastIndexOf(";"));
		}

		return result;
	}

	/**
	 * Handles only messages with what equal to 1. It builds the image URL from the upload prefix
	 * and the path carried in msg.obj, and ignores a null obj.
	 */
	private Handler avatarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {

				String image = null;

				if (msg.obj != null) {
					image = msg.obj.toString();
				}

				if (image == null) {
					return;
				}

				loadImage(driverHeadImage, "https://taxi.example/xxx/Public/upload/" + image);  //司机的头像
			}

		}
	};
}
