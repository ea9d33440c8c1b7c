/*
 * Caches the dishes of one category, keyed by the category id given at construction. The list
 * starts empty and setFoodList replaces it. getFoodList returns the stored list itself, so edits
 * made through it change the cache.
 */
package com.bellerel.fastorder.seller.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分类下缓存的菜品
 */
public class FoodSection {

    private Long classify_id;
    private List<Food> foodList = new ArrayList<>();

    public FoodSection(Long classify_id) {
        this.classify_id = classify_id;
    }

    public Long getClassify_id() { return classify_id; }
    public List<Food> getFoodList() { return foodList; }
    public void setFoodList(List<Food> foodList) { this.foodList = foodList; }
}
