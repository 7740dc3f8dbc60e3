// Stand-in for CircleDialog (com.mylhyl.circledialog): CircleDialog.Builder collects a message
// text, a list of items with an item listener, positive / negative buttons with click listeners and
// their looks (ConfigButton / ConfigItems), and show(fragmentManager) shows them in a real support
// DialogFragment (BaseCircleDialog). Tapping an item or a button closes the dialog and calls its
// listener.
package com.mylhyl.circledialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.ItemsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CircleDialog {
    private CircleDialog() {
    }

    /** What the dialog shows; filled by the Builder, read by BaseCircleDialog. */
    static class CircleParams {
        int gravity;
        float width = 0.9f;
        boolean canceledOnTouchOutside = true;
        String text;
        int textColor = 0xFF333333;
        List<String> items;
        AdapterView.OnItemClickListener itemListener;
        ItemsParams itemsParams = new ItemsParams();
        String positiveText;
        View.OnClickListener positiveListener;
        ButtonParams positiveParams = new ButtonParams();
        String negativeText;
        View.OnClickListener negativeListener;
        ButtonParams negativeParams = new ButtonParams();
    }

    public static class Builder {
        private final CircleParams mParams = new CircleParams();

        public Builder setGravity(int gravity) {
            mParams.gravity = gravity;
            return this;
        }

        /** Width as a fraction of the screen width. */
        public Builder setWidth(float width) {
            mParams.width = width;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mParams.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setText(String text) {
            mParams.text = text;
            return this;
        }

        public Builder setTextColor(int color) {
            mParams.textColor = color;
            return this;
        }

        /** items: an array or a List; each row shows the item's toString(). */
        public Builder setItems(Object items, AdapterView.OnItemClickListener listener) {
            List<String> rows = new ArrayList<>();
            for (Object item : items instanceof Object[] ? Arrays.asList((Object[]) items) : (List<?>) items) {
                rows.add(String.valueOf(item));
            }
            mParams.items = rows;
            mParams.itemListener = listener;
            return this;
        }

        public Builder configItems(ConfigItems configItems) {
            configItems.onConfig(mParams.itemsParams);
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            mParams.positiveText = text;
            mParams.positiveListener = listener;
            return this;
        }

        public Builder configPositive(ConfigButton configButton) {
            configButton.onConfig(mParams.positiveParams);
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            mParams.negativeText = text;
            mParams.negativeListener = listener;
            return this;
        }

        public Builder configNegative(ConfigButton configButton) {
            configButton.onConfig(mParams.negativeParams);
            return this;
        }

        public DialogFragment create() {
            BaseCircleDialog dialog = new BaseCircleDialog();
            dialog.params = mParams;
            return dialog;
        }

        public DialogFragment show(FragmentManager manager) {
            DialogFragment dialog = create();
            dialog.show(manager, "circleDialog");
            return dialog;
        }
    }
}
