/*
 * One time slot: a time string plus its begin and end times, read through getters only.
 */
package com.bellerel.fastorder.seller.Entity;

import java.util.Date;

/**
 * 抢饭活动的时间段
 */
public class Time {

    private String time;
    private Date beginTime;
    private Date endTime;

    public String getTime() { return time; }
    public Date getBeginTime() { return beginTime; }
    public Date getEndTime() { return endTime; }
}
