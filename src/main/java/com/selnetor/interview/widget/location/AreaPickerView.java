/*
 * Shows a full-width dialog anchored to the bottom, with a Cancel/Confirm bar above two
 * NumberPickers. The left picker lists the top-level AddressBean entries and the right picker
 * lists the children of the selected entry. Everything is built in onCreate, so the pickers exist
 * only once the dialog is created. The province picker's change listener refills the city picker
 * through showCities and setValues, which also resets the city picker to index 0. Confirm passes
 * both picker values to the callback and dismisses; Cancel only dismisses.
 */
package com.selnetor.interview.widget.location;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selnetor.interview.R;
import com.selnetor.interview.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市选择对话框：左列省份，右列所选省份的城市；确定后回调 [省份下标, 城市下标]
 */
public class AreaPickerView extends Dialog {
    /**
     * The list is held, not copied. The province picker's value indexes it directly, so its order
     * must match the labels shown.
     */
    private final ArrayList<AddressBean> addressBeans;
    private AreaPickerViewCallback areaPickerViewCallback;
    /**
     * Both pickers are null until onCreate runs.
     */
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;

    public AreaPickerView(Context context, int themeResId, ArrayList<AddressBean> addressBeans) {
        super(context, themeResId);
        this.addressBeans = addressBeans;
    }

    public void setAreaPickerViewCallback(AreaPickerViewCallback callback) {
        areaPickerViewCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = UIUtil.dpToPx(context, 14);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = createButton(context, context.getString(R.string.text_cancel), padding);
        cancel.setOnClickListener(v -> dismiss());
        TextView confirm = createButton(context, context.getString(R.string.text_confirm), padding);
        confirm.setGravity(Gravity.END);
        confirm.setOnClickListener(v -> confirm());
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        provincePicker = new NumberPicker(context);
        cityPicker = new NumberPicker(context);
        // This keeps the pickers' inner text fields from taking focus, so values cannot be typed
        // in and no keyboard opens.
        provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickers.addView(provincePicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pickers.addView(cityPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(pickers);
        setContentView(root);

        // Provinces are filled first, then the cities of index 0, which matches the province value
        // that setValues has just set.
        setValues(provincePicker, labels(addressBeans));
        showCities(0);
        // Each scroll to another province refills the city list and puts it back on the first
        // city.
        provincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> showCities(newVal));

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // MATCH_PARENT width with BOTTOM gravity makes the dialog span the screen along its
            // lower edge.
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    private TextView createButton(Context context, String text, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private void showCities(int province) {
        // An index past the list happens when the list is empty and the picker still holds 0. In
        // that case the city picker is left with nothing listed.
        if (province < addressBeans.size()) {
            setValues(cityPicker, labels(addressBeans.get(province).getChildren()));
        } else {
            setValues(cityPicker, new String[0]);
        }
    }

    /**
     * The displayed values are cleared before the range changes, as NumberPicker requires.
     */
    private static void setValues(NumberPicker picker, String[] values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // The range never goes below 0..0 because NumberPicker needs max >= min. Three labels give
        // 0..2; no labels give 0..0 with no displayed values, so the bare number shows.
        picker.setMaxValue(Math.max(values.length - 1, 0));
        picker.setDisplayedValues(values.length == 0 ? null : values);
        picker.setValue(0);
        // This is set after the range because NumberPicker recomputes wrapping whenever min or max
        // changes.
        picker.setWrapSelectorWheel(false);
    }

    private static String[] labels(List<AddressBean> beans) {
        String[] labels = new String[beans.size()];
        for (int i = 0; i < beans.size(); i++) {
            labels[i] = beans.get(i).getLabel();
        }
        return labels;
    }

    /**
     * A province without cities cannot be chosen; the dialog then stays open.
     */
    private void confirm() {
        int province = provincePicker.getValue();
        // The size check also rejects the empty-list case, where the province picker still reads
        // 0.
        if (province >= addressBeans.size() || addressBeans.get(province).getChildren().isEmpty()) {
            return;
        }
        if (areaPickerViewCallback != null) {
            // Both indexes point into addressBeans and its children: [2, 0] is the first city of
            // the third entry.
            areaPickerViewCallback.callback(new int[]{province, cityPicker.getValue()});
        }
        // The dialog is dismissed even when no callback was set.
        dismiss();
    }

    public interface AreaPickerViewCallback {
        void callback(int[] value);
    }
}
