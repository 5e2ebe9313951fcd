/*
 * Runs as a foreground service that keeps one ongoing notification in step with the game's
 * download and unzip progress, and replaces it with a tappable launch notification when the game
 * is ready. onCreate builds the notification, seeding its bar from the stored download record,
 * then registers mReceiver. From then on, download and unzip broadcasts drive the private update
 * methods. Those methods edit the single shared notification's RemoteViews and re-post it under
 * NOTIFICATION_ID. The launch notification comes from an ACTION_NOTIFY_GAME_CAN_START start
 * command or from an unzip FINISH event. onDestroy unregisters the receiver and removes the
 * notification.
 */
package com.ixletro.promotion.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ixletro.promotion.R;
import com.ixletro.promotion.constant.DownloadConst;
import com.ixletro.promotion.constant.ZipConst;
import com.ixletro.promotion.ui.activity.LauncherActivity;
import com.ixletro.promotion.ui.activity.LogoActivity;
import com.ixletro.promotion.util.DownloadUtils;
import com.ixletro.promotion.util.Log;
import com.ixletro.promotion.util.Utils;
import com.galdetec.download.bean.DownloadRecord;
import com.galdetec.download.db.DownloadRecordDao;
import com.galdetec.download.error.NoMemoryException;

import java.io.File;

/*
 * <ul>
 *      <li>监听资源下载广播，更新通知栏上的下载进度</li>
 *      <li>通知"壳"应用游戏可以启动了</li>
 *      <li>监听游戏资源解压广播，更新通知栏上解压进度</li>
 * </ul>
 * 
 */
public class DownloadHelperService extends Service {

    /**
     * 通知"壳"应用游戏可以启动了
     */
    public static final String ACTION_NOTIFY_GAME_CAN_START = "com.ixletro.promotion.service.DownloadHelperService.ACTION_NOTIFY_GAME_CAN_START";

    /**
     * 通知栏Id
     */
    private static final int NOTIFICATION_ID = 123;
    /**
     * 启动游戏请求码
     */
    private static final int REQ_CODE_LAUNCH_GAME = 3;
    /**
     * 直接跳转到Logo界面的请求码
     */
    private static final int REQ_CODE_JUMP_TO_LOGO = 4;

    /**
     * The ongoing progress notification, built once in createDownloadNotification; every progress,
     * failure and finish update mutates its contentView and re-posts it.
     */
    private Notification notification;

    /**
     * 通知管理器
     */
    private NotificationManager notificationManager;

    /**
     * Default only; onCreate overwrites it from a string resource before the first notification is
     * built, so every title formats with the resource value.
     */
    private String gameName = "月光宝盒";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(getLogTag(), "");

