package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Store.Notice;
import backend.Store.Order;
import backend.Store.Payment;
import backend.Store.Ticket;
import backend.Store.User;

/**
 * Backend stand-in, the controls of a run (https://control.example/... through the proxy, or a
 * console line, or Backend.control(..) in a test): act as the drivers' side, read what a person
 * would receive (the SMS code), and play the outside parties (a payment provider's notice, the
 * operator's notices, version, verification review, issued tickets). Answers {"ok":..}.
 */
final class ControlApi {

    private ControlApi() {
    }

    static final String HELP = "sms?phone=P | orders[?phone=P] | driver/take?order=ID[&driver=2001] | "
            + "driver/move?order=ID[&lat=..&lon=..] | driver/arrive?order=ID | driver/start?order=ID | "
            + "driver/finish?order=ID[&distance=KM][&minutes=M] | driver/cash?order=ID | driver/cancel?order=ID[&reason=..] | "
            + "driver/chat?order=ID&text=.. | driver/messages[?order=ID] | balance?phone=P&amount=A | "
            + "pay/notify?id=PAYMENT_OR_ORDER | payments | notice?title=..&content=..[&url=..][&img=..][&city=ADCODE] | "
            + "version?install_code=N&version=V[&text=..][&stop=停用] | auth?phone=P&status=1|3|4 | ticket/issue?order=ID | "
            + "rental?num=N&amount=A&phone=P | state";

    static Resp ok(Object... kv) {
        Map<String, Object> m = Json.o(kv);
        m.put("ok", true);
        return Resp.json(m);
    }

