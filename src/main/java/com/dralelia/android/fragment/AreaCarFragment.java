/*
 * Loads route data and a start-city list from the server, lets a logged-in user pick start and end
 * areas in ChoosePlaceActivity, and hands the chosen route to CallCarActivity. Three fields carry
 * state between requests, callbacks and clicks: lastResponse caches the latest route response that
 * had a data value, startCities holds the city list, and routeBean holds the current route. The
 * chooser can open only once a route response is cached and the city list is non-empty. Until then
 * a click sends a request, and its callback either preselects the nearest start area or, if
 * parsing fails, opens the chooser.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dralelia.android.activity.CallCarActivity;
import com.dralelia.android.activity.ChoosePlaceActivity;
import com.dralelia.android.activity.LoginInputPhoneActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.AreaPositionBean;
import com.dralelia.model.entity.RouteBeanDistance;
import com.dralelia.model.entity.RouteDataBean;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 区域用车界面
 */
public class AreaCarFragment extends TopMenuBaseFragment {
    private static String TAG = "AreaCarFragment";

    /** 线路中的起始城区 */
    String[] startCities = null;

    /** 选择区域请求码 */
    public static final int REQUEST_START_AREA = 0x99;
    /** 选择区域结果码 */
    public static final int RESPONSE_START_AREA = 0x100;

    /** 保存服务端返回的上一条信息 */
    String lastResponse = null;
    /** 线路信息 */
    RouteDataBean routeBean;

