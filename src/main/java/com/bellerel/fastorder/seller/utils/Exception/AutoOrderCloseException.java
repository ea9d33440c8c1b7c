/*
 * Checked exception with a fixed message; callers tell the case apart by its type alone.
 */
package com.bellerel.fastorder.seller.utils.Exception;

/**
 * 自动接单已关闭
 */
public class AutoOrderCloseException extends Exception {

    public AutoOrderCloseException() {
        super("自动接单已关闭");
    }
}
