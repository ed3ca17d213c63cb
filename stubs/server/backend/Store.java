/*
 * Part of the backend stand-in (see BackendServer): the in-memory state that stands in for the real
 * backend's database. It is filled from seed.txt (same folder; one record per line,
 * "kind|field=value|field=value", field names as below; a date value "now-3d" means three days
 * before start-up) and then changed only by the requests. Tests read and change it directly.
 */
package backend;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {

    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Small grey PNG served by GET for every path with no uploaded file (the images the server hands out). */
    public static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGN40OCAFTEMLQkAyyBoAZcshVwAAAAASUVORK5CYII=");

    public static class User {
        public int id;
        public String phone = "null", password = "null", username = "null", nickname = "null",
                head_images = "null", col1 = "null", account_number = "null", account_name = "null",
                account_type = "null", device_no = "null", devicetype = "null", alipayuid = "null",
                weixinuid = "null", create_date = "null", login_date = "null";
        /** Current login token; null = not logged in. */
        public String tokenId;
        /** Wallet balance; null = never had money (sent as "null"). */
        public BigDecimal total_amount;
        public int total_score, level, banlancelevel;
        /** Ids of the messages (system or personal) this user has read. */
        public final Set<Integer> readMessages = new HashSet<>();
    }

    public static class Area {
        public int id, flag;
        public String area_name, area_code, city_id;
    }

    public static class MenuType {
        public int id;
        public String name, url;
    }

    public static class ChildType {
        public int id, typeid;
        public String name;
    }

    public static class Business {
        public String id, name, logo, main_photo, picture_url, address, phone, discount, introduce, city;
        public int type, typeTwo, salenum, topOrder;
        public double latitude, longitude;
        public boolean top;
    }

    public static class Review {
        public int id, userid;
        public String busid, content, score, imageurl = "", create_date,
                rep_time = "null", rep_content = "null";
    }

    public static class Ad {
        public String images_name, images_address, remark, type;
    }

    public static class Message {
        /** type 1 = system (userid 0, for everyone), 2 = personal (userid = owner). */
        public int id, type, userid;
        public String content, create_date;
    }

    /**
     * An order made through payfavorableorder; flag "1" once reviewed. It counts as a purchase (sale
     * record) only once paid, i.e. once WeChat's payment notice for it has arrived.
     */
    public static class Order {
        public String ordernum, busid, flag = "0", create_date;
        public int userid;
        public boolean paid;
        public BigDecimal amount, realityamount;
    }

    public static class RedBag {
        public int id, userid;
        public String order_number, busname, create_date;
        public BigDecimal redamount;
    }

    public static class ScoreRecord {
        public int id, userid, score, total_score;
        public String create_time;
    }

    public static class FxRecord {
        public int id, userid, flag;
        public String create_time;
        public BigDecimal amount, fx_amount;
    }

    public static class FxDetail {
        public int id, fxid;
        public BigDecimal amount;
        public String create_time;
    }

    /** amount = what is paid out after the fee. */
    public static class Withdrawal {
        public int userid;
        public BigDecimal amount;
    }

    public static class Feedback {
        public int userid;
        public String content;
    }

    public static class Version {
        public String type, code, url;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final List<Area> areas = new ArrayList<>();
    public final List<MenuType> types = new ArrayList<>();
    public final List<ChildType> childTypes = new ArrayList<>();
    public final Map<String, Business> businesses = new LinkedHashMap<>();
    public final List<Review> reviews = new ArrayList<>();
    public final List<Ad> ads = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<RedBag> redBags = new ArrayList<>();
    public final List<ScoreRecord> scores = new ArrayList<>();
    public final List<FxRecord> fxRecords = new ArrayList<>();
    public final List<FxDetail> fxDetails = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    /** type -> the one version record of that app type. */
    public final Map<String, Version> versions = new HashMap<>();
    /** phone -> last check code generated for it (checkcode). */
    public final Map<String, String> checkCodes = new HashMap<>();
    /** "type:uuid" -> user id (thirdregister / thirdcheck / thirdlogin). */
    public final Map<String, Integer> thirdBindings = new HashMap<>();
    /** relative path under /app/ -> bytes served by GET (uploaded head images; any other path: the placeholder). */
    public final Map<String, byte[]> files = new HashMap<>();

    private int seq = 1000;

    public synchronized int nextId() {
        return ++seq;
    }

    public User user(String id) {
        try {
            return id == null ? null : users.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public Business business(String id) {
        return businesses.get(id);
    }

    public Order order(String ordernum) {
        for (Order o : orders) {
            if (o.ordernum.equals(ordernum)) {
                return o;
            }
        }
        return null;
    }

    public String lastCheckCode(String phone) {
        return checkCodes.get(phone);
    }

    /** Average review score of a business with one decimal, or "null" when it has none. */
    public String scoreOf(String busid) {
        BigDecimal sum = BigDecimal.ZERO;
        int n = 0;
        for (Review r : reviews) {
            if (r.busid.equals(busid)) {
                sum = sum.add(new BigDecimal(r.score));
                n++;
            }
        }
        return n == 0 ? "null" : sum.divide(BigDecimal.valueOf(n), 1, RoundingMode.HALF_UP).toPlainString();
    }

    public static String now() {
        return LocalDateTime.now().format(DATE);
    }

    // ---------------------------------------------------------------- seed loading

    /** Loads backend/seed.txt from the classpath. */
    public static Store load() {
        Store s = new Store();
        try (InputStream in = Store.class.getResourceAsStream("seed.txt")) {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\|", -1);
                Map<String, String> f = new LinkedHashMap<>();
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    f.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
                }
                s.add(parts[0].trim(), f);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed", e);
        }
        return s;
    }

    private void add(String kind, Map<String, String> f) throws Exception {
        switch (kind) {
            case "user": User u = fill(new User(), f); users.put(u.id, u); break;
            case "area": areas.add(fill(new Area(), f)); break;
            case "type": types.add(fill(new MenuType(), f)); break;
            case "child": childTypes.add(fill(new ChildType(), f)); break;
            case "business": Business b = fill(new Business(), f); businesses.put(b.id, b); break;
            case "review": reviews.add(fill(new Review(), f)); break;
            case "ad": ads.add(fill(new Ad(), f)); break;
            case "message": messages.add(fill(new Message(), f)); break;
            case "order": orders.add(fill(new Order(), f)); break;
            case "redbag": redBags.add(fill(new RedBag(), f)); break;
            case "score": scores.add(fill(new ScoreRecord(), f)); break;
            case "fx": fxRecords.add(fill(new FxRecord(), f)); break;
            case "fxdetail": fxDetails.add(fill(new FxDetail(), f)); break;
            case "version": Version v = fill(new Version(), f); versions.put(v.type, v); break;
            case "read": users.get(Integer.parseInt(f.get("userid"))).readMessages.add(Integer.parseInt(f.get("message"))); break;
            default: throw new IllegalArgumentException("unknown seed kind " + kind);
        }
    }

    private static <T> T fill(T obj, Map<String, String> f) throws Exception {
        for (Map.Entry<String, String> e : f.entrySet()) {
            Field field = obj.getClass().getField(e.getKey());
            String v = e.getValue();
            if (v.startsWith("now-")) {
                v = LocalDateTime.now().minusDays(Long.parseLong(v.substring(4, v.length() - 1))).format(DATE);
            }
            Class<?> c = field.getType();
            if (c == int.class) {
                field.setInt(obj, Integer.parseInt(v));
            } else if (c == double.class) {
                field.setDouble(obj, Double.parseDouble(v));
            } else if (c == boolean.class) {
                field.setBoolean(obj, Boolean.parseBoolean(v));
            } else if (c == BigDecimal.class) {
                field.set(obj, new BigDecimal(v));
            } else {
                field.set(obj, v);
            }
        }
        return obj;
    }
}
