/*
 * Shows one worker's daily salary lines for a single month, with the month's receivable total
 * shown in summaryText. Name, month label, user code, month id and relation id come from intent
 * extras. initViews binds an adapter to salaryDays and makes one request, which fills that list
 * and the total. The activity registers itself with ActivityStack in onCreate and removes itself
 * in onDestroy. It reuses the same layout as SingleWorkerIncomeActivity.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_worker.receive.SalaryForDay;
import com.pelletec.shixiaobao.role_group.ScrollHideListener;
import com.pelletec.shixiaobao.role_group.adapter.DayIncomeAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个人单月工资条
 */
public class SingleWorkerMonthIncomeActivity extends BaseActivity {
    private String name, month, userCode;
    private int workerRelationId;
    private TextView summaryText;
    /**
     * This is the adapter's backing list; rows are appended to it and the adapter is then
     * notified.
     */
    private List<SalaryForDay.DataBean.WorkerSalaryDayInterfaceVOSBean> salaryDays = new ArrayList<>();
    private DayIncomeAdapter adapter;
    private int monthId;
    /**
     * Formats the total with two decimals, for example 1234.5 becomes "1234.50".
     */
    DecimalFormat moneyFormat = new DecimalFormat("#0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each push is matched by a remove in onDestroy.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_single_worker_income;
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
        // The title joins the name and month extras with a hyphen, so both must be set before
        // initViews runs.
        String title = name + "-" + month;
        titleText.setText(title);

        TextView monthText = (TextView) findViewById(R.id.tv_single_worker_income_month);
        monthText.setText(month + ":");

        summaryText = (TextView) findViewById(R.id.tv_single_worker_income_summary);
        LinearLayout bottomTotalLayout = (LinearLayout) findViewById(R.id.ll_bottom_total_layout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_single_worker_income_recyclerview);
        // The adapter is built before loadDays so the response only needs to fill salaryDays and
        // call notifyDataSetChanged.
        adapter = new DayIncomeAdapter(salaryDays);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        //设置滚动监听，滚动显示和隐藏balance 视图
        recyclerView.addOnScrollListener(new ScrollHideListener(this, bottomTotalLayout) {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {
            }
        });
        loadDays();
    }

    private void loadDays() {
        // Offline, the method only shows a toast, so no loading dialog is shown and none needs
        // dismissing.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    SalaryForDay response = (SalaryForDay) result;
                    handleDays(response);
                }

                public void handleDays(SalaryForDay salaryForDay) {
                    // The dialog is dismissed first so it closes on every status, including 403
                    // and other errors.
                    dismissDialog();
                    if (salaryForDay.getStatus() == 200) {
                        // Missing data only shows a toast; the list stays empty and the total text
                        // keeps its layout value.
                        if (salaryForDay.getData() == null) {
                            ToastUtil.showToast("\u6682\u65f6\u6ca1\u6709\u6570\u636e!");
                        } else {
                            salaryDays.addAll(salaryForDay.getData().getWorkerSalaryDayInterfaceVOS());
                            adapter.notifyDataSetChanged();
                            // The total comes from the server's receivable money for the month,
                            // not from a sum of the loaded rows.
                            String moneyS = moneyFormat.format(salaryForDay.getData().getReceivableMoney());
                            summaryText.setText(moneyS);
                        }
                    } else if (salaryForDay.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(salaryForDay.getStatus());
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    // On failure the dialog is closed and the error code is passed to handleEvent;
                    // the list and total are left unchanged.
                    dismissDialog();
                    handleEvent(e.getCode());
                    Logger.e(e.getMessage());
                }
            };
            // The dialog is shown before the request so it is visible until one of the callbacks
            // dismisses it.
            showLoadingDialog();
            ShixiaobaoApi.getDayWage(this, userCode, workerRelationId, monthId, callback);
        }
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        name = getIntent().getStringExtra("name");
        userCode = getIntent().getStringExtra("userCode");
        // Missing integer extras default to 0 and are still sent to the request.
        monthId = getIntent().getIntExtra("monthId", 0);
        workerRelationId = getIntent().getIntExtra("workerRelationId", 0);
        month = getIntent().getStringExtra("month");
    }
}
