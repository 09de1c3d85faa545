package backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import backend.Store.Order;

/**
 * Backend stand-in, what the app reads to start and to show places: the city's services, banners,
 * the newest version and its download, hot destinations, area-car routes and start areas, whether
 * car-pooling runs in a city; the web pages, images and the hot-fix patch service the app calls.
 */
final class InfoApi {

    private InfoApi() {
    }

    /** Services open in a city: all of them in Chongqing (adcode 50....), not area cars and coaches elsewhere. */
    static List<Object> services(String cityId) {
        List<Object> out = new ArrayList<>();
        boolean chongqing = cityId != null && cityId.startsWith("50");
        for (String[] svc : Catalog.SERVICES) {
            if (chongqing || !(svc[0].equals("3") || svc[0].equals("17"))) {
                out.add(Json.o("id", svc[0], "carname", svc[1], "pic_url", svc[2]));
            }
        }
        return out;
    }

    static boolean sameCity(String adcode, String cityId) {
        return cityId != null && cityId.length() >= 4 && adcode.startsWith(cityId.substring(0, 4));
    }

    static void register(Router router, Backend b) {
        Store s = b.store;

        // sectionpa_s_2/index/allowCar_v2: the city's services (tabs); "data" is always a list
        router.on(r -> {
            String city = r.get("cityid", "city_id", "city");
            if (city == null) {
                return Resp.json(Json.o("ret", 500, "msg", "未知城市", "data", new ArrayList<>()));
            }
            return Resp.json(Json.o("ret", 200, "msg", "", "cityid", city, "data", services(city)));
        }, "sectionpa_s_2/index/allowcar_v2");

        // passenger_v_1_3/order/ckopen: which services take orders now
        router.on(r -> {
            List<Object> open = new ArrayList<>();
            for (Object svc : services(r.get("cityid", "city"))) {
                open.add(((Map<?, ?>) svc).get("id"));
            }
            return Resp.json(Json.o("ret", 200, "flag", "1", "msg", "", "data", open));
        }, "passenger_v_1_3/order/ckopen");

        // Sectionpa_v_1/index/advertisement: banners of a position (1 the home pop-up, others the drawer)
        router.on(r -> {
            String position = r.get("position") == null ? "1" : r.get("position");
            String city = r.get("city") == null ? "0" : r.get("city");
            int count = "1".equals(position) ? 1 : 3;
            List<Object> data = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                data.add(Json.o("img", "https://cdn.example/xxx/Public/banner/" + city + "_" + position + "_" + i + ".png",
                        "link", "https://app-server.example/xxx/index.php/activity/index/show/id/" + position + i));
            }
            return Resp.json(Json.o("ret", 200, "msg", "", "data", data));
        }, "sectionpa_v_1/index/advertisement");

        // Sectionpa_s_1//Common/getVersion: the newest version (set by the control /version)
        router.on(r -> {
            String url = "https://server.example/xxx/download/passenger-" + s.installCode + ".apk";
            Integer mine = null;
            try {
                mine = Integer.valueOf(Json.s(r.get("install_code")));
            } catch (NumberFormatException ignored) {
            }
            Map<String, Object> data = Json.o("version_number", s.versionName, "install_code", String.valueOf(s.installCode),
                    "stop", s.versionStop, "url_address", url, "update_content", s.versionText,
                    "version", s.versionName, "downUrl", url, "descr", s.versionText,
                    "update", mine != null && mine < s.installCode ? "1" : "0");
            return Resp.json(Json.o("ret", 200, "msg", "", "data", data));
        }, "sectionpa_s_1/common/getversion");

        // sectionpa/common/getHot: the destinations most ordered to (500 while there are none)
        router.on(r -> {
            Map<String, Object[]> counts = new LinkedHashMap<>();
            for (Order o : s.orders.values()) {
                Object[] c = counts.computeIfAbsent(o.endAddr, x -> new Object[] {0, o});
                c[0] = (Integer) c[0] + 1;
            }
            if (counts.isEmpty()) {
                return Resp.json(Json.o("ret", 500, "msg", "暂无热门地点"));
            }
            List<Object[]> sorted = new ArrayList<>(counts.values());
            sorted.sort((x, y) -> (Integer) y[0] - (Integer) x[0]);
            List<Object> data = new ArrayList<>();
            for (Object[] c : sorted.subList(0, Math.min(6, sorted.size()))) {
                Order o = (Order) c[1];
                data.add(Json.o("address", o.endAddr, "detail_address", o.endAddr + "（" + c[0] + "次）",
                        "lat_lon", o.endLat + "," + o.endLon));
            }
            return Resp.json(Json.o("ret", 200, "msg", "", "data", data));
        }, "sectionpa/common/gethot");

