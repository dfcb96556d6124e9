/*
 * Shows a team's salary statistics as a paged list of members' pay, with totals for the payable,
 * paid and unpaid amounts. The list can be filtered to one chosen worker and to a month picked
 * from the project's span. Team id and project code come from SpUtils, and loadProjectTime fetches
 * the project start time to build the month picker. Every filter change, pull-down refresh or
 * load-more goes through loadWorkers, which fills the shared workers list behind
 * WorkerIncomeAdapter. The fields date, userCode, pageNum and totalPages carry the current filter
 * and paging state between these calls. The screen joins the default EventBus and ActivityStack in
 * onCreate, leaves both in onDestroy, and closes when a matching finish event arrives.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bigkoo.pickerview.OptionsPickerView;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.ScrollVisibilityListener;
import com.pelletec.shixiaobao.model.model_group.receive.Time;
import com.pelletec.shixiaobao.model.model_group.receive.WorkerGroupListModel;
import com.pelletec.shixiaobao.role_group.adapter.WorkerIncomeAdapter;
import com.pelletec.shixiaobao.role_group.model.ChooseWorkerBean;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupWorkerActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Request code for the worker chooser; onActivityResult compares the returned result code, not
     * the request code, with this value, so the chooser must set result 211 for its choice to
     * apply.
     */
    private static final int REQUEST_CODE = 211;
    private AutoRelativeLayout totalLayout;
    private TextView tvChooseWorker;
    private TextView tvSingleMonth;
    private TextView tvTotalNeedPay;
    private TextView tvTotalHasPay;
    private TextView tvTotalNoPay;
    private OptionsPickerView pickerView;
    private RecyclerView recyclerView;
    private LinearLayout incomeSummary;
    /**
     * Month labels built by getMonthList: index 0 is the cumulative entry, then twelve labels per
     * year; the picker's selected index is looked up here.
     */
    private ArrayList<String> monthList = new ArrayList<>();
    /**
     * Same entries as monthList in the same order, with the first two characters of each month
     * label cut off for display in the picker.
     */
    private ArrayList<String> monthDisplayList = new ArrayList<>();
    /**
     * Year of the device clock when the activity is created, formatted by DateUtils; getMonthList
     * stops adding years once it reaches this one.
     */
    private String currentYear = DateUtils.formatYear(new Date().getTime());
    private int teamId;
    private String projectCode;
    /**
     * Page last requested; reset to 1 on every filter change or refresh, raised by load-more and
     * lowered again if that request fails.
     */
    private int pageNum = 1;
    private int pageSize;
    /**
     * Page count from the last successful response; 0 when the server reports no pages, which
     * makes load-more refuse further pages.
     */
    private int totalPages;
    private BGARefreshLayout refreshLayout;
    /**
     * Shared list behind the adapter: cleared when page 1 arrives, appended to for later pages.
     */
    private List<WorkerGroupListModel.DataBean.MembersBean> workers;
    private WorkerIncomeAdapter adapter;
    /**
     * Month filter sent to the server: empty for the cumulative view, otherwise the full monthList
     * label; null until the picker is used.
     */
    private String date;
    /**
     * Chosen worker's code from ChooseWorkerActivity; null means no single worker is filtered.
     */
    private String userCode;
    private StatusLayoutHelper statusLayoutHelper;
    /**
     * Any String posted on the default EventBus equal to this value closes the screen through
     * onEventGet.
     */
    public static String FINISH_EVENT_TAG = "FINISH_GROUP_WORKER";

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_worker;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusLayoutHelper =StatusLayoutHelper.create(findViewById(R.id.bga_refresh), new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public View getEmptyView() {
                return super.getEmptyView();
            }

            @Override
            public void onRetryClick(View view) {

            }
        });
        statusLayoutHelper.showLoading();
        ActivityStack.getInstance().push(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        teamId = SpUtils.getInstance(this).getInt("teamId");
        projectCode = SpUtils.getInstance(this).getString("projectCode");
        pickerView = new OptionsPickerView(this);
        pickerView.setCancelable(true);
        // The picker is built before this request so handleTime can fill it once the project time
        // arrives.
        loadProjectTime();
        workers = new ArrayList<>();
        adapter = new WorkerIncomeAdapter(this, workers);
        loadWorkers(pageNum, "1", date, userCode);
    }

    @Override
    protected void initViews() {
        titleText.setText("工资统计");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        totalLayout = (AutoRelativeLayout) findViewById(R.id.rl_total);
        totalLayout.setVisibility(View.GONE);
        tvChooseWorker = (TextView) findViewById(R.id.tv_choose_worker);
        tvSingleMonth = (TextView) findViewById(R.id.tv_single_month);
        tvChooseWorker.setOnClickListener(this);

        // Only role type 2 gets the right-hand button that opens SalaryListActivity.
        if (SpUtils.getInstance(this).getInt("role_type") == 2) {
            selectText.setVisibility(View.VISIBLE);
            selectText.setText("发工资");
            selectText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(GroupWorkerActivity.this, SalaryListActivity.class));
                }
            });

        }
        tvChooseWorker.setOnClickListener(this);
        tvSingleMonth.setOnClickListener(this);

        incomeSummary = (LinearLayout) findViewById(R.id.income_summary);
        tvTotalNeedPay = (TextView) findViewById(R.id.tv_total_need_pay);
        tvTotalHasPay = (TextView) findViewById(R.id.tv_total_has_pay);
        tvTotalNoPay = (TextView) findViewById(R.id.tv_total_no_pay);
        recyclerView = (RecyclerView) findViewById(R.id.rv_material_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_refresh);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // Shows the refresh header while the explicit loadWorkers call below loads the first page
        // again from page 1.
        refreshLayout.beginRefreshing();
        pageNum = 1;
        loadWorkers(pageNum, "1", date, userCode);
        refreshLayout.setDelegate(this);
        // Hands the summary bar to ScrollVisibilityListener, which receives the list's scroll
        // events.
        recyclerView.addOnScrollListener(new ScrollVisibilityListener(this, incomeSummary) {
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_worker:
                Intent intent = new Intent(this, ChooseWorkerActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.tv_single_month:
                pickerView.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == REQUEST_CODE) {
            pageNum = 1;
            if(data!=null) {
                Logger.e(((ChooseWorkerBean) data.getSerializableExtra("INTENT_CHOOSE_WORKER")).getUserCode() + "------");
                tvChooseWorker.setText(((ChooseWorkerBean) data.getSerializableExtra("INTENT_CHOOSE_WORKER")).getName());
                userCode = ((ChooseWorkerBean) data.getSerializableExtra("INTENT_CHOOSE_WORKER")).getUserCode();
                loadWorkers(pageNum, "1", date, userCode);
                incomeSummary.setVisibility(View.GONE);
                refreshLayout.setPullDownRefreshEnable(false);
            }else{
                finish();
            }

        }
    }

    /**
     * Delivered on the main thread for any String event; only FINISH_EVENT_TAG finishes the
     * activity, and other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGet(String event) {
        if (FINISH_EVENT_TAG.equals(event)) {
            finish();
        }
    }

    /**
     * Appends to monthList without clearing it: one cumulative entry, then twelve zero-padded
     * month labels for each year from startime's year up to currentYear, at most 100 years.
     * Example: a start in the current year gives 1 + 12 = 13 entries, and a start one year earlier
     * gives 25. The returned list is the field itself.
     */
    public List<String> getMonthList(long startime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(startime));
        monthList.add("累计至最新报表日");
        //从开始年份起逐年生成十二个月，直到当前年份为止
        for (int i = 0; i < 100; i++) {
            for (int m = 0; m < 12; m++) {
                if (m < 9) {
                    monthList.add(DateUtils.formatYear(calendar.getTime().getTime()) + "年0" + (m + 1) + "月");
                } else {
                    monthList.add(DateUtils.formatYear(calendar.getTime().getTime()) + "年" + (m + 1) + "月");
                }
            }
            // The check comes after the twelve months are added, so the current year's months are
            // included in full.
            if (DateUtils.formatYear(calendar.getTime().getTime()).equals(currentYear)) {
                break;
            }
            calendar.add(Calendar.YEAR, 1);
        }
        return monthList;
    }

    @Override
    protected void onDestroy() {
        // Removes the activity from ActivityStack and unregisters from EventBus, undoing the
        // onCreate steps.
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        EventBus.getDefault().unregister(this);
    }

    private void loadProjectTime() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            ShixiaobaoApi.getProjectStartEndTime(this, projectCode, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleTime((Time) result);
                }

                public void handleTime(Time times) {
                    // A null response is ignored; 403 goes to onTokenExpired, and other statuses
                    // go to handleEventDone with the server message shown.
                    if (times != null) {
                        if (times.getStatus() == 200) {
                            getMonthList(times.getData().getStartTime());
                            for (String s : monthList) {
                                // The cumulative entry at index 0 is shown whole, so the picker's
                                // indexes are monthList's.
                                if (monthList.indexOf(s) != 0) {
                                    monthDisplayList.add(s.substring(2));
                                } else {
                                    monthDisplayList.add(s);
                                }
                            }
                            pickerView.setPicker(monthDisplayList);
                            pickerView.setCyclic(false);
                            //设置默认选中项
                            pickerView.setSelectOptions(0, 0);
                            //监听确定选择按钮
                            pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3) {
                                    //返回的分别是三个级别的选中位置
                                    String m = monthList.get(options1);
                                    // options1 indexes monthList directly because the display list
                                    // has the same order. Index 0 clears the month filter so the
                                    // server returns cumulative figures; any other choice sends
                                    // the full label, not the shortened display text, and restarts
                                    // at page 1.
                                    if (options1 == 0) {
                                        tvSingleMonth.setText("累计至最新报表日");
                                        date = "";
                                    } else {
                                        tvSingleMonth.setText(m);
                                        date = m;
                                    }
                                    pageNum = 1;
                                    loadWorkers(pageNum, "1", date, userCode);
                                }
                            });

                        } else if (times.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                            handleEventDone(times.getStatus());
                            ToastUtil.showToast(times.getMessage());

                        }


                    }

                }

                @Override
                public void onFailure(ApiException e) {
                    // A failed request leaves the picker without entries, so tapping the month
                    // field shows no months.
                    handleEvent(e.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.e(e.getMessage());
                }
            });
        }
    }

    /**
     * Requests one page of salary rows for teamId with the given page and the worker and month
     * filters; every caller passes "1" as teamWorker. Without network it shows the empty state and
     * stops the refresh header without sending a request.
     */
    private void loadWorkers(int pageNum, String teamWorker, String date, String userCode) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            statusLayoutHelper.showEmpty();
            refreshLayout.endRefreshing();
        } else {
            // Page size is read again on every call.
            pageSize = NetworkUtil.getPageSize(this);
            ShixiaobaoApi2.getWorkerAllSalary(this, teamId, pageNum, pageSize, teamWorker, userCode, date, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleWorkers((WorkerGroupListModel) result);
                }

                public void handleWorkers(WorkerGroupListModel result) {
                    // Ends the header or footer according to the field pageNum, while clearing the
                    // list below uses the parameter pageNum the request was made with.
                    if (GroupWorkerActivity.this.pageNum == 1) {
                        refreshLayout.endRefreshing();
                    } else {
                        refreshLayout.endLoadingMore();
                    }
                    if (result != null) {
                        if (result.getStatus() == 200 && result.getData() != null) {
                            // Zero pages resets the list and all three totals to 0.00 and shows
                            // the empty state.
                            if (result.getData().getPages() == 0) {
                                totalPages = 0;
                                ToastUtil.showToast("没有数据");
                                statusLayoutHelper.showEmpty();
                                workers.clear();
                                adapter.setList(workers);
                                tvTotalNeedPay.setText("0.00");
                                tvTotalHasPay.setText("0.00");
                                tvTotalNoPay.setText("0.00");
                            } else {
                                totalPages = result.getData().getPages();
                                statusLayoutHelper.showContent();
                                // Totals only update when a sum is present; unpaid is payable
                                // minus paid, e.g. payable 500 and paid 300 show 200 after
                                // formatMoney.
                                if (teamWorker.equals("1") && result.getData().getSum() != null) {
                                    tvTotalNeedPay.setText(StringUtil.formatMoney(result.getData().getSum().getPayable()));
                                    tvTotalHasPay.setText(StringUtil.formatMoney(result.getData().getSum().getPaid()));
                                    tvTotalNoPay.setText(StringUtil.formatMoney(result.getData().getSum().getPayable() - result.getData().getSum().getPaid()));
                                }
                                // This is the parameter pageNum: page 1 replaces the list, later
                                // pages append to it.
                                if (pageNum == 1) {
                                    workers.clear();
                                }
                                workers.addAll(result.getData().getList());
                                adapter.setList(workers);
                            }
                        } else {
                            statusLayoutHelper.showEmpty();
                            ToastUtil.showToast(result.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    statusLayoutHelper.showEmpty();
                    // On a failed load-more the page counter steps back so the next load-more asks
                    // for the same page again.
                    if (GroupWorkerActivity.this.pageNum == 1) {
                        refreshLayout.endRefreshing();
                    } else {
                        refreshLayout.endLoadingMore();
                        GroupWorkerActivity.this.pageNum--;
                    }
                    handleEvent(e.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.e(e.getMessage());
                }
            });
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        pageNum = 1;
        loadWorkers(pageNum, "1", date, userCode);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        boolean loading = false;
        if (pageNum >= totalPages) {
            ToastUtil.showToast("没有更多数据");
        } else if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            refreshLayout.endLoadingMore();
            pageNum++;
            loadWorkers(pageNum, "1", date, userCode);
            loading = true;
        } else {
            ToastUtil.showNoNetwork();
        }
        return loading;
    }
}
