/*
 * Hosts the password-recovery steps as fragments swapped inside `fl_forgetpwd` through the
 * `Switchable` callback. Each switch resets the three step labels to the default color. If the
 * process was recreated by the system, the whole app is relaunched instead of restoring this
 * screen. On destroy, each step fragment's `recycleInstance` is called.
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
import com.bellerel.fastorder.seller.fragments.ForgetPwdCodeFragment;
import com.bellerel.fastorder.seller.fragments.ForgetPwdPhoneFragment;
import com.bellerel.fastorder.seller.fragments.ForgetPwdUpdateFragment;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：找回密码
 */
@ContentView(R.layout.activity_pwd)
public class ForgetPwdActivity extends BaseActivity implements Switchable {
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.title_divider)
    private View divider;

    @ViewInject(R.id.tv_step_1)
    private TextView tv_step_1;
    @ViewInject(R.id.tv_step_2)
    private TextView tv_step_2;
    @ViewInject(R.id.tv_step_3)
    private TextView tv_step_3;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        restartAPP(savedInstanceState);
        initView();
    }

    /**
     * 重启app
     *
     * @param savedInstanceState
     */
    private void restartAPP(Bundle savedInstanceState) {
        // A restored bundle triggers closing every activity and starting the launch intent in a
        // new task.
        if (savedInstanceState != null) { //判断app是否在后台被系统回收
            AppManager.getAppManager().AppExit();
            Intent i = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        //控件相关颜色主题
        tv_title.setText("\u627e\u56de\u5bc6\u7801");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.black));
        divider.setBackgroundColor(ResourceManagerUtil.getColor(R.color.split));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));
        rl_title_back.setBackground(ResourceManagerUtil.getDrawable(R.drawable.rl_0));
        getSupportFragmentManager().beginTransaction().add(R.id.fl_forgetpwd, ForgetPwdPhoneFragment.getInstance()).commit();
    }

    @Event(value = R.id.rl_title_back)
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
        }
    }

    /**
     * 恢复步骤相关的颜色
     */
    private void resetStep() {
        // Every step label goes back to the default color, so any highlighting of the current step
        // has to be applied after `switchFragment` or it is overwritten.
        tv_step_1.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        tv_step_2.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        tv_step_3.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
    }

    /**
     * 切换当前显示的Fragment
     *
     * @param from 旧的Fragment，从哪个Fragment过来的
     * @param to   新的Fragment，过去哪个Fragment
     * @param data 传递给新Fragment的数据
     */
    @Override
    public void switchFragment(Fragment from, Fragment to, Bundle data) {
        // Arguments are attached before the transaction so the incoming fragment can read them
        // when it is added. The outgoing fragment is removed in both branches, so only one step
        // stays in the container. The `isAdded` check keeps a fragment that is already attached
        // from being added again.
        resetStep();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (data != null) {
            to.setArguments(data);  //设置一些需要传递到下一个fragment的时候的数据
        }
        if (!to.isAdded()) {    // 先判断是否被add过
            transaction.hide(from).add(R.id.fl_forgetpwd, to).remove(from).commit(); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.hide(from).show(to).remove(from).commit(); // 隐藏当前的fragment，显示下一个
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after `super.onDestroy`, so the next time this screen opens it starts from fresh
        // step instances.
        ForgetPwdCodeFragment.recycleInstance();
        ForgetPwdPhoneFragment.recycleInstance();
        ForgetPwdUpdateFragment.recycleInstance();
    }
}
