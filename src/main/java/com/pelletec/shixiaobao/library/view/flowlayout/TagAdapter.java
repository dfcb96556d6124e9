/*
 * Holds the tag data and a set of positions to preselect for a TagFlowLayout. getTagView asks the
 * subclass for each position's view. Each selection setter calls notifyDataChanged, which calls
 * the one listener that setAdapter installs. Before the adapter is handed to a layout, changes
 * only gather in the set.
 */
package com.pelletec.shixiaobao.library.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout 的数据适配器：getView 给出每个标签的 View；选中项在 notifyDataChanged 时应用到布局
 */
public abstract class TagAdapter<T> {
    /**
     * The list reference is kept, so later changes to it appear at the next notifyDataChanged.
     */
    private final List<T> data;
    /**
     * Taps in the layout never write to this set, so every rebuild restores exactly these
     * positions.
     */
    private final Set<Integer> selectedList = new HashSet<>();
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Replaces the whole preselection and then rebuilds.
     */
    public void setSelectedList(Set<Integer> set) {
        selectedList.clear();
        selectedList.addAll(set);
        notifyDataChanged();
    }

    /**
     * Adds to the preselection; earlier positions stay, and a duplicate changes nothing.
     */
    public void setSelected(int position) {
        selectedList.add(position);
        notifyDataChanged();
    }

    /**
     * Rebuilds the layout's tags, selecting the positions set through this adapter.
     */
    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    int getCount() {
        // A null list counts as empty, so the layout then adds no tags.
        return data == null ? 0 : data.size();
    }

    View getTagView(FlowLayout parent, int position) {
        return getView(parent, position, data.get(position));
    }

    Set<Integer> getSelectedSet() {
        return selectedList;
    }

    /**
     * Holds only one listener, so a second layout given this adapter takes over the notifications.
     */
    void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.onDataChangedListener = onDataChangedListener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}
