/*
 * Feeds food category names to a wheel picker from the list it was given, held by reference, so
 * later changes to that list show on the wheel.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;

import com.bellerel.fastorder.seller.Entity.FoodClassify;

import java.util.List;

public class FoodClassifyWheelAdapter extends AbstractWheelTextAdapter {
    private List<?> list;

    public FoodClassifyWheelAdapter(Context context, List<?> list) {
        super(context);
        this.list = list;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Every element must be a FoodClassify; any other element throws ClassCastException here.
        return ((FoodClassify)list.get(index)).getName();
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }
}
