/*
 * Shows subcategories as name and image cells, and opens the goods list for a subcategory when its
 * image is tapped. The click writes two shared-preference values, a search flag set to false and
 * the category name. It then starts MallGoodsListActivity with the category id packed in a
 * SerializableMap under the extra key "Map". Binding and clicks both read the list by position, so
 * the list must not change without notifying the adapter.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.super_mall.SerializableMap;
import com.pelletec.shixiaobao.super_mall.activity.MallGoodsListActivity;
import com.pelletec.shixiaobao.super_mall.bean.ClassifySonBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifySonAdapter extends RecyclerView.Adapter<ClassifySonAdapter.ClassifySonViewHolder> {
    private Context context;
    private List<ClassifySonBean.DataBean> dataList;

    @Override
    public ClassifySonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createClassifyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ClassifySonViewHolder holder, int position) {
        bindClassifyViewHolder(holder, position);
    }

    public ClassifySonAdapter(Context context, List<ClassifySonBean.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public ClassifySonViewHolder createClassifyViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_mall_classify_son_item, parent, false);
        return new ClassifySonViewHolder(itemView);
    }

    public void bindClassifyViewHolder(final ClassifySonViewHolder holder, int position) {
        holder.nameText.setText(dataList.get(position).getName());
        // Only the image takes the click; the name text has no listener.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(context, MallGoodsListActivity.class);
                // Both preference writes happen before the activity is started.
                SpUtils.getInstance(context).putBoolean("MALL_IS_SEARCH",false);
                // The name and id are looked up with holder.getAdapterPosition() when clicked, not with the bind
                // position.
                SpUtils.getInstance(context).putString("MALL_CATEGORY_NAME", dataList.get(holder.getAdapterPosition()).getName());
                // The id is turned into a string because the map holds only strings, and the map
                // is wrapped in SerializableMap so it can travel as an intent extra.
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("categoryId", String.valueOf(dataList.get(holder.getAdapterPosition()).getId()));
                intent.putExtra("Map", new SerializableMap(paramsMap));
                context.startActivity(intent);
            }
        });
        // The default drawable shows both while loading and when the URL fails to load.
        Glide.with(context).load(dataList.get(position).getImgUrl()).placeholder(R.mipmap.default_commodity).
                error(R.mipmap.default_commodity).into(holder.iconView);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * autoSize scales the inflated cell before its name and image views are looked up.
     */
    class ClassifySonViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView iconView;
        ClassifySonViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_item_item_mall_classify_son);
            iconView = (ImageView) itemView.findViewById(R.id.iv_item_item_mall_classify_son);
        }
    }
}
