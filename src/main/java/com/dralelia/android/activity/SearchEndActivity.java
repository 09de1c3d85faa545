/*
 * Lets the user pick a destination in one of two ways: typing, which fetches AMap input tips for
 * the current city into a list, or, when the Type extra is "0", holding a mic button to record a
 * voice request. Text changes drive onTextChanged, whose callback rebuilds adviceList and a fresh
 * AddressAdapter. A chosen entry goes through onAdviceSelected, which validates it and returns
 * name, coordinates and a timestamp under result code 121. A finished recording reaches onResult,
 * which opens a confirmation dialog that returns the audio path under the same code; City and Type
 * are read from the launching intent in initViews.
 */
package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.dralelia.android.R;
import com.dralelia.android.adapter.AddressAdapter;
import com.dralelia.control.util2.VoiceResultListener;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.model.voice.VoiceRecorder;
import com.dralelia.model.entity.AdviceBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入提示activity
 */
public class SearchEndActivity extends GeocodeBaseActivity implements TextWatcher, VoiceResultListener {

    /**
     * 用于显示联想的搜索列表以及关键字输入框
     */
    ListView resultList;
    /**
     * Press-and-hold recording: ACTION_DOWN switches the hint and icon to the recording state and
     * starts the recorder, and ACTION_UP restores them and stops it.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    hintText.setText("松开结束录音");
                    hintText.setTextColor(getResources().getColor(R.color.c_lb_wrong_hint));
                    micImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_voice_record));
                    voiceRecorder.startRecord();
                    break;
                case MotionEvent.ACTION_UP:
                    hintText.setText("按住语音打车");
                    hintText.setTextColor(getResources().getColor(R.color.c_lb_hint));
                    micImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_voice_normal));
                    // Stopping presumably ends in onResult with the file path, which then
                    // opens the send confirmation.
                    if (voiceRecorder != null) voiceRecorder.stopRecord();
                    break;
            }
            // Returning true consumes the gesture; a view that does not consume ACTION_DOWN never
            // receives the later ACTION_UP, so recording would not stop.
            return true;
        }
    };
    private ClearEdit searchEdit;
    private RelativeLayout voiceLayout;
    /**
     * Overwritten in initViews from the Type extra; only "0" shows the voice layout.
     */
    private String type = "0";//当其值为0时显示语音打车布局
    /**
     * Sent with every input-tips request; null blocks tip requests, and null or empty makes
     * onAdviceSelected refuse a selection.
     */
    private String city;
    /**
     * Built on first use and reused for every later recording.
     */
    private AlertDialog dialog;
    ArrayList<AdviceBean> adviceList;
    /**
     * Path from the latest onResult, read when the dialog's confirm button is pressed, so a repeat
     * recording replaces what gets returned.
     */
    String recordedPath = "";
    VoiceRecorder voiceRecorder;
    ImageView micImage;
    TextView hintText;

