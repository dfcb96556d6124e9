/*
 * Shows project types as a RecyclerView of text items whose pressed state mirrors each model's
 * selected flag. A tap reports the holder's current adapter position to the optional
 * OnTypeClickListener. The adapter itself never changes selection, so the caller has to update the
 * flags and refresh the list for the pressed look to move.
 */
package com.pelletec.shixiaobao.role_group.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.model.other.ProTypeModel;

import java.util.List;

public class ProTypeAdapter extends RecyclerView.Adapter<ProTypeAdapter.ProTypeViewHolder> {
    private List<ProTypeModel.DataBean.ListBean> types;
    private Context            context;
    private OnTypeClickListener clickListener;

    class ProTypeViewHolder extends RecyclerView.ViewHolder {
        TextView typeText;

        ProTypeViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            typeText = (TextView) itemView.findViewById(R.id.tv);
        }
    }

    public ProTypeAdapter(Context context, List<ProTypeModel.DataBean.ListBean> types) {
        this.context = context;
        this.types = types;
    }

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public ProTypeViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        final ProTypeViewHolder holder = new ProTypeViewHolder(LayoutInflater.from
                (context).inflate(R.layout.item_text, viewGroup,
                false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ProTypeViewHolder holder, final int i) {
        holder.typeText.setText(types.get(i).getProjectType());
        holder.typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time instead of the bound index, so the
                // reported position stays right after items move; the null check makes the
                // listener optional.
                if (clickListener != null)
                    clickListener.onTypeClick(holder.getAdapterPosition());
            }
        });

        // Set on every bind because a recycled holder would otherwise keep the pressed look of the
        // item it showed before.
        holder.typeText.setPressed(types.get(i).isSelected());
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public interface OnTypeClickListener {
        void onTypeClick(int position);
    }
}
