/*
 * A TextView that centers its content on both axes in its constructor, so a top drawable and its
 * text sit centered together.
 */
package com.pelletec.shixiaobao.library.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 图标在上、文字在下的按钮（图标用 android:drawableTop）
 */
public class BottomText extends AppCompatTextView {

    public BottomText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
