/*
 * Shows text tabs where one tab at a time is selected: blue text on light grey, while the others
 * are dark text on white. selectedPosition holds the choice across view recycling, and
 * selectedView points at the label now drawn as selected so a click can restore its colours
 * directly. Each label's tag holds its position for resetTab to compare. The number given to
 * setListener is handed back unchanged with each click.
 */
package com.pelletec.shixiaobao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;

public class TextTabAdapter extends RecyclerView.Adapter<TextTabAdapter.TabViewHolder> {
    /**
     * Null whenever the selected tab has no bound label, for example after its view was recycled.
     */
    private TextView selectedView;
    private int num;
    /**
     * Starts at 0, so the first tab is drawn selected before any click.
     */
    private int selectedPosition = 0;
    private boolean firstBind = true;
    private LayoutInflater inflater;
    private String[] texts;
    private TabSelectListener listener;

    public static class TabViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public TabViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            label = (TextView) itemView.findViewById(R.id.item_text1);
        }
    }

    public TextTabAdapter(Context context, String[] texts) {
        this.inflater = LayoutInflater.from(context);
        this.texts = texts;
    }

    public TextView getSelectedView() {
        return selectedView;
    }

    @Override
    public int getItemCount() {
        return texts == null ? 0 : texts.length;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTab(parent, viewType);
    }

    @Override
    public void onViewRecycled(TabViewHolder holder) {
        resetTab(holder);
    }

    @Override
    public void onBindViewHolder(final TabViewHolder holder, int position) {
        bindTab(holder, position);
    }

    public void bindTab(final TabViewHolder holder, int position) {
        // Only the very first bind of position 0 sets this; resetTab sets selectedView again
        // whenever it binds the selected position.
        if (position == 0 && firstBind) {
            selectedView = holder.label;
            firstBind = false;
        }
        // resetTab unboxes this tag, so it has to be set before that call.
        holder.label.setTag(position);
        resetTab(holder);
        holder.label.setText(texts[position]);
        // Clicks are wired only when the first text is non-null; otherwise the label is made
        // non-clickable.
        if (texts != null && texts[0] != null) {
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old selection goes back to the normal colours before the new label is
                    // highlighted, leaving exactly one highlighted label on screen.
                    if (selectedView != null) {
                        selectedView.setTextColor(Color.parseColor("#040404"));
                        selectedView.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                    holder.label.setTextColor(Color.parseColor("#40a4f9"));
                    holder.label.setBackgroundColor(Color.parseColor("#F3F3F3"));
                    selectedView = holder.label;
                    // The position is read at click time, so it stays right if items moved after
                    // the bind.
                    selectedPosition = holder.getAdapterPosition();
                    if (listener != null)
                        listener.onTabClick(holder.getAdapterPosition(), num);
                }
            });
        } else {
            holder.label.setClickable(false);
        }

    }

    public void resetTab(TabViewHolder holder) {
        if (holder.label != null) {
            // With selectedPosition 2, the label tagged 2 is highlighted and becomes selectedView;
            // a reused label that had been selected is reset and selectedView cleared, so a later
            // click does not recolour a view that now shows another tab.
            if ((int) holder.label.getTag() == selectedPosition) {
                holder.label.setTextColor(Color.parseColor("#40a4f9"));
                holder.label.setBackgroundColor(Color.parseColor("#F3F3F3"));

                selectedView = holder.label;
            } else {
                holder.label.setTextColor(Color.parseColor("#040404"));
                holder.label.setBackgroundColor(Color.parseColor("#FFFFFF"));
                if (selectedView == holder.label) {
                    selectedView = null;
                }
            }
        }
    }

    public TabViewHolder createTab(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_layout_recycler, parent, false);
        TabViewHolder holder = new TabViewHolder(view);
        return holder;
    }

    public interface TabSelectListener {
        void onTabClick(int position, int num);
    }

    /**
     * num is stored only to be passed back in onTabClick.
     */
    public void setListener(TabSelectListener l, int num) {
        this.listener = l;
        this.num = num;
    }
}
