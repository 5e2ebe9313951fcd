// Stand-in for VolleyPlus' com.android.volley.misc.NetUtils (outside code no registry serves), written from the app's callers.
package com.android.volley.misc;

import android.content.Context;
import android.content.pm.PackageManager;

public class NetUtils {

    /** "package/versionCode", or "volley/0" when the package can't be read. */
    public static String getUserAgent(Context context) {
        try {
            String packageName = context.getPackageName();
            return packageName + "/" + context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return "volley/0";
        }
    }
}
