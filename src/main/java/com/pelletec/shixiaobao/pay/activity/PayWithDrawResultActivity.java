/*
 * Registers with ActivityStack for its lifetime, inside a top bar that shows a back button and no
 * right buttons.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.os.Bundle;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;

/**
 * Withdrawal result screen. It shows only its layout and logs the amount passed under
 * PayWithdrawCashActivity.EXTRA_MONEY.
 */
public class PayWithDrawResultActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_with_draw_result;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Reads the value with getString, so it must have been put as a String. A missing key logs
        // "------null".
        Logger.error("------"+getIntent().getExtras().getString(PayWithdrawCashActivity.EXTRA_MONEY));
    }

    @Override
    protected void initViews() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
