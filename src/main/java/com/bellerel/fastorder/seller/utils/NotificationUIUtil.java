/*
 * Holds one RemoteViews built from the notify_auto_order layout inside an eagerly created
 * singleton. Every notification built here uses that same RemoteViews object, which is also the
 * one getRemoteViews hands out.
 */
package com.bellerel.fastorder.seller.utils;

import android.app.Notification;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bellerel.fastorder.seller.R;

public class NotificationUIUtil {

    private static final NotificationUIUtil instance = new NotificationUIUtil();

    private RemoteViews remoteViews;

    private NotificationUIUtil() {
        remoteViews = new RemoteViews(ApplicationUtils.getContext().getPackageName(), R.layout.notify_auto_order);
    }

    public static NotificationUIUtil getInstance() {
        return instance;
    }

    /**
     * Each call builds a new Notification stamped with the current time, sharing the single
     * RemoteViews instance as its content.
     */
    public Notification getNotification() {
        // 创建Notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ApplicationUtils.getContext());
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(R.mipmap.logo_seller);
        mBuilder.setContent(remoteViews);
        return mBuilder.build();
    }

    public RemoteViews getRemoteViews() {
        return remoteViews;
    }
}
