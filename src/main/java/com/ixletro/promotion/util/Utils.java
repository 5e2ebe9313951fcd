/*
 * Reads device, locale, network and package facts from Android system services, and opens apps,
 * store pages and the clipboard. The network helpers share getActiveNetworkInfo, so "no network"
 * and "not yet connected" read the same in each of them. The telephony and settings readers catch
 * any exception and pass nulls through emptyIfNull, so callers get "" instead of null or a crash.
 * getDeviceUUID keeps its state in the default shared preferences under one key, and openStore
 * uses isAppInstall to choose between the store app and a web URL.
 */
package com.ixletro.promotion.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.ixletro.promotion.R;
import com.ixletro.promotion.constant.Const;

import java.util.Locale;
import java.util.UUID;

/**
 * Device, network and app helpers. A value that the device refuses to give is an empty string.
 */
public class Utils {

    /**
     * Preference key for getDeviceUUID's stored id; with a different key every install would make
     * and keep a new id.
     */
    private static final String KEY_DEVICE_UUID = "key_device_uuid";

    public static boolean isExternalStorageAvaliable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void showText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A network that exists but is still connecting counts as none, and so does a missing
     * ConnectivityManager, so every caller sees null for both.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return (info != null && info.isConnected()) ? info : null;
    }

    public static boolean isNetworkConnected(Context context) {
        return getActiveNetworkInfo(context) != null;
    }

    /**
     * @return the active network's ConnectivityManager.TYPE_*, -1 when there is none.
     */
    public static int getConnectionType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info == null ? -1 : info.getType();
    }

    /**
     * Gives "NONE" under the same rule that gives -1 in getConnectionType, otherwise the
     * platform's type name such as "WIFI".
     */
    public static String getConnectionTypeName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info == null ? "NONE" : info.getTypeName();
    }

    /**
     * Country and language come from the resources' configuration locale, so they follow the app's
     * configuration rather than Locale.getDefault().
     */
    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSimOperator(Context context) {
        // A SecurityException when the phone-state permission is missing, or a
        // NullPointerException on a device without a telephony service, lands in the catch and
        // becomes "".
        try {
            return emptyIfNull(getTelephonyManager(context).getSimOperator());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        try {
            return emptyIfNull(getTelephonyManager(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            return emptyIfNull(getTelephonyManager(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            // The ANDROID_ID lookup goes through the same catch-and-empty rule as the telephony
            // readers.
            return emptyIfNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getScreenResolution(Context context) {
        // The pixel sizes follow the current orientation, so the same device can give "1080x1920"
        // in portrait and "1920x1080" in landscape.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * One id for this install: made on first use and kept in the preferences.
     */
    public static synchronized String getDeviceUUID(Context context) {
        // The method is synchronized so that two threads in this process cannot both read null and
        // then store different ids. commit() writes before returning, so a later read in this
        // process gets the same id.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = sp.getString(KEY_DEVICE_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_DEVICE_UUID, uuid).commit();
        }
        return uuid;
    }

    public static int getVersionCode(Context context) {
        try {
            // A missing package or any other failure gives 0, so 0 also means "unknown".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getChannelId(Context context) {
        return context.getString(R.string.umeng_channel_id);
    }

    public static boolean isAppInstall(Context context, String packageName) {
        // A null or empty name is answered false without asking PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the package's launch activity, when it has one.
     */
    public static void openApp(Context context, String packageName) {
        // getLaunchIntentForPackage gives null for a package that is absent or has no launcher
        // activity; in that case nothing starts. NEW_TASK is set because the context need not be
        // an Activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the market URL in the named store app when it is installed; otherwise a market:// Play
     * link opens as its web page.
     */
    public static void openStore(Context context, String marketUrl, String storePackageName) {
        String url = marketUrl;
        boolean hasStore = isAppInstall(context, storePackageName);
        // The market link is rewritten only when the store is missing: the market prefix is cut
        // off and the https prefix is put before the remainder. Any other URL passes through
        // unchanged.
        if (!hasStore && url.startsWith(Const.GOOGLE_PLAY_PREFFIX_MARKET)) {
            url = Const.GOOGLE_PLAY_PREFFIX_HTTPS + url.substring(Const.GOOGLE_PLAY_PREFFIX_MARKET.length());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With the store installed, setPackage pins the intent to it; otherwise the system picks
        // any app that can view the URL.
        if (hasStore) {
            intent.setPackage(storePackageName);
        }
        context.startActivity(intent);
    }

    /**
     * @return true when the text is on the clipboard.
     */
    public static boolean copyStringToClipboard(Context context, String text) {
        try {
            // A null ClipboardManager raises a NullPointerException inside the try, which also
            // ends in false.
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 12345 → "1.2万", 123456789 → "1.2亿"; below ten thousand the plain number.
     */
    public static String formatDownloadCount(long count) {
        // Each bound is exclusive: 9999 gives "9999" and 10000 gives "1.0万". 99999999 is 9999.9999
        // ten-thousands and rounds to "10000.0万". Locale.US keeps the decimal point a dot whatever
        // the device locale.
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count < 100000000) {
            return String.format(Locale.US, "%.1f万", count / 10000.0);
        }
        return String.format(Locale.US, "%.1f亿", count / 100000000.0);
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
