/*
 * Lets the user split a salary payment across the workers passed in through the intent, by a
 * percentage of each worker's payable amount, by one fixed amount per worker, or in full, and then
 * starts a batch payment. The radio group and both input fields feed recalcTotals. It writes each
 * worker's now-pay and still-owed values, sums the total, builds the per-worker payment DTOs and
 * refreshes the list. updateModeViews only switches which input or header is visible and which
 * option is highlighted. The next button sends the DTOs through submitPay, with a confirmation
 * dialog first when a fixed amount exceeds some worker's payable amount. The screen listens on
 * EventBus and closes when the string PayResultActivity.finishSalaryAction is posted.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DecimalInputFilter;
import com.pelletec.shixiaobao.library.util.common.GsonUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.ArithUtil;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.ClearEditText;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.library.view.ScrollVisibilityListener;
import com.pelletec.shixiaobao.library.view.antoview.AutoRadioGroup;
import com.pelletec.shixiaobao.model.model_group.receive.PayProcessModel;
import com.pelletec.shixiaobao.model.model_group.receive.SalaryListModel;
import com.pelletec.shixiaobao.pay.activity.ChoosePayWayActivity;
import com.pelletec.shixiaobao.pay.activity.PayResultActivity;
import com.pelletec.shixiaobao.pay.model.send.OppositeDto;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SalaryPayListActivity extends BaseActivity {


    private RecyclerView salaryRecyclerView;
    private BaseRecyclerAdapter adapter;
    private TextView nextButton;
    private TextView rvHeadText;
    /**
     * Sum of the amounts placed in payDtos for the current mode, sent as the batch total;
     * recalcTotals resets it to 0 at the start of every call.
     */
    private double totalPay;
    private TextView totalText;
    /**
     * currentPay and remainPay are scratch values for the worker last handled in a recalcTotals
     * loop; they carry no meaning outside that loop.
     */
    private double currentPay;
    private double remainPay;
    private ClearEditText percentEdit;
    private AutoRadioGroup selectGroup;
    private RadioButton percentRadio;
    private RadioButton fixedRadio;
    private RadioButton fullRadio;
    private RelativeLayout percentLayout;
    private RelativeLayout moneyLayout;
    private ClearEditText moneyEdit;
    /**
     * One entry per worker to be paid, rebuilt on every recalcTotals call; it stays empty when the
     * percentage or fixed amount is blank or zero, and submitPay rejects that case.
     */
    private List<OppositeDto> payDtos;
    /**
     * True only in fixed-amount mode when the amount is larger than at least one worker's payable
     * amount, so that worker's remaining value goes negative; the next button then asks for
     * confirmation before paying.
     */
    private boolean overpaid;
    private List<SalaryListModel.DataBean> list;
    /**
     * Working copy that recalcTotals iterates; it holds the same DataBean objects as list, so
     * values set on them are visible through both.
     */
    private List<SalaryListModel.DataBean> pendingList;
    // 1 = by percentage, 2 = fixed amount per worker, 3 = pay in full
    private int payMode = 1;
    /**
     * minValue and maxValue are the bounds the percentage field's watchers compare the typed
     * integer against.
     */
    private final int minValue = 0;
    private final int maxValue = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and removed in onDestroy, so the shared activity stack matches this screen's
        // lifetime.
        ActivityStack.getInstance().push(this);

        // onEventGet receives events only while this registration holds; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_btn_selc_and_rv;
    }


    @Override
    protected void handleIntentExtras(Bundle extras) {

        list = new ArrayList<>();
        // The extra must be present: the copy on the next line throws NullPointerException when
        // given null.
        list = (List<SalaryListModel.DataBean>) getIntent().getSerializableExtra("INTENT_SALARY_LIST");
        // A separate list object over the same DataBean elements, so recalcTotals can hand it to
        // the adapter and then replace it without replacing list.
        pendingList  = new ArrayList<>(list);

    }

    @Override
    protected void initViews() {
        titleText.setText("工资支付清单");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        salaryRecyclerView = (RecyclerView) findViewById(R.id.rv_material_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        salaryRecyclerView.setLayoutManager(linearLayoutManager);
        // Rows read payMode while binding, so the adapter is reset on every mode change to rebind
        // the remaining-amount text and the unit label.
        adapter = new BaseRecyclerAdapter<SalaryListModel.DataBean>(this, list, R.layout.item_salary_pay_list) {
            @Override
            public void convert(BaseViewHolder holder, SalaryListModel.DataBean item) {
                holder.setText(R.id.tv_worker_name, StringUtil.valueOrDefault(item.getRealName()));
                holder.setText(R.id.tv_need_pay, StringUtil.valueOrDefault("" + StringUtil.formatMoney(item.getPayable())));
                holder.setText(R.id.tv_now_pay, StringUtil.valueOrDefault("" + StringUtil.formatMoney(item.getNowPay())));
                // In full mode the remaining column shows a fixed settled label instead of an
                // amount, because recalcTotals does not update noPay in that mode.
                if (payMode == 3) {
                    holder.setText(R.id.tv_no_pay, "将结清");
                } else {
                    holder.setText(R.id.tv_no_pay, StringUtil.valueOrDefault("" + StringUtil.formatMoney(item.getNoPay())));
                }
                ImageView headIcon = (ImageView) holder.getView(R.id.iv_head);
                Glide.with(SalaryPayListActivity.this).load(item.getHeadIconURL()).placeholder(R.mipmap.img_portrait).into(headIcon);
                // The yuan unit label appears in percentage and fixed modes and is blanked in full
                // mode, where the column holds a label rather than a number.
                switch (payMode) {
                    case 1:
                        holder.setText(R.id.tv_unit_yuan, "元");
                        break;
                    case 2:
                        holder.setText(R.id.tv_unit_yuan, "元");
                        break;
                    case 3:
                        holder.setText(R.id.tv_unit_yuan, "");
                        break;
                }
            }
        };


        adapter.setList(list);
        salaryRecyclerView.setAdapter(adapter);
        nextButton = (TextView) findViewById(R.id.tv_next);
        rvHeadText = (TextView) findViewById(R.id.tv_rv_head);
        totalText = (TextView) findViewById(R.id.tv_total);
        salaryRecyclerView.addOnScrollListener(new ScrollVisibilityListener(this,nextButton){});
        percentLayout = (RelativeLayout) findViewById(R.id.rl_percent);
        percentEdit = (ClearEditText) findViewById(R.id.et_percent);
        moneyLayout = (RelativeLayout) findViewById(R.id.rl_money);
        moneyEdit = (ClearEditText) findViewById(R.id.et_money);

        selectGroup = (AutoRadioGroup) findViewById(R.id.rg_select);
        percentRadio = (RadioButton) findViewById(R.id.sele1);
        fixedRadio = (RadioButton) findViewById(R.id.sele2);
        fullRadio = (RadioButton) findViewById(R.id.sele3);
        percentRadio.setText("按比例");
        fixedRadio.setText("按固定金额");
        fullRadio.setText("全额");

        percentLayout.setVisibility(View.VISIBLE);
        percentRadio.setTextColor(Color.parseColor("#2AA1F3"));
        percentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // start > 1 means the edit begins at the third character or later. If the typed
                // integer then exceeds maxValue, the text is replaced with 100, which re-enters
                // this watcher. Text that is not an integer is ignored here.
                if (start > 1) {
                    int currentValue;
                    try {
                        currentValue = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (currentValue > maxValue) {
                        currentValue = maxValue;
                        String str = String.valueOf(currentValue);
                        percentEdit.setText(str);

                    } else if (currentValue < minValue) {
                        currentValue = minValue;
                        String str = String.valueOf(currentValue);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Totals are recomputed on every edit, before the clamp below; when the clamp
                // runs, its setText re-enters this watcher and recomputes with 100. Example:
                // typing 150 shows the toast and leaves the field at 100 with the cursor at the
                // end. Unparsable text leaves currentValue at 0, so no clamp happens.
                recalcTotals();
                if (s == null || s.equals(""))
                    return;
                int currentValue = 0;
                try {
                    currentValue = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                }
                if (currentValue > maxValue) {
                    ToastUtil.showToast("比例不能超过100");
                    percentEdit.setText(String.valueOf(maxValue));
                    percentEdit.setSelection(percentEdit.length());
                }
            }
        });

        DecimalInputFilter.attachTo(moneyEdit);

        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the fixed amount, clearing included, recomputes totals and toggles
                // the next button.
                recalcTotals();
            }
        });
        // The button is checked before the group listener is set, so the listener does not fire
        // for it; the two calls that follow set up the percentage layout and the initial totals
        // directly.
        percentRadio.setChecked(true);
        updateModeViews();
        recalcTotals();


        selectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == percentRadio.getId()) {
                    payMode = 1;
                } else if (checkedId == fixedRadio.getId()) {
                    payMode = 2;
                } else if (checkedId == fullRadio.getId()) {
                    payMode = 3;
                }
                // Rebinding first lets the rows pick up the new payMode; recalcTotals then
                // refreshes them again with the recomputed amounts.
                adapter.setList(list);
                updateModeViews();
                recalcTotals();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overpaid reflects the last recalcTotals, so the dialog appears only in
                // fixed-amount mode when some worker would be paid more than the payable amount.
                if (overpaid) {
                    confirmFixedPay();
                } else {
                    submitPay();
                }
            }
        });
    }

    /**
     * Runs on the main thread for every String posted on the default EventBus; only
     * PayResultActivity.finishSalaryAction closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGet(String event) {
        if (PayResultActivity.finishSalaryAction.equals(event)) {
            ActivityNavigator.finishActivity(SalaryPayListActivity.this);
        }
    }

    /**
     * Recomputes from scratch: totals, overpaid and payDtos are reset, then every worker in
     * pendingList gets nowPay and noPay for the current payMode. In modes 1 and 2, blank or zero
     * input restores nowPay 0 and noPay equal to payable, leaves payDtos empty and disables the
     * next button; otherwise the button is enabled. Full mode always enables it.
     */
    public void recalcTotals() {
        totalPay = 0;
        currentPay = 0;
        remainPay = 0;
        payDtos = new ArrayList<>();
        overpaid = false;
        switch (payMode) {
            case 1:
                if (StringUtil.isEmpty(percentEdit.getText().toString()) || Double.valueOf(percentEdit.getText().toString()) == 0) {
                    for (SalaryListModel.DataBean dataBean : pendingList) {
                        dataBean.setNowPay(0);
                        dataBean.setNoPay(dataBean.getPayable());
                        totalPay = 0;
                    }
                    nextButton.setClickable(false);
                    nextButton.setBackgroundColor(getResources().getColor(R.color.gray_color));

                } else {
                    nextButton.setClickable(true);
                    nextButton.setBackgroundColor(getResources().getColor(R.color.btn_blue));
                    for (SalaryListModel.DataBean dataBean : pendingList) {
                        // Each worker gets payable times the percentage over 100, rounded by
                        // ArithUtil.round to 2 places, and the remainder is what stays owed.
                        // Example: payable 1000 at 30 gives nowPay 300 and noPay 700, and the DTO
                        // amount string becomes "300.0".
                        currentPay = ArithUtil.round(dataBean.getPayable() * Double.valueOf(StringUtil.valueOrDefault(percentEdit.getText().toString())) / 100, 2);
                        remainPay = ArithUtil.round(dataBean.getPayable() - currentPay, 2);
                        dataBean.setNowPay(currentPay);
                        dataBean.setNoPay(remainPay);
                        totalPay += currentPay;

                        OppositeDto dto = new OppositeDto();
                        dto.setUserCode(dataBean.getUserCode());
                        dto.setAmount(currentPay + "");
                        payDtos.add(dto);
                    }
                }
                break;
            case 2:
                if (StringUtil.isEmpty(moneyEdit.getText().toString()) || Double.valueOf(moneyEdit.getText().toString()) == 0) {
                    for (SalaryListModel.DataBean dataBean : pendingList) {
                        dataBean.setNowPay(0);
                        dataBean.setNoPay(dataBean.getPayable());
                        totalPay = 0;
                    }
                    nextButton.setClickable(false);
                    nextButton.setBackgroundColor(getResources().getColor(R.color.gray_color));
                } else {
                    nextButton.setClickable(true);
                    nextButton.setBackgroundColor(getResources().getColor(R.color.btn_blue));
                    for (SalaryListModel.DataBean dataBean : pendingList) {
                        // Every worker gets the same entered amount, so totalPay is that amount
                        // times the worker count. Example: 600 for workers owed 500 and 800 gives
                        // a total of 1200 and remainders of -100 and 200; the negative remainder
                        // sets overpaid.
                        currentPay = ArithUtil.round(Double.parseDouble(moneyEdit.getText().toString()), 2);
                        remainPay = ArithUtil.round(dataBean.getPayable() - currentPay, 2);
                        dataBean.setNowPay(currentPay);
                        dataBean.setNoPay(remainPay);
                        totalPay += currentPay;

                        OppositeDto dto = new OppositeDto();
                        dto.setUserCode(dataBean.getUserCode());
                        dto.setAmount(currentPay + "");
                        payDtos.add(dto);

                        if (remainPay < 0) {
                            overpaid = true;
                        }
                    }
                }
                break;
            case 3:
                nextButton.setClickable(true);
                nextButton.setBackgroundColor(getResources().getColor(R.color.btn_blue));
                // Full mode pays each worker's payable amount without rounding and leaves noPay
                // unchanged; the row shows a label in its place.
                for (SalaryListModel.DataBean dataBean : pendingList) {
                    dataBean.setNowPay(dataBean.getPayable());
                    totalPay += dataBean.getPayable();

                    OppositeDto dto = new OppositeDto();
                    dto.setUserCode(dataBean.getUserCode());
                    dto.setAmount(dataBean.getPayable() + "");
                    payDtos.add(dto);
                }
                break;
        }

        // The adapter gets the list just updated, and pendingList is then replaced by a fresh copy
        // of list for the next call. Both lists share the DataBean objects, so the values written
        // here also show through list.
        adapter.setList(pendingList);
        totalText.setText(StringUtil.formatMoney(totalPay) + "");
        pendingList = new ArrayList<>(list);
    }

    /**
     * Shows only the input for the current mode (percentage field, amount field, or the header
     * text in full mode) and highlights the selected option's text. Totals are not touched here;
     * callers recompute them after this call.
     */
    public void updateModeViews() {
        switch (payMode) {
            case 1:
                percentLayout.setVisibility(View.VISIBLE);
                percentEdit.setHint("请输入支付工资比例");
                moneyLayout.setVisibility(View.GONE);
                rvHeadText.setVisibility(View.GONE);

                percentRadio.setTextColor(Color.parseColor("#2AA1F3"));
                fixedRadio.setTextColor(Color.parseColor("#040404"));
                fullRadio.setTextColor(Color.parseColor("#040404"));
                break;
            case 2:
                moneyLayout.setVisibility(View.VISIBLE);
                moneyEdit.setHint("请输入支付固定金额");
                percentLayout.setVisibility(View.GONE);
                rvHeadText.setVisibility(View.GONE);

                fixedRadio.setTextColor(Color.parseColor("#2AA1F3"));
                percentRadio.setTextColor(Color.parseColor("#040404"));
                fullRadio.setTextColor(Color.parseColor("#040404"));
                break;
            case 3:
                percentLayout.setVisibility(View.GONE);
                moneyLayout.setVisibility(View.GONE);
                rvHeadText.setVisibility(View.VISIBLE);

                fullRadio.setTextColor(Color.parseColor("#2AA1F3"));
                fixedRadio.setTextColor(Color.parseColor("#040404"));
                percentRadio.setTextColor(Color.parseColor("#040404"));
                break;
        }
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
        return true;
    }

    /**
     * Needs a network connection and at least one DTO, which rules out blank or zero input in
     * modes 1 and 2 and an empty worker list. The DTOs go to payBatch as JSON, together with
     * totalPay and the user, team, project and name values read from SpUtils.
     */
    private void submitPay() {
        if (!NetworkUtil.isNetworkAvailable(SalaryPayListActivity.this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        if(payDtos.size()==0){
            ToastUtil.showToast("工资不得为0");
            return;
        }
        Logger.e(payDtos.get(0).getUserCode()+"-------userCode");
        final String userList2String = GsonUtils.toJson(payDtos);
        ShixiaobaoApi2.payBatch(SalaryPayListActivity.this,
                SpUtils.getInstance(SalaryPayListActivity.this).getString("userCode"),
                userList2String,
                totalPay,
                "SALARY",
                1, SpUtils.getInstance(SalaryPayListActivity.this).getInt("teamId"),
                SpUtils.getInstance(SalaryPayListActivity.this).getString("projectCode"),
                SpUtils.getInstance(SalaryPayListActivity.this).getString("realname"), new HttpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResult((PayProcessModel)data);
                    }
                    // Status 200 passes the returned data, as a string, to ChoosePayWayActivity as
                    // the business serial and records the pay intent type in SpUtils. Status 403
                    // goes to onTokenExpired, any other status goes to handleEventDone with its
                    // message shown, and a null model does nothing.
                    public void handleResult(PayProcessModel payProcessModel) {
                        if (payProcessModel != null) {
                            if (payProcessModel.getStatus() == 200) {
                                Intent intent = new Intent(SalaryPayListActivity.this, ChoosePayWayActivity.class);
                                intent.putExtra(ChoosePayWayActivity.EXTRA_BIZZ_SYS, "LABOR");
                                intent.putExtra(ChoosePayWayActivity.EXTRA_BIZZ_SN,payProcessModel.getData()+ "");
                                SpUtils.getInstance(SalaryPayListActivity.this).putString("PAY_INTENT_TYPE", "SEND_WORKER_SALARY");
                                startActivity(intent);

                            } else if (payProcessModel.getStatus() == 403) {
                                onTokenExpired();
                            } else {
                                SalaryPayListActivity.this.handleEventDone(payProcessModel.getStatus());
                                ToastUtil.showToast(payProcessModel.getMessage());
                            }
                        }
                    }

            @Override
            public void onError(ApiException exception) {
                // Request failures report the exception code to handleEvent and show a generic
                // network message.
                SalaryPayListActivity.this.handleEvent(exception.getCode());
                ToastUtil.showToast("网络异常");
                Logger.e(exception.getMessage());
            }
        });
    }


    /**
     * Shown only when overpaid is set. The left button submits the same payDtos that produced the
     * warning; no listener is set for the right button here.
     */
    private void confirmFixedPay() {
        final CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(SalaryPayListActivity.this);
        builder.setTitle("温馨提示");
        builder.setLeftText("确定");
        builder.setRightText("取消");
        builder.setShowContent(true);
        builder.setContent("输入的固定金额大于某些工人的应付工资，确定按此工资支付清单支付？");

        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View v) {
                submitPay();
            }
        });
        builder.create().show();


    }
    @Override
    protected void onDestroy() {
        // Unregistering balances the register call in onCreate, so the bus stops delivering to
        // this activity once it is destroyed.
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        EventBus.getDefault().unregister(this);

    }
}
