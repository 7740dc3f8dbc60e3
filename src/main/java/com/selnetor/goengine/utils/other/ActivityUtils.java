/*
 * Starts an activity of the given class with an explicit Intent and no extras.
 */
package com.selnetor.goengine.utils.other;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity 工具
 */
public final class ActivityUtils {

    public static void startActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
