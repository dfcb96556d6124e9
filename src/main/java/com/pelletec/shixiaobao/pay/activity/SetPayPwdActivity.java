/*
 * Lets the user enter a new pay password and submit it through PaymentApi.initPayPassword. The
 * caller passes an INTENT_TYPE string, and this screen posts that same string on EventBus when it
 * is closed, cancelled or the password is accepted, so the caller decides how to react.
 * SXBAccountActivity reloads on REFRESH_OPERATE and ignores NO_OPERATE. A failed submission clears
 * the input and keeps the screen open.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.pay.model.send.SendSetPayPwdModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置支付密码
 */
public class SetPayPwdActivity extends BaseActivity {
    /**
     * INTENT_TYPE is the extra key; NO_OPERATE and REFRESH_OPERATE are values callers put under
     * it, which are posted back unchanged as the EventBus message.
     */
    public static String INTENT_TYPE = "INTENT_TYPE";
    public static String FINISH_PAY_WAY = "FINISH_PAY_WAY";
    public static String NO_OPERATE = "NO_OPERATE";
    public static String REFRESH_OPERATE = "REFRESH_OPERATE";

    /**
     * The screen is pushed onto the ActivityStack here and removed in onDestroy. It only posts on
     * EventBus and never registers, so there is nothing to unregister.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        searchEnabled = false;
        skipStatusBar = true;
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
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

    private String intentType;

    /**
     * Reads the type from getIntent() rather than from the bundle passed in; it stays null when
     * the caller sent no INTENT_TYPE.
     */
    @Override
    protected void handleIntentExtras(Bundle extras) {
        intentType = getIntent().getStringExtra(INTENT_TYPE);
    }

    private ImageView closeImage;
    private TextView cancelText;
    private TextView ensureText;
    private PayPwdEditText payPwdEditText;

    @Override
    protected void initViews() {
        closeImage = (ImageView) findViewById(R.id.iv_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing posts the caller's type just as a successful save does, so the caller
                // reacts the same way whether or not a password was set.
                EventBus.getDefault().post(intentType);
                finish();
            }
        });

        cancelText = (TextView) findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(intentType);
                finish();
            }
        });
        ensureText = (TextView) findViewById(R.id.tv_ensure);
        // Submits whatever the input holds; no length check is made before sending.
        ensureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewPwd(payPwdEditText.getPwdText());
            }
        });

        payPwdEditText = (PayPwdEditText) findViewById(R.id.ppet_pay);
        payPwdEditText.initStyle(R.drawable.shape_gray_radius5_btn, 6, 0.33f, R.color.gray_color, R.color.black, 20);
    }

    /**
     * 提交新密码
     */
    private void submitNewPwd(String newPwd) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            // The loading dialog is dismissed in both callbacks, including before the return on a
            // null reply.
            showLoadingDialog();

            SendSetPayPwdModel sendSetPayPwdModel = new SendSetPayPwdModel();
            sendSetPayPwdModel.setPayPass(newPwd);

            final String json = GsonUtils.toJson(sendSetPayPwdModel);
            PaymentApi.initPayPassword(this, SpUtils.getInstance(SetPayPwdActivity.this).getString("userCode"), json, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleSetPwdResult((PublishModel) result);
                }

                @Override
                public void onError(ApiException e) {
                    dismissDialog();
                    handleEvent(e.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.e(e.getMessage());
                }

                public void handleSetPwdResult(PublishModel setPayPwdModel) {
                    dismissDialog();
                    if (setPayPwdModel == null) {
                        return;
                    }

                    // On success it shows a toast, posts the caller's type and closes. 403 goes to
                    // the base class's expired-token handling. Any other status clears the input
                    // so the user can type again, then passes the status to handleEventDone and
                    // shows the server message.
                    if (setPayPwdModel.getStatus() == 200) {
                        ToastUtil.showToast("设置完成");
                        EventBus.getDefault().post(intentType);
                        finish();
                    } else if (setPayPwdModel.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        payPwdEditText.clearText();
                        handleEventDone(setPayPwdModel.getStatus());
                        ToastUtil.showToast(setPayPwdModel.getMessage());
                    }
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