    /**
     * Both requests are sent before the listeners are attached, so a quick tap can find
     * lastResponse or startCities still null and start a second request of its own.
     */
    @Override
    public View initView(View v) {

        // 请求线路数据
        requestCircuitAndCities();

        // Empty text matters: the start and end request methods treat empty text as no start
        // chosen.
        tvStartAddress.setText("");
        tvStartAddress.setHint("请选择起点区域");

        tvDestinationAddress.setHint("请选择终点区域");

        tvStartAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no user id the tap opens the phone login screen instead of loading area
                // data, so every request made from here carries a non-empty p_id.
                if(getUid() == null || getUid().equals("")){
                    Intent intent = new Intent(getContext(), LoginInputPhoneActivity.class);
                    startActivity(intent);
                }else{
                    requestStartAreaData();
                }
            }
        });

        tvDestinationAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login gate as the start field; the end flow also needs a start area, and
                // openRouteSelection checks for it.
                if(getUid() == null || getUid().equals("")){
                    Intent intent = new Intent(getContext(), LoginInputPhoneActivity.class);
                    startActivity(intent);
                }else{
                    requestEndAreaData();
                }
            }
        });
        return v;
    }

    @Override
    public int setContentId() {
        return 2131492992;
    }

    /**
     * Handles only the chooser result, which needs both the request and result code to match. The
     * addrType extra decides the outcome: 0 stores the route and shows its start area, 1 stores it
     * and goes on to CallCarActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_START_AREA && resultCode == RESPONSE_START_AREA){
            if(data == null){
                return;
            }

            // A missing extra reads as 0, so the result is handled as a start pick.
            int addressType = data.getIntExtra("addrType", 0);
            // 获取线路
            RouteDataBean bean = (RouteDataBean)data.getSerializableExtra("bean");
            String responseData = data.getStringExtra("data");
            if(addressType == 0){
                this.routeBean = bean;
                // The chooser must return a bean here; a missing bean leaves routeBean null and
                // this call has nothing to read from.
                tvStartAddress.setText(routeBean.getStartAddr());
            } else if(addressType == 1){
                // 选点跳转至叫车界面
                this.routeBean = bean;
                Intent intent = new Intent(getContext(), CallCarActivity.class);
                intent.putExtra("bean", this.routeBean);
                // Passes the raw cached route response. openRouteSelection refuses to open the
                // chooser while it is null or empty, so it is set here.
                intent.putExtra("result", lastResponse);
                // hostFragment is cast to HomeFragment without a type check, so setHostFragment must
                // only be given a HomeFragment or null.
                if(hostFragment != null){
                    HomeFragment fragment = (HomeFragment) hostFragment;
                    // The area position is added only when the host returns one; otherwise
                    // CallCarActivity gets no such extra.
                    AreaPositionBean areaPosition = fragment.getAreaPosition();
                    if(areaPosition != null){
                        intent.putExtra("areaPosition", areaPosition);
                    }
                }
                startActivity(intent);
            }
        }
    }

    /**
     * 请求终点区域数据
     */
    public void requestEndAreaData() {
        // Empty text or the literal prompt becomes null. openRouteSelection rejects that for an
        // end pick with a toast, so the user must choose a start first. The end address passed on
        // is always null.
        String startAddress = tvStartAddress.getText().toString();
        if (startAddress == null || startAddress.equals("") || startAddress.equals("请选择")) {
            startAddress = null;
        }
        // With no cached response this only sends a request; what follows is decided in
        // singleEndCallback.
        if(lastResponse == null || lastResponse.trim().equals("")){
            allCircuitSingleEnd();
        }else {
            openRouteSelection(1, startAddress,null);
        }
    }

    /**
     * 请求起始区域数据
     */
    public void requestStartAreaData() {
        // Three paths: no cached response sends a route-only request; a cached response with
        // cities opens the chooser; a cached response without cities fetches only the cities. In
        // that last case nothing opens, because cityListCallback just stores the list, so the user
        // has to tap again.
        String startAddress = tvStartAddress.getText().toString();
        if (startAddress == null || startAddress.equals("") || startAddress.equals("请选择")) {
            startAddress = null;
        }

        if(lastResponse == null || lastResponse.trim().equals("")){
            requestCircuitOnly();
        }else {
            if (startCities != null && startCities.length > 0) {
                openRouteSelection(0, startAddress, null);
            } else {
                requestStartCities();
            }
        }
    }

    /**
     * 线路和城市同时请求
     */
    private void requestCircuitAndCities() {
        // Route and city requests go out one after the other with no ordering between their
        // callbacks. chooseLineCallback only preselects a start area and never opens the chooser.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("p_id", getUid());
        String token = getToken();
        // The token goes through TokenManager before it is sent, in all three route requests.
        builder.add("token", TokenManager.getInstance().encodeToken(token));
        // 如果获取到了城市编码则上报
        if (MyApplication.getInstance().adCode != 0) {
            builder.add("cityid", String.valueOf(MyApplication.getInstance().adCode));
        }
        builder.add("msg", "chooseLine");
        String url = "https://server.example/xxx/index.php/Sectionpa_s_1//user/circuit";
        // Same endpoint and fields as the other two route requests; only the callback differs, and
        // that decides what happens after the reply.
        postRequest(url, builder.build(), chooseLineCallback);

        requestStartCities();
    }

    /**
     * 线路单独请求
     */
    private void requestCircuitOnly() {
        // Same parameters as the combined request, but no city request, and the reply goes to
        // circuitCallback.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("p_id", getUid());
        String token = getToken();
        builder.add("token", TokenManager.getInstance().encodeToken(token));
        builder.add("msg", "chooseLine");
        // 如果获取到了城市编码则上报
        if (MyApplication.getInstance().adCode != 0) {
            builder.add("cityid", String.valueOf(MyApplication.getInstance().adCode));
        }
        String url = "https://server.example/xxx/index.php/Sectionpa_s_1//user/circuit";
        postRequest(url, builder.build(), circuitCallback);
    }

    /**
     * 请求起始城区数据
     */
    private void requestStartCities() {

        // The city request sends an empty form, with no user id or token.
        String url = "https://server.example/xxx/index.php/Sectionpa_s_1//user/getpcity";
        FormBody.Builder builder = new FormBody.Builder();
        postRequest(url, builder.build(), cityListCallback);
    }

    /**
     * Checks run in this order, and each failure returns without opening anything. No cached
     * response gives a toast. ret "500" gives a no-routes toast. A null, empty or other ret code,
     * such as "404", returns silently. For an end pick (type 1) a null start gives a toast. A
     * null, empty or "[]" data value gives a toast. An empty city list triggers a city request.
     * Only when every check passes does the chooser open.
     */
    private void openRouteSelection(int addressType, String startAddress, String endAddress) {

        if(lastResponse == null || lastResponse.equals("")){
            Toast.makeText(getContext(), "暂无数据！！！！", Toast.LENGTH_SHORT).show();
            return;
        }

        // ret is compared as a string, so a reply carrying it as the number 200 still matches only
        // if the parser renders it as "200".
        String ret = ResponseParser.getInstance().getValue(lastResponse, "ret");
        if (ret != null && ret.equals("500")) {
            ToastUtil.showToast(getContext(), "暂无可选线路", Toast.LENGTH_LONG);
            return;
        }

        if (ret != null && !ret.equals("")) {
            if (ret.equals("200")) {


                if(addressType == 1) {
                    if (startAddress == null) {
                        Toast.makeText(getContext(), "请选择起始区域！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                String dataStr = ResponseParser.getInstance().getValue(lastResponse, "data");

                if(dataStr == null || dataStr.equals("") || dataStr.trim().equals("[]")){
                    Toast.makeText(getContext(), "暂无线路！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The chooser is not reopened once the cities arrive, so after this branch the
                // user must tap again.
                if (startCities == null || startCities.length <= 0) {
                    // 先获取城市列表
                    requestStartCities();
                } else {
                    // 打开线路选择界面
                    Intent intent = new Intent(getContext(), ChoosePlaceActivity.class);
                    intent.putExtra("data", dataStr);
                    intent.putExtra("addrStart", startAddress);
                    intent.putExtra("addrEnd", endAddress);
                    intent.putExtra("addrType", addressType);
                    intent.putExtra("startCity", startCities);
                    // Start and end picks share one request code, so onActivityResult tells them
                    // apart only by the addrType extra the chooser sends back.
                    startActivityForResult(intent, REQUEST_START_AREA);
                }
            }
        }
    }

    /**
     * 获取区域信息
     */
    @Override
    public void exeGetAreaInfo() {

        // Area data is refreshed only for a logged-in user; the superclass call runs either way.
        if(getUid() != null && !getUid().equals("")){
            requestCircuitAndCities();
        }
        super.exeGetAreaInfo();
    }

    /**
     * Sends the same route request as requestCircuitOnly but replies go to singleEndCallback. The
     * superclass call runs right after posting, before any reply arrives.
     */
    @Override
    public void allCircuitSingleEnd() {
        // 构建线路请求参数
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("p_id", getUid());
        String token = getToken();
        builder.add("token", TokenManager.getInstance().encodeToken(token));
        builder.add("msg", "chooseLine");
        if (MyApplication.getInstance().adCode != 0) {
            builder.add("cityid", String.valueOf(MyApplication.getInstance().adCode));
        }
        String url = "https://server.example/xxx/index.php/Sectionpa_s_1//user/circuit";
        postRequest(url, builder.build(), singleEndCallback);

        super.allCircuitSingleEnd();
    }

    @Override
    public void setHostFragment(Object hostFragment) {
        // Stores whatever object is given. onActivityResult later casts it to HomeFragment, as its
        // comment requires.
        this.hostFragment = hostFragment;
    }

    /**
     * 请求线路接口回调
     */
    private HttpCallback chooseLineCallback = new HttpCallback() {
        // Caches the route response and preselects the start area whose first stop is closest to
        // the device location. It never opens the chooser.
        @Override
        public void onSuccess(Call call, int code, String response) {
            // An empty body leaves lastResponse as it was, so an earlier good response stays in
            // use.
            if (TextUtils.isEmpty(response)) return;

            if (response != null) {
                String dataStr = ResponseParser.getInstance().getValue(response, "data");
                if(dataStr == null) return;
                // The response is cached before ret is read, so a ret 500 reply is still cached,
                // and a later openRouteSelection reports no routes from it.
                lastResponse = response;

                if (MyApplication.getInstance() != null) {
                    String city = MyApplication.getInstance().city;
                    String address = MyApplication.getInstance().address;

                    double latitude = 0;
                    double longitude = 0;
                    // Device coordinates are used only when both are non-zero and a detailed
                    // address is known. Otherwise both stay 0, which makes every route skip the
                    // distance step below.
                    if((MyApplication.getInstance().latitude != 0) && (MyApplication.getInstance().longitude != 0)){
                        // 没有详细地址时不使用定位坐标
                        if (address != null && !address.equals("")) {
                            latitude = MyApplication.getInstance().latitude;
                            longitude = MyApplication.getInstance().longitude;
                        } else {
                            latitude = 0;
                            longitude = 0;
                        }
                    }else{
                        latitude = 0;
                        longitude = 0;
                    }

                    try {
                        JSONObject json = new JSONObject(response);
                        // Ret 500 stops before preselection. A parse error here is only logged,
                        // and processing goes on.
                        int ret = json.getInt("ret");
                        if(ret == 500){
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String dataS = ResponseParser.getInstance().getValue(response, "data");

                    try {
                        // data is read as a JSON object keyed by start-area name, each value an
                        // array whose first element holds start_lat and start_lon. An empty array
                        // makes getJSONObject(0) throw, which ends the loop in the catch below.
                        JSONObject json = new JSONObject(dataS);
                        Iterator<String> iterator = json.keys();
                        RouteBeanDistance rb = null;

                        // 判断距离哪个路线最近
                        while (iterator.hasNext()){

                            String next = iterator.next();
                            JSONArray array = json.getJSONArray(next);
                            JSONObject first = array.getJSONObject(0);

                            double start_lat = first.getDouble("start_lat");
                            double start_lon = first.getDouble("start_lon");

                            if((latitude == 0 || longitude == 0 || start_lat == 0 || start_lon == 0)){
                                rb = null;
                                continue;
                            }
                            float distance = AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(start_lat, start_lon));
                            // -1 means no candidate yet. A route wins when there is none so far or
                            // it is strictly closer, so ties keep the earlier key. Example:
                            // distances 1200 then 800 pick the second; 800 then 800 keep the
                            // first.
                            if((rb == null ? -1 : rb.getDistance()) == -1 || distance < ( rb == null ? -1 : rb.getDistance())){
                                // The built bean sets only the start area name from the key, with
                                // id -1, no price or end address, and discount 1.
                                rb = new RouteBeanDistance();
                                RouteDataBean bidd = new RouteDataBean();
                                bidd.setId(-1);
                                bidd.setPrice(null);
                                bidd.setHint("");
                                bidd.setStartAddr(next);
                                bidd.setEndAddr(null);
                                bidd.setDiscount(1);
                                rb.setDistance(distance);
                                rb.setRouteBean(bidd);
                            }
                        }

                        if(routeBean == null){
                            routeBean = new RouteDataBean();
                        }

                        if(rb != null){
                            routeBean = rb.getRouteBean();
                        }else{
                            routeBean = null;
                        }

                        if (routeBean == null) {
                            tvStartAddress.setText("");
                        } else {
                            // The chosen start name is shown; requestStartAreaData and
                            // requestEndAreaData read it back from this text.
                            tvStartAddress.setText(routeBean.getStartAddr());
                        }
                        tvStartAddress.setTag(null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Failures are ignored: no toast, and the cache and city list are unchanged.
        @Override
        public void onFailure(Call call, IOException e, int statCode) {}
    };

    /**
     * 获取城市列表回调
     */
    private HttpCallback cityListCallback = new HttpCallback() {

        // Only a "200" reply with a data value replaces startCities; any other reply keeps the
        // previous list.
        @Override
        public void onSuccess(Call call, int code, String response) {
            if (TextUtils.isEmpty(response)) return;

            String ret = ResponseParser.getInstance().getValue(response, "ret");
            if (ret != null && ret.equals("200")) {
                String data = ResponseParser.getInstance().getValue(response, "data");
                if (data == null) return;
                // An empty parsed array is stored as is, and the length checks elsewhere treat it
                // as no cities.
                String[] cities = ResponseParser.getInstance().parseStringArray(data);
                startCities = cities;
            }
        }

        @Override
        public void onFailure(Call call, IOException e, int statCode) {}
    };

    /** 单独请求线路的回调，解析失败时打开起始区域选择 */
    private HttpCallback circuitCallback = new HttpCallback() {
        // Same caching and nearest-start preselection as chooseLineCallback, but without the ret
        // 500 check. After preselection it returns, so the start chooser opens only when the JSON
        // step throws or the application instance is null.
        @Override
        public void onSuccess(Call call, int code, String response) {
            if (TextUtils.isEmpty(response)) return;

            if (response != null) {
                String dataStr = ResponseParser.getInstance().getValue(response, "data");
                if(dataStr == null) return;

                lastResponse = response;
                String address = tvStartAddress.getText().toString();
                // Unlike the other paths, "-- --" also counts as no start selected here.
                if (address == null || address.trim().equals("") || address.trim().equals("-- --") || address.equals("请选择")) {
                    address =null;
                }

                if (MyApplication.getInstance() != null) {
                    String city = MyApplication.getInstance().city;
                    String detAddress = MyApplication.getInstance().address;

                    double latitude = 0;
                    double longitude = 0;
                    if((MyApplication.getInstance().latitude != 0) && (MyApplication.getInstance().longitude != 0)){
                        // 没有详细地址时不使用定位坐标
                        if (detAddress != null && !detAddress.equals("")) {
                            latitude = MyApplication.getInstance().latitude;
                            longitude = MyApplication.getInstance().longitude;
                        } else {
                            latitude = 0;
                            longitude = 0;
                        }
                    }else{
                        latitude = 0;
                        longitude = 0;
                    }

                    String dataS = ResponseParser.getInstance().getValue(response, "data");

                    try {
                        JSONObject json = new JSONObject(dataS);
                        Iterator<String> iterator = json.keys();
                        RouteBeanDistance rb = null;

                        // 判断距离哪个路线最近
                        while (iterator.hasNext()){

                            String next = iterator.next();

                            JSONArray array = json.getJSONArray(next);
                            JSONObject first = array.getJSONObject(0);

                            double start_lat = first.getDouble("start_lat");
                            double start_lon = first.getDouble("start_lon");

                            if((latitude == 0 || longitude == 0 || start_lat == 0 || start_lon == 0)){
                                rb = null;
                                continue;
                            }
                            float distance = AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(start_lat, start_lon));
                            if((rb == null ? -1 : rb.getDistance()) == -1 || distance < ( rb == null ? -1 : rb.getDistance())){
                                rb = new RouteBeanDistance();
                                RouteDataBean bidd = new RouteDataBean();
                                bidd.setId(-1);
                                bidd.setPrice(null);
                                bidd.setHint("");
                                bidd.setStartAddr(next);
                                bidd.setEndAddr(null);
                                bidd.setDiscount(1);
                                rb.setDistance(distance);
                                rb.setRouteBean(bidd);
                            }
                        }

                        if(routeBean == null){
                            routeBean = new RouteDataBean();
                        }

                        if(rb != null){
                            routeBean = rb.getRouteBean();
                        }else{
                            routeBean = null;
                        }

                        if (routeBean == null) {
                            tvStartAddress.setText("");
                        } else {
                            tvStartAddress.setText(routeBean.getStartAddr());
                        }
                        tvStartAddress.setTag(null);
                        // A successful parse ends here without opening the chooser; the next tap
                        // finds the cache filled and opens it.
                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached after a JSON error or a null application instance; openRouteSelection
                // still runs its own checks on the cached response.
                openRouteSelection(0, address, null);
            }
        }

        // Failures are ignored, so a failed request leaves the user with no feedback and no cache.
        @Override
        public void onFailure(Call call, IOException e, int statCode) {}
    };

    /** 选择终点前请求线路的回调，解析失败时打开终点区域选择 */
    private HttpCallback singleEndCallback = new HttpCallback() {
        // Same caching and preselection as circuitCallback, but its fallback opens the end
        // chooser, which needs a start address.
        @Override
        public void onSuccess(Call call, int code, String response) {
            if (TextUtils.isEmpty(response)) return;

            if (response != null) {
                String dataStr = ResponseParser.getInstance().getValue(response, "data");
                if(dataStr == null) return;

                lastResponse = response;
                String address = tvStartAddress.getText().toString();
                // "-- --" is not treated as empty here, so that text would be passed on as a start
                // address.
                if (address == null || address.equals("") || address.equals("请选择")) {
                    address =null;
                }

                if (MyApplication.getInstance() != null) {
                    String city = MyApplication.getInstance().city;
                    String detAddress = MyApplication.getInstance().address;

                    double latitude = 0;
                    double longitude = 0;
                    if((MyApplication.getInstance().latitude != 0) && (MyApplication.getInstance().longitude != 0)){
                        // 没有详细地址时不使用定位坐标
                        if (detAddress != null && !detAddress.equals("")) {
                            latitude = MyApplication.getInstance().latitude;
                            longitude = MyApplication.getInstance().longitude;
                        } else {
                            latitude = 0;
                            longitude = 0;
                        }
                    }else{
                        latitude = 0;
                        longitude = 0;
                    }

                    String dataS = ResponseParser.getInstance().getValue(response, "data");

                    try {
                        JSONObject json = new JSONObject(dataS);
                        Iterator<String> iterator = json.keys();
                        RouteBeanDistance rb = null;

                        // 判断距离哪个路线最近
                        while (iterator.hasNext()){

                            String next = iterator.next();
                            JSONArray array = json.getJSONArray(next);
                            JSONObject first = array.getJSONObject(0);

                            double start_lat = first.getDouble("start_lat");
                            double start_lon = first.getDouble("start_lon");

                            if((latitude == 0 || longitude == 0 || start_lat == 0 || start_lon == 0)){
                                rb = null;
                                continue;
                            }
                            float distance = AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(start_lat, start_lon));
                            if((rb == null ? -1 : rb.getDistance()) == -1 || distance < ( rb == null ? -1 : rb.getDistance())){
                                rb = new RouteBeanDistance();
                                RouteDataBean bidd = new RouteDataBean();
                                bidd.setId(-1);
                                bidd.setPrice(null);
                                bidd.setHint("");
                                bidd.setStartAddr(next);
                                bidd.setEndAddr(null);
                                bidd.setDiscount(1);
                                rb.setDistance(distance);
                                rb.setRouteBean(bidd);
                            }
                        }

                        if(routeBean == null){
                            routeBean = new RouteDataBean();
                        }

                        if(rb != null){
                            routeBean = rb.getRouteBean();
                        }else{
                            routeBean = null;
                        }

                        if (routeBean == null) {
                            // As in the other two callbacks, the text is cleared so the hint
                            // shows and no start address is passed on.
                            tvStartAddress.setText("");
                        } else {
                            tvStartAddress.setText(routeBean.getStartAddr());
                        }
                        tvStartAddress.setTag(null);
                        // As in circuitCallback, a successful parse does not open the end chooser.
                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Opens the end chooser with the start text read before parsing; a null start
                // gives the toast in openRouteSelection.
                openRouteSelection(1, address, null);
            }
        }

        // Failures are ignored, as in the other callbacks.
        @Override
        public void onFailure(Call call, IOException e, int statCode) {}
    };
}
