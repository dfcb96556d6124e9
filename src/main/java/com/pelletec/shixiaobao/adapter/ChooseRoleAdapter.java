/*
 * Feeds a cover-flow with one image per role, choosing a fixed mipmap by the role's name and
 * cycling through the role list so the flow can scroll on without end. getCount reports
 * Integer.MAX_VALUE once there are two or more roles, and getItem and getRole fold any position
 * back into the list with a modulo. getCoverFlowItem reuses a passed-in view through the holder
 * stored in its tag and inflates a new one only when none is given.
 */
package com.pelletec.shixiaobao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.role_group.model.Item;

import java.util.List;

public class ChooseRoleAdapter extends com.dalong.francyconverflow.FancyCoverFlowAdapter {
    /**
     * Overwritten on every getCoverFlowItem call, so it only refers to the views of the item being
     * built at that moment.
     */
    private ChooseRoleViewHolder holder;
    /**
     * Read by getRole, which divides by its size, so it must hold at least one role whenever an
     * item is requested.
     */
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
    public View getCoverFlowItem(int position, View converView, ViewGroup container) {
        // A fresh view gets its holder attached as the tag, so later reuse skips the findViewById
        // lookup and the autoSize call.
        if (converView == null) {
            converView = LayoutInflater.from(this.mContext).inflate(R.layout.item_choose_role, container, false);
            this.holder = new ChooseRoleViewHolder();
            this.holder.image = (ImageView) converView.findViewById(R.id.image);
            converView.setTag(this.holder);
            com.zhy.autolayout.utils.AutoUtils.autoSize(converView);
        } else {
            this.holder = (ChooseRoleViewHolder) converView.getTag();
        }

        Item item = (Item) getItem(position);
        // Switching on a String throws on a null name; a name matching none of the five cases
        // starts no load, and the image keeps whatever it showed before.
        switch (item.getName()) {
            case "项目经理":
                // RESULT caches the decoded, transformed image on disk, and dontAnimate drops
                // Glide's fade so a reused view swaps its picture at once.
                Glide.with(this.mContext).load(R.mipmap.role_manager).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).dontAnimate().into(this.holder.image);
                break;
            case "班组承包人":
                Glide.with(this.mContext).load(R.mipmap.role_group).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).dontAnimate().into(this.holder.image);
                break;
            case "分包班组单位":
                Glide.with(this.mContext).load(R.mipmap.role_affcompany).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).dontAnimate().into(this.holder.image);
                break;
            case "工人":
                Glide.with(this.mContext).load(R.mipmap.role_worker).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).dontAnimate().into(this.holder.image);
                break;
            case "建筑公司":
                Glide.with(this.mContext).load(R.mipmap.role_company).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).dontAnimate().into(this.holder.image);
                break;
        }


        return converView;
    }

    @Override
    public int getCount() {
        // A single role is shown once and does not loop, and an empty list shows nothing. More
        // roles report Integer.MAX_VALUE so the flow wraps around.
        return this.list.size() > 1 ? Integer.MAX_VALUE : this.list.size();
    }

    public Item getRole(int position) {
        // With three roles, position 7 gives 7 % 3 = 1, the second role, so the huge count from
        // getCount never indexes past the list.
        return this.list.get(position % this.list.size());
    }
}
