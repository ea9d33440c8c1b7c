/*
 * Periodically re-adds AutoOrderJob and AutoTakerOrderJob to the application's job manager so
 * those jobs keep being queued. startMaintainJob schedules a Timer and cancelMaintain stops and
 * drops it; status only records which of the two ran last.
 */
package com.bellerel.fastorder.seller.Task.BluTask;

import com.bellerel.fastorder.seller.Task.AutoOrderJob;
import com.bellerel.fastorder.seller.Task.AutoTakerOrderJob;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 心跳定时发送消息包保持任务链存在
 */
public class MaintainJobTask {
    // 心跳时间，每隔45s检测一次
    public static final int MAINTAIN_JOB_SPLASH = 45 * 1000;
    private static final MaintainJobTask instance = new MaintainJobTask();

    public static MaintainJobTask getIntance() {
        return instance;
    }

    private int status = 0;
    private Timer timer;
    //私有化实例，保证单例
    private MaintainJobTask() {}

    public int getStatus() {
        return status;
    }

    /**
     * 定期添加葫芦娃job，保障jobqueue的存在
     */
    public void startMaintainJob() {
        status = 1;
        timer = new Timer();
        // Delay and period are both MAINTAIN_JOB_SPLASH, so nothing is added at once; the first
        // pair arrives 45 s after the call, then every 45 s.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //大葫芦
                ApplicationUtils.getJobManager().addJobInBackground(new AutoOrderJob());
                //小葫芦
                ApplicationUtils.getJobManager().addJobInBackground(new AutoTakerOrderJob());
            }
        },MAINTAIN_JOB_SPLASH,MAINTAIN_JOB_SPLASH);
    }

    /**
     * 取消任务链维护
     */
    public void cancelMaintain() {
        status = 0;
        // The null check lets cancel run before any start, or twice in a row, without error.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
