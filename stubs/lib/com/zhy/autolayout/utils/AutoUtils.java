// Stand-in for com.zhy:autolayout, which no registry serves: the original converts sizes given in
// design pixels; this tree's layouts give them in dp, which already scale, so views keep their sizes.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    public static void autoSize(View view) {
    }
}
