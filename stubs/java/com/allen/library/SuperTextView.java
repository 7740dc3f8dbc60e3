// Stand-in for SuperTextView (com.allen.library): a settings-row view with texts on the left (top,
// middle, bottom), in the centre and on the right (top, middle), a left and a right icon, set from
// the layout (app:sLeftTextString ... app:sRightIconRes) or by the setters. Empty top / bottom
// texts are hidden. The shape setters plus useShape() give it a rounded, filled background.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SuperTextView extends RelativeLayout {
    private static final int TEXT_COLOR = 0xFF373737;

    private final ImageView leftIconIV;
    private final ImageView rightIconIV;
    private final TextView leftTopTextView;
    private final TextView leftTextView;
    private final TextView leftBottomTextView;
    private final TextView centerTextView;
    private final TextView rightTopTextView;
    private final TextView rightTextView;

    private int shapeSolidColor = Color.TRANSPARENT;
    private int shapeStrokeColor = Color.TRANSPARENT;
    private float shapeCornersRadius;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(15);

        leftIconIV = new ImageView(context);
        leftIconIV.setId(View.generateViewId());
        LayoutParams leftIconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftIconLp.addRule(ALIGN_PARENT_LEFT);
        leftIconLp.addRule(CENTER_VERTICAL);
        leftIconLp.leftMargin = padding;
        addView(leftIconIV, leftIconLp);

        LinearLayout leftColumn = column();
        LayoutParams leftLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftLp.addRule(RIGHT_OF, leftIconIV.getId());
        leftLp.addRule(CENTER_VERTICAL);
        leftLp.leftMargin = padding;
        addView(leftColumn, leftLp);
        leftTopTextView = text(leftColumn, 13);
        leftTextView = text(leftColumn, 15);
        leftBottomTextView = text(leftColumn, 13);

        centerTextView = new TextView(context);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        centerTextView.setTextColor(TEXT_COLOR);
        centerTextView.setGravity(Gravity.CENTER);
        LayoutParams centerLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerLp.addRule(CENTER_IN_PARENT);
        addView(centerTextView, centerLp);

        rightIconIV = new ImageView(context);
        rightIconIV.setId(View.generateViewId());
        LayoutParams rightIconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightIconLp.addRule(ALIGN_PARENT_RIGHT);
        rightIconLp.addRule(CENTER_VERTICAL);
        rightIconLp.rightMargin = padding;
        addView(rightIconIV, rightIconLp);

        LinearLayout rightColumn = column();
        rightColumn.setGravity(Gravity.END);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightLp.addRule(LEFT_OF, rightIconIV.getId());
        // without the icon (GONE) the column keeps to the right edge
        rightLp.alignWithParent = true;
        rightLp.addRule(CENTER_VERTICAL);
        rightLp.rightMargin = padding;
        addView(rightColumn, rightLp);
        rightTopTextView = text(rightColumn, 13);
        rightTextView = text(rightColumn, 15);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        setLeftTopString(a.getString(R.styleable.SuperTextView_sLeftTopTextString));
        setLeftString(a.getString(R.styleable.SuperTextView_sLeftTextString));
        setLeftBottomString(a.getString(R.styleable.SuperTextView_sLeftBottomTextString));
        setCenterString(a.getString(R.styleable.SuperTextView_sCenterTextString));
        setRightTopString(a.getString(R.styleable.SuperTextView_sRightTopTextString));
        setRightString(a.getString(R.styleable.SuperTextView_sRightTextString));
        setLeftIcon(a.getResourceId(R.styleable.SuperTextView_sLeftIconRes, 0));
        setRightIcon(a.getResourceId(R.styleable.SuperTextView_sRightIconRes, 0));
        a.recycle();
    }

    public SuperTextView setLeftTopString(CharSequence string) {
        return show(leftTopTextView, string);
    }

    public SuperTextView setLeftString(CharSequence string) {
        return show(leftTextView, string);
    }

    public SuperTextView setLeftBottomString(CharSequence string) {
        return show(leftBottomTextView, string);
    }

    public SuperTextView setCenterString(CharSequence string) {
        return show(centerTextView, string);
    }

    public SuperTextView setRightTopString(CharSequence string) {
        return show(rightTopTextView, string);
    }

    public SuperTextView setRightString(CharSequence string) {
        return show(rightTextView, string);
    }

    public SuperTextView setCenterTextColor(int color) {
        centerTextView.setTextColor(color);
        return this;
    }

    public SuperTextView setLeftIcon(int resId) {
        leftIconIV.setImageResource(resId);
        leftIconIV.setVisibility(resId == 0 ? GONE : VISIBLE);
        return this;
    }

    public SuperTextView setRightIcon(int resId) {
        rightIconIV.setImageResource(resId);
        rightIconIV.setVisibility(resId == 0 ? GONE : VISIBLE);
        return this;
    }

    public String getRightString() {
        return rightTextView.getText().toString();
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public SuperTextView setShapeSolidColor(int color) {
        shapeSolidColor = color;
        return this;
    }

    public SuperTextView setShapeStrokeColor(int color) {
        shapeStrokeColor = color;
        return this;
    }

    public SuperTextView setShapeCornersRadius(float radius) {
        shapeCornersRadius = radius;
        return this;
    }

    /** Applies the shape settings made before it as the background. */
    public SuperTextView useShape() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(shapeSolidColor);
        shape.setCornerRadius(shapeCornersRadius);
        shape.setStroke(1, shapeStrokeColor);
        setBackground(shape);
        return this;
    }

    private SuperTextView show(TextView view, CharSequence string) {
        view.setText(string);
        if (view == leftTopTextView || view == leftBottomTextView || view == rightTopTextView) {
            view.setVisibility(TextUtils.isEmpty(string) ? GONE : VISIBLE);
        }
        return this;
    }

    private LinearLayout column() {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        return column;
    }

    private TextView text(LinearLayout column, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(TEXT_COLOR);
        column.addView(view);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
