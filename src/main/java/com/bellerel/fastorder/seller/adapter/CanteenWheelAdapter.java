/*
 * Feeds a wheel picker with canteen addresses: the item count is the list size and each item's
 * text is that canteen's address.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;

import com.bellerel.fastorder.seller.Entity.TbCanteen;

import java.util.List;

public class CanteenWheelAdapter extends AbstractWheelTextAdapter {

    private List<?> list;

    public CanteenWheelAdapter(Context context, List<?> list) {
        super(context);
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }


    @Override
    protected CharSequence getItemText(int index) {
        // Every element must be a TbCanteen despite the List<?> type, otherwise this cast throws
        // ClassCastException.
        return ((TbCanteen)list.get(index)).getAddress();
    }

}
