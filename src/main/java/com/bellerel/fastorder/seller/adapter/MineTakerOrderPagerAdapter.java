/*
 * Supplies two pages, today's orders at position 0 and order history at position 1, with their
 * titles from string resources. The page count comes from MineTakerOrderActivity.fg_count. Each
 * method returns null for a position outside that count or without a switch case.
 */
package com.bellerel.fastorder.seller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.activities.MineTakerOrderActivity;
import com.bellerel.fastorder.seller.fragments.TakerOrderHistoryFragment;
import com.bellerel.fastorder.seller.fragments.TakerOrderTodayFragment;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

public class MineTakerOrderPagerAdapter extends FragmentPagerAdapter {

    public MineTakerOrderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * FragmentPagerAdapter calls this only for a page it does not yet hold in the FragmentManager.
     */
    @Override
    public Fragment getItem(int position) {
        if(position < 0 || position >= MineTakerOrderActivity.fg_count){
            return null;
        }
        switch (position){
            case 0:
                return TakerOrderTodayFragment.getInstance();
            case 1:
                return TakerOrderHistoryFragment.getInstance();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(position < 0 || position >= MineTakerOrderActivity.fg_count){
            return null;
        }
        switch (position){
            case 0:
                return ResourceManagerUtil.getString(R.string.mine_taker_order_0);
            case 1:
                return ResourceManagerUtil.getString(R.string.mine_taker_order_1);
        }
        return null;
    }

    @Override
    public int getCount() {
        return MineTakerOrderActivity.fg_count;
    }
}
