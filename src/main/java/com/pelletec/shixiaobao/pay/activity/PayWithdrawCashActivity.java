/*
 * Lets the user withdraw account balance to a bank card. It reads the balance and the pay-password
 * flag from the launching intent, loads the user's bank cards, preselects the first one, and lets
 * the user switch cards through a card list screen. As the amount is typed, afterTextChanged
 * enables the next button and builds an arrival-time hint from the amount against fastLimit and
 * from the current weekday and time. Pressing next checks balance, password flag and card, sets
 * the withdrawal type to 1, 2 or 3, and hands amount, card, type and hint to
 * PayWithdrawInfoActivity. The screen closes itself when the EventBus string
 * "finish_withdraw_cash" arrives.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.DecimalInputFilter;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.ClearEditText;
import com.pelletec.shixiaobao.api.PaymentApi;
import com.pelletec.shixiaobao.pay.bankcard.MyBankCardActivity;
import com.pelletec.shixiaobao.pay.model.BankCardListModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述： 账户提现
 */
public class PayWithdrawCashActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Keys under which onClick bundles its extras; PayWithdrawInfoActivity reads them back with
     * these same constants, so both sides must agree.
     */
    public static String EXTRA_WITHDRAW_INFO = "INTENT_PAY_WITHDRAW_INFO";      //提现方式
    public static String EXTRA_MONEY = "INTENT_PAY_MONEY";                    //提现金额
    public static String EXTRA_BANK_CARD_BEAN = "INTENT_PAY_BANK_CARD_BEAN";    //提现银行卡
    public static String EXTRA_TIPS = "INTENT_PAY_TIPS";                        //到账时间
    private RelativeLayout bankLayout;
    private TextView bankText, bankInfoText, balanceText, tipsText, getAllText;
    private ClearEditText moneyEdit;
    private Button nextButton;
    private List<BankCardListModel.DataBean> bankCardList;
    private BankCardListModel.DataBean selectedBankCard;
    private int withdrawType; //提现方式  1：快捷（不超过快捷限额）  2：超出限额，银行卡未绑定联行名称  3：超出限额，银行卡已绑定联行名称
    /**
     * isPublic is set only from the card picker result, so a card preselected from the loaded list
     * leaves it false.
     */
    public boolean isSetPwd, isPublic; //是否设置了支付密码   选择银行卡是否是对公
    private double balance;     //余额
    private String arrivalTips;     //到账时间
    /**
     * Amounts up to and including this limit count as quick, both for the type and for the arrival
     * hint: 50000 is quick, 50000.01 is not.
     */
    private int fastLimit = 50000; //快捷限额

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_withdraw_cash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stack and EventBus registrations made here are undone in onDestroy; a registration
        // left in place would keep EventBus referencing a destroyed activity.
        ActivityStack.getInstance().push(this);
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
        bankCardList = new ArrayList<>();
        // This stays null until the list loads or the user picks a card.
        selectedBankCard = null;
        isSetPwd = getIntent().getBooleanExtra(SXBAccountActivity.EXTRA_IS_SET_PWD, false);
        String moneyStr = getIntent().getStringExtra(SXBAccountActivity.EXTRA_BALANCE);
        // An absent or empty balance extra becomes "0", so parseDouble gets a number and the
        // screen shows a zero balance.
        if (StringUtil.isEmpty(moneyStr)) {
            moneyStr = "0";
        }
        balance = Double.parseDouble(moneyStr);
    }

    @Override
    protected void initViews() {
        titleText.setText("账户提现");
        bankLayout = (RelativeLayout) findViewById(R.id.rl_choose_bank_card);
        bankLayout.setOnClickListener(this);
        bankText = (TextView) findViewById(R.id.tv_bank);
        bankInfoText = (TextView) findViewById(R.id.tv_bank_info);
        moneyEdit = (ClearEditText) findViewById(R.id.et_money);
        DecimalInputFilter.attachTo(moneyEdit);
        moneyEdit.addTextChangedListener(this);
        getAllText = (TextView) findViewById(R.id.tv_get_all);
        getAllText.setOnClickListener(this);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        balanceText.setText("可用余额 " + StringUtil.formatAmount(balance) + "元");
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        // Loading starts only after every view is bound, because the callback writes to bankText
        // and bankInfoText.
        loadBankCards();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGet(String event) {
        // PayWithdrawInfoActivity posts this after a successful withdrawal, so the form does not
        // stay beneath the result screen.
        if ("finish_withdraw_cash".equals(event)) {
            ActivityNavigator.finishActivity(this);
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
            case R.id.btn_next:
                // The checks run in this order, and only the first failing one is toasted. For
                // example, with a balance of 100 and an amount of 150, the balance toast shows
                // even when no card is chosen.
                if (balance < Double.parseDouble(moneyEdit.getText().toString())) {
                    ToastUtil.showToast("您的余额只有" + StringUtil.formatAmount(balance) + "元");
                } else if (!isSetPwd) {
                    ToastUtil.showToast("请先到施小包资金账户设置支付密码");
                } else if (selectedBankCard == null) {
                    ToastUtil.showToast("请选择银行卡");
                } else if (!isPublic) {//非对公银行卡才进入提现信息页
                    //判断是否快捷
                    if (fastLimit >= Double.parseDouble(moneyEdit.getText().toString())) {
                        // With fastLimit 50000, an amount of 30000 gives type 1. An amount of
                        // 80000 gives type 3 if the card has a bank union name, and type 2
                        // otherwise.
                        withdrawType = 1;
                    } else {
                        //判断银行卡是否绑定联行名称
                        if (!StringUtil.isEmpty(selectedBankCard.getBankUnionName())) {
                            withdrawType = 3;
                        } else {
                            withdrawType = 2;
                        }
                    }
                    Intent intent = new Intent(this, PayWithdrawInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt(EXTRA_WITHDRAW_INFO, withdrawType);
                    bundle.putString(EXTRA_MONEY, moneyEdit.getText().toString());
                    bundle.putSerializable(EXTRA_BANK_CARD_BEAN, selectedBankCard);
                    // This is the hint that afterTextChanged last computed for the same amount
                    // text.
                    bundle.putString(EXTRA_TIPS, arrivalTips);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.rl_choose_bank_card:
                Intent intent = new Intent(this, MyBankCardActivity.class);
                // The picker's answer comes back under request code 100 with the card in "info"
                // and the public flag in "ispublish", as onActivityResult reads them.
                intent.putExtra("type", 1);
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_get_all:
                // Setting the text fires afterTextChanged, so the button and the hint update as if
                // the amount had been typed.
                moneyEdit.setText(StringUtil.formatAmount(balance));
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field disables next and clears the hint.
        if (!StringUtil.isEmpty(moneyEdit.getText().toString())) {
            nextButton.setEnabled(true);
            if (fastLimit >= Double.parseDouble(moneyEdit.getText().toString())) {
                arrivalTips = "2小时内到账";
            } else {
                // Above the limit, the hint depends on the local weekday: Sunday gives 2~4 days,
                // Saturday 3~5 days, and other days depend on the time of day.
                if (DateUtils.getDayOfWeekIndex(DateUtils.currentTimeMillis()) == Calendar.SUNDAY) {
                    arrivalTips = "2~4天内到账";
                } else if (DateUtils.getDayOfWeekIndex(DateUtils.currentTimeMillis()) == Calendar.SATURDAY) {
                    arrivalTips = "3~5天内到账";
                } else {
                    Logger.error(DateUtils.formatTimeAsInt(DateUtils.currentTimeMillis()) + "---int的当前时间");
                    // The formatTimeAsInt value is compared as a plain number against the
                    // inclusive bounds 83000 and 170000. Inside that window on a weekday the hint
                    // is the two-hour one; outside it the hint is 1~3 days.
                    if (DateUtils.formatTimeAsInt(DateUtils.currentTimeMillis()) <= 170000 && DateUtils.formatTimeAsInt(DateUtils.currentTimeMillis()) >= 83000) {
                        arrivalTips = "2小时内到账";
                    } else {
                        arrivalTips = "1~3天内到账";
                    }
                }
            }
        } else {
            nextButton.setEnabled(false);
            arrivalTips = "";
        }
        // The "到账时间：" prefix is added only to a non-empty hint, so an empty field leaves the tip
        // line blank.
        if (!StringUtil.isEmpty(arrivalTips)) {
            tipsText.setText("到账时间：" + arrivalTips);
        } else {
            tipsText.setText(arrivalTips);
        }
    }

    //加载银行卡信息
    private void loadBankCards() {
        // Without a network only a toast appears, and selectedBankCard stays null until the user
        // picks a card.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            HttpCallback cb = new HttpCallback() {
                @Override
                public void onSuccess(Object obj) {
                    onBankCardList((BankCardListModel) obj);
                }

                public void onBankCardList(BankCardListModel model) {
                    // Status 200 preselects the first card, 403 goes to onTokenExpired, and any
                    // other status goes to handleEventDone.
                    if (model.getStatus() == 200) {
                        bankCardList = model.getData();
                        if (bankCardList != null && bankCardList.size() != 0) {
                            selectedBankCard = bankCardList.get(0);
                            bankText.setText(StringUtil.nullToEmpty(selectedBankCard.getBank()));
                            // The tail is the last four characters of the card number:
                            // "1234567890" shows "尾号7890 储蓄卡". The number needs at least four
                            // characters for this substring.
                            bankInfoText.setVisibility(View.VISIBLE);
                            //尾号
                            bankInfoText.setText("尾号" + selectedBankCard.getBankcardNo().substring(selectedBankCard.getBankcardNo().length() - 4
                                    , selectedBankCard.getBankcardNo().length()) + " 储蓄卡");
                        } else {
                            bankInfoText.setVisibility(View.GONE);
                        }
                    } else if (model.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(model.getStatus());
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    handleEvent(e.getCode());
                    Logger.error(e.getMessage());
                }
            };
            PaymentApi.getBankCardList(this, true, SpUtils.getInstance(this).getString("userCode"), "false", cb);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 100 replaces the card and sets isPublic. A cancelled
        // pick keeps the current card and hides the info line only when no card is selected yet.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            selectedBankCard = (BankCardListModel.DataBean) data.getSerializableExtra("info");
            isPublic = data.getBooleanExtra("ispublish", false);
            bankText.setText(StringUtil.nullToEmpty(selectedBankCard.getBank()));
            bankInfoText.setVisibility(View.VISIBLE);
            bankInfoText.setText("尾号" + selectedBankCard.getBankcardNo().substring(selectedBankCard.getBankcardNo().length() - 4
                    , selectedBankCard.getBankcardNo().length()) + " 储蓄卡");
        } else if (selectedBankCard == null) {
            bankInfoText.setVisibility(View.GONE);
        }
    }
}
