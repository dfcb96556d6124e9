/*
 * Generic single-layout RecyclerView adapter. Every row is inflated from the constructor's
 * layoutId into a BaseViewHolder, and subclasses fill it in convert with the item at that
 * position. The list is held by reference, so clear and addAll change the caller's list and then
 * refresh the whole view, while setList swaps in another list. An optional OnItemClickListener is
 * attached to each row during binding.
 */
package com.pelletec.shixiaobao.library.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 功能描述：封装BaseRecyclerAdapter
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * Public, and shared with whoever passed it in. getItemCount reads its size, so it must not be
     * null.
     */
    public List<T> data;
    private int layoutId;
    private LayoutInflater inflater;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder always creates a BaseViewHolder. A subclass
        // that overrides creation must keep returning one.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * item点击事件监听
     */
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BaseRecyclerAdapter(Context context, List<T> data, int layoutId) {
        this.data = data;
        this.layoutId = layoutId;
        // The inflater is taken once from the constructor's context and reused for every row.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public abstract void convert(BaseViewHolder viewHolder, T t);


    /**
     * Listeners are set on each bind, and only if a listener exists at that time. A listener set
     * later takes effect on the next bind. The position is read from holder.getAdapterPosition() at click time,
     * not from the bound position.
     */
    public void bindViewHolder(final BaseViewHolder holder, int position) {
        convert(holder, data.get(position));
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(v, holder.getAdapterPosition());
                    // Returns false, so the long press is reported as not consumed.
                    return false;
                }
            });
        }
    }


    public void setList(List<T> list) {
        this.data = list;
        // Refreshes every row rather than a changed range.
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(inflater.inflate(layoutId, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // Delegates to RecyclerView.Adapter, which returns NO_ID unless a subclass overrides this.
        return super.getItemId(position);
    }
}
