/*
 * Lists price adjustments, each row showing the adjusted price with two decimals, the reason after
 * a fixed label, and the creation time as a date. The first row hides its top divider and the last
 * row drops its bottom divider, so dividers appear only between rows. A null list counts as zero
 * rows, so no row is bound then.
 */
package com.pelletec.shixiaobao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.model.model_manager.receive.PriceAdjust;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 价格调整列表
 */

public class PriceAdjustAdapter extends RecyclerView.Adapter<PriceAdjustAdapter.PriceAdjustViewHolder> {
    private List<PriceAdjust.PriceAdjustModel> priceAdjusts;
    private LayoutInflater inflater;
    /**
     * Always at least one integer digit and exactly two decimals: 12 becomes "12.00" and 3.456
     * becomes "3.46".
     */
    private DecimalFormat formatter = new DecimalFormat("#0.00");

    class PriceAdjustViewHolder extends RecyclerView.ViewHolder {
        private View topDivider;
        private TextView priceView, dateView, reasonView;
        private View bottomDivider;

        PriceAdjustViewHolder(View itemView) {
            super(itemView);
            topDivider = itemView.findViewById(R.id.item_price_adjust_view_up);
            priceView = (TextView) itemView.findViewById(R.id.item_price_adjust_price);
            dateView = (TextView) itemView.findViewById(R.id.item_price_adjust_date);
            reasonView = (TextView) itemView.findViewById(R.id.item_price_adjust_resaon);
            bottomDivider = itemView.findViewById(R.id.bottom_divider);
        }
    }


    public PriceAdjustAdapter(List<PriceAdjust.PriceAdjustModel> priceAdjusts, Context context) {
        this.priceAdjusts = priceAdjusts;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return priceAdjusts == null ? 0 : priceAdjusts.size();
    }

    @Override
    public PriceAdjustViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);

    }


    @Override
    public void onBindViewHolder(PriceAdjustViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public PriceAdjustViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_ attributes on the item layout's root get no
        // LayoutParams from the RecyclerView.
        View view = inflater.inflate(R.layout.item_price_adjust, null, false);
        return new PriceAdjustViewHolder(view);
    }

    public void bindItem(PriceAdjustViewHolder holder, int position) {
        // INVISIBLE keeps the first row's top divider space, while GONE removes the last row's
        // bottom divider entirely; a single row hides both.
        holder.topDivider.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // size() is safe here because getItemCount reports zero for a null list, so no bind
        // happens then.
        holder.bottomDivider.setVisibility(position == priceAdjusts.size() - 1 ? View.GONE : View.VISIBLE);
        PriceAdjust.PriceAdjustModel priceAdjust = priceAdjusts.get(position);
        holder.priceView.setText(formatter.format(priceAdjust.getPriceAdjust()));
        // The reason is concatenated as is, so a null reason shows as the text "null" after the
        // label.
        String reason = "调整原因:" + priceAdjust.getReasonAdjust();
        holder.reasonView.setText(reason);
        // A new formatter is built per bind; the pattern yields a four-digit year, then two-digit
        // month and day, separated by slashes.
        String date = new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN")).format(priceAdjust.getCtime());
        holder.dateView.setText(date);
    }
}
