package com.bellerel.fastorder.seller.Interface;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Default interface for WheelView adapter
 */ //加载数据的信息
public interface WheelViewAdapter {

	/**
	 * 获取Adapter中的总数量，用于WheelView决定渲染多少个Item
	 *
	 * @return the items count
	 */
	int getItemsCount();

	/**
	 * Get a View that displays the data at the specified position 返回某一行的view
	 * in the data set.
	 * 
	 * @param index the item index     下标
	 * @param cachedView the old view to reuse if possible    重用view
	 * @param parent the parent that this view will eventually be attached to
	 * @return the wheel item View
	 */
	View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * Get a View that displays an empty wheel item placed before the first or
	 * after the last wheel item.
	 * 
	 * @param cachedView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the empty item View
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer the observer to be registered
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered
	 * 
	 * @param observer the observer to be unregistered
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
