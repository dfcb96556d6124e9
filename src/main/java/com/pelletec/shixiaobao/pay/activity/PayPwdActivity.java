/*
 * Prompts for a payment password and submits it as a JSON pay request, together with the business
 * system and serial number taken from the launching intent. handleIntentExtras stores those two
 * identifiers, and initViews wires the password field so that completing it calls submitPayPwd.
 * The response callback closes the screen on status 200, passes 403 to onTokenExpired, and
 * otherwise passes the status to handleEventDone and shows the server message. The activity pushes
 * itself onto ActivityStack in onCreate and removes itself in onDestroy.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.PaymentApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.GsonUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.PayPwdEditText;
import com.pelletec.shixiaobao.pay.model.InputPwdModel;
import com.pelletec.shixiaobao.pay.model.send.SendPay;

public class PayPwdActivity extends BaseActivity {
    private TextView titleView;
    private TextView tipView;
    private ImageView closeView;
    private PayPwdEditText payPwdEditText;
    private LinearLayout btnLayout;
    /**
     * Public keys that callers use to put the business system and serial number into the launching
     * intent; handleIntentExtras reads them back.
     */
    public static String intentBizzSys = "INTENT_BIZZ_SYS";
    public static String intentBizzSn = "INTENT_BIZZ_SN";

    private String bizzSn;
    private String bizzSys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, so any use of them during the base class setup
        // sees these values and not the defaults.
        searchEnabled = false;
        skipStatusBar = true;
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);

    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Read from getIntent() rather than the extras bundle; an absent extra leaves the field
        // null, and that null goes into the request.
        bizzSys = getIntent().getStringExtra(intentBizzSys);
        bizzSn = getIntent().getStringExtra(intentBizzSn);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_set_pwd;
    }

    @Override
    protected boolean hasTopBar() {
        return false;
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    protected boolean showRightButtons() {
        return false;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        // The title is set to "please enter payment password". The tip and button row of the
        // shared layout are hidden, because submission starts automatically when input completes.
        titleView.setText("请输入支付密码");

        tipView = (TextView) findViewById(R.id.tv_1);
        tipView.setVisibility(View.GONE);

        btnLayout = (LinearLayout) findViewById(R.id.ll_btn);
        btnLayout.setVisibility(View.GONE);

        closeView = (ImageView) findViewById(R.id.iv_close);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        payPwdEditText = (PayPwdEditText) findViewById(R.id.ppet_pay);
        // Styles the custom password field with a background drawable, a length argument of 6, and
        // colour and size values whose meaning is defined by PayPwdEditText.
        payPwdEditText.initStyle(R.drawable.shape_gray_radius5_btn,
                6,
                0.33f,
                R.color.gray_color,
                R.color.black,
                20);
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {

            @Override
            public void onTextFinish(String text) {
                // Submits the text read back from the view with getPwdText, not the text argument
                // passed to the callback.
                submitPayPwd(payPwdEditText.getPwdText());
            }
        });
    }

    private void submitPayPwd(String password) {

        // When offline, only a toast is shown and no request is sent; the entered password stays
        // in the field.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            SendPay sendPay = new SendPay();
            sendPay.setPayPass(password);
            sendPay.setBizzSys(bizzSys);
            sendPay.setBizzSn(bizzSn);

            String strJson = GsonUtils.toJson(sendPay);
            // The user code from shared preferences is passed as its own argument, separate from
            // the JSON body.
            PaymentApi.doPay(this, SpUtils.getInstance(this).getString("userCode"),strJson, new HttpCallback(){
                @Override
                public void onError(ApiException e) {
                    // Every error goes to handleEvent with its code, and the same generic network
                    // toast is shown whatever the code is.
                    handleEvent(e.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.error(e.getMessage());
                }

                @Override
                public void onSuccess(Object obj) {
                    // The cast assumes PaymentApi.doPay delivers an InputPwdModel; any other type
                    // would throw ClassCastException here.
                    onPwdSetResult((InputPwdModel) obj);
                }

                public void onPwdSetResult(InputPwdModel model) {
                    // A null model is ignored, so the screen stays open with no message.
                    if (model != null) {
                        if (model.getStatus() == 200) {
                            ToastUtil.showToast("设置完成");
                            // On status 200 the screen closes, returning to the activity that
                            // launched it.
                            finish();
                        } else if (model.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                            handleEventDone(model.getStatus());
                            ToastUtil.showToast(model.getMessage());
                        }
                    }
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed after super.onDestroy, so the stack keeps this activity until its base teardown
        // has run.
        ActivityStack.getInstance().remove(this);
    }
}
