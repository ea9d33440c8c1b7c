/*
 * One business record: an amount of money, an order count and two dates, read through getters
 * only.
 */
package com.bellerel.fastorder.seller.Entity;

import java.util.Date;

public class BusinessRecord {

    /**
     * A Float, while the totals in BusinessRecordsDto.RecordDTO use BigDecimal.
     */
    private Float money;
    private Integer orderCount;
    private Date date;
    private Date createTime;

    public Float getMoney() { return money; }
    public Integer getOrderCount() { return orderCount; }
    public Date getDate() { return date; }
    public Date getCreateTime() { return createTime; }
}
