/*
 * Unzips archives on the IntentService worker thread, one intent at a time. onHandleIntent accepts
 * only ACTION_UNZIP and passes both path extras to doActionUnzipFile, which checks the archive,
 * unzips it through ZipUtils and then deletes it. For the game resource archive, the result
 * decides the next step: a notification that the game can start, or a further download.
 */
package com.ixletro.promotion.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixletro.promotion.constant.DownloadConst;
import com.ixletro.promotion.util.DownloadUtils;
import com.ixletro.promotion.util.Log;
import com.ixletro.promotion.util.ZipUtils;

import java.io.File;

public class NormalWorkService extends IntentService {

    /**
     * Zip文件路径，String类型。
     */
    public static final String EXTRA_ZIP_FILE_PATH = "EXTRA_ZIP_FILE_PATH";
    /**
     * 解压后的文件输出路径。
     */
    public static final String EXTRA_UNZIP_OUTPUT_PATH = "EXTRA_UNZIP_OUTPUT_PATH";

    /**
     * 解压某个Zip文件的Action。
     */
    public static final String ACTION_UNZIP = "com.ixletro.promotion.service.NormalWorkService.UNZIP";

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public NormalWorkService(String name) {
        super(name);
    }

    public NormalWorkService() {
        super("NormalWorkService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(getLogTag(), "");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        Log.d(getLogTag(), "action:" + action);
        // An intent with no action, or with any other action, is only logged.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(ACTION_UNZIP)) {
                String zipFilePath = intent.getStringExtra(EXTRA_ZIP_FILE_PATH);
                String outputDirPath = intent.getStringExtra(EXTRA_UNZIP_OUTPUT_PATH);
                doActionUnzipFile(zipFilePath, outputDirPath);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns early without touching any file when the path is empty, the file is missing, or
     * ZipUtils reports the same path as already unzipping, so a repeated intent for an archive in
     * progress is dropped.
     */
    private void doActionUnzipFile(String zipFilePath, String outputDirPath) {
        if (TextUtils.isEmpty(zipFilePath)) {
            Log.d(getLogTag(), "Zip file path is null, do nothing");
            return;
        }
        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            Log.d(getLogTag(), "Zip file does not existed");
            return;
        }

        if(ZipUtils.isUnzipping(zipFilePath)) {
            Log.d(getLogTag(), String.format("Zip file is unzipping now , file path -> %s ", zipFilePath));
            return;
        }

        Log.d(getLogTag(), String.format("Try to unzip file. Zip file path -> %1$s , output dir path -> %2$s" , zipFilePath , outputDirPath));

        // DownloadHelperService is started only when both paths match the game resource constants;
        // any other pair of paths is unzipped without it.
        if(DownloadConst.PATH_GAME_RES_ZIP.equals(zipFilePath) && DownloadConst.PATH_GAME_RES_DIR.equals(outputDirPath)) {
            //启动前台服务
            Intent helperIntent = new Intent(this , DownloadHelperService.class);
            startService(helperIntent);
        }

        // An exception from unZip leaves result false, so it goes through the same failure branch
        // as an unzip that returns false.
        boolean result = false;
        try {
            result = ZipUtils.unZip(getApplicationContext(), zipFilePath, outputDirPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //解压完成后，删除Zip文件
        zipFile.delete();

        if (result) {
            Log.d(getLogTag(), "Unzip finish");
            // For any other archive, a successful unzip ends with the log line.
            if(DownloadConst.PATH_GAME_RES_ZIP.equals(zipFilePath)) {
                // Unzip成功之后，检查游戏是否可以启动
                if (DownloadUtils.isSoFileExisted()) {
                    //可以启动游戏，则显示通知。
                    DownloadUtils.notifyGameCanStart(getApplicationContext());
                }
                //不能启动游戏，说明游戏so文件还没下载下来。继续下载。
                else {
                    DownloadUtils.startOrResumeDownload(getApplicationContext());
                }
            }
        }
        //解压失败
        else {
            // The failure branch does not check which archive failed: every failed unzip deletes
            // the game config file if it exists and calls startOrResumeDownload.
            File configFile = new File(DownloadConst.PATH_GAME_CONFIG);

            if (configFile.exists()) {
                configFile.delete();
            }
            // 删除配置文件后重新开启下载
            DownloadUtils.startOrResumeDownload(getApplicationContext());
            Log.e(getLogTag(), "Unzip failed");
        }
    }

    /**
     * The tag is the runtime class's simple name, so a subclass logs under its own name.
     */
    private String getLogTag() {
        return getClass().getSimpleName();
    }

}
