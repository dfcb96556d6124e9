/*
 * Shows product cards from a list of HomePageBean goods, each with image, name, supply area, sold
 * count and a buy box, a rent box, or both. Which boxes appear depends on the stored type flag and
 * the item's buyType. The rent box's look depends on isMerchants, and role_type 4 or 5 greys the
 * buy box and makes both boxes show a no-purchase toast. Tapping an enabled box writes the shop
 * id, merchandise id and goods type into SpUtils, clears MALL_SELECT_BEAN, and opens
 * MallGoodsDetailActivity with the item as the ListBean extra.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.super_mall.activity.MallGoodsDetailActivity;
import com.pelletec.shixiaobao.super_mall.bean.HomePageBean;

import java.text.DecimalFormat;
import java.util.List;

public class ClassifyDetailAdapter extends RecyclerView.Adapter<ClassifyDetailAdapter.ClassifyDetailViewHolder> {

    private Context context;
    /**
     * Items are read by position on each bind and passed whole to MallGoodsDetailActivity as the
     * ListBean extra.
     */
    private List<HomePageBean.DataBean.RecommendVOBean.ListBean> goodsList;

    public ClassifyDetailAdapter(Context context, List<HomePageBean.DataBean.RecommendVOBean.ListBean> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    @Override
    public ClassifyDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context. The stored context is used for Glide, colors,
        // SpUtils and starting activities.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_classify_detail, parent, false);
        return new ClassifyDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClassifyDetailViewHolder holder, int position) {
        // Shared by the sold count and both prices; #0.00 prints two decimals, so 12 shows 12.00.
        DecimalFormat format = new DecimalFormat("#0.00");
        final HomePageBean.DataBean.RecommendVOBean.ListBean item = goodsList.get(position);
        holder.nameText.setText(item.getName() != null ? item.getName() : "");
        holder.cityText.setText("供货:" + item.getSupplyAreas());
        // Glide shows default_commodity while loading and when the load fails, and crops the image
        // to fill the view.
        Glide.with(context)
                .load(item.getImgUrl())
                .error(R.mipmap.default_commodity)
                .placeholder(R.mipmap.default_commodity)
                .centerCrop()
                .into(holder.imageView);
        int sold = item.getSoldQuantity();
        // Counts above 9999 are shown in 万. sold / 10000.0 keeps the fraction before formatting, so
        // 15000 shows "成交1.50万笔".
        if (sold > 9999) {
            holder.soldText.setText("成交" + format.format(sold / 10000.0) + "万笔");
        } else {
            holder.soldText.setText("成交" + sold + "笔");
        }

        // Stored type 1 shows only the buy box, whatever the item's buyType. Otherwise buyType 1
        // is buy only, 2 is rent only, and any other value shows both.
        if (SpUtils.getInstance(context).getInt("type") == 1) {
            holder.rentLayout.setVisibility(View.GONE);
            holder.buyLayout.setVisibility(View.VISIBLE);
        } else {
            if (item.getBuyType() == 1) {
                holder.rentLayout.setVisibility(View.GONE);
                holder.buyLayout.setVisibility(View.VISIBLE);
            } else if (item.getBuyType() == 2) {
                holder.rentLayout.setVisibility(View.VISIBLE);
                holder.buyLayout.setVisibility(View.GONE);
            } else {
                holder.rentLayout.setVisibility(View.VISIBLE);
                holder.buyLayout.setVisibility(View.VISIBLE);
            }
        }

        if (item.getIsMerchants() == 0) {
            holder.cooperateText.setVisibility(View.GONE);
        } else {
            holder.cooperateText.setVisibility(View.VISIBLE);
        }

        // Rent setup depends on the visibility chosen just above, so a hidden rent box keeps the
        // colors and price text it already had.
        if (holder.rentLayout.getVisibility() == View.VISIBLE) {
            // For isMerchants 0 the rent entry is greyed out and its click listener is cleared here.
            if (item.getIsMerchants() == 0) {
                holder.rentTitleText.setBackgroundColor(Color.GRAY);
                holder.rentMoneyLayout.setBackgroundColor(Color.GRAY);
                holder.rentLayout.setOnClickListener(null);
            } else {
                // Colors are set in both branches because a reused holder may still carry the grey
                // from an earlier item.
                holder.rentTitleText.setBackgroundColor(context.getResources().getColor(R.color.orange_color));
                holder.rentMoneyLayout.setBackgroundColor(context.getResources().getColor(R.color.orange_color));
                holder.rentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These SpUtils values are written before the activity starts. goodsType 2
                        // is written for the rent box here and 1 for the buy box below.
                        SpUtils.getInstance(context).putInt("shopId", item.getShopId());
                        SpUtils.getInstance(context).putInt("merchandiseId", item.getId());
                        SpUtils.getInstance(context).putInt("goodsType", 2);
                        SpUtils.getInstance(context).putString("MALL_SELECT_BEAN", null);
                        Intent intent = new Intent(context, MallGoodsDetailActivity.class);
                        intent.putExtra("ListBean", item);
                        context.startActivity(intent);
                    }
                });
            }
            // Set only while the rent box is visible; a rent price of 3.5 shows 3.50.
            holder.rentPriceText.setText(format.format(item.getDefaultRentPrice()));
        }

        if (holder.buyLayout.getVisibility() == View.VISIBLE) {
            // role_type is read twice here. For 4 or 5 the buy box is greyed and this block sets
            // no detail listener.
            if (SpUtils.getInstance(context).getInt("role_type") == 4 ||
                    SpUtils.getInstance(context).getInt("role_type") == 5) {
                holder.buyTitleText.setBackgroundColor(Color.GRAY);
                holder.buyMoneyLayout.setBackgroundColor(Color.GRAY);
            } else {
                holder.buyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpUtils.getInstance(context).putInt("shopId", item.getShopId());
                        SpUtils.getInstance(context).putInt("merchandiseId", item.getId());
                        SpUtils.getInstance(context).putInt("goodsType", 1);
                        SpUtils.getInstance(context).putString("MALL_SELECT_BEAN", null);
                        Intent intent = new Intent(context, MallGoodsDetailActivity.class);
                        intent.putExtra("ListBean", item);
                        context.startActivity(intent);
                    }
                });
            }
            holder.buyPriceText.setText(format.format(item.getDefaultPrice()));
        }

        // Runs after both boxes are set up, so for role_type 4 or 5 these toast listeners replace
        // any listener set or cleared above, including the null on a greyed rent box. They are
        // attached even when a box is hidden.
        if (SpUtils.getInstance(context).getInt("role_type") == 5 || SpUtils.getInstance(context).getInt("role_type") == 4) {
            holder.buyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both boxes show the same toast, and nothing is written to SpUtils and no
                    // activity starts.
                    ToastUtil.showToast("该角色暂无采购权~");
                }
            });

            holder.rentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast("该角色暂无采购权~");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    /**
     * Fields are looked up once per inflated card and reused on every bind.
     */
    static class ClassifyDetailViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;//图
        TextView nameText;//名子
        TextView rentPriceText;//租的价格
        TextView buyPriceText;//购买的价格
        TextView cityText;//城市
        TextView soldText;//已经成交
        LinearLayout itemLayout;//条目
        RelativeLayout rentLayout;//租
        RelativeLayout buyLayout;//买
        TextView rentTitleText;
        TextView buyTitleText;
        TextView cooperateText;
        RelativeLayout rentMoneyLayout;
        RelativeLayout buyMoneyLayout;

        ClassifyDetailViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_item_mall_classify_detail);
            nameText = (TextView) itemView.findViewById(R.id.tv_item_mall_classify_detail_name);
            rentPriceText = (TextView) itemView.findViewById(R.id.tv_item_mall_classify_detail_rent_money);
            buyPriceText = (TextView) itemView.findViewById(R.id.tv_item_mall_classify_detail_buy_money);
            cityText = (TextView) itemView.findViewById(R.id.tv_item_mall_classify_detail_city);
            soldText = (TextView) itemView.findViewById(R.id.tv_item_mall_classify_detail_successful);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_mall_classify_detail);
            rentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_mall_classify_rent);
            buyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_mall_classify_buy);
            rentTitleText = (TextView) itemView.findViewById(R.id.tv_item_mall_classify_detail_rent);
            buyTitleText = (TextView) itemView.findViewById(R.id.tv_item_mall_classify_detail_buy);
            cooperateText = (TextView) itemView.findViewById(R.id.tv_item_mall_classify_cooperate);
            rentMoneyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_rent_money);
            buyMoneyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_buy_money);
        }
    }
}
