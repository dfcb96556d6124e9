/*
 * Shows a team's own posts in two categories, worker recruitment and project seeking, each split
 * into pending, approved and rejected review states, giving six paged lists with a page counter
 * and a has-more flag apiece. currentType and currentTab pick the active list, and nearly every
 * method reads them when it runs, including adapters, popups and network callbacks. Tab clicks
 * rebind a cached list or fetch it. Pull-to-refresh resets it to page 1, and load-more advances
 * its counter. The load callbacks append each page and either rebuild or notify the adapter.
 * Tapping a row opens a popup for details, editing, a publish toggle or deletion, and
 * onActivityResult applies what the opened screens report back.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_group.receive.GroupProject;
import com.pelletec.shixiaobao.model.model_group.receive.GroupPublishProjectDetail;
import com.pelletec.shixiaobao.model.model_group.receive.GroupPublishWorker;
import com.pelletec.shixiaobao.model.model_group.receive.GroupPublishWorkerDetail;
import com.pelletec.shixiaobao.model.other.PublishModel;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for the two category tabs and the three status tabs, and as the
 * refresh delegate for the pull-to-refresh layout.
 */
public class GroupPublishManagerActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private TextView workerTab, projectTab;
    private TextView unCheckTab, allowTab, refuseTab;
    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    /**
     * One status helper wraps the refresh layout and is shared by all six lists, so whichever
     * load, delete or result handler runs last decides whether loading, content or the empty view
     * is showing.
     */
    private StatusLayoutHelper stateView;

    /**
     * Each worker counter holds the last page requested for its list and is sent as the page
     * number by loadWorkerList; refresh sets it back to 1 and load-more adds 1 before the request.
     */
    private int workerUnCheckPageNum = 1;       // 查询待审核的招募信息列表默认页码
    private int workerAllowPageNum = 1;        // 查询已通过的审核的招募信息列表默认页码
    private int workerRefusePageNum = 1;       // 查询未通过的审核的招募信息列表默认页码

    /**
     * The project counters work the same way for loadProjectList, whose callback also compares
     * them against the server's page count before appending.
     */
    private int projectUnCheckPageNum = 1;      // 查询待审核的项目信息的默认页码
    private int projectAllowPageNum = 1;        // 查询已经通过的审核的项目信息默认页码
    private int projectRefusePageNum = 1;       // 查询未通过的审核的项目信息默认页码

    /**
     * The same page size goes with every list request, so the server's page count depends on it:
     * 17 records at 8 per page come back as 3 pages.
     */
    private int pageSize = 8;                   // 每页加载数量

    /**
     * The value is read when a request is sent and again later, by adapter rows, popup clicks,
     * delete callbacks and onActivityResult, so whatever it holds at that moment decides which
     * list is touched.
     */
    private int currentType = 1;                // 当前类别, 1: 人员 2: 项目
    /**
     * Together with currentType it also gives the tabHasMore index, for example worker rejected is
     * (1 - 1) * 3 + 3 - 1 = 2.
     */
    private int currentTab = 1;                 // 当前的tab 1: 待审核 2: 已通过 3: 未通过

    /**
     * Adapter for whichever worker list was bound last; setupWorkerAdapter replaces it each time,
     * and project lists use projectAdapter instead, so both can exist at once.
     */
    private BaseRecyclerAdapter adapter;

    /**
     * One flag per list, at index (currentType - 1) * 3 + currentTab - 1. The load callbacks set
     * it to false once that list's counter reaches the server's page count, and to true otherwise.
     */
    private boolean[] tabHasMore = {true, true, true, true, true, true};

    /**
     * Set from the approved worker item when the popup opens and again on the toggle click, where
     * 1 minus it gives the status to send: 1 becomes 0 and 0 becomes 1.
     */
    private int workerPublishStatus = 1;         // 工人招募显示的发布类型标志

    /**
     * Plays the same role for approved project posts and updateProjectPublishStatus.
     */
    private int projectPublishStatus = 1;        // 项目求项目类型标志


    /**
     * Each list accumulates every page loaded so far for one review state; responses are appended
     * and refresh clears it. onClick treats an empty list as never loaded and fetches it, while a
     * non-empty one is just rebound.
     */
    private List<GroupPublishWorker.GroupPublishWorkerModel> workerUnCheckList = new ArrayList<>();
    private List<GroupPublishWorker.GroupPublishWorkerModel> workerRefuseList = new ArrayList<>();
    private List<GroupPublishWorker.GroupPublishWorkerModel> workerAllowList = new ArrayList<>();

    /**
     * Project lists follow the same append, clear and empty-means-fetch rules, driven by
     * loadProjectList.
     */
    private List<GroupPublishProjectDetail.GroupPublishProjectDetailModel> projectUnCheckList = new ArrayList<>();
    private List<GroupPublishProjectDetail.GroupPublishProjectDetailModel> projectRefuseList = new ArrayList<>();
    private List<GroupPublishProjectDetail.GroupPublishProjectDetailModel> projectAllowList = new ArrayList<>();

    /**
     * The pattern always gives two decimals and at least one integer digit: 12.5 prints as 12.50
     * and 0.3 as 0.30.
     */
    private DecimalFormat priceFormat = new DecimalFormat("#0.00");
    private BaseRecyclerAdapter projectAdapter;
    /**
     * Holds the last fetched worker detail, which is handed to the edit screen as the "model"
     * extra.
     */
    private GroupPublishWorkerDetail.GroupPublishWorkerDetailModel workerDetail;
    private GroupPublishProjectDetail.GroupPublishProjectDetailModel projectDetail;


    /**
     * The push here is paired with the remove in onDestroy, so the activity stays on ActivityStack
     * for exactly its lifetime.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    public int getLayoutId() {
        // The layout has to contain every view id looked up in initViews, or findViewById returns
        // null and the cast views fail on first use.
        return R.layout.activity_group_publish_managr;
    }

    /**
     * The two category tabs switch currentType and reset to the pending tab; the three status tabs
     * keep the type and switch currentTab. Either way the chosen list is then loaded or rebound.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_group_publish_worker:
                currentType = 1;

                // Category highlight: the chosen tab gets the blue background with white text and
                // the other tab reverts to white with black text.
                workerTab.setBackgroundColor(Color.parseColor("#2AA1F3"));
                workerTab.setTextColor(Color.WHITE);
                projectTab.setBackgroundColor(Color.WHITE);
                projectTab.setTextColor(Color.BLACK);
                unCheckTab.setTextColor(Color.parseColor("#2AA1F3"));
                currentTab = 1;
                // resetTabColors sets all three status tabs back to #040404, so the pending tab's
                // blue is applied again right after it.
                resetTabColors();
                unCheckTab.setTextColor(Color.parseColor("#2AA1F3"));

                // An empty list goes to loadWorkerList, whose callback builds the adapter. A
                // filled one is rebound without a request, so a list that came back empty is
                // fetched again each time it is chosen.
                if (workerUnCheckList.size() == 0) {
                    stateView.showLoading();
                    loadWorkerList();
                } else {
                    stateView.showContent();
                    setupWorkerAdapter();
                }
                break;

            case R.id.tv_group_publish_project:
                // Mirrors the worker case for projects, checking projectUnCheckList and going
                // through loadProjectList or setupProjectAdapter.
                currentType = 2;
                projectTab.setBackgroundColor(Color.parseColor("#2AA1F3"));
                projectTab.setTextColor(Color.WHITE);
                workerTab.setBackgroundColor(Color.WHITE);
                workerTab.setTextColor(Color.BLACK);
                unCheckTab.setTextColor(Color.parseColor("#2AA1F3"));
                currentTab = 1;
                resetTabColors();
                unCheckTab.setTextColor(Color.parseColor("#2AA1F3"));
                if (projectUnCheckList.size() == 0) {
                    stateView.showLoading();
                    loadProjectList();
                } else {
                    stateView.showContent();
                    setupProjectAdapter();
                }

                break;


            // currentTab has to be set before any load, because loadWorkerList and loadProjectList
            // read it to choose the page counter and verify status and capture it as requestTab.
            case R.id.tv_group_publish_unCheck:
                resetTabColors();
                currentTab = 1;
                unCheckTab.setTextColor(Color.parseColor("#2AA1F3"));

                if (currentType == 1) {
                    if (workerUnCheckList.size() == 0) {
                        stateView.showLoading();
                        loadWorkerList();
                    } else {
                        stateView.showContent();
                        setupWorkerAdapter();
                    }
                } else {
                    if (projectUnCheckList.size() == 0) {
                        stateView.showLoading();
                        loadProjectList();
                    } else {
                        stateView.showContent();
                        setupProjectAdapter();
                    }
                }
                break;

            // The approved tab follows the same cached-or-fetch rule, using the approved list of
            // the current type.
            case R.id.tv_group_publish_check_allow:
                resetTabColors();
                currentTab = 2;
                allowTab.setTextColor(Color.parseColor("#2AA1F3"));

                if (currentType == 1) {
                    if (workerAllowList.size() == 0) {
                        stateView.showLoading();
                        loadWorkerList();
                    } else {
                        stateView.showContent();
                        setupWorkerAdapter();
                    }
                } else {
                    if (projectAllowList.size() == 0) {
                        stateView.showLoading();
                        loadProjectList();
                    } else {
                        stateView.showContent();
                        setupProjectAdapter();
                    }
                }

                break;

            // The rejected tab follows the same rule with the rejected lists.
            case R.id.tv_group_publish_check_refuse:
                resetTabColors();
                currentTab = 3;
                refuseTab.setTextColor(Color.parseColor("#2AA1F3"));

                if (currentType == 1) {
                    if (workerRefuseList.size() == 0) {
                        stateView.showLoading();
                        loadWorkerList();
                    } else {
                        stateView.showContent();
                        setupWorkerAdapter();
                    }
                } else {
                    if (projectRefuseList.size() == 0) {
                        stateView.showLoading();
                        loadProjectList();
                    } else {
                        stateView.showContent();
                        setupProjectAdapter();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * After a 1000 ms delay, the selected list's counter goes back to 1 and the list is emptied,
     * so the page 1 response fills a clean list and makes the callback rebuild the adapter.
     * onActivityResult also calls this method directly.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentType == 1) {
                    if (currentTab == 1) {
                        workerUnCheckPageNum = 1;
                        // Clearing before the load matters: without it the fresh page 1 would be
                        // appended after the old items, because the callback always uses addAll.
                        workerUnCheckList.clear();                  //  清除数据重新加载
                    } else if (currentTab == 2) {
                        workerAllowPageNum = 1;
                        workerAllowList.clear();                    // 清除数据重新加载
                    } else if (currentTab == 3) {
                        workerRefusePageNum = 1;
                        workerRefuseList.clear();                   // 清除数据重新加载
                    }
                    // A currentTab outside 1 to 3 clears nothing, but a load is still requested,
                    // and loadWorkerList then sends no request for that tab.
                    loadWorkerList();
                } else if (currentType == 2) {
                    if (currentTab == 1) {
                        projectUnCheckPageNum = 1;
                        projectUnCheckList.clear();
                    } else if (currentTab == 2) {
                        projectAllowPageNum = 1;
                        projectAllowList.clear();
                    } else if (currentTab == 3) {
                        projectRefusePageNum = 1;
                        projectRefuseList.clear();
                    }
                    loadProjectList();
                }

                // The indicator is ended as soon as the request is issued, not when its answer
                // arrives; the success callback ends it again for page 1. The field is used, and
                // it is the same object the library passes in.
                GroupPublishManagerActivity.this.refreshLayout.endRefreshing();
            }
        }, 1000);
    }

    /**
     * Returns false to refuse load-more when offline or when the current list's tabHasMore flag
     * is false, ending the indicator first. Returns true after scheduling the next page 1000 ms later.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (!NetworkUtil.isNetworkAvailable(GroupPublishManagerActivity.this)) {
            ToastUtil.showNoNetwork();
            refreshLayout.endLoadingMore();
            return false;
        } else if (!tabHasMore[(currentType - 1) * 3 + currentTab - 1]) {
            ToastUtil.showToast("没有更多数据");
            refreshLayout.endLoadingMore();
            return false;
        } else {
            // The counter is only raised inside the delayed task, so nothing changes if the
            // activity reads the counter during the 1000 ms wait, and the request then uses the
            // raised value.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentType == 1) {
                        if (currentTab == 1) {
                            workerUnCheckPageNum += 1;
                        } else if (currentTab == 2) {
                            workerAllowPageNum += 1;
                        } else if (currentTab == 3) {
                            workerRefusePageNum += 1;
                        }
                        loadWorkerList();
                    } else if (currentType == 2) {
                        if (currentTab == 1) {
                            projectUnCheckPageNum += 1;
                        } else if (currentTab == 2) {
                            projectAllowPageNum += 1;
                        } else if (currentTab == 3) {
                            projectRefusePageNum += 1;
                        }
                        loadProjectList();
                    }
                }
            }, 1000);
            return true;
        }
    }


    /**
     * 显示顶部筐
     */
    @Override
    protected boolean hasTopBar() {
        return true;
    }

    /**
     * 是否显示返回按钮
     */
    @Override
    protected boolean showBackButton() {
        return true;
    }

    /**
     * 是否显示右侧按钮
     */
    @Override
    protected boolean showRightButtons() {
        return false;
    }

    /**
     * No extras are read, so the screen always opens on the worker pending list requested at the
     * end of initViews.
     */
    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    /**
     * Looks up and wires the five tab views, sets up a vertical list, the refresh header and the
     * status helper, and finally starts the first load with the default type 1 and tab 1.
     */
    @Override
    protected void initViews() {
        titleText.setText("发布管理");

        workerTab = (TextView) findViewById(R.id.tv_group_publish_worker);
        projectTab = (TextView) findViewById(R.id.tv_group_publish_project);

        unCheckTab = (TextView) findViewById(R.id.tv_group_publish_unCheck);
        allowTab = (TextView) findViewById(R.id.tv_group_publish_check_allow);
        refuseTab = (TextView) findViewById(R.id.tv_group_publish_check_refuse);

        workerTab.setOnClickListener(this);
        projectTab.setOnClickListener(this);

        unCheckTab.setOnClickListener(this);
        allowTab.setOnClickListener(this);
        refuseTab.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.group_publish_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = (BGARefreshLayout) findViewById(R.id.group_publish_refreshLayout);
        // The true argument turns on the load-more footer, which is what makes the layout call
        // onBGARefreshLayoutBeginLoadingMore.
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        refreshLayout.setDelegate(this);

        // The helper covers the refresh layout, and its empty state inflates layout_empty_no_data;
        // initEmptyView attaches nothing to it.
        stateView = StatusLayoutHelper.create(findViewById(R.id.group_publish_refreshLayout), new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public void initEmptyView(View container) {
            }
        });
        // Loading shows first, and the load callback later replaces it with content or the empty
        // view.
        stateView.showLoading();
        loadWorkerList();
    }


    /**
     * Only the status tabs are reset; the category tab colours are set separately in onClick, and
     * callers apply the blue highlight after this call.
     */
    private void resetTabColors() {
        unCheckTab.setTextColor(Color.parseColor("#040404"));
        refuseTab.setTextColor(Color.parseColor("#040404"));
        allowTab.setTextColor(Color.parseColor("#040404"));
    }

    /**
     * 加载人员列表
     */
    private void loadWorkerList() {
        // Offline, no request is made: the empty view and a no-network toast are shown and no
        // counter or list changes.
        if (NetworkUtil.isNetworkAvailable(this)) {
            // The tab is captured when the request goes out, so the response is appended to the
            // list that was asked for. setupWorkerAdapter still binds the list of the tab that is
            // current when the response arrives.
            final int requestTab = currentTab;
            HttpCallback callback = new HttpCallback<GroupPublishWorker>() {
                @Override
                public void onSuccess(GroupPublishWorker result) {
                    if (result.getStatus() == 200) {
                        // A missing body or zero pages shows the empty view and returns before any
                        // list, flag or adapter changes, so the previous items and tabHasMore stay
                        // as they were.
                        if (result.getData() == null || result.getData().getPages() == 0) {

                            stateView.showEmpty();
                            return;
                        }

                        stateView.showContent();
                        // pages is the server's page count for this review state at pageSize;
                        // comparing it with the counter decides whether load-more may continue.
                        int pages = result.getData().getPages();

                        if (requestTab == 1) {
                            workerUnCheckList.addAll(result.getData().getList());
                            // pageSize is 8, so 20 records come back as pages = 3. Loading page 3
                            // turns this list's flag off and stops further load-more requests.
                            tabHasMore[0] = workerUnCheckPageNum < pages;
                            // Page 1, or no worker adapter yet, builds a new adapter and ends the
                            // refresh indicator. Later pages end the load-more indicator and
                            // notify the existing adapter over the list just appended to.
                            if (workerUnCheckPageNum == 1 || adapter == null) {
                                setupWorkerAdapter();
                                refreshLayout.endRefreshing();
                            } else {
                                refreshLayout.endLoadingMore();
                                adapter.notifyDataSetChanged();
                            }

                        } else if (requestTab == 2) {
                            workerAllowList.addAll(result.getData().getList());
                            // With pages = 2, the flag is true after page 1 and false after page
                            // 2, which is when load-more starts being refused.
                            tabHasMore[1] = workerAllowPageNum < pages;

                            if (workerAllowPageNum == 1 || adapter == null) {
                                setupWorkerAdapter();
                                refreshLayout.endRefreshing();
                            } else {
                                refreshLayout.endLoadingMore();
                                adapter.notifyDataSetChanged();
                            }

                        } else if (requestTab == 3) {
                            workerRefuseList.addAll(result.getData().getList());
                            tabHasMore[2] = workerRefusePageNum < pages;

                            if (workerRefusePageNum == 1 || adapter == null) {
                                setupWorkerAdapter();
                                refreshLayout.endRefreshing();
                            } else {
                                refreshLayout.endLoadingMore();
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } else if (result.getStatus() == 403){
                        onTokenExpired();
                    }else {
                        stateView.showEmpty();
                        handleEventDone(result.getStatus());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    Logger.e(e.getMessage());
                    handleEvent(e.getCode());
                    stateView.showEmpty();
                    if (refreshLayout.isLoadingMore()) {
                        refreshLayout.endLoadingMore();
                    } else {
                        refreshLayout.endRefreshing();
                    }
                }
            };

            // Tabs 1, 2 and 3 are sent as VERIFY_STATUS_0, _1 and _2 with the matching worker
            // counter and the stored userCode. Any other tab value sends nothing and leaves the
            // loading view up.
            if (currentTab == 1) {
                ShixiaobaoApi.getTeamRecruitmentInfoList(this, SpUtils.getInstance(this).getString("userCode"), workerUnCheckPageNum, pageSize, "VERIFY_STATUS_0",callback);
            } else if (currentTab == 2) {
                ShixiaobaoApi.getTeamRecruitmentInfoList(this, SpUtils.getInstance(this).getString("userCode"), workerAllowPageNum, pageSize, "VERIFY_STATUS_1",callback);
            } else if (currentTab == 3) {
                ShixiaobaoApi.getTeamRecruitmentInfoList(this, SpUtils.getInstance(this).getString("userCode"), workerRefusePageNum, pageSize, "VERIFY_STATUS_2",callback);
            }

        } else {
            stateView.showEmpty();
            ToastUtil.showNoNetwork();
        }
    }


    /**
     * This follows loadWorkerList with two differences. A page counter beyond the server's page
     * count shows a toast and returns before appending. tabHasMore is updated after the adapter
     * rather than before.
     */
    private void loadProjectList() {
        // The network check and the empty-data handling are the same as in loadWorkerList; the
        // differences begin after pages is read.
        if (NetworkUtil.isNetworkAvailable(this)) {
            final int requestTab = currentTab;
            HttpCallback callback = new HttpCallback<GroupProject>() {
                @Override
                public void onSuccess(GroupProject result) {
                    if (result.getStatus() == 200) {

                        if (result.getData() == null || result.getData().getPages() == 0) {
                            stateView.showEmpty();
                            return;
                        }

                        stateView.showContent();

                        int pages = result.getData().getPages();
                        if (requestTab == 1) {

                            // When the server reports fewer pages than the counter, for example
                            // pages 2 with the counter at 3, this returns after the toast: nothing
                            // is appended, the counter stays at 3 and the flag is not updated.
                            if (projectUnCheckPageNum > pages) {
                                ToastUtil.showToast("已经没有数据了!");
                                return;
                            }
                            projectUnCheckList.addAll(result.getData().getList());
                            if (projectUnCheckPageNum == 1 || projectAdapter == null) {
                                setupProjectAdapter();
                                refreshLayout.endRefreshing();
                            } else {
                                refreshLayout.endLoadingMore();
                                projectAdapter.notifyDataSetChanged();
                            }

                            // Written after the adapter work: counter 2 with pages 2 gives false,
                            // and load-more for project pending is then refused.
                            tabHasMore[3] = projectUnCheckPageNum < pages;

                        } else if (requestTab == 2) {

                            if (projectAllowPageNum > pages) {
                                ToastUtil.showToast("已经没有数据了");
                                return;
                            }

                            projectAllowList.addAll(result.getData().getList());

                            if (projectAllowPageNum == 1 || projectAdapter == null) {
                                setupProjectAdapter();
                                refreshLayout.endRefreshing();
                            } else {
                                refreshLayout.endLoadingMore();
                                projectAdapter.notifyDataSetChanged();
                            }

                            tabHasMore[4] = projectAllowPageNum < pages;

                        } else {
                            if (projectRefusePageNum > pages) {
                                ToastUtil.showToast("已经没有数据了");
                                return;
                            }
                            projectRefuseList.addAll(result.getData().getList());
                            if (projectRefusePageNum == 1 || projectAdapter == null) {
                                setupProjectAdapter();
                                refreshLayout.endRefreshing();
                            } else {
                                refreshLayout.endLoadingMore();
                                projectAdapter.notifyDataSetChanged();
                            }
                            tabHasMore[5] = projectRefusePageNum < pages;
                        }
                    } else if (result.getStatus() == 403){
                        onTokenExpired();
                    }else {
                        stateView.showEmpty();
                        handleEventDone(result.getStatus());
                    }

                }

                @Override
                public void onError(ApiException e) {
                    // Mirrors the worker error path: show empty, log, hand the code to
                    // handleEvent, then end whichever indicator is running.
                    stateView.showEmpty();
                    Logger.e(e.getMessage());
                    handleEvent(e.getCode());

                    if (refreshLayout.isLoadingMore()) {
                        refreshLayout.endLoadingMore();
                    } else {
                        refreshLayout.endRefreshing();
                    }
                }
            };

            // Same status mapping as the worker requests, but through getTeamProjectList with the
            // project counters.
            if (currentTab == 1) {
                ShixiaobaoApi.getTeamProjectList(this, SpUtils.getInstance(this).getString("userCode"), projectUnCheckPageNum, pageSize, "VERIFY_STATUS_0",callback);
            } else if (currentTab == 2) {
                ShixiaobaoApi.getTeamProjectList(this, SpUtils.getInstance(this).getString("userCode"), projectAllowPageNum, pageSize, "VERIFY_STATUS_1",callback);
            } else if (currentTab == 3) {
                ShixiaobaoApi.getTeamProjectList(this, SpUtils.getInstance(this).getString("userCode"), projectRefusePageNum, pageSize,"VERIFY_STATUS_2",callback);
            }
        } else {
            stateView.showEmpty();
            ToastUtil.showNoNetwork();
        }
    }


    /**
     * Keeps null fields from printing as the text null in labels built by concatenation; an empty
     * or non-null string comes back unchanged.
     */
    private String nullToEmpty(String value) {
        return (value == null) ? "" : value;
    }

    /**
     * Chooses the worker list by currentTab, falling back to a new empty list for any other value.
     * It then builds a fresh adapter and sets it on the shared RecyclerView, replacing whatever
     * adapter was there.
     */
    private void setupWorkerAdapter() {
        List<GroupPublishWorker.GroupPublishWorkerModel> list = new ArrayList<>();
        if (currentTab == 1) {
            list = workerUnCheckList;
        } else if (currentTab == 2) {
            list = workerAllowList;
        } else if (currentTab == 3) {
            list = workerRefuseList;
        }

        adapter = new BaseRecyclerAdapter<GroupPublishWorker.GroupPublishWorkerModel>(this, list, R.layout.item_group_publish_worker) {
            @Override
            public void convert(BaseViewHolder holder, GroupPublishWorker.GroupPublishWorkerModel item) {
                // A formatter is made per bound row with the yyyy/MM/dd pattern;
                // DateFormat.format(Object) accepts a Date or a Number of milliseconds and throws
                // IllegalArgumentException for anything else.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN"));
                String publishDate = simpleDateFormat.format(item.getPublishTime());

                // On the approved tab the row shows its publish state: 0 is the orange paused
                // label, and any other value is the blue recruiting label.
                if (currentTab == 2) {
                    TextView statusText = (TextView) holder.getView(R.id.item_group_worker_status);
                    statusText.setVisibility(View.VISIBLE);
                    if (item.getPublishStatus() == 0) {
                        statusText.setText("暂停招聘");
                        statusText.setTextColor(Color.parseColor("#F39826"));
                    } else {
                        statusText.setText("招聘中");
                        statusText.setTextColor(Color.parseColor("#2AA1F3"));
                    }

                    TextView divider = (TextView) holder.getView(R.id.item_group_publish_job_divider);
                    divider.setVisibility(View.VISIBLE);
                }

                holder.setText(R.id.item_group_worker_count, item.getNeedNum() + "人");
                // Wages pass through priceFormat before the unit suffix, so 150 shows as
                // 150.00元/工.
                holder.setText(R.id.item_group_worker_salary, priceFormat.format(item.getWages()) + "元/工");
                holder.setText(R.id.item_group_worker_publishDate, "发布日期:" + publishDate);

                holder.setText(R.id.item_group_worker_area, nullToEmpty(item.getCityName()));
                holder.setText(R.id.item_group_worker_affcompanyName, "分包单位:  " + nullToEmpty(item.getAffcompanyName()));

                // With no construction unit the label is just the project name plus 项目. With one,
                // the unit comes first, so unit A and project B give A-B项目. trim strips
                // surrounding whitespace.
                String unit = item.getConstructionUnit();
                if (unit == null || unit.length() == 0) {
                    holder.setText(R.id.item_group_worker_companyName, (nullToEmpty(item.getProjectName()) + "项目").trim());
                } else {
                    holder.setText(R.id.item_group_worker_companyName, (unit + "-" + nullToEmpty(item.getProjectName()) + "项目").trim());
                }

                // The slash-separated team types decide how many name slots show. a/b/c fills
                // three with both dividers, a/b fills two with one divider, and anything else
                // shows only the first. An empty value splits to one empty string.
                String teamTypeName = nullToEmpty(item.getTeamTypeName());
                String[] teamTypes = teamTypeName.split("/");
                // All optional slots and dividers are hidden first, so a recycled row that once
                // showed three types doesn't keep stale names for a shorter value.
                holder.getView(R.id.item_group_worker_divider1).setVisibility(View.GONE);
                holder.getView(R.id.item_group_worker_divider2).setVisibility(View.GONE);
                holder.getView(R.id.item_group_worker_typeName2).setVisibility(View.GONE);
                holder.getView(R.id.item_group_worker_typeName3).setVisibility(View.GONE);
                if (teamTypes.length == 3) {
                    TextView team2 = (TextView) holder.getView(R.id.item_group_worker_typeName2);
                    TextView team3 = (TextView) holder.getView(R.id.item_group_worker_typeName3);

                    TextView divider1 = (TextView) holder.getView(R.id.item_group_worker_divider1);
                    TextView divider2 = (TextView) holder.getView(R.id.item_group_worker_divider2);

                    divider1.setVisibility(View.VISIBLE);
                    divider2.setVisibility(View.VISIBLE);

                    team2.setVisibility(View.VISIBLE);
                    team3.setVisibility(View.VISIBLE);

                    team2.setText(teamTypes[1]);
                    team3.setText(teamTypes[2]);
                } else if (teamTypes.length == 2) {
                    TextView team2 = (TextView) holder.getView(R.id.item_group_worker_typeName2);
                    TextView divider1 = (TextView) holder.getView(R.id.item_group_worker_divider1);
                    divider1.setVisibility(View.VISIBLE);
                    team2.setVisibility(View.VISIBLE);
                    team2.setText(teamTypes[1]);
                }

                holder.setText(R.id.item_group_worker_typeName1, teamTypes[0]);

            }
        };

        // A tap opens the action popup for that row's position in the current list; long press is
        // handled but does nothing.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showItemPopup(position);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        recyclerView.setAdapter(adapter);
    }


    /**
     * Sends PUBLISH_STATUS_0 for status 0 and PUBLISH_STATUS_1 for anything else, with the id of
     * the approved worker item. On 200 the new status is written into the local item, so the row
     * label and the next popup text follow without a reload.
     */
    private void updateWorkerPublishStatus(final int position, final int status) {
        if (NetworkUtil.isNetworkAvailable(this)) {

            HttpCallback callback = new HttpCallback<PublishModel>() {
                @Override
                public void onSuccess(PublishModel result) {
                    // The dialog is dismissed first in both callbacks because showLoadingDialog
                    // runs before the request is sent.
                    dismissDialog();
                    if (result.getStatus() == 200) {
                        ToastUtil.showToast("修改状态成功");
                        workerAllowList.get(position).setPublishStatus(status);
                        adapter.notifyDataSetChanged();
                    } else if (result.getStatus() == 403){
                        onTokenExpired();
                    }else {
                        handleEventDone(result.getStatus());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    dismissDialog();
                    handleEvent(e.getCode());
                }
            };

            showLoadingDialog();

            if (status == 0){
                ShixiaobaoApi.updateRecruitmentPublishStatus(this, "PUBLISH_STATUS_0", workerAllowList.get(position).getId(), callback);
            }else {
                ShixiaobaoApi.updateRecruitmentPublishStatus(this , "PUBLISH_STATUS_1",workerAllowList.get(position).getId(),callback);
            }

        } else {
            ToastUtil.showNoNetwork();
        }
    }


    /**
     * Works like updateWorkerPublishStatus for the approved project list, calling
     * updateTeamPublishStatus and notifying projectAdapter.
     */
    private void updateProjectPublishStatus(final int position,final int status){
        if (NetworkUtil.isNetworkAvailable(this)) {
            HttpCallback callback = new HttpCallback<PublishModel>() {
                @Override
                public void onSuccess(PublishModel result) {
                    dismissDialog();
                    if (result.getStatus() == 200) {
                        ToastUtil.showToast("修改状态成功");
                        projectAllowList.get(position).setPublishStatus(status);
                        projectAdapter.notifyDataSetChanged();
                    } else if (result.getStatus() == 403){
                        onTokenExpired();
                    }else {
                        handleEventDone(result.getStatus());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    dismissDialog();
                    handleEvent(e.getCode());
                }
            };

            showLoadingDialog();

            if (status == 0){
                ShixiaobaoApi.updateTeamPublishStatus(this , "PUBLISH_STATUS_0", projectAllowList.get(position).getId(), callback);
            }else {
                ShixiaobaoApi.updateTeamPublishStatus(this, "PUBLISH_STATUS_1",projectAllowList.get(position).getId(), callback);
            }

        } else {
            ToastUtil.showNoNetwork();
        }
    }



    /**
     * Same selection as setupWorkerAdapter, over the project lists with item_group_publish_proj
     * rows; the new adapter is kept in projectAdapter.
     */
    private void setupProjectAdapter() {
        List<GroupPublishProjectDetail.GroupPublishProjectDetailModel> list = new ArrayList<>();

        if (currentTab == 1) {
            list = projectUnCheckList;
        } else if (currentTab == 2) {
            list = projectAllowList;
        } else if (currentTab == 3) {
            list = projectRefuseList;
        }


        projectAdapter = new BaseRecyclerAdapter<GroupPublishProjectDetail.GroupPublishProjectDetailModel>(this, list, R.layout.item_group_publish_proj) {
            @Override
            public void convert(BaseViewHolder holder, GroupPublishProjectDetail.GroupPublishProjectDetailModel item) {
                DateFormat format = new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN"));
                String publishDate = format.format(item.getPublishTime());
                // The expected start date uses the same formatter and is shown on its own without
                // a prefix.
                String startDate = format.format(item.getExpectedStartDate());


                holder.setText(R.id.item_group_project_publishDate, "发布日期:  " + publishDate);
                holder.setText(R.id.item_group_project_area, nullToEmpty(item.getCityName()));


                String teamTypeName = nullToEmpty(item.getTeamTypeName());
                String[] typeNames = teamTypeName.split("/");
                holder.getView(R.id.item_group_project_divider1).setVisibility(View.GONE);
                holder.getView(R.id.item_group_project_divider2).setVisibility(View.GONE);
                holder.getView(R.id.item_group_project_typeName2).setVisibility(View.GONE);
                holder.getView(R.id.item_group_project_typeName3).setVisibility(View.GONE);

                // Same one, two or three slot rule as the worker rows, with the optional views
                // hidden again just above before each bind.
                if (typeNames.length == 3) {
                    TextView typeName2 = (TextView) holder.getView(R.id.item_group_project_typeName2);
                    TextView typeName3 = (TextView) holder.getView(R.id.item_group_project_typeName3);

                    TextView divider1 = (TextView) holder.getView(R.id.item_group_project_divider1);
                    TextView divider2 = (TextView) holder.getView(R.id.item_group_project_divider2);

                    divider1.setVisibility(View.VISIBLE);
                    divider2.setVisibility(View.VISIBLE);

                    typeName2.setVisibility(View.VISIBLE);
                    typeName3.setVisibility(View.VISIBLE);

                    typeName2.setText(typeNames[1]);
                    typeName3.setText(typeNames[2]);
                } else if (typeNames.length == 2) {
                    TextView typeName2 = (TextView) holder.getView(R.id.item_group_project_typeName2);
                    TextView divider1 = (TextView) holder.getView(R.id.item_group_project_divider1);

                    divider1.setVisibility(View.VISIBLE);
                    typeName2.setVisibility(View.VISIBLE);
                    typeName2.setText(typeNames[1]);
                }


                holder.setText(R.id.item_group_project_typeName1, typeNames[0]);
                // Approved project rows show 0 as the orange paused label and any other value as
                // the blue seeking label.
                if (currentTab == 2){
                    TextView divider = (TextView) holder.getView(R.id.divider);
                    divider.setVisibility(View.VISIBLE);

                    TextView statusText = (TextView) holder.getView(R.id.item_group_project_status);
                    statusText.setVisibility(View.VISIBLE);
                    if (item.getPublishStatus() == 0){
                        statusText.setText("暂停求项目");
                        statusText.setTextColor(Color.parseColor("#F39826"));
                    }else {
                        statusText.setText("求项目中");
                        statusText.setTextColor(Color.parseColor("#2AA1F3"));
                    }

                }

                holder.setText(R.id.item_group_project_date, startDate);
                // Project type names come comma-separated and are shown with slashes;
                // String.replace swaps every comma, so a,b,c becomes a/b/c.
                holder.setText(R.id.item_group_project_projType, nullToEmpty(item.getProjectTypeName()).replace(",", "/"));
            }
        };
        // As with worker rows, a tap opens the popup and long press does nothing.
        projectAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showItemPopup(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerView.setAdapter(projectAdapter);

    }


    /**
     * 显示Popup菜单
     */
    private void showItemPopup(final int position) {

        // The first child of the content view is used only as the anchor for showAtLocation.
        View parent = ((ViewGroup) GroupPublishManagerActivity.this.findViewById(android.R.id.content)).getChildAt(0);
        final View popView = View.inflate(GroupPublishManagerActivity.this, R.layout.pop_item, null);

        TextView tv1 = (TextView) popView.findViewById(R.id.pop_item1);
        final TextView tv2 = (TextView) popView.findViewById(R.id.pop_item2);
        TextView tv3 = (TextView) popView.findViewById(R.id.pop_item3);
        Button cancel = (Button) popView.findViewById(R.id.pop_item_cancelBtn);

        // The popup takes the full screen size in pixels, so its translucent background covers the
        // screen and the visible panel sits at the bottom.
        int width = GroupPublishManagerActivity.this.getResources().getDisplayMetrics().widthPixels;
        int height = GroupPublishManagerActivity.this.getResources().getDisplayMetrics().heightPixels;

        tv1.setText("查看详情");
        tv2.setVisibility(View.GONE);
        tv3.setText("删除");

        final PopupWindow popupWindow = new PopupWindow(popView, width, height);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(false);
        // Touches are consumed on the whole backdrop, and only a release above pop_layout's top
        // dismisses: with top at 1200, lifting at y 800 closes it while lifting at y 1300 does
        // nothing.
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View layout = popView.findViewById(R.id.pop_layout);
                int top = layout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP && y < top) {
                    popupWindow.dismiss();
                }
                return true;
            }
        });


        // One listener serves all four buttons; each click ends with the popup dismissed, and
        // cancel falls through to default for just that.
        View.OnClickListener popupListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                switch (v.getId()) {
                    // Details for workers start request 100 and for projects request 200, which
                    // also carries verifystatus 0, 1 or 2 for the tab. position goes along so the
                    // result can remove the same row.
                    case R.id.pop_item1:

                        // 查看详情
                        if (currentType == 1) {
                            intent = new Intent(GroupPublishManagerActivity.this, GroupPublishWorkerDetailActivity.class);
                            if (currentTab == 1) {
                                intent.putExtra("id", workerUnCheckList.get(position).getId());
                            } else if (currentTab == 2) {
                                intent.putExtra("id", workerAllowList.get(position).getId());
                            } else if (currentTab == 3) {
                                intent.putExtra("id", workerRefuseList.get(position).getId());
                            }
                            intent.putExtra("position", position);
                            startActivityForResult(intent, 100);
                        } else {
                            intent = new Intent(GroupPublishManagerActivity.this, GroupPublishProjectDetailActivity.class);
                            if (currentTab == 1) {
                                intent.putExtra("id", projectUnCheckList.get(position).getId());
                                intent.putExtra("verifystatus", 0);
                            } else if (currentTab == 2) {
                                intent.putExtra("id", projectAllowList.get(position).getId());
                                intent.putExtra("verifystatus",1);
                            } else if (currentTab == 3) {
                                intent.putExtra("id", projectRefuseList.get(position).getId());
                                intent.putExtra("verifystatus", 2);
                            }
                            intent.putExtra("position", position);
                            startActivityForResult(intent, 200);
                        }

                        break;

                    // On the rejected tab, edit first fetches the full detail and then opens the
                    // edit screen. On the approved tab, the stored status is flipped and sent. The
                    // pending tab never shows this button.
                    case R.id.pop_item2:

                        // 编辑
                        if (currentType == 1) {
                            if (currentTab == 3) {
                                loadWorkerDetail(workerRefuseList.get(position).getId(), position);
                            }else if (currentTab == 2){
                                workerPublishStatus = workerAllowList.get(position).getPublishStatus();
                                updateWorkerPublishStatus(position, (1 - workerPublishStatus));     // 更改显示状态
                            }
                        } else {
                            if (currentTab == 3) {
                                loadProjectDetail(projectRefuseList.get(position).getId(), position);
                            }else if (currentTab == 2){
                                projectPublishStatus = projectAllowList.get(position).getPublishStatus();
                                updateProjectPublishStatus(position, (1 - projectPublishStatus));
                            }
                        }
                        break;

                    case R.id.pop_item3:
                        // 删除发布信息
                        confirmDelete(position);

                        break;

                    default:
                        break;
                }
                popupWindow.dismiss();
            }
        };

        // The second action becomes visible off the pending tab; on the approved tab its label is
        // replaced just below.
        if (currentTab != 1) {
            tv2.setVisibility(View.VISIBLE);
            tv2.setText("编辑");
        }

        if (currentType == 1) {
            if (currentTab == 2) {
                // The label offers the opposite of the item's current state: status 0 offers
                // start, anything else offers pause.
                if (workerAllowList.get(position).getPublishStatus() == 0) {
                    tv2.setText("开始招聘");
                    workerPublishStatus = 0;
                } else {
                    tv2.setText("暂停招聘");
                    workerPublishStatus = 1;
                }
            }
        } else if (currentType == 2) {
            if (currentTab == 2) {
                if (projectAllowList.get(position).getPublishStatus() == 0) {
                    tv2.setText("开始寻求项目");
                    projectPublishStatus = 0;
                } else {
                    tv2.setText("暂停寻求项目");
                    projectPublishStatus = 1;
                }
            }
        }


        tv1.setOnClickListener(popupListener);
        tv2.setOnClickListener(popupListener);
        tv3.setOnClickListener(popupListener);
        cancel.setOnClickListener(popupListener);
        // 0x80000000 is black at alpha 0x80, about half opaque.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));

        // Anchored at the bottom of the content view with no offset.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {    // 删除了一个工人,更新列表
            // The detail screen returns the row position as an extra, and a missing extra gives 0.
            // The removal uses the tab that is current now.
            int position = data.getIntExtra("position", 0);
            if (currentTab == 1) {
                workerUnCheckList.remove(position);
                if (workerUnCheckList.size() == 0) {
                    stateView.showEmpty();
                }
            } else if (currentTab == 2) {
                workerAllowList.remove(position);
                if (workerAllowList.size() == 0) {
                    stateView.showEmpty();
                }
            } else {
                workerRefuseList.remove(position);
                if (workerRefuseList.size() == 0) {
                    stateView.showEmpty();
                }
            }
            // The worker path notifies even when the list just became empty, after switching to
            // the empty view.
            adapter.notifyDataSetChanged();
        } else if (requestCode == 200 && resultCode == RESULT_OK) { // 删除了一个项目, 更新列表
            // The project path matches the worker one except that it returns once a list empties,
            // skipping the notify.
            int position = data.getIntExtra("position", 0);
            if (currentTab == 1) {
                projectUnCheckList.remove(position);
                if (projectUnCheckList.size() == 0) {
                    stateView.showEmpty();
                    return;
                }
            } else if (currentTab == 2) {
                projectAllowList.remove(position);
                if (projectAllowList.size() == 0) {
                    stateView.showEmpty();
                    return;
                }
            } else {
                projectRefuseList.remove(position);
                if (projectRefuseList.size() == 0) {
                    stateView.showEmpty();
                    return;
                }
            }

            projectAdapter.notifyDataSetChanged();
        } else if (resultCode == 100 || (requestCode == 300 || requestCode == 400) && resultCode == RESULT_OK) {  // 编辑了一条, 重新加载当前列表
            // The edited post is back in review, so 待审核 loads afresh when it is shown.
            workerUnCheckPageNum = 1;
            // Since && binds tighter than ||, this runs for resultCode 100 with any request, or
            // for request 300 or 400 with RESULT_OK. Both pending lists are cleared and their
            // counters reset whichever type is showing.
            workerUnCheckList.clear();
            projectUnCheckPageNum = 1;
            projectUnCheckList.clear();
            // Calling the refresh handler directly reloads the current type and tab after its 1000
            // ms delay; if that is a pending list it is cleared again there, which is harmless.
            onBGARefreshLayoutBeginRefreshing(refreshLayout);
        }
    }



    /**
     * The dialog cannot be cancelled by back or an outside touch. The left button, 确认删除, deletes
     * by currentType, and no listener is set here for the right one. The later
     * setShowContent(true) is the call in effect.
     */
    private void confirmDelete(final int position) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setShowContent(false);
        builder.setTitle("温馨提示");
        builder.setLeftText("确认删除");
        builder.setRightText("取消");
        builder.setShowContent(true);
        builder.setContent("信息删除后不可恢复,\n确认要删除吗");
        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View v) {

                if (currentType == 1) {
                    deleteWorker(position);
                } else {
                    deleteProject(position);
                }
            }
        });

        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Deletes the row's post on the server by the id from the current tab's list. On 200 it
     * removes the same position locally, and when the last row goes it shows the empty view and
     * returns without notifying.
     */
    private void deleteWorker(final int position) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            HttpCallback callback = new HttpCallback<PublishModel>() {
                @Override
                public void onSuccess(PublishModel result) {
                    dismissDialog();
                    if (result.getStatus() == 200) {
                        ToastUtil.showToast("删除成功");
                        if (currentTab == 1) {
                            workerUnCheckList.remove(position);
                            if (workerUnCheckList.size() == 0) {
                                stateView.showEmpty();
                                return;
                            }
                        } else if (currentTab == 2) {
                            workerAllowList.remove(position);
                            if (workerAllowList.size() == 0) {
                                stateView.showEmpty();
                                return;
                            }
                        } else if (currentTab == 3) {
                            workerRefuseList.remove(position);
                            if (workerRefuseList.size() == 0) {
                                stateView.showEmpty();
                                return;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else if (result.getStatus() == 403){
                        onTokenExpired();
                    }else {
                        handleEventDone(result.getStatus());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    dismissDialog();
                    Logger.e(e.getMessage());
                    handleEvent(e.getCode());
                }
            };

            // The loading dialog goes up before the request, and both callbacks dismiss it before
            // anything else.
            showLoadingDialog();
            if (currentTab == 1) {
                ShixiaobaoApi.deleteTeamRecruitmentInfo(this, workerUnCheckList.get(position).getId(), callback);
            } else if (currentTab == 2) {
                ShixiaobaoApi.deleteTeamRecruitmentInfo(this, workerAllowList.get(position).getId(), callback);
            } else if (currentTab == 3) {
                ShixiaobaoApi.deleteTeamRecruitmentInfo(this, workerRefuseList.get(position).getId(), callback);
            }

        } else {
            ToastUtil.showNoNetwork();
        }
    }


    /**
     * Mirrors deleteWorker for project posts, calling deleteProjectCollection with the id from the
     * current tab's project list and updating projectAdapter.
     */
    private void deleteProject(final int position) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            HttpCallback callback = new HttpCallback<PublishModel>() {
                @Override
                public void onSuccess(PublishModel result) {
                    dismissDialog();
                    if (result.getStatus() == 200) {
                        // Two toasts are queued back to back on success.
                        ToastUtil.showToast("删除成功");
                        ToastUtil.showToast("删除成功!");
                        if (currentTab == 1) {
                            projectUnCheckList.remove(position);
                            if (projectUnCheckList.size() == 0) {
                                stateView.showEmpty();
                                return;
                            }
                        } else if (currentTab == 2) {
                            projectAllowList.remove(position);
                            if (projectAllowList.size() == 0) {
                                stateView.showEmpty();
                                return;
                            }
                        } else if (currentTab == 3) {
                            projectRefuseList.remove(position);
                            if (projectRefuseList.size() == 0) {
                                stateView.showEmpty();
                                return;
                            }
                        }
                        projectAdapter.notifyDataSetChanged();
                    } else if (result.getStatus() == 403){
                        onTokenExpired();
                    }else {
                        handleEventDone(result.getStatus());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    dismissDialog();
                    Logger.e(e.getMessage());
                    handleEvent(e.getCode());
                }
            };

            showLoadingDialog();
            if (currentTab == 1) {
                ShixiaobaoApi.deleteProjectCollection(this, projectUnCheckList.get(position).getId(), callback);
            } else if (currentTab == 2) {
                ShixiaobaoApi.deleteProjectCollection(this, projectAllowList.get(position).getId(), callback);
            } else if (currentTab == 3) {
                ShixiaobaoApi.deleteProjectCollection(this, projectRefuseList.get(position).getId(), callback);
            }

        } else {
            ToastUtil.showNoNetwork();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the push in onCreate, so the activity leaves ActivityStack when it is
        // destroyed.
        ActivityStack.getInstance().remove(this);
    }

    /**
     * 加载工人未通过审核时的详情
     */
    private void loadWorkerDetail(int id, final int position) {
        // Used only for rejected worker posts. The fetched detail goes to GroupFindWorkerActivity
        // as the "model" extra with request 300, whose RESULT_OK makes onActivityResult clear the
        // pending lists and reload.
        if (NetworkUtil.isNetworkAvailable(this)) {
            HttpCallback callback = new HttpCallback<GroupPublishWorkerDetail>() {
                @Override
                public void onSuccess(GroupPublishWorkerDetail result) {
                    dismissDialog();
                    if (result.getStatus() == 200) {
                        workerDetail = result.getData();
                        if (workerDetail != null) {
                            Intent intent = new Intent(GroupPublishManagerActivity.this, GroupFindWorkerActivity.class);
                            intent.putExtra("model" , workerDetail);
                            intent.putExtra("position", position);
                            startActivityForResult(intent, 300);
                        } else {
                            // A 200 with no data shows a toast and opens nothing.
                            ToastUtil.showToast("没有数据!返回数据为空!");
                        }
                    } else if (result.getStatus() == 403){
                        onTokenExpired();
                    }else {
                        handleEventDone(result.getStatus());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    dismissDialog();
                    handleEvent(e.getCode());
                    Logger.e(e.getMessage());

                }
            };


            showLoadingDialog();
            ShixiaobaoApi.getTeamRecruitmentInfoDetail(this, id, callback);
        } else {
            ToastUtil.showNoNetwork();
        }
    }


    // 项目详情
    private void loadProjectDetail(int id, final int position) {
        // Used only for rejected project posts. The detail is passed to GroupFindProjectActivity
        // with request 400, which onActivityResult handles like 300.
        if (NetworkUtil.isNetworkAvailable(this)) {
            HttpCallback callback = new HttpCallback<GroupPublishProjectDetail>() {
                @Override
                public void onSuccess(GroupPublishProjectDetail result) {
                    dismissDialog();
                    if (result.getStatus() == 200) {
                        projectDetail = result.getData();
                        if (projectDetail != null) {
                            Intent intent = new Intent(GroupPublishManagerActivity.this, GroupFindProjectActivity.class);
                            intent.putExtra("model", projectDetail);
                            intent.putExtra("position",position);
                            startActivityForResult(intent, 400);
                        } else {
                            // A 200 reply without data only shows a toast; no screen is started.
                            ToastUtil.showToast("返回数据为空");
                        }
                    } else if (result.getStatus() == 403){
                        onTokenExpired();
                    }else {
                        handleEventDone(result.getStatus());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    dismissDialog();
                    Logger.e(e.getMessage());
                    handleEvent(e.getCode());
                }
            };

            showLoadingDialog();
            ShixiaobaoApi.getTeamProjectInfoDetail(this, id, callback);
        } else {
            ToastUtil.showNoNetwork();
        }
    }

}
