/*
 * A notice with a title and a body text, read through getters only.
 */
package com.bellerel.fastorder.seller.Entity;

/**
 * 公告
 */
public class Notify {

    private String title;
    private String notify;

    public String getTitle() { return title; }
    public String getNotify() { return notify; }
}
