package com.galdetec.download.utils;

import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * @return 外部存储的可用空间（字节）
     */
    public static long getAvailableStorage() {
        File dir = Environment.getExternalStorageDirectory();
        return dir == null ? 0 : dir.getUsableSpace();
    }
}
