/*
 * Goods-payment screen that turns a payment ratio, a typed whole amount or a full-payment choice
 * into one amount to pay, creates a payment order on the server, and hands its serial to
 * ChoosePayWayActivity. The outstanding sum and payee come from intent extras read in
 * handleIntentExtras, which initViews relies on having run first. Three tabs switch between the
 * ratio, amount and full panels. The input watchers and the full-payment tab write the chosen
 * amount and the remainder into payCountView and restView. On next step, the text in payCountView
 * is parsed again and sent as the payment amount.
 */
package com.pelletec.shixiaobao.role_company.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_company.receive.CreateWater;
import com.pelletec.shixiaobao.pay.activity.ChoosePayWayActivity;

import java.text.DecimalFormat;

/**
 * 货款支付页面
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 需支付
     */
    private int needPay;
    /**
     * Outstanding sum from the "unPay" extra (default 0); it is the base of the ratio calculation
     * and the upper limit for any amount.
     */
    private double unPay;
    /**
     * payCountView holds the amount to pay and is the only source of the figure sent to the
     * server; restView shows unPay minus that amount.
     */
    private TextView payCountView, restView, payRatioTab, payMoneyTab, payAllTab;
    private LinearLayout proportionLayout, moneyLayout;//比例/金额按钮布局
    private EditText proportionEdit, moneyEdit;//比例/付款金额
    private TextView payAllView;//全额支付面板
    private int merchandiseType;//货款类型
    private String shopName, projectCode, supplierUserCode;//货款收款人名字
    /**
     * Always two decimals with at least one integer digit, e.g. 1200 gives "1200.00" and 0.5 gives
     * "0.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    private Drawable selectedArrow, normalArrow;
    /**
     * Serial returned by the server for the created order, forwarded to the pay-way screen.
     */
    private String payCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and removed in onDestroy, so the activity stays in ActivityStack exactly as
        // long as it lives.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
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
        normalArrow = ContextCompat.getDrawable(this, R.mipmap.img_arrow_down_black);
        selectedArrow = ContextCompat.getDrawable(this, R.mipmap.img_arrow_down_blue);
        // setCompoundDrawables draws with the drawable's own bounds, so without these bounds the
        // arrows would not appear next to the tabs.
        normalArrow.setBounds(0, 0, normalArrow.getMinimumWidth(), normalArrow.getMinimumHeight());
        selectedArrow.setBounds(0, 0, selectedArrow.getMinimumWidth(), selectedArrow.getMinimumHeight());
        // Missing extras fall back to 0 for both sums, which makes every ratio give 0 and rejects
        // any positive typed amount.
        needPay = getIntent().getIntExtra("needPay", 0);
        unPay = getIntent().getDoubleExtra("unPay", 0);
        shopName = getIntent().getStringExtra("shopName");
        projectCode = getIntent().getStringExtra("projectCode");
        supplierUserCode = getIntent().getStringExtra("supplierUserCode");
        // Defaults to 1; onClick maps 1, 2 and 3 to the payment type sent with the order.
        merchandiseType = getIntent().getIntExtra("merchandiseType", 1);
    }

    @Override
    protected void initViews() {
        titleText.setText("货款支付");
        payCountView = (TextView) findViewById(R.id.tv_pay_count);
        restView = (TextView) findViewById(R.id.tv_pay_rest);
        payRatioTab = (TextView) findViewById(R.id.tv_pay_tv1);
        payMoneyTab = (TextView) findViewById(R.id.tv_pay_tv2);
        payAllTab = (TextView) findViewById(R.id.tv_pay_tv3);
        ((TextView) findViewById(R.id.tv_pay_receiver)).setText(shopName);
        TextView payTotalView = (TextView) findViewById(R.id.pay_total);
        TextView payNotView = (TextView) findViewById(R.id.pay_unPay);
        // needPay is an int, so it is shown with ".00" added, e.g. 300 becomes "300.00".
        payTotalView.setText(decimalFormat.format(needPay));
        payNotView.setText(decimalFormat.format(unPay));
        //设置默认显示比例支付
        payRatioTab.setTextColor(getResources().getColor(R.color.item_flowlayout_select_bg));
        // Only the ratio tab's look is set here; which input panel shows at start comes from the
        // layout.
        payRatioTab.setCompoundDrawables(null, null, selectedArrow, null);
        findViewById(R.id.pay_nextStep).setOnClickListener(PayActivity.this);
        payRatioTab.setOnClickListener(this);
        payMoneyTab.setOnClickListener(this);
        payAllTab.setOnClickListener(this);
        proportionLayout = (LinearLayout) findViewById(R.id.ll_pay_proportion);
        moneyLayout = (LinearLayout) findViewById(R.id.ll_pay_money);
        proportionEdit = (EditText) findViewById(R.id.et_pay_proportion);
        moneyEdit = (EditText) findViewById(R.id.et_pay_money);
        payAllView = (TextView) findViewById(R.id.tv_pay_all);
        // Recomputes amount and remainder on every edit of the ratio field.
        proportionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A decimal point only shows a toast and leaves the amount and rest from the last
                // accepted input on screen. A ratio over 100 also resets both figures to zero, so
                // no earlier amount is paid for it.
                String temp = s.toString().trim();
                if (temp.contains(".")) {
                    ToastUtil.showToast("不能含有非数字字段");
                } else if (temp.length() > 0 && Double.parseDouble(temp) > 100) {
                    ToastUtil.showToast("数额不能大于100!");
                    payCountView.setText("0.00");
                    restView.setText("0.00");
                } else if (temp.length() > 0) {
                    // Whole-number percent of unPay: with unPay 250.00 and input "40", bank = 40 *
                    // 250 / 100 = 100.0, shown as "100.00", with rest "150.00"; the earlier check
                    // keeps the value at 100 or below.
                    double bank = Integer.parseInt(temp) * unPay / 100;
                    payCountView.setText(decimalFormat.format(bank));
                    double rest = unPay - bank;
                    restView.setText(decimalFormat.format(rest));
                } else {
                    payCountView.setText("0.00");
                    restView.setText("0.00");
                }
            }
        });
        // Accepts only whole amounts that fit a long; anything else leaves the last shown figures
        // in place.
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString().trim();
                if (temp.length() > 0) {
                    long bank;
                    try {
                        // "12.5" fails here and gives the non-numeric toast; a digit string too
                        // long for a long also fails, but gives the over-limit toast.
                        bank = Long.parseLong(temp);
                    } catch (NumberFormatException e) {
                        ToastUtil.showToast(temp.contains(".") ? "不能含有非数字字段" : "已经超过最大需付金额!");
                        return;
                    }
                    // An amount above unPay shows a toast and resets the amount and rest to zero.
                    if (bank > unPay) {
                        ToastUtil.showToast("已经超过最大需付金额!");
                        payCountView.setText("0");
                        restView.setText("0");
                    } else {
                        payCountView.setText(decimalFormat.format(bank));
                        double rest = unPay - bank;
                        restView.setText(decimalFormat.format(rest));
                    }
                } else {
                    payCountView.setText("0");
                    restView.setText("0");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab case calls reset() first and then highlights only its own tab and panel, so
        // after any tab click exactly one panel is visible.
        switch (v.getId()) {
            case R.id.tv_pay_tv1://比例支付
                reset();
                moneyEdit.clearFocus();
                proportionEdit.requestFocus();
                payRatioTab.setTextColor(getResources().getColor(R.color.item_flowlayout_select_bg));
                payRatioTab.setCompoundDrawables(null, null, selectedArrow, null);
                proportionLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_pay_tv2://金额支付
                reset();
                proportionEdit.clearFocus();
                moneyEdit.requestFocus();
                payMoneyTab.setTextColor(getResources().getColor(R.color.item_flowlayout_select_bg));
                payMoneyTab.setCompoundDrawables(null, null, selectedArrow, null);
                moneyLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_pay_tv3://全额支付
                reset();
                payAllTab.setTextColor(getResources().getColor(R.color.item_flowlayout_select_bg));
                payAllTab.setCompoundDrawables(null, null, selectedArrow, null);
                payAllView.setVisibility(View.VISIBLE);
                // Full payment needs no input: the whole of unPay becomes the amount and the
                // remainder is zero.
                payCountView.setText(decimalFormat.format(unPay));
                restView.setText("0");
                break;
            case R.id.pay_nextStep://下一步
                // Checks run in this order: an empty ratio while the ratio panel shows, an empty
                // amount while the amount panel shows, network, then the amount limit. Only the
                // first failure produces a toast.
                if (proportionLayout.getVisibility() == View.VISIBLE && proportionEdit.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast("请先输入付款比例");
                } else if (moneyLayout.getVisibility() == View.VISIBLE && moneyEdit.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast("请先输入付款数额");
                } else {
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        ToastUtil.showNoNetwork();
                    } else {
                        // Reads back the displayed amount rather than the input, so it covers all
                        // three modes with one parse.
                        if (Double.parseDouble(payCountView.getText().toString().trim()) > unPay) {
                            ToastUtil.showToast("金额超出应付值!");
                        } else {
                            // Type sent with the order: goods type 1 gives 6, 2 gives 7, 3 gives
                            // 8, and any other value gives 0.
                            int type = 0;
                            if (merchandiseType == 1)
                                type = 6;
                            else if (merchandiseType == 2)
                                type = 7;
                            else if (merchandiseType == 3)
                                type = 8;
                            showLoadingDialog();
                            // The payer code is read from SpUtils under "userCode", and the payee
                            // and project come from the intent extras. The amount is the parsed
                            // text of payCountView, and -1L is passed in the last numeric slot.
                            ShixiaobaoApi.payProcess(this, SpUtils.getInstance(this).getString("userCode"), "PAY_AGENT", "", supplierUserCode, projectCode, type, shopName, Double.parseDouble(payCountView.getText().toString().trim()), -1L, new HttpCallback<CreateWater>() {
                                @Override
                                public void onSuccess(CreateWater createWater) {
                                    dismissDialog();
                                    // Status 200 carries the order serial in data. A 403 goes to
                                    // onTokenExpired, and any other status goes to
                                    // handleEventDone. The loading dialog is closed first in every
                                    // branch.
                                    if (createWater.getStatus() == 200) {
                                        payCode = createWater.getData();
                                        Intent intent = new Intent(PayActivity.this, ChoosePayWayActivity.class);
                                        intent.putExtra(ChoosePayWayActivity.EXTRA_BIZZ_SN, payCode);
                                        intent.putExtra(ChoosePayWayActivity.EXTRA_BIZZ_SYS, "LABOR");
                                        // Stored before the pay-way screen starts, so the value is
                                        // in place when that screen opens.
                                        SpUtils.getInstance(PayActivity.this).putString("PAY_INTENT_TYPE", "SEND_SUBPACKAGE_SALARY");
                                        startActivity(intent);
                                        // Finishing here means going back from the pay-way screen
                                        // does not return to this form.
                                        PayActivity.this.finish();
                                    } else if (createWater.getStatus() == 403)
                                        onTokenExpired();
                                    else
                                        handleEventDone(createWater.getStatus());
                                }

                                @Override
                                public void onError(ApiException e) {
                                    dismissDialog();
                                    // Transport or API failures are routed by their error code
                                    // instead of by a response status.
                                    handleEvent(e.getCode());
                                }
                            });
                        }
                    }
                }
                break;
        }
    }

    /**
     * Hides all three input panels and returns every tab to the normal color and arrow. The typed
     * text and the shown amount are left as they are.
     */
    private void reset() {
        proportionLayout.setVisibility(View.GONE);
        moneyLayout.setVisibility(View.GONE);
        payAllView.setVisibility(View.GONE);
        payRatioTab.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));
        payMoneyTab.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));
        payAllTab.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));
        payRatioTab.setCompoundDrawables(null, null, normalArrow, null);
        payMoneyTab.setCompoundDrawables(null, null, normalArrow, null);
        payAllTab.setCompoundDrawables(null, null, normalArrow, null);
    }
}
