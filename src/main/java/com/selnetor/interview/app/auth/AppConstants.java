/*
 * Computes once, when the class loads, the absolute path of a files folder under the app's
 * external cache directory, falling back to the internal cache.
 */
package com.selnetor.interview.app.auth;

import android.annotation.SuppressLint;

import com.selnetor.goengine.utils.Utils;

import java.io.File;

public class AppConstants {

    @SuppressLint("SdCardPath")
    public static final String filesPath = getCacheDirPath() + "/files";

    private static String getCacheDirPath() {
        File file = Utils.getContext().getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache is used then.
        if (file == null) {
            file = Utils.getContext().getCacheDir();
        }

        return file.getAbsolutePath();
    }

}
