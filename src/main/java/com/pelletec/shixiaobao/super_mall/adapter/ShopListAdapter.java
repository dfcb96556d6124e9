/*
 * Lists partner shops, each row showing the contact, shop name, logo and the first project's name.
 * Row taps and long presses go to a ShopClickListener by adapter position. When a shop has more
 * than one project, its project text also opens an AlertDialog that lists them all through
 * ProjectNameAdapter. items is read at bind time and again when the dialog opens, so it must still
 * hold that shop at that position.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.super_mall.bean.ShopListBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ShopListBean.DataBean> items;
    /**
     * Must be set before rows are tapped, since the row handlers call it directly.
     */
    private ShopClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShopHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindShopHolder((ShopViewHolder) holder, position);
    }

    public ShopListAdapter(Context context, List<ShopListBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(ShopClickListener listener) {
        this.listener = listener;
    }

    public ShopViewHolder createShopHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mall_partner_shop, parent, false);
        return new ShopViewHolder(view);
    }

    public void bindShopHolder(final ShopViewHolder holder, int position) {
        // A null contact or name becomes an empty string, so a recycled row does not show the
        // previous shop's text.
        final ShopListBean.DataBean bean = items.get(position);
        holder.telephoneText.setText(bean.getContactWay() != null ? bean.getContactWay() : "");
        holder.companyName.setText(bean.getShopName() != null ? bean.getShopName() : "");
        Glide.with(context)
                .load(bean.getImgUrl())
                .placeholder(R.mipmap.default_company)
                .error(R.mipmap.default_company)
                .into(holder.logoImage);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(holder.getAdapterPosition());
                // Returning false leaves the long press unconsumed, so the row's click listener
                // may also run when the finger lifts.
                return false;
            }
        });
        // Shows the first project's name, or an empty string when the list is null or empty.
        holder.projectText.setText(bean.getProjectDtoList() != null && !bean.getProjectDtoList().isEmpty()
                ? bean.getProjectDtoList().get(0).getProjectName() : "");
        //        取出drawable
        Drawable drawable;
        // setCompoundDrawables draws nothing without bounds, unlike the WithIntrinsicBounds
        // variant, so the bounds are set to the drawable's minimum size.
        drawable = context.getResources().getDrawable(R.mipmap.blue_drop_down);
        //        对drawable的定位约束
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // The arrow is hidden only for exactly one project. For example, 0 projects gives an arrow
        // and no click, and 2 projects give an arrow and a click.
        if (bean.getProjectDtoList() == null || bean.getProjectDtoList().size() != 1) {
            holder.projectText.setCompoundDrawables(null, null, drawable, null);
        } else {
            holder.projectText.setCompoundDrawables(null, null, null, null);
        }

        // Clearing the listener stops a recycled row from opening a dialog for a shop with one or
        // no project.
        if (bean.getProjectDtoList() != null &&
                bean.getProjectDtoList().size() > 1) {
//            设置点击展开项目下拉列表事件
            holder.projectText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the holder's position at click time, so the dialog reads the shop now
                    // at that row.
                    showProjectDialog(holder.getAdapterPosition());
                }
            });
        } else {
            holder.projectText.setOnClickListener(null);
        }
    }

    /**
     * The custom layout goes on the window after show(), replacing the AlertDialog's own content.
     * The empty BitmapDrawable replaces the default window background.
     */
    private void showProjectDialog(int position) {
//        显示弹窗展开项目列表
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setContentView(R.layout.mall_dialog_collect_project);
            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_project);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            List<String> projects = new ArrayList<>();
            // Copies each project's name in list order. The list is not null here because the
            // click is only wired when the shop has more than one project.
            for (int j = 0; j < items.get(position).getProjectDtoList().size(); j++) {
                projects.add(items.get(position).getProjectDtoList().get(j).getProjectName());
            }
            recyclerView.setAdapter(new ProjectNameAdapter(context, projects));

//            dialog关闭
            window.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ShopViewHolder extends RecyclerView.ViewHolder {
        TextView companyName, telephoneText, projectText;
        ImageView logoImage;
        LinearLayout cooperationLayout;
        RelativeLayout itemLayout;

        ShopViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            companyName = (TextView) view.findViewById(R.id.tv_company_name);
            telephoneText = (TextView) view.findViewById(R.id.tv_telephone_num);
            projectText = (TextView) view.findViewById(R.id.tv_project);
            logoImage = (ImageView) view.findViewById(R.id.iv_icon_company);
            cooperationLayout = (LinearLayout) view.findViewById(R.id.ll_cooperation);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
        }
    }

    public interface ShopClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
