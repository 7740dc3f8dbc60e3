// Stand-in for CircleDialog (com.mylhyl.circledialog): the support DialogFragment that shows a
// CircleDialog.Builder's content on a white rounded card: the message, the item rows and the
// negative / positive buttons. Items dialogs sit at the bottom unless a gravity was set.
package com.mylhyl.circledialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mylhyl.circledialog.params.ButtonParams;

public class BaseCircleDialog extends DialogFragment {
    CircleDialog.CircleParams params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restored by the system without a Builder: nothing to show
        if (params == null) setShowsDialog(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (params == null) return null;
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        card.setBackground(bg);

        if (params.text != null) {
            TextView text = textView(params.text, params.textColor, 16);
            text.setPadding(dp(20), dp(24), dp(20), dp(24));
            card.addView(text);
        }
        if (params.items != null) {
            for (int i = 0; i < params.items.size(); i++) {
                final int position = i;
                TextView row = textView(params.items.get(i), params.itemsParams.textColor, 17);
                row.setOnClickListener(v -> {
                    dismissAllowingStateLoss();
                    // The item listener gets null as the parent and the row position as the id. In
                    // the library the rows belong to a list view, which is passed as the parent,
                    // so a listener that uses the parent works there but not here.
                    if (params.itemListener != null) params.itemListener.onItemClick(null, v, position, position);
                });
                card.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height(params.itemsParams.itemHeight)));
            }
        }
        if (params.negativeText != null || params.positiveText != null) {
            LinearLayout buttons = new LinearLayout(getContext());
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            addButton(buttons, params.negativeText, params.negativeParams, params.negativeListener);
            addButton(buttons, params.positiveText, params.positiveParams, params.positiveListener);
            card.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return card;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (params == null || getDialog() == null) return;
        getDialog().setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        Window window = getDialog().getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (metrics.widthPixels * params.width);
        lp.gravity = params.gravity != Gravity.NO_GRAVITY ? params.gravity
                : params.items != null ? Gravity.BOTTOM : Gravity.CENTER;
        window.setAttributes(lp);
    }

    private void addButton(LinearLayout buttons, String text, ButtonParams buttonParams, View.OnClickListener listener) {
        if (text == null) return;
        TextView button = textView(text, buttonParams.textColor, 17);
        button.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) listener.onClick(v);
        });
        buttons.addView(button, new LinearLayout.LayoutParams(0, height(buttonParams.height), 1f));
    }

    private TextView textView(String text, int color, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(dp(45));
        return view;
    }

    private int height(int px) {
        return px > 0 ? px : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
