/*
 * Binds each SKU row's checkbox, attribute name, price and quantity controls. The SKU's stateFlag
 * chooses between a fixed "x" count and an editable count field, and the price gets the "/天"
 * suffix unless the stored goodsType is 1. Quantity changes reach the host through the count
 * field's TextWatcher, so the minus button only rewrites the field, while the plus, checkbox and
 * delete actions post their events directly. Each bind detaches the holder's old watcher before
 * refilling the field and attaches a new one afterwards, so text set by bind posts no event.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.super_mall.bean.ShoppingCartBean;
import com.pelletec.shixiaobao.super_mall.event.MallStandardEvent;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Lists the SKU rows of one cart item. Row actions never change skuList here; each posts a
 * MallStandardEvent carrying this item's goods and shop positions plus the row's cart id.
 */
class ShoppingCartStandardAdapter extends RecyclerView.Adapter<ShoppingCartStandardAdapter.StandardViewHolder> {
    private Context context;
    /**
     * Position of the owning shop. It is copied into every MallStandardEvent this adapter posts,
     * next to goodsPosition.
     */
    private int shopPosition;
    private int goodsPosition;
    private List<ShoppingCartBean.DataBean.ListBean.MerchandiseListBean.SkuListBean> skuList;

    ShoppingCartStandardAdapter(Context context, int shopPosition, int goodsPosition, List<ShoppingCartBean.DataBean.ListBean.MerchandiseListBean.SkuListBean> skuList) {
        this.context = context;
        this.shopPosition = shopPosition;
        this.goodsPosition = goodsPosition;
        this.skuList = skuList;
    }

    @Override
    public StandardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mall_shopping_cart_standard, parent, false);
        return new StandardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StandardViewHolder holder, int position) {
        final ShoppingCartBean.DataBean.ListBean.MerchandiseListBean.SkuListBean sku = skuList.get(position);
        // Detaching first matters: setText below would otherwise fire the previous watcher and
        // post a quantity event nobody typed.
        if (holder.countWatcher != null) {
            holder.countEdit.removeTextChangedListener(holder.countWatcher);
        }
        holder.countEdit.setText(String.valueOf(sku.getQuantity()));
        holder.nameText.setText(sku.getAttribute());
        DecimalFormat format = new DecimalFormat("#0.00");
        // goodsType comes from SpUtils, not from the SKU, so every row gets the same price style.
        // A price of 8 shows 8.00 or 8.00/天.
        if (SpUtils.getInstance(context).getInt("goodsType") == 1) {
            holder.moneyText.setText(format.format(sku.getPrice()));
        } else {
            holder.moneyText.setText(format.format(sku.getPrice()) + "/天");
        }
        holder.checkBox.setChecked(sku.isChecked());

        // stateFlag 0 shows a read-only count with the delete label, 1 shows the editable count
        // with delete, and any other value shows the editable count without delete.
        if (sku.getStateFlag() == 0) {
            holder.countLayout.setVisibility(View.GONE);
            holder.countText.setVisibility(View.VISIBLE);
            holder.deleteText.setVisibility(View.VISIBLE);
            holder.countText.setText("x" + sku.getQuantity());
        } else if (sku.getStateFlag() == 1) {
            holder.countLayout.setVisibility(View.VISIBLE);
            holder.countText.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.VISIBLE);
        } else {
            holder.countLayout.setVisibility(View.VISIBLE);
            holder.countText.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.GONE);
        }

        holder.countWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int num;
                // Cleared text counts as 0, so erasing the field posts quantity 0 rather than
                // skipping the event.
                if (!StringUtil.isEmpty(s.toString())) {
                    num = Integer.parseInt(s.toString());
                } else {
                    num = 0;
                }
                // Argument order is checked state, current adapter position, goodsPosition,
                // shopPosition, quantity, a flag that is true only for the delete action, and
                // cartId.
                EventBus.getDefault().post(new MallStandardEvent(holder.checkBox.isChecked(),
                        holder.getAdapterPosition(), goodsPosition, shopPosition, num, false,
                        sku.getCartId()));

            }
        };
        holder.countEdit.addTextChangedListener(holder.countWatcher);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends sku.getQuantity() as it was at bind time, not the field's current text.
                EventBus.getDefault().post(new MallStandardEvent(holder.checkBox.isChecked(),
                        holder.getAdapterPosition(), goodsPosition, shopPosition, sku.getQuantity(), false,
                        sku.getCartId()));
            }
        });
        holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = parseCount(holder.countEdit);
                // 1 is the floor: at 1, or with an empty field parsed as 0, only the toast shows.
                // Above 1 the field is rewritten and the watcher posts the event, not this
                // listener, so 3 becomes 2 and an event with 2 is posted.
                if (num <= 1) {
                    ToastUtil.showToast("受不了了,商品不能再减少了~");
                } else {
                    holder.countEdit.setText(String.valueOf(--num));
                }
            }
        });
        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = parseCount(holder.countEdit);
                // Posts the field value plus one without changing the field, so a field showing 3
                // posts 4 and still shows 3. No upper limit is checked.
                EventBus.getDefault().post(new MallStandardEvent(holder.checkBox.isChecked(),
                        holder.getAdapterPosition(), goodsPosition, shopPosition, ++num, false,
                        sku.getCartId()));
            }
        });
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only post whose flag is true; it carries the field's parsed count.
                EventBus.getDefault().post(new MallStandardEvent(holder.checkBox.isChecked(),
                        holder.getAdapterPosition(), goodsPosition, shopPosition, parseCount(holder.countEdit), true,
                        sku.getCartId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return skuList.size();
    }

    /**
     * Trims before parsing, so blank or whitespace-only text gives 0. The minus, plus and delete
     * listeners all use it.
     */
    private int parseCount(EditText edit) {
        String text = edit.getText().toString().trim();
        return StringUtil.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    class StandardViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView nameText;
        TextView moneyText;
        EditText countEdit;
        ImageView decreaseButton;
        ImageView plusButton;
        TextView countText;
        LinearLayout countLayout;
        TextView deleteText;
        /**
         * The watcher bind attached to countEdit, kept so the next bind can remove it. It is null
         * on a fresh holder.
         */
        TextWatcher countWatcher;

        StandardViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_item_standard_check);
            nameText = (TextView) itemView.findViewById(R.id.tv_item_standard_name);
            moneyText = (TextView) itemView.findViewById(R.id.tv_item_standard_money);
            countEdit = (EditText) itemView.findViewById(R.id.et_item_standard);
            decreaseButton = (ImageView) itemView.findViewById(R.id.iv_item_standard_decrease);
            plusButton = (ImageView) itemView.findViewById(R.id.iv_item_standard_plus);
            countText = (TextView) itemView.findViewById(R.id.tv_count);
            countLayout = (LinearLayout) itemView.findViewById(R.id.ll_count);
            deleteText = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }
}
