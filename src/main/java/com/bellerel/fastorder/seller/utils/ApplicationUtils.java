/*
 * Application subclass that, on process start, keeps itself as a static Context and sets up
 * xUtils, push, one job queue and one Bluetooth client, which static getters then hand out. Each
 * getter returns null until onCreate has run.
 */
package com.bellerel.fastorder.seller.utils;

import android.app.Application;
import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.inuker.bluetooth.library.BluetoothClient;

import org.xutils.x;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：保存全局 Context，初始化 xUtils、推送、任务队列和蓝牙客户端
 */
public class ApplicationUtils extends Application {

    private static Context context;
    private static JobManager jobManager;
    private static BluetoothClient bleClient;

    @Override
    public void onCreate() {
        // 其他工具类的静态初始化会读取 context，必须最先设置
        context = this;
        super.onCreate();
        x.Ext.init(this);
        JPushInterface.init(this);
        // 所有打印任务共用一个蓝牙连接，只用一个执行线程
        jobManager = new JobManager(new Configuration.Builder(this).maxConsumerCount(1).build());
        // One client serves the whole process, and getBleClient returns this same instance.
        bleClient = new BluetoothClient(this);
    }

    public static Context getContext() {
        return context;
    }

    public static JobManager getJobManager() {
        return jobManager;
    }

    public static BluetoothClient getBleClient() {
        return bleClient;
    }
}
