/*
 * Shows a list of strings as tappable text rows in a RecyclerView. Each bind sets the row's text
 * and puts a click listener on the text view. That listener reports the clicked view and the
 * holder's current adapter position to the TextItemClickListener given to setListener. The
 * listener starts as null and is called directly, so it must be set before any row is tapped.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ShoppingTextAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, so the row count follows the caller's list.
     */
    private List<String> items;
    private TextItemClickListener listener = null;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTextHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTextHolder((TextViewHolder) holder, position);
    }

    public ShoppingTextAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public TextViewHolder createTextHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_text_shopping_cart, parent, false);
        return new TextViewHolder(view);
    }

    public void bindTextHolder(final TextViewHolder holder, int position) {
        holder.nameText.setText(items.get(position));
        // Each bind replaces the listener. The position is read at click time, not at bind time,
        // so a recycled holder reports its current row.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChildClick(v, holder.getAdapterPosition());
            }
        });
    }

    public void setListener(TextItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        TextViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            nameText = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    /**
     * Receives the clicked text view itself along with the row position.
     */
    public interface TextItemClickListener {
        void onItemChildClick(View view,int position);
    }
}
