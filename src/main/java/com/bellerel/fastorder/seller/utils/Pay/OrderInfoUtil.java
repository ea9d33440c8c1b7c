/*
 * Builds the parameters for an Alipay app payment and renders them two ways: raw, for signing, and
 * URL-encoded, as the order string. buildOrderParamMap fills a sorted map, optionally merging
 * passback into the biz_content JSON. The output of getSignCheck is what gets signed, and the
 * output of buildOrderParam is what the signature is appended to. Both renderings walk the keys in
 * the same ascending order, so the signed text and the sent text list parameters alike.
 */
package com.bellerel.fastorder.seller.utils.Pay;

import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 构造支付宝 app 支付（alipay.trade.app.pay）的订单参数
 */
public class OrderInfoUtil {

    /**
     * 订单参数，按参数名排序；passback 放入 biz_content 的 passback_params
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> buildOrderParamMap(String appId, String bizContent, String passback, boolean rsa2) {
        // An empty passback leaves bizContent exactly as given. Otherwise it is parsed into an
        // order-keeping map, so re-serializing keeps the field order and only appends
        // passback_params.
        if (!StringUtils.isEmpty(passback)) {
            Map<String, Object> biz = JsonUtils.jsonToPojo(bizContent, LinkedHashMap.class);
            biz.put("passback_params", passback);
            bizContent = JsonUtils.objectToJson(biz);
        }
        // TreeMap keeps the keys ascending: app_id, biz_content, charset, method, sign_type,
        // timestamp, version.
        Map<String, String> map = new TreeMap<>();
        map.put("app_id", appId);
        map.put("biz_content", bizContent);
        map.put("charset", "utf-8");
        map.put("method", "alipay.trade.app.pay");
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Current device time in this pattern; a new formatter is made on each call because
        // SimpleDateFormat is not thread-safe.
        map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        map.put("version", "1.0");
        return map;
    }

    /**
     * 待签名的内容：key=value 用 & 连接，不编码
     */
    public static String getSignCheck(Map<String, String> map) {
        return join(map, false);
    }

    /**
     * 订单信息：value 经 URL 编码，调用方再拼接 &sign=
     */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    private static String join(Map<String, String> map, boolean encode) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts any map passed in, so the output order does not depend on
        // the caller's map type.
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            // Every entry but the first is preceded by '&', giving "k1=v1&k2=v2".
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue();
            // Only values are encoded, and keys stay raw. URLEncoder turns a space into '+' and
            // ':' into %3A, so "a b:c" becomes "a+b%3Ac".
            if (encode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Java guarantees UTF-8 support, so this is not expected; wrapping keeps a
                    // checked exception out of the signature.
                    throw new IllegalStateException(e);
                }
            }
            sb.append(entry.getKey()).append('=').append(value);
        }
        return sb.toString();
    }
}
