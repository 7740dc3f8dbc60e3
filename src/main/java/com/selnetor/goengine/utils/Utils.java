/*
 * Stores the application context for the utility classes; init() must run before getContext(),
 * which otherwise throws.
 */
package com.selnetor.goengine.utils;

import android.content.Context;

/**
 * 保存应用的 Context，供各工具类使用
 */
public final class Utils {
    private static Context context;

    public static void init(Context context) {
        // The application context lives as long as the process, so keeping it in a static field
        // holds no activity in memory.
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            throw new NullPointerException("Utils.init(context) must be called first");
        }
        return context;
    }
}
