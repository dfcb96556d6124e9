/*
 * Lists project names in a RecyclerView and reports a tapped name to an optional
 * ProjectSelectListener. The three-argument constructor picks the row layout through layoutType: 1
 * selects item_project_name2, and any other value, including the 0 that the two-argument
 * constructor leaves, selects item_project_name.
 */
package com.pelletec.shixiaobao.role_group.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;

import java.util.List;

public class ProjectNameAdapter extends RecyclerView.Adapter<ProjectNameAdapter.ProjectNameViewHolder> {

    private Context context;
    private List<String> names;
    private ProjectSelectListener listener;
    private int layoutType;

    public void setListener(ProjectSelectListener listener) {
        this.listener = listener;
    }

    public ProjectNameAdapter(Context mContext, List<String> names) {
        this.context = mContext;
        this.names = names;
    }

    public ProjectNameAdapter(Context mContext, List<String> names,int layoutType) {
        this.context=mContext;
        this.names=names;
        this.layoutType=layoutType;
    }

    /**
     * Swaps in the new list reference and redraws all rows.
     */
    public void setList(List<String> names){
        this.names=names;
        notifyDataSetChanged();
    }

    @Override
    public ProjectNameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        if (layoutType==1){
            view = LayoutInflater.from(context).inflate(R.layout.item_project_name2, viewGroup, false);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.item_project_name, viewGroup, false);
        }
        return new ProjectNameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProjectNameViewHolder projectNameViewHolder, int i) {
        projectNameViewHolder.projectNameText.setText(names.get(i));
        // Only the name text is clickable, not the whole row; the name is looked up by
        // getAdapterPosition at tap time, so it matches the current list after changes.
        projectNameViewHolder.projectNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null)listener.onProjectSelected(names.get(projectNameViewHolder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public interface ProjectSelectListener{
        void onProjectSelected(String project);
    }

    class ProjectNameViewHolder extends RecyclerView.ViewHolder {
        TextView projectNameText;
        ProjectNameViewHolder(View view) {
            super(view);
            com.zhy.autolayout.utils.AutoUtils.autoSize(view);
            projectNameText = (TextView) view.findViewById(R.id.tv_project_name);
        }
    }
}
