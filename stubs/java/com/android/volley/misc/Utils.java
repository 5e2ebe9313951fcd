// Stand-in for VolleyPlus' com.android.volley.misc.Utils (outside code no registry serves), written from the app's callers.
package com.android.volley.misc;

import android.os.Build;

public class Utils {

    /** true on Android 3.0 (API 11) and later. */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }
}
