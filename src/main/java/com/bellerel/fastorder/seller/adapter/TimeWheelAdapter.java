/*
 * Supplies the text lines for a delivery-time wheel picker, one line per Time in the list, and
 * reports the list size as the item count.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;

import com.bellerel.fastorder.seller.Entity.Time;
import com.bellerel.fastorder.seller.utils.DateUtils;

import java.util.List;

/**
 * <pre>
 *     desc   : 配送时间选择控件数据的适配类
 * </pre>
 */

public class TimeWheelAdapter extends AbstractWheelTextAdapter {
    /**
     * Declared with a wildcard type, but getItemText casts each element to Time, so only Time
     * objects may be stored.
     */
    private List<?> list;

    public TimeWheelAdapter(Context context, List<?> list){
        super(context);
        this.list = list;
    }

    @Override
    protected CharSequence getItemText(int index) {
        Time time = (Time) list.get(index);
        // The line is getTime(), a space, then the begin and end times formatted as HH:mm and
        // joined by " - ". A slot from 9:00 to 9:30 therefore ends in "09:00 - 09:30".
        return time.getTime()+
                " "+ DateUtils.dateToString(time.getBeginTime(), "HH:mm")+
                " - "+ DateUtils.dateToString(time.getEndTime(), "HH:mm");
    }

    @Override
    public int getItemsCount() {
        // The wheel shows exactly as many entries as the list holds.
        return list.size();
    }
}
