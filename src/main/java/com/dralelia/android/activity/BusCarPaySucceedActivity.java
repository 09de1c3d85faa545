/*
 * Shows the confirmation screen after a bus order is paid. The launching Intent supplies the order
 * bean and the pay type. The views are then filled with the trip date, stops, contact list, paid
 * amount and order number. A follow-up form POST for the order details is used only to show the
 * reminder text that the server returns. The order read in initViews is shared by both
 * loadOrderDetails and initListeners, and both return at once when it is null. Filling the views
 * also posts a refresh event on the default EventBus.
 */
package com.dralelia.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.adapter.OrderContactAdapter;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.gsonparse.types.JsonHelper;
import com.dralelia.control.util.DateUtil2;
import com.dralelia.model.entity.EventBusInfoBean;
import com.dralelia.model.entity.OrderCreateInfoBean;
import com.dralelia.model.network.TokenManager;

import org.json.JSONObject;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_bus_car_pay_vc)
public class BusCarPaySucceedActivity extends BaseActivity2 {

    @ViewInject(R.id.fragment_bus_car_pay_vc_date)
    private TextView dateText;

    @ViewInject(R.id.fragment_bus_car_pay_vc_start)
    private TextView startText;

    @ViewInject(R.id.fragment_bus_car_pay_vc_start_remark)
    private TextView startRemarkText;

    @ViewInject(R.id.fragment_bus_car_pay_vc_end)
    private TextView endText;

    @ViewInject(R.id.fragment_bus_car_pay_vc_end_remark)
    private TextView endRemarkText;

    @ViewInject(R.id.fragment_bus_car_pay_vc_contacts_list)
    private ListView contactsList;

    @ViewInject(R.id.fragment_bus_car_pay_vc_confirm)
    private Button confirmButton;

    @ViewInject(R.id.fragment_bus_car_pay_vc_pay_amount)
    private TextView payAmountText;

    @ViewInject(R.id.fragment_bus_car_pay_vc_order_id)
    private TextView orderIdText;

    @ViewInject(R.id.fragment_bus_car_pay_vc_reminder)
    TextView reminderText;

    /**
     * initViews overwrites this with the "payType" extra, which is null when the Intent has none,
     * so every reader must guard against null as the switch in initListeners does.
     */
    private String payType="";

    /**
     * Holds the order from the "busCarParaMsg" extra and stays null when that extra is absent;
     * without it no request is sent and no view is filled.
     */
    private OrderCreateInfoBean.DataBean orderData;

