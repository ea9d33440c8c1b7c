/*
 * The logged-in seller's id, store id, phone and balance, read through getters only; the balance
 * is a BigDecimal, so amounts stay exact.
 */
package com.bellerel.fastorder.seller.Entity;

import java.math.BigDecimal;

/**
 * 登录商家的信息
 */
public class SellerInfo {

    private Long id;
    private Long storeId;
    private String phone;
    private BigDecimal money;   //余额

    public Long getId() { return id; }
    public Long getStoreId() { return storeId; }
    public String getPhone() { return phone; }
    public BigDecimal getMoney() { return money; }
}
