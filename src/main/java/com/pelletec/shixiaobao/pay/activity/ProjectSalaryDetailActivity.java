/*
 * Shows a paged timeline of income entries for one team and project. The teamId, projectCode and
 * mainUserCode intent extras, together with the stored userCode and role_id, select the records.
 * initViews builds the adapter over dataList and fetches page 1. Refresh resets to page 1, and
 * load-more advances while pageNum is below totalPages. Each non-empty reply appends to dataList
 * and hands it back to the adapter.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.pay.model.GetIncomeListModel;

import java.util.ArrayList;
import java.util.List;

public class ProjectSalaryDetailActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private BaseRecyclerAdapter adapter;
    private int pageNum = 1;
    private int pageSize;
    /**
     * Page count from the last non-empty successful reply; it stays 0 until one arrives.
     */
    private int totalPages;
    /**
     * Raw list shared with the adapter; it is cleared only by a non-empty page-1 reply.
     */
    private List dataList;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private StatusLayoutHelper statusLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        statusLayout = StatusLayoutHelper.create(findViewById(R.id.bga_refresh), new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public void onRetryClick(View view) {

            }

            @Override
            public View getErrorView() {
                return super.getErrorView();
            }
        });
        statusLayout.showLoading();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_rv;
    }

    @Override
    protected void initViews() {
        titleText.setText("收入明细");
        recyclerView = (RecyclerView) findViewById(R.id.rv_material_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Binds each entry's creation time, split into date and time, and its amount to the
        // timeline row.
        adapter = new BaseRecyclerAdapter<GetIncomeListModel.DataBean.ListBean>(this, dataList, R.layout.item_group_money_mgr_change_log) {
            @Override
            public void convert(BaseViewHolder holder, GetIncomeListModel.DataBean.ListBean item) {
                // the first entry hides the connector line above it
                View view = holder.getView(R.id.line_up);
                // indexOf scans dataList on each bind and finds the first equal element, so only
                // the entry at position 0 hides the connector.
                if (ProjectSalaryDetailActivity.this.dataList.indexOf(item) == 0) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }

                holder.setText(R.id.tv_date, StringUtil.nullToEmpty(DateUtils.formatDate(item.getCtime())));
                // The reason field shows the time part of the same ctime that the date field
                // formats.
                holder.setText(R.id.tv_reason, StringUtil.nullToEmpty(DateUtils.formatTime(item.getCtime())));
                // The amount is concatenated as a number with the currency suffix.
                holder.setText(R.id.tv_price, item.getAmount() + "元");
            }
        };
        recyclerView.setAdapter(adapter);
        // Hands the adapter the same dataList it was built with.
        adapter.setList(dataList);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_refresh);
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, true));
        refreshLayout.beginRefreshing();
        this.pageNum = 1;
        loadData();
        refreshLayout.setDelegate(this);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Must exist before initViews passes it to the adapter.
        dataList = new ArrayList();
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
        // Unlike the list screen, this one asks the base class to show the right buttons.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    private void loadData() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            statusLayout.showEmpty();
            refreshLayout.endLoadingMore();
            refreshLayout.endRefreshing();
        } else {
            pageSize = 10;
            // teamId falls back to 0 when the extra is absent. getStringExtra gives null for a
            // missing projectCode or mainUserCode, as when the list screen's role was neither 2
            // nor 5.
            ShixiaobaoApi2.listIncomeDetails(this, SpUtils.getInstance(this).getString("userCode"), getIntent().getIntExtra("teamId", 0), getIntent().getStringExtra("projectCode"), SpUtils.getInstance(this).getInt("role_id"), getIntent().getStringExtra("mainUserCode"), pageNum, pageSize, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleResponse((GetIncomeListModel) result);
                }

                public void handleResponse(GetIncomeListModel result) {
                    // Page 1 ends the refresh indicator and later pages end load-more, before the
                    // status is checked.
                    if (pageNum == 1) {
                        refreshLayout.endRefreshing();
                    } else {
                        refreshLayout.endLoadingMore();
                    }
                    if (result.getStatus() == 200) {
                        // Null data or an empty list leaves the rows untouched; only page 1 then
                        // shows the empty view, so rows from an earlier refresh stay in dataList.
                        if (result.getData() != null && result.getData().getList().size() != 0) {
                            totalPages = result.getData().getPages();
                            statusLayout.showContent();
                            // Clearing waits until a non-empty page-1 reply arrives, so a refresh
                            // replaces the rows instead of appending duplicates.
                            if (pageNum == 1) {
                                dataList.clear();
                            }
                            dataList.addAll(result.getData().getList());
                            adapter.setList(dataList);
                        } else if (pageNum == 1) {
                            statusLayout.showEmpty();
                        }
                    } else if (result.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        // A rejected later page rolls pageNum back so load-more retries it.
                        // Example: page 4 fails, pageNum becomes 3, and the next pull requests 4
                        // again.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        statusLayout.showEmpty();
                        handleEventDone(result.getStatus());
                        ToastUtil.showToast(result.getMessage());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Page 1 errors show the empty view; later pages undo the increment from
                    // load-more.
                    if (pageNum == 1) {
                        statusLayout.showEmpty();
                        refreshLayout.endRefreshing();
                    } else {
                        pageNum--;
                        refreshLayout.endLoadingMore();
                    }
                    handleEvent(e.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.error(e.getMessage());
                }
            });
        }

    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        this.pageNum = 1;
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        // Stops once pageNum reaches totalPages, which stays 0 until a non-empty reply.
        // Returns true only when a next-page request was sent.
        if (pageNum >= totalPages) {
            ToastUtil.showToast("没有更多数据");
            return false;
        } else if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            // Ends the current indicator before the request, and the reply's handler ends it
            // again.
            refreshLayout.endLoadingMore();
            pageNum++;
            loadData();
            return true;
        } else {
            ToastUtil.showNoNetwork();
            return false;
        }
    }
}
