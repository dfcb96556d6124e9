/*
 * Shows a list of bank cards passed in by the caller and returns the one the user picks.
 * handleIntentExtras reads the list from the "bnakList" extra, and initViews binds it to a
 * RecyclerView, so the list must be set before initViews runs. Tapping the checkbox or the row
 * clears every selected flag, marks the chosen bank, returns it under "INTENT_PAY_BANK" with
 * result code 911 and finishes the screen.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.view.CircleImageView;
import com.pelletec.shixiaobao.pay.model.BankListModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseBankActivity extends BaseActivity {

    private RecyclerView bankRecyclerView;
    private BaseRecyclerAdapter<BankListModel.DataBean> bankAdapter;
    private List<BankListModel.DataBean> bankList;


    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_bank;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected boolean hasTopBar() {
        return true;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected boolean showRightButtons() {
        return false;
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        bankList = new ArrayList<>();
        // The key is spelled "bnakList" and must match the sender exactly; if the extra is
        // missing, bankList becomes null.
        bankList = (List<BankListModel.DataBean>) getIntent().getSerializableExtra("bnakList");
    }

    @Override
    protected void initViews() {
        titleText.setText("选择银行卡");
        bankRecyclerView = (RecyclerView) findViewById(R.id.rv_material_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        bankRecyclerView.setLayoutManager(linearLayoutManager);

        bankAdapter = new BaseRecyclerAdapter<BankListModel.DataBean>(ChooseBankActivity.this,bankList, R
                .layout
                .item_choose_bank) {
            @Override
            public void convert(BaseViewHolder holder, final BankListModel.DataBean bank) {
                //设置文本内容
                holder.setText(R.id.tv_bank_name, StringUtil.nullToEmpty(bank.getName()));

                CircleImageView ivBankImg = (CircleImageView) holder.getView(R.id.iv_bank_img);
                // Only a bank whose name is exactly 中国建设银行 gets the CCB icon; every other bank
                // shows the generic card image.
                if ("中国建设银行".equals(bank.getName())) {
                    Glide.with(ChooseBankActivity.this).load(Integer.valueOf(R.mipmap.icon_ccb)).placeholder(R.mipmap
                            .ic_bank_card).into(ivBankImg);
                } else {
                    Glide.with(ChooseBankActivity.this).load(Integer.valueOf(R.mipmap.ic_bank_card)).into(ivBankImg);
                }

                //初始化选择项
                CheckBox cbProduct = (CheckBox) holder.getView(R.id.cb_collect_product);

                cbProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection is exclusive: every flag is cleared before one is set.
                        for (BankListModel.DataBean banks : bankList) {
                            banks.setSelect(false);
                        }
                        // indexOf finds the entry by equals, so if two entries are equal, the
                        // first one is marked.
                        bankList.get(bankList.indexOf(bank)).setSelect(true);
                        // Refreshes the checkbox states from the flags just changed.
                        notifyDataSetChanged();

                        Intent intent = new Intent();
                        // The bank object itself is the result; the caller must read it under
                        // INTENT_PAY_BANK and check for result code 911.
                        intent.putExtra("INTENT_PAY_BANK", bank);
                        setResult(911, intent);
                        ActivityNavigator.finishActivity(ChooseBankActivity.this);
                    }
                });

                // Both branches are needed because row holders are recycled; without the else, a
                // reused row could still show another bank's check.
                if(bank.isSelect()){
                    cbProduct.setChecked(true);
                }else {
                    cbProduct.setChecked(false);
                }
            }
        };
        bankRecyclerView.setAdapter(bankAdapter);

        // A row tap does the same as the checkbox tap, but picks the bank by adapter position.
        bankAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                for (BankListModel.DataBean banks : bankList) {
                    banks.setSelect(false);
                }
                bankList.get(position).setSelect(true);
                // Pushes the updated flags to the adapter before the screen closes.
                bankAdapter.setList(bankList);
                Intent intent = new Intent();
                intent.putExtra("INTENT_PAY_BANK", (Serializable) bankList.get(position));
                setResult(911, intent);
                ActivityNavigator.finishActivity(ChooseBankActivity.this);
            }

            // Long press does nothing.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the push from onCreate.
        ActivityStack.getInstance().remove(this);
    }

}
