/*
 * Shows a worker's income grouped by year: each outer row shows a year and hosts a nested list of
 * that year's months, each with its month label and receivable amount. The year strings are keys
 * into monthSalaryMap, whose lists feed a fresh MonthAdapter on every bind. Tapping a month opens
 * SingleWorkerMonthIncomeActivity for that month. It passes the name, user code and relation id
 * given to the constructor, plus the month's label and id.
 */
package com.pelletec.shixiaobao.role_group.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.model.model_group.receive.SalaryForMonth;
import com.pelletec.shixiaobao.role_group.activity.SingleWorkerMonthIncomeActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class YearIncomeAdapter extends RecyclerView.Adapter<YearIncomeAdapter.YearViewHolder> {
    private Context                                    context;
    private List<String>                               years;
    /**
     * Keyed by the same strings as years; getItemCount uses the map's size while onBindViewHolder
     * indexes years, so both are expected to hold the same number of entries.
     */
    private Map<String, List<SalaryForMonth.Bean.MonthSalaryListBean>> monthSalaryMap;
    private OnMonthClickListener                       listener = null;
    /**
     * Shared with the nested MonthAdapter, which formats receivable amounts with two decimals, so
     * 1200 becomes "1200.00".
     */
    private DecimalFormat                              decimalFormat = new DecimalFormat("#0.00");
    private int workerRelationId;
    private String                                       name;
    private String                                       userCode;

    interface OnMonthClickListener {
        void onMonthClick(View view, int position);
    }

    public YearIncomeAdapter(Context context, List<String> years, int workerRelationId, String name, String userCode, Map<String, List<SalaryForMonth.Bean.MonthSalaryListBean>> monthSalaryMap) {
        this.context = context;
        this.monthSalaryMap = monthSalaryMap;
        this.years = years;
        this.name = name;
        this.userCode = userCode;
        this.workerRelationId = workerRelationId;
    }

    @Override
    public YearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new YearViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_worker_income_year, parent, false));
    }

    @Override
    public void onBindViewHolder(YearViewHolder holder, int position) {
        holder.yearText.setText(years.get(position));
        // A new layout manager and month adapter are built on every bind, so a recycled holder
        // never keeps the months of the year it showed before.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        holder.monthRecycler.setLayoutManager(layoutManager);
        final List<SalaryForMonth.Bean.MonthSalaryListBean> monthList =  monthSalaryMap.get(years.get(position));
        MonthAdapter monthAdapter = new MonthAdapter(monthList);
        monthAdapter.setOnMonthClickListener(new OnMonthClickListener() {
            @Override
            public void onMonthClick(View view, int position) {
                Intent monthDetailIntent = new Intent(context, SingleWorkerMonthIncomeActivity.class);
                monthDetailIntent.putExtra("name", name);
                monthDetailIntent.putExtra("userCode", userCode);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", new Locale("zh", "CN"));
                String date = sdf.format(Long.valueOf(monthList.get(position).getRealDate()));
                // The first eight characters of the formatted date are the four-digit year, 年, the
                // two-digit month and 月. The day is dropped, so only the year and month label are
                // passed on.
                monthDetailIntent.putExtra("month", date.substring(0, 8));
                monthDetailIntent.putExtra("monthId", monthList.get(position).getId());
                monthDetailIntent.putExtra("workerRelationId", workerRelationId);
                context.startActivity(monthDetailIntent);
            }
        });
        holder.monthRecycler.setAdapter(monthAdapter);

    }

    @Override
    public int getItemCount() {
        return monthSalaryMap.size();
    }

    class YearViewHolder extends RecyclerView.ViewHolder {
        TextView     yearText;
        RecyclerView monthRecycler;

        public YearViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            yearText = (TextView) itemView.findViewById(R.id.year_tv);
            monthRecycler = (RecyclerView) itemView.findViewById(R.id.item_recyclerview);
        }
    }

    class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MonthViewHolder> {
        private List<SalaryForMonth.Bean.MonthSalaryListBean> data;
        private OnMonthClickListener listener;

        MonthAdapter(List<SalaryForMonth.Bean.MonthSalaryListBean> data) {
            this.data = data;
        }

        @Override
        public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MonthViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_worker_income_month, parent, false));
        }

        @Override
        public void onBindViewHolder(MonthViewHolder holder, int position) {
            // The divider is hidden only under the last month, so the nested list ends without a
            // trailing line.
            if (position == getItemCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", new Locale("zh", "CN"));
            String date = sdf.format(Long.valueOf(data.get(position).getRealDate()));
            // Characters 5 to 7 of the pattern's output are the two-digit month and 月, which gives
            // just the month label.
            holder.monthText.setText(date.substring(5, 8));
            String income = decimalFormat.format(data.get(position).getReceivableAmount());
            holder.incomeText.setText(income);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class MonthViewHolder extends RecyclerView.ViewHolder {
            TextView monthText;
            TextView incomeText;
            TextView dividerView;

            MonthViewHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                monthText = (TextView) itemView.findViewById(R.id.month_tv);
                incomeText = (TextView) itemView.findViewById(R.id.month_income_tv);
                dividerView = (TextView) itemView.findViewById(R.id.item_divider);
                // The click handler is attached once per holder and reads getLayoutPosition at tap
                // time, so it reports the row currently shown. It calls the listener given through
                // setOnMonthClickListener, which the year adapter sets before attaching this
                // adapter.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMonthClick(v, getLayoutPosition());
                    }
                });
            }
        }

        public void setOnMonthClickListener(OnMonthClickListener listener) {
            this.listener = listener;
        }
    }
}
