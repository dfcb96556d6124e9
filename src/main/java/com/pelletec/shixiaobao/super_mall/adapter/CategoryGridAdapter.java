/*
 * Fills a grid of category cells from a list of category beans, always at least six cells. The
 * constructor fixes the cell count once. getItemViewType picks either a normal cell or a trailing
 * "more" cell, and onBindViewHolder fills or blanks each cell by comparing its position with the
 * list size. Clicking a normal cell goes to the listener given through setListener, while the
 * "more" cell posts a category bean on the default EventBus. The list is read at every bind, but
 * the cell count is not recomputed if the list changes later.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.super_mall.bean.HomePageBean;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

class CategoryGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<HomePageBean.DataBean.CategoryVOBean> categoryList;
    private OnGridItemClickListener listener;
    /**
     * Number of cells, fixed in the constructor and never below six.
     */
    private int pageSize;

    CategoryGridAdapter(Context context, List<HomePageBean.DataBean.CategoryVOBean> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
        // Short lists are padded to six cells: a list of 3 gives cells 3 to 5 as blank cells,
        // while a list of 8 gives exactly 8 cells.
        if(categoryList.size() > 6) {
            pageSize = categoryList.size();
        } else {
            pageSize = 6;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View type 0 is a normal category cell; any other type gets the "more" layout.
        if(viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_mall_grid_recycler, parent, false);
            holder = new ItemViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_mall_grid_recycler_more, parent, false);
            holder = new MoreViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                // Padding cells beyond the list are blanked and lose their click listener, and
                // Glide.clear cancels any pending load so a recycled holder does not keep an image
                // from its earlier position.
                if (position >= categoryList.size()) {
                    Glide.clear(((ItemViewHolder)holder).imageView);
                    ((ItemViewHolder)holder).imageView.setImageDrawable(null);
                    ((ItemViewHolder)holder).titleText.setText("");
                    ((ItemViewHolder)holder).layout.setOnClickListener(null);
                    break;
                }
                // The image is resized to 210 by 180 and center-cropped, with the same default
                // drawable shown while loading and on failure.
                Glide.with(context).load(categoryList.get(position).getImgUrl()).
                        error(R.mipmap.default_commodity).override(210, 180).
                        placeholder(R.mipmap.default_commodity).centerCrop().into(((ItemViewHolder)holder).imageView);
                ((ItemViewHolder)holder).titleText.setText(categoryList.get(position).getName());
                ((ItemViewHolder)holder).layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index passed to the listener is holder.getAdapterPosition() at click time.
                        // setListener must be called first, because listener has no null check.
                        listener.onItemClick(view, holder.getAdapterPosition());
                    }
                });
                break;
            case 1:
                // This view type only occurs with five categories, so the check holds and the
                // click posts the first category bean on the default EventBus.
                if (categoryList.size() <= 5) {
                    ((MoreViewHolder)holder).layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post(categoryList.get(0));
                        }
                    });
                }

                break;
        }
    }

    @Override
    public int getItemCount() {
        return pageSize;
    }

    // With exactly five categories the last cell becomes the "more" cell
    @Override
    public int getItemViewType(int position) {
        // With five categories pageSize is 6, so position 5 is the "more" cell and positions 0 to
        // 4 show the categories; every other list size uses type 0 throughout.
        return categoryList.size() == 5 && position == pageSize - 1 ? 1 : 0;
    }

    public void setListener(OnGridItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the title, image and clickable container of a normal cell; autoSize scales the
     * inflated view before the children are looked up.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView imageView;
        private LinearLayout layout;
        ItemViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_item_mall_grid_recycler);
            imageView = (ImageView) itemView.findViewById(R.id.iv_item_mall_grid_recycler);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_item_mall_grid_recycler);
        }
    }

    /**
     * Looks up its container by the same id as the normal cell, and only that container takes
     * clicks.
     */
    private class MoreViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        MoreViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_item_mall_grid_recycler);
        }
    }

    /**
     * Receives the clicked view and the cell's adapter position; these positions match list
     * indices because padding cells get no click listener.
     */
    interface OnGridItemClickListener {
        void onItemClick(View view, int position);
    }
}
