package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import backend.Store.Driver;
import backend.Store.Order;
import backend.Store.Order.State;
import backend.Store.User;

import com.baidu.trace.LBSTraceClient;

/**
 * Backend stand-in: a ride order's life (placed, taken by a driver, driver arrived, in trip, fare
 * set, paid, rated, cancelled), how the app reads it (the status codes and the order record its
 * screens parse) and what the driver's side publishes as it moves on. Each step answers null when
 * done, or why it could not be done.
 */
final class Trips {

    private final Backend b;

    Trips(Backend b) {
        this.b = b;
    }

    /** "status" as the app reads it: at least 3 once a driver has the order; 5 fare pushed; 6 paid. */
    static String statusCode(Order o) {
        switch (o.state) {
            case PLACED: return "1";
            case TAKEN: return "3";
            case ARRIVED: return "4";
            case IN_TRIP: return "7";
            case FARE_SET: return "5";
            case PAID: return "6";
            case RATED: return "8";
            default: return "-1";
        }
    }

    /** 0 waiting for pick-up, 1 on board, 2 trip over. */
    static String passengerStatus(Order o) {
        switch (o.state) {
            case IN_TRIP: return "1";
            case FARE_SET: case PAID: case RATED: return "2";
            default: return "0";
        }
    }

    static String message(Order o) {
        switch (o.state) {
            case PLACED: return "订单已发出，正在为您寻找司机";
            case TAKEN: return o.driver.name + "已接单，正在赶来";
            case ARRIVED: return o.driver.name + "已到达上车地点";
            case IN_TRIP: return "行程中";
            case FARE_SET: return "行程结束，车费" + Json.money(o.due()) + "元，请支付";
            case PAID: return "已支付" + Json.money(o.paidAmount) + "元";
            case RATED: return "已评价";
            default: return "订单已取消";
        }
    }

