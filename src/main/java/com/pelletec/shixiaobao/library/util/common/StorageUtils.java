package com.pelletec.shixiaobao.library.util.common;

import android.os.Environment;

public class StorageUtils {

    public static int pendingCount = 0;

    public static int retryCount = 0;

    private StorageUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * return true if external storage is mounted, otherwise, return false
     */
    public static boolean isExternalStorageMounted() {
        // True only for MEDIA_MOUNTED, so a read-only mount (MEDIA_MOUNTED_READ_ONLY) returns
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
