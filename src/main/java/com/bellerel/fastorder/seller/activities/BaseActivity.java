/*
 * Registers each subclass page with AppManager when it is created and removes it when it is
 * destroyed, logging both events under the subclass's simple name.
 */
package com.bellerel.fastorder.seller.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.bellerel.fastorder.seller.utils.AppManager;

import org.xutils.common.util.LogUtil;

/**
 * 所有页面的基类，登记到AppManager并打印页面的创建与销毁
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        LogUtil.i(getClass().getSimpleName()+"销毁");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration follows super.onCreate; getSimpleName gives the subclass name, such as
        // BankCardActivity.
        AppManager.getAppManager().addActivity(this);
        LogUtil.i(getClass().getSimpleName()+"创建");
    }
}
