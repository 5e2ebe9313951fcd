/*
 * Drives DownloadHelperService's notification, id 123, by broadcasting the download and unzip
 * events it listens for. assertShows inflates the notification's RemoteViews to read its title and
 * progress bar. send idles the main looper after each broadcast, so the receiver has run before
 * each assertion. The expected numbers follow a split of 0–10 for the .so, 10–80 for the zip and
 * 80–100 for unzipping; for example, unzip at 50% gives 80 + 20 * 50% = 90.
 */
package com.ixletro.promotion.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetec.download.bean.DownloadRecord;
import com.galdetec.download.db.DownloadRecordDao;
import com.galdetec.download.error.NoMemoryException;
import com.ixletro.promotion.R;
import com.ixletro.promotion.constant.DownloadConst;
import com.ixletro.promotion.ui.activity.LauncherActivity;
import com.ixletro.promotion.util.DownloadUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** the download notification of DownloadHelperService. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperServiceTest {

    /**
     * Both URLs are saved in setUp, so the service can tell a .so event from a zip event by its
     * url extra.
     */
    private static final String SO_URL = "http://netcheck.example/files/libGame.so";
    private static final String RES_URL = "http://netcheck.example/files/_resources.zip";

    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        DownloadUtils.saveSoDownloadUrl(app, SO_URL);
        DownloadUtils.saveResDownloadUrl(app, RES_URL);
    }

    @Test
    public void notificationFollowsDownloadAndUnzipAndEndsWithGameCanStart() {
        Robolectric.buildService(DownloadHelperService.class).create();
        assertShows("正在下载月光宝盒", 0);

        download(0, SO_URL, 50);
        assertShows("正在下载月光宝盒", 5);
        download(1, SO_URL, 0);
        assertShows("正在下载月光宝盒", 10);
        download(0, RES_URL, 50);
        assertShows("正在下载月光宝盒", 45);
        download(1, RES_URL, 0);
        // A finished zip changes only the title; the bar stays at 45 until unzip events arrive.
        assertShows("月光宝盒下载完成", 45);
        unzip(4, 50);
        assertShows("正在解压月光宝盒资源", 90);

        // Unzip type 2 replaces the progress view with a content title and text, and a content
        // intent that opens LauncherActivity.
        unzip(2, 0);
        Notification done = shadowOf(manager).getNotification(123);
        assertEquals("月光宝盒下载完成", shadowOf(done).getContentTitle());
        assertEquals("点击进入月光宝盒", shadowOf(done).getContentText());
        Intent launch = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void resumedDownloadStartsFromRecordAndFailuresAreShown() throws Exception {
        // A zip half downloaded before: the notification starts at 10 + 70 * 50% = 45.
        File temp = new File(DownloadConst.PATH_GAME_RES_ZIP + ".download");
        // A temp file plus a record of 500 of 1000 bytes is what the service reads on create to
        // start above zero.
        temp.getParentFile().mkdirs();
        temp.createNewFile();
        DownloadRecord record = new DownloadRecord();
        record.url = RES_URL;
        record.path = DownloadConst.PATH_GAME_RES_ZIP;
        record.downloadedSize = 500;
        record.totalSize = 1000;
        new DownloadRecordDao(app).insertRecord(record);
        Robolectric.buildService(DownloadHelperService.class).create();
        assertShows("正在下载月光宝盒", 45);

        download(9, RES_URL, 0);
        assertShows("月光宝盒下载失败", 45);
        Intent failed = unzipIntent(3, 0);
        // A NoMemoryException under EXTRA_ERROR selects the storage toast; the same type 3 event
        // without it gives the general unzip toast.
        failed.putExtra("EXTRA_ERROR", new NoMemoryException("no memory"));
        send(failed);
        assertShows("月光宝盒资源解压失败", 45);
        assertEquals("存储空间不足，无法解压游戏资源", ShadowToast.getTextOfLatestToast());
        send(unzipIntent(3, 0));
        assertEquals("游戏资源解压失败", ShadowToast.getTextOfLatestToast());
    }

    private void download(int type, String url, long progress) {
        Intent intent = new Intent("com.galdetec.download.DOWNLOAD_EVENT");
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        intent.putExtra("process_progress", progress);
        send(intent);
    }

    private void unzip(int type, int progress) {
        send(unzipIntent(type, progress));
    }

    private Intent unzipIntent(int type, int progress) {
        Intent intent = new Intent("com.ixletro.promotion.constant.ACTION_UNZIP");
        intent.putExtra("EXTRA_EVENT_TYPE", type);
        intent.putExtra("EXTRA_INPUT_PATH", DownloadConst.PATH_GAME_RES_ZIP);
        intent.putExtra("EXTRA_OUTPUT_PATH", DownloadConst.PATH_GAME_RES_DIR);
        intent.putExtra("EXTRA_PROGRESS", progress);
        return intent;
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertShows(String title, int progress) {
        // apply() inflates the RemoteViews into a real View, so the title and progress bar can be
        // found by id.
        View view = shadowOf(manager).getNotification(123).contentView.apply(app, null);
        assertEquals(title, ((TextView) view.findViewById(R.id.noti_download_title)).getText().toString());
        assertEquals(progress, ((ProgressBar) view.findViewById(R.id.noti_download_progress)).getProgress());
    }
}
