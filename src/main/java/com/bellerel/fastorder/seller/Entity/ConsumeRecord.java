/*
 * One bill entry with a state, an amount, a type, a creation time and a goods text, read through
 * getters only. state and type are Byte codes whose meanings the class comment lists.
 */
package com.bellerel.fastorder.seller.Entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 账单记录，state 0 为待验证；type 0/1/3 收入，2/4/5 支出
 */
public class ConsumeRecord {

    private Byte state;
    private BigDecimal consume;
    private Byte type;
    private Date createTime;
    private String goods;

    public Byte getState() { return state; }
    public BigDecimal getConsume() { return consume; }
    public Byte getType() { return type; }
    public Date getCreateTime() { return createTime; }
    public String getGoods() { return goods; }
}
