/*
 * Checked exception with a fixed message; catch sites tell it apart by type alone.
 */
package com.bellerel.fastorder.seller.utils.Exception;

/**
 * 订单获取或接单失败
 */
public class OrderException extends Exception {

    public OrderException() {
        super("订单获取或接单失败");
    }
}
