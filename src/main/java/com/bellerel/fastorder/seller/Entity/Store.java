/*
 * Describes a shop: its identity, location, opening hours, notice, phone, several Byte status
 * flags, category, minimum order price and logo url, all read through getters only.
 */
package com.bellerel.fastorder.seller.Entity;

import java.math.BigDecimal;

/**
 * 店铺信息，整体以json缓存在 storeInfo 中供打印使用
 */
public class Store {

    private Long id;
    private String name;
    private String school;
    private String restaurant;      //餐厅
    private String addressdetial;   //详细地址
    /**
     * Splitting on commas yields the times in order; for example, "08:00:00,20:00:00" gives two
     * entries.
     */
    private String operateTime;     //营业时间 HH:mm:ss,HH:mm:ss[,...]
    private String notice;
    private String orderNumber;     //订餐电话
    /**
     * This and the following Byte flags are null when unset, so check for null before unboxing or
     * comparing them to numbers.
     */
    private Byte state;             //0 休息 1 营业
    private Byte online;            //0 未上线 1 上线
    private Byte enter;             //0 未入驻
    private Byte pause;             //1 暂停接单
    private String classify;
    private BigDecimal lowPrice;    //起送价
    private String logoUrl;

    public Long getId() { return id; }
    public String getName() { return name; }
    public String getSchool() { return school; }
    public String getRestaurant() { return restaurant; }
    public String getAddressdetial() { return addressdetial; }
    public String getOperateTime() { return operateTime; }
    public String getNotice() { return notice; }
    public String getOrderNumber() { return orderNumber; }
    public Byte getState() { return state; }
    public Byte getOnline() { return online; }
    public Byte getEnter() { return enter; }
    public Byte getPause() { return pause; }
    public String getClassify() { return classify; }
    public BigDecimal getLowPrice() { return lowPrice; }
    public String getLogoUrl() { return logoUrl; }
}
