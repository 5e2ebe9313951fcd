/*
 * Reacts to broadcasts about two downloads, a game resource zip and a .so file, and to the signal
 * that the game can start. When either file completes, the receiver checks the other: the zip is
 * unzipped once the .so exists, and a finished .so after the unzip calls
 * DownloadUtils.notifyGameCanStart; otherwise the missing file is started or resumed. The
 * game-can-start branch records analytics, schedules a one-shot reminder alarm, opens a dialog or
 * the launcher screen, and notifies DownloadHelperService. Each analytic milestone is an
 * InitService intent with its own action.
 */
package com.ixletro.promotion.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixletro.promotion.R;
import com.ixletro.promotion.bean.Alarm;
import com.ixletro.promotion.constant.Const;
import com.ixletro.promotion.constant.DownloadConst;
import com.ixletro.promotion.service.DownloadHelperService;
import com.ixletro.promotion.service.InitService;
import com.ixletro.promotion.ui.activity.FloatingActivity;
import com.ixletro.promotion.ui.activity.LauncherActivity;
import com.ixletro.promotion.util.AlarmHelper;
import com.ixletro.promotion.util.DownloadUtils;
import com.ixletro.promotion.util.Log;
import com.ixletro.promotion.util.NotifyUtils;
import com.ixletro.promotion.util.Utils;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null or empty action is ignored, and so is any action other than the two compared
        // below.
        String action = intent.getAction();
        Log.d(getLogTag(), "action -> " + action);
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("com.galdetec.download.DOWNLOAD_EVENT")) {
                // -1 is the fallback when the type extra is absent. It matches no case below, so
                // such a broadcast causes nothing beyond the action log.
                int eventType = intent.getIntExtra("type", -1);
                String downloadUrl = intent.getStringExtra("url");
                String downloadPath = intent.getStringExtra("path");
                // An empty URL drops the event, because start and completion are matched against
                // the two download URLs from DownloadUtils.
                if (!TextUtils.isEmpty(downloadUrl)) {
                    switch (eventType) {
                        case 1: // 下载完成
                            Log.d(getLogTag(), String.format("download type -> %1$s , download url -> %2$s , download path -> %3$s",
                                    "COMPLETE", downloadUrl, downloadPath));
                            // The resource zip finished. It is unzipped into PATH_GAME_RES_DIR
                            // only when the .so file is already present; otherwise the next
                            // download is started or resumed.
                            if (downloadUrl.equals(DownloadUtils.getResDownloadUrl(context))) {
                                Log.d(getLogTag(), "Game resource zip file download complete");
                                boolean hasSoFileExisted = DownloadUtils.isSoFileExisted();
                                if (hasSoFileExisted) {
                                    Log.d(getLogTag(), "Try to unzip game resource zip");
                                    DownloadUtils.requestUnzipGameResource(context, downloadPath, DownloadConst.PATH_GAME_RES_DIR);
                                    // The config file is created after the unzip request, and only
                                    // when it does not exist yet, so repeated completions leave an
                                    // existing file alone.
                                    if (!DownloadUtils.isConfigFileExisted()) {
                                        // 创建配置文件
                                        DownloadUtils.createConfigFile();
                                    }
                                } else {
                                    Log.d(getLogTag(), "but .so file has not downloaded");
                                    DownloadUtils.startOrResumeDownload(context); // 下载另外一个文件
                                }
                            } else if (downloadUrl.equals(DownloadUtils.getSoDownloadUrl(context))) {
                                // The .so file finished. If the resources are already unzipped,
                                // both parts are ready. If not, the resource download is resumed,
                                // and when it completes the first branch finds the .so present and
                                // unzips.
                                boolean hasResourceUnzipped = DownloadUtils.isGameResUnzipped();
                                if (hasResourceUnzipped) { // 已解压游戏资源包
                                    Log.d(getLogTag(), "Game .so file download complete. notifyGameCanStart");
                                    DownloadUtils.notifyGameCanStart(context); // 通知游戏可启动
                                } else {
                                    Log.d(getLogTag(), "Game .so file download complete. Request to download game resources zip file");
                                    DownloadUtils.startOrResumeDownload(context); // 下载另外一个文件
                                }
                            }

                            //　下载完成 发送消息
                            boolean isFinished = DownloadUtils.isDownloadFinished();
                            // This check runs on every completion, whichever URL finished, even
                            // one matching neither download. The end-download analytic goes out
                            // only when isDownloadFinished is true, so later completion broadcasts
                            // can send it again.
                            if (isFinished) {
                                Intent serviceIntent = new Intent(context, InitService.class);
                                serviceIntent.setAction("com.ixletro.promotion.service.ACTION_SEND_ANALYTIC_END_DOWNLOAD");
                                context.startService(serviceIntent);
                            }
                            break;
                        case 0: // 下载进度
                            String speed = intent.getStringExtra("process_speed");
                            // Progress is read as a long with 0 as the default, then narrowed to
                            // int for the %d log field. It is only logged.
                            int progress = (int) intent.getLongExtra("process_progress", 0);
                            Log.d(getLogTag(), String.format("download type -> %1$s , download url -> %2$s , download path -> %3$s , percent -> %4$d ,speed -> %5$s",
                                    "PROCESS", downloadUrl, downloadPath, progress, speed));
                            break;
                        case 2: // 下载开始
                            //　下载开始 发送消息
                            if (downloadUrl.equals(DownloadUtils.getSoDownloadUrl(context)) ||
                                    downloadUrl.equals(DownloadUtils.getResDownloadUrl(context))) {
                                // 开启下载辅助服务
                                Intent serviceIntent = new Intent(context, DownloadHelperService.class);
                                // Only starts of the two known downloads start
                                // DownloadHelperService and record the begin-download analytic. A
                                // start for any other URL is just logged.
                                context.startService(serviceIntent);

                                Intent initIntent = new Intent(context, InitService.class);
                                initIntent.setAction("com.ixletro.promotion.service.ACTION_SEND_ANALYTIC_BEGIN_DOWNLOAD");
                                context.startService(initIntent);
                            }
                            Log.d(getLogTag(), String.format("download type -> %1$s , download url -> %2$s , download path -> %3$s",
                                    "START", downloadUrl, downloadPath));
                            break;
                        // Pause, delete, continue and add events (3 to 6) are only logged and
                        // trigger no action here.
                        case 3:
                            Log.d(getLogTag(), String.format("download type -> %1$s , download url -> %2$s , download path -> %3$s",
                                    "PAUSE", downloadUrl, downloadPath));
                            break;
                        case 4:
                            Log.d(getLogTag(), String.format("download type -> %1$s , download url -> %2$s , download path -> %3$s",
                                    "DELETE", downloadUrl, downloadPath));
                            break;
                        case 5:
                            Log.d(getLogTag(), String.format("download type -> %1$s , download url -> %2$s , download path -> %3$s",
                                    "CONTINUE", downloadUrl, downloadPath));
                            break;
                        case 6:
                            Log.d(getLogTag(), String.format("download type -> %1$s , download url -> %2$s , download path -> %3$s",
                                    "ADD", downloadUrl, downloadPath));
                            break;
                        case 9: // 下载出错
                            // -1 is used when no error code is sent. It falls to the default
                            // branch and resumes the download, as codes 1 and 6 do.
                            int errorCode = intent.getIntExtra("error_code", -1);
                            String errorInfo = intent.getStringExtra("error_info");
                            Log.e(getLogTag(), String.format("download type -> %1$s , download url -> %2$s , download path -> %3$s , error code -> %4$d , error info -> %5$s",
                                    "ERROR", downloadUrl, downloadPath, errorCode, errorInfo));
                            switch (errorCode) { // 根据不同的错误码处理
                                case 1:
                                    DownloadUtils.startOrResumeDownload(context); // 继续下载
                                    break;
                                case 2:
                                    // Code 2 only shows the no-memory toast and does not retry
                                    // here.
                                    Utils.showText(context, context.getString(R.string.toast_no_memory_to_download));
                                    break;
                                case 4:
                                case 7:
                                    // Codes 4 and 7 treat the file at the reported path as
                                    // unusable. It is deleted if present, and the download
                                    // restarts whether or not the delete succeeded.
                                    File file = new File(downloadPath); // 删除异常文件
                                    if (file.exists()) {
                                        boolean isDeleted = file.delete();
                                        Log.d(getLogTag(), "Deleted incompleted file : " + isDeleted);
                                    }
                                    DownloadUtils.startOrResumeDownload(context); // 删除之后重新下载
                                    break;
                                // Code 5 takes no action: no retry and no message.
                                case 5:
                                    break;
                                case 6:
                                    DownloadUtils.startOrResumeDownload(context); // 尝试继续下载
                                    break;
                                case 8:
                                    // Code 8 shows the no-sdcard toast and, like code 2, does not
                                    // retry here.
                                    Utils.showText(context, context.getString(R.string.toast_no_sdcard));
                                    break;
                                default:
                                    DownloadUtils.startOrResumeDownload(context); // 继续下载
                                    break;
                            }
                            break;
                    }
                }
            } else if (action.equals("com.ixletro.promotion.constant.ACTION_GAME_CAN_START")) {

                // 发送统计
                Intent initIntent = new Intent(context, InitService.class);
                // Every game-can-start broadcast records the unzipped analytic, even if an earlier
                // broadcast already did.
                initIntent.setAction("com.ixletro.promotion.service.ACTION_SEND_ANALYTIC_UNZIPPED");
                context.startService(initIntent);

                // 设置定时推送通知 开启游戏
                boolean hasSetAlarm = AlarmHelper.countEnabledAlarms(context, Const.AlarmActionType.NOTIFY_GAME_CAN_START) != 0;
                // A new alarm is added only when no enabled NOTIFY_GAME_CAN_START alarm exists, so
                // repeated broadcasts do not stack reminders; isRepeat false makes it one-shot.
                if (!hasSetAlarm) {
                    Alarm alarm = new Alarm();
                    alarm.actionType = Const.AlarmActionType.NOTIFY_GAME_CAN_START;
                    alarm.enabled = true;
                    alarm.isRepeat = false;
                    alarm.startTime = System.currentTimeMillis();
                    // NotifyUtils gives the interval in minutes, and multiplying by 60000 converts
                    // it to milliseconds, so 30 minutes gives a triggerDelay of 1800000.
                    alarm.triggerDelay = 60000 * NotifyUtils.getNotifyIntervalMinutes(context);
                    AlarmHelper.addAlarm(context, alarm);
                    Log.d(getLogTag(), "Set new alarm to notify NOTIFY_GAME_CAN_START");
                } else {
                    Log.d(getLogTag(), "Alarm has been set. Alarm type is NOTIFY_GAME_CAN_START");
                }

                // 处理可以启动游戏的逻辑
                int launchType = NotifyUtils.getLaunchType(context);
                // In DIALOG mode, FloatingActivity is started only when
                // FloatingActivity.isCurrentProcess returns false, and the launch analytic is not
                // sent. Any other launch type sends the launch analytic and opens LauncherActivity
                // directly.
                if (launchType == Const.LaunchType.DIALOG) {
                    try {
                        if (!FloatingActivity.isCurrentProcess(context)) { // 非同一进程中启动
                            Intent floatIntent = new Intent(context, FloatingActivity.class);
                            // NEW_TASK is required because a receiver's context is not an
                            // activity.
                            floatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(floatIntent);
                        }
                    } catch (Exception e) {
                        // A failure to start the dialog is printed and swallowed, so the
                        // helper-service notification below still runs.
                        e.printStackTrace();
                    }
                } else {
                    // 发送统计
                    Intent launchIntent = new Intent(context, InitService.class);
                    launchIntent.setAction("com.ixletro.promotion.service.ACTION_SEND_ANALYTIC_LAUNCH");
                    context.startService(launchIntent);

                    // 打开启动游戏界面
                    Intent userIntent = new Intent(context, LauncherActivity.class);
                    userIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(userIntent);
                }

                // 发送 NOTIFY_GAME_CAN_START
                Intent helperIntent = new Intent(context, DownloadHelperService.class);
                // This runs for both launch types after the UI has been started, so
                // DownloadHelperService is told in every case.
                helperIntent.setAction("com.ixletro.promotion.service.DownloadHelperService.ACTION_NOTIFY_GAME_CAN_START");
                context.startService(helperIntent);
            }
        }
    }

    /**
     * The tag is the runtime class's simple name.
     */
    private String getLogTag() {
        return this.getClass().getSimpleName();
    }

}
