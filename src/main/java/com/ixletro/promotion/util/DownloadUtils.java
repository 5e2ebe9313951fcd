/*
 * Drives a two-stage game download, first a native .so file and then a resource zip that
 * NormalWorkService unzips. Progress is tracked only by which files exist on disc: the .so, the
 * zip and the config file that marks resources as unzipped. The download URLs and the mobile-data
 * opt-in are kept in default shared preferences. startOrResumeDownload checks connectivity,
 * storage and URLs, then starts DownloadService for the first missing piece or asks for an unzip.
 * The cal*Progress helpers map each stage's percent into one overall progress scale.
 */
package com.ixletro.promotion.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ixletro.promotion.constant.DownloadConst;
import com.ixletro.promotion.service.NormalWorkService;
import com.galdetec.download.services.DownloadService;

import java.io.File;

public class DownloadUtils {

    private static String getLogTag() {
        return DownloadUtils.class.getSimpleName();
    }

    public static boolean isSoFileExisted() {
        File file = new File(DownloadConst.PATH_GAME_SO);
        return file.exists();
    }

    public static boolean isConfigFileExisted() {
        File file = new File(DownloadConst.PATH_GAME_CONFIG);
        return file.exists();
    }

    /**
     * Creates any missing parent directories and then an empty config file, which
     * isGameResUnzipped treats as the sign that unzipping is done. Failures are printed.
     */
    public static void createConfigFile() {
        File file = new File(DownloadConst.PATH_GAME_CONFIG);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
                Log.d(getLogTag(), "Created game config file");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts as finished when the .so exists and either the resources are already unzipped (config
     * present) or the zip is waiting to be unzipped.
     */
    public static boolean isDownloadFinished() {
        return isSoFileExisted() && (isConfigFileExisted() || new File(DownloadConst.PATH_GAME_RES_ZIP).exists());
    }

    /**
     * A zip still on disc means unzipping has not completed, even when the config file exists.
     */
    public static boolean isGameResUnzipped() {
        return isConfigFileExisted() && !new File(DownloadConst.PATH_GAME_RES_ZIP).exists();
    }

    public static boolean isGameCanStart() {
        return isGameResUnzipped() && isSoFileExisted();
    }

    /**
     * @return true if download started or resumed, otherwise return false.
     */
    public static boolean startOrResumeDownload(Context context) {
        // Downloads run on Wi-Fi, or on mobile data only after the user has opted in, and only
        // with external storage available and both URLs saved. Otherwise each condition is logged
        // and false is returned.
        int type = Utils.getConnectionType(context);
        boolean isDownloadStarted = false;
        if ((type == ConnectivityManager.TYPE_WIFI
                || (type == ConnectivityManager.TYPE_MOBILE && DownloadUtils.canDownloadInMobileNet(context)))
                && Utils.isExternalStorageAvaliable()
                && isDownloadUrlsFetched(context)) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.setAction("com.galdetec.download.services.IDownloadService");
            intent.putExtra("type", 10);

            // Only one stage starts per call: the resource zip is requested only after the .so
            // exists, so the caller is expected to call again after the first download completes.
            boolean isSoDownloaded = isSoFileExisted();
            if (!isSoDownloaded) {
                isDownloadStarted = true;
                Log.d(getLogTag(), "Try to download game .so file. Download url is " + getSoDownloadUrl(context));
                intent.putExtra("url", getSoDownloadUrl(context));
                intent.putExtra("path", DownloadConst.PATH_GAME_SO);
                context.startService(intent);
            } else {
                Log.d(getLogTag(), "Game .so file existed, no need to download again");
                if (!isConfigFileExisted()) {
                    // Without a config file, an existing zip is deleted so the resource download
                    // starts from an empty target path.
                    File zipFile = new File(DownloadConst.PATH_GAME_RES_ZIP);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    isDownloadStarted = true;
                    Log.d(getLogTag(), "Try to download game resource files.  Download url is " + getResDownloadUrl(context));
                    intent.putExtra("url", getResDownloadUrl(context));
                    intent.putExtra("path", DownloadConst.PATH_GAME_RES_ZIP);
                    context.startService(intent);
                } else {
                    Log.d(getLogTag(), "Game config file existed, no need to download again");
                    // With both config and zip present, the unzip is requested again, but the
                    // method still returns false because no download was started.
                    File zipFile = new File(DownloadConst.PATH_GAME_RES_ZIP);
                    if (zipFile.exists()) {
                        requestUnzipGameResource(context, DownloadConst.PATH_GAME_RES_ZIP, DownloadConst.PATH_GAME_RES_DIR);
                    }
                }
            }
        } else {
            Log.d(getLogTag(), String.format("Forbid to download. getConnectionTypeName:%s . " +
                            "canDownloadInMobileNet:%s . isExternalStorageAvaliable:%s .isDownloadUrlsFetched:%s",
                    Utils.getConnectionTypeName(context),
                    DownloadUtils.canDownloadInMobileNet(context),
                    Utils.isExternalStorageAvaliable(),
                    isDownloadUrlsFetched(context)));
        }

        return isDownloadStarted;
    }

