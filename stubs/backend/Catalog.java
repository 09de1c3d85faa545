package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: what an operator would have configured on the server (services, fare rules,
 * car classes, the driver roster, coach lines and area-car routes, vouchers). Answers are computed
 * from these and from the requests; nothing here is an answer by itself.
 */
final class Catalog {

    private Catalog() {
    }

    /**
     * A service the app shows as a tab: id (the app's: 1 taxi, 2 special car, 3 area car, 5
     * designated driver, 6 pick someone up, 7 send someone, 17 coach), name, icon path under
     * /xxx/Public/, the type of the orders it places.
     */
    static final String[][] SERVICES = {
            {"1", "出租车", "upload/service/taxi.png", "1"},
            {"2", "专车", "upload/service/special.png", "2"},
            {"3", "区间车", "upload/service/area.png", "5"},
            {"5", "代驾", "upload/service/driving.png", "7"},
            {"6", "接人", "upload/service/pickup.png", "1"},
            {"7", "送人", "upload/service/send.png", "1"},
            {"17", "长途客车", "upload/service/bus.png", "17"},
    };

    /** The name of the service an order of that type belongs to (special cars are types 2 to 4). */
    static String serviceName(String orderType) {
        String type = "3".equals(orderType) || "4".equals(orderType) ? "2" : orderType;
        for (String[] svc : SERVICES) {
            if (svc[3].equals(type)) {
                return svc[1];
            }
        }
        return SERVICES[0][1];
    }

    /** Fare rule: start price, km included, per km, per minute, long-trip km, per long km, per waiting minute. */
    static final class Rule {
        final String type;
        final BigDecimal start, startKm, rate, timeRate, longKm, longRate, waitRate;

        Rule(String type, String start, String startKm, String rate, String timeRate, String longKm, String longRate,
             String waitRate) {
            this.type = type;
            this.start = new BigDecimal(start);
            this.startKm = new BigDecimal(startKm);
            this.rate = new BigDecimal(rate);
            this.timeRate = new BigDecimal(timeRate);
            this.longKm = new BigDecimal(longKm);
            this.longRate = new BigDecimal(longRate);
            this.waitRate = new BigDecimal(waitRate);
        }

        /** Distance part of the fare (beyond the included km, plus the long-trip part). */
        BigDecimal distanceMoney(BigDecimal km) {
            BigDecimal extra = km.subtract(startKm).max(BigDecimal.ZERO).multiply(rate);
            BigDecimal longPart = km.subtract(longKm).max(BigDecimal.ZERO).multiply(longRate);
            return extra.add(longPart).setScale(1, RoundingMode.HALF_UP);
        }

        BigDecimal timeMoney(int minutes) {
            return timeRate.multiply(BigDecimal.valueOf(minutes)).setScale(1, RoundingMode.HALF_UP);
        }

        BigDecimal fare(BigDecimal km, int minutes) {
            return start.add(distanceMoney(km)).add(timeMoney(minutes));
        }

        Map<String, Object> toJson() {
            return Json.o("start_price", Json.money(start), "rate", Json.money(rate), "time_rate", Json.money(timeRate),
                    "long_fee", Json.money(longKm), "long_fee_rate", Json.money(longRate),
                    "wait_fee_rate", Json.money(waitRate), "start_km", Json.money(startKm));
        }
    }

    static final Map<String, Rule> RULES = new LinkedHashMap<>();

    static {
        RULES.put("1", new Rule("1", "10", "3", "2", "0.5", "15", "1", "0.5"));
        RULES.put("2", new Rule("2", "14", "3", "2.8", "0.6", "15", "1.4", "0.6"));
        RULES.put("3", new Rule("3", "18", "3", "3.2", "0.8", "20", "1.6", "0.8"));
        RULES.put("4", new Rule("4", "25", "3", "4.5", "1", "20", "2", "1"));
        RULES.put("5", new Rule("5", "8", "5", "1.5", "0", "30", "0.5", "0"));
        RULES.put("7", new Rule("7", "39", "10", "3", "0", "30", "1", "1"));
    }

    static Rule rule(String type) {
        Rule r = RULES.get(type);
        return r != null ? r : RULES.get("1");
    }

