/*
 * Notified with a WheelView's old and new values when it changes.
 */
package com.bellerel.fastorder.seller.Interface;

import com.bellerel.fastorder.seller.widget.wheel.WheelView;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