    /**
     * 弹出确认发送录音的对话框
     */
    private void initGeocodeSearch() {

        // The dialog is created lazily on the first call and cached, so later calls only show it
        // again.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.business));
            builder.setMessage(getString(R.string.hint_ensure_send_to_taxi));
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            // Confirm returns the recorded path as audioPath with code 121 and finishes; cancel
            // only dismisses, leaving the page open for another try.
            builder.setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent getSelection = new Intent();//申请返回的获取的数据
                    dialogInterface.dismiss();
                    getSelection.putExtra("audioPath", recordedPath);
                    setResult(121, getSelection);// resultCode标识返回数据(此处返回121)
                    finish();//销毁当前Activity
                }
            });
            dialog = builder.create();
        }

        dialog.show();
    }

    /**
     * 获取当前时间
     */
    private long getCurrentTime() {
        // Milliseconds since the epoch, used only for the timestamp extra of a selected tip.
        return System.currentTimeMillis();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_adrdress;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
    }

    @Override
    protected void onViewClick(View v) {
        // Only the left title button has a case; any other id, including the right title button,
        // does nothing here.
        switch (v.getId()) {
            case R.id.title_left_btn:
                closePage();
                break;
        }
    }

    /**
     * Validates a chosen tip and returns it: the city must be non-empty, the name non-empty, and
     * both coordinate strings non-null and parsing to non-zero values, otherwise a toast explains
     * the failure; for example latitude "39.9" with longitude "116.4" passes, while "0.0" for
     * either is rejected.
     */
    public void onAdviceSelected(AdviceBean adviceBean) {
        //先设置EditText的文字，方便用户查看
        String point_info = adviceBean.getAddress();
        String point_address = adviceBean.getDistrict();
        String point_lat = adviceBean.getLatitude();
        String point_lon = adviceBean.getLongtitude();

        // Set before validation so the chosen name shows even when the selection is refused;
        // setting it also fires onTextChanged and so sends a new tip request.
        searchEdit.setText(point_info);

        if (city != null && !city.equals("")) {
            if (point_info != null && !point_info.toString().equals("") && point_lat != null && point_lon != null && Double.parseDouble(point_lat) != 0 && Double.parseDouble(point_lon) != 0) {
                // A not-ready base class makes this return silently, with no toast and no result.
                if (!isReady()) {
                    return;
                }
                Intent getSelection = new Intent();//申请返回的获取的数据
                // With a district, the returned name is joinAddress of the stripped district and
                // stripped name; without one the raw tip name is returned.
                if (point_address != null) {
                    String targetType = stripPrefix(point_info);
                    String targetSource = stripPrefix(point_address);
                    point_info = joinAddress(targetSource, targetType);
                }
                getSelection.putExtra("neirong", point_info);//获取的数据存放的地址
                getSelection.putExtra("latitude", "" + point_lat);//设置纬度
                getSelection.putExtra("longitude", "" + point_lon);//设置经度
                // Only this path adds timestamp; the audio result and onAddressResolved do not.
                getSelection.putExtra("timestamp", getCurrentTime());
                // Same code 121 as the audio confirmation; the extras present (neirong versus
                // audioPath) tell the two results apart.
                setResult(121, getSelection);// resultCode标识返回数据(此处返回121)
                closePage();//销毁当前Activity
            } else {
                ToastUtil.showToast(SearchEndActivity.this, getString(R.string.addressNameIsNull), Toast.LENGTH_LONG);
            }
        } else {
            ToastUtil.showToast(SearchEndActivity.this, getString(R.string.addressCityIsNull), Toast.LENGTH_LONG);
        }
    }

    /**
     * Returns a geocoded address under code 121 after removing the first match of type_info and
     * then of the about string; replaceFirst treats both as regular expressions.
     */
    @Override
    protected void onAddressResolved(String type_info, String point_info, String point_address, double point_lat, double point_lon) {
        // A null point_info or type_info makes replaceFirst throw; the empty catch swallows it, so
        // no result is set and the page stays open.
        try {
            Intent getSelection = new Intent();//申请返回的获取的数据
            point_info = point_info.replaceFirst(type_info, "");
            point_info = point_info.replaceFirst(getString(R.string.about), "");
            getSelection.putExtra("neirong", point_info);//获取的数据存放的地址
            getSelection.putExtra("latitude", "" + point_lat);//设置纬度
            getSelection.putExtra("longitude", "" + point_lon);//设置经度
            setResult(121, getSelection);// resultCode标识返回数据(此处返回121)
            closePage();
        } catch (NullPointerException e) {

        }
    }

    /**
     * Reverse-geocode results are ignored on this page.
     */
    @Override
    protected void onAddressReverseResolved(String type_info, String point_info, String point_address, double point_lat, double point_lon) {

    }

    @Override
    protected void initData2() {
        // The recorder must exist before the mic is pressed, and adviceList before the first tip
        // callback clears it.
        voiceRecorder = new VoiceRecorder(this);
        adviceList = new ArrayList<>();
    }

    @Override
    public void onResult(String audioPath) {
        recordedPath = audioPath;
        // The path is stored even when null or empty, but only a non-empty path opens the
        // confirmation dialog.
        if (recordedPath != null && !recordedPath.equals("")) {
            initGeocodeSearch();
        }
    }

    @Override
    protected void initViews() {
        resultList = (ListView) findViewById(R.id.result_list);
        ImageButton title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        Button title_right_tv = (Button) findViewById(R.id.title_right_tv);
        searchEdit = (ClearEdit) findViewById(R.id.search_edit);
        voiceLayout = (RelativeLayout) findViewById(R.id.voice_layout);
        micImage = (ImageView) findViewById(R.id.voice_mic);
        hintText = (TextView) findViewById(R.id.voice_hint);
        // 为控件设置事件处理
        title_left_btn.setOnClickListener(clickListener);
        // page2 标题栏右按钮
        title_right_tv.setOnClickListener(clickListener);
        // 通过intent获取城市和目前需要修改的地址类型
        Intent i = getIntent();
        // Without a City extra, city stays null and each keystroke only shows the choose-city
        // toast.
        city = i.getStringExtra("City");
        type = i.getStringExtra("Type");
        // Only "0" shows the voice layout and attaches the mic touch handler; for other values the
        // layout is gone and nothing starts recording.
        if (type.equals("0")) {//显示语音打车布局
            voiceLayout.setVisibility(View.VISIBLE);
            micImage.setOnTouchListener(touchListener);
        } else {//隐藏语音打车布局
            voiceLayout.setVisibility(View.GONE);
        }

        // 对关键字输入框进行监听
        searchEdit.addTextChangedListener(this);// 每当edittext的内容变化的时候触发方法
    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the Umeng analytics SDK can time the visit to this page.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    /**
     * 输入内容变化时请求输入提示，并用返回的提示集合刷新列表
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checked on every keystroke, so without a city each change shows the toast again.
        if (city == null) {
            showToast(getString(R.string.choose_city_first));
            return;
        }
        if (!isReady()) {
            return;
        }
        // Only the trimmed text is sent, yet a change that adds spaces still triggers a fresh
        // request.
        String newText = s.toString().trim();
        // A new Inputtips object and listener are created for each text change.
        Inputtips inputTips = new Inputtips(getContext(),
                new Inputtips.InputtipsListener() {
                    @Override
                    public void onGetInputtips(List<Tip> tipList, int rCode) {
                        // Only rCode 0 updates the list; any other code leaves the previous
                        // suggestions showing.
                        if (rCode == 0) {
                            adviceList.clear();
                            for (Tip tip : tipList) {
                                // Nameless tips are skipped; an empty district is stored as null
                                // so onAdviceSelected keeps the bare name, and coordinates are set
                                // only when the tip has a point.
                                if (tip.getName() != null) {
                                    AdviceBean adviceBean = new AdviceBean(tip.getName(), "40");//列表中的条目显示名称
                                    adviceBean.setDistrict(TextUtils.isEmpty(tip.getDistrict()
                                            .toString()) ? null : tip.getDistrict().toString());//列表中的条目显示地址(注意：不是条目对应的经纬度)
                                    if (tip.getPoint() != null) {
                                        adviceBean.setLatitude("" + tip.getPoint().getLatitude());
                                        adviceBean.setLongtitude("" + tip.getPoint().getLongitude());
                                    }
                                    adviceList.add(adviceBean);
                                }
                            }
                            // A new adapter is built over the same adviceList on each response
                            // rather than notifying the existing one.
                            AddressAdapter aAdapter = new AddressAdapter(getContext(), adviceList);
                            resultList.setAdapter(aAdapter);
                        }

                    }
                });
        try {
            // An AMapException is only printed, and the list keeps its old contents.
            inputTips.requestInputtips(newText, city);// 第一个参数表示提示关键字，第二个参数为城市
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }
}
