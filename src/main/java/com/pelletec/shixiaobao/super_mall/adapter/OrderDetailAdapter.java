/*
 * Lays out an order's detail page as shop rows followed by shipment rows, each with a nested
 * OrderGoodsAdapter2 listing its goods. The MALL_PART preference selects the layout: when it is 4
 * there is one shop row built from orderMessage at position 0 followed by one row per delivery;
 * otherwise the rows are all of messageList followed by all of deliveryList. getItemCount,
 * getItemViewType and the index arithmetic in onBindViewHolder each read MALL_PART again, so they
 * follow the same layout only while that preference stays unchanged. Binding a shop row also
 * writes its buy type to the goodsType preference, which the nested OrderSkuAdapter reads when its
 * own rows bind.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.super_mall.bean.receive.MallOrderDetailModel;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 文件名 OrderDetailAdapter
 * 功能 订单详情适配器
 */

public class OrderDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MallOrderDetailModel.DataBean.OrderAppMessageVoBean> messageList;
    private List<MallOrderDetailModel.DataBean.OrderAppDeliveryMessageVoListBean> deliveryList;
    /**
     * The single shop entry, used only when MALL_PART is 4; messageList is used in every other
     * case.
     */
    private MallOrderDetailModel.DataBean.OrderAppMessageVoBean orderMessage;

    /**
     * Keeps references to the three parts of dataBean; getItemCount and getItemViewType tolerate
     * null lists.
     */
    public OrderDetailAdapter(Context context, MallOrderDetailModel.DataBean dataBean) {
        this.context = context;
        deliveryList = dataBean.getOrderAppDeliveryMessageVoList();
        orderMessage = dataBean.getOrderAppMessageVo();
        messageList = dataBean.getMessageVoList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // Type 0 inflates the shop layout; every other type inflates the shipment layout.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mall_order_shop, parent, false);
            viewHolder = new ShopViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_mall_order_invoice, parent, false);
            viewHolder = new InvoiceViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            MallOrderDetailModel.DataBean.OrderAppMessageVoBean bean;
            // With MALL_PART 4 the only shop row is position 0 and shows orderMessage; otherwise
            // shop rows come first, so position indexes messageList directly.
            if (SpUtils.getInstance(context).getInt("MALL_PART") == 4) {
                bean = orderMessage;
            } else {
                bean = messageList.get(position);
            }
            ((ShopViewHolder) holder).companyNameView.setText(bean.getShopName());
            String flowTime = "";
            // A null arrival time is replaced with an empty string before it reaches the view.
            if (bean.getArrivalsTime() != null) flowTime = bean.getArrivalsTime();
            ((ShopViewHolder) holder).flowTimeView.setText(flowTime);

            // The pattern #0.00 keeps two decimals and at least one integer digit: 5 prints as
            // 5.00 and 0.5 as 0.50.
            DecimalFormat df = new DecimalFormat("#0.00");
            ((ShopViewHolder) holder).totalPriceView.setText(df.format(bean.getActualPrice()));

            // Written before the nested adapters are built: OrderSkuAdapter reads goodsType when
            // its rows bind, to show or hide the rental days field.
            SpUtils.getInstance(context).putInt("goodsType", bean.getBuyType());//保存租买类型

            // Buy type 1 shows the buy tab and the total; any other value is treated as rent and
            // hides the total.
            if (bean.getBuyType() == 1) {
                //如果是买
                ((ShopViewHolder) holder).buyTabView.setVisibility(View.VISIBLE);
                ((ShopViewHolder) holder).rentTabView.setVisibility(View.GONE);
                ((ShopViewHolder) holder).totalMoneyLayout.setVisibility(View.VISIBLE);
            } else {
                //如果是租
                ((ShopViewHolder) holder).buyTabView.setVisibility(View.GONE);
                ((ShopViewHolder) holder).rentTabView.setVisibility(View.VISIBLE);
                ((ShopViewHolder) holder).totalMoneyLayout.setVisibility(View.GONE);
            }
            ((ShopViewHolder) holder).goodsRecycler.setLayoutManager(new LinearLayoutManager(context));
            ((ShopViewHolder) holder).goodsRecycler.setAdapter(
                    new OrderGoodsAdapter2(context, bean.getMerchandiseMessageList()));
        } else {
            MallOrderDetailModel.DataBean.OrderAppDeliveryMessageVoListBean bean;
            if (SpUtils.getInstance(context).getInt("MALL_PART") == 4) {
                // This layout has exactly one shop row in front, so position 1 maps to
                // deliveryList index 0.
                bean = deliveryList.get(position - 1);
            } else {
                // The shop rows are subtracted: with 2 messages, position 3 maps to deliveryList
                // index 1; a null messageList subtracts nothing.
                bean = deliveryList.get(position - (messageList == null ? 0 : messageList.size()));
            }
            ((InvoiceViewHolder) holder).numberView.setText("运单编号:" + bean.getShipmentNumber());
            // Status 1 shows pending receipt; every other status shows received.
            if (bean.getDeliveryStatus() == 1) {//1为待收货
                ((InvoiceViewHolder) holder).stateView.setText("待收货");
            } else {
                ((InvoiceViewHolder) holder).stateView.setText("已收货");
            }
            ((InvoiceViewHolder) holder).invoiceRecycler.setLayoutManager(new LinearLayoutManager(context));
            ((InvoiceViewHolder) holder).invoiceRecycler.setAdapter(
                    new OrderGoodsAdapter2(context, bean.getMerchandiseMessageList()));
        }
    }

    @Override
    public int getItemCount() {//如果是配件返回派单列表长度，否则返回派单列表和派单返回结果的和
        if (SpUtils.getInstance(context).getInt("MALL_PART") == 4) {
            // The shop row always counts, so a null or empty delivery list gives 1 and three
            // deliveries give 4.
            return deliveryList == null || deliveryList.size() == 0 ? 1 : deliveryList.size() + 1;
        } else {
            // Sums both list sizes, counting a null list as 0: 2 messages and 3 deliveries give 5,
            // while 2 messages and no delivery list give 2.
            return messageList == null ? (deliveryList == null ? 0 : deliveryList.size()) : deliveryList == null ? messageList
                    .size() : messageList.size() + deliveryList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (SpUtils.getInstance(context).getInt("MALL_PART") == 4) {
            // Only position 0 is the shop row when MALL_PART is 4.
            return position == 0 ? 0 : 1;
        } else {
            // Positions below messageList.size() are shop rows; a null messageList gives no shop
            // rows.
            return messageList != null && position < messageList.size() ? 0 : 1;
        }
    }

    /**
     * Holds a shop row: name, arrival time, total price, buy or rent tab and the nested goods
     * list.
     */
    private class ShopViewHolder extends RecyclerView.ViewHolder {
        RecyclerView goodsRecycler;
        TextView companyNameView;
        TextView totalPriceView;
        TextView buyTabView;
        TextView rentTabView;
        TextView flowTimeView;//送达时间
        RelativeLayout totalMoneyLayout;

        ShopViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            companyNameView = (TextView) itemView.findViewById(R.id.tv_mall_order_detail_company_name);
            totalPriceView = (TextView) itemView.findViewById(R.id.tv_mall_order_detail_price_total);
            goodsRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_mall_check_order_detail_son);
            buyTabView = (TextView) itemView.findViewById(R.id.tv_tab_buy);
            rentTabView = (TextView) itemView.findViewById(R.id.tv_tab_rent);
            totalMoneyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_total_money);
            flowTimeView = (TextView) itemView.findViewById(R.id.tv_financial_flow_time);
        }
    }

    private class InvoiceViewHolder extends RecyclerView.ViewHolder {
        RecyclerView invoiceRecycler;
        TextView numberView;
        TextView stateView;
        TextView flowTimeView;

        InvoiceViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            numberView = (TextView) itemView.findViewById(R.id.number_tv);
            stateView = (TextView) itemView.findViewById(R.id.state_tv);
            invoiceRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_invoice);
            flowTimeView = (TextView) itemView.findViewById(R.id.tv_financial_flow_time);
        }
    }
}
