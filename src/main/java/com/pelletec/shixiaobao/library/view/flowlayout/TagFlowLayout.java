/*
 * Fills the flow layout with one view per adapter position and turns a position's selection on or
 * off when its view is tapped. setAdapter registers a callback, so every adapter notification
 * rebuilds all views through changeAdapter, which resets the layout's selection to the adapter's
 * preselected set. Taps go through onTagClicked, which flips View.setSelected and the local set,
 * then reports the new set and the tapped view to the listeners.
 */
package com.pelletec.shixiaobao.library.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 可多选的标签流式布局：点击标签切换其选中状态（View.setSelected），并回调监听。
 * setIs(false) 或 setClickable(false) 后点击标签不再有反应
 */
public class TagFlowLayout extends FlowLayout {
    /**
     * Holds the positions selected in this layout, kept apart from the adapter's set and cleared
     * on every rebuild.
     */
    private final Set<Integer> selectedList = new HashSet<>();
    private TagAdapter<?> adapter;
    private boolean tagsClickable = true;
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts clickable, so the isClickable test in onTagClicked passes until
        // setClickable(false) is called.
        setClickable(true);
    }

    /**
     * The adapter must not be null; the layout rebuilds at once, and again on each later
     * notification.
     */
    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(new TagAdapter.OnDataChangedListener() {
            @Override
            public void onChanged() {
                changeAdapter();
            }
        });
        changeAdapter();
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    /**
     * Whether taps on the tags select them and reach the listeners.
     */
    public void setIs(boolean tagsClickable) {
        this.tagsClickable = tagsClickable;
    }

    /**
     * Returns a copy, so callers cannot change the layout's selection through it.
     */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selectedList);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    private void changeAdapter() {
        // Old views and their click listeners are dropped first, and clearing the set stops
        // positions from the old data staying selected.
        removeAllViews();
        selectedList.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each listener captures its own final index, so it reports the position it was built
            // for.
            final int position = i;
            View tag = adapter.getTagView(this, i);
            if (adapter.getSelectedSet().contains(i)) {
                selectedList.add(i);
                tag.setSelected(true);
            }
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClicked(v, position);
                }
            });
            addView(tag);
        }
    }

    private void onTagClicked(View tag, int position) {
        // Both switches must be on; otherwise a tap does nothing and no listener is called.
        if (!tagsClickable || !isClickable()) {
            return;
        }
        // remove returns true only when the position was selected, so one call decides the flip.
        // Example: with {1}, tapping 1 gives {} and tapping 3 gives {1, 3}.
        if (selectedList.remove(position)) {
            tag.setSelected(false);
        } else {
            selectedList.add(position);
            tag.setSelected(true);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(getSelectedList());
        }
        // This runs after the flip, so the tapped view already shows its new state.
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tag, position, this);
        }
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
