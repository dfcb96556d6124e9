/*
 * Lists material suppliers for a project, one card per supplier with its shop name and its current
 * total, paid and unpaid amounts, each passed through StringUtil before display. Tapping a card's
 * detail text opens GroupFinaFlowActivity with the project code, the merchandise type and that
 * supplier's identifiers and amounts as extras. The project code, team id and merchandise type are
 * fixed at construction and shared by every row. setList replaces the suppliers and redraws the
 * whole list.
 */
package com.pelletec.shixiaobao.role_group.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.model.model_group.receive.ProviderListModel;
import com.pelletec.shixiaobao.model.model_group.receive.ProviderSonListModel;
import com.pelletec.shixiaobao.role_group.activity.GroupFinaFlowActivity;

import java.util.List;

import retrofit2.Call;

public class ProviderAdapter extends RecyclerView.Adapter<ProviderAdapter.ProviderViewHolder> {
    /**
     * When notified that the activity is being destroyed, cancels the Retrofit call held in
     * request; it skips the cancel when no call is held or the call was already cancelled.
     */
    PreferenceManager.OnActivityDestroyListener destroyListener = new PreferenceManager
            .OnActivityDestroyListener() {
        @Override
        public void onActivityDestroy() {
            if (request != null && !request.isCanceled()) {
                request.cancel();
            }
        }
    };
    private Context                        context;
    private List<ProviderListModel.DataBean.ListBean> list;
    private Call<ProviderSonListModel>                 request;
    private String                                       projectCode;
    private Integer                       teamId;
    private int                                          merchandiseType;
    /**
     * Created once from the constructor's context and reused by every onCreateViewHolder call.
     */
    private final LayoutInflater inflater;

    public ProviderAdapter(Context context, List<ProviderListModel.DataBean.ListBean> list,
                           Integer teamId, String projectCode, int merchandiseType) {
        this.context = context;
        this.list = list;
        this.teamId = teamId;
        this.projectCode = projectCode;
        this.merchandiseType = merchandiseType;
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<ProviderListModel.DataBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ProviderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProviderViewHolder holder = new ProviderViewHolder(inflater.inflate(
                R.layout.item_material_provide, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ProviderViewHolder holder, final int position) {

        Drawable dropDown = context.getResources().getDrawable(R.mipmap.icon_down);
        Drawable pullUp  = context.getResources().getDrawable(R.mipmap.icon_up);
        dropDown.setBounds(0, 0, dropDown.getMinimumWidth(), dropDown.getMinimumHeight());
        pullUp.setBounds(0, 0, dropDown.getMinimumWidth(), dropDown.getMinimumHeight());

        holder.companyNameText.setText(StringUtil.toDisplayText(list.get(position).getShopName()));
        holder.allPayText.setText(StringUtil.formatMoney(list.get(position).getCurrentTotal()));
        holder.hasPayText.setText(StringUtil.formatMoney(list.get(position).getCurrentHaspaid()));
        holder.noPayText.setText(StringUtil.formatMoney(list.get(position).getUnpaidMoney()));

        // A new listener is attached on each bind. The captured position is the index at bind
        // time, and the extras are read from the list as it stands when the user taps.
        holder.detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(context, GroupFinaFlowActivity.class);
                // Beside the shared project code and merchandise type, the extras carry the tapped
                // supplier's shop id, name and supplier user code, its current total as needPay
                // and its unpaid amount as unpaid.
                detailIntent.putExtra("projectCode", projectCode);
                detailIntent.putExtra("merchandiseType", merchandiseType);
                detailIntent.putExtra("shopId", list.get(position).getShopId());
                detailIntent.putExtra("shopName", list.get(position).getShopName());
                detailIntent.putExtra("needPay", list.get(position).getCurrentTotal());
                detailIntent.putExtra("unpaid", list.get(position).getUnpaidMoney());
                detailIntent.putExtra("supplierUserCode", list.get(position).getSupplierUserCode());
                context.startActivity(detailIntent);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static, so holders keep no reference to the adapter; every view is looked up once after the
     * autolayout scaling.
     */
    public static class ProviderViewHolder extends RecyclerView.ViewHolder {
        private TextView       companyNameText;
        private TextView       detailText;
        private TextView       allPayText;
        private TextView       hasPayText;
        private TextView       noPayText;
        private LinearLayout   lookGroupLayout;
        private RecyclerView   sonRecycler;

        public ProviderViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            companyNameText = (TextView) itemView.findViewById(R.id.tv_company_name);
            detailText = (TextView) itemView.findViewById(R.id.tv_detail);
            allPayText = (TextView) itemView.findViewById(R.id.tv_all_pay);
            hasPayText = (TextView) itemView.findViewById(R.id.tv_has_pay);
            noPayText = (TextView) itemView.findViewById(R.id.tv_no_pay);
            lookGroupLayout = (LinearLayout) itemView.findViewById(R.id.ll_vis_look_group);
            sonRecycler = (RecyclerView) itemView.findViewById(R.id.rv_son);
        }
    }
}
