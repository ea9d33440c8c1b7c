/*
 * Keeps the printer Bluetooth link looked after as a foreground service. Each start command posts
 * a fixed notification and checks BluManager. If it is connected, the shared BluStatusUtil status
 * becomes CONNECTED; otherwise it becomes CONNECTING and SearchBluTask starts a repeating search.
 * onDestroy removes the notification, resets the status to WAITING and stops the search, verify
 * and maintain tasks.
 */
package com.bellerel.fastorder.seller.Service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.Task.BluTask.MaintainBluTask;
import com.bellerel.fastorder.seller.Task.BluTask.MaintainJobTask;
import com.bellerel.fastorder.seller.Task.BluTask.SearchBluTask;
import com.bellerel.fastorder.seller.activities.MainActivity;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.BluManager;
import com.bellerel.fastorder.seller.utils.BluStatusUtil;

public class BluMaintainService extends Service {

    /**
     * Fixed notification id; each repeated start posts under it and replaces the notification
     * instead of stacking another.
     */
    public static final int NOTIFICATION_ID = 888;
    /**
     * Status codes this service writes into BluStatusUtil; they are separate from
     * BluManager.CONNECTED, which is checked on its own.
     */
    public static final int WAITING = 100;
    public static final int CONNECTED = 101;
    public static final int CONNECTING = 102;

    /**
     * Passed unchanged to SearchBluTask.startSearch as its interval.
     */
    public static final int BLU_SEARCH_INTERVAL = 1000;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; returning null means no client can bind to it.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification  notification = new Notification.Builder(ApplicationUtils.getContext()).setSmallIcon(R.mipmap.logo_seller).setTicker("自动接单服务已开启")
                .setContentTitle("树叶").setContentText("自动接单服务正常运行中...").build();
        // The connection is re-checked on every start command, so a repeated start after
        // connecting does not launch a new search.
        if (BluManager.getInstance().getStatus() == BluManager.CONNECTED) {
            BluStatusUtil.getInstance().setStatus(CONNECTED);
        } else {
//            启动定时搜索
            BluStatusUtil.getInstance().setStatus(CONNECTING);
            // Gets MainActivity from AppManager and hands it to the search task, so that activity
            // must already be tracked.
            SearchBluTask.getInstance().startSearch(AppManager.getAppManager().getActivity(MainActivity.class), BLU_SEARCH_INTERVAL);
        }
        // Called on every start command after the status is set, keeping the service in the
        // foreground with the notification built above.
        startForeground(NOTIFICATION_ID, notification);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Teardown order: remove the notification, set the status back to WAITING, then stop the
        // search, the verification and the maintenance tasks so none outlive the service.
        stopForeground(true);
        super.onDestroy();
        BluStatusUtil.getInstance().setStatus(WAITING);
        SearchBluTask.getInstance().stopSearch();
        MaintainBluTask.getInstance().stopVerify();
        //停止检测蓝牙服务器状态
        MaintainJobTask.getIntance().cancelMaintain();
    }
}
