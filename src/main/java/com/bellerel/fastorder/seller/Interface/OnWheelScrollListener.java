/*
 * Paired callbacks that mark when a WheelView's scrolling starts and when it finishes.
 */
package com.bellerel.fastorder.seller.Interface;

import com.bellerel.fastorder.seller.widget.wheel.WheelView;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
