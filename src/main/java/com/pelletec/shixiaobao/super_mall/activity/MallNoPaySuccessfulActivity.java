/*
 * Result screen whose message depends on the "PayType" extra: "Pay" shows 支付成功, and any other
 * value or no extra shows 订单提交成功. Both buttons close the screen, and the orders button first opens
 * the order list chosen by role.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;

/**
 * Shown after a mall (SHOP) payment. "PayType" "Pay" comes from the balance payment screens; the
 * bank result screen sends none.
 */
public class MallNoPaySuccessfulActivity extends BaseActivity implements View.OnClickListener {
    private String payType;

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
        return R.layout.activity_mall_no_pay_successful;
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
        titleText.setText("提示");
        ((TextView) findViewById(R.id.tv_mall_pay_result)).setText("Pay".equals(payType) ? "支付成功" : "订单提交成功");
        // Both buttons share onClick, which checks only for the orders id, so any other click just
        // finishes.
        findViewById(R.id.btn_mall_pay_orders).setOnClickListener(this);
        findViewById(R.id.btn_mall_pay_back).setOnClickListener(this);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Null when no "PayType" was sent. initViews calls equals on the literal, so a null here
        // selects the order-submitted text.
        payType = getIntent().getStringExtra("PayType");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_mall_pay_orders) {
            // Started before finish(), so the order list takes this screen's place.
            startActivity(MallMineOrderActivity.intentForRole(this));
        }
        finish();
    }
}
