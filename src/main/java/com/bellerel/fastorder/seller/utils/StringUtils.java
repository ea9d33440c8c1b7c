/*
 * Null-tolerant string checks, plus the splitting of a comma-separated list of times.
 */
package com.bellerel.fastorder.seller.utils;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    /**
     * null 或长度为0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * null、空串或只有空白字符
     */
    public static boolean isBlank(CharSequence str) {
        // trim() strips only characters up to U+0020, so other Unicode spaces count as content.
        return str == null || str.toString().trim().isEmpty();
    }

    /**
     * 把 "HH:mm:ss,HH:mm:ss[,...]" 拆成时间数组
     */
    public static String[] convertTimeStrToArray(String timeStr) {
        List<String> times = new ArrayList<>();
        // Blank pieces are dropped and the rest are trimmed, so " 08:00:00, ,12:00:00" gives two
        // entries. A null timeStr throws NullPointerException.
        for (String time : timeStr.split(",")) {
            if (!isBlank(time)) {
                times.add(time.trim());
            }
        }
        return times.toArray(new String[0]);
    }
}
