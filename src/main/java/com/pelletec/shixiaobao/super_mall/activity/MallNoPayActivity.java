/*
 * On-account result screen. initViews fills the price and paying company from SpUtils and, when
 * the "orderMessage" extra was passed, a block with project, receiver and address. The single
 * button opens the order list for the stored role and closes this screen. The activity is
 * registered with ActivityStack from onCreate to onDestroy.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.super_mall.bean.CheckOrderBean;

/**
 * An order put on account (挂账): the amount and paying company the caller stored under
 * MALL_RECEIVED_PRICE and MALL_COMPANY_NAME, and the "orderMessage" extra when it is sent.
 */
public class MallNoPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null when the intent has no "orderMessage" extra, and initViews then leaves the order text
     * as the layout defines it.
     */
    private CheckOrderBean.DataBean.OrderCommonMessageVoBean orderMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_no_pay;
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
    protected void initViews() {
        titleText.setText("挂账");
        ((TextView) findViewById(R.id.tv_no_pay_price)).setText("挂账金额: ¥" + SpUtils.getInstance(this).getString("MALL_RECEIVED_PRICE"));
        ((TextView) findViewById(R.id.tv_no_pay_company)).setText("付款单位: " + SpUtils.getInstance(this).getString("MALL_COMPANY_NAME"));
        if (orderMessage != null) {
            TextView orderText = (TextView) findViewById(R.id.tv_no_pay_order);
            orderText.setText("项目名称: " + orderMessage.getProjectName() + "\n收货人: " + orderMessage.getReceiverName()
                    + "\n收货地址: " + orderMessage.getReceiverAddress());
            orderText.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_no_pay_orders).setOnClickListener(this);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Reads from getIntent() and ignores the extras argument, so a missing extra just leaves
        // the field null.
        orderMessage = (CheckOrderBean.DataBean.OrderCommonMessageVoBean) getIntent().getSerializableExtra("orderMessage");
    }

    @Override
    public void onClick(View v) {
        // intentForRole sends roles 4 and 5 to the company order list and every other role to the
        // plain one.
        startActivity(MallMineOrderActivity.intentForRole(this));
        // finish() takes this screen off the back stack, so leaving the order list does not return
        // here.
        finish();
    }
}
