/*
 * Shows a fare estimate for one of four car classes, using a JSON estimate string and a car type
 * code "1" to "4" passed in the intent. loadData extracts the nested "price" object, whose keys
 * such as "smart" and "smart_text" hold each class's fare and description, while "distance" is
 * read from the top-level result. Tapping a class row shows that class's icon and figures. The
 * confirm button reads which icon is visible and returns its type, price and name to the caller
 * with result code 220. The visible icon is the only record of the current selection.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.json.ResponseParser;

import com.umeng.analytics.MobclickAgent;

public class EstimateActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;

    /**
     * 智能派车价格
     */
    private TextView priceView;
    /**
     * 预估行程
     */
    private TextView distanceView;
    /**
     * 行程描述
     */
    private TextView descView;
    /**
     * 车型
     */
    private TextView carClassView;
    /**
     * 确认预估的数据
     */
    private Button confirmButton;

    /**
     * 小车图片
     */
    private ImageView smartIcon, comfortIcon, businessIcon, luxuryIcon;

    /**
     * 传入过来的预估结果数据
     */
    private String estimateResult;

    /**
     * 传入过来的是哪种车型
     */
    private String typeCar = null;

    /**
     * 小车的价格
     */
    private String price;

    /**
     * 显示价格以及行程
     */
    private void showPrices(String priceMsg, String distance, String duration) {
        priceView.setText(priceMsg);
        distanceView.setText(distance);
        descView.setText(duration);
    }

    /**
     * 判断是哪种车型并显示相关的车辆信息
     */
    private void selectCarType() {
        // typeCar comes from the intent. A value outside "1" to "4" runs no branch, so the icons
        // keep their layout state and the price views keep what initView set.
        if (typeCar.equals("1")) {
            showSmartCar();
        } else if (typeCar.equals("2")) {
            showComfortCar();
        } else if (typeCar.equals("3")) {
            showBusinessCar();
        } else if (typeCar.equals("4")) {
            showLuxuryCar();
        }
    }

    /**
     * 显示出小车以及相关的价格和行程描述
     */
    private void showSmartCar() {
        String priceMsg = null, distance = null, duration = null;
        // With no estimate, the smart class shows price "0" and the null-distance and
        // null-duration strings. With an estimate but no price object, all three values stay null
        // and the views are set to null.
        if (estimateResult == null || estimateResult.equals("")) {
            priceMsg = "0";
            distance = getString(R.string.estimate_distance_null);
            duration = getString(R.string.estimate_duration_null);
        } else {
            if (price != null) {
                // price holds the JSON of the "price" object, so the fare and text are looked up
                // there, while distance comes from the full estimate.
                priceMsg = ResponseParser.getInstance().getValue(price, "smart");
                distance = ResponseParser.getInstance().getValue(estimateResult, "distance");
                duration = ResponseParser.getInstance().getValue(price, "smart_text");
            }
        }
        showPrices(priceMsg, distance, duration);
        smartIcon.setVisibility(View.VISIBLE);
        comfortIcon.setVisibility(View.GONE);
        businessIcon.setVisibility(View.GONE);
        luxuryIcon.setVisibility(View.GONE);
        carClassView.setText(getString(R.string.smartCar));

    }

    /**
     * 显示出舒适车以及相关的价格和行程描述
     */
    private void showComfortCar() {
        // Reads the comfort fare and text from price and the distance from estimateResult
        // directly. What shows when either string is null depends on ResponseParser.getValue.
        showPrices(ResponseParser.getInstance().getValue(price, "comfort"),
                ResponseParser.getInstance().getValue(estimateResult, "distance"),
                ResponseParser.getInstance().getValue(price, "comfort_text"));
        smartIcon.setVisibility(View.GONE);
        comfortIcon.setVisibility(View.VISIBLE);
        businessIcon.setVisibility(View.GONE);
        luxuryIcon.setVisibility(View.GONE);
        carClassView.setText(getString(R.string.comfortCar));
    }

    /**
     * 显示出商务车以及相关的价格和行程描述
     */
    private void showBusinessCar() {
        // Same lookup as showComfortCar, using the "business" and "business_text" keys.
        showPrices(ResponseParser.getInstance().getValue(price, "business"),
                ResponseParser.getInstance().getValue(estimateResult, "distance"),
                ResponseParser.getInstance().getValue(price, "business_text"));
        smartIcon.setVisibility(View.GONE);
        comfortIcon.setVisibility(View.GONE);
        businessIcon.setVisibility(View.VISIBLE);
        luxuryIcon.setVisibility(View.GONE);
        carClassView.setText(getString(R.string.businessCar));
    }

    /**
     * 显示出豪华车以及相关的价格和行程描述
     */
    private void showLuxuryCar() {
        // The local price hides the field of the same name, so the field is referenced as
        // this.price below.
        String price = null, distance = null, duration = null;
        if (estimateResult == null || estimateResult.equals("")) {
            price = "0";
            distance = getString(R.string.estimate_distance_null);
            duration = getString(R.string.estimate_duration_null);
        } else {
            if (this.price != null) {
                price = ResponseParser.getInstance().getValue(this.price, "luxury");
                distance = ResponseParser.getInstance().getValue(estimateResult, "distance");
                duration = ResponseParser.getInstance().getValue(this.price, "luxury_text");
            }
        }

        showPrices(price, distance, duration);
        smartIcon.setVisibility(View.GONE);
        comfortIcon.setVisibility(View.GONE);
        businessIcon.setVisibility(View.GONE);
        luxuryIcon.setVisibility(View.VISIBLE);
        carClassView.setText(getString(R.string.luxuryCar));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_estimate;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View view) {


    }

    @Override
    protected void initData() {
        // Either extra may be absent. A null or empty estimateResult is treated as no estimate by
        // the display code.
        estimateResult = getIntent().getStringExtra("estimateResult");
        typeCar = getIntent().getStringExtra("typeCar");

    }

    @Override
    protected void loadData() {
        if (estimateResult != null && !estimateResult.equals("")) {
            // price stays null when there is no estimate, and the smart and luxury paths test for
            // that.
            price = ResponseParser.getInstance().getValue(estimateResult, "price");
        }
    }

    @Override
    protected void initView() {

        backButton = (ImageButton) findViewById(R.id.backButton);
        titleView = (TextView) findViewById(R.id.titleView);
        priceView = (TextView) findViewById(R.id.estimate_price);
        distanceView = (TextView) findViewById(R.id.estimate_distance);
        descView = (TextView) findViewById(R.id.estimate_duration);
        carClassView = (TextView) findViewById(R.id.carClass);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        // 当estimateResult不为null时候

        if (estimateResult == null || estimateResult.equals("")) {
            priceView.setText("0");
            distanceView.setText(getString(R.string.estimate_distance_null));
            descView.setText(getString(R.string.estimate_duration_null));
        } else {
            if (price != null) {
                priceView.setText(ResponseParser.getInstance().getValue(price, "smart"));
                distanceView.setText(ResponseParser.getInstance().getValue(estimateResult, "distance"));
                descView.setText(ResponseParser.getInstance().getValue(price, "smart_text"));
            }
        }


        smartIcon = (ImageView) findViewById(R.id.smartCar_icon);
        comfortIcon = (ImageView) findViewById(R.id.comfortCar_icon);
        businessIcon = (ImageView) findViewById(R.id.businessCar_icon);
        luxuryIcon = (ImageView) findViewById(R.id.luxuryCar_icon);

        RelativeLayout rootSmartCar = (RelativeLayout) findViewById(R.id.root_smartCar);
        RelativeLayout rootComfortCar = (RelativeLayout) findViewById(R.id.root_comfortCar);
        RelativeLayout rootBusinessCar = (RelativeLayout) findViewById(R.id.root_businessCar);
        RelativeLayout rootLuxuryCar = (RelativeLayout) findViewById(R.id.root_luxuryCar);


        // Must come after the four icons are looked up, because every show method sets their
        // visibility.
        selectCarType();

        titleView.setText("预估车费");
        backButton.setOnClickListener(this);
        rootSmartCar.setOnClickListener(this);
        rootComfortCar.setOnClickListener(this);
        rootBusinessCar.setOnClickListener(this);
        rootLuxuryCar.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initListener() {


    }

    @Override
    public void onClick(View v) {
        // Row taps return without leaving the screen. Back falls through to goBack with no result
        // set, and confirm sets the result before reaching the same goBack.
        switch (v.getId()) {
            case R.id.backButton:
                break;
            case R.id.root_smartCar:
                showSmartCar();
                return;
            case R.id.root_comfortCar:
                showComfortCar();
                return;
            case R.id.root_businessCar:
                showBusinessCar();
                return;
            case R.id.root_luxuryCar:
                showLuxuryCar();
                return;
            case R.id.confirm_btn:
                Intent i = new Intent();
                String carPrice = null;
                String carClass = null;
                String type = null;
                // The selection is recovered from icon visibility, checked in the order smart,
                // comfort, business, luxury. If no icon is visible, all three extras are null.
                if (smartIcon.getVisibility() == View.VISIBLE) {
                    carClass = getString(R.string.smartCar);
                    if (estimateResult == null || estimateResult.equals("")) {
                        carPrice = "0";
                    } else {
                        if (price != null) {
                            carPrice = ResponseParser.getInstance().getValue(price, "smart");
                        }
                    }
                    type = "1";
                } else if (comfortIcon.getVisibility() == View.VISIBLE) {
                    carPrice = ResponseParser.getInstance().getValue(price, "comfort");
                    carClass = getString(R.string.comfortCar);
                    type = "2";
                } else if (businessIcon.getVisibility() == View.VISIBLE) {
                    carPrice = ResponseParser.getInstance().getValue(price, "business");
                    carClass = getString(R.string.businessCar);
                    type = "3";
                } else if (luxuryIcon.getVisibility() == View.VISIBLE) {
                    carClass = getString(R.string.luxuryCar);
                    if (estimateResult == null || estimateResult.equals("")) {
                        carPrice = "0";
                    } else {
                        if (price != null) {
                            carPrice = ResponseParser.getInstance().getValue(price, "luxury");
                        }
                    }
                    type = "4";
                }

                i.putExtra("typeCar", type);
                i.putExtra("carPrice", carPrice);
                i.putExtra("carClass", carClass);
                // For example, tapping the comfort row and then confirming returns typeCar "2",
                // the "comfort" fare and the comfort class name with code 220.
                setResult(220, i);
                break;
            default:
                return;
        }
        goBack();

    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
