/*
 * Lists the SKU lines of an order being checked, one row per attribute entry. Each row shows the
 * quantity, the price and the attribute text, and rows with zero quantity collapse. The buy type
 * given at construction applies to every row and decides whether the day label is visible.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.super_mall.bean.AttributeMessageListBean;

import java.text.DecimalFormat;
import java.util.List;

class CheckOrderSkuAdapter extends RecyclerView.Adapter<CheckOrderSkuAdapter.SkuViewHolder> {
    private Context context;
    private List<AttributeMessageListBean> skuList;
    /**
     * Shared by all rows: 1 hides the day label, and any other value shows it.
     */
    private int buyType;
    CheckOrderSkuAdapter(Context context, List<AttributeMessageListBean> skuList, int buyType) {
        this.context = context;
        this.skuList = skuList;
        this.buyType = buyType;
    }
    @Override
    public SkuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSkuViewHolder(parent, viewType);
    }

    public SkuViewHolder createSkuViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_mall_check_order_son, viewGroup, false);
        return new SkuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SkuViewHolder holder, int position) {
        bindSkuViewHolder(holder,position);
    }

    public void bindSkuViewHolder(SkuViewHolder holder, int position) {
        // Zero-quantity rows are set GONE instead of being removed, so they still count in
        // getItemCount; the VISIBLE branch restores a recycled holder that was hidden before.
        if(skuList.get(position).getQuantity() == 0) {
            holder.skuItemLayout.setVisibility(View.GONE);
        } else {
            holder.skuItemLayout.setVisibility(View.VISIBLE);
            // A quantity of 3 shows as "x3".
            holder.numberText.setText("x" + skuList.get(position).getQuantity());
            // The pattern always gives two decimals and at least one integer digit, so 12.5
            // becomes "12.50" and 0.5 becomes "0.50".
            DecimalFormat df = new DecimalFormat("#0.00");
            if(buyType == 1) {
                holder.dayText.setVisibility(View.GONE);
            } else {
                holder.dayText.setVisibility(View.VISIBLE);
            }
            holder.priceText.setText(df.format(skuList.get(position).getActualPrice()));
            // The attribute text is appended after a fixed spec label.
            holder.sizeText.setText("规格: " + skuList.get(position).getAttribute());
        }
    }

    @Override
    public int getItemCount() {
        return skuList.size();
    }

    class SkuViewHolder extends RecyclerView.ViewHolder {
        TextView sizeText;
        TextView priceText;
        TextView dayText;
        TextView numberText;
        LinearLayout skuItemLayout;
        SkuViewHolder(View itemView) {
            super(itemView);
            // autoSize scales the row before its children are looked up.
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            skuItemLayout = (LinearLayout) itemView.findViewById(R.id.ll_sku_item);
            sizeText = (TextView) itemView.findViewById(R.id.tv_item_mall_check_order_son_size);
            priceText = (TextView) itemView.findViewById(R.id.tv_item_mall_check_order_son_price);
            dayText = (TextView) itemView.findViewById(R.id.tv_item_day);
            numberText = (TextView) itemView.findViewById(R.id.tv_item_mall_check_order_son_number);
        }
    }
}
