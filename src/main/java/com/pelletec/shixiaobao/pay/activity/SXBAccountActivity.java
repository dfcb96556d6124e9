/*
 * Shows the user's fund account screen. It loads account details through PaymentApi, fills in the
 * balance and bank card count, shows entries that depend on the user's role, and sends taps to the
 * recharge, withdrawal, bank card, order, income and pay-password screens. The stored response in
 * accountInfo decides what the password and withdrawal taps do, and each load can open
 * SetPayPwdActivity when no pay password exists, at most once per instance. Changing an existing
 * password goes through a dialog that verifies the old password before NewPayPwdActivity is
 * opened. Strings posted on EventBus by the password screens make this screen reload or finish,
 * and every onRestart reloads it too.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.PayPwdEditText;
import com.pelletec.shixiaobao.pay.bankcard.MyBankCardActivity;
import com.pelletec.shixiaobao.pay.model.AccountInfoModel;
import com.pelletec.shixiaobao.pay.model.InputPwdModel;
import com.pelletec.shixiaobao.pay.model.send.SendOldPwd;
import com.pelletec.shixiaobao.role_company.activity.OrderListActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 资金账户
 */
public class SXBAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys under which onClick passes the balance and the password-set flag to
     * PayWithdrawCashActivity.
     */
    public static String EXTRA_BALANCE = "INTENG_BALANCE";
    public static String EXTRA_IS_SET_PWD = "INTENG_IS_SET_PWD";

    /**
     * Pushes the screen onto the ActivityStack and registers it with EventBus so onEventGet
     * receives the password screens' posts; onDestroy undoes both steps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sxb_account;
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
    protected void handleIntentExtras(Bundle extras) {

    }

    private TextView moneyText;//余额
    private TextView bankText;//我的银行卡
    private TextView bankNumText;//有n张卡
    private TextView workerSalaryText;
    private TextView projectGetMoneyText;
    private TextView projectMoneyText;
    private TextView billText;//订单管理
    private TextView setPayPwdText;//设置或修改支付密码
    private TextView forgetPayPwdText;//忘记支付密码
    private TextView rechargeText;
    private TextView withdrawCashText;
    private TextView bankCardText;
    /**
     * The last account response. It stays null until the first load returns, and while it or its
     * data is missing the set-password and withdrawal taps reload instead of acting.
     */
    private AccountInfoModel accountInfo;
    private boolean payPwdSetterShown;//未设置密码时只打开一次设置页
    /**
     * A new dialog is created on each showPayPwdDialog call; the verification callback and the
     * error dialog's buttons dismiss whichever instance is current.
     */
    private Dialog payPwdDialog;
    /**
     * The input inside the current verification dialog; it is cleared after a wrong-password reply
     * and by the error dialog's retry button.
     */
    private PayPwdEditText payPwdEditText;

    /**
     * Binds and wires the views before starting the account load, because the load's callback
     * writes into moneyText, bankNumText and setPayPwdText.
     */
    @Override
    protected void initViews() {
        titleText.setText("云工坊资金账户");

        moneyText = (TextView) findViewById(R.id.tv_money);
        bankText = (TextView) findViewById(R.id.tv_bank);
        bankNumText = (TextView) findViewById(R.id.tv_bank_num);
        workerSalaryText = (TextView) findViewById(R.id.tv_worker_salary);
        projectGetMoneyText = (TextView) findViewById(R.id.tv_project_get_money);
        projectMoneyText = (TextView) findViewById(R.id.tv_project_money);
        billText = (TextView) findViewById(R.id.tv_bill);
        setPayPwdText = (TextView) findViewById(R.id.tv_set_pay_pwd);
        forgetPayPwdText = (TextView) findViewById(R.id.tv_forget_pay_pwd);
        rechargeText = (TextView) findViewById(R.id.tv_recharge);
        withdrawCashText = (TextView) findViewById(R.id.tv_withdraw_cash);
        bankCardText = (TextView) findViewById(R.id.tv_bank_card);

        moneyText.setOnClickListener(this);
        bankText.setOnClickListener(this);
        bankNumText.setOnClickListener(this);
        workerSalaryText.setOnClickListener(this);
        projectGetMoneyText.setOnClickListener(this);
        projectMoneyText.setOnClickListener(this);
        billText.setOnClickListener(this);
        setPayPwdText.setOnClickListener(this);
        forgetPayPwdText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        withdrawCashText.setOnClickListener(this);
        bankCardText.setOnClickListener(this);

        // Runs on every creation; onRestart repeats it when the user comes back from another
        // screen.
        loadAccountInfo();

        // The stored role_type picks which of the salary and income entries are visible. For
        // example, 2 shows the worker-salary and project-income entries and hides the
        // project-money one, while 1 and 3 hide all three. A value outside 1 to 5 leaves the
        // layout's own visibility untouched.
        switch (SpUtils.getInstance(this).getInt("role_type")) {
            case 1:
                workerSalaryText.setVisibility(View.GONE);
                projectGetMoneyText.setVisibility(View.GONE);
                projectMoneyText.setVisibility(View.GONE);
                break;
            case 2:
                workerSalaryText.setVisibility(View.VISIBLE);
                projectGetMoneyText.setVisibility(View.VISIBLE);
                projectMoneyText.setVisibility(View.GONE);
                break;
            case 3:
                workerSalaryText.setVisibility(View.GONE);
                projectGetMoneyText.setVisibility(View.GONE);
                projectMoneyText.setVisibility(View.GONE);
                break;
            case 4:
                workerSalaryText.setVisibility(View.GONE);
                projectGetMoneyText.setVisibility(View.GONE);
                projectMoneyText.setVisibility(View.VISIBLE);
                break;
            case 5:
                workerSalaryText.setVisibility(View.GONE);
                projectGetMoneyText.setVisibility(View.VISIBLE);
                projectMoneyText.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_worker_salary:
                startActivity(new Intent(this, PayWorkerSalaryActivity.class));
                break;
            // Both project entries open the same income screen; which of them is visible depends
            // on the role_type switch in initViews.
            case R.id.tv_project_get_money:
            case R.id.tv_project_money:
                startActivity(new Intent(this, ProjectIncomeActivity.class));
                break;
            case R.id.tv_bill:
                startActivity(new Intent(this, OrderListActivity.class));
                break;
            case R.id.tv_bank_card:
                Intent intent = new Intent(this, MyBankCardActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_set_pay_pwd:
                // Without a loaded response the tap only starts a reload, so the user has to tap
                // again once the data arrives.
                if (accountInfo == null || accountInfo.getData() == null) {
                    loadAccountInfo();
                    break;
                }
                // With no password yet, the setter opens with REFRESH_OPERATE. It posts that value
                // back on close, cancel or success, so onEventGet reloads the account. Otherwise
                // the old password is verified first in a dialog.
                if (!accountInfo.getData().isIsSetPayPass()) {//未设置密码
                    intent = new Intent(this, SetPayPwdActivity.class);
                    intent.putExtra(SetPayPwdActivity.INTENT_TYPE, SetPayPwdActivity.REFRESH_OPERATE);
                    startActivity(intent);
                } else {
                    showPayPwdDialog();
                }
                break;
            case R.id.tv_forget_pay_pwd:
                startActivity(new Intent(this, ForgetPayPwd.class));
                break;
            case R.id.tv_withdraw_cash:
                if (accountInfo == null || accountInfo.getData() == null) {
                    loadAccountInfo();
                    break;
                }
                intent = new Intent(this, PayWithdrawCashActivity.class);
                // Hands over the already loaded balance and password flag, so the withdrawal
                // screen gets them without a second load.
                intent.putExtra(EXTRA_BALANCE, accountInfo.getData().getBalance());
                intent.putExtra(EXTRA_IS_SET_PWD, accountInfo.getData().isSetPayPass());
                startActivity(intent);
                break;
            case R.id.tv_recharge:
                startActivity(new Intent(this, PayRechargeActivity.class));
                break;
        }
    }

    /**
     * Receives strings posted by the password screens, on the main thread. NewPayPwdActivity's
     * completion action closes this screen and REFRESH_OPERATE reloads it; any other string,
     * NO_OPERATE included, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGet(String eventBusType) {
        if (NewPayPwdActivity.finishSetNewPayPwdAction.equals(eventBusType)) {
            ActivityNavigator.finishActivity(this);
        } else if (SetPayPwdActivity.REFRESH_OPERATE.equals(eventBusType)) {
            loadAccountInfo();
        }
    }


    /**
     * 资金账户详情
     */
    private void loadAccountInfo() {
        // When offline, only a toast is shown and accountInfo keeps its previous value.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast("网络连接失败");
        } else {
            showLoadingDialog();

            // The request is keyed by the userCode stored in shared preferences.
            PaymentApi.getAccountDetail(this, SpUtils.getInstance(SXBAccountActivity.this).getString("userCode"), new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleAccountInfo((AccountInfoModel) result);
                }

                @Override
                public void onError(ApiException e) {
                    // The loading dialog is dismissed on both the success path and the error path.
                    dismissDialog();
                    handleEvent(e.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.e(e.getMessage());
                }

                public void handleAccountInfo(AccountInfoModel accountInfoModel) {
                    dismissDialog();
                    accountInfo = accountInfoModel;

                    // Status 200 fills in the screen; 400 closes the screen and shows the server
                    // message; any other status only shows the message.
                    if (accountInfo.getStatus() == 200) {
                        // A null balance leaves the previous balance text in place.
                        if (accountInfo.getData().getBalance() != null) {
                            moneyText.setText(StringUtil.formatMoney(accountInfo.getData().getBalance()));
                        }
                        // The card count gets the unit appended; for example, 2 becomes "2张".
                        bankNumText.setText(accountInfo.getData().getBankcardNum() + "张");
                        // The setter is opened with NO_OPERATE, which onEventGet ignores, and only
                        // once, so the onRestart reload after leaving it unsaved does not reopen it.
                        if (!accountInfo.getData().isIsSetPayPass()) {//未设置过密码
                            Intent intent = new Intent(SXBAccountActivity.this, SetPayPwdActivity.class);
                            intent.putExtra(SetPayPwdActivity.INTENT_TYPE, SetPayPwdActivity.NO_OPERATE);
                            if (!payPwdSetterShown) {
                                startActivity(intent);
                            }
                            payPwdSetterShown = true;

                            // On each successful load the password-set flag is copied into shared
                            // preferences under IS_SET_PAY_PWD.
                            SpUtils.getInstance(SXBAccountActivity.this).putBoolean("IS_SET_PAY_PWD", false);
                        } else {
                            // When a password already exists, the entry's label changes to the
                            // change-password text.
                            setPayPwdText.setText("修改支付密码");
                            SpUtils.getInstance(SXBAccountActivity.this).putBoolean("IS_SET_PAY_PWD", true);
                        }
                    } else if (accountInfo.getStatus() == 400) {
                        finish();
                        ToastUtil.showToast(accountInfo.getMessage());
                    } else {
                        ToastUtil.showToast(accountInfo.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 显示密码校验弹出框
     */
    private void showPayPwdDialog() {
        // Builds a new dialog on each call from the set-password layout, with its tip and button
        // row hidden, so verification starts only from the input's finish listener.
        payPwdDialog = new Dialog(SXBAccountActivity.this, R.style.MyDialog);
        payPwdDialog.setContentView(R.layout.activity_pay_set_pwd);
        payPwdDialog.setCanceledOnTouchOutside(false);
        TextView titleText = (TextView) payPwdDialog.findViewById(R.id.tv_title);
        titleText.setText("请输入原支付密码，以验证身份");

        TextView centerTipText = (TextView) payPwdDialog.findViewById(R.id.tv_1);
        centerTipText.setVisibility(View.GONE);

        LinearLayout bottomView = (LinearLayout) payPwdDialog.findViewById(R.id.ll_btn);
        bottomView.setVisibility(View.GONE);

        ImageView closeImage = (ImageView) payPwdDialog.findViewById(R.id.iv_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPwdDialog.dismiss();
            }
        });

        payPwdEditText = (PayPwdEditText) payPwdDialog.findViewById(R.id.ppet_pay);
        payPwdEditText.initStyle(R.drawable.shape_gray_radius5_btn, 6, 0.33f, R.color.gray_color, R.color.black, 20);

        // When input is complete, the text is read back from the field and sent for verification.
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onTextFinish(String text) {
                verifyOldPwd(payPwdEditText.getPwdText());
            }
        });

        payPwdDialog.show();
    }

    /**
     * The verification reply sets this just before calling showErrorDialog, which reads it to
     * configure the retry button: 1 means a wrong password, 2 means a locked account.
     */
    private int verifyErrorType;

    /**
     * 校验原支付密码
     */
    private void verifyOldPwd(final String oldPwd) {
        // When offline, a no-network toast is shown, no request is sent and the dialog stays open.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            // The old password is wrapped in SendOldPwd and serialised with Gson as the request
            // body.
            SendOldPwd sendOldPwd = new SendOldPwd();
            sendOldPwd.setPayPass(oldPwd);

            final String json = GsonUtils.toJson(sendOldPwd);
            PaymentApi.verifyPayPassword(this, SpUtils.getInstance(SXBAccountActivity.this).getString("userCode"), json, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleInputPwdModel((InputPwdModel) result);
                }

                @Override
                public void onError(ApiException e) {
                    handleEvent(e.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.e(e.getMessage());
                }

                public void handleInputPwdModel(InputPwdModel inputPwdModel) {
                    // A null reply is ignored, which leaves the verification dialog open.
                    if (inputPwdModel == null) {
                        return;
                    }

                    // Status 400 is split on the exact server message text. The wrong-password
                    // message clears the input and opens the error dialog with retry; the
                    // account-locked message opens it in locked mode; any other message is only
                    // shown as a toast.
                    if (inputPwdModel.getStatus() == 400) {
                        if ("支付密码输入不正确!".equals(inputPwdModel.getMessage())) {
                            payPwdEditText.clearText();
                            verifyErrorType = 1;
                            showErrorDialog(inputPwdModel.getMessage());
                        } else if ("输入支付密码错误过多账户已被锁定，请点击忘记密码进行找回或10分钟后重试!".equals(inputPwdModel.getMessage())) {
                            verifyErrorType = 2;
                            showErrorDialog(inputPwdModel.getMessage());
                        } else {
                            ToastUtil.showToast(inputPwdModel.getMessage());
                        }
                    } else if (inputPwdModel.getStatus() == 200) {
                        // Once verified, the new-password screen opens and the verification dialog
                        // closes; that screen's completion post later finishes this activity
                        // through onEventGet.
                        Intent intent = new Intent(SXBAccountActivity.this, NewPayPwdActivity.class);
                        intent.setType(oldPwd);
                        startActivity(intent);

                        payPwdDialog.dismiss();
                    } else if (inputPwdModel.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(inputPwdModel.getStatus());
                        ToastUtil.showToast(inputPwdModel.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 验证原支付密码失败的弹出框
     */
    private void showErrorDialog(String msg) {
        // An error prompt whose left button always opens the forgot-password screen and closes
        // both dialogs.
        final Dialog errorDialog = new Dialog(SXBAccountActivity.this, R.style.MyDialog);
        errorDialog.setContentView(R.layout.layout_custom_dialog);
        TextView titleText = (TextView) errorDialog.findViewById(R.id.dialog_title);
        titleText.setText("温馨提示");
        TextView contentText = (TextView) errorDialog.findViewById(R.id.dialog_content);
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(msg);
        Button leftBtn = (Button) errorDialog.findViewById(R.id.btn_left);
        leftBtn.setText("忘记密码");
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(SXBAccountActivity.this, new Intent(SXBAccountActivity.this, ForgetPayPwd.class));
                errorDialog.dismiss();
                payPwdDialog.dismiss();
            }
        });
        Button rightBtn = (Button) errorDialog.findViewById(R.id.btn_right);
        rightBtn.setText("重试");

        errorDialog.dismiss();

        // Wrong password: "retry" stays active, closes this dialog and clears the input.
        if (verifyErrorType == 1) {
            rightBtn.setTextColor(getResources().getColor(R.color.sky_blue));
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                    payPwdEditText.clearText();
                }
            });
        } else if (verifyErrorType == 2) {//显示锁定
            // Locked: retry is greyed out and has no listener, and the verification dialog closes
            // at once so only this prompt remains.
            rightBtn.setTextColor(getResources().getColor(R.color.gray_color));
            rightBtn.setOnClickListener(null);
            payPwdDialog.dismiss();
        }

        errorDialog.show();
    }

    /**
     * Reloads each time the activity returns to the front, so the balance, card count and password
     * state are fetched again after any screen opened from here is left.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadAccountInfo();
    }
}