        // Must run before createDownloadNotification, whose ticker and title text are formatted
        // with gameName.
        gameName = getString(R.string.lt_netgame_string_appname); // 游戏名称

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = createDownloadNotification();
        // Foreground mode ties the service's lifetime to the ongoing notification; the same id is
        // reused by every later notify call, so each post replaces this one.
        startForeground(NOTIFICATION_ID, notification);
        registerReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, so the null check
        // is required.
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(ACTION_NOTIFY_GAME_CAN_START)) {
                    Log.d(getLogTag(), "Receive ACTION_NOTIFY_GAME_CAN_START");
                    notifyGameCanStart();
                }
            }
        }
        // Sticky so the receiver is registered again after the process is killed, because onCreate
        // runs on restart.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(getLogTag(), "");
        // Pairs with the registerReceiver call in onCreate; the receiver stays active for the
        // whole service lifetime.
        unregisterReceiver(mReceiver);
        try {
            // The true argument also removes the notification posted under NOTIFICATION_ID.
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 获取刚开始的进度
     * 
     * @return 进度[0,100]
     */
    private int getInitProgress() {
        // Checks the resource download first and the SO download second. The resource record is
        // used only when a record exists and the config file is absent. Otherwise the SO record is
        // checked, which happens both when no resource record exists and when the config file is
        // already there.
        DownloadRecordDao downloadRecordsDao = new DownloadRecordDao(getApplicationContext());
        Context context = getApplicationContext();
        String url = DownloadUtils.getResDownloadUrl(context);
        DownloadRecord record = downloadRecordsDao.queryRecord(url);
        // A resource record with no matching temp file leads to a reset and a result of 0, without
        // trying the SO record.
        if ((record != null) && (!DownloadUtils.isConfigFileExisted())) {
            File resFile = new File(DownloadConst.PATH_GAME_RES_ZIP);
            // The in-progress download lives beside the target file with a ".download" suffix; its
            // presence shows the stored byte counts still describe a partial file.
            File resTempFile = new File(resFile.getParentFile(), resFile.getName() + ".download");
            if (resTempFile.exists()) {
                double ratio = 1.0;
                // Raw percentage of the file, e.g. 50 of 200 bytes gives 25, which the helper then
                // maps into the overall bar.
                int progress = (int) (record.downloadedSize * 100 * ratio / record.totalSize);
                return DownloadUtils.calResFileDownloadProgress(progress);
            } else {
                // With no temp file the stored counts are stale, so they are zeroed and saved and
                // the bar starts at 0.
                record.downloadedSize = 0;
                record.totalSize = 0;
                downloadRecordsDao.updateRecord(record);
            }
        } else {
            url = DownloadUtils.getSoDownloadUrl(context);
            record = downloadRecordsDao.queryRecord(url);
            if (record != null) {
                File soFile = new File(DownloadConst.PATH_GAME_SO);
                File soTempFile = new File(soFile.getParentFile(), soFile.getName() + ".download");
                if (soTempFile.exists()) {
                    double ratio = 1.0;
                    int progress = (int) (record.downloadedSize * 100 * ratio / record.totalSize);
                    return DownloadUtils.calSoFileDownloadProgress(progress);
                } else {
                    record.downloadedSize = 0;
                    record.totalSize = 0;
                    downloadRecordsDao.updateRecord(record);
                }
            }
        }
        // Reached when no matching record exists or a stale record was just reset.
        return 0;
    }

    private Notification createDownloadNotification() {
        // The layout supplies the noti_download_title and noti_download_progress views that every
        // later update method edits through contentView.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_download);
        Intent intentJumpToLogo = new Intent(this, LogoActivity.class);
        intentJumpToLogo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code, so the
        // tap always carries this intent.
        PendingIntent piJumpToLogo = PendingIntent.getActivity(this, REQ_CODE_JUMP_TO_LOGO, intentJumpToLogo,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // Also assigned to the field here, so the field is set even before onCreate stores the
        // return value.
        notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_game).setOngoing(true)
                .setContent(remoteViews).setWhen(System.currentTimeMillis())
                .setTicker(getString(R.string.noti_title_downloading, gameName)).setContentIntent(piJumpToLogo)
                .build();

        final int initProgress = getInitProgress();
        // The bar max is 100, so all progress values passed in later are percentages of the whole
        // download and unzip job.
        notification.contentView.setProgressBar(R.id.noti_download_progress, 100, initProgress, false);
        notification.contentView.setTextViewText(R.id.noti_download_title,
                getString(R.string.noti_title_downloading, gameName));

        return notification;
    }

    /**
     * Tapping opens LauncherActivity in a new task, since it is started from a service.
     */
    private void notifyGameCanStart() {
        Log.d(getLogTag(), "");
        Intent intent = new Intent(this, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(this, REQ_CODE_LAUNCH_GAME, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Auto-cancel, lights, sound and vibration apply only to this notification; it replaces
        // the ongoing one because it shares NOTIFICATION_ID.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_game).setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setTicker(getString(R.string.noti_title_download_finish, gameName))
                .setContentTitle(getString(R.string.noti_title_download_finish, gameName))
                .setContentText(getString(R.string.noti_content_download_finish, gameName)).setContentIntent(pi)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
        // Vibration timings in milliseconds: start at once, then three 200 ms pulses separated by
        // 100 ms pauses.
        long[] pattern = { 0, 200, 100, 200, 100, 200 };
        // This local shadows the field, so the ongoing notification object is not changed; a later
        // progress update would post it again over this one.
        Notification notification = builder.setVibrate(pattern).build();

        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Changes only the title; the bar keeps the last progress shown.
     */
    private void notifyDownloadFailed() {
        notification.contentView.setTextViewText(R.id.noti_download_title,
                getString(R.string.noti_title_download_failed, gameName));
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Reached when the resource file finishes; the title changes but the bar keeps its last value
     * until unzip events move it.
     */
    private void notifyDownloadFinish() {
        notification.contentView.setTextViewText(R.id.noti_download_title,
                getString(R.string.noti_title_download_finish, gameName));
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Resets the title to downloading on every call, so a tick after a failure title restores the
     * normal state.
     */
    private void updateDownloadProgress(int progress) {
        notification.contentView.setTextViewText(R.id.noti_download_title,
                getString(R.string.noti_title_downloading, gameName));
        notification.contentView.setProgressBar(R.id.noti_download_progress, 100, progress, false);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * 更新解压进度
     * 
     * @param progress 解压进度
     */
    private void updateUnzipProgress(int progress) {
        // Shares the progress bar with the download stages; callers pass values already scaled
        // into the overall 0–100 range.
        notification.contentView.setTextViewText(R.id.noti_download_title,
                getString(R.string.noti_title_unzipping, gameName));
        notification.contentView.setProgressBar(R.id.noti_download_progress, 100, progress, false);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * 解压失败
     */
    private void notifyUnzipFailed() {
        notification.contentView.setTextViewText(R.id.noti_download_title,
                getString(R.string.noti_title_unzip_failed, gameName));
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * 注册广播接收者
     */
    private void registerReceiver() {
        // The filter covers three actions, but onReceive only handles the download event and unzip
        // actions.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixletro.promotion.constant.ACTION_GAME_CAN_START");
        intentFilter.addAction("com.galdetec.download.DOWNLOAD_EVENT");
        intentFilter.addAction("com.ixletro.promotion.constant.ACTION_UNZIP");
        registerReceiver(mReceiver, intentFilter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.galdetec.download.DOWNLOAD_EVENT")) {
                    // The type extra defaults to -1 when absent, which matches no case, so the
                    // broadcast is ignored.
                    int type = intent.getIntExtra("type", -1);
                    String url = intent.getStringExtra("url");
                    switch (type) {
                    case 0:
                        // 下载进度变化
                        if (!TextUtils.isEmpty(url)) {
                            // 资源文件下载进度
                            int progress = (int) intent.getLongExtra("process_progress", 0);
                            // Progress arrives per file; the two helpers map each file's own
                            // percentage into its share of the shared bar.
                            if (url.equals(DownloadUtils.getResDownloadUrl(context))) {
                                progress = DownloadUtils.calResFileDownloadProgress(progress);
                                updateDownloadProgress(progress);
                            } else if (url.equals(DownloadUtils.getSoDownloadUrl(context))) {
                                // SO文件下载进度
                                progress = DownloadUtils.calSoFileDownloadProgress(progress);
                                updateDownloadProgress(progress);
                            }
                        }
                        break;
                    case 1:
                        // 下载完成
                        if (!TextUtils.isEmpty(url)) {
                            // The SO file finishing jumps the bar to its fixed end percentage; the
                            // resource file finishing only changes the title.
                            if (url.equals(DownloadUtils.getSoDownloadUrl(context))) {
                                // so文件下载完毕
                                updateDownloadProgress(DownloadConst.DOWNLOAD_SO_FILE_FINISH_PERCENT);
                            } else if (url.equals(DownloadUtils.getResDownloadUrl(context))) {
                                // res文件下载完毕
                                notifyDownloadFinish();
                            }
                        }
                        break;
                    case 9:
                        // 下载出错
                        if (!TextUtils.isEmpty(url)) {
                            // Errors for any other URL are ignored, so other downloads do not mark
                            // this game as failed.
                            if (url.equals(DownloadUtils.getResDownloadUrl(context))
                                    || url.equals(DownloadUtils.getSoDownloadUrl(context))) {
                                notifyDownloadFailed();
                            }
                        }
                        break;
                    }
                } else if (action.equals("com.ixletro.promotion.constant.ACTION_UNZIP")) {
                    String inputPath = intent.getStringExtra("EXTRA_INPUT_PATH");
                    String outputPath = intent.getStringExtra("EXTRA_OUTPUT_PATH");
                    // Only unzip events whose paths match the game resource zip and its target
                    // directory update the notification; any other unzip job is ignored.
                    if (DownloadConst.PATH_GAME_RES_ZIP.equals(inputPath)
                            && DownloadConst.PATH_GAME_RES_DIR.equals(outputPath)) {
                        int type = intent.getIntExtra("EXTRA_EVENT_TYPE", -1);
                        switch (type) {
                        case ZipConst.EventType.START:
                            // 游戏开始解压
                            Log.d(getLogTag(), "Game res zip start to unzipped");
                            // Unzip starts where the resource download's share of the bar ends, so
                            // the bar keeps moving forward from download into unzip.
                            updateUnzipProgress(DownloadConst.DOWNLOAD_RES_FILE_FINISH_PERCENT);
                            break;
                        case ZipConst.EventType.PROCESS:
                            // 游戏解压进度
                            int progress = intent.getIntExtra("EXTRA_PROGRESS", 0);
                            // Raw unzip percentage is scaled into the remaining part of the bar,
                            // above the resource-download share.
                            progress = DownloadUtils.calResFileUnzipProgress(progress);
                            updateUnzipProgress(progress);
                            break;
                        case ZipConst.EventType.FINISH:
                            // 解压完成
                            updateUnzipProgress(100);
                            Log.d(getLogTag(), "Game res zip unzipped");
                            // Unzip completion is the second trigger for the launch notification,
                            // besides the ACTION_NOTIFY_GAME_CAN_START start command.
                            notifyGameCanStart();
                            break;
                        case ZipConst.EventType.FAILED:
                            // 解压失败
                            notifyUnzipFailed();
                            Exception e = (Exception) intent.getSerializableExtra("EXTRA_ERROR");
                            // Out-of-space failures get their own toast; every other error, or a
                            // missing error extra, shows the generic unzip error.
                            if (e != null && e instanceof NoMemoryException) {
                                Utils.showText(getApplicationContext(), getString(R.string.toast_no_memory));
                            } else {
                                Utils.showText(getApplicationContext(), getString(R.string.toast_unzipped_error));
                            }

                            // Resumes the download after a failed unzip only while the download is
                            // still unfinished.
                            if (!DownloadUtils.isDownloadFinished()) {
                                // 当前还没下载完毕，那就重新启动下载
                                DownloadUtils.startOrResumeDownload(getApplicationContext());
                            }
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * 获取用于Logcat输出的Tag
     */
    private String getLogTag() {
        // Runtime simple class name, so a subclass would log under its own name.
        return getClass().getSimpleName();
    }
}
