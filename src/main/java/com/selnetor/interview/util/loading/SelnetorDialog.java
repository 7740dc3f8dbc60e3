/*
 * Builds a loading dialog entirely in code: a centred vertical panel with a rounded, translucent
 * dark background, holding a spinner above a white message line. The panel sits in a window with
 * no title and a transparent background, so only the panel shows. init sets the message, the
 * cancel rules and the cancel listener in one call, and setMessage can change the text later.
 */
package com.selnetor.interview.util.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnetor.interview.util.UIUtil;

/**
 * 加载对话框：转圈 + 提示文字
 */
public class SelnetorDialog extends Dialog {

    /**
     * The context the dialog was created with; getContext() returns a themed wrapper instead.
     */
    private final Context hostContext;
    private final TextView messageView;

    public SelnetorDialog(Context context) {
        super(context);
        hostContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The panel has 16 dp of padding, and the message sits half of that, 8 dp, below the
        // spinner.
        int padding = UIUtil.dpToPx(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB colour: black with alpha CC, that is 204 of 255, so about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(UIUtil.dpToPx(context, 8));
        content.setBackground(background);
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(14);
        messageView.setPadding(0, padding / 2, 0, 0);
        content.addView(messageView);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded panel visible, with no
            // dialog frame around it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void init(CharSequence message, boolean cancelable, DialogInterface.OnCancelListener listener) {
        setMessage(message);
        setCancelable(cancelable);
        // Touching outside never cancels, even when cancelable is true; cancelable governs the
        // back key only.
        setCanceledOnTouchOutside(false);
        // The listener runs when the dialog is cancelled, so it can stop whatever the dialog is
        // waiting on.
        setOnCancelListener(listener);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public Context getHostContext() {
        // Returns the context given to the constructor.
        return hostContext;
    }
}
