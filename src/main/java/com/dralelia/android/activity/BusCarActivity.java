/*
 * Runs the screen for buying bus tickets on one route: it reads a route and a start area from the
 * launching Intent, then loads that day's bus schedules and the user's saved passengers over HTTP.
 * Picking a schedule in BusScheduleDialog arrives through onBusSelected, which sets the base fare
 * and reprices every chosen passenger. Picking passengers in ContactPickerDialog arrives through
 * onContactsChanged, which does the same and recomputes the total. submitOrder then posts the
 * schedule and passengers and either opens the payment screen or shows a dialog whose onOk opens
 * the ticket detail. The lists and dialogs are created in initViews, and every later callback here
 * relies on them.
 */
package com.dralelia.android.activity;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.draratra.taxi95128.R;
import com.draratra.taxi95128.wxapi.WXPayEntryActivity;
import com.dralelia.android.activity.dialog.BusScheduleDialog;
import com.dralelia.android.activity.dialog.BusScheduleListener;
import com.dralelia.android.activity.dialog.ContactPickerDialog;
import com.dralelia.android.activity.dialog.ContactSelectListener;
import com.dralelia.android.activity.dialog.TwoButtonDialog;
import com.dralelia.android.activity.dialog.TwoButtonListener;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.adapter.ContactAdapter;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.gsonparse.types.JsonHelper;
import com.dralelia.control.util.ArithmeticUtil;
import com.dralelia.control.util.DateUtil2;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.network.TokenManager;
import com.dralelia.model.entity.AreaPositionBean;
import com.dralelia.model.entity.BusScheduleBean;
import com.dralelia.model.entity.CircuitListBean;
import com.dralelia.model.entity.ContactBean;
import com.dralelia.model.entity.OrderCreateInfoBean;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_busrent)
public class BusCarActivity extends BaseActivity2 implements ContactSelectListener, TwoButtonListener, BusScheduleListener {
    /**
     * Set to the current instance in initViews, so other code can reach the open screen
     * statically.
     */
    public static Activity instance;

    /**
     * The same list object is handed to ContactPickerDialog in initViews, and loadContacts clears
     * and refills it in place rather than replacing it.
     */
    List<ContactBean.DataBean> allContacts;
    /**
     * Passengers chosen for the order, each with its own price string; onContactsChanged swaps in
     * whatever list the picker supplies.
     */
    List<ContactBean.DataBean> selectedContacts;
    /**
     * Shared with BusScheduleDialog the same way allContacts is shared, so loadSchedules clears
     * and refills this exact object.
     */
    List<BusScheduleBean.DataBean> schedules;
    private ContactAdapter contactAdapter;

    /** 线路 */
    private CircuitListBean.DataBean.CircuitsBean circuit;
    /** 区域位置 */
    private AreaPositionBean areaPosition;
    /** 选择的发车计划 */
    private BusScheduleBean.DataBean selectedSchedule;
    /** 发车计划所在的日期 */
    private String selectedDate;
    // 车票价格
    private double basePrice = 0;
    /**
     * Rebuilt from scratch on each updateTotalPrice call, so it never accumulates across calls.
     */
    private double totalPrice = 0;
    // 车票折扣率
    private double discountRate = 1.00;
    /**
     * Starts as tomorrow and is stepped a day at a time by onPreviousDay and onNextDay;
     * loadSchedules accepts it in either the dash form or the 年月日 form.
     */
    private String travelDate;
    /**
     * Overwritten with the selected passenger count each time updateTotalPrice runs.
     */
    private int passengerCount = 0;

    @ViewInject(R.id.departure_desc_station)
    TextView startStationTitle;
    @ViewInject(R.id.arrive_desc_station)
    TextView endStationTitle;
    @ViewInject(R.id.route_start)
    private TextView startStationText;
    @ViewInject(R.id.route_end)
    private TextView endStationText;

