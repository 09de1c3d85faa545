/*
 * Shows the user's bus-ticket orders in a pull-to-refresh list that loads more pages. A first load
 * or a refresh sends an empty down_id, and load-more sends the id of the last order already in the
 * list. OrderListCallback parses the JSON reply into orderList, clearing the list first for page
 * one and appending otherwise. It then posts ShowOrdersTask to the UI thread, which hands the list
 * to the adapter and switches between the list and the empty image. The fragment registers with
 * EventBus in initCreate and unregisters in onDestroy, and a sticky event tagged BusOrderRefresh
 * reloads page one.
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

import com.dralelia.android.application.MyApplication;
import com.dralelia.android.R;
import com.dralelia.android.activity.TicketDetailActivity;
import com.dralelia.android.adapter.BusOrderAdapter;
import com.dralelia.android.view.widget.pulltorefresh.XListView;
import com.dralelia.android.view.widget.pulltorefresh.XListViewListener;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.entity.BusOrderListBean;
import com.dralelia.model.entity.EventBusInfoBean;
import com.dralelia.model.network.TokenManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

/**
 * 出行记录-公交车
 */
public class TripBusFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListViewListener {

    /**
     * Tag that doRefreshListData compares against EventBusInfoBean.getTag to decide whether to
     * reload.
     */
    public final static String hasRefresh = "BusOrderRefresh";
    XListView listView;
    /**
     * The same list instance is shared: the adapter is built on it in init, the callback clears or
     * appends to it, and ShowOrdersTask passes it to setOrders.
     */
    List<BusOrderListBean.DataBean> orderList;
    BusOrderAdapter adapter;
    ImageView emptyView;

    //加载数据
    @Override
    public void initData() {
        requestOrderList("");//订单ID
    }

    //查看订单列表
    private void requestOrderList(final String downId) {
        // The form sends p_id, the token converted by TokenManager, and down_id. An empty down_id
        // asks for the first page.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("p_id", getUid());
        builder.add("token", TokenManager.getInstance().convertToken(getToken()));
        builder.add("down_id", downId);
        //下拉ID
        sendRequest("https://server.example/xxx/index.php/Ticket/Order/showlist_order", builder.build(),
                new OrderListCallback(this, downId));

    }

    @Override
    public void onClickListener(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initCreate so EventBus holds no reference to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initListener() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void init() {
        orderList = new ArrayList<>();
        // initView attaches this adapter, so init must run before initView.
        adapter = new BusOrderAdapter(orderList, getActivity());
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_bus, null);
        listView = view.findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        // Load-more is turned off once a page comes back empty, and onRefresh turns it back on.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        emptyView = view.findViewById(R.id.iv_empty_view);
        listView.setAdapter(adapter);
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
        EventBus.getDefault().register(this);
    }

    /**
     * Because it is sticky, an event posted before registration is still delivered on register,
     * and delivery happens on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void doRefreshListData(EventBusInfoBean eventBusInfoBean) {
        if (hasRefresh.equals(eventBusInfoBean.getTag())) {
            requestOrderList("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), TicketDetailActivity.class);
        // The list position is one ahead of orderList, so position 1 maps to orderList index 0.
        intent.putExtra("id", orderList.get(position - 1).getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The empty down_id makes the callback clear the list. Restoring the footer text and
        // load-more undoes a previous "no more data" state.
        requestOrderList("");
        listView.setFootText(getString(R.string.string_load_more));
        listView.setPullLoadEnable(true);
    }

    @Override
    public void onLoadMore() {
        // With no orders loaded there is no last id to page from.
        if (null == orderList || orderList.size() <= 0)
            return;
        // Pages by the last loaded order's id. For example, if the last order's id is "57", "57"
        // is sent as down_id and the reply is appended.
        requestOrderList(orderList.get(orderList.size() - 1).getId());
    }

    protected String getUid() {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("user_id", MODE_PRIVATE);
        // Returns null when no uid is stored. Reading through the application instance means no
        // attached activity is needed.
        return sharedPreferences.getString("uid", null);
    }

    protected String getToken() {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("user_id", MODE_PRIVATE);
        return sharedPreferences.getString("token", null);
    }

    /**
     * Created once per request. It keeps the fragment and the downId sent, so the reply is either
     * merged into the list or used to replace it.
     */
    static class OrderListCallback extends HttpCallback
    {

