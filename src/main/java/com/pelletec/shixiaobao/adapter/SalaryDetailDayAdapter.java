/*
 * Shows a worker's day-by-day salary records in a RecyclerView, using a plain row for days with no
 * change reason and an expandable row for days that have a price-change or work-time change
 * reason. Data enters only through addDays, which appends to the list that the view-type, create
 * and bind methods all read by position. Tapping an expandable row flips a checked flag stored on
 * that day's bean. Binding and the click handler both read that flag to show or hide the
 * adjusted-pay and adjusted-hours sections, so the expanded state survives view recycling.
 */
package com.pelletec.shixiaobao.adapter;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.NumberFormatter;
import com.pelletec.shixiaobao.model.model_worker.receive.SalaryForDay.DataBean.WorkerSalaryDayInterfaceVOSBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses two row types, 1 for simple and 2 for complex, and decides between them per position from
 * the day bean.
 */
public class SalaryDetailDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = SalaryDetailDayAdapter.class.getSimpleName();

    /**
     * Backing list read by every adapter callback; it only grows, through addDays.
     */
    private List<WorkerSalaryDayInterfaceVOSBean> salaryDays;

    public SalaryDetailDayAdapter(){
        salaryDays = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is chosen when either reason is non-null, even an empty string. In that case the
        // complex row is used, but the bind logic below hides the section whose reason is empty.
        return salaryDays.get(position).getPriceChangeReason() == null && salaryDays.get(position).getChangedReason() == null ? 1 : 2;
    }

    /**
     * Inflates the layout matching the type from getItemViewType; the parent is passed with
     * attachToRoot false so RecyclerView can attach the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_salary_detail_day_simple, parent, false));
        } else if (viewType == 2) {
            return new ComplexViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_salary_detail_day_complex, parent, false));
        }
        // getItemViewType only ever yields 1 or 2, so this line is reached only for a type value
        // this adapter never produces.
        return null;
    }

    /**
     * Branches on the holder's class rather than on the view type, which works because each type
     * maps to exactly one holder class.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SimpleViewHolder) {
            // The formatted date keeps only the characters from index 8 onward, so the format must
            // produce at least eight characters or substring throws.
            String dateText = DateUtils.formatChineseFullDate(salaryDays.get(position).getDataTime());
            ((SimpleViewHolder) holder).dateView.setText(dateText.substring(8));
            ((SimpleViewHolder) holder).workPriceView.setText(NumberFormatter.formatFixedDecimals(salaryDays.get(position).getUnitSalary(), 2));
            ((SimpleViewHolder) holder).workHourView.setText(NumberFormatter.formatOptionalDecimals(salaryDays.get(position).getWorkTime(), 1));
            ((SimpleViewHolder) holder).moneyCountView.setText(NumberFormatter.formatFixedDecimals(salaryDays.get(position).getActualSalary(), 2));
        } else if (holder instanceof ComplexViewHolder){
            // Fills the same four summary fields as the simple row. It then sets the arrow image
            // and the two detail sections from the bean's checked flag.
            String dateText = DateUtils.formatChineseFullDate(salaryDays.get(position).getDataTime());
            ((ComplexViewHolder) holder).dateView.setText(dateText.substring(8));
            ((ComplexViewHolder) holder).workPriceView.setText(NumberFormatter.formatFixedDecimals(salaryDays.get(position).getUnitSalary(), 2));
            ((ComplexViewHolder) holder).workHourView.setText(NumberFormatter.formatOptionalDecimals(salaryDays.get(position).getWorkTime(), 1));
            ((ComplexViewHolder) holder).moneyCountView.setText(NumberFormatter.formatFixedDecimals(salaryDays.get(position).getActualSalary(), 2));
            ((ComplexViewHolder) holder).detailArrow.setImageResource(salaryDays.get(position).isChecked()
                    ? R.mipmap.s_xiangshangjiantou : R.mipmap.s_xiangxiajiantou);
            ((ComplexViewHolder) holder).dividerView.setVisibility(View.VISIBLE);
            //调整薪金和时长分别可能存在
            if (TextUtils.isEmpty(salaryDays.get(position).getPriceChangeReason())) {
                ((ComplexViewHolder) holder).adjustSalaryLayout.setVisibility(View.GONE);
                ((ComplexViewHolder) holder).dividerView.setVisibility(View.GONE);
            } else if (salaryDays.get(position).isChecked()){
                ((ComplexViewHolder) holder).adjustSalaryLayout.setVisibility(View.VISIBLE);
                ((ComplexViewHolder) holder).adjustPayView.setText(NumberFormatter.formatFixedDecimals(salaryDays.get(position).getUnitSalary(), 2));
                ((ComplexViewHolder) holder).originalPayView.setText(NumberFormatter.formatFixedDecimals(salaryDays.get(position).getUnitSalaryBefore(), 2));
                ((ComplexViewHolder) holder).adjustReasonView.setText(salaryDays.get(position).getPriceChangeReason());
            } else {
                ((ComplexViewHolder) holder).adjustSalaryLayout.setVisibility(View.GONE);
            }

            // The divider was shown first and is hidden if either reason is empty, so it stays
            // visible only when both the pay and the work-time sections exist. Each section is
            // visible only when its reason is non-empty and the row is checked.
            if (TextUtils.isEmpty(salaryDays.get(position).getChangedReason())) {
                ((ComplexViewHolder) holder).adjustWorkTimeLayout.setVisibility(View.GONE);
                ((ComplexViewHolder) holder).dividerView.setVisibility(View.GONE);
            } else if (salaryDays.get(position).isChecked()) {
                ((ComplexViewHolder) holder).adjustWorkTimeLayout.setVisibility(View.VISIBLE);
                ((ComplexViewHolder) holder).adjustWorkTimeView.setText(NumberFormatter.formatOptionalDecimals(salaryDays.get(position).getWorkTime(), 1));
                ((ComplexViewHolder) holder).originalWorkTimeView.setText(NumberFormatter.formatOptionalDecimals(salaryDays.get(position).getWorkTimeBefore(), 1));
                ((ComplexViewHolder) holder).adjustWorkTimeReasonView.setText(salaryDays.get(position).getChangedReason());
            } else {
                ((ComplexViewHolder) holder).adjustWorkTimeLayout.setVisibility(View.GONE);
            }

            ((ComplexViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
                // The listener captures the position from this bind and changes the holder's views
                // directly, without notifying the adapter, so no rebind happens on tap.
                @Override
                public void onClick(View v) {
                    // Stores the toggled state on the bean itself, so a later rebind of this
                    // position shows the same expanded or collapsed state.
                    salaryDays.get(position).setChecked(!salaryDays.get(position).isChecked());
                    // Rotates the arrow from 180 to 360 degrees over 250 ms, then swaps its image
                    // to the up or down arrow matching the new checked state.
                    animateArrow(((ComplexViewHolder) holder).detailArrow, !salaryDays.get(position).isChecked());
                    ((ComplexViewHolder) holder).detailArrow.setImageResource(salaryDays.get(position).isChecked()
                            ? R.mipmap.s_xiangshangjiantou : R.mipmap.s_xiangxiajiantou);
                    ((ComplexViewHolder) holder).dividerView.setVisibility(View.VISIBLE);
                    // Repeats the bind-time visibility rules for the pay section and the divider
                    // against the new checked state.
                    if (TextUtils.isEmpty(salaryDays.get(position).getPriceChangeReason())) {
                        ((ComplexViewHolder) holder).adjustSalaryLayout.setVisibility(View.GONE);
                        ((ComplexViewHolder) holder).dividerView.setVisibility(View.GONE);
                    } else if (salaryDays.get(position).isChecked()) {
                        ((ComplexViewHolder) holder).adjustSalaryLayout.setVisibility(View.VISIBLE);
                        ((ComplexViewHolder) holder).adjustPayView.setText(NumberFormatter.formatFixedDecimals(salaryDays.get(position).getUnitSalary(), 2));
                        ((ComplexViewHolder) holder).originalPayView.setText(NumberFormatter.formatFixedDecimals(salaryDays.get(position).getUnitSalaryBefore(), 2));
                        ((ComplexViewHolder) holder).adjustReasonView.setText(salaryDays.get(position).getPriceChangeReason());
                    } else {
                        ((ComplexViewHolder) holder).adjustSalaryLayout.setVisibility(View.GONE);
                    }
                    // Repeats the bind-time rules for the work-time section. An empty reason again
                    // hides the divider, so a tap never shows it unless both reasons are present.
                    if (TextUtils.isEmpty(salaryDays.get(position).getChangedReason())) {
                        ((ComplexViewHolder) holder).adjustWorkTimeLayout.setVisibility(View.GONE);
                        ((ComplexViewHolder) holder).dividerView.setVisibility(View.GONE);
                    } else if (salaryDays.get(position).isChecked()) {
                        ((ComplexViewHolder) holder).adjustWorkTimeLayout.setVisibility(View.VISIBLE);
                        ((ComplexViewHolder) holder).adjustWorkTimeView.setText(NumberFormatter.formatOptionalDecimals(salaryDays.get(position).getWorkTime(), 1));
                        ((ComplexViewHolder) holder).originalWorkTimeView.setText(NumberFormatter.formatOptionalDecimals(salaryDays.get(position).getWorkTimeBefore(), 1));
                        ((ComplexViewHolder) holder).adjustWorkTimeReasonView.setText(salaryDays.get(position).getChangedReason());
                    } else {
                        ((ComplexViewHolder) holder).adjustWorkTimeLayout.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return salaryDays.size();
    }

    /**
     * Appends rather than replaces, so calling this twice with the same days shows them twice.
     * Passing a null list makes addAll throw a NullPointerException.
     */
    public void addDays(List<WorkerSalaryDayInterfaceVOSBean> days) {
        this.salaryDays.addAll(days);
        // Rebinds every row, which also re-evaluates each position's view type after the list
        // grows.
        notifyDataSetChanged();
    }

    /**
     * Holds the views of an expandable row, looked up once at creation so binding does no repeated
     * findViewById calls.
     */
    public static class ComplexViewHolder extends RecyclerView.ViewHolder {

        private TextView dateView;
        private TextView workHourView;
        private TextView workPriceView;
        private TextView moneyCountView;
        private ImageView detailArrow;
        private LinearLayout itemLayout;

        /**
         * Separator shown only when both the pay and the work-time sections are present.
         */
        private TextView dividerView;

        /**
         * Each container is toggled as a unit; its inner text views are filled only when it is
         * shown.
         */
        private RelativeLayout adjustSalaryLayout;
        private RelativeLayout adjustWorkTimeLayout;

        private TextView adjustPayView;
        private TextView originalPayView;
        private TextView adjustReasonView;

        private TextView adjustWorkTimeView;
        private TextView originalWorkTimeView;
        private TextView adjustWorkTimeReasonView;

        public ComplexViewHolder(View v) {
            super(v);
            // Applies the autolayout library's sizing to the inflated row before its child views
            // are looked up.
            com.zhy.autolayout.utils.AutoUtils.autoSize(v);
            dateView = (TextView) v.findViewById(R.id.item_salary_detail_forDay_date);
            workHourView = (TextView) v.findViewById(R.id.item_salary_detail_forDay_workHour);
            workPriceView = (TextView) v.findViewById(R.id.item_salary_detail_forDay_workPrice);
            moneyCountView = (TextView) v.findViewById(R.id.item_salary_detail_forDay_moneyCount);
            adjustPayView = (TextView) v.findViewById(R.id.salary_detail_day_adjust_pay);
            originalPayView = (TextView) v.findViewById(R.id.salary_detail_day_original_pay);
            adjustReasonView = (TextView) v.findViewById(R.id.salary_adjust_reason);
            adjustWorkTimeView = (TextView) v.findViewById(R.id.salary_detail_day_adjust_work_time);
            originalWorkTimeView = (TextView) v.findViewById(R.id.salary_detail_day_original_work_time);
            adjustWorkTimeReasonView = (TextView) v.findViewById(R.id.adjust_work_time_reason);
            adjustSalaryLayout = (RelativeLayout) v.findViewById(R.id.rl_adjust_salary);
            adjustWorkTimeLayout = (RelativeLayout) v.findViewById(R.id.ly_adjust_work_time);
            itemLayout = (LinearLayout) v.findViewById(R.id.ll_item);
            detailArrow = (ImageView) v.findViewById(R.id.item_salary_detail_forDay_showDetail);
            dividerView = (TextView) v.findViewById(R.id.divider_tv);
        }
    }

    /**
     * Holds only the four summary fields used by rows that have no change reason.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        private TextView dateView;
        private TextView workHourView;
        private TextView workPriceView;
        private TextView moneyCountView;

        public SimpleViewHolder(View v) {
            super(v);
            com.zhy.autolayout.utils.AutoUtils.autoSize(v);
            dateView = (TextView) v.findViewById(R.id.item_salary_detail_forDay_date);
            workHourView = (TextView) v.findViewById(R.id.item_salary_detail_forDay_workHour);
            workPriceView = (TextView) v.findViewById(R.id.item_salary_detail_forDay_workPrice);
            moneyCountView = (TextView) v.findViewById(R.id.item_salary_detail_forDay_moneyCount);
        }
    }

    /**
     * Always animates the same 180-to-360-degree rotation, for both expanding and collapsing.
     */
    private void animateArrow(View view, boolean collapsing) {
        ObjectAnimator animator;
        animator = ObjectAnimator.ofFloat(view, "rotation", 180f, 360f);
        animator.setDuration(250);
        animator.start();
    }
}
