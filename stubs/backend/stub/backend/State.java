/* Stand-in for the seller app's backend: the state it keeps and the replies built from it. */
package stub.backend;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class State {

    static final ObjectMapper M = new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)
            .setNodeFactory(JsonNodeFactory.withExactBigDecimals(true));
    // "now-30m": minutes from now; "today-30m": the same, kept within today; "d-1 12:30": day offset and time of day
    private static final Pattern REL = Pattern.compile("(now|today)([+-]\\d+)m|d([+-]\\d+) (\\d{1,2}):(\\d{2})");
    private static final Random RND = new Random();

    final ObjectNode d, seller, store;
    final Map<String, String> codes = new HashMap<>();
    final List<String> feedbacks = new ArrayList<>();
    private long nextId = 100000;

    State(InputStream in) throws IOException {
        d = (ObjectNode) resolve(M.readTree(in), now());
        seller = (ObjectNode) d.get("seller");
        store = (ObjectNode) d.get("store");
    }

    // ---- helpers ----

    static long now() {
        return System.currentTimeMillis();
    }

    private static JsonNode resolve(JsonNode n, long now) {
        if (n.isObject()) {
            for (String k : toList(n.fieldNames())) ((ObjectNode) n).set(k, resolve(n.get(k), now));
        } else if (n.isArray()) {
            for (int i = 0; i < n.size(); i++) ((ArrayNode) n).set(i, resolve(n.get(i), now));
        } else if (n.isTextual()) {
            Matcher m = REL.matcher(n.asText());
            if (m.matches()) return LongNode.valueOf(time(m, now));
        }
        return n;
    }

    private static List<String> toList(Iterator<String> it) {
        List<String> l = new ArrayList<>();
        it.forEachRemaining(l::add);
        return l;
    }

    private static long time(Matcher m, long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (m.group(1) != null) {
            long t = now + Long.parseLong(m.group(2)) * 60000L;
            if (m.group(1).equals("now")) return t;
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            long start = c.getTimeInMillis();
            c.add(Calendar.DAY_OF_MONTH, 1);
            // times from a day before to today's first minute are squeezed into that minute, keeping their order
            long minute = 60000L, day = 86400000L;
            if (t < start + minute) return start + Math.max(0, t - start + day) * minute / (day + minute);
            return Math.min(t, c.getTimeInMillis() - 1000);
        }
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(3)));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
        c.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
        return c.getTimeInMillis();
    }

    /** Copy without the server-only "_" fields. */
    static JsonNode out(JsonNode n) {
        if (n.isObject()) {
            ObjectNode o = M.createObjectNode();
            n.fields().forEachRemaining(e -> {
                if (!e.getKey().startsWith("_")) o.set(e.getKey(), out(e.getValue()));
            });
            return o;
        }
        if (n.isArray()) {
            ArrayNode a = M.createArrayNode();
            for (JsonNode c : n) a.add(out(c));
            return a;
        }
        return n;
    }

    static ObjectNode reply(int status, String msg, Object data) {
        ObjectNode r = M.createObjectNode();
        r.put("status", status);
        r.put("msg", msg);
        r.set("data", data instanceof JsonNode ? (JsonNode) data : M.valueToTree(data));
        return r;
    }

    static ObjectNode ok(Object data) {
        return reply(200, "操作成功", data);
    }

    static ObjectNode err(int status, String msg) {
        return reply(status, msg, null);
    }

    static Long l(String v) {
        try {
            return Long.valueOf(v.trim());
        } catch (Exception e) {
            return null;
        }
    }

    static BigDecimal dec(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** Request dates: "yyyy-MM-dd HH:mm:ss", also unpadded. */
    static Long date(String v) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d H:m:s");
            f.setLenient(false);
            return f.parse(v.trim()).getTime();
        } catch (Exception e) {
            return null;
        }
    }

    static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static boolean is(JsonNode n, String ptr, Long v) {
        return v != null && n.at(ptr).asLong() == v;
    }

    private static boolean in(long t, Long from, Long to) {
        return (from == null || t >= from) && (to == null || t <= to + 999);
    }

    ArrayNode a(String name) {
        return (ArrayNode) d.get(name);
    }

    private static ObjectNode find(ArrayNode a, String ptr, Long id) {
        for (JsonNode n : a) if (is(n, ptr, id)) return (ObjectNode) n;
        return null;
    }

    private static List<JsonNode> list(ArrayNode a, Predicate<JsonNode> f) {
        List<JsonNode> r = new ArrayList<>();
        for (JsonNode n : a) if (f.test(n)) r.add(n);
        return r;
    }

    private static int remove(ArrayNode a, Predicate<JsonNode> f) {
        int n = 0;
        for (int i = a.size() - 1; i >= 0; i--) if (f.test(a.get(i))) {
            a.remove(i);
            n++;
        }
        return n;
    }

    private static ArrayNode arr(List<JsonNode> l) {
        ArrayNode r = M.createArrayNode();
        for (JsonNode n : l) r.add(out(n));
        return r;
    }

    /** Sorted by the time at ptr, then the 1-based page of "rows" rows (all when not sent). */
    private static ArrayNode page(List<JsonNode> l, Map<String, String> p, String ptr, boolean desc) {
        Comparator<JsonNode> c = Comparator.comparingLong(n -> n.at(ptr).asLong());
        l.sort(desc ? c.reversed() : c);
        Long page = l(p.get("page")), rows = l(p.get("rows"));
        long from = rows == null || page == null ? 0 : (page - 1) * rows;
        long to = rows == null ? l.size() : Math.min(l.size(), from + rows);
        return arr(from < 0 || from >= to ? new ArrayList<>() : l.subList((int) from, (int) to));
    }

    // ---- seller, codes, money ----

    boolean login(String name, String pwd) {
        return seller.path("_sellername").asText().equals(name) && seller.path("_password").asText().equals(pwd);
    }

    ObjectNode sellerInfo() {
        return ok(out(seller));
    }

    /**
     * The code is printed to standard output and kept in codes instead of going out by SMS; it
     * stays valid for any number of checks until a newer code for the same phone replaces it.
     */
    String newCode(String phone) {
        String c = String.format("%06d", RND.nextInt(1000000));
        codes.put(phone, c);
        System.out.println("SMS to " + phone + ": " + c);
        return c;
    }

    private boolean codeOk(String phone, String code) {
        return code != null && code.trim().equals(codes.get(phone));
    }

    ObjectNode forget(Map<String, String> p) {
        String phone = p.get("phone");
        if (!seller.path("phone").asText().equals(phone)) return err(400, "该手机号未注册");
        if (!codeOk(phone, p.get("verify"))) return err(401, "验证码错误");
        if (blank(p.get("password"))) return err(400, "密码不能为空");
        seller.put("_password", p.get("password"));
        return ok(null);
    }

    ObjectNode sellerPhone(Map<String, String> p) {
        if (blank(p.get("phone"))) return err(400, "手机号不能为空");
        seller.put("phone", p.get("phone").trim());
        return ok(M.createObjectNode().put("phone", seller.get("phone").asText()));
    }

    ObjectNode bankCard(Map<String, String> p) {
        if (!codeOk(seller.path("phone").asText(), p.get("verify"))) return err(401, "验证码错误");
        ObjectNode c = find(a("bankCards"), "/id", l(p.get("id")));
        if (c == null) c = a("bankCards").addObject().put("id", l(p.get("id")) == null ? nextId++ : l(p.get("id")));
        c.put("bankName", p.get("bankname")).put("card", p.get("card")).put("accountname", p.get("accountname"))
                .put("identity", p.get("identity")).put("phone", p.get("phone")).put("sellerid", l(p.get("sellerid")));
        return ok(null);
    }

    BigDecimal money() {
        return seller.get("money").decimalValue();
    }

    /** Adds a bill record (type 2 = withdrawal, 0/1/3 = income); returns its id. */
    private long bill(int state, BigDecimal amount, int type, String goods, boolean toBalance) {
        BigDecimal v = amount.setScale(2, RoundingMode.HALF_UP);
        long id = nextId++;
        a("consumes").addObject().put("_id", id).put("state", state).put("consume", v).put("type", type)
                .put("createTime", now()).put("goods", goods);
        if (toBalance) seller.put("money", money().add(type == 2 ? v.negate() : v).setScale(2, RoundingMode.HALF_UP));
        return id;
    }

    /**
     * A withdrawal only records a type-2 bill and lowers the kept balance; no money is paid out,
     * and alipayAccount is used solely in the bill's goods text.
     */
    ObjectNode cash(Map<String, String> p) {
        if (!codeOk(seller.path("phone").asText(), p.get("verify"))) return err(401, "验证码错误");
        BigDecimal v = dec(p.get("amount"));
        if (v == null || v.signum() <= 0) return err(400, "提现金额不正确");
        if (v.compareTo(money()) > 0) return err(400, "余额不足");
        bill(1, v, 2, "提现到支付宝 " + p.get("alipayAccount"), true);
        return ok(null);
    }

    ObjectNode consumes(Map<String, String> p) {
        ObjectNode r = M.createObjectNode();
        r.set("records", page(list(a("consumes"), n -> true), p, "/createTime", true));
        return ok(r);
    }

    ObjectNode recharge(Map<String, String> p) {
        BigDecimal v = dec(p.get("consume"));
        if (v == null || v.signum() <= 0) return err(400, "充值金额不正确");
        return ok(String.valueOf(bill(0, v, 0, blank(p.get("goods")) ? "树叶余额" : p.get("goods"), false)));
    }

    ObjectNode records(Map<String, String> p) {
        Long sid = l(p.get("storeid")), from = date(p.get("fromtime")), to = date(p.get("totime"));
        if (from == null || to == null) return err(400, "时间格式不正确");
        List<JsonNode> l = list(a("records"), n -> is(n, "/_storeId", sid) && in(n.path("date").asLong(), from, to));
        BigDecimal all = BigDecimal.ZERO, online = BigDecimal.ZERO;
        int count = 0;
        for (JsonNode n : l) {
            all = all.add(n.path("money").decimalValue());
            online = online.add(n.path("_onlineMoney").decimalValue());
            count += n.path("orderCount").asInt();
        }
        ObjectNode r = M.createObjectNode();
        r.set("records", page(l, p, "/date", false));
        r.putObject("recordDTO").put("onlineMoney", online).put("offlineMoney", all.subtract(online)).put("orderCount", count);
        return ok(r);
    }

    // ---- store, categories, foods ----

    ObjectNode storeInfo(Long id) {
        return is(store, "/id", id) ? ok(out(store)) : err(400, "店铺不存在");
    }

    ObjectNode storeUpdate(Map<String, String> p) {
        if (!is(store, "/id", l(p.get("id")))) return err(400, "店铺不存在");
        if (p.containsKey("lowPrice")) {
            BigDecimal v = dec(p.get("lowPrice"));
            if (v == null) return err(400, "起送价格式不正确");
            store.put("lowPrice", v);
        }
        for (String k : new String[]{"state", "online", "enter", "pause"}) if (p.containsKey(k)) {
            if (l(p.get(k)) == null) return err(400, "参数错误");
            store.put(k, l(p.get(k)).intValue());
        }
        for (String k : new String[]{"name", "addressdetial", "operateTime", "notice", "orderNumber", "classify", "logoUrl"})
            if (p.containsKey(k)) store.put(k, p.get(k));
        return ok(out(store));
    }

    ObjectNode classifies(Long sid) {
        return ok(arr(list(a("classifies"), n -> is(n, "/_storeId", sid))));
    }

    ObjectNode foods(Long cid) {
        return ok(arr(list(a("foods"), n -> is(n, "/classifyId", cid))));
    }

    ObjectNode storeFoods(Long sid) {
        Set<Long> ids = new HashSet<>();
        for (JsonNode c : list(a("classifies"), n -> is(n, "/_storeId", sid))) ids.add(c.get("id").asLong());
        return ok(arr(list(a("foods"), n -> ids.contains(n.path("classifyId").asLong()))));
    }

    ObjectNode classifyAdd(Map<String, String> p) {
        if (blank(p.get("name"))) return err(400, "分类名称不能为空");
        if (l(p.get("storeId")) == null) return err(400, "店铺不存在");
        return ok(out(a("classifies").addObject().put("id", nextId++).put("name", p.get("name").trim())
                .put("_storeId", l(p.get("storeId")))));
    }

    ObjectNode classifyUpdate(Map<String, String> p) {
        ObjectNode c = find(a("classifies"), "/id", l(p.get("id")));
        if (c == null) return err(400, "分类不存在");
        if (blank(p.get("name"))) return err(400, "分类名称不能为空");
        return ok(out(c.put("name", p.get("name").trim())));
    }

    ObjectNode classifyDel(Map<String, String> p) {
        Long id = l(p.get("id"));
        if (remove(a("classifies"), n -> is(n, "/id", id)) == 0) return err(400, "分类不存在");
        remove(a("foods"), n -> is(n, "/classifyId", id));
        return ok(null);
    }

    /** Applies the food fields sent; returns an error text or null. */
    private String setFood(ObjectNode f, Map<String, String> p) {
        if (p.containsKey("price")) {
            BigDecimal v = dec(p.get("price"));
            if (v == null || v.signum() < 0) return "价格格式不正确";
            f.put("price", v);
        }
        if (p.containsKey("classifyId")) {
            if (find(a("classifies"), "/id", l(p.get("classifyId"))) == null) return "分类不存在";
            f.put("classifyId", l(p.get("classifyId")));
        }
        for (String k : new String[]{"lab", "state"}) if (p.containsKey(k)) {
            if (l(p.get(k)) == null) return "参数错误";
            f.put(k, l(p.get(k)).intValue());
        }
        if (p.containsKey("name")) f.put("name", p.get("name").trim());
        if (p.containsKey("remark")) f.put("remark", p.get("remark"));
        if (p.containsKey("logoUrl")) f.put("logoUrl", p.get("logoUrl"));
        return null;
    }

    ObjectNode foodAdd(Map<String, String> p) {
        if (blank(p.get("name"))) return err(400, "菜品名称不能为空");
        if (!p.containsKey("classifyId")) return err(400, "分类不存在");
        ObjectNode f = M.createObjectNode().put("id", nextId++).put("classifyId", 0).put("name", "")
                .put("price", BigDecimal.ZERO).put("remark", "#").put("lab", 0).put("state", 0).put("logoUrl", "#").put("soldInMonth", 0);
        String e = setFood(f, p);
        if (e != null) return err(400, e);
        a("foods").add(f);
        return ok(out(f));
    }

    ObjectNode foodUpdate(Map<String, String> p) {
        ObjectNode f = find(a("foods"), "/id", l(p.get("id")));
        if (f == null) return err(400, "菜品不存在");
        String e = setFood(f, p);
        return e != null ? err(400, e) : ok(out(f));
    }

    ObjectNode foodDel(Map<String, String> p) {
        Long id = l(p.get("id"));
        return remove(a("foods"), n -> is(n, "/id", id)) > 0 ? ok(null) : err(400, "菜品不存在");
    }

    // ---- activities ----

    ObjectNode activities() {
        ArrayNode r = M.createArrayNode();
        long now = now();
        for (JsonNode n : a("activities"))
            r.add(((ObjectNode) out(n)).put("isOn", now >= n.path("beginTime").asLong() && now <= n.path("endTime").asLong() ? 1 : 0));
        return ok(r);
    }

    ObjectNode activeFoods(Long aid, Long sid) {
        ArrayNode r = M.createArrayNode();
        for (JsonNode m : list(a("mealActives"), n -> is(n, "/_activeId", aid) && is(n, "/_storeId", sid))) {
            ObjectNode f = find(a("foods"), "/id", m.path("_foodId").asLong());
            if (f == null) continue;
            ObjectNode o = r.addObject();
            o.set("food", out(f));
            o.set("mealActive", out(m));
        }
        return ok(r);
    }

    ObjectNode activeFoodRemove(Long id) {
        return remove(a("mealActives"), n -> is(n, "/id", id)) > 0 ? ok(null) : err(400, "活动菜品不存在");
    }

    private static Long jdate(JsonNode n) {
        return n.isNumber() ? Long.valueOf(n.asLong()) : date(n.asText());
    }

    ObjectNode activeFoodCreate(JsonNode b) {
        ObjectNode f = find(a("foods"), "/id", b.path("foodid").asLong());
        if (f == null) return err(400, "请选择菜品");
        JsonNode pr = b.path("price");
        BigDecimal price = pr.isNumber() ? pr.decimalValue() : dec(pr.asText());
        int q = b.path("quantity").asInt();
        Long begin = jdate(b.path("begin")), end = jdate(b.path("end"));
        if (price == null || q <= 0) return err(400, "请填写正确的价格和数量");
        if (begin == null || end == null) return err(400, "请选择时间段");
        ObjectNode m = a("mealActives").addObject().put("id", nextId++).put("remain", q).put("quantity", q).put("price", price)
                .put("beginTime", begin).put("endTime", end).put("_activeId", b.path("activeid").asLong())
                .put("_storeId", b.path("storeid").asLong()).put("_foodId", f.get("id").asLong());
        return ok(m.get("id"));
    }

    ObjectNode times(Long sid) {
        return ok(arr(list(a("times"), n -> is(n, "/_storeId", sid))));
    }

    // ---- evaluations ----

    ObjectNode evaluates(Map<String, String> p) {
        Long sid = l(p.get("storeid")), level = l(p.get("level"));
        return ok(page(list(a("evaluates"), n -> is(n, "/_storeId", sid) && (level == null || is(n, "/evaluate/level", level))),
                p, "/evaluate/createTime", true));
    }

    ObjectNode reply(Map<String, String> p) {
        ObjectNode e = find(a("evaluates"), "/evaluate/id", l(p.get("evaluateId")));
        if (e == null) return err(400, "评价不存在");
        if (blank(p.get("content"))) return err(400, "回复内容不能为空");
        e.putObject("reply").put("content", p.get("content")).put("createTime", now());
        return ok(null);
    }

    // ---- orders ----

    ObjectNode orders(Map<String, String> p, boolean like) {
        Long sid = l(p.get("storeId")), from = date(p.get("fromtime")), to = date(p.get("totime"));
        Set<Long> states = new HashSet<>();
        for (Map.Entry<String, String> e : p.entrySet())
            if (e.getKey().startsWith("states") && l(e.getValue()) != null) states.add(l(e.getValue()));
        String food = like && !blank(p.get("foodName")) ? p.get("foodName").trim() : null;
        return ok(page(list(a("orders"), n -> is(n, "/_storeId", sid)
                && (states.isEmpty() || states.contains(n.at("/order/state").asLong()))
                && in(n.at("/order/createTime").asLong(), from, to)
                && (food == null || n.path("details").findValuesAsText("name").stream().anyMatch(s -> s.contains(food)))),
                p, "/order/createTime", true));
    }

    /** Moves an order from state "from" to "to"; a bad order (2) credits its deposit. */
    ObjectNode order(Map<String, String> p, int from, int to) {
        ObjectNode o = find(a("orders"), "/order/id", l(p.get("orderId")));
        if (o == null) return err(400, "订单不存在");
        ObjectNode ord = (ObjectNode) o.get("order");
        if (ord.path("state").asInt() != from) return err(400, "订单状态已改变，请刷新");
        if (to == 2) {
            Long exp = l(p.get("expireTime"));
            if (now() < ord.path("overTime").asLong() + (exp == null ? 60 : exp) * 60000L) return err(400, "取餐结束一小时后才能标记坏单");
            if (o.path("_deposit").decimalValue().signum() > 0) bill(1, o.path("_deposit").decimalValue(), 3, "坏单保证金", true);
        }
        ord.put("state", to);
        return ok(null);
    }

    long addOrder(String phone, String food, int quantity, BigDecimal price) {
        long now = now(), id = nextId++;
        ObjectNode o = a("orders").addObject();
        o.putObject("order").put("id", id).put("createTime", now).put("startTime", now + 30 * 60000L).put("overTime", now + 60 * 60000L)
                .put("payed", 1).put("isOnline", 1).put("mealActiveId", 0).put("secretKey", String.format("%04d", RND.nextInt(10000)))
                .put("remark", "#").put("state", 0);
        o.putArray("details").addObject().put("name", food).put("quantity", quantity).put("price", price);
        o.put("phone", phone).put("_storeId", store.get("id").asLong());
        return id;
    }

    // ---- taker orders ----

    ObjectNode takers(Map<String, String> p, boolean toPrint) {
        Long sid = seller.get("storeId").asLong(), from = date(p.get("time0")), to = date(p.get("time1"));
        return ok(page(list(a("takerOrders"), n -> is(n, "/_storeId", sid) && in(n.at("/takerOrder/createTime").asLong(), from, to)
                && (!toPrint || n.at("/takerOrder/isPrint").asInt() == 0)), p, "/takerOrder/createTime", !toPrint));
    }

    ObjectNode takerPrint(Map<String, String> p) {
        ObjectNode t = find(a("takerOrders"), "/takerOrder/id", l(p.get("orderid")));
        if (t == null) return err(400, "订单不存在");
        ((ObjectNode) t.get("takerOrder")).put("isPrint", 1);
        return ok(null);
    }

    // ---- app content ----

    ObjectNode boot(String host) {
        String k = d.path("boot").asText("");
        return ok(k.isEmpty() ? "" : "http://" + host + "/static/" + k);
    }

    ObjectNode feedback(Map<String, String> p) {
        if (blank(p.get("content"))) return err(400, "反馈内容不能为空");
        feedbacks.add(p.get("username") + "|" + p.get("phone") + "|" + p.get("content"));
        return ok(null);
    }

    ObjectNode messages(Map<String, String> p) {
        Long uid = l(p.get("userid"));
        return ok(page(list(a("messages"), n -> is(seller, "/id", uid)), p, "/createTime", true));
    }
}