    /**
     * Sends the same type 3 intent twice, changing only the url extra, so both the .so and the
     * resource downloads get the request.
     */
    public static void pauseAllDownloads(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.galdetec.download.services.IDownloadService");
        intent.putExtra("type", 3);
        intent.putExtra("url", getSoDownloadUrl(context));
        context.startService(intent);
        intent.putExtra("url", getResDownloadUrl(context));
        context.startService(intent);
    }

    /**
     * The unzip runs in NormalWorkService. The paths are passed as extras under keys that service
     * reads.
     */
    public static void requestUnzipGameResource(Context context, String zipFilePath, String outputPath) {
        Intent intent = new Intent(context, NormalWorkService.class);
        intent.setAction("com.ixletro.promotion.service.NormalWorkService.UNZIP");
        intent.putExtra("EXTRA_ZIP_FILE_PATH", zipFilePath);
        intent.putExtra("EXTRA_UNZIP_OUTPUT_PATH", outputPath);
        context.startService(intent);
    }

    public static void notifyGameCanStart(Context context) {
        Intent intent = new Intent("com.ixletro.promotion.constant.ACTION_GAME_CAN_START");
        context.sendBroadcast(intent);
    }

    private static final String PREF_CAN_DOWNLOAD_IN_MOBILE_NET = "PREF_CAN_DOWNLOAD_IN_MOBILE_NET";

    public static void setCanDownloadInMobileNet(Context context, boolean isCheck) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(PREF_CAN_DOWNLOAD_IN_MOBILE_NET, isCheck).commit();
    }

    /**
     * Defaults to false, so mobile data is unused until setCanDownloadInMobileNet(true) has been
     * called.
     */
    public static boolean canDownloadInMobileNet(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_CAN_DOWNLOAD_IN_MOBILE_NET, false);
    }

    /**
     * Scales 0..100 to 0..DOWNLOAD_SO_FILE_FINISH_PERCENT. Multiplying before dividing keeps
     * integer precision: percent 50 gives half the constant, rounded down.
     */
    public static int calSoFileDownloadProgress(int percent) {
        int result = percent * DownloadConst.DOWNLOAD_SO_FILE_FINISH_PERCENT / 100;
        return result;
    }

    public static int calResFileDownloadProgress(int percent) {
        // The resource stage fills the next 70 points. Example: percent 50 gives
        // DOWNLOAD_SO_FILE_FINISH_PERCENT + 35.
        int result = DownloadConst.DOWNLOAD_SO_FILE_FINISH_PERCENT + percent * 70 / 100;
        return result;
    }

    public static int calResFileUnzipProgress(int percent) {
        // Unzipping fills 20 points after DOWNLOAD_RES_FILE_FINISH_PERCENT. Example: percent 50
        // adds 10.
        int result = DownloadConst.DOWNLOAD_RES_FILE_FINISH_PERCENT + percent * 20 / 100;
        return result;
    }

    public static void saveSoDownloadUrl(Context context, String url) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_SO_DOWNLOAD_URL, url).commit();

    }

    public static void saveResDownloadUrl(Context context, String url) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_RES_DOWNLOAD_URL, url).commit();
    }

    public static final String PREF_SO_DOWNLOAD_URL = "PREF_SO_DOWNLOAD_URL";
    public static final String PREF_RES_DOWNLOAD_URL = "PREF_RES_DOWNLOAD_URL";

    /**
     * Returns null until saveSoDownloadUrl has been called, and startOrResumeDownload's gate
     * treats that as not fetched.
     */
    public static String getSoDownloadUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SO_DOWNLOAD_URL, null);
    }

    public static String getResDownloadUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_RES_DOWNLOAD_URL, null);
    }

    /**
     * Both URLs must be non-empty. One saved URL alone still blocks startOrResumeDownload.
     */
    public static boolean isDownloadUrlsFetched(Context context) {
        return !TextUtils.isEmpty(getSoDownloadUrl(context))
                && !TextUtils.isEmpty(getResDownloadUrl(context));
    }
}