    @ViewInject(R.id.iv_header_img)
    private ImageView headerImage;
    @ViewInject(R.id.price_layout)
    private LinearLayout priceLayout;
    @ViewInject(R.id.price_text1)
    private TextView priceText;
    @ViewInject(R.id.price_text2)
    private TextView halfPriceText;
    @ViewInject(R.id.time_layout)
    private RelativeLayout timeLayout;
    @ViewInject(R.id.departure_time_text)
    private TextView departureText;
    @ViewInject(R.id.contact_select_layout)
    private LinearLayout contactLayout;
    @ViewInject(R.id.passenger_list)
    ListView contactListView;
    @ViewInject(R.id.dynamic_start_address)
    private TextView startAddressText;
    @ViewInject(R.id.ticket_protocol)
    private TextView protocolText;
    @ViewInject(R.id.ticket_total_price)
    private TextView totalPriceText;
    @ViewInject(R.id.passenger_tip)
    private TextView passengerCountText;
    @ViewInject(R.id.bt_submit)
    private Button submitButton;

    ContactPickerDialog contactDialog;
    BusScheduleDialog scheduleDialog;
    OrderCreateInfoBean orderInfo;
    TwoButtonDialog payDialog;

    //动态设置listview的高度
    public static void fitListViewHeight(ListView listView){
        // Works only once an adapter is set. Each row is built, measured without a size limit, and
        // summed, and a divider is added between rows; for example, three 100px rows with a 2px
        // divider give 300 + 2*2 = 304. The ListView is then sized to show all rows without
        // scrolling inside the page.
        if(listView == null) return;
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter == null) return;
        int totalHeight = 0;
        for(int i = 0, len = listAdapter.getCount(); i < len; i++){
            View listItem = listAdapter.getView(i, null, listView);
            //计算子项View的宽高
            listItem.measure(0,0);
            //统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The existing LayoutParams are changed in place and set back, which makes the list lay
        // itself out again at the new height.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()-1));
        //设置listview的布局参数
        listView.setLayoutParams(params);
    }

    /** 更新总金额 */
    private void updateTotalPrice(Boolean canUseDiscount) {
        passengerCount = selectedContacts.size();
        getString(2131689545);
        String discountStr = "<font color = " + getResources().getColor(R.color.colorBlueLight) + ">"
                + discountRate + getString(R.string.bus_ticket) + "/" + getString(R.string.person) + "</font>";
        String passengerStr = "(" + getString(R.string.today_purchase) + passengerCount + getString(R.string.person) + ")";

        // Summed with ArithmeticUtil.add2 from each passenger's stored price string; with a base
        // fare of 30, one adult and one type "2" passenger hold "30.0" and "15.0", so the total
        // shows 45.0. A price that is not numeric makes Double.valueOf throw.
        totalPrice = 0.00;
        for (ContactBean.DataBean contact : selectedContacts) {
            totalPrice = ArithmeticUtil.add2(totalPrice, Double.valueOf(contact.getPrice()));
        }
        // canUseDiscount is a boxed Boolean, so passing null would throw when it is unboxed here.
        if (canUseDiscount) {
            totalPrice += ArithmeticUtil.multiply2(discountRate, passengerCount);
        }
        totalPriceText.setText(String.valueOf(totalPrice));
        passengerCountText.setText("元(共"+selectedContacts.size()+"人)");
    }

    /**
     * False until EditContactActivity returns RESULT_OK; only then does loadContacts push the
     * refreshed list into the dialog and resize the passenger list.
     */
    Boolean contactsLoaded = false;

