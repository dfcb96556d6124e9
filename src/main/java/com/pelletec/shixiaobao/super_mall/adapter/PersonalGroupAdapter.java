/*
 * Feeds a FancyCoverFlow carousel with one card per group bean, and repeats the list endlessly
 * when it has more than one entry. In that case getCount reports Integer.MAX_VALUE and getItem
 * wraps the index with a modulo, so getCoverFlowItem can get any large position. The stored
 * role_type decides whether items are read as MallPersonGroup.DataBean or
 * MallPersonGroup2.DataBean, so the list passed in must match the current role. Card views are
 * reused through a holder kept in the view's tag.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.DisplayUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.super_mall.bean.MallPersonGroup;
import com.pelletec.shixiaobao.super_mall.bean.MallPersonGroup2;
import com.dalong.francyconverflow.FancyCoverFlow;
import com.dalong.francyconverflow.FancyCoverFlowAdapter;

import java.util.List;

public class PersonalGroupAdapter<T> extends FancyCoverFlowAdapter {
    private Context mContext;
    private List<T> items;

    public PersonalGroupAdapter(Context mContext, List<T> items) {
        this.mContext = mContext;
        this.items = items;
    }

    @Override
    public View getCoverFlowItem(int position, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_personal_group, viewGroup, false);
            // A card is two thirds of the screen width by three tenths of its height, e.g.
            // 1080x1920 -> 720x576. The casts require mContext to be an Activity.
            int screenWidth = DisplayUtil.getScreenWidth((Activity) mContext);
            int screenHeight = DisplayUtil.getScreenHeight((Activity) mContext);
            view.setLayoutParams(new FancyCoverFlow.LayoutParams(screenWidth * 2 / 3, screenHeight * 3 / 10));
            holder = new GroupViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        // role_type 2 or 5 reads items as MallPersonGroup.DataBean; every other role reads
        // MallPersonGroup2.DataBean. An item of the other class fails at the cast.
        if (SpUtils.getInstance(mContext).getInt("role_type") == 2 ||
                SpUtils.getInstance(mContext).getInt("role_type") == 5) {
            holder.typeText.setText("班组名称: ");
            MallPersonGroup.DataBean item = (MallPersonGroup.DataBean) getItem(position);
            // A null name clears the text, so a recycled view does not keep the previous
            // item's value.
            if (item.getTeamName() != null) {
                holder.personalGroupNameText.setText(item.getTeamName());
            } else {
                holder.personalGroupNameText.setText("");
            }
            if (item.getProjectName() != null) {
                holder.groupNameText.setText(item.getProjectName());
            } else {
                holder.groupNameText.setText("");
            }
        } else {
            MallPersonGroup2.DataBean item = (MallPersonGroup2.DataBean) getItem(position);
            holder.personalGroupNameText.setText(item.getConstructionUnit() != null ? item.getConstructionUnit() : "");
            // Inside this branch, role_type 4 gets one label and every other role gets the second.
            if (SpUtils.getInstance(mContext).getInt("role_type") == 4) {
                holder.typeText.setText("建设单位: ");
            } else {
                holder.typeText.setText("承建单位: ");
            }
            holder.groupNameText.setText(item.getProjectName() != null ? item.getProjectName() : "");
        }

        // Every card loads the same fixed image rather than one from its item. The image is sized
        // to screen width by 224 px, and the RESULT strategy keeps the transformed output in the
        // disk cache.
        Glide.with(mContext)
                .load("http://www.shguangshen.com/upload/images/201231561572969.jpg")
                .centerCrop()
                .crossFade()
                .override(DisplayUtil.getScreenWidth((Activity) mContext), 224)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .thumbnail(0.5f)
                .into(holder.iconImage);
        return view;
    }

    @Override
    public int getCount() {
        // 多于一项时无限循环
        return items.size() != 1 ? Integer.MAX_VALUE : 1;
    }

    @Override
    public T getItem(int i) {
        return items.get(i % items.size());
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private static class GroupViewHolder {
        TextView groupNameText, personalGroupNameText, typeText;
        ImageView iconImage;

        private GroupViewHolder(View view) {
            groupNameText = (TextView) view.findViewById(R.id.tv_person_group_name);
            personalGroupNameText = (TextView) view.findViewById(R.id.tv_personal_group_name);
            typeText = (TextView) view.findViewById(R.id.tv_company_type);
            iconImage = (ImageView) view.findViewById(R.id.iv_person_group_icon);
        }
    }
}
