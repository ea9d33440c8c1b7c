/*
 * Runs a heartbeat while logged in. startHeart sets a repeating wake-up alarm whose broadcast
 * comes back to this receiver. On each tick, onReceive queues a HeartJob and also sends a GET to
 * /seller/heart with msg=wake. startHeart and cancelHeart both get their PendingIntent from
 * heartIntent, so cancel matches the alarm that start set.
 */
package com.bellerel.fastorder.seller.Receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellerel.fastorder.seller.Task.HeartJob;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * 60 * 1000 ms is one minute, used both as the first delay and as the repeat period.
     */
    private static final long HEART_INTERVAL = 60 * 1000;

    /**
     * 登录后每分钟发送一次心跳
     */
    public static void startHeart(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device. The first tick comes one interval from now and then one
        // every interval. Setting again with a matching PendingIntent replaces the existing alarm
        // instead of adding a second one.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + HEART_INTERVAL, HEART_INTERVAL, heartIntent(context));
    }

    /**
     * 退出登录后停止心跳
     */
    public static void cancelHeart(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(heartIntent(context));
    }

    /**
     * Same component, action and request code 0 on every call, so each call yields a PendingIntent
     * that matches the one the alarm holds.
     */
    private static PendingIntent heartIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class).setAction("com.bellerel.TIMER_ACTION_REPEATING");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the repeating-heart action does work; the TIMER_ACTION branch below is empty.
        if (intent.getAction().equals("com.bellerel.TIMER_ACTION_REPEATING")) {
            Map<String, String> map = new HashMap<>();
            map.put("msg", "wake");
            // Each tick sends two heartbeats: a queued HeartJob and a direct GET. All four
            // callbacks below are empty, so the GET's outcome is ignored and never retried.
            ApplicationUtils.getJobManager().addJobInBackground(new HeartJob());
            HttpUtil.getInstance().get("/seller/heart", map, new Callback.CommonCallback<String>() {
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
        } else if (intent.getAction().equals("com.bellerel.TIMER_ACTION")) {

        }
    }
}
