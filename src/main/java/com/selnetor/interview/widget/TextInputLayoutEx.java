/*
 * Extends the support-library TextInputLayout so that a listener hears each password visibility
 * toggle. The overridden passwordVisibilityToggleRequested lets the superclass switch first and
 * then reports the resulting state. The three constructors only forward to the superclass.
 */
package com.selnetor.interview.widget;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 带密码显示切换回调的 TextInputLayout
 */
public class TextInputLayoutEx extends TextInputLayout {
    private OnToggleShowPasswordListener onToggleShowPasswordListener;

    public TextInputLayoutEx(Context context) {
        super(context);
    }

    public TextInputLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextInputLayoutEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnToggleShowPasswordListener(OnToggleShowPasswordListener listener) {
        onToggleShowPasswordListener = listener;
    }

    /**
     * Called by the password toggle icon. After the switch the listener learns whether the
     * password is now shown.
     */
    @Override
    public void passwordVisibilityToggleRequested(boolean shouldSkipAnimations) {
        // The superclass must run first, so that the transformation method checked below already
        // reflects the switch.
        super.passwordVisibilityToggleRequested(shouldSkipAnimations);
        EditText editText = getEditText();
        if (onToggleShowPasswordListener != null && editText != null) {
            // Shown means the EditText no longer carries a PasswordTransformationMethod. Without a
            // listener or an EditText, nothing is reported.
            onToggleShowPasswordListener.onToggle(
                    !(editText.getTransformationMethod() instanceof PasswordTransformationMethod));
        }
    }

    public interface OnToggleShowPasswordListener {
        void onToggle(boolean isShowPassword);
    }
}
