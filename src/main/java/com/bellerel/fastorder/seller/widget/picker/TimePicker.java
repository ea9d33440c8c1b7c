/*
 * Shows a full-width dialog with two pairs of hour and minute wheels, one pair for a start time
 * and one for an end time. showTimeDialog builds the wheels, makes them wrap around, and starts
 * all four at the current time. getStartTime and getOverTime read the wheel positions back, format
 * them as HH:mm:00, and log them. Every getter and button setter depends on showTimeDialog having
 * run first, because that is where the views are found.
 */
package com.bellerel.fastorder.seller.widget.picker;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.adapter.NumericWheelAdapter;
import com.bellerel.fastorder.seller.widget.wheel.WheelView;

import java.util.Calendar;

import org.xutils.common.util.LogUtil;

public class TimePicker{
    private Context context;
    private AlertDialog dialog;

    /*时间对应的控件变量*/
    private WheelView hour_start, hour_over;
    private WheelView mins_start, mins_over;

    private Button ok, cancel;

    public TimePicker(Context context){
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
    }

    private void initHour(){
        // One adapter serves both hour wheels. The code treats a wheel's position as the hour
        // value itself, which fits this range starting at 0.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
        hourAdapter.setLabel(" :");
        hour_start.setViewAdapter(hourAdapter);
        // Cyclic wheels wrap at the ends, so scrolling past 23 leads back to 0.
        hour_start.setCyclic(true);
        hour_over.setViewAdapter(hourAdapter);
        hour_over.setCyclic(true);
    }

    private void initMins(){
        // Minutes 0 to 59 use the same pattern, and the wheel position is again taken as the
        // minute value.
        NumericWheelAdapter minsAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
        minsAdapter.setLabel(" ");
        mins_start.setViewAdapter(minsAdapter);
        mins_start.setCyclic(true);
        mins_over.setViewAdapter(minsAdapter);
        mins_over.setCyclic(true);
    }

    public void showTimeDialog(){
        // show() comes first so the AlertDialog's layout is in place before the window content
        // replaces it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.time_picker_layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.Animations_BottomPush);

        Calendar calendar = Calendar.getInstance();

        // HOUR_OF_DAY runs from 0 to 23, matching the hour wheel positions one to one.
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMins = calendar.get(Calendar.MINUTE);

        hour_start = (WheelView) window.findViewById(R.id.hour_start);
        hour_over = (WheelView) window.findViewById(R.id.hour_over);
        initHour();

        mins_start = (WheelView) window.findViewById(R.id.mins_start);
        mins_over = (WheelView) window.findViewById(R.id.mins_over);
        initMins();

        // Start and end both begin at the current time: at 14:05, all four wheels show 14 and 05.
        hour_start.setCurrentItem(curHour);
        mins_start.setCurrentItem(curMins);
        hour_start.setVisibleItems(7);
        mins_start.setVisibleItems(7);

        hour_over.setCurrentItem(curHour);
        mins_over.setCurrentItem(curMins);
        hour_over.setVisibleItems(7);
        mins_over.setVisibleItems(7);

        ok = (Button) window.findViewById(R.id.set);
        cancel = (Button) window.findViewById(R.id.cancel);
    }

    /**
     * Zero-pads each part to two digits and always appends ":00" seconds. For example, (9, 5)
     * becomes "09:05:00" and (14, 30) becomes "14:30:00".
     */
    private String getDateString(int hour, int mins){
        String s_hour = null;
        String s_mins = null;

        if (hour < 10)
            s_hour = "0" + String.valueOf(hour);
        else
            s_hour = String.valueOf(hour);

        if (mins < 10)
            s_mins = "0" + String.valueOf(mins);
        else
            s_mins = String.valueOf(mins);

        return s_hour + ":" + s_mins + ":00";
    }

    public void cancelDialog(){
        dialog.cancel();
    }

    /**
     * Reads the start wheels' current positions. hour_start and mins_start are null until
     * showTimeDialog has run.
     */
    public String getStartTime(){
        String startTime = getDateString(hour_start.getCurrentItem(), mins_start.getCurrentItem());
        LogUtil.i(startTime);
        return startTime;
    }

    /**
     * Computed without reference to the start time, so an end earlier than the start, such as
     * 06:00:00 after 22:00:00, is returned unchanged.
     */
    public String getOverTime(){
        String overTime = getDateString(hour_over.getCurrentItem(), mins_over.getCurrentItem());
        LogUtil.i(overTime);
        return overTime;
    }

    /**
     * Ignored before showTimeDialog, while ok is null. Each show inflates new buttons, so
     * listeners must be attached again afterwards.
     */
    public void setOkClickListener(View.OnClickListener listener){
        if (ok != null){
            ok.setOnClickListener(listener);
        }
    }
    public void setCancelClickListener(View.OnClickListener listener){
        if (cancel != null){
            cancel.setOnClickListener(listener);
        }
    }

}
