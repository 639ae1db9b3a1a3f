/*
 * Stand-in for the app's own web server (the host behind R.string.c_pub_webdomain_m) and for WeChat's sign-in
 * web API (the host behind R.string.c_wx_api_domain). That server is not available, so this small HTTP server on
 * 127.0.0.1 answers the requests the app sends, in the formats the app parses: the config XML, the user XML
 * (login, profile, WeChat login), registration and id checks, SMS code and WeChat bind saves, the user's money
 * data, template/font/poster/album/music lists, the template and album web pages, help pages, and generated
 * images, font files and mp3 files. Users are kept in memory (seeded from data.properties); what the app only
 * reads comes from stubs/standin/data.properties and the small files beside it.
 * Java 17, com.sun.net.httpserver only.
 */
package com.ixvevio.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {

    /** Elements of the user XML, in the order the app reads them; an empty value is sent as "0". */
    static final String[] USER_XML = {"userno", "name", "areano", "areaname", "userpic", "usersex", "userage", "email",
            "rsgy", "userkm", "c_compname", "c_add", "c_xueli", "c_job", "c_mob", "c_qq", "c_yahoo", "userwymb",
            "c_openid", "c_unionid", "c_vip", "c_like", "c_describ", "c_chinhttp", "c_yztxt"};

    private static StandInServer running;

    private final HttpServer http;
    private final File dataDir;
    private volatile Properties data;
    /** user id (lower case) -> stored fields (USER_XML names plus "pass" = lowMD5(password), "tjuser", money keys) */
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, String[]> wxTokens = new ConcurrentHashMap<>();  // access_token -> {openid, account}
    private final java.util.Set<String> wxCodesUsed = ConcurrentHashMap.newKeySet();
    private final java.util.concurrent.ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "standin-http");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, byte[]> generated = new ConcurrentHashMap<>();  // path -> generated file bytes
    private final SecureRandom rnd = new SecureRandom();

    private StandInServer(int port) throws IOException {
        dataDir = new File(System.getProperty("standin.data", "stubs/standin"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        reset();
        // started from a daemon thread, so that its dispatcher thread is a daemon too and never keeps a JVM alive
        Thread starter = new Thread(http::start, "standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server on 127.0.0.1:port, or returns the one already running. */
    public static synchronized StandInServer start(int port) {
        if (running == null) {
            try {
                running = new StandInServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
            }
        }
        return running;
    }

    public synchronized void stop() {
        http.stop(0);
        pool.shutdown();
        synchronized (StandInServer.class) {
            if (running == this) running = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Reloads data.properties and forgets registered users, WeChat tokens and generated files. */
    public synchronized void reset() {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(dataDir, "data.properties").toPath()),
                StandardCharsets.UTF_8)) {
            p.load(r);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataDir + "/data.properties", e);
        }
        data = p;
        synchronized (users) {
            users.clear();
            for (String k : new TreeMap<>(p).keySet().toArray(new String[0])) {
                if (!k.startsWith("user.") || k.indexOf('.', 5) < 0) continue;
                String id = k.substring(5, k.indexOf('.', 5));
                String field = k.substring(k.indexOf('.', 5) + 1);
                Map<String, String> u = users.computeIfAbsent(id.toLowerCase(), x -> newUser(id));
                u.put(field, field.equals("pass") ? md5(p.getProperty(k)) : p.getProperty(k));
            }
        }
        wxTokens.clear();
        wxCodesUsed.clear();
        generated.clear();
    }

    /** Changes one data value (a config field "config.NAME", a user's "user.ID.ELEMENT", a list row ...) until the next reset(); for tests. */
    public synchronized void set(String key, String value) {
        data.setProperty(key, value);
        generated.clear(); // generated images and music follow the data
        int dot = key.startsWith("user.") ? key.indexOf('.', 5) : -1;
        if (dot > 0) {   // user.<id>.<element>: the stored user (as reset() seeds it)
            String id = key.substring(5, dot);
            synchronized (users) {
                users.computeIfAbsent(id.toLowerCase(), x -> newUser(id))
                        .put(key.substring(dot + 1), key.endsWith(".pass") ? md5(value) : value);
            }
        }
    }

    public static void main(String[] a) throws InterruptedException {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : Integer.getInteger("standin.port", 18088);
        StandInServer s = start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ dispatch

    private interface Route {
        Object answer(Req q) throws Exception;
    }

    /** One request: path, parameters (query and form body), base URL as the client reached us. */
    private static final class Req {
        String path, method, base;
        Map<String, String> p = new HashMap<>();

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }
    }

    /** A reply with its own status and type. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final Map<String, Route> routes = routes();

    private Map<String, Route> routes() {
        Map<String, Route> m = new LinkedHashMap<>();
        m.put("/app/config", this::config);
        m.put("/app/pubxml", this::pubxml);
        m.put("/app/savepubdata", this::savepubdata);
        m.put("/app/updateuser", this::updateuser);
        m.put("/app/checkuser", this::checkuser);
        m.put("/app/rnduser", this::rnduser);
        m.put("/app/userreg", this::userreg);
        m.put("/app/useradset", this::useradset);
        m.put("/app/zppt", this::zppt);
        m.put("/app/hlqj", this::hlqj);
        m.put("/app/fonts", this::fontlist);
        m.put("/app/fontfile", this::fontFile);
        m.put("/app/mbsel", this::mbsel);
        m.put("/app/sts", this::sts);
        m.put("/app/baikeshare", this::baikeshare);
        m.put("/app/xcsdgxc", this::xcspage);
        m.put("/app/weather", this::weather);
        m.put("/app/zpptshow/gifmb.html", this::gifmbPage);
        m.put("/mpmob/sqtx.asp", this::sqtx);
        // No /sns/oauth2/refresh_token route is registered, so a refresh request falls through to
        // 404 here, unlike WeChat, which answers it with a new access token.
        m.put("/sns/oauth2/access_token", this::wxToken);
        m.put("/sns/userinfo", this::wxUserinfo);
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Req q = new Req();
            q.path = ex.getRequestURI().getRawPath();
            q.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            q.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            parseParams(ex.getRequestURI().getRawQuery(), q.p);
            if ("POST".equalsIgnoreCase(q.method)) {
                try (InputStream in = ex.getRequestBody()) {
                    parseParams(new String(in.readAllBytes(), StandardCharsets.UTF_8), q.p);
                }
            }
            Route route = routes.get(q.path);
            Object o;
            // data "down" = comma list of paths whose service is out (503), e.g. to try the app's network-error paths
            if (("," + d("down", "") + ",").contains("," + q.path + ",")) o = new Reply(503, "text/plain", "service unavailable".getBytes());
            else if (route != null) o = route.answer(q);
            else if (q.path.startsWith("/help/")) o = helpPage(q);
            else if (q.path.startsWith("/img/")) o = image(q.path);
            else if (q.path.startsWith("/music/")) o = music(q.path);
            else o = null;
            if (o == null) r = new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            else if (o instanceof Reply) r = (Reply) o;
            else {
                String s = o.toString();
                String type = s.startsWith("<?xml") ? "text/xml" : s.startsWith("{") ? "application/json"
                        : s.startsWith("<!DOCTYPE") ? "text/html" : "text/plain";
                r = new Reply(200, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.body);
        }
    }

    private static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        // the app does not URL-encode every value: raw UTF-8 bytes may arrive read as ISO-8859-1 chars
        boolean latin = false;
        for (char c : raw.toCharArray()) if (c >= 0x80 && c <= 0xff) latin = true;
        if (latin) raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String json(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '/') sb.append("\\/");
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }

    /** XML reply: root "root", first element error, then the pairs (name, value); an empty value becomes "0". */
    static String xml(String root, int error, Map<String, String> fields) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><" + root + "><error>" + error + "</error>");
        if (fields != null) for (Map.Entry<String, String> f : fields.entrySet()) el(sb, f.getKey(), f.getValue());
        return sb.append("</").append(root).append('>').toString();
    }

    static void el(StringBuilder sb, String name, String value) {
        String v = value == null || value.trim().isEmpty() ? "0" : value;
        sb.append('<').append(name).append('>').append(esc(v)).append("</").append(name).append('>');
    }

    private String d(String key, String def) {
        return data.getProperty(key, def);
    }

    /** Rows of a list in data.properties: key.1, key.2, ... each "a|b|c". */
    private List<String[]> rows(String key) {
        List<String[]> out = new ArrayList<>();
        for (int i = 1; data.getProperty(key + "." + i) != null; i++)
            out.add(data.getProperty(key + "." + i).split("\\|", -1));
        return out;
    }

    private static String url(Req q, String v) {
        return v.replace("{base}", q.base);
    }

    private Map<String, String> newUser(String id) {
        Map<String, String> u = new LinkedHashMap<>();
        for (String f : USER_XML) u.put(f, "");
        u.put("userno", id);
        u.put("userkm", "1");          // "0" would make the app re-read the profile on every resume
        u.put("userwymb", "1");        // header background number (img/blog/top_N.jpg)
        u.put("c_vip", "0");
        u.put("c_yztxt", md5(id + rnd.nextLong()));   // sign-in token (stored by the app as the password)
        u.put("pass", "");
        return u;
    }

    private Map<String, String> user(String id) {
        synchronized (users) {
            return users.get(id.trim().toLowerCase());
        }
    }

    private Map<String, String> userBy(String field, String value) {
        if (value.isEmpty()) return null;
        synchronized (users) {
            for (Map<String, String> u : users.values()) if (value.equals(u.get(field))) return u;
        }
        return null;
    }

    /** The user XML; the login token c_yztxt only goes to a sign-in (sort 1 or 6), never to a profile read. */
    private String userXml(Map<String, String> u, Req q, boolean signIn) {
        Map<String, String> f = new LinkedHashMap<>();
        synchronized (users) {
            for (String k : USER_XML) f.put(k, url(q, u.getOrDefault(k, "")));
        }
        if (!signIn) f.remove("c_yztxt");
        if (f.get("c_yahoo").isEmpty() && !u.getOrDefault("wxid", "").isEmpty()) f.put("c_yahoo", "1:" + u.get("wxid") + ";");
        return xml("root", 0, f);
    }

    // ------------------------------------------------------------------ config

    /** readwebauyousetdata: one element per pubapplication String field named in data.properties "config.*". */
    private Object config(Req q) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("c_app_ver", d("config.c_app_ver", "1.0"));
        f.put("c_update_text", d("config.c_update_text", ""));
        for (String k : new TreeMap<>(data).keySet().toArray(new String[0]))
            if (k.startsWith("config.") && !f.containsKey(k.substring(7))) f.put(k.substring(7), url(q, data.getProperty(k)));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><config><error>0</error>");
        for (Map.Entry<String, String> e : f.entrySet())      // config values may be empty (read as "")
            sb.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
        return sb.append("</config>").toString();
    }

    // ------------------------------------------------------------------ users

    /** c_read_pubxml_url, c_lb=0: c_sort 1 = login (c_pass = lowMD5(password)), 2 = profile by id, 6 = WeChat unionid. */
    private Object pubxml(Req q) {
        String sort = q.get("c_sort"), uid = q.get("c_uid");
        Map<String, String> u;
        if (sort.equals("6")) {
            if (!q.get("c_ac2").equalsIgnoreCase(md5("wyx_wxyz_" + q.get("c_lb") + uid))) return xml("root", 4, null);
            u = userBy("c_unionid", uid);
        } else {
            u = user(uid);
        }
        if (u == null) return xml("root", 1, null);
        if (sort.equals("1")) {
            String pass = q.get("c_pass");
            boolean ok = !pass.isEmpty() && (pass.equalsIgnoreCase(u.get("pass")) || pass.equalsIgnoreCase(md5(u.get("c_yztxt"))));
            if (!ok) return xml("root", 3, null);
        } else if (!sort.equals("2") && !sort.equals("6")) {
            return xml("root", 9, null);
        }
        return userXml(u, q, !sort.equals("2"));
    }

    /**
     * checkuserid: error 0 = may go on, 1 = not allowed (form or reserved name). An id registered here also gets 0:
     * UserReg's form then gets "exists" (2) from userreg and logs that account in with the typed password.
     */
    private Object checkuser(Req q) {
        return xml("root", idAllowed(q.get("c_uid")) ? 0 : 1, null);
    }

    private boolean idAllowed(String id) {
        if (!id.matches("[0-9A-Za-z_]{4,20}")) return false;
        for (String r : d("reserved_ids", "").split(",")) if (r.trim().equalsIgnoreCase(id)) return false;
        return true;
    }

    /** readrnduserid: a free account id to suggest. */
    private Object rnduser(Req q) {
        String id;
        do id = String.valueOf(10000000 + rnd.nextInt(90000000)); while (user(id) != null || !idAllowed(id));
        Map<String, String> f = new LinkedHashMap<>();
        f.put("userid", id);
        return xml("root", 0, f);
    }

    /** userregdata: stores the user; error 0 = registered, 2 = id exists, 1 = id not allowed, 6 = data missing. */
    private Object userreg(Req q) {
        String id = q.get("c_uid");
        if (!idAllowed(id)) return xml("root", 1, null);
        String name = q.get("c_name").isEmpty() ? q.get("c_nickname") : q.get("c_name");
        if (!q.get("c_pass").matches("[0-9a-fA-F]{32}") || name.isEmpty()) return xml("root", 6, null);
        Map<String, String> u;
        synchronized (users) {
            if (users.containsKey(id.toLowerCase())) return xml("root", 2, null);
            u = newUser(id);
            u.put("pass", q.get("c_pass").toLowerCase());        // the app sends lowMD5(password)
            u.put("name", name);
            u.put("email", q.get("c_email"));
            u.put("tjuser", q.get("c_tjuser").toLowerCase());
            u.put("areano", q.get("c_area"));
            u.put("areaname", q.get("c_areaname"));
            u.put("usersex", q.get("c_sex"));
            u.put("c_openid", q.get("c_openid"));
            u.put("c_unionid", q.get("c_unionid"));
            u.put("userpic", q.get("c_headimgurl"));
            u.put("c_mob", q.get("c_mob"));
            users.put(id.toLowerCase(), u);
        }
        return xml("root", 0, null);
    }

    /** c_save_pubdata_m_url: c_lb 9 = send an SMS code (page in a hidden WebView); 24 = bind WeChat unionid ("1" = OK). */
    private Object savepubdata(Req q) {
        String lb = q.get("c_lb");
        if (!q.get("c_ac").equalsIgnoreCase(md5("ixvevio_savepuddata_" + lb + q.get("c_acdate"))))
            return lb.equals("9") ? page("发送失败", "请求校验失败。") : "0";
        if (lb.equals("9")) {
            String mob = q.get("c_mob"), code = q.get("c_yzid");
            boolean ok = mob.matches("1[0-9]{10}") && code.matches("[0-9]{4,8}");
            if (ok) System.out.println("[stand-in] SMS to " + mob + ": 验证码 " + code);
            return page(ok ? "验证码已发送" : "发送失败", ok ? "验证码已发送至 " + mob.substring(0, 3) + "****" + mob.substring(7)
                    : "手机号或验证码格式不正确。");
        }
        if (lb.equals("24")) {
            Map<String, String> u = user(q.get("c_uid"));
            String union = q.get("c_unionid");
            if (u == null || union.length() < 10) return "0";
            synchronized (users) {
                Map<String, String> other = userBy("c_unionid", union);
                if (other != null && other != u) return "0";     // that WeChat account is bound to another user
                u.put("c_unionid", union);
            }
            return "1";
        }
        return "0";
    }

    /** savebaikeshare: a WeChat share succeeded (c_lb 1 = chat, 2 = Moments); counted on the user. */
    private Object baikeshare(Req q) {
        Map<String, String> u = user(q.get("c_uid"));
        if (u == null) return xml("root", 1, null);
        if (!q.get("c_lb").matches("[12]")) return xml("root", 6, null);
        synchronized (users) {
            String k = "shares" + q.get("c_lb");
            u.put(k, String.valueOf(Integer.parseInt(u.getOrDefault(k, "0")) + 1));
        }
        return xml("root", 0, null);
    }

    /** readaliyunsts: only the expiry (epoch seconds) of a one-hour upload credential is read by the app. */
    private Object sts(Req q) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("expiration", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        return xml("root", 0, f);
    }

    /** c_update_user_url, c_model=2: set the header background number; reply "1" or "0". */
    private Object updateuser(Req q) {
        Map<String, String> u = user(q.get("cuserno"));
        if (!q.get("c_model").equals("2") || u == null || !q.get("cwymb").matches("[0-9]{1,3}")) return "0";
        synchronized (users) {
            u.put("userwymb", q.get("cwymb"));
        }
        return "1";
    }

    /** readwebuseraddata: balance, forced-logout flag and the 5 downline levels (counted from the inviters). */
    private Object useradset(Req q) {
        String id = q.get("c_uid");
        Map<String, String> u = id.isEmpty() ? null : user(id);
        Map<String, String> f = new LinkedHashMap<>();
        f.put("c_pub_user_zxfalg", !id.isEmpty() && (u == null || "1".equals(u.get("zx"))) ? "1" : "0");
        f.put("c_pub_userxj_count", u == null ? "0.00" : u.getOrDefault("xj", "0.00"));
        int sum = 0;
        double sumzj = 0;
        List<String> level = new ArrayList<>();
        if (u != null) level.add(u.get("userno").toLowerCase());
        for (int i = 1; i <= 5; i++) {
            List<String> next = new ArrayList<>();
            synchronized (users) {
                for (Map.Entry<String, Map<String, String>> e : users.entrySet())
                    if (level.contains(e.getValue().getOrDefault("tjuser", ""))) next.add(e.getKey());
            }
            level = next;
            String zj = u == null ? "0.00" : u.getOrDefault("zj" + i, "0.00");
            sum += next.size();
            sumzj += Double.parseDouble(zj);
            f.put("c_pub_userxx_num" + i, String.valueOf(next.size()));
            f.put("c_pub_userxx_zj" + i, zj);
        }
        f.put("c_pub_userxx_sumnum", String.valueOf(sum));
        f.put("c_pub_userxx_sumzj", String.format("%.2f", sumzj));
        f.put("c_tmp_jfval_flag", u == null ? "0" : u.getOrDefault("jfval", "0"));
        if (u != null) f.put("c_vip", u.get("c_vip"));
        return xml("root", 0, f);
    }

    /**
     * Withdrawal page opened in the app's WebView: the balance and a form that sends an amount (c_txje) back here.
     * An amount that is a number, at least data sqtx_min and at most the balance is taken from the stored balance;
     * any other is refused with a message on the page.
     */
    private Object sqtx(Req q) {
        Map<String, String> u = user(q.get("c_uid"));
        if (u == null) return page("申请提现", "用户不存在。");
        String min = d("sqtx_min", "10"), msg = "";
        synchronized (users) {
            BigDecimal xj = new BigDecimal(u.getOrDefault("xj", "0.00"));
            if (q.p.containsKey("c_txje")) {
                String je = q.get("c_txje");
                BigDecimal amount = je.matches("[0-9]+(\\.[0-9]{1,2})?") ? new BigDecimal(je) : null;
                if (je.isEmpty()) msg = "请输入提现金额。";
                else if (amount == null) msg = "提现金额必须是数字（最多两位小数）。";
                else if (amount.compareTo(xj) > 0) msg = "提现金额不能超过可提现余额。";
                else if (amount.compareTo(new BigDecimal(min)) < 0) msg = "每次提现不能少于 " + min + " 元。";
                else {
                    xj = xj.subtract(amount);
                    u.put("xj", xj.setScale(2).toPlainString());
                    msg = "提现申请已提交：" + je + " 元。";
                }
            }
            return page("申请提现", (msg.isEmpty() ? "" : "<b id=\"msg\">" + esc(msg) + "</b><br>")
                    + "账号：" + esc(u.get("userno")) + "<br>可提现余额：<span id=\"xj\">" + xj.setScale(2).toPlainString()
                    + "</span> 元（每次至少 " + esc(min) + " 元）</p><form method=\"get\" action=\"" + q.path + "\">"
                    + "<input type=\"hidden\" name=\"c_uid\" value=\"" + esc(u.get("userno")) + "\">"
                    + "提现金额：<input name=\"c_txje\" inputmode=\"decimal\"> 元 <input type=\"submit\" value=\"提交\"></form><p>");
        }
    }

    // ------------------------------------------------------------------ WeChat sign-in API

    /** The WeChat account that signs in: data "wx.<account>.*"; a code "<account>..." picks it, else wx.default. */
    private String wxAccount(String code) {
        for (String k : data.stringPropertyNames())
            if (k.startsWith("wx.") && k.endsWith(".unionid")) {
                String acc = k.substring(3, k.length() - 8);
                if (code.startsWith(acc)) return acc;
            }
        return d("wx.default", "");
    }

    private Object wxToken(Req q) {
        String code = q.get("code");
        if (!q.get("appid").equals(d("wx.appid", "")))
            return "{\"errcode\":40013,\"errmsg\":\"invalid appid\"}";
        if (!q.get("secret").equals(d("wx.secret", "")))
            return "{\"errcode\":40125,\"errmsg\":\"invalid appsecret\"}";
        if (!q.get("grant_type").equals("authorization_code") || code.isEmpty() || wxAccount(code).isEmpty())
            return "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
        // A code here stays usable until its first use or the next reset(), unlike WeChat, where
        // an unused code also lapses after a few minutes.
        if (!wxCodesUsed.add(code)) return "{\"errcode\":40163,\"errmsg\":\"code been used\"}";
        String acc = wxAccount(code);
        String token = md5(code + rnd.nextLong()) + md5(acc);
        String openid = d("wx." + acc + ".openid", "");
        wxTokens.put(token, new String[]{openid, acc});
        // The reply says expires_in 7200, but the token stays in wxTokens until reset(), so
        // /sns/userinfo keeps accepting it after that time, unlike WeChat, whose access token
        // stops working once it expires.
        return "{\"access_token\":\"" + token + "\",\"expires_in\":7200,\"refresh_token\":\"" + md5(token)
                + "\",\"openid\":\"" + json(openid) + "\",\"scope\":\"snsapi_userinfo\",\"unionid\":\""
                + json(d("wx." + acc + ".unionid", "")) + "\"}";
    }

    private Object wxUserinfo(Req q) {
        String[] t = wxTokens.get(q.get("access_token"));
        if (t == null) return "{\"errcode\":40001,\"errmsg\":\"invalid credential, access_token is invalid or not latest\"}";
        if (!t[0].equals(q.get("openid"))) return "{\"errcode\":40003,\"errmsg\":\"invalid openid\"}";
        String a = "wx." + t[1] + ".";
        // language is always "zh_CN" and country always "CN", and any lang parameter is ignored,
        // unlike WeChat, which gives the language the lang parameter asks for and the user's own
        // country.
        return "{\"openid\":\"" + json(t[0]) + "\",\"nickname\":\"" + json(d(a + "nickname", "")) + "\",\"sex\":"
                + d(a + "sex", "0") + ",\"language\":\"zh_CN\",\"city\":\"" + json(d(a + "city", ""))
                + "\",\"province\":\"" + json(d(a + "province", "")) + "\",\"country\":\"CN\",\"headimgurl\":\""
                + json(url(q, d(a + "headimgurl", ""))) + "\",\"privilege\":[],\"unionid\":\"" + json(d(a + "unionid", "")) + "\"}";
    }

    // ------------------------------------------------------------------ lists

    /** GetNowDate(1) of the app: yyyy-M-d; yesterday..tomorrow are accepted (device and server clocks). */
    private static boolean signOk(String sign, String prefix, String suffix) {
        java.time.LocalDate today = java.time.LocalDate.now();
        for (int i = -1; i <= 1; i++) {
            java.time.LocalDate t = today.plusDays(i);
            if (sign.equalsIgnoreCase(md5(prefix + t.getYear() + "-" + t.getMonthValue() + "-" + t.getDayOfMonth() + suffix)))
                return true;
        }
        return false;
    }

    /** c_read_zppt_url (POST): watermark templates of category c_lb (2 = backgrounds, 3 = animations) as JSON. */
    private Object zppt(Req q) {
        String lb = q.get("c_lb"), type = q.get("c_type");
        if (!signOk(q.get("c_sign"), "get_ptmb_list" + lb + type + q.get("c_num"), q.get("c_app")))
            return "{\"code\":403,\"msg\":\"签名错误\",\"success\":false,\"data\":[]}";
        StringBuilder sb = new StringBuilder("{\"code\":200,\"msg\":\"成功\",\"success\":true,\"data\":[");
        int n = 0, i = 0;
        String[] k = {"pt_mbname", "pt_type", "pt_title", "pt_num", "pt_width", "pt_height", "pt_pic", "pt_flag", "pt_url"};
        for (String[] r : rows("zppt." + lb)) {
            i++;
            if (!type.isEmpty() && !type.equals(r[1])) continue;
            if (n++ > 0) sb.append(',');
            sb.append("{\"pt_id\":\"").append(lb).append(String.format("%02d", i)).append('"');
            for (int j = 0; j < k.length; j++) sb.append(",\"").append(k[j]).append("\":\"").append(json(url(q, r[j]))).append('"');
            sb.append('}');
        }
        return sb.append("]}").toString();
    }

    /** List XML (date_count + lists) used by readwebhlqjdata and the font list; every element non-empty. */
    private static String listXml(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><error>0</error><date_count>")
                .append(rows.size()).append("</date_count>");
        for (Map<String, String> r : rows) {
            sb.append("<lists>");
            for (Map.Entry<String, String> e : r.entrySet()) el(sb, e.getKey(), e.getValue());
            sb.append("</lists>");
        }
        return sb.append("</root>").toString();
    }

    /** readwebhlqjdata: c_lb 46 = poster templates (data poster.N = title|pic|price|pagew|pageh), page size c_p13, page c_p14. */
    private Object hlqj(Req q) {
        List<Map<String, String>> out = new ArrayList<>();
        List<String[]> all = q.get("c_lb").equals("46") ? rows("poster") : new ArrayList<>();
        int size = q.get("c_p13").matches("[1-9][0-9]*") ? Integer.parseInt(q.get("c_p13")) : 20;
        int page = q.get("c_p14").matches("[1-9][0-9]*") ? Integer.parseInt(q.get("c_p14")) : 1;
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            String[] r = all.get(i);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("c_id", String.valueOf(i + 1));
            m.put("c_type", "46");
            m.put("c_title", r[0]);
            m.put("c_pic", url(q, r[1]));
            m.put("c_price", r[2]);
            m.put("c_isglid", "0");
            m.put("c_ptnum", "1");
            m.put("c_pagew", r[3]);
            m.put("c_pageh", r[4]);
            m.put("c_sort", String.valueOf(i + 1));
            m.put("c_xl", String.valueOf(all.size() - i));
            out.add(m);
        }
        return listXml(out);
    }

    /** UserMBSel: c_lb 10 = album templates (id = template id for c_mbid), 9 = music (url = the mp3). */
    private Object mbsel(Req q) {
        String lb = q.get("c_lb");
        if (!lb.equals("10") && !lb.equals("9")) return xml("root", 6, null);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><error>0</error>");
        List<String[]> all = rows(lb.equals("10") ? "album" : "music");
        for (int i = 1; i <= all.size(); i++) {
            String[] r = all.get(i - 1);
            sb.append("<item>");
            el(sb, "id", String.valueOf(i));
            el(sb, "name", lb.equals("10") ? r[0] : r[0] + "（" + r[1] + "秒）");
            el(sb, "url", lb.equals("10") ? url(q, r[1]) : q.base + "/music/" + i + ".mp3");
            sb.append("</item>");
        }
        return sb.append("</root>").toString();
    }

    /** readwebfontsdata: online fonts (data font.N = title|file); each is downloadable from /app/fontfile. */
    private Object fontlist(Req q) {
        List<Map<String, String>> out = new ArrayList<>();
        int i = 0;
        for (String[] r : rows("font")) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("c_flag", "1");
            m.put("c_id", String.valueOf(++i));
            m.put("c_title", r[0]);
            m.put("c_pic", q.base + "/img/font/" + i + ".png");
            m.put("c_fonts", r[1]);
            m.put("c_lykey", r[1].replaceAll("\\..*", ""));
            m.put("c_ztly", "1");
            out.add(m);
        }
        return listXml(out);
    }

    /** Baidu weather stand-in: live weather of district c_district (data weather.<code>, weather.<province 2 digits>,
     *  else weather.default); error 1 for a code that is no Chinese district code. */
    private Object weather(Req q) {
        String code = q.get("c_district");
        if (!code.matches("[1-8][0-9]{5}")) return xml("root", 1, null);
        String[] w = d("weather." + code, d("weather." + code.substring(0, 2), d("weather.default", ""))).split("\\|");
        if (w.length < 7) return xml("root", 1, null);
        String[] k = {"phenomenon", "temperature", "sensory_temp", "relative_humidity", "wind_direction", "wind_power", "air_quality_index"};
        Map<String, String> f = new LinkedHashMap<>();
        for (int i = 0; i < k.length; i++) f.put(k[i], w[i]);
        return xml("root", 0, f);
    }

    // ------------------------------------------------------------------ pages

    private String file(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body style=\"font-family:sans-serif;padding:12px\"><h3>"
                + esc(title) + "</h3><p>" + body + "</p></body></html>";
    }

    /** /help/NAME.html: the file stubs/standin/help/NAME.html. */
    private Object helpPage(Req q) throws IOException {
        String name = q.path.substring(6);
        if (!name.matches("[a-z0-9_]+\\.html") || !new File(dataDir, "help/" + name).isFile()) return null;
        return file("help/" + name).replace("{base}", q.base);
    }

    /** The animated-template page (c_read_zppt_show + "gifmb.html"): tiles that hand the pick to app_read_dhdata. */
    private Object gifmbPage(Req q) throws IOException {
        StringBuilder items = new StringBuilder("[");
        for (String[] r : rows("zppt.3")) {
            if (items.length() > 1) items.append(',');
            items.append("{\"pt_mbname\":\"").append(json(r[0])).append("\",\"pt_type\":\"").append(json(r[1]))
                    .append("\",\"pt_title\":\"").append(json(r[2])).append("\",\"pt_width\":\"").append(r[4])
                    .append("\",\"pt_height\":\"").append(r[5]).append("\",\"pt_pic\":\"").append(json(url(q, r[6])))
                    .append("\",\"pt_flag\":\"").append(r[7]).append("\",\"pt_scale\":\"1\"}");
        }
        return file("gifmb.html").replace("{items}", items.append(']').toString().replace("</", "<\\/"));
    }

    /** c_read_xcs_dgxc: the H5 album page for template c_mbid (sign = lowMD5("read_xcs_share_" + c_xid)). */
    private Object xcspage(Req q) throws IOException {
        String xid = q.get("c_xid");
        if (!q.get("c_sign").equalsIgnoreCase(md5("read_xcs_share_" + xid))) return new Reply(403, "text/plain", new byte[0]);
        List<String[]> tpl = rows("album");     // title|pic|bgcolor|textcolor|music N|interval s
        String mb = q.get("c_isxgmb").isEmpty() ? q.get("c_mbid") : q.get("c_isxgmb");
        int t = mb.matches("[1-9][0-9]*") && Integer.parseInt(mb) <= tpl.size() ? Integer.parseInt(mb) : 1;
        String[] r = tpl.get(t - 1);
        String[] cs = (q.get("c_cspz") + "_____").split("_", -1);   // 1_speed_delayMs_intervalSec
        String speed = cs[1].matches("[0-9.]+") ? cs[1] : "1";
        String delay = cs[2].matches("[0-9]+") ? cs[2] : "1000";
        String interval = cs[3].matches("[0-9]+") ? cs[3] : r[5];
        String vip = q.get("c_hyzt");
        boolean member = vip.equals("1") || vip.equals("2") || vip.equals("5") || vip.equals("6");
        String upic = q.get("c_upic").matches("https?://[^\"'<>]+") ? q.get("c_upic") : "";
        return file("xcs.html")
                .replace("{title}", jsHtml(q.get("c_mbtitle").isEmpty() ? r[0] : q.get("c_mbtitle")))
                .replace("{bg}", r[2]).replace("{fg}", r[3])
                .replace("{speed}", speed).replace("{delay}", delay).replace("{interval}", interval)
                .replace("{cover}", q.get("c_szfm").equals("1") ? "1" : "0")
                .replace("{ending}", q.get("c_szwy").equals("1") ? "1" : "0")
                .replace("{mark}", member ? "" : esc(d("xcs_mark", "")))
                .replace("{uname}", jsHtml(q.get("c_uname")))
                .replace("{upic}", upic)
                .replace("{music}", r[4].isEmpty() ? "" : q.base + "/music/" + r[4] + ".mp3");
    }

    /** Text put both into a JS string and into HTML: HTML-escaped, without backslashes or line breaks. */
    private static String jsHtml(String s) {
        return esc(s.replaceAll("[\\\\\r\n]", " "));
    }

    // ------------------------------------------------------------------ generated files

    /**
     * /img/...(.jpg|.png|.gif): a solid-colour picture; colour and size from data img.<path> (RRGGBB,w,h) or the name.
     * A .gif is animated (see loopingGif), as the cameras' templates are.
     */
    private Object image(String path) throws IOException {
        String fmt = path.endsWith(".png") ? "png" : path.endsWith(".gif") ? "gif" : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "jpg" : null;
        if (fmt == null || path.contains("..")) return null;
        byte[] b = generated.get(path);
        if (b == null) {
            String rel = path.substring(5);
            String[] spec = d("img." + rel, "").split(",");
            int w = 400, h = 400;
            Color c = new Color((md5(rel).hashCode() & 0x7f7f7f) + 0x303030);
            if (rel.startsWith("blog/top_")) { w = 720; h = 300; }
            if (spec.length == 3) {
                c = new Color(Integer.parseInt(spec[0].trim(), 16));
                w = Integer.parseInt(spec[1].trim());
                h = Integer.parseInt(spec[2].trim());
            }
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (fmt.equals("gif")) loopingGif(img, out);
            else ImageIO.write(img, fmt, out);
            b = out.toByteArray();
            generated.put(path, b);
        }
        return new Reply(200, fmt.equals("jpg") ? "image/jpeg" : "image/" + fmt, b);
    }

    /**
     * Writes img as a GIF of 4 frames, 0.25 s each, that loops forever (NETSCAPE2.0 extension, count 0): on each
     * frame a square in the opposite colour stands lower down the picture's left edge.
     */
    private static void loopingGif(BufferedImage img, ByteArrayOutputStream out) throws IOException {
        ImageWriter wr = ImageIO.getImageWritersByFormatName("gif").next();
        int w = img.getWidth(), h = img.getHeight(), side = Math.min(w, h) / 4, frames = 4;
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            wr.setOutput(ios);
            wr.prepareWriteSequence(null);
            for (int i = 0; i < frames; i++) {
                BufferedImage f = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = f.createGraphics();
                g.drawImage(img, 0, 0, null);
                g.setColor(new Color(~img.getRGB(0, 0) & 0xffffff));
                g.fillRect(0, i * (h - side) / (frames - 1), side, side);
                g.dispose();
                IIOMetadata md = wr.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(f), null);
                String format = md.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) md.getAsTree(format);
                IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
                gce.setAttribute("disposalMethod", "none");
                gce.setAttribute("userInputFlag", "FALSE");
                gce.setAttribute("transparentColorFlag", "FALSE");
                gce.setAttribute("delayTime", "25");
                gce.setAttribute("transparentColorIndex", "0");
                root.appendChild(gce);
                if (i == 0) {
                    IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
                    loop.setAttribute("applicationID", "NETSCAPE");
                    loop.setAttribute("authenticationCode", "2.0");
                    loop.setUserObject(new byte[] {1, 0, 0});
                    IIOMetadataNode exts = new IIOMetadataNode("ApplicationExtensions");
                    exts.appendChild(loop);
                    root.appendChild(exts);
                }
                md.setFromTree(format, root);
                wr.writeToSequence(new IIOImage(f, null, md), null);
            }
            wr.endWriteSequence();
        } finally {
            wr.dispose();
        }
    }

    /** ttf_updatedown: /app/fontfile?c_fonts=NAME of a listed font; the bytes are DejaVu Sans (property standin.font). */
    private Object fontFile(Req q) throws IOException {
        for (String[] r : rows("font"))
            if (r[1].equals(q.get("c_fonts"))) {
                File src = new File(System.getProperty("standin.font", "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
                if (!src.isFile()) return new Reply(503, "text/plain", "font source missing: install fonts-dejavu-core".getBytes());
                return new Reply(200, "font/ttf", Files.readAllBytes(src.toPath()));
            }
        return null;
    }

    /** /music/N.mp3: music N (data music.N = title|seconds|frequency Hz), made once with Debian's ffmpeg. */
    private Object music(String path) throws Exception {
        String id = path.substring(7).replace(".mp3", "");
        List<String[]> all = rows("music");
        if (!id.matches("[1-9][0-9]*") || Integer.parseInt(id) > all.size()) return null;
        byte[] b = generated.get(path);
        if (b == null) {
            String[] r = all.get(Integer.parseInt(id) - 1);
            File out = File.createTempFile("standin_music_" + id + "_", ".mp3");
            Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                    "sine=frequency=" + r[2] + ":duration=" + r[1], "-ac", "2", "-b:a", "96k", out.getAbsolutePath())
                    .redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            int rc = p.waitFor();
            if (rc == 0) b = Files.readAllBytes(out.toPath());
            out.delete();
            if (b == null || b.length == 0) return new Reply(503, "text/plain", "ffmpeg failed".getBytes());
            generated.put(path, b);
        }
        return new Reply(200, "audio/mpeg", b);
    }
}
