package com.galdetec.download.utils;

import android.util.Log;

/**
 * 下载模块的日志
 */
public class L {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
