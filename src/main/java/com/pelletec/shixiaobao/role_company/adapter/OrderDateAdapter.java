/*
 * Shows orders grouped under date labels. Each outer row shows one string from dates and holds a
 * nested RecyclerView bound to map.get(that string). The constructor captures the current time,
 * today's midnight and a DateUtils day-of-week index once. Every detail row labels its creation
 * time against them as today, yesterday, a weekday, or day-of-month plus time. Binding an outer
 * row replaces detailAdapter and, while each detail row is bound, the shared time field.
 */
package com.pelletec.shixiaobao.role_company.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.model.other.OrderList.OrderListModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 按日期分组的订单列表 Adapter
 */
public class OrderDateAdapter extends RecyclerView.Adapter {

    /**
     * Keys must be the same strings held in dates; the outer order comes only from dates.
     */
    private Map<String, ArrayList<OrderListModel>> map;
    private ArrayList<String> dates;
    private LayoutInflater inflater;
    private Context context;
    private BaseRecyclerAdapter detailAdapter;
    /**
     * nowMillis, todayStartMillis and dayOfWeek are fixed when the adapter is built, so every time
     * label is measured from that moment.
     */
    private long nowMillis;//获取当前系统的毫秒数
    private long todayStartMillis;
    private int dayOfWeek;
    /**
     * Holds the creation time of the detail row being bound. convert sets it and showDateText
     * reads it, so showDateText must run right after it is assigned.
     */
    private long time;


    /**
     * Returns the detail adapter made by the latest bindHolder call, which belongs to whichever
     * outer row was bound last.
     */
    public BaseRecyclerAdapter getDetailAdapter() {
        return detailAdapter;
    }

    public OrderDateAdapter(Map<String, ArrayList<OrderListModel>> map, ArrayList<String> dates, Context context) {
        this.map = map;
        this.dates = dates;
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        nowMillis = System.currentTimeMillis();//获取当前系统的毫秒数
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        todayStartMillis = calendar.getTimeInMillis();

        dayOfWeek = DateUtils.getDayOfWeekIndex(nowMillis);
    }

    @Override
    public int getItemCount() {
        // A null dates list gives zero outer rows.
        return dates == null ? 0 : dates.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OrderDateHolder) holder, position);
    }

    public OrderDateHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_order_list, parent, false);
        return new OrderDateHolder(view);
    }

    /**
     * Each bind gives the nested list a new layout manager and a new adapter over that date's
     * orders.
     */
    public void bindHolder(OrderDateHolder holder, int position) {
        holder.dateHintView.setText(dates.get(position));
        holder.detailRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.detailRecyclerView.setHasFixedSize(true);
        final List<OrderListModel> details = this.map.get(this.dates.get(position));
        detailAdapter = new BaseRecyclerAdapter<OrderListModel>(context, details, R.layout.item_order_list_detail) {
            @Override
            public void convert(BaseViewHolder holder, OrderListModel item) {

                // The divider is hidden only under the last order of the group, found by indexOf
                // on the group list.
                int currentIndex = details.indexOf(item);
                TextView text = (TextView) holder.getView(R.id.tv_item_order_list_detail_divider);
                if (currentIndex == details.size() - 1) {
                    text.setVisibility(View.GONE);
                } else {
                    text.setVisibility(View.VISIBLE);
                }
                DecimalFormat decimalFormat = new DecimalFormat("#0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                //金额
                if ("IN".equals(item.getFundFlow())) {
                    holder.setText(R.id.tv_item_order_list_detail_money, decimalFormat.format(item.getAmount()));
                } else {
                    if("充值".equals(item.getTradeMemo())){
                        holder.setText(R.id.tv_item_order_list_detail_money, decimalFormat.format(item.getAmount()));
                    }else {
                        holder.setText(R.id.tv_item_order_list_detail_money, "-" + decimalFormat.format(item.getAmount()));
                    }
                }
                //交易说明
                holder.setText(R.id.tv_item_order_list_detail_describe, item.getTradeMemo());
                //头像
                Glide.with(context).load(item.getImg())
                        .override(60, 60)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop()
                        .error(R.mipmap.img_portrait)
                        .placeholder(R.mipmap.img_portrait)
                        .into((ImageView) holder.getView(R.id.img_item_order_list_detail));
                //交易状态
                holder.setText(R.id.tv_item_order_list_detail_status, item.getStatus());

                //时间
                String hint;
                //距当前的天数

                time = item.getCreatedAt();
                // Whole days since creation, by integer division of the millisecond gap by
                // 86400000.
                long dayDiffer = (nowMillis - time) / (24 * 60 * 60 * 1000);
                // "Today" needs less than one full day since creation and a creation time after
                // today's midnight; the time text is DateUtils.formatDateMinute from index 10.
                if (dayDiffer < 1 && ((time - todayStartMillis) > 0)) {// 今天
                    hint = "今天\n" + DateUtils.formatDateMinute(time).trim().substring(10);
                    holder.setText(R.id.tv_item_order_list_detail_time, hint);
                } else if ((((todayStartMillis - time) / (24 * 60 * 60 * 1000)) >= 0) && todayStartMillis - time < (24 * 60 * 60 * 1000)) {// 昨天：
                    hint = "昨天\n" + DateUtils.formatDateMinute(time).trim().substring(10);
                    holder.setText(R.id.tv_item_order_list_detail_time, hint);
                } else if ((dayOfWeek > 2)) {//按本周已过天数显示星期或日期
                    showDateText(dayOfWeek, (TextView) holder.getView(R.id.tv_item_order_list_detail_time));
                } else {
                    hint = DateUtils.formatDateMinute(time).trim().substring(8);
                    holder.setText(R.id.tv_item_order_list_detail_time, hint.substring(0, 2) + "日\n" + hint.substring(2));
                }
            }
        };

        holder.detailRecyclerView.setAdapter(detailAdapter);

    }

    //显示具体日期
    private void showDateText(int days, TextView text) {
        // A weekday name is used when the creation time is more than 172800000 ms and less than
        // days × 86400000 ms before today's midnight. Otherwise it shows the same day-of-month
        // text as bindHolder.
        if (172800000 < (todayStartMillis - time) && (todayStartMillis - time) < days * 24 * 60 * 60 * 1000) {//星期几
            String weekTime = DateUtils.formatDateMinute(time).trim().substring(10);
            text.setText(DateUtils.getChineseWeekday(time) + "\n" + weekTime);
        } else {//具体日期
            String weekTime = DateUtils.formatDateMinute(time).trim().substring(8);
            text.setText(weekTime.substring(0, 2) + "日\n" + weekTime.substring(2));
        }
    }

    public static class OrderDateHolder extends RecyclerView.ViewHolder {
        private TextView dateHintView;
        public RecyclerView detailRecyclerView;

        OrderDateHolder(View view) {
            super(view);
            // AutoUtils scales the inflated row before its views are looked up.
            com.zhy.autolayout.utils.AutoUtils.autoSize(view);
            dateHintView = (TextView) view.findViewById(R.id.item_order_list_textHint);
            detailRecyclerView = (RecyclerView) view.findViewById(R.id.item_order_list_recycler);
        }
    }
}
