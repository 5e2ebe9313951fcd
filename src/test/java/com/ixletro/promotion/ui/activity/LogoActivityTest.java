/*
 * setUp fakes mounted storage and a connected Wi-Fi network and saves both download URLs, so
 * LogoActivity opens with something to download. The first test seeds a half-done download record
 * and partial file. It then drives the activity by broadcasts: a tips action with a saved tip, a
 * download event with a new progress value, and the game-can-start notice. Along the way it checks
 * the progress bar, tip text, jump button and completion dialog in turn. The second test pumps the
 * main looper in real 50 ms steps to see the player-name list keep scrolling after it grows.
 */
package com.ixletro.promotion.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.galdetec.download.bean.DownloadRecord;
import com.galdetec.download.db.DownloadRecordDao;
import com.ixletro.promotion.R;
import com.ixletro.promotion.constant.DownloadConst;
import com.ixletro.promotion.service.InitService;
import com.ixletro.promotion.ui.fragment.CompleteDialogFragment;
import com.ixletro.promotion.util.DownloadUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
    /**
     * Used for both the saved setting and the download record, so the activity and the download
     * event below refer to the same download.
     */
    private static final String RES_URL = "http://promo.example/files/_resources.zip";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        DownloadUtils.saveSoDownloadUrl(app, "http://promo.example/files/libGame.so");
        DownloadUtils.saveResDownloadUrl(app, RES_URL);
    }

    @Test
    public void showsSavedProgressAndTipsJumpsToMainAndOffersTheReadyGame() throws Exception {
        // Half of the resource zip came in before: record and partial file.
        DownloadRecord record = new DownloadRecord();
        record.url = RES_URL;
        record.path = DownloadConst.PATH_GAME_RES_ZIP;
        // 50 of 100 bytes; with this record the bar shows 45.
        record.downloadedSize = 50;
        record.totalSize = 100;
        new DownloadRecordDao(app).insertRecord(record);
        // The in-progress file is the zip path plus a .download suffix; it is deleted later,
        // before the game is marked ready.
        File partial = new File(DownloadConst.PATH_GAME_RES_ZIP + ".download");
        partial.getParentFile().mkdirs();
        partial.createNewFile();

        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        NumberProgressBar bar = (NumberProgressBar) logo.findViewById(R.id.game_loading_progress);
        assertEquals(45, bar.getProgress());

        // Saved under key_download in the MAIN preferences before the tips broadcast, which makes
        // the activity read and show it.
        app.getSharedPreferences("MAIN", Context.MODE_PRIVATE).edit().putString("key_download", "服务器的下载提示").commit();
        app.sendBroadcast(new Intent("com.ixletro.promotion.constant.ACTION_TIPS"));
        // A download event of type 0 for the resource URL carrying a progress of 60; the bar then
        // reads 52.
        app.sendBroadcast(new Intent("com.galdetec.download.DOWNLOAD_EVENT").putExtra("type", 0)
                .putExtra("url", RES_URL).putExtra("process_progress", 60L));
        // Runs the receivers queued on the main looper before the checks.
        idle();
        assertEquals("服务器的下载提示", ((TextView) logo.findViewById(R.id.download_text)).getText().toString());
        assertEquals(52, bar.getProgress());

        // Cleared so the next started service is the click-analytics one the jump sends.
        shadowOf(app).clearStartedServices();
        logo.findViewById(R.id.btn_jump_to_main).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(InitService.ACTION_SEND_ANALYTIC_CLICK, shadowOf(app).getNextStartedService().getAction());

        // The game's files are all in: the "game ready" dialog offers to start it.
        partial.delete();
        new File(DownloadConst.PATH_GAME_SO).getParentFile().mkdirs();
        new File(DownloadConst.PATH_GAME_SO).createNewFile();
        DownloadUtils.createConfigFile();
        DownloadUtils.notifyGameCanStart(app);
        idle();
        CompleteDialogFragment dialog = (CompleteDialogFragment) logo.getSupportFragmentManager()
                .findFragmentByTag(CompleteDialogFragment.TAG);
        assertNotNull(dialog);
        assertEquals(100, bar.getProgress());
        // Cleared so the activity the dialog button starts comes next, not the MainActivity from
        // the jump.
        shadowOf(app).clearNextStartedActivities();
        dialog.getView().findViewById(R.id.dialog_sure_btn).performClick();
        assertEquals(LauncherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playerTickerKeepsScrollingAfterItLoadsMoreNames() throws Exception {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        ListView names = (ListView) logo.findViewById(R.id.mames_list_view);
        int loaded = names.getCount();
        assertEquals(30, loaded); // player_names.dat holds 30 names, each shown once
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // connected: the ticker starts
        names.setSelection(loaded - 3); // near the end, so its next step loads more names
        idle();
        // Stays -1 until the list first grows, then holds the first visible position at that
        // moment.
        int firstAfterLoad = -1;
        long end = System.currentTimeMillis() + 20000;
        // Each step is a real 50 ms sleep plus 50 ms of looper time, for up to 20 seconds; the
        // loop returns once the first visible position moves past the one seen right after the
        // load.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (names.getCount() > loaded) {
                if (firstAfterLoad < 0) {
                    firstAfterLoad = names.getFirstVisiblePosition();
                } else if (names.getFirstVisiblePosition() > firstAfterLoad) {
                    return;
                }
            }
        }
        // The message tells apart a list that never grew from one that grew but stopped moving.
        fail(firstAfterLoad < 0 ? "no names loaded" : "ticker stopped after loading names");
    }

    private static void idle() {
        // Runs everything already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
