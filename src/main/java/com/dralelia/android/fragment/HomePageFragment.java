/*
 * Drives the shared part of a booking screen that concrete map fragments extend. initViews looks
 * up the widgets, starts a service-open check, and bindListeners sends most clicks to the abstract
 * onInitView hook. The subclass supplies onInitView, onOrderReady, onDataChanged, onDataRefreshed
 * and onRefresh. Selection state lives in view tags rather than fields: time items carry "1" or
 * "0", type items "<n>_1" or "<n>_0", and summary views carry "1" while their panel is closed and
 * "2" while it is open. Network calls go through the inherited postRequest with OkHttp form
 * bodies, and their callbacks start or stop the ripple view, toggle the carpool row or pass the
 * raw reply to the subclass.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.CarInfoCallback;
import com.dralelia.android.customControls.RoundedImageView;
import com.dralelia.android.view.CountTimeView;
import com.dralelia.android.view.WhewView;
import com.dralelia.control.util2.DoubleClickListener;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.DensityUtil2;
import com.dralelia.control.util.ImageLoader;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.AreaPositionBean;
import com.dralelia.model.entity.CarType;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.http.AjaxCallBack;

import okhttp3.FormBody;

/**
 * As the RadioGroup listener it handles groupChoiceA and groupChoiceB, which bindListeners
 * registers. As a CarInfoCallback it receives car choices through chooseCarInfo.
 */
public abstract class HomePageFragment extends MapPoiAroundFragment implements RadioGroup.OnCheckedChangeListener, CarInfoCallback {
	public static final int REQUEST_CODE_CAR_TYPE = 0x9933;
	public static final int RESPONSE_CODE_CAR_TYPE = 0x9934;

	private RelativeLayout whewLayout;
	private WhewView whewView;
	/**
	 * Copies of checkBoxOne and checkBoxTwo, taken in restoreOptionPanels before setTextWithTag
	 * unticks both boxes.
	 */
	boolean optionAChecked = false;
	boolean optionBChecked = false;

	protected TextView hintText;
	protected CountTimeView countdownView;
	protected TextView tvSubtitle;
	protected View viewDivider;
	LinearLayout layoutChoiceA, layoutChoiceB;
	LinearLayout layoutTimePanel;
	private LinearLayout layoutTypePanel;
	protected CheckBox checkBoxOne,checkBoxTwo;
	private LinearLayout timeOptionList;
	private LinearLayout typeOptionList;
	protected TextView tvChoiceA,tvChoiceB;
	protected TextView tvRemark, tvTimeSelect, tvTimeAlt;
	private TextView tvOptionA, tvOptionB, tvOptionC, tvOptionD, tvOptionE, tvOptionF, tvOptionG, tvOptionH;
	protected TextView tvTypeSelect, tvSpecialTag,tvSpecialRequest;
	protected RadioButton radioOne, radioTwo;
	protected RadioGroup groupChoiceA, groupChoiceB;
	StringBuilder textBuilder;

	protected RelativeLayout layoutDirect;
	protected ImageView menuButton;
	protected LinearLayout layoutCarList;
	protected RelativeLayout layoutPanelTop;
	protected LinearLayout layoutOptionBar;
	protected RelativeLayout layoutOptionRow;
	protected TextView tvAddressA;
	protected TextView tvCarUnit;

	protected RelativeLayout layoutCouponBox;
	protected Button btnConfirmTop;

	protected RelativeLayout layoutStatus;
	protected TextView tvPriceStatus;
	protected RelativeLayout layoutSubmitRow;

	protected LinearLayout layoutSelectRow;
	protected Button btnSubmit;
	protected LinearLayout layoutCarpool;
	protected TextView tvStartTime;

	protected EditText etRemarkInput;
	protected TextView tvAddressHint;
	protected TextView tvPickTime;

	protected TextView tvOrderTip;
	protected RelativeLayout layoutEstimate;
	protected TextView tvCarTypeName;
	protected TextView tvPredictMoney;
	protected TextView tvDetailText;

	protected LinearLayout layoutTypeA;
	protected LinearLayout layoutTypeB;

	protected FrameLayout frameBroadcast;
	protected TextView tvBroadcastText;

	protected TextView tvPriceUnitA;
	protected TextView tvPriceUnitB;
	protected TextView tvPriceValue;
	protected TextView tvDiscount;
	protected RelativeLayout layoutCouponRow;
	protected LinearLayout layoutExtraA;
	protected LinearLayout layoutExtraB;

	protected LinearLayout layoutLocate;
	protected ImageView ivLocate;
	protected ImageView ivCarImage;
	protected ImageView ivMarker1;
	protected ImageView ivMarker2;
	protected ImageView ivMarker3;
	protected ImageView ivMarker4;
	protected ImageView ivMarker5;

	protected RelativeLayout layoutSearchBox;
	protected Button btnCancel;

	protected RelativeLayout layoutCarpoolRoot;
	protected ImageView ivDriverAvatarSmall;
	protected RoundedImageView driverAvatar;
	protected LinearLayout layoutDriverInfo;
	protected TextView tvDriverTitle;
	protected TextView tvDriverMeta;
	protected TextView tvDriverName;
	protected TextView tvDriverPlate;
	protected TextView tvDriverCount;
	protected TextView tvDriverPhone;
	protected TextView tvDriverScore;
	protected RatingBar driverRating;
	protected Button btnPayNow;
	protected TextView tvPayLabel;
	protected TextView tvBadgeA;
	protected TextView tvBadgeB;

	protected RadioButton radioPayA, radioPayB, radioPayC;

	/**
	 * Built once on first use and reused by showConfirmDialog, which dismisses and re-shows it on
	 * every call. dismissDialog is the matching close.
	 */
	AlertDialog confirmDialog;
	/**
	 * Reused across showAlertDialog calls in the same way as confirmDialog.
	 */
	protected AlertDialog dialogAlert;

	/**
	 * submitTip adds this value to every tip form. Nothing in this class assigns it, so it must be
	 * set before a tip is sent.
	 */
	protected String orderSessionId;
	// the special car class picked (2 common, 3 business, 4 luxury)
	String selectedType;

	private ImageView ivLoading;

	android.view.animation.Animation slideInAnim;
	android.view.animation.Animation slideOutAnim;
	android.view.animation.Animation fadeInAnim;
	android.view.animation.Animation fadeOutAnim;
	android.view.animation.Animation rotateAnim;

	protected final int defaultStep = 3;
	protected int currentState = 0;
	/**
	 * Option types accepted by submitTip. Each one selects a form field name and a modetype from 3
	 * to 6.
	 */
	protected final int modeNote = 0x300;
	protected final int modeNumber = 0x301;
	protected final int modeTime = 0x302;
	protected final int modeSayMore = 0x303;

	private final int optionOne = 1;
	private final int optionTwo = 2;
	private final int optionThree = 3;
	private final int optionFour = 4;
	private final int optionFive = 5;
	private final int optionSix = 6;

	/**
	 * These are the two results of toPanelMode. animateOption compares against the literals 0x56
	 * and 0x57, which are these same values.
	 */
	private final int panelShown = 0x56;
	private final int panelHidden = 0x57;
	/**
	 * Same value as the 0xc8L duration that animateOption gives its scale animations.
	 */
	private final int timeoutMs = 0xc8;

	protected final int codeFifty = 50;
	protected final int codeFiftyOne = 51;
	protected final String notesKey = "notesStr";

	protected final int styleSelected = 1;
	protected final int styleNormal = 2;
	protected final int confirmTypeOne = 1;
	protected final int confirmTypeTwo = 2;
	protected final int confirmTypeThree = 3;
	protected final int confirmTypeFive = 5;

	/**
	 * Routes a click to onInitView through DoubleClickListener's onNoDoubleClick. bindListeners
	 * attaches it to the menu button, the info views and the locate controls.
	 */
	private DoubleClickListener mainClickListener = new DoubleClickListener() {
		@Override
		public void onNoDoubleClick(View view) {
			onInitView(view);
		}
	};

	/**
	 * Same routing as mainClickListener. bindListeners attaches this one to the confirm, pay and
	 * submit buttons.
	 */
	public DoubleClickListener doubleClickListenerHome = new DoubleClickListener() {
		@Override
		public void onNoDoubleClick(View view) {
			onInitView(view);
		}
	};

