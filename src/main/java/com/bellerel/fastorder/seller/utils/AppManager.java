/*
 * Keeps one process-wide stack of open activities so they can be found by class or finished
 * together. Callers add each activity and remove it through finishActivity. The methods that
 * finish activities loop over a copy taken under the lock, so the stack may change while they run.
 */
package com.bellerel.fastorder.seller.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 记录所有打开的页面，用于整体退出
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 页面销毁时（onDestroy）移出记录
     */
    public synchronized void finishActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束除 cls 外的所有页面
     */
    public void finishOtherActivity(Class<?> cls) {
        for (Activity activity : copy()) {
            // Compares exact classes, so a subclass of cls is finished too.
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }

    public synchronized Activity getActivity(Class<?> cls) {
        // Iterates from the bottom of the stack, so the earliest added match wins; returns null
        // when none is open.
        for (Activity activity : activityStack) {
            if (activity.getClass() == cls) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束所有页面（不结束进程，调用方可能随后重新启动应用）
     */
    public void AppExit() {
        List<Activity> activities = copy();
        synchronized (this) {
            // Cleared before finishing, so later finishActivity calls find nothing to remove.
            activityStack.clear();
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private synchronized List<Activity> copy() {
        return new ArrayList<>(activityStack);
    }
}