    /** Car classes of the estimate screen: key, name, fare rule, seats. */
    static final String[][] CLASSES = {
            {"smart", "经济型", "2", "4"},
            {"comfort", "舒适型", "3", "4"},
            {"business", "商务型", "4", "6"},
            {"luxury", "豪华型", "4", "4"},
    };

    /** The drivers on shift: id, name, phone, plate, car, rating, orders served. */
    static final String[][] DRIVERS = {
            {"2001", "张师傅", "13800000001", "渝A·T1001", "大众桑塔纳 白色", "98", "1532"},
            {"2002", "李师傅", "13800000002", "渝A·T1002", "现代伊兰特 黄色", "96", "874"},
            {"2003", "王师傅", "13800000003", "渝A·Z2003", "丰田凯美瑞 黑色", "99", "2210"},
            {"2004", "赵师傅", "13800000004", "渝A·Z2004", "别克GL8 银色", "95", "410"},
            {"2005", "陈师傅", "13800000005", "渝A·D3005", "本田雅阁 灰色", "97", "1189"},
    };

    /** Coach lines: id, start city, start, end city, end, boarding point, drop-off, price, minutes, first, last, every (min), seats. */
    static final String[][] CIRCUITS = {
            {"31", "重庆", "重庆北站", "成都", "成都东站", "重庆北站南广场3号门", "成都东站西广场", "98", "210", "07:00", "19:00", "60", "45"},
            {"32", "重庆", "重庆北站", "万州", "万州高笋塘", "重庆北站南广场3号门", "万州高笋塘客运站", "128", "240", "08:00", "18:00", "120", "45"},
            {"33", "重庆", "重庆西站", "永川", "永川客运中心", "重庆西站东广场", "永川客运中心", "38", "80", "06:30", "20:30", "30", "35"},
            {"34", "成都", "成都东站", "重庆", "重庆北站", "成都东站西广场", "重庆北站南广场", "98", "210", "07:30", "19:30", "60", "45"},
    };

    static String[] circuit(String id) {
        for (String[] c : CIRCUITS) {
            if (c[0].equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** Area-car routes: id, start area, end area, price, discount, city adcode, start lat, start lon, end lat, end lon. */
    static final String[][] AREA_ROUTES = {
            {"51", "观音桥", "解放碑", "12", "0.9", "500105", "29.5750", "106.5330", "29.5570", "106.5770"},
            {"52", "观音桥", "江北机场", "35", "1", "500105", "29.5750", "106.5330", "29.7190", "106.6420"},
            {"53", "解放碑", "观音桥", "12", "0.9", "500103", "29.5570", "106.5770", "29.5750", "106.5330"},
            {"54", "解放碑", "大学城", "30", "0.95", "500103", "29.5570", "106.5770", "29.6000", "106.3000"},
            {"55", "沙坪坝", "大学城", "15", "1", "500106", "29.5410", "106.4570", "29.6000", "106.3000"},
    };

    /** Vouchers sold in the web mall: id, name, price, face value. */
    static final String[][] VOUCHERS = {
            {"1", "10元打车券", "9", "10"},
            {"2", "30元打车券", "27", "30"},
            {"3", "50元打车券", "44", "50"},
    };

    static String[] voucher(String id) {
        for (String[] v : VOUCHERS) {
            if (v[0].equals(id)) {
                return v;
            }
        }
        return null;
    }

    /** First letter (upper case) of a place name's pinyin, for the place lists' index. */
    static String letter(String name) {
        Map<Character, String> known = new LinkedHashMap<>();
        String[] table = {"观G", "解J", "江J", "大D", "沙S", "重C", "成C", "万W", "永Y"};
        for (String t : table) {
            known.put(t.charAt(0), t.substring(1));
        }
        String l = name.isEmpty() ? null : known.get(name.charAt(0));
        return l != null ? l : "#";
    }

    /** The name of a city by its code (the area-car routes' cities). */
    static String cityName(String adcode) {
        return adcode.startsWith("50") ? "重庆" : adcode;
    }

    static List<String[]> list(String[][] rows) {
        return new ArrayList<>(Arrays.asList(rows));
    }
}
