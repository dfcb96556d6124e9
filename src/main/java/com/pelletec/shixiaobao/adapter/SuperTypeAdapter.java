/*
 * Lists top-level categories, each row showing its name and its subcategories as tags in a
 * TagFlowLayout where several can be picked. A tag click first notifies the listener, then records
 * the row and toggles the child's id in selectedItems. selectedItems is keyed by the row position
 * stored in the layout's tag, not by the category id. resetSuper turns the stored ids back into
 * tag positions and reapplies them after every bind and recycle, so the state survives reuse of
 * views.
 */
package com.pelletec.shixiaobao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.view.flowlayout.FlowLayout;
import com.pelletec.shixiaobao.library.view.flowlayout.TagAdapter;
import com.pelletec.shixiaobao.library.view.flowlayout.TagFlowLayout;
import com.pelletec.shixiaobao.model.model_group.receive.GroupTypeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 大类列表，每个大类下以标签展示可多选的小类
 */

public class SuperTypeAdapter extends RecyclerView.Adapter<SuperTypeAdapter.SuperTypeViewHolder> {
    private List<GroupTypeModel.DataBean> groups;
    private Context mContext;
    private SuperTypeListener listener;

    /**
     * Key is the row position as a string and the value holds child ids as strings: clicking child
     * 12 in row 2 gives {"2": ["12"]}, and clicking it again leaves "2" mapped to an empty list.
     */
    private HashMap<String, List<String>> selectedItems = new HashMap<>(); //选中的类型id
    /**
     * Maps a category id to the row position of its last clicked tag; this class adds entries on
     * click and removes none.
     */
    private HashMap<String, String> selectedChildIds = new HashMap<>();
    /**
     * Category id to row position, built once in the constructor; with duplicate ids the later row
     * wins, and it is not rebuilt if the list changes.
     */
    private HashMap<String, String> superIndexMap = new HashMap<>();

    public static class SuperTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView superName;
        public TagFlowLayout tagLayout;

        SuperTypeViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            superName = (TextView) itemView.findViewById(R.id.super_type_tv);
            tagLayout = (TagFlowLayout) itemView.findViewById(R.id.flowlayout);
        }
    }

    public SuperTypeAdapter(Context mContext, List<GroupTypeModel.DataBean> groups) {
        this.mContext = mContext;
        this.groups = groups;
        for (int i = 0 ; i < this.groups.size();i++){
            superIndexMap.put("" + groups.get(i).getSuperid(),""+i);
        }
    }

    public HashMap<String, List<String>> getSelectedItems() {
        return selectedItems;
    }

    public HashMap<String, String> getSelectedChildIds() {
        return selectedChildIds;
    }

    public HashMap<String, String> getSuperIndexMap() {
        return superIndexMap;
    }

    /**
     * The new map must use the same row-position keys, and no rebind happens here, so rows already
     * on screen keep their old tags until they are bound again.
     */
    public void setSelectedItems(HashMap<String, List<String>> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setSelectedChildIds(HashMap<String, String> selectedChildIds) {
        this.selectedChildIds = selectedChildIds;
    }

    @Override
    public SuperTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSuperHolder(parent, viewType);
    }



    @Override
    public void onBindViewHolder(final SuperTypeViewHolder holder, int position) {
        bindSuper(holder, position);
    }

    public SuperTypeViewHolder createSuperHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_type_choose, parent, false);
        SuperTypeViewHolder holder = new SuperTypeViewHolder(view);
        return holder;
    }

    public void bindSuper(final SuperTypeViewHolder holder, final int position) {
        // The row index goes into the tag before resetSuper and the click listener read it, so
        // both act on this row.
        holder.tagLayout.setTag(position);
        holder.superName.setText(groups.get(position).getSupername());
        final List<GroupTypeModel.DataBean.ListBean> children = groups.get(position).getList();
        // A fresh tag adapter is made on each bind; its position parameter is the tag index and
        // shadows the row position.
        TagAdapter<GroupTypeModel.DataBean.ListBean> adapter = new TagAdapter<GroupTypeModel.DataBean.ListBean>(children) {
            @Override
            public View getView(FlowLayout parent, int position, GroupTypeModel.DataBean.ListBean child) {
                TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_flowlayout, holder.tagLayout, false);
                textView.setText(child.getClassName());
                return textView;
            }
        };
        holder.tagLayout.setAdapter(adapter);
        // Must follow setAdapter, since resetSuper works through getAdapter() to restore the
        // selected tags.
        resetSuper(holder);
        holder.tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                GroupTypeModel.DataBean.ListBean child = children.get(position);//点击的是第i项
                if (listener != null)
                    listener.onChildClick(groups.get(holder.getAdapterPosition()), child);
                selectedChildIds.put("" + groups.get(holder.getAdapterPosition()).getSuperid(), "" + holder.tagLayout.getTag());

                // A string argument makes remove drop the matching id, not treat it as an index;
                // the first selection in a row creates its list.
                if (isSelected((int) holder.tagLayout.getTag(), child.getId())) {
                    List<String> selects = selectedItems.get("" + (int) holder.tagLayout.getTag());
                    selects.remove("" + child.getId());
                    selectedItems.put("" + (int) holder.tagLayout.getTag(), selects);
                } else {
                    if (selectedItems.containsKey("" + (int) holder.tagLayout.getTag())) {
                        List<String> selects = selectedItems.get("" + (int) holder.tagLayout.getTag());
                        selects.add("" + child.getId());
                        selectedItems.put("" + (int) holder.tagLayout.getTag(), selects);
                    } else {
                        List<String> selects = new ArrayList<>();
                        selects.add("" + child.getId());
                        selectedItems.put("" + (int) holder.tagLayout.getTag(), selects);
                    }
                }
                return true;
            }
        });

    }

    /**
     * Ids are compared as strings, matching how the click handler stores them.
     */
    private boolean isSelected(int superIndex, int childId) {
        return selectedItems.containsKey("" + superIndex) && selectedItems.get("" + superIndex).contains("" + childId);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public interface SuperTypeListener {
        void onChildClick(GroupTypeModel.DataBean parent, GroupTypeModel.DataBean.ListBean child);
    }

    public void setListener(SuperTypeListener listener) {
        this.listener = listener;
    }

    /**
     * The tag still holds the last bound row, so that row's selection is written back into the tag
     * adapter.
     */
    @Override
    public void onViewRecycled(SuperTypeViewHolder holder) {
        super.onViewRecycled(holder);
        resetSuper(holder);
    }

    /**
     * A null tag means the holder was never bound, so there is nothing to restore.
     */
    public void resetSuper(SuperTypeViewHolder holder) {
        if (holder.tagLayout.getTag() != null ) {
            int superIndex = (int) holder.tagLayout.getTag();
            // With children ids [5, 8, 9] and stored ids ["9", "5"], the loops collect tag
            // positions {2, 0}; ids no longer among the children are skipped.
            if (selectedItems.containsKey("" + superIndex)) {
                List<String> selectedIds = selectedItems.get("" + superIndex);
                Set<Integer> selects = new HashSet<>();
                for (int i = 0; i < selectedIds.size(); i++) {
                    List<GroupTypeModel.DataBean.ListBean> children = groups.get(superIndex).getList();
                    for (int j = 0; j < children.size(); j++) {
                        if (("" + children.get(j).getId()).equals(selectedIds.get(i))) selects.add(j);
                    }
                }
                holder.tagLayout.getAdapter().setSelectedList(selects);
            } else {
                // A row with no entry passes no selection and only asks its tag adapter to
                // refresh.
                holder.tagLayout.getAdapter().notifyDataChanged();
            }
        }

    }


}
