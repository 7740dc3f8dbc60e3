/*
 * Converts dp to pixels and reads the screen width through the context saved by Utils, so
 * Utils.init() must come first.
 */
package com.selnetor.goengine.utils.ui;

import com.selnetor.goengine.utils.Utils;

/**
 * 尺寸工具
 */
public final class SizeUtils {

    public static int dp2px(float dpValue) {
        float density = Utils.getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 15dp at density 1.5 is 22.5, and adding 0.5 then truncating
        // gives 23.
        return (int) (dpValue * density + 0.5f);
    }

    public static int getScreenWidth() {
        return Utils.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
