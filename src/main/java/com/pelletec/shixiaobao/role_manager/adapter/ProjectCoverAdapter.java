/*
 * Supplies cover-flow cards for a list of managed projects, each showing name, builder unit, start
 * date and an image. A list of two or more items reports a near-unbounded count, and getBean maps
 * any position back onto the list by remainder, so the carousel can scroll around without end.
 * Views are reused through a ViewHolder stored in the view tag. The context must be an Activity,
 * since it is cast to one to read screen size.
 */
package com.pelletec.shixiaobao.role_manager.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.DisplayUtil;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.model.model_group.receive.ManagerProjectControlModel;
import com.dalong.francyconverflow.FancyCoverFlow;
import com.dalong.francyconverflow.FancyCoverFlowAdapter;

import java.util.List;

/**
 * project cover flow adapter
 */
public class ProjectCoverAdapter extends FancyCoverFlowAdapter {
    private List<ManagerProjectControlModel.DataBean.ListBean> list;
    private Context mContext;

    public ProjectCoverAdapter(Context context, List<ManagerProjectControlModel.DataBean.ListBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // an empty list shows nothing, a single item is shown once, otherwise the list loops endlessly
        return list.isEmpty() ? 0 : list.size() != 1 ? Integer.MAX_VALUE : 1;
    }

    @Override
    public Object getItem(int i) {
        return getBean(i);
    }

    @Override
    public long getItemId(int i) {
        // The raw position is the id, so repeated projects at different positions get different
        // ids.
        return i;
    }

    /**
     * Wraps any position onto the list: with 3 items, position 7 gives 7 % 3 = 1. It must not be
     * called on an empty list, which getCount keeps the carousel from doing.
     */
    public ManagerProjectControlModel.DataBean.ListBean getBean(int position) {
        return list.get(position % list.size());
    }

    @Override
    public View getCoverFlowItem(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        // A new card is sized to two-thirds of screen width by three-tenths of height, e.g. 720 x
        // 576 on a 1080 x 1920 screen. Recycled views keep that size and only rebind data.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_fancycoverflow, viewGroup, false);
            int width = DisplayUtil.getScreenWidth((Activity) mContext);
            int height = DisplayUtil.getScreenHeight((Activity) mContext);
            view.setLayoutParams(new FancyCoverFlow.LayoutParams(width * 2 / 3, height * 3 / 10));
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ManagerProjectControlModel.DataBean.ListBean bean = getBean(position);
        // A missing project name shows blank rather than the suffix alone.
        holder.projectNameView.setText(bean.getProjectName() != null ? bean.getProjectName() + "项目" : "");
        holder.contractorView.setText(StringUtil.toDisplayText(bean.getConstructUnitName()));
        holder.startDateView.setText(DateUtils.formatDate(bean.getProjectStart()));
        // Every card loads the same fixed image whatever the bean holds. It is center-cropped to
        // screen width by 224 px, shown first as a half-size thumbnail, and its transformed result
        // is cached on disk.
        Glide.with(mContext)
                .load("http://images.example/upload/images/201231561572969.jpg")
                .centerCrop()
                .override(DisplayUtil.getScreenWidth((Activity) mContext), 224)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .thumbnail(0.5f)
                .into(holder.projectImage);

        return view;
    }

    class ViewHolder {
        TextView projectNameView;
        TextView contractorView;
        TextView startDateView;
        ImageView projectImage;

        public ViewHolder(View view) {
            projectNameView = (TextView) view.findViewById(R.id.tv_project_name);
            contractorView = (TextView) view.findViewById(R.id.tv_project_contractor);
            startDateView = (TextView) view.findViewById(R.id.tv_project_start_date);
            projectImage = (ImageView) view.findViewById(R.id.iv_project);
        }
    }

}
