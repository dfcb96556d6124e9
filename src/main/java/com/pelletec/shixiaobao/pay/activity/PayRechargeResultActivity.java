/*
 * Shows the outcome of a recharge, passed in as a GetRechargeResult.DataBean: the channel name, a
 * success or failure text, and on success the amount with its unit. Both the Done button and the
 * back key post rechargeFinishAction on EventBus, so a registered PayRechargeActivity finishes as
 * well.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.pay.model.GetRechargeResult;

import org.greenrobot.eventbus.EventBus;

public class PayRechargeResultActivity extends BaseActivity {
    private TextView unitView;

    private TextView bankNameView;
    private GetRechargeResult.DataBean resultData;
    /**
     * The broadcast string matched by PayRechargeActivity.onEventGet.
     */
    public static String rechargeFinishAction = "RECHARGE_FINISH";

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_recharge_success;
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
        return false;
    }

    @Override
    protected boolean showRightButtons() {
        return true;
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Read under the key defined in BankPayWebViewActivity. initViews uses it directly, so the
        // extra is required.
        resultData = (GetRechargeResult.DataBean) getIntent().getSerializableExtra(BankPayWebViewActivity.payResultExtraKey);
    }

    @Override
    protected void initViews() {
        titleText.setText("施小包账户");

        // finishText comes from the base top bar, shown here as the Done button because
        // showRightButtons returns true.
        finishText.setVisibility(View.VISIBLE);
        finishText.setText("完成");

        finishText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // Posted after finish(). finish only schedules the close, so the post still runs
                // and other screens are notified.
                EventBus.getDefault().post(rechargeFinishAction);
            }
        });

        TextView moneyView = (TextView) findViewById(R.id.tv_money);
        unitView = (TextView) findViewById(R.id.tv_unit);

        bankNameView = (TextView) findViewById(R.id.tv_bank_name);
        // The bank name is shown from the result's channel name, passed through StringUtil.toText.
        bankNameView.setText(StringUtil.toText(resultData.getChannelName()));
        TextView resultView = (TextView) findViewById(R.id.tv_pay_result);
        // On success the amount is shown and the unit made visible. On failure the money view
        // keeps its layout text and the unit is hidden.
        if (resultData.isSuccess()) {
            resultView.setText("充值成功");
            moneyView.setText(StringUtil.toText(resultData.getAmount()));
            unitView.setVisibility(View.VISIBLE);
        } else {
            resultView.setText("充值失败");
            unitView.setVisibility(View.GONE);
        }

        if ("充值成功".equals(resultData)) {
            unitView.setVisibility(View.VISIBLE);
        } else if ("充值失败".equals(resultData)) {
            unitView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key posts the finish broadcast, then returns the superclass result, so
                // normal back handling still applies.
                EventBus.getDefault().post(rechargeFinishAction);
                break;
            default:
                break;
        }


        return super.onKeyDown(keyCode, event);
    }
}
