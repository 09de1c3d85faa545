/*
 * Serves the coach-ticket routes that register() adds to the Router, all reading and changing the
 * shared Store under the Router's lock. Departures come from a catalogue line's first and last
 * times and its interval. Each departure is keyed by a schedule id made of line, compact date and
 * time, and booked seats are counted against that id from tickets that are not cancelled (5) or
 * refunded (9). Booking prices each passenger, halving child fares, and hands back the user's
 * unpaid (1) order instead of booking while one exists. A refund needs two calls in order:
 * pre_cancel_calculation marks only that ticket as asked, then cancel_ticket credits 95% (more
 * than two hours before departure) or else 80% to the balance. Paying, refunding and cancelling
 * push the new status to the passenger through the driver side when it is present.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import backend.Store.Contact;
import backend.Store.Ticket;
import backend.Store.User;

/**
 * Backend stand-in, coach tickets: lines, a day's departures with seats left, common contacts
 * (passengers), booking, detail, the user's ticket orders, cancelling an unpaid order and
 * refunding a paid one to the balance. Ticket status: 1 unpaid, 3 paid (waiting for the ticket),
 * 4 issued, 5 cancelled, 9 refunded.
 */
final class TicketApi {

    private static final int PAGE = 10;

    private TicketApi() {
    }

    static String statusText(String status) {
        switch (status) {
            case "1": return "待支付";
            case "3": return "待出票";
            case "4": return "已出票";
            case "5": return "已取消";
            case "9": return "已退票";
            default: return "";
        }
    }

    static String statusSub(String status) {
        switch (status) {
            case "1": return "请尽快支付";
            case "3": return "已支付，等待出票";
            case "4": return "请按时乘车";
            case "9": return "票款已退回余额";
            default: return "";
        }
    }

