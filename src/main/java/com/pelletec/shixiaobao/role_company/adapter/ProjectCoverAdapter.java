/*
 * Supplies project cards to a FancyCoverFlow. Each card shows the project name with a "项目" suffix,
 * the construction unit, a start date with a coloured label, and an image loaded with Glide. With
 * more than one project getCount reports Integer.MAX_VALUE and getProjectAt wraps positions modulo
 * the list size, so the flow cycles through the projects. Inflated cards are reused through a
 * ProjectCoverHolder stored as the view tag.
 */
package com.pelletec.shixiaobao.role_company.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.pelletec.shixiaobao.model.model_group.receive.ManagerProjectControlModel;
import com.dalong.francyconverflow.FancyCoverFlow;

import java.util.List;

/**
 * 项目封面流 Adapter
 */
public class ProjectCoverAdapter extends com.dalong.francyconverflow.FancyCoverFlowAdapter {

    private Context mContext;
    private List<ManagerProjectControlModel.DataBean.ListBean> list;

    /**
     * The context must be an Activity, because getCoverFlowItem casts it for the screen size.
     */
    public ProjectCoverAdapter(Context context, List<ManagerProjectControlModel.DataBean.ListBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {
        ProjectCoverHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_company_fancycoverflow, parent, false);
            int width = DisplayUtil.getScreenWidth((Activity) mContext);//获取屏幕宽度
            int heigth = DisplayUtil.getScreenHeight((Activity) mContext);

            // Each new card is sized to two thirds of the screen width and three tenths of its
            // height; a 1080×1920 screen gives 720×576.
            convertView.setLayoutParams(new FancyCoverFlow.LayoutParams(width * 2 / 3, heigth * 3 / 10));
            holder = new ProjectCoverHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProjectCoverHolder) convertView.getTag();
        }

        ManagerProjectControlModel.DataBean.ListBean bean = getProjectAt(position);
        // A null project name or unit shows as empty text instead of "null".
        holder.projectNameView.setText(bean.getProjectName() != null ? bean.getProjectName()+"项目" : "");
        holder.contractorView.setText("建设单位: " + (bean.getConstructUnitName() != null ? bean.getConstructUnitName() : "" ));

        SpannableString startDateText = new SpannableString("开工日期: " + DateUtils.formatDate(bean.getProjectStart()));
        // Characters 0 to 5 cover the "开工日期:" label, so only the label is coloured and the
        // formatted date keeps the default colour.
        startDateText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.normal_tv_light_color)),
                0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.startDateView.setText(startDateText);

        //加载图片
        Glide.with(mContext).load("http://www.project-images.example/upload/images/201231561572969.jpg")
                .centerCrop()
                .crossFade()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .thumbnail(0.5f)
                .into(holder.projectImageView);

        return convertView;
    }

    @Override
    public int getCount() {
        // One project returns 1 so it does not repeat, and none returns 0. Any larger size returns
        // MAX_VALUE so the flow seems endless.
        return list.size() > 1 ? Integer.MAX_VALUE : list.size();
    }

    @Override
    public Object getItem(int position) {
        return getProjectAt(position);
    }

    public ManagerProjectControlModel.DataBean.ListBean getProjectAt(int index) {
        // Maps any cover-flow position to a real project; with 3 projects, position 7 gives index
        // 1. It is reached only when getCount is positive.
        return list.get(index % list.size());
    }

    @Override
    public long getItemId(int position) {
        // The id is the raw position, so in the endless case each position has its own id even
        // when it shows the same project.
        return position;
    }

    /**
     * Caches the four views of a card so a reused convertView skips the findViewById lookups.
     */
    static class ProjectCoverHolder {
        ImageView projectImageView;
        TextView projectNameView;
        TextView contractorView;
        TextView startDateView;

        public ProjectCoverHolder(View view) {
            projectNameView = (TextView) view.findViewById(R.id.tv_project_name);
            contractorView = (TextView) view.findViewById(R.id.tv_project_contractor);
            startDateView = (TextView) view.findViewById(R.id.tv_project_start_date);
            projectImageView = (ImageView) view.findViewById(R.id.iv_project);
        }
    }
}
