/*
 * One-call check, through the support library, of whether the user lets this app post
 * notifications.
 */
package com.bellerel.fastorder.seller.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationsUtils {

    /**
     * 应用的通知是否被允许
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
