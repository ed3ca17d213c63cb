/*
 * Stand-in for the app's backend server (the HTTP interface the app reaches through
 * SystemUtils.getInterfaceFullAddressUrl / getFullAddressUrl, i.e. http://localhost:18080/app/).
 * The real server is not available, so this plain JDK program (com.sun.net.httpserver, no libraries)
 * answers the 33 methods of net/RequestMethodName with the reply shapes the app's parsers read
 * (see the team's gaps/server.md), computing every reply from the request and the in-memory Store
 * seeded from seed.txt.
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
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import backend.Store.Ad;
import backend.Store.Area;
import backend.Store.Business;
import backend.Store.ChildType;
import backend.Store.Feedback;
import backend.Store.FxDetail;
import backend.Store.FxRecord;
import backend.Store.MenuType;
import backend.Store.Message;
import backend.Store.Order;
import backend.Store.RedBag;
import backend.Store.Review;
import backend.Store.ScoreRecord;
import backend.Store.User;
import backend.Store.Version;
import backend.Store.Withdrawal;

public final class BackendServer {

    /** Level progress needed for one level (MineFragment shows N/500). */
    public static final int LEVEL_STEP = 500;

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
                parseForm(ex.getRequestURI().getRawQuery(), p);
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
                String host = ex.getRequestHeaders().getFirst("Host");
                Req r = new Req(p, "http://" + (host != null ? host : "localhost:" + port()) + "/app/");
                String method = rest.substring(rest.lastIndexOf('/') + 1);
                Object reply;
                try {
                    synchronized (store) {
                        reply = dispatch(method, r);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = fail("服务器错误");
                }
                String json = Json.write(reply);
                System.out.println("[backend] " + method + " -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] file;
                synchronized (store) {
                    file = store.files.get(rest);
                }
                if (file == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    boolean png = file.length > 1 && (file[0] & 0xff) == 0x89 && file[1] == 'P';
                    send(ex, 200, png ? "image/png" : "image/jpeg", file);
                }
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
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

    private static Map<String, Object> expired() {
        return Json.obj("status", 2, "msg", "登录已过期，请重新登录");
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
        if (empty(paths)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String p : paths.split(",")) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(p.isEmpty() || p.startsWith("http") ? p : base + p);
        }
        return sb.toString();
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int size = r.i("pagesize", 10);
        if (size <= 0) {
            size = 10;
        }
        int current = Math.max(1, r.i("current", 1));
        int from = (current - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int pages(int total, Req r) {
        int size = r.i("pagesize", 10);
        if (size <= 0) {
            size = 10;
        }
        return (total + size - 1) / size;
    }

    /** The user of a [token] method: its id (userid or id) must exist and tokenId must be its current token. */
    private User auth(Req r) {
        User u = store.user(r.has("userid") ? r.s("userid") : r.s("id"));
        String token = r.s("tokenId");
        if (u == null || empty(token) || !token.equals(u.tokenId)) {
            return null;
        }
        return u;
    }

    private Map<String, Object> userJson(User u, boolean withToken) {
        Map<String, Object> m = Json.obj(
                "phone", u.phone, "total_amount", money(u.total_amount), "sex", u.sex,
                "account_number", u.account_number, "nickname", u.nickname, "total_score", String.valueOf(u.total_score),
                "col1", u.col1, "head_images", u.head_images, "account_name", u.account_name,
                "id", String.valueOf(u.id), "username", u.username, "create_date", u.create_date);
        if (withToken) {
            m.put("tokenId", u.tokenId);
        }
        m.putAll(Json.obj(
                "device_no", u.device_no, "valid_status", String.valueOf(Math.min(u.level + 1, 6)), "age", u.age,
                "longitude", u.longitude, "latitude", u.latitude, "login_date", u.login_date,
                "account_type", u.account_type, "alipayuid", u.alipayuid, "weixinuid", u.weixinuid,
                "level", u.level, "banlancelevel", u.banlancelevel));
        return m;
    }

    private String newToken(User u) {
        u.tokenId = UUID.randomUUID().toString().replace("-", "");
        u.login_date = Store.now();
        return u.tokenId;
    }

    // ---------------------------------------------------------------- methods

    private Object dispatch(String method, Req r) {
        switch (method) {
            case "login": return login(r);
            case "center": return center(r);
            case "updateinfo": return updateInfo(r);
            case "forgetpassword": return forgetPassword(r);
            case "register": return register(r);
            case "checkcode": return checkCode(r);
            case "bangding": return bindDevice(r);
            case "withdraw": return withdraw(r);
            case "scorelist": return scoreList(r);
            case "redamountlist": return redBagList(r);
            case "addredamount": return addRedBag(r);
            case "salelist": return saleList(r);
            case "topSale": return topSale(r);
            case "topbus": return topBus(r);
            case "searchbus": return searchBus(r);
            case "busdetail": return busDetail(r);
            case "type": return menuTypes();
            case "typeTwo": return childTypes(r);
            case "city": return cities(r);
            case "adv": return ads(r);
            case "messagelist": return messageList(r);
            case "addreadmessage": return readMessage(r);
            case "fxaccountlist": return fxList(r);
            case "fxaccountdetaillist": return fxDetailList(r);
            case "thirdregister": return thirdRegister(r);
            case "thirdlogin": return thirdLogin(r);
            case "thirdcheck": return thirdCheck(r);
            case "getalipcode": return aliCode(r);
            case "version": return version(r);
            case "feback": return feedback(r);
            case "payfavorableorder": return payOrder(r);
            case "wxpay": return wxPay(r);
            case "addassess": return addAssess(r);
            default: return fail("未知方法 " + method);
        }
    }

    // -- accounts

    private Object login(Req r) {
        User u = store.userByPhone(r.s("phone"));
        if (u == null || empty(r.s("password")) || !u.password.equals(r.s("password"))) {
            return Json.obj("status", 2, "msg", "用户名或密码错误");
        }
        newToken(u);
        return ok("登录成功", userJson(u, true));
    }

    private Object center(Req r) {
        User u = auth(r);
        return u == null ? expired() : ok("成功", userJson(u, false));
    }

    private Object register(Req r) {
        String phone = r.s("phone"), password = r.s("password"), username = r.s("username");
        if (empty(phone) || empty(password)) {
            return fail("手机号和密码不能为空");
        }
        if (store.userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        User u = new User();
        u.id = store.nextId();
        u.phone = phone;
        u.password = password;
        u.username = empty(username) ? "null" : username;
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
        System.out.println("[backend] check code for " + phone + " (type " + type + "): " + code);
        return ok("验证码已发送", Json.obj("valicode", code, "time", "60"));
    }

    private Object forgetPassword(Req r) {
        User u = store.userByPhone(r.s("phone"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (empty(r.s("newpassword"))) {
            return fail("新密码不能为空");
        }
        u.password = r.s("newpassword");
        return ok("修改成功");
    }

    private Object updateInfo(Req r) {
        User u = auth(r);
        if (u == null) {
            return expired();
        }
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
        if (head == null && !r.has("username") && !r.has("newphone") && !account && !r.has("col")) {
            return fail("没有要修改的内容");
        }
        if (head != null) {
            boolean png = head.length > 1 && (head[0] & 0xff) == 0x89 && head[1] == 'P';
            String path = "upload/head/" + u.id + "_" + store.nextId() + (png ? ".png" : ".jpg");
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

    private Object withdraw(Req r) {
        User u = auth(r);
        if (u == null) {
            return expired();
        }
        BigDecimal asked = r.dec("realityamount"), net = r.dec("amount"), fee = r.dec("commamout");
        if (asked == null || asked.signum() <= 0) {
            return fail("提现金额不正确");
        }
        if (net == null || net.signum() <= 0) {
            return fail("提现金额不足以支付手续费");
        }
        if (u.account_number.equals("null") || u.account_name.equals("null")) {
            return fail("请先绑定提现账户");
        }
        BigDecimal balance = u.total_amount == null ? BigDecimal.ZERO : u.total_amount;
        if (asked.compareTo(balance) > 0) {
            return fail("余额不足");
        }
        u.total_amount = balance.subtract(asked);
        Withdrawal w = new Withdrawal();
        w.id = store.nextId();
        w.userid = u.id;
        w.amount = net;
        w.commamout = fee == null ? BigDecimal.ZERO : fee;
        w.realityamount = asked;
        w.account_type = u.account_type;
        w.account_number = u.account_number;
        w.account_name = u.account_name;
        w.create_date = Store.now();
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

    private Object thirdLogin(Req r) {
        Integer id = store.thirdBindings.get(r.s("type") + ":" + r.s("uuid"));
        User u = id == null ? null : store.users.get(id);
        if (u == null) {
            return fail("该第三方账号未绑定");
        }
        newToken(u);
        return ok("登录成功", userJson(u, true));
    }

    private Object thirdCheck(Req r) {
        boolean bound = store.thirdBindings.containsKey(r.s("type") + ":" + r.s("uuid"));
        return Json.obj("status", bound ? 1 : 0, "msg", bound ? "已绑定" : "未绑定");
    }

    /** Alipay auth helper: with auth_code -> the Alipay user id; without -> a signed auth-info string. */
    private Object aliCode(Req r) {
        String code = r.s("auth_code");
        if (!empty(code)) {
            return ok("成功", "2088" + md5(code).replaceAll("[^0-9]", "").concat("000000000000").substring(0, 12));
        }
        String info = "apiname=com.alipay.account.auth&app_id=2016000000000000&app_name=mc&auth_type=AUTHACCOUNT"
                + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=2088000000000000"
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA&target_id=" + store.nextId();
        return ok("成功", info + "&sign=" + md5(info));
    }

    // -- lists of the user

    private Object scoreList(Req r) {
        User u = auth(r);
        if (u == null) {
            return expired();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (ScoreRecord s : page(newestFirst(store.scores, x -> x.userid == u.id, x -> x.create_time, x -> x.id), r)) {
            list.add(Json.obj("create_time", s.create_time, "id", s.id, "score", String.valueOf(s.score),
                    "userid", s.userid, "total_score", String.valueOf(s.total_score)));
        }
        return ok("成功", Json.obj("list", list));
    }

    private Object redBagList(Req r) {
        User u = auth(r);
        if (u == null) {
            return expired();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (RedBag b : page(newestFirst(store.redBags, x -> x.userid == u.id, x -> x.create_date, x -> x.id), r)) {
            list.add(Json.obj("create_date", b.create_date, "id", b.id, "order_number", b.order_number,
                    "userid", b.userid, "redamount", b.redamount.toPlainString(), "busname", b.busname));
        }
        return ok("成功", Json.obj("list", list));
    }

    private Object addRedBag(Req r) {
        User u = auth(r);
        if (u == null) {
            return expired();
        }
        Order o = store.order(r.s("order_number"));
        if (o == null || o.userid != u.id) {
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
        Business bus = store.business(o.busid);
        b.busname = !empty(r.s("busname")) ? r.s("busname") : bus != null ? bus.name : "null";
        b.create_date = Store.now();
        store.redBags.add(b);
        u.total_amount = (u.total_amount == null ? BigDecimal.ZERO : u.total_amount).add(amount);
        return ok("领取成功");
    }

    private Object saleList(Req r) {
        User u = auth(r);
        if (u == null) {
            return expired();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : page(newestFirst(store.orders, x -> x.userid == u.id, x -> x.create_date, x -> 0), r)) {
            Business b = store.business(o.busid);
            list.add(Json.obj("create_date", o.create_date, "realityamount", money(o.realityamount), "busid", o.busid,
                    "name", b == null ? "null" : b.name, "flag", o.flag, "ordernum", o.ordernum));
        }
        return ok("成功", Json.obj("list", list));
    }

    private Object topSale(Req r) {
        User me = auth(r);
        if (me == null) {
            return expired();
        }
        String type = r.s("type");
        String today = Store.now();
        int prefix = "1".equals(type) ? 10 : "2".equals(type) ? 7 : "3".equals(type) ? 4 : -1;
        if (prefix < 0) {
            return fail("类型错误");
        }
        Map<Integer, BigDecimal> sums = new LinkedHashMap<>();
        for (Order o : store.orders) {
            if (o.create_date.regionMatches(0, today, 0, prefix)) {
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

    private Object fxList(Req r) {
        User u = auth(r);
        if (u == null) {
            return expired();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (FxRecord f : page(newestFirst(store.fxRecords, x -> x.userid == u.id, x -> x.create_time, x -> x.id), r)) {
            list.add(Json.obj("id", f.id, "create_time", f.create_time, "amount", money(f.amount),
                    "fx_amount", money(f.fx_amount), "flag", f.flag));
        }
        return ok("成功", Json.obj("list", list));
    }

    private Object fxDetailList(Req r) {
        int fxid = r.i("fxid", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (FxDetail d : page(newestFirst(store.fxDetails, x -> x.fxid == fxid, x -> x.create_time, x -> x.id), r)) {
            list.add(Json.obj("id", d.id, "create_time", d.create_time, "amount", money(d.amount)));
        }
        return ok("成功", Json.obj("list", list));
    }

    private static <T> List<T> newestFirst(List<T> all, Predicate<T> keep,
                                           java.util.function.Function<T, String> date,
                                           java.util.function.ToIntFunction<T> id) {
        List<T> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {      // later-added first among equal dates
            if (keep.test(all.get(i))) {
                out.add(all.get(i));
            }
        }
        out.sort(Comparator.comparing(date).reversed().thenComparing(Comparator.comparingInt(id).reversed()));
        return out;
    }

    // -- messages

    private Object messageList(Req r) {
        User u = auth(r);
        if (u == null) {
            return expired();
        }
        int type = r.i("type", 1);
        List<Message> all = newestFirst(store.messages,
                m -> m.type == type && (type == 1 || m.userid == u.id), m -> m.create_date, m -> m.id);
        int unread = 0;
        for (Message m : all) {
            if (!u.readMessages.contains(m.id)) {
                unread++;
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Message m : page(all, r)) {
            list.add(Json.obj("id", m.id, "content", m.content, "flag", u.readMessages.contains(m.id) ? 1 : 0,
                    "create_date", m.create_date, "type", m.type));
        }
        return ok("成功", Json.obj("unreadlist", unread, "pagenum", pages(all.size(), r), "list", list));
    }

    private Object readMessage(Req r) {
        User u = auth(r);
        if (u == null) {
            return expired();
        }
        int id = r.i("message_id", -1);
        for (Message m : store.messages) {
            if (m.id == id && (m.type == 1 || m.userid == u.id)) {
                u.readMessages.add(id);
                return ok("成功");
            }
        }
        return fail("消息不存在");
    }

    // -- catalogue

    private Object menuTypes() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (MenuType t : store.types) {
            list.add(Json.obj("url", t.url, "id", t.id, "name", t.name));
        }
        return ok("成功", Json.obj("num", String.valueOf(list.size()), "list", list));
    }

    private Object childTypes(Req r) {
        int typeid = r.i("typeid", -1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (ChildType c : store.childTypes) {
            if (c.typeid == typeid) {
                list.add(Json.obj("id", c.id, "typeid", c.typeid, "name", c.name));
            }
        }
        return ok("成功", list);
    }

    private Object cities(Req r) {
        int level = r.i("type", 3);
        String code = r.s("code") == null ? "" : r.s("code");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Area a : store.areas) {
            if (a.level == level && a.area_code.startsWith(code)) {
                list.add(Json.obj("area_name", a.area_name, "area_code", a.area_code, "city_id", a.city_id,
                        "id", a.id, "flag", a.flag));
            }
        }
        return ok("成功", list);
    }

    private Object ads(Req r) {
        String type = r.s("type") == null ? "1" : r.s("type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Ad a : store.ads) {
            if (a.type.equals(type) && list.size() < 5) {
                list.add(Json.obj("images_name", a.images_name, "images_address", a.images_address,
                        "remark", a.remark, "type", a.type));
            }
        }
        return ok("成功", list);
    }

    private Object version(Req r) {
        Version v = store.versions.get(r.s("type"));
        if (v == null) {
            return Json.obj("status", "0", "msg", "没有版本信息");
        }
        List<Object> data = new ArrayList<>();
        data.add(Json.obj("code", v.code, "url", absolute(r.base, v.url)));
        return Json.obj("status", "1", "msg", "成功", "data", data);
    }

    // -- businesses

    /** Great-circle distance in metres, one decimal ("1532.7"). */
    private static String distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double m = 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return String.format(java.util.Locale.ROOT, "%.1f", m);
    }

    private Map<String, Object> busItem(Business b, String juli) {
        Map<String, Object> m = Json.obj("logo", b.logo, "id", b.id);
        if (juli != null) {
            m.put("juli", juli);
        }
        m.putAll(Json.obj("name", b.name, "latitude", b.latitude, "longitude", b.longitude,
                "discount", str(b.discount), "score", store.scoreOf(b.id)));
        return m;
    }

    private Object busPage(List<Business> all, Req r, boolean alwaysJuli) {
        double lat = r.d("latitude"), lng = r.d("longitude");
        boolean fix = lat != 0 || lng != 0;
        if (fix) {
            all.sort(Comparator.comparingDouble(b -> Double.parseDouble(distance(lat, lng, b.latitude, b.longitude))));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Business b : page(all, r)) {
            list.add(busItem(b, fix ? distance(lat, lng, b.latitude, b.longitude) : alwaysJuli ? "0" : null));
        }
        return ok("成功", Json.obj("pagenum", String.valueOf(pages(all.size(), r)), "list", list));
    }

    private Object topBus(Req r) {
        List<Business> all = new ArrayList<>();
        for (Business b : store.businesses.values()) {
            if (b.top) {
                all.add(b);
            }
        }
        all.sort(Comparator.comparingInt(b -> b.topOrder));
        return busPage(all, r, true);
    }

    private Object searchBus(Req r) {
        int type = r.i("type", 0), typeTwo = r.i("typeTwo", 0);
        String name = r.s("name"), city = r.s("city");
        List<Business> all = new ArrayList<>();
        for (Business b : store.businesses.values()) {
            if (type != 0 && b.type != type) {
                continue;
            }
            if (typeTwo != 0 && b.typeTwo != typeTwo) {
                continue;
            }
            if (!empty(name) && !b.name.contains(name)) {
                continue;
            }
            if (!empty(city) && !(city.length() == 6 && city.endsWith("00")
                    ? b.city.startsWith(city.substring(0, 4)) : b.city.equals(city))) {
                continue;
            }
            all.add(b);
        }
        return busPage(all, r, false);
    }

    private Object busDetail(Req r) {
        Business b = store.business(r.s("id"));
        if (b == null) {
            return fail("商家不存在");
        }
        List<Map<String, Object>> assess = new ArrayList<>();
        for (Review v : newestFirst(store.reviews, x -> x.busid.equals(b.id), x -> x.create_date, x -> x.id)) {
            User u = store.users.get(v.userid);
            assess.add(Json.obj("content", v.content, "username", u == null ? "null" : u.username, "col", b.id,
                    "create_date", v.create_date, "userid", v.userid, "head_images", u == null ? "null" : u.head_images,
                    "score", v.score, "imageurl", absolute(r.base, v.imageurl), "rep_time", v.rep_time,
                    "rep_content", v.rep_content));
        }
        return ok("成功", Json.obj("salenum", String.valueOf(b.salenum), "name", b.name, "score", store.scoreOf(b.id),
                "type", String.valueOf(b.type), "logo", b.logo, "address", b.address, "phone", b.phone,
                "picture_url", b.picture_url, "assesslistsum", String.valueOf(assess.size()), "assesslist", assess,
                "introduce", str(b.introduce), "discount", str(b.discount), "longitude", b.longitude,
                "latitude", b.latitude, "id", b.id, "main_photo", b.main_photo));
    }

    // -- orders, payment, reviews, feedback

    private Object payOrder(Req r) {
        User u = auth(r);
        if (u == null) {
            return expired();
        }
        Business b = store.business(r.s("busid"));
        if (b == null) {
            return fail("商家不存在");
        }
        BigDecimal amount = r.dec("amount");
        if (amount == null || amount.signum() <= 0) {
            return fail("金额不正确");
        }
        BigDecimal paid = r.dec("realityamount");
        if (paid == null) {   // not sent: apply the business discount (e.g. "8.5" = 8.5折 = 85 %)
            BigDecimal rate = BigDecimal.TEN;
            try {
                rate = new BigDecimal(b.discount);
            } catch (RuntimeException ignored) {
                // no numeric discount: full price
            }
            paid = amount.multiply(rate).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP);
        }
        if (paid.signum() <= 0 || paid.compareTo(amount) > 0) {
            return fail("实付金额不正确");
        }
        Order o = new Order();
        o.ordernum = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + store.nextId();
        o.userid = u.id;
        o.busid = b.id;
        o.amount = amount;
        o.realityamount = paid.setScale(2, RoundingMode.HALF_UP);
        o.paytype = str(r.s("paytype"));
        o.create_date = Store.now();
        store.orders.add(o);
        b.salenum++;
        purchased(u, o);
        return ok("下单成功", Json.obj("ordernum", o.ordernum, "amount", money(o.realityamount), "flag", o.flag,
                "crate_date", o.create_date));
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
            f.ordernum = o.ordernum;
            f.amount = o.realityamount;
            f.fx_amount = o.realityamount.multiply(BigDecimal.valueOf(levelBefore)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            f.flag = 0;
            f.create_time = o.create_date;
            store.fxRecords.add(f);
        }
    }

    private Object wxPay(Req r) {
        String num = r.s("ordernum") != null ? r.s("ordernum") : r.s("order_number");
        Order o = store.order(num);
        if (o == null) {
            return fail("订单不存在");
        }
        Map<String, String> pay = new LinkedHashMap<>();
        pay.put("appid", "wx0000000000000000");
        pay.put("mch_id", "1230000000");
        pay.put("prepayid", "wx" + o.ordernum);
        pay.put("package", "Sign=WXPay");
        pay.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String signed = "appid=" + pay.get("appid") + "&noncestr=" + pay.get("nonce_str") + "&package=" + pay.get("package")
                + "&partnerid=" + pay.get("mch_id") + "&prepayid=" + pay.get("prepayid") + "&timestamp=" + pay.get("timestamp")
                + "&key=backendstandinkey";
        return ok("成功", Json.obj("timestamp", pay.get("timestamp"), "result_code", "SUCCESS", "sign", md5(signed).toUpperCase(),
                "mch_id", pay.get("mch_id"), "prepayid", pay.get("prepayid"), "package", pay.get("package"),
                "appid", pay.get("appid"), "nonce_str", pay.get("nonce_str"), "trade_type", "APP"));
    }

    private Object addAssess(Req r) {
        User u = auth(r);
        if (u == null) {
            return expired();
        }
        Order o = store.order(r.s("ordernum"));
        if (o == null || o.userid != u.id) {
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
        // images: comma-separated Base64 pictures (stored and served) or URLs (kept as they are)
        StringBuilder urls = new StringBuilder();
        if (!empty(r.s("images"))) {
            for (String img : r.p.get("images").split(",")) {
                img = img.trim();
                if (img.isEmpty()) {
                    continue;
                }
                String path = img;
                if (!img.startsWith("http")) {
                    byte[] bytes;
                    try {
                        bytes = Base64.getMimeDecoder().decode(img);
                    } catch (IllegalArgumentException e) {
                        return fail("图片格式错误");
                    }
                    boolean png = bytes.length > 1 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P';
                    path = "upload/assess/" + o.ordernum + "_" + store.nextId() + (png ? ".png" : ".jpg");
                    store.files.put(path, bytes);
                }
                urls.append(urls.length() > 0 ? "," : "").append(path);
            }
        }
        Review v = new Review();
        v.id = store.nextId();
        v.busid = o.busid;
        v.userid = u.id;
        v.ordernum = o.ordernum;
        v.content = r.s("content");
        v.score = score.toPlainString();
        v.imageurl = urls.toString();
        v.create_date = Store.now();
        store.reviews.add(v);
        o.flag = "1";
        return ok("评价成功");
    }

    private Object feedback(Req r) {
        User u = auth(r);
        if (u == null) {
            return expired();
        }
        if (empty(r.s("content"))) {
            return fail("反馈内容不能为空");
        }
        Feedback f = new Feedback();
        f.id = store.nextId();
        f.userid = u.id;
        f.content = r.s("content");
        f.create_date = Store.now();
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
