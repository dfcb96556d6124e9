/*
 * Lists one shop's goods inside a cart row, each with its image, name, checkbox and a nested
 * ShoppingCartStandardAdapter for its SKUs. Selection taps do not change the data here. They post
 * a MallGoodsEvent carrying the shop position given at construction and the goods position.
 * Opening a goods detail first stores the shop, goods and type ids in SpUtils, then starts the
 * detail screen.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.super_mall.activity.MallGoodsDetailActivity;
import com.pelletec.shixiaobao.super_mall.bean.ShoppingCartBean;
import com.pelletec.shixiaobao.super_mall.event.MallGoodsEvent;

import org.greenrobot.eventbus.EventBus;

//购物车商品信息
class GoodsAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Every row and getItemCount read this shop's merchandise list, so that list must not be null.
     */
    private ShoppingCartBean.DataBean.ListBean shop;//每个企业
    /**
     * The shop's row position in CompanyShopAdapter's list.
     */
    private int shopPosition;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GoodsHolder) holder, position);
    }

    GoodsAdapter(Context context, int shopPosition, ShoppingCartBean.DataBean.ListBean shop) {
        this.context = context;
        this.shopPosition = shopPosition;
        this.shop = shop;
    }


    public GoodsHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shopping_cart_goods, parent, false);
        return new GoodsHolder(view);
    }

    public void bindHolder(final GoodsHolder holder, final int position) {
        // Rows are looked up by the bind-time position, which the click listeners below also
        // capture; the parent row builds a new instance of this adapter each time it binds.
        final ShoppingCartBean.DataBean.ListBean.MerchandiseListBean merchandise = shop.getMerchandiseList().get(position);
        holder.nameView.setText(merchandise.getMerchandiseName());
        // The error and placeholder images are both default_commodity, so a missing or failed
        // image looks the same as one still loading.
        Glide.with(context)
                .load(merchandise.getImgUrl())
                .error(R.mipmap.default_commodity)
                .placeholder(R.mipmap.default_commodity)
                .centerCrop()
                .into(holder.imageView);
        //        选中块，eventBus用
        holder.projectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping this area does not toggle the checkbox, so it posts the box's current
                // state with true as the last argument, while the checkbox itself posts its new
                // state with false.
                EventBus.getDefault().post(new MallGoodsEvent(holder.checkBox.isChecked(), shopPosition, position, true));
            }
        });
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries no extras; the shop id, goods id and shop type are written to
                // SpUtils here instead, so they must be stored before startActivity.
                Intent intent = new Intent(context, MallGoodsDetailActivity.class);
                //商品shopid
                SpUtils.getInstance(context).putInt("shopId", shop.getShopId());
                //商品merchandise
                SpUtils.getInstance(context).putInt("merchandiseId", merchandise.getMerchandiseId());
                //商品goodsType
                SpUtils.getInstance(context).putInt("goodsType", shop.getType());
                context.startActivity(intent);
            }
        });
//        规格列表
        holder.skuRecycler.setLayoutManager(new LinearLayoutManager(context));
        // Passes both positions down so the SKU rows know which shop and which goods they sit
        // under.
        holder.skuRecycler.setAdapter(new ShoppingCartStandardAdapter(
                context, shopPosition, position, shop.getMerchandiseList().get(position).getSkuList()));

        // Set on every bind, before the listener is attached, because a recycled holder keeps the
        // previous goods' checked state.
        holder.checkBox.setChecked(shop.getMerchandiseList().get(position).isChecked());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MallGoodsEvent(holder.checkBox.isChecked(), shopPosition, position, false));
            }
        });
    }

    @Override
    public int getItemCount() {
        return shop.getMerchandiseList().size();
    }

    //    购物车商品信息viewholder
    class GoodsHolder extends RecyclerView.ViewHolder {
        RelativeLayout detailLayout;//购物车商品信息

        TextView nameView;//商品名字
        //        规格列表
        RecyclerView skuRecycler;
        CheckBox checkBox;
        TextView projectView;
        ImageView imageView;

        GoodsHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            projectView = (TextView) itemView.findViewById(R.id.tv_project);
            nameView = (TextView) itemView.findViewById(R.id.tv_mall_order_detail_goods_name);
            skuRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_mall_check_order_detail_son);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_mall_goods);
            imageView = (ImageView) itemView.findViewById(R.id.iv_mall_order_detail_goods_image);
            detailLayout = (RelativeLayout) itemView.findViewById(R.id.rl_mall_order_detail_goods);
        }

    }

}
