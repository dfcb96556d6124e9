/*
 * Lists the goods of one shop or shipment inside the order detail page, showing each item's name
 * and image and nesting an OrderSkuAdapter with that item's attribute rows. OrderDetailAdapter
 * creates a new instance on each bind and passes the bean's goods list straight in.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.super_mall.bean.MerchandiseMessageListBean;

import java.util.List;

/**
 * 文件名 OrderGoodsAdapter2
 * 功能 订单详情中的商品列表
 */

class OrderGoodsAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private List<MerchandiseMessageListBean> goodsList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // There is one row layout, so viewType is not used.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders come only from createItemViewHolder, so the cast to OrderGoodsViewHolder
        // matches.
        bindViewHolder((OrderGoodsViewHolder) holder, position);
    }

    OrderGoodsAdapter2(Context context, List<MerchandiseMessageListBean> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    public OrderGoodsViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context and attachToRoot false, leaving RecyclerView to attach
        // the row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_mall_check_order_goods, parent, false);
        return new OrderGoodsViewHolder(view);
    }

    public void bindViewHolder(OrderGoodsViewHolder holder, int position) {
        // position indexes goodsList directly, and getItemCount bounds it by the same list.
        MerchandiseMessageListBean bean = goodsList.get(position);
        holder.goodsNameView.setText(bean.getMerchandiseName());
        // Runs for every row without a URL check, passing default_commodity to both error and placeholder.
        Glide.with(context).load(bean.getImgUrl()).
                error(R.mipmap.default_commodity).
                placeholder(R.mipmap.default_commodity).
                into( holder.goodsImageView);
        // The attribute list gets a fresh adapter on every bind, so a recycled holder shows the
        // current item's attributes rather than the previous item's.
        holder.skuRecycler.setLayoutManager(new LinearLayoutManager(context));
        holder.skuRecycler.setAdapter(new OrderSkuAdapter(context, bean.getAttributeMessageList()));
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the list given to the constructor.
        return goodsList.size();
    }

    /**
     * Holds one goods row: name, image and the nested attribute list.
     */
    class OrderGoodsViewHolder extends RecyclerView.ViewHolder {
        TextView goodsNameView;
        TextView buyTabView;
        TextView rentTabView;
        RecyclerView skuRecycler;
        ImageView goodsImageView;

        OrderGoodsViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            goodsNameView = (TextView) itemView.findViewById(R.id.tv_mall_order_detail_goods_name);
            skuRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_goods);
            goodsImageView = (ImageView) itemView.findViewById(R.id.iv_mall_order_detail_goods_image);
            rentTabView = (TextView) itemView.findViewById(R.id.tv_tab_rent);
            buyTabView = (TextView) itemView.findViewById(R.id.tv_tab_buy);
        }
    }
}
