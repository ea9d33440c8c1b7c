/*
 * Describes one activity by id, name, running flag and begin and end times, read through getters
 * only. It is Serializable, and the fixed serialVersionUID keeps the class's serial id the same
 * across builds.
 */
package com.bellerel.fastorder.seller.Entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 抢饭活动
 */
public class Activity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String actName;
    private Byte isOn;      //0 未进行 1 进行中
    private Date beginTime;
    private Date endTime;

    public Long getId() { return id; }
    public String getActName() { return actName; }
    public Byte getIsOn() { return isOn; }
    public Date getBeginTime() { return beginTime; }
    public Date getEndTime() { return endTime; }
}
