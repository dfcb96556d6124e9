/*
 * Lists the products a user has collected, showing a title, price, image and sale count, with an
 * optional day label and an optional selection checkbox. Row taps and long presses go to the
 * OnCollectItemListener given through setListener, which must be set before the first tap.
 * Checkbox taps are posted on the default EventBus as MallCollectEvent with the product flag true.
 * Each callback finds its row with getAdapterPosition when it fires, and all displayed state is
 * read from the bean at bind time.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.super_mall.bean.receive.PersonalCollectListModel;
import com.pelletec.shixiaobao.super_mall.event.MallCollectEvent;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.List;

public class CollectProductAdapter extends RecyclerView.Adapter<CollectProductAdapter.ProductViewHolder> {
    private Context context;
    private List<PersonalCollectListModel.DataBean.ListBean> dataList;
    /**
     * Created once in the constructor and reused for every row.
     */
    private LayoutInflater inflater;
    private OnCollectItemListener listener;

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        bindProductViewHolder(holder, position);
    }

    public CollectProductAdapter(Context context, List<PersonalCollectListModel.DataBean.ListBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }

    public ProductViewHolder createProductViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(inflater.inflate(R.layout.item_mall_collect_product, parent, false));
    }

    public void setListener(OnCollectItemListener listener) {
        this.listener = listener;
    }

    public void bindProductViewHolder(final ProductViewHolder holder, int position) {
        final PersonalCollectListModel.DataBean.ListBean listBean = dataList.get(position);
        DecimalFormat df = new DecimalFormat("#0.00");
        holder.titleText.setText(listBean.getName() != null ? listBean.getName() : "");
        // The price always shows two decimals, so 8 becomes "¥ 8.00".
        holder.priceText.setText("¥ " + df.format(listBean.getPrice()));
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onItemLongClick(holder.getAdapterPosition());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // Only a placeholder is configured; no separate error drawable is given.
        Glide.with(context).load(listBean.getPhotoPath()).
                placeholder(R.mipmap.default_commodity).into(holder.imageView);
        // The threshold is strictly above 10000, unlike the company list's 9999: 10000 shows as
        // "成交10000笔" and 15000 shows as "成交1.50万笔".
        if (listBean.getSoldQuantity() > 10000) {
            double result = listBean.getSoldQuantity() / 10000.0;
            holder.successText.setText("成交" + df.format(result) + "万笔");
        } else {
            holder.successText.setText("成交" + listBean.getSoldQuantity() + "笔");
        }
        // Buy type 1 hides the day label, following the same rule as CheckOrderSkuAdapter.
        if (listBean.getBuyType() == 1) {
            holder.dayText.setVisibility(View.GONE);
        } else {
            holder.dayText.setVisibility(View.VISIBLE);
        }
        if (listBean.isShowCb()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(listBean.isChecked());
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The listener is attached even while the checkbox is hidden; the event carries the box's
        // state after the tap and does not change the bean.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MallCollectEvent(holder.getAdapterPosition(), holder.checkBox.isChecked(), true));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so a row's id changes when rows shift.
        return position;
    }

    /**
     * Unlike the other holders in these adapters, this one does not call autoSize on its view.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView dayText;
        private ImageView imageView;
        private TextView successText;
        private TextView priceText;
        private CheckBox checkBox;
        private RelativeLayout itemLayout;
        ProductViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            imageView = (ImageView) view.findViewById(R.id.iv_collect_product);
            successText = (TextView) view.findViewById(R.id.tv_successful);
            checkBox = (CheckBox) view.findViewById(R.id.cb_collect_product);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            dayText = (TextView) view.findViewById(R.id.tv_collect_day);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
        }
    }

    /**
     * Both methods receive the adapter position at tap time; CollectCompanyAdapter uses this
     * interface too.
     */
    public interface OnCollectItemListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }
}
