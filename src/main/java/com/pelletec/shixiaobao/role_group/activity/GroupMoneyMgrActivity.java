/*
 * Shows a finance summary screen with two tabs, current income and current cost. Each tab shows
 * three money figures and a pie chart of the paid share. During setup the stored role_type decides
 * what loads: for 2 or 5, requestTotal (with role argument 1 or 2) and requestMoneyMgr are both
 * started. requestTotal stores the income totals in totalBean and redraws the summary, while
 * requestMoneyMgr stores the per-category breakdown in moneyMgrBean, and fillData turns it into
 * four list rows and the cost totals. updateTotalView only reads state already held, so it can run
 * before, between or after the two responses.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.FullyLinearLayoutManager;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.antoview.AutoRadioGroup;
import com.pelletec.shixiaobao.library.view.PieChartHelper;
import com.pelletec.shixiaobao.library.view.charts.data.chart.PieChart;
import com.pelletec.shixiaobao.library.view.charts.data.PieData;
import com.pelletec.shixiaobao.model.model_group.MoneyMgrList;
import com.pelletec.shixiaobao.model.model_group.receive.MoneyMgrModel;
import com.pelletec.shixiaobao.model.model_group.receive.MoneyMgrTotalModel;
import com.pelletec.shixiaobao.role_group.adapter.MoneyMgrAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener only for the back button; the change-log link and the tab group use
 * their own anonymous listeners.
 */
