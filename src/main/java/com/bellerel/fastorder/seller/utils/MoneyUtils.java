/*
 * Validates amount strings.
 */
package com.bellerel.fastorder.seller.utils;

import java.math.BigDecimal;

public class MoneyUtils {

    /**
     * 是否为大于0、最多两位小数的金额
     */
    public static boolean isNumber(String str) {
        // The regex bars signs, leading zeros and a third decimal. signum then rejects "0" and
        // "0.00", while "0.5" passes.
        return str != null && str.matches("(0|[1-9]\\d*)(\\.\\d{1,2})?")
                && new BigDecimal(str).signum() > 0;
    }
}
