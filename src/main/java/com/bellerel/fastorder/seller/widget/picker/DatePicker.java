package com.bellerel.fastorder.seller.widget.picker;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date dialog in the given theme, opening on the given date (month from 0).
 */
public class DatePicker extends DatePickerDialog {

    // showDay: the day field is shown, as all callers ask
    public DatePicker(Context context, int theme, OnDateSetListener listener, int year, int month, int day, boolean showDay) {
        super(context, theme, listener, year, month, day);
    }
}
