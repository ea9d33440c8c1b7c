/*
 * One line of an order: dish name, quantity and price. It is Serializable so that OrderInfoDto and
 * TakerOrderInfoDto, which hold lists of it, can be serialized.
 */
package com.bellerel.fastorder.seller.Entity.Dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 订单中的一项菜品
 */
public class OrderDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private Integer quantity;
    private BigDecimal price;

    public String getName() { return name; }
    public Integer getQuantity() { return quantity; }
    public BigDecimal getPrice() { return price; }
}
