/*
 * Renders category tabs as text cells and keeps one of them highlighted as the selection. The
 * selection lives in two fields. selectedPosition is compared with each view's position tag during
 * binding and recycling to choose colours. selectedView is the TextView currently painted as
 * selected, so a click can repaint it directly. A click posts a MallClassifyEvent with the tapped
 * index, moves the highlight and updates both fields.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.super_mall.bean.CategoryTypeBean;
import com.pelletec.shixiaobao.super_mall.event.MallClassifyEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CategoryTabAdapter extends RecyclerView.Adapter<CategoryTabAdapter.CategoryTabViewHolder> {

    private List<CategoryTypeBean.DataBean> dataList;
    private Context context;
    private TextView selectedView;
    /**
     * Starts at 0, so the first tab counts as selected before any click.
     */
    private int selectedPosition = 0;
    /**
     * Lets the first bind of position 0 record its TextView in selectedView, so the first click
     * has a view to un-highlight.
     */
    private boolean isFirstBind = true;

    public CategoryTabAdapter(List<CategoryTypeBean.DataBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public CategoryTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(CategoryTabViewHolder holder) {
        refreshTabColor(holder);
    }

    @Override
    public void onBindViewHolder(CategoryTabViewHolder holder, int position) {
        bindTabViewHolder(holder, position);
    }

    public CategoryTabViewHolder createTabViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_textview, parent, false);
        return new CategoryTabViewHolder(itemView);
    }

    public void bindTabViewHolder(final CategoryTabViewHolder holder, final int position) {
        if (position == 0 && isFirstBind) {
            selectedView = holder.tabText;
            isFirstBind = false;
        }
        // The tag must be set before refreshTabColor runs, because that method casts it to Integer
        // to compare with selectedPosition.
        holder.tabText.setTag(position);
        if (position == selectedPosition) {
            selectedView = holder.tabText;
        }
        refreshTabColor(holder);
        holder.tabText.setText(dataList.get(position).getName());
        holder.tabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index comes from holder.getAdapterPosition() at click time, not from the position captured
                // at bind.
                EventBus.getDefault().post(new MallClassifyEvent(holder.getAdapterPosition()));
                // The previously selected view is reset to the normal text and background colours
                // before this one takes the selected colours; the null check covers the case where
                // no view has been recorded yet.
                if (selectedView != null) {
                    selectedView.setTextColor(context.getResources().getColor(R.color.normal_tv_blank_color));
                    selectedView.setBackgroundColor(context.getResources().getColor(R.color.little_blue));
                }
                holder.tabText.setTextColor(context.getResources().getColor(R.color.white));
                holder.tabText.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                selectedView = holder.tabText;
                selectedPosition = holder.getAdapterPosition();
            }
        });
    }

    /**
     * Selected tabs get white text on the primary dark colour, and all others get the normal text
     * colour on little_blue. For example, with selectedPosition 2 the holder tagged 2 is painted
     * selected and every other holder is painted normal.
     */
    public void refreshTabColor(CategoryTabViewHolder holder) {
        if (holder.tabText != null) {
            if ((Integer) holder.tabText.getTag() == selectedPosition) {
                holder.tabText.setTextColor(context.getResources().getColor(R.color.white));
                holder.tabText.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            } else {
                holder.tabText.setTextColor(context.getResources().getColor(R.color.normal_tv_blank_color));
                holder.tabText.setBackgroundColor(context.getResources().getColor(R.color.little_blue));
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class CategoryTabViewHolder extends RecyclerView.ViewHolder {
        TextView tabText;
        CategoryTabViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            tabText = (TextView) itemView.findViewById(R.id.tv_item_textView);
        }
    }
}
