package com.bellerel.fastorder.seller.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager used from layouts; pages are also switched in code by tab clicks.
 */
public class AdvanceViewPager extends ViewPager {

    public AdvanceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