    static Resp error(String why) {
        return new Resp(400, "application/json; charset=utf-8",
                Json.write(Json.o("ok", false, "error", why)).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static void register(Router router, Backend b) {
        Store s = b.store;
        Trips t = b.trips;

        router.onControl("/help", r -> ok("controls", HELP));
        router.onControl("/", r -> ok("controls", HELP));

        router.onControl("/sms", r -> {
            String phone = UserApi.normalPhone(r.get("phone"));
            String code = s.codes.get(phone);
            return code == null ? error("no SMS code was sent to " + phone) : ok("phone", phone, "code", code);
        });

        router.onControl("/orders", r -> {
            User u = r.get("phone") == null ? null : s.userByPhone(UserApi.normalPhone(r.get("phone")));
            List<Object> list = new ArrayList<>();
            for (Order o : s.orders.values()) {
                if (u == null || o.uid.equals(u.uid)) {
                    Map<String, Object> rec = t.record(o);
                    rec.put("state", o.state.name());
                    rec.put("cancel_reason", o.cancelReason);
                    rec.put("level", o.level);
                    list.add(rec);
                }
            }
            return ok("orders", list);
        });

        router.onControl("/driver/take", r -> step(b, r, o -> t.take(o, r.get("driver"))));
        router.onControl("/driver/move", r -> step(b, r, o -> t.move(o, OrderApi.number(r.get("lat")), OrderApi.number(r.get("lon")))));
        router.onControl("/driver/arrive", r -> step(b, r, t::arrive));
        router.onControl("/driver/start", r -> step(b, r, t::begin));
        router.onControl("/driver/finish", r -> step(b, r, o -> {
            BigDecimal km = Json.decimal(r.get("distance"));
            Double minutes = OrderApi.number(r.get("minutes"));
            if (r.get("distance") != null && km == null) {
                return "distance is not a number";
            }
            return t.finish(o, km, minutes == null ? null : minutes.intValue());
        }));
        router.onControl("/driver/cash", r -> step(b, r, o -> t.pay(o, "3")));
        router.onControl("/driver/cancel", r -> step(b, r, o -> t.cancel(o, true, r.get("reason") == null ? "司机取消" : r.get("reason"))));
        router.onControl("/driver/chat", r -> step(b, r, o -> {
            String text = r.get("text");
            User u = s.users.get(o.uid);
            if (o.driver == null || text == null || u == null) {
                return o.driver == null ? "the order has no driver" : "text is missing";
            }
            b.driverSide.toPassenger(u.phone, Json.o("pa", "200", "content", text,
                    "time", String.valueOf(System.currentTimeMillis()), "d_phone", o.driver.phone, "or_id", o.id));
            return null;
        }));
        router.onControl("/driver/messages", r -> {
            Order o = order(s, r);
            List<Object> list = new ArrayList<>();
            for (String[] line : s.chat) {
                if (o == null || o.driver == null || o.driver.phone.equals(line[0])) {
                    list.add(Json.o("driver", line[0], "text", line[1], "time", line[2]));
                }
            }
            return ok("messages", list);
        });

        router.onControl("/balance", r -> {
            User u = s.userByPhone(UserApi.normalPhone(r.get("phone")));
            BigDecimal amount = Json.decimal(r.get("amount"));
            if (u == null) {
                return error("no user with phone " + r.get("phone"));
            }
            if (amount != null) {
                u.balance = u.balance.add(amount);
            }
            return ok("phone", u.phone, "balance", Json.money(u.balance), "givemon", Json.money(u.givemon));
        });

        router.onControl("/pay/notify", r -> {
            String id = Json.s(r.get("id"));
            Payment p = s.payments.get(id);
            if (p == null) {
                for (Payment each : s.payments.values()) {
                    if (!each.done && id.equals(each.target)) {
                        p = each;
                    }
                }
            }
            if (p == null) {
                return error("no payment " + id + " was started");
            }
            String why = PayApi.settle(b, p);
            return why != null ? error(why) : ok("payment", p.id, "channel", p.channel, "amount", Json.money(p.amount),
                    "target", Json.s(p.target));
        });
        router.onControl("/payments", r -> {
            List<Object> list = new ArrayList<>();
            for (Payment p : s.payments.values()) {
                list.add(Json.o("id", p.id, "channel", p.channel, "uid", p.uid, "target", p.target,
                        "amount", Json.money(p.amount), "done", p.done));
            }
            return ok("payments", list);
        });

        router.onControl("/notice", r -> {
            String title = r.get("title"), content = r.get("content");
            if (title == null || content == null) {
                return error("title and content are needed");
            }
            String city = Json.s(r.get("city"));
            Notice n = new Notice(s.newNoticeId(), title, content, r.get("img") == null ? "0" : r.get("img"),
                    Json.s(r.get("url")), city);
            s.notices.add(n);
            if (!city.isEmpty() && !n.url.isEmpty()) {
                b.driverSide.publish(DriverSide.CITY_TOPIC + city, Json.o("pa", "10", "link", n.url, "message", content));
            }
            return ok("notice", n.id);
        });

        router.onControl("/version", r -> {
            Double code = OrderApi.number(r.get("install_code"));
            if (code == null || r.get("version") == null) {
                return error("install_code and version are needed");
            }
            s.installCode = code.intValue();
            s.versionName = r.get("version");
            s.versionText = Json.s(r.get("text"));
            s.versionStop = r.get("stop") == null ? "启用" : r.get("stop");
            return ok("install_code", s.installCode, "version", s.versionName);
        });

        router.onControl("/auth", r -> {
            User u = s.userByPhone(UserApi.normalPhone(r.get("phone")));
            String status = r.get("status");
            if (u == null || status == null || !status.matches("[134]")) {
                return error("a known phone and status 1 (passed), 3 (failed) or 4 (expired) are needed");
            }
            if (!"2".equals(u.auth.get("auth")) && !"1".equals(u.auth.get("auth"))) {
                return error("no verification is waiting for " + u.phone);
            }
            u.auth.put("auth", status);
            u.auth.put("aud_time", Json.time(System.currentTimeMillis()));
            return ok("phone", u.phone, "auth", status);
        });

        router.onControl("/ticket/issue", r -> {
            Ticket k = s.tickets.get(Json.s(r.get("order")));
            if (k == null || !"3".equals(k.status)) {
                return error(k == null ? "no such ticket order" : "the order is " + TicketApi.statusText(k.status));
            }
            k.status = "4";
            TicketApi.refreshLists(b, k);
            return ok("order", TicketApi.toJson(k));
        });

        router.onControl("/rental", r -> {
            User u = s.userByPhone(UserApi.normalPhone(r.get("phone")));
            BigDecimal amount = Json.decimal(r.get("amount"));
            if (u == null || amount == null || r.get("num") == null) {
                return error("num, amount and a known phone are needed");
            }
            s.rentals.put(r.get("num"), new String[] {Json.money(amount), u.uid, "0"});
            return ok("num", r.get("num"), "amount", Json.money(amount));
        });

        router.onControl("/state", r -> {
            List<Object> users = new ArrayList<>();
            for (User u : s.users.values()) {
                users.add(Json.o("uid", u.uid, "phone", u.phone, "nickname", u.nickname, "balance", Json.money(u.balance),
                        "coupons", u.unusedCoupons(), "contacts", u.contacts.size(), "addresses", u.addresses.size(),
                        "auth", u.auth.get("auth"), "share", u.share));
            }
            List<Object> tickets = new ArrayList<>();
            for (Ticket k : s.tickets.values()) {
                tickets.add(TicketApi.toJson(k));
            }
            Map<String, Object> rentals = new LinkedHashMap<>();
            for (Map.Entry<String, String[]> e : s.rentals.entrySet()) {
                rentals.put(e.getKey(), Json.o("amount", e.getValue()[0], "uid", e.getValue()[1], "paid", e.getValue()[2]));
            }
            return ok("users", users, "orders", s.orders.size(), "tickets", tickets, "notices", s.notices.size(),
                    "helps", s.helps.size(), "rentals", rentals);
        });
    }

    interface Step {
        String apply(Order o);
    }

    /** The order a control names (order, or_id or id), or the newest one. */
    static Order order(Store s, Req r) {
        String id = r.get("order", "or_id", "id");
        if (id != null) {
            return s.orders.get(id);
        }
        Order last = null;
        for (Order o : s.orders.values()) {
            last = o;
        }
        return last;
    }

    static Resp step(Backend b, Req r, Step step) {
        Order o = order(b.store, r);
        if (o == null) {
            return error("no such order: " + r.get("order", "or_id", "id"));
        }
        String why = step.apply(o);
        if (why != null) {
            return error(why);
        }
        Map<String, Object> rec = b.trips.record(o);
        rec.put("state", o.state.name());
        return ok("order", rec);
    }
}
