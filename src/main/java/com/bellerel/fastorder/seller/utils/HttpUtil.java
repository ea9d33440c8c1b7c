/*
 * Builds xUtils HTTP requests against a base address read once from the Configure.properties
 * asset, appending each relative url to base.url. The methods use two cookie modes. The cache*
 * variants and getJson let xUtils send its stored cookies. post, get and their Sync forms disable
 * the cookie store and send only a jsid cookie taken from shared preferences. Static helpers read
 * and clear the xUtils cookie database.
 */
package com.bellerel.fastorder.seller.utils;

import java.io.InputStream;
import java.net.HttpCookie;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

public class HttpUtil {
    /**
     * Created at class load, so the properties asset is read at that moment through
     * ApplicationUtils.getContext.
     */
    private static HttpUtil instance = new HttpUtil();
    private Properties resource = null;

    private HttpUtil() {
        this.resource = getTargetUrlResource();
    }

    public static HttpUtil getInstance() {
        return instance;
    }

    public void cacheGet(String url, Map<String, String> params, Callback
            .CommonCallback callback) {
        RequestParams requestParams = new RequestParams(resource.getProperty
                ("base.url") + url);
        // Uses the xUtils cookie store, so cookies saved from earlier responses are sent
        // automatically.
        requestParams.setUseCookie(true);
        if (params != null) {
            for (Map.Entry<String, String> map : params.entrySet()) {
                requestParams.addBodyParameter(map.getKey(), map.getValue());
            }
        }
        x.http().get(requestParams, callback);
    }


    public void cachePost(String url, Map<String, String> params, Callback
            .CommonCallback callback) {
        RequestParams requestParams = new RequestParams(resource.getProperty
                ("base.url") + url);
        requestParams.setUseCookie(true);
        if (params != null) {
            for (Map.Entry<String, String> map : params.entrySet()) {
                requestParams.addBodyParameter(map.getKey(), map.getValue());
            }
        }
        x.http().post(requestParams, callback);
    }

    public void post(String url, Map<String, String> params, Callback
            .CommonCallback callback) {
        RequestParams requestParams = new RequestParams(resource.getProperty
                ("base.url") + url);
        // Turns off the cookie store and sets the Cookie header by hand, so only jsid from shared
        // preferences is sent and other stored cookies such as rememberMe are not.
        requestParams.setUseCookie(false);
        requestParams.addHeader("Cookie", "jsid=" + SharedPreferencesUtil
                .getData("jsid",""));
        if (params != null) {
            for (Map.Entry<String, String> map : params.entrySet()) {
                requestParams.addBodyParameter(map.getKey(), map.getValue());
            }
        }
        x.http().post(requestParams, callback);
    }

    /**
     * Blocks the calling thread until the response arrives, so it cannot run on the Android main
     * thread. Any failure, including a network error, is printed and null is returned.
     */
    public String postSync(String url, Map<String, String> params) {
        RequestParams requestParams = new RequestParams(resource.getProperty
                ("base.url") + url);
        String result = null;
       requestParams.setUseCookie(false);
        requestParams.addHeader("Cookie", "jsid=" + SharedPreferencesUtil
                .getData("jsid", ""));
        if (params != null) {
            for (Map.Entry<String, String> map : params.entrySet()) {
                requestParams.addBodyParameter(map.getKey(), map.getValue());
            }
        }
        try {
            result = x.http().postSync(requestParams, String.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    public void get(String url, Map<String, String> params, Callback
            .CommonCallback callback) {
        RequestParams requestParams = new RequestParams(resource.getProperty
                ("base.url") + url);
        requestParams.setUseCookie(false);
        requestParams.addHeader("Cookie", "jsid=" + SharedPreferencesUtil
                .getData("jsid",""));
        if (params != null) {
            for (Map.Entry<String, String> map : params.entrySet()) {
                requestParams.addBodyParameter(map.getKey(), map.getValue());
            }
        }
        x.http().get(requestParams, callback);
    }

    /**
     * Same contract as postSync: it blocks, and returns null on any failure.
     */
    public String getSync(String url, Map<String, String> params) {
        RequestParams requestParams = new RequestParams(resource.getProperty
                ("base.url") + url);
        String result = null;
        requestParams.setUseCookie(false);
        requestParams.addHeader("Cookie", "jsid=" + SharedPreferencesUtil
                .getData("jsid", ""));
        if (params != null) {
            for (Map.Entry<String, String> map : params.entrySet()) {
                requestParams.addBodyParameter(map.getKey(), map.getValue());
            }
        }
        try {
            result = x.http().getSync(requestParams, String.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    /**
     * Sets json as a JSON request body and sends it with GET using stored cookies; any params are
     * added as body parameters as well.
     */
    public void getJson(String url,String json, Map<String, String> params, Callback
            .CommonCallback callback) {
        RequestParams requestParams = new RequestParams(resource.getProperty
                ("base.url") + url);
        requestParams.setUseCookie(true);
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(json);
        if (params != null) {
            for (Map.Entry<String, String> map : params.entrySet()) {
                requestParams.addBodyParameter(map.getKey(), map.getValue());
            }
        }
        x.http().get(requestParams, callback);
    }


    /**
     * Scans every cookie in the xUtils database and returns the value of the first one named jsid,
     * or null when there is none.
     */
    public static String getJSID() {
        String name;
        String value;
        List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();
        for (HttpCookie cookie : cookies) {
            name = cookie.getName();
            value = cookie.getValue();
            if ("jsid".equals(name)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Returns the whole cookie, not only its value, so its expiry and other attributes stay
     * available.
     */
    public static HttpCookie getRememberMe() {
        List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();
        for (HttpCookie cookie : cookies) {
            String name = cookie.getName();
            if ("rememberMe".equals(name)) {
                return cookie;
            }
        }
        return null;
    }

    /**
     * Logs each stored cookie name with its value masked, and returns nothing.
     */
    public static void getCookies() {
        List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();
        for (HttpCookie cookie : cookies) {
            String key = cookie.getName();
            // cookie values hold session data and are not written to the log
            LogUtil.i("key="+ key + ",value=***");
        }
    }

    /**
     * Clears every cookie in the xUtils store, which affects the cache* methods and getJSID, but
     * not the jsid kept in shared preferences.
     */
    public static void deleteCookie() {
        DbCookieStore.INSTANCE.removeAll();
    }


    /**
     * Any exception while loading is only printed. The Properties object then stays empty,
     * base.url resolves to null, and every request url starts with the string null.
     */
    private Properties getTargetUrlResource() {
        Properties properties = new Properties();
        try (InputStream in = ApplicationUtils.getContext().getAssets().open("Configure.properties")) {
            properties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    public Properties getResource() {
        return resource;
    }

}
