/*
 * Checks the reminder alarm that follows ACTION_GAME_CAN_START, with Robolectric's shadow
 * AlarmManager recording what the app schedules. gameCanStart broadcasts the action and idles the
 * main looper. fire removes the next scheduled alarm and sends its PendingIntent, which lets a
 * test step through the reminders one at a time. setUp sets a 30-minute interval, and each test
 * sets the notify maximum before its first broadcast.
 */
package com.ixletro.promotion.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixletro.promotion.constant.DownloadConst;
import com.ixletro.promotion.service.DownloadHelperService;
import com.ixletro.promotion.ui.activity.LauncherActivity;
import com.ixletro.promotion.util.AlarmHelper;
import com.ixletro.promotion.util.DownloadUtils;
import com.ixletro.promotion.util.NotifyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {
    /**
     * 30 * 60 * 1000 = 1800000 ms, matching the 30 minutes stored in setUp.
     */
    private static final long INTERVAL_MS = 30 * 60 * 1000L;

    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // What InitService stores from the server's "time" (minutes) and "count".
        NotifyUtils.setNotifyIntervalMinutes(app, 30);
    }

    @Test
    public void gameCanStartArmsReminderWhichNotifiesReschedulesAndIsDeletedWhenGameStarts() throws Exception {
        NotifyUtils.setMaxNotifyTime(app, 5);
        long before = System.currentTimeMillis();
        gameCanStart();
        assertEquals(1, AlarmHelper.countEnabledAlarms(app, 111));
        ScheduledAlarm armed = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, armed.type);
        assertArmedAfterInterval(before);

        // Clearing the started services makes the next getNextStartedService return the service
        // this alarm starts.
        shadowOf(app).clearStartedServices();
        before = System.currentTimeMillis();
        fire();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadHelperService.class.getName(), started.getComponent().getClassName());
        assertEquals(DownloadHelperService.ACTION_NOTIFY_GAME_CAN_START, started.getAction());
        assertEquals(1, NotifyUtils.getNotifiedTime(app));
        assertEquals(1, AlarmHelper.countEnabledAlarms(app, 111));
        assertArmedAfterInterval(before);

        // An existing .so and config file make the game startable; creating LauncherActivity must
        // then cancel the alarm under 111.
        new File(DownloadConst.PATH_GAME_SO).getParentFile().mkdirs();
        assertTrue(new File(DownloadConst.PATH_GAME_SO).createNewFile());
        DownloadUtils.createConfigFile();
        Robolectric.buildActivity(LauncherActivity.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AlarmHelper.countEnabledAlarms(app, 111));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void reminderIsAddedOnceAndStopsAtServersMaximumButStillCounts() throws Exception {
        NotifyUtils.setMaxNotifyTime(app, 1);
        gameCanStart();
        // A second broadcast must not add a second alarm.
        gameCanStart();
        assertEquals(1, AlarmHelper.countEnabledAlarms(app, 111));
        assertEquals(1, alarms.getScheduledAlarms().size());

        fire();
        assertEquals(1, NotifyUtils.getNotifiedTime(app));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // At the maximum, the fire still raises the count to 2 but schedules no further alarm.
        fire();
        assertEquals(2, NotifyUtils.getNotifiedTime(app));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    private void gameCanStart() {
        app.sendBroadcast(new Intent("com.ixletro.promotion.constant.ACTION_GAME_CAN_START"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Does what AlarmManager does when the armed alarm is due. */
    private void fire() throws Exception {
        // getNextScheduledAlarm removes the alarm it returns, unlike peekNextScheduledAlarm, so
        // afterwards the list holds only what the app rescheduled.
        ScheduledAlarm due = alarms.getNextScheduledAlarm();
        assertNotNull(due);
        due.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertArmedAfterInterval(long before) {
        long at = alarms.peekNextScheduledAlarm().triggerAtTime;
        // The trigger must fall one interval after the window of the call. With before at 1000 ms,
        // it must lie between 1801000 and the current time plus 1800000.
        assertTrue(at >= before + INTERVAL_MS && at <= System.currentTimeMillis() + INTERVAL_MS);
    }
}
