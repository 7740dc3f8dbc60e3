/*
 * Clickable text span that sets a fixed color and underline when drawn, but only if a color was
 * given; subclasses supply the click action.
 */
package com.selnetor.interview.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class OriginalDrawStatusClickSpan extends ClickableSpan {
    private final Integer textColor;
    private boolean underlineText = true;

    public OriginalDrawStatusClickSpan(Integer textColor) {
        this.textColor = textColor;
    }

    public OriginalDrawStatusClickSpan() {
        this(null);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // With a null color the paint is left as it is, because ClickableSpan's default link
        // styling is never called.
        if (textColor != null) {
            ds.setColor(textColor);
            ds.setUnderlineText(underlineText);
        }
    }
}
