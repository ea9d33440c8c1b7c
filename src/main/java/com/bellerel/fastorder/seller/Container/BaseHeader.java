/*
 * Default header drag handler whose limit, maximum and spring heights are all zero, for subclasses
 * to override where needed.
 */
package com.bellerel.fastorder.seller.Container;

import android.view.View;

import com.bellerel.fastorder.seller.widget.SpringView;

public abstract class BaseHeader implements SpringView.DragHander
{

	@Override
	public int getDragLimitHeight(View parent)
	{
		return 0;
	}

	@Override
	public int getDragMaxHeight(View parent)
	{
		return 0;
	}

	@Override
	public int getDragSpringHeight(View parent)
	{
		return 0;
	}

}
