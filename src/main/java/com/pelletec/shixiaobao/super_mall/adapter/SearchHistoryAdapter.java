/*
 * Shows the mall's search history as tappable rows, at most ten of them, from the list passed to
 * the constructor. Tapping a row stores a MALL_IS_SEARCH flag of true through SpUtils. It then
 * starts MallGoodsListActivity, passing the row's history name under "name" in a SerializableMap
 * extra called "Map". onCreateViewHolder and onBindViewHolder hand off to inflateHolder and
 * bindItem, which build and fill the rows.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.super_mall.SerializableMap;
import com.pelletec.shixiaobao.super_mall.activity.MallGoodsListActivity;
import com.pelletec.shixiaobao.super_mall.bean.SearchBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城搜索列表的Adapter
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<SearchBean.DataBean.HistoryListBean> historyList;

    public SearchHistoryAdapter(Context context, List<SearchBean.DataBean.HistoryListBean> historyList) {
        this.context = context;
        this.historyList = historyList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem(((SearchHolder) viewHolder), i);
    }

    public SearchHolder inflateHolder(ViewGroup parent , int position){
        View view = LayoutInflater.from(context).inflate(R.layout.item_mall_search, parent, false);
        return new SearchHolder(view);
    }

    /**
     * Only the text comes from the bound position; the click listener is replaced on each bind so
     * a recycled row does not keep an older one.
     */
    public void bindItem(final SearchHolder holder, int position){
        holder.historyText.setText(historyList.get(position).getHistoryName());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.getInstance(context).putBoolean("MALL_IS_SEARCH",true);
                Intent intent = new Intent(context,MallGoodsListActivity.class);
                Map<String,String> map = new HashMap<>();
                // The name is looked up again when the row is tapped, using holder.getAdapterPosition(), not the
                // position captured at bind time.
                map.put("name",historyList.get(holder.getAdapterPosition()).getHistoryName());
                intent.putExtra("Map",new SerializableMap(map));
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Caps the row count at ten. A history of 15 entries shows only the first 10 in list
        // order, 4 entries show all 4, and an empty list shows none.
        return historyList.size() <= 10 ?  historyList.size() : 10;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row's index, so it names a position rather than a particular history
        // entry.
        return position;
    }

    class SearchHolder extends RecyclerView.ViewHolder{

        TextView historyText;
        RelativeLayout itemLayout;

        SearchHolder(View v){
            super(v);
            com.zhy.autolayout.utils.AutoUtils.autoSize(v);
            historyText = (TextView) v.findViewById(R.id.tv_item_history);
            itemLayout = (RelativeLayout) v.findViewById(R.id.rl_item);
        }
    }
}
