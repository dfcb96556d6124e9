/*
 * Shows a strip of drawable resource ids that repeats without end. getItemCount always reports
 * Integer.MAX_VALUE, and bindItem maps each position back into the list with a modulo.
 */
package com.pelletec.shixiaobao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelletec.shixiaobao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限循环的图片画廊
 */

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    /**
     * Replaced by the constructor's list; bindItem divides by its size, so that list must not be
     * empty.
     */
    private List<Integer> items = new ArrayList<>();
    private Context context;


    static class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            image = (ImageView) itemView.findViewById(R.id.profile_image);
        }
    }

    public GalleryAdapter(List<Integer> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Public createHolder and bindItem carry the work, so they can also be called without
        // going through the RecyclerView callbacks.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public GalleryViewHolder createHolder(ViewGroup parent, int viewType) {
        return new GalleryViewHolder(LayoutInflater.from(context).
                inflate(R.layout.item_gallery, parent, false));
    }

    public void bindItem(GalleryViewHolder holder, int position) {
        // With four images, position 10 gives 10 % 4 = 2, the third image.
        holder.image.setImageResource(items.get(position % items.size()));
    }
}
