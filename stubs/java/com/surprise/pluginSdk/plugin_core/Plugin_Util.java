/*
 * Stand-in for the ad plug-in SDK (com.surprise.pluginSdk), which no registry serves: the ad service
 * is not rebuilt, so its init does nothing. Plain own code, written from this app's caller.
 */
package com.surprise.pluginSdk.plugin_core;

import android.app.Activity;

public class Plugin_Util {

    private Plugin_Util() {
    }

    public static void init(Activity activity) {
    }
}
