package com.pelletec.shixiaobao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.role_group.model.Item;

import java.util.List;

public class ChooseRoleAdapter extends com.dalong.francyconverflow.a_2 {
    private ChooseRoleViewHolder holder;
    public List<Item> list;
    private Context mContext;

    private static class ChooseRoleViewHolder {
        ImageView image;
    }

    @Override
    public Object getItem(int i) {
        return getRole(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    public ChooseRoleAdapter(Context context, List<Item> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public View 驶(int position, View converView, ViewGroup container) {
        // Inflates and tags a new holder only for a fresh view; a recycled view reuses the holder
        // stored in its tag.
        if (converView == null) {
            converView = LayoutInflater.from(this.mContext).inflate(R.layout.item_choose_role, container, false);
            this.holder = new ChooseRoleViewHolder();
            this.holder.image = (ImageView) converView.findViewById(R.id.image);
            converView.setTag(this.holder);
            com.zhy.autolayout.c.b_2.藟藨(converView);
        } else {
            this.holder = (ChooseRoleViewHolder) converView.getTag();
        }

        Item item = (Item) getItem(position);
        // Only these five names load an image; any other name leaves whatever the view showed
        // before.
        switch (item.getName()) {
            case "项目经理":
                g_2.士士(this.mContext).驶(R.mipmap.role_manager).式(com.bumptech.glide.load.b.b_2.RESULT).eS().驶(this.holder.image);
                break;
            case "班组承包人":
                g_2.士士(this.mContext).驶(R.mipmap.role_group).式(com.bumptech.glide.load.b.b_2.RESULT).eS().驶(this.holder.image);
                break;
            case "分包班组单位":
                g_2.士士(this.mContext).驶(R.mipmap.role_affcompany).式(com.bumptech.glide.load.b.b_2.RESULT).eS().驶(this.holder.image);
                break;
            case "工人":
                g_2.士士(this.mContext).驶(R.mipmap.role_worker).式(com.bumptech.glide.load.b.b_2.RESULT).eS().驶(this.holder.image);
                break;
            case "建筑公司":
                g_2.士士(this.mContext).驶(R.mipmap.role_company).式(com.bumptech.glide.load.b.b_2.RESULT).eS().驶(this.holder.image);
                break;
        }


        return converView;
    }

    @Override
    public int getCount() {
        // A single role is shown once and does not loop. Any other size reports Integer.MAX_VALUE
        // so the flow wraps around, and getRole then needs a non-empty list.
        return this.list.size() != 1 ? Integer.MAX_VALUE : 1;
    }

    public Item getRole(int position) {
        // Folds the position into the list, e.g. with 5 roles position 12 maps to list[2].
        return (Item) this.list.get(position % this.list.size());
    }
}
