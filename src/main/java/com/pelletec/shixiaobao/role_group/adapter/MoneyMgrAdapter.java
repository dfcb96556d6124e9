/*
 * Shows a money summary of four fixed cards (labor, materials, equipment, facilities) in a
 * RecyclerView, filling each card from the list entry at the same index. Binding and clicks both
 * branch on the role_type integer read from SpUtils at the moment of the call, so a role change
 * takes effect on the next bind or tap. Tapping a card opens the worker screen for the labor card
 * and the supplier screen for the other three, with the supplier category carried in the intent.
 * The position alone decides the card kind, so the list has to be ordered labor, material,
 * equipment, facilities.
 */
package com.pelletec.shixiaobao.role_group.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.model.model_group.MoneyMgrList;
import com.pelletec.shixiaobao.role_group.activity.GroupProvideShopActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupWorkerActivity;

import java.util.List;

public class MoneyMgrAdapter extends RecyclerView.Adapter<MoneyMgrAdapter.MoneyMgrViewHolder> {

    /**
     * Entries 0 to 3 back the four cards; getItemCount returns the list size, so rows past index 3
     * match no case in onBindViewHolder and get no text from it.
     */
    private List<MoneyMgrList> moneyList;
    private Context context;
    /**
     * Shared by every row's click listener; each click clears it first, so a target built by an
     * earlier click is never started again.
     */
    private Intent intent;

    private final LayoutInflater inflater;

