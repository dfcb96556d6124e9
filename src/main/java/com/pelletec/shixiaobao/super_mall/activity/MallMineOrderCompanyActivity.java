package com.pelletec.shixiaobao.super_mall.activity;

import android.view.View;

import com.pelletec.shixiaobao.R;

/**
 * 我的订单 for roles 4 and 5, which have no 待付款 tab: "fragmentIndex" 0 全部, 1 待发货, 2 待收货.
 */
public class MallMineOrderCompanyActivity extends MallMineOrderActivity {

    @Override
    protected void initViews() {
        findViewById(R.id.rb_mall_order_no_pay).setVisibility(View.GONE);
        super.initViews();
    }

    @Override
    protected int getOrderType(int fragmentIndex) {
        return fragmentIndex == 0 ? 0 : fragmentIndex + 1;
    }
}
