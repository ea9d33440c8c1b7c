/*
 * Holds at most one partial wake lock for the process, so the CPU keeps running with the screen
 * off, and separately lights the screen for a short time. acquireWakeLock and releaseWakeLock are
 * synchronized on the class and share the static lock, so repeated acquires do not stack and a
 * release with nothing held does nothing.
 */
package com.bellerel.fastorder.seller.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * 锁屏后保持CPU运行，来单或断开时点亮屏幕
 */
public class WakeLockUtil {

    /**
     * Ten seconds in milliseconds, after which the timed screen lock releases itself.
     */
    private static final long SCREEN_LIGHT_TIME = 10 * 1000;

    private static PowerManager.WakeLock wakeLock;

    public static synchronized void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fastorder:keep");
            wakeLock.acquire();
        }
    }

    public static synchronized void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            // Cleared so that a later acquire creates a new lock.
            wakeLock = null;
        }
    }

    /**
     * 点亮屏幕一段时间
     */
    @SuppressWarnings("deprecation")
    public static void screenLight() {
        // Relies on ApplicationUtils having run onCreate, since getContext is null before that.
        PowerManager pm = (PowerManager) ApplicationUtils.getContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock light = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "fastorder:light");
        // The timeout releases the lock, so no release call is needed. ACQUIRE_CAUSES_WAKEUP turns
        // the screen on at acquire time.
        light.acquire(SCREEN_LIGHT_TIME);
    }
}
