/*
 * Pairs a code string with a dish; both are set and read through plain setters and getters.
 */
package com.bellerel.fastorder.seller.Entity;

/**
 * 报菜用的菜品编码
 */
public class FoodTip {

    private String code;
    private Food food;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public Food getFood() { return food; }
    public void setFood(Food food) { this.food = food; }
}
