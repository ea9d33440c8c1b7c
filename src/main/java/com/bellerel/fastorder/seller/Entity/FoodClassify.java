/*
 * A dish category with an id and a name; only the name can be changed.
 */
package com.bellerel.fastorder.seller.Entity;

public class FoodClassify {

    private Long id;
    private String name;

    public Long getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
