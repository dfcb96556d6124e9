/*
 * Shows one worker's salary records as a paged list grouped by a year key, with a running total of
 * receivable amounts. Intent extras supply the worker's name, id and user code, and the first page
 * loads as soon as the views are built. Each successful page is appended to monthSalaryList and
 * merged into dateList and map by groupByDate. Pull-to-refresh clears all three collections and
 * reloads page 1. Load-more increments pageNum until hasMore is false.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_group.receive.SalaryForMonth;
import com.pelletec.shixiaobao.role_group.adapter.YearIncomeAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个人的工资收入
 */
public class SingleWorkerIncomeActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private BGARefreshLayout refreshLayout;
    private TextView summaryText;
    private RecyclerView recyclerView;
    private YearIncomeAdapter adapter;
    private StatusLayoutHelper statusLayout;
    private String name;
    private int workerId;
    /**
     * One-based page index for the next request; the failure path lowers it again so the same page
     * can be retried.
     */
    private int pageNum=1;
    /**
     * Group keys in the order they first appear across all loaded pages; the adapter is built with
     * this list.
     */
    private List<String> dateList = new ArrayList<>();//日期
    /**
     * Records for each key in dateList; a key is in the map only if it is also in dateList.
     */
    private Map<String,List<SalaryForMonth.Bean.MonthSalaryListBean>> map = new HashMap<>();//分组后的数据
    /**
     * Every record loaded since the last refresh; it is used only to compute the total shown in
     * summaryText.
     */
    private List<SalaryForMonth.Bean.MonthSalaryListBean> monthSalaryList = new ArrayList<>();
    /**
     * Becomes false once the page just loaded is the last page reported by the server; it is reset
     * only by a refresh.
     */
    private boolean hasMore = true;
    private LinearLayout bottomTotalLayout;
    private String userCode;
    private DecimalFormat moneyFormat = new DecimalFormat("#0.00");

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
        // The title is the worker's name from the intent followed by a fixed suffix, so name must
        // be set before this runs.
        String title = name+"\u6708\u5de5\u8d44\u5355";
        titleText.setText(title);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_single_worker_income_refresh);
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setDelegate(this);
        summaryText = (TextView) findViewById(R.id.tv_single_worker_income_summary);
        bottomTotalLayout = (LinearLayout) findViewById(R.id.ll_bottom_total_layout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_single_worker_income_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The status helper wraps the refresh layout so loading, empty and content states replace
        // the list area; the empty view callback does nothing.
        statusLayout = StatusLayoutHelper.create(findViewById(R.id.bga_single_worker_income_refresh),
                new StatusLayoutCallback() {
                    @Override
                    public void onEmptyViewCreated(View view) {

                    }

                    @Override
                    public int getEmptyLayoutId() {
                        return R.layout.layout_empty_no_data;
                    }
                });
        // If the device is offline, loadData only shows a toast, so this loading state stays until
        // a refresh succeeds.
        statusLayout.showLoading();
        loadData();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle shows the bottom total and dragging hides it. The settling state leaves it
                // as it is.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//停止滚动
                    //设置balance显示/隐藏
                    bottomTotalLayout.setVisibility(View.VISIBLE);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//手指拖动
                    //设置balance显示/隐藏
                    bottomTotalLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        name = getIntent().getStringExtra("name");
        workerId = getIntent().getIntExtra("id",0);
        userCode = getIntent().getStringExtra("userCode");
    }

    /**
     * Requests page pageNum with a page size of 10 and the fixed argument "2" for this worker;
     * results arrive through workerCallback.
     */
    private void loadData() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            HttpCallback workerCallback = new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    SalaryForMonth month=(SalaryForMonth) result;
                    handleMonth(month);
                }

                public void handleMonth(SalaryForMonth month){
                    if(month.getStatus()==200){
                        // A page count of 0 is treated the same as missing data and shows the
                        // empty view.
                        if(month.getData()==null||month.getData().getPages()==0){
                            statusLayout.showEmpty();
                        }else{
                            statusLayout.showContent();
                            List<SalaryForMonth.Bean.MonthSalaryListBean> monthSalaryListBeans=month.getData().getList();
                            // Grouping happens before the page is appended, but both use the same
                            // records, so map and monthSalaryList stay in step.
                            groupByDate(monthSalaryListBeans);
                            monthSalaryList.addAll(monthSalaryListBeans);
                            // For example, with pages = 3, loading page 3 sets hasMore to false
                            // and later load-more gestures only show a toast.
                            if (pageNum >= month.getData().getPages()) {
                                hasMore = false;
                            }
                            // The total is summed over all pages loaded so far, not just this one,
                            // so it grows as pages are appended.
                            int money = 0;
                            for (int i = 0; i < monthSalaryList.size(); i++) {
                                money+=monthSalaryList.get(i).getReceivableAmount();
                            }
                            // Page 1, including every refresh, builds a new adapter from dateList
                            // and map. Later pages only notify the existing adapter, which was
                            // built with these same list and map objects.
                            if (adapter == null || pageNum == 1) {
                                adapter = new YearIncomeAdapter(SingleWorkerIncomeActivity.this, dateList,workerId,name, userCode,map);
                                recyclerView.setAdapter(adapter);
                                refreshLayout.endRefreshing();
                            } else {
                                adapter.notifyDataSetChanged();
                                refreshLayout.endLoadingMore();
                            }
                            // The "#0.00" pattern always shows two decimals, for example a total
                            // of 150 is shown as "150.00".
                            String moneyString = moneyFormat.format(money);
                            summaryText.setText(moneyString);
                        }
                    }else if(month.getStatus()==403){
                        onTokenExpired();
                    }else{
                        handleEventDone(month.getStatus());
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    // Any failure, even on a later page, switches the status layout to the empty
                    // view.
                    statusLayout.showEmpty();
                    // Undoes the increment made by load-more so the next attempt asks for the same
                    // page; page 1 is never lowered to 0.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    Logger.e(e.getMessage());
                    handleEvent(e.getCode());
                }
            };
            ShixiaobaoApi.getRelationSalary(this, workerId, pageNum, 10, "2", workerCallback);
        }
    }

    /**
     * 将结果分组
     */
    private void groupByDate(List<SalaryForMonth.Bean.MonthSalaryListBean> monthSalaryListBeen){
        // Each record is keyed by DateUtils.formatYear of its real date. For example, if three
        // records give keys A, A, B, dateList gains A then B, and map holds two records under A
        // and one under B. Keys already present from earlier pages are extended rather than added
        // again.
        if(monthSalaryListBeen.size()>0){
            for (int i = 0; i < monthSalaryListBeen.size(); i++) {
               String date = DateUtils.formatYear(monthSalaryListBeen.get(i).getRealDate());
                if (map.containsKey(date)) {
                    // 存在key
                    List<SalaryForMonth.Bean.MonthSalaryListBean> m = map.get(date);
                    if (m == null) {
                        m = new ArrayList<>();
                    }
                    m.add(monthSalaryListBeen.get(i));
                    map.put(date, m);
                } else {
                    //不存在这个key
                    dateList.add(date);
                    List<SalaryForMonth.Bean.MonthSalaryListBean> m = new ArrayList<>();
                    m.add(monthSalaryListBeen.get(i));
                    map.put(date, m);
                }
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The reset and reload run after a one-second delay.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting pageNum to 1 makes handleMonth build a fresh adapter.
                pageNum = 1;
                hasMore = true;
                // All three collections are cleared before loadData so the new page 1 does not
                // duplicate old records or groups.
                monthSalaryList.clear();
                dateList.clear();
                map.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadData();
                // This ends the refresh animation right after loadData returns instead of waiting
                // for the response.
                refreshLayout.endRefreshing();
            }
        }, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false here ends the load-more attempt at once, and pageNum is not changed.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return false;
        } else if (!hasMore) {
            ToastUtil.showToast("\u5df2\u7ecf\u52a0\u8f7d\u4e86\u6240\u6709\u6570\u636e!");
            refreshLayout.endLoadingMore();
            return false;
        }
        // The page number is raised only inside the delayed task, just before the request;
        // onFailure lowers it again if the request fails.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum++;
                loadData();
                refreshLayout.endLoadingMore();
            }
        }, 1000);
        // Returning true signals that loading more has started.
        return true;
    }

}
