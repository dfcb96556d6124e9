/*
 * Lists each work-group member's income summary, one row per member, and opens
 * SingleWorkerIncomeActivity for the tapped member. Each bind formats work time to two decimals,
 * shows receivable and received money through StringUtil.formatMoney, and works out the unpaid
 * amount as their difference. setList swaps the backing list and rebinds every row.
 */
package com.pelletec.shixiaobao.role_group.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.model.model_group.receive.WorkerGroupListModel;
import com.pelletec.shixiaobao.role_group.activity.SingleWorkerIncomeActivity;

import java.text.DecimalFormat;
import java.util.List;

public class WorkerIncomeAdapter extends RecyclerView.Adapter<WorkerIncomeAdapter.WorkerIncomeViewHolder> {

    private Context context;
    private List<WorkerGroupListModel.DataBean.MembersBean> workers;
    private final LayoutInflater inflater;

    public WorkerIncomeAdapter(Context mContext, List<WorkerGroupListModel.DataBean.MembersBean> workers) {
        this.context = mContext;
        this.workers = workers;
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<WorkerGroupListModel.DataBean.MembersBean> workers) {
        this.workers = workers;
        notifyDataSetChanged();
    }

    @Override
    public WorkerIncomeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new WorkerIncomeViewHolder(inflater.inflate(R.layout.item_group_worker_group, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final WorkerIncomeViewHolder workerIncomeViewHolder, final int i) {
        workerIncomeViewHolder.nameText.setText(StringUtil.safeString(workers.get(i).getRealName()));
        // The pattern always prints two decimals and at least one integer digit, rounding
        // half-even by default: 3.5 shows as 3.50, 0.125 as 0.12 and 12 as 12.00.
        DecimalFormat df = new DecimalFormat("######0.00");
        workerIncomeViewHolder.workerNumText.setText("" + df.format(workers.get(i).getWorkTimeSUM()));
        workerIncomeViewHolder.needPayText.setText(StringUtil.formatMoney(workers.get(i).getReceivableMoneySUM()));
        workerIncomeViewHolder.hasPayText.setText(StringUtil.formatMoney(workers.get(i).getReceivedMoneySUM()));
        // Unpaid is computed here, not read from the model: receivable 1000 and received 600 give
        // 400 before formatting.
        workerIncomeViewHolder.noPayText.setText(StringUtil.formatMoney(workers.get(i).getReceivableMoneySUM() - workers.get(i)
                .getReceivedMoneySUM()));
        // The handler reads the member at the bind-time index i; setList calls
        // notifyDataSetChanged, which rebinds the rows and so refreshes that index.
        workerIncomeViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SingleWorkerIncomeActivity.class);
                // These three keys are what the opened screen receives; the real name is passed
                // without the safeString wrapper used for display.
                intent.putExtra("id", workers.get(i).getWorkerItemsRelationId());
                intent.putExtra("name", workers.get(i).getRealName());
                intent.putExtra("userCode", workers.get(i).getUserCode());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return workers.size();
    }

    public static class WorkerIncomeViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView workerNumText;
        private TextView needPayText;
        private TextView hasPayText;
        private TextView noPayText;
        private LinearLayout itemLayout;

        public WorkerIncomeViewHolder(View v) {
            super(v);
            com.zhy.autolayout.utils.AutoUtils.autoSize(v);

            // The member's name is shown in the view whose id is tv_month.
            nameText = (TextView) v.findViewById(R.id.tv_month);
            workerNumText = (TextView) v.findViewById(R.id.tv_worker_num);
            needPayText = (TextView) v.findViewById(R.id.tv_worker_need_pay);
            hasPayText = (TextView) v.findViewById(R.id.tv_worker_has_pay);
            noPayText = (TextView) v.findViewById(R.id.tv_worker_no_pay);
            itemLayout = (LinearLayout) v.findViewById(R.id.ll_item);
        }
    }
}
