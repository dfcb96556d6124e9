/*
 * Lists a product's specifications, each with a name, a price and an editable quantity with minus
 * and plus buttons. Type 1 shows the actual price, and any other type shows the rent price
 * followed by a per-day suffix. Quantities are not stored in the adapter. Each change is posted on
 * the default EventBus as a MallEditTextEvent carrying the row position and the text, so the
 * subscriber keeps the counts. The minus and plus buttons only rewrite the EditText, and its
 * watcher turns that into the event.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.super_mall.bean.StandardBean;
import com.pelletec.shixiaobao.super_mall.event.MallEditTextEvent;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商品规格的适配器
 */
public class StandardAdapter extends RecyclerView.Adapter {

    private List<StandardBean.DataBean> standards;
    private Context context;
    public StandardAdapter(Context context,List<StandardBean.DataBean> standards) {
        this.context = context;
        this.standards = standards;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((StandardHolder)viewHolder,i);
    }

    public StandardHolder inflateHolder(ViewGroup parent , int position){
        View view = LayoutInflater.from(context).inflate(R.layout.item_mall_shop_standard, parent, false);
        return new StandardHolder(view);
    }

    public void bindItem(final StandardHolder holder,int position){
        holder.nameView.setText(standards.get(position).getAttribute());
        // The pattern keeps two decimals and at least one integer digit, so 5 becomes "5.00" and
        // 0.5 becomes "0.50".
        DecimalFormat format = new DecimalFormat("#0.00");
        if(standards.get(position).getType()==1){
            holder.priceView.setText(format.format(standards.get(position).getActualPrice()));
        }else {
            holder.priceView.setText(new StringBuilder(format.format(standards.get(position).getActualRentPrice())).append("/天"));
        }

        // Moves the cursor to the end of whatever text the field already holds.
        holder.countEdit.setSelection(holder.countEdit.getText().length());

        // Every change to the count posts a MallEditTextEvent with holder.getAdapterPosition() and the trimmed
        // text. This includes changes made by the minus and plus buttons. The text may be empty or
        // not a number.
        if (holder.countWatcher != null) {
            // A recycled holder still carries the watcher from its last bind. Removing it first
            // means an edit posts one event for the current row, not one more for each earlier
            // bind.
            holder.countEdit.removeTextChangedListener(holder.countWatcher);
        }
        // The watcher is stored on the holder so the next bind can find it and remove it.
        holder.countWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
              String countText = holder.countEdit.getText().toString().trim();
                org.greenrobot.eventbus.EventBus.getDefault().post(new MallEditTextEvent(holder.getAdapterPosition(),countText));
            }
        };
        holder.countEdit.addTextChangedListener(holder.countWatcher);


        holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num;
                try {
                    // If the text is empty or not a whole number, the button does nothing and
                    // shows no toast.
                    num = Integer.parseInt(holder.countEdit.getText().toString().trim());
                } catch (NumberFormatException e) {
                    return;
                }
                // Zero is the floor: at 0 a toast is shown and the text is left unchanged. At 3
                // the text becomes "2", which fires the watcher and posts the new count.
                if(num==0){
                    ToastUtil.showToast("受不了了，商品不能再减少了~");
                }else {
                    holder.countEdit.setText(String.valueOf(num - 1));
                }
            }
        });

        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num;
                try {
                    num = Integer.parseInt(holder.countEdit.getText().toString().trim());
                } catch (NumberFormatException e) {
                    return;
                }
                 // No upper limit is checked here; for example, 4 becomes "5" and the watcher
                 // posts the change.
                 holder.countEdit.setText(String.valueOf(num + 1));
            }
        });
    }

    @Override
    public int getItemCount() {
        return standards.size();
    }

    class StandardHolder extends RecyclerView.ViewHolder{

        TextView nameView,priceView;
        ImageView decreaseButton,plusButton;
        EditText countEdit;
        /**
         * Null until the first bind, which is why bindItem checks it before removing it.
         */
        TextWatcher countWatcher;

        StandardHolder(View v){
            super(v);

            nameView = (TextView) v.findViewById(R.id.tv_mall_shop_standard_name);
            countEdit = (EditText) v.findViewById(R.id.et_item_standard);
            decreaseButton = (ImageView) v.findViewById(R.id.iv_item_standard_decrease);
            plusButton = (ImageView) v.findViewById(R.id.iv_item_standard_plus);
            priceView = (TextView) v.findViewById(R.id.tv_standard_money);

        }
    }
}
