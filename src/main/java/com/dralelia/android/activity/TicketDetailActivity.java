/*
 * Shows one ticket order fetched from the server and lets the user pay for it, cancel it or get a
 * refund. initData reads the order id and calls loadDetail, which posts the id with the user id
 * and token, parses the reply into orderInfo and the contacts list, and then fills the views on
 * the main thread. The orderStatus field that loadDetail sets decides which buttons show and what
 * onViewClicked does. Pay opens the payment screen, while cancel and refund go through dialogs
 * whose callbacks, onOk and onConfirm, run quickCancel or cancelTicket. Successful cancels post a
 * "BusOrderRefresh" event, and doRefreshListData, registered between onCreate and onDestroy,
 * answers it by calling loadDetail again.
 */
package com.dralelia.android.activity;

import android.widget.Toast;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draratra.taxi95128.wxapi.WXPayEntryActivity;
import com.dralelia.android.R;
import com.dralelia.android.activity.dialog.OneButtonDialog;
import com.dralelia.android.activity.dialog.OneButtonListener;
import com.dralelia.android.activity.dialog.TwoButtonDialog;
import com.dralelia.android.activity.dialog.TwoButtonListener;
import com.dralelia.android.adapter.ContactAdapter;
import com.dralelia.control.gsonparse.types.JsonHelper;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.DateUtil2;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.ContactBean;
import com.dralelia.model.entity.EventBusInfoBean;
import com.dralelia.model.entity.OrderCreateInfoBean;
import com.dralelia.model.json.ResponseParser;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Ticket order detail screen. It loads one order by the "id" extra, renders it, and offers pay,
 * cancel or refund depending on the status code. It is the ok listener (onOk) of the cancel dialog
 * and the confirm listener (onConfirm) of the refund reminder dialog.
 */
@ContentView(2131492946)
public class TicketDetailActivity extends BaseActivity2 implements TwoButtonListener,OneButtonListener {
    /**
     * Request code passed along when the payment screen is launched from onViewClicked.
     */
    private final int requestCode = 10100;
    private ImageButton backButton;
    private TextView titleView;
    // 车票订单信息
    @ViewInject(R.id.tv_car_ticket_created_time)
    TextView createdTimeView;
    @ViewInject(R.id.tv_car_ticket_order_id)
    TextView orderIdView;
    @ViewInject(R.id.tv_car_ticket_status_sub)
    TextView statusSubView;
    @ViewInject(R.id.tv_car_ticket_status)
    TextView statusView;
    // 车票起点终点信息
    @ViewInject(R.id.tv_info_line_date_time)
    TextView dateTimeView;
    @ViewInject(R.id.tv_info_line_start)
    TextView startView;
    @ViewInject(R.id.tv_info_line_end)
    TextView endView;
    // 车票起点终点备注
    @ViewInject(R.id.tv_info_line_start_remark)
    TextView startRemarkView;
    @ViewInject(R.id.tv_info_line_end_remark)
    TextView endRemarkView;
    // 乘车人数信息
    @ViewInject(R.id.tv_car_ticket_passenger_reminder)
    TextView reminderView;
    @ViewInject(R.id.btn_car_ticket_pay)
    Button payButton;
    @ViewInject(R.id.tv_car_ticket_total_amount_summary)
    TextView fareSummaryView;
    @ViewInject(R.id.tv_car_ticket_total_amount)
    TextView totalAmountView;
    @ViewInject(R.id.ll_car_ticket_passenger_fee)
    LinearLayout feeLayout;
    @ViewInject(R.id.tv_car_ticket_total)
    TextView totalView;
    // 取消 退票
    TextView cancelTicketView;
    @ViewInject(R.id.tv_car_ticket_passenger_count)
    TextView passengerCountView;
    /**
     * Found by findViewById in initListeners rather than by injection; it displays the rows of
     * contactAdapter.
     */
    ListView contactList;

    @ViewInject(R.id.car_ticket_head_div)
    View topDivider;
    @ViewInject(R.id.iv_custom_insurance_icon)
    ImageView iconView;
    @ViewInject(R.id.car_ticket_divider)
    View bottomDivider;
    @ViewInject(R.id.tv_car_ticket_tag)
    TextView tagView;

