/*
 * Lists work-type groups, each row showing a group name and a tag flow layout of its sub-types,
 * and records which tags the user toggles. The selection lives in selectedTags, keyed by the row's
 * adapter position and holding the toggled tag indexes, both stored as strings. getSelectedTags
 * returns that same map, not a copy. bindHolder stores the row position in the flow layout's tag,
 * and restoreSelection reads it back on bind and on recycle to reapply the saved selection. Each
 * tap also passes the tapped bean to the optional OnItemSelectListener.
 */
package com.pelletec.shixiaobao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.view.flowlayout.FlowLayout;
import com.pelletec.shixiaobao.library.view.flowlayout.TagAdapter;
import com.pelletec.shixiaobao.library.view.flowlayout.TagFlowLayout;
import com.pelletec.shixiaobao.model.model_worker.receive.WorkTypeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WorkTypeChooseAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference from the constructor, so changes the caller makes to the list appear after
     * the next notify.
     */
    private List<WorkTypeModel.DataBean> workTypes;

    private Context mContext;

    private OnItemSelectListener listener;
    /**
     * For example, tapping tags 1 and 3 in row 0 gives {"0": ["1", "3"]}. Tapping tag 1 again
     * leaves {"0": ["3"]}.
     */
    private Map<String,List<String>> selectedTags = new HashMap<>();

    public WorkTypeChooseAdapter(Context context, List<WorkTypeModel.DataBean> workTypes) {
        this.mContext = context;
        this.workTypes = workTypes;
    }

    public Map<String, List<String>> getSelectedTags() {
        return selectedTags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final TypeViewHolder holder = createHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The flow layout's tag still holds the position from the last bind, so the selection of
        // that row is reapplied here.
        restoreSelection((TypeViewHolder) holder);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindHolder((TypeViewHolder) holder,position);
        // Must run after bindHolder, which installs a fresh TagAdapter and sets the position tag
        // that restoreSelection reads.
        restoreSelection((TypeViewHolder) holder);
    }

    public TypeViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_type_choose, parent, false);
        TypeViewHolder holder = new TypeViewHolder(view);
        return holder;
    }
    public void bindHolder(final TypeViewHolder holder, final int position){
        holder.superTypeView.setText(workTypes.get(position).getSupername());
        final List<WorkTypeModel.DataBean.ListBean> tags = workTypes.get(position).getList();
        // A new tag adapter is built on every bind, so any selection it showed before is lost
        // until restoreSelection sets it again.
        TagAdapter adapter = new TagAdapter<WorkTypeModel.DataBean.ListBean>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, WorkTypeModel.DataBean.ListBean item) {
                TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_flowlayout, holder.flowLayout, false);
                view.setText(item.getName());
                view.setTag(position);
                return view;
            }
        };

        holder.flowLayout.setAdapter(adapter);
        // The position is stored on the view so the click listener and restoreSelection can find
        // this row's entry in selectedTags.
        holder.flowLayout.setTag(position);
        holder.flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int pos, FlowLayout parent) {

                // pos indexes into this bind's tag list, which is the same list the TagAdapter
                // displays.
                WorkTypeModel.DataBean.ListBean dataBean = tags.get(pos);

                if(listener!=null){
                    listener.onItemSelected(dataBean);
                }

                Log.e("position-------",pos+"");
                Log.e("position2----",((int)holder.flowLayout.getTag())+"");

                // Toggles the tag index in the row's list. A row whose last tag is deselected
                // keeps its key with an empty list.
                if(selectedTags.containsKey(""+(int)holder.flowLayout.getTag())){
                    List<String> list = selectedTags.get(""+(int)holder.flowLayout.getTag());
                    if(list.contains(""+pos)){
                        // The argument is a String, so this calls remove(Object) and removes that
                        // value rather than an element at an index.
                        list.remove(""+pos);
                    }else{
                        list.add(""+pos);
                    }
                    selectedTags.put(""+(int)holder.flowLayout.getTag(),list);
                }else{
                    List<String> list = new ArrayList<>();
                    list.add(""+pos);
                    selectedTags.put(""+(int)holder.flowLayout.getTag(),list);
                }

                // Returning true reports the tap as handled to TagFlowLayout.
                return true;
            }
        });
    }


    @Override
    public int getItemCount() {
        return workTypes.size();
    }

    /**
     * If the row has a saved entry, its string indexes are parsed into an Integer set and applied.
     * Otherwise the tag adapter is refreshed without setting any selection.
     */
    public void restoreSelection(TypeViewHolder holder) {
        // The tag is null only for a holder that has not yet gone through bindHolder.
        if(holder.flowLayout.getTag()!=null) {
            int position = (int) holder.flowLayout.getTag();

            if (selectedTags.containsKey("" + position)) {
                List<String> list = selectedTags.get("" + position);
                Set<Integer> set = new HashSet<>();
                for (int i = 0; i < list.size(); i++) {
                    set.add(Integer.parseInt(list.get(i)));
                }
                holder.flowLayout.getAdapter().setSelectedList(set);

            } else {
                holder.flowLayout.getAdapter().notifyDataChanged();

            }

        }
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder{
        public TextView superTypeView;
        public TagFlowLayout flowLayout;
        TypeViewHolder(View view){
            super(view);
            com.zhy.autolayout.utils.AutoUtils.autoSize(view);
            superTypeView = (TextView) view.findViewById(R.id.super_type_tv);
            flowLayout = (TagFlowLayout) view.findViewById(R.id.flowlayout);
        }
    }
    /**
     * Optional; when it is unset, taps still update selectedTags.
     */
    public void setOnItemSelectListener(OnItemSelectListener listener){
        this.listener = listener;
    }
    public interface OnItemSelectListener{
        void onItemSelected(WorkTypeModel.DataBean.ListBean tag);
    }
}
