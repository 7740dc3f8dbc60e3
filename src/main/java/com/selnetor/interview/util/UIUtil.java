/*
 * Converts dp values to pixels and reads the screen width, both from the context's display
 * metrics.
 */
package com.selnetor.interview.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class UIUtil {

    public static int dpToPx(Context context, double dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative values to the nearest pixel, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    //获取屏幕的宽度
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

}
