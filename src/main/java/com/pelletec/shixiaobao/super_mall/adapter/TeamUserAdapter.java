/*
 * Shows each team member's name in a simple list and forwards taps to an optional listener that
 * uses CollectProductAdapter's listener interface. The listener can be set or replaced at any
 * time, since it is read only when a tap happens.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.super_mall.bean.MallGroupListBean;

import java.util.List;

/**
 * 文件名: TeamUserAdapter
 * 描述: 团队成员的adapter
 * 包名: com.pelletec.shixiaobao.super_mall.adapter
 */
public class TeamUserAdapter extends RecyclerView.Adapter {
    /**
     * Lists team members by name; a tap on a name reports holder.getAdapterPosition() to the listener, if one is
     * set.
     */
    private Context context;
    /**
     * Read on every bind and in getItemCount; the constructor keeps the caller's list by
     * reference.
     */
    private List<MallGroupListBean.DataBean> dataList;
    /**
     * Stays null until setOnItemClickListener is called, and taps before that are ignored.
     */
    private CollectProductAdapter.OnCollectItemListener onItemClickListener;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // There is one layout, so viewType is not used.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TeamUserViewHolder) holder, position);
    }

    public TeamUserAdapter(Context context, List<MallGroupListBean.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }
    /**
     * Passing null stops tap reporting.
     */
    public void setOnItemClickListener(CollectProductAdapter.OnCollectItemListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TeamUserAdapter.TeamUserViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_text_left, parent, false);
        return new TeamUserViewHolder(view);
    }

    /**
     * A new click listener is set on every bind. It captures the holder, not the position, and
     * asks the holder via getAdapterPosition() only when tapped.
     */
    public void bindViewHolder(final TeamUserAdapter.TeamUserViewHolder holder, int position){
        MallGroupListBean.DataBean dataBean = dataList.get(position);
        holder.projectNameView.setText(dataBean.getTeamUserName());
        holder.projectNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null){
                    // getAdapterPosition can return RecyclerView.NO_POSITION, which is -1, if the
                    // tap lands while adapter changes are still pending, and that value is passed
                    // on unchanged.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        // Row count is the size of the constructor's list.
        return dataList.size();
    }

    class TeamUserViewHolder extends RecyclerView.ViewHolder {
        TextView projectNameView;
        TeamUserViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            // The name view is the only view bound, and it, not the whole row, receives the click
            // listener.
            projectNameView = (TextView) itemView.findViewById(R.id.tv_project_name);
        }
    }
}
