/*
 * Stores string values in the private preferences file "sp" through one shared editor and commits
 * after every write. Besides plain get and put, it keeps comma-separated history lists under a
 * key: putHistoryData appends a value only once, and getHistoryData splits the stored text back
 * into an array.
 */
package com.bellerel.fastorder.seller.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtil {

    /**
     * Both are created when the class loads, which requires the ApplicationUtils context to exist;
     * every write method reuses this single editor.
     */
    private final static SharedPreferences sharedPreferences = ApplicationUtils.getContext().getSharedPreferences("sp", Context.MODE_PRIVATE);
    private final static SharedPreferences.Editor editor = sharedPreferences.edit();

    /**
     * 透给外界类的操作方法，保存多个数据
     * @param params
     */
    public static void putData(Map<String, String> params) {
        for(Map.Entry<String, String> param : params.entrySet()) {
            editor.putString(param.getKey(), param.getValue());
        }
        // A single synchronous commit runs on the calling thread for the whole map.
        editor.commit();
    }

    /**
     * 保存单个数据
     * @param key
     * @param value
     */
    public static void putData(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 透给外界类的获取方法，通过keyMap获取多个结果集
     * @param keyMap
     * @return
     */
    public static Map<String, String> getData(Map<String, String> keyMap) {
        Map<String, String> dataMap = new HashMap<>();
        for(Map.Entry<String, String> key : keyMap.entrySet()) {
            // The value of each keyMap entry serves as the default when that key is absent.
            dataMap.put(key.getKey(), sharedPreferences.getString(key.getKey(), key.getValue()));
        }
        return dataMap;
    }

    /**
     * 通过参数key和默认返回值得到值
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getData(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Removes every key in the file, including login_time used by LoginTimeUtil.
     */
    public static void clearData() {
        editor.clear();
        editor.commit();
    }

    /**
     * 记录搜索历史，每次进来需要添加进去一个之前没有保存过的值。
     */
    public static void putHistoryData(String key, String value) {
        String oldValue = SharedPreferencesUtil.getData(key, "");
        // split drops trailing empty strings, so "a,b," gives ["a","b"], and an exact match
        // returns without writing anything.
        String[] values = oldValue.split(",");
        // With nothing stored, split yields one empty string, so an empty value always matches and
        // is never saved.
        for(String item : values) {
            if(value.equals(item)) {
                return;
            }
        }
        if(StringUtils.isEmpty(oldValue)) {
            SharedPreferencesUtil.putData(key, value + ",");
        } else {
            // For example, a stored "a,b," with the value "c" becomes "a,b,c,", so every entry
            // ends with a comma.
            SharedPreferencesUtil.putData(key, new StringBuilder(oldValue).append(value + ",").toString());
        }
    }

    /**
     * 获取历史记录数组
     * @param key
     */
    public static String[] getHistoryData(String key, String defaultValue) {
        // With nothing stored, the result is an array holding one empty string.
        String oldValue = SharedPreferencesUtil.getData(key, "");
        return oldValue.split(",");
    }
}
