/*
 * A RadioGroup subclass that adds nothing beyond the inflating constructor, which passes straight
 * through to RadioGroup.
 */
package com.pelletec.shixiaobao.library.view.antoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 适配布局用的 RadioGroup
 */
public class AutoRadioGroup extends RadioGroup {

    public AutoRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
