/*
 * Bundles a taker order with a team name, two phone numbers and the dish lines. TakerOrder and
 * OrderDetail are Serializable with fixed version ids, like the outer class, so the whole object
 * serializes as long as the list instance does. TakerOrder holds the target address, address
 * detail, print flag, remark, fee and state.
 */
package com.bellerel.fastorder.seller.Entity;

import com.bellerel.fastorder.seller.Entity.Dto.OrderDetail;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 捎客订单（打印任务和失败订单缓存都会保存它）
 */
public class TakerOrderInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private TakerOrder takerOrder;
    private String teamName;        //捎客团队
    private String phone;           //捎客电话
    private String customerPhone;   //顾客电话
    private List<OrderDetail> details;

    public TakerOrder getTakerOrder() { return takerOrder; }
    public String getTeamName() { return teamName; }
    public String getPhone() { return phone; }
    public String getCustomerPhone() { return customerPhone; }
    public List<OrderDetail> getDetails() { return details; }

    public static class TakerOrder implements Serializable {
        private static final long serialVersionUID = 1L;

        private Long id;
        private Date createTime;
        private String addressTarget;
        private String addressDetail;
        /**
         * isPrint and state are Byte objects that are null when unset, so check them before
         * unboxing.
         */
        private Byte isPrint;       //0 未打印
        private String remark;
        /**
         * A BigDecimal, so sums must use add() to keep exact decimals.
         */
        private BigDecimal takerPrice;
        private Byte state;         //1 待取餐 2 已取消 3 已完成

        public Long getId() { return id; }
        public Date getCreateTime() { return createTime; }
        public String getAddressTarget() { return addressTarget; }
        public String getAddressDetail() { return addressDetail; }
        public Byte getIsPrint() { return isPrint; }
        public String getRemark() { return remark; }
        public BigDecimal getTakerPrice() { return takerPrice; }
        public Byte getState() { return state; }
    }
}
