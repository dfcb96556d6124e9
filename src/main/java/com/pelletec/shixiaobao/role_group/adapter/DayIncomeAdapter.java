/*
 * Binds one row per working day of a worker's salary detail: the day of the month, the unit price
 * per shift, the actual pay and the hours worked. Rows whose item has a work-time change reason or
 * a price change reason get an arrow and become tappable. A tap toggles the item's click flag,
 * spins the arrow and shows or hides the adjustment panel for each reason that is present. Each
 * bind resets the flag to false and leaves both panels hidden, so an expanded row collapses when
 * it is rebound. Money is shown with two decimals.
 */
package com.pelletec.shixiaobao.role_group.adapter;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.model.model_worker.receive.SalaryForDay;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class DayIncomeAdapter extends RecyclerView.Adapter<DayIncomeAdapter.DayIncomeViewHolder> {

    private List<SalaryForDay.DataBean.WorkerSalaryDayInterfaceVOSBean> items;

    public DayIncomeAdapter(List<SalaryForDay.DataBean.WorkerSalaryDayInterfaceVOSBean> items) {
        this.items = items;
    }

    @Override
    public DayIncomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayIncomeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_worker_month_income_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(final DayIncomeViewHolder holder, int position) {
        // Pattern "#0.00" keeps at least one integer digit and exactly two decimals, so 3.5
        // becomes "3.50" and 0 becomes "0.00".
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        // The upper connecting view is hidden only on the first row and shown on every other; both
        // branches are needed because holders move between positions.
        if (position == 0) {
            holder.upView.setVisibility(View.INVISIBLE);
        } else {
            holder.upView.setVisibility(View.VISIBLE);
        }
        final SalaryForDay.DataBean.WorkerSalaryDayInterfaceVOSBean item = items.get(position);

        // The value is wrapped as a Long, which SimpleDateFormat treats as epoch milliseconds. The
        // pattern puts four year digits, 年, two month digits and 月 in the first eight characters,
        // so substring(8) leaves the two-digit day followed by 日.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", new Locale("zh", "CN"));
        String date = sdf.format(Long.valueOf(item.getDataTime()));
        String day = date.substring(8);
        holder.dateText.setText(day);
        // A positive adjusted unit price wins; when it is zero or negative, the price from before
        // the change is shown instead.
        if (item.getUnitSalary() > 0) {
            String pay = decimalFormat.format(item.getUnitSalary()) + "元/工";
            holder.payText.setText(pay);
        } else {
            String pay = decimalFormat.format(item.getUnitSalaryBefore()) + "元/工";
            holder.payText.setText(pay);
        }
        String salary = decimalFormat.format(item.getActualSalary()) + "元";
        holder.salaryText.setText(salary);
        // Concatenating with an empty string prints the raw work time, without the two-decimal
        // formatting used in the adjustment panel.
        String workTime = "" + item.getWorkTime();
        holder.workTimeText.setText(workTime);

        // With no reason of either kind, the row has nothing to expand. The arrow, both dividers
        // and both panels are hidden, and the click listener is removed so one left by a recycled
        // row cannot fire.
        if (TextUtils.isEmpty(item.getChangedReason()) && TextUtils.isEmpty(item.getPriceChangeReason())) {
            holder.topDividerText.setVisibility(View.GONE);
            holder.dividerText.setVisibility(View.GONE);
            holder.arrowImage.setVisibility(View.GONE);
            holder.adjustSalaryLayout.setVisibility(View.GONE);
            holder.adjustWorkTimeLayout.setVisibility(View.GONE);
            holder.itemLayout.setOnClickListener(null);
        } else {
            holder.arrowImage.setVisibility(View.VISIBLE);
            // Collapsed state is forced on every bind so that the down arrow set next matches it.
            item.setClick(false);
            holder.arrowImage.setImageResource(R.mipmap.s_xiangxiajiantou);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is toggled first, then the arrow image and panel visibility are
                    // taken from the new state; each panel opens only if its own reason is
                    // non-empty.
                    item.setClick(!item.isClick());
                    rotateArrow(holder.arrowImage);
                    holder.arrowImage.setImageResource(item.isClick() ? R.mipmap.s_xiangshangjiantou : R.mipmap.s_xiangxiajiantou);

                    if (item.isClick()) {
                        if (TextUtils.isEmpty(item.getPriceChangeReason())) {
                            holder.adjustSalaryLayout.setVisibility(View.GONE);
                        } else {
                            holder.adjustSalaryLayout.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(item.getChangedReason())) {
                            holder.adjustWorkTimeLayout.setVisibility(View.GONE);
                        } else {
                            holder.adjustWorkTimeLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.adjustSalaryLayout.setVisibility(View.GONE);
                        holder.adjustWorkTimeLayout.setVisibility(View.GONE);
                    }

                }
            });

            // Dividers are shown per reason, but both panels start hidden; their text is filled
            // here, so a later tap only has to change visibility.
            if (TextUtils.isEmpty(item.getChangedReason())) {
                holder.topDividerText.setVisibility(View.GONE);
                holder.adjustWorkTimeLayout.setVisibility(View.GONE);
            } else {
                holder.topDividerText.setVisibility(View.VISIBLE);
                holder.adjustWorkTimeLayout.setVisibility(View.GONE);
                holder.adjustWorkTimeReasonText.setText(item.getChangedReason());
                String adjustWorkTime = decimalFormat.format(item.getWorkTime());
                holder.adjustWorkTimeText.setText(adjustWorkTime);
            }
            if (TextUtils.isEmpty(item.getPriceChangeReason())) {
                holder.adjustSalaryLayout.setVisibility(View.GONE);
                holder.dividerText.setVisibility(View.GONE);
            } else {
                holder.dividerText.setVisibility(View.VISIBLE);
                holder.adjustSalaryLayout.setVisibility(View.GONE);
                String adjustPay = decimalFormat.format(item.getUnitSalary()) + "元/工";
                holder.adjustPayText.setText(adjustPay);
                holder.adjustReasonText.setText(item.getPriceChangeReason());
            }
        }
    }

    private void rotateArrow(View view) {
        // Animates rotation from 180 to 360 degrees over 250 ms; the caller swaps the image
        // separately, so the spin is the same when opening and closing.
        ObjectAnimator rotateAnim1 = ObjectAnimator.ofFloat(view, "rotation", 180.0f, 360);
        rotateAnim1.setDuration(250).start();

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class DayIncomeViewHolder extends RecyclerView.ViewHolder {
        private TextView         dateText;
        private TextView         salaryText;
        private TextView         payText;
        private TextView         workTimeText;
        private TextView         adjustPayText;
        private TextView         adjustReasonText;
        private TextView         adjustWorkTimeText;
        private TextView         adjustWorkTimeReasonText;
        private RelativeLayout   itemLayout;
        private RelativeLayout   adjustSalaryLayout;
        private RelativeLayout   adjustWorkTimeLayout;
        private ImageView        arrowImage;
        private View             upView;
        private TextView dividerText;
        private TextView topDividerText;
        /**
         * Runs the autolayout scaling on the inflated row, then looks up every view once so binds
         * can reuse them.
         */
        public DayIncomeViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            dateText = (TextView) itemView.findViewById(R.id.worker_month_income_date_tv);
            salaryText = (TextView) itemView.findViewById(R.id.worker_month_income_salary_tv);
            payText = (TextView) itemView.findViewById(R.id.worker_month_income_pay_tv);
            workTimeText = (TextView) itemView.findViewById(R.id.worker_month_income_work_time_tv);
            adjustPayText = (TextView) itemView.findViewById(R.id.salary_detail_day_adjust_pay);
            adjustReasonText = (TextView) itemView.findViewById(R.id.salary_adjust_reason);
            adjustWorkTimeText = (TextView) itemView.findViewById(R.id.salary_detail_day_adjust_work_time);
            adjustWorkTimeReasonText = (TextView) itemView.findViewById(R.id.adjust_work_time_reason);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_general);
            adjustSalaryLayout = (RelativeLayout) itemView.findViewById(R.id.rl_adjust_salary);
            adjustWorkTimeLayout = (RelativeLayout) itemView.findViewById(R.id.ly_adjust_work_time);
            arrowImage = (ImageView) itemView.findViewById(R.id.arrow_img);
            upView = itemView.findViewById(R.id.view_up);
            dividerText = (TextView) itemView.findViewById(R.id.divider_tv);
            topDividerText = (TextView) itemView.findViewById(R.id.top_divider);
        }
    }
}
