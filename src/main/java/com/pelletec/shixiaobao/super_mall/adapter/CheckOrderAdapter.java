/*
 * Renders an order-confirmation list from one CheckOrderBean. Position 0 is a header with
 * receiver, address and project, and each later position shows the orderMessageList entry at index
 * position - 1. getItemViewType picks header or shop, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder casts the holder by that same type. Shop rows nest an
 * OrderGoodsAdapter for their goods and report group taps and time edits as MallGroupEvent posts
 * on EventBus instead of editing the bean. Binding the header also writes the receiver's name and
 * address into SpUtils.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.super_mall.activity.MallShopActivity;
import com.pelletec.shixiaobao.super_mall.bean.CheckOrderBean;
import com.pelletec.shixiaobao.super_mall.event.MallGroupEvent;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;

public class CheckOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * getItemCount and every bind read data and orderMessageList from this bean, so both must be
     * present. An empty list still gives one row, the header.
     */
    private CheckOrderBean checkOrder;
    /**
     * Shown in every shop row's group field when role_type is 2, so all shops display the same
     * name.
     */
    private String groupName;

    public CheckOrderAdapter(Context context, CheckOrderBean checkOrder, String groupName) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.checkOrder = checkOrder;
        this.groupName = groupName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 0 comes only from position 0 (see getItemViewType), and every other position gets
        // the shop layout.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_mall_check_order_detail_up, parent, false);
            holder = new OrderHeaderViewHolder(view);
        } else {
            View shopView = inflater.inflate(R.layout.item_mall_check_order_detail_shop, parent, false);
            holder = new ShopViewHolder(shopView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                CheckOrderBean.DataBean.OrderCommonMessageVoBean orderCommonMessageVo = checkOrder.getData().getOrderCommonMessageVo();
                // These two values are saved again on every header bind, so the stored name and
                // address follow the order data bound most recently.
                SpUtils.getInstance(context).putString("MALL_RECEIVED_NAME", orderCommonMessageVo.getReceiverName());
                SpUtils.getInstance(context).putString("MALL_RECEIVED_ADD", orderCommonMessageVo.getReceiverAddress());
                ((OrderHeaderViewHolder) holder).addressText.setText("收货地址: " + orderCommonMessageVo.getReceiverAddress());
                ((OrderHeaderViewHolder) holder).personNameText.setText("收货人: " + orderCommonMessageVo.getReceiverName());
                ((OrderHeaderViewHolder) holder).projectNameText.setText("项目名称: " + orderCommonMessageVo.getProjectName());
                ((OrderHeaderViewHolder) holder).payTypeText.setVisibility(View.GONE);
                break;
            case 1:
                // Shop rows start at position 1, so subtracting 1 maps them onto the list. With
                // three shops, positions 1 to 3 read indexes 0 to 2.
                final CheckOrderBean.DataBean.OrderMessageListBean orderMessage = checkOrder.getData().getOrderMessageList().get(position - 1);
                ((ShopViewHolder) holder).companyNameText.setText(orderMessage.getShopName());
                // buyType 1 shows the buy tab and the total price, and any other value shows the
                // rent tab and hides the total. Both branches set all three visibilities because
                // holders are reused between shops.
                if (orderMessage.getBuyType() == 1) {
                    // Pattern #0.00 always prints two decimals and at least one integer digit, so
                    // 5 becomes 5.00 and 0.5 becomes 0.50.
                    DecimalFormat format = new DecimalFormat("#0.00");
                    ((ShopViewHolder) holder).buyTabText.setVisibility(View.VISIBLE);
                    ((ShopViewHolder) holder).totalMoneyLayout.setVisibility(View.VISIBLE);
                    ((ShopViewHolder) holder).rentTabText.setVisibility(View.GONE);
                    ((ShopViewHolder) holder).priceTotalText.setText(format.format(orderMessage.getActualPrice()));
                } else {
                    ((ShopViewHolder) holder).buyTabText.setVisibility(View.GONE);
                    ((ShopViewHolder) holder).totalMoneyLayout.setVisibility(View.GONE);
                    ((ShopViewHolder) holder).rentTabText.setVisibility(View.VISIBLE);
                }
                ((ShopViewHolder) holder).sonRecycler.setLayoutManager(new LinearLayoutManager(context));
                ((ShopViewHolder) holder).sonRecycler.setAdapter(new OrderGoodsAdapter(context, orderMessage.getMerchandiseMessageList(), orderMessage.getBuyType()));

                ((ShopViewHolder) holder).companyNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts MallShopActivity with an intent that carries no extras.
                        Intent intent = new Intent(context, MallShopActivity.class);
                        context.startActivity(intent);
                    }
                });

                // role_type is read from SpUtils on each bind. Only value 2 shows the group row,
                // and the else branch hides it again on reused holders.
                if (SpUtils.getInstance(context).getInt("role_type") == 2) {
                    ((ShopViewHolder) holder).groupLayout.setVisibility(View.VISIBLE);
                    ((ShopViewHolder) holder).groupNameText.setText(groupName);

                    ((ShopViewHolder) holder).groupLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MallGroupEvent event = new MallGroupEvent();
                            event.setChangeGroup(true);
                            // Uses the live adapter position read at click time, with the header
                            // counted, so the first shop posts 1. The time-edit event below
                            // subtracts 1 instead.
                            event.setPosition(holder.getAdapterPosition());
                            EventBus.getDefault().post(event);
                        }
                    });

                } else {
                    ((ShopViewHolder) holder).groupLayout.setVisibility(View.GONE);
                }

                // The previous watcher must come off before setText. Otherwise filling in this
                // row's time would fire the old listener and post an edit event for a change the
                // user never made.
                if (((ShopViewHolder) holder).timeWatcher != null) {
                    ((ShopViewHolder) holder).timeEdit.removeTextChangedListener(((ShopViewHolder) holder).timeWatcher);
                }
                ((ShopViewHolder) holder).timeEdit.setText(orderMessage.getArrivalsTime());
                ((ShopViewHolder) holder).timeWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every edit posts the full text of this shop's time field, with the
                        // shop's index in orderMessageList (the header row not counted).
                        MallGroupEvent event = new MallGroupEvent();
                        event.setChangeEdit(true);
                        event.setPosition(holder.getAdapterPosition() - 1);
                        event.setEditText(s.toString());
                        EventBus.getDefault().post(event);
                    }
                };
                ((ShopViewHolder) holder).timeEdit.addTextChangedListener(((ShopViewHolder) holder).timeWatcher);


                break;
        }
    }

    @Override
    public int getItemCount() {
        // One header plus one row per shop, so two shops give 3.
        return checkOrder.getData().getOrderMessageList().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        return (position == 0) ? 0 : 1;
    }

    /**
     * Holds the header's text views; bind always hides payTypeText.
     */
    private class OrderHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView personNameText;
        TextView payTypeText;
        TextView addressText;
        TextView projectNameText;

        OrderHeaderViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            personNameText = (TextView) itemView.findViewById(R.id.tv_mall_order_detail_person_name);
            payTypeText = (TextView) itemView.findViewById(R.id.tv_mall_order_detail_pay_type);
            addressText = (TextView) itemView.findViewById(R.id.tv_mall_order_detail_person_address);
            projectNameText = (TextView) itemView.findViewById(R.id.tv_project_name);
        }
    }

    /**
     * Views for one shop row, plus the TextWatcher that bind currently has attached to timeEdit.
     */
    private static class ShopViewHolder extends RecyclerView.ViewHolder {
        TextView companyNameText;
        TextView priceTotalText;
        RecyclerView sonRecycler;
        TextView buyTabText;
        TextView rentTabText;
        RelativeLayout totalMoneyLayout;
        EditText timeEdit;
        /**
         * Null until the first bind. Each bind detaches it before changing timeEdit's text and
         * then replaces it.
         */
        TextWatcher timeWatcher;
        RelativeLayout groupLayout;
        TextView groupNameText;


        ShopViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            companyNameText = (TextView) itemView.findViewById(R.id.tv_mall_order_detail_company_name);
            priceTotalText = (TextView) itemView.findViewById(R.id.tv_mall_order_detail_price_total);
            sonRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_mall_check_order_detail_son);
            buyTabText = (TextView) itemView.findViewById(R.id.tv_tab_buy);
            rentTabText = (TextView) itemView.findViewById(R.id.tv_tab_rent);
            totalMoneyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_total_money);
            timeEdit = (EditText) itemView.findViewById(R.id.et_time);
            groupLayout = (RelativeLayout) itemView.findViewById(R.id.rl_group_name);
            groupNameText = (TextView) itemView.findViewById(R.id.tv_group_name);
        }
    }
}
