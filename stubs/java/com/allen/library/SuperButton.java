// Stand-in for SuperButton (com.allen.library): a button whose background is a shape built from
// solid colour, stroke colour / width, corner radius and a pressed colour, set in the layout
// (app:sSolidColor ...) or by the setShape* setters followed by setUseShape().
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class SuperButton extends AppCompatButton {
    private int solidColor = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeWidth;
    private float cornersRadius;
    private Integer pressedColor;

    public SuperButton(Context context) {
        this(context, null);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperButton);
        boolean styled = a.getIndexCount() > 0;
        solidColor = a.getColor(R.styleable.SuperButton_sSolidColor, solidColor);
        strokeColor = a.getColor(R.styleable.SuperButton_sStrokeColor, strokeColor);
        strokeWidth = a.getDimensionPixelSize(R.styleable.SuperButton_sStrokeWidth, 0);
        cornersRadius = a.getDimension(R.styleable.SuperButton_sCornersRadius, 0f);
        if (a.hasValue(R.styleable.SuperButton_sSelectorPressedColor)) {
            pressedColor = a.getColor(R.styleable.SuperButton_sSelectorPressedColor, 0);
        }
        a.recycle();
        if (styled) setUseShape();
    }

    public SuperButton setShapeSolidColor(int color) {
        solidColor = color;
        return this;
    }

    public SuperButton setShapeStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public SuperButton setShapeSelectorPressedColor(int color) {
        pressedColor = color;
        return this;
    }

    /** Applies the shape settings as the background; with a pressed colour it is a selector. */
    public void setUseShape() {
        Drawable normal = shape(solidColor);
        if (pressedColor == null) {
            setBackground(normal);
        } else {
            StateListDrawable selector = new StateListDrawable();
            selector.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor));
            selector.addState(new int[]{}, normal);
            setBackground(selector);
        }
    }

    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(cornersRadius);
        if (strokeWidth > 0) shape.setStroke(strokeWidth, strokeColor);
        return shape;
    }
}
