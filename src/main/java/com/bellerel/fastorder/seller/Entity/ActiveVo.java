/*
 * Collects the values sent when a dish is added to an activity, and the caller fills them through
 * setters. activeid and storeid have setters but no getters, so they cannot be read back through
 * this class; the other fields can.
 */
package com.bellerel.fastorder.seller.Entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 添加活动菜品时提交的数据
 */
public class ActiveVo {

    private Long activeid;
    private Long storeid;
    private Long foodid;
    /**
     * A BigDecimal, so the price keeps exact decimal places.
     */
    private BigDecimal price;
    private Integer quantity;
    private Date begin;
    private Date end;

    public void setActiveid(Long activeid) { this.activeid = activeid; }
    public void setStoreid(Long storeid) { this.storeid = storeid; }
    public Long getFoodid() { return foodid; }
    public void setFoodid(Long foodid) { this.foodid = foodid; }
    public BigDecimal getPrice() { return price; }
    public void setPrice(BigDecimal price) { this.price = price; }
    public Integer getQuantity() { return quantity; }
    public void setQuantity(Integer quantity) { this.quantity = quantity; }
    public Date getBegin() { return begin; }
    public void setBegin(Date begin) { this.begin = begin; }
    public Date getEnd() { return end; }
    public void setEnd(Date end) { this.end = end; }
}
