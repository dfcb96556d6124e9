// Stand-in for com.zhy:autolayout, which no registry serves: a RelativeLayout that layouts name
// and code casts to; sizes are in dp, so it lays out as a RelativeLayout.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {
    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