    /** A day's departures of a line: first to last, every interval minutes. */
    static List<String> departures(String[] c) {
        List<String> out = new ArrayList<>();
        int first = minutes(c[9]), last = minutes(c[10]), every = Integer.parseInt(c[11]);
        for (int m = first; m <= last; m += every) {
            out.add(String.format(java.util.Locale.ROOT, "%02d:%02d", m / 60, m % 60));
        }
        return out;
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    static String scheduleId(String circuit, String date, String time) {
        return circuit + "_" + date.replace("-", "") + "_" + time.replace(":", "");
    }

    /** Seats taken on a departure by orders that are not cancelled or refunded. */
    static int taken(Store s, String scheduleId) {
        int n = 0;
        for (Ticket k : s.tickets.values()) {
            if (k.scheduleId.equals(scheduleId) && !"5".equals(k.status) && !"9".equals(k.status)) {
                n += k.passengers.size();
            }
        }
        return n;
    }

    static Map<String, Object> toJson(Ticket k) {
        String[] c = Catalog.circuit(k.circuit);
        return Json.o("id", k.id, "order_id", "BC" + k.date.replace("-", "") + k.id, "date", k.date, "time", k.time,
                "start", c[2], "end", c[4], "start_remark", c[5], "end_remark", c[6],
                "reminder", "请于发车前30分钟到" + c[5] + "检票上车", "insurance", "0", "total_amount", Json.money(k.total),
                "contacts", k.passengers, "status", k.status, "order_status", statusText(k.status),
                "order_status_sub", statusSub(k.status), "created_at", Json.time(k.created), "circuit_id", k.circuit,
                "schedule_id", k.scheduleId);
    }

    /** A ticket order is paid: waiting for its tickets; the coach-order lists refresh. */
    static void paid(Backend b, Ticket k) {
        k.status = "3";
        refreshLists(b, k);
    }

    static void refreshLists(Backend b, Ticket k) {
        User u = b.store.users.get(k.uid);
        if (u != null && b.driverSide != null) {
            b.driverSide.toPassenger(u.phone, Json.o("pa", "21", "or_id", k.id, "status", k.status));
        }
    }

    static void register(Router router, Backend b) {
        Store s = b.store;

        // about_s/TicketProtocol.html: the coach ticket terms the booking screen links to
        router.onPrefix("/xxx/about_s/ticketprotocol.html", r -> Resp.html("客车票购票须知",
                "<p>每位乘车人须持本人有效身份证件购票乘车，儿童票为全价票的一半。</p>"
                        + "<p>未支付的订单可随时取消；已支付的车票在发车两小时前退票退还95%，之后退还80%，票款退回余额。</p>"));

        // Ticket/Circuit/start_list: the boarding places, by city
        router.on(r -> {
            Map<String, List<Object>> byCity = new LinkedHashMap<>();
            List<String> seen = new ArrayList<>();
            for (String[] c : Catalog.CIRCUITS) {
                if (!seen.contains(c[2])) {
                    seen.add(c[2]);
                    byCity.computeIfAbsent(c[1], x -> new ArrayList<>()).add(Json.o("start", c[2]));
                }
            }
            List<Object> data = new ArrayList<>();
            byCity.forEach((city, list) -> data.add(Json.o("city_name", city, "circuits", list)));
            return Resp.json(Json.o("ret", 200, "msg", "", "data", data));
        }, "ticket/circuit/start_list");

        // Ticket/Circuit/end_list: the lines from a boarding place, by destination city
        router.on(r -> {
            String start = r.get("start_addr", "start");
            Map<String, List<Object>> byCity = new LinkedHashMap<>();
            for (String[] c : Catalog.CIRCUITS) {
                if (start == null || c[2].equals(start)) {
                    byCity.computeIfAbsent(c[3], x -> new ArrayList<>()).add(Json.o("id", c[0], "start", c[2], "end", c[4],
                            "start_ticket_address", c[5]));
                }
            }
            if (byCity.isEmpty()) {
                return Resp.json(Json.o("ret", 500, "msg", "暂无线路", "data", new ArrayList<>()));
            }
            List<Object> data = new ArrayList<>();
            byCity.forEach((city, list) -> data.add(Json.o("city_name", city, "circuits", list)));
            return Resp.json(Json.o("ret", 200, "msg", "", "data", data));
        }, "ticket/circuit/end_list");

        // Ticket/Schedule/schedule_list: a line's departures on a day, with the seats left
        router.on(r -> {
            String[] c = Catalog.circuit(Json.s(r.get("circuit_id")));
            String date = r.get("date");
            if (c == null || date == null || !date.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                return Resp.json(Json.o("ret", 201, "msg", c == null ? "线路不存在" : "请选择日期"));
            }
            date = normalDate(date);
            List<Object> data = new ArrayList<>();
            if (date.compareTo(Json.date(System.currentTimeMillis())) >= 0) {
                for (String time : departures(c)) {
                    String id = scheduleId(c[0], date, time);
                    int remain = Integer.parseInt(c[12]) - taken(s, id);
                    // each departure leaves at its own time ("interval_loop" 0); the duration is in hours
                    data.add(Json.o("id", id, "price", c[7], "type", "大巴", "duration",
                            BigDecimal.valueOf(Integer.parseInt(c[8])).divide(BigDecimal.valueOf(60), 1, RoundingMode.HALF_UP).toPlainString(),
                            "time", time, "start_loop", c[9], "end_loop", c[10], "interval_loop", "0",
                            "remain", String.valueOf(remain), "child_allowed", "1"));
                }
            }
            return Resp.json(Json.o("ret", 200, "msg", "", "data", data));
        }, "ticket/schedule/schedule_list");

        // Ticket/Contacts/showlist: the user's passengers
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(Json.o("ret", 204, "msg", "登录已失效，请重新登录"));
            }
            List<Object> data = new ArrayList<>();
            for (Contact c : u.contacts) {
                data.add(c.toJson());
            }
            return Resp.json(Json.o("ret", 200, "msg", "", "reminder", "乘车人须持有效身份证件，最多可添加" + 15 + "位常用联系人",
                    "data", data));
        }, "ticket/contacts/showlist");

        // Ticket/Contacts/add (and edit with an id): a passenger for coach tickets
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(Json.o("ret", 204, "msg", "登录已失效，请重新登录"));
            }
            String name = r.get("name"), no = r.get("certificate_no");
            if (name == null || no == null) {
                return Resp.json(Json.o("ret", 201, "msg", "请填写姓名和证件号码"));
            }
            Contact c = null;
            for (Contact each : u.contacts) {
                if (each.id.equals(r.get("id")) || each.certificateNo.equals(no)) {
                    c = each;
                }
            }
            if (c == null) {
                if (u.contacts.size() >= 15) {
                    return Resp.json(Json.o("ret", 201, "msg", "最多添加15位常用联系人"));
                }
                c = new Contact(s.newContactId());
                u.contacts.add(c);
            }
            c.name = name;
            c.certificateNo = no;
            c.type = r.get("type") == null ? "1" : r.get("type");
            c.certificateType = r.get("certificate_type") == null ? "1" : r.get("certificate_type");
            c.phone = UserApi.normalPhone(r.get("phone"));
            return Resp.json(Json.o("ret", 200, "msg", "保存成功", "data", c.toJson()));
        }, "ticket/contacts/add", "ticket/contacts/edit");

        // Ticket/Contacts/del
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(Json.o("ret", 204, "msg", "登录已失效，请重新登录"));
            }
            String id = r.get("id");
            boolean removed = u.contacts.removeIf(c -> c.id.equals(id));
            return Resp.json(removed ? Json.o("ret", 200, "msg", "删除成功") : Json.o("ret", 201, "msg", "联系人不存在"));
        }, "ticket/contacts/del");

        // Ticket/Order/create_order: books seats for the chosen passengers ("id,type,child" each)
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(Json.o("ret", 204, "msg", "登录已失效，请重新登录"));
            }
            for (Ticket k : s.tickets.values()) {
                if (k.uid.equals(u.uid) && "1".equals(k.status)) {
                    return Resp.json(Json.o("ret", 200, "unpaid", 1, "msg", "您有一个未支付的订单，请先处理", "data", toJson(k)));
                }
            }
            String[] c = Catalog.circuit(Json.s(r.get("circuit_id")));
            String date = r.get("date"), scheduleId = r.get("schedule_id"), contacts = r.get("contacts");
            if (c == null || date == null || scheduleId == null || contacts == null) {
                return Resp.json(Json.o("ret", 201, "msg", "请选择线路、班次和乘客"));
            }
            date = normalDate(date);
            String time = null;
            for (String each : departures(c)) {
                if (scheduleId(c[0], date, each).equals(scheduleId)) {
                    time = each;
                }
            }
            if (time == null) {
                return Resp.json(Json.o("ret", 201, "msg", "班次不存在"));
            }
            JsonArray array;
            try {
                array = JsonParser.parseString(contacts).getAsJsonArray();
            } catch (RuntimeException e) {
                return Resp.json(Json.o("ret", 201, "msg", "乘客信息有误"));
            }
            if (array.size() == 0) {
                return Resp.json(Json.o("ret", 201, "msg", "请添加乘客"));
            }
            if (taken(s, scheduleId) + array.size() > Integer.parseInt(c[12])) {
                return Resp.json(Json.o("ret", 201, "msg", "余票不足"));
            }
            Ticket k = new Ticket(s.newTicketId(), u.uid, c[0], date, time, scheduleId);
            BigDecimal price = new BigDecimal(c[7]);
            for (int i = 0; i < array.size(); i++) {
                String[] p = array.get(i).getAsString().split(",");
                Contact who = null;
                for (Contact each : u.contacts) {
                    if (each.id.equals(p[0])) {
                        who = each;
                    }
                }
                if (who == null) {
                    return Resp.json(Json.o("ret", 201, "msg", "乘客不存在"));
                }
                boolean childTicket = p.length > 1 && "1".equals(p[1]);
                BigDecimal each = childTicket ? price.divide(BigDecimal.valueOf(2), 1, RoundingMode.HALF_UP) : price;
                k.total = k.total.add(each);
                k.passengers.add(Json.o("id", who.id, "name", who.name, "type", who.type, "price", Json.money(each),
                        "children", p.length > 2 ? p[2] : "0", "certificate_no", who.certificateNo));
            }
            s.tickets.put(k.id, k);
            return Resp.json(Json.o("ret", 200, "unpaid", 0, "msg", "下单成功", "data", toJson(k)));
        }, "ticket/order/create_order");

        // Ticket/Order/details_order
        router.on(r -> {
            Ticket k = s.ticket(r, "id", "or_id");
            User u = s.user(r);
            if (k == null || (u != null && !k.uid.equals(u.uid))) {
                return Resp.json(Json.o("ret", 201, "msg", "订单不存在"));
            }
            return Resp.json(Json.o("ret", 200, "msg", "", "unpaid", "1".equals(k.status) ? 1 : 0, "data", toJson(k)));
        }, "ticket/order/details_order");

        // Ticket/Order/showlist_order: the user's ticket orders, newest first, after down_id
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(Json.o("ret", 204, "msg", "登录已失效，请重新登录"));
            }
            String downId = r.get("down_id");
            List<Ticket> all = new ArrayList<>(s.tickets.values());
            List<Object> page = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0 && page.size() < PAGE; i--) {
                Ticket k = all.get(i);
                if (k.uid.equals(u.uid) && (downId == null || Long.parseLong(k.id) < Long.parseLong(downId))) {
                    page.add(toJson(k));
                }
            }
            // no order at all: "data" null, which the list shows as its empty picture
            return Resp.json(Json.o("ret", 200, "msg", "", "data", page.isEmpty() && downId == null ? null : page));
        }, "ticket/order/showlist_order");

        // Ticket/Order/pre_cancel_calculation: what a refund returns (95% two hours before, else 80%)
        router.on(r -> {
            Ticket k = s.ticket(r, "or_id", "id");
            User u = s.user(r);
            if (k == null || u == null || !k.uid.equals(u.uid)) {
                return Resp.json(Json.o("ret", 201, "msg", "订单不存在"));
            }
            if (!"3".equals(k.status) && !"4".equals(k.status)) {
                return Resp.json(Json.o("ret", 201, "msg", "订单" + statusText(k.status) + "，不能退票"));
            }
            BigDecimal refund = refund(k);
            for (Ticket other : s.tickets.values()) {
                other.refundAsked = other == k;
            }
            String text = "退票手续费" + Json.money(k.total.subtract(refund)) + "元，退还" + Json.money(refund) + "元至余额，确定退票？";
            return Resp.json(Json.o("ret", 200, "msg", "", "data", Json.o("reminder", text, "refund", Json.money(refund),
                    "or_id", k.id)));
        }, "ticket/order/pre_cancel_calculation");

        // Ticket/Order/cancel_ticket: refunds a paid order to the balance, once its refund was calculated
        router.on(r -> {
            Ticket k = s.ticket(r, "or_id", "id");
            User u = s.user(r);
            if (k == null || u == null || !k.uid.equals(u.uid)) {
                return Resp.json(Json.o("ret", 201, "msg", "订单不存在"));
            }
            if (!"3".equals(k.status) && !"4".equals(k.status)) {
                return Resp.json(Json.o("ret", 201, "msg", "订单" + statusText(k.status) + "，不能退票"));
            }
            if (!k.refundAsked) {
                return Resp.json(Json.o("ret", 201, "msg", "请先查看退票金额"));
            }
            BigDecimal refund = refund(k);
            u.balance = u.balance.add(refund);
            k.status = "9";
            k.refundAsked = false;
            refreshLists(b, k);
            return Resp.json(Json.o("ret", 200, "msg", "退票成功，" + Json.money(refund) + "元已退回余额"));
        }, "ticket/order/cancel_ticket");

        // Ticket/Order/quick_cancel: cancels the user's unpaid order (a user has at most one)
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(Json.o("ret", 204, "msg", "登录已失效，请重新登录"));
            }
            for (Ticket k : s.tickets.values()) {
                if (k.uid.equals(u.uid) && "1".equals(k.status)) {
                    k.status = "5";
                    refreshLists(b, k);
                    return Resp.json(Json.o("ret", 200, "msg", "订单已取消"));
                }
            }
            return Resp.json(Json.o("ret", 201, "msg", "没有待支付的订单"));
        }, "ticket/order/quick_cancel");
    }

    static BigDecimal refund(Ticket k) {
        long departure;
        try {
            departure = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(k.date + " " + k.time).getTime();
        } catch (ParseException e) {
            departure = new Date().getTime();
        }
        boolean early = departure - System.currentTimeMillis() > 2 * 3600 * 1000L;
        return k.total.multiply(new BigDecimal(early ? "0.95" : "0.8")).setScale(1, RoundingMode.HALF_UP);
    }

    /** "2026-1-5" to "2026-01-05". */
    static String normalDate(String d) {
        String[] p = d.split("-");
        return String.format(java.util.Locale.ROOT, "%s-%02d-%02d", p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }
}
