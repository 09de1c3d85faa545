/*
 * initData reads the three extras once, and initViews shows the chosen route and wires four taps.
 * Two of those taps open helper screens, and onActivityResult stores their answers in othersPhone
 * and notes. callCar builds the order field from the route, the matching entry that findLine digs
 * out of the route list, and those stored answers. It then posts the order as a form and leaves
 * the rest to orderCallback, which reads the same order field when it moves on.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.entity.AreaPositionBean;
import com.dralelia.model.entity.IntervalCarBean;
import com.dralelia.model.entity.RouteDataBean;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 区间用车：AreaCarFragment hands over the route chosen (start and end area, its price: "bean"),
 * the route list it came from ("result") and the pickup shown on the home map ("areaPosition").
 * The rider's phone (PassengerTelephoneActivity) and notes (AddNotesActivity) may be added; calling
 * places the area-car order (type 5) as an IntervalCarBean; WaitingOrderActivity waits for its
 * driver.
 */
public class CallCarActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The route picked earlier; callCar refuses to order while it, or its end area, is null.
     */
    private RouteDataBean route;
    /**
     * The raw route-list reply; findLine reads its "data" part, so this must stay the server's
     * JSON text.
     */
    private String routeList;
    /**
     * May be null, in which case the pickup falls back to the route's own start point.
     */
    private AreaPositionBean areaPosition;
    /**
     * Kept as a field because orderCallback hands this same object to WaitingOrderActivity once
     * the reply arrives.
     */
    private IntervalCarBean order;
    /**
     * Both stay null until a helper screen answers, and a null one is left out of the form.
     */
    private String othersPhone;
    private String notes;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_car;
    }

    @Override
    protected void initData() {
        route = (RouteDataBean) getIntent().getSerializableExtra("bean");
        routeList = getIntent().getStringExtra("result");
        areaPosition = (AreaPositionBean) getIntent().getSerializableExtra("areaPosition");
    }

    @Override
    protected void initViews() {
        // Without a route the three texts keep their layout defaults, but the clicks are still
        // wired.
        if (route != null) {
            ((TextView) findViewById(R.id.tv_start_area)).setText(route.getStartAddr());
            ((TextView) findViewById(R.id.tv_end_area)).setText(route.getEndAddr());
            ((TextView) findViewById(R.id.tv_route_price)).setText(route.getPrice());
        }
        findViewById(R.id.ib_call_car_back).setOnClickListener(this);
        findViewById(R.id.btn_call_car).setOnClickListener(this);
        findViewById(R.id.tv_rider_phone).setOnClickListener(this);
        findViewById(R.id.tv_call_car_notes).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_call_car_back) {
            finishPage();
        } else if (v.getId() == R.id.btn_call_car) {
            callCar();
        } else if (v.getId() == R.id.tv_rider_phone) {
            startActivityForResult(new Intent(this, PassengerTelephoneActivity.class), 16);
        } else if (v.getId() == R.id.tv_call_car_notes) {
            startActivityForResult(new Intent(this, AddNotesActivity.class), 50);
        }
    }

    /** PassengerTelephoneActivity answers 16 with the rider's "phone", AddNotesActivity 51 with "notesStr". */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match and data must be present; a cancelled screen leaves the earlier
        // value in place.
        if (requestCode == 16 && resultCode == 16 && data != null) {
            othersPhone = data.getStringExtra("phone");
            ((TextView) findViewById(R.id.tv_rider_phone)).setText(othersPhone);
        } else if (requestCode == 50 && resultCode == 51 && data != null) {
            notes = data.getStringExtra("notesStr");
            ((TextView) findViewById(R.id.tv_call_car_notes)).setText(notes);
        }
    }

    /**
     * The route's own entry in the route list (by id, under its start area): its start and end
     * points. Empty when the list does not hold it.
     */
    private JSONObject findLine() {
        try {
            // "data" is an object keyed by start-area name, each key holding an array of lines.
            // With start "A", id 7 and {"A":[{"id":3},{"id":7}]}, the loop returns the second
            // entry.
            JSONArray lines = new JSONObject(ResponseParser.getInstance().getValue(routeList, "data"))
                    .getJSONArray(route.getStartAddr());
            for (int i = 0; i < lines.length(); i++) {
                if (lines.getJSONObject(i).optInt("id") == route.getId()) {
                    return lines.getJSONObject(i);
                }
            }
        } catch (Exception e) {
        }
        // A parse failure, a missing key or a null list also ends here, so the optString reads in
        // callCar give "" for the coordinates instead of throwing.
        return new JSONObject();
    }

    private void callCar() {
        // This check also guarantees that end_addr is non-null when it goes into the form below.
        if (route == null || route.getEndAddr() == null) {
            showToast("请选择终点区域");
            return;
        }
        JSONObject line = findLine();
        order = new IntervalCarBean();
        order.setP_id(getUid());
        // A missing token is sent as an empty string rather than encoded.
        order.setToken(getToken() == null ? "" : TokenManager.getInstance().encode(getToken()));
        order.setType("5");
        // The pickup on the home map when there is one, else the start of the route
        if (areaPosition != null) {
            order.setStart_addr(areaPosition.getName());
            order.setfPLat(areaPosition.getLat());
            order.setfPLon(areaPosition.getLng());
        } else {
            // Falls back to the route's start-area name and the line's start point; if findLine
            // found nothing, these coordinates are empty strings.
            order.setStart_addr(route.getStartAddr());
            order.setfPLat(line.optString("start_lat"));
            order.setfPLon(line.optString("start_lon"));
        }
        order.setEnd_addr(route.getEndAddr());
        order.setePLat(line.optString("end_lat"));
        order.setePLon(line.optString("end_lon"));
        order.setCircuit_id(String.valueOf(route.getId()));
        order.setAmount(route.getPrice());
        order.setNumber("1");
        order.setInstant("1");
        order.setYytime("0");
        order.setOthersPhone(othersPhone);
        order.setSaymore(notes);
        // The form repeats the order's values. A null p_id, start_addr or amount becomes "", and
        // the two optional extras are added only when set.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("p_id", order.getP_id() == null ? "" : order.getP_id());
        builder.add("token", order.getToken());
        builder.add("type", order.getType());
        builder.add("fPLat", order.getfPLat());
        builder.add("fPLon", order.getfPLon());
        builder.add("start_addr", order.getStart_addr() == null ? "" : order.getStart_addr());
        builder.add("ePLat", order.getePLat());
        builder.add("ePLon", order.getePLon());
        builder.add("end_addr", order.getEnd_addr());
        builder.add("circuit_id", order.getCircuit_id());
        builder.add("amount", order.getAmount() == null ? "" : order.getAmount());
        builder.add("number", order.getNumber());
        builder.add("instant", order.getInstant());
        builder.add("yytime", order.getYytime());
        if (othersPhone != null) {
            builder.add("othersPhone", othersPhone);
        }
        if (notes != null) {
            builder.add("saymore", notes);
        }
        // The loading state opened here is closed by both callback branches.
        showLoading();
        postRequest("https://api.service.example/xxx/index.php/passenger_v_1_2/order/addOrder", builder.build(), orderCallback);
    }

    /**
     * 200 opens the wait for a driver with the new order's id; any other code shows the server's
     * message and stays.
     */
    private HttpCallback orderCallback = new HttpCallback() {
        @Override
        public void onSuccess(Call call, int code, String response) {
            // Hidden before the empty check, so an empty reply still clears the loading state but
            // shows nothing.
            hideLoading();
            if (TextUtils.isEmpty(response)) {
                return;
            }
            if (ResponseParser.getInstance().getRetCode(response) == 200) {
                // The order id sits inside the reply's data part, not at its top level.
                String orderId = ResponseParser.getInstance().getValue(ResponseParser.getInstance().getData(response), "or_id");
                Intent intent = new Intent(CallCarActivity.this, WaitingOrderActivity.class);
                intent.putExtra("or_id", orderId);
                intent.putExtra("IntervalCarBean", order);
                startActivity(intent);
                // The screen closes only on success; on any other code the user stays and can call
                // again.
                closePage();
            } else {
                showToast(ResponseParser.getInstance().getValue(response, "msg"));
            }
        }

        @Override
        public void onFailure(Call call, IOException e, int code) {
            // A network failure only clears the loading state; no message is shown and the order
            // can be sent again.
            hideLoading();
        }
    };
}
