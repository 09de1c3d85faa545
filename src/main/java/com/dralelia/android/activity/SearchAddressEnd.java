/*
 * Lets the user pick an address from a list that starts with up to two saved history entries plus
 * hot places fetched from the server, then shows POI search results as the user types. initPage
 * reads the extras, which also starts the hot-place request unless mark is 101, then builds the
 * views and adapter and binds the listeners. hotCallback appends to historyList and refreshes the
 * adapter, and initViews creates both of them. Tapping a result returns code 121, and a saved
 * home, work or common address from the child page is forwarded with code 171; both results carry
 * a timestamp.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.android.adapter.PositionAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.HisRecordBean;
import com.dralelia.model.entity.PositionBean;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 选择地址页面
 *
 */
public class SearchAddressEnd extends AddressBaseActivity implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView resultList;
    private ClearEdit addressEdit;
    private ImageButton backButton;


    private boolean enabled = true;
    PositionAdapter adapter;
    /**
     * Shared by initViews and hotCallback: it first holds up to two history entries, and hot
     * places from the server are appended after them.
     */
    ArrayList<PositionBean> historyList;

    /**
     * Value of the "mark" extra, 0 when absent; 101 skips the hot-place request and the history
     * entries, leaves the list empty until a search runs, and pre-fills the edit box with the
     * locating text.
     */
    private int mode;

    private void initViews() {
        addressEdit = (ClearEdit) findViewById(R.id.addressAutoEdit);
        resultList = (ListView) findViewById(R.id.lv_result);
        backButton = (ImageButton) findViewById(R.id.ib_back);

        homeLayout = (LinearLayout) findViewById(R.id.ll_btn_home);
        workLayout = (LinearLayout) findViewById(R.id.ll_btn_work);
        commonLayout = (LinearLayout) findViewById(R.id.ll_btn_common);

        adapter = new PositionAdapter(this);

        if (this.mode != 101) {
            List<HisRecordBean> list_map = getHistoryRecords();
            historyList = new ArrayList<PositionBean>();
            if (list_map != null && list_map.size() > 0) {
                // Two caps apply: count is at most 6, and the loop breaks at i == 2, so at most
                // two entries are added; with 10 records, count is 6 but only indices 0 and 1 are
                // added.
                int count = list_map.size() > 6 ? 6 : list_map.size();
                for (int i = 0; i < count; i++) {
                    if (i >= 2) {
                        break;
                    }
                    HisRecordBean bean = list_map.get(i);
                    PositionBean item = new PositionBean(bean.getLat(), bean.getLng(),
                            bean.getAddress(), bean.getDetAddress(), 1);
                    historyList.add(item);
                }
                if (historyList == null || historyList.size() <= 0) {
                    ;
                } else {
                    adapter.updatePositions(historyList, false);
                }
            }
        }

        // The adapter is attached after any history is loaded; in mode 101 it is attached empty.
        resultList.setAdapter(adapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        addressEdit.addTextChangedListener(this);
        resultList.setOnItemClickListener(this);

        homeLayout.setOnClickListener(this);
        commonLayout.setOnClickListener(this);
        workLayout.setOnClickListener(this);

        // The text watcher is attached above, so this setText fires onTextChanged and runs a city
        // search with the placeholder text; without a city, only a long toast appears.
        if (this.mode == 101) {
            if (addressEdit != null) {
                if (city != null && !city.equals("")) {
                    addressEdit.setText(getString(R.string.gps_locationing));
                } else {
                    ToastUtil.showToast(SearchAddressEnd.this, getString(R.string.first_get_city), Toast.LENGTH_LONG);
                }
            }
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        city = intent.getStringExtra("City");
        homeAddr = intent.getStringExtra("tvHomeAddr");
        workAddr = intent.getStringExtra("tvWorkAddr");
        commonAddr = intent.getStringExtra("tvCommonAddr");
        homeCoordinate = intent.getStringExtra("coordinateHome");
        workCoordinate = intent.getStringExtra("coordinateWork");
        commonCoordinate = intent.getStringExtra("coordinateComm");

        // mode must be set here, before initViews and bindListeners run, because both branch on
        // it.
        this.mode =  intent.getIntExtra("mark", 0);
        if (this.mode != 101) {
            FormBody.Builder fbuilder = new FormBody.Builder();
            // The hot-place request sends the application's adCode as the city parameter, not the
            // City extra read above.
            fbuilder.add("city", String.valueOf(MyApplication.getInstance().adCode));
            post("https://api.example/xxx/index.php/sectionpa/common/getHot", fbuilder.build(), hotCallback);
        }
    }

    /**
     * Wall-clock milliseconds at the moment a result is built; both result intents carry it.
     */
    private long getTimestamp() {
        return System.currentTimeMillis();
    }

    @Override
    protected void initPage() {
        setContentView(R.layout.activity_search_address_end);
        readIntentExtras();
        initViews();
        bindListeners();
    }

    @Override
    public void onTextChanged(CharSequence keyword, int start, int before, int count) {
        // Runs one city search per change, including clearing the box, with the same shared
        // adapter.
        PoiSearchHelper.getInstance(getApplicationContext(), adapter).searchInCity(keyword.toString(), city, false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handled as in SearchAddressActivity: only request 150 with result 155 counts; type "1",
        // "2" or "3" overwrites home, work or common, and other types forward the current values
        // unchanged.
        if (requestCode == 150 && resultCode == 155) {
            if (data == null || data.getStringExtra("type") == null) {
                return;
            }
            String addrType = data.getStringExtra("type");
            if (TextUtils.isEmpty(addrType)) {
                return;
            }
            int addressType = data.getIntExtra("addrType", 0);

            if (addrType.equals("1")) {
                homeAddr = data.getStringExtra("addr");
                homeCoordinate = data.getStringExtra("coordinateAddr");
            } else if (addrType.equals("2")) {
                workAddr = data.getStringExtra("addr");
                workCoordinate = data.getStringExtra("coordinateAddr");
            } else if (addrType.equals("3")) {
                commonAddr = data.getStringExtra("addr");
                commonCoordinate = data.getStringExtra("coordinateAddr");
            }

            Intent intent = new Intent();
            intent.putExtra("tvHomeAddr", homeAddr);
            intent.putExtra("tvWorkAddr", workAddr);
            intent.putExtra("tvCommonAddr", commonAddr);
            intent.putExtra("coordinateHome", homeCoordinate);
            intent.putExtra("coordinateWork", workCoordinate);
            intent.putExtra("coordinateComm", commonCoordinate);
            // Unlike SearchAddressActivity, this result adds a timestamp and sets isEndAddr true,
            // so the two screens' results can be told apart.
            intent.putExtra("timestamp", getTimestamp());
            intent.putExtra("isEndAddr", true);
            intent.putExtra("addrType", addressType);
            SearchAddressEnd.this.setResult(171, intent);

            MyApplication.getInstance().finishActivity(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_btn_home:
                openAddressPage(1, true);
                break;
            case R.id.ll_btn_work:
                openAddressPage(2, true);
                break;
            case R.id.ll_btn_common:
                openAddressPage(3, true);
                break;
            case R.id.ib_back:
                MyApplication.getInstance().finishActivity(getActivity());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("SearchAddressActivity", "点击了" + position);
        Log.i("SearchAddressActivity", "title=" + ((PositionBean) adapter.getItem(position)).title);

        String neirong = ((PositionBean) adapter.getItem(position)).title;
        String latitude = ((PositionBean) adapter.getItem(position)).latitue + "";
        String longitude = ((PositionBean) adapter.getItem(position)).longitude + "";
        String mark = ((PositionBean) adapter.getItem(position)).name + "";

        // The strings are kept for the extras and parsed back to doubles for selectPosition; a
        // coordinate stays 0 only when its string is empty.
        double cLatitude = 0;
        double cLongitude = 0;
        if (latitude != null && !latitude.equals("")) {
            cLatitude = Double.parseDouble(latitude);
        }

        if (longitude != null && !longitude.equals("")) {
            cLongitude = Double.parseDouble(longitude);
        }

        selectPosition(neirong, cLatitude, cLongitude, mark);

        Intent intent = new Intent();
        intent.putExtra("neirong", neirong);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("timestamp", getTimestamp());
        // Result 121 carries the title, the coordinate strings and a timestamp;
        // SearchAddressActivity answers a tap with 122 and no timestamp.
        SearchAddressEnd.this.setResult(121, intent);

        finish();
    }

    /**
     * Returns true for every event, so any view it is set on consumes all of its touches.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * Empty content, or a "Type" extra of "5", leaves the list untouched; ret "200" appends each
     * place to historyList and shows it again, ret "500" replaces the list with up to six history
     * records, and any other ret does nothing.
     */
    private HttpCallback hotCallback = new HttpCallback() {

        @Override
        public void onSuccess(Call call, int id, String content) {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            String action = getIntent().getStringExtra("Type");
            if (action != null && !TextUtils.isEmpty(action)) {
                if (action.equals("5")) {
                    return;
                }
            }
            String ret = ResponseParser.getInstance().getValue(content, "ret");
            if (ret != null && ret.equals("200")) {
                PositionBean item;
                String[] orders = ResponseParser.getInstance().getStringArray(content, "data");
                // Each lat_lon is latitude, then longitude, so "30.25,120.16" becomes 30.25 and
                // 120.16; server places get type 2 and history rows get type 1.
                for (String o : orders) {
                    String addrFromNet = ResponseParser.getInstance().getValue(o, "address");
                    String subAddrFromNet = ResponseParser.getInstance().getValue(o, "detail_address");
                    String data = ResponseParser.getInstance().getValue(o, "lat_lon");
                    String[] latlon = data.split(",");

                    item = new PositionBean(Double.parseDouble(latlon[0]), Double.parseDouble(latlon[1]),
                            addrFromNet, subAddrFromNet, 2);
                    // Appending keeps the history rows from initViews at the top, so 2 history
                    // rows plus 5 places show 7 entries.
                    historyList.add(item);
                }

                if (historyList == null || historyList.size() <= 0) {
                    return;
                }
                adapter.updatePositions(historyList, false);
            } else if (ret != null && ret.equals("500")) {
                List<HisRecordBean> list_map = getHistoryRecords();
                if (list_map == null || list_map.size() <= 0) {
                    return;
                }
                ArrayList<PositionBean> records = new ArrayList<PositionBean>();
                // Up to six history rows are shown here, against two in initViews: 10 records give
                // 6.
                int count = list_map.size() > 6 ? 6 : list_map.size();
                for (int i = 0; i < count; i++) {
                    HisRecordBean bean = list_map.get(i);
                    PositionBean item = new PositionBean(bean.getLat(), bean.getLng(), bean.getAddress(),
                            bean.getDetAddress(), 1);
                    records.add(item);
                }

                if (records.size() <= 0) {
                    return;
                }
                adapter.updatePositions(records, false);
            }
        }

        // Failures do nothing, so the list keeps the history rows from initViews.
        @Override
        public void onFailure(Call call, IOException exception, int id) {
        }
    };
}
