/*
 * Builds a themed date-wheel picker dialog attached to a window's content view and reports the
 * chosen date to the given OnTimeSelectListener. The short overload fixes the wheel set and passes
 * a null start date, which the full overload turns into 1 January 1900. The end of the range is
 * always 31 December 2099.
 */
package com.selnetor.interview.util;

import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.view.Window;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;
import com.selnetor.interview.R;

import java.util.Calendar;

public class TimePickUtil {
  /**
   * 默认带年月
   */

  public static TimePickerView createTimePicker(Window parent, Calendar currentDate, OnTimeSelectListener callBack) {
    // The six flags map to the year, month, day, hour, minute and second wheels in that order.
    final boolean[] type = {true, true, false, false, false, false};
    return createTimePicker(parent, null, currentDate, type, callBack);
  }

  public static TimePickerView createTimePicker(Window parent,
                                                Calendar startDate,
                                                Calendar currentDate,
                                                final boolean[] type,
                                                OnTimeSelectListener callBack) {
    // Calendar months are zero-based, so this is 1 January and 11 below is December. The time of
    // day is kept from getInstance.
    if (startDate == null) {
      startDate = Calendar.getInstance();
      startDate.set(1900, 0, 1);
    }
    Calendar endDate = Calendar.getInstance();
    endDate.set(2099, 11, 31);

    // currentDate must be non-null, since its fields are read while building. It sets where the
    // wheels start, and startDate to endDate bounds the choices. The labels follow the same
    // six-wheel order as type. isCyclic lets wheels wrap around. Outside taps dismiss the dialog,
    // which attaches to the window's android.R.id.content view.
    return new TimePickerBuilder(parent.getContext(), callBack).setType(type)
            .setCancelText(currentDate.get(Calendar.YEAR) + parent.getContext().getString(
                    R.string.text_pickYear) + (currentDate.get(Calendar.MONTH) + 1) +
                    parent.getContext().getString(
                            R.string.text_pickMonth) + currentDate.get(Calendar.DAY_OF_MONTH) + parent.getContext().getString(
                    R.string.text_pickDay))
            .setSubmitText(parent.getContext().getString(R.string.text_confirm))
            .setCancelText(parent.getContext().getString(R.string.text_cancel))
            .setContentTextSize(18).setTitleSize(20).setTitleText("  ").isCyclic(true).isDialog(true)
            .setTitleColor(ContextCompat.getColor(parent.getContext(), R.color.title))
            .setSubmitColor(ContextCompat.getColor(parent.getContext(), R.color.colorAccent))
            .setCancelColor(ContextCompat.getColor(parent.getContext(), R.color.color_999))
            .setTitleBgColor(ContextCompat.getColor(parent.getContext(), R.color.white))
            .setBgColor(ContextCompat.getColor(parent.getContext(), R.color.white))
            .setDate(currentDate).setRangDate(startDate, endDate).setOutSideCancelable(true)
            .setLabel(parent.getContext().getString(R.string.text_pickYear),
                    parent.getContext().getString(R.string.text_pickMonth),
                    parent.getContext().getString(R.string.text_pickDay),
                    parent.getContext().getString(R.string.text_pickHour),
                    parent.getContext().getString(R.string.text_pickMinute),
                    parent.getContext().getString(R.string.text_pickSecond))
            .setDividerColor(0xFFCCCCCC).setDividerType(WheelView.DividerType.FILL).setOutSideCancelable(true).setDecorView(
                    (ViewGroup) parent.getDecorView().findViewById(
                            android.R.id.content)).build();
  }
}
