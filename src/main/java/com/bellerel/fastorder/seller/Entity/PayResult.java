/*
 * Keeps only the resultStatus entry of a payment result map. If the map is null or lacks that key,
 * the status stays null.
 */
package com.bellerel.fastorder.seller.Entity;

import java.util.Map;

/**
 * 支付宝支付结果，resultStatus 为 "9000" 表示成功
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> result) {
        if (result != null) {
            resultStatus = result.get("resultStatus");
        }
    }

    public String getResultStatus() { return resultStatus; }
}
