/*
 * Shows a list of plain strings as rows. Each row is one item_dialog_address view whose single
 * text view holds the string at that position.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {
    private Context context;
    /**
     * getItemCount and onBindViewHolder read this list directly, so the row count and texts follow
     * the list as it is when the RecyclerView asks. Later changes need a notify call to be
     * redrawn.
     */
    private List<String> addresses;

    public AddressAdapter(Context context, List<String> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_address, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        holder.textView.setText(addresses.get(position));
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    class AddressViewHolder extends RecyclerView.ViewHolder{
         TextView textView;

        /**
         * Scales the row with AutoUtils before looking up the text view that bind fills.
         */
        AddressViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_dialog);
        }
    }
}