    // 获取车次计划
    private void loadSchedules(String travelDate) {
        // The spinner is shown before the network check, so the offline path has to hide it again.
        showLoading();
        if (!NetworkChecker.getInstance(this).isNetworkAvailable()) {
            hideLoading();
            return;
        }
        // A date such as Y年M月D日 becomes Y-M-D, which is the form the server is sent.
        if (!travelDate.contains("-")) {
            travelDate = travelDate.replace("年","-").replace("月","-").replace("日","");
        }
        FormBody.Builder param = new FormBody.Builder();
        // When no user id is available, "-100" is sent in its place.
        String userId = getUid() == null?"-100":getUid();
        param.add("p_id", userId);
        param.add("token", TokenManager.getInstance().buildToken(getToken()));
        param.add("date", travelDate);
        param.add("circuit_id", circuit.getId());
        String url = "https://ticket.example/xxx/index.php/Ticket/Schedule/schedule_list";
        postRequest(url, param.build(), new HttpCallback() {
            @Override
            public void onResponse(Call call, int code, String response) {
                hideLoading();
                // The shared schedule list is emptied before parsing, and the dialog is told at
                // once, so an empty or failed response leaves it showing the empty state.
                schedules.clear();
                scheduleDialog.showEmptyState();
                try {
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    if (response == null) {
                        return;
                    }
                    int retcCode = ResponseParser.getInstance().getRetCode(response);
                    // Only code 200 is treated as success; any other code shows the server's own
                    // message as a long toast.
                    if (retcCode == 200) {
                        String data = ResponseParser.getInstance().getData(response);
                        // The data field can hold the literal text "null", which is handled like
                        // an empty list.
                        if (!TextUtils.isEmpty(data) && !"null".equals(data)) {
                            JSONArray jsonArray = new JSONArray(data);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element must be a JSON object. A missing key throws
                                    // JSONException, which is caught below, so schedules parsed
                                    // before it stay in the list but the dialog is never handed
                                    // them.
                                    JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                                    BusScheduleBean.DataBean schedule = new BusScheduleBean.DataBean();
                                    schedule.setId(jsonObject.get("id").toString());
                                    schedule.setPrice(jsonObject.get("price").toString());
                                    schedule.setType(jsonObject.get("type").toString());
                                    schedule.setDuration(jsonObject.get("duration").toString());
                                    schedule.setTime(jsonObject.get("time").toString());
                                    schedule.setStart_loop(jsonObject.get("start_loop").toString());
                                    schedule.setEnd_loop(jsonObject.get("end_loop").toString());
                                    schedule.setInterval_loop(jsonObject.get("interval_loop").toString());
                                    schedule.setRemain(jsonObject.get("remain").toString());
                                    schedule.setChild_allowed(jsonObject.get("child_allowed").toString());
                                    schedules.add(schedule);
                                }
                                // The dialog gets the list only after every element has parsed.
                                scheduleDialog.setScheduleList(schedules);
                            } else {
                                scheduleDialog.showEmptyState();
                            }
                        } else {
                            scheduleDialog.showEmptyState();
                        }
                    } else {
                        String msg = ResponseParser.getInstance().getMsg(response);
                        ToastUtil.showToast(BusCarActivity.this, msg, Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e, int requestId) {
                // A failed request does not clear schedules, so the dialog keeps whatever it
                // showed before.
                hideLoading();
            }
        });
    }

    /**
     * No loading indicator here, and the request is skipped silently when offline.
     */
    private void loadContacts() {
        if (!NetworkChecker.getInstance(this).isNetworkAvailable()) {
            return;
        }
        FormBody.Builder param = new FormBody.Builder();
        String userId = getUid() == null?"-100":getUid();
        param.add("p_id", userId);
        param.add("token", TokenManager.getInstance().buildToken(getToken()));
        String url = "https://ticket.example/xxx/index.php/Ticket/Contacts/showlist";
        postRequest(url, param.build(), new HttpCallback() {
            @Override
            public void onResponse(Call call, int code, String response) {
                // Cleared first, so the list ends up empty if the response is empty or the parse
                // fails.
                allContacts.clear();
                try {
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    int retcCode = ResponseParser.getInstance().getRetCode(response);
                    if (retcCode == 200) {
                        String data = ResponseParser.getInstance().getData(response);
                        // The data field is parsed straight as an array; a JSONException from this
                        // or from any element is caught below.
                        JSONArray jsonArray = new JSONArray(data);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                                ContactBean.DataBean contact = new ContactBean.DataBean();
                                contact.setId(jsonObject.get("id").toString());
                                contact.setName(jsonObject.get("name").toString());
                                contact.setType(jsonObject.get("type").toString());
                                contact.setCertificate_type(jsonObject.get("certificate_type").toString());
                                contact.setCertificate_no(jsonObject.get("certificate_no").toString());
                                contact.setPhone(jsonObject.get("phone").toString());
                                // 保留已选乘客的勾选和携童状态
                                for (int j=0; j<selectedContacts.size(); j++) {
                                    if (contact.getId().equals(selectedContacts.get(j).getId())) {
                                        contact.setChecked(selectedContacts.get(j).getChecked());
                                        contact.setHasChildren(selectedContacts.get(j).getHasChildren());
                                    }
                                }
                                allContacts.add(contact);
                            }
                            // On the first load the dialog already holds allContacts from its
                            // constructor, so it is told about the new list only after a return
                            // from the contact editor.
                            if (contactsLoaded) {
                                contactDialog.updateContacts(allContacts);
                                fitListViewHeight(contactListView);
                            }
                        }
                    } else {
                        String msg = ResponseParser.getInstance().getMsg(response);
                        ToastUtil.showToast(BusCarActivity.this, msg, Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, and allContacts keeps its previous content.
            @Override
            public void onFailure(Call call, IOException e, int requestId) {
            }
        });
    }

    /** 提交订单 */
    private void submitOrder() {
        if (!NetworkChecker.getInstance(this).isNetworkAvailable()) {
            hideLoading();
            return;
        }
        // Both a schedule and at least one passenger are required; each missing one stops the
        // order with a toast before any request is made.
        if (selectedSchedule == null) {
            ToastUtil.showToast(this, "请选择购票时间", Toast.LENGTH_LONG);
            return;
        }
        if (selectedContacts.size() <= 0) {
            ToastUtil.showToast(this, "请添加乘客", Toast.LENGTH_LONG);
            return;
        }
        // Normalised in the field itself, so a later submit finds the dash form and skips this
        // step.
        if (!selectedDate.contains("-")) {
            selectedDate = selectedDate.replace("年","-").replace("月","-").replace("日","");
        }
        showLoading();
        FormBody.Builder param = new FormBody.Builder();
        String userId = getUid() == null?"-100":getUid();
        param.add("p_id", userId);
        param.add("token", TokenManager.getInstance().buildToken(getToken()));
        param.add("date", selectedDate);
        param.add("circuit_id", circuit.getId());
        param.add("schedule_id", selectedSchedule.getId());
        param.add("insurance", "0");

        // Each passenger is encoded as "id,adultOrChild,withChild": type "2" maps to "1" and
        // anything else maps to "0". For example, id 7 of type "2" carrying a child gives "7,1,1",
        // and the array is sent as JSON text such as ["7,1,1","9,0,0"].
        JSONArray contactsJsonArray = new JSONArray();
        for (int i=0; i<selectedContacts.size(); i++) {
            ContactBean.DataBean _contact = selectedContacts.get(i);
            String _type = "2".equals(_contact.getType()) ? "1" : "0";
            String _child = _contact.getHasChildren() ? "1" :"0";
            String dataString = _contact.getId() + "," + _type + "," + _child;
            contactsJsonArray.put(dataString);
        }
        param.add("contacts", contactsJsonArray.toString());
        String url = "https://ticket.example/xxx/index.php/Ticket/Order/create_order";
        postRequest(url, param.build(), new HttpCallback() {
            @Override
            public void onResponse(Call call, int code, String response) {
                hideLoading();
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                int retcCode = ResponseParser.getInstance().getRetCode(response);
                if (retcCode == 200) {
                    // The response is parsed by JsonHelper into an OrderCreateInfoBean; a null
                    // result ends the call with no message.
                    Object result = JsonHelper.getInstance().parseJson(1009, response);
                    if (result == null) {
                        return;
                    }
                    orderInfo = (OrderCreateInfoBean)result;
                    // With getUnpaid() equal to 0, the order data goes to WXPayEntryActivity with
                    // enter "6". Otherwise the server message is shown in a TwoButtonDialog, and
                    // its onOk leads to TicketDetailActivity.
                    if (orderInfo.getUnpaid() == 0) {
                        Intent intent = new Intent(BusCarActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("enter", "6");
                        intent.putExtra("busCarParaMsg", orderInfo.getData());
                        startActivity(intent);
                    } else {
                        payDialog = new TwoButtonDialog(BusCarActivity.this, orderInfo.getMsg(), "确定", false);
                        payDialog.show();
                    }
                } else {
                    String msg = ResponseParser.getInstance().getMsg(response);
                    ToastUtil.showToast(BusCarActivity.this, msg, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call call, IOException e, int requestId) {
                hideLoading();
            }
        });
    }

    @Override
    protected void initViews() {
        // Each route and area extra is read only when present, so a missing extra leaves that
        // field null.
        instance = this;
        Serializable serializable = getIntent().getSerializableExtra("circuit");
        if (serializable != null) {
            circuit = (CircuitListBean.DataBean.CircuitsBean) serializable;
        }
        serializable = getIntent().getSerializableExtra("areaPosition");
        if (serializable != null) {
            areaPosition = (AreaPositionBean) serializable;
        }

        // Schedules are first loaded for tomorrow, and the schedule dialog is given the same
        // starting date.
        travelDate = DateUtil2.getTomorrowDate();
        allContacts = new ArrayList<>();
        selectedContacts = new ArrayList<>();
        schedules = new ArrayList<>();

        // The dialogs receive the live list objects, so the in-place refills in the loaders reach
        // them without being passed again.
        contactDialog = new ContactPickerDialog(this, allContacts);
        scheduleDialog = new BusScheduleDialog(this, travelDate, schedules);
    }

    @Override
    protected void readArguments(Bundle bundle) {

    }

    @Override
    protected void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // The header image acts as the back control through unregisterActivity.
            case R.id.iv_header_img:
                unregisterActivity();
                break;
            case R.id.time_layout:
                scheduleDialog.show();
                break;
            case R.id.contact_select_layout: {
                // The passenger picker needs the chosen schedule, so it cannot be opened until one
                // is picked.
                if (selectedSchedule == null) {
                    ToastUtil.showToast(this, "请先选择购票时间", Toast.LENGTH_LONG);
                } else {
                    contactDialog.show(selectedSchedule);
                }
            }
            break;
            case R.id.bt_submit: {
                submitOrder();
            }
            break;
            case R.id.ticket_protocol: {
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("webUrl", "https://ticket.example/xxx/about_s/TicketProtocol.html");
            }
            break;
        }
        // Only the protocol case sets an Intent; the other cases act directly.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onBusSelected(String time, BusScheduleBean.DataBean bean) {
        // 如果发车时间不一样, 刷新乘车人列表
        if (bean != selectedSchedule) {
            selectedSchedule = bean;
            selectedDate = time;
            basePrice = Double.valueOf(selectedSchedule.getPrice());
            if (selectedContacts.size() > 0) {
                for (ContactBean.DataBean contact : selectedContacts) {
                    // Type "2" passengers pay half the base fare; with a fare of 30 they get
                    // "15.0" and others get "30.0".
                    double p = "2".equals(contact.getType())? basePrice/2 : basePrice;
                    contact.setPrice(String.valueOf(p));
                }
                contactAdapter.setContacts(selectedContacts);
                fitListViewHeight(contactListView);
            }
            // An interval_loop other than "0" means a run of departures, so the start and end
            // times are shown; otherwise the single departure time is shown. Either way, time must
            // be at least 11 characters long, because the first five characters are dropped and
            // the next six are shown.
            if (!"0".equals(selectedSchedule.getInterval_loop())) {
                departureText.setText(time.substring(5,11)+"("+DateUtil2.getWeekdayChinese(time)+")  "+
                        selectedSchedule.getStart_loop()+"-"+selectedSchedule.getEnd_loop()+"出发");
            } else {
                departureText.setText(time.substring(5,11)+"("+DateUtil2.getWeekdayChinese(time)+")  "+
                        bean.getTime()+"出发");
            }
            priceLayout.setVisibility(View.VISIBLE);
            priceText.setText("￥"+basePrice);
            // The half fare shown here is the same basePrice/2 given to type "2" passengers.
            halfPriceText.setText("￥"+basePrice/2);
            updateTotalPrice(false);
        }
    }

    @Override
    public void onContactsChanged(List<ContactBean.DataBean> contacts) {
        // The picker's list replaces the field, so the adapter is handed the new list right after
        // repricing.
        selectedContacts = contacts;
        for (ContactBean.DataBean contact : selectedContacts) {
            // Prices come from the current basePrice, which starts at 0 and is set by
            // onBusSelected; the picker can only be opened after that.
            double p = "2".equals(contact.getType())? basePrice/2 : basePrice;
            contact.setPrice(String.valueOf(p));
        }
        contactAdapter.setContacts(selectedContacts);
        fitListViewHeight(contactListView);
        updateTotalPrice(false);
    }

    @Override
    protected void initData() {
        // Both requests start together, and nothing orders their responses.
        loadSchedules(travelDate);
        loadContacts();
    }

    @Override
    protected void initListeners() {
        // Both the station titles and the route line show the area name as the start and the route
        // end as the destination.
        startStationTitle.setText(areaPosition.getName());
        endStationTitle.setText(circuit.getEnd());
        startStationText.setText(areaPosition.getName());
        endStationText.setText(circuit.getEnd());

        getString(2131689545);
        String discountStr = "<font color = " + getResources().getColor(R.color.colorBlueLight) + ">"
                + discountRate + getString(R.string.bus_ticket) + "/" + getString(R.string.person) + "</font>";
        String passengerStr = "(" + getString(R.string.today_purchase) + passengerCount + getString(R.string.person) + ")";

        startAddressText.setText(circuit.getStart_ticket_address());

        // The protocol text is underlined through HTML so it reads as a tappable link.
        protocolText.setText(Html.fromHtml("<u>" + getString(R.string.bus_protocol) + "</u>"));

        // The adapter starts on the initial empty selection; later selections reach it through
        // setContacts.
        contactAdapter = new ContactAdapter(getContext(), selectedContacts);
        contactListView.setAdapter(contactAdapter);
    }

    @Override
    protected void loadData() {
        // The views wired here are the same ids that onViewClicked switches on.
        headerImage.setOnClickListener(clickListener);
        timeLayout.setOnClickListener(clickListener);
        contactLayout.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        protocolText.setOnClickListener(clickListener);
    }

    @Override
    public void onConfirm() {
        // Request code 10086 is the one onActivityResult checks to reload the passengers.
        Intent intent = new Intent(this, EditContactActivity.class);
        intent.putExtra("type", "add");
        startActivityForResult(intent, 10086);
    }

    @Override
    public void onPreviousDay() {
        // Changing the day only reloads schedules. selectedSchedule, its date and the passenger
        // prices stay as they were until a new schedule is picked.
        travelDate = DateUtil2.getPreviousDay(travelDate);
        // The result goes into the shared schedules list through loadSchedules.
        loadSchedules(travelDate);
    }

    @Override
    public void onNextDay() {
        // Mirrors onPreviousDay: only the date moves and the schedules reload, and the current
        // selection stays.
        travelDate = DateUtil2.getNextDay(travelDate);
        loadSchedules(travelDate);
    }

    // 支付确认对话框回调
    @Override
    public void onOk() {
        // Uses orderInfo from the last successful submitOrder response.
        Intent intent = new Intent(this, TicketDetailActivity.class);
        intent.putExtra("id", orderInfo.getData().getId());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the add-contact screen sets the flag and reloads, so a
        // cancelled edit leaves the list as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10086:
                    contactsLoaded = true;
                    loadContacts();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife binding runs after super.onCreate, alongside the xUtils annotations that
        // bind the layout and views.
        ButterKnife.bind(this);
    }
}
