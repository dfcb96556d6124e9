/*
 * Shows the attribute rows of one ordered goods item: attribute name, quantity, actual price and,
 * for rentals, a rental days field. Whether the item is a rental is not taken from the row but
 * from the goodsType preference, which OrderDetailAdapter writes from the shop row's buy type just
 * before it builds the nested adapters.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.super_mall.bean.AttributeMessageListBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 文件名 OrderSkuAdapter
 * 功能 订单商品的规格列表
 */

class OrderSkuAdapter extends RecyclerView.Adapter {
    private List<AttributeMessageListBean> attributeMessageList;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // There is a single layout, so viewType is not used.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast matches because createItemViewHolder is the only source of holders.
        bindViewHolder((OrderSkuViewHolder) holder, position);
    }

    OrderSkuAdapter(Context context,
                    List<AttributeMessageListBean> attributeMessageList) {
        this.context = context;
        this.attributeMessageList = attributeMessageList;
    }

    public OrderSkuViewHolder createItemViewHolder(ViewGroup parent,
                                                 int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mall_order_sku,parent,false);
        return new OrderSkuViewHolder(view);
    }

    public void bindViewHolder(OrderSkuViewHolder holder, int position) {
        AttributeMessageListBean bean = attributeMessageList.get(position);
        holder.standardNameView.setText(bean.getAttribute());
        // The pattern #0.00 gives two decimals: 12.5 prints as 12.50 and 3 as 3.00.
        DecimalFormat df = new DecimalFormat("#0.00");
        // Quantity is prefixed with x, so 3 shows as x3.
        holder.countView.setText("x"+bean.getQuantity());
        holder.moneyView.setText(df.format(bean.getActualPrice()));
        // goodsType 1 means buy and hides the days field; every other value, including the 2
        // written by rent clicks, shows it. Visibility is set in both branches because holders are
        // recycled.
        if (SpUtils.getInstance(context).getInt("goodsType") == 1) {
            //如果是买
            holder.dayView.setVisibility(View.GONE);
        } else {
            //如果是租
            holder.dayView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the attribute list passed in.
        return attributeMessageList.size();
    }

    class OrderSkuViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView standardNameView;
        TextView moneyView;
        TextView dayView;
        TextView countView;

        OrderSkuViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            standardNameView = (TextView) itemView.findViewById(R.id.tv_item_standard_name);
            moneyView = (TextView) itemView.findViewById(R.id.tv_item_standard_money);
            dayView = (TextView) itemView.findViewById(R.id.tv_item_standard_day);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }
}
