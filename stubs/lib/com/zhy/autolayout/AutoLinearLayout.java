// Stand-in for com.zhy:autolayout, which no registry serves: a LinearLayout that layouts name
// and code casts to; sizes are in dp, so it lays out as a LinearLayout.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {
    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
