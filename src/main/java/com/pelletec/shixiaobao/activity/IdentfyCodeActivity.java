/*
 * Verification-code screen: it shows the number from the "phone" extra with middle digits masked,
 * asks the server to text a code to it, then submits the typed code for checking. Sending and
 * verifying both go through PaymentApi with an HttpCallback and read the same status rules: 200
 * with data is success, 403 calls onTokenExpired, and anything else goes to handleEventDone with
 * the server message shown. The codeSent flag links the two steps, because verification is refused
 * until a send has succeeded. The Intent type string picks the SMS wording and the screen opened
 * after a successful check.
 */
package com.pelletec.shixiaobao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.HostConfig;
import com.pelletec.shixiaobao.api.PaymentApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.timer.CodeCountDownTimer;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.other.PublishModel;

public class IdentfyCodeActivity extends BaseActivity implements TextWatcher {
    private TextView identifyCodeView;
    private EditText codeInput;
    private String smsHost;
    private Button btnComplete;
    private String phone;
    /**
     * Read from Intent.getType(), the intent's MIME-type slot, not from an extra, and compared
     * against "INTENT_CHANGE_PHONE" and "INTENT_FIND_PWD".
     */
    private String intentType;
    /**
     * Set only after a send returns status 200 with data; it stays false on every other outcome,
     * so verifyIdentifyCode refuses to submit.
     */
    private boolean codeSent;
    /**
     * Created lazily on the first successful send and then reused, so later sends restart the same
     * timer on identifyCodeView.
     */
    private CodeCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are assigned before super.onCreate, so they are already set when the base
        // class's onCreate runs.
        searchEnabled = false;
        skipStatusBar = true;
        super.onCreate(savedInstanceState);
        // Paired with the remove in onDestroy.
        ActivityStack.getInstance().push(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_identfy_code;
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
        ImageView closeImg = (ImageView) findViewById(R.id.close_img);
        btnComplete = (Button) findViewById(R.id.btn_complete);
        codeInput = (EditText) findViewById(R.id.code_et);
        codeInput.addTextChangedListener(this);
        TextView phoneTv = (TextView) findViewById(R.id.phone_tv);
        phone = getIntent().getStringExtra("phone");
        intentType = getIntent().getType();
        // An 11-digit number such as 13812345678 shows as 138****5678. Any other length keeps the
        // first three characters, hides indices 3-4 and shows the rest from index 5, so phone must
        // be non-null and at least 5 characters long.
        if (phone.length() == 11) {
            phoneTv.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        } else {
            phoneTv.setText(phone.substring(0, 3) + "**" + phone.substring(5));
        }
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        identifyCodeView = (TextView) findViewById(R.id.get_identify_code_tv);
        identifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs before any request, so no send is attempted offline and
                // codeSent is left unchanged.
                if (!NetworkUtil.isNetworkAvailable(IdentfyCodeActivity.this)) {
                    ToastUtil.showNoNetwork();
                } else {
                    sendIdentifyCode();
                }
            }
        });
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyIdentifyCode();
            }
        });
    }

    /**
     * 发送验证码（认证短信）
     */
    private void sendIdentifyCode() {
        // Any other intent type sends an empty content string.
        String content = "";
        if ("INTENT_CHANGE_PHONE".equals(intentType)) {
            content = "信息变更";
        } else if ("INTENT_FIND_PWD".equals(intentType)) {
            content = "修改密码";
        }
        PaymentApi.sendTemplateSms(this, "/sendSms", phone, content, "shixiaobaoApp", new HttpCallback<PublishModel>() {
            @Override
            public void onSuccess(PublishModel model) {
                // A null model is ignored silently: no toast and no timer.
                if (model != null) {
                    if (model.getStatus() == 200 && model.getData() != null) {
                        if (countDownTimer == null) {
                            // 60 000 ms in total with a 1 000 ms tick interval.
                            countDownTimer = new CodeCountDownTimer(identifyCodeView, 60 * 1000L, 1000L);
                        }
                        countDownTimer.startCountDown();
                        codeSent = true;
                        ToastUtil.showToast(model.getData());
                    } else if (model.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(model.getStatus());
                        ToastUtil.showToast(model.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                // A transport failure leaves codeSent as it was, so an earlier successful send
                // still allows verification.
                handleEvent(exception.getCode());
                ToastUtil.showToast("网络异常");
                Logger.error(exception.getMessage());
            }
        });
    }

    /**
     * 提交验证码
     */
    private void verifyIdentifyCode() {

        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else if (!codeSent) {
            ToastUtil.showToast("请先获取验证码");
        } else {
            // The code is submitted as typed, without trimming; the button is only enabled while
            // the field is non-empty (see afterTextChanged).
            PaymentApi.sendSmsCode(this, "/verify", codeInput.getText().toString(), phone, "shixiaobaoApp", new HttpCallback<PublishModel>() {
                @Override
                public void onSuccess(PublishModel model) {
                    if (model != null) {
                        if (model.getStatus() == 200 && model.getData() != null) {
                            ToastUtil.showToast(model.getData());
                            Intent intent = null;
                            if ("INTENT_CHANGE_PHONE".equals(intentType)) {

                            } else if ("INTENT_FIND_PWD".equals(intentType)) {//跳转修改密码
                                intent = new Intent(IdentfyCodeActivity.this, ReviseNewPwdActivity.class);
                            }
                            // Only the password-recovery type creates an intent; without one, the
                            // screen simply closes.
                            if (intent != null) {
                                startActivity(intent);
                            }
                            // finish runs after startActivity, so the next screen replaces this
                            // one and back does not return here.
                            finish();
                        } else if (model.getStatus() == 400) {
                            ToastUtil.showToast(model.getData());
                        } else if (model.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                            handleEventDone(model.getStatus());
                            ToastUtil.showToast(model.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(ApiException exception) {
                    handleEvent(exception.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.error(exception.getMessage());
                }
            });
        }
    }


    @Override
    protected void handleIntentExtras(Bundle bundle) {
        smsHost = HostConfig.getSmsHost();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the countdown stops updating identifyCodeView once
        // the activity is going away.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads codeInput rather than s; both hold the same text because this watcher is attached
        // only to codeInput.
        if (!TextUtils.isEmpty(codeInput.getText().toString())) {
            btnComplete.setEnabled(true);
        } else {
            btnComplete.setEnabled(false);
        }
    }
}
