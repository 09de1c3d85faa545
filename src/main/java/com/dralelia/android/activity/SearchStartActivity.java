/*
 * Lets the user pick a starting address by typing. Each text change requests AMap input tips for
 * the city from the City extra, and the callback rebuilds adviceList and sets a new AddressAdapter
 * on the list. A chosen entry goes through onAdviceSelected, which validates its name and
 * coordinates, rebuilds the name from district and name, and returns name, latitude and longitude
 * under result code 122 before closing. onAddressResolved returns geocoded results the same way
 * under the same code.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.dralelia.android.R;
import com.dralelia.android.adapter.AddressAdapter;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.AdviceBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入提示activity
 */
public class SearchStartActivity extends GeocodeBaseActivity implements TextWatcher {

    /**
     * 用于显示联想的搜索列表以及关键字输入框
     */
    ListView resultList;
    private ClearEdit searchEdit;
    private String city;
    /**
     * Created in initViews and reused; each successful tip response clears and refills it.
     */
    ArrayList<AdviceBean> adviceList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_start;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
    }

    @Override
    protected void onViewClick(View v) {
        // Only the left title button closes the page; the right title button shares the listener
        // but has no case here.
        switch (v.getId()) {
            case R.id.title_left_btn:
                closePage();
                break;
        }
    }

    /**
     * Requires a non-empty city and name, and coordinate strings that are non-null and parse to
     * non-zero values; for example "31.2" and "121.5" pass, while "0" for either gives the
     * name-missing toast.
     */
    public void onAdviceSelected(AdviceBean adviceBean) {
        String point_info = adviceBean.getAddress();//查询到的地点名称
        String point_address = adviceBean.getDistrict();//查询到的地址
        String point_lat = adviceBean.getLatitude();//查询到的地址对应的纬度
        String point_lon = adviceBean.getLongtitude();//查询到的地址对应的经度
        // Setting the text fires onTextChanged, so picking an entry also sends a new tip request
        // for that name.
        searchEdit.setText(adviceBean.getAddress());//先设置EditText的文字，方便用户查看
        if (city != null && !city.equals("")) {
            if (point_info != null && !point_info.toString().equals("") && point_lat != null && point_lon != null && Double.parseDouble(point_lat) != 0 && Double.parseDouble(point_lon) != 0) {
                // A not-ready base class makes this return silently, with no toast and no result.
                if (!isReady()) {
                    return;
                }
                // Without a district, the tip name is returned unchanged.
                if (point_address != null) {
                    String targetType = stripPrefix(point_info);
                    String targetSource = stripPrefix(point_address);
                    point_info = joinAddress(targetSource, targetType);
                }
                Intent getSelection = new Intent();//申请返回的获取的数据
                getSelection.putExtra("neirong", point_info);//获取的数据存放的地址
                getSelection.putExtra("latitude", "" + point_lat);//获取的数据存放的地址纬度
                getSelection.putExtra("longitude", "" + point_lon);//获取的数据存放的地址经度
                // Code 122 separates this start-address result from the 121 used by
                // SearchEndActivity; no timestamp extra is added here.
                setResult(122, getSelection);// resultCode标识返回数据(此处返回122)
                closePage();//销毁当前Activity
            } else {
                ToastUtil.showToast(SearchStartActivity.this, getString(R.string.addressNameIsNull), Toast.LENGTH_LONG);
            }
        } else {
            ToastUtil.showToast(SearchStartActivity.this, getString(R.string.addressCityIsNull), Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onAddressResolved(String type_info, String point_info, String point_address, double point_lat, double point_lon) {
        Intent getSelection = new Intent();//申请返回的获取的数据
        // replaceFirst treats type_info and the about string as regular expressions; a null
        // point_info or type_info throws out of this method, since nothing here catches it.
        point_info = point_info.replaceFirst(type_info, "");
        point_info = point_info.replaceFirst(getString(R.string.about), "");
        getSelection.putExtra("neirong", point_info);//获取的数据存放的地址
        getSelection.putExtra("latitude", "" + point_lat);//设置纬度
        getSelection.putExtra("longitude", "" + point_lon);//设置经度
        setResult(122, getSelection);// resultCode标识返回数据(此处返回122)
        closePage();//销毁当前Activity
    }

    @Override
    protected void onAddressReverseResolved(String type_info, String point_info, String point_address, double point_lat, double point_lon) {

    }

    /**
     * Nothing to prepare here; adviceList is created in initViews instead.
     */
    @Override
    protected void initData2() {

    }

    @Override
    protected void initViews() {
        resultList = (ListView) findViewById(R.id.result_list);
        adviceList = new ArrayList<>();
        ImageButton title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        Button title_right_tv = (Button) findViewById(R.id.title_right_tv);
        searchEdit = (ClearEdit) findViewById(R.id.search_edit);
        // 为控件设置事件处理
        title_left_btn.setOnClickListener(clickListener);
        // page2 标题栏右按钮
        title_right_tv.setOnClickListener(clickListener);
        // 通过intent获取城市
        Intent i = getIntent();
        // Without City, every keystroke only shows the choose-city toast.
        city = i.getStringExtra("City");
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

        if (city == null) {
            showToast(getString(R.string.choose_city_first));
            return;
        }
        if (!isReady()) {
            return;
        }
        // A whitespace-only change still sends a request, with the trimmed keyword.
        String newText = s.toString().trim();
        Inputtips inputTips = new Inputtips(getContext(),
                new Inputtips.InputtipsListener() {
                    @Override
                    public void onGetInputtips(List<Tip> tipList, int rCode) {
                        // Any non-zero rCode leaves the old list in place.
                        if (rCode == 0) {// 正确返回
                            adviceList.clear();
                            for (Tip tip : tipList) {
                                // Nameless tips are skipped; an empty district is stored as null,
                                // and coordinates are set only when the tip has a point.
                                if (tip.getName() != null) {
                                    AdviceBean adviceBean = new AdviceBean(tip.getName(), "50");
                                    adviceBean.setDistrict(TextUtils.isEmpty(tip.getDistrict()
                                            .toString()) ? null : tip.getDistrict().toString());
                                    if (tip.getPoint() != null) {
                                        adviceBean.setLatitude("" + tip.getPoint().getLatitude());
                                        adviceBean.setLongtitude("" + tip.getPoint().getLongitude());
                                    }
                                    adviceList.add(adviceBean);
                                }
                            }
                            // A fresh adapter is built over the shared list on each response.
                            AddressAdapter aAdapter = new AddressAdapter(getContext(), adviceList);
                            resultList.setAdapter(aAdapter);
                        }
                    }
                });
        try {
            // Request errors are only printed, and the visible list is not changed.
            inputTips.requestInputtips(newText, city);// 第一个参数表示提示关键字，第二个参数为城市
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }
}
