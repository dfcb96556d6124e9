/*
 * Lets the user pick a bank and enter an amount, then starts a recharge and checks its outcome
 * when the user returns to this screen. handleIntentExtras fixes the minimum amount, channel, pay
 * type and operator name, then loads the bank list; its first entry is shown and marked selected.
 * The bank row opens ChooseBankActivity with that list, and the choice it returns updates the
 * display and the selection flags. submitRecharge posts the amount; on status 200 it opens
 * BankPayWebViewActivity, saves the serial on this activity's own intent and sets
 * waitingForPayResult. onRestart then queries the status by that serial and opens
 * PayRechargeResultActivity, and that screen's EventBus string also closes this one.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.PaymentApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DecimalInputFilter;
import com.pelletec.shixiaobao.library.util.common.GsonUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.ClearEditText;
import com.pelletec.shixiaobao.pay.model.BankListModel;
import com.pelletec.shixiaobao.pay.model.GetRechargeResult;
import com.pelletec.shixiaobao.pay.model.Recharge;
import com.pelletec.shixiaobao.pay.model.send.SendRecharge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayRechargeActivity extends BaseActivity {
    private RelativeLayout chooseBankLayout;
    /**
     * Bank entries from the server. The same list object is passed to the chooser, and its select
     * flags are changed in place when a choice comes back.
     */
    private List<BankListModel.DataBean> bankList;

    private ImageView bankLogoView;
    private TextView bankNameView;
    private ClearEditText amountEdit;
    private Button rechargeBtn;

    //充值使用参数
    private double amount;

    private String channel;
    private String operName;
    private String payType;
    /**
     * Set to 1000 in handleIntentExtras. submitRecharge rejects smaller amounts with a toast and
     * sends no request.
     */
    private double minAmount;
    /**
     * Set true only once a payment page has been opened, and gates the status query in onRestart.
     */
    private boolean waitingForPayResult;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_recharge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        // Registered so that onEventGet receives the finish broadcast from the result screen;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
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
        // The list is created before loadBankList runs, because the load callback appends into it
        // with addAll.
        bankList = new ArrayList<>();
        minAmount = 1000;
        operName = SpUtils.getInstance(this).getString("username");
        // Fixed channel and pay type values sent with every recharge. The bank picked on screen
        // changes only the displayed name, the logo and the select flags.
        channel = "CCB";
        payType = "B2C_APP";

        // The bank list is requested once, when the intent extras are handled.
        loadBankList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGet(String str) {
        // Receives every String posted on the default bus, and finishes only when it matches
        // rechargeFinishAction.
        if (str.equals(PayRechargeResultActivity.rechargeFinishAction)) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        titleText.setText("账户充值");

        bankNameView = (TextView) findViewById(R.id.tv_bank);
        bankLogoView = (ImageView) findViewById(R.id.iv_bank_logo);
        rechargeBtn = (Button) findViewById(R.id.btn_recharge);

        amountEdit = (ClearEditText) findViewById(R.id.et_recharge_money);
        //过滤非法输入
        DecimalInputFilter.attachTo(amountEdit);
        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text disables the button. submitRecharge is therefore only reached with
                // some text, which it parses with Double.parseDouble.
                if (TextUtils.isEmpty(s)) {
                    rechargeBtn.setEnabled(false);
                } else {
                    rechargeBtn.setEnabled(true);
                }
            }
        });
        rechargeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitRecharge();
            }
        });


        chooseBankLayout = (RelativeLayout) findViewById(R.id.rl_choose_bank);
        chooseBankLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayRechargeActivity.this, ChooseBankActivity.class);
                // The list goes as a Serializable extra under the key "bnakList", spelled exactly
                // like that. 911 is the request code.
                intent.putExtra("bnakList", (Serializable) bankList);
                startActivityForResult(intent, 911);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        // Unregistering here stops bus events from reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void submitRecharge() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            // Example: input "1500" parses to 1500.0, which is not below 1000, so the request is
            // sent. Input "999.99" gives the toast "充值最少不低于1000.0元", because minAmount is a double
            // joined into the string.
            amount = Double.parseDouble(amountEdit.getText().toString());
            // Written as not-less-than, so an amount of exactly 1000 is accepted.
            if (!(amount < minAmount)) {
                SendRecharge sendRecharge = new SendRecharge();
                sendRecharge.setAmount(amount);
                sendRecharge.setOperName(operName);
                sendRecharge.setPayType(payType);
                sendRecharge.setChannel(channel);
                // Logs the request at error level before it is serialised.
                Logger.error(sendRecharge.toString());

                String strJson = GsonUtils.toJson(sendRecharge);
                PaymentApi.recharge(this, SpUtils.getInstance(this).getString("userCode"),strJson, new HttpCallback(){

                    @Override
                    public void onError(ApiException e) {
                        // Any failure sends its code to handleEvent and shows the generic network
                        // toast.
                        handleEvent(e.getCode());
                        ToastUtil.showToast("网络异常");
                        Logger.error(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        // The cast assumes PaymentApi.recharge delivers a Recharge object.
                        onRechargeResult((Recharge) obj);
                    }

                    public void onRechargeResult(Recharge model) {
                        if (model != null) {
                            if (model.getStatus() == 400) {
                            }
                            if (model.getStatus() == 200) {
                                Intent intent = new Intent(PayRechargeActivity.this, BankPayWebViewActivity.class);
                                // The flag is set before startActivity, so the onRestart that
                                // follows the return from the payment page triggers the status
                                // query.
                                waitingForPayResult = true;

                                // The intent type is set to RECHARGE, and the payment url and
                                // serial go as extras.
                                intent.setType("RECHARGE");
                                intent.putExtra("url", model.getData().getUrl());
                                intent.putExtra("sn", model.getData().getSn());
                                // The serial is also stored on this activity's own intent, because
                                // queryRechargeResult later reads it back through getIntent().
                                getIntent().putExtra("sn", model.getData().getSn());
                                startActivity(intent);
                            } else if (model.getStatus() == 403) {
                                onTokenExpired();
                            } else {
                                // Statuses other than 200 and 403 go to handleEventDone, and the
                                // server message is shown.
                                handleEventDone(model.getStatus());
                                ToastUtil.showToast(model.getMessage());
                            }
                        }
                    }
                });
            } else {
                ToastUtil.showToast("充值最少不低于" + minAmount + "元");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode, not requestCode. The selection is applied only when the
        // chooser finishes with result code 911.
        switch (resultCode) {
            case 911:
                // Expects the chosen entry as a serializable BankListModel.DataBean under
                // INTENT_PAY_BANK.
                BankListModel.DataBean dataBean = (BankListModel.DataBean) data.getSerializableExtra("INTENT_PAY_BANK");
                bankNameView.setText(StringUtil.toText(dataBean.getName()));
                // One fixed bank name gets a bundled icon. Every other bank has its logo URL
                // loaded through Glide, with a card placeholder shown meanwhile.
                if ("中国建设银行".equals(dataBean.getName())) {
                    Glide.with(PayRechargeActivity.this).load(R.mipmap.icon_ccb).placeholder(R.mipmap.ic_bank_card).into(bankLogoView);
                } else {
                    Glide.with(PayRechargeActivity.this).load(StringUtil.toText(dataBean.getLogo())).placeholder(R.mipmap.ic_bank_card).into(bankLogoView);
                }
                Logger.error(dataBean.getName());
                // If the chosen bank is the first entry, the selection flags are reset the same way.
                // Otherwise only the entry with the matching id is marked selected.
                if (bankList.get(0).getId() == dataBean.getId()) {
                    for (BankListModel.DataBean model : bankList) {
                        model.setSelect(model.getId() == dataBean.getId());
                    }
                } else {
                    for (BankListModel.DataBean model : bankList) {
                        if (model.getId() == dataBean.getId()) {
                            model.setSelect(true);
                        } else {
                            model.setSelect(false);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    private void loadBankList() {
        // When offline the list stays empty: no bank is shown, and the chooser receives an empty
        // list.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            PaymentApi.getChannelList(this, new HttpCallback(){
                @Override
                public void onError(ApiException e) {
                    handleEvent(e.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.error(e.getMessage());
                }

                @Override
                public void onSuccess(Object obj) {
                    onBankListResult((BankListModel) obj);
                }

                public void onBankListResult(BankListModel model) {
                    if (model != null) {
                        if (model.getStatus() == 200) {
                            if (model.getData() != null && model.getData().size() != 0) {
                                // Entries are appended to the list created in handleIntentExtras.
                                bankList.addAll(model.getData());
                                // The first entry becomes the default choice: it is marked
                                // selected and shown, and set(0, data) puts the same object back
                                // in place.
                                BankListModel.DataBean data = bankList.get(0);
                                data.setSelect(true);
                                bankList.set(0, data);
                                bankNameView.setText(StringUtil.toText(data.getName()));
                                if ("中国建设银行".equals(data.getName())) {
                                    Glide.with(PayRechargeActivity.this).load(R.mipmap.icon_ccb).placeholder(R.mipmap.ic_bank_card).into(bankLogoView);
                                } else {
                                    Glide.with(PayRechargeActivity.this).load(StringUtil.toText(data.getLogo())).placeholder(R.mipmap.ic_bank_card).into(bankLogoView);
                                }
                            }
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
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when this activity comes back after being stopped, for example on return
        // from the payment page. The query only runs once a payment page has been opened.
        if (waitingForPayResult) {
            queryRechargeResult();
        }
    }

    private void queryRechargeResult() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            // Uses the serial that submitRecharge stored on this activity's intent.
            PaymentApi.getRechargeStatus(this, getIntent().getStringExtra("sn"), new HttpCallback(){

                @Override
                public void onError(ApiException e) {
                    handleEvent(e.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.error(e.getMessage());
                }

                @Override
                public void onSuccess(Object obj) {
                    onRechargeStatusResult((GetRechargeResult) obj);
                }

                public void onRechargeStatusResult(GetRechargeResult model) {
                    if (model != null) {
                        if (model.getStatus() == 200) {
                            Intent intent = new Intent(PayRechargeActivity.this, PayRechargeResultActivity.class);
                            // The result data goes under BankPayWebViewActivity.payResultExtraKey,
                            // which is the key PayRechargeResultActivity reads.
                            intent.putExtra(BankPayWebViewActivity.payResultExtraKey, model.getData());
                            startActivity(intent);
                        } else if (model.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                            handleEventDone(model.getStatus());
                            ToastUtil.showToast(model.getMessage());
                        }
                        // Any non-null response finishes this screen, whether or not it succeeded.
                        // A null response leaves the screen open.
                        finish();
                    }
                }
            });
        }
    }

}
