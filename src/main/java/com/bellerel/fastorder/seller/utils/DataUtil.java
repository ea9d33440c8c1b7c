/*
 * Holds session values in static fields. jsid is kept only in memory. On every call, the seller
 * and store ids are read from shared preferences and decrypted with SimpleCrypto using a fixed key
 * string. The in-memory field is used only when reading or decrypting fails.
 */
package com.bellerel.fastorder.seller.utils;

public class DataUtil {

    private static String jsid;

    private static String sellerid;

    private static String storeid;

    public static String getJsid() {
        return jsid;
    }

    public static void setJsid( String jsid ) {
        DataUtil.jsid = jsid;
    }

    public static String getSellerid() {
        try {
            // Any exception from reading or decrypting is printed, and the value last passed to
            // setSellerid is returned instead.
            return SimpleCrypto.decrypt("1111111111111111", SharedPreferencesUtil.getData("seller_id",""));
        } catch (Exception e) {
            e.printStackTrace();
            return sellerid;
        }
    }

    public static void setSellerid( String sellerid) {
        DataUtil.sellerid = sellerid;
    }

    public static String getStoreid() {
        try {
            return SimpleCrypto.decrypt("1111111111111111", SharedPreferencesUtil.getData("store_id",""));
        } catch (Exception e) {
            e.printStackTrace();
            return storeid;
        }
    }

    public static void setStoreid(String storeid) {
        DataUtil.storeid = storeid;
    }

    public static void clearData() {
        jsid = null;
        sellerid = null;
    }
}
