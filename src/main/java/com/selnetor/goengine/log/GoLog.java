/*
 * Thin wrappers over android.util.Log: log() writes at debug level under the caller's tag, and the
 * error methods write at error level under the fixed tag "GoLog".
 */
package com.selnetor.goengine.log;

import android.util.Log;

/**
 * 框架日志
 */
public final class GoLog {
    private static final String TAG = "GoLog";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void logError(Throwable e) {
        // String.valueOf turns a null exception message into the text "null".
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void logError(Throwable e, String msg) {
        Log.e(TAG, msg, e);
    }
}
