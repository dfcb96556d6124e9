/*
 * An OptionsPickerView subclass whose only addition is setOutSideCancelable, a renamed call to
 * setCancelable; T is the type of the picker's option items.
 */
package com.pelletec.shixiaobao.library.view.picker;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;

/**
 * 条件选择对话框，选中的序号交给 OnOptionsSelectListener
 */
public class OptionsPickerDialog<T> extends OptionsPickerView<T> {

    public OptionsPickerDialog(Context context) {
        super(context);
    }

    public void setOutSideCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }
}
