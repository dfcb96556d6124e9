/*
 * Attaches a TextWatcher that rewrites the field on each change: it cuts input to two decimal
 * places, turns a lone "." into "0." and stops a leading zero from being followed by another
 * digit. Each setText call fires the watcher again on the rewritten text.
 */
package com.pelletec.shixiaobao.library.util.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框最多保留两位小数，并规范以"."或"0"开头的输入
 */

public class DecimalInputFilter {

    public static void attachTo(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 超过两位小数时截断
                if (s.toString().contains(".")) {
                    // Counts digits after the point: "1.234" has length 5 and point index 1,
                    // giving 3, so it is cut to "1.23".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    // "05" is reset to "0", while "0.5" passes because its second character is the
                    // point.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }
}
