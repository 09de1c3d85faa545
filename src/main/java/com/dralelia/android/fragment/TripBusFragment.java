package com.dralelia.android.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dralelia.android.R;
import com.dralelia.android.activity.TicketDetailActivity;
import com.dralelia.android.adapter.BusOrderAdapter;
import com.dralelia.android.view.widget.pulltorefresh.XListView;
import com.dralelia.android.view.widget.pulltorefresh.XListViewListener;
import com.dralelia.model.entity.BusOrderListBean;
import com.dralelia.model.entity.EventBusInfoBean;
import com.dralelia.model.network.TokenManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static android.content.Context.MODE_PRIVATE;

/**
 * 出行记录-公交车
 */
public class TripBusFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListViewListener {

    /**
     * Tag matched against EventBusInfoBean posts to trigger a full reload of the bus order list.
     */
    public final static String hasRefresh = "BusOrderRefresh";
    XListView listView;
    List<BusOrderListBean.DataBean> orderList;
    BusOrderAdapter adapter;
    ImageView emptyView;

    //加载数据
    @Override
    public void initData() {
        // An empty down_id asks for the first page and makes the callback clear the list.
        requestOrderList("");//订单ID
    }

    //查看订单列表
    private void requestOrderList(final String downId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("p_id", getUid());
        builder.add("token", TokenManager.getInstance().convertToken(getToken()));
        // A non-empty down_id is the id of the last loaded order, used as the paging cursor.
        builder.add("down_id", downId);
        //下拉ID
        sendRequest("https://server.example/xxx/index.php/Ticket/Order/showlist_order", builder.build(),
                new TripBusFragment$1(this, downId));

    }

    @Override
    public void onClickListener(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with register in initCreate; without it the bus keeps a reference to the destroyed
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
        // The adapter is built over the same list instance the callbacks later fill, so init must
        // run before initView.
        adapter = new BusOrderAdapter(orderList, getActivity());
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_bus, null);
        listView = view.findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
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
     * Sticky, so a refresh event posted before registration is still delivered once registered.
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
        // Position is offset by one because the list has a header row; position 0 would index -1.
        intent.putExtra("id", orderList.get(position - 1).getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        requestOrderList("");
        // A refresh restores the "load more" footer that an empty page disabled.
        listView.setFootText(getString(R.string.string_load_more));
        listView.setPullLoadEnable(true);
    }

    @Override
    public void onLoadMore() {
        // Nothing to page from while the list is empty.
        if (null == orderList || orderList.size() <= 0)
            return;
        requestOrderList(orderList.get(orderList.size() - 1).getId());
    }

    protected String getUid() {
        SharedPreferences sharedPreferences = com.dralelia.android.application.MyApplication.getInstance().getSharedPreferences("user_id", MODE_PRIVATE);
        return sharedPreferences.getString("uid", null);
    }

    protected String getToken() {
        SharedPreferences sharedPreferences = com.dralelia.android.application.MyApplication.getInstance().getSharedPreferences("user_id", MODE_PRIVATE);
        return sharedPreferences.getString("token", null);
    }

}
