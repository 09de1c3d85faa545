package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.Store.Notice;
import backend.Store.User;

/**
 * Backend stand-in, user area: SMS code and log-in, user information, saved addresses, nickname
 * and photo, real-name verification, notices, trip-sharing settings; the user's recommendation and
 * customer-service pages and the help and agreement pages.
 */
final class UserApi {

    private UserApi() {
    }

    static String normalPhone(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    /** The answer for a request whose user is unknown or logged out (the app logs out on 204 / "-1"). */
    static Map<String, Object> loggedOut() {
        return Json.o("ret", 204, "flag", "-1", "msg", "登录已失效，请重新登录", "error", "登录已失效，请重新登录",
                "message", "登录已失效，请重新登录");
    }

    static void register(Router router, Backend b) {
        Store s = b.store;

        // passenger_v_1_2/user/sendCaptcha: phone -> flag 1 (sent) or -1 with error
        router.on(r -> {
            String phone = normalPhone(r.get("phone"));
            if (!phone.matches("1\\d{10}")) {
                return Resp.json(Json.o("ret", 201, "flag", "-1", "error", "请输入正确的手机号码", "msg", "请输入正确的手机号码"));
            }
            String code = String.valueOf(1000 + s.random.nextInt(9000));
            s.codes.put(phone, code);
            // This stub prints the code to the console and sends no SMS; a real backend delivers
            // it to the phone by text message.
            System.out.println("backend: SMS to " + phone + ": 验证码 " + code);
            return Resp.json(Json.o("ret", 200, "flag", "1", "msg", "验证码已发送", "phone", phone));
        }, "passenger_v_1_2/user/sendcaptcha");

        // passenger_v_1_2/user/login: phone + the code sent to it -> uid and token
        router.on(r -> {
            String phone = normalPhone(r.get("phone", "us_phone", "mobile"));
            String code = r.get("captcha", "code", "yzm", "verify");
            if (phone.isEmpty() || code == null) {
                return Resp.json(Json.o("ret", 201, "flag", "-1", "error", "请输入手机号码和验证码", "msg", "请输入手机号码和验证码"));
            }
            if (!code.equals(s.codes.get(phone))) {
                return Resp.json(Json.o("ret", 201, "flag", "-1", "error", "验证码错误", "msg", "验证码错误"));
            }
            s.codes.remove(phone);
            User u = s.userByPhone(phone);
            if (u == null) {
                u = s.newUser(phone);
            }
            u.token = UUID.randomUUID().toString().replace("-", "");
            u.loginAt = System.currentTimeMillis();
            Map<String, Object> data = userData(b, u);
            return Resp.json(Json.o("ret", 200, "flag", "1", "msg", "登录成功", "message", "登录成功", "uid", u.uid,
                    "token", u.token, "phone", u.phone, "data", data));
        }, "passenger_v_1_2/user/login");

        // Sectionpa_s_2/user/getUserInfo: the user's money, addresses, profile
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(loggedOut());
            }
            return Resp.json(Json.o("ret", 200, "flag", "1", "msg", "", "data", userData(b, u)));
        }, "sectionpa_s_2/user/getuserinfo");

        // passenger_v_1_2/user/address: type 1 home, 2 work, 3 other
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(Json.o("flag", "-1", "message", "登录已失效，请重新登录", "error", "登录已失效，请重新登录"));
            }
            String type = r.get("type"), address = r.get("address"), lat = r.get("address_lat"), lon = r.get("address_lon");
            if (type == null || !type.matches("[123]") || address == null || lat == null || lon == null) {
                return Resp.json(Json.o("flag", "0", "message", "请选择地址"));
            }
            u.addresses.put(type, new String[] {address, lat, lon});
            return Resp.json(Json.o("flag", "1", "message", "地址已保存", "type", type, "address", address,
                    "address_lat", lat, "address_lon", lon));
        }, "passenger_v_1_2/user/address");

        // passenger_v_1_2/user/addNickname: the nickname alone
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(Json.o("flag", "-1", "error", "登录已失效，请重新登录"));
            }
            String nickname = r.get("nickname");
            if (nickname == null || nickname.trim().isEmpty()) {
                return Resp.json(Json.o("flag", "0", "error", "昵称不能为空"));
            }
            u.nickname = nickname.trim();
            return Resp.json(Json.o("flag", "1", "message", "昵称已修改", "nickname", u.nickname));
        }, "passenger_v_1_2/user/addnickname");

        // Sectionpa_s_1//User/addNickname: nickname, photo, sex, birthday (multipart)
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(Json.o("ret", 204, "msg", "登录已失效，请重新登录"));
            }
            String nickname = r.get("nickname");
            if (nickname == null || nickname.trim().isEmpty()) {
                return Resp.json(Json.o("ret", 201, "msg", "昵称不能为空"));
            }
            u.nickname = nickname.trim();
            if (r.get("sex") != null) {
                u.sex = r.get("sex");
            }
            if (r.get("birthday") != null) {
                u.birthday = r.get("birthday");
            }
            String head = "1";
            if (r.files.containsKey("img")) {
                // Only a URL is made up here and the uploaded image is not stored, so the address
                // returned leads to no saved photo, unlike a real backend that keeps the upload.
                u.headImg = "https://taxi.example/xxx/Public/upload/head/" + u.uid + "_" + System.currentTimeMillis() + ".png";
                head = u.headImg;
            }
            return Resp.json(Json.o("ret", 200, "msg", "修改资料成功", "data", head));
        }, "sectionpa_s_1/user/addnickname");

        // Sectionpa_s_1//Customized/auth: real-name verification (multipart, with photos)
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(loggedOut());
            }
            String name = r.get("name"), id = r.get("certificate");
            if (name == null || id == null) {
                return Resp.json(Json.o("ret", 201, "msg", "请填写姓名和身份证号"));
            }
            if (!id.matches("\\d{15}|\\d{17}[0-9Xx]")) {
                return Resp.json(Json.o("ret", 201, "msg", "身份证号码格式不正确"));
            }
            String state = u.auth.get("auth");
            if ("1".equals(state) || "2".equals(state)) {
                return Resp.json(Json.o("ret", 201, "msg", "1".equals(state) ? "您已通过实名认证" : "认证审核中，请耐心等待"));
            }
            u.auth.put("auth", "2");
            u.auth.put("id", u.uid);
            u.auth.put("name", name);
            u.auth.put("certificate", id);
            u.auth.put("certificate_type", "1");
            u.auth.put("address", Json.s(r.get("address")));
            u.auth.put("time", Json.time(System.currentTimeMillis()));
            u.auth.put("aud_time", "");
            // Only the number of uploaded photos is kept, not the photos, so the photo URLs that
            // authData builds from this count point to nothing stored.
            u.auth.put("photos", String.valueOf(r.files.size()));
            // the 17th digit tells the sex: odd male (1), even female (0)
            u.sex = String.valueOf((id.charAt(id.length() == 18 ? 16 : 14) - '0') % 2);
            return Resp.json(Json.o("ret", 200, "msg", "提交成功，请等待审核", "data", authData(u)));
        }, "sectionpa_s_1/customized/auth");

        // Sectionpa_s_1//Customized/getAuth: the verification state and details
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(loggedOut());
            }
            return Resp.json(Json.o("ret", 200, "msg", "", "data", authData(u)));
        }, "sectionpa_s_1/customized/getauth");

        // Sectionpa_s_1//user/passenger_notice_list: the notices for the passenger's city, newest first
        router.on(r -> {
            String city = r.get("city_id", "cityid", "city");
            List<Object> list = new ArrayList<>();
            for (int i = s.notices.size() - 1; i >= 0; i--) {
                Notice n = s.notices.get(i);
                if (n.city.isEmpty() || city == null || city.equals(n.city) || city.startsWith(n.city)) {
                    list.add(Json.o("id", n.id, "title", n.title, "content", n.content, "img", n.img, "url", n.url,
                            "time", Json.time(n.time)));
                }
            }
            return Resp.json(Json.o("ret", 200, "msg", "", "data", list));
        }, "sectionpa_s_1/user/passenger_notice_list");

        // Sectionpa/index/addshare: automatic trip sharing with a contact in a time window
        router.on(r -> {
            User u = s.user(r);
            if (u == null) {
                return Resp.json(loggedOut());
            }
            String phone = normalPhone(r.get("phone"));
            if (phone.isEmpty() || r.get("stime") == null || r.get("etime") == null) {
                return Resp.json(Json.o("ret", 201, "msg", "请选择联系人和时间"));
            }
            u.share.put("phone", phone);
            u.share.put("stime", r.get("stime"));
            u.share.put("etime", r.get("etime"));
            u.share.put("auto", "1".equals(r.get("auto")) ? "1" : "0");
            return Resp.json(Json.o("ret", 200, "msg", "设置成功", "data", u.share));
        }, "sectionpa/index/addshare");

        // service_s/index/custom_service/id/<Base64 of uid + 4 digits>: the customer service page for the user
        router.on(r -> {
            String id = null;
            try {
                id = new String(Base64.getDecoder().decode(Json.s(r.get("id"))), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignored) {
            }
            User u = userOfPage(s, id);
            return Resp.html("在线客服", u == null ? "<p>请先登录</p>"
                    : "<p>您好，" + Resp.escape(masked(u.phone)) + "，请问有什么可以帮您？</p>");
        }, "service_s/index/custom_service");

        // the about pages: help and the user agreement
        router.onPrefix("/xxx/about_s/", r -> {
            String page = r.path.substring(r.path.lastIndexOf('/') + 1);
            if (page.equals("help.html")) {
                return Resp.html("使用帮助", "<p>如何叫车：在首页选择上车地点和目的地，点击叫车。</p>"
                        + "<p>如何付款：行程结束后在待支付订单中选择支付方式。</p>");
            }
            if (page.equals("xieyi.html")) {
                return Resp.html("用户协议", "<p>使用本应用即表示您同意本协议的各项条款。</p>");
            }
            return Resp.notFound(r.path);
        });
    }

    /** The user a page id names: the uid followed by four random digits (the app's form). */
    static User userOfPage(Store s, String id) {
        if (id == null || id.length() <= 4) {
            return null;
        }
        return s.users.get(id.substring(0, id.length() - 4));
    }

    static String masked(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    static Map<String, Object> userData(Backend b, User u) {
        String[] home = u.addresses.get("1"), work = u.addresses.get("2"), other = u.addresses.get("3");
        Map<String, Object> m = Json.o("uid", u.uid, "phone", u.phone, "us_phone", u.phone, "token", u.token,
                "nickname", u.nickname, "head_img", u.headImg, "sex", u.sex, "birthday", u.birthday,
                // the app reads the sex under an empty name
                "", u.sex, "balance", Json.money(u.balance), "givemon", Json.money(u.givemon),
                "coupons", String.valueOf(u.unusedCoupons()), "integration", String.valueOf(u.integration),
                "auth", u.auth.get("auth"));
        m.put("home_addr", home == null ? "" : home[0]);
        m.put("home_lat", home == null ? "" : home[1]);
        m.put("home_lon", home == null ? "" : home[2]);
        m.put("com_addr", work == null ? "" : work[0]);
        m.put("com_lat", work == null ? "" : work[1]);
        m.put("com_lon", work == null ? "" : work[2]);
        m.put("common_addr", other == null ? "" : other[0]);
        m.put("common_lat", other == null ? "" : other[1]);
        m.put("common_lon", other == null ? "" : other[2]);
        return m;
    }

    static Map<String, Object> authData(User u) {
        Map<String, Object> m = Json.o("auth", u.auth.get("auth"), "id", Json.s(u.auth.get("id")),
                "name", Json.s(u.auth.get("name")), "certificate_type", Json.s(u.auth.get("certificate_type")),
                "certificate", Json.s(u.auth.get("certificate")), "certificate_num", Json.s(u.auth.get("certificate")),
                "phone", u.phone, "carrental_num", "0", "address", Json.s(u.auth.get("address")),
                "time", Json.s(u.auth.get("time")), "aud_time", Json.s(u.auth.get("aud_time")),
                "auth_status", u.auth.get("auth"), "satus", u.auth.get("auth"), "sex", u.sex, "img", u.headImg);
        int photos = u.auth.containsKey("photos") ? Integer.parseInt(u.auth.get("photos")) : 0;
        for (int i = 1; i <= 3; i++) {
            m.put("photo" + i, i <= photos ? "https://taxi.example/xxx/Public/upload/auth/" + u.uid + "_" + i + ".png" : "");
        }
        return m;
    }
}
