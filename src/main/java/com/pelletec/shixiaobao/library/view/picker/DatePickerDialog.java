/*
 * A TimePickerView subclass that adds two setters, each only a renamed call to a method the
 * library already has; the constructor passes its Type straight to the library.
 */
package com.pelletec.shixiaobao.library.view.picker;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;

/**
 * 日期选择对话框（年月日或年月），选中的日期交给 OnTimeSelectListener
 */
public class DatePickerDialog extends TimePickerView {

    public DatePickerDialog(Context context, Type type) {
        super(context, type);
    }

    public void setOutSideCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setOnDateSelectedListener(OnTimeSelectListener listener) {
        setOnTimeSelectListener(listener);
    }
}
