/*
 * Checks under Robolectric that logging in starts the app's background work and that logging out
 * stops it. The work covered is the repeating alarm, the heartbeat job the alarm leads to,
 * GrayService with its inner service, and the maintain status of MaintainPushTask. A second test
 * moves Joda's clock on by hours and waits for the push alias to be set again. Both tests rely on
 * the base class's login, open, click and waitFor, and on the stub backend's heartbeat counter.
 */
package com.bellerel.fastorder.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.bellerel.fastorder.seller.Service.GrayService;
import com.bellerel.fastorder.seller.Task.BluTask.MaintainPushTask;
import com.bellerel.fastorder.seller.Task.HeartJob;
import com.bellerel.fastorder.seller.activities.MainActivity;
import com.bellerel.fastorder.seller.activities.MainMineSellerActivity;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallback;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;

import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.api.JPushInterface;

/** The background parts a login starts and a logout stops: heartbeat alarm, HeartJob, GrayService, MaintainPushTask. */
public class BackgroundTest extends AppTest {

    @Test
    public void loginStartsTheHeartbeatAndLogoutStopsIt() throws Exception {
        // Counts only HeartJob runs that end in RESULT_SUCCEED. The callback is added before
        // login, so it is in place before login starts any job.
        AtomicInteger heartJobs = new AtomicInteger();
        ApplicationUtils.getJobManager().addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onJobRun(Job job, int resultCode) {
                if (job instanceof HeartJob && resultCode == JobManagerCallback.RESULT_SUCCEED) heartJobs.incrementAndGet();
            }
        });
        login();
        assertEquals(1, MaintainPushTask.getInstance().getMaintain_status());
        open(MainActivity.class, null);
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The next scheduled alarm must repeat every 60000 ms. Sending its PendingIntent fires it
        // at once, and the wait then needs exactly one heartbeat at the backend and one successful
        // HeartJob.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(60000, alarm.getIntervalMs());
        alarm.operation.send();
        assertTrue(waitFor(() -> backend.heartbeats() == 1 && heartJobs.get() == 1));

        Intent gray = shadowOf(app).getNextStartedService();
        assertEquals(GrayService.class.getName(), gray.getComponent().getClassName());
        // Starting GrayService from the recorded intent must put it in the foreground with
        // notification id 1001 and make it start GrayInnerService next.
        GrayService service = Robolectric.buildService(GrayService.class, gray).create().startCommand(0, 1).get();
        assertEquals(1001, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(GrayService.GrayInnerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        MainMineSellerActivity account = open(MainMineSellerActivity.class, null);
        click(account.findViewById(R.id.rl_exit));
        // Logging out from the account screen's exit row must cancel every scheduled alarm and
        // bring the maintain status from 1 back to 0.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, MaintainPushTask.getInstance().getMaintain_status());
    }

    @Test
    public void pushAliasIsSetAgainEveryHour() {
        login();
        // The alias is cleared first, so the wait can only pass once the task has set it again to
        // 101.
        JPushInterface.alias = null;
        long[] hours = {0};
        try {
            // the task's clock (Joda's) moves on another hour at each look
            assertTrue(waitFor(() -> {
                // Each poll moves Joda's clock one more hour ahead: 3600000 ms on the first look,
                // 7200000 ms on the second, and so on, until the alias reads 101.
                DateTimeUtils.setCurrentMillisOffset(++hours[0] * 3600000);
                return "101".equals(JPushInterface.alias);
            }));
        } finally {
            MaintainPushTask.getInstance().cancelMaintain();
            DateTimeUtils.setCurrentMillisSystem();
        }
    }
}
