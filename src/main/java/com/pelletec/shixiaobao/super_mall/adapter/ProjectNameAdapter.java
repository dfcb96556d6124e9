/*
 * Shows a list of strings as plain rows in a RecyclerView, with no click handling.
 * onCreateViewHolder and onBindViewHolder hand off to createProjectHolder and bindProjectHolder.
 * These inflate item_text_left and set each row's text from projectNames by position.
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

/**
 * Lists project names for the project dialogs of ShopListAdapter and CollectCompanyAdapter, one
 * plain text row per name.
 */
class ProjectNameAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, so getItemCount follows the list's current size.
     */
    private List<String> projectNames;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProjectHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProjectHolder((ProjectViewHolder) holder, position);
    }

    ProjectNameAdapter(Context context, List<String> projectNames) {
        this.context = context;
        this.projectNames = projectNames;
    }

    public ProjectViewHolder createProjectHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_text_left, parent, false);
        return new ProjectViewHolder(view);
    }

    public void bindProjectHolder(ProjectViewHolder holder, int position) {
        // Sets the name as given; position must lie inside projectNames.
        holder.nameText.setText(projectNames.get(position));
    }

    @Override
    public int getItemCount() {
        return projectNames.size();
    }

    class ProjectViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        ProjectViewHolder(View view) {
            super(view);
            // The row's sizes are scaled through AutoUtils before the text view is looked up.
            AutoUtils.autoSize(view);
            nameText = (TextView) view.findViewById(R.id.tv_project_name);
        }
    }
}
