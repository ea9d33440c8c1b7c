/*
 * Hosts two fragment pages in a ViewPager under a two-tab header whose highlight follows the
 * current page. Tapping a tab and swiping end in the same state: getEvent highlights the tab and
 * moves the pager, and onPageSelected repaints the header from the pager's current item. reset
 * returns both tabs to the unselected colours before one is highlighted, so only one tab is ever
 * marked. When the activity is destroyed, both fragment classes have recycleInstance called on
 * them.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.adapter.MineTakerOrderPagerAdapter;
import com.bellerel.fastorder.seller.fragments.TakerOrderHistoryFragment;
import com.bellerel.fastorder.seller.fragments.TakerOrderTodayFragment;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is applied and the fields are filled by x.view().inject in onCreate; the activity
 * also listens to its own pager.
 */
@ContentView(R.layout.activity_mine_taker_order)
public class MineTakerOrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.pager_mine_taker_order)
    private ViewPager pager_mine;
    @ViewInject(R.id.tv_tab_0)
    private TextView tv_tab_0;
    @ViewInject(R.id.tv_tab_1)
    private TextView tv_tab_1;
    @ViewInject(R.id.divide_0)
    private View divide_0;
    @ViewInject(R.id.divide_1)
    private View divide_1;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;

    /**
     * Number of pages, one for each of the two tabs.
     */
    public static final int fg_count=2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // A non-null bundle means the system is recreating the activity; the app is then exited
        // through AppManager and relaunched from its launch intent in a new task, and initView
        // still runs.
        if(savedInstanceState!=null){
            AppManager.getAppManager().AppExit();
            Intent relaunch = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            relaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(relaunch);
        }
        initView();
    }

    private void initView() {
        // Pager positions 0 and 1 map to tab_0 and tab_1; the header colouring in getEvent and
        // onPageSelected depends on that order.
        pager_mine.setAdapter(new MineTakerOrderPagerAdapter(getSupportFragmentManager()));
        // Without this listener, a swipe would change the page but leave the header showing the
        // old tab.
        pager_mine.addOnPageChangeListener(this);
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        tv_title.setText("揽客订单");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));
    }

    /**
     * A tap calls setCurrentItem, which fires onPageSelected when the page actually changes; that
     * method repaints the same highlight, so the double paint has no visible effect.
     */
    @Event(value = {R.id.rl_tab_0,R.id.rl_tab_1,R.id.rl_title_back})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_tab_0:
                reset();
                tv_tab_0.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                divide_0.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
                pager_mine.setCurrentItem(0);
                break;
            case R.id.rl_tab_1:
                reset();
                tv_tab_1.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                divide_1.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
                pager_mine.setCurrentItem(1);
                break;
            case R.id.rl_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sets both tabs to the unselected state: txt_main text colour and app_base dividers.
     */
    private void reset(){
        tv_tab_0.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        tv_tab_1.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        divide_0.setBackgroundColor(ResourceManagerUtil.getColor(R.color.app_base));
        divide_1.setBackgroundColor(ResourceManagerUtil.getColor(R.color.app_base));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        reset();
        switch (pager_mine.getCurrentItem()){
            case 0:
                tv_tab_0.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                divide_0.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
                break;
            case 1:
                tv_tab_1.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                divide_1.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public static void actionStart(Context context){
        Intent intent=new Intent(context,MineTakerOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These run after super.onDestroy, when the pager that held the two fragments is going
        // away.
        TakerOrderTodayFragment.recycleInstance();
        TakerOrderHistoryFragment.recycleInstance();
    }
}
