/*
 * Confirms a payment by SMS before asking for the payment password. The business system and serial
 * number come from the intent, and a masked phone number is shown. A successful SMS send starts a
 * 60-second countdown and sets codeSent. A six-character code enables Next, which verifies the
 * code on the server and, if it succeeds, opens the password dialog. Entering the password there
 * calls doPay. The result routes on status and, for 400, on the exact server message: success
 * routes on a stored pay type and closes the screen. The activity also subscribes to EventBus so
 * it can close when the result screen posts its finish action.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
import com.pelletec.shixiaobao.library.util.timer.CodeCountDownTimer;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.ClearEditText;
import com.pelletec.shixiaobao.library.view.PayPwdEditText;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.pay.model.InputPwdModel;
import com.pelletec.shixiaobao.pay.model.send.SendPay;
import com.pelletec.shixiaobao.super_mall.activity.MallNoPaySuccessfulActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayPhoneConfirmActivity extends BaseActivity implements TextWatcher {
    /**
     * Holds the current password dialog. showPayPwdDialog replaces it each time, and the pay
     * result handler and error-dialog buttons dismiss it, so those paths assume a dialog has
     * already been shown.
     */
    private Dialog payPwdDialog;
    private Button nextButton;
    private ClearEditText codeEdit;
    /**
     * Set only after a successful SMS send. verifyCode refuses to call the server until then. It
     * is never reset, so a later code can be requested and verified again.
     */
    private boolean codeSent;
    /**
     * Created on the first successful send and reused for later sends. Cancelled in onDestroy.
     */
    private CodeCountDownTimer countDownTimer;
    private TextView getCodeView;
    private String phone;
    private String smsHost;
    private String bizzSn;
    private String bizzSys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        // Registration is needed for onEventGet to receive posts. It is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        Intent intent = getIntent();
        // Both values come through PayPwdActivity's intent keys and are copied into every payment
        // request.
        bizzSys = intent.getStringExtra(PayPwdActivity.intentBizzSys);
        bizzSn = intent.getStringExtra(PayPwdActivity.intentBizzSn);
        smsHost = "sms-pre.app.example";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGet(String method) {
        // When the result screen posts its finish action, this screen finishes rather than
        // staying on the back stack.
        if (PayResultActivity.finishSalaryAction.equals(method)) {
            ActivityNavigator.finishActivity(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_phone_confirm;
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
        titleText.setText("手机验证");
        TextView phoneText = (TextView) findViewById(R.id.tv_phone);
        nextButton = (Button) findViewById(R.id.btn_next);
        // Roles 4 and 5 have no personal profile, so they read the login phone.
        if (SpUtils.getInstance(this).getInt("role_type") >= 4) {
            phone = SpUtils.getInstance(PayPhoneConfirmActivity.this).getString("user_phone");
        } else {
            phone = SpUtils.getInstance(PayPhoneConfirmActivity.this).getString("phone");
        }
        //隐藏手机号中间几位
        if (!TextUtils.isEmpty(phone)) {
            // For 11 characters it keeps the first 3 and last 4, so 12345678901 shows as
            // 123****8901. Any other length keeps the first 3 and hides positions 3–4, so 12345678
            // shows as 123**678.
            if (phone.length() == 11) {
                phoneText.setText(phone.substring(0, 3) + "****" + phone.substring(7));
            } else {
                phoneText.setText(phone.substring(0, 3) + "**" + phone.substring(5));
            }
        }
        codeEdit = (ClearEditText) findViewById(R.id.et_code);
        // The activity itself is the watcher. afterTextChanged at the end of the class enables
        // Next at six characters.
        codeEdit.addTextChangedListener(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode();
            }
        });

        getCodeView = (TextView) findViewById(R.id.tv_get_code);
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(PayPhoneConfirmActivity.this)) {
                    ToastUtil.showNoNetwork();
                    return;
                }
                sendSmsCode();
            }
        });
    }

    private void sendSmsCode() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        // The loading dialog shown here is dismissed in both the success and the failure callback.
        showLoadingDialog();
        PaymentApi.sendTemplateSms(this, "/sendSms", phone, "支付确认", "shixiaobaoApp", new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleSmsResult((PublishModel) obj);
            }

            @Override
            public void onFailure(ApiException ae) {
                dismissDialog();
                handleEvent(ae.getCode());
                Logger.e(ae.getMessage());
            }

            public void handleSmsResult(PublishModel model) {
                dismissDialog();
                // Success needs status 200 and non-null data. A 200 with null data falls through
                // to the last branch and shows the message.
                if (model.getStatus() == 200 && model.getData() != null) {
                    if (countDownTimer == null) {
                        // 60000 ms in 1000 ms ticks gives 60 one-second steps driven on
                        // getCodeView. Later sends restart the same timer.
                        countDownTimer = new CodeCountDownTimer(getCodeView, 60000, 1000);
                    }
                    countDownTimer.startCountDown();
                    // This unlocks verifyCode. It is set only after the countdown has started.
                    codeSent = true;
                    ToastUtil.showToast(model.getData());
                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(model.getStatus());
                    ToastUtil.showToast(model.getMessage());
                }
            }
        });
    }

    private void payWithPassword(String pwd) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        // The request body carries the typed password plus bizzSys and bizzSn, turned into JSON
        // and sent with the stored user code.
        SendPay sendPay = new SendPay();
        sendPay.setPayPass(pwd);
        sendPay.setBizzSys(bizzSys);
        sendPay.setBizzSn(bizzSn);
        String mapJson = GsonUtils.toJson(sendPay);
        String userCode = SpUtils.getInstance(this).getString("userCode");
        PaymentApi.doPay(this, userCode, mapJson, new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                handlePayResult((InputPwdModel) obj);
            }

            @Override
            public void onFailure(ApiException ae) {
                handleEvent(ae.getCode());
                ToastUtil.showToast("网络异常");
                Logger.e(ae.getMessage());
            }

            public void handlePayResult(InputPwdModel model) {
                if (model != null) {
                    // A 400 is split by exact message text. Low balance shows the balance dialog
                    // and closes the password dialog. A wrong password or a lockout shows the
                    // error dialog, leaving the password dialog open behind it. Any other 400 just
                    // shows a toast.
                    if (model.getStatus() == 400) {
                        if ("账户余额不足".equals(model.getMessage())) {
                            showBalanceDialog();
                            payPwdDialog.dismiss();
                        } else if ("支付密码输入不正确".equals(model.getMessage())
                                || "输入支付密码错误过多账户已被锁定，请点击忘记密码进行找回或10分钟后重试".equals(model.getMessage())) {
                            showPayErrorDialog(model.getMessage());
                        } else {
                            ToastUtil.showToast(model.getMessage());
                        }
                    } else if (model.getStatus() == 200) {
                        // The pay type is read from preferences. Worker salary posts
                        // FINISH_PAY_WAY and opens the result screen. Subpackage salary opens the
                        // result screen and sets result code 101. SHOP opens the mall success
                        // screen with PayType set to Pay. Any other type only closes.
                        String type = SpUtils.getInstance(PayPhoneConfirmActivity.this)
                                .getString("PAY_INTENT_TYPE");
                        switch (type) {
                            case "SEND_WORKER_SALARY":
                                EventBus.getDefault()
                                        .post(SetPayPwdActivity.FINISH_PAY_WAY);
                                startActivity(new Intent(PayPhoneConfirmActivity.this,
                                        PayResultActivity.class));
                                break;
                            case "SEND_SUBPACKAGE_SALARY":
                                startActivity(new Intent(PayPhoneConfirmActivity.this,
                                        PayResultActivity.class));
                                setResult(101);
                                break;
                            case "SHOP":
                                Intent intent2 = new Intent(PayPhoneConfirmActivity.this, MallNoPaySuccessfulActivity.class);
                                intent2.putExtra("PayType", "Pay");
                                startActivity(intent2);
                                break;
                            default:
                                break;
                        }
                        // Every 200 path closes this screen and the password dialog, whichever pay
                        // type matched.
                        finish();
                        payPwdDialog.dismiss();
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

    private void showBalanceDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.layout_custom_dialog);
        TextView titleText = (TextView) dialog.findViewById(R.id.dialog_title);
        titleText.setText("温馨提示");
        TextView contentText = (TextView) dialog.findViewById(R.id.dialog_content);
        contentText.setVisibility(View.VISIBLE);
        contentText.setText("所选支付方式余额不足");
        Button leftButton = (Button) dialog.findViewById(R.id.btn_left);
        leftButton.setText("充值");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        Button rightButton = (Button) dialog.findViewById(R.id.btn_right);
        rightButton.setText("更换支付方式");
        rightButton.setOnClickListener(new View.OnClickListener() {
            // Changing the payment method closes the dialog and this screen, going back to the
            // previous one.
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    private void showPayErrorDialog(String text) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.layout_custom_dialog);
        TextView titleText = (TextView) dialog.findViewById(R.id.dialog_title);
        titleText.setText("温馨提示");
        TextView contentText = (TextView) dialog.findViewById(R.id.dialog_content);
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(text);
        Button leftButton = (Button) dialog.findViewById(R.id.btn_left);
        leftButton.setText("忘记密码");
        // Forgot password opens ForgetPayPwd and closes both dialogs, but this screen stays on the
        // stack.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(PayPhoneConfirmActivity.this,
                        new Intent(PayPhoneConfirmActivity.this, ForgetPayPwd.class));
                dialog.dismiss();
                payPwdDialog.dismiss();
            }
        });
        Button rightButton = (Button) dialog.findViewById(R.id.btn_right);
        rightButton.setText("重试");
        // Retry works only for the plain wrong-password message: it closes both dialogs and opens
        // a fresh password dialog. For the lockout message the button is grey with no listener, so
        // only Forgot password responds.
        if ("支付密码输入不正确".equals(text)) {
            rightButton.setTextColor(getResources().getColor(R.color.sky_blue));
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    payPwdDialog.dismiss();
                    showPayPwdDialog();
                }
            });
        } else {
            rightButton.setTextColor(getResources().getColor(R.color.gray_color));
            rightButton.setOnClickListener(null);
        }
        dialog.show();
    }

    private void showPayPwdDialog() {
        payPwdDialog = new Dialog(this, R.style.MyDialog);
        payPwdDialog.setContentView(R.layout.activity_pay_set_pwd);
        // Touching outside does not dismiss the dialog. The close icon is the way out, and it also
        // closes the activity.
        payPwdDialog.setCanceledOnTouchOutside(false);
        TextView titleText = (TextView) payPwdDialog.findViewById(R.id.tv_title);
        titleText.setText("请输入支付密码");
        TextView tipText = (TextView) payPwdDialog.findViewById(R.id.tv_1);
        tipText.setVisibility(View.GONE);
        LinearLayout bottomLayout = (LinearLayout) payPwdDialog.findViewById(R.id.ll_btn);
        bottomLayout.setVisibility(View.GONE);
        ImageView closeIcon = (ImageView) payPwdDialog.findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPwdDialog.dismiss();
                finish();
            }
        });
        final PayPwdEditText payPwdEdit = (PayPwdEditText) payPwdDialog.findViewById(R.id.ppet_pay);
        payPwdEdit.initStyle(R.drawable.shape_gray_radius5_btn, 6, 0.33f, R.color.gray_color,
                R.color.black,
                20);
        payPwdEdit.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onTextFinish(String pwd) {
                // The password is read from the view via getPwdText, not from the callback
                // argument.
                payWithPassword(payPwdEdit.getPwdText());
            }
        });
        payPwdDialog.show();
    }

    private void verifyCode() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        // The loading dialog is shown before the codeSent check, so the early return below has to
        // dismiss it again.
        showLoadingDialog();
        if (!codeSent) {
            dismissDialog();
            ToastUtil.showToast("请先获取验证码");
            return;
        }
        // Sends the typed code and the phone to the verify endpoint. A correct code is the usual
        // route to the password dialog.
        PaymentApi.sendSmsCode(this, "/verify", codeEdit.getText().toString(), phone, "shixiaobaoApp", new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleSmsResult((PublishModel) obj);
            }

            @Override
            public void onFailure(ApiException ae) {
                dismissDialog();
                handleEvent(ae.getCode());
                ToastUtil.showToast("网络异常");
                Logger.e(ae.getMessage());
            }

            public void handleSmsResult(PublishModel model) {
                dismissDialog();
                if (model != null) {
                    // Success needs status 200 and non-null data. The data is shown as a toast
                    // before the password dialog opens.
                    if (model.getStatus() == 200 && model.getData() != null) {
                        ToastUtil.showToast(model.getData());
                        showPayPwdDialog();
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

    @Override
    protected void onDestroy() {
        // The countdown is stopped before the activity goes away, so it does not keep ticking
        // against getCodeView.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        // Matches the register call in onCreate. Without it the default EventBus would keep a
        // reference to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads codeEdit, the only field this watcher is attached to. Exactly six characters
        // enables Next, and any other length disables it.
        if (codeEdit.getText().toString().length() == 6) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }
}
