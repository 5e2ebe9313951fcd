/*
 * Robolectric tests that drive the game download pipeline end to end against a local PromoServer
 * used as the app's proxy. pump plays the host. It idles the main looper, records started
 * activities, and hands each started service intent to the matching service controller. While hold
 * is set, DownloadService requests are parked in held so a test can release them when it chooses.
 * A registered receiver records every DOWNLOAD_EVENT broadcast, so tests wait on the last event's
 * type and read its error code and progress. setUp empties the game directory before creating the
 * services, because DownloadConst's paths are shared by every test.
 */
package com.galdetec.download.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.galdetec.download.bean.DownloadRecord;
import com.galdetec.download.db.DownloadRecordDao;
import com.ixletro.promotion.constant.DownloadConst;
import com.ixletro.promotion.service.DownloadHelperService;
import com.ixletro.promotion.service.InitService;
import com.ixletro.promotion.service.NormalWorkService;
import com.ixletro.promotion.ui.activity.FloatingActivity;
import com.ixletro.promotion.ui.activity.LauncherActivity;
import com.ixletro.promotion.util.DownloadUtils;
import com.ixletro.promotion.util.NotifyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.PromoServer;

/** InitService's request → DownloadService → DownloadReceiver → unzip → ACTION_GAME_CAN_START. */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {

    /**
     * The files the server sends; each downloaded result is compared byte for byte with these. The
     * path is relative to the working directory.
     */
    private static final File SERVER_FILES = new File("stubs/server/data/files");

    private Application app;
    private PromoServer server;
    /**
     * downloads and init are created in setUp. helper is created by pump the first time the app
     * starts DownloadHelperService, so a test that never starts it leaves it null.
     */
    private ServiceController<DownloadService> downloads;
    private ServiceController<InitService> init;
    private ServiceController<DownloadHelperService> helper;
    /** DOWNLOAD_EVENT broadcasts seen, oldest first. */
    private final List<Intent> events = new ArrayList<Intent>();
    /** While set, requests to DownloadService wait in held. */
    private boolean hold;
    private final List<Intent> held = new ArrayList<Intent>();
    /**
     * Activity intents that pump drains from the shadow application; started() searches them.
     */
    private final List<Intent> activities = new ArrayList<Intent>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = PromoServer.start();
        // Routes the app's HTTP requests through the server, so downloads come from SERVER_FILES.
        server.useAsProxy();
        // A mounted external storage and a connected Wi-Fi network are set before the services are
        // created, so any storage or connectivity check sees them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter("com.galdetec.download.DOWNLOAD_EVENT"));
        // DownloadConst's paths are fixed when the class loads: clear what an earlier test left there.
        File gameDir = new File(DownloadConst.PATH_GAME_CONFIG).getParentFile();
        if (gameDir.exists()) {
            // Reverse order deletes children before their directories, because File.delete does
            // nothing to a directory that is not empty.
            Files.walk(gameDir.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        downloads = Robolectric.buildService(DownloadService.class).create();
        init = Robolectric.buildService(InitService.class).create();
    }

    @After
    public void tearDown() {
        downloads.destroy();
        server.stop();
    }

    @Test
    public void initServiceRequestLeadsToDownloadedUnzippedGameThatCanStart() throws Exception {
        // PromotionApplication has asked InitService for the latest urls; the pump runs it.
        pump(() -> DownloadUtils.isGameCanStart() && started(LauncherActivity.class));
        // The .so must arrive intact, with no .download temp file left behind, and the zip must be
        // gone once it is unzipped.
        assertArrayEquals(bytes(new File(SERVER_FILES, "libGame.so")), bytes(new File(DownloadConst.PATH_GAME_SO)));
        assertFalse(new File(DownloadConst.PATH_GAME_SO + ".download").exists());
        assertFalse(new File(DownloadConst.PATH_GAME_RES_ZIP).exists());
        assertEquals(42, new File(DownloadConst.PATH_GAME_RES_DIR, "config/game.ini").length());
        assertEquals(33000, new File(DownloadConst.PATH_GAME_RES_DIR, "data/items.txt").length());
        assertTrue(DownloadUtils.isConfigFileExisted());
        // The record is keyed by URL; downloadedSize equal to totalSize equal to the served zip
        // length means the zip was fetched in full.
        DownloadRecord record = new DownloadRecordDao(app).queryRecord(DownloadUtils.getResDownloadUrl(app));
        long zipSize = new File(SERVER_FILES, "_resources.zip").length();
        assertEquals(zipSize, record.downloadedSize);
        assertEquals(zipSize, record.totalSize);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("点击进入月光宝盒", shadowOf(shadowOf(manager).getNotification(123)).getContentText());

        // launch_type 2 from the server opens the "game ready" pop-up instead; other values count as 1.
        NotifyUtils.setLaunchType(app, 2);
        // Broadcasting ACTION_GAME_CAN_START again, now with launch type 2, must start
        // FloatingActivity.
        app.sendBroadcast(new Intent(DownloadConst.ACTION_GAME_CAN_START));
        pump(() -> started(FloatingActivity.class));
        NotifyUtils.setLaunchType(app, 5);
        assertEquals(1, NotifyUtils.getLaunchType(app));
    }

    @Test
    public void cutOffDownloadResumesWithRangeAndBrokenTempFileIsDownloadedAgain() throws Exception {
        DownloadUtils.saveSoDownloadUrl(app, "http://netcheck.example/files/libGame.so");
        DownloadUtils.saveResDownloadUrl(app, "http://netcheck.example/files/_resources.zip");
        String url = DownloadUtils.getSoDownloadUrl(app);
        File so = new File(DownloadConst.PATH_GAME_SO);
        File temp = new File(DownloadConst.PATH_GAME_SO + ".download");
        byte[] served = bytes(new File(SERVER_FILES, "libGame.so"));
        DownloadRecordDao dao = new DownloadRecordDao(app);

        // The server drops the connection once, after 10000 bytes, so the first attempt ends at
        // that offset.
        server.cutOffOnceAfter(10000);
        hold = true;
        // With hold on, the start request is parked first, and release() runs it only after pump
        // has seen it.
        assertTrue(DownloadUtils.startOrResumeDownload(app));
        pump(() -> !held.isEmpty());
        release();
        pump(() -> lastEventType() == 9);
        // The last event, of type 9, carries error_code 1. The temp file and the record both stop
        // at 10000, while totalSize already holds the full length.
        assertEquals(1, events.get(events.size() - 1).getIntExtra("error_code", -1));
        assertFalse(so.exists());
        assertEquals(10000, temp.length());
        assertEquals(10000, dao.queryRecord(url).downloadedSize);
        assertEquals(served.length, dao.queryRecord(url).totalSize);

        // DownloadReceiver asked to go on: the download resumes from byte 10000.
        events.clear();
        pump(() -> !held.isEmpty());
        release();
        pump(() -> lastEventType() == 1);
        // Integer percentage of the resume point: for a 40000-byte file, 10000 * 100 / 40000 = 25,
        // so the second event of the resumed run must report at least 25.
        assertTrue(events.get(1).getLongExtra("process_progress", -1) >= 10000 * 100 / served.length);
        assertArrayEquals(served, bytes(so));
        assertFalse(temp.exists());
        assertEquals(served.length, dao.queryRecord(url).downloadedSize);
        assertEquals(served.length, dao.queryRecord(url).totalSize);

        // A temp file longer than the file is broken: error 4, deleted, and the file is downloaded again.
        held.clear(); // DownloadReceiver's request for the zip
        so.delete();
        // The temp file is one byte longer than the served file.
        Files.write(temp.toPath(), new byte[served.length + 1]);
        DownloadUtils.startOrResumeDownload(app);
        pump(() -> !held.isEmpty());
        release();
        pump(() -> lastEventType() == 9);
        assertEquals(4, events.get(events.size() - 1).getIntExtra("error_code", -1));
        assertFalse(temp.exists());
        // With hold off, pump passes the retry that follows error 4 straight to the service.
        hold = false;
        pump(() -> lastEventType() == 1);
        assertArrayEquals(served, bytes(so));
    }

    @Test
    public void startSentOnTheLastEventStartsTheDownloadAgain() throws Exception {
        // The subclass is created without pump, and onStartCommand is called directly, so only the
        // restart sent from inside sendBroadcast can finish the download.
        RestartOnError service = Robolectric.buildService(RestartOnError.class).create().get();
        File so = new File(DownloadConst.PATH_GAME_SO);
        service.restart = new Intent().putExtra("type", 10)
                .putExtra("url", "http://netcheck.example/files/libGame.so").putExtra("path", so.getPath());
        server.cutOffOnceAfter(10000);
        service.onStartCommand(service.restart, 0, 1);
        long end = System.currentTimeMillis() + 30000;
        // The download worker runs on its own thread, so the test polls for the file for up to 30
        // s.
        while (!so.exists()) {
            assertTrue("the start sent on the error event was dropped", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // A null restart shows that a type 9 event reached sendBroadcast and the start was sent
        // from it.
        assertNull(service.restart);
        assertArrayEquals(bytes(new File(SERVER_FILES, "libGame.so")), bytes(so));
    }

    /** Sends the start command from inside the error event, before the worker's run() has returned. */
    public static class RestartOnError extends DownloadService {
        Intent restart;

        @Override
        public void sendBroadcast(Intent intent) {
            super.sendBroadcast(intent);
            // restart is cleared before the nested onStartCommand, so only the first type 9 event
            // starts again and the nested call cannot re-enter this branch.
            if (restart != null && intent.getIntExtra("type", -1) == 9) {
                Intent start = restart;
                restart = null;
                onStartCommand(start, 0, 1);
            }
        }
    }

    private int lastEventType() {
        // -1 before any event, so a wait for a real type cannot end early.
        return events.isEmpty() ? -1 : events.get(events.size() - 1).getIntExtra("type", -1);
    }

    private String types() {
        StringBuilder sb = new StringBuilder();
        for (Intent intent : events) {
            // Each event is written as its type plus "s" for a .so URL or "z" otherwise, for
            // example "0s 1s 0z ", for the timeout message.
            sb.append(intent.getIntExtra("type", -1)).append(intent.getStringExtra("url").endsWith(".so") ? "s " : "z ");
        }
        return sb.toString();
    }

    private boolean started(Class<?> activity) {
        for (Intent intent : activities) {
            if (intent.getComponent().getClassName().equals(activity.getName())) {
                return true;
            }
        }
        return false;
    }

    private void release() {
        for (Intent intent : held) {
            // Held intents are replayed through the downloads controller in the order they
            // arrived.
            downloads.withIntent(intent).startCommand(0, 1);
        }
        held.clear();
    }

    /** Plays the host: runs the services the app starts until done holds. */
    private void pump(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            // Fails after 30 s and lists the event types seen, which shows where the pipeline
            // stopped.
            assertTrue("timed out; download events " + types(), System.currentTimeMillis() < end);
            // Idling runs the broadcasts and handlers queued on the main looper; that is where the
            // app's receivers start the next service or activity.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                activities.add(intent);
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                if (name.equals(DownloadService.class.getName())) {
                    if (hold) {
                        held.add(intent);
                    } else {
                        downloads.withIntent(intent).startCommand(0, 1);
                    }
                } else if (name.equals(InitService.class.getName())) {
                    init.withIntent(intent).startCommand(0, 1);
                } else if (name.equals(NormalWorkService.class.getName())) {
                    // NormalWorkService gets a new instance for each intent; the other services
                    // reuse one controller each.
                    Robolectric.buildService(NormalWorkService.class, intent).create().startCommand(0, 1);
                } else if (name.equals(DownloadHelperService.class.getName())) {
                    if (helper == null) {
                        helper = Robolectric.buildService(DownloadHelperService.class).create();
                    }
                    helper.withIntent(intent).startCommand(0, 1);
                }
            }
            // Once hold is off, requests parked earlier are released in this round too.
            if (!hold) {
                release();
            }
            // The sleep gives the download worker threads time to progress between rounds.
            Thread.sleep(20);
        }
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }
}
