/*
 * Keeps a service in the foreground with an empty notification. The outer service starts the inner
 * one and calls startForeground under GRAY_SERVICE_ID. The inner service starts in the foreground
 * under that same id, then removes its notification and stops itself within the same call.
 */
package com.bellerel.fastorder.seller.Service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class GrayService extends Service {

    /**
     * Shared by both services so the inner stopForeground(true) targets the same notification id
     * the outer one posted.
     */
    private static final int GRAY_SERVICE_ID = 1001;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The inner service is started before this service enters the foreground.
        startService(new Intent(this, GrayInnerService.class));
        startForeground(GRAY_SERVICE_ID, new Notification());
        return super.onStartCommand(intent, flags, startId);
    }

    public static class GrayInnerService extends Service {

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // startForeground, stopForeground(true) and stopSelf run back to back, so the inner
            // service ends right after its start command.
            startForeground(GRAY_SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
