/*
 * Lists the goods of an order detail. Each row shows a goods name and image and nests a
 * CheckOrderSkuAdapter for that goods' attribute list. buyType is fixed at construction and handed
 * unchanged to every nested adapter, so all SKU rows in one list share it.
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

//订单详情的商品列表适配器
class OrderGoodsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MerchandiseMessageListBean> goodsList;
    private int buyType;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OrderGoodsHolder) holder, position);
    }

    OrderGoodsAdapter(Context context, List<MerchandiseMessageListBean> goodsList, int buyType) {
        this.context = context;
        this.goodsList = goodsList;
        this.buyType = buyType;

    }


    public OrderGoodsHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mall_check_order_goods, parent, false);
        return new OrderGoodsHolder(view);
    }


    /**
     * Every field of a row comes from goodsList.get(position), and the list is held by reference,
     * so changes to it appear only after the adapter is notified. Unlike the cart goods list, the
     * image gets no centerCrop, and default_commodity shows both while loading and on failure.
     */
    public void bindHolder(final OrderGoodsHolder holder, final int position) {
//        商品名字
        holder.nameView.setText(goodsList.get(position).getMerchandiseName());
//        图片url
        Glide.with(context)
                .load(goodsList.get(position).getImgUrl())
                .error(R.mipmap.default_commodity)
                .placeholder(R.mipmap.default_commodity)
                .into(holder.imageView);
//        嵌套列表适配器
        holder.goodsRecycler.setLayoutManager(new LinearLayoutManager(context));
        // A new layout manager and CheckOrderSkuAdapter are built on every bind, since a recycled
        // holder may still be showing another goods' attributes.
        CheckOrderSkuAdapter skuAdapter = new CheckOrderSkuAdapter(context, goodsList.get(position).getAttributeMessageList(), buyType);
        holder.goodsRecycler.setAdapter(skuAdapter);


    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    //    订单详情嵌套的商品信息viewholder
    class OrderGoodsHolder extends RecyclerView.ViewHolder {
        TextView nameView;//商品名字
        //        规格列表
        RecyclerView goodsRecycler;
        ImageView imageView;//商品图片

        OrderGoodsHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_mall_order_detail_goods_name);
            goodsRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_goods);
            imageView = (ImageView) itemView.findViewById(R.id.iv_mall_order_detail_goods_image);

        }
    }

}
