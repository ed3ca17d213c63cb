/*
 * Stand-in for the app's backend server (the HTTP interface the app reaches through
 * SystemUtils.getInterfaceFullAddressUrl / getFullAddressUrl, i.e. http://localhost:18080/app/).
 * The real server is not available, so this plain JDK program (com.sun.net.httpserver, no libraries)
 * answers the methods of net/RequestMethodName that the app sends, with the reply shapes the app's
 * parsers read, computing every reply from the request and the
 * in-memory Store seeded from seed.txt.
 *
 *   POST /app/{method}   form-urlencoded (UTF-8) -> always HTTP 200, a JSON object
 *   GET  /app/{path}     the images (placeholders and uploaded head images) the server handed out
 *
 * Run: java -cp <classes> backend.BackendServer [port]   (default 18080)
 * Tests: BackendServer s = BackendServer.start(18080); ... s.store ...; s.stop();
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cn.smssdk.SMSSDK;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import backend.Store.Business;
import backend.Store.Feedback;
import backend.Store.FxRecord;
import backend.Store.Message;
import backend.Store.Order;
import backend.Store.RedBag;
import backend.Store.Review;
import backend.Store.ScoreRecord;
import backend.Store.User;
import backend.Store.Version;
import backend.Store.Withdrawal;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public final class BackendServer {

    /** Level progress needed for one level (MineFragment shows N/500). */
    private static final int LEVEL_STEP = 500;

    /** The methods that need a logged-in user: its id (userid or id) and its current tokenId. */
    private static final Set<String> TOKEN_METHODS = Set.of("center", "updateinfo", "withdraw", "scorelist",
            "redamountlist", "addredamount", "salelist", "topSale", "messagelist", "addreadmessage", "fxaccountlist",
            "payfavorableorder", "addassess", "feback");

    public final Store store;
    private final HttpServer server;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();

    private BackendServer(Store store, HttpServer server, ExecutorService pool) {
        this.store = store;
        this.server = server;
        this.pool = pool;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        BackendServer s = start(port);
        System.out.println("backend stand-in listening on http://localhost:" + s.port() + "/app/");
        Thread.currentThread().join();
    }

    /** Starts a server with a fresh Store from the seed; port 0 picks a free port (see port()). */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
            ExecutorService pool = Executors.newCachedThreadPool();
            BackendServer s = new BackendServer(Store.load(), http, pool);
            // WeChat sends its payment notice as an HTTP request to the merchant's notify URL.
            // Here the WeChat pay stub calls this server directly in-process when it answers a pay
            // request paid. The field is static, so only the server started last receives those
            // notices.
            WXAPIFactory.paymentNotice = s::paymentNotice;
            http.createContext("/app/", s::handle);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String rest = ex.getRequestURI().getPath().substring("/app/".length());
            if (ex.getRequestMethod().equals("POST")) {
                Map<String, String> p = new HashMap<>();
                for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
                Req r = new Req(p, "http://" + ex.getRequestHeaders().getFirst("Host") + "/app/");
                Object reply;
                try {
                    synchronized (store) {
                        reply = dispatch(rest, r);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = fail("服务器错误");
                }
                String json = Json.write(reply);
                System.out.println("[backend] " + rest + " -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
                send(ex, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] file;
                synchronized (store) {
                    file = store.files.getOrDefault(rest, Store.PLACEHOLDER_PNG);
                }
                send(ex, isPng(file) ? "image/png" : "image/jpeg", file);
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean isPng(byte[] b) {
        return b.length > 1 && (b[0] & 0xff) == 0x89 && b[1] == 'P';
    }

    /** One request's parameters plus the absolute base used for URLs that the app uses as-is. */
    private static final class Req {
        final Map<String, String> p;
        final String base;

        Req(Map<String, String> p, String base) {
            this.p = p;
            this.base = base;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? null : v.trim();
        }

        boolean has(String k) {
            return p.containsKey(k);
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (RuntimeException e) {
                return def;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (RuntimeException e) {
                return 0;
            }
        }

        BigDecimal dec(String k) {
            try {
                return new BigDecimal(s(k));
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    // ---------------------------------------------------------------- replies

    private static Map<String, Object> ok(String msg) {
        return Json.obj("status", 1, "msg", msg);
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return Json.obj("status", 1, "msg", msg, "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return Json.obj("status", 0, "msg", msg);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String money(BigDecimal v) {
        return v == null ? "null" : v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String str(String s) {
        return s == null ? "null" : s;
    }

    /** Comma-separated relative paths made absolute for the fields the app uses as-is. */
    private static String absolute(String base, String paths) {
        return empty(paths) ? "" : Stream.of(paths.split(","))
                .map(p -> p.isEmpty() || p.startsWith("http") ? p : base + p).collect(Collectors.joining(","));
    }

    private static <T> List<Object> rows(Stream<T> items, Function<T, Object> row) {
        return items.map(row).collect(Collectors.toList());
    }

    private static int pageSize(Req r) {
        int size = r.i("pagesize", 10);
        return size > 0 ? size : 10;
    }

    /** The page asked for (current, pagesize) of the list. */
    private static <T> List<T> page(List<T> all, Req r) {
        int from = (Math.max(1, r.i("current", 1)) - 1) * pageSize(r);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + pageSize(r)));
    }

    private static int pages(int total, Req r) {
        return (total + pageSize(r) - 1) / pageSize(r);
    }

    /** The items kept, newest date first (later-added first among equal dates). */
    private static <T> List<T> newestFirst(List<T> all, Predicate<T> keep, Function<T, String> date) {
        List<T> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (keep.test(all.get(i))) {
                out.add(all.get(i));
            }
        }
        out.sort(Comparator.comparing(date).reversed());
        return out;
    }

    /** A records reply: data.list = the page asked for of the items kept, newest first. */
    private static <T> Object records(List<T> all, Predicate<T> keep, Function<T, String> date, Req r,
                                      Function<T, Object> row) {
        return ok("成功", Json.obj("list", rows(page(newestFirst(all, keep, date), r).stream(), row)));
    }

    private static Map<String, Object> userJson(User u, boolean withToken) {
        Map<String, Object> m = Json.obj(
                "phone", u.phone, "total_amount", money(u.total_amount), "sex", "null",
                "account_number", u.account_number, "nickname", u.nickname, "total_score", String.valueOf(u.total_score),
                "col1", u.col1.equals("null") ? "null" : "******", "head_images", u.head_images, "account_name", u.account_name,
                "id", String.valueOf(u.id), "username", u.username, "create_date", u.create_date,
                "device_no", u.device_no, "valid_status", String.valueOf(Math.min(u.level + 1, 6)), "age", "null",
                "longitude", "null", "latitude", "null", "login_date", u.login_date,
                "account_type", u.account_type, "alipayuid", u.alipayuid, "weixinuid", u.weixinuid,
                "level", u.level, "banlancelevel", u.banlancelevel);
        if (withToken) {
            m.put("tokenId", u.tokenId);
        }
        return m;
    }

    /** A login reply with a fresh token. */
    private static Object loggedIn(User u) {
        u.tokenId = UUID.randomUUID().toString().replace("-", "");
        u.login_date = Store.now();
        return ok("登录成功", userJson(u, true));
    }

    // ---------------------------------------------------------------- methods

    private Object dispatch(String method, Req r) {
        boolean needsToken = TOKEN_METHODS.contains(method);
        User u = needsToken ? store.user(r.has("userid") ? r.s("userid") : r.s("id")) : null;
        if (needsToken && (u == null || u.tokenId == null || !u.tokenId.equals(r.s("tokenId")))) {
            return Json.obj("status", 2, "msg", "登录已过期，请重新登录");
        }
        switch (method) {
            case "login": return login(r);
            case "center": return ok("成功", userJson(u, false));
            case "updateinfo": return updateInfo(r, u);
            case "forgetpassword": return forgetPassword(r);
            case "register": return register(r);
            case "checkcode": return checkCode(r);
            case "bangding": return bindDevice(r);
            case "withdraw": return withdraw(r, u);
            case "scorelist": return records(store.scores, x -> x.userid == u.id, x -> x.create_time, r,
                    s -> Json.obj("create_time", s.create_time, "id", s.id, "score", String.valueOf(s.score),
                            "userid", s.userid, "total_score", String.valueOf(s.total_score)));
            case "redamountlist": return records(store.redBags, x -> x.userid == u.id, x -> x.create_date, r,
                    b -> Json.obj("create_date", b.create_date, "id", b.id, "order_number", b.order_number,
                            "userid", b.userid, "redamount", b.redamount.toPlainString(), "busname", b.busname));
            case "addredamount": return addRedBag(r, u);
            case "salelist": return records(store.orders, x -> x.userid == u.id && x.paid, x -> x.create_date, r,
                    o -> Json.obj("create_date", o.create_date, "realityamount", money(o.realityamount),
                            "busid", o.busid, "name", store.business(o.busid).name, "flag", o.flag,
                            "ordernum", o.ordernum));
            case "topSale": return topSale(r, u);
            case "topbus": return busPage(store.businesses.values().stream().filter(b -> b.top)
                    .sorted(Comparator.comparingInt(b -> b.topOrder)), r, true);
            case "searchbus": return searchBus(r);
            case "busdetail": return busDetail(r);
            case "type": {
                List<Object> list = rows(store.types.stream(), t -> Json.obj("url", t.url, "id", t.id, "name", t.name));
                return ok("成功", Json.obj("num", String.valueOf(list.size()), "list", list));
            }
            case "typeTwo": {
                int typeid = r.i("typeid", -1);
                return ok("成功", rows(store.childTypes.stream().filter(c -> c.typeid == typeid),
                        c -> Json.obj("id", c.id, "typeid", c.typeid, "name", c.name)));
            }
            case "city": {
                String code = Objects.toString(r.s("code"), "");
                return ok("成功", rows(store.areas.stream().filter(a -> a.area_code.startsWith(code)),
                        a -> Json.obj("area_name", a.area_name, "area_code", a.area_code, "city_id", a.city_id,
                                "id", a.id, "flag", a.flag)));
            }
            case "adv": return ok("成功", rows(store.ads.stream().filter(a -> a.type.equals(r.s("type"))),
                    a -> Json.obj("images_name", a.images_name, "images_address", a.images_address,
                            "remark", a.remark, "type", a.type)));
            case "messagelist": return messageList(r, u);
            case "addreadmessage": return readMessage(r, u);
            case "fxaccountlist": return records(store.fxRecords, x -> x.userid == u.id, x -> x.create_time, r,
                    f -> Json.obj("id", f.id, "create_time", f.create_time, "amount", money(f.amount),
                            "fx_amount", money(f.fx_amount), "flag", f.flag));
            case "fxaccountdetaillist": {
                int fxid = r.i("fxid", 0);
                return records(store.fxDetails, x -> x.fxid == fxid, x -> x.create_time, r,
                        d -> Json.obj("id", d.id, "create_time", d.create_time, "amount", money(d.amount)));
            }
            case "thirdregister": return thirdRegister(r);
            case "thirdlogin": {
                Integer id = store.thirdBindings.get(r.s("type") + ":" + r.s("uuid"));
                return id == null ? fail("该第三方账号未绑定") : loggedIn(store.users.get(id));
            }
            case "thirdcheck": {
                boolean bound = store.thirdBindings.containsKey(r.s("type") + ":" + r.s("uuid"));
                return Json.obj("status", bound ? 1 : 0, "msg", bound ? "已绑定" : "未绑定");
            }
            case "version": {
                Version v = store.versions.get(r.s("type"));
                return v == null ? Json.obj("status", "0", "msg", "没有版本信息") : Json.obj("status", "1", "msg", "成功",
                        "data", List.of(Json.obj("code", v.code, "url", absolute(r.base, v.url))));
            }
            case "feback": return feedback(r, u);
            case "payfavorableorder": return payOrder(r, u);
            case "wxpay": return wxPay(r);
            case "addassess": return addAssess(r, u);
            default: return fail("未知方法 " + method);
        }
    }

    // -- accounts

    private Object login(Req r) {
        User u = store.userByPhone(r.s("phone"));
        if (u == null || empty(r.s("password")) || !u.password.equals(r.s("password"))) {
            return Json.obj("status", 2, "msg", "用户名或密码错误");
        }
        return loggedIn(u);
    }

    private Object register(Req r) {
        String phone = r.s("phone"), password = r.s("password"), username = r.s("username");
        if (empty(phone) || empty(password)) {
            return fail("手机号和密码不能为空");
        }
        if (store.userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if (!codeMatches(phone, r.s("code"))) {
            return fail("验证码错误");
        }
        User u = new User();
        u.id = store.nextId();
        u.phone = phone;
        u.password = password;
        if (!empty(username)) {
            u.username = username;
        }
        u.create_date = Store.now();
        store.users.put(u.id, u);
        return ok("注册成功");
    }

    private Object checkCode(Req r) {
        String phone = r.s("phone"), type = r.s("type");
        if (empty(phone)) {
            return fail("手机号不能为空");
        }
        boolean registered = store.userByPhone(phone) != null;
        if ("1".equals(type) && registered) {
            return fail("该手机号已注册");
        }
        if ("2".equals(type) && !registered) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        store.checkCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": 验证码 " + code);
        return ok("验证码已发送", Json.obj("time", "60"));
    }

    /** The code is the last one sent to the phone, by checkcode or by the SMS service (SMSSDK) that the app uses. */
    private boolean codeMatches(String phone, String code) {
        return !empty(code) && (code.equals(store.checkCodes.get(phone)) || code.equals(SMSSDK.getLastSentCode(phone)));
    }

    private Object forgetPassword(Req r) {
        User u = store.userByPhone(r.s("phone"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (empty(r.s("newpassword"))) {
            return fail("新密码不能为空");
        }
        if (!codeMatches(u.phone, r.s("code")) && !u.password.equals(r.s("password"))) {
            return fail("验证码错误");
        }
        u.password = r.s("newpassword");
        return ok("修改成功");
    }

    private Object updateInfo(Req r, User u) {
        // validate everything first, then apply, so a refused request changes nothing
        byte[] head = null;
        if (r.has("head_images")) {
            try {
                head = Base64.getMimeDecoder().decode(r.p.get("head_images"));
            } catch (IllegalArgumentException e) {
                head = null;
            }
            if (head == null || head.length == 0) {
                return fail("头像上传失败");
            }
        }
        if (r.has("username") && empty(r.s("username"))) {
            return fail("用户名不能为空");
        }
        if (r.has("newphone")) {
            User other = store.userByPhone(r.s("newphone"));
            if (empty(r.s("newphone")) || (other != null && other != u)) {
                return fail("该手机号已被使用");
            }
        }
        boolean account = r.has("account_number") || r.has("account_name") || r.has("account_type");
        if (account && (empty(r.s("account_number")) || empty(r.s("account_name")) || empty(r.s("account_type")))) {
            return fail("账户信息不完整");
        }
        if (r.has("col") && (empty(r.s("col")) || r.s("col").length() < 6 || r.s("col").length() > 18)) {
            return fail("支付密码应为6-18位");
        }
        if (r.has("col") && !u.col1.equals("null") && !u.col1.equals(r.s("oldcol")) && !codeMatches(u.phone, r.s("code"))) {
            return fail(empty(r.s("code")) ? "原密码输入错误！" : "验证码错误");
        }
        if (head == null && !r.has("username") && !r.has("newphone") && !account && !r.has("col")) {
            return fail("没有要修改的内容");
        }
        if (head != null) {
            String path = "upload/head/" + u.id + "_" + store.nextId() + (isPng(head) ? ".png" : ".jpg");
            store.files.put(path, head);
            u.head_images = path;
        }
        if (r.has("username")) {
            u.username = r.s("username");
        }
        if (r.has("newphone")) {
            u.phone = r.s("newphone");
        }
        if (account) {
            u.account_number = r.s("account_number");
            u.account_name = r.s("account_name");
            u.account_type = r.s("account_type");
        }
        if (r.has("col")) {
            u.col1 = r.s("col");
        }
        return ok("修改成功");
    }

    private Object bindDevice(Req r) {
        User u = store.user(r.s("userid"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (empty(r.s("device_no"))) {
            return fail("设备号不能为空");
        }
        u.device_no = r.s("device_no");
        u.devicetype = str(r.s("devicetype"));
        return ok("绑定成功");
    }

    private Object withdraw(Req r, User u) {
        BigDecimal asked = r.dec("realityamount"), net = r.dec("amount");
        if (asked == null || asked.signum() <= 0) {
            return fail("提现金额不正确");
        }
        if (net == null || net.signum() <= 0) {
            return fail("提现金额不足以支付手续费");
        }
        if (u.account_number.equals("null") || u.account_name.equals("null")) {
            return fail("请先绑定提现账户");
        }
        if (u.col1.equals("null") || !u.col1.equals(r.s("paypassword"))) {
            return fail("密码输入错误");
        }
        BigDecimal balance = u.total_amount == null ? BigDecimal.ZERO : u.total_amount;
        if (asked.compareTo(balance) > 0) {
            return fail("余额不足");
        }
        u.total_amount = balance.subtract(asked);
        Withdrawal w = new Withdrawal();
        w.userid = u.id;
        w.amount = net;
        store.withdrawals.add(w);
        return ok("申请提现成功");
    }

    // -- third party

    private Object thirdRegister(Req r) {
        String uuid = r.s("uuid"), type = r.s("type");
        if (empty(uuid) || empty(type)) {
            return fail("参数错误");
        }
        User u = store.userByPhone(r.s("phone"));
        if (u == null || empty(r.s("password")) || !u.password.equals(r.s("password"))) {
            return fail("手机号或密码错误");
        }
        Integer bound = store.thirdBindings.get(type + ":" + uuid);
        if (bound != null && bound != u.id) {
            return fail("该第三方账号已绑定其他用户");
        }
        store.thirdBindings.put(type + ":" + uuid, u.id);
        if (type.equals("1")) {
            u.alipayuid = uuid;
        } else if (type.equals("2")) {
            u.weixinuid = uuid;
        }
        return ok("绑定成功");
    }

    // -- red bags, rankings

    private Object addRedBag(Req r, User u) {
        Order o = store.order(r.s("order_number"));
        if (o == null || !o.paid || o.userid != u.id) {
            return fail("订单不存在");
        }
        for (RedBag b : store.redBags) {
            if (b.order_number.equals(o.ordernum)) {
                return fail("该订单已领取过红包");
            }
        }
        BigDecimal amount = r.dec("redamount");
        if (amount == null || amount.signum() <= 0) {
            return fail("红包金额不正确");
        }
        RedBag b = new RedBag();
        b.id = store.nextId();
        b.userid = u.id;
        b.order_number = o.ordernum;
        b.redamount = amount;
        b.busname = str(r.s("busname"));
        b.create_date = Store.now();
        store.redBags.add(b);
        u.total_amount = (u.total_amount == null ? BigDecimal.ZERO : u.total_amount).add(amount);
        return ok("领取成功");
    }

    private Object topSale(Req r, User me) {
        String type = r.s("type");
        String today = Store.now();
        int prefix = "1".equals(type) ? 10 : "2".equals(type) ? 7 : "3".equals(type) ? 4 : -1;
        if (prefix < 0) {
            return fail("类型错误");
        }
        Map<Integer, BigDecimal> sums = new LinkedHashMap<>();
        for (Order o : store.orders) {
            if (o.paid && o.create_date.regionMatches(0, today, 0, prefix)) {
                sums.merge(o.userid, o.realityamount, BigDecimal::add);
            }
        }
        List<Map.Entry<Integer, BigDecimal>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort(Map.Entry.<Integer, BigDecimal>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        List<Map<String, Object>> top = new ArrayList<>();
        String mytop = "null";
        for (int i = 0; i < ranked.size(); i++) {
            Map.Entry<Integer, BigDecimal> e = ranked.get(i);
            if (e.getKey() == me.id) {
                mytop = String.valueOf(i + 1);
            }
            User u = store.users.get(e.getKey());
            if (i < 10 && u != null) {
                top.add(Json.obj("phone", u.phone, "nickname", u.nickname, "userid", String.valueOf(u.id),
                        "sum", money(e.getValue()), "head_images", u.head_images));
            }
        }
        return ok("成功", Json.obj("dayamount", sums.containsKey(me.id) ? money(sums.get(me.id)) : "null",
                "mytop", mytop, "toplist", top));
    }

    // -- messages

    private Object messageList(Req r, User u) {
        int type = r.i("type", 1);
        List<Message> all = newestFirst(store.messages,
                m -> m.type == type && (type == 1 || m.userid == u.id), m -> m.create_date);
        int unread = (int) all.stream().filter(m -> !u.readMessages.contains(m.id)).count();
        List<Object> list = rows(page(all, r).stream(), m -> Json.obj("id", m.id, "content", m.content,
                "flag", u.readMessages.contains(m.id) ? 1 : 0, "create_date", m.create_date, "type", m.type));
        return ok("成功", Json.obj("unreadlist", unread, "pagenum", pages(all.size(), r), "list", list));
    }

    private Object readMessage(Req r, User u) {
        int id = r.i("message_id", -1);
        for (Message m : store.messages) {
            if (m.id == id && (m.type == 1 || m.userid == u.id)) {
                u.readMessages.add(id);
                return ok("成功");
            }
        }
        return fail("消息不存在");
    }

    // -- businesses

    /** Great-circle distance in metres from (lat, lng) to the business. */
    private static double metres(double lat, double lng, Business b) {
        double dLat = Math.toRadians(b.latitude - lat), dLng = Math.toRadians(b.longitude - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * A page of businesses; with a location fix (latitude/longitude not 0) nearest first, each with its
     * distance "juli" in metres ("1532.7"), else in the given order with juli "0" only if alwaysJuli.
     */
    private Object busPage(Stream<Business> found, Req r, boolean alwaysJuli) {
        List<Business> all = found.collect(Collectors.toCollection(ArrayList::new));
        double lat = r.d("latitude"), lng = r.d("longitude");
        boolean fix = lat != 0 || lng != 0;
        if (fix) {
            all.sort(Comparator.comparingDouble(b -> metres(lat, lng, b)));
        }
        List<Object> list = rows(page(all, r).stream(), b -> {
            Map<String, Object> m = Json.obj("logo", b.logo, "id", b.id, "name", b.name, "latitude", b.latitude,
                    "longitude", b.longitude, "discount", str(b.discount), "score", store.scoreOf(b.id));
            if (fix || alwaysJuli) {
                m.put("juli", fix ? String.format(Locale.ROOT, "%.1f", metres(lat, lng, b)) : "0");
            }
            return m;
        });
        return ok("成功", Json.obj("pagenum", String.valueOf(pages(all.size(), r)), "list", list));
    }

    private Object searchBus(Req r) {
        int type = r.i("type", 0), typeTwo = r.i("typeTwo", 0);
        String name = r.s("name"), city = r.s("city");
        return busPage(store.businesses.values().stream()
                .filter(b -> type == 0 || b.type == type)
                .filter(b -> typeTwo == 0 || b.typeTwo == typeTwo)
                .filter(b -> empty(name) || b.name.contains(name))
                .filter(b -> empty(city) || (city.length() == 6 && city.endsWith("00")
                        ? b.city.startsWith(city.substring(0, 4)) : b.city.equals(city))), r, false);
    }

    private Object busDetail(Req r) {
        Business b = store.business(r.s("id"));
        if (b == null) {
            return fail("商家不存在");
        }
        List<Object> assess = rows(newestFirst(store.reviews, x -> x.busid.equals(b.id), x -> x.create_date).stream(), v -> {
            User u = store.users.get(v.userid);
            return Json.obj("content", v.content, "username", u == null ? "null" : u.username, "col", b.id,
                    "create_date", v.create_date, "userid", v.userid, "head_images", u == null ? "null" : u.head_images,
                    "score", v.score, "imageurl", absolute(r.base, v.imageurl), "rep_time", v.rep_time,
                    "rep_content", v.rep_content);
        });
        return ok("成功", Json.obj("salenum", String.valueOf(b.salenum), "name", b.name, "score", store.scoreOf(b.id),
                "type", String.valueOf(b.type), "logo", b.logo, "address", b.address, "phone", b.phone,
                "picture_url", b.picture_url, "assesslistsum", String.valueOf(assess.size()), "assesslist", assess,
                "introduce", str(b.introduce), "discount", str(b.discount), "longitude", b.longitude,
                "latitude", b.latitude, "id", b.id, "main_photo", b.main_photo));
    }

    // -- orders, payment, reviews, feedback

    private Object payOrder(Req r, User u) {
        Business b = store.business(r.s("busid"));
        if (b == null) {
            return fail("商家不存在");
        }
        BigDecimal amount = r.dec("amount"), paid = r.dec("realityamount");
        if (amount == null || amount.signum() <= 0) {
            return fail("金额不正确");
        }
        if (paid == null || paid.signum() <= 0 || paid.compareTo(amount) > 0) {
            return fail("实付金额不正确");
        }
        Order o = new Order();
        o.ordernum = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + store.nextId();
        o.userid = u.id;
        o.busid = b.id;
        o.amount = amount;
        o.realityamount = paid.setScale(2, RoundingMode.HALF_UP);
        o.create_date = Store.now();
        store.orders.add(o);
        return ok("下单成功", Json.obj("ordernum", o.ordernum, "amount", money(o.realityamount), "flag", o.flag,
                "crate_date", o.create_date));
    }

    /**
     * WeChat's server-side payment notice, handed on by the WeChat pay stand-in when it answers a pay
     * request paid: the order behind the prepay id ("wx" + ordernum, see wxPay) is paid and counts once.
     */
    private void paymentNotice(String prepayId) {
        // Called from the thread that ran the WeChat stub's sendReq, outside handle, so it takes
        // the store lock itself. A repeated notice for an order that is already paid changes
        // nothing.
        synchronized (store) {
            Order o = store.order(prepayId == null ? null : prepayId.substring(2));
            if (o != null && !o.paid) {
                o.paid = true;
                store.business(o.busid).salenum++;
                purchased(store.users.get(o.userid), o);
            }
        }
    }

    /**
     * Effects of a purchase on the buyer: level progress (+1 per whole yuan paid; every 500 is one
     * level, the rest carries), diamonds (+1 per whole yuan, with a score record) and, for users
     * already at level >= 1, a cash-back record of level % of the amount paid (not yet returned).
     */
    private void purchased(User u, Order o) {
        int points = o.realityamount.intValue();
        int levelBefore = u.level;
        u.banlancelevel += points;
        while (u.banlancelevel >= LEVEL_STEP) {
            u.level++;
            u.banlancelevel -= LEVEL_STEP;
        }
        if (points > 0) {
            u.total_score += points;
            ScoreRecord s = new ScoreRecord();
            s.id = store.nextId();
            s.userid = u.id;
            s.score = points;
            s.total_score = u.total_score;
            s.create_time = o.create_date;
            store.scores.add(s);
        }
        if (levelBefore >= 1) {
            FxRecord f = new FxRecord();
            f.id = store.nextId();
            f.userid = u.id;
            f.amount = o.realityamount;
            f.fx_amount = o.realityamount.multiply(BigDecimal.valueOf(levelBefore)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            f.create_time = o.create_date;
            store.fxRecords.add(f);
        }
    }

    private Object wxPay(Req r) {
        Order o = store.order(r.s("ordernum"));
        if (o == null) {
            return fail("订单不存在");
        }
        // WeChat's unified-order call would return the prepay id. Here it is built from the order
        // number instead, and paymentNotice finds the order again by dropping the first two
        // characters: prepay id "wx" + N gives order N.
        String appid = "wx0000000000000000", mchId = "1230000000", prepayid = "wx" + o.ordernum, pkg = "Sign=WXPay",
                nonce = UUID.randomUUID().toString().replace("-", ""), time = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = md5("appid=" + appid + "&noncestr=" + nonce + "&package=" + pkg + "&partnerid=" + mchId
                + "&prepayid=" + prepayid + "&timestamp=" + time + "&key=backendstandinkey").toUpperCase();
        return ok("成功", Json.obj("timestamp", time, "result_code", "SUCCESS", "sign", sign, "mch_id", mchId,
                "prepayid", prepayid, "package", pkg, "appid", appid, "nonce_str", nonce, "trade_type", "APP"));
    }

    private Object addAssess(Req r, User u) {
        Order o = store.order(r.s("ordernum"));
        if (o == null || !o.paid || o.userid != u.id) {
            return fail("订单不存在");
        }
        if (!empty(r.s("busid")) && !r.s("busid").equals(o.busid)) {
            return fail("订单与商家不符");
        }
        if (o.flag.equals("1")) {
            return fail("该订单已评价");
        }
        if (empty(r.s("content"))) {
            return fail("评价内容不能为空");
        }
        BigDecimal score = r.dec("score");
        if (score == null || score.signum() < 0 || score.compareTo(BigDecimal.valueOf(5)) > 0) {
            return fail("评分不正确");
        }
        Review v = new Review();
        v.id = store.nextId();
        v.busid = o.busid;
        v.userid = u.id;
        v.content = r.s("content");
        v.score = score.toPlainString();
        v.create_date = Store.now();
        store.reviews.add(v);
        o.flag = "1";
        return ok("评价成功");
    }

    private Object feedback(Req r, User u) {
        if (empty(r.s("content"))) {
            return fail("反馈内容不能为空");
        }
        Feedback f = new Feedback();
        f.userid = u.id;
        f.content = r.s("content");
        store.feedback.add(f);
        return ok("提交成功");
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
