package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Backend stand-in: everything the backend holds, in memory. Ids of each kind live in their own
 * number range (users 10001.., orders 900001.., tickets 700001.., contacts 500001.., coupons
 * 300001.., notices 100001..), so a value sent under an empty field name is matched by kind.
 * All access goes through the Router's lock.
 */
final class Store {

    final Random random = new Random();
    private int nextUser = 10001, nextOrder = 900001, nextTicket = 700001, nextContact = 500001,
            nextCoupon = 300001, nextNotice = 100001, nextPayment = 1;

    final Map<String, User> users = new LinkedHashMap<>();
    /** The last SMS code sent to each phone. */
    final Map<String, String> codes = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Ticket> tickets = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<String, Payment> payments = new LinkedHashMap<>();
    final Map<String, Driver> drivers = new LinkedHashMap<>();
    /** Car-rental orders made on the rental web pages: number to amount, user, paid ("1") or not ("0"). */
    final Map<String, String[]> rentals = new LinkedHashMap<>();
    /** Chat lines the passengers sent to drivers: driver phone, text, time. */
    final List<String[]> chat = new ArrayList<>();
    /** Help requests: order id, user id, time. */
    final List<String[]> helps = new ArrayList<>();

    /** The newest app version: install code, version name, description, forced ("停用") or not. */
    int installCode = 1;
    String versionName = "1.0";
    String versionText = "";
    String versionStop = "启用";

    Store() {
        for (String[] d : Catalog.DRIVERS) {
            drivers.put(d[0], new Driver(d));
        }
    }

    static final class User {
        final String uid, phone;
        String token, nickname = "", sex = "", birthday = "", headImg = "";
        BigDecimal balance = BigDecimal.ZERO, givemon = BigDecimal.ZERO;
        int integration;
        final Map<String, String[]> addresses = new LinkedHashMap<>();  // type -> address, lat, lon
        final List<Contact> contacts = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
        final Map<String, String> auth = new LinkedHashMap<>();
        final Map<String, String> share = new LinkedHashMap<>();
        long loginAt;

        User(String uid, String phone) {
            this.uid = uid;
            this.phone = phone;
            auth.put("auth", "0");
        }

        BigDecimal funds() {
            return balance.add(givemon);
        }

        /** Takes an amount from the balance, then from the gift money; false if they hold less. */
        boolean pay(BigDecimal amount) {
            if (funds().compareTo(amount) < 0) {
                return false;
            }
            BigDecimal fromBalance = balance.min(amount);
            balance = balance.subtract(fromBalance);
            givemon = givemon.subtract(amount.subtract(fromBalance));
            return true;
        }

        int unusedCoupons() {
            int n = 0;
            for (Coupon c : coupons) {
                if (!c.used) {
                    n++;
                }
            }
            return n;
        }
    }

    static final class Contact {
        final String id;
        String name, type, certificateType, certificateNo, phone;

        Contact(String id) {
            this.id = id;
        }

        Map<String, Object> toJson() {
            return Json.o("id", id, "name", name, "type", type, "certificate_type", certificateType,
                    "certificate_no", certificateNo, "phone", phone);
        }
    }

    static final class Coupon {
        final String id, name, orderId;
        final BigDecimal amount;
        boolean used;

        Coupon(String id, String name, BigDecimal amount, String orderId) {
            this.id = id;
            this.name = name;
            this.amount = amount;
            this.orderId = orderId;
        }
    }

    static final class Driver {
        final String id, name, phone, plate, car, praise, served;
        double lat, lon;
        String busyWith;

        Driver(String[] row) {
            id = row[0];
            name = row[1];
            phone = row[2];
            plate = row[3];
            car = row[4];
            praise = row[5];
            served = row[6];
        }
    }

    /** A ride order: its state moves as the passenger and the driver's side act. */
    static final class Order {
        enum State { PLACED, TAKEN, ARRIVED, IN_TRIP, FARE_SET, PAID, RATED, CANCELLED }

