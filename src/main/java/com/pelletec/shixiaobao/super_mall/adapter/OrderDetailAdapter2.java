/*
 * Renders one order as a flat RecyclerView list of mixed bean objects: an OrderTopBean header,
 * OrderGoodsBean and OrderSkuBean rows, and an OrderBottomBean footer. getItemViewType maps each
 * object's class to a view type from 0 to 3. onCreateViewHolder inflates the matching layout and
 * holder for that type. onBindViewHolder then sends the row to a bind method that casts the item
 * back to that bean class. Taps on top, goods and sku rows go to the OrderItemClickListener given
 * to setClickListener, while the footer's buttons post a MallOrderEvent on the default EventBus
 * instead. The items list is held by reference, so the caller edits it and tells the adapter
 * through the usual RecyclerView notify calls.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.super_mall.bean.OrderBottomBean;
import com.pelletec.shixiaobao.super_mall.bean.OrderGoodsBean;
import com.pelletec.shixiaobao.super_mall.bean.OrderSkuBean;
import com.pelletec.shixiaobao.super_mall.bean.OrderTopBean;
import com.pelletec.shixiaobao.super_mall.event.MallOrderEvent;
import com.zhy.autolayout.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailAdapter2 extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Row order equals list order. Only the four bean classes have a layout, so the list must hold
     * nothing else.
     */
    private List<Object> items;

    public OrderDetailAdapter2(Context mContext, List<Object> items) {
        this.mContext = mContext;
        this.items = items;
    }

    /**
     * Must be set before the user taps a top, goods or sku row, since the holders call it
     * directly.
     */
    private OrderItemClickListener clickListener;

    public void setClickListener(OrderItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 0:
//                topLayout
                view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_order_top, parent, false);
                holder = new OrderTopHolder(view);
                break;
            case 1:
//                mallLayout
                view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_order_goods, parent, false);
                holder = new OrderGoodsHolder(view);
                break;
            case 2:
//                skuLayout
                view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_order_sku, parent, false);
                holder = new OrderSkuHolder(view);
                break;
            case 3:
