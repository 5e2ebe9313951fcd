/*
 * Creates real files at DownloadConst's game paths to steer LauncherActivity. While the resource
 * zip is still present, or the .so is missing, each launch must start only LogoActivity, finish,
 * stop no service and send no broadcast. Once the .so and the config file exist and the zip is
 * gone, a launch starts the game's main activity in a new task and broadcasts the finish action.
 * It also stops DownloadHelperService and leaves no enabled alarm of type 111, while the alarm of
 * type 112 stays enabled. assertLaunchesOnly holds the not-ready checks, and addAlarm stores the
 * alarms the ready path is checked against.
 */
package com.ixletro.promotion.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixletro.promotion.bean.Alarm;
import com.ixletro.promotion.constant.DownloadConst;
import com.ixletro.promotion.service.DownloadHelperService;
import com.ixletro.promotion.util.AlarmHelper;
import com.ixletro.promotion.util.DownloadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** LauncherActivity routes to LogoActivity until the game is ready, then to the game. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void routesToLogoUntilGameFilesAreInThenToGameClosingScreensServiceAndReminders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File so = new File(DownloadConst.PATH_GAME_SO);
        File zip = new File(DownloadConst.PATH_GAME_RES_ZIP);
        so.getParentFile().mkdirs();
        zip.getParentFile().mkdirs();
        // createNewFile returns false if the file already exists, so the test needs these paths
        // empty at its start.
        assertTrue(so.createNewFile());
        DownloadUtils.createConfigFile();
        // the resource zip is still there (not unzipped yet): not ready
        assertTrue(zip.createNewFile());
        assertLaunchesOnly(app, LogoActivity.class.getName());
        assertTrue(zip.delete());
        // no .so: not ready
        assertTrue(so.delete());
        assertLaunchesOnly(app, LogoActivity.class.getName());
        assertTrue(so.createNewFile());

        addAlarm(app, 111);
        addAlarm(app, 112);
        // Cleared so that get(0) below is a broadcast from the launch, not one from the setup
        // steps.
        shadowOf(app).clearBroadcastIntents();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).create().get();
        // Idles the main looper so work the activity posts during create runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadConst.GAME_MAIN_ACTIVITY_NAME, game.getComponent().getClassName());
        assertTrue((game.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Exactly one activity must be started.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("com.ixletro.promotion.constant.FINISH_ACTIVITY", broadcasts.get(0).getAction());
        assertEquals(DownloadHelperService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Only the type-111 alarm must be off after the launch; type 112 keeps its one enabled
        // entry.
        assertEquals(0, AlarmHelper.countEnabledAlarms(app, 111));
        assertEquals(1, AlarmHelper.countEnabledAlarms(app, 112));
    }

    /**
     * Builds a new LauncherActivity on each call and consumes the activity it starts, so the next
     * call begins with an empty queue.
     */
    private static void assertLaunchesOnly(Application app, String activityName) {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).create().get();
        assertEquals(activityName, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStoppedService());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    private static void addAlarm(Application app, int type) {
        Alarm alarm = new Alarm();
        alarm.actionType = type;
        alarm.enabled = true;
        // Enabled, starting now, with a trigger delay of 60000 ms.
        alarm.startTime = System.currentTimeMillis();
        alarm.triggerDelay = 60000;
        AlarmHelper.addAlarm(app, alarm);
    }
}
