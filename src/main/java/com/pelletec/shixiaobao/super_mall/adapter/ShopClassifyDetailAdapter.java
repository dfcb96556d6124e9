/*
 * Fills the grid of subcategory names nested inside each ShopClassifyAdapter row. Tapping a name
 * highlights it and saves its category name through SpUtils under MALL_CATEGORY_NAME. It then
 * starts MallShopActivity with the category id in a SerializableMap extra called "Map". The holder
 * keeps the name view's original colors and background so that each bind can undo a highlight left
 * on a recycled row. The class is package-private, so only code in this package can create it.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.super_mall.SerializableMap;
import com.pelletec.shixiaobao.super_mall.activity.MallShopActivity;
import com.pelletec.shixiaobao.super_mall.bean.ShopClassifyBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品分类的细分的适配器
 */
class ShopClassifyDetailAdapter extends RecyclerView.Adapter {

    private List<ShopClassifyBean.DataBean.ListBean> details ;
    private Context context;

    ShopClassifyDetailAdapter(Context context,List<ShopClassifyBean.DataBean.ListBean> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem(((DetailHolder) viewHolder), i);
    }

    public DetailHolder inflateHolder(ViewGroup parent , int position){
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_classify_detail, parent, false);
        return new DetailHolder(view);
    }

    /**
     * Binding resets the text color and background to the values saved in DetailHolder, so a row
     * highlighted by an earlier tap looks unselected when it shows another subcategory.
     */
    public void bindItem(final DetailHolder holder,int position){
        holder.nameView.setText(details.get(position).getCategoryName());
        holder.nameView.setTextColor(holder.defaultTextColors);
        holder.nameView.setBackgroundDrawable(holder.defaultBackground);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight is applied only to the tapped view and is not recorded in the
                // data, so it lasts until the row is bound again.
                holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
                holder.nameView.setBackgroundResource(R.drawable.shape_sky_blue_radius5_btn);
                Intent intent = new Intent(context, MallShopActivity.class);
                SpUtils.getInstance(context).putString("MALL_CATEGORY_NAME",details.get(holder.getAdapterPosition()).getCategoryName());
                Map<String,String> map = new HashMap<>();
                // The id is sent as a string, e.g. 12 becomes "12", because the map holds only
                // strings. The item is looked up again through holder.getAdapterPosition() when tapped.
                map.put("categoryId",String.valueOf(details.get(holder.getAdapterPosition()).getCategoryId()));
                intent.putExtra("Map",new SerializableMap(map));
                context.startActivity(intent);
            }
        });
    }

    class DetailHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        ColorStateList defaultTextColors;
        Drawable defaultBackground;

        DetailHolder(View v){
            super(v);
            com.zhy.autolayout.utils.AutoUtils.autoSize(v);
            nameView = (TextView) v.findViewById(R.id.tv_shop_classify_detail);
            // Read once, right after the view is found and before any tap can change its style;
            // bindItem restores the row from these two values.
            defaultTextColors = nameView.getTextColors();
            defaultBackground = nameView.getBackground();
        }
    }
}