        @Override
        public void onResponse(Call call, int code, String response)
        {

            // The refresh and load-more indicators are stopped before any early return, so every
            // reply ends them.
            fragment.listView.stopRefresh();
            fragment.listView.stopLoadMore();
            if(TextUtils.isEmpty(response))
                return;
            // An empty downId means a first page or refresh, so old orders are dropped; a
            // non-empty one means the rows are appended.
            if(TextUtils.isEmpty(downId))
                fragment.orderList.clear();
            try
            {
                JSONObject jsonobject = new JSONObject(response);
                // A missing "ret" or any later missing field throws a JSONException, which the
                // catch at the end ignores silently.
                String ret = jsonobject.getString("ret");
                if(null != ret && ret.equals("200"))
                {
                    String data = jsonobject.getString("data");
                    // A literal "null" data value means no orders; the UI update is still posted so a
                    // cleared list is pushed to the adapter.
                    if(data.equals("null"))
                    {
                        fragment.listView.setEmptyView(fragment.emptyView);
                        fragment.getActivity().runOnUiThread(new ShowOrdersTask(this));
                        return;
                    }
                    JSONArray jsonarray = new JSONArray(data);
                    // An empty page in reply to a load-more request marks the end: the footer
                    // shows "no more data" and load-more is disabled until onRefresh.
                    if(!TextUtils.isEmpty(downId) && jsonarray.length() == 0)
                    {
                        fragment.listView.setFootText(fragment.getString(R.string.string_no_more_data));
                        fragment.listView.setPullLoadEnable(false);
                    }
                    for(int i = 0; i < jsonarray.length(); i++)
                    {
                        JSONObject row = (JSONObject)jsonarray.get(i);
                        BusOrderListBean.DataBean databean = new BusOrderListBean.DataBean();
                        databean.setId(row.getString("id"));
                        databean.setTime(row.getString("time"));
                        databean.setStatus(row.getString("status"));
                        databean.setOrder_status(row.getString("order_status"));
                        databean.setOrder_id(row.getString("order_id"));
                        databean.setCreated_at(row.getString("created_at"));
                        databean.setDate(row.getString("date"));
                        databean.setStart(row.getString("start"));
                        databean.setEnd(row.getString("end"));
                        // Each order carries a contacts array, and every entry must have "name"
                        // and "children".
                        JSONArray contacts = row.getJSONArray("contacts");
                        List list = new ArrayList();
                        for(int j = 0; j < contacts.length(); j++)
                        {
                            JSONObject contact = (JSONObject)contacts.get(j);
                            BusOrderListBean.DataBean.ContactsBean contactsbean = new BusOrderListBean.DataBean.ContactsBean();
                            contactsbean.setName(contact.getString("name"));
                            contactsbean.setChildren(contact.getString("children"));
                            list.add(contactsbean);
                        }

                        databean.setContacts(list);
                        fragment.orderList.add(databean);
                    }

                    // Posted once, after all rows are appended.
                    fragment.getActivity().runOnUiThread(new ShowOrdersTask(this));
                } else
                if(null != ret && ret.equals("500"))
                {
                    // ret "500" shows the server's msg as a long toast. Any other ret value does
                    // nothing.
                    String msg = jsonobject.getString("msg");
                    ToastUtil.showToast(fragment.getActivity(), null != msg ? msg : "", Toast.LENGTH_LONG);
                    return;
                }
            }
            catch (Exception e) {

            }
        }

        @Override
        public void onError(Call call, IOException e, int requestId) {

            // A network failure only stops the indicators; orderList and the adapter stay as they
            // were.
            fragment.listView.stopRefresh();
            fragment.listView.stopLoadMore();
        }

        final TripBusFragment fragment;
        final String downId;

        OrderListCallback(TripBusFragment fragment, String downId)
        {
            this.fragment = fragment;
            this.downId = downId;
        }

    }

    static class ShowOrdersTask
        implements Runnable
    {

        final OrderListCallback callback;

        ShowOrdersTask(OrderListCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public void run()
        {
            // Runs on the UI thread. It passes the list to the adapter, then shows the list when
            // it has orders and the empty image when it has none.
            callback.fragment.adapter.setOrders(callback.fragment.orderList);
            if(callback.fragment.orderList.size() > 0)
            {
                callback.fragment.listView.setVisibility(View.VISIBLE);
                callback.fragment.emptyView.setVisibility(View.GONE);
            } else
            {
                callback.fragment.listView.setVisibility(View.GONE);
                callback.fragment.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
