/*
 * Shows one cart row per shop and nests a GoodsAdapter for that shop's goods inside each row. This
 * adapter never changes the shop list itself. The shop checkbox and the 编辑/完成 button only post a
 * MallCompanyEvent on EventBus, carrying the row position, the checked state and a state flag.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.super_mall.bean.ShoppingCartBean;
import com.pelletec.shixiaobao.super_mall.event.MallCompanyEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

//购物车的商家信息列表适配器
public class CompanyShopAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ShoppingCartBean.DataBean.ListBean> shops;
    /**
     * Overwritten on every bind, so it holds only the last bound shop; the click listeners use a
     * per-row copy instead.
     */
    private ShoppingCartBean.DataBean.ListBean currentShop;//当前绑定的店铺

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CompanyShopHolder) holder, position);
    }

    public CompanyShopAdapter(Context context, List<ShoppingCartBean.DataBean.ListBean> shops) {
        this.context = context;
        this.shops = shops;
    }

    public CompanyShopHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mall_company_shop, parent, false);
        return new CompanyShopHolder(view);
    }

    public void bindHolder(final CompanyShopHolder holder, final int position) {

        currentShop = shops.get(position);
        // Captured as a final local so each row's listeners keep this row's shop even after later
        // binds overwrite currentShop.
        final ShoppingCartBean.DataBean.ListBean boundShop = currentShop;

        // Visibility is set in both branches because holders are recycled and would otherwise keep
        // a previous row's setting.
        if (SpUtils.getInstance(context).getInt("MALL_COMPANY_TYPE") == 1) {
            holder.cooperationView.setVisibility(View.VISIBLE);
        } else {
            holder.cooperationView.setVisibility(View.GONE);
        }
        //内嵌的商品列表
        GoodsAdapter goodsAdapter = new GoodsAdapter(context, position, shops.get(position));
        holder.goodsRecycler.setLayoutManager(new LinearLayoutManager(context));
        holder.goodsRecycler.setAdapter(goodsAdapter);

        //店铺名
        holder.nameView.setText(currentShop.getShopName());


        //店铺的check
        holder.checkBox.setChecked(shops.get(position).isChecked());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles before its click listener runs, so isChecked() here is the
                // new state. getAdapterPosition() gives the row's current position rather than the
                // one it had at bind time.
                EventBus.getDefault().post(new MallCompanyEvent(holder.getAdapterPosition(), ((CheckBox) v).isChecked(), boundShop.getStateFlag()));
            }
        });
        //编辑/完成
        if (currentShop.getStateFlag() == 0) {
            holder.stateView.setVisibility(View.VISIBLE);
            holder.stateView.setText("编辑");
        } else if (currentShop.getStateFlag() == 1) {
            holder.stateView.setVisibility(View.VISIBLE);
            holder.stateView.setText("完成");
        } else if (currentShop.getStateFlag() == 2) {
            holder.stateView.setVisibility(View.GONE);
        }
        // Posts the opposite flag, 0 becoming 1 and 1 becoming 0, together with the row's current
        // checkbox state; a flag of 2 posts nothing.
        holder.stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在编辑与完成两种状态间切换
                if (boundShop.getStateFlag() == 0) {
                    EventBus.getDefault().post(new MallCompanyEvent(holder.getAdapterPosition(), holder.checkBox.isChecked(), 1));
                } else if (boundShop.getStateFlag() == 1) {
                    EventBus.getDefault().post(new MallCompanyEvent(holder.getAdapterPosition(), holder.checkBox.isChecked(), 0));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    //    购物车商家信息
    class CompanyShopHolder extends RecyclerView.ViewHolder {
        TextView nameView;//店铺名
        RecyclerView goodsRecycler;//所有商品的列表
        TextView moneyView;//店铺总计
        TextView cooperationView;//合作商
        TextView stateView;//完成/编辑
        CheckBox checkBox;//店铺全选

        CompanyShopHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_mall_order_detail_company_name);
            stateView = (TextView) itemView.findViewById(R.id.tv_item_company_shop_state);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_mall_company);
            goodsRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_card_recycler_single);
            moneyView = (TextView) itemView.findViewById(R.id.tv_item_company_shop_money);
            cooperationView = (TextView) itemView.findViewById(R.id.tv_item_company_shop_cooperation);
        }
    }

}
