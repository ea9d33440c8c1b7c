/*
 * Notified with the index of the clicked WheelView item.
 */
package com.bellerel.fastorder.seller.Interface;

import com.bellerel.fastorder.seller.widget.wheel.WheelView;

public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);
}
