/*
 * Returns a tinted drawable. mutableCopy clones the input from its constant state when one exists,
 * and otherwise uses the drawable itself. It then wraps the result for compat tinting and mutates
 * it before the tint is set.
 */
package com.selnetor.interview.util;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableHelper {
  public static Drawable tintDrawable(Drawable drawable, int color) {
    drawable = mutableCopy(drawable);
    DrawableCompat.setTint(drawable, color);
    return drawable;
  }

  private static Drawable mutableCopy(Drawable drawable) {
    Drawable.ConstantState state = drawable.getConstantState();
    Drawable result;
    if (state != null) {
      result = state.newDrawable();
    } else {
      result = drawable;
    }
    result = DrawableCompat.wrap(result);
    return result.mutate();
  }
}
