/* Stand-in for the seller app's backend server (the real one can't be had): every request the app makes, with its
 * sessions and cookies, the OSS bucket "fastorder" (path-style, signed by /oss/oss) and the Alipay signer. */
package stub.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stub.backend.State.err;
import static stub.backend.State.l;
import static stub.backend.State.ok;

public class StubBackend implements HttpHandler {

    private static final String DATA = "stubs/backend/stub/backend/seller-data.json";
    /**
     * OSS signs a request with the secret of the AccessKeyId named in its Authorization header;
     * here one fixed secret is used and the access key id is always the literal "stub", so a
     * signature made with real OSS credentials does not match.
     */
    private static final byte[] OSS_KEY = "stub-oss-secret".getBytes(StandardCharsets.UTF_8);
    private static final String NO_SESSION = "登录已失效，请重新登录";
    private static StubBackend instance;
    private static KeyPair alipayKeys;

    private final int port;
    private State st;
    private final Set<String> sessions = new HashSet<>();     // jsid values
    private final Set<String> tokens = new HashSet<>();       // rememberMe values
    private final Map<String, byte[]> oss = new HashMap<>();  // bucket fastorder
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private int heartbeats;

    /** The one server of this JVM on 127.0.0.1 at base.url's port (18080). */
    public static synchronized StubBackend start() {
        if (instance == null) {
            try {
                instance = new StubBackend(port());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    private StubBackend(int port) throws IOException {
        this.port = port;
        reset();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static int port() {
        Properties pr = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/Configure.properties")) {
            pr.load(in);
            int p = URI.create(pr.getProperty("base.url")).getPort();
            return p > 0 ? p : 18080;
        } catch (Exception e) {
            return 18080;
        }
    }

    public static void main(String[] args) {
        StubBackend b = start();
        synchronized (b) {
            System.out.println("Stub backend on " + b.baseUrl() + "  seller login: " + b.st.seller.path("_sellername").asText()
                    + " / " + b.st.seller.path("_password").asText() + "  phone " + b.st.seller.path("phone").asText());
        }
    }

    // ---- Java API for tests ----

    /** Fresh state from the data file; sessions, codes and OSS objects start over. */
    public synchronized void reset() {
        File f = new File(DATA);
        try (InputStream in = f.isFile() ? new FileInputStream(f) : StubBackend.class.getResourceAsStream("seller-data.json")) {
            st = new State(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        sessions.clear();
        tokens.clear();
        oss.clear();
        lastParams.clear();
        heartbeats = 0;
        st.d.path("oss").fields().forEachRemaining(e -> oss.put(e.getKey(), Base64.getDecoder().decode(e.getValue().asText())));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** The last SMS code made for the phone, or null. */
    public synchronized String lastCode(String phone) {
        return st.codes.get(phone);
    }

    /** A customer's new order (state 0, paid online, pick-up in 30-60 min) of one food; returns its id. */
    public synchronized long addNewOrder(String customerPhone, String foodName, int quantity, String price) {
        return st.addOrder(customerPhone, foodName, quantity, new BigDecimal(price));
    }

    /** Number of /seller/heart calls since the last reset. */
    public synchronized int heartbeats() {
        return heartbeats;
    }

    public synchronized boolean ossHas(String key) {
        return oss.containsKey(key);
    }

    /** The parameters of the last request to path, or null. */
    public synchronized Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    public synchronized BigDecimal balance() {
        return st.money();
    }

    /** State of an order (0 new, 1 accepted, 2 bad, 3 completed), -1 if none. */
    public synchronized int orderState(long orderId) {
        for (JsonNode n : st.a("orders")) if (n.at("/order/id").asLong() == orderId) return n.at("/order/state").asInt();
        return -1;
    }

    public synchronized boolean takerPrinted(long takerOrderId) {
        for (JsonNode n : st.a("takerOrders"))
            if (n.at("/takerOrder/id").asLong() == takerOrderId) return n.at("/takerOrder/isPrint").asInt() != 0;
        return false;
    }

    /** Whether jsid is a session that has not ended. */
    public synchronized boolean session(String jsid) {
        return sessions.contains(jsid);
    }

    /** The kept state at a JSON pointer (e.g. "/store/pause"): a value as text, else its JSON. */
    public synchronized String at(String pointer) {
        JsonNode n = st.d.at(pointer);
        return n.isValueNode() ? n.asText() : n.toString();
    }

    /** Feedback received, as "username|phone|content". */
    public synchronized List<String> feedbacks() {
        return new ArrayList<>(st.feedbacks);
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String m = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            System.out.println(m + " " + path);
            if (path.startsWith("/fastorder/") || path.startsWith("/static/")) {
                oss(ex, m, path, body);
                return;
            }
            Map<String, String> p = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            JsonNode json = null;
            if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("json")) json = State.M.readTree(body);
            else form(new String(body, StandardCharsets.UTF_8), p);
            Object r;
            synchronized (this) {
                lastParams.put(path, p);
                r = route(ex, m, path, p, json);
            }
            if (r == null) send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            else if (r instanceof String) send(ex, 200, "text/html;charset=utf-8", ((String) r).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json;charset=utf-8", State.M.writeValueAsBytes(r));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "Internal Server Error".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(HttpExchange ex, String m, String path, Map<String, String> p, JsonNode json) throws Exception {
        Map<String, List<String>> ck = cookies(ex);
        boolean in = has(ck, "jsid", sessions);
        switch (m + " " + path) {
            case "POST /seller/login":
                if (!st.login(p.get("sellername"), p.get("password"))) return err(400, "用户名或密码错误");
                newSession(ex);
                if ("1".equals(p.get("rememberMe"))) {
                    String t = UUID.randomUUID().toString().replace("-", "");
                    tokens.add(t);
                    ex.getResponseHeaders().add("Set-Cookie", "rememberMe=" + t + "; Path=/; Max-Age=2592000");
                }
                return st.sellerInfo();
            case "GET /seller/info":
                if (has(ck, "rememberMe", tokens)) newSession(ex);
                else if (!in) return err(401, NO_SESSION);
                return st.sellerInfo();
            case "POST /sms/phone":
                String to = p.get("to");
                if (to == null || !to.trim().matches("\\d{11}")) return err(403, "短信发送失败");
                st.newCode(to.trim());
                return ok(null);
            case "POST /seller/info/forget":
                return st.forget(p);
            case "GET /seller/heart":
                heartbeats++;
                break;
            case "GET /app/boot":
                return st.boot(ex.getRequestHeaders().getFirst("Host"));
            case "GET /app/aboutus":
                return st.d.path("aboutus").asText();
        }
        if (!in) return err(401, NO_SESSION);
        String[] s = path.split("/");
        switch (m + " " + path) {
            case "GET /seller/logout":
                sessions.removeAll(ck.get("jsid"));
                return ok(null);
            case "GET /seller/heart":
                return ok(null);
            case "GET /app/feedback":
                return st.feedback(p);
            case "POST /seller/info/phone":
                return State.blank(p.get("to")) ? err(400, "手机号不能为空") : ok(st.newCode(p.get("to").trim()));
            case "POST /seller/info/u":
                return st.sellerPhone(p);
            case "POST /seller/bank/card/u":
                return st.bankCard(p);
            case "GET /seller/school/all":
                return ok(State.out(st.a("schools")));
            case "POST /seller/cash":
                return st.cash(p);
            case "GET /comsume":
                return st.consumes(p);
            case "POST /comsume":
                return st.recharge(p);
            case "GET /alipay/sign":
                return alipaySign(p);
            case "POST /seller/business/record":
                return st.records(p);
            case "POST /store/info/u":
                return st.storeUpdate(p);
            case "GET /app/classify":
                return ok(State.out(st.a("dictionary")));
            case "GET /food/list":
                return st.storeFoods(l(p.get("storeId")));
            case "POST /food/classify/in":
                return st.classifyAdd(p);
            case "POST /food/classify/update":
                return st.classifyUpdate(p);
            case "POST /food/classify/del":
                return st.classifyDel(p);
            case "POST /food/store/in":
                return st.foodAdd(p);
            case "POST /food/store/update":
                return st.foodUpdate(p);
            case "POST /food/store/del":
                return st.foodDel(p);
            case "GET /activity":
                return st.activities();
            case "POST /activity/store/food/create":
                return json == null ? err(400, "参数错误") : st.activeFoodCreate(json);
            case "GET /time":
                return st.times(l(p.get("storeid")));
            case "GET /evaluate/store/search":
                return st.evaluates(p);
            case "POST /evaluate/store/reply":
                return st.reply(p);
            case "GET /order/store/info":
            case "GET /order/store/info/like":
                return st.orders(p, path.endsWith("like"));
            case "POST /order/store/info/take":
                return st.order(p, 0, 1);
            case "POST /order/store/info/confirm":
                return st.order(p, 1, 3);
            case "POST /order/store/info/cancle":
                return st.order(p, 1, 2);
            case "GET /takerorder/seller":
            case "GET /takerorder/seller/print":
                return st.takers(p, path.endsWith("print"));
            case "POST /takerorder/seller/print":
                return st.takerPrint(p);
            case "GET /app/notify":
                return ok(st.d.has("notify") ? State.out(st.d.get("notify")) : null);
            case "GET /messages":
                return st.messages(p);
            case "POST /oss/oss":
                return p.get("content") == null ? err(400, "参数错误") : ok(ossSign(p.get("content")));
        }
        if (!m.equals("GET")) return null;
        if (path.matches("/store/info/[^/]+")) return st.storeInfo(l(s[3]));
        if (path.matches("/food/classify/[^/]+")) return st.classifies(l(s[3]));
        if (path.matches("/food/list/[^/]+")) return st.foods(l(s[3]));
        if (path.matches("/activity/[^/]+/food/[^/]+")) return st.activeFoods(l(s[2]), l(s[4]));
        if (path.matches("/activity/store/food/remove/[^/]+")) return st.activeFoodRemove(l(s[5]));
        return null;
    }

    private void newSession(HttpExchange ex) {
        String j = UUID.randomUUID().toString().replace("-", "");
        sessions.add(j);
        ex.getResponseHeaders().add("Set-Cookie", "jsid=" + j + "; Path=/");
    }

    /** Every cookie of every Cookie header line (the auto-login sends two lines). */
    private static Map<String, List<String>> cookies(HttpExchange ex) {
        Map<String, List<String>> r = new HashMap<>();
        List<String> lines = ex.getRequestHeaders().get("Cookie");
        if (lines != null) for (String line : lines) for (String c : line.split(";")) {
            int i = c.indexOf('=');
            if (i > 0) r.computeIfAbsent(c.substring(0, i).trim(), k -> new ArrayList<>()).add(c.substring(i + 1).trim());
        }
        return r;
    }

    private static boolean has(Map<String, List<String>> ck, String name, Set<String> valid) {
        for (String v : ck.getOrDefault(name, new ArrayList<>())) if (valid.contains(v)) return true;
        return false;
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        return o.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = b == null || b.length == 0;
        ex.sendResponseHeaders(code, empty ? -1 : b.length);
        if (!empty) try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
        ex.close();
    }

    // ---- OSS and Alipay ----

    private static String ossSign(String content) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(OSS_KEY, "HmacSHA1"));
        return "OSS stub:" + Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }

    /** PUT/GET /fastorder/<key> with the V1 signature /oss/oss gave; GET /static/<key> unsigned (boot ad). */
    private void oss(HttpExchange ex, String m, String path, byte[] body) throws Exception {
        boolean pub = path.startsWith("/static/");
        String key = path.substring(pub ? 8 : 11);
        if (!pub) {
            Map<String, String> ossHeaders = new TreeMap<>();
            ex.getRequestHeaders().forEach((k, v) -> {
                if (k.toLowerCase().startsWith("x-oss-")) ossHeaders.put(k.toLowerCase(), v.get(0).trim());
            });
            StringBuilder sb = new StringBuilder(m).append('\n').append(hdr(ex, "Content-MD5")).append('\n')
                    .append(hdr(ex, "Content-Type")).append('\n').append(hdr(ex, "Date")).append('\n');
            ossHeaders.forEach((k, v) -> sb.append(k).append(':').append(v).append('\n'));
            String q = ex.getRequestURI().getQuery();
            sb.append("/fastorder/").append(key).append(q == null ? "" : "?" + q);
            // OSS rejects a request whose Date is too far from its own clock and puts only its own
            // sub-resources from the query into the signed resource; this check reads no clock and
            // signs the whole raw query.
            if (!ossSign(sb.toString()).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                ossError(ex, 403, "SignatureDoesNotMatch");
                return;
            }
        }
        byte[] data;
        synchronized (this) {
            if (!pub && m.equals("PUT")) oss.put(key, body);
            data = m.equals("GET") ? oss.get(key) : null;
        }
        // OSS answers a PUT with an ETag header for the stored object; this reply sends only the
        // status, with no ETag and an empty body.
        if (m.equals("PUT") && !pub) send(ex, 200, null, null);
        else if (data == null) ossError(ex, 404, "NoSuchKey");
        else send(ex, 200, "application/octet-stream", data);
    }

    private static String hdr(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    private static void ossError(HttpExchange ex, int code, String error) throws IOException {
        send(ex, code, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + error + "</Code><Message>" + error
                + "</Message><RequestId>stub</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8));
    }

    /** RSA2 (SHA256withRSA) or RSA (SHA1withRSA) signature of content with a key made once per JVM. */
    private static Object alipaySign(Map<String, String> p) throws GeneralSecurityException {
        String c = p.get("content");
        if (c == null) return err(400, "参数错误");
        // The key pair is made at random once per JVM, so a signature from here verifies only
        // against this JVM's public key, never against a merchant key registered with Alipay.
        synchronized (StubBackend.class) {
            if (alipayKeys == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                alipayKeys = g.generateKeyPair();
            }
        }
        Signature s = Signature.getInstance("RSA".equals(p.get("signType")) ? "SHA1withRSA" : "SHA256withRSA");
        s.initSign(alipayKeys.getPrivate());
        s.update(c.getBytes(Charset.forName(p.getOrDefault("charset", "utf-8"))));
        return ok(Base64.getEncoder().encodeToString(s.sign()));
    }
}
