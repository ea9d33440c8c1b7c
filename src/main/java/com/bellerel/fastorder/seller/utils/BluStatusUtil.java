/*
 * A single, eagerly created, process-wide holder of the printer connection status code.
 */
package com.bellerel.fastorder.seller.utils;

import com.bellerel.fastorder.seller.Service.BluMaintainService;

/**
 * 打印机连接状态：100 等待 101 已连接 102 正在连接（见 BluMaintainService）
 */
public class BluStatusUtil {

    private static final BluStatusUtil instance = new BluStatusUtil();

    /**
     * volatile so a status set on one thread is seen by readers on other threads; it starts as
     * WAITING.
     */
    private volatile int status = BluMaintainService.WAITING;

    private BluStatusUtil() {
    }

    public static BluStatusUtil getInstance() {
        return instance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