        final String id, uid;
        final long created = System.currentTimeMillis();
        State state = State.PLACED;
        String type = "1", carClass = "", riderPhone = "", startAddr = "", endAddr = "", notes = "", number = "1",
                yytime = "0", saymore = "", cancelledBy = "", cancelReason = "";
        double startLat, startLon, endLat, endLon;
        Driver driver;
        BigDecimal km, fare, distanceMoney, timeMoney, tip = BigDecimal.ZERO, surcharge = BigDecimal.ZERO,
                coupon = BigDecimal.ZERO, paidAmount;
        int minutes;
        String payment = "", level = "", more = "", chkbox = "";
        boolean envelopeGiven;

        Order(String id, String uid) {
            this.id = id;
            this.uid = uid;
        }

        boolean active() {
            return state == State.PLACED || state == State.TAKEN || state == State.ARRIVED || state == State.IN_TRIP;
        }

        BigDecimal due() {
            return fare == null ? BigDecimal.ZERO : fare.add(tip).add(surcharge).subtract(coupon).max(BigDecimal.ZERO);
        }
    }

    static final class Ticket {
        final String id, uid, circuit, date, time, scheduleId;
        final long created = System.currentTimeMillis();
        final List<Map<String, Object>> passengers = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        String status = "1";
        boolean refundAsked;

        Ticket(String id, String uid, String circuit, String date, String time, String scheduleId) {
            this.id = id;
            this.uid = uid;
            this.circuit = circuit;
            this.date = date;
            this.time = time;
            this.scheduleId = scheduleId;
        }
    }

    static final class Notice {
        final String id, title, content, img, url, city;
        final long time = System.currentTimeMillis();

        Notice(String id, String title, String content, String img, String url, String city) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.img = img;
            this.url = url;
            this.city = city;
        }
    }

    /** A payment started through WeChat, Alipay or UnionPay; settled only by the provider's notice. */
    static final class Payment {
        final String id, channel, uid, target;
        final BigDecimal amount;
        boolean done;

        Payment(String id, String channel, String uid, String target, BigDecimal amount) {
            this.id = id;
            this.channel = channel;
            this.uid = uid;
            this.target = target;
            this.amount = amount;
        }
    }

    User newUser(String phone) {
        User u = new User(String.valueOf(nextUser++), phone);
        users.put(u.uid, u);
        return u;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    String newOrderId() {
        return String.valueOf(nextOrder++);
    }

    String newTicketId() {
        return String.valueOf(nextTicket++);
    }

    String newContactId() {
        return String.valueOf(nextContact++);
    }

    String newCouponId() {
        return String.valueOf(nextCoupon++);
    }

    String newNoticeId() {
        return String.valueOf(nextNotice++);
    }

    String newPaymentId(String prefix) {
        return prefix + System.currentTimeMillis() % 100000000 + (nextPayment++);
    }

    /**
     * The user a request names (uid, p_id, u_id, or a value under an empty name that is a user id),
     * when the token it sends, if any, is the user's: the app sends it as is or after a few
     * digits (TokenManager). A user named with another token is logged out: null.
     */
    User user(Req r) {
        User u = null;
        String uid = r.get("uid", "p_id", "u_id", "us_id", "user_id");
        if (uid != null && users.containsKey(uid)) {
            u = users.get(uid);
        } else {
            for (String v : r.all("")) {
                if (users.containsKey(v)) {
                    u = users.get(v);
                    break;
                }
            }
        }
        String token = r.get("token");
        if (u != null && token != null && (u.token == null || !token.endsWith(u.token))) {
            return null;
        }
        return u;
    }

    /** The ride order a request names, under one of the given names or an empty name. */
    Order order(Req r, String... names) {
        String id = r.get(names);
        if (id != null && orders.containsKey(id)) {
            return orders.get(id);
        }
        for (String v : r.all("")) {
            if (orders.containsKey(v)) {
                return orders.get(v);
            }
        }
        return null;
    }

    Ticket ticket(Req r, String... names) {
        String id = r.get(names);
        return id == null ? null : tickets.get(id);
    }

    /** The user's newest order, or null. */
    Order latestOrder(User u) {
        Order last = null;
        for (Order o : orders.values()) {
            if (o.uid.equals(u.uid)) {
                last = o;
            }
        }
        return last;
    }
}
