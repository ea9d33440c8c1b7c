package com.bellerel.fastorder.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bellerel.fastorder.seller.Service.GrayService;
import com.bellerel.fastorder.seller.Task.BluTask.MaintainPushTask;
import com.bellerel.fastorder.seller.Task.HeartJob;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallback;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;

import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.api.JPushInterface;

/** AlarmReceiver, GrayService, HeartJob and MaintainPushTask. */
public class BackgroundTest extends AppTest {

    @Test
    public void alarmSendsTheHeartbeat() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.bellerel.TIMER_ACTION_REPEATING"));
        assertTrue(waitFor(() -> backend.heartbeats() == 1));
    }

    @Test
    public void grayServiceRunsInTheForeground() {
        GrayService service = Robolectric.buildService(GrayService.class).create().startCommand(0, 1).get();
        assertEquals(1001, shadowOf(service).getLastForegroundNotificationId());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(GrayService.GrayInnerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void heartJobRunsWhenAdded() {
        AtomicInteger result = new AtomicInteger();
        ApplicationUtils.getJobManager().addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onJobRun(Job job, int resultCode) {
                if (job instanceof HeartJob) result.set(resultCode);
            }
        });
        ApplicationUtils.getJobManager().addJobInBackground(new HeartJob());
        assertTrue(waitFor(() -> result.get() == JobManagerCallback.RESULT_SUCCEED));
    }

    @Test
    public void pushAliasIsSetAgainEveryHour() {
        login();
        JPushInterface.alias = null;
        MaintainPushTask.getInstance().startMaintainPush();
        long[] hours = {0};
        try {
            // the task's clock (Joda's) moves on another hour at each look
            assertTrue(waitFor(() -> {
                DateTimeUtils.setCurrentMillisOffset(++hours[0] * 3600000);
                return "101".equals(JPushInterface.alias);
            }));
        } finally {
            MaintainPushTask.getInstance().cancelMaintain();
            DateTimeUtils.setCurrentMillisSystem();
        }
    }
}
