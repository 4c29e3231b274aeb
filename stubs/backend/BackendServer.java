// Stands in for the app's HTTP backend: the "?s=..." API, images (placeholders and QR codes) and pay pages, state seeded from /backend/seed.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class BackendServer {
    private static HttpServer server;
    private static String base;
    private static String seedText;
    private static JSONObject cfg;
    private static List<JSONObject> users, addresses, messages, cash, orders, goods, banners, channels, recharges;
    private static final Map<String, String> codes = new HashMap<>();   // phone -> 短信验证码
    private static final Map<String, Integer> tokens = new HashMap<>(); // token -> userid
    private static int orderSeq;
    private static final Random random = new Random();

    /** 拒绝：code 401 为登录过期，其余为业务失败 */
    static class Refuse extends RuntimeException {
        final int code;

        Refuse(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** 已是完整响应体（CommonVo / 充值下单），不再套 {code,msg,data} */
    static class Raw {
        final String body;

        Raw(String body) {
            this.body = body;
        }
    }

    // ---------------- 测试与启动用 ----------------

    public static synchronized String start(int port) {
        if (server != null) return base;
        try {
            System.setProperty("java.awt.headless", "true");
            if (users == null) reset();
            HttpServer s = HttpServer.create(new InetSocketAddress(port), 0);
            s.createContext("/", BackendServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            base = "http://localhost:" + s.getAddress().getPort();
            return base;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static synchronized void reset() {
        try {
            if (seedText == null) {
                try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
                    seedText = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^//.*$", "");
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        JSONObject seed = JSON.parseObject(seedText);
        cfg = seed.getJSONObject("config");
        users = rows(seed, "users");
        addresses = rows(seed, "addresses");
        messages = rows(seed, "messages");
        cash = rows(seed, "cash");
        orders = rows(seed, "orders");
        goods = rows(seed, "goods");
        banners = rows(seed, "banners");
        channels = rows(seed, "channels");
        recharges = new ArrayList<>();
        for (JSONObject x : orders) {
            JSONObject a = first(addresses, y -> y.getIntValue("id") == x.getIntValue("aid"));
            if (a != null) x.put("address", area(a));
        }
        codes.clear();
        tokens.clear();
        orderSeq = 1000;
    }

    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** 用户关注了公众号：openid 不再为空 */
    public static synchronized void follow(String phone) {
        JSONObject u = byPhone(phone);
        if (u != null && u.getString("openid").isEmpty()) u.put("openid", "oWx" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
    }

    public static synchronized void credit(String phone, double money, int coin) {
        JSONObject u = byPhone(phone);
        if (u == null) return;
        u.put("money", r2(u.getDoubleValue("money") + money));
        u.put("coin", u.getIntValue("coin") + coin);
        if (money != 0) addCash(u, money > 0 ? 1 : 2, "充值", Math.abs(money), 1);
    }

    public static synchronized void setRegSwitch(int on) {
        cfg.put("appRegSwitch", on);
    }

    /** 测试用：向 users、addresses 或 messages 表追加行（JSON 数组文本） */
    public static synchronized void insert(String table, String rows) {
        (table.equals("users") ? users : table.equals("addresses") ? addresses : messages).addAll(JSON.parseArray(rows, JSONObject.class));
    }

    public static void main(String[] args) throws Exception {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] listening on " + url);
        Thread.currentThread().join();
    }

    // ---------------- HTTP ----------------

    private static void handle(HttpExchange ex) {
        try {
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                try (InputStream in = ex.getRequestBody()) {
                    form(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
                }
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String origin = host == null ? base : "http://" + host;
            String s = p.get("s");
            if (s != null) {
                String body;
                synchronized (BackendServer.class) {
                    body = api(s.replaceFirst("^/+", "").trim().toLowerCase(), p, origin);
                }
                send(ex, 200, "application/json;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else {
                get(ex, ex.getRequestURI().getPath(), p, origin);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static void form(String q, Map<String, String> p) throws Exception {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String api(String route, Map<String, String> p, String origin) {
        try {
            Object data = call(route, p, origin);
            if (data instanceof Raw) return ((Raw) data).body;
            return JSON.toJSONString(o("code", 200, "msg", "成功", "data", data == null ? new JSONObject() : data));
        } catch (Refuse r) {
            if (route.equals("api_order/rechargeorder")) return JSON.toJSONString(o("status", "400", "message", r.getMessage()));
            return JSON.toJSONString(o("code", r.code, "msg", r.getMessage(), "data", null));
        }
    }

    private static Object call(String route, Map<String, String> p, String origin) {
        switch (route) {
            // ---- 账号 ----
            case "api/appregswitch":
                return o("appRegSwitch", cfg.getIntValue("appRegSwitch"));
            case "api/sendcode": {
                String phone = str(p, "phone");
                if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
                boolean reset = "1".equals(p.get("flag"));
                if (reset && byPhone(phone) == null) throw fail("该手机号未注册");
                if (!reset && byPhone(phone) != null) throw fail("该手机号已注册");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[backend] SMS code for " + phone + ": " + code);
                return null;
            }
            case "api/register": {
                if (cfg.getIntValue("appRegSwitch") != 1) throw fail("暂未开放注册");
                String phone = str(p, "phone"), pwd = str(p, "password");
                if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
                if (byPhone(phone) != null) throw fail("该手机号已注册");
                checkCode(phone, str(p, "code"));
                if (pwd.isEmpty()) throw fail("请输入密码");
                int id = nextId(users, "id");
                JSONObject u = o("id", id, "phone", phone, "password", pwd, "code", "A" + (10000 + id), "wxname", "", "headimg", cfg.getString("defaultHead"),
                        "openid", "", "unionid", "", "money", 0, "coin", 0, "type", 0, "status", 0, "try_time", 0, "topid", 0, "level", 10,
                        "chargeMoneyPower", 0, "giveMoneyPower", 0, "try_money", "0", "accounts", new JSONArray());
                users.add(u);
                codes.remove(phone);
                return o("userid", id, "token", "", "openid", "");
            }
            case "api/userlogin": {
                JSONObject u = byPhone(str(p, "phone"));
                if (u == null) throw fail("该手机号未注册");
                if (!u.getString("password").equals(str(p, "password"))) throw fail("密码错误");
                return tokenVo(u);
            }
            case "api/loginwx": {
                String unionid = str(p, "unionid");
                if (unionid.isEmpty()) throw fail("微信授权信息有误");
                JSONObject u = first(users, x -> unionid.equals(x.getString("unionid")));
                if (u == null) throw fail("该微信未绑定账号，请先用手机号登录后绑定微信");
                return tokenVo(u);
            }
            case "api/changepwd": {
                String phone = str(p, "phone"), pwd = str(p, "password");
                JSONObject u = byPhone(phone);
                if (u == null) throw fail("该手机号未注册");
                checkCode(phone, str(p, "code"));
                if (pwd.isEmpty()) throw fail("请输入密码");
                u.put("password", pwd);
                codes.remove(phone);
                return null;
            }
            case "api/bindwx": {
                JSONObject u = login(p, "userid");
                String unionid = str(p, "unionid");
                if (unionid.isEmpty()) throw fail("微信授权信息有误");
                JSONObject other = first(users, x -> unionid.equals(x.getString("unionid")));
                if (other != null && other != u) throw fail("该微信已绑定其他账号");
                u.put("unionid", unionid);
                return null;
            }
            case "api/logout":
                tokens.remove(str(p, "token"));
                return null;
            case "api/mine":
                return mine(login(p, "userid"), origin);
            case "api/applyusertry": {
                JSONObject u = login(p, "user_id");
                if (u.getIntValue("try_time") != 0) return commonVo(400, null, "您已申请过体验，不能重复申请");
                int days = cfg.getIntValue("tryDays");
                u.put("try_time", (int) (now() + days * 86400L));
                return commonVo(200, o("try_time", u.getIntValue("try_time")), "申请成功，体验期" + days + "天");
            }
            // ---- 二维码 ----
            case "api/getsubscriptionewmurl":
            case "api/getqrcodeurl":
                return o("ewm", "/upload/qrcode/subscription.png", "subscription", "/upload/qrcode/subscription.png", "app", "/upload/qrcode/app.png", "tip", cfg.getString("tip"));
            // ---- 首页 / 商品 ----
            case "api/getbannerlist":
                return o("list", banners);
            case "api/gethometype":
                return o("list", channels);
            case "api/gethomezerobuy":
                return whole(onSale(g -> g.getIntValue("is_try") == 1));
            case "api/gethomepintuan":
                return whole(onSale(g -> g.getIntValue("hot") == 1));
            case "api/gethomemoretj":
                return page(onSale(g -> true), p);
            case "api_goods/getdetail": {
                JSONObject g = first(goods, x -> x.getString("id").equals(str(p, "id")));
                if (g == null || g.getIntValue("status") != 1) throw fail("商品不存在或已下架");
                return o("id", g.getIntValue("id"), "goodsId", g.getString("goodsId"), "goodsName", g.getString("goodsName"), "goodsImg", g.getString("goodsImg"),
                        "goodsPrice", money(g.getDoubleValue("goodsPrice")), "coin", g.getIntValue("coin"), "is_try", g.getIntValue("is_try"),
                        "type", g.getIntValue("type"), "sellnum", g.getIntValue("sellnum"), "status", g.getIntValue("status"), "addtime", g.getString("addtime"),
                        "goodsSort", g.getString("goodsSort"), "goodsDetail", "<p>" + g.getString("goodsDetail") + "</p><img style=\"width:100%\" src=\"" + origin + "/upload/goods/detail_" + g.getIntValue("id") + ".png\"/>");
            }
            // ---- 订单 ----
            case "api_order/orderbrowse": {
                JSONObject u = login(p, "userid");
                JSONObject g = saleGoods(str(p, "goodsId"));
                JSONObject a = first(mine(addresses, u), x -> x.getIntValue("type") == 0);
                JSONObject top = byId(u.getIntValue("topid"));
                return o("address", a == null ? null : area(a), "goodsInfo", goodsVo(g), "topid", top == null ? "" : top.getString("code"),
                        "money", u.getDoubleValue("money"), "todayCanPay", todayCanPay(u), "userStatus", u.getString("status"), "is_admin", 0,
                        "coin", u.getIntValue("coin"), "type", g.getIntValue("is_try"));
            }
            case "api_order/commitorder": {
                JSONObject u = login(p, "userid");
                JSONObject order = newOrder(u, p, false);
                return o("price", order.getDoubleValue("total"), "shop_name", cfg.getString("shop_name"), "orderId", order.getString("orderId"));
            }
            case "api_order/commitwxorder": {
                JSONObject u = login(p, "userid");
                try {
                    JSONObject order = newOrder(u, p, true);
                    return commonVo(200, o("url", origin + "/mall/mallpay/gopay/wxpay.php?oid=" + order.getString("orderId")), "下单成功");
                } catch (Refuse r) {
                    return commonVo(404, null, r.getMessage());
                }
            }
            case "api_order/payorder": {
                JSONObject u = login(p, "userid");
                JSONObject order = order(u, str(p, "oid"));
                if (order.getIntValue("status") != 0) throw fail("订单已支付");
                double total = order.getDoubleValue("total");
                switch (order.getIntValue("payWay")) {
                    case 2:
                        if (u.getDoubleValue("money") < total) throw fail("余额不足");
                        if (todayCanPay(u) < total) throw fail("超出今日可购买额度");
                        u.put("money", r2(u.getDoubleValue("money") - total));
                        addCash(u, 2, "购买商品", total, 1);
                        break;
                    case 3:
                        if (u.getIntValue("coin") < total) throw fail("积分不足");
                        u.put("coin", u.getIntValue("coin") - (int) total);
                        break;
                    default:
                        throw fail("请使用微信完成支付");
                }
                order.put("status", 1);
                order.put("paytime", now());
                JSONObject g = goodsOf(order);
                g.put("sellnum", g.getIntValue("sellnum") + order.getIntValue("buyNum"));
                return null;
            }
            case "api_order/getorderlist": {
                JSONObject u = login(p, "userid");
                List<JSONObject> list = mine(orders, u).stream().sorted(Comparator.comparingLong((JSONObject x) -> x.getLongValue("addtime")).reversed())
                        .map(x -> {
                            JSONObject g = goodsOf(x);
                            return o("orderId", x.getString("orderId"), "goodsImg", g.getString("goodsImg"), "goodsName", g.getString("goodsName"),
                                    "buydate", x.getString("buydate"), "price", money(x.getDoubleValue("total")), "status", x.getIntValue("status"),
                                    "statusText", new String[]{"待付款", "待收货", "已完成"}[x.getIntValue("status")], "payWay", x.getIntValue("payWay"));
                        }).collect(Collectors.toList());
                return page(list, p);
            }
            case "api_order/receivegoods": {
                JSONObject order = order(login(p, "userid"), str(p, "oid"));
                if (order.getIntValue("status") != 1) throw fail(order.getIntValue("status") == 0 ? "订单未支付" : "订单已完成");
                order.put("status", 2);
                return null;
            }
            case "api_order/showorder": {
                JSONObject order = order(login(p, "userid"), str(p, "orderId"));
                return o("orderId", order.getString("orderId"), "buyNum", order.getString("buyNum"), "payWay", order.getIntValue("payWay"),
                        "status", order.getIntValue("status"), "total", order.getDoubleValue("total"), "goodsInfo", goodsVo(goodsOf(order)),
                        "address", order.get("address"));
            }
            case "api_order/rechargeorder": {
                JSONObject u = byId(num(p.get("userid"), 0));
                if (u == null) throw fail("用户不存在");
                double m = dbl(p.get("money"));
                if (!(m > 0)) throw fail("请输入正确的充值金额");
                String tokenId = UUID.randomUUID().toString().replace("-", "");
                // 充值单交给支付网关，到账只由外部（测试的 credit）完成
                recharges.add(o("token_id", tokenId, "userid", u.getIntValue("id"), "money", r2(m), "status", 0, "addtime", now()));
                return new Raw(JSON.toJSONString(o("token_id", tokenId, "status", "", "message", "下单成功")));
            }
            // ---- 地址 ----
            case "api_address/addresslist": {
                List<JSONObject> list = mine(addresses, login(p, "userid"));
                list.sort(Comparator.comparingInt(x -> x.getIntValue("type")));
                return page(list.stream().map(BackendServer::area).collect(Collectors.toList()), p);
            }
            case "api_address/setaddress": {
                JSONObject u = login(p, "userid");
                JSONObject a = address(u, p);
                for (JSONObject x : mine(addresses, u)) x.put("type", x == a ? 0 : 1);
                return null;
            }
            case "api_address/deladdress": {
                JSONObject u = login(p, "userid");
                JSONObject a = address(u, p);
                addresses.remove(a);
                List<JSONObject> rest = mine(addresses, u);
                if (a.getIntValue("type") == 0 && !rest.isEmpty()) rest.get(0).put("type", 0);
                return null;
            }
            case "api_address/addressdetail": {
                JSONObject u = login(p, "userid");
                JSONObject a = address(u, p);
                return o("id", a.getIntValue("id"), "type", a.getIntValue("type"), "province", a.getString("province"), "city", a.getString("city"),
                        "zone", a.getString("zone"), "address", a.getString("address"), "name", a.getString("name"), "phone", a.getString("phone"),
                        "openid", u.getString("openid"));
            }
            case "api_address/addaddress":
            case "api_address/editaddress": {
                JSONObject u = login(p, "userid");
                JSONObject a;
                if (route.equals("api_address/editaddress")) {
                    a = address(u, p);
                } else {
                    a = o("id", nextId(addresses, "id"), "userid", u.getIntValue("id"), "type", mine(addresses, u).isEmpty() ? 0 : 1);
                }
                String name = str(p, "name"), phone = str(p, "phone"), detail = str(p, "address");
                List<String> area = new ArrayList<>();
                for (String part : str(p, "city").split(",")) if (!part.trim().isEmpty()) area.add(part.trim());
                if (name.isEmpty()) throw fail("请输入收货人姓名");
                if (phone.isEmpty()) throw fail("请输入联系电话");
                if (area.size() < 2) throw fail("请选择地区");
                if (detail.isEmpty()) throw fail("请输入详细收货地址");
                a.put("name", name);
                a.put("phone", phone);
                a.put("province", area.get(0));
                a.put("city", area.get(1));
                a.put("zone", area.size() > 2 ? area.get(2) : "");
                a.put("address", detail);
                if (!addresses.contains(a)) addresses.add(a);
                return null;
            }
            // ---- 消息 ----
            case "api_message/messagelist": {
                List<JSONObject> list = mine(messages, login(p, "userid"));
                list.sort(Comparator.comparingLong((JSONObject x) -> x.getLongValue("add_time")).reversed());
                JSONObject r = page(list.stream().map(x -> o("id", x.getIntValue("id"), "title", x.getString("title"), "message", x.getString("message"),
                        "is_read", x.getBooleanValue("is_read"), "add_time", x.getString("add_time"))).collect(Collectors.toList()), p);
                r.put("count", (int) list.stream().filter(x -> !x.getBooleanValue("is_read")).count());
                return r;
            }
            case "api_message/message": {
                JSONObject u = login(p, "userid");
                JSONObject m = first(mine(messages, u), x -> x.getString("id").equals(str(p, "message_id")));
                if (m == null) throw fail("消息不存在");
                m.put("is_read", true);
                return o("title", m.getString("title"), "message", m.getString("message"), "add_time", m.getString("add_time"));
            }
            // ---- 钱包 ----
            case "api_cash/getcashrecord": {
                List<JSONObject> list = mine(cash, login(p, "userid"));
                list.sort(Comparator.comparingLong((JSONObject x) -> x.getLongValue("addtime")).thenComparingInt(x -> x.getIntValue("id")).reversed());
                return page(list.stream().map(x -> o("id", x.getIntValue("id"), "addtime", x.getLongValue("addtime"), "way", x.getIntValue("way"),
                        "type", x.getString("type"), "money", x.getString("money"), "status", x.getIntValue("status"))).collect(Collectors.toList()), p);
            }
            case "api_cash/getgiftgivinginfo": {
                JSONObject u = login(p, "userid");
                return o("usermoney", money(u.getDoubleValue("money")), "suspend_line", cfg.getString("suspend_line"), "warm_prompt", cfg.getString("warm_prompt"));
            }
            case "api_cash/givemoney": {
                JSONObject u = login(p, "userid");
                if (u.getIntValue("giveMoneyPower") != 1) throw fail("您没有转赠权限");
                if (u.getIntValue("status") == 1) throw fail("账号已冻结");
                String giveid = str(p, "giveid");
                JSONObject to = first(users, x -> x.getString("code").equalsIgnoreCase(giveid) || x.getString("id").equals(giveid));
                if (to == null) throw fail("转赠对象不存在");
                if (to == u) throw fail("不能转赠给自己");
                double m = r2(dbl(p.get("money")));
                if (!(m > 0)) throw fail("请输入正确的转赠金额");
                if (m > u.getDoubleValue("money")) throw fail("余额不足");
                u.put("money", r2(u.getDoubleValue("money") - m));
                to.put("money", r2(to.getDoubleValue("money") + m));
                addCash(u, 2, "余额转赠给" + to.getString("code"), m, 1);
                addCash(to, 1, "收到" + u.getString("code") + "转赠", m, 1);
                if (u.getDoubleValue("money") < dbl(cfg.getString("suspend_line"))) u.put("status", 1);
                return null;
            }
            case "api_cash/walletinfo": {
                JSONObject u = login(p, "userid");
                return o("rate", cfg.getString("rate"), "try_money", u.getString("try_money"), "usermoney", money(u.getDoubleValue("money")),
                        "suspend_line", cfg.getString("suspend_line"), "accounts", u.getJSONArray("accounts"));
            }
            case "api_cash/getmoney": {
                JSONObject u = login(p, "userid");
                if (u.getIntValue("status") == 1) throw fail("账号已冻结，请先解冻");
                double m = r2(dbl(p.get("money")));
                if (!(m > 0)) throw fail("请输入正确的提现金额");
                if (m > u.getDoubleValue("money")) throw fail("余额不足");
                int type = num(p.get("type"), 1);
                if (u.getJSONArray("accounts").stream().noneMatch(x -> ((JSONObject) x).getIntValue("type") == type)) throw fail("请先添加提现账号");
                double fee = r2(m * dbl(cfg.getString("rate")) / 100);
                u.put("money", r2(u.getDoubleValue("money") - m));
                addCash(u, 2, "提现（手续费" + money(fee) + "）", m, 0);
                if (m > dbl(u.getString("try_money")) && u.getDoubleValue("money") < dbl(cfg.getString("suspend_line"))) u.put("status", 1);
                return null;
            }
            // ---- 团队 ----
            case "api_team/getteamlist": {
                JSONObject u = login(p, "userid");
                int cls = num(p.get("class"), 0);
                int level = cls == 1 ? 4 : cls == 2 ? 9 : cls == 3 ? 10 : 0;
                List<JSONObject> list = users.stream().filter(x -> x.getIntValue("topid") == u.getIntValue("id") && (level == 0 || x.getIntValue("level") == level))
                        .map(x -> o("id", x.getIntValue("id"), "code", x.getString("code"), "wxname", x.getString("wxname"), "headimg", head(x, origin),
                                "type", x.getIntValue("level"), "typeName", levelName(x.getIntValue("level")), "is_frozen", x.getIntValue("status"),
                                "is_distributor", x.getIntValue("type") == 1 ? 1 : 0)).collect(Collectors.toList());
                JSONObject r = page(list, p);
                JSONObject top = byId(u.getIntValue("topid"));
                r.put("count", list.size());
                r.put("superior", top == null ? "" : top.getString("wxname"));
                return r;
            }
            case "api_team/getsuperiorinfo": {
                JSONObject top = byId(login(p, "userid").getIntValue("topid"));
                if (top == null) return o("id", 0, "code", "", "headimg", "", "wxname", "", "type", 0);
                return o("id", top.getIntValue("id"), "code", top.getString("code"), "headimg", head(top, origin), "wxname", top.getString("wxname"), "type", top.getIntValue("level"));
            }
            case "api_team/addtopid": {
                JSONObject u = login(p, "userid");
                String code = str(p, "topid");
                if (code.isEmpty()) throw fail("推荐人ID不能为空");
                if (u.getIntValue("topid") != 0) throw fail("您已添加过推荐人，无法更改");
                JSONObject top = first(users, x -> x.getString("code").equalsIgnoreCase(code));
                if (top == null) throw fail("推荐人不存在");
                for (JSONObject x = top; x != null; x = byId(x.getIntValue("topid")))
                    if (x == u) throw fail("不能添加自己或下级为推荐人");
                u.put("topid", top.getIntValue("id"));
                return null;
            }
            default:
                throw fail("接口不存在");
        }
    }

    // ---------------- 业务辅助 ----------------

    private static JSONObject login(Map<String, String> p, String idKey) {
        Integer uid = tokens.get(str(p, "token"));
        String id = p.get(idKey);
        if (uid == null || (id != null && !id.equals(String.valueOf(uid)))) throw new Refuse(401, "登录已过期，请重新登录");
        return byId(uid);
    }

    private static JSONObject tokenVo(JSONObject u) {
        tokens.values().removeIf(v -> v == u.getIntValue("id")); // 新登录使旧 token 失效
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getIntValue("id"));
        return o("userid", u.getIntValue("id"), "token", token, "openid", u.getString("openid"));
    }

    private static void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) throw fail("验证码错误");
    }

    private static JSONObject mine(JSONObject u, String origin) {
        int id = u.getIntValue("id");
        long tryTime = u.getLongValue("try_time");
        return o("id", id, "code", u.getString("code"), "desid", "", "headimg", head(u, origin), "wxname", u.getString("wxname"),
                "phone", u.getString("phone"), "money", u.getDoubleValue("money"),
                "count", (int) mine(messages, u).stream().filter(x -> !x.getBooleanValue("is_read")).count(),
                "type", u.getIntValue("type"), "status", u.getIntValue("status"), "chargeMoneyPower", u.getIntValue("chargeMoneyPower"),
                "giveMoneyPower", u.getIntValue("giveMoneyPower"), "try_time", tryTime, "is_try_user", tryTime > now() ? 1 : 0,
                "is_add_leader", u.getIntValue("topid") == 0 ? 1 : 0, "is_bind_wx", u.getString("unionid").isEmpty() ? 0 : 1,
                "apply_num", (int) users.stream().filter(x -> x.getIntValue("topid") == id).count(), "rate", cfg.getString("rate"),
                "invite_url", origin + "/invite?code=" + u.getString("code"));
    }

    private static JSONObject newOrder(JSONObject u, Map<String, String> p, boolean wx) {
        JSONObject g = saleGoods(str(p, "goodsId"));
        JSONObject a = address(u, p);
        int num = num(p.get("buyNum"), 0), payWay = num(p.get("payWay"), 0);
        boolean isTry = g.getIntValue("is_try") == 1;
        if (num < 1) throw fail("购买数量有误");
        if (payWay != (wx ? 1 : isTry ? 3 : 2)) throw fail("支付方式有误");
        double total = r2(num * (payWay == 3 ? g.getIntValue("coin") : g.getDoubleValue("goodsPrice")));
        if (payWay == 2 && total > u.getDoubleValue("money")) throw fail("余额不足");
        if (payWay == 2 && total > todayCanPay(u)) throw fail("超出今日可购买额度");
        if (payWay == 3 && total > u.getIntValue("coin")) throw fail("积分不足");
        Date d = new Date();
        JSONObject order = o("orderId", "O" + new SimpleDateFormat("yyyyMMdd").format(d) + (++orderSeq), "userid", u.getIntValue("id"),
                "goodsId", g.getString("goodsId"), "buyNum", num, "payWay", payWay, "status", 0, "total", total, "aid", a.getIntValue("id"),
                "address", area(a), "buydate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d), "addtime", now());
        orders.add(order);
        return order;
    }

    private static double todayCanPay(JSONObject u) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        double spent = mine(orders, u).stream().filter(x -> x.getIntValue("payWay") == 2 && x.getIntValue("status") >= 1 && x.containsKey("paytime")
                && today.equals(new SimpleDateFormat("yyyyMMdd").format(new Date(x.getLongValue("paytime") * 1000)))).mapToDouble(x -> x.getDoubleValue("total")).sum();
        return Math.max(0, r2(cfg.getDoubleValue("dayQuota") - spent));
    }

    private static JSONObject saleGoods(String goodsId) {
        JSONObject g = first(goods, x -> x.getString("goodsId").equals(goodsId) || x.getString("id").equals(goodsId));
        if (g == null || g.getIntValue("status") != 1) throw fail("商品不存在或已下架");
        return g;
    }

    private static JSONObject goodsOf(JSONObject order) {
        return first(goods, x -> x.getString("goodsId").equals(order.getString("goodsId")));
    }

    private static JSONObject goodsVo(JSONObject g) {
        return o("id", g.getLongValue("id"), "goodsId", g.getString("goodsId"), "goodsName", g.getString("goodsName"), "goodsImg", g.getString("goodsImg"),
                "goodsPrice", g.getDoubleValue("goodsPrice"), "coin", g.getIntValue("coin"), "sellnum", g.getIntValue("sellnum"), "is_try", g.getIntValue("is_try"));
    }

    private static List<JSONObject> onSale(Predicate<JSONObject> f) {
        return goods.stream().filter(g -> g.getIntValue("status") == 1 && f.test(g))
                .sorted(Comparator.comparingInt((JSONObject g) -> g.getIntValue("goodsSort")).reversed())
                .map(BackendServer::goodsVo).collect(Collectors.toList());
    }

    private static JSONObject order(JSONObject u, String orderId) {
        JSONObject order = first(mine(orders, u), x -> x.getString("orderId").equals(orderId));
        if (order == null) throw fail("订单不存在");
        return order;
    }

    private static JSONObject address(JSONObject u, Map<String, String> p) {
        JSONObject a = first(mine(addresses, u), x -> x.getString("id").equals(str(p, "aid")));
        if (a == null) throw fail("地址不存在");
        return a;
    }

    private static JSONObject area(JSONObject a) {
        return o("id", a.getIntValue("id"), "type", a.getIntValue("type"), "name", a.getString("name"), "phone", a.getString("phone"), "address", a.getString("address"));
    }

    private static void addCash(JSONObject u, int way, String type, double m, int status) {
        cash.add(o("id", nextId(cash, "id"), "userid", u.getIntValue("id"), "addtime", now(), "way", way, "type", type, "money", money(m), "status", status));
    }

    private static String head(JSONObject u, String origin) {
        String h = u.getString("headimg");
        if (h == null || h.isEmpty()) h = cfg.getString("defaultHead");
        return h.startsWith("http") ? h : origin + h;
    }

    private static String levelName(int level) {
        return level == 4 ? "高级会员" : level == 9 ? "正式会员" : "普通会员";
    }

    private static Raw commonVo(int status, Object data, String message) {
        return new Raw(JSON.toJSONString(o("status", status, "data", data == null ? "" : JSON.toJSONString(data), "message", message)));
    }

    // ---------------- 通用 ----------------

    private static JSONObject page(List<?> all, Map<String, String> p) {
        int page = Math.max(1, num(p.get("page"), 1)), size = num(p.get("pagesize"), 10);
        if (size <= 0) size = 10;
        int from = (int) Math.min(all.size(), (long) (page - 1) * size), to = Math.min(all.size(), from + size);
        return o("list", new ArrayList<>(all.subList(from, to)), "page", page, "pagesize", size, "total", all.size());
    }

    private static JSONObject whole(List<?> all) {
        return o("list", all, "page", 1, "pagesize", all.size(), "total", all.size());
    }

    private static List<JSONObject> rows(JSONObject seed, String key) {
        return new ArrayList<>(seed.getJSONArray(key).toJavaList(JSONObject.class));
    }

    private static List<JSONObject> mine(List<JSONObject> rows, JSONObject u) {
        return rows.stream().filter(x -> x.getIntValue("userid") == u.getIntValue("id")).collect(Collectors.toList());
    }

    private static JSONObject first(List<JSONObject> rows, Predicate<JSONObject> f) {
        return rows.stream().filter(f).findFirst().orElse(null);
    }

    private static JSONObject byPhone(String phone) {
        return first(users, x -> x.getString("phone").equals(phone));
    }

    private static JSONObject byId(int id) {
        return first(users, x -> x.getIntValue("id") == id);
    }

    private static int nextId(List<JSONObject> rows, String key) {
        return rows.stream().mapToInt(x -> x.getIntValue(key)).max().orElse(0) + 1;
    }

    private static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static Refuse fail(String msg) {
        return new Refuse(400, msg);
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    private static double r2(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** 金额文本 "0.##" */
    private static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------- 图片与网页 ----------------

    private static void get(HttpExchange ex, String path, Map<String, String> p, String origin) throws Exception {
        if (path.endsWith(".png") || path.endsWith(".jpg")) {
            BufferedImage img;
            if (path.equals("/upload/qrcode/subscription.png") || path.equals("/upload/qrcode/app.png")) {
                String text = cfg.getString(path.contains("app") ? "appQr" : "subscriptionQr").replace("{host}", origin);
                // 200px：与推广页二维码控件(200dp)同尺寸，Robolectric 按密度缩放解码会裁切图片
                BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
                img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < m.getWidth(); x++)
                    for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            } else {
                boolean wide = path.contains("/banner/");
                img = new BufferedImage(wide ? 750 : 400, wide ? 320 : 400, BufferedImage.TYPE_INT_RGB);
                int rgb = 0x808080 | (path.hashCode() & 0x7F7F7F);
                for (int x = 0; x < img.getWidth(); x++)
                    for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, rgb);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
            return;
        }
        String html;
        synchronized (BackendServer.class) {
            html = page(path, p);
        }
        if (html == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** 充值、自助解冻、微信支付页；按钮经 JS 对象 t 调回 App */
    private static String page(String path, Map<String, String> p) {
        String title, body;
        String done = "<button id=\"done\" onclick=\"window.t.js_success()\">返回</button>";
        if (path.equals("/mall/mallpay/gopay/rechargeMoney.php") || path.equals("/mall/mallpay/gopay/hunlock.php")) {
            boolean unlock = path.endsWith("hunlock.php");
            title = unlock ? "自助解冻" : "充值";
            JSONObject u = byId(num(p.get("id"), 0));
            if (u == null) {
                body = "<p>用户不存在</p>";
            } else if (unlock && u.getIntValue("status") != 1) {
                body = "<p>账号状态正常，无需解冻</p>";
            } else if (unlock) {
                body = "<p>账号：" + u.getString("phone") + "</p><p>解冻费用：¥ " + cfg.getString("unlockFee") + "</p>"
                        + "<button id=\"pay\" onclick=\"window.t.js_recharge('" + u.getIntValue("id") + "','" + cfg.getString("unlockFee") + "')\">支付解冻</button>";
            } else {
                body = "<p>账号：" + u.getString("phone") + "</p><p>当前余额：¥ " + money(u.getDoubleValue("money")) + "</p>"
                        + "<input id=\"m\" type=\"number\" value=\"100\"/>"
                        + "<button id=\"pay\" onclick=\"window.t.js_recharge('" + u.getIntValue("id") + "',document.getElementById('m').value)\">立即充值</button>";
            }
        } else if (path.equals("/mall/mallpay/gopay/wxpay.php")) {
            title = "微信支付";
            JSONObject order = first(orders, x -> x.getString("orderId").equals(str(p, "oid")));
            body = order == null ? "<p>订单不存在</p>" : "<p>订单号：" + order.getString("orderId") + "</p><p>" + goodsOf(order).getString("goodsName")
                    + " x" + order.getString("buyNum") + "</p><p>应付：¥ " + money(order.getDoubleValue("total")) + "</p><p>"
                    + (order.getIntValue("status") == 0 ? "请在微信中完成支付" : "订单已支付") + "</p>";
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + done + "</body></html>";
    }
}
