/*
 * Shows the per-day salary entries for one month, plus totals for work time and receivable money.
 * handleIntentExtras reads the title date, the relation and month ids and the user code from the
 * launching intent. initViews sets up the title, the totals bar and the list, and then calls
 * loadData. The response callback fills the totals and passes the day list to
 * SalaryDetailDayAdapter. WorkerWorkDetailActivity launches this screen with these same intent
 * keys.
 */
package com.pelletec.shixiaobao.role_worker.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.adapter.SalaryDetailDayAdapter;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NumberFormatter;
import com.pelletec.shixiaobao.library.view.DividerItemDecoration;
import com.pelletec.shixiaobao.model.model_worker.receive.SalaryForDay;
import com.pelletec.shixiaobao.role_group.ScrollHideListener;

import java.util.ArrayList;
import java.util.List;

public class WorkerSalaryDetailActivity extends BaseActivity
{

    /**
     * Built in handleIntentExtras and shown as the title by initViews, so it must be set before
     * initViews runs.
     */
    private String dateTitle;
    private TextView                                     totalWorkTimeView;
    private TextView                                     totalSalaryView;
    private int                                          workerItemsRelationId;
    private int                                          workerSalaryMonthId;
    /**
     * Starts as an empty list and is replaced by the server's day list on a successful response.
     */
    private List<SalaryForDay.DataBean.WorkerSalaryDayInterfaceVOSBean> salaryDays;
    private SalaryDetailDayAdapter                                      adapter;
    /**
     * Holds the callback for the latest request; loadData creates a new one on each call.
     */
    HttpCallback<SalaryForDay> callback;
    private String userCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_worker_salary_detail;
    }

    @Override
    protected boolean hasTopBar()
    {
        return true;
    }

    @Override
    protected boolean showBackButton()
    {
        return true;
    }

    @Override
    protected boolean showRightButtons()
    {
        return false;
    }

    @Override
    protected void initViews()
    {
        // If handleIntentExtras has not run yet, dateTitle is still null at this point.
        titleText.setText(dateTitle);
        titleText.setTextColor(Color.parseColor("#ffffff"));

        LinearLayout totalLayout = (LinearLayout) findViewById(R.id.ll_worker_salary_detail_layout);
        totalWorkTimeView = (TextView) totalLayout.findViewById(R.id.tv_bottom_total_work_time);
        totalSalaryView = (TextView) totalLayout.findViewById(R.id.tv_bottom_total_salary);

        RecyclerView salaryDetailRv = (RecyclerView) findViewById(R.id.rv_salary_detail_recycler);

        // Both hooks are empty, so any effect on the totals layout comes only from
        // ScrollHideListener itself.
        salaryDetailRv.addOnScrollListener(new ScrollHideListener(this, totalLayout)
        {
            @Override
            public void onHide()
            {

            }

            @Override
            public void onShow()
            {

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        salaryDetailRv.setLayoutManager(layoutManager);
        // Uses the same divider colour as the monthly list in WorkerWorkDetailActivity.
        salaryDetailRv.addItemDecoration(new DividerItemDecoration(this, 0, 1, Color.parseColor("#E8EDF0")));

        adapter = new SalaryDetailDayAdapter();
        salaryDetailRv.setAdapter(adapter);
        loadData();//请求Api
    }

    @Override
    protected void handleIntentExtras(Bundle extras)
    {
        // A missing realDate defaults to 0 and is still formatted; the two ids default to 0 as
        // well.
        dateTitle = DateUtils.formatChineseYearMonth(getIntent().getLongExtra("realDate", 0));
        workerItemsRelationId = getIntent().getIntExtra("workerItemsRelationId", 0);
        workerSalaryMonthId = getIntent().getIntExtra("workerSalaryMonthId", 0);
        userCode = getIntent().getStringExtra("userCode");
        salaryDays = new ArrayList<>();
    }

    private void loadData()
    {
        // Both onSuccess, through handleResponse, and onFailure dismiss this dialog.
        showLoadingDialog();
        callback = new HttpCallback<SalaryForDay>()
        {
            @Override
            public void onSuccess(SalaryForDay salaryForDay)
            {
                handleResponse(salaryForDay);
            }

            public void handleResponse(SalaryForDay salaryForDay)
            {
                dismissDialog();
                // Status 200 fills the screen, 403 goes to onTokenExpired, and any other status
                // goes to handleEventDone.
                if (salaryForDay.getStatus() == 200)
                {
                    if (salaryForDay != null)
                    {
                        salaryDays = salaryForDay.getData().getWorkerSalaryDayInterfaceVOS();
                        // Money is shown with fixed two decimals, while work time uses at most one
                        // optional decimal.
                        totalSalaryView.setText(NumberFormatter.formatFixedDecimals(salaryForDay.getData().getReceivableMoney(), 2));
                        totalWorkTimeView.setText(NumberFormatter.formatOptionalDecimals(salaryForDay.getData().getTotalWorkTime(), 1));
                        adapter.addDays(salaryDays);
                    }
                } else if (salaryForDay.getStatus() == 403)
                {
                    onTokenExpired();
                } else
                {
                    handleEventDone(salaryForDay.getStatus());
                }
            }

            @Override
            public void onFailure(ApiException exception)
            {
                // The failure path dismisses the dialog and hands the error code to handleEvent;
                // it does not change the views.
                dismissDialog();
                handleEvent(exception.getCode());
                Logger.e(exception.getMessage());
            }
        };
        // The user code and both ids come from the intent; a missing id is sent as 0.
        ShixiaobaoApi2.getDayWage(this, userCode, workerItemsRelationId, workerSalaryMonthId, callback);
    }
}
