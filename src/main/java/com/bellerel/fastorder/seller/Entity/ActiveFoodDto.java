/*
 * Pairs a dish with its terms in an activity. The nested MealActive holds an id, the remaining and
 * total quantities, a price and a begin and end time. Both parts are exposed through getters only.
 */
package com.bellerel.fastorder.seller.Entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 参与活动的菜品及其活动信息
 */
public class ActiveFoodDto {

    private Food food;
    private MealActive mealActive;

    public Food getFood() { return food; }
    public MealActive getMealActive() { return mealActive; }

    public static class MealActive {
        private Long id;
        private Integer remain;
        private Integer quantity;
        private BigDecimal price;
        private Date beginTime;
        private Date endTime;

        public Long getId() { return id; }
        public Integer getRemain() { return remain; }
        public Integer getQuantity() { return quantity; }
        public BigDecimal getPrice() { return price; }
        public Date getBeginTime() { return beginTime; }
        public Date getEndTime() { return endTime; }
    }
}
