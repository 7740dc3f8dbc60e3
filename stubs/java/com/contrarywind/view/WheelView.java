// Stand-in for Android-PickerView's wheel (com.contrarywind.view.WheelView): only the divider type
// the app passes to TimePickerBuilder.setDividerType (FILL: full-width divider, WRAP: inset).
package com.contrarywind.view;

public class WheelView {
    public enum DividerType {
        FILL, WRAP
    }
}
