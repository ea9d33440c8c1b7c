/*
 * Hosts the seller's main tabbed screen and sets up the background work behind automatic order
 * taking. On creation it injects views with xUtils, attaches the fragment pager to the tab strip,
 * prompts when notifications are off, registers two broadcast receivers and an EventBus
 * subscription, starts Bluetooth upkeep when a device address is saved, and starts the heartbeat
 * alarm and GrayService. Push broadcasts queue auto-order jobs while
 * OrderUnTreatedFragment.isAutoAcceptOrder is set. Bluetooth discovery broadcasts reconnect the
 * saved device while the shared BluStatusUtil status is CONNECTING. onDestroy removes those
 * registrations and releases the four fragment instances.
 */
package com.bellerel.fastorder.seller.activities;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.bellerel.fastorder.seller.Callback.BluCallBack;
import com.bellerel.fastorder.seller.Callback.CommonTempCallBack;
import com.bellerel.fastorder.seller.Callback.ConnectListener;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.Receiver.AlarmReceiver;
import com.bellerel.fastorder.seller.Service.BluMaintainService;
import com.bellerel.fastorder.seller.Service.GrayService;
import com.bellerel.fastorder.seller.Task.AutoOrderJob;
import com.bellerel.fastorder.seller.Task.AutoTakerOrderJob;
import com.bellerel.fastorder.seller.Task.BluTask.MaintainBluTask;
import com.bellerel.fastorder.seller.Task.BluTask.MaintainJobTask;
import com.bellerel.fastorder.seller.Task.BluTask.SearchBluTask;
import com.bellerel.fastorder.seller.Task.DefeatOrderJob;
import com.bellerel.fastorder.seller.Task.DefeatTakerOrderJob;
import com.bellerel.fastorder.seller.adapter.MainFragmentAdapter;
import com.bellerel.fastorder.seller.fragments.ManageFragment;
import com.bellerel.fastorder.seller.fragments.MineFragment;
import com.bellerel.fastorder.seller.fragments.OrderTreatedFragment;
import com.bellerel.fastorder.seller.fragments.OrderUnTreatedFragment;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.BluManager;
import com.bellerel.fastorder.seller.utils.BluStatusUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.NotificationsUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.bellerel.fastorder.seller.utils.WakeLockUtil;
import com.tencent.bugly.Bugly;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    /**
     * Four, matching the four fragment classes whose instances onDestroy recycles.
     */
    public static final int fg_count = 4;
    /**
     * Bounds taken from the minimum width and height of the order_untreated_0 drawable, computed
     * once when the class loads; the drawable is fetched twice, once per dimension, so
     * ResourceManagerUtil must be able to resolve resources at that moment.
     */
    public static final Rect rect = new Rect(0, 0, ResourceManagerUtil.getDrawable(R.drawable.order_untreated_0).getMinimumWidth(), ResourceManagerUtil.getDrawable(R.drawable.order_untreated_0).getMinimumHeight());

    @ViewInject(R.id.pager_main)
    private ViewPager pager_main;
    @ViewInject(R.id.tabs_main)
    private AdvancedPagerSlidingTabStrip tabs_main;
    private SweetAlertDialog permissionDialog;
    private SweetAlertDialog dialog;
    private OrderReceiver receiver;
    private BluSearchReceiver bluSearchReceiver;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 makes
     * the first press always show the hint, since the current time minus 0 is far above 2000.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // A non-null bundle means the system is recreating this activity; every tracked activity
        // is closed and the app's launch intent is started in a new task, so the app restarts from
        // its entry screen instead of restoring state. initView still runs on this instance
        // afterwards.
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
            Intent mStartActivity = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mStartActivity);
        }

        // Crash reporting starts with the third argument, debug mode, set to false.
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        initView();
    }

    private void initView() {
        // The adapter is set first so the tab strip has pages to build its tabs from when it
        // attaches to the pager.
        pager_main.setAdapter(new MainFragmentAdapter(getSupportFragmentManager()));
        tabs_main.setViewPager(pager_main);

        // Built once and reused; it is shown only from onRequestPermissionsResult when the coarse
        // location request is denied.
        permissionDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        permissionDialog.setTitleText("权限不足");
        permissionDialog.setContentText("未获取到蓝牙定位权限，亲将无法使用蓝牙自动连接服务哦~~(>_<)~~（您稍候可以在手机管家 - 应用权限中手动设置）");
        permissionDialog.setConfirmText("确定");
        permissionDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                permissionDialog.dismiss();
            }
        });

        // Notification prompt: confirm opens this app's system details settings page through a
        // package: URI built from the package name, cancel only dismisses.
        dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("未授权通知")
                .setContentText("未获取到应用通知栏权限，亲可能无法接收到一些重要的信息(无法使用自动接单服务)，点击确定设置");
        dialog.setConfirmText("确定");
        dialog.setCancelText("取消");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
                Uri localUri = Uri.parse("package:" + ApplicationUtils.getContext().getPackageName());
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", localUri);
                startActivity(localIntent);
            }
        });
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        });
        // Checked once per activity creation, so a user who disables notifications later is not
        // prompted until the activity is created again.
        if (!NotificationsUtils.isNotificationEnabled(this)) {
            dialog.show();
        }

        // One filter covers JPush events and screen off, screen on and unlock. The package
        // category is added because an intent matches only when every category it carries is also
        // in the filter.
        IntentFilter fil = new IntentFilter();
        fil.addAction(JPushInterface.ACTION_REGISTRATION_ID);
        fil.addAction(JPushInterface.ACTION_MESSAGE_RECEIVED);
        fil.addAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        fil.addAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
        fil.addAction(JPushInterface.ACTION_CONNECTION_CHANGE);
        fil.addAction(Intent.ACTION_SCREEN_ON);
        fil.addAction(Intent.ACTION_SCREEN_OFF);
        fil.addAction(Intent.ACTION_USER_PRESENT);
        fil.addCategory("com.bellerel.fastorder.seller");
        receiver = new OrderReceiver();
        // Registered at runtime, so these broadcasts reach the receiver only while this activity
        // lives; onDestroy unregisters it.
        registerReceiver(receiver, fil);

        // Discovery results only, consumed by BluSearchReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        bluSearchReceiver = new BluSearchReceiver();
        registerReceiver(bluSearchReceiver, filter);

        EventBus.getDefault().register(this);

        //蓝牙连接
        if (!StringUtils.isEmpty(SharedPreferencesUtil.getData("bluAddress", ""))) {
            // An empty saved address means no device to look for, so neither the service nor the
            // toast starts.
            startService(new Intent(this, BluMaintainService.class));
            Toast.makeText(getApplicationContext(), "正在为您搜索设备...", Toast.LENGTH_SHORT).show();
        }

        //心跳与保活
        AlarmReceiver.startHeart(this);
        // The heartbeat alarm and GrayService start whatever the Bluetooth state is.
        startService(new Intent(this, GrayService.class));
    }

    /**
     * Returns the installed versionName; any failure in the package lookup falls back to the
     * version_not_found string resource.
     */
    public String getVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return getString(R.string.version_not_found);
        }
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Back needs two presses within 2000 ms to exit. Example: a press at t=10000 shows the hint
     * and sets exitTime=10000; a press at t=11500 differs by 1500 and exits; one at t=12500
     * differs by 2500 and shows the hint again. The event is consumed in both branches, so the
     * default back handling never finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Bluetooth upkeep stops before the exit decision; if the exit is refused because
                // jobs remain, the service is started again below.
                stopService(new Intent(this, BluMaintainService.class));
                // With auto accept on, the job count is read on a worker thread and all UI work is
                // posted back through runOnUiThread. The count is read once, and any non-zero
                // value cancels the exit.
                if (OrderUnTreatedFragment.isAutoAcceptOrder) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "正在安全退出，请稍候...", Toast.LENGTH_SHORT).show();
                                }
                            });
                            if (ApplicationUtils.getJobManager().count() > 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //未能退出，恢复蓝牙维护
                                        if (!StringUtils.isEmpty(SharedPreferencesUtil.getData("bluAddress", ""))) {
                                            startService(new Intent(MainActivity.this, BluMaintainService.class));
                                        }
                                        Toast.makeText(getApplicationContext(), "无法退出，当前有正在进行的接单任务", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                // The logout request is sent and AppExit runs without waiting for
                                // the server's reply.
                                HttpUtil.getInstance().get("/seller/logout", null, new CommonTempCallBack());
                                AppManager.getAppManager().AppExit();
                            }
                        }
                    }).start();
                } else {
                    // With auto accept off there is no job check; logout and exit run straight
                    // away on the UI thread.
                    HttpUtil.getInstance().get("/seller/logout", null, new CommonTempCallBack());
                    AppManager.getAppManager().AppExit();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the coarse location request code defined in OrderTreatedFragment is handled. An empty
     * result array, which Android delivers when the request is interrupted, counts as a denial and
     * shows the dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case OrderTreatedFragment.COARSE_REQUEST:
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    permissionDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes this activity's pause and resume to the JPush SDK so it knows when the screen is
        // in the foreground.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Undoes what initView set up: the Bluetooth service stops, both receivers and the
        // EventBus subscription are removed, and the static fragment instances are released
        // through recycleInstance before super.onDestroy.
        stopService(new Intent(this, BluMaintainService.class));
        unregisterReceiver(receiver);
        unregisterReceiver(bluSearchReceiver);
        EventBus.getDefault().unregister(this);
        ManageFragment.recycleInstance();
        MineFragment.recycleInstance();
        OrderTreatedFragment.recycleInstance();
        OrderUnTreatedFragment.recycleInstance();
        super.onDestroy();
    }

    /**
     * A wake lock is acquired on screen off and released on screen on. Independently, while auto
     * accept is on, a received notification whose alert text exactly equals the new-order or
     * new-taker-order message queues the matching job in the background; other alerts and other
     * actions queue nothing.
     */
    private class OrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                WakeLockUtil.acquireWakeLock(MainActivity.this);
            }

            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                WakeLockUtil.releaseWakeLock();
            }
            if (OrderUnTreatedFragment.isAutoAcceptOrder) {
                if (intent.getAction().equals(JPushInterface.ACTION_NOTIFICATION_RECEIVED)) {
                    Bundle bundle = intent.getExtras();
                    // A missing alert extra comes back null and is skipped.
                    String message = bundle.getString(JPushInterface.EXTRA_ALERT);
                    if (message != null) {
                        if (message.equals("您有一个新订单")) {
                            ApplicationUtils.getJobManager().addJobInBackground(new AutoOrderJob());
                        }
                        if (message.equals("您有新的捎客订单")) {
                            ApplicationUtils.getJobManager().addJobInBackground(new AutoTakerOrderJob());
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts on discovery results only while the shared status is CONNECTING. A found device whose
     * address equals the saved one is opened through BluManager; all other devices are ignored.
     */
    private class BluSearchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluStatusUtil.getInstance().getStatus() == BluMaintainService.CONNECTING) {
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (SharedPreferencesUtil.getData("bluAddress", "").equals(device.getAddress())) {
                        BluManager.getInstance().open(new BluCallBack() {
                            @Override
                            public void onSuccess() {
                                BluStatusUtil.getInstance().setStatus(BluMaintainService.CONNECTED);
                                if (!OrderUnTreatedFragment.isAutoAcceptOrder) {
                                    OrderUnTreatedFragment.isAutoAcceptOrder = true;
                                    EventBus.getDefault().post("蓝牙自动连接成功，自动接单服务已开启", "ORDER_TOAST");
                                    sendBroadcast(new Intent("com.bellerel.fastorder.seller.UPDATE_UNTREATED_NONET"));
                                    ApplicationUtils.getJobManager().addJobInBackground(new AutoOrderJob());
                                    ApplicationUtils.getJobManager().addJobInBackground(new DefeatOrderJob());
                                    ApplicationUtils.getJobManager().addJobInBackground(new AutoTakerOrderJob());
                                    ApplicationUtils.getJobManager().addJobInBackground(new DefeatTakerOrderJob());
                                } else {
                                    EventBus.getDefault().post("设备已恢复连接^_^", "ORDER_TOAST");
                                    ApplicationUtils.getJobManager().addJobInBackground(new DefeatOrderJob());
                                    ApplicationUtils.getJobManager().addJobInBackground(new DefeatTakerOrderJob());
                                }
                                SearchBluTask.getInstance().stopSearch();
                                if (MaintainBluTask.getInstance().getMaintain_status() == 0) {
                                    MaintainBluTask.getInstance().verifyConnect(new ConnectListener());
                                }
                                if (MaintainJobTask.getIntance().getStatus() == 0) {
                                    MaintainJobTask.getIntance().startMaintainJob();
                                }
                            }

                            @Override
                            public void onError(Throwable e, int isOnCallback) {
                                SearchBluTask.getInstance().stopSearch();
                                //搜到但没连上，重新搜索
                                SearchBluTask.getInstance().startSearch(AppManager.getAppManager().getActivity(MainActivity.class), 1000);
                            }
                        }, device);
                    }
                }
            }
        }
    }
}
