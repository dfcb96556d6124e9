/*
 * A LinearLayoutManager with the default orientation whose only change is to force auto-measure
 * on, so the RecyclerView's measure pass lays out its children to size itself.
 */
package com.pelletec.shixiaobao.library.util.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 纵向列表，RecyclerView 高度为 wrap_content 时按全部条目测量（自动测量），可嵌在 ScrollView 中完整显示。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
