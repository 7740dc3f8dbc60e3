/*
 * Returns the device serial number taken from Build.SERIAL.
 */
package com.selnetor.goengine.utils.system;

import android.content.Context;
import android.os.Build;

/**
 * 设备与应用信息
 */
public final class AppUtils {

    @SuppressWarnings("deprecation")
    public static String getSerialNumber(Context context) {
        return Build.SERIAL;
    }
}
