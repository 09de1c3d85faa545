package backend;

import java.util.Map;

/**
 * Backend stand-in: trip sharing and the web pages whose buttons call the app's JavaScript bridge
 * (the object the app's WebActivity adds as "JSInterface"): the warning page of the emergency help,
 * the voucher mall and the recommend-a-friend page. Each answer is made from what the request names
 * (the order, the user behind an id, the catalogue); a page for a user it does not know asks to log
 * in and offers no button.
 */
final class SafetyApi {

    private SafetyApi() {
    }

    static void register(Router router, Backend b) {
        Store s = b.store;

        // Sectionpa/order/share: the link to follow the trip that the home screen shares (status 1,
        // title, url; status 0 for an order it does not hold)
        router.on(r -> {
            Store.Order o = s.order(r, "or_id");
            if (o == null) {
                return Resp.json(Json.o("status", 0, "msg", "订单不存在"));
            }
            return Resp.json(Json.o("status", 1, "title", "我的行程：" + o.startAddr + " → " + o.endAddr,
                    "url", "https://rides.example/xxx/index.php/General/index/trip/or_id/" + o.id));
        }, "sectionpa/order/share");

        // about/warning.html: the emergency help's warning page (EmergencyHelpActivity)
        router.onPrefix("/xxx/about/warning.html", r -> Resp.html("紧急求助",
                "<p>行程中遇到危险，请立即报警，并告诉紧急联系人您所在的位置。</p>"
                        + button("拨打110报警", "Callphone(" + js(Json.write(Json.o("num", "110"))) + ")")));

        // kims_volume_s/Customer/ac_capp2: the voucher mall (id: user id and 4 digits, token: 4 digits
        // and the user's token); a voucher is bought through the bridge's isPay(id, price, "1")
        router.on(r -> {
            Store.User u = pageUser(s, r);
            if (u == null || r.get("token") == null || u.token == null || !r.get("token").endsWith(u.token)) {
                return Resp.html("领券中心", "<p>请先登录后再领取</p>");
            }
            StringBuilder body = new StringBuilder("<p>" + Resp.escape(u.phone) + "，欢迎选购打车券</p>");
            for (String[] v : Catalog.VOUCHERS) {
                body.append("<p>").append(Resp.escape(v[1] + " 售价" + v[2] + "元")).append("</p>")
                        .append(button("购买" + v[1], "isPay(" + js(v[0]) + "," + js(v[2]) + "," + js("1") + ")"));
            }
            return Resp.html("领券中心", body.toString());
        }, "kims_volume_s/customer/ac_capp2");

        // dailyrent_s/recommended/tuijian: recommend the app to a friend (id: user id and 4 digits);
        // each button shares the user's invitation link through the bridge's share(json)
        router.on(r -> {
            Store.User u = pageUser(s, r);
            if (u == null) {
                return Resp.html("推荐好友", "<p>请先登录后再推荐</p>");
            }
            String invite = "https://app-server.example/xxx/index.php/dailyrent_s/recommended/invite/uid/" + u.uid;
            Map<String, Object> share = Json.o("title", "邀请你一起打车", "text", u.phone.substring(7) + "邀请你注册，首单立减",
                    "url", invite, "image", "https://cdn.example/xxx/Public/upload/invite.png",
                    "faceShareQRURLString", "https://cdn.example/xxx/Public/qr/" + u.uid + ".png");
            StringBuilder body = new StringBuilder("<p>把打车券分享给好友：" + Resp.escape(invite) + "</p>");
            String[][] platforms = {{"22", "分享给微信好友"}, {"24", "分享给QQ好友"}, {"0", "面对面邀请"}};
            for (String[] p : platforms) {
                share.put("platformType", p[0]);
                body.append(button(p[1], "share(" + js(Json.write(share)) + ")"));
            }
            return Resp.html("推荐好友", body.toString());
        }, "dailyrent_s/recommended/tuijian");
    }

    /** The user an id of a page names: the user id with four random digits after it. */
    private static Store.User pageUser(Store s, Req r) {
        String id = r.get("id");
        return id == null || id.length() <= 4 ? null : s.users.get(id.substring(0, id.length() - 4));
    }

    /** A button that calls the app's bridge with the given call, as the page's script does. */
    private static String button(String label, String call) {
        return "<p><button onclick=\"" + Resp.escape("JSInterface." + call) + "\">" + Resp.escape(label) + "</button></p>";
    }

    /** A JavaScript string literal. */
    private static String js(String s) {
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }
}
