/*
 * Receives control after an app-to-app bank payment and shows the CCBPARAM value from the
 * launching intent, or a note that it is empty. It logs process and thread ids first. It extends
 * plain Activity, so it has none of the BaseActivity behavior or ActivityStack bookkeeping.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.Logger;

/**
 * <p>Description: app2app 支付成功后接收返回数据的activity</p>
 */
public class CCBBankPayReturnActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPaymentResult();
    }

    /**
     * 显示支付结果activity
     */
    private void showPaymentResult() {
        //输出进程的信息
        logProcessInfo();
        //接收传递的数据
        Intent intent = getIntent();

        // The layout must be set before findViewById, or the lookup would return null.
        setContentView(R.layout.activity_payment_result);
        TextView mPayResultTv = (TextView) findViewById(R.id.tv_payment_result);
        // TextUtils.isEmpty treats a missing extra (null) and an empty string the same, so both
        // take the empty branch.
        if (!TextUtils.isEmpty(intent.getStringExtra("CCBPARAM"))) {
            mPayResultTv.setText("接收到的CCBPARAM的值:" + intent.getStringExtra("CCBPARAM"));
            Logger.e("接收到的CCBPARAM的值:" + intent.getStringExtra("CCBPARAM"));
        }else {
            mPayResultTv.setText("接收到的CCBPARAM的值为空");
            Logger.e("接收到的CCBPARAM的值为空");
        }
    }

    /**
     * Logs pid, uid, tid and the Java thread id at error level, which shows which process received
     * the return.
     */
    private void logProcessInfo() {
        Logger.e("process pid : " + android.os.Process.myPid());
        Logger.e("process uid : " + android.os.Process.myUid());
        Logger.e("process tid : " + android.os.Process.myTid());
        Logger.e("current thread id : " + Thread.currentThread().getId());
    }
}
