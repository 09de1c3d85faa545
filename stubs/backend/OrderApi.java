package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Store.Driver;
import backend.Store.Order;
import backend.Store.Order.State;
import backend.Store.User;

/**
 * Backend stand-in, ride area: estimate, placing an order, its status as the screens poll it,
 * cancelling, notes and extras, nearby drivers, trip records and their detail, rating, sharing a
 * trip, emergency help, fare rules.
 */
final class OrderApi {

    private OrderApi() {
    }

    static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** One coordinate of a point sent as "lat,lon" (index 0 the latitude, 1 the longitude). */
    static Double part(String latLon, int index) {
        String[] parts = latLon == null ? new String[0] : latLon.split(",");
        return parts.length == 2 ? number(parts[index]) : null;
    }

    static void register(Router router, Backend b) {
        Store s = b.store;
        Trips t = b.trips;

        // passenger_v_1_2/order/estimate, Sectionpa/order/estimate (the home page: start_lonlat and
        // end_lonlat): distance, minutes and the price of each car class
        router.on(r -> {
            Double sLat = number(r.get("start_lat", "slat", "fPLat")), sLon = number(r.get("start_lon", "slon", "fPLon"));
            Double eLat = number(r.get("end_lat", "elat", "ePLat")), eLon = number(r.get("end_lon", "elon", "ePLon"));
            if (sLat == null && eLat == null) {
                sLat = part(r.get("start_lonlat"), 0);
                sLon = part(r.get("start_lonlat"), 1);
                eLat = part(r.get("end_lonlat"), 0);
                eLon = part(r.get("end_lonlat"), 1);
            }
            if (sLat == null || sLon == null || eLat == null || eLon == null) {
                return Resp.json(Json.o("ret", 201, "flag", "0", "message", "请选择上车地点和目的地", "msg", "请选择上车地点和目的地"));
            }
            String type = r.get("type", "typeCar", "o_type") == null ? "1" : r.get("type", "typeCar", "o_type");
            BigDecimal km = BigDecimal.valueOf(Math.max(0.1, Trips.km(sLat, sLon, eLat, eLon))).setScale(1, java.math.RoundingMode.HALF_UP);
            int minutes = km.multiply(BigDecimal.valueOf(2)).intValue() + 1;
            Map<String, Object> price = Json.o();
            List<Object> cars = new ArrayList<>();
            for (String[] c : Catalog.CLASSES) {
                Catalog.Rule rule = Catalog.rule(c[2]);
                price.put(c[0], Json.money(rule.fare(km, minutes)));
                price.put(c[0] + "_text", "约" + minutes + "分钟");
                cars.add(Json.o("cartype", c[2], "name", c[1], "start_price", Json.money(rule.start),
                        "tmoney", Json.money(rule.timeMoney(minutes)), "nmoney", Json.money(rule.distanceMoney(km)),
                        "money", Json.money(rule.fare(km, minutes)), "number", c[3], "notice", c[3] + "座"));
            }
            Catalog.Rule rule = Catalog.rule(type);
            return Resp.json(Json.o("ret", 200, "flag", "1", "distance", Json.money(km) + "公里", "distanceNum", Json.money(km),
                    "time", String.valueOf(minutes), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "typeCar", type, "money", Json.money(rule.fare(km, minutes)), "price", price, "data", cars));
        }, "passenger_v_1_2/order/estimate", "sectionpa/order/estimate");

        // passenger_v_1_2/order/addOrder (also the area car's order: fPLat, ePLat, circuit_id),
        // Sectionpa/order/addorder (the home page's: start_lonlat, end_lonlat, note): places a ride order
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(UserApi.loggedOut());
            }
            for (Order o : s.orders.values()) {
                if (o.uid.equals(u.uid) && o.state == State.FARE_SET) {
                    return Resp.json(Json.o("ret", 201, "msg", "您有未支付的订单，请先支付", "data", Json.o("data", "3",
                            "or_id", o.id, "money", Json.money(o.due()), "balance", Json.money(u.balance),
                            "givemon", Json.money(u.givemon))));
                }
                if (o.uid.equals(u.uid) && o.active()) {
                    return Resp.json(Json.o("ret", 203, "msg", "您有进行中的订单", "message", "您有进行中的订单",
                            "data", Json.o("or_id", o.id, "date", t.taken(o))));
                }
            }
            Double sLat = number(r.get("start_lat", "slat", "fPLat")), sLon = number(r.get("start_lon", "slon", "fPLon"));
            Double eLat = number(r.get("end_lat", "elat", "ePLat")), eLon = number(r.get("end_lon", "elon", "ePLon"));
            if (sLat == null && eLat == null) {
                sLat = part(r.get("start_lonlat"), 0);
                sLon = part(r.get("start_lonlat"), 1);
                eLat = part(r.get("end_lonlat"), 0);
                eLon = part(r.get("end_lonlat"), 1);
            }
            String startAddr = r.get("start_addr", "start", "saddr"), endAddr = r.get("end_addr", "end", "eaddr");
            if (sLat == null || sLon == null || eLat == null || eLon == null || startAddr == null || endAddr == null) {
                return Resp.json(Json.o("ret", 201, "msg", "请选择上车地点和目的地"));
            }
            Order o = new Order(s.newOrderId(), u.uid);
            o.startLat = sLat;
            o.startLon = sLon;
            o.endLat = eLat;
            o.endLon = eLon;
            o.startAddr = startAddr;
            o.endAddr = endAddr;
            o.type = r.get("type", "typeCar", "o_type") == null ? "1" : r.get("type", "typeCar", "o_type");
            o.carClass = Json.s(r.get("car_type", "cartype"));
            o.riderPhone = UserApi.normalPhone(r.get("phone", "rider_phone", "othersPhone"));
            o.notes = Json.s(r.get("notes", "note", "remark", "saymore"));
            o.number = r.get("number") == null ? "1" : r.get("number");
            o.yytime = r.get("yytime") == null ? "0" : r.get("yytime");
            BigDecimal tip = Json.decimal(r.get("tip"));
            o.tip = tip == null ? BigDecimal.ZERO : tip;
            s.orders.put(o.id, o);
            int free = 0;
            for (Driver d : s.drivers.values()) {
                if (d.busyWith == null) {
                    free++;
                }
            }
            return Resp.json(Json.o("ret", 200, "msg", "下单成功", "data", Json.o("data", "0".equals(o.yytime) ? "1" : "2",
                    "or_id", o.id, "status", Trips.statusCode(o), "start_lonlat", o.startLat + "," + o.startLon,
                    "dnumber", String.valueOf(free), "date", t.record(o))));
        }, "passenger_v_1_2/order/addorder", "sectionpa/order/addorder");

        // Sectionpa/order/cancelorder: the home page cancels the order that waits for a driver
        router.on(r -> {
            Order o = s.order(r, "or_id", "oid", "id");
            if (o == null) {
                return Resp.json(Json.o("ret", 201, "msg", "订单不存在"));
            }
            String error = t.cancel(o, false, r.get("reason"));
            if (error != null) {
                return Resp.json(Json.o("ret", 201, "msg", error));
            }
            return Resp.json(Json.o("ret", 200, "msg", "订单已取消", "art_failure", "false", "or_id", o.id));
        }, "sectionpa/order/cancelorder");

        // the status of one order, polled by the waiting and trip screens
        Router.Handler status = r -> {
            Order o = s.order(r, "oid", "or_id", "id", "orid");
            return Resp.json(o == null ? Trips.unknownOrder() : t.status(o));
        };
        router.on(status, "sectionpa/order/listerorder", "sectionpa/order/get_order_status",
                "sectionpa/order/getdriverposition");

        // Sectionpa/order/checkorderstat: 201 while the user's order waits for a driver; with the
        // order's status, and once a driver has it what the driver's screen is handed ("date")
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(UserApi.loggedOut());
            }
            Order last = s.latestOrder(u);
            if (last != null && last.state == State.PLACED) {
                return Resp.json(Json.o("ret", 201, "msg", Trips.message(last), "status", Trips.statusCode(last),
                        "data", t.record(last)));
            }
            if (last != null && last.active()) {
                return Resp.json(Json.o("ret", 200, "msg", Trips.message(last), "status", Trips.statusCode(last),
                        "data", t.record(last), "date", t.taken(last)));
            }
            return Resp.json(Json.o("ret", 200, "msg", "没有进行中的订单", "status", "0"));
        }, "sectionpa/order/checkorderstat");

        // passenger_v_1_2/index/getdrivers: free drivers around the passenger's point
        router.on(r -> {
            Double lat = number(r.get("fPLat")), lon = number(r.get("fPLon"));
            if (lat == null || lon == null) {
                return Resp.json(Json.o("flag", "0", "msg", "查询异常"));
            }
            List<Object> taxi = new ArrayList<>(), zhuan = new ArrayList<>(), daijia = new ArrayList<>(), ids = new ArrayList<>();
            for (Driver d : s.drivers.values()) {
                if (d.busyWith != null) {
                    continue;
                }
                int n = Integer.parseInt(d.id);
                // Free drivers are placed around the asking point on every call, and the place is
                // written back to the driver. The offset comes from the id and is at most ±0.008
                // in latitude and ±0.005 in longitude; id 7 gives offsets 0 and 0, the passenger's
                // own point. This is not where any driver really is.
                d.lat = lat + ((n % 5) - 2) * 0.004;
                d.lon = lon + ((n % 3) - 1) * 0.005;
                Map<String, Object> p = Json.o("latitude", String.format(Locale.ROOT, "%.6f", d.lat),
                        "longitude", String.format(Locale.ROOT, "%.6f", d.lon), "id", d.id);
                if (d.plate.contains("T")) {
                    taxi.add(p);
                    ids.add(d.id);
                } else if (d.plate.contains("Z")) {
                    zhuan.add(p);
                } else {
                    daijia.add(p);
                }
            }
            if (taxi.isEmpty() && zhuan.isEmpty() && daijia.isEmpty()) {
                return Resp.json(Json.o("flag", "-1", "msg", "附近没有车辆"));
            }
            List<Object> opens = new ArrayList<>();
            for (String[] svc : Catalog.SERVICES) {
                opens.add(svc[0]);
            }
            return Resp.json(Json.o("flag", "1", "opens", opens, "taxi", taxi, "zhuan", zhuan, "daijia", daijia, "taxiDID", ids));
        }, "passenger_v_1_2/index/getdrivers");

        // Sectionpa_s_1//push/push: the passenger cancels an order (before or after a driver took it)
        router.on(r -> {
            Order o = s.order(r, "id", "or_id", "oid");
            if (o == null) {
                return Resp.json(Json.o("ret", 201, "msg", "订单不存在"));
            }
            String error = t.cancel(o, false, r.get("message"));
            if (error != null) {
                return Resp.json(Json.o("ret", 201, "msg", error));
            }
            return Resp.json(Json.o("ret", 200, "msg", "订单已取消", "art_failure", "false", "or_id", o.id,
                    "status", Trips.statusCode(o)));
        }, "sectionpa_s_1/push/push");

        // Sectionpa_s_1//order/updatePsgStatus_v3: the bill once the trip is over
        router.on(r -> {
            Order o = s.order(r, "or_id", "oid", "id");
            if (o == null) {
                return Resp.json(Json.o("ret", 201, "", 201, "flag", "-1", "msg", "订单不存在", "error", "订单不存在"));
            }
            Object inner;
            if (o.state == State.FARE_SET || o.state == State.PAID || o.state == State.RATED) {
                Map<String, Object> bill = t.bill(o);
                bill.put("status", o.state == State.FARE_SET ? "1" : "2");
                inner = bill;
            } else {
                inner = "0";
            }
            // the app reads the code under "ret" and under an empty name
            return Resp.json(Json.o("ret", 200, "", 200, "flag", "1", "msg", Trips.message(o), "data", Json.o("data", inner)));
        }, "sectionpa_s_1/order/updatepsgstatus_v3");

        // Sectionpa/index/triplists: the user's ride records, newest first
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(Json.o("ret", 500, "msg", "登录已失效，请重新登录"));
            }
            List<Object> list = new ArrayList<>();
            List<Order> all = new ArrayList<>(s.orders.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Order o = all.get(i);
                if (o.uid.equals(u.uid)) {
                    list.add(Json.o("id", o.id, "time", Json.time(o.created), "type", Catalog.serviceName(o.type),
                            "status", Trips.listText(o), "start_addr", o.startAddr, "end_addr", o.endAddr,
                            "typenum", o.type, "yytime", o.yytime));
                }
            }
            // no trip at all: "data" null, which the list shows as its empty picture
            return Resp.json(Json.o("ret", 200, "msg", "", "data", list.isEmpty() ? null : list));
        }, "sectionpa/index/triplists");

        // Sectionpa/index/triplistsMsg: one trip's driver and money
        router.on(r -> {
            Order o = s.order(r, "or_id", "oid", "id", "info_order");
            if (o == null || o.driver == null) {
                return Resp.json(Json.o("ret", 201, "", 201, "msg", o == null ? "订单不存在" : "订单还没有司机"));
            }
            String driverType = o.state == State.FARE_SET ? "1" : o.state == State.PAID || o.state == State.RATED ? "2" : "3";
            Driver d = o.driver;
            Map<String, Object> driverInfo = Json.o("phone", d.phone, "name", d.name, "", Json.money(o.due()),
                    "haopin", d.praise, "driver_type", driverType, "license_plate", d.plate, "carName", d.car);
            Map<String, Object> orderInfo = Json.o("thank_tip", Json.money(o.tip), "pay_amount",
                    Json.money(o.paidAmount != null ? o.paidAmount : o.due()), "coumoney", Json.money(o.coupon),
                    "payment", o.payment);
            Map<String, Object> fare = Json.o("money", Json.money(o.fare), "length", Json.money(o.km),
                    "time", String.valueOf(o.minutes), "nmoney", Json.money(o.distanceMoney), "tmoney", Json.money(o.timeMoney));
            return Resp.json(Json.o("ret", 200, "", 200, "msg", Trips.message(o), "data",
                    Json.o("driverInfo", driverInfo, "orderInfo", orderInfo, "", fare, "order", t.record(o))));
        }, "sectionpa/index/triplistsmsg");

        // Sectionpa/index/evaluate: reads a trip's rating ("0" rated, "2" not yet) or rates it ("1")
        router.on(r -> {
            Order o = s.order(r, "or_id", "oid", "id");
            if (o == null) {
                return Resp.json(Json.o("ret", 201, "data", "", "msg", "订单不存在"));
            }
            if (o.state == State.RATED) {
                return Resp.json(Json.o("ret", 200, "data", "0", "level", o.level, "more", o.more, "chkbox", o.chkbox));
            }
            // no stars, as "", "0" or the rating bar's "0.0"
            if (r.get("level") == null || r.get("level").matches("0*(\\.0*)?")) {
                return Resp.json(Json.o("ret", 200, "data", o.state == State.PAID ? "2" : "1", "msg", Trips.message(o)));
            }
            String error = t.rate(o, r.get("level"), r.get("more"), r.get("chkbox"));
            if (error != null) {
                return Resp.json(Json.o("ret", 201, "data", "", "msg", error));
            }
            return Resp.json(Json.o("ret", 200, "data", "1", "msg", "评价成功", "level", o.level, "more", o.more));
        }, "sectionpa/index/evaluate");

        // sectionpa/order/evaluate: rates the driver after paying
        router.on(r -> {
            Order o = s.order(r, "id", "or_id", "oid");
            if (o == null) {
                return Resp.json(Json.o("flag", "0", "error", "订单不存在"));
            }
            String error = t.rate(o, r.get("level"), r.get("more"), r.get("chkbox"));
            return Resp.json(error != null ? Json.o("flag", "0", "error", error)
                    : Json.o("flag", "1", "msg", "评价成功", "level", o.level));
        }, "sectionpa/order/evaluate");

        // Sectionpa/order/tip: notes, passenger count, booking time, a word to the driver (modetype 3..6)
        router.on(r -> {
            Order o = s.order(r, "or_id", "oid", "id");
            if (o == null) {
                return Resp.json(Json.o("ret", 201, "flag", "-1", "msg", "订单不存在", "error", "订单不存在"));
            }
            if (!o.active()) {
                return Resp.json(Json.o("ret", 201, "flag", "-1", "msg", Trips.message(o), "error", Trips.message(o)));
            }
            String mode = Json.s(r.get("modetype"));
            if ("4".equals(mode) && r.get("number") != null) {
                o.number = r.get("number");
            } else if ("5".equals(mode) && r.get("yytime") != null) {
                o.yytime = r.get("yytime");
            } else if ("6".equals(mode) && r.get("saymore") != null) {
                o.saymore = r.get("saymore");
            } else if ("3".equals(mode)) {
                List<String> values = new ArrayList<>(r.all(""));
                values.removeIf(v -> s.orders.containsKey(v) || s.users.containsKey(v));
                if (!values.isEmpty()) {
                    o.notes = String.join(",", values);
                }
            }
            // flag 1 carries what the server applied under "message", as HomePageFragment$18 reads it
            Object applied = Json.o("message", "已更新", "modetype", mode == null ? "-1" : mode,
                    "tip", o.notes, "number", o.number, "yytime", o.yytime, "saymore", o.saymore);
            return Resp.json(Json.o("ret", 200, "flag", "1", "msg", "已更新", "message", applied, "data", t.record(o)));
        }, "sectionpa/order/tip");

        // Sectionpa/push/highPrice: the passenger raises the price while waiting (h_id steps of 5 yuan)
        router.on(r -> {
            Order o = s.order(r, "or_id", "oid", "id");
            BigDecimal step = Json.decimal(r.get("h_id"));
            if (o == null || o.state != State.PLACED || step == null || step.signum() <= 0) {
                return Resp.json(Json.o("ret", 500, "msg", o == null ? "订单不存在" : "当前不能加价"));
            }
            o.surcharge = step.multiply(BigDecimal.valueOf(5));
            return Resp.json(Json.o("ret", 200, "msg", "已加价", "data", Json.o("way", "1", "price", Json.money(o.surcharge))));
        }, "sectionpa/push/highprice");

        // Sectionpa/order/peopleHelp: emergency help during a trip
        router.on(r -> {
            Order o = s.order(r, "or_id", "oid", "id");
            User u = s.user(r);
            if (o == null) {
                return Resp.json(Json.o("ret", 201, "flag", "0", "msg", "订单不存在"));
            }
            s.helps.add(new String[] {o.id, u == null ? o.uid : u.uid, Json.time(System.currentTimeMillis())});
            User owner = s.users.get(o.uid);
            String contact = owner == null ? "" : Json.s(owner.share.get("phone"));
            // The help call only prints a line here; no SMS or other message goes out, though the
            // answer tells the user that the contact was notified.
            System.out.println("backend: HELP for order " + o.id + (contact.isEmpty() ? "" : ", SMS to " + contact));
            return Resp.json(Json.o("ret", 200, "flag", "1", "msg", "已通知客服" + (contact.isEmpty() ? "" : "和紧急联系人"),
                    "data", Json.o("or_id", o.id, "phone", contact)));
        }, "sectionpa/order/peoplehelp");

        // about/delete_chuzuche.html: the cancel rules (CancelOrderActivity's help link), the ones
        // this stand-in applies and the waiting screens tell
        router.onPrefix("/xxx/about/delete_chuzuche.html", r -> Resp.html("取消规则",
                "<p>司机接单前，订单可随时取消。</p><p>司机接单后、到达上车地点前，可选择原因取消订单；"
                        + "预计到达时间10分钟后司机仍未到达，可免费取消。</p><p>司机到达后5分钟内未上车，司机可以无责取消订单。</p>"
                        + "<p>行程开始后订单不能取消。</p>"));

        // General/index/shares: a link to follow the trip
        router.on(r -> {
            Order o = s.order(r, "or_id", "oid", "id");
            if (o == null) {
                return Resp.json(Json.o("status", 0, "flag", "1", "msg", "订单不存在", "data", "订单不存在"));
            }
            String url = "https://rides.example/xxx/index.php/General/index/trip/or_id/" + o.id;
            // status 1 and flag "0" both say done: the trip screens read the one, the pay screen the other
            return Resp.json(Json.o("status", 1, "flag", "0", "ret", 200, "title", "我的行程：" + o.startAddr + " → " + o.endAddr,
                    "url", url, "content", Trips.message(o)));
        }, "general/index/shares");

        // the shared trip's page
        router.on(r -> {
            Order o = s.order(r, "or_id");
            if (o == null) {
                return Resp.notFound(r.path);
            }
            return Resp.html("行程 " + o.id, "<p>" + Resp.escape(o.startAddr + " → " + o.endAddr) + "</p><p>"
                    + Resp.escape(Trips.message(o)) + "</p>");
        }, "general/index/trip");

        // Sectionpa/order/fee_rulee: the fare rule of a service type
        router.on(r -> {
            String type = r.get("o_type", "type");
            if (type == null || !Catalog.RULES.containsKey(type)) {
                return Resp.json(Json.o("flag", "0", "message", "该城市暂未开通此服务"));
            }
            return Resp.json(Json.o("flag", "1", "data", Catalog.rule(type).toJson()));
        }, "sectionpa/order/fee_rulee");
    }
}
