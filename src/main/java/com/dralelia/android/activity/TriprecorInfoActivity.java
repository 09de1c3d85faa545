/*
 * Shows one trip record: a driver header, a pending or finished cost section, and a service
 * evaluation form with a star bar and two groups of seven tag boxes. initViews reads the order
 * from the launching intent, binds the views, then fires two POSTs. loadOrderInfo is answered by
 * OrderInfoCallback and OrderInfoUiTask. An initial submitEvaluate with an empty rating is
 * answered by EvaluateCallback and EvaluateUiTask. Those helpers write straight into the
 * package-private view fields, so the fields must be bound before either reply arrives. Pressing
 * the submit view resends the evaluation with the chosen stars and tags.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.customControls.LoadingHelper;
import com.dralelia.model.network.TokenManager;

import java.util.Random;

import okhttp3.FormBody;

public class TriprecorInfoActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

	//公共部分
	private ImageButton backButton;
	private TextView callButton;
	private String orderId;
	private String carType;
	LinearLayout pendingLayout;//待处理布局

	//司机信息部分
	private ImageView driverAvatarView;
	private TextView driverNameView;
	private TextView driverTypeView;
	private RatingBar driverRatingView;
	private TextView praiseView;
	private ImageView callImageView;
	private TextView plateView;
	/**
	 * Set by OrderInfoCallback from driverInfo.phone and appended to the dial URI for the call
	 * icon. It stays empty until that reply arrives.
	 */
	String driverPhone = "";

	//待处理
	LinearLayout discountLayout;//优惠券布局
	private LinearLayout topLayout;
	private LinearLayout middleLayout;
	private LinearLayout bottomLayout;
	LinearLayout onlinePayLayout;//线上支付布局
	TextView tipView;//小费
	TextView couponView;//优惠券
	LinearLayout couponLayout;//优惠券布局

	//已完成
	LinearLayout finishedLayout;//已完成布局
	private TextView totalMoneyView;//行程金额
	private TextView durationView;//里程公里
	private TextView fareView;//具体个人花费
	private TextView startView; // 起步价
	private TextView tollView; // 过路费
	TextView discountView; // 优惠卷
	private TextView waitFeeView; // 等待费
	private TextView timeView;
	private TextView distanceView;
	private TextView extraView; // 额外里程
	private TextView nightFeeView; // 夜间


	RelativeLayout goodTagsLayout;//好评布局
	RelativeLayout badTagsLayout;//差评布局
	LinearLayout evaluateLayout;//服务评价布局

	RatingBar evaluateRating;//评价星星
	LinearLayout recommendLayout;//推荐有赏
	View evaluateSubmitView;//服务评价部分提交按钮
	private EditText commentEdit;
	private TextView wordCountView;
	private TextView dateView;//接单时间

	private String couponId;
	private String paymentType;
	private String appointmentTime;
	/**
	 * Sent as level. It stays empty for the first evaluate request made from initViews and is set
	 * from the stars on submit.
	 */
	private String ratingText = ""; // 评分
	/**
	 * Null until the user submits; submitEvaluate sends null as an empty string.
	 */
	private String selectedTags;
	protected LoadingHelper loadingDialog;
	/**
	 * Colours a tag box's text by its checked state; shared by all fourteen tag boxes.
	 */
	CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				buttonView.setTextColor(getResources().getColor(R.color.tv_e6b35e));
			}else {
				buttonView.setTextColor(getResources().getColor(R.color.tv_3e6596));
			}
		}
	};

	//好评和差评的选项
	CheckBox goodTagBoxes[];
	CheckBox badTagBoxes[];
	/**
	 * Switches tag groups as the stars change: 4 or 5 show good tags, and 1 to 3 show bad tags.
	 * Any other value, such as 0 or 3.5, leaves the current group as it is.
	 */
	RatingBar.OnRatingBarChangeListener ratingChangeListener =new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			if(rating == 4 || rating == 5){
				goodTagsLayout.setVisibility(View.VISIBLE);
				badTagsLayout.setVisibility(View.GONE);
			}else if(rating == 1 || rating == 2 || rating == 3){
				goodTagsLayout.setVisibility(View.GONE);
				badTagsLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_trip_record_info;
	}

	@Override
	protected void initVariables() {
	}

	@Override
	protected void initHeader() {
	}

	/**
	 * Writes the fare breakdown by position: mileage to durationView, fee to nightFeeView,
	 * serviceFee to waitFeeView and additionalFee to tollView. It is called from OrderInfoUiTask
	 * on the UI thread.
	 */
	public void showFareDetails(String realFee,String mileage,String serviceFee,String fee,String additionalFee) {
		this.fareView.setText(realFee+"");
		this.durationView.setText(""+mileage+"");
		this.nightFeeView.setText(fee+"");
		this.waitFeeView.setText(""+serviceFee+"");
		this.tollView.setText(additionalFee+"");
	}

	/**
	 * Routes the values as follows: total to totalMoneyView, tip to distanceView, realFee to
	 * timeView and allDiscount to extraView.
	 */
	public void showTripStats(String totalPrice, String tip, String realFee, String allDiscount) {
		this.totalMoneyView.setText(totalPrice+"");
		this.distanceView.setText(tip+"");
		this.timeView.setText(realFee+"");
		this.extraView.setText(allDiscount+"");
	}

	/**
	 * pre_plate goes to plateView and plate to driverTypeView. driver_praise is parsed as a whole
	 * number for the star bar, with an empty value giving 0. praiseValue is shown as text.
	 */
	public void showDriverInfo(String driverName,String pre_plate,String plate,String driver_praise,String praiseValue) {
		this.driverNameView.setText(driverName);
		this.plateView.setText(pre_plate);
		this.driverTypeView.setText(plate);
		this.praiseView.setText(praiseValue+"");
		if(!driver_praise.equals("")){
			this.driverRatingView.setProgress(Integer.parseInt(driver_praise));
		}else {
			this.driverRatingView.setProgress(0);
		}
	}

	@Override
	protected void initViews() {
		// orderId and carType from the launching intent feed the two requests fired at the end of
		// this method.
		Intent starter = getIntent();
		couponId = starter.getStringExtra("coupon");
		paymentType = starter.getStringExtra("payment");
		orderId = starter.getStringExtra("info_order");
		carType = starter.getStringExtra("typenum");
		appointmentTime = starter.getStringExtra("yytime");

		// Both groups hold seven boxes looked up by name: evaluate0..evaluate6 and
		// evaluate_two0..evaluate_two6. getIdentifier returns 0 for a missing name, so the layout
		// must define all fourteen or setOnCheckedChangeListener fails on null.
		goodTagBoxes = new CheckBox[7];
		badTagBoxes = new CheckBox[7];
		goodTagsLayout = (RelativeLayout) findViewById(R.id.rl_good);
		badTagsLayout = (RelativeLayout) findViewById(R.id.rl_bad);
		for (int i = 0; i < goodTagBoxes.length; i++) {
			int id = getResources().getIdentifier("evaluate"+i, "id", getPackageName());
			goodTagBoxes[i] = (CheckBox) findViewById(id);
			goodTagBoxes[i].setOnCheckedChangeListener(checkChangeListener);

			id = getResources().getIdentifier("evaluate_two"+i, "id", getPackageName());
			badTagBoxes[i] = (CheckBox) findViewById(id);
			badTagBoxes[i].setOnCheckedChangeListener(checkChangeListener);
		}

		backButton = (ImageButton) findViewById(R.id.imageBtn_back);
		callButton = (TextView) findViewById(R.id.tv_call);
		backButton.setOnClickListener(this);
		callButton.setOnClickListener(this);

		//司机信息部分
		driverAvatarView = (ImageView) findViewById(R.id.user_avatar);
		driverNameView = (TextView) findViewById(R.id.driver_name);
		plateView = (TextView) findViewById(R.id.plat_num);
		driverTypeView = (TextView) findViewById(R.id.driver);
		driverRatingView = (RatingBar) findViewById(R.id.rb_star1);

		evaluateRating = (RatingBar) findViewById(R.id.rb_star);
		evaluateRating.setOnRatingBarChangeListener(ratingChangeListener);
		praiseView = (TextView) findViewById(R.id.driver_didan);
		callImageView = (ImageView) findViewById(R.id.iv_call);
		callImageView.setOnClickListener(this);

		//已完成部分
		this.fareView = (TextView) findViewById(R.id.tv_real_fee);
		this.durationView = (TextView) findViewById(R.id.tv_duration);
		this.nightFeeView = (TextView) findViewById(R.id.tv_night_fee);
		this.waitFeeView = (TextView) findViewById(R.id.tv_wait_fee);
		this.tollView = (TextView) findViewById(R.id.tv_toll);
		this.startView = (TextView) findViewById(R.id.tv_start_fee);
		this.couponView = (TextView) findViewById(R.id.tv_coupon);
		this.topLayout  = (LinearLayout) findViewById(R.id.ll_top);
		this.bottomLayout  = (LinearLayout) findViewById(R.id.ll_bottom);
		this.middleLayout  = (LinearLayout) findViewById(R.id.ll_service_num);
		this.discountLayout  = (LinearLayout) findViewById(R.id.ll_coupon_detail);
		this.onlinePayLayout = (LinearLayout) findViewById(R.id.ll_online_pay_done);
		this.dateView = (TextView) findViewById(R.id.tv_get_state);

		//服务评价部分
		this.evaluateSubmitView = findViewById(R.id.tv_evaluate);
		this.evaluateLayout = (LinearLayout) findViewById(R.id.ll_evaluate);
		this.commentEdit = (EditText) findViewById(R.id.et_comment);
		this.wordCountView = (TextView) findViewById(R.id.tv_word_count);
		this.evaluateSubmitView.setOnClickListener(this);

		//待处理部分
		this.pendingLayout = (LinearLayout) findViewById(R.id.ll_pending);
		this.finishedLayout = (LinearLayout) findViewById(R.id.ll_finished);
		this.totalMoneyView = (TextView) findViewById(R.id.tv_total);
		this.distanceView = (TextView) findViewById(R.id.tv_distance);
		this.timeView = (TextView) findViewById(R.id.tv_time);
		this.tipView = (TextView) findViewById(R.id.tv_tip);
		this.couponLayout = (LinearLayout) findViewById(R.id.ll_online_pay);
		this.discountView = (TextView) findViewById(R.id.tv_detail);
		this.extraView = (TextView) findViewById(R.id.tv_amount);
		this.recommendLayout = (LinearLayout) findViewById(R.id.ll_recommed_you_shang);
		recommendLayout.setOnClickListener(viewClickListener);

		// Both requests start here, after every view is bound. The evaluate call goes out with
		// ratingText "" and selectedTags null, so the reply's status decides whether the form is
		// shown.
		loadOrderInfo();
		submitEvaluate(ratingText, selectedTags);
	}

	/**
	 * 把选中的标签用分号连接起来
	 */
	private String getSelectedTags(){
		// Reads from whichever group is visible, matching the choice EvaluateUiTask makes. For
		// example, checked A and C give "A;C", and none gives "".
		String dataStr = "";
		CheckBox tags[] = null;
		if(goodTagsLayout.getVisibility() == View.VISIBLE){
			tags = goodTagBoxes;
		}else{
			tags = badTagBoxes;
		}
		for (CheckBox checkBox : tags) {
			if (checkBox.isChecked()) {
				dataStr = dataStr+checkBox.getText().toString()+";";
			}
		}
		if(dataStr.endsWith(";")){
			//把最后一个分号去掉
			dataStr = dataStr.substring(0, dataStr.lastIndexOf(";"));
		}
		return dataStr;
	}

	@Override
	protected void initListeners() {
		commentEdit.addTextChangedListener(this);
	}

	@Override
	protected String getUid() {
		// uid and token come from the user_id preferences file and are null when never stored.
		SharedPreferences sp = getSharedPreferences("user_id", Context.MODE_PRIVATE);
		return sp.getString("uid", null);
	}

	@Override
	protected String getToken() {
		SharedPreferences sp = getSharedPreferences("user_id", Context.MODE_PRIVATE);
		return sp.getString("token", null);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.imageBtn_back: {
				goBack();
			}
			break;

			case R.id.tv_call: {
				Uri uri = Uri.parse("");
				intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
			break;

			case R.id.iv_call: {
				Uri uri = Uri.parse(""+driverPhone);
				intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
			break;

			case R.id.tv_evaluate:{
				//服务评价部分提交按钮
				ratingText =""+ evaluateRating.getRating();
				selectedTags = getSelectedTags();
				submitEvaluate(ratingText,selectedTags);
			}
			break;
		}
	}

	/**
	 * Posts the rating, selected tags and trimmed comment for this order to the evaluate endpoint,
	 * and EvaluateCallback handles the reply. A null comment or null tags are sent as empty
	 * strings. The comment goes under the chkbox key, and the token is passed through TokenManager
	 * before sending.
	 */
	private void submitEvaluate(String rating, String tags) {
		String comment;
		if (commentEdit.getText() == null) {
			comment = null;
		} else {
			comment = commentEdit.getText().toString().trim();
		}
		if (comment == null) {
			comment = "";
		}

		if (tags == null) {
			tags = "";
		}
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("", orderId);
		builder.add("chkbox", comment);
		builder.add("", getUid());
		builder.add("token", TokenManager.getInstance().encode(getToken()));
		builder.add("level",""+rating);
		builder.add("more",tags);
		postRequest("https://taxi-service.example/xxx/index.php/Sectionpa/index/evaluate", builder.build(), new EvaluateCallback(this));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows the characters left out of 50, e.g. 12 typed gives 38; null input shows the full
		// prompt.
		if(s == null || s.equals("")){
			wordCountView.setText("还可以输入50字");
		}else{
			wordCountView.setText(""+(50-s.length())+"");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private void loadOrderInfo() {
		// The indicator is shown first; OrderInfoCallback hides it on both success and failure.
		showLoading();
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("", orderId);
		builder.add("typenum", carType);
		builder.add("", getUid());
		builder.add("token", TokenManager.getInstance().encode(getToken()));
		postRequest("https://taxi-service.example/xxx/index.php/Sectionpa/index/triplistsMsg", builder.build(), new OrderInfoCallback(this));
	}
	@Override
	public void showLoading() {
		// Does nothing while loadingDialog is null; hideLoading uses the same guard.
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	@Override
	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onViewClicked(View view) {
		if (view.getId() == R.id.ll_recommed_you_shang) {
			// Appends a random number from 1000 to 9999 (nextInt(9000) plus 1000) to the uid; a
			// null uid becomes the text null.
			String uid = getUid() + String.valueOf(new Random().nextInt(9000)+1000);
			Intent intent = new Intent(getContext(), WebActivity.class);
			intent.putExtra("webUrl","https://taxi-service.example/xxx/index.php/dailyrent_s/recommended/tuijian/id/"+ uid);
			startActivity(intent);
		}
	}
}
