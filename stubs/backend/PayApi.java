package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Store.Coupon;
import backend.Store.Order;
import backend.Store.Order.State;
import backend.Store.Payment;
import backend.Store.Ticket;
import backend.Store.User;

/**
 * Backend stand-in, payment area. The balance pays only what it holds. WeChat, Alipay and
 * UnionPay payments are only started here (signed order strings, a prepay id, a transaction
 * number); the payment stand-ins answer unpaid or cancelled, and a payment is settled only by the
 * provider's notice (Alipay's notify URL, or the control /pay/notify a test calls).
 */
final class PayApi {

    private PayApi() {
    }

    static void register(Router router, Backend b) {
        Store s = b.store;
        Trips t = b.trips;

        // Sectionpa_s_1//Balance/balancepay: pays what a trip costs from the balance, less the coupon
        // c_id (ret 200 paid; 201 the balance holds less, with what it holds; 204 refused)
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(UserApi.loggedOut());
            }
            Order o = s.order(r, "or_id", "oid", "id");
            if (o == null || !o.uid.equals(u.uid)) {
                return Resp.json(Json.o("ret", 204, "flag", "1", "msg", "订单不存在"));
            }
            if (o.state != State.FARE_SET) {
                return Resp.json(Json.o("ret", 204, "flag", "1", "msg", Trips.message(o)));
            }
            Coupon c = coupon(u, r.get("c_id"));
            BigDecimal before = o.coupon;
            if (c != null) {
                o.coupon = c.amount;
            }
            BigDecimal due = o.due();
            if (!u.pay(due)) {
                o.coupon = before;
                return Resp.json(Json.o("ret", 201, "flag", "1", "msg", "余额不足，请选择其他支付方式",
                        "data", Json.o("balance", Json.money(u.balance), "givemoney", Json.money(u.givemon))));
            }
            if (c != null) {
                c.used = true;
            }
            t.pay(o, "1");
            return Resp.json(Json.o("ret", 200, "flag", "0", "msg", "支付成功" + Json.money(due) + "元",
                    "data", Json.o("amount", Json.money(due), "paytotal", Json.money(o.fare), "likemoney",
                            Json.money(o.coupon), "kid", c == null ? "0" : c.id, "balance", Json.money(u.balance),
                            "givemon", Json.money(u.givemon))));
        }, "sectionpa_s_1/balance/balancepay");

        // Ticket/Balance/balance_pay: pays a coach ticket order from the balance (ret 200 and flag "0" paid;
        // 201 and flag "1" refused, with the reason under msg and data)
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(UserApi.loggedOut());
            }
            Ticket k = s.ticket(r, "or_id", "id");
            String refused = k == null || !k.uid.equals(u.uid) ? "订单不存在"
                    : !"1".equals(k.status) ? "订单" + TicketApi.statusText(k.status)
                    : !u.pay(k.total) ? "余额不足，请选择其他支付方式" : null;
            if (refused != null) {
                return Resp.json(Json.o("ret", 201, "flag", "1", "msg", refused, "data", refused));
            }
            TicketApi.paid(b, k);
            return Resp.json(Json.o("ret", 200, "flag", "0", "msg", "支付成功", "data", "支付成功"));
        }, "ticket/balance/balance_pay");

        // Sectionpa_s_1//order/paid_cash: the passenger paid the driver in cash (ret 200 done, 204
        // logged out, 500 refused)
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(UserApi.loggedOut());
            }
            Order o = s.order(r, "or_id", "orid", "oid");
            if (o == null || !o.uid.equals(u.uid)) {
                return Resp.json(Json.o("ret", 500, "flag", "1", "msg", "订单不存在"));
            }
            String error = t.pay(o, "3");
            return Resp.json(error != null ? Json.o("ret", 500, "flag", "1", "msg", error)
                    : Json.o("ret", 200, "flag", "0", "msg", Trips.message(o),
                            "data", Json.o("msg", "已确认现金支付", "type", "0")));
        }, "sectionpa_s_1/order/paid_cash");

        // passenger_v_1_2/order/payCash: a taxi fare paid in cash (flag 1 done, 0 refused, -1 gone)
        router.on(r -> {
            Order o = s.order(r, "or_id", "oid");
            if (o == null || o.state == State.CANCELLED) {
                return Resp.json(Json.o("flag", "-1", "error", o == null ? "订单不存在" : "订单已取消"));
            }
            String error = t.pay(o, "3");
            return Resp.json(error != null ? Json.o("flag", "0", "message", error)
                    : Json.o("flag", "1", "message", "支付成功"));
        }, "passenger_v_1_2/order/paycash");

        // Sectionpa/order/evermoney: what the trip costs now, with the pay type asked for (flag "1"; et
        // "1" once the meter has ended; "-1" with the error)
        router.on(r -> {
            Order o = s.order(r, "or_id", "oid");
            if (o == null || o.fare == null) {
                return Resp.json(Json.o("flag", "-1", "error", o == null ? "订单不存在" : Trips.message(o)));
            }
            Map<String, Object> data = Json.o("money", Json.money(o.due()), "length", Json.money(o.km),
                    "otime", String.valueOf(o.minutes), "nmoney", Json.money(o.distanceMoney),
                    "tmoney", Json.money(o.timeMoney), "et", o.state == State.FARE_SET ? "1" : "0",
                    "payType", Json.s(r.get("payType")));
            return Resp.json(Json.o("flag", "1", "ret", 200, "payment", o.paidAmount == null ? "0" : "1", "data", data));
        }, "sectionpa/order/evermoney");

        // passenger_v_1_3/order/orderpayinit: the bill for the web pay page (flag "1")
        router.on(r -> {
            Order o = s.order(r, "or_id", "oid");
            if (o == null || o.fare == null) {
                return Resp.json(Json.o("flag", "-1", "error", o == null ? "订单不存在" : Trips.message(o)));
            }
            return Resp.json(Json.o("flag", "1", "ret", 200, "data", t.bill(o)));
        }, "passenger_v_1_3/order/orderpayinit");

        // Sectionpa/order/comfirmCoupons_v3: applies a coupon (kimsId) to the unpaid trip; flag "1" echoes
        // the payment to go on with, "0" refuses with the user's coupons
        router.on(r -> {
            User u = s.user(r);
            Order o = null;
            for (Order each : s.orders.values()) {
                if (u != null && each.uid.equals(u.uid) && each.state == State.FARE_SET) {
                    o = each;
                }
            }
            Coupon c = u == null ? null : coupon(u, r.get("kimsId", "c_id"));
            if (o == null || c == null) {
                return Resp.json(Json.o("flag", "0", "message", u == null ? "登录已失效，请重新登录"
                                : o == null ? "没有待支付的订单" : "优惠券不可用", "coupons", "0", "couponsNum", "0",
                        "coupons_version", "", "likemoney", u == null ? Json.a() : coupons(u)));
            }
            o.coupon = c.amount;
            return Resp.json(Json.o("flag", "1", "carType", Json.s(r.get("carType")), "payType", Json.s(r.get("payType")),
                    "isVouchers", Json.s(r.get("isVouchers")), "coupons", "0", "couponsNum", "0",
                    "coupons_version", Json.s(r.get("coupons_version")), "kimsId", c.id,
                    "kimsCouponsNum", Json.money(c.amount), "data", t.bill(o)));
        }, "sectionpa/order/comfirmcoupons_v3");

        // Sectionpa_s_1//user/coupons_box: the red envelope after a paid trip, once per trip
        router.on(r -> {
            Order o = s.order(r, "or_id", "oid");
            User u = o == null ? null : s.users.get(o.uid);
            if (o == null || u == null || (o.state != State.PAID && o.state != State.RATED) || o.envelopeGiven) {
                return Resp.json(Json.o("ret", 201, "msg", o == null ? "订单不存在" : o.envelopeGiven ? "红包已领取" : "支付后才能领红包"));
            }
            BigDecimal amount = o.paidAmount.multiply(new BigDecimal("0.1")).setScale(0, RoundingMode.HALF_UP).max(BigDecimal.ONE);
            Coupon c = new Coupon(s.newCouponId(), "行程红包", amount, o.id);
            u.coupons.add(c);
            o.envelopeGiven = true;
            return Resp.json(Json.o("ret", 200, "msg", "恭喜获得红包", "data", Json.o("id", c.id, "name", c.name,
                    "amount", Json.money(amount))));
        }, "sectionpa_s_1/user/coupons_box");

        // Sectionpa_s_1//pay/signatures: signs an Alipay order string
        router.on(r -> {
            String para = r.get("para");
            if (para == null) {
                return Resp.text("");
            }
            Map<String, String> fields = quotedPairs(para);
            Map<String, String> business = jsonPairs(fields.get("body"));
            BigDecimal amount = Json.decimal(fields.get("total_fee"));
            String id = fields.containsKey("out_trade_no") ? fields.get("out_trade_no") : s.newPaymentId("ali");
            s.payments.put(id, new Payment(id, "alipay", business.get("uid"), business.get("or_id"),
                    amount == null ? BigDecimal.ZERO : amount));
            return Resp.text(para + "&sign=\"" + digest(para) + "\"&sign_type=\"RSA\"");
        }, "sectionpa_s_1/pay/signatures");

        // Sectionpa_s_1//Wxpay/signatures: a WeChat prepay order
        router.on(r -> {
            BigDecimal amount = Json.decimal(r.get("paymoney"));  // in fen
            User u = s.user(r);
            if (amount == null || amount.signum() <= 0 || u == null) {
                return Resp.json(Json.o("ret", 201, "msg", u == null ? "登录已失效，请重新登录" : "请输入支付金额"));
            }
            String id = s.newPaymentId("wx");
            s.payments.put(id, new Payment(id, "wechat", u.uid, r.get("or_id"), amount.movePointLeft(2)));
            String nonce = Long.toHexString(s.random.nextLong());
            String stamp = String.valueOf(System.currentTimeMillis() / 1000);
            return Resp.json(Json.o("ret", 200, "openid", "wx-app", "partnerid", "stand-in", "prepayid", id,
                    "noncestr", nonce, "timestamp", stamp, "package", "Sign=WXPay", "sign", digest(id + nonce + stamp)));
        }, "sectionpa_s_1/wxpay/signatures");

        // Sectionpa_s_1//Upacp/appConsume_v5: a UnionPay transaction number (or_id -100.. is a top-up)
        router.on(r -> {
            BigDecimal amount = Json.decimal(r.get("amount"));  // in fen
            User u = s.user(r);
            if (amount == null || amount.signum() <= 0 || u == null) {
                return Resp.text("");
            }
            String id = String.valueOf(System.currentTimeMillis()) + s.random.nextInt(10);
            String target = r.get("or_id");
            s.payments.put(id, new Payment(id, "unionpay", u.uid, target != null && target.startsWith("-") ? null : target, amount.movePointLeft(2)));
            return Resp.text(id);
        }, "sectionpa_s_1/upacp/appconsume_v5");

        // Sectionpa_s_1//pay/notifyurl: Alipay's server tells a payment's result
        router.on(r -> {
            Payment p = s.payments.get(Json.s(r.get("out_trade_no")));
            String status = r.get("trade_status");
            if (p == null || !("TRADE_SUCCESS".equals(status) || "TRADE_FINISHED".equals(status))) {
                return Resp.text("fail");
            }
            return Resp.text(settle(b, p) == null ? "success" : "fail");
        }, "sectionpa_s_1/pay/notifyurl");

        // kims_volume_s/Customer/pay: buying a voucher in the web mall
        router.on(r -> {
            String[] v = Catalog.voucher(Json.s(r.get("id")));
            if (v == null) {
                return Resp.json(Json.o("ret", 201, "msg", "商品不存在"));
            }
            User u = s.user(r);
            return Resp.json(Json.o("ret", 200, "msg", "", "data", Json.o("message", v[1], "money", v[2],
                    "balance", u == null ? "0" : Json.money(u.balance), "givemon", u == null ? "0" : Json.money(u.givemon))));
        }, "kims_volume_s/customer/pay");

        // dailyrent/index/data: a car-rental order made on the rental pages
        router.on(r -> {
            String[] rental = s.rentals.get(Json.s(r.get("num")));
            if (rental == null) {
                return Resp.json(Json.o("ret", 201, "msg", "租车订单不存在"));
            }
            User u = s.users.get(rental[1]);
            return Resp.json(Json.o("ret", 200, "msg", "", "data", Json.o("ddh_number", r.get("num"), "amount", rental[0],
                    "balance", u == null ? "0" : Json.money(u.balance), "givemon", u == null ? "0" : Json.money(u.givemon),
                    "cid", "0", "denomination", "0", "discount_type", "0")));
        }, "dailyrent/index/data");
    }

    /** The user's unused coupons as the pay screen lists them (id, name, whole-yuan denomination). */
    static List<Object> coupons(User u) {
        List<Object> list = new ArrayList<>();
        for (Coupon c : u.coupons) {
            if (!c.used) {
                list.add(Json.o("id", c.id, "name", c.name + Json.money(c.amount) + "元", "denomination", Json.money(c.amount)));
            }
        }
        return list;
    }

    static Coupon coupon(User u, String id) {
        for (Coupon c : u.coupons) {
            if (c.id.equals(id) && !c.used) {
                return c;
            }
        }
        return null;
    }

    /**
     * Settles a started payment as its provider confirmed it: a trip, a ticket, a car rental (marked
     * paid), a voucher from the mall (given to the user as a coupon of its face value), or a top-up.
     */
    static String settle(Backend b, Payment p) {
        Store s = b.store;
        if (p.done) {
            return "已支付";
        }
        Order o = p.target == null ? null : s.orders.get(p.target);
        Ticket k = p.target == null ? null : s.tickets.get(p.target);
        String[] rental = p.target == null ? null : s.rentals.get(p.target);
        String[] voucher = p.target == null ? null : Catalog.voucher(p.target);
        User u = s.users.get(p.uid);
        if (o != null) {
            if (o.fare != null && p.amount.compareTo(o.due()) < 0) {
                return "支付金额" + Json.money(p.amount) + "元少于应付的" + Json.money(o.due()) + "元";
            }
            String error = b.trips.pay(o, "1");
            if (error != null) {
                return error;
            }
        } else if (k != null) {
            if (!"1".equals(k.status)) {
                return "订单" + TicketApi.statusText(k.status);
            }
            if (p.amount.compareTo(k.total) < 0) {
                return "支付金额" + Json.money(p.amount) + "元少于应付的" + Json.money(k.total) + "元";
            }
            TicketApi.paid(b, k);
        } else if (rental != null || voucher != null) {
            BigDecimal due = new BigDecimal(rental != null ? rental[0] : voucher[2]);
            if (p.amount.compareTo(due) < 0) {
                return "支付金额" + Json.money(p.amount) + "元少于应付的" + Json.money(due) + "元";
            }
            if (rental != null) {
                rental[2] = "1";
            } else {
                u.coupons.add(new Coupon(s.newCouponId(), "打车券", new BigDecimal(voucher[3]), null));
            }
        } else {
            if (u == null) {
                return "用户不存在";
            }
            u.balance = u.balance.add(p.amount);
        }
        p.done = true;
        return null;
    }

    /** key="value"&key="value" as the Alipay order string has it. */
    static Map<String, String> quotedPairs(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(pair.substring(0, eq), pair.substring(eq + 1).replaceAll("^\"|\"$", ""));
            }
        }
        return m;
    }

    /** The flat JSON object the app builds for the business data, read loosely. */
    static Map<String, String> jsonPairs(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) {
            return m;
        }
        java.util.regex.Matcher x = java.util.regex.Pattern.compile("\"?(\\w+)\"?\\s*:\\s*\"?([^\",}]*)\"?").matcher(s);
        while (x.find()) {
            m.put(x.group(1), x.group(2));
        }
        return m;
    }

    static String digest(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format(java.util.Locale.ROOT, "%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
