/*
 * Lists the companies a user has collected, each with its name, contact, favourite count and logo,
 * plus a cooperation section with a project name for merchants. Taps and long presses go to an
 * OnCollectItemListener of the type declared in CollectProductAdapter. Checkbox taps are posted on
 * the default EventBus as MallCollectEvent. Tapping the project opens a dialog that lists every
 * project name of that company through ProjectNameAdapter. Each callback resolves its row with
 * getAdapterPosition at click time. The listener must be set through setListener before the first
 * tap, since it is called without a null check.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.super_mall.bean.MallCollectCompany;
import com.pelletec.shixiaobao.super_mall.event.MallCollectEvent;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CollectCompanyAdapter extends RecyclerView.Adapter<CollectCompanyAdapter.CompanyViewHolder> {

    private Context context;
    private List<MallCollectCompany.DataBean.ListBean> dataList;
    /**
     * Uses the interface declared in CollectProductAdapter, so one listener type serves both
     * collect lists.
     */
    private CollectProductAdapter.OnCollectItemListener listener;

    @Override
    public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCompanyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CompanyViewHolder holder, int position) {
        bindCompanyViewHolder(holder, position);
    }

    public CollectCompanyAdapter(Context context, List<MallCollectCompany.DataBean.ListBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setListener(CollectProductAdapter.OnCollectItemListener listener) {
        this.listener = listener;
    }

    public CompanyViewHolder createCompanyViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_mall_collect_company, parent, false);
        return new CompanyViewHolder(itemView);
    }

    public void bindCompanyViewHolder(final CompanyViewHolder holder, int position) {
        MallCollectCompany.DataBean.ListBean listBean = dataList.get(position);
        DecimalFormat df = new DecimalFormat("#0.00");
        // Counts above 9999 are shown in units of ten thousand with two decimals, so 25000 becomes
        // "2.50" followed by the unit; 9999 and below are shown as the plain integer.
        if (listBean.getFavoriteQuantity() > 9999) {
            double result = listBean.getFavoriteQuantity() / 10000.0;
            String resultStr = df.format(result);
            holder.collectNumText.setText("收藏人数: " + resultStr + "万");
        } else {
            holder.collectNumText.setText("收藏人数: " + listBean.getFavoriteQuantity());
        }
        // A null contact or shop name is shown as an empty string, so a recycled row does not keep
        // old text.
        holder.telephoneText.setText(listBean.getContactWay() != null ? listBean.getContactWay() : "");
        holder.companyNameText.setText(listBean.getShopName() != null ? listBean.getShopName() : "");
        Glide.with(context).load(listBean.getImgUrl()).placeholder(R.mipmap.default_company).
                error(R.mipmap.default_company).into(holder.iconView);

        // Only merchants (flag 1) show the cooperation section. For a merchant without projects,
        // the text and click are cleared so a recycled row shows no project from an earlier
        // binding.
        if (listBean.getIsMerchants() == 1) {
            holder.cooperationText.setVisibility(View.VISIBLE);
            holder.cooperationLayout.setVisibility(View.VISIBLE);
            if (listBean.getProjectVOS() != null && listBean.getProjectVOS().size() != 0) {
                holder.projectText.setText(listBean.getProjectVOS().get(0).getProjectName());
                holder.projectText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog uses the position at click time to read the full project list
                        // of that row.
                        showProjectDialog(holder.getAdapterPosition());
                    }
                });
            } else {
                holder.projectText.setText("");
                holder.projectText.setOnClickListener(null);
            }
        } else {
            holder.cooperationText.setVisibility(View.GONE);
            holder.cooperationLayout.setVisibility(View.GONE);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onItemLongClick(holder.getAdapterPosition());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // The checked state comes from the bean at bind time, and a tap does not change the bean;
        // the event carries the box's new state, with the third argument false here and true in
        // CollectProductAdapter.
        if (listBean.isShowCb()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(listBean.isChecked());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new MallCollectEvent(holder.getAdapterPosition(), holder.checkBox.isChecked(), false));
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    private void showProjectDialog(int position) {
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when it is first shown and would cover a view set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // An empty BitmapDrawable replaces the default dialog background.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setContentView(R.layout.mall_dialog_collect_project);
            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_project);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            List<String> projectList = new ArrayList<>();
            // Copies every project name of the row into a plain string list for
            // ProjectNameAdapter; this path is reached only from a row whose project list was
            // non-empty at bind.
            for (int i = 0; i < dataList.get(position).getProjectVOS().size(); i++) {
                projectList.add(dataList.get(position).getProjectVOS().get(i).getProjectName());
            }
            recyclerView.setAdapter(new ProjectNameAdapter(context, projectList));
            View closeView = window.findViewById(R.id.tv_close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * autoSize scales the row before its children are looked up; itemLayout takes the tap and the
     * long press for the whole row.
     */
    class CompanyViewHolder extends RecyclerView.ViewHolder {
        TextView companyNameText;
        TextView telephoneText;
        TextView projectText;
        TextView collectNumText;
        TextView cooperationText;
        ImageView iconView;
        LinearLayout cooperationLayout;
        RelativeLayout itemLayout;
        CheckBox checkBox;

        CompanyViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            companyNameText = (TextView) itemView.findViewById(R.id.tv_company_name);
            telephoneText = (TextView) itemView.findViewById(R.id.tv_telephone_num);
            projectText = (TextView) itemView.findViewById(R.id.tv_project);
            collectNumText = (TextView) itemView.findViewById(R.id.tv_collect_num);
            cooperationText = (TextView) itemView.findViewById(R.id.tv_cooperation);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon_company);
            cooperationLayout = (LinearLayout) itemView.findViewById(R.id.ll_cooperation);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_company);
        }
    }
}
