/*
 * Fills a ListView-style contact list of workers: each row shows a name and a Glide-loaded avatar,
 * and the first row of each first-letter group also shows that letter, upper-cased, as a section
 * header. getView asks positionForLetter for the first index of the row's letter, so the list is
 * expected to be sorted by first letter for each header to appear once per group. Taps on a row's
 * layout go to the registered OnWorkerClickListener with that row's bean. setList swaps the whole
 * list and redraws it.
 */
package com.pelletec.shixiaobao.role_group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.role_group.model.ChooseWorkerBean;

import java.util.List;

public class ChooseWorkerAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list; getCount reads its size directly, so it must be non-null whenever the list
     * view asks for rows.
     */
    private List<ChooseWorkerBean> workers = null;

    private OnWorkerClickListener listener;

    public ChooseWorkerAdapter(Context mContext, List<ChooseWorkerBean> workers) {
        this.mContext = mContext;
        this.workers = workers;
    }

    public void setList(List<ChooseWorkerBean> workers) {
        this.workers = workers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.workers.size();
    }

    @Override
    public Object getItem(int i) {
        return workers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        WorkerViewHolder viewHolder;
        final ChooseWorkerBean mContent = workers.get(position);
        // Rows are recycled: a layout is inflated and its views looked up only when no view is
        // handed back, then the holder is stored as the tag and reused when that view returns.
        if (convertView == null) {
            viewHolder = new WorkerViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tongxunlu, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.catalogText = (TextView) convertView.findViewById(R.id.tv_catalog);
            viewHolder.workerLayout = (LinearLayout) convertView.findViewById(R.id.ll_worker);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WorkerViewHolder) convertView.getTag();
        }

        if (workers.size() > 0) {
            //若是字母分类点，分离出来要添加的对象
            int position1 = positionForLetter(workers.get(position).
                    getFirstLetter());
            // Header shows only on the first row of a letter group: with letters a, a, b the
            // lookups give 0, 0, 2, so rows 0 and 2 get headers and row 1 hides it.
            if (position == position1) {
                viewHolder.catalogText.setVisibility(View.VISIBLE);
                viewHolder.catalogText.setText(mContent.getFirstLetter().
                        toUpperCase());
            } else {
                viewHolder.catalogText.setVisibility(View.GONE);
            }
            viewHolder.nameText.setText(this.workers.get(position).getName());
            Glide.with(mContext).load(this.workers.get(position).getImg()).placeholder(R.mipmap.img_portrait).into(viewHolder.headImage);
            // The listener is set again on every bind because a recycled view would otherwise keep
            // the click target of the row it showed before.
            viewHolder.workerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onWorkerClick(workers.get(position));
                    Logger.e(workers.get(position).toString() + "----adapter pos");
                }
            });
        } else {
            Logger.e("listsize---" + workers.size());
        }
        return convertView;
    }

    // first position whose first letter matches, or -1
    public int positionForLetter(String value) {
        // Linear scan with case-insensitive matching, so each getView call costs time proportional
        // to the list size.
        for (int i = 0; i < getCount(); i++) {
            if (value.equalsIgnoreCase(workers.get(i).getFirstLetter()))
                return i;
        }
        return -1;
    }

    public void setOnWorkerClickListener(OnWorkerClickListener listener) {
        this.listener = listener;
    }

    public interface OnWorkerClickListener {
        void onWorkerClick(ChooseWorkerBean bean);
    }

    final static class WorkerViewHolder {
        private TextView       nameText;
        private TextView       catalogText;
        private ImageView      headImage;
        private LinearLayout   workerLayout;
    }
}
