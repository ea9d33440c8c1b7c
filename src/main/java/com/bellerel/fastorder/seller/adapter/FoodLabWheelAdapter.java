/*
 * Feeds food lab names to a wheel picker from the list it was given, held by reference, so later
 * changes to that list show on the wheel.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;

import com.bellerel.fastorder.seller.Entity.FoodLab;

import java.util.List;

public class FoodLabWheelAdapter extends AbstractWheelTextAdapter {
    private List<?> list;

    public FoodLabWheelAdapter(Context context, List<?> list) {
        super(context);
        this.list = list;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Every element must be a FoodLab; any other element throws ClassCastException here.
        return ((FoodLab)list.get(index)).getName();
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }
}
