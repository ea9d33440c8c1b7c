/*
 * Hosts the two-step password change screen, with a white title bar, a back button and a container
 * that holds one step fragment at a time. switchFragment, the Switchable entry point, resets both
 * step labels to txt_main and swaps the fragment in fl_updatepwd. When the screen is destroyed,
 * recycleInstance is called on both step fragment classes.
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
import com.bellerel.fastorder.seller.fragments.UpdatePwdCodeFragment;
import com.bellerel.fastorder.seller.fragments.UpdatePwdFragment;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_updatepwd)
public class UpdatePwdActivity extends BaseActivity implements Switchable {
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.tv_step_1)
    private TextView tv_step_1;

    @ViewInject(R.id.tv_step_2)
    private TextView tv_step_2;

    @ViewInject(R.id.title_divider)
    private View divider;

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;

    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Recreation from saved state closes every activity and starts the launcher intent in a
        // new task; initView still runs for this instance.
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
            Intent intent = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        initView();
    }

    private void initView() {
        tv_title.setText("修改密码");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.black));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));
        rl_title_back.setBackground(ResourceManagerUtil.getDrawable(R.drawable.rl_0));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        divider.setBackgroundColor(ResourceManagerUtil.getColor(R.color.split));
        getSupportFragmentManager().beginTransaction().add(R.id.fl_updatepwd, UpdatePwdCodeFragment.getInstance()).commit();
    }

    /**
     * Runs before each switch, so both step labels return to txt_main whatever color they held
     * before.
     */
    private void resetStep() {
        tv_step_1.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        tv_step_2.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
    }

    @Override
    public void switchFragment(Fragment one, Fragment two, Bundle info) {
        resetStep();
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        if (info != null) {
            two.setArguments(info);
        }
        if (!two.isAdded()) {
            beginTransaction.hide(one).add(R.id.fl_updatepwd, two).remove(one).commit();
        } else {
            beginTransaction.hide(one).show(two).remove(one).commit();
        }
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
        Intent intent = new Intent(context, UpdatePwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fragment classes are recycled after super.onDestroy, however far the user got
        // through the steps.
        UpdatePwdFragment.recycleInstance();
        UpdatePwdCodeFragment.recycleInstance();
    }
}