    public MoneyMgrAdapter(Context mContext, List<MoneyMgrList> moneyList) {
        this.context = mContext;
        this.moneyList = moneyList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list reference as is and redraws every row.
     */
    public void setList(List<MoneyMgrList> moneyList) {
        this.moneyList = moneyList;
        notifyDataSetChanged();
    }

    @Override
    public MoneyMgrViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MoneyMgrViewHolder(inflater.inflate(R.layout.item_money_mgr, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MoneyMgrViewHolder moneyMgrViewHolder, int i) {
        // The bound position picks the category: 0 labor, 1 material, 2 equipment, 3 facilities,
        // each with its own icon and colored dot.
        switch (i) {
            case 0:
                moneyMgrViewHolder.typeText.setText("人工");
                moneyMgrViewHolder.iconImage.setImageResource(R.mipmap.ic_money_worker);
                moneyMgrViewHolder.dotImage.setImageResource(R.drawable.dot_orange);
                // Only role_type 2 or 5 fills the labels and amounts; each figure is the entry's
                // getAll, getHas or getNeed converted to double, passed to StringUtil.formatMoney
                // and suffixed with 元, and the head count gets 人.
                if (SpUtils.getInstance(context).getInt("role_type") == 2 ||
                        SpUtils.getInstance(context).getInt("role_type") == 5) {
                    moneyMgrViewHolder.payableLabel.setText("应付工资：");
                    moneyMgrViewHolder.paidLabel.setText("已支付：");
                    moneyMgrViewHolder.unpaidLabel.setText("未支付：");
                    moneyMgrViewHolder.subjectLabel.setText("工人：");
                    moneyMgrViewHolder.payableValue.setText(StringUtil.formatMoney(moneyList.get(0).getAll().doubleValue()) + "元");
                    moneyMgrViewHolder.paidValue.setText(StringUtil.formatMoney(moneyList.get(0).getHas().doubleValue()) + "元");
                    moneyMgrViewHolder.unpaidValue.setText(StringUtil.formatMoney(moneyList.get(0).getNeed().doubleValue()) + "元");
                    moneyMgrViewHolder.countValue.setText(moneyList.get(0).getNum() + "人");
                } else if (SpUtils.getInstance(context).getInt("role_type") == 3
                        || SpUtils.getInstance(context).getInt("role_type") == 4) {

                }
                break;
            case 1:
                moneyMgrViewHolder.typeText.setText("材料");
                moneyMgrViewHolder.iconImage.setImageResource(R.mipmap.ic_money_material);
                moneyMgrViewHolder.dotImage.setImageResource(R.drawable.dot_blue);
                // The material card repeats the labor pattern with entry 1, but its labels name a
                // payable total and suppliers, and the count is suffixed 家 instead of 人.
                if (SpUtils.getInstance(context).getInt("role_type") == 2 ||
                        SpUtils.getInstance(context).getInt("role_type") == 5) {
                    moneyMgrViewHolder.payableLabel.setText("应付总额：");
                    moneyMgrViewHolder.paidLabel.setText("已支付：");
                    moneyMgrViewHolder.unpaidLabel.setText("未支付：");
                    moneyMgrViewHolder.subjectLabel.setText("供应商：");
                    moneyMgrViewHolder.payableValue.setText(StringUtil.formatMoney(moneyList.get(1).getAll().doubleValue()) + "元");
                    moneyMgrViewHolder.paidValue.setText(StringUtil.formatMoney(moneyList.get(1).getHas().doubleValue()) + "元");
                    moneyMgrViewHolder.unpaidValue.setText(StringUtil.formatMoney(moneyList.get(1).getNeed().doubleValue()) + "元");
                    moneyMgrViewHolder.countValue.setText(moneyList.get(1).getNum() + "家");
                } else if (SpUtils.getInstance(context).getInt("role_type") == 3
                        || SpUtils.getInstance(context).getInt("role_type") == 4) {

                }
                break;
            case 2:
                moneyMgrViewHolder.typeText.setText("设备");
                moneyMgrViewHolder.iconImage.setImageResource(R.mipmap.ic_money_equipment);
                moneyMgrViewHolder.dotImage.setImageResource(R.drawable.dot_sky_blue);
                // Equipment and facilities follow the material card with entries 2 and 3,
                // differing only in title, icon and dot color.
                if (SpUtils.getInstance(context).getInt("role_type") == 2 ||
                        SpUtils.getInstance(context).getInt("role_type") == 5) {
                    moneyMgrViewHolder.payableLabel.setText("应付总额：");
                    moneyMgrViewHolder.paidLabel.setText("已支付：");
                    moneyMgrViewHolder.unpaidLabel.setText("未支付：");
                    moneyMgrViewHolder.subjectLabel.setText("供应商：");
                    moneyMgrViewHolder.payableValue.setText(StringUtil.formatMoney(moneyList.get(2).getAll().doubleValue()) + "元");
                    moneyMgrViewHolder.paidValue.setText(StringUtil.formatMoney(moneyList.get(2).getHas().doubleValue()) + "元");
                    moneyMgrViewHolder.unpaidValue.setText(StringUtil.formatMoney(moneyList.get(2).getNeed().doubleValue()) + "元");
                    moneyMgrViewHolder.countValue.setText(moneyList.get(2).getNum() + "家");
                } else if (SpUtils.getInstance(context).getInt("role_type") == 3
                        || SpUtils.getInstance(context).getInt("role_type") == 4) {

                }
                break;
            case 3:
                moneyMgrViewHolder.typeText.setText("设施");
                moneyMgrViewHolder.iconImage.setImageResource(R.mipmap.ic_money_facilities);
                moneyMgrViewHolder.dotImage.setImageResource(R.drawable.dot_light_green);
                if (SpUtils.getInstance(context).getInt("role_type") == 2 ||
                        SpUtils.getInstance(context).getInt("role_type") == 5) {
                    moneyMgrViewHolder.payableLabel.setText("应付总额：");
                    moneyMgrViewHolder.paidLabel.setText("已支付：");
                    moneyMgrViewHolder.unpaidLabel.setText("未支付：");
                    moneyMgrViewHolder.subjectLabel.setText("供应商：");
                    moneyMgrViewHolder.payableValue.setText(StringUtil.formatMoney(moneyList.get(3).getAll().doubleValue()) + "元");
                    moneyMgrViewHolder.paidValue.setText(StringUtil.formatMoney(moneyList.get(3).getHas().doubleValue()) + "元");
                    moneyMgrViewHolder.unpaidValue.setText(StringUtil.formatMoney(moneyList.get(3).getNeed().doubleValue()) + "元");
                    moneyMgrViewHolder.countValue.setText(moneyList.get(3).getNum() + "家");
                } else if (SpUtils.getInstance(context).getInt("role_type") == 3
                        || SpUtils.getInstance(context).getInt("role_type") == 4) {

                }
                break;
        }

        // A new listener is set on every bind and replaces the old one, so a recycled holder never
        // keeps its previous row's handler.
        moneyMgrViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = null;
                // getAdapterPosition gives the row's position at tap time, not at bind time; while
                // the row is being removed it returns NO_POSITION (-1), no case matches, intent
                // stays null and nothing is started.
                switch (moneyMgrViewHolder.getAdapterPosition()) {
                    case 0:
                        Logger.e("" + SpUtils.getInstance(context).getInt("role_type"));
                        // The labor card opens GroupWorkerActivity for role_type 2, 3, 4 and 5;
                        // any other role leaves intent null, so the tap does nothing.
                        switch (SpUtils.getInstance(context).getInt("role_type")) {
                            case 2:
                                intent = new Intent(context, GroupWorkerActivity.class);
                                break;
                            case 3:
                                intent = new Intent(context, GroupWorkerActivity.class);
                                break;
                            case 4:
                                intent = new Intent(context, GroupWorkerActivity.class);
                                break;
                            case 5:
                                intent = new Intent(context, GroupWorkerActivity.class);
                                break;
                        }
                        break;
                    case 1:
                        // The three supplier cards all open GroupProvideShopActivity and differ
                        // only in the category label stored through Intent.setType: material,
                        // equipment or facilities supplier.
                        intent = new Intent(context, GroupProvideShopActivity.class);
                        intent.setType("材料供应商");
                        break;
                    case 2:
                        intent = new Intent(context, GroupProvideShopActivity.class);
                        intent.setType("设备供应商");
                        break;
                    case 3:
                        intent = new Intent(context, GroupProvideShopActivity.class);
                        intent.setType("设施供应商");
                        break;
                }
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public long getItemId(int i) {
        // Item ids are simply the positions.
        return i;
    }

    @Override
    public int getItemCount() {
        return moneyList.size();
    }

    /**
     * Caches one card's views per inflation; layout ids tv1 to tv4 hold the four labels and
     * tv_pay1 to tv_pay4 the matching values.
     */
    public static class MoneyMgrViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconImage;
        private ImageView dotImage;
        private TextView typeText;
        private TextView payableLabel;
        private TextView paidLabel;
        private TextView unpaidLabel;
        private TextView subjectLabel;
        private TextView payableValue;
        private TextView paidValue;
        private TextView unpaidValue;
        private TextView countValue;

        public MoneyMgrViewHolder(View v) {
            super(v);
            iconImage = (ImageView) v.findViewById(R.id.iv_collect_product);
            dotImage = (ImageView) v.findViewById(R.id.iv_dot);
            typeText = (TextView) v.findViewById(R.id.tv_type);
            payableLabel = (TextView) v.findViewById(R.id.tv1);
            paidLabel = (TextView) v.findViewById(R.id.tv2);
            unpaidLabel = (TextView) v.findViewById(R.id.tv3);
            subjectLabel = (TextView) v.findViewById(R.id.tv4);
            payableValue = (TextView) v.findViewById(R.id.tv_pay1);
            paidValue = (TextView) v.findViewById(R.id.tv_pay2);
            unpaidValue = (TextView) v.findViewById(R.id.tv_pay3);
            countValue = (TextView) v.findViewById(R.id.tv_pay4);
        }
    }
}
