/*
 * Hosts the two-step phone-number change screen, with a white title bar, a back button and a
 * container that holds one step fragment at a time. switchFragment is the Switchable entry point:
 * it resets both step labels to the txt_main color and replaces the shown fragment with the next
 * one. onDestroy calls recycleInstance on both step fragment classes when the screen closes.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellerel.fastorder.seller.Interface.Switchable;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.fragments.UpdatePhoneCodeFragment;
import com.bellerel.fastorder.seller.fragments.UpdatePhoneFragment;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_updatephone)
public class UpdatePhoneActivity extends BaseActivity implements Switchable {
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;

    @ViewInject(R.id.tv_new_phone)
    private TextView tv_new_phone;

    @ViewInject(R.id.tv_code)
    private TextView tv_code;

    @ViewInject(R.id.title_divider)
    private View divider;

    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // When the activity is recreated from saved state, all activities are closed and the app
        // is relaunched in a new task; initView still runs for this instance.
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
            Intent intent = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        initView();
    }

    /**
     * Called at the start of every switch, so any color set on either step label before the switch
     * is replaced by txt_main.
     */
    private void resetStep() {
        tv_new_phone.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        tv_code.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
    }

    private void initView() {
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));
        rl_title_back.setBackground(ResourceManagerUtil.getDrawable(R.drawable.rl_0));
        tv_title.setText("修改手机号");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.black));
        divider.setBackgroundColor(ResourceManagerUtil.getColor(R.color.split));
        getSupportFragmentManager().beginTransaction().add(R.id.fl_updatephone, UpdatePhoneFragment.getInstance()).commit();
    }

    @Event(value = {R.id.rl_title_back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
        }
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, UpdatePhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void switchFragment(Fragment one, Fragment two, Bundle info) {
        resetStep();
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        if (info != null) {
            two.setArguments(info);
        }
        if (!two.isAdded()) {
            beginTransaction.hide(one).add(R.id.fl_updatephone, two).remove(one).commit();
        } else {
            beginTransaction.hide(one).show(two).remove(one).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both classes are recycled after super.onDestroy, whichever step the user reached.
        UpdatePhoneCodeFragment.recycleInstance();
        UpdatePhoneFragment.recycleInstance();
    }
}
