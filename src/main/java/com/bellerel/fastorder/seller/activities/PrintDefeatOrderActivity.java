/*
 * Hosts a two-page ViewPager of failed-print lists, fed by DefeatPrintPagerAdpater, with two tab
 * headers above it. Tab taps and swipes share one routine: reset() clears both tab highlights,
 * then the chosen tab's text and divider take the main color and the help dialog's text is
 * switched to match that page. Tapping a tab moves the pager, while swiping reaches onPageSelected
 * through the listener registered in initView. When the activity is destroyed, it calls
 * recycleInstance on both fragment classes.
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.adapter.DefeatPrintPagerAdpater;
import com.bellerel.fastorder.seller.fragments.PrintDefeatOrderFragment;
import com.bellerel.fastorder.seller.fragments.PrintDefeatTakerOrderFragment;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_print_defeat_order)
public class PrintDefeatOrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.pager_print_defeat)
    private ViewPager pager_print_defeat;
    @ViewInject(R.id.divide_0)
    private View divide_0;
    @ViewInject(R.id.divide_1)
    private View divide_1;
    @ViewInject(R.id.tv_tab_0)
    private TextView tv_tab_0;
    @ViewInject(R.id.tv_tab_1)
    private TextView tv_tab_1;
    @ViewInject(R.id.tv_option)
    private TextView tv_option;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Help dialog whose content text is swapped whenever the selected tab changes, so it always
     * describes the visible page.
     */
    private SweetAlertDialog dialog;

    //Fragment数量
    public static final int fg_count = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this);

        // A non-null bundle means the system is recreating this screen; the app is shut down and
        // relaunched, yet initView still runs on this instance.
        if(savedInstanceState != null) {
            //关闭所有Activity，然后重启启动页
            AppManager.getAppManager().AppExit();
            Intent i = ApplicationUtils.getContext().getPackageManager()
                    .getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

        initView();

    }

    private void initView(){

        // The adapter gets the activity's support FragmentManager, so the page fragments belong to
        // this activity.
        pager_print_defeat.setAdapter(new DefeatPrintPagerAdpater(getSupportFragmentManager()));
        // Registering this activity is what makes a swipe update the tab headers through
        // onPageSelected.
        pager_print_defeat.addOnPageChangeListener(this);

        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        tv_title.setText("打印失败订单");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));

        tv_option.setText("说明");
        tv_option.setTextColor(ResourceManagerUtil.getColor(R.color.white));

        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));

        // Starts with the first tab's text, which matches the pager's initial page 0.
        dialog = new SweetAlertDialog(this,SweetAlertDialog.NORMAL_TYPE);
        dialog.setConfirmText("确定");
        dialog.setTitleText("说明");
        dialog.setContentText(ResourceManagerUtil.getString(R.string.orderprintdefeat));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Handles taps on the back button, both tab headers and the option button; other ids fall
     * through to default.
     */
    @Event({R.id.rl_title_back,R.id.rl_tab_0,R.id.rl_tab_1,R.id.rl_option})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_option:
                dialog.show();
                break;

            // reset() must run first, otherwise both tabs could end up highlighted.
            // setCurrentItem(0) also fires onPageSelected when the page actually changes, which
            // repeats the same styling.
            case R.id.rl_tab_0:
                reset();
                tv_tab_0.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                divide_0.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
                pager_print_defeat.setCurrentItem(0);
                dialog.setContentText(ResourceManagerUtil.getString(R.string.orderprintdefeat));
                break;

            case R.id.rl_tab_1:
                reset();
                tv_tab_1.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                divide_1.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
                pager_print_defeat.setCurrentItem(1);
                dialog.setContentText(ResourceManagerUtil.getString(R.string.takerorderprintdefeat));
                break;

            case R.id.rl_title_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Restores both tabs to the unselected look; each caller then highlights exactly one tab.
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

    /**
     * Reads getCurrentItem() rather than position; when called from the pager both give the new
     * page, for example 1 after swiping to the second tab.
     */
    @Override
    public void onPageSelected(int position) {

        reset();
        switch (pager_print_defeat.getCurrentItem()){
            case 0:
                tv_tab_0.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                divide_0.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
                dialog.setContentText(ResourceManagerUtil.getString(R.string.orderprintdefeat));
                break;

            case 1:
                tv_tab_1.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                divide_1.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
                dialog.setContentText(ResourceManagerUtil.getString(R.string.takerorderprintdefeat));
                break;

            default:
                break;
        }


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public static void actionStart(Context context){
        context.startActivity(new Intent(context,PrintDefeatOrderActivity.class));
    }

    /**
     * The static recycleInstance calls run after super.onDestroy(), once this screen no longer
     * needs either fragment.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrintDefeatOrderFragment.recycleInstance();
        PrintDefeatTakerOrderFragment.recycleInstance();
    }
}
