/*
 * Does decimal arithmetic on doubles through BigDecimal. Each operand is first turned into its
 * shortest decimal string with Double.toString, so sum(0.1, 0.2) gives 0.3 rather than
 * 0.30000000000000004. The result is then converted back to double.
 */
package com.bellerel.fastorder.seller.utils;

import java.io.Serializable;
import java.math.BigDecimal;

public class DoubleUtil implements Serializable {
	private static final long serialVersionUID = -3345205828566485102L;
	/** 默认除法运算精度 */
    private static final Integer DEF_DIV_SCALE = 2;

    /**
     * Unlike the other methods, this builds the BigDecimal straight from the binary double. So
     * round(2.675, 2, ROUND_HALF_UP) yields 2.67, because the stored value is slightly below
     * 2.675.
     */
    public static double round(double v, int scale, int mode) {
        BigDecimal b = new BigDecimal(v);
        return b.setScale(scale, mode).doubleValue();
    }

    /**
     * 提供精确的加法运算。
     */
    public static double sum(double a, double b) {
        BigDecimal b1 = new BigDecimal(Double.toString(a));
        BigDecimal b2 = new BigDecimal(Double.toString(b));
        return b1.add(b2).doubleValue();
    }

    /**
     * 提供精确的减法运算。
     */
    public static double sub(double a, double b) {
        BigDecimal b1 = new BigDecimal(Double.toString(a));
        BigDecimal b2 = new BigDecimal(Double.toString(b));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供精确的乘法运算。
     */
    public static double mul(double a, double b) {
        BigDecimal b1 = new BigDecimal(Double.toString(a));
        BigDecimal b2 = new BigDecimal(Double.toString(b));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 提供精确的除法运算。
     *
     * @param dividend 被除数
     * @param divisor  除数
     * @param prec     精确范围
     * @return 两个数的商
     */
    public static double div(double dividend, double divisor, int prec) {
        BigDecimal b1 = new BigDecimal(Double.toString(dividend));
        BigDecimal b2 = new BigDecimal(Double.toString(divisor));
        // Rounds the quotient half up to prec decimal places: div(10, 3, 2) gives 3.33 and div(2,
        // 3, 2) gives 0.67. A zero divisor throws ArithmeticException.
        return b1.divide(b2, prec, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
