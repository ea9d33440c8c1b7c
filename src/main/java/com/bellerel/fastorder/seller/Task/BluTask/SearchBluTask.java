/*
 * Runs BlueToothUtil's searchBlu on the given Activity again and again from a background thread,
 * sleeping interval milliseconds between runs while task_status is SEARCHING. stopSearch sets the
 * status to UNSEARCHING and calls endSearch; the loop sees the change only after its current
 * sleep.
 */
package com.bellerel.fastorder.seller.Task.BluTask;

import android.app.Activity;

import com.bellerel.fastorder.seller.utils.Printer.BlueToothUtil;

/**
 * 存放在后台每隔一段时间搜索蓝牙用的
 */
public class SearchBluTask {
    private static final SearchBluTask instance = new SearchBluTask();
    public static final int UNSEARCHING = 0; //没有启动或者已经停止
    public static final int SEARCHING = 1; //搜索中
    private int task_status = UNSEARCHING;

    private SearchBluTask(){
    }

    public static SearchBluTask getInstance(){
        return instance;
    }

    public int getTask_status() {
        return task_status;
    }

    /**
     * Each call starts another thread, and all of them read the one shared status, so a single
     * stopSearch ends every loop at its next check.
     */
    public void startSearch(final Activity activity,final int interval) {
        task_status = SEARCHING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (task_status == SEARCHING) {
                    BlueToothUtil.getInstance().searchBlu(activity);
                    try {
                        Thread.sleep(interval);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public void stopSearch() {
        task_status = UNSEARCHING;
        BlueToothUtil.getInstance().endSearch();
    }
}
