/*
 * Feeds project cards to a FancyCoverFlow carousel and makes it loop: getCount reports
 * Integer.MAX_VALUE once there are two or more projects, and getItemBean folds any position back
 * onto the list with modulo. getCoverFlowItem reuses recycled views through a tag-held view
 * holder, sizes new cards from the screen, then fills type, name, team name, start date and a
 * picture loaded by Glide. The context must be an Activity, because it is cast to one for screen
 * measurements.
 */
package com.pelletec.shixiaobao.role_group.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.DisplayUtil;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.role_group.model.ProjectNameListBean;
import com.dalong.francyconverflow.FancyCoverFlow;
import com.dalong.francyconverflow.FancyCoverFlowAdapter;

import java.util.List;

public class ProjectCoverFlowAdapter extends FancyCoverFlowAdapter {
    private Context mContext;
    private List<ProjectNameListBean.DataBean> list;

    public ProjectCoverFlowAdapter(Context mContext, List<ProjectNameListBean.DataBean> list) {
        this.mContext = mContext;
        this.list = list;
    }


    @Override
    public View getCoverFlowItem(int position, View view, ViewGroup viewGroup) {
        ProjectCoverViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_fancycoverflow, viewGroup, false);
            // New cards are 2/3 of the screen wide and 3/10 of it high; on a 1080×1920 screen that
            // is 720×576 pixels.
            int screenWidth = DisplayUtil.getScreenWidth((Activity) mContext);
            int screenHeight = DisplayUtil.getScreenHeight((Activity) mContext);
            view.setLayoutParams(new FancyCoverFlow.LayoutParams(screenWidth*2/3,screenHeight*3/10));
            viewHolder = new ProjectCoverViewHolder(view);
            view.setTag(viewHolder);
        }else{
            viewHolder= (ProjectCoverViewHolder) view.getTag();
        }
        ProjectNameListBean.DataBean listBean = getItemBean(position);
        //判断 engCategoryId ：不限-》0，清包-》1，重包-》2）
        viewHolder.projectType.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.projectTypeTextSize);
        switch (listBean.getEngCategoryId()){
            case 0:
                viewHolder.projectType.setText("不限");
                viewHolder.projectType.setTextSize(12);
                break;
            case 1:
                viewHolder.projectType.setText("清");
                break;
            case 2:
                viewHolder.projectType.setText("重");
                break;
            default:
                viewHolder.projectType.setText("");
                break;
        }
        viewHolder.nameLabel.setText("班组名称:  ");
        String projectName = StringUtil.safeString(listBean.getConstructionUnit()) + "-" + StringUtil.safeString(listBean.getProjectName());
        // 项目 is appended only when the joined name does not already end with it: A-B becomes
        // A-B项目, while A-B项目 stays as it is.
        viewHolder.projectName.setText(projectName.endsWith("项目") ? projectName : projectName+"项目");
        viewHolder.contractorName.setText(StringUtil.safeString(listBean.getTeamName()));
        viewHolder.startDate.setText(DateUtils.formatDate(listBean.getProjectStart()));
        // Every card loads the same fixed picture, center-cropped to screen width by 224 pixels,
        // shows a half-size thumbnail first and keeps the transformed result in the disk cache.
        Glide.with(mContext).load("http://photos.example/upload/images/201231561572969.jpg")
                .centerCrop().crossFade()
                .override(DisplayUtil.getScreenWidth((Activity) mContext), 224)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .thumbnail(0.5f)
                .into(viewHolder.projectImage);
        return view;
    }

    @Override
    public int getCount() {
        // An empty list gives 0 and a single project gives 1, so a lone card is not repeated; two
        // or more report Integer.MAX_VALUE positions, so the carousel scrolls without end.
        return list.size()==0?0:list.size()!=1?Integer.MAX_VALUE:1;
    }

    @Override
    public Object getItem(int i) {
        return getItemBean(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public ProjectNameListBean.DataBean getItemBean(int i){
        // Wraps any carousel position onto the list: with 3 projects, position 7 maps to 7 % 3 =
        // 1. getCount reports no positions for an empty list, so no position is requested then.
        return list.get(i%list.size());
    }

    private static class ProjectCoverViewHolder{
        TextView projectName;
        TextView contractorName;
        TextView startDate;
        ImageView projectImage;
        TextView projectType;
        TextView nameLabel;
        /**
         * The type label's text size in pixels as inflated, read once so that every bind can
         * restore it.
         */
        float projectTypeTextSize;

        public ProjectCoverViewHolder(View convertView) {
            projectName = (TextView) convertView.findViewById(R.id.tv_project_name);
            contractorName = (TextView) convertView.findViewById(R.id.tv_project_contractor);
            startDate = (TextView) convertView.findViewById(R.id.tv_project_start_date);
            projectImage = (ImageView) convertView.findViewById(R.id.iv_project);
            projectType = (TextView) convertView.findViewById(R.id.tv_project_type);
            projectTypeTextSize = projectType.getTextSize();
            nameLabel = (TextView) convertView.findViewById(R.id.tv_name);
        }
    }
}
