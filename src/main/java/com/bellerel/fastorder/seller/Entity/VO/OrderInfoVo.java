/*
 * Holds the filters for a store order query: a store id, a list of byte order-state codes and a
 * from/to time window. Each setter returns this, so a query can be built in one chained
 * expression.
 */
package com.bellerel.fastorder.seller.Entity.VO;

import java.util.Date;
import java.util.List;

public class OrderInfoVo {

    private Long storeId;   //门店id

    /**
     * Holds raw byte codes; no meaning for any code is defined in this class.
     */
    private List<Byte> states;  //订单状态集合

    private Date fromtime;  //开始时间

    private Date totime;    //结束时间

    public Long getStoreId() {
        return storeId;
    }

    /**
     * Returning this allows chaining, e.g. new
     * OrderInfoVo().setStoreId(id).setStates(list).setTotime(end).
     */
    public OrderInfoVo setStoreId(Long storeId) {
        this.storeId = storeId;
        return this;
    }

    public List<Byte> getStates() {
        return states;
    }

    public OrderInfoVo setStates(List<Byte> states) {
        this.states = states;
        return this;
    }

    public Date getFromtime() {
        return fromtime;
    }

    public OrderInfoVo setFromtime(Date fromtime) {
        this.fromtime = fromtime;
        return this;
    }

    public Date getTotime() {
        return totime;
    }

    public OrderInfoVo setTotime(Date totime) {
        this.totime = totime;
        return this;
    }
}
