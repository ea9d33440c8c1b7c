/*
 * Pages two fragments with tab titles from string resources: position 0 is
 * PrintDefeatOrderFragment and position 1 is PrintDefeatTakerOrderFragment. The page count is read
 * from PrintDefeatOrderActivity.fg_count, so getItem and getPageTitle must cover every position
 * below it.
 */
package com.bellerel.fastorder.seller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.activities.PrintDefeatOrderActivity;
import com.bellerel.fastorder.seller.fragments.PrintDefeatOrderFragment;
import com.bellerel.fastorder.seller.fragments.PrintDefeatTakerOrderFragment;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

public class DefeatPrintPagerAdpater extends FragmentPagerAdapter{

    public DefeatPrintPagerAdpater(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions return null before the switch; a position inside fg_count but
        // above 1 also ends in the null at the bottom.
        if(position < 0 || position >= PrintDefeatOrderActivity.fg_count)
            return null;

        // FragmentPagerAdapter asks for an item only when its fragment manager has no fragment for
        // that position yet.
        switch (position){
            case 0:
                return PrintDefeatOrderFragment.getInstance();
            case 1:
                return PrintDefeatTakerOrderFragment.getInstance();
        }

        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Uses the same range and mapping as getItem, so each tab title matches its fragment.
        if(position < 0 || position >= PrintDefeatOrderActivity.fg_count)
            return null;

        switch (position){
            case 0:
                return ResourceManagerUtil.getString(R.string.print_defeat_order_0);
            case 1:
                return ResourceManagerUtil.getString(R.string.print_defeat_order_1);
        }

        return null;
    }

    @Override
    public int getCount() {
        return PrintDefeatOrderActivity.fg_count;
    }
}
