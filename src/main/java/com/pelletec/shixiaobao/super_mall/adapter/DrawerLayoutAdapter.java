/*
 * Drives the side drawer's list of names. Each row shows one item's name, styled as selected or
 * not from that item's checked flag, and a tap reports the row's current adapter position to the
 * listener given through setListener. The code that owns the list decides which item is checked
 * and rebinds the rows. The adapter only reads the flags, and it inflates, binds and counts from
 * the list passed to the constructor.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.super_mall.bean.ModuleAdapterBean;

import java.util.List;

/**
 * 侧滑菜单的适配器
 */
public class DrawerLayoutAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference and not copied, so bindItem and getItemCount read the caller's list
     * directly.
     */
    private List<ModuleAdapterBean.DataBean.ListBean> items;
    private OnItemSelectedListener listener;
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public DrawerLayoutAdapter(Context context, List<ModuleAdapterBean.DataBean.ListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DrawerHolder)holder,position);
    }

    /**
     * The second argument receives the view type from onCreateViewHolder and is ignored, because
     * every row uses the same layout.
     */
    public DrawerHolder inflateHolder(ViewGroup parent , int position){
        View view = LayoutInflater.from(context).inflate(R.layout.item_mall_drawerlayout, parent, false);
        return new DrawerHolder(view);
    }

    public void bindItem(final DrawerHolder holder, final int position){
        holder.nameView.setText(items.get(position).getName());
        // Both branches set the text color and the background, so a recycled row that last showed
        // a checked item is fully restyled when it gets an unchecked one, and the reverse.
        if (items.get(position).isChecked()){
            holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            holder.nameView.setBackground(context.getResources().getDrawable(R.drawable.shape_sky_blue_radius5_btn));
        }else {
            holder.nameView.setBackground(context.getResources().getDrawable(R.drawable.shape_light_gray_radius5_btn));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.normal_tv_blank_color));
        }
        // Set again on every bind. The index is read at tap time, so it follows the row if items
        // move after binding.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must have been called before a name is tapped. The adapter changes
                // no checked state itself; it only reports the index from holder.getAdapterPosition().
                listener.onItemSelected(holder.getAdapterPosition());
            }
        });
    }

    public void setListener(OnItemSelectedListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class DrawerHolder extends RecyclerView.ViewHolder{

        TextView nameView;

        DrawerHolder(View v){
            super(v);

            com.zhy.autolayout.utils.AutoUtils.autoSize(v);

            nameView = (TextView) v.findViewById(R.id.tv_item_drawerLayout);
        }
    }
}