    /** The trip list's state text (RouteAdapter and TripCarFragment compare these). */
    static String listText(Order o) {
        switch (o.state) {
            case PLACED: return "新增";
            case TAKEN: case ARRIVED: return "已接";
            case IN_TRIP: return "进行中";
            case FARE_SET: return "未付款";
            case PAID: return "已付款";
            case RATED: return "已完成";
            default: return "取消";
        }
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    static BigDecimal routeKm(Order o) {
        // The stub prices the straight-line distance between start and end, floored at 0.1 km, not
        // a road route as driven.
        return BigDecimal.valueOf(Math.max(0.1, km(o.startLat, o.startLon, o.endLat, o.endLon))).setScale(1, RoundingMode.HALF_UP);
    }

    /** The order record the screens parse (listerorder "data"/"date", the MQTT payloads). */
    Map<String, Object> record(Order o) {
        Driver d = o.driver;
        double lat = d != null ? d.lat : o.startLat, lon = d != null ? d.lon : o.startLon;
        Catalog.Rule rule = Catalog.rule(o.type);
        User u = b.store.users.get(o.uid);
        Map<String, Object> m = Json.o(
                "or_id", o.id, "oid", o.id, "id", o.id, "type", o.type, "status", statusCode(o),
                "p_status", passengerStatus(o), "start", o.state == State.IN_TRIP ? "1" : "2".equals(passengerStatus(o)) ? "2" : "0",
                "lat", String.valueOf(lat), "lon", String.valueOf(lon),
                "start_lonlat", o.startLat + "," + o.startLon, "end_lonlat", o.endLat + "," + o.endLon,
                "start_addr", o.startAddr, "end_addr", o.endAddr, "fee_rule", rule.toJson(), "pmsg", message(o),
                "yytime", o.yytime, "time", Json.time(o.created), "notes", o.notes, "number", o.number,
                "saymore", o.saymore, "p_phone", o.riderPhone.isEmpty() && u != null ? u.phone : o.riderPhone);
        m.put("money", o.fare == null ? "0" : Json.money(o.due()));
        m.put("length", o.km == null ? "0" : Json.money(o.km));
        m.put("otime", String.valueOf(o.minutes));
        m.put("nmoney", Json.money(o.distanceMoney));
        m.put("tmoney", Json.money(o.timeMoney));
        m.put("tip", Json.money(o.tip));
        m.put("et", Json.money(o.surcharge));
        m.put("payment", o.state == State.PAID || o.state == State.RATED ? "1" : "0");
        m.put("name", d == null ? "" : d.name);
        m.put("phone", d == null ? "" : d.phone);
        m.put("license_plate", d == null ? "" : d.plate);
        m.put("carName", d == null ? "" : d.car);
        m.put("haopin", d == null ? "" : d.praise);
        m.put("oc", d == null ? "" : d.served);
        m.put("head", d == null ? "" : "upload/driver/" + d.id + ".png");
        return m;
    }

    /**
     * What the waiting screens hand to the driver's screen once a driver has the order (its
     * "driverData"): flag 11, whether the order is booked ahead (isyy), the order id (the pay screens
     * read it at the top of the record the app keeps) and the record as "date".
     */
    Map<String, Object> taken(Order o) {
        return Json.o("flag", "11", "isyy", "0".equals(o.yytime) ? "0" : "1", "oid", o.id, "or_id", o.id, "date", record(o));
    }

    /** The status answer (listerorder, get_order_status, getDriverPosition): union of what callers read. */
    Map<String, Object> status(Order o) {
        Map<String, Object> rec = record(o);
        Map<String, Object> m = Json.o("ret", 200, "flag", o.state == State.CANCELLED ? "-1" : "1",
                "status", statusCode(o), "msg", message(o), "or_id", o.id, "oid", o.id, "type", o.type,
                "data", rec, "date", taken(o));
        if (o.state == State.CANCELLED) {
            m.put("error", message(o));
        }
        return m;
    }

    static Map<String, Object> unknownOrder() {
        return Json.o("ret", 201, "flag", "-1", "status", "-1", "msg", "订单不存在", "error", "订单不存在");
    }

    /** pa 2: driver status and position, as the drivers' side sends it. */
    void sendStatus(Order o) {
        if (o.driver != null) {
            // the driver's car reports where it is to the trace service the app follows cars in
            LBSTraceClient.reportLocation(TRACE_SERVICE, o.driver.plate, o.driver.lat, o.driver.lon, 0, 30);
        }
        publish(o, Json.o("pa", "2", "flag", "1", "or_id", o.id, "status", statusCode(o), "data", record(o)));
    }

    /** The trace service (serviceId) the app's CarMarkerHelper asks for the cars it follows, by plate. */
    static final long TRACE_SERVICE = 123292;

    private void publish(Order o, Map<String, Object> message) {
        User u = b.store.users.get(o.uid);
        if (u != null && b.driverSide != null) {
            b.driverSide.toPassenger(u.phone, message);
        }
    }

    String take(Order o, String driverId) {
        if (o.state != State.PLACED) {
            return "订单" + o.id + "不在等待接单（" + listText(o) + "）";
        }
        Driver d = null;
        if (driverId != null) {
            d = b.store.drivers.get(driverId);
            if (d == null || d.busyWith != null) {
                return "司机" + driverId + "不存在或正忙";
            }
        } else {
            for (Driver free : b.store.drivers.values()) {
                if (free.busyWith == null) {
                    d = free;
                    break;
                }
            }
            if (d == null) {
                return "没有空闲的司机";
            }
        }
        d.busyWith = o.id;
        // The stub puts the taken driver a fixed 0.009 degrees north and east of the pick-up point
        // instead of using where a real driver reports being.
        d.lat = o.startLat + 0.009;
        d.lon = o.startLon + 0.009;
        o.driver = d;
        o.state = State.TAKEN;
        publish(o, Json.o("pa", "1", "flag", "1", "status", statusCode(o), "or_id", o.id, "msg", message(o),
                "date", taken(o)));
        sendStatus(o);
        return null;
    }

    /** Moves the driver to lat/lon, or a third of the way to where he is heading. */
    String move(Order o, Double lat, Double lon) {
        if (o.state != State.TAKEN && o.state != State.ARRIVED && o.state != State.IN_TRIP) {
            return "订单" + o.id + "没有司机在路上（" + listText(o) + "）";
        }
        Driver d = o.driver;
        if (lat != null && lon != null) {
            d.lat = lat;
            d.lon = lon;
        } else {
            double toLat = o.state == State.IN_TRIP ? o.endLat : o.startLat;
            double toLon = o.state == State.IN_TRIP ? o.endLon : o.startLon;
            d.lat += (toLat - d.lat) / 3;
            d.lon += (toLon - d.lon) / 3;
        }
        sendStatus(o);
        return null;
    }

    String arrive(Order o) {
        if (o.state != State.TAKEN) {
            return "订单" + o.id + "不在司机赶来的状态（" + listText(o) + "）";
        }
        o.driver.lat = o.startLat;
        o.driver.lon = o.startLon;
        o.state = State.ARRIVED;
        publish(o, Json.o("pa", "3", "or_id", o.id, "msg", message(o)));
        sendStatus(o);
        return null;
    }

    String begin(Order o) {
        if (o.state != State.TAKEN && o.state != State.ARRIVED) {
            return "订单" + o.id + "不能开始行程（" + listText(o) + "）";
        }
        o.driver.lat = o.startLat;
        o.driver.lon = o.startLon;
        o.state = State.IN_TRIP;
        sendStatus(o);
        return null;
    }

    /** Ends the trip: the fare comes from the distance (given, or the route's) and the minutes. */
    String finish(Order o, BigDecimal km, Integer minutes) {
        if (o.state == State.TAKEN || o.state == State.ARRIVED) {
            begin(o);
        }
        if (o.state != State.IN_TRIP) {
            return "订单" + o.id + "不在行程中（" + listText(o) + "）";
        }
        if (km != null && km.signum() < 0) {
            return "里程不能为负";
        }
        o.km = (km != null ? km : routeKm(o)).setScale(1, RoundingMode.HALF_UP);
        o.minutes = minutes != null ? minutes : o.km.multiply(BigDecimal.valueOf(2)).intValue() + 1;
        Catalog.Rule rule = Catalog.rule(o.type);
        o.distanceMoney = rule.distanceMoney(o.km);
        o.timeMoney = rule.timeMoney(o.minutes);
        o.fare = rule.fare(o.km, o.minutes);
        o.driver.lat = o.endLat;
        o.driver.lon = o.endLon;
        o.state = State.FARE_SET;
        publish(o, Json.o("pa", "5", "cash", Json.money(o.due()), "or_id", o.id));
        sendStatus(o);
        return null;
    }

    /** Records a payment of what is due; the balance itself is charged by the caller. */
    String pay(Order o, String method) {
        if (o.state != State.FARE_SET) {
            return o.state == State.PAID || o.state == State.RATED ? "订单已支付" : "订单还没有车费（" + listText(o) + "）";
        }
        o.paidAmount = o.due();
        o.payment = method;
        o.state = State.PAID;
        o.driver.busyWith = null;
        User u = b.store.users.get(o.uid);
        if (u != null) {
            u.integration += o.paidAmount.intValue();
        }
        publish(o, Json.o("pa", "6", "or_id", o.id, "data", Json.o("status", "6", "pmsg", message(o))));
        return null;
    }

    String rate(Order o, String level, String more, String chkbox) {
        if (o.state == State.RATED) {
            return "该订单已评价";
        }
        if (o.state != State.PAID) {
            return "行程支付后才能评价";
        }
        // the stars as the rating bar gives them: "4" or "4.0"
        if (level == null || !level.matches("[1-5](\\.0)?")) {
            return "请选择评价星级";
        }
        o.level = level.substring(0, 1);
        o.more = more == null ? "" : more;
        o.chkbox = chkbox == null ? "" : chkbox;
        o.state = State.RATED;
        return null;
    }

    String cancel(Order o, boolean byDriver, String reason) {
        boolean allowed = byDriver ? o.state == State.TAKEN || o.state == State.ARRIVED
                : o.state == State.PLACED || o.state == State.TAKEN || o.state == State.ARRIVED;
        if (!allowed) {
            return "订单" + o.id + "不能取消（" + listText(o) + "）";
        }
        o.state = State.CANCELLED;
        o.cancelledBy = byDriver ? "driver" : "passenger";
        o.cancelReason = reason == null ? "" : reason;
        if (o.driver != null) {
            o.driver.busyWith = null;
        }
        if (byDriver) {
            publish(o, Json.o("pa", "4", "or_id", o.id, "msg", "司机取消了订单：" + o.cancelReason, "data", record(o)));
        }
        return null;
    }

    /** The bill after a trip (fare parts, what is due, the user's money). */
    Map<String, Object> bill(Order o) {
        User u = b.store.users.get(o.uid);
        Map<String, Object> m = record(o);
        m.put("amount", Json.money(o.due()));
        m.put("budget_price", Json.money(o.fare));
        m.put("balance", u == null ? "0" : Json.money(u.balance));
        m.put("givemoney", u == null ? "0" : Json.money(u.givemon));
        m.put("givemon", u == null ? "0" : Json.money(u.givemon));
        m.put("coupons", "0");  // no order coupon: the user's coupons are listed under likemoney
        m.put("coupons_standard", "0");
        m.put("coupons_description", "");
        m.put("coupons_simple", "");
        m.put("coupons_version", "");
        m.put("likemoney", u == null ? Json.a() : PayApi.coupons(u));
        m.put("usetime", String.valueOf(o.minutes));
        m.put("highprice", Json.o("way", o.surcharge.signum() > 0 ? "1" : "0", "price", Json.money(o.surcharge)));
        m.put("driver_info", Json.o("oid", o.id, "date", record(o)));  // the record the pay screen keeps, read for its "oid"
        return m;
    }
}
