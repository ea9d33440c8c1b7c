/*
 * Describes one dish: ids, name, price, remark, label code, state, image url and monthly sales,
 * read through getters only. Check remark and logoUrl with equals against "#", not only for null.
 */
package com.bellerel.fastorder.seller.Entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 菜品，remark 与 logoUrl 为 "#" 表示没有
 */
public class Food implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long classifyId;
    private String name;
    private BigDecimal price;
    private String remark;
    /**
     * Read the two parts as lab / 10 and lab % 10; for example, 23 gives 2 and 3.
     */
    private Integer lab;            //十位为做法，个位为口味
    private Byte state;             //0 下架
    private String logoUrl;
    private Integer soldInMonth;    //月售

    public Long getId() { return id; }
    public Long getClassifyId() { return classifyId; }
    public String getName() { return name; }
    public BigDecimal getPrice() { return price; }
    public String getRemark() { return remark; }
    public Integer getLab() { return lab; }
    public Byte getState() { return state; }
    public String getLogoUrl() { return logoUrl; }
    public Integer getSoldInMonth() { return soldInMonth; }
}