        // Sectionpa_s_1//user/circuit: area-car routes of the city, keyed by start area
        router.on(r -> {
            String city = r.get("cityid");
            Map<String, Object> data = new LinkedHashMap<>();
            for (String[] a : Catalog.AREA_ROUTES) {
                if (city == null || sameCity(a[5], city)) {
                    @SuppressWarnings("unchecked")
                    List<Object> list = (List<Object>) data.computeIfAbsent(a[1], x -> new ArrayList<>());
                    list.add(Json.o("id", Integer.valueOf(a[0]), "price", a[3], "discount", Double.valueOf(a[4]),
                            "notice", "每人" + a[3] + "元", "b_price", a[3], "end_addr", a[2], "first", Catalog.letter(a[2]),
                            "second", Catalog.letter(a[1]), "cityid", a[5], "start_lat", Double.valueOf(a[6]),
                            "start_lon", Double.valueOf(a[7]), "end_lat", Double.valueOf(a[8]), "end_lon", Double.valueOf(a[9])));
                }
            }
            if (data.isEmpty()) {
                return Resp.json(Json.o("ret", 500, "msg", "暂无可选线路", "data", data));
            }
            return Resp.json(Json.o("ret", 200, "msg", "", "data", data));
        }, "sectionpa_s_1/user/circuit");

        // Sectionpa_s_1//user/getpcity: the cities the area-car routes start in (name and city
        // code, which the place list matches against the routes' cityid)
        router.on(r -> {
            List<Object> cities = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (String[] a : Catalog.AREA_ROUTES) {
                String number = a[5].substring(0, 4) + "00";
                if (!seen.contains(number)) {
                    seen.add(number);
                    cities.add(Json.o("name", Catalog.cityName(number), "number", number));
                }
            }
            return Resp.json(Json.o("ret", 200, "msg", "", "data", cities));
        }, "sectionpa_s_1/user/getpcity");

        // Sectionpa/index/getPicture: 201 where car-pooling (area cars) runs in the city
        router.on(r -> {
            String city = r.get("cityid");
            for (String[] a : Catalog.AREA_ROUTES) {
                if (sameCity(a[5], city)) {
                    return Resp.json(Json.o("ret", 201, "msg", "", "data", Json.o("img", "upload/service/area.png")));
                }
            }
            return Resp.json(Json.o("ret", 200, "msg", ""));
        }, "sectionpa/index/getpicture");

        // images the app loads (service icons, car pictures, banners, driver and user photos)
        Router.Handler image = r -> Resp.bytes("image/png", png(r.path + "?" + Json.s(r.get("src"))));
        router.onPrefix("/xxx/public/", image);
        router.onPrefix("/xxx/timthumb/", image);

        // the app's update download
        router.onPrefix("/xxx/download/", r -> Resp.bytes("application/vnd.android.package-archive",
                ("stand-in package " + r.path + " (version " + s.versionName + ", code " + s.installCode + ")")
                        .getBytes(StandardCharsets.UTF_8)));

        // the hot-fix patch service (/u/appKey/appVersion/channel/version/): a request signed on
        // another day than the service's (GMT, x-hotfix-ext "cdate=yyyyMMdd") gets 403 with the
        // service's date; an unsigned one retcode 16; else retcode 6: no patch is newer than it has
        Router.Handler patch = r -> {
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd");
            day.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
            String today = day.format(new java.util.Date());
            String ext = Json.s(r.headers.get("x-hotfix-ext"));
            if (!ext.equals("cdate=" + today)) {
                return new Resp(403, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8))
                        .header("x-hotfix-cur-time", today);
            }
            if (Json.s(r.headers.get("x-hotfix-token")).isEmpty()) {
                return Resp.json(Json.o()).header("x-hotfix-retcode", "16");
            }
            return Resp.json(Json.o()).header("x-hotfix-retcode", "6");
        };
        router.onPrefix("/u/", patch);
        router.onPrefix("/r/", r -> Resp.json(Json.o()).header("x-hotfix-retcode", "0"));

        // web pages (help, agreement, warnings, customer service, recommendations, the mall, the rental pages)
        router.otherwise(r -> {
            if (!"GET".equals(r.method)) {
                return Resp.json(Json.o("ret", 404, "flag", "0", "msg", "接口不存在：" + r.route, "error", "接口不存在"));
            }
            String name = r.path.replaceAll("/+$", "");
            name = name.isEmpty() ? r.host : name.substring(name.lastIndexOf('/') + 1);
            StringBuilder body = new StringBuilder("<p>" + Resp.escape(r.host + r.path) + "</p><ul>");
            for (String[] f : r.fields) {
                body.append("<li>").append(Resp.escape(f[0] + " = " + f[1])).append("</li>");
            }
            return Resp.html(name, body.append("</ul>").toString());
        });
    }

    /** A small PNG whose colour comes from the path asked for (nothing to show, but a real image). */
    static byte[] png(String key) {
        // Every image here is one flat 48 by 48 colour taken from the low 24 bits of the key's
        // hash, so the same path and src always give the same colour. No stored picture is read,
        // unlike the real service, which serves the file the path names.
        int w = 48, h = 48, rgb = key.hashCode() & 0xFFFFFF;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0)
                .put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
