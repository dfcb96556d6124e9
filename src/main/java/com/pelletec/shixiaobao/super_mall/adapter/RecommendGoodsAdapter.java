/*
 * Fills the home page's recommended goods grid, reusing ClassifyDetailAdapter's row holder and
 * layout. Each bind sets the name, image, supply area and sold count, then picks which of the rent
 * and buy panels show from the type preference and the item's buy type, and colors and wires the
 * rent panel by the item's merchant flag. A tap on a panel stores shopId, merchandiseId and
 * goodsType in preferences before opening MallGoodsDetailActivity with an Intent that carries no
 * extras.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.super_mall.activity.MallGoodsDetailActivity;
import com.pelletec.shixiaobao.super_mall.bean.HomePageBean;

import java.util.List;

/**
 * 文件名: RecommendGoodsAdapter
 * 描述: 首页推荐商品的适配器
 */

class RecommendGoodsAdapter extends RecyclerView.Adapter
{
    private Context context;
    private List<HomePageBean.DataBean.RecommendVOBean.ListBean> dataList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders come only from createItemViewHolder, which builds ClassifyDetailViewHolder, so
        // the cast matches.
        bindItem((ClassifyDetailAdapter.ClassifyDetailViewHolder) holder, position);
    }

    RecommendGoodsAdapter(Context context, List<HomePageBean
            .DataBean.RecommendVOBean.ListBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public ClassifyDetailAdapter.ClassifyDetailViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context rather than the stored one, using the row layout
        // shared with ClassifyDetailAdapter.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_classify_detail, parent, false);
        return new ClassifyDetailAdapter.ClassifyDetailViewHolder(view);
    }

    public void bindItem(ClassifyDetailAdapter.ClassifyDetailViewHolder holder, int position) {
        final HomePageBean.DataBean.RecommendVOBean.ListBean bean = dataList.get(position);
        holder.nameText.setText(bean.getName());
        // The image is requested only when a URL is present; error and placeholder both use
        // default_commodity.
        if (bean.getImgUrl() != null) {
            Glide.with(context).load(bean.getImgUrl()).
                    error(R.mipmap.default_commodity).centerCrop().
                    placeholder(R.mipmap.default_commodity).
                    into( holder.imageView);
        }
        holder.cityText.setText("供货:" + bean.getSupplyAreas());
        int soldCount = bean.getSoldQuantity();
        // From 10000 sales up, the count is shown in units of ten thousand using integer division:
        // 25000 gives 2, while 9999 stays 9999.
        if (soldCount > 9999) {
            holder.soldText.setText("成交" + soldCount / 10000 + "万笔");
        } else holder.soldText.setText("成交" + soldCount + "笔");

        // A type of 1 forces the buy panel alone, whatever the item's buy type.
        if (SpUtils.getInstance(context).getInt("type") == 1) {
            //人为，默认买
            holder.rentLayout.setVisibility(View.GONE);
            holder.buyLayout.setVisibility(View.VISIBLE);
        } else {
            // Buy type 1 is buy only, 2 is rent only, and any other value shows both panels.
            if (bean.getBuyType() == 1) {//买
                holder.rentLayout.setVisibility(View.GONE);
                holder.buyLayout.setVisibility(View.VISIBLE);
            } else if (bean.getBuyType() == 2) {//租
                holder.rentLayout.setVisibility(View.VISIBLE);
                holder.buyLayout.setVisibility(View.GONE);
            } else {//租买
                holder.rentLayout.setVisibility(View.VISIBLE);
                holder.buyLayout.setVisibility(View.VISIBLE);
            }
        }
        //是否合作
        if (bean.getIsMerchants() == 0) {
            //不合作
            holder.cooperateText.setVisibility(View.GONE);
        } else {
            //合作
            holder.cooperateText.setVisibility(View.VISIBLE);
        }
        // Reads the visibility set above, so this block must stay after the panel selection; only
        // a rent panel that is shown gets colored, wired and priced.
        if (holder.rentLayout.getVisibility() == View.VISIBLE)
        {
            if (bean.getIsMerchants() == 0) {
                holder.rentTitleText.setBackgroundColor(Color.GRAY);
                holder.rentMoneyLayout.setBackgroundColor(Color.GRAY);
                // Clears any listener left by an earlier item bound to this recycled holder, so a
                // non-merchant rent panel does nothing on tap.
                holder.rentLayout.setOnClickListener(null);

            } else {
                holder.rentTitleText.setBackgroundColor(context.getResources().getColor(R.color.orange_color));
                holder.rentMoneyLayout.setBackgroundColor(context.getResources().getColor(R.color.orange_color));
                holder.rentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // shopId and merchandiseId go through preferences because the Intent
                        // carries no extras; goodsType 2 marks the choice as rent.
                        SpUtils.getInstance(context).putInt("shopId", bean.getShopId());
                        SpUtils.getInstance(context).putInt("merchandiseId", bean.getId());

                        //type为2，租，否则买
                        SpUtils.getInstance(context).putInt("goodsType", 2);
                        Intent intent = new Intent(context, MallGoodsDetailActivity.class);
                        context.startActivity(intent);
                    }
                });
            }

            holder.rentPriceText.setText(String.valueOf(bean.getDefaultRentPrice()));
        }
        // The buy price is written only when the buy panel shows.
        if (holder.buyLayout.getVisibility() == View.VISIBLE)
            holder.buyPriceText.setText(String.valueOf(bean.getDefaultPrice()));

        // The buy listener is attached on every bind, whether or not the buy panel is visible, and
        // writes goodsType 1.
        holder.buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtils.getInstance(context).putInt("shopId", bean.getShopId());
                SpUtils.getInstance(context).putInt("merchandiseId", bean.getId());

                SpUtils.getInstance(context).putInt("goodsType", 1);
                //type为1,买，否则租
                Intent intent = new Intent(context, MallGoodsDetailActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
