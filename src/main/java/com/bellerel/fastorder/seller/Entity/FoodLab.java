/*
 * One label with a display name and an int code, both settable; the code is a primitive, so it is
 * 0 until set.
 */
package com.bellerel.fastorder.seller.Entity;

/**
 * 菜品标签（做法或口味）
 */
public class FoodLab {

    private String name;
    private int code;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
}
