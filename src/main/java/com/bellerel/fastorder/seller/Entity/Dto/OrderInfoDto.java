/*
 * Bundles an order with its detail lines and the customer's phone. The nested Order and
 * OrderDetail are both Serializable, as serializing the outer object requires, and each has its
 * own fixed serialVersionUID. Order keeps its status flags as Byte codes and its id fields as
 * Long.
 */
package com.bellerel.fastorder.seller.Entity.Dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 订单及其菜品和顾客电话（打印任务和失败订单缓存都会保存它）
 */
public class OrderInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Order order;
    private List<OrderDetail> details;
    private String phone;

    public Order getOrder() { return order; }
    public List<OrderDetail> getDetails() { return details; }
    public String getPhone() { return phone; }

    public static class Order implements Serializable {
        private static final long serialVersionUID = 1L;

        private Long id;
        private Date createTime;
        private Date startTime;     //取餐时间段
        private Date overTime;
        /**
         * These Byte fields read back as null when unset, so unboxing payed, isOnline or state
         * without a null check throws NullPointerException.
         */
        private Byte payed;         //0 未付款 1 已付款
        private Byte isOnline;      //0 线下 1 线上
        /**
         * Compare this Long with longValue or equals rather than ==, since Long objects outside
         * the small cached range are separate instances.
         */
        private Long mealActiveId;  //非0为抢饭订单
        private String secretKey;
        private String remark;
        private Byte state;         //0 未接单 1 已接单 2 未完成 3 已完成

        public Long getId() { return id; }
        public Date getCreateTime() { return createTime; }
        public Date getStartTime() { return startTime; }
        public Date getOverTime() { return overTime; }
        public Byte getPayed() { return payed; }
        public Byte getIsOnline() { return isOnline; }
        public Long getMealActiveId() { return mealActiveId; }
        public String getSecretKey() { return secretKey; }
        public String getRemark() { return remark; }
        public Byte getState() { return state; }
    }
}
