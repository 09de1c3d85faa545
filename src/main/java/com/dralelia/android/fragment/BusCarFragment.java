/*
 * Lets the user pick a shuttle-bus start station and then a route, then opens the booking screen.
 * The station and route lists are fetched over HTTP and shown in BusChoosePlaceActivity. Results
 * from the picker come back through onActivityResult, and the chosen route is passed on to
 * BusCarActivity. initView first prefills the start field through allCircuitCallback. Tapping the
 * start field reuses the cached startCircuitListBean or fetches it through startCircuitCallback.
 * Tapping the destination field asks for the routes from the current start text through
 * circuitListCallback. The inherited startCircuitListBean, circuitListBean and tvStartAddress are
 * the state these steps share.
 */
package com.dralelia.android.fragment;

import com.dralelia.android.R;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dralelia.android.activity.BusCarActivity;
import com.dralelia.android.activity.BusChoosePlaceActivity;
import com.dralelia.android.activity.LoginInputPhoneActivity;
import com.dralelia.control.gsonparse.types.JsonHelper;
import com.dralelia.control.util2.DoubleClickListener;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.request.RequestManager;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.AreaPositionBean;
import com.dralelia.model.entity.CircuitListBean;
import com.dralelia.model.entity.StartCircuitListBean;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;

public class BusCarFragment extends TopMenuBaseFragment {


    private static String TAG  = BusCarFragment.class.getSimpleName();

    /**
     * 跳转到选择地址activity的请求码
     */
    public static final int REQUEST_START_AREA = 0x99;

    /**
     * 选址activity返回
     */
    public static final int RESPONSE_START_AREA = 0x100;

    /**
     * 班车下单数据
     */
    public static final String CIRCUIT_PARA = "circuit";

    /**
     * 班车线路列表数据
     */
    public static final String CIRCUIT_LIST_PARA = "circuitList";

    /**
     * 当前选中的线路
     */
    private CircuitListBean.DataBean.CircuitsBean selectedCircuit;

    private String[] stationNames = null;

