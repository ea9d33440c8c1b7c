/*
 * Feeds a wheel picker the dicValue text of each entry in the given list, in list order.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;

import com.bellerel.fastorder.seller.Entity.Dictionary;

import java.util.List;

public class StoreClassifyWheelAdapter extends AbstractWheelTextAdapter {
    private List<?> list;
    public StoreClassifyWheelAdapter(Context context, List<?> list) {
        super(context);
        this.list = list;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Each entry must be a Dictionary; any other element type throws ClassCastException when
        // the wheel asks for its text.
        return ((Dictionary)list.get(index)).getDicValue();
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }
}
