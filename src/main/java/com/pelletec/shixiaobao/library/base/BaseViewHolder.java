/*
 * Row holder that scales its item view through AutoUtils and caches child lookups by id, so
 * repeated getView calls for the same id skip findViewById.
 */
package com.pelletec.shixiaobao.library.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 功能描述：封装ViewHolder
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;

    public BaseViewHolder(View v) {
        super(v);
        com.zhy.autolayout.utils.AutoUtils.autoSize(v);
        views = new SparseArray<View>();
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    /**
     * Returns the holder so calls can be chained.
     */
    public BaseViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
}
