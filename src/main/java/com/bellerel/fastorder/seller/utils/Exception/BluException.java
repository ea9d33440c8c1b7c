/*
 * Checked exception with a fixed message, identified by callers through its type alone.
 */
package com.bellerel.fastorder.seller.utils.Exception;

/**
 * 蓝牙打印机连接异常
 */
public class BluException extends Exception {

    public BluException() {
        super("蓝牙打印机连接异常");
    }
}