	// Picks an entry from the time or type list; other views go to the subclass
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Parentage decides the route, so any TextView inside either option list reaches a
			// select method with its trimmed text instead of reaching the subclass.
			if (view.getParent() == timeOptionList) {
				selectTimeItem(((TextView) view).getText().toString().trim());
			} else if (view.getParent() == typeOptionList) {
				selectOptionItem(((TextView) view).getText().toString().trim());
			} else {
				onInitView(view);
			}
		}
	};

	/**
	 * The order-status check uses return code 201 to start the ripple. It does so by posting
	 * message 1 to timerHandler rather than calling showWhewAnimation directly. Any other code, or
	 * a transport failure, hides the ripple.
	 */
	private HttpCallback orderStatusCallback = new HttpCallback() {
		@Override
		public void onSuccess(String data) {
			super.onSuccess(data);
			if (ResponseParser.getInstance().getRetCode(data) == 201) {
				timerHandler.sendEmptyMessage(1);
			} else {
				hideWhewAnimation();
			}
		}

		@Override
		public void onFailure(final Throwable t, final int strMsg, final String strMsg2) {
			super.onFailure(t, strMsg, strMsg2);
			hideWhewAnimation();
		}
	};

	/**
	 * Only a 201 reply calls super and then onOrderReady. Other return codes are dropped without
	 * any UI change, while a transport failure hides the ripple.
	 */
	private AjaxCallBack<String> listCallback = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String result) {
			int responseCode = ResponseParser.getInstance().getRetCode(result);
			if (responseCode == 201) {
				super.onSuccess(result);
				onOrderReady();
			}
		}

		@Override
		public void onFailure(Throwable t, int strMsg, String strMsg2) {
			super.onFailure(t, strMsg, strMsg2);
			hideWhewAnimation();
		}
	};

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that
	 * constructs the fragment. Only message 1 does anything here.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showWhewAnimation();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Tip replies go to the subclass with autoPick false. openCheckCallback sends its replies with
	 * true, which lets onDataChanged tell the two sources apart.
	 */
	private HttpCallback tipCallback = new HttpCallback() {
		@Override
		public void onSuccess(String data) {
			super.onSuccess(data);
			onDataChanged(false, data);
		}

		@Override
		public void onFailure(final Throwable t, final int strMsg, final String strMsg2) {
			super.onFailure(t, strMsg, strMsg2);
		}
	};

	/**
	 * Mirrors the checked state into the button's tag as "1" or "0", so other code can read the
	 * choice from the tag alone.
	 */
	protected CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			buttonView.setTag(isChecked ? "1" : "0");
		}
	};

	/**
	 * Carries the service-open reply from checkServiceOpen to onDataChanged with autoPick true.
	 */
	private HttpCallback openCheckCallback = new HttpCallback() {
		@Override
		public void onSuccess(String data) {
			super.onSuccess(data);
			onDataChanged(true, data);
		}

		@Override
		public void onFailure(Throwable t, int statusCode, String strMsg) {
			super.onFailure(t, statusCode, strMsg);
		}
	};

	private AjaxCallBack<String> dispatchCallback = new AjaxCallBack<String>() {

		@Override
		public void onSuccess(String result) {
			int responseCode = ResponseParser.getInstance().getRetCode(result);
			if (responseCode == 201) {
				super.onSuccess(result);
			}
		}

		@Override
		public void onFailure(final Throwable t, final int strMsg, final String strMsg2) {
			super.onFailure(t, strMsg, strMsg2);

		}
	};

	private RouteSearch.OnRouteSearchListener routeSearchListener = new RouteSearch.OnRouteSearchListener() {
		@Override
		public void onBusRouteSearched(BusRouteResult result, int code) {}

		@Override
		public void onDriveRouteSearched(DriveRouteResult result, int code) {}

		@Override
		public void onWalkRouteSearched(WalkRouteResult result, int code) {}

		@Override
		public void onRideRouteSearched(RideRouteResult result, int code) {}
	};

	/**
	 * Any message, whatever its what value, triggers onDataRefreshed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onDataRefreshed();
		}
	};

	/**
	 * A 201 reply shows the carpool row and any other code hides it. A failed request leaves the
	 * row's visibility unchanged, because only onSuccess touches it.
	 */
	private HttpCallback pictureCallback = new HttpCallback() {
		@Override
		public void onSuccess(String result) {
			super.onSuccess(result);
			if (ResponseParser.getInstance().getRetCode(result) == 201) {
				layoutCarpool.setVisibility(View.VISIBLE);
			} else {
				layoutCarpool.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Receives the views clicked through the two DoubleClickListener fields and the non-list views
	 * clicked through itemClickListener.
	 */
	protected abstract void onInitView(View rootView);

	/**
	 * Called only after listCallback receives return code 201.
	 */
	protected abstract void onOrderReady();

	/**
	 * data is the raw response body. autoPick is true for the service-open check and false for a
	 * tip reply.
	 */
	protected abstract void onDataChanged(boolean autoPick, String data);

	/**
	 * Runs for every message delivered to handler.
	 */
	protected abstract void onDataRefreshed();

	/**
	 * Called by setPriceInfo when the fare is "0", after the price views have been reset.
	 */
	protected abstract void onRefresh();

	/**
	 * Optional hook with an empty default, which subclasses may override.
	 */
	protected void onSpecialRequestSet(String tag) {
	}

	/**
	 * Opens or closes an option section with a 200 ms scale anchored at its bottom centre, using
	 * pivots relative to the view itself. 0x56 opens it: the tag becomes "2" and the summary shows
	 * a fixed string in the normal style. 0x57 closes it: the tag becomes "1" and the caller's
	 * text is restored. Other values skip the animation.
	 */
	private void animateOption(int transitionType, LinearLayout section, TextView valueView, String defaultText) {
		ScaleAnimation animation;
		if (transitionType == 0x56) {
			valueView.setTag("2");
			valueView.setText(getString(2131689709));
			valueView.setTextColor(getResources().getColor(2131099693));
			valueView.setBackgroundResource(2131230912);
			animation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, 1, 0.5f, 1, 1.0f);
			animation.setDuration(0xc8L);
			animation.setFillAfter(true);
			section.startAnimation(animation);
		} else if (transitionType == 0x57) {
			valueView.setTag("1");
			valueView.setText(defaultText);
			animation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, 1, 0.5f, 1, 1.0f);
			animation.setDuration(0xc8L);
			animation.setFillAfter(true);
			section.startAnimation(animation);
		}
		// A GONE section would not show the animation, so it is made VISIBLE. After a close,
		// setFillAfter keeps it at zero scale while it stays VISIBLE.
		if (section.getVisibility() == View.GONE) {
			section.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Style 1 gives the selected colour and background and style 2 the normal pair. Any other
	 * value leaves the view untouched.
	 */
	private void applyTextStyle(int textStyle, TextView view) {
		if (textStyle == 1) {
			view.setTextColor(getColorCompat(2131099880));
			view.setBackgroundResource(2131230918);
			return;
		}
		if (textStyle == 2) {
			view.setTextColor(getColorCompat(2131099693));
			view.setBackgroundResource(2131230912);
		}
	}

	/**
	 * Casts every child to RadioButton, so a group holding any other kind of view throws
	 * ClassCastException.
	 */
	private boolean hasCheckedButton(RadioGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (((RadioButton) group.getChildAt(i)).isChecked()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tag "1" (a closed panel) maps to panelShown, meaning open next. Any other string, such as
	 * "2" or "", maps to panelHidden. Callers replace a null tag first, because equals is called
	 * on the value.
	 */
	private int toPanelMode(String value) {
		return value.equals("1") ? panelShown : panelHidden;
	}

	/**
	 * The inherited locationText holds the place name as its text and a String[] of latitude and
	 * longitude as its tag. The method returns null when the view, its text or its tag is missing.
	 */
	protected AreaPositionBean getAreaPosition() {
		AreaPositionBean position = new AreaPositionBean();
		if (locationText == null || locationText.getText() == null || locationText.getTag() == null) {
			return null;
		}
		String name = locationText.getText().toString();
		String[] location = (String[]) locationText.getTag();
		position.setName(name);
		position.setLat(location[0]);
		position.setLng(location[1]);
		return position;
	}

	/**
	 * The first pass tags every item whose trimmed text equals the choice "1" and all others "0".
	 * When several match, selectedIndex ends on the last one. An empty or null choice returns
	 * before any view changes.
	 */
	void selectTimeItem(String selectedText) {
		if (selectedText == null || selectedText.equals("")) {
			return;
		}
		boolean selected = false;
		int selectedIndex = -1;
		for (int i = 0; i < timeOptionList.getChildCount(); i++) {
			TextView item = (TextView) timeOptionList.getChildAt(i);
			String itemText = item.getText().toString().trim();
			if (itemText.equals(selectedText)) {
				applyTextStyle(1, item);
				item.setTag("1");
				selected = true;
				selectedIndex = i;
			} else {
				applyTextStyle(2, item);
				item.setTag("0");
			}
		}
		if (selected) {
			applyTextStyle(1, tvTimeSelect);
		} else {
			applyTextStyle(2, tvTimeSelect);
		}
		// The summary shows the requested text even when no item matched, but then in the normal
		// style.
		tvTimeSelect.setText(selectedText);
		// Items after the chosen one lose their listener and get the disabled look, the chosen one
		// keeps the selected look without a listener, and earlier ones stay clickable. Example:
		// with four items and index 1 chosen, only index 0 can still be clicked. With no match,
		// selectedIndex stays -1 and every item becomes clickable.
		for (int i = 0; i < timeOptionList.getChildCount(); i++) {
			TextView item = (TextView) timeOptionList.getChildAt(i);
			if (selectedIndex != -1 && i > selectedIndex) {
				item.setOnClickListener(null);
				item.setTextColor(getResources().getColor(2131099750));
				item.setBackgroundResource(2131230913);
			} else if (i == selectedIndex) {
				item.setOnClickListener(null);
				item.setTextColor(getResources().getColor(2131099880));
				item.setBackgroundResource(2131230918);
			} else {
				item.setOnClickListener(itemClickListener);
				item.setTextColor(getResources().getColor(2131099693));
				item.setBackgroundResource(2131230912);
			}
		}
	}

	/**
	 * Matching uses contains, not equals, so a short choice can match several items, and the last
	 * match sets both the index and the summary text.
	 */
	void selectOptionItem(String selectedText) {
		if (selectedText == null || selectedText.equals("")) {
			return;
		}
		boolean selected = false;
		int selectedIndex = -1;
		String matchedText = null;
		for (int i = 0; i < typeOptionList.getChildCount(); i++) {
			TextView item = (TextView) typeOptionList.getChildAt(i);
			String itemText = item.getText().toString().trim();
			if (itemText.contains(selectedText)) {
				applyTextStyle(1, item);
				// The number before the underscore counts down from the end of the list. With
				// three items, index 0 gets "3_", index 1 "2_" and index 2 "1_". refreshPanels and
				// getSelectedOption read the part after the underscore, while restoreOptionPanels
				// compares the part before it with the checked radio's tag.
				item.setTag((typeOptionList.getChildCount() - i) + "_1");
				selected = true;
				matchedText = itemText;
				selectedIndex = i;
			} else {
				applyTextStyle(2, item);
				item.setTag((typeOptionList.getChildCount() - i) + "_0");
			}
		}
		if (selected && matchedText != null) {
			applyTextStyle(1, tvTypeSelect);
			tvTypeSelect.setText(matchedText);
		} else {
			applyTextStyle(2, tvTypeSelect);
			tvTypeSelect.setText(getStringSafe(2131689822));
		}
		for (int i = 0; i < typeOptionList.getChildCount(); i++) {
			TextView item = (TextView) typeOptionList.getChildAt(i);
			if (selectedIndex != -1 && i > selectedIndex) {
				item.setOnClickListener(null);
				item.setTextColor(getResources().getColor(2131099750));
				item.setBackgroundResource(2131230913);
			} else if (i == selectedIndex) {
				item.setOnClickListener(null);
				item.setTextColor(getResources().getColor(2131099880));
				item.setBackgroundResource(2131230918);
			} else {
				item.setOnClickListener(itemClickListener);
				item.setTextColor(getResources().getColor(2131099693));
				item.setBackgroundResource(2131230912);
			}
		}
	}

	/**
	 * Expects "<kind>_<text>", the same shape showTimePicker writes into its target's tag. Kind 0
	 * shows the normal placeholder. Kinds 1 to 3 show a fixed label, a newline and the text in the
	 * selected style, and they need a part after the underscore because segments[1] is read
	 * directly.
	 */
	void showTimeNote(String note) {
		if (note == null || note.equals("")) {
			return;
		}
		String[] segments = note.split("_");
		if (segments[0].equals("0")) {
			applyTextStyle(2, tvSpecialTag);
			tvSpecialTag.setText(getStringSafe(2131689827));
		} else if (segments[0].equals("1") && segments[1] != null) {
			applyTextStyle(1, tvSpecialTag);
			SpannableString span = new SpannableString(getStringSafe(2131689903) + "\n" + segments[1]);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtil2.dip2px(getActivity(), 11.0f));
			// Only the first two characters get the 11 dp absolute size. The rest keeps the view's
			// own text size.
			span.setSpan(sizeSpan, 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tvSpecialTag.setText(span);
		} else if (segments[0].equals("2") && segments[1] != null) {
			applyTextStyle(1, tvSpecialTag);
			SpannableString span = new SpannableString(getStringSafe(2131689904) + "\n" + segments[1]);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtil2.dip2px(getActivity(), 11.0f));
			span.setSpan(sizeSpan, 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tvSpecialTag.setText(span);
		} else if (segments[0].equals("3") && segments[1] != null) {
			applyTextStyle(1, tvSpecialTag);
			SpannableString span = new SpannableString(getStringSafe(2131689739) + "\n" + segments[1]);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtil2.dip2px(getActivity(), 11.0f));
			span.setSpan(sizeSpan, 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tvSpecialTag.setText(span);
		}
		// The raw note is kept as the tag for every kind, including kinds that changed no text.
		tvSpecialTag.setTag(note);
	}

	/**
	 * Runs only when a uid is stored. The form carries the uid, the token passed through
	 * TokenManager.encode, and the device id passed twice through DensityUtil2.encode.
	 * onStateChanged(3) is the only caller shown, and the reply goes to orderStatusCallback.
	 */
	private void checkOrderStatus() {
		String userId = getUserId();
		if (userId == null || userId.equals("")) {
			return;
		}
		String token = getToken();
		FormBody.Builder bodyBuilder = new FormBody.Builder();
		bodyBuilder.add("uid", userId);
		bodyBuilder.add("token", TokenManager.getInstance().encode(token));
		// Concatenating onto "" turns the device id into a String before it is encoded.
		String deviceId = "" + DensityUtil2.getDeviceId(MyApplication.getInstance().getApplicationContext());
		bodyBuilder.add("decode", deviceId == null ? "" : DensityUtil2.encode(DensityUtil2.encode(deviceId)));
		postRequest("https://taxi-api.example/xxx/index.php/Sectionpa/order/checkorderstat", bodyBuilder.build(), orderStatusCallback);
	}

	/**
	 * Non-empty content gives the selected label and keeps the content in the tag. Null or empty
	 * content gives the normal label and an empty tag. Unlike setTextWithTag, this does not untick
	 * the checkboxes.
	 */
	void setSpecialRequest(String content) {
		if (content != null && !content.equals("")) {
			applyTextStyle(1, tvSpecialRequest);
			tvSpecialRequest.setText(getStringSafe(2131689821));
			tvSpecialRequest.setTag(content);
		} else {
			applyTextStyle(2, tvSpecialRequest);
			tvSpecialRequest.setText(getStringSafe(2131689820));
			tvSpecialRequest.setTag("");
		}
	}

	@Override
	protected void initViews(View rootView) {
		// The service-open request starts before any view lookup. Its reply reaches the subclass
		// later through openCheckCallback and onDataChanged.
		checkServiceOpen();
		menuButton = (ImageView) rootView.findViewById(2131297213);
		whewLayout = (RelativeLayout) rootView.findViewById(2131296946);

		ivMarker1 = (ImageView) rootView.findViewById(2131296626);
		ivMarker2 = (ImageView) rootView.findViewById(2131296627);
		ivMarker3 = (ImageView) rootView.findViewById(2131296628);
		ivMarker4 = (ImageView) rootView.findViewById(2131296629);
		ivMarker5 = (ImageView) rootView.findViewById(2131296630);
		whewView = (WhewView) rootView.findViewById(2131297511);

		checkBoxOne = (CheckBox) rootView.findViewById(2131296372);
		checkBoxTwo = (CheckBox) rootView.findViewById(2131296374);

		tvChoiceA = (TextView) rootView.findViewById(2131297368);
		tvChoiceB = (TextView) rootView.findViewById(2131297141);
		tvRemark = (TextView) rootView.findViewById(2131297146);

		tvTimeAlt = (TextView) rootView.findViewById(2131297138);

		layoutChoiceA = (LinearLayout) rootView.findViewById(2131296765);
		layoutChoiceB = (LinearLayout) rootView.findViewById(2131296707);

		groupChoiceA = (RadioGroup) rootView.findViewById(2131296875);
		groupChoiceB = (RadioGroup) rootView.findViewById(2131296870);

		layoutDirect = (RelativeLayout) rootView.findViewById(2131296926);
		layoutCarList = (LinearLayout) rootView.findViewById(2131296705);
		layoutPanelTop = (RelativeLayout) rootView.findViewById(2131296959);

		radioOne = (RadioButton) rootView.findViewById(2131296373);
		radioTwo = (RadioButton) rootView.findViewById(2131296375);

		layoutOptionBar = (LinearLayout) rootView.findViewById(2131296709);

		tvTimeSelect = (TextView) rootView.findViewById(2131297369);
		tvTypeSelect = (TextView) rootView.findViewById(2131297142);
		tvSpecialTag = (TextView) rootView.findViewById(2131297147);
		tvSpecialRequest = (TextView) rootView.findViewById(2131297139);

		layoutTimePanel = (LinearLayout) rootView.findViewById(2131296766);
		layoutTypePanel = (LinearLayout) rootView.findViewById(2131296708);

		timeOptionList = (LinearLayout) rootView.findViewById(2131296764);
		typeOptionList = (LinearLayout) rootView.findViewById(2131296706);

		tvOptionA = (TextView) rootView.findViewById(2131297373);
		tvOptionB = (TextView) rootView.findViewById(2131297372);
		tvOptionC = (TextView) rootView.findViewById(2131297371);
		tvOptionD = (TextView) rootView.findViewById(2131297375);
		tvOptionE = (TextView) rootView.findViewById(2131297374);
		tvOptionF = (TextView) rootView.findViewById(2131297145);
		tvOptionG = (TextView) rootView.findViewById(2131297144);
		tvOptionH = (TextView) rootView.findViewById(2131297143);

		layoutOptionRow = (RelativeLayout) rootView.findViewById(2131296960);
		ivLoading = (ImageView) rootView.findViewById(2131296595);

		tvDriverTitle = (TextView) rootView.findViewById(2131296419);
		tvDriverMeta = (TextView) rootView.findViewById(2131297140);

		driverAvatar = (RoundedImageView) rootView.findViewById(2131296599);
		layoutDriverInfo = (LinearLayout) rootView.findViewById(2131296772);
		tvDriverName = (TextView) rootView.findViewById(2131297185);
		tvDriverPlate = (TextView) rootView.findViewById(2131297183);
		tvDriverCount = (TextView) rootView.findViewById(2131297188);
		tvDriverPhone = (TextView) rootView.findViewById(2131297184);
		tvDriverScore = (TextView) rootView.findViewById(2131297192);
		driverRating = (RatingBar) rootView.findViewById(2131296850);
		ivDriverAvatarSmall = (ImageView) rootView.findViewById(2131296602);

		layoutCarpoolRoot = (RelativeLayout) rootView.findViewById(2131296512);
		btnPayNow = (Button) rootView.findViewById(2131296516);

		radioPayA = (RadioButton) rootView.findViewById(2131296861);
		radioPayB = (RadioButton) rootView.findViewById(2131296860);
		radioPayC = (RadioButton) rootView.findViewById(2131296862);

		tvPayLabel = (TextView) rootView.findViewById(2131297315);

		tvBadgeA = (TextView) rootView.findViewById(2131297313);
		tvBadgeB = (TextView) rootView.findViewById(2131297314);

		tvAddressA = (TextView) rootView.findViewById(2131297316);
		layoutCouponRow = (RelativeLayout) rootView.findViewById(2131296902);
		btnCancel = (Button) rootView.findViewById(2131296333);
		tvPriceValue = (TextView) rootView.findViewById(2131297167);
		tvPriceUnitA = (TextView) rootView.findViewById(2131297165);
		tvPriceUnitB = (TextView) rootView.findViewById(2131297166);
		tvCarUnit = (TextView) rootView.findViewById(2131297168);
		layoutCouponBox = (RelativeLayout) rootView.findViewById(2131296901);
		btnConfirmTop = (Button) rootView.findViewById(2131296332);
		frameBroadcast = (FrameLayout) rootView.findViewById(2131296488);
		tvBroadcastText = (TextView) rootView.findViewById(2131297114);
		ivLocate = (ImageView) rootView.findViewById(2131296591);
		layoutLocate = (LinearLayout) rootView.findViewById(2131296770);
		tvOrderTip = (TextView) rootView.findViewById(2131296802);
		layoutNoteRow = (RelativeLayout) rootView.findViewById(2131296928);
		layoutSelectRow = (LinearLayout) rootView.findViewById(2131296703);
		layoutEstimate = (RelativeLayout) rootView.findViewById(2131296515);
		btnSubmit = (Button) rootView.findViewById(2131296343);
		layoutCarpool = (LinearLayout) rootView.findViewById(2131296750);
		layoutStatus = (RelativeLayout) rootView.findViewById(2131296917);
		tvPriceStatus = (TextView) rootView.findViewById(2131297208);
		layoutSubmitRow = (RelativeLayout) rootView.findViewById(2131296918);
		layoutSearchBox = (RelativeLayout) rootView.findViewById(2131296958);
		layoutExtraA = (LinearLayout) rootView.findViewById(2131296752);
		layoutExtraB = (LinearLayout) rootView.findViewById(2131296753);
		tvStartTime = (TextView) rootView.findViewById(2131297205);
		tvCarTypeName = (TextView) rootView.findViewById(2131297158);
		tvPredictMoney = (TextView) rootView.findViewById(2131297317);
		tvDetailText = (TextView) rootView.findViewById(2131297090);
		tvAddressHint = (TextView) rootView.findViewById(2131297405);
		etRemarkInput = (EditText) rootView.findViewById(2131297280);
		tvPickTime = (TextView) rootView.findViewById(2131297115);
		layoutTypeA = (LinearLayout) rootView.findViewById(2131296415);
		layoutTypeB = (LinearLayout) rootView.findViewById(2131296716);
		ivCarImage = (ImageView) rootView.findViewById(2131296916);
		tvDiscount = (TextView) rootView.findViewById(2131297204);
		viewDivider = rootView.findViewById(2131297490);
		tvSubtitle = (TextView) rootView.findViewById(2131297108);
		// "1" marks every summary as closed, so toPanelMode makes the first toggle open its panel.
		tvChoiceA.setTag("1");
		tvChoiceB.setTag("1");
		tvTimeSelect.setTag("1");
		tvTypeSelect.setTag("1");
		// Must run last, because it dereferences almost every field assigned above and then fires
		// requestPictures, whose callback uses layoutCarpool.
		bindListeners();
	}

	/**
	 * Closes the time panel when its tag says open, and restores the summary to the checked time
	 * or the placeholder. The type panel is then always toggled: tag "1" opens it and any other
	 * tag closes it. A missing time tag counts as open, while a missing type tag counts as "1".
	 * submitTip calls this for modeNumber.
	 */
	private void refreshPanels() {
		String timeState = tvTimeSelect.getTag() == null ? "" : tvTimeSelect.getTag().toString().trim();
		int timePanelMode = toPanelMode(timeState);
		if (timePanelMode == panelHidden) {
			boolean timeSelected = false;
			String selectedTime = getStringSafe(2131689839);
			for (int i = 0; i < timeOptionList.getChildCount(); i++) {
				TextView item = (TextView) timeOptionList.getChildAt(i);
				String itemState = item.getTag().toString().trim();
				if (itemState.equals("1")) {
					timeSelected = true;
					selectedTime = item.getText().toString().trim();
					break;
				}
			}
			if (!timeSelected) {
				tvTimeSelect.setTextColor(getResources().getColor(2131099693));
				tvTimeSelect.setBackgroundResource(2131230912);
			} else {
				tvTimeSelect.setTextColor(getResources().getColor(2131099880));
				tvTimeSelect.setBackgroundResource(2131230918);
			}
			animateOption(toPanelMode(timeState), layoutTimePanel, tvTimeSelect, selectedTime);
		}
		String typeState = tvTypeSelect.getTag() == null ? "1" : tvTypeSelect.getTag().toString().trim();
		boolean typeSelected = false;
		String selectedType = tvTypeSelect.getText() == null ? "" : tvTypeSelect.getText().toString().trim();
		selectedType = getStringSafe(2131689822);
		for (int i = 0; i < typeOptionList.getChildCount(); i++) {
			TextView item = (TextView) typeOptionList.getChildAt(i);
			// Every type item needs an underscore in its tag, as selectOptionItem or
			// restoreOptionPanels write it, or itemState[1] throws.
			String[] itemState = item.getTag().toString().split("_");
			if (itemState[1].equals("1")) {
				typeSelected = true;
				selectedType = item.getText().toString();
				break;
			}
		}
		if (!typeSelected) {
			tvTypeSelect.setTextColor(getResources().getColor(2131099693));
			tvTypeSelect.setBackgroundResource(2131230912);
		} else {
			tvTypeSelect.setTextColor(getResources().getColor(2131099880));
			tvTypeSelect.setBackgroundResource(2131230918);
		}
		animateOption(toPanelMode(typeState), layoutTypePanel, tvTypeSelect, selectedType);
	}

	/**
	 * Returns the trimmed text of the first time item tagged "1", or null when none is tagged. The
	 * string resource is removed with replaceAll, so it is read as a regular expression.
	 */
	protected String getSelectedTime() {
		String time = null;
		for (int i = 0; i < timeOptionList.getChildCount(); i++) {
			TextView item = (TextView) timeOptionList.getChildAt(i);
			String itemState = item.getTag().toString().trim();
			if (itemState.equals("1")) {
				time = item.getText().toString().trim();
				break;
			}
		}
		if (time != null) {
			time = time.replaceAll(getString(2131690043), "");
		}
		return time;
	}

	/**
	 * Returns the untrimmed text of the first type item whose tag ends in "_1", or null when none
	 * does.
	 */
	protected String getSelectedOption() {
		String option = null;
		for (int i = 0; i < typeOptionList.getChildCount(); i++) {
			TextView item = (TextView) typeOptionList.getChildAt(i);
			String[] itemState = item.getTag().toString().split("_");
			if (itemState[1].equals("1")) {
				option = item.getText().toString();
				break;
			}
		}
		if (option != null) {
			option = option.replaceAll("", "").replaceAll("", "");
		}
		return option;
	}

	/**
	 * Reads a stored response string from the "orRecord" preferences. A 201 return code gives 0,
	 * as does a missing or empty dnumber under data. Otherwise dnumber is parsed, and a
	 * non-numeric value throws NumberFormatException.
	 */
	protected int getDispatchNumber() {
		SharedPreferences prefs = getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
		String response = prefs.getString("", null);
		if (ResponseParser.getInstance().getRetCode(response) == 201) {
			return 0;
		}
		String dataContent = ResponseParser.getInstance().getValue(response, "data");
		String countValue = ResponseParser.getInstance().getValue(dataContent, "dnumber");
		if (countValue == null || countValue.equals("")) {
			return 0;
		}
		return Integer.parseInt(countValue);
	}

	/**
	 * Unchecks and untags the three payment radios. It also puts the price back in the same
	 * placeholder state that setPriceInfo uses for a zero fare, with the units and discount
	 * hidden.
	 */
	protected void resetForm() {
		radioPayA.setChecked(false);
		radioPayB.setChecked(false);
		radioPayC.setChecked(false);
		radioPayA.setTag("0");
		radioPayB.setTag("0");
		radioPayC.setTag("0");
		tvPayLabel.setText(getStringSafe(2131689884));
		tvBadgeA.setVisibility(View.INVISIBLE);
		tvBadgeB.setVisibility(View.INVISIBLE);
		tvPriceValue.setText(getStringSafe(2131689884));
		tvPriceValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
		tvPriceValue.setTextColor(getResources().getColor(2131099758));
		tvDiscount.setVisibility(View.GONE);
		tvDiscount.setText("");
		tvPriceUnitA.setVisibility(View.INVISIBLE);
		tvPriceUnitB.setVisibility(View.INVISIBLE);
	}

	/**
	 * Does nothing when NetworkChecker reports no connection. It otherwise posts an empty form,
	 * and openCheckCallback forwards the reply to onDataChanged with autoPick true.
	 */
	protected void checkServiceOpen() {
		NetworkChecker connectivity = NetworkChecker.getInstance(getActivity());
		if (!connectivity.isConnected()) {
			return;
		}
		FormBody.Builder bodyBuilder = new FormBody.Builder();
		postRequest("https://taxi-api.example/xxx/index.php/passenger_v_1_3/order/ckopen", bodyBuilder.build(), openCheckCallback);
	}

	/**
	 * Maps currentCarType to an index into the permission arrays read by checkPermissionGranted.
	 * Type 1 and unlisted types give 1, types 2 to 4 and isSpecialCarType types give 0, and type 7
	 * gives 2.
	 */
	protected boolean checkPermission() {
		int permissionType;
		if (currentCarType == 1) {
			permissionType = 1;
		} else if (currentCarType == 2 || currentCarType == 3 || currentCarType == 4
				|| isSpecialCarType(String.valueOf(currentCarType))) {
			permissionType = 0;
		} else if (currentCarType == 7) {
			permissionType = 2;
		} else {
			permissionType = 1;
		}
		return checkPermissionGranted(permissionType);
	}

	protected void dismissDialog() {
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}
	}

	/**
	 * Only state 3 triggers the order-status check. Other states are ignored.
	 */
	protected void onStateChanged(int state) {
		if (state == 3) {
			checkOrderStatus();
		}
	}

	/**
	 * Modes 1, 2, 3 and 5 set the title and both button texts. Other modes keep whatever texts the
	 * inflated layout holds. Cancel always calls onStart, while confirm branches on the mode. Both
	 * buttons then dismiss the dialog.
	 */
	protected void showConfirmDialog(final int mode, final NavigationCallback callback,
									 final String orderId, final String orderAmount,
									 final String balance, final String presentMoney) {
		if (confirmDialog == null) {
			confirmDialog = new AlertDialog.Builder(getActivity()).create();
		}
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.dismiss();
		// show comes before setContentView, so the custom layout installed at the end replaces the
		// content the AlertDialog builds when it is shown.
		confirmDialog.show();
		View contentView = LayoutInflater.from(getActivity()).inflate(2131493085, null);
		TextView titleText = (TextView) contentView.findViewById(2131297175);
		TextView cancelText = (TextView) contentView.findViewById(2131297174);
		TextView confirmText = (TextView) contentView.findViewById(2131297176);
		if (mode == 1) {
			titleText.setText(getString(2131689767));
			cancelText.setText(getString(2131689764));
			confirmText.setText(getString(2131689765));
		} else if (mode == 2) {
			titleText.setText(getString(2131689923));
			cancelText.setText(getString(2131689748));
			confirmText.setText(getString(2131689747));
		} else if (mode == 3) {
			titleText.setText(getString(2131689863));
			cancelText.setText(getString(2131689748));
			confirmText.setText(getString(2131689775));
		} else if (mode == 5) {
			titleText.setText(getString(2131689902));
			cancelText.setText(getString(2131689764));
			confirmText.setText(getString(2131689765));
		}
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onStart();
				dismissDialog();
			}
		});
		confirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 5 pays what is due, 2 asks the service desk, 1 and 3 place the order again
				if (mode == 5) {
					callback.onResult(orderId, orderAmount, balance, presentMoney);
				} else if (mode == 2) {
					callback.onStop();
				} else {
					callback.onFinish();
				}
				dismissDialog();
			}
		});

		Window window = confirmDialog.getWindow();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		// Width is 90 percent of the screen, cast to int. For example, 1080 px becomes 972 px.
		params.width = (int) (getActivity().getResources().getDisplayMetrics().widthPixels * 0.9);

		window.setAttributes(params);
		window.setContentView(contentView);
	}

	/**
	 * Returns at once when checkLogin fails. Types 1 and 2 pass through as modetype 1 and 2, and
	 * modeNote, modeNumber, modeTime and modeSayMore become 3 to 6. modeNote and modeNumber first
	 * refresh the panels. An unknown type sends modetype -1.
	 */
	protected void submitTip(int optionType, String value) {
		if (!checkLogin()) {
			return;
		}
		String fieldName = "";
		int modeType = -1;
		switch (optionType) {
			case 1:
				modeType = 1;
				break;
			case 2:
				modeType = 2;
				break;
			case modeNote:
				fieldName = "";
				// For modeNote, the type panel closes and the time panel toggles before the
				// request, through refreshSelectedOptions.
				refreshSelectedOptions();
				modeType = 3;
				break;
			case modeNumber:
				fieldName = "number";
				refreshPanels();
				modeType = 4;
				break;
			case modeTime:
				fieldName = "yytime";
				modeType = 5;
				break;
			case modeSayMore:
				fieldName = "saymore";
				modeType = 6;
				break;
		}

		String userId = getUserId();
		String token = getToken();
		FormBody.Builder bodyBuilder = new FormBody.Builder();
		bodyBuilder.add("", orderSessionId);
		// The value is sent under the chosen field name only when non-empty. For example, modeTime
		// with value v sends yytime=v together with modetype=5.
		if (value != null && !value.equals("")) {
			bodyBuilder.add(fieldName, value);
		}
		if (userId != null && !userId.equals("")) {
			bodyBuilder.add("", userId);
		}
		// The token is sent only when stored, and then only after TokenManager.encode.
		if (token != null && !token.equals("")) {
			bodyBuilder.add("token", TokenManager.getInstance().encode(token));
		}
		bodyBuilder.add("modetype", String.valueOf(modeType));
		postRequest("https://taxi-api.example/xxx/index.php/Sectionpa/order/tip", bodyBuilder.build(), new HomePageFragment$18(this));
	}

	protected void clearRadioGroup(RadioGroup group) {
		group.clearCheck();
	}

	/**
	 * The group is cleared first, so hasCheckedButton normally finds nothing and the text ends in
	 * the normal style. Both branches write emptyText.
	 */
	protected void resetGroupSelection(RadioGroup group, TextView targetText, String emptyText) {
		clearRadioGroup(group);
		if (hasCheckedButton(group)) {
			targetText.setText(emptyText);
			targetText.setTextColor(getResources().getColor(2131099880));
			targetText.setBackgroundResource(2131230918);
		} else {
			targetText.setText(emptyText);
			targetText.setTextColor(getResources().getColor(2131099693));
			targetText.setBackgroundResource(2131230912);
		}
	}

	// 初始化选择器
	protected void showTimePicker(final TextView targetText, final int modeNote) {
		// The earliest selectable time is 1,800,000 ms (30 minutes) after now.
		long tenYearLater = System.currentTimeMillis() + 0x1b7740;

		Date date = new Date(tenYearLater);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int startMinute = calendar.get(Calendar.MINUTE);
		// When that lands on minute 59, two more minutes are added. The calendar is not
		// recomputed, so the maximum below still uses the old hour and minute.
		if (startMinute == 59) {
			tenYearLater = tenYearLater + 1 * 60 * 1000 * 2;
		}

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int resultHour = 24 - hour;
		int resultMin = 59 - calendar.get(Calendar.MINUTE);

		long thirtyDaysLater;

		if (hour == 0 && startMinute < 30) {
			// The maximum moves from the minimum to minute 59 of the same day, then adds one day
			// when the minimum falls between 00:00 and 00:29 and two days otherwise. Example: a
			// minimum of 14:20 adds 9 h 39 min to reach 23:59 and then two days. All terms fit in
			// int, the largest being 172,800,000.
			thirtyDaysLater = tenYearLater + (resultHour - 1) * 60 * 60 * 1000 + resultMin * 60 * 1000 + 1440 * 60 * 1000;
		} else {
			thirtyDaysLater = tenYearLater + (resultHour - 1) * 60 * 60 * 1000 + resultMin * 60 * 1000 + 1440 * 60 * 1000 * 2;
		}

		new TimePickerDialog.Builder().setType(Type.DAY_HOUR_MIN).setCallBack(new OnDateSetListener() {
			@Override
			public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
				String text = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millseconds));
				targetText.setText(text);
				// The modeNote parameter shadows the field, so the tag prefix is whatever the
				// caller passes. The result is the "<kind>_<text>" shape that showTimeNote reads.
				targetText.setTag(modeNote + "_" + text);
			}
		}).setMinMillseconds(tenYearLater).setTitleStringId("").setCancelStringId("").setSureStringId("").setMaxMillseconds(thirtyDaysLater).setCyclic(false).setThemeColor(getResources().getColor(2131099860)).setWheelItemTextNormalColor(getResources().getColor(2131099692)).setWheelItemTextSelectorColor(getResources().getColor(2131099860)).setWheelItemTextSize(16).setCurrentMillseconds(System.currentTimeMillis())
				.build().show(getActivity().getSupportFragmentManager(), "month_day_hour_minute");
	}

	/**
	 * Restyles targetText as normal with tag "0". It puts the placeholder into tvRemark rather
	 * than into targetText, then clears remark through setTextWithTag, which also unticks both
	 * checkboxes. restoreOptionPanels treats a tvRemark tag of "0" as no remark.
	 */
	protected void resetRemark(final TextView targetText, TextView remark) {
		SpannableString span = new SpannableString(getActivity().getString(2131689827));
		targetText.setTextColor(getActivity().getResources().getColor(2131099693));
		targetText.setBackgroundResource(2131230912);
		targetText.setTag("0");
		tvRemark.setText(span);
		setTextWithTag("", remark);
	}

	/**
	 * Records the type number in currentCarTypeId and currentCarType; Integer.parseInt throws when
	 * the type is not numeric. It then fills the price, a distance-and-minutes message and the
	 * name.
	 */
	protected void applyCarType(CarType type, float Km, long minutes) {
		String carTypePrice = type.getPredict_money();
		String carTypeName = type.getName();
		String carTypeNo = type.getType();

		currentCarTypeId = carTypeNo;
		currentCarType = Integer.parseInt(carTypeNo);

		tvPredictMoney.setText(carTypePrice);
		String msg = getString(2131689720) + Km + getString(2131689852) + getString(2131689926) + minutes
				+ getString(2131689921);

		tvDetailText.setText(msg);
		tvCarTypeName.setText(carTypeName);

		ImageLoader imageLoaderManager = new ImageLoader();

		Bitmap bitmap = null;
		Drawable firstDrawable = null;

		// The icon comes from a remote image only when ImageLoader has a cached list with a URL
		// for this type and the bitmap loads.
		if (imageLoaderManager.hasCachedImages(getContext())) {
			String result2 = imageLoaderManager.findImageUrl(imageLoaderManager.loadCarTypeBeans(getContext()), carTypeNo);
			if (result2 != null && !result2.equals("")) {
				String url = "https://taxi-api.example/xxx/Public/" + result2;
				bitmap = imageLoaderManager.loadBitmap(url, "tag100", null);
				if (bitmap != null) {
					firstDrawable = new BitmapDrawable(bitmap);
				}
			}
		}

		// Otherwise types 2, 3 and 4 get their own drawables, and every other type, special or
		// not, gets the type-2 drawable.
		if (bitmap == null || firstDrawable == null) {
			if (carTypeNo.equals(String.valueOf(2))) {
				firstDrawable = getResources().getDrawable(2131230951);
			} else if (carTypeNo.equals(String.valueOf(3))) {
				firstDrawable = getResources().getDrawable(2131230949);
			} else if (carTypeNo.equals(String.valueOf(4)) ) {
				firstDrawable = getResources().getDrawable(2131230953);
			} else if (isSpecialCarType(carTypeNo)) {
				firstDrawable = getResources().getDrawable(2131230951);
			} else {
				firstDrawable = getResources().getDrawable(2131230951);
			}
		}

		Drawable secondDrawable = getResources().getDrawable(2131230951);

		// Bounds come from the type-2 drawable's minimum size, so remote and built-in icons are
		// drawn at the same size above the name.
		firstDrawable.setBounds(0, 0, secondDrawable.getMinimumWidth(), secondDrawable.getMinimumHeight());
		tvCarTypeName.setCompoundDrawables(null, firstDrawable, null, null);
		tvCarTypeName.setCompoundDrawablePadding(DensityUtil2.dip2px(getActivity(), 5.0f));
		// The whole CarType object is kept as the name view's tag.
		tvCarTypeName.setTag(type);
	}

	@Override
	public void chooseCarInfo(CarType type, float Km, long minutes) {
		// A null type is ignored, leaving the current car info unchanged.
		if (type != null) {
			applyCarType(type, Km, minutes);
		}
	}

	protected void setTextWithTag(String optionTag, TextView targetText) {
		// Both checkboxes are unticked on every call, even when optionTag is null and the method
		// returns before touching targetText.
		checkBoxOne.setChecked(false);
		checkBoxTwo.setChecked(false);
		if (optionTag == null) {
			return;
		} else if (optionTag.equals("")) {
			targetText.setText(getStringSafe(2131689820));
			targetText.setTextColor(getActivity().getResources().getColor(2131099693));
			targetText.setBackgroundResource(2131230912);
		} else {
			targetText.setText(getStringSafe(2131689821));
			targetText.setTextColor(getActivity().getResources().getColor(2131099880));
			targetText.setBackgroundResource(2131230918);
		}
		targetText.setTag(optionTag);
	}

	protected void showEmptyState(int carType) {
		// Only types 2, 3, 4, 7 and isSpecialCarType types act. The method also needs an attached
		// activity before it shows the toast. For other types it returns without any change.
		if (carType == 2 || carType == 3 || carType == 4 || carType == 7
				|| isSpecialCarType(String.valueOf(carType))) {
			if (getActivity() == null) {
				return;
			}
			showToast(getStringSafe(2131689885));
		} else {
			return;
		}
		// After the toast, types 2 to 4 and special types change only the pay label. Type 7 resets
		// the price view as in the zero-fare case, but without touching the tag or the units.
		if (carType == 2 || carType == 3 || carType == 4
				|| isSpecialCarType(String.valueOf(carType))) {
			tvPayLabel.setText(getStringSafe(2131689883));
		} else if (carType == 7) {
			tvPriceValue.setText(getStringSafe(2131689883));
			tvPriceValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			tvPriceValue.setTextColor(getResources().getColor(2131099758));
			tvDiscount.setVisibility(View.GONE);
			tvDiscount.setText("");
		}
	}

	protected void setPriceInfo(String fareRaw, String dataContent) {
		// A null fare becomes "". Since that is not "0", it takes the priced branch and shows an
		// empty 22 dp price.
		String fare = fareRaw == null ? "" : fareRaw;
		// Only a fare of exactly "0" after trimming counts as no price. It gets the placeholder,
		// tag "0", hidden units, and a call to onRefresh.
		if (fare == null || fare.toString().trim().equals("0")) {
			tvPriceValue.setText(getStringSafe(2131689883));
			tvPriceValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			tvPriceValue.setTextColor(getResources().getColor(2131099758));
			tvPriceValue.setTag("0");
			tvDiscount.setVisibility(View.GONE);
			tvDiscount.setText("");

			tvPriceUnitA.setVisibility(View.INVISIBLE);
			tvPriceUnitB.setVisibility(View.INVISIBLE);
			onRefresh();
		} else {
			String denomination = ResponseParser.getInstance().getValue(dataContent, "denomination");
			tvPriceValue.setText(fare);
			// The priced tag is the pair {fare, denomination}, unlike the plain "0" of the
			// unpriced case.
			tvPriceValue.setTag(new String[] { fare, denomination });
			tvPriceValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f);
			tvPriceValue.setTextColor(getResources().getColor(2131099839));
			// The discount line is hidden when the denomination is null, empty, "0" or the text
			// "null". Example: fare "35" with denomination "5" shows 35 at 22 dp and a visible
			// discount line built around 5.
			if (denomination == null || denomination.equals("0") || denomination.equals("") || denomination.equals("null")) {
				tvDiscount.setVisibility(View.GONE);
				tvDiscount.setText("");
			} else {
				tvDiscount.setText(getString(2131689784) + denomination + getString(2131689928));
				tvDiscount.setVisibility(View.VISIBLE);
			}
			tvPriceUnitA.setVisibility(View.VISIBLE);
			tvPriceUnitB.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same show-then-replace pattern as showConfirmDialog, but with one button. A null msg keeps
	 * the layout's own title. The button dismisses the dialog before calling onComplete.
	 */
	protected void showAlertDialog(String msg, final ReadyCallback callback) {
		if (dialogAlert == null) {
			dialogAlert = new AlertDialog.Builder(getActivity()).create();
		}
		dialogAlert.setCanceledOnTouchOutside(false);
		dialogAlert.dismiss();
		dialogAlert.show();
		View contentView = LayoutInflater.from(getActivity()).inflate(2131493086, null);
		TextView titleText = (TextView) contentView.findViewById(2131297175);
		TextView confirmText = (TextView) contentView.findViewById(2131297174);
		if (msg != null) {
			titleText.setText(msg);
		}
		confirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogAlert.dismiss();
				callback.onComplete();
			}
		});

		Window window = dialogAlert.getWindow();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) (getActivity().getResources().getDisplayMetrics().widthPixels * 0.9);
		window.setAttributes(params);
		window.setContentView(contentView);
	}

	protected void updateEstimateView(boolean showEstimate) {
		if (showEstimate) {
			layoutEstimate.setVisibility(View.VISIBLE);
			// Showing the estimate always hides the broadcast banner, because status 0 goes
			// straight to the hide.
			updateBroadcastView(0);

			String message;
			// Types 2 to 4 and special types show the note row, the submit button and the select
			// row. Type 7 shows the note row and hides the select row, leaving the submit button
			// as it was. Other types hide all three and return without touching the remark input.
			if (currentCarType == 2 || currentCarType == 3 || currentCarType == 4
					|| isSpecialCarType(String.valueOf(currentCarType))) {
				tvOrderTip.setText(getActivity().getString(2131689916));
				layoutNoteRow.setVisibility(View.VISIBLE);
				btnSubmit.setVisibility(View.VISIBLE);
				layoutSelectRow.setVisibility(View.VISIBLE);
				message = getPhone();
				if (message == null) {
					message = "";
				}
			} else if (currentCarType == 7) {
				tvOrderTip.setText(getActivity().getString(2131689917));
				layoutNoteRow.setVisibility(View.VISIBLE);
				layoutSelectRow.setVisibility(View.GONE);
				message = getPhone();
				if (message == null) {
					message = "";
				}
			} else {
				tvOrderTip.setText(getActivity().getString(2131689848));
				layoutNoteRow.setVisibility(View.GONE);
				btnSubmit.setVisibility(View.GONE);
				layoutSelectRow.setVisibility(View.GONE);
				return;
			}
			// Both prefilling branches put the stored phone, or "" when none, into the input with
			// the cursor at its end. The tag is cleared here, whereas setRemarkText stores its
			// text in the tag.
			etRemarkInput.setText(message);
			etRemarkInput.setTag(null);
			etRemarkInput.setSelection(message.length());
		} else {
			layoutEstimate.setVisibility(View.GONE);
			layoutNoteRow.setVisibility(View.GONE);
			btnSubmit.setVisibility(View.GONE);
		}
	}

	// Estimates the pickup time from the nearest car within 5 km of the start point
	protected void updateArriveTime(boolean fromFirstList, List<LatLng> firstPoints, int carType, List<LatLng> secondPoints) {
		// Runs only when both inherited coordinates are non-zero. An empty or null list for the
		// chosen source sets the countdown to -1.
		if (locationLatitude != 0.0 && locationLongitude != 0.0) {
			LatLng nearest = null;
			long minDistance = 0L;
			if (fromFirstList) {
				if (firstPoints == null || firstPoints.size() == 0) {
					if (countdownView != null) {
						countdownView.setTime(-1);
					}
					return;
				}
				for (int i = 0; i < firstPoints.size(); i++) {
					double latitude = firstPoints.get(i).latitude;
					double longitude = firstPoints.get(i).longitude;
					LatLng carPoint = new LatLng(latitude, longitude);
					LatLng startPoint;
					// The start point is recomputed for each car. It is the locationText tag's
					// coordinates when both parts are non-empty, and the current location
					// otherwise.
					if (locationText.getTag() == null) {
						startPoint = new LatLng(locationLatitude, locationLongitude);
					} else {
						String[] location = (String[]) locationText.getTag();
						startPoint = location[0] != null && !location[0].equals("") && location[1] != null && !location[1].equals("")
								? new LatLng(Double.parseDouble(location[0]), Double.parseDouble(location[1]))
								: new LatLng(locationLatitude, locationLongitude);
					}
					// AMapUtils.calculateLineDistance gives a straight-line distance in metres,
					// truncated to long.
					long distance = (long) AMapUtils.calculateLineDistance(carPoint, startPoint);
					// The first car is always taken. Later cars replace it only when strictly
					// closer, so a tie keeps the earlier one.
					if (nearest == null || distance < minDistance && nearest != null) {
						minDistance = distance;
						nearest = carPoint;
					}
				}
			} else {
				if (secondPoints == null || secondPoints.size() == 0) {
					if (countdownView != null) {
						countdownView.setTime(-1);
					}
					return;
				}
				for (int i = 0; i < secondPoints.size(); i++) {
					LatLng point = secondPoints.get(i);
					LatLng carPoint = new LatLng(point.latitude, point.longitude);
					LatLng startPoint;
					if (locationText.getTag() == null) {
						startPoint = new LatLng(locationLatitude, locationLongitude);
					} else {
						String[] location = (String[]) locationText.getTag();
						startPoint = location[0] != null && !location[0].equals("") && location[1] != null && !location[1].equals("")
								? new LatLng(Double.parseDouble(location[0]), Double.parseDouble(location[1]))
								: new LatLng(locationLatitude, locationLongitude);
					}
					long distance = (long) AMapUtils.calculateLineDistance(carPoint, startPoint);
					if (nearest == null || distance < minDistance && nearest != null) {
						nearest = carPoint;
						minDistance = distance;
					}
				}
			}
			// A result computed for a car type other than the current one is dropped, so an older
			// search cannot overwrite the countdown.
			if (currentCarType != carType) {
				return;
			}
			if (nearest != null) {
				if (countdownView != null) {
					countdownView.setTime(0);
				}
				// Beyond 5,000 m the countdown shows -1. Otherwise five minutes are allowed per
				// kilometre, rounded up. Example: 1,230 m gives 6.15, which becomes 7.
				if (minDistance > 5000L) {
					if (countdownView != null) {
						countdownView.setTime(-1);
					}
					return;
				}
				int minutes = (int) Math.ceil(minDistance / 1000.0 * 5.0);
				if (countdownView != null) {
					countdownView.setTime(minutes);
				}
			}
		}
	}

	/**
	 * Returns the tag of the first checked radio as a string. It returns "" when nothing is
	 * checked or the checked radio has no tag.
	 */
	protected String getCheckedTag(RadioGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (((RadioButton) group.getChildAt(i)).isChecked()) {
				Object tag = ((RadioButton) group.getChildAt(i)).getTag();
				return tag == null ? "" : tag.toString();
			}
		}
		return "";
	}

	// Restores the option panels from the radio groups and checkboxes
	protected void restoreOptionPanels(int carType) {
		// Starts the spinner that hideAllPanels stops. groupChoiceA supplies the time text to
		// match and groupChoiceB the type number.
		startLoadingAnimation();
		String timeTag = getCheckedTag(groupChoiceA);
		String typeTag = getCheckedTag(groupChoiceB);
		Object remarkTag = tvRemark.getTag();
		CharSequence remarkText = tvRemark.getText();
		Object requestTag = tvTimeAlt.getTag();
		// The type count comes from groupChoiceB, but the loop runs over the time list.
		// typeOptionList therefore needs at least that many children, and the type summary is
		// written only when the time list reaches that index.
		int typeCount = groupChoiceB.getChildCount();
		int timeIndex = -1;
		boolean timeFound = false;
		boolean typeFound = false;
		String typeText = null;
		int typeIndex = -1;
		for (int i = 0; i < timeOptionList.getChildCount(); i++) {
			TextView item = (TextView) timeOptionList.getChildAt(i);
			item.getTag().toString().trim();
			String itemText = item.getText().toString().trim();
			if (itemText.equals(timeTag)) {
				item.setTextColor(getColorCompat(2131099880));
				item.setBackgroundResource(2131230918);
				item.setText(timeTag);
				item.setTag("1");
				timeIndex = i;
				timeFound = true;
			} else {
				item.setTextColor(getColorCompat(2131099693));
				item.setBackgroundResource(2131230912);
				item.setText(itemText);
				item.setTag("0");
			}
			if (i + 1 == timeOptionList.getChildCount()) {
				if (timeFound) {
					tvTimeSelect.setText(timeTag);
					tvTimeSelect.setTextColor(getResources().getColor(2131099880));
					tvTimeSelect.setBackgroundResource(2131230918);
				} else {
					tvTimeSelect.setText(getStringSafe(2131689839));
					tvTimeSelect.setTextColor(getResources().getColor(2131099693));
					tvTimeSelect.setBackgroundResource(2131230912);
				}
			}
			if (i < typeCount) {
				TextView typeItem = (TextView) typeOptionList.getChildAt(i);
				String typeState = typeItem.getTag().toString().trim();
				String typeItemText = typeItem.getText().toString().trim();
				String[] typeNames = getStringArrayRes(2130903046);
				String[] stateParts = typeState.split("_");
				// The radio tag is compared with the part before the underscore. With three items,
				// a radio tagged "2" matches index 1 ("2_..."). Each item's text is reset from the
				// string array at the same index.
				if (typeTag.equals(stateParts[0])) {
					typeItem.setTextColor(getColorCompat(2131099880));
					typeItem.setBackgroundResource(2131230918);
					typeItem.setText(typeNames[i]);
					typeItem.setTag(stateParts[0] + "_1");
					typeIndex = i;
					// typeText keeps the item's text from before the reset, and that text is what
					// the summary shows.
					typeText = typeItemText;
					typeFound = true;
				} else {
					typeItem.setTextColor(getColorCompat(2131099693));
					typeItem.setBackgroundResource(2131230912);
					typeItem.setText(typeNames[i]);
					typeItem.setTag(stateParts[0] + "_0");
				}
			}
			if (i + 1 == typeCount) {
				if (typeFound && typeText != null) {
					tvTypeSelect.setTextColor(getColorCompat(2131099880));
					tvTypeSelect.setBackgroundResource(2131230918);
					tvTypeSelect.setText(typeText);
				} else {
					tvTypeSelect.setTextColor(getColorCompat(2131099693));
					tvTypeSelect.setBackgroundResource(2131230912);
					tvTypeSelect.setText(getStringSafe(2131689822));
				}
			}
		}
		// Applies the same enable and disable rule as selectTimeItem and selectOptionItem to both
		// lists, using the indices found above.
		for (int i = 0; i < timeOptionList.getChildCount(); i++) {
			TextView item = (TextView) timeOptionList.getChildAt(i);
			if (timeIndex != -1 && i > timeIndex) {
				item.setOnClickListener(null);
				item.setTextColor(getResources().getColor(2131099750));
				item.setBackgroundResource(2131230913);
			} else if (i == timeIndex) {
				item.setOnClickListener(null);
				item.setTextColor(getResources().getColor(2131099880));
				item.setBackgroundResource(2131230918);
			} else {
				item.setOnClickListener(itemClickListener);
				item.setTextColor(getResources().getColor(2131099693));
				item.setBackgroundResource(2131230912);
			}
			if (i < typeCount) {
				TextView typeItem = (TextView) typeOptionList.getChildAt(i);
				int background = 2131230913;
				if (typeIndex != -1 && i > typeIndex) {
					typeItem.setOnClickListener(null);
					typeItem.setTextColor(getResources().getColor(2131099750));
				} else if (i == typeIndex) {
					typeItem.setOnClickListener(null);
					typeItem.setTextColor(getResources().getColor(2131099880));
					background = 2131230918;
				} else {
					typeItem.setOnClickListener(itemClickListener);
					typeItem.setTextColor(getResources().getColor(2131099693));
					background = 2131230912;
				}
				typeItem.setBackgroundResource(background);
			}
		}
		// tvRemark must carry a tag, since equals is called on it. Any tag other than "0" copies
		// tvRemark's text into tvSpecialTag, with the first two characters set to 11 dp.
		if (remarkTag.equals("0")) {
			tvSpecialTag.setText(getStringSafe(2131689827));
			tvSpecialTag.setTextColor(getColorCompat(2131099693));
			tvSpecialTag.setBackgroundResource(2131230912);
			tvSpecialTag.setTag("0");
		} else {
			SpannableString span = new SpannableString(remarkText.toString().trim());
			span.setSpan(new AbsoluteSizeSpan(DensityUtil2.dip2px(getActivity(), 11.0f)), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tvSpecialTag.setText(span);
			tvSpecialTag.setTextColor(getColorCompat(2131099880));
			tvSpecialTag.setBackgroundResource(2131230918);
			tvSpecialTag.setTag(remarkTag);
		}
		String requestValue = requestTag != null ? requestTag.toString().trim() : "";
		// The checkbox states are copied before setTextWithTag runs, because that call unticks
		// both checkboxes.
		radioOne.setChecked(checkBoxOne.isChecked());
		radioTwo.setChecked(checkBoxTwo.isChecked());
		optionAChecked = checkBoxOne.isChecked();
		optionBChecked = checkBoxTwo.isChecked();
		setTextWithTag(requestValue, tvSpecialRequest);
		// Types 0 and 1 show the option row with both radios. Types 2 to 4 and special types show
		// the row without the radios, and type 7 hides it all. Other types leave the visibility as
		// it was.
		if (carType == 0 || carType == 1) {
			layoutOptionRow.setVisibility(View.VISIBLE);
			radioOne.setVisibility(View.VISIBLE);
			radioTwo.setVisibility(View.VISIBLE);
		} else if (carType == 2 || carType == 3 || carType == 4 || isSpecialCarType(String.valueOf(carType))) {
			layoutOptionRow.setVisibility(View.VISIBLE);
			radioOne.setVisibility(View.GONE);
			radioTwo.setVisibility(View.GONE);
		} else if (carType == 7) {
			layoutOptionRow.setVisibility(View.GONE);
			radioOne.setVisibility(View.GONE);
			radioTwo.setVisibility(View.GONE);
		}
		// Only type 1 shows layoutTypeA, and every other type shows layoutTypeB.
		if (carType == 1) {
			layoutTypeB.setVisibility(View.GONE);
			layoutTypeA.setVisibility(View.VISIBLE);
		} else {
			layoutTypeA.setVisibility(View.GONE);
			layoutTypeB.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Acts only while the fragment is added. Type 0 hides the banner with a count of 0 and stores
	 * false. Type 1 shows the given number, or 0 when it is empty, and stores true. Any other type
	 * returns without saving. updateBroadcastView(1) reads these values back.
	 */
	protected void saveBroadcastState(int checkType, String broadcastNumber) {
		SharedPreferences.Editor editor;
		if (checkType == 0) {
			if (!isAdded()) {
				return;
			}
			tvBroadcastText.setText(getString(2131689835) + " 0 " + getString(2131689836));
			frameBroadcast.setVisibility(View.GONE);
			editor = getActivity().getSharedPreferences("broacastv", Context.MODE_PRIVATE).edit();
			editor.putBoolean("", false);
		} else {
			if (checkType != 1 || !isAdded()) {
				return;
			}
			tvBroadcastText.setText(getString(2131689835)
					+ (broadcastNumber != null && !broadcastNumber.equals("") ? " " + broadcastNumber + " " : " 0 ") + getString(2131689836));
			frameBroadcast.setVisibility(View.VISIBLE);
			editor = getActivity().getSharedPreferences("broacastv", Context.MODE_PRIVATE).edit();
			editor.putBoolean("", true);
		}
		// The raw number is stored even when it is null or empty, and commit writes it
		// synchronously.
		editor.putString("number", broadcastNumber);
		editor.commit();
	}

	protected void setConfirmVisible(boolean enabled) {
		btnSubmit.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * Resolves the string through the host activity, so the fragment must be attached.
	 */
	protected String getStringSafe(int resId) {
		return getActivity().getString(resId);
	}

	/**
	 * The left margin is (screen width minus 2 × 20 dp) / 3 / 2, minus half of tvTimeSelect's
	 * width, minus 7 dp. Example: 1080 px at density 3 with a 200 px view gives 160 − 100 − 21 =
	 * 39 px. Before layout the view's width is 0, which shifts the result.
	 */
	protected void toggleRouteLayout(boolean visible) {
		if (visible) {
			int halfWidth = tvTimeSelect.getWidth() / 2;
			tvTimeSelect.getHeight();
			WindowManager windowManager = getActivity().getWindowManager();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			int margin = (displayMetrics.widthPixels - DensityUtil2.dip2px(getActivity(), 20.0f) * 2) / 3 / 2;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = margin - halfWidth - DensityUtil2.dip2px(getActivity(), 7.0f);

			layoutTimePanel.setVisibility(View.GONE);
			layoutTypePanel.setVisibility(View.GONE);
			layoutSearchBox.setLayoutParams(params);
			layoutSearchBox.setVisibility(View.VISIBLE);
			layoutSearchBox.requestLayout();
		} else {
			layoutSearchBox.setVisibility(View.GONE);
		}
	}

	protected int getColorCompat(int id) {
		return getActivity().getResources().getColor(id);
	}

	protected String[] getStringArrayRes(int id) {
		String names[] = getActivity().getResources().getStringArray(id);
		return names;
	}

	/**
	 * Only status 1 with the stored flag true shows the banner. Status 1 with the flag false
	 * refreshes the text but still hides the banner. Any other status just hides it.
	 */
	protected void updateBroadcastView(int status) {
		if (status == 1) {
			SharedPreferences prefs = getActivity().getSharedPreferences("broacastv", Context.MODE_PRIVATE);
			boolean broadcastEnabled = prefs.getBoolean("", false);
			String preferenceKey = prefs.getString("number", null);
			if (broadcastEnabled) {
				tvBroadcastText.setText(getString(2131689835) + (preferenceKey != null && !preferenceKey.equals("") ? " " + preferenceKey + " " : " 0 ")
						+ getString(2131689836));
				frameBroadcast.setVisibility(View.VISIBLE);
				return;
			}
			tvBroadcastText.setText(getString(2131689835) + (preferenceKey != null && !preferenceKey.equals("") ? " " + preferenceKey + " " : " 0 ")
					+ getString(2131689836));
		}
		frameBroadcast.setVisibility(View.GONE);
	}

	/**
	 * A null value is ignored. Otherwise the text is kept both as content and as tag, the cursor
	 * goes to the end, and the hint changes.
	 */
	protected void setRemarkText(String options) {
		if (options != null) {
			etRemarkInput.setText(options);
			etRemarkInput.setTag(options);
			etRemarkInput.setSelection(options.length());
			tvAddressHint.setText(getString(2131689919));
		}
	}

	/**
	 * Returns true when detached. Otherwise it reads the default preference whose key sits at
	 * permissionType in one array, defaulting to "1". A stored "0" shows the message at the same
	 * index of the parallel array and returns false. Both arrays need at least permissionType + 1
	 * entries.
	 */
	protected boolean checkPermissionGranted(int permissionType) {
		if (getActivity() == null) {
			return true;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String[] permissionKeys = getResources().getStringArray(2130903047);
		String[] permissionMsgs = getResources().getStringArray(2130903048);
		String result = prefs.getString(permissionKeys[permissionType], "1");
		if (result.equals("0")) {
			ToastUtil.showToast(getActivity(), permissionMsgs[permissionType], Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	protected void resetPriceView(int type) {
		// Types 1 and 2 show the status bar with one of two texts, and other types leave it alone.
		// The car info is reset to the placeholder icon, name and a price of "0" in every case.
		if (type == 1) {
			tvPriceStatus.setText(getString(2131689884));
			layoutStatus.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			tvPriceStatus.setText(getString(2131689885));
			layoutStatus.setVisibility(View.VISIBLE);
		}
		Drawable drawable = getResources().getDrawable(2131230952);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvCarTypeName.setCompoundDrawables(null, drawable, null, null);
		tvCarTypeName.setText(getString(2131689853));
		tvPredictMoney.setText("0");
		tvDetailText.setText(getString(2131689853));
	}

	protected void saveTaxiFeePush(String tag) {
		// Writes into the same "orRecord" file that getDispatchNumber reads, and commits
		// synchronously.
		SharedPreferences prefs = getAppContext().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("taxiFeePush", tag);
		editor.commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Finds the tag of the checked child, so every child must carry a tag. After clearCheck,
		// checkedId is -1, nothing matches, and the summary only falls back to the normal style.
		String groupTag = null;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getId() == checkedId) {
				groupTag = group.getChildAt(i).getTag().toString();
				break;
			}
		}
		// The ids compared here are the ones initViews used to find groupChoiceA and groupChoiceB.
		if (group.getId() == 2131296875) {
			if (groupTag == null) {
				tvChoiceA.setTextColor(getResources().getColor(2131099693));
				tvChoiceA.setBackgroundResource(2131230912);
				return;
			}
			String optionState = tvChoiceA.getTag() == null ? "1" : tvChoiceA.getTag().toString().trim();
			// The choice is applied only while the section is open, meaning its tag is not "1".
			// animateOption then closes the section and sets the tag back to "1".
			if (toPanelMode(optionState) != panelHidden) {
				return;
			}
			animateOption(toPanelMode(optionState), layoutChoiceA, tvChoiceA, groupTag);
			tvChoiceA.setText(groupTag);
			tvChoiceA.setTextColor(getResources().getColor(2131099880));
			tvChoiceA.setBackgroundResource(2131230918);
		} else if (group.getId() == 2131296870) {
			if (groupTag == null) {
				tvChoiceB.setTextColor(getResources().getColor(2131099693));
				tvChoiceB.setBackgroundResource(2131230912);
				return;
			}
			String optionState = tvChoiceB.getTag() == null ? "1" : tvChoiceB.getTag().toString().trim();
			if (toPanelMode(optionState) != panelHidden) {
				return;
			}
			// Tags "1", "2" and "3" pick one of three strings. Any other tag keeps the string used
			// for "1".
			String resultText = getString(2131689823);
			if (groupTag.equals("1")) {
				resultText = getString(2131689823);
			} else if (groupTag.equals("2")) {
				resultText = getString(2131689824);
			} else if (groupTag.equals("3")) {
				resultText = getString(2131689826);
			}
			animateOption(toPanelMode(optionState), layoutChoiceB, tvChoiceB, resultText);
			tvChoiceB.setText(resultText);
			tvChoiceB.setTextColor(getResources().getColor(2131099880));
			tvChoiceB.setBackgroundResource(2131230918);
		}
	}

	protected void bindListeners() {
		menuButton.setOnClickListener(mainClickListener);
		tvChoiceA.setOnClickListener(itemClickListener);
		tvChoiceB.setOnClickListener(itemClickListener);
		tvRemark.setOnClickListener(itemClickListener);
		tvTimeAlt.setOnClickListener(itemClickListener);
		tvOptionA.setOnClickListener(itemClickListener);
		tvOptionB.setOnClickListener(itemClickListener);
		tvOptionC.setOnClickListener(itemClickListener);
		tvOptionD.setOnClickListener(itemClickListener);
		tvOptionE.setOnClickListener(itemClickListener);
		tvOptionF.setOnClickListener(itemClickListener);
		tvOptionG.setOnClickListener(itemClickListener);
		tvOptionH.setOnClickListener(itemClickListener);
		tvTimeSelect.setOnClickListener(itemClickListener);
		tvTypeSelect.setOnClickListener(itemClickListener);
		tvSpecialTag.setOnClickListener(itemClickListener);
		tvSpecialRequest.setOnClickListener(itemClickListener);
		// The radio buttons use plain click routing here, in addition to the checked-state
		// listener set on their group.
		radioOne.setOnClickListener(itemClickListener);
		radioTwo.setOnClickListener(itemClickListener);
		groupChoiceA.setOnCheckedChangeListener(this);
		groupChoiceB.setOnCheckedChangeListener(this);
		btnConfirmTop.setOnClickListener(doubleClickListenerHome);
		btnPayNow.setOnClickListener(doubleClickListenerHome);
		radioPayA.setOnCheckedChangeListener(new HomePageFragment$2(this));
		radioPayB.setOnCheckedChangeListener(new HomePageFragment$2(this));
		radioPayC.setOnCheckedChangeListener(new HomePageFragment$2(this));
		tvPriceValue.setOnClickListener(mainClickListener);
		tvAddressA.setOnClickListener(mainClickListener);
		tvCarUnit.setOnClickListener(mainClickListener);
		tvPayLabel.setOnClickListener(mainClickListener);
		ivLocate.setOnClickListener(mainClickListener);
		layoutLocate.setOnClickListener(mainClickListener);
		btnSubmit.setOnClickListener(doubleClickListenerHome);
		tvPickTime.setOnClickListener(mainClickListener);
		layoutCarpool.setOnClickListener(mainClickListener);
		layoutStatus.setOnClickListener(mainClickListener);
		// Runs last, once layoutCarpool is assigned, because pictureCallback shows or hides it.
		requestPictures();
	}

	/**
	 * The uid, token and phone all come from the "user_id" preferences, and each is null when
	 * absent.
	 */
	protected String getUserId() {
		return getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null);
	}

	protected String getToken() {
		return getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("token", null);
	}

	protected String getPhone() {
		return getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("us_phone", null);
	}

	protected void showWhewAnimation() {
		whewView.startAnimation();
		whewView.setVisibility(View.VISIBLE);
	}

	protected void hideWhewAnimation() {
		// Stops the ripple only while it is running, then hides the view in every case.
		if (whewView.isAnimating()) {
			whewView.stopAnimation();
		}
		whewView.setVisibility(View.GONE);
	}

	/**
	 * Also stops the spinner that restoreOptionPanels starts.
	 */
	protected void hideAllPanels() {
		layoutOptionRow.setVisibility(View.GONE);
		layoutTimePanel.setVisibility(View.GONE);
		layoutTypePanel.setVisibility(View.GONE);
		stopLoadingAnimation();
	}

	private android.view.animation.Animation createEnterAnimation(final int direction) {
		android.view.animation.Animation animation = android.view.animation.AnimationUtils.loadAnimation(getActivity(), com.dralelia.android.R.anim.home_panel_enter);
		animation.setInterpolator(new android.view.animation.LinearInterpolator());
		animation.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
			@Override
			public void onAnimationStart(android.view.animation.Animation animation2) {}

			@Override
			public void onAnimationEnd(android.view.animation.Animation animation2) {}

			@Override
			public void onAnimationRepeat(android.view.animation.Animation animation2) {}
		});
		return animation;
	}

	private void startLoadingAnimation() {
		// The rotation is reloaded on each call, with a linear interpolator so the spin keeps a
		// constant speed.
		android.view.animation.Animation animation = android.view.animation.AnimationUtils.loadAnimation(getActivity(), com.dralelia.android.R.anim.home_loading_rotate);
		animation.setInterpolator(new android.view.animation.LinearInterpolator());
		ivLoading.startAnimation(animation);
	}

	private void stopLoadingAnimation() {
		ivLoading.clearAnimation();
	}

	private void requestPictures() {
		FormBody.Builder bodyBuilder = new FormBody.Builder();
		// Sends the application's adCode as the city id. pictureCallback uses the reply to show or
		// hide the carpool row.
		bodyBuilder.add("cityid", String.valueOf(MyApplication.getInstance().adCode));
		postRequest("https://taxi-api.example/xxx/index.php/Sectionpa/index/getPicture", bodyBuilder.build(), pictureCallback);
	}

	/**
	 * Hides the search box, closes the type panel if it is open, then toggles the time panel. A
	 * missing time tag counts as "1", so that case opens the panel. This is refreshPanels with the
	 * roles of time and type swapped, and submitTip calls it for modeNote.
	 */
	protected void refreshSelectedOptions() {
		boolean foundA = false;
		toggleRouteLayout(false);

		String sharpState = tvTypeSelect.getTag() == null ? "" : tvTypeSelect.getTag().toString().trim();
		if (toPanelMode(sharpState) == panelHidden) {
			boolean selected = false;
			String text = getStringSafe(2131689822);
			for (int i = 0; i < typeOptionList.getChildCount(); i++) {
				TextView item = (TextView) typeOptionList.getChildAt(i);
				String[] itemState = item.getTag().toString().split("_");
				if (itemState[1].equals("1")) {
					selected = true;
					text = item.getText().toString();
					break;
				}
			}
			if (selected) {
				tvTypeSelect.setTextColor(getResources().getColor(2131099880));
				tvTypeSelect.setBackgroundResource(2131230918);
			} else if (!selected) {
				text = getString(2131689822);
				tvTypeSelect.setTextColor(getResources().getColor(2131099693));
				tvTypeSelect.setBackgroundResource(2131230912);
			}
			animateOption(toPanelMode(sharpState), layoutTypePanel, tvTypeSelect, text);
		}

		String timeState = tvTimeSelect.getTag() == null ? "1" : tvTimeSelect.getTag().toString().trim();
		String timeText = tvTimeSelect.getText() == null ? "" : tvTimeSelect.getText().toString().trim();
		// The summary text is always replaced by the placeholder, or by the text of the first time
		// item tagged "1".
		timeText = getStringSafe(2131689839);
		for (int i = 0; i < timeOptionList.getChildCount(); i++) {
			TextView item = (TextView) timeOptionList.getChildAt(i);
			String itemState = item.getTag().toString().trim();
			if (itemState.equals("1")) {
				foundA = true;
				timeText = item.getText().toString().trim();
				break;
			}
		}
		if (!foundA) {
			tvTimeSelect.setTextColor(getResources().getColor(2131099693));
			tvTimeSelect.setBackgroundResource(2131230912);
		} else {
			tvTimeSelect.setTextColor(getResources().getColor(2131099880));
			tvTimeSelect.setBackgroundResource(2131230918);
		}
		animateOption(toPanelMode(timeState), layoutTimePanel, tvTimeSelect, timeText);
	}

}
