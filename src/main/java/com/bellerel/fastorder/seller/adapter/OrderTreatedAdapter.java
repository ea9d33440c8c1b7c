/*
 * Supplies the two pages of the treated-orders pager: position 0 is today's orders and position 1
 * is the history, each taken from its fragment's getInstance. The page count comes from fg_count
 * on the OrderTreatedFragment instance, and getItem and getPageTitle return null for any position
 * outside that count or beyond 1.
 */
package com.bellerel.fastorder.seller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.fragments.OrderTreatedFragment;
import com.bellerel.fastorder.seller.fragments.OrderTreatedHistoryFragment;
import com.bellerel.fastorder.seller.fragments.OrderTreatedTodayFragment;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

public class OrderTreatedAdapter extends FragmentPagerAdapter {


    public OrderTreatedAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {
        if (position >= 0 && position < OrderTreatedFragment.getInstance().fg_count) {
            switch (position) {
                case 0:
                    return OrderTreatedTodayFragment.getInstance();
                case 1:
                    return OrderTreatedHistoryFragment.getInstance();
            }
        }
        return null;
    }


    @Override
    public int getCount() {
        // Reads fg_count on every call, so the pager follows whatever value the
        // OrderTreatedFragment instance holds at the time.
        return OrderTreatedFragment.getInstance().fg_count;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        if (position >= 0 && position < OrderTreatedFragment.getInstance().fg_count) {
            switch (position) {
                case 0:
                    // Titles come from string resources, matching the fragment order in getItem.
                    return ResourceManagerUtil.getString(R.string.order_treated_today);
                case 1:
                    return ResourceManagerUtil.getString(R.string.order_treated_history);
            }
        }
        return null;
    }

}