    /**
     * 根据所有子项的高度重新设置ListView的高度
     */
    public static void fitListHeight(ListView listView){
        // Builds a new row view for every position (no recycled view is passed), measures it with
        // unspecified size limits and sums the heights, so the list is given a fixed height that
        // fits every row. It does nothing when the list or its adapter is missing, so it must run
        // after setAdapter.
        if (listView == null) {
            return;
        }
        //获取listview的每一个item项的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++){
            View listViewItem = listAdapter.getView(i, null, listView);
            //获取子项的高度，如果有里面有其他自定义的控件，可以测量一下。
            listViewItem.measure(0,0);
            totalHeight +=listViewItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1: three 40 px rows with a 2 px divider
        // give 3 × 40 + 2 × 2 = 124 px.
        params.height = totalHeight +(listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 获取订单详情
     */
    private void loadOrderDetails(){
        // Posts the order id, the user id and the encoded token. Only a reply whose "ret" field is
        // the string "200" is parsed, and only its reminder text is used. A failed request is
        // ignored, and parse errors are caught and printed, so in both cases the reminder view
        // keeps its previous text.
        if(orderData==null)return;
       // Ticket/Order/details_order
        FormBody.Builder formBody=new FormBody.Builder();
        formBody.add("id",orderData.getId());
        formBody.add("p_id",getUid());
        formBody.add("token", TokenManager.getInstance().encode(getToken()));

        postRequest("https://service.example/xxx/index.php/Ticket/Order/details_order", formBody.build(),
                new HttpCallback(){

                    @Override
                    public void onResponseSuccess(Call call, int status, String response) {
                        try{
                            if(TextUtils.isEmpty(response))return;
                            if(response==null)return;
                            JSONObject mJsonObject = new JSONObject(response);
                            String ret = mJsonObject.getString("ret");
                            if("200".equals(ret)){
                                // The result is cast to OrderCreateInfoBean, so type code 1009 has
                                // to map to that class in JsonHelper.
                                OrderCreateInfoBean bean= (OrderCreateInfoBean) JsonHelper.getInstance().parseJson(1009,response);
                                if(bean==null)return;

                                reminderText.setText(bean.getData().getReminder());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onResponseFailure(Call call, IOException e, int status) {

                    }
                }
        );
    }

    @Override
    protected void initViews() {
        Serializable object=getIntent().getSerializableExtra("busCarParaMsg");
        if(object!=null){
            this.orderData= (OrderCreateInfoBean.DataBean) object;
        }
        payType=getIntent().getStringExtra("payType");
    }

    @Override
    protected void readArguments(Bundle bundle) {

    }

    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()){
            case R.id.fragment_bus_car_pay_vc_confirm:
                unregisterActivity();
                break;
        }
    }

    @Override
    protected void initData() {
        loadOrderDetails();
    }

    @Override
    protected void initListeners() {
        // Fills every order view from orderData, then posts the refresh event; with no order it
        // leaves the views untouched and posts nothing.
        if(orderData==null)return;

        String date=orderData.getDate();
        String time=orderData.getTime();
        String start=orderData.getStart();
        String  start_remark=orderData.getStart_remark()==null?"":orderData.getStart_remark();
        String end=orderData.getEnd();
        String  end_remark=orderData.getEnd_remark()==null?"":orderData.getEnd_remark();
        List<OrderCreateInfoBean.DataBean.ContactsBean> contacts=orderData.getContacts();
        String order_id=orderData.getOrder_id();
        String total_amount=orderData.getTotal_amount();

        if(!TextUtils.isEmpty(date)){
            // Expects a dash-separated year-month-day value with at least three parts. Parts 1 and
            // 2 (month and day) are joined with the localized labels, followed by the weekday from
            // DateUtil2 in brackets and then the time.
            String[] dates=date.split("-");
            String dateLine=dates[1] + this.getString(R.string.access_39) + dates[2] + this.getString(R.string.access_40)+"("+ DateUtil2.getWeekdayFromDashDate(date)+")    "+ time + this.getString(R.string.access_41);
            this.dateText.setText(dateLine);
        }
        this.startText.setText(start);
        this.startRemarkText.setText(start_remark);

        this.endText.setText(end);
        this.endRemarkText.setText(end_remark);


        String names="";
        if(contacts!=null&&contacts.size()>0){
            int count=0;
            for(OrderCreateInfoBean.DataBean.ContactsBean temp:contacts ){
                String cName=temp.getName();
                String tempBorn="";
                if(temp.getChildren().equals("1")){
                    tempBorn="("+this.getString(R.string.access_43)+")";
                }
                names=names+(count!=0?"、":"")+cName+tempBorn;
                count++;
            }
        }
        String showPayType = "";
        // Any pay type other than the three listed, or none, leaves the prefix empty.
        switch (this.payType == null ? "" : this.payType){
            case "balance":
                showPayType += this.getString(R.string.access_106);
                break;
            case "wechat":
                showPayType += this.getString(R.string.access_111);
                break;
            case "alipay":
                showPayType += this.getString(R.string.access_109);
                break;
        }
        // The pay-type prefix, a space, the amount label, the raw total_amount string and the unit
        // suffix are concatenated in that order.
        String payText=showPayType+" "+this.getString(R.string.access_59)+total_amount+ this.getString(R.string.access_113);
        payAmountText.setText(payText);
        orderIdText.setText(order_id);

        // The adapter must be set before fitListHeight, which returns early when the list has no
        // adapter.
        OrderContactAdapter adapter=new OrderContactAdapter(this.getContext(),contacts);
        this.contactsList.setAdapter(adapter);
        fitListHeight(this.contactsList);

        // Tells subscribers on the default EventBus, through the "BusOrderRefresh" tag, that bus
        // orders should be refreshed.
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusInfoBean("BusOrderRefresh"));

    }

    @Override
    protected void loadData() {
        // The confirm button gets the inherited clickListener; onViewClicked matches its id and
        // calls unregisterActivity.
        this.confirmButton.setOnClickListener(this.clickListener);

    }
}