//                bottomLayout
                view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_order_bottom, parent, false);
                holder = new OrderBottomHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the item with the same rules that chose the holder, so each
        // cast below matches the holder created for this position.
        int type = getItemViewType(position);
        switch (type) {
            case 0://                topLayout
                bindTopHolder((OrderTopHolder) holder, position);
                break;
            case 1://                mallLayout
                bindGoodsHolder((OrderGoodsHolder) holder, position);
                break;
            case 2://                skuLayout
                bindSkuHolder((OrderSkuHolder) holder, position);
                break;
            case 3://                bottomLayout
                bindBottomHolder((OrderBottomHolder) holder, position);
                break;
        }
    }

    /**
     * Sets footer visibility from finishStatus and the total price. It then wires four buttons,
     * and each button posts the same event with its own action flag set.
     */
    private void bindBottomHolder(OrderBottomHolder holder, final int position) {
        // One event per bind, shared by all four handlers. Each handler clears the other three
        // flags before setting its own, so a reused event never carries two actions. The position
        // stored is the one at bind time.
        final MallOrderEvent event = new MallOrderEvent();
        OrderBottomBean bean = (OrderBottomBean) items.get(position);
        event.setPosition(position);
        event.setOrderType(bean.getOrderType());
        // Status 0 or 4 shows only the delete area, 1 shows pay and cancel, 2 shows cancel without
        // pay, and 3 hides both. Any other value changes no visibility, so a recycled holder keeps
        // what its previous bind set.
        switch (bean.getFinishStatus()) {
            case 0:// 已取消(交易关闭)
                holder.deleteLayout.setVisibility(View.VISIBLE);
                holder.bottomLayout.setVisibility(View.GONE);
                break;
            case 1:// 支付
                holder.deleteLayout.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.payButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                break;
            case 2:// 已支付
                holder.deleteLayout.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.payButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                break;
            case 3:// 卖家已发货
                holder.deleteLayout.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.payButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                break;
            case 4:// 交易成功
                holder.deleteLayout.setVisibility(View.VISIBLE);
                holder.bottomLayout.setVisibility(View.GONE);
                break;
        }
        // "#0.00" keeps at least one integer digit and exactly two decimals, e.g. 5 -> "5.00" and
        // 0.456 -> "0.46".
        DecimalFormat format = new DecimalFormat("#0.00");
        holder.priceTotal.setText(format.format(bean.getActualPrice()));

        // This comes after the status switch, so for role_type 4 or 5 both action areas end hidden
        // whatever the status.
        if (SpUtils.getInstance(mContext).getInt("role_type") == 5 ||
                SpUtils.getInstance(mContext).getInt("role_type") == 4) {
            holder.bottomLayout.setVisibility(View.GONE);
            holder.deleteLayout.setVisibility(View.GONE);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event.setCancel(false);
                event.setPay(false);
                event.setConnect(false);
                event.setDelete(true);
                EventBus.getDefault().post(event);
            }
        });
        holder.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event.setCancel(false);
                event.setPay(false);
                event.setDelete(false);
                event.setConnect(true);
                EventBus.getDefault().post(event);
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event.setPay(false);
                event.setConnect(false);
                event.setDelete(false);
                event.setCancel(true);
                EventBus.getDefault().post(event);
            }
        });
        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event.setCancel(false);
                event.setConnect(false);
                event.setDelete(false);
                event.setPay(true);
                EventBus.getDefault().post(event);
            }
        });
        // Only buyType 2 hides the total-money row; 1 or any other value shows it.
        if (bean.getBuyType() == 2) {
            holder.totalMoneyLayout.setVisibility(View.GONE);
        } else {
            holder.totalMoneyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Quantity is shown as "x" plus the number (3 -> "x3"), and the price uses the same
     * two-decimal pattern as the footer. The day label is hidden only for buyType 1.
     */
    private void bindSkuHolder(OrderSkuHolder holder, int position) {
        OrderSkuBean bean = (OrderSkuBean) items.get(position);
        holder.standardName.setText(bean.getAttribute());
        DecimalFormat format = new DecimalFormat("#0.00");

        holder.countText.setText("x" + bean.getQuantity());
        holder.standardMoney.setText(format.format(bean.getActualPrice()));
        if (bean.getBuyType() == 1) {
            holder.standardDay.setVisibility(View.GONE);
        } else {
            holder.standardDay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With showTab false, both tabs hide. Otherwise buyType 1 shows the buy tab and any other
     * value shows the rent tab. default_commodity shows while the image loads and stays if loading
     * fails.
     */
    private void bindGoodsHolder(OrderGoodsHolder holder, int position) {
        OrderGoodsBean bean = (OrderGoodsBean) items.get(position);
        holder.goodsName.setText(bean.getMerchandiseName());
        if (bean.isShowTab()) {
            if (bean.getBuyType() == 1) {
                holder.buyTab.setVisibility(View.VISIBLE);
                holder.rentTab.setVisibility(View.GONE);
            } else {
                holder.buyTab.setVisibility(View.GONE);
                holder.rentTab.setVisibility(View.VISIBLE);
            }
        } else {
            holder.buyTab.setVisibility(View.GONE);
            holder.rentTab.setVisibility(View.GONE);
        }
        Glide.with(mContext)
                .load(bean.getImgUrl())
                .placeholder(R.mipmap.default_commodity)
                .error(R.mipmap.default_commodity)
                .into(holder.goodsImage);
    }

    /**
     * Status 2 is split on payType: 2 gets one text and any other payType gets another. Statuses
     * outside 0 to 4 set no text, leaving a recycled holder's old text.
     */
    private void bindTopHolder(OrderTopHolder holder, int position) {
        OrderTopBean bean = (OrderTopBean) items.get(position);
        holder.companyName.setText(bean.getShopName());
        switch (bean.getFinishStatus()) {
            case 0:
                holder.stateText.setText("交易关闭");
                break;
            case 1:
                holder.stateText.setText("等待买家付款");
                break;
            case 2:
                Log.i("AAAAAAAA", "setTop: " + bean.getPayType());
                if (bean.getPayType() == 2) {
                    holder.stateText.setText("买家已挂账");
                } else {
                    holder.stateText.setText("买家已付款");
                }
                break;
            case 3:
                holder.stateText.setText("卖家已发货");
                break;
            case 4:
                holder.stateText.setText("交易成功");
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof OrderTopBean) {
            return 0;
        } else if (items.get(position) instanceof OrderGoodsBean) {
            return 1;
        } else if (items.get(position) instanceof OrderSkuBean) {
            return 2;
        } else if (items.get(position) instanceof OrderBottomBean) {
            return 3;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Tapping anywhere on the header reports getAdapterPosition at click time. That value is
     * RecyclerView.NO_POSITION (-1) while adapter changes are still pending.
     */
    private class OrderTopHolder extends RecyclerView.ViewHolder {
        TextView companyName, stateText;

        OrderTopHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            });
            companyName = (TextView) view.findViewById(R.id.tv_mall_order_detail_company_name);
            stateText = (TextView) view.findViewById(R.id.tv_tab_state);
        }
    }

    /**
     * Goods row holder. Row taps go to clickListener in the same way as the header.
     */
    private class OrderGoodsHolder extends RecyclerView.ViewHolder {
        TextView goodsName, rentTab, buyTab;
        ImageView goodsImage;
        RecyclerView goodsRecycler;

        OrderGoodsHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            });
            goodsName = (TextView) view.findViewById(R.id.tv_mall_order_detail_goods_name);
            goodsRecycler = (RecyclerView) view.findViewById(R.id.recycler_goods);
            goodsImage = (ImageView) view.findViewById(R.id.iv_mall_order_detail_goods_image);
            rentTab = (TextView) view.findViewById(R.id.tv_tab_rent);
            buyTab = (TextView) view.findViewById(R.id.tv_tab_buy);
        }
    }

    private class OrderSkuHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView standardName, standardMoney, countText, standardDay;

        OrderSkuHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            });
            AutoUtils.autoSize(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
            standardName = (TextView) view.findViewById(R.id.tv_item_standard_name);
            standardMoney = (TextView) view.findViewById(R.id.tv_item_standard_money);
            countText = (TextView) view.findViewById(R.id.tv_count);
            standardDay = (TextView) view.findViewById(R.id.tv_item_standard_day);
        }
    }

    /**
     * Sets no row click listener. Its buttons get fresh listeners in bindBottomHolder on every
     * bind, which replaces those of the row previously shown.
     */
    private class OrderBottomHolder extends RecyclerView.ViewHolder {
        TextView priceTotal;
        EditText timeEdit;
        TextView deleteButton, payButton, connectButton, cancelButton;
        RelativeLayout deleteLayout, totalMoneyLayout;
        LinearLayout bottomLayout;

        OrderBottomHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            priceTotal = (TextView) view.findViewById(R.id.tv_mall_order_detail_price_total);
            totalMoneyLayout = (RelativeLayout) view.findViewById(R.id.rl_total_money);
            timeEdit = (EditText) view.findViewById(R.id.et_time);
            deleteButton = (TextView) view.findViewById(R.id.tv_delete);
            deleteLayout = (RelativeLayout) view.findViewById(R.id.rl_delete);
            payButton = (TextView) view.findViewById(R.id.tv_pay);
            connectButton = (TextView) view.findViewById(R.id.tv_connect);
            cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
            bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
        }
    }

    /**
     * Receives the adapter position of a tapped top, goods or sku row.
     */
    public interface OrderItemClickListener {
        void onItemClick(int position);
    }
}
