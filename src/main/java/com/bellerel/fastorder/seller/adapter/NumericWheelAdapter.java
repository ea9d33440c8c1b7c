package com.bellerel.fastorder.seller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The numeric wheel adapter
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	
	/** The default min value */
	private static final int DEFAULT_MIN_VALUE = 0;
	
	/** The default max value */
	public static final int DEFAULT_MAX_VALUE = 9;

	// Values
	private int minValue;
	private int maxValue;
	
	// format
	private String format;

	private String label = "";

	private int multiple;
	/**
	 * Constructor
	 * @param context the current context
	 */
	public NumericWheelAdapter(Context context) {
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	/**
	 * Constructor
	 * @param context the current context
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	/**
	 * Constructor
	 * @param context the current context
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param format the format string
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}
	
	/**
	 * Only this constructor sets a step. Left at 0, the other constructors map each index to
	 * minValue + index.
	 */
	public NumericWheelAdapter(Context context,int minValue, int maxValue, String format, int multiple) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		this.multiple = multiple;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value;
			if(multiple != 0){
				// With a step, each index advances by multiple from minValue: minValue 0, multiple
				// 15 gives 0, 15, 30 at indexes 0..2.
				value = minValue + index * multiple;
			}else{
				value = minValue + index;
			}
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}
	
	@Override
	public int getItemsCount() {
		// Counts every integer from min to max inclusive, for example 0..9 gives 10; with a step,
		// every value from min that stays within max, for example 0..59 by 15 gives 4.
		return multiple != 0 ? (maxValue - minValue) / multiple + 1 : maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index >= 0 && index < getItemsCount()) {
			if (convertView == null) {
				convertView = getView(itemResourceId, parent);
			}
			TextView textView = getTextView(convertView, itemTextResourceId);
			if (textView != null) {
				CharSequence text = getItemText(index);
				if(text == null){
					text = "";
				}
				// If setLabel was never called, the label is empty.
				textView.setText(String.valueOf(text) + label);
				textView.setPadding(0,3,0,3);
				// -1: item is a plain TextView
				if (itemResourceId == -1) {
					configureTextView(textView);
				}
			}
			return convertView;
		}
		return null;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