    // 乘客信息
    List<ContactBean.DataBean> contacts;
    /**
     * Adapter over the same contacts list; loadDetail clears and refills that list, then hands it
     * back through setContacts.
     */
    ContactAdapter contactAdapter;
    // 详情数据
    OrderCreateInfoBean orderInfo;
    // 确认取消弹框
    private TwoButtonDialog cancelDialog;
    // 退票提醒弹框
    OneButtonDialog reminderDialog;
    /**
     * Status code string from the last successful loadDetail. It is null until then, so a click on
     * the cancel view does nothing before the first reply, because neither "1" nor "3" matches.
     */
    String orderStatus;


    /**
     * Order id sent as "id" to the detail request and as "or_id" to the refund requests; it is an
     * empty string until initData assigns the intent extra.
     */
    private String orderId = "";

    @Override
    protected void readArguments(Bundle bundle) {
    }

    @Override
    protected void initViews() {
        // 数据初始化
        contacts=new ArrayList<>();
        // The adapter is built here over an empty list; initListeners attaches it to contactList,
        // so it has to exist before that call.
        contactAdapter = new ContactAdapter(this, contacts);
    }

    @Override
    protected void initData() {
        // Must be set before loadDetail, which sends it as the "id" form parameter.
        orderId = getIntent().getStringExtra("id");
        loadDetail();
    }

    /**
     * Per-passenger fee used in the fare summary when insurance is "1". Nothing here changes it,
     * so with 3 passengers the total line reads "￥3.0" (1.0f times 3, printed as a float).
     */
    Float unitPrice=1.0f;