    @Override
    public View initView(View view) {
        loadAllCircuits();
        tvStartAddress.setText(getString(R.string.tv_confirm_start_address));
        tvStartAddress.setHint("请选择起点站");
        tvDestinationAddress.setHint("请选择终点站");
        tvStartAddress.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                allStartCircuitSingle();
            }
        });
        tvDestinationAddress.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick(View view) {

                // Choosing a destination needs a non-null, non-empty uid. Without one the tap
                // opens phone login and fetches no routes.
                if(getUid()!=null && !getUid().equals("")) {
                    allCircuitSingleEnd();
                }else{
                    Intent intent = new Intent(getContext(), LoginInputPhoneActivity.class);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Route-list variant, called with addrType 1 from circuitListCallback. A null or empty data
     * list shows the "no routes" toast and launches nothing.
     */
    private void startChoosePlace(int addrType,CircuitListBean circuitListBean){
        if(circuitListBean == null || circuitListBean.getData() == null || circuitListBean.getData().size() <=0){
            Toast.makeText(getContext(),"暂无线路！",Toast.LENGTH_SHORT).show();
            return;
        }
        String addrStart = tvStartAddress.getText() == null?null:tvStartAddress.getText().toString();
        // An empty start field also fires a start-list request. The picker below still opens, with
        // an empty addrStart.
        if(TextUtils.isEmpty(addrStart)){
            allStartCircuitSingle();
        }
        Intent intent = new Intent(getContext(), BusChoosePlaceActivity.class);
        intent.putExtra("addrStart",addrStart);
        intent.putExtra("addrType",addrType);
        intent.putExtra(CIRCUIT_LIST_PARA,circuitListBean);
        startActivityForResult(intent,REQUEST_START_AREA);
    }

    /**
     * Start-station variant, called with addrType 0. Unlike the route variant it sends no
     * addrStart, because no start has been chosen yet.
     */
    private void startChoosePlace(int addrType,StartCircuitListBean circuitListBean){
        if(circuitListBean == null || circuitListBean.getData() == null || circuitListBean.getData().size() <=0){
            Toast.makeText(getContext(),"暂无线路！",Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getContext(), BusChoosePlaceActivity.class);
        intent.putExtra("addrType",addrType);
        intent.putExtra(CIRCUIT_LIST_PARA,circuitListBean);
        startActivityForResult(intent,REQUEST_START_AREA);
    }

    private void loadAllCircuits() {
        initAllCircuitSingle();
    }

    @Override
    public void setHostFragment(Object hostFragment) {
        this.hostFragment = hostFragment;
    }

    @Override
    public void allCircuitSingleEnd() {
        String startAddr = tvStartAddress.getText()==null?null:tvStartAddress.getText().toString();
        if(TextUtils.isEmpty(startAddr)){
            allStartCircuitSingle();
        }else {
            // The reply is handled by circuitListCallback, which caches circuitListBean and opens
            // the picker in route mode.
            RequestManager.getInstance().getEndList(startAddr, circuitListCallback);
            super.allCircuitSingleEnd();
        }
    }

    @Override
    public void exeGetAreaInfo() {
        // The list is reloaded only for a logged-in user, but super runs in every case.
        if(getUid() != null && !getUid().equals("")) {
            loadAllCircuits();
        }
        super.exeGetAreaInfo();
    }

    public void allStartCircuitSingle(){
        // After the first successful fetch the cached list is reused, so later taps open the
        // picker without a network call.
        if(startCircuitListBean == null){
            RequestManager.getInstance().getStartList(startCircuitCallback);
        }else{
            startChoosePlace(0,startCircuitListBean);
        }
    }

    public void initAllCircuitSingle(){
        // Only runs while circuitListBean is null. That field is set by circuitListCallback, not
        // by allCircuitCallback, so this prefetch is skipped once a route list has been loaded.
        if(circuitListBean == null){
            RequestManager.getInstance().getStartList(allCircuitCallback);
        }
    }

    @Override
    public int setContentId() {
        return R.layout.fragment_buscar;
    }

    @Override
    public void changeShowFragment() {
        super.changeShowFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code is left to the super call above.
        if(requestCode == REQUEST_START_AREA && resultCode == RESPONSE_START_AREA){
            if(data == null){
                return;
            }
            // A result without addrType counts as 0, which means a start station was picked.
            int addrType = data.getIntExtra("addrType",0);
            if(addrType == 0){
                StartCircuitListBean.DataBean.CircuitsBean startCircuit = (StartCircuitListBean.DataBean.CircuitsBean)data.getSerializableExtra(CIRCUIT_PARA);
                if(startCircuit == null){
                    return;
                }
                String startAddr = startCircuit.getStart();
                tvStartAddress.setText(startAddr);
            }else if(addrType == 1){
                selectedCircuit = (CircuitListBean.DataBean.CircuitsBean)data.getSerializableExtra(CIRCUIT_PARA);
                Intent intent = new Intent(getContext(), BusCarActivity.class);
                intent.putExtra(CIRCUIT_PARA,selectedCircuit);
                {
                    String content = tvStartAddress.getText() == null ? null : tvStartAddress.getText().toString().trim();
                    AreaPositionBean areaPositionBean = new AreaPositionBean();
                    areaPositionBean.setName(content);
                    intent.putExtra("areaPosition", areaPositionBean);
                }
                startActivity(intent);
            }
        }
    }

    /**
     * 只加载起点线路并回填起点，不打开选址页
     */
    private HttpCallback allCircuitCallback = new HttpCallback() {
        @Override
        public void onResponse(Call call, int code, String response) {
            if(TextUtils.isEmpty(response)){
                return;
            }
            // The return code and the parsed body are checked separately. A body that parses but
            // whose code is not 200 changes nothing here.
            int retCode = ResponseParser.getInstance().getRetCode(response);
            Object parsed = JsonHelper.getInstance().parseJson(1010,response);
            if(retCode == 200 && parsed != null){
                startCircuitListBean = (StartCircuitListBean)parsed;
                if(startCircuitListBean.getData() != null && startCircuitListBean.getData().size() > 0){
                    StartCircuitListBean.DataBean dataBean = startCircuitListBean.getData().get(0);
                    if(dataBean != null && dataBean.getCircuits() != null && dataBean.getCircuits().size() > 0){
                        // Only the first station of the first data group is used to prefill the
                        // field. An empty start value clears the field.
                        StartCircuitListBean.DataBean.CircuitsBean circuits = dataBean.getCircuits().get(0);
                        String startAddr = circuits.getStart();
                        if(TextUtils.isEmpty(startAddr)){
                            tvStartAddress.setText("");
                        }else{
                            tvStartAddress.setText(startAddr);
                        }
                    }
                }
            }

        }

        // Network failures are ignored, so the start field keeps whatever text it had.
        @Override
        public void onFailure(Call call, IOException e, int code) {

        }
    };

    /**
     * Handles the start list fetched when the start field is tapped. It caches the list, prefills
     * the first start station, then opens the picker in start mode.
     */
    private HttpCallback startCircuitCallback = new HttpCallback() {
        @Override
        public void onResponse(Call call, int code, String response) {
            if(TextUtils.isEmpty(response)){
                return;
            }
            int retCode = ResponseParser.getInstance().getRetCode(response);
            Object parsed = JsonHelper.getInstance().parseJson(1010,response);
            if(retCode == 200 && parsed != null){
                startCircuitListBean = (StartCircuitListBean)parsed;
                if(startCircuitListBean.getData() != null && startCircuitListBean.getData().size() > 0){
                    StartCircuitListBean.DataBean dataBean = startCircuitListBean.getData().get(0);
                    if(dataBean != null && dataBean.getCircuits() != null && dataBean.getCircuits().size() > 0){
                        StartCircuitListBean.DataBean.CircuitsBean circuits = dataBean.getCircuits().get(0);
                        String startAddr = circuits.getStart();
                        if(TextUtils.isEmpty(startAddr)){
                            tvStartAddress.setText("");
                        }else{
                            tvStartAddress.setText(startAddr);
                        }
                    }else{
                        // If the first group has no stations the picker is not opened. An empty
                        // data list instead falls through to startChoosePlace, which shows the "no
                        // routes" toast.
                        return;
                    }
                }
                startChoosePlace(0,startCircuitListBean);

            }else  {
                // On a non-200 reply the server's msg is shown in a long toast, or an empty toast
                // when msg is null. An unparsable body shows nothing.
                if(parsed != null){
                    StartCircuitListBean startCircuitListBean = (StartCircuitListBean) parsed;
                    String error = "";
                    if(startCircuitListBean.getMsg() ==null){
                        error = "";
                    }else{
                        error = startCircuitListBean.getMsg();
                    }
                    ToastUtil.showToast(getActivity(), error, Toast.LENGTH_LONG);
                }

            }
        }

        @Override
        public void onFailure(Call call, IOException e, int code) {

        }
    };

    /**
     * Handles the routes for the chosen start and opens the picker in route mode (addrType 1).
     * Parse key 1008 yields a CircuitListBean, where the start-list callbacks use 1010.
     */
    private HttpCallback circuitListCallback = new HttpCallback() {
        @Override
        public void onResponse(Call call, int code, String response) {
            if(TextUtils.isEmpty(response)){
                return;
            }
            int retCode = ResponseParser.getInstance().getRetCode(response);
            Object parsed = JsonHelper.getInstance().parseJson(1008,response);
            if(retCode == 200 && parsed != null){
                // Caching here also stops initAllCircuitSingle from fetching again later.
                circuitListBean = (CircuitListBean)parsed;
                startChoosePlace(1,circuitListBean);
            }else  {
                if (parsed != null) {
                    CircuitListBean circuitListBean = (CircuitListBean) parsed;
                    String error = "";
                    if(circuitListBean.getMsg() ==null){
                        error = "";
                    }else{
                        error = circuitListBean.getMsg();
                    }
                    ToastUtil.showToast(getActivity(), error, Toast.LENGTH_LONG);
                }
            }
        }

        @Override
        public void onFailure(Call call, IOException e, int code) {

        }
    };
}
