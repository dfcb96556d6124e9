/*
 * Lists the jobs of the current worker, identified by the userCode stored in SpUtils, one page at
 * a time. onCreate sets up the status view and shows loading, and initViews configures the list
 * and refresh layout and starts loading page 1. loadMyJobs requests pageNum: a page-1 success
 * replaces jobList, and a later page is added to it, with the result pushed to the adapter through
 * setList. Pull-to-refresh resets pageNum to 1, and load-more raises it only while it is below
 * totalPages. A failed later page lowers pageNum again.
 */
package com.pelletec.shixiaobao.role_worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.NumberFormatter;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_worker.receive.MyJob;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 我的工作
 */

public class WorkerMyWorkActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {


    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<MyJob.DataBean.ArrayBean> adapter;
    private StatusLayoutHelper statusView;
    /**
     * This is set from each successful response and stays 0 until then. While it is 0, a load-more
     * with pageNum 1 meets pageNum >= totalPages and is refused.
     */
    private int totalPages;
    private BGARefreshLayout refreshLayout;
    private List<MyJob.DataBean.ArrayBean> jobList = new ArrayList<>();
    /**
     * Pages count from 1 here, and the callbacks check pageNum == 1 to tell a refresh from a
     * load-more.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        statusView = StatusLayoutHelper.create(findViewById(R.id.bga_refresh), new StatusLayoutCallback() {
            @Override
            public void onRetryClick(View v) {

            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_project;
            }
        });
        statusView.showLoading();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_worker_my_work;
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

        titleText.setText("我的工作");
        recyclerView = (RecyclerView) findViewById(R.id.rv);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_refresh);
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, true));
        pageNum = 1;
        loadMyJobs();
        refreshLayout.setDelegate(this);
        adapter = new BaseRecyclerAdapter<MyJob.DataBean.ArrayBean>(this, jobList, R.layout.item_my_work) {

            @Override
            public void convert(BaseViewHolder holder, final MyJob.DataBean.ArrayBean arrayBean) {
                holder.setText(R.id.item_my_work_worker_name, "班组承包人:" + StringUtil.nullToEmpty(arrayBean.getTeamContactor()));
                holder.setText(R.id.item_my_work_companyAndProj, StringUtil.nullToEmpty(arrayBean.getConstruction_unit()) + " - " + StringUtil.nullToEmpty(arrayBean.getProjectName()));
                // A non-zero unpaid total shows the unpaid amount, formatted to 2 decimals by
                // NumberFormatter. Zero shows the settled label instead.
                if (arrayBean.getTotalUnpaid() != 0) {
                    holder.setText(R.id.item_my_work_nopay, "未收" + NumberFormatter.formatFixedDecimals(arrayBean.getTotalUnpaid(), 2)+"元");
                } else {
                    holder.setText(R.id.item_my_work_nopay, "已结清");
                }
                // Glide loads the project image into the row and uses the logo both as the
                // placeholder and when loading fails.
                Glide.with(WorkerMyWorkActivity.this).load(arrayBean.getProjectImg()).placeholder(R.mipmap.logo).error(R.mipmap.logo).into((ImageView) holder.getView(R.id.item_my_work_logo));
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                Intent intent = new Intent(WorkerMyWorkActivity.this, WorkerWorkDetailActivity.class);
                // The row's relationId is sent to the detail screen as "id".
                intent.putExtra("id", adapter.data.get(pos).getRelationId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View v, int pos) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // jobList is replaced with a new empty list. The adapter in initViews takes whatever
        // instance jobList holds when it is built.
        jobList = new ArrayList<>();
    }


    /**
     * 加载我得工作
     */
    private void loadMyJobs() {
        // Offline, the empty layout is shown and whichever indicator matches pageNum is ended,
        // page 1 meaning the refresh header. pageNum itself is left unchanged.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            statusView.showEmpty();
            if (pageNum == 1) {
                refreshLayout.endRefreshing();
            } else {
                refreshLayout.endLoadingMore();
            }
            return;
        } else {
            // The request sends the stored userCode, the current pageNum and the page size from
            // NetworkUtil.getPageSize.
            ShixiaobaoApi2.listMyWork(this, SpUtils.getInstance(this).getString("userCode"), pageNum, NetworkUtil.getPageSize(this), new HttpCallback<MyJob>() {
                        @Override
                        public void onSuccess(MyJob myJob) {
                            if (myJob.getStatus() == 200) {
                                // A page-1 result clears the old rows first, so a refresh replaces
                                // the list instead of adding to it.
                                if (pageNum == 1) {
                                    jobList.clear();
                                    refreshLayout.endRefreshing();
                                } else {
                                    refreshLayout.endLoadingMore();
                                }

                                // totalPages is updated on each success, and the load-more check
                                // compares pageNum against it.
                                totalPages = myJob.getData().getPages();
                                jobList.addAll(myJob.getData().getList());
                                adapter.setList(jobList);
                                statusView.showContent();
                            } else if (myJob.getStatus() == 403) {
                                onTokenExpired();

                            } else {
                                statusView.showEmpty();
                                handleEventDone(myJob.getStatus());
                            }
                        }

                        @Override
                        public void onError(ApiException exception) {
                            // If page 1 fails, the empty layout is shown. If a later page fails,
                            // pageNum goes back down so the next load-more asks for that page
                            // again.
                            if (pageNum == 1) {
                                refreshLayout.endRefreshing();
                                statusView.showEmpty();
                            } else {
                                refreshLayout.endLoadingMore();
                                pageNum--;
                            }
                            handleEvent(exception.getCode());
                            Logger.e(exception.getMessage());
                        }

                    }

            );
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always starts over at page 1. The callback then clears the old rows.
        pageNum = 1;
        loadMyJobs();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With totalPages = 3 and pageNum = 3, no request is sent and the method returns false.
        if (pageNum >= totalPages) {
            ToastUtil.showToast("没有更多数据");
            return false;
        } else {
            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                // The footer is ended right away, and pageNum is raised before loadMyJobs so the
                // request asks for the next page.
                this.refreshLayout.endLoadingMore();
                pageNum++;
                loadMyJobs();
                return true;
            } else {
                // Offline, pageNum is not raised and the method returns false.
                ToastUtil.showNoNetwork();
            }
        }
        return false;
    }
}
