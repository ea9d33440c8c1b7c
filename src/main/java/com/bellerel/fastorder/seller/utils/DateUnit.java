/*
 * Lists time units for DateUtils, each with a rank from 8 for YEAR down to 1 for MILLI.
 */
package com.bellerel.fastorder.seller.utils;

public enum DateUnit {
    YEAR(8), MONTH(7), WEEK(6), DAY(5), HOUR(4), MINUTE(3), SECOND(2), MILLI(1);

    private int value;

    private DateUnit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
