/*
 * Lists product categories, one row per parent category. Each row shows the parent's name as a
 * title and nests a three-column grid of its subcategories, driven by ShopClassifyDetailAdapter.
 * The category list is taken from bean.getData() once, in the constructor.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.super_mall.bean.ShopClassifyBean;

import java.util.List;

/**
 * 商品分类的适配器
 */
public class ShopClassifyAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Taken from the bean once and never replaced, so showing a different bean needs a new
     * adapter.
     */
    private final List<ShopClassifyBean.DataBean> categories;


    public ShopClassifyAdapter(Context context, ShopClassifyBean bean) {
        this.mContext = context;
        categories = bean.getData();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem(((ClassifyHolder) viewHolder), i);
    }

    public ClassifyHolder inflateHolder(ViewGroup parent , int position){
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_shop_classify, parent, false);
        return new ClassifyHolder(view);
    }

    public void bindItem(ClassifyHolder holder, int position){
        // A new layout manager and a new child adapter are created on every bind, so a recycled
        // row drops the previous category's grid. With 3 columns, 7 subcategories fill 3 rows of
        // 3, 3 and 1.
        holder.classifyList.setLayoutManager(new GridLayoutManager(mContext,3));
        holder.classifyList.setAdapter(new ShopClassifyDetailAdapter(mContext,categories.get(position).getList()));
        holder.titleView.setText(categories.get(position).getParentCategoryName());
    }

    class ClassifyHolder extends RecyclerView.ViewHolder{

        RecyclerView classifyList;
        TextView titleView;

        ClassifyHolder(View v){
            super(v);
            com.zhy.autolayout.utils.AutoUtils.autoSize(v);
            classifyList = (RecyclerView) v.findViewById(R.id.recycler_shop_classify);
            titleView = (TextView) v.findViewById(R.id.tv_shop_classify_title);
        }
    }
}
