/*
 * Builds per-package file locations for a downloaded game on external storage, and holds its
 * launch names, resource URL and download progress marks.
 */
package com.ixletro.promotion.constant;

import android.os.Environment;

import java.io.File;

public class DownloadConst {

    private static final String getGameDirPath() {
        // If external storage is null, the base is empty and the paths become relative, for
        // example resource/_resources.zip.
        return (Environment.getExternalStorageDirectory() == null) ? "" : Environment.getExternalStorageDirectory().getPath() + File.separator + "letanggame" + File.separator + Const.ROOT_CONTEXT.getPackageName() + File.separator;
    }

    public static final String PATH_GAME_RES_DIR = getGameDirPath() + "resource" + File.separator;

    public static final String PATH_GAME_RES_ZIP = PATH_GAME_RES_DIR + "_resources.zip";
    public static final String PATH_GAME_CONFIG = getGameDirPath() + ".config";
    public static final String PATH_GAME_SO = getGameDirPath() + "libs" + File.separator + "libGame.so";

    public static final String GAME_MAIN_ACTIVITY_NAME = "com.lt.netgame.activity.Logo";
    public static final String ACTION_GAME_CAN_START = "com.ixletro.promotion.constant.ACTION_GAME_CAN_START";


    public static final String URL_LATEST_RES_URL = "http://netcheck.example/xiyoumini/apk.php";

    public static final int DOWNLOAD_SO_FILE_FINISH_PERCENT = 10;
    public static final int DOWNLOAD_RES_FILE_FINISH_PERCENT = 80;


}