public class GroupMoneyMgrActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows given to the list adapter, filled by fillData in the order man, material, equipment,
     * facilities; created in handleIntentExtras.
     */
    private List<MoneyMgrList> moneyList;
    private PieChart pieChart;
    private PieData pieData;
    private TextView hasPayText;
    private TextView noPayText;
    private TextView allPayText;
    private TextView changeLogButton;
    private RadioButton currentIncomeButton;
    private RadioButton currentCostButton;
    private TextView bottomLabelText;
    private TextView titleLabelText;
    private TextView hasPayLabel;
    private TextView noPayLabel;
    private ImageView hasPayDot;
    private ImageView noPayDot;
    private PieChartHelper pieChartHelper;

    /**
     * Cost-tab totals summed by fillData over the four categories; they stay null until a finance
     * response with all four categories arrives, and updateTotalView checks each for null before
     * use.
     */
    private BigDecimal totalPayable;
    private BigDecimal totalPaid;
    private BigDecimal totalUnpaid;
    private MoneyMgrAdapter adapter;
    private MoneyMgrModel moneyMgrModel;
    private MoneyMgrTotalModel moneyMgrTotalModel;
    /**
     * Payload of the last successful finance response; fillData reads it, and it stays null until
     * that response arrives with data.
     */
    private MoneyMgrModel.DataBean moneyMgrBean;
    /**
     * Payload of the last successful income response; only the income branch of updateTotalView
     * reads it.
     */
    private MoneyMgrTotalModel.DataBean totalBean;
    /**
     * Row objects kept for the whole screen: each fillData call overwrites their fields instead of
     * creating new rows.
     */
    private MoneyMgrList manCost = new MoneyMgrList();
    private MoneyMgrList materialCost = new MoneyMgrList();
    private MoneyMgrList equipmentCost =
            new MoneyMgrList();
    private MoneyMgrList facilitiesCost =
            new MoneyMgrList();
    private int teamId;
    private String projectCode;
    private String userCode;

    /**
     * Values of selectedType; updateTabStyle and updateTotalView switch on them, and any other
     * value makes both do nothing.
     */
    public final static int currentIncome = 1;     // 当期收入
    public final static int currentCost = 2;      // 当期成本

    private int selectedType = currentIncome;      // 当前收入类型分类：1：收入  2：支出

    @Override
    public int getLayoutId() {
        return R.layout.activity_money_mgr;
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
        titleText.setText("财务汇总");
        // The size is in raw pixels, so it does not scale with screen density or the user's font
        // setting.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
        titleText.setTextColor(Color.parseColor("#ffffffff"));
        backButton.setOnClickListener(this);

        bottomLabelText = (TextView) findViewById(R.id.tv_pie_bottom);
        titleLabelText = (TextView) findViewById(R.id.tv_mgr_title);
        hasPayLabel = (TextView) findViewById(R.id.tv_total_has_pay);
        noPayLabel = (TextView) findViewById(R.id.tv_total_no_pay);
        hasPayDot = (ImageView) findViewById(R.id.iv_total_has_pay);
        noPayDot = (ImageView) findViewById(R.id.iv_total_no_pay);

        changeLogButton = (TextView) findViewById(R.id.tv_look_change_log);
        changeLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GroupMoneyMgrActivity.this, GroupMoneyMgrChangeLogActivity.class));
            }
        });

        allPayText = (TextView) findViewById(R.id.tv_all_pay);
        hasPayText = (TextView) findViewById(R.id.tv_has_pay);
        noPayText = (TextView) findViewById(R.id.tv_no_pay);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_material_list);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        // The adapter gets the same list object that fillData appends to, and fillData hands it
        // over again through setList once filled.
        adapter = new MoneyMgrAdapter(this, moneyList);
        recyclerView.setAdapter(adapter);

        AutoRadioGroup rd = (AutoRadioGroup) findViewById(R.id.rg_select);
        currentIncomeButton = (RadioButton) findViewById(R.id.sele1);
        currentCostButton = (RadioButton) findViewById(R.id.sele2);
        currentIncomeButton.setText("当期收入");
        currentCostButton.setText("当期成本");

        currentIncomeButton.setTextColor(Color.parseColor("#2AA1F3"));
        // The income tab starts checked to match the initial selectedType; the change listener is
        // only attached further down, so this call does not fire onCheckedChanged.
        currentIncomeButton.setChecked(true);
        updateTabStyle();


        pieChart = (PieChart) findViewById(R.id.pc_money_mgr);
        pieChart.setDrawCenterText(true);
        // The chart is set to percentage values, and updateTotalView always builds its data with
        // 100 as the whole, so pie reads as a percentage.
        pieChart.setUsePercentValues(true);
        pieChartHelper = new PieChartHelper(this, pieChart);
        // An empty no-data text keeps the chart area blank until updateTotalView supplies data.
        pieChart.setNoDataText("");
        pieChart.invalidate();


        // Only role_type 2 and 5 load anything; both request the finance breakdown and differ only
        // in the role argument passed to requestTotal, and any other value sends no request.
        switch (SpUtils.getInstance(GroupMoneyMgrActivity.this).getInt("role_type")) {
            case 2:
                requestTotal(1);
                requestMoneyMgr();
                break;
            case 5:
                requestTotal(2);
                requestMoneyMgr();
                break;
            default:
                break;

        }

        // Switching tabs only restyles and redraws from data already held; it sends no new
        // request.
        rd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                if (checkId == currentIncomeButton.getId()) {
                    selectedType = currentIncome;
                } else if (checkId == currentCostButton.getId()) {
                    selectedType = currentCost;
                }
                updateTabStyle();
                updateTotalView();
            }
        });
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Identifiers are read from shared preferences; nothing is taken from the extras bundle.
        teamId = SpUtils.getInstance(GroupMoneyMgrActivity.this).getInt("teamId");
        projectCode = SpUtils.getInstance(GroupMoneyMgrActivity.this).getString("projectCode");
        userCode = SpUtils.getInstance(GroupMoneyMgrActivity.this).getString("userCode");
        moneyList = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the shared ActivityStack; onDestroy removes it again.
        ActivityStack.getInstance().push(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Turns the finance breakdown into the four list rows and the cost-tab totals. It runs only
     * when the bean and all four category objects are non-null; otherwise it logs which one was
     * missing and leaves earlier totals and rows as they were. It does not redraw the summary
     * itself: the cost figures appear the next time updateTotalView runs with the cost tab
     * selected.
     */
    private void fillData() {
        if(moneyMgrBean==null){
            Logger.e("bean==null");
        }else if(moneyMgrBean.getManFinanceVO()==null){
            Logger.e("bean.getManFinanceVO==null");

        }else if(moneyMgrBean.getMaterialFinanceVO()==null){
            Logger.e("bean.getMaterialSalarySumVO==null");

        }else if(moneyMgrBean.getFacilitiesFinanceVO()==null){
            Logger.e("bean.getFacilitiesSalarySumVO==null");

        }else if(moneyMgrBean.getEquipmentFinanceVO()==null){
            Logger.e("bean.getEquipmentSalarySumVO==null");

        }else {


        // The man row takes its count from workerCount; the other three rows use supplierCount.
        manCost.setNum(moneyMgrBean.getManFinanceVO().getWorkerCount());
        // Example: payables of 100, 50, 30 and 20 give a totalPayable of 200.
        totalPayable = moneyMgrBean.getManFinanceVO().getPayable()
                .add(moneyMgrBean.getMaterialFinanceVO().getPayable())
                .add(moneyMgrBean.getEquipmentFinanceVO().getPayable())
                .add(moneyMgrBean.getFacilitiesFinanceVO().getPayable());
        totalPaid = moneyMgrBean.getManFinanceVO().getPaid()
                .add(moneyMgrBean.getMaterialFinanceVO().getPaid())
                .add(moneyMgrBean.getEquipmentFinanceVO().getPaid())
                .add(moneyMgrBean.getFacilitiesFinanceVO().getPaid());
        // Summing each category's payable minus paid equals totalPayable minus totalPaid; with
        // paid 60, 50, 0 and 10 against the payables above it gives 40 + 0 + 30 + 10 = 80, the
        // same as 200 - 120.
        totalUnpaid = (moneyMgrBean.getManFinanceVO().getPayable()
                .subtract(moneyMgrBean.getManFinanceVO().getPaid()))
                .add(moneyMgrBean.getMaterialFinanceVO().getPayable().subtract(
                        moneyMgrBean.getMaterialFinanceVO().getPaid()))
                .add(moneyMgrBean.getEquipmentFinanceVO().getPayable().subtract(
                        moneyMgrBean.getEquipmentFinanceVO().getPaid()))
                .add(moneyMgrBean.getFacilitiesFinanceVO().getPayable().subtract(
                        moneyMgrBean.getFacilitiesFinanceVO().getPaid()));
        manCost.setAll(moneyMgrBean.getManFinanceVO().getPayable());
        manCost.setHas(moneyMgrBean.getManFinanceVO().getPaid());
        manCost.setNeed(moneyMgrBean.getManFinanceVO().getPayable().subtract(
                moneyMgrBean.getManFinanceVO().getPaid()));
        // Comparing through doubleValue treats 0 and 0.00 alike; a zero payable skips the
        // division, which would throw ArithmeticException, and leaves the row's pie value as it
        // was. The share is rounded up to two decimals before scaling, so paid 1 of payable 3
        // gives 0.333, then 0.34, then a pie of 34.
        if (moneyMgrBean.getManFinanceVO().getPayable().doubleValue() != 0) {
            manCost.setPie(Math
                    .round(moneyMgrBean.getManFinanceVO().getPaid()
                            .divide(moneyMgrBean.getManFinanceVO().getPayable(), 2, BigDecimal.ROUND_UP)
                            .doubleValue() * 100));
        } else {
            Logger.e("分母为0不能除法计算");
        }


        materialCost.setAll(moneyMgrBean.getMaterialFinanceVO().getPayable());
        materialCost.setHas(moneyMgrBean.getMaterialFinanceVO().getPaid());
        materialCost.setNum(moneyMgrBean.getMaterialFinanceVO()
                .getSupplierCount());
        materialCost.setNeed(moneyMgrBean.getMaterialFinanceVO().getPayable()
                .subtract(moneyMgrBean.getMaterialFinanceVO().getPaid()));
        // Same guarded, rounded-up percentage as for the man row, here for material.
        if (moneyMgrBean.getMaterialFinanceVO().getPayable().doubleValue() != 0) {
            materialCost.setPie(Math.round(moneyMgrBean
                    .getMaterialFinanceVO().getPaid()
                    .divide(moneyMgrBean.getMaterialFinanceVO().getPayable(), 2, BigDecimal.ROUND_UP)
                    .doubleValue() * 100));
        } else {
            Logger.e("分母为0不能除法计算");
        }



        equipmentCost.setAll(moneyMgrBean.getEquipmentFinanceVO().getPayable());
        equipmentCost.setHas(moneyMgrBean.getEquipmentFinanceVO().getPaid());
        equipmentCost.setNum(moneyMgrBean.getEquipmentFinanceVO()
                .getSupplierCount());
        equipmentCost.setNeed(moneyMgrBean.getEquipmentFinanceVO().getPayable()
                .subtract(moneyMgrBean.getEquipmentFinanceVO().getPaid()));
        // Same guarded percentage for equipment.
        if (moneyMgrBean.getEquipmentFinanceVO().getPayable().doubleValue() != 0) {
            equipmentCost.setPie(Math.round(moneyMgrBean
                    .getEquipmentFinanceVO().getPaid()
                    .divide(moneyMgrBean.getEquipmentFinanceVO().getPayable(), 2, BigDecimal.ROUND_UP)
                    .doubleValue() * 100));
        } else {
            Logger.e("分母为0不能除法计算");
        }


        facilitiesCost.setAll(moneyMgrBean.getFacilitiesFinanceVO().getPayable());
        facilitiesCost.setHas(moneyMgrBean.getFacilitiesFinanceVO().getPaid());
        facilitiesCost.setNum(moneyMgrBean.getFacilitiesFinanceVO()
                .getSupplierCount());
        facilitiesCost.setNeed(moneyMgrBean.getFacilitiesFinanceVO().getPayable()
                .subtract(moneyMgrBean.getFacilitiesFinanceVO().getPaid()));
        // Same guarded percentage for facilities.
        if (moneyMgrBean.getFacilitiesFinanceVO().getPayable().doubleValue() != 0) {
            facilitiesCost.setPie(Math.round(moneyMgrBean
                    .getFacilitiesFinanceVO().getPaid()
                    .divide(moneyMgrBean.getFacilitiesFinanceVO().getPayable(), 2, BigDecimal.ROUND_UP)
                    .doubleValue() * 100));
        } else {
            Logger.e("分母为0不能除法计算");
        }

        // Rows are appended to moneyList, not swapped in, in the fixed order man, material,
        // equipment, facilities.
        moneyList.add(manCost);
        moneyList.add(materialCost);
        moneyList.add(equipmentCost);
        moneyList.add(facilitiesCost);
        adapter.setList(moneyList);
    }
    }

    /**
     * Fetches the team's income totals, passing roleType to the API as given. Without a network it
     * only shows a toast and sends nothing. Status 200 with data stores totalBean and redraws
     * through updateTotalView; 400, or 200 without data, shows a no-data toast; 403 goes to
     * onTokenExpired; any other status goes to handleEventDone and shows the server message. A
     * null model changes nothing.
     */
    private void requestTotal(final int roleType) {

        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {

            ShixiaobaoApi2.getTeamIncome(this, teamId, userCode, roleType, new HttpCallback() {
                @Override
                public void onSuccess(Object t) {
                    MoneyMgrTotalModel model = (MoneyMgrTotalModel) t;
                    handleTotal(model);
                }

                public void handleTotal(MoneyMgrTotalModel model) {
                    moneyMgrTotalModel = model;
                    if (moneyMgrTotalModel != null) {
                        if (moneyMgrTotalModel.getStatus() == 200) {
                            if (moneyMgrTotalModel.getData() == null) {
                                ToastUtil.showToast("没有数据");
                            } else {
                                totalBean = moneyMgrTotalModel.getData();
                                updateTotalView();
                            }
                        } else if (moneyMgrTotalModel.getStatus() == 403) {
                            onTokenExpired();
                        } else if(moneyMgrTotalModel.getStatus()==400){
                            ToastUtil.showToast("没有数据");
                        } else {
                            handleEventDone(model.getStatus());
                            ToastUtil.showToast(model.getMessage());
                        }


                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Transport failures go through handleEvent with the exception's code, a
                    // different path from the status-based handleEventDone used above.
                    handleEvent(e.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.e(e.getMessage());
                }
            });
        }
    }

    /**
     * Fetches the per-category finance breakdown. It reads role_type again and sends the request
     * only for 2 or 5, the same values that lead initViews to call it. Status handling matches
     * requestTotal, except that success stores moneyMgrBean and runs fillData.
     */
    private void requestMoneyMgr() {

        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {

            if (SpUtils.getInstance(getApplicationContext()).getInt("role_type") == 2
                    || SpUtils.getInstance(getApplicationContext()).getInt("role_type") == 5) {
                ShixiaobaoApi2.getTeamFinance(this, teamId, projectCode, userCode, new HttpCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        MoneyMgrModel model = (MoneyMgrModel) t;
                        handleMoneyMgr(model);
                    }

                    public void handleMoneyMgr(MoneyMgrModel model) {
                        moneyMgrModel = model;
                        if (moneyMgrModel != null) {
                            if (moneyMgrModel.getStatus() == 200) {
                                if (moneyMgrModel.getData() == null) {
                                    ToastUtil.showToast("没有数据");
                                } else {
                                    moneyMgrBean = moneyMgrModel.getData();
                                    fillData();
                                }
                            } else if(moneyMgrModel.getStatus()==400){
                                ToastUtil.showToast("没有数据");
                            }else if (moneyMgrModel.getStatus() == 403) {
                                onTokenExpired();
                            } else {
                                handleEventDone(model.getStatus());
                                ToastUtil.showToast(model.getMessage());
                            }


                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        handleEvent(e.getCode());
                        ToastUtil.showToast("网络异常");
                        Logger.e(e.getMessage());
                    }
                });
            }
        }
    }


    /**
     * Gives the selected tab the sky_blue background with white text and the other a white
     * background with dark text; the change-log link is shown only while the income tab is
     * selected.
     */
    public void updateTabStyle() {
        switch (selectedType) {
            case currentIncome:
                changeLogButton.setVisibility(View.VISIBLE);
                currentIncomeButton.setTextColor(Color.parseColor("#ffffff"));
                currentIncomeButton.setBackgroundColor(getResources().getColor(R.color.sky_blue));
                currentCostButton.setTextColor(Color.parseColor("#040404"));
                currentCostButton.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case currentCost:
                changeLogButton.setVisibility(View.GONE);
                currentCostButton.setTextColor(Color.parseColor("#ffffff"));
                currentCostButton.setBackgroundColor(getResources().getColor(R.color.sky_blue));

                currentIncomeButton.setTextColor(Color.parseColor("#040404"));
                currentIncomeButton.setBackgroundColor(getResources().getColor(R.color.white));
                break;

        }
    }

    /**
     * Rewrites the labels, legend dots, three money figures and pie chart for the selected tab.
     * Each figure is first reset to the mongey_zero string and overwritten only where the values
     * it needs are present.
     */
    public void updateTotalView() {
        // Stays 0 whenever no share can be computed, for example when payable is zero or a value
        // is missing.
        float pie = 0;
        switch (selectedType) {
            case currentIncome:
                bottomLabelText.setText("收款状态");
                titleLabelText.setText("分包总价（元）");
                hasPayLabel.setText("当期已收款（元）");
                noPayLabel.setText("当期未收款（元）");
                hasPayDot.setImageResource(R.drawable.dot_orange);
                noPayDot.setImageResource(R.drawable.dot_light_orange);

                allPayText.setText(R.string.mongey_zero);
                hasPayText.setText(R.string.mongey_zero);
                noPayText.setText(R.string.mongey_zero);
                // Without income data the chart is left as it was; only the texts are reset.
                if (totalBean != null) {
                    if (totalBean.getPaid() != null) {
                        hasPayText.setText(StringUtil.formatMoney(totalBean.getPaid().doubleValue()));
                    }
                    if (totalBean.getPayable() != null) {
                        allPayText.setText(StringUtil.formatMoney(totalBean.getPayable().doubleValue()));
                    }
                    if (totalBean.getPaid() != null && totalBean.getPayable() != null) {
                        // Unpaid is derived here as payable minus paid: 500 minus 320 shows 180,
                        // and 320/500 = 0.64 gives a pie of 64.
                        noPayText.setText(StringUtil.formatMoney(totalBean.getPayable().subtract(totalBean.getPaid()).doubleValue()));
                        if(totalBean.getPayable().doubleValue()!=0){
                            pie = Math.round(totalBean.getPaid().divide(totalBean.getPayable(), 2, BigDecimal.ROUND_UP).doubleValue() * 100);
                        }
                    }
                    pieData = pieChartHelper.createData(2, 100, pie, 0);
                    // The centre text is the float in string form, so a share of 64 appears as
                    // 64.0.
                    pieChartHelper.setupChart(pieChart, pieData, "" + pie, 18);
                }
                break;
            case currentCost:
                bottomLabelText.setText("付款状态");
                titleLabelText.setText("当期总成本（元）");
                hasPayLabel.setText("当期已付款（元）");
                noPayLabel.setText("当期未付款（元）");
                hasPayDot.setImageResource(R.drawable.dot_sky_blue);
                noPayDot.setImageResource(R.drawable.dot_very_light_blue);
                allPayText.setText(R.string.mongey_zero);
                hasPayText.setText(R.string.mongey_zero);
                noPayText.setText(R.string.mongey_zero);

                if (totalPayable != null) {
                    allPayText.setText(StringUtil.formatMoney(totalPayable.doubleValue()));
                }
                if (totalPaid != null) {
                    hasPayText.setText(StringUtil.formatMoney(totalPaid.doubleValue()));
                }
                if (totalUnpaid != null) {
                    noPayText.setText(StringUtil.formatMoney(totalUnpaid.doubleValue()));
                }
                // totalPaid is set together with totalPayable in fillData, so it is non-null
                // whenever this guard passes.
                if ((totalPayable != null) && totalPayable.doubleValue() != 0) {
                    pie = Math.round(totalPaid.divide(totalPayable, 2, BigDecimal.ROUND_UP).doubleValue() * 100);
                }

                // Unlike the income branch, the cost chart is redrawn even before finance data
                // arrives, then with pie 0.
                pieData = pieChartHelper.createData(2, 100, pie, 0);
                pieChartHelper.setupChart(pieChart, pieData, "" + pie, 18);
                break;

        }
    }

}
