/*
 * Supplies the main screen's four tabs, for untreated orders, treated orders, management and mine,
 * each with a title and a normal and a selected icon for the tab strip. Every method first checks
 * the position against MainActivity.fg_count, which also sets the page count. A position outside
 * the four switch cases falls through to null or 0. Pages come from each fragment class's
 * getInstance.
 */
package com.bellerel.fastorder.seller.adapter;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.activities.MainActivity;
import com.bellerel.fastorder.seller.fragments.ManageFragment;
import com.bellerel.fastorder.seller.fragments.MineFragment;
import com.bellerel.fastorder.seller.fragments.OrderTreatedFragment;
import com.bellerel.fastorder.seller.fragments.OrderUnTreatedFragment;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

public class MainFragmentAdapter extends FragmentPagerAdapter implements AdvancedPagerSlidingTabStrip.IconTabProvider{
    public MainFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to fg_count-1 returns null; if fg_count were above 4, positions 4
        // and up would also reach null after the switch.
        if(position < 0 || position >= MainActivity.fg_count){
            return null;
        }
        switch (position){
            case 0:
                return OrderUnTreatedFragment.getInstance();
            case 1:
                return OrderTreatedFragment.getInstance();
            case 2:
                return ManageFragment.getInstance();
            case 3:
                return MineFragment.getInstance();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(position < 0 || position >= MainActivity.fg_count){
            return null;
        }
        switch (position){
            case 0:
                return ResourceManagerUtil.getString(R.string.main_option_0);
            case 1:
                return ResourceManagerUtil.getString(R.string.main_option_1);
            case 2:
                return ResourceManagerUtil.getString(R.string.main_option_2);
            case 3:
                return ResourceManagerUtil.getString(R.string.main_option_3);
        }
        return null;
    }


    /**
     * The pager asks for exactly fg_count pages; with fg_count 4 it requests positions 0 to 3.
     */
    @Override
    public int getCount() {
        return MainActivity.fg_count;
    }

    /**
     * Out-of-range positions give 0, which Android treats as no resource id, rather than null.
     */
    @Override
    public Integer getPageIcon(int index) {
        if(index < 0 || index >= MainActivity.fg_count){
            return 0;
        }
        switch (index){
            case 0:
                return R.drawable.order_untreated_0;
            case 1:
                return R.drawable.order_treated_0;
            case 2:
                return R.drawable.manage_0;
            case 3:
                return R.drawable.mine_0;
        }
        return 0;
    }

    /**
     * Selected icons match getPageIcon index for index, using the _1 drawables instead of the _0
     * ones.
     */
    @Override
    public Integer getPageSelectIcon(int index) {
        if(index < 0 || index >= MainActivity.fg_count){
            return 0;
        }
        switch (index){
            case 0:
                return R.drawable.order_untreated_1;
            case 1:
                return R.drawable.order_treated_1;
            case 2:
                return R.drawable.manage_1;
            case 3:
                return R.drawable.mine_1;
        }
        return 0;
    }

    /**
     * Every valid tab shares the one Rect held by MainActivity, so all icons get the same bounds.
     */
    @Override
    public Rect getPageIconBounds(int index) {
        if(index < 0 || index >= MainActivity.fg_count){
            return null;
        }
        return MainActivity.rect;
    }
}