    /**
     * Fetches the order detail and redraws the screen. It runs from initData, after a successful
     * refund and on each "BusOrderRefresh" event, so it has to tolerate repeat calls.
     */
    final void loadDetail() {
        // Paired with hideLoading in both onResponse and onError, so the indicator is dismissed on
        // either outcome.
        showLoading();
        // 参数列表
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("id", orderId);
        builder.add("p_id", getUid());
        // As in every request of this class, the stored token goes through TokenManager.buildToken
        // before it is sent.
        builder.add("token", TokenManager.getInstance().buildToken(getToken()));
        // POST 请求
        postRequest("https://ticket.example/xxx/index.php/Ticket/Order/details_order", builder.build(), new HttpCallback() {
            @Override
            public void onResponse(Call call, int statusCode, String responseStr) {
                // Hiding comes first so a parse failure or a non-200 reply still clears the
                // indicator.
                hideLoading();
                try {
                    if (TextUtils.isEmpty(responseStr))
                        return;
                    if (responseStr == null)
                        return;
                    JSONObject jresult = new JSONObject(responseStr);
                    // A reply without a "ret" key throws JSONException here, the outer catch
                    // swallows it, and the screen stays as it was.
                    String ret = jresult.getString("ret");

                    // Only a "200" ret updates anything. Other codes are dropped silently here,
                    // whereas the cancel and refund requests toast the server message.
                    if ("200".equals(ret)) {
                        // JsonHelper parses the same reply, with the argument 1009, into the bean
                        // whose getData() the pay button later passes on. A null result stops
                        // before any view changes.
                        Object tmp = JsonHelper.getInstance().parseJson(1009, responseStr);
                        if (null == tmp)
                            return;
                        orderInfo = (OrderCreateInfoBean) tmp;

                        // The nested object is read as a string and parsed again into its own
                        // JSONObject.
                        JSONObject data = new JSONObject(jresult.getString("data"));

                        // substring(5) drops the first five characters, the "yyyy-" year prefix.
                        // For example "2020-03-05 10:00" becomes "03-05 10:00". A "null" value is
                        // kept for the check below; another shorter string throws, and the broad
                        // catch below swallows that silently.
                        final String createdAt = data.getString("created_at");
                        final String createdTime = "null".equals(createdAt) ? createdAt : createdAt.substring(5);
                        // This local shadows the orderId field. It holds the server's "order_id"
                        // and is used only for the label; the field keeps the id that requests
                        // send.
                        final String orderId = data.getString("order_id");
                        // Set on the callback's thread before runOnUiThread; the Runnable below
                        // reads it, and so does onViewClicked later.
                        orderStatus = data.getString("status");
                        // Android's org.json getString returns the text "null" for a JSON null,
                        // which is why the UI code compares against "null" and not only against
                        // null.
                        final String statusSub = data.getString("order_status_sub");
                        final String status = data.getString("order_status");
                        // 日期星期时间
                        String dateTime_ = data.getString("date");
                        // For a date "yyyy-MM-dd", substring(5) leaves "MM-dd", the dash becomes
                        // 月, and 日 is appended, giving "MM月dd日(weekday)"; the weekday comes from
                        // DateUtil2 reading the full dashed date. A "null" date has four
                        // characters, so substring(5) throws and the catch skips the whole redraw.
                        String date = dateTime_.substring(5).replace("-", "月") + "日" + "(" + DateUtil2.getWeekdayFromDashDate(dateTime_) + ")";
                        String time = data.getString("time") + "出发";
                        // If the time is null it reads "null出发", and the contains("null") check in
                        // the Runnable then blanks the whole line.
                        final String dateTime = date + "  " + time;

                        final String start = data.getString("start");
                        final String end = data.getString("end");
                        final String startRemark = data.getString("start_remark");
                        final String endRemark = data.getString("end_remark");
                        final String reminder = data.getString("reminder");
                        final String insurance = data.getString("insurance");
                        // 车费总额
                        final String totalAmount = data.getString("total_amount");

                        // getJSONArray throws if "contacts" is missing or not an array, which
                        // aborts the redraw even though the fields above were read.
                        JSONArray array = data.getJSONArray("contacts");
                        // Cleared before the refill because loadDetail runs again on refresh;
                        // without it each passenger would be listed once per load.
                        contacts.clear();
                        for (int i = 0; i < array.length(); i++) {
                            ContactBean.DataBean customInfo = new ContactBean.DataBean();
                            JSONObject object = (JSONObject) array.get(i);
                            customInfo.setName(object.getString("name"));
                            customInfo.setType(object.getString("type"));
                            customInfo.setPrice(String.valueOf(object.getString("price")));
                            // Only the exact text "1" counts as having children; "0", "null" or
                            // any other value gives false.
                            boolean hasChild = "1".equals(object.getString("children"));
                            customInfo.setHasChildren(hasChild);
                            // 更改联系人信息的状态
                            customInfo.setStatus(orderStatus);
                            // 填充联系人数据
                            contacts.add(customInfo);
                        }
                        // The view updates are posted to the main thread because the callback may
                        // arrive on another thread. The values above are final so that this
                        // anonymous Runnable can capture them.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 创建时间
                                if (!createdTime.contains("null"))
                                    createdTimeView.setText(getString(2131689931, createdTime));
                                else
                                    createdTimeView.setText("");
                                // 订单号
                                if (orderId == null || "null".equals(orderId)) {
                                    orderIdView.setText("");
                                } else {
                                    orderIdView.setText(getString(2131689932, orderId));
                                }
                                // 状态左右
                                if (statusSub == null || "null".equals(statusSub)) {
                                    statusSubView.setText("");
                                } else {
                                    statusSubView.setText(statusSub);
                                }
                                // 状态上下
                                if (status == null || "null".equals(status)) {
                                    statusView.setText("");
                                } else {
                                    statusView.setText(status);
                                }
                                // 日期时间
                                if (!dateTime.contains("null")) {
                                    dateTimeView.setText(dateTime);
                                } else {
                                    dateTimeView.setText("");
                                }
                                // 起始点
                                if (start == null || "null".equals(start)) {
                                    startView.setText("");
                                } else {
                                    startView.setText(start);
                                }
                                // 结束点
                                if (end == null || "null".equals(end)) {
                                    endView.setText("");
                                } else {
                                    endView.setText(end);
                                }
                                // 起点备注
                                if (startRemark == null || TextUtils.isEmpty(startRemark) || "null".equals(startRemark)) {
                                    startRemarkView.setText("");
                                    startRemarkView.setVisibility(View.GONE);
                                } else {
                                    startRemarkView.setText(startRemark);
                                    startRemarkView.setVisibility(View.VISIBLE);
                                }
                                //终点备注
                                if (endRemark == null || TextUtils.isEmpty(endRemark) || "null".equals(endRemark)) {
                                    endRemarkView.setText("");
                                    endRemarkView.setVisibility(View.GONE);
                                } else {
                                    endRemarkView.setText(endRemark);
                                    endRemarkView.setVisibility(View.VISIBLE);
                                }
                                // 乘车须知
                                if (reminder == null || "null".equals(reminder)) {
                                    reminderView.setText("");
                                } else {
                                    reminderView.setText(reminder);
                                }
                                // "1" 待支付, "3" 待出票, 其它状态隐藏按钮
                                if ("1".equals(orderStatus)) {
                                    // 待支付的订单显示支付按钮
                                    payButton.setVisibility(View.VISIBLE);
                                    cancelTicketView.setVisibility(View.VISIBLE);
                                    cancelTicketView.setText(getString(2131689555));
                                } else if ("3".equals(orderStatus)) {
                                    // 待出票的订单隐藏支付按钮
                                    payButton.setVisibility(View.GONE);
                                    cancelTicketView.setVisibility(View.VISIBLE);
                                    cancelTicketView.setText(getString(2131689556));
                                } else {
                                    payButton.setVisibility(View.GONE);
                                    cancelTicketView.setVisibility(View.GONE);
                                }
                                // 乘客人数 与单价
                                if ("1".equals(insurance)) {
                                    feeLayout.setVisibility(View.VISIBLE);
                                    String tmp = getString(2131689545);
                                    // The font color is written as getColor's int in decimal, not
                                    // as a "#" hex string.
                                    String tmp2 = "<font color = " + getResources().getColor(2131099839) + ">" + String.valueOf(unitPrice) + getString(2131689981) + "/" + getString(2131689982) + "</font>";
                                    String tmp3 = "(" + getString(2131689984) + contacts.size() + getString(2131689982) + ")";
                                    fareSummaryView.setText(Html.fromHtml(tmp + tmp2 + tmp3));
                                    totalAmountView.setText("￥" + unitPrice * contacts.size());
                                } else {
                                    feeLayout.setVisibility(View.GONE);

                                }
                                //  总计
                                totalView.setText(totalAmount);
                                // 票价总额数目
                                passengerCountView.setText("元(共" +contacts.size() + "人)");
                                // 联系人信息
                                contactAdapter.setContacts(contacts);
                                // Called after the adapter has the new rows, so the height it fits
                                // uses the refreshed list.
                                BusCarActivity.fitListViewHeight(contactList);
                                // 改变文字颜色
                                if ("5".equals(orderStatus) || "9".equals(orderStatus) || "11".equals(orderStatus)) {
                                    createdTimeView.setTextColor(getResources().getColor(2131099767));
                                    orderIdView.setTextColor(getResources().getColor(2131099767));
                                    statusSubView.setTextColor(getResources().getColor(2131099767));
                                    statusView.setTextColor(getResources().getColor(2131099767));
                                    dateTimeView.setTextColor(getResources().getColor(2131099767));
                                    startView.setTextColor(getResources().getColor(2131099767));
                                    endView.setTextColor(getResources().getColor(2131099767));
                                    iconView.setImageDrawable(getResources().getDrawable(2131231028));
                                    topDivider.setBackgroundResource(2131230874);
                                    bottomDivider.setBackgroundResource(2131230874);
                                    fareSummaryView.setTextColor(getResources().getColor(2131099767));
                                    // Wraps the summary's current plain text in a #BABABA font
                                    // tag, which replaces the colored span built above. When
                                    // feeLayout is hidden, this only recolors a view the user
                                    // cannot see.
                                    String drawCancelMark = "<font color='#BABABA'>" + fareSummaryView.getText().toString() + "</font>";
                                    fareSummaryView.setText(Html.fromHtml(drawCancelMark));
                                    totalAmountView.setTextColor(getResources().getColor(2131099767));
                                    tagView.setTextColor(getResources().getColor(2131099767));
                                    totalView.setTextColor(getResources().getColor(2131099767));
                                    passengerCountView.setTextColor(getResources().getColor(2131099767));
                                    reminderView.setTextColor(getResources().getColor(2131099767));
                                } else {
                                    createdTimeView.setTextColor(getResources().getColor(2131099758));
                                    orderIdView.setTextColor(getResources().getColor(2131099758));
                                    statusSubView.setTextColor(getResources().getColor(2131099836));
                                    statusView.setTextColor(getResources().getColor(2131099836));
                                    dateTimeView.setTextColor(getResources().getColor(2131099758));
                                    startView.setTextColor(getResources().getColor(2131099758));
                                    endView.setTextColor(getResources().getColor(2131099758));
                                    iconView.setImageDrawable(getResources().getDrawable(2131231212));
                                    topDivider.setBackgroundResource(2131230876);
                                    bottomDivider.setBackgroundResource(2131230875);

                                    fareSummaryView.setTextColor(getResources().getColor(2131099758));
                                    totalAmountView.setTextColor(getResources().getColor(2131099836));
                                    tagView.setTextColor(getResources().getColor(2131099758));
                                    totalView.setTextColor(getResources().getColor(2131099836));
                                    passengerCountView.setTextColor(getResources().getColor(2131099758));
                                    reminderView.setTextColor(getResources().getColor(2131099768));
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }


            // Only the indicator is cleared; the screen keeps its previous content and shows no
            // message.
            @Override
            public void onError(Call call, IOException e, int id) {
                hideLoading();
            }
        });
    }

    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            // Back goes through unregisterActivity, the same call that a successful quick cancel
            // makes.
            case R.id.title_left_img:
                unregisterActivity();
                break;
            case R.id.btn_car_ticket_pay://支付
                // 传订单数据去支付
                Intent enter = new Intent(this, WXPayEntryActivity.class);
                enter.putExtra("enter", "6");
                // orderInfo comes from the last successful loadDetail; "enter" is set to "6"
                // alongside it.
                enter.putExtra("busCarParaMsg", orderInfo.getData());
                startActivityForResult(enter, requestCode);
                break;
            case R.id.tv_car_ticket_cancel_button:
                // Status "1" asks for confirmation, and its ok answer leads to quickCancel through
                // onOk. Status "3" first fetches the refund reminder, and its button leads to
                // cancelTicket through onConfirm. Any other status does nothing.
                if ("1".equals(orderStatus)) {// 待支付 取消
                    cancelDialog.show();
                } else if ("3".equals(orderStatus)) {// 待出票  退票 先查看详情 返回后执行实际退票
                    preCancelCalculation();
                }
                break;
        }
    }

    // 快速取消
    private void quickCancel() {
        // Runs from onOk once the user confirms the cancel dialog. On "200" it leaves the screen
        // and posts "BusOrderRefresh" so that subscribers reload; on any other code it toasts the
        // message that ResponseParser extracts.
        showLoading();
        // 参数列表
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("p_id", getUid());
        builder.add("token", TokenManager.getInstance().buildToken(getToken()));
        // POST 请求
        postRequest("https://ticket.example/xxx/index.php/Ticket/Order/quick_cancel", builder.build(), new HttpCallback() {
            @Override
            public void onResponse(Call call, int statusCode, String responseStr) {
                hideLoading();
                // An empty reply returns after hiding the indicator and shows nothing to the user.
                if (TextUtils.isEmpty(responseStr)) return;
                if (responseStr == null) return;
                try {
                    JSONObject jresult = new JSONObject(responseStr);
                    String code = jresult.getString("ret");
                    if ("200".equals(code)) {
                        unregisterActivity();
                        EventBus.getDefault().post(new EventBusInfoBean("BusOrderRefresh"));
                    } else {
                        ToastUtil.showToast(TicketDetailActivity.this, ResponseParser.getInstance().getMsg(responseStr), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, so the user gets no feedback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, IOException e, int id) {
                hideLoading();
            }
        });
    }

    // 计算退款金额
    private void preCancelCalculation() {
        // Asks the server for the refund reminder for orderId; nothing is refunded here. On "200"
        // it shows data's "reminder" text in a OneButtonDialog, and that dialog's button leads
        // through onConfirm to cancelTicket.
        showLoading();
        // 参数列表
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("p_id", getUid());
        builder.add("token", TokenManager.getInstance().buildToken(getToken()));
        builder.add("or_id", orderId);
        // POST 请求
        postRequest("https://ticket.example/xxx/index.php/Ticket/Order/pre_cancel_calculation", builder.build(), new HttpCallback() {
            @Override
            public void onResponse(Call call, int statusCode, String responseStr) {
                hideLoading();
                if (TextUtils.isEmpty(responseStr)) return;
                try {
                    JSONObject jresult = new JSONObject(responseStr);
                    String ret = jresult.getString("ret");
                    if ("200".equals(ret)) {
                        JSONObject data = new JSONObject(jresult.getString("data"));
                        // A fresh dialog is built on each tap, so the text shown is always the
                        // server's latest reminder.
                        reminderDialog = new OneButtonDialog(TicketDetailActivity.this, data.getString("reminder"));
                        reminderDialog.show();
                    } else {
                        ToastUtil.showToast(TicketDetailActivity.this, ResponseParser.getInstance().getMsg(responseStr), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, IOException e, int id) {
                hideLoading();
            }
        });
    }

    // 退款
    private void cancelTicket() {
        // Performs the refund for orderId. On "200" it reloads this screen with loadDetail, so the
        // buttons follow the new status, and it posts "BusOrderRefresh" for other subscribers.
        showLoading();
        // 参数列表
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("p_id", getUid());
        builder.add("token", TokenManager.getInstance().buildToken(getToken()));
        builder.add("or_id", orderId);
        // POST 请求
        postRequest("https://ticket.example/xxx/index.php/Ticket/Order/cancel_ticket", builder.build(), new HttpCallback() {
            @Override
            public void onResponse(Call call, int statusCode, String responseStr) {
                hideLoading();
                if (TextUtils.isEmpty(responseStr)) return;
                try {
                    JSONObject result = new JSONObject(responseStr);
                    String code = result.getString("ret");
                    if ("200".equals(code)) {
                        // 刷新页面
                        loadDetail();
                        // This activity subscribes to the same tag, so doRefreshListData also
                        // receives this event and calls loadDetail a second time.
                        EventBus.getDefault().post(new EventBusInfoBean("BusOrderRefresh"));
                    } else {
                        ToastUtil.showToast(TicketDetailActivity.this, ResponseParser.getInstance().getMsg(responseStr), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, IOException e, int id) {
                hideLoading();
            }
        });
    }

    @Override
    protected void initListeners() {
        // These views are looked up by hand and not injected. bindEvents uses backButton and
        // cancelTicketView, and onViewClicked uses cancelDialog, so this method must run before
        // either of them.
        backButton = (ImageButton) findViewById(R.id.title_left_img);
        titleView = (TextView) findViewById(R.id.title_text);

        // 车票取消按钮 确认
        cancelTicketView = (TextView) findViewById(R.id.tv_car_ticket_cancel_button);
        // 乘客信息
        contactList = (ListView) findViewById(R.id.list_item_firm_name);

        titleView.setText(getString(2131689650));
        // Attaches the adapter that initViews built over the shared contacts list.
        contactList.setAdapter(contactAdapter);
        // 取消提醒
        cancelDialog = new TwoButtonDialog(this, "确认取消该订单？", "确认取消", "暂不取消");
    }

    @Override
    protected void bindEvents() {
        // Depends on initListeners having found backButton and cancelTicketView, or these calls
        // would hit null.
        backButton.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
        cancelTicketView.setOnClickListener(clickListener);
    }

    /**
     * Runs on the main thread, so loadDetail's showLoading happens there. Because the subscription
     * is sticky, registering also delivers the latest sticky EventBusInfoBean, if one exists.
     * Events with any other tag are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void doRefreshListData(EventBusInfoBean event) {
        if ("BusOrderRefresh".equals(event.getTag())) {
            loadDetail();
        }
    }

    @Override
    public void onConfirm() {
        // 退款
        cancelTicket();
    }

    @Override
    public void onOk() {//快速取消
        quickCancel();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered in onDestroy, so events posted after
        // destruction never reach this instance.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
