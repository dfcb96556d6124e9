/*
 * Confirms a withdrawal prepared by PayWithdrawCashActivity and submits it after the user enters a
 * pay password. The extras bundle supplies the withdrawal type, amount, card and arrival hint, and
 * the type decides which rows show and whether the withdraw button starts enabled. For type 2 the
 * user picks an area (request 200) and then a sub-branch in that city (request 300), and the
 * button is enabled only after both are filled. The chosen union code and name go into the
 * request. Pressing withdraw opens a password dialog, and completing the entry calls withdraw; on
 * success it posts "finish_withdraw_cash", opens PayWithDrawResultActivity with the same extras
 * and finishes.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.Encoding;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.GsonUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.PayPwdEditText;
import com.pelletec.shixiaobao.api.PaymentApi;
import com.pelletec.shixiaobao.pay.bankcard.BankAreaChooseActivity;
import com.pelletec.shixiaobao.pay.bankcard.SubBranchChooseActivity;
import com.pelletec.shixiaobao.pay.model.BankCardListModel;
import com.pelletec.shixiaobao.pay.model.send.SendWithDrawModel;
import com.pelletec.shixiaobao.model.other.PublishModel;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述： 提现信息
 */

public class PayWithdrawInfoActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout bankInfo2Layout, firstBankAddressLayout, firstBankNameLayout;
    private TextView balanceText, tips1Text, tips2Text, bankCardInfo1Text, bankCardInfo2Text, firstBankAddressText, bankNameText;
    private ImageView bankLogo1, bankLogo2;
    private Button withdrawButton;
    /**
     * The whole incoming bundle is kept because withdraw reads the amount from it and the result
     * screen receives it unchanged.
     */
    private Bundle extras;
    private BankCardListModel.DataBean selectedBankCard;//提现银行卡信息
    private int withdrawType;//提现方式  1：快捷（不超过快捷限额）  2：超出限额，银行卡未绑定联行名称  3：超出限额，银行卡已绑定联行名称
    private String arrivalTips;
    /**
     * Set by the area picker, and it must be non-empty before the branch picker can open.
     */
    private String provinceCode;
    private String cityCode;
    /**
     * These stay null unless a branch is picked, so types 1 and 3 send null union code and name
     * values.
     */
    private String bankUnionCode, subBankName;//选择的开户支行
    private PayPwdEditText payPwdEdit;

    /**
     * A new dialog is built on each withdraw click, and the success callback dismisses the latest
     * one.
     */
    private Dialog pwdDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_withdraw_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is pushed here and removed in onDestroy. It only posts to EventBus, so it
        // never registers.
        ActivityStack.getInstance().push(this);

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
    protected void handleIntentExtras(Bundle bundle) {
        // The extras come from getIntent, not from the bundle argument. A missing type defaults to
        // 0, which matches no case in initViews, so the layout defaults stay.
        extras = getIntent().getExtras();
        withdrawType = extras.getInt(PayWithdrawCashActivity.EXTRA_WITHDRAW_INFO, 0);
        selectedBankCard = (BankCardListModel.DataBean) extras.getSerializable(PayWithdrawCashActivity.EXTRA_BANK_CARD_BEAN);
        arrivalTips = extras.getString(PayWithdrawCashActivity.EXTRA_TIPS);
    }

    @Override
    protected void initViews() {
        titleText.setText("确认提现信息");
        // When the stored flag shows no pay password, the password-setting screen opens on top
        // while this screen still builds behind it.
        if (!SpUtils.getInstance(this).getBoolean("IS_SET_PAY_PWD")) {
            Intent intent = new Intent(this, SetPayPwdActivity.class);
            intent.putExtra(SetPayPwdActivity.INTENT_TYPE, SetPayPwdActivity.NO_OPERATE);
            startActivity(intent);
        }
        balanceText = (TextView) findViewById(R.id.tv_balance);
        bankNameText = (TextView) findViewById(R.id.tv_bank_name);
        firstBankAddressText = (TextView) findViewById(R.id.tv_first_bank_address);
        bankInfo2Layout = (RelativeLayout) findViewById(R.id.rl_bank_info2);
        firstBankAddressLayout = (RelativeLayout) findViewById(R.id.rl_first_bank_address);
        firstBankNameLayout = (RelativeLayout) findViewById(R.id.rl_first_bank_name);
        bankLogo1 = (ImageView) findViewById(R.id.iv_bank_logo1);
        bankCardInfo1Text = (TextView) findViewById(R.id.tv_bank_card_info1);
        bankLogo2 = (ImageView) findViewById(R.id.iv_bank_logo2);
        bankCardInfo2Text = (TextView) findViewById(R.id.tv_bank_card_info2);
        tips1Text = (TextView) findViewById(R.id.tv_tips1);
        tips2Text = (TextView) findViewById(R.id.tv_tips2);
        withdrawButton = (Button) findViewById(R.id.btn_withdraw);
        withdrawButton.setOnClickListener(this);

        // This view shows the withdrawal amount string from the bundle, not the account balance.
        balanceText.setText(StringUtil.nullToEmpty(extras.getString(PayWithdrawCashActivity.EXTRA_MONEY)));
        Logger.error(withdrawType + "-----------");

        // Only the exact two-hour hint goes to tips1; any other hint, including null, goes to
        // tips2. Type 1 below overrides this and always uses tips1.
        if ("2小时内到账".equals(arrivalTips)) {
            tips1Text.setText(arrivalTips);
            tips2Text.setVisibility(View.GONE);
        } else {
            tips1Text.setVisibility(View.GONE);
            tips2Text.setText(arrivalTips);
        }
        switch (withdrawType) {
            case 1: //提现方式  1：快捷  2：未绑定联行名称  3：已绑定联行名称
                bankCardInfo1Text.setText(StringUtil.nullToEmpty(selectedBankCard.getBank()));
                bankInfo2Layout.setVisibility(View.GONE);
                firstBankAddressLayout.setVisibility(View.GONE);
                firstBankNameLayout.setVisibility(View.GONE);
                tips1Text.setText(arrivalTips);
                tips1Text.setVisibility(View.VISIBLE);
                tips2Text.setVisibility(View.GONE);
                withdrawButton.setEnabled(true);

                break;
            case 2:
                // Type 2 starts with the button disabled and makes the address and branch rows
                // clickable. onActivityResult enables the button once both texts are filled.
                bankCardInfo1Text.setText(StringUtil.nullToEmpty(selectedBankCard.getBank()));
                bankInfo2Layout.setVisibility(View.GONE);
                withdrawButton.setEnabled(false);
                firstBankAddressLayout.setOnClickListener(this);
                firstBankNameLayout.setOnClickListener(this);
                break;
            case 3:
                // Type 3 shows the card's bound union name and hides the address row. The branch
                // row gets no click listener, so bankUnionCode and subBankName stay null.
                bankCardInfo1Text.setText(StringUtil.nullToEmpty(selectedBankCard.getBank()));
                bankInfo2Layout.setVisibility(View.GONE);
                firstBankAddressLayout.setVisibility(View.GONE);
                bankNameText.setText(StringUtil.nullToEmpty(selectedBankCard.getBankUnionName()));
                // 去掉drawable
                bankNameText.setCompoundDrawables(null, null, null, null);
                withdrawButton.setEnabled(true);
                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    //提现
    private void withdraw(String payPwd) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            SendWithDrawModel sendWithDrawModel = new SendWithDrawModel();
            // The amount is parsed from the original string as a BigDecimal, so "100.10" stays
            // exact rather than passing through a double.
            sendWithDrawModel.setAmount(new BigDecimal(extras.getString(PayWithdrawCashActivity.EXTRA_MONEY)));
            sendWithDrawModel.setPassword(payPwd);
            sendWithDrawModel.setOperName(SpUtils.getInstance(this).getString("realname"));
            sendWithDrawModel.setBankCardId(selectedBankCard.getId());
            sendWithDrawModel.setAccountId(selectedBankCard.getAccountId());
            sendWithDrawModel.setBankUnionCode(bankUnionCode);
            sendWithDrawModel.setBankUnionName(subBankName);
            // The model is sent as JSON bytes in Encoding.CHARSET together with the stored
            // userCode.
            String text = GsonUtils.toJson(sendWithDrawModel);
            HttpCallback cb = new HttpCallback() {
                @Override
                public void onSuccess(Object obj) {
                    onWithdrawResult((PublishModel) obj);
                }

                public void onWithdrawResult(PublishModel model) {
                    // On 200 the dialog closes, the cash form is told to finish, and this screen
                    // is replaced by the result screen. For any status other than 200 or 403, the
                    // password box is cleared and the server message is toasted, so the user can
                    // retry in the same dialog.
                    if (model.getStatus() == 200) {
                        pwdDialog.dismiss();
                        EventBus.getDefault().post("finish_withdraw_cash");
                        Intent intent = new Intent(PayWithdrawInfoActivity.this, PayWithDrawResultActivity.class);
                        intent.putExtras(extras);
                        startActivity(intent);
                        finish();
                    } else if (model.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        payPwdEdit.clearText();
                        ToastUtil.showToast(model.getMessage());
                        handleEventDone(model.getStatus());
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    handleEvent(e.getCode());
                    Logger.error(e.getMessage());
                }
            };
            PaymentApi.withdraw(this, SpUtils.getInstance(this).getString("userCode"), text.getBytes(Encoding.CHARSET), cb);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_first_bank_address:
                // The area picker's result arrives in onActivityResult under request 200.
                startActivityForResult(new Intent(this, BankAreaChooseActivity.class), 200);
                break;
            case R.id.rl_first_bank_name:
                // The branch list needs the city code from the area pick and the card's bank code.
                // Without a city, only a toast shows.
                if (!StringUtil.isEmpty(cityCode)) {
                    Intent intent = new Intent(this, SubBranchChooseActivity.class);
                    intent.putExtra("cityCode", cityCode);
                    intent.putExtra("bankCode", selectedBankCard.getBankCode());
                    startActivityForResult(intent, 300);
                } else {
                    ToastUtil.showToast("清先选择地区");
                }

                break;
            case R.id.btn_withdraw:
                showPwdDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pickers answer RESULT_OK under request codes 200 (area) and 300 (branch).
        if (requestCode == 200 && resultCode == RESULT_OK) {
            firstBankAddressText.setText(data.getStringExtra("city_name"));
            cityCode = data.getStringExtra("city_code");
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            bankUnionCode = data.getStringExtra("bankUnionCode");
            subBankName = data.getStringExtra("bankUnionName");
            bankNameText.setText(subBankName);
        }
        // Only type 2 is enabled here, because types 1 and 3 are already enabled in initViews.
        // Nothing in this method disables the button again.
        if (withdrawType == 2) {
            // Enablement follows the texts on screen once this result's data is shown.
            if (!StringUtil.isEmpty(bankNameText.getText().toString()) && !StringUtil.isEmpty(firstBankAddressText.getText().toString())) {
                withdrawButton.setEnabled(true);
            }
        }
    }

    //输入支付密码
    private void showPwdDialog() {
        pwdDialog = new Dialog(this, R.style.MyDialog);
        pwdDialog.setContentView(R.layout.activity_pay_set_pwd);
        // Touches outside do not dismiss the dialog. The close icon both dismisses it and finishes
        // this screen, which abandons the withdrawal.
        pwdDialog.setCanceledOnTouchOutside(false);
        TextView title_tv = (TextView) pwdDialog.findViewById(R.id.tv_title);
        title_tv.setText("请输入支付密码");
        TextView tipText = (TextView) pwdDialog.findViewById(R.id.tv_1);
        tipText.setVisibility(View.GONE);
        LinearLayout ll_btn = (LinearLayout) pwdDialog.findViewById(R.id.ll_btn);
        ll_btn.setVisibility(View.GONE);
        ImageView closeImage = (ImageView) pwdDialog.findViewById(R.id.iv_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdDialog.dismiss();
                finish();
            }
        });
        // payPwdEdit is assigned only here, so the failure branch in withdraw clears the box of
        // the dialog currently shown.
        payPwdEdit = (PayPwdEditText) pwdDialog.findViewById(R.id.ppet_pay);
        payPwdEdit.initStyle(R.drawable.shape_gray_radius5_btn, 6, 0.33f, R.color.gray_color, R.color.black, 20);
        payPwdEdit.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onTextFinish(String text) {
                // This runs when the entry completes and sends the request with the text read back
                // from the box.
                withdraw(payPwdEdit.getPwdText());
            }
        });
        pwdDialog.show();
    }

}
