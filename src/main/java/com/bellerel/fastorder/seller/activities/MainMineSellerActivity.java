/*
 * Shows the seller's account page: name and phone from preferences, plus rows for balance,
 * password change and logout. getInfo decrypts the stored name and phone; it runs from initView
 * and again on every resume, so changes made elsewhere appear on return. While
 * OrderUnTreatedFragment.isAutoAcceptOrder is set, the password and logout rows only show
 * errorDialog. Logout stops the Bluetooth service, calls the server, wipes preferences, cookies
 * and cached data, clears the push alias, cancels push upkeep and the heartbeat alarm, closes
 * Bluetooth and opens LoginActivity.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.Receiver.AlarmReceiver;
import com.bellerel.fastorder.seller.Service.BluMaintainService;
import com.bellerel.fastorder.seller.Task.BluTask.MaintainPushTask;
import com.bellerel.fastorder.seller.fragments.OrderUnTreatedFragment;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.BluManager;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.SimpleCrypto;
import com.bellerel.fastorder.seller.utils.StringUtils;

import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main_mine_seller)
public class MainMineSellerActivity extends BaseActivity {
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;

    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.rl_seller_phone)
    private RelativeLayout rl_seller_phone;
    @ViewInject(R.id.rl_seller_name)
    private RelativeLayout rl_seller_name;

    @ViewInject(R.id.tv_seller_phone)
    private TextView tv_seller_phone;
    @ViewInject(R.id.tv_seller_name)
    private TextView tv_seller_name;
    @ViewInject(R.id.rl_seller_balance)
    private RelativeLayout rl_seller_balance;

    @ViewInject(R.id.rl_update_pwd)
    private RelativeLayout rl_update_pwd;
    @ViewInject(R.id.rl_exit)
    private RelativeLayout rl_exit;

    private SweetAlertDialog phone_warn_dialog;
    private SweetAlertDialog errorDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // Handled as in MainActivity: a recreated instance closes every tracked activity and
        // relaunches the app from its launch intent, then initView still runs.
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
            Intent mStartActivity = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mStartActivity);
        }
        initView();
    }

    private void initView() {
        // Safe to call first because it only touches the two text views, which x.view().inject has
        // already assigned.
        getInfo();

        tv_title.setText("我的账户");

        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));
        rl_title_back.setBackground(ResourceManagerUtil.getDrawable(R.drawable.rl_1));

        // The phone number can't be changed here; tapping the phone row only shows this warning.
        phone_warn_dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        phone_warn_dialog.setTitleText(ResourceManagerUtil.getString(R.string.warn_title));
        phone_warn_dialog.setContentText(ResourceManagerUtil.getString(R.string.phone_update_cue));
        phone_warn_dialog.setConfirmText("确定");
        phone_warn_dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                phone_warn_dialog.dismiss();
            }
        });

        // Shared by the password and logout rows while auto accept is on; its text tells the user
        // that disconnecting the device switches auto accept off, after which these rows work.
        errorDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        errorDialog.setTitleText("当前状态不允许这样做哦");
        errorDialog.setContentText("请亲在 配置打印机->蓝牙->设备列表 页面长按已连接的设备断开连接，自动接单功能会自动关闭，之后即可再进行相关操作。");
        errorDialog.setConfirmText("确定");
        errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                errorDialog.dismiss();
            }
        });
    }

    /**
     * xUtils routes clicks on the six listed views here; a view that is not listed in the
     * annotation never reaches the switch.
     */
    @Event({R.id.rl_seller_phone, R.id.rl_title_back, R.id.rl_seller_name, R.id.rl_seller_balance, R.id.rl_update_pwd, R.id.rl_exit})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.rl_seller_phone:
                phone_warn_dialog.show();
                break;
            case R.id.rl_seller_balance:
                MineBalanceActivity.actionStart(this);
                break;
            case R.id.rl_seller_name:
                Toast.makeText(getApplicationContext(), "商家用户名不可修改,如有问题,请联系管理员", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_update_pwd:
                // Password changes are refused while auto accept runs; errorDialog is shown
                // instead.
                if (!OrderUnTreatedFragment.isAutoAcceptOrder) {
                    UpdatePwdActivity.actionStart(this);
                } else {
                    errorDialog.show();
                }
                break;
            case R.id.rl_exit:
                if (!OrderUnTreatedFragment.isAutoAcceptOrder) {
                    // The logout request goes out first and then local state is wiped. Its
                    // callback ignores every outcome, so logout finishes even if the server call
                    // fails.
                    stopService(new Intent(this, BluMaintainService.class));
                    HttpUtil.getInstance().get("/seller/logout", null, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                        }

                        @Override
                        public void onFinished() {
                        }
                    });
                    SharedPreferencesUtil.clearData();
                    HttpUtil.deleteCookie();
                    DataUtil.clearData();
                    // The alias result is only logged: code 0 goes to the success line and any
                    // other code to the failure line. Logout continues in both cases without
                    // waiting for it.
                    JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                        @Override
                        public void gotResult(int responseCode, String s, Set<String> set) {
                            if (responseCode == 0) {
                                LogUtil.i("别名已解注册");
                            } else {
                                LogUtil.i("别名解注册失败");
                            }
                        }
                    });
                    MaintainPushTask.getInstance().cancelMaintain();
                    AlarmReceiver.cancelHeart(this);
                    BluManager.getInstance().close();
                    // The login screen is started before AppManager closes the other activities.
                    LoginActivity.actionStart(MainMineSellerActivity.this);
                    AppManager.getAppManager().finishOtherActivity(LoginActivity.class);
                    LogUtil.i("退出");
                } else {
                    errorDialog.show();
                }
                break;
        }
    }

    /**
     * Both values are decrypted from preferences with the same key. If the name decrypt throws,
     * the phone is never tried and both stay null; if only the phone throws, the name is still
     * shown. A null or empty value leaves its text view unchanged, so earlier text stays instead
     * of being blanked.
     */
    private void getInfo() {
        String seller_name = null;
        String seller_phone = null;
        try {
            seller_name = SimpleCrypto.decrypt("1111111111111111", SharedPreferencesUtil.getData("seller_name", ""));
            seller_phone = SimpleCrypto.decrypt("1111111111111111", SharedPreferencesUtil.getData("seller_phone", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(seller_name)) {
            tv_seller_name.setText(seller_name);
        }
        if (!StringUtils.isEmpty(seller_phone)) {
            tv_seller_phone.setText(seller_phone);
        }
    }

    @Override
    protected void onResume() {
        // Reloads name and phone each time the page returns to the foreground.
        super.onResume();
        getInfo();
    }

    /**
     * Starts this activity.
     *
     * @param fromActivity the from activity
     */
    public static void actionStart(Context fromActivity) {
        Intent intent = new Intent(fromActivity, MainMineSellerActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
