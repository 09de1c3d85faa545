/*
 * Shows the user's car trip records in a plain ListView and routes each tap by the trip's state
 * string. requestRouteList posts the uid and token. RouteListCallback builds a fresh routeList
 * from the JSON rows, attaches the adapter and posts ShowRoutesTask so the adapter gets the new
 * list. Tapping an unpaid trip opens the payment screen for a result, and onActivityResult passes
 * that result to the host activity and finishes it. A trip in the string_order_now state triggers
 * a status request, whose callback opens MainActivity once the status reaches 3.
 */
package com.dralelia.android.fragment;

import android.widget.Toast;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralelia.android.application.MyApplication;
import com.dralelia.android.R;
import com.dralelia.android.activity.TriprecorInfoActivity;
import com.dralelia.android.activity.TriprecornotPaidActivity;
import com.dralelia.android.adapter.RouteAdapter;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.entity.RouteBean;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

/**
 * 出行记录
 */
public class TripCarFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Extra key used both to read the payment screen's result and to pass it on to the host
     * activity.
     */
    public static final String TO_PAY_FEE_RESULT_PARA = "toPayFeeResult";// 返回的结果数据
    /**
     * REQUEST_CODE and RESPONSE_CODE must both match in onActivityResult before the result is
     * passed on.
     */
    public static final int REQUEST_CODE = 0x3333;
    public static final int RESPONSE_CODE = 0x3334;
    ListView listView;
    RouteAdapter adapter;
    List<RouteBean> routeList;
    /**
     * Reassigned for every parsed row, so it ends up holding the last route in the reply.
     */
    RouteBean route;
    ImageView emptyView;
    /**
     * Overwritten from the chosen route on every tap.
     */
    private String orderId, payment, coupon;

    @Override
    public void initData() {
        requestRouteList();
    }

    @Override
    public void onClickListener(View view) {


    }

    @Override
    public void initListener() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void init() {
        routeList = new ArrayList<>();
        // The adapter starts on this empty list. The callback later swaps in a new list, which
        // reaches the adapter only through setRoutes.
        adapter = new RouteAdapter(routeList, getActivity());

    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_car, null);
        listView = view.findViewById(R.id.listView);
        emptyView = view.findViewById(R.id.iv_empty_view);
        // No adapter is set here; RouteListCallback attaches it once a reply arrives.
        return view;
    }

    @Override
    public void onResumeView() {

    }

    @Override
    public void onPauseView() {

    }

    @Override
    public void initCreate() {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // There is no header offset here, so the position indexes routeList directly.
        RouteBean route = routeList.get(position);
        orderId = route.getId();
        payment = route.getPayment();
        coupon = route.getCoupon();
        String typenum = route.getTypeNum();
        String yytimestr = route.getYyTime();
        // Unpaid trips open the payment screen for a result, passing the order id and type number.
        if (route.getRoute_state().equals("未付款")) {
            Intent intent = new Intent(getActivity(), TriprecornotPaidActivity.class);
            intent.putExtra("info_order", orderId);
            intent.putExtra("typenum", typenum);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (route.getRoute_state().equals("已完成") || route.getRoute_state().equals("已付款") || route.getRoute_state().equals("未付款")) {
            Intent intent = new Intent(getActivity(), TriprecorInfoActivity.class);
            intent.putExtra("coupon", coupon);
            intent.putExtra("payment", payment);
            intent.putExtra("info_order", orderId);
            intent.putExtra("typenum", typenum);
            intent.putExtra("yytime", yytimestr);
            startActivity(intent);
        } else if (route.getRoute_state().equals("新增")) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            // Passing the whole RouteBean as an extra compiles only because RouteBean is
            // Serializable or Parcelable.
            intent.putExtra("orderinfo", route);
            startActivity(intent);
        } else if (route.getRoute_state().equals(getString(R.string.string_order_now))) {
            // Asks the server for this order's status with oid and way=0. OrderStatusCallback
            // decides whether to open MainActivity.
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("oid", route.getId());
            builder.add("way", "0");
            sendRequest("https://server.example/xxx/index.php/sectionpa/order/listerorder", builder.build(),
                    new OrderStatusCallback(this, route));
        } else if (route.getRoute_state().equals("取消")) {
            // Cancelled trips only show a toast. Any state not matched above does nothing.
            showToast("当前订单为取消订单，无法进入查看!");
        }


    }

    //获取行程列表
    private void requestRouteList() {
        // Uses the same p_id and token pair as the bus list, but this request has no paging.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("p_id", getUid());
        builder.add("token", TokenManager.getInstance().convertToken(getToken()));
        sendRequest("https://server.example/xxx/index.php/Sectionpa/index/triplists", builder.build(),
                new RouteListCallback(this));
    }

    protected String getUid() {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("user_id", MODE_PRIVATE);
        return sharedPreferences.getString("uid", null);
    }

    protected String getToken() {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("user_id", MODE_PRIVATE);
        return sharedPreferences.getString("token", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {// Fragment 里的
        if (requestCode == REQUEST_CODE && resultCode == RESPONSE_CODE) {
            // Copies the payment result into a new Intent and returns it as this activity's result
            // with code 0x2223. The activity then finishes, which also closes this list.
            String result = data.getStringExtra(TO_PAY_FEE_RESULT_PARA);
            Intent intent = new Intent();
            intent.putExtra(TO_PAY_FEE_RESULT_PARA, result);
            getActivity().setResult(0x2223, intent);
            getActivity().finish();
        }
        // Called for every request code, not just the payment one.
        super.onActivityResult(requestCode, resultCode, data);
    }

    static class OrderStatusCallback extends HttpCallback
    {

        @Override
        public void onResponse(Call call, int code, String response) {

            if(TextUtils.isEmpty(response))
                return;
            String status = ResponseParser.getInstance().getValue(response, "status");
            String date = ResponseParser.getInstance().getValue(response, "date");
            // Nothing happens when status is absent, empty, "null" or below 3. For example, "2" is
            // ignored and "3" opens MainActivity. A non-numeric status makes Integer.parseInt
            // throw a NumberFormatException, which is not caught here.
            if(null == status || status.equals("") || status.equals("null") || Integer.parseInt(status) < 3)
            {
            } else
            {
                Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
                intent.putExtra("status", route.getRoute_state());
                // The "driver" extra carries the reply's "date" field, and the route state goes in
                // the "status" extra.
                intent.putExtra("driver", ResponseParser.getInstance().getValue(response, "date"));
                fragment.startActivity(intent);
            }

        }

        @Override
        public void onError(Call call, IOException e, int requestId) {

        }

        final TripCarFragment fragment;
        final RouteBean route;

        OrderStatusCallback(TripCarFragment fragment, RouteBean routeBean)
        {
            this.fragment = fragment;
            route = routeBean;
        }
    }

    static class RouteListCallback extends HttpCallback
    {

        @Override
        public void onResponse(Call call, int code, String response)
        {
            try {
                if(TextUtils.isEmpty(response))
                    return;
                JSONObject jsonobject = new JSONObject(response);
                String ret = jsonobject.getString("ret");
                if(null != ret && ret.equals("200"))
                {
                    String data = jsonobject.getString("data");
                    // A literal "null" shows the empty image and attaches the adapter over
                    // whatever list is already there.
                    if(data.equals("null"))
                    {
                        fragment.listView.setEmptyView(fragment.emptyView);
                        fragment.listView.setAdapter(fragment.adapter);
                        return;
                    }
                    JSONArray jsonarray = new JSONArray(data);
                    // Each successful reply replaces the whole list rather than appending to it.
                    fragment.routeList = new ArrayList();
                    for(int i = 0; i < jsonarray.length(); i++)
                    {
                        JSONObject row = (JSONObject)jsonarray.get(i);
                        String id = row.getString("id");
                        String time = row.getString("time");
                        String type = row.getString("type");
                        String status = row.getString("status");
                        String startAddr = row.getString("start_addr");
                        String endAddr = row.getString("end_addr");
                        String typeNum = row.getString("typenum");
                        String yyTime = row.getString("yytime");
                        fragment.route = new RouteBean(id, time, type, status, startAddr, endAddr, "", null, typeNum, yyTime);
                        fragment.routeList.add(fragment.route);
                        // Posted once per row, and each run hands the current list to the adapter.
                        // For example, three rows cause three setRoutes calls.
                        fragment.getActivity().runOnUiThread(new ShowRoutesTask(this));
                    }

                    // Attached only after every row has been parsed.
                    fragment.listView.setAdapter(fragment.adapter);
                    return;
                }
                if(null != ret && ret.equals("500"))
                {
                    String msg = jsonobject.getString("msg");
                    ToastUtil.showToast(fragment.getActivity(), null != msg ? msg : "", Toast.LENGTH_LONG);
                    return;
                }
            } catch (Exception e) {

            }

        }

        @Override
        public void onError(Call call, IOException e, int requestId) {

        }

        final TripCarFragment fragment;

        RouteListCallback(TripCarFragment fragment)
        {
            this.fragment = fragment;
        }

    }

    static class ShowRoutesTask
        implements Runnable
    {

        final RouteListCallback callback;

        ShowRoutesTask(RouteListCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public void run()
        {
            // Runs on the UI thread and gives the adapter the list instance that the callback
            // created.
            callback.fragment.adapter.setRoutes(callback.fragment.routeList);
        }
    }
}
