/*
 * Shows a manager's own published posts in two tabs (projects and teams), each split into three
 * review states, for six paged lists in all. Each list keeps its own page counter, "has more" flag
 * and cached rows, so switching tabs or states reuses loaded rows and only requests when a list is
 * empty. Pull-down refresh and pull-up loading, after a one-second delay, reset or advance the
 * counter of the selected list and call loadData, whose response handlers append rows and rebind
 * the shared adapter. Tapping a row opens a bottom popup for viewing, deleting, toggling publish
 * status or editing. Results from the detail and edit screens prune the affected list and can mark
 * the unchecked list for reloading.
 */
package com.pelletec.shixiaobao.role_manager.activity;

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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_manager.receive.ManagerPublishGroupList;
import com.pelletec.shixiaobao.model.model_manager.receive.ManagerPublishProjectList;
import com.pelletec.shixiaobao.model.model_manager.receive.PublishGroupDetail;
import com.pelletec.shixiaobao.model.model_manager.receive.PublishProjectDetail;
import com.pelletec.shixiaobao.model.other.PublishModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 发布管理：工程、班组切换
 */
public class ManagerPublishActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private TextView projectTabTextView;
    private TextView groupTabTextView;
    private TextView uncheckTextView;
    private TextView agreeTextView;
    private TextView refuseTextView;
    /**
     * One RecyclerView serves all six lists; the selected list is chosen by giving it a new
     * adapter rather than by keeping one adapter per list.
     */
    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    /**
     * Holds whichever adapter setProjectAdapter or setGroupAdapter built last, so load-more,
     * delete and status-toggle callbacks notify it on the assumption that it still wraps the list
     * they changed.
     */
    private BaseRecyclerAdapter adapter;
    /**
     * Built over the refresh layout; switches that area between loading, empty and content states.
     */
    private StatusLayoutHelper loadingView;

    /**
     * 正在点击的item的位置
     */
    private int clickedPosition;


    /* 1: 未审核  2:审核通过 3 审核拒绝*/
    private int statusType = 1;
    /* 列表类型: 1：工程列表  2：班组列表 */
    private int listType = 1;

    /* 是否还有更多工程未审核 */
    private boolean hasMoreProjectUncheck = true;
    /* 是否还有更多工程通过 */
    private boolean hasMoreProjectAgree = true;
    /* 是否还有更多工程拒绝 */
    private boolean hasMoreProjectRefuse = true;
    /* 是否还有更多班组未审核 */
    private boolean hasMoreGroupUncheck = true;
    /* 是否还有更多班组通过 */
    private boolean hasMoreGroupAgree = true;
    /* 是否还有更多班组拒绝 */
    private boolean hasMoreGroupRefuse = true;

    /* 工程未审核页码 */
    private int projectUncheckPage = 1;
    /* 工程通过页码 */
    private int projectAgreePage = 1;
    /* 工程拒绝页码 */
    private int projectRefusePage = 1;
    /* 班组未审核页码 */
    private int groupUncheckPage = 1;
    /* 班组通过页码 */
    private int groupAgreePage = 1;
    /* 班组拒绝页码 */
    private int groupRefusePage = 1;

    /**
     * Each list stores every page fetched so far for its tab and state, and adapters wrap these
     * instances directly, so rows added later appear after a notify without a new adapter. The
     * page counters above hold the next page to request: pull-up raises them, refresh sets them
     * back to 1 and a failed load-more lowers them again.
     */
    private List<ManagerPublishGroupList.Bean.DataBean> groupUncheckList = new ArrayList<>();
    private List<ManagerPublishGroupList.Bean.DataBean> groupAgreeList = new ArrayList<>();
    private List<ManagerPublishGroupList.Bean.DataBean> groupRefuseList = new ArrayList<>();
    private List<ManagerPublishProjectList.Bean.DataBean> projectUncheckList = new ArrayList<>();
    private List<ManagerPublishProjectList.Bean.DataBean> projectAgreeList = new ArrayList<>();
    private List<ManagerPublishProjectList.Bean.DataBean> projectRefuseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity is registered on the shared ActivityStack here and removed in onDestroy, so
        // each instance appears there only while it is alive.
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manager_publish;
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

    /**
     * No extras are read; the screen always starts on the project tab with unchecked posts.
     */
    @Override
    protected void handleIntentExtras(Bundle intentExtras) {
    }

    /**
     * Sets up views and listeners, then shows the loading state and starts the first request,
     * which with the default listType 1 and statusType 1 fetches page 1 of unchecked projects.
     */
    @Override
    protected void initViews() {
        titleText.setText("发布管理");

        LinearLayout projectLinear = (LinearLayout) findViewById(R.id.ll_manager_publish_project_linear);
        LinearLayout groupLinear = (LinearLayout) findViewById(R.id.ll_manager_publish_group_linear);

        recyclerView = (RecyclerView) findViewById(R.id.rv_manager_publish_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_manager_publish_refreshLayout);
        // The true argument turns on pull-up loading, which drives
        // onBGARefreshLayoutBeginLoadingMore.
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder viewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, true);
        refreshLayout.setRefreshViewHolder(viewHolder);
        refreshLayout.setDelegate(this);

        projectTabTextView = (TextView) findViewById(R.id.tv_manager_publish_project);
        groupTabTextView = (TextView) findViewById(R.id.tv_manager_publish_group);

        uncheckTextView = (TextView) findViewById(R.id.tv_manager_publish_uncheck);
        agreeTextView = (TextView) findViewById(R.id.tv_manager_publish_agree);
        refuseTextView = (TextView) findViewById(R.id.tv_manager_publish_refuse);

        projectLinear.setOnClickListener(this);
        groupLinear.setOnClickListener(this);

        uncheckTextView.setOnClickListener(this);
        agreeTextView.setOnClickListener(this);
        refuseTextView.setOnClickListener(this);

        // The empty layout needs no binding, so bindEmptyView is left blank.
        loadingView = StatusLayoutHelper.create(findViewById(R.id.bga_manager_publish_refreshLayout), new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public void bindEmptyView(View view) {

            }
        });
        loadingView.showLoading();

        // Runs after the loading state is shown, so the spinner stays up until the response
        // switches to content or empty.
        loadData();
    }


    /**
     * Handles the two tab containers and the three state labels; each branch updates highlight
     * colours and the selection fields before it decides whether to show cached rows or request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Switching to the project tab always goes back to the unchecked state, whatever state
            // was selected on the other tab.
            case R.id.ll_manager_publish_project_linear:
                projectTabTextView.setBackgroundColor(Color.parseColor("#2AA1F3"));
                projectTabTextView.setTextColor(Color.WHITE);
                groupTabTextView.setTextColor(Color.BLACK);
                groupTabTextView.setBackgroundColor(Color.WHITE);
                resetStatusColors();
                uncheckTextView.setTextColor(Color.parseColor("#2AA1F3"));
                listType = 1;
                statusType = 1;
                // Rows cached from an earlier visit are shown straight away without a request;
                // only an empty list triggers loadData, starting from whatever page counter that
                // list holds.
                if (projectUncheckList.size() > 0) {
                    loadingView.showContent();
                    setProjectAdapter();
                } else {
                    loadingView.showLoading();
                    loadData();
                }
                break;

            // Mirrors the project branch for the team tab: listType becomes 2 and the state
            // returns to unchecked.
            case R.id.ll_manager_publish_group_linear:
                groupTabTextView.setBackgroundColor(Color.parseColor("#2AA1F3"));
                groupTabTextView.setTextColor(Color.WHITE);
                projectTabTextView.setTextColor(Color.BLACK);
                projectTabTextView.setBackgroundColor(Color.WHITE);
                resetStatusColors();
                uncheckTextView.setTextColor(Color.parseColor("#2AA1F3"));
                listType = 2;
                statusType = 1;
                if (groupUncheckList.size() > 0) {
                    loadingView.showContent();
                    setGroupAdapter();
                } else {
                    loadingView.showLoading();
                    loadData();
                }
                break;

            // The three state branches keep listType and check only the cache of the current tab;
            // for example, with listType 2 and an empty groupAgreeList, pressing 通过 calls loadData
            // for team page groupAgreePage.
            case R.id.tv_manager_publish_uncheck:
                resetStatusColors();
                uncheckTextView.setTextColor(Color.parseColor("#2AA1F3"));
                statusType = 1;
                if (listType == 1 && projectUncheckList.size() > 0) {
                    loadingView.showContent();
                    setProjectAdapter();
                } else if (listType == 2 && groupUncheckList.size() > 0) {
                    loadingView.showContent();
                    setGroupAdapter();
                } else {
                    loadingView.showLoading();
                    loadData();
                }
                break;

            case R.id.tv_manager_publish_agree:
                resetStatusColors();
                agreeTextView.setTextColor(Color.parseColor("#2AA1F3"));
                statusType = 2;
                if (listType == 1 && projectAgreeList.size() > 0) {
                    loadingView.showContent();
                    setProjectAdapter();
                } else if (listType == 2 && groupAgreeList.size() > 0) {
                    loadingView.showContent();
                    setGroupAdapter();
                } else {
                    loadingView.showLoading();
                    loadData();
                }
                break;

            case R.id.tv_manager_publish_refuse:
                resetStatusColors();
                refuseTextView.setTextColor(Color.parseColor("#2AA1F3"));
                statusType = 3;
                if (listType == 1 && projectRefuseList.size() > 0) {
                    loadingView.showContent();
                    setProjectAdapter();
                } else if (listType == 2 && groupRefuseList.size() > 0) {
                    loadingView.showContent();
                    setGroupAdapter();
                } else {
                    loadingView.showLoading();
                    loadData();
                }
                break;
        }
    }

    /**
     * Clears the highlight on all three state labels so the caller can then colour exactly one.
     */
    private void resetStatusColors() {
        uncheckTextView.setTextColor(Color.BLACK);
        agreeTextView.setTextColor(Color.BLACK);
        refuseTextView.setTextColor(Color.BLACK);
    }


    /**
     * Only listType decides the request; each request method reads statusType itself to choose the
     * status string and page. A combination outside 1–2 and 1–3 sends nothing.
     */
    private void loadData() {
        if (listType == 1 && statusType == 1) {
            requestProjectList();
        } else if (listType == 1 && statusType == 2) {
            requestProjectList();
        } else if (listType == 1 && statusType == 3) {
            requestProjectList();
        } else if (listType == 2 && statusType == 1) {
            requestGroupList();
        } else if (listType == 2 && statusType == 2) {
            requestGroupList();
        } else if (listType == 2 && statusType == 3) {
            requestGroupList();
        }
    }


    /**
     * 加载班组发布列表
     */
    private void requestGroupList() {

        // Without a network the empty state is shown and no request is sent, so the page counter
        // set by the caller stays as it is.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            loadingView.showEmpty();
            return;
        }

        // Capturing the state at send time means the response fills the list it was asked for even
        // if the user has moved to another state before it arrives.
        final int requestStatus = statusType;
        HttpCallback callback = new HttpCallback<ManagerPublishGroupList>() {

            @Override
            public void onSuccess(ManagerPublishGroupList bean) {
                // Status 200 is success, 403 goes to onTokenExpired, and any other value is passed
                // to handleEventDone and shows the empty state.
                if (bean.getStatus() == 200) {
                    // A result with zero pages means nothing is published in this state, so the
                    // empty layout is shown and the pull-down indicator is stopped.
                    if (bean.getData() == null || bean.getData().getPages() == 0) {
                        loadingView.showEmpty();
                        refreshLayout.endRefreshing();
                        return;
                    }
                    // The status is the one the request was sent for, so the rows go into that
                    // status's list even if another status was selected meanwhile.
                    if (requestStatus == 1) {
                        groupUncheckList.addAll(bean.getData().getList());
                        // Paging stops once the counter reaches the server's page count; for
                        // example, with 20 rows at 8 per page the server reports 3 pages, and
                        // after page 3 arrives the flag turns false.
                        if (groupUncheckPage >= bean.getData().getPages()) {
                            hasMoreGroupUncheck = false;
                        }
                    } else if (requestStatus == 2) {
                        groupAgreeList.addAll(bean.getData().getList());
                        if (groupAgreePage >= bean.getData().getPages()) {
                            hasMoreGroupAgree = false;
                        }
                    } else if (requestStatus == 3) {
                        groupRefuseList.addAll(bean.getData().getList());
                        if (groupRefusePage >= bean.getData().getPages()) {
                            hasMoreGroupRefuse = false;
                        }
                    }

                    // When the user has moved to another tab or state, the rows are kept for later
                    // but the visible list and indicators are left as they are.
                    if (listType != 2 || statusType != requestStatus) {
                        return;
                    }
                    loadingView.showContent();

                    // Page 1 of a list means a first load or a refresh, so a new adapter is built
                    // over the list; any later page was a pull-up and only needs the current
                    // adapter notified.
                    if (statusType == 1 && groupUncheckPage == 1) {
                        setGroupAdapter();
                        refreshLayout.endRefreshing();
                    } else if (statusType == 2 && groupAgreePage == 1) {
                        setGroupAdapter();
                        refreshLayout.endRefreshing();
                    } else if (statusType == 3 && groupRefusePage == 1) {
                        setGroupAdapter();
                        refreshLayout.endRefreshing();
                    } else {
                        adapter.notifyDataSetChanged();
                        refreshLayout.endLoadingMore();
                    }
                } else if (bean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(bean.getStatus());
                    loadingView.showEmpty();
                }
            }

            // The empty state is shown on every failure, including a failed pull-up over rows
            // already on screen.
            @Override
            public void onFailure(ApiException apiException) {
                loadingView.showEmpty();
                handleEvent(apiException.getCode());
                Logger.error(apiException.getMessage());
                // The counter was raised before the pull-up request, so lowering it makes the next
                // pull-up ask for the same page again; for example, a failed page 3 sets the
                // counter back to 2 and the next pull-up requests 3.
                if (refreshLayout.isLoadingMore()) {
                    // The failed page is requested again on the next pull-up.
                    if (requestStatus == 1) {
                        groupUncheckPage--;
                    } else if (requestStatus == 2) {
                        groupAgreePage--;
                    } else if (requestStatus == 3) {
                        groupRefusePage--;
                    }
                    refreshLayout.endLoadingMore();
                } else {
                    refreshLayout.endRefreshing();
                }
            }
        };

        // The user code comes from shared preferences under "userCode" and identifies whose posts
        // are listed.
        String code = SpUtils.getInstance(this).getString("userCode");
        String status = "";
        int page = 1;
        // Each state number maps to one status string for the server, and the page is taken from
        // that state's own counter.
        if (statusType == 1) {
            status = "VERIFY_STATUS_0";
            page = groupUncheckPage;
        } else if (statusType == 2) {
            status = "VERIFY_STATUS_1";
            page = groupAgreePage;
        } else if (statusType == 3) {
            status = "VERIFY_STATUS_2";
            page = groupRefusePage;
        }
        // The 8 is the page size, which with the server's page count decides when the "has more"
        // flag turns false.
        ShixiaobaoApi.getPublishTeamList(this, code, status, 8, page, callback);
    }


    /**
     * Builds an adapter over the team list of the current state; every branch binds rows with
     * bindGroupItem and differs only in which list it wraps.
     */
    private void setGroupAdapter() {
        if (statusType == 1) {
            adapter = new BaseRecyclerAdapter<ManagerPublishGroupList.Bean.DataBean>(this, groupUncheckList, R.layout.item_manager_publish_group) {
                @Override
                public void convert(BaseViewHolder holder, ManagerPublishGroupList.Bean.DataBean bean) {
                    bindGroupItem(holder, bean);
                }
            };
        } else if (statusType == 2) {
            adapter = new BaseRecyclerAdapter<ManagerPublishGroupList.Bean.DataBean>(this, groupAgreeList, R.layout.item_manager_publish_group) {
                @Override
                public void convert(BaseViewHolder holder, ManagerPublishGroupList.Bean.DataBean bean) {
                    bindGroupItem(holder, bean);
                }
            };
        } else {
            adapter = new BaseRecyclerAdapter<ManagerPublishGroupList.Bean.DataBean>(this, groupRefuseList, R.layout.item_manager_publish_group) {
                @Override
                public void convert(BaseViewHolder holder, ManagerPublishGroupList.Bean.DataBean bean) {
                    bindGroupItem(holder, bean);
                }
            };
        }

        // Attaching a new adapter makes the RecyclerView redraw from the top with the list this
        // adapter wraps.
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position is stored because onActivityResult later needs it to remove
                // the row that was opened or edited, after the popup's own copy is gone.
                clickedPosition = position;
                showItemPopup(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * 检测null字符串
     *
     * @param sourceStr 源字符串
     */
    private String nullToEmpty(String sourceStr) {
        // A null source becomes "", so callers can concatenate or call replace on the result
        // without a null check.
        return sourceStr == null ? "" : sourceStr;
    }

    /**
     * 请求工程列表
     */
    private void requestProjectList() {
        // Works like requestGroupList for projects: it picks the status and page from statusType,
        // sends the request and handles the reply with the same success, 403, error and failure
        // rules.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            loadingView.showEmpty();
            return;
        }
        String code = SpUtils.getInstance(this).getString("userCode");
        String status = "";
        int page = 1;
        if (statusType == 1) {
            status = "VERIFY_STATUS_0";
            page = projectUncheckPage;
        } else if (statusType == 2) {
            status = "VERIFY_STATUS_1";
            page = projectAgreePage;
        } else if (statusType == 3) {
            status = "VERIFY_STATUS_2";
            page = projectRefusePage;
        }

        // The state is fixed at send time so the reply fills the project list it was requested
        // for.
        final int requestStatus = statusType;
        HttpCallback callback = new HttpCallback<ManagerPublishProjectList>() {
            @Override
            public void onSuccess(ManagerPublishProjectList bean) {
                if (bean.getStatus() == 200) {
                    // Zero pages is handled the same way as an empty result, by showing the empty
                    // layout and stopping the pull-down indicator.
                    if (bean.getData() == null || bean.getData().getPages() == 0) {
                        loadingView.showEmpty();
                        refreshLayout.endRefreshing();
                        return;
                    }

                    // The rows are added to the list of the status the request was sent for.
                    if (requestStatus == 1) {
                        // Each page's rows are appended, so the list holds all pages loaded so far
                        // in request order; the flag turns false once the counter is at or past
                        // the reported page count.
                        projectUncheckList.addAll(bean.getData().getList());
                        if (projectUncheckPage >= bean.getData().getPages()) {
                            hasMoreProjectUncheck = false;
                        }
                    } else if (requestStatus == 2) {
                        projectAgreeList.addAll(bean.getData().getList());
                        if (projectAgreePage >= bean.getData().getPages()) {
                            hasMoreProjectAgree = false;
                        }
                    } else if (requestStatus == 3) {
                        projectRefuseList.addAll(bean.getData().getList());
                        if (projectRefusePage >= bean.getData().getPages()) {
                            hasMoreProjectRefuse = false;
                        }
                    }


                    // Only a reply for the project tab and the state still selected may touch the
                    // visible list.
                    if (listType != 1 || statusType != requestStatus) {
                        return;
                    }
                    loadingView.showContent();

                    // A counter still at 1 marks a first load or refresh and rebuilds the adapter;
                    // any later page only notifies the current adapter and stops the pull-up
                    // indicator.
                    if (statusType == 1 && projectUncheckPage == 1) {
                        setProjectAdapter();
                        refreshLayout.endRefreshing();
                    } else if (statusType == 2 && projectAgreePage == 1) {
                        setProjectAdapter();
                        refreshLayout.endRefreshing();
                    } else if (statusType == 3 && projectRefusePage == 1) {
                        setProjectAdapter();
                        refreshLayout.endRefreshing();
                    } else {
                        adapter.notifyDataSetChanged();
                        refreshLayout.endLoadingMore();
                    }
                } else if (bean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    loadingView.showEmpty();
                    handleEventDone(bean.getStatus());
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                loadingView.showEmpty();
                handleEvent(apiException.getCode());
                // When a pull-up fails, the counter of the requested state is stepped back so the
                // same page is retried; when a pull-down fails, only the refresh indicator is
                // stopped.
                if (refreshLayout.isLoadingMore()) {
                    if (requestStatus == 1) {
                        projectUncheckPage--;
                    } else if (requestStatus == 2) {
                        projectAgreePage--;
                    } else if (requestStatus == 3) {
                        projectRefusePage--;
                    }
                    refreshLayout.endLoadingMore();
                } else {
                    refreshLayout.endRefreshing();
                }
            }
        };
        // Same paging as the team request: 8 rows per page from the selected state's counter.
        ShixiaobaoApi.getPublishProjectList(this, code, status, 8, page, callback);
    }

    /**
     * Project counterpart of setGroupAdapter: it wraps the project list of the current state,
     * binds rows with bindProjectItem and records the tapped position before opening the popup.
     */
    private void setProjectAdapter() {
        if (statusType == 1) {
            adapter = new BaseRecyclerAdapter<ManagerPublishProjectList.Bean.DataBean>(this, projectUncheckList, R.layout.item_manager_publish_project) {
                @Override
                public void convert(BaseViewHolder holder, ManagerPublishProjectList.Bean.DataBean bean) {
                    bindProjectItem(holder, bean);
                }
            };
        } else if (statusType == 2) {
            adapter = new BaseRecyclerAdapter<ManagerPublishProjectList.Bean.DataBean>(this, projectAgreeList, R.layout.item_manager_publish_project) {
                @Override
                public void convert(BaseViewHolder holder, ManagerPublishProjectList.Bean.DataBean bean) {
                    bindProjectItem(holder, bean);
                }
            };
        } else if (statusType == 3) {
            adapter = new BaseRecyclerAdapter<ManagerPublishProjectList.Bean.DataBean>(this, projectRefuseList, R.layout.item_manager_publish_project) {
                @Override
                public void convert(BaseViewHolder holder, ManagerPublishProjectList.Bean.DataBean item) {
                    bindProjectItem(holder, item);
                }
            };
        }

        // The item click listener is attached after the adapter is set on the RecyclerView, and
        // each new adapter gets its own listener.
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickedPosition = position;
                showItemPopup(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * Fills one project row: area, dates, and the type name split into up to three labels joined
     * by dividers.
     */
    private void bindProjectItem(BaseViewHolder holder, ManagerPublishProjectList.Bean.DataBean item) {
        // Every "市" in the city name is removed, so "上海市" shows as "上海"; a null name shows as an
        // empty string.
        holder.setText(R.id.tv_item_manager_publish_project_area, nullToEmpty(item.getCityName()).replace("市", ""));
        // Both dates use the yyyy/MM/dd pattern; a new formatter is made for each row.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN"));
        holder.setText(R.id.tv_item_manager_publish_project_publishDate, "发布日期: " + format.format(item.getPublishTime()));
        holder.setText(R.id.tv_item_manager_publish_project_date, format.format(item.getExpectProjectTime()));

        String projectType = item.getExpectProjectTypeName();
        // The optional labels and dividers are hidden first because RecyclerView reuses row views,
        // so a row with one type segment must not keep the second and third labels of the row it
        // replaced.
        holder.getView(R.id.tv_item_manager_publish_project_dv1).setVisibility(View.GONE);
        holder.getView(R.id.tv_item_manager_publish_project_dv2).setVisibility(View.GONE);
        holder.getView(R.id.tv_item_manager_publish_project_type2).setVisibility(View.GONE);
        holder.getView(R.id.tv_item_manager_publish_project_type3).setVisibility(View.GONE);
        if (projectType != null && projectType.length() != 0) {
            // The type name is split on "/"; for example, "A/B/C" gives type1 A, type2 B and type3
            // C with both dividers shown, and "A/B" gives A and B with only the first divider.
            String[] projectArray = projectType.split("/");
            // With one segment, or more than three, only type1 is filled and the others stay
            // hidden; by String.split, a trailing "/" as in "A/" leaves a single segment.
            if (projectArray.length == 3) {
                TextView type2Text = (TextView) holder.getView(R.id.tv_item_manager_publish_project_type2);
                TextView type3Text = (TextView) holder.getView(R.id.tv_item_manager_publish_project_type3);
                TextView dv1Text = (TextView) holder.getView(R.id.tv_item_manager_publish_project_dv1);
                TextView dv2Text = (TextView) holder.getView(R.id.tv_item_manager_publish_project_dv2);
                dv1Text.setVisibility(View.VISIBLE);
                dv2Text.setVisibility(View.VISIBLE);
                type2Text.setVisibility(View.VISIBLE);
                type3Text.setVisibility(View.VISIBLE);
                type2Text.setText(projectArray[1]);
                type3Text.setText(projectArray[2]);
            } else if (projectArray.length == 2) {
                TextView type2Text = (TextView) holder.getView(R.id.tv_item_manager_publish_project_type2);
                TextView dv1Text = (TextView) holder.getView(R.id.tv_item_manager_publish_project_dv1);
                type2Text.setVisibility(View.VISIBLE);
                dv1Text.setVisibility(View.VISIBLE);
                type2Text.setText(projectArray[1]);
            }
            holder.setText(R.id.tv_item_manager_publish_project_type1, projectArray[0]);
        } else {
            // An empty or missing type name clears type1 so a reused row does not show the
            // previous row's text.
            holder.setText(R.id.tv_item_manager_publish_project_type1, "");
        }
    }

    /**
     * Fills one team row: date, project-type badge chosen by category id, project name with
     * optional construction unit, and team type labels that always end in "班组".
     */
    private void bindGroupItem(BaseViewHolder holder, ManagerPublishGroupList.Bean.DataBean item) {
        holder.setText(R.id.tv_item_manager_publish_group_date, "发布日期: " + new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN")).format(item.getPublishTime()));
        // Category 2 shows projectType2 and hides projectType1. Category 0 shows projectType2
        // without hiding projectType1. Other values show projectType1 only.
        holder.getView(R.id.tv_item_manager_publish_group_projectType1).setVisibility(View.VISIBLE);
        holder.getView(R.id.tv_item_manager_publish_group_projectType2).setVisibility(View.GONE);
        if (item.getEngCategoryId() == 2) {
            ((TextView) holder.getView(R.id.tv_item_manager_publish_group_projectType2)).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tv_item_manager_publish_group_projectType1)).setVisibility(View.GONE);
        } else if (item.getEngCategoryId() == 0) {
            ((TextView) holder.getView(R.id.tv_item_manager_publish_group_projectType2)).setVisibility(View.VISIBLE);
        }

        if (item.getConstructionUnit() != null && item.getConstructionUnit().length() != 0) {
            // With a construction unit the title reads "project-unit"; otherwise just the project
            // name, with null shown as empty.
            holder.setText(R.id.tv_item_manager_publish_group_name, nullToEmpty(item.getProjectName()) + "-" + item.getConstructionUnit());
        } else {
            holder.setText(R.id.tv_item_manager_publish_group_name, nullToEmpty(item.getProjectName()));
        }

        String groupType = item.getTeamTypeName();
        // As in bindProjectItem, the optional labels are reset to hidden before each bind so
        // reused rows show the right number of segments.
        holder.getView(R.id.tv_item_manager_publish_group_dv1).setVisibility(View.GONE);
        holder.getView(R.id.tv_item_manager_publish_group_dv2).setVisibility(View.GONE);
        holder.getView(R.id.tv_item_manager_publish_group_type2).setVisibility(View.GONE);
        holder.getView(R.id.tv_item_manager_publish_group_type3).setVisibility(View.GONE);
        if (groupType != null && groupType.length() != 0) {
            // Each "/" segment becomes a label, and "班组" is appended unless the segment already
            // contains it; for example, "木工/钢筋班组" shows "木工班组" and "钢筋班组".
            String[] groupTypes = groupType.split("/");
            if (groupTypes.length == 3) {
                TextView type2Text = (TextView) holder.getView(R.id.tv_item_manager_publish_group_type2);
                TextView type3Text = (TextView) holder.getView(R.id.tv_item_manager_publish_group_type3);
                TextView dv1Text = (TextView) holder.getView(R.id.tv_item_manager_publish_group_dv1);
                TextView dv2Text = (TextView) holder.getView(R.id.tv_item_manager_publish_group_dv2);
                dv1Text.setVisibility(View.VISIBLE);
                dv2Text.setVisibility(View.VISIBLE);
                type2Text.setVisibility(View.VISIBLE);
                type3Text.setVisibility(View.VISIBLE);
                type2Text.setText(groupTypes[1].contains("班组") ? groupTypes[1] : groupTypes[1] + "班组");
                type3Text.setText(groupTypes[2].contains("班组") ? groupTypes[2] : groupTypes[2] + "班组");
            } else if (groupTypes.length == 2) {
                TextView type2Text = (TextView) holder.getView(R.id.tv_item_manager_publish_group_type2);
                TextView dv1Text = (TextView) holder.getView(R.id.tv_item_manager_publish_group_dv1);
                dv1Text.setVisibility(View.VISIBLE);
                type2Text.setVisibility(View.VISIBLE);
                type2Text.setText(groupTypes[1].contains("班组") ? groupTypes[1] : groupTypes[1] + "班组");
            }
            // type1 is filled whatever the segment count, so a name without "/" such as "木工" shows
            // only "木工班组".
            holder.setText(R.id.tv_item_manager_publish_group_type1, groupTypes[0].contains("班组") ? groupTypes[0] : groupTypes[0] + "班组");
        } else {
            holder.setText(R.id.tv_item_manager_publish_group_type1, "");
        }
    }

    /**
     * Pull-down refresh: without a network it stops the indicator at once; otherwise, after one
     * second, it resets only the list of the selected tab and state and reloads it.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Ending the refresh here matters because nothing else would stop the indicator when no
        // request is sent.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            refreshLayout.endRefreshing();
            return;
        }

        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page counter goes back to 1, the cached rows are cleared and paging is
                // allowed again before reloading. The response then takes the page-1 path and binds a new adapter over
                // the emptied list.
                if (listType == 1 && statusType == 1) {
                    projectUncheckPage = 1;
                    projectUncheckList.clear();
                    hasMoreProjectUncheck = true;
                } else if (listType == 1 && statusType == 2) {
                    projectAgreePage = 1;
                    projectAgreeList.clear();
                    hasMoreProjectAgree = true;
                } else if (listType == 1 && statusType == 3) {
                    projectRefusePage = 1;
                    projectRefuseList.clear();
                    hasMoreProjectRefuse = true;
                } else if (listType == 2 && statusType == 1) {
                    groupUncheckPage = 1;
                    groupUncheckList.clear();
                    hasMoreGroupUncheck = true;
                } else if (listType == 2 && statusType == 2) {
                    groupAgreePage = 1;
                    groupAgreeList.clear();
                    hasMoreGroupAgree = true;
                } else if (listType == 2 && statusType == 3) {
                    groupRefusePage = 1;
                    groupRefuseList.clear();
                    hasMoreGroupRefuse = true;
                }
                // The reset counter is 1, so the reply takes the page-1 path and builds a new
                // adapter over the list, which by then holds only the new rows.
                loadData();
            }
        }, 1000);
    }

    /**
     * Pull-up loading: after one second it either raises the selected list's counter and requests
     * that page, or shows a toast and stops the indicator when the list has no more pages.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {

        // Without a network, false is returned and nothing is posted, so no counter changes.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return false;
        }

        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listType == 1 && statusType == 1) {
                    // The counter is raised before the request; the reply reads it as the page
                    // just loaded, and a failure steps it back.
                    if (hasMoreProjectUncheck) {
                        projectUncheckPage++;
                        loadData();
                    } else {
                        // Reached once a reply has shown the counter at or past the page count, so
                        // no request goes out and the indicator is stopped here.
                        ToastUtil.showToast("已经加载了所有信息!");
                        refreshLayout.endLoadingMore();
                    }
                } else if (listType == 1 && statusType == 2) {
                    if (hasMoreProjectAgree) {
                        projectAgreePage++;
                        loadData();
                    } else {
                        ToastUtil.showToast("已经加载了所有信息!");
                        refreshLayout.endLoadingMore();
                    }
                } else if (listType == 1 && statusType == 3) {
                    if (hasMoreProjectRefuse) {
                        projectRefusePage++;
                        loadData();
                    } else {
                        ToastUtil.showToast("已经加载了所有信息!");
                        refreshLayout.endLoadingMore();
                    }
                } else if (listType == 2 && statusType == 1) {
                    if (hasMoreGroupUncheck) {
                        groupUncheckPage++;
                        loadData();
                    } else {
                        ToastUtil.showToast("已经加载了所有信息!");
                        refreshLayout.endLoadingMore();
                    }
                } else if (listType == 2 && statusType == 2) {
                    if (hasMoreGroupAgree) {
                        groupAgreePage++;
                        loadData();
                    } else {
                        ToastUtil.showToast("已经加载了所有信息!");
                        refreshLayout.endLoadingMore();
                    }
                } else if (listType == 2 && statusType == 3) {
                    if (hasMoreGroupRefuse) {
                        groupRefusePage++;
                        loadData();
                    } else {
                        ToastUtil.showToast("已经加载了所有信息!");
                        refreshLayout.endLoadingMore();
                    }
                }
            }
        }, 1000);

        // True is returned whenever the delayed step is posted, including when it will find no
        // more pages; the indicator is then stopped inside the runnable.
        return true;
    }

    /**
     * 弹出选择框
     *
     * @param position item的位置
     */
    private void showItemPopup(final int position) {
        // The popup is anchored to the first child of the window's content view and shown at the
        // bottom.
        final View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        // Builds the action popup for the row at position; its labels depend on the state, and its
        // buttons act on the list selected for the current tab and state.
        final View popView = View.inflate(this, R.layout.pop_item, null);

        TextView item1 = (TextView) popView.findViewById(R.id.pop_item1);
        final TextView item2 = (TextView) popView.findViewById(R.id.pop_item2);
        TextView item3 = (TextView) popView.findViewById(R.id.pop_item3);
        Button cancelBtn = (Button) popView.findViewById(R.id.pop_item_cancelBtn);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // 未审核
        if (statusType == 1) {
            // Unchecked posts offer only view and delete; hiding item2 also means its click branch
            // is never reached in this state.
            item3.setText("删除");
            item2.setVisibility(View.GONE);
            item1.setText("查看详情");
        } else if (statusType == 3) {
            // 审核拒绝
            item3.setText("删除");
            item2.setText("编辑");
            item1.setText("查看详情");
        } else if (statusType == 2) {
            // 审核通过
            if (listType == 1) {
                // For approved posts, publish status 1 offers 暂停求职 and any other value offers
                // 开始求职; the same value decides which status string changeProjectPublishStatus
                // sends.
                if (projectAgreeList.get(position).getPublishStatus() == 1) {
                    item2.setText("暂停求职");
                } else {
                    item2.setText("开始求职");
                }
            } else if (listType == 2) {
                if (groupAgreeList.get(position).getPublishStatus() == 1) {
                    item2.setText("暂停求职");
                } else {
                    item2.setText("开始求职");
                }
            }
            item3.setText("删除");
            item1.setText("查看详情");
        }

        // The popup covers the full screen so the translucent background dims everything, and the
        // touch listener below decides where a tap closes it.
        final PopupWindow popupWindow = new PopupWindow(popView, screenWidth, screenHeight);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setFocusable(true);
        // Turning off clipping lets the popup at full display size extend over system bars instead
        // of being pushed inside the window.
        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(false);
        // 点击弹出内容上方的区域时关闭弹窗
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap counts as outside only when its y, in the popup view's coordinates, is
                // above the top of the pop_layout panel; for example, with the panel at y 1200, a
                // release at y 800 closes the popup and one at 1300 does not.
                int top = popView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        popupWindow.dismiss();
                    }
                }
                // Every touch is consumed, so the screen beneath the popup receives none while it
                // is open.
                return true;
            }
        });

        // One listener serves all four buttons; the cancel button matches no case and only reaches
        // the dismiss at the end.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.pop_item1:
                        // 查看详情 opens the project or team detail screen with the row id; request
                        // code 100 marks projects and 200 marks teams for onActivityResult.
                        if (listType == 1) {
                            Intent intent = new Intent(ManagerPublishActivity.this, ManagerPublishProjectDetailActivity.class);
                            if (statusType == 1) {
                                // 未审核
                                intent.putExtra("id", projectUncheckList.get(position).getId());
                            } else if (statusType == 2) {
                                // 审核通过
                                intent.putExtra("id", projectAgreeList.get(position).getId());
                            } else {
                                // 审核拒绝
                                intent.putExtra("id", projectRefuseList.get(position).getId());
                            }
                            startActivityForResult(intent, 100);
                        } else {
                            Intent intent = new Intent(ManagerPublishActivity.this, ManagerPublishGroupDetailActivity.class);
                            if (statusType == 1) {
                                // 未审核
                                intent.putExtra("id", groupUncheckList.get(position).getId());
                            } else if (statusType == 2) {
                                // 审核通过
                                intent.putExtra("id", groupAgreeList.get(position).getId());
                            } else {
                                // 审核拒绝
                                intent.putExtra("id", groupRefuseList.get(position).getId());
                            }
                            startActivityForResult(intent, 200);
                        }
                        break;
                    case R.id.pop_item2:
                        // 审核通过
                        if (listType == 1 && statusType == 2) {
                            // Approved rows toggle publish status; the current status and position
                            // are passed so the callback can flip the cached value and refresh
                            // that row.
                            int id = projectAgreeList.get(position).getId();
                            int status = projectAgreeList.get(position).getPublishStatus();
                            changeProjectPublishStatus(id, status, position);
                        } else if (listType == 1 && statusType == 3) {
                            // 审核拒绝
                            requestProjectDetail(projectRefuseList.get(position).getId());
                        } else if (listType == 2 && statusType == 2) {
                            int id = groupAgreeList.get(position).getId();
                            int status = groupAgreeList.get(position).getPublishStatus();
                            changeGroupPublishStatus(id, status, position);
                        } else if (listType == 2 && statusType == 3) {
                            // Rejected team rows fetch the full record first, and the edit screen
                            // is opened from the reply.
                            requestGroupDetail(groupRefuseList.get(position).getId());
                        }
                        break;
                    case R.id.pop_item3:
                        // Deleting goes through a confirmation dialog; the popup closes straight
                        // away while the dialog stays.
                        confirmDelete(position);
                        break;
                }
                // Dismissing after the switch closes the popup whichever button was pressed,
                // including cancel.
                popupWindow.dismiss();
            }
        };

        item1.setOnClickListener(listener);
        item2.setOnClickListener(listener);
        item3.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);
        // A translucent background drawable is set so the popup has a backdrop over the dimmed
        // screen.
        ColorDrawable cd = new ColorDrawable(0x80000000);
        popupWindow.setBackgroundDrawable(cd);

        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 删除工程
     *
     * @param position item的位置
     */
    private void deleteProject(final int position) {
        // The reply is cast to PublishModel, and only status 200 changes the cached list.
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object model) {
                handleModel((PublishModel) model);
            }

            private void handleModel(PublishModel model) {
                dismissDialog();
                // statusType is read when the reply arrives, and the row at the position captured
                // when the dialog was confirmed is removed; the empty layout appears when the list
                // runs out.
                if (model.getStatus() == 200) {
                    ToastUtil.showToast("删除成功!");
                    if (statusType == 1) {
                        projectUncheckList.remove(position);
                        if (projectUncheckList.size() == 0) {
                            loadingView.showEmpty();
                        }
                    } else if (statusType == 2) {
                        projectAgreeList.remove(position);
                        if (projectAgreeList.size() == 0) {
                            loadingView.showEmpty();
                        }
                    } else if (statusType == 3) {
                        projectRefuseList.remove(position);
                        if (projectRefuseList.size() == 0) {
                            loadingView.showEmpty();
                        }
                    }
                    // A full notify is used because removing a row shifts every later position.
                    adapter.notifyDataSetChanged();
                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(model.getStatus());
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                dismissDialog();
                Logger.error(apiException.getMessage());
                handleEvent(apiException.getCode());
            }
        };

        // The progress dialog stays until dismissDialog runs in the success or failure handler.
        showProgressDialog("正在删除,请稍候...");
        // The id is read from the list of the current state at the popup's position, which must
        // still point at the same row.
        if (statusType == 1) {
            ShixiaobaoApi.getPublishProjectDetail(this, projectUncheckList.get(position).getId(), callback);
        } else if (statusType == 2) {
            ShixiaobaoApi.getPublishProjectDetail(this, projectAgreeList.get(position).getId(), callback);
        } else if (statusType == 3) {
            ShixiaobaoApi.getPublishProjectDetail(this, projectRefuseList.get(position).getId(), callback);
        }
    }

    /**
     * 删除班组
     */
    private void deleteGroup(final int position) {
        // Team counterpart of deleteProject, using the team lists and the same reply handling.
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object model) {
                handleModel((PublishModel) model);
            }

            private void handleModel(PublishModel model) {
                dismissDialog();
                if (model.getStatus() == 200) {
                    ToastUtil.showToast("删除成功!");
                    if (statusType == 1) {
                        groupUncheckList.remove(position);
                        // When the removed row was the last one, the handler shows the empty
                        // layout and returns before notifying the adapter.
                        if (groupUncheckList.size() == 0) {
                            loadingView.showEmpty();
                            return;
                        }
                    } else if (statusType == 2) {
                        groupAgreeList.remove(position);
                        if (groupAgreeList.size() == 0) {
                            loadingView.showEmpty();
                            return;
                        }
                    } else if (statusType == 3) {
                        groupRefuseList.remove(position);
                        if (groupRefuseList.size() == 0) {
                            loadingView.showEmpty();
                            return;
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(model.getStatus());
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                dismissDialog();
                handleEvent(apiException.getCode());
                Logger.error(apiException.getMessage());
            }
        };

        // The id sent is taken from the team list of the current state at the given position.
        showProgressDialog("正在删除,请稍候...");
        if (statusType == 1) {
            ShixiaobaoApi.getPublishTeamDetail(this, groupUncheckList.get(position).getId(), callback);
        } else if (statusType == 2) {
            ShixiaobaoApi.getPublishTeamDetail(this, groupAgreeList.get(position).getId(), callback);
        } else if (statusType == 3) {
            ShixiaobaoApi.getPublishTeamDetail(this, groupRefuseList.get(position).getId(), callback);
        }
    }

    /**
     * 检查网络
     */
    private boolean checkNetwork() {
        // Used only before deleting; it shows its own toast text rather than the shared no-network
        // toast.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast("当前无网络连接，请稍后重试");
            return false;
        }
        return true;
    }


    /**
     * 修改工程发布状态：开始求职 暂停求职
     *
     * @param projectId      工程id
     * @param status         状态
     * @param scrollPosition 列表中改变的位置
     */
    private void changeProjectPublishStatus(int projectId, final int status, final int scrollPosition) {

        // No network means no dialog and no request, so the cached status stays unchanged.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object model) {
                handleStatusModel((PublishModel) model);
            }

            // On success the cached status is flipped so the popup offers the opposite action next
            // time.
            public void handleStatusModel(PublishModel model) {
                dismissDialog();
                if (model.getStatus() == 200) {
                    ToastUtil.showToast("修改状态成功!");
                    // 取反
                    projectAgreeList.get(scrollPosition).setPublishStatus(1 - status);
                    // Only the changed row is rebound, since no positions move.
                    adapter.notifyItemChanged(scrollPosition);
                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(model.getStatus());
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                dismissDialog();
                handleEvent(apiException.getCode());
                Logger.error(apiException.getMessage());
            }
        };

        showProgressDialog("请稍候...");
        // The request asks for the opposite state: a post with status 1 is sent PUBLISH_STATUS_0,
        // and any other value sends PUBLISH_STATUS_1.
        if (status == 1) {
            ShixiaobaoApi.updateProjectPublishStatus(this, projectId, "PUBLISH_STATUS_0", callback);
        } else {
            ShixiaobaoApi.updateProjectPublishStatus(this, projectId, "PUBLISH_STATUS_1", callback);
        }

    }

    /**
     * 修改班组发布状态：开始求职 暂停求职
     *
     * @param teamId         班组id
     * @param status         状态
     * @param scrollPosition 列表中改变的位置
     */
    private void changeGroupPublishStatus(int teamId, final int status, final int scrollPosition) {
        // Team counterpart of changeProjectPublishStatus; it toggles groupAgreeList entries with
        // the same mapping of status to request string.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object model) {
                handleStatusModel((PublishModel) model);
            }

            public void handleStatusModel(PublishModel model) {
                dismissDialog();
                if (model.getStatus() == 200) {
                    ToastUtil.showToast("修改状态成功!");
                    // 取反
                    groupAgreeList.get(scrollPosition).setPublishStatus(1 - status);
                    // Updates only the toggled row; the label shown in the popup is recomputed
                    // from the cached status when it next opens.
                    adapter.notifyItemChanged(scrollPosition);
                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(model.getStatus());
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                dismissDialog();
                handleEvent(apiException.getCode());
                Logger.error(apiException.getMessage());
            }
        };

        showProgressDialog("请稍候...");
        // Status 1 sends PUBLISH_STATUS_0 and any other value sends PUBLISH_STATUS_1, the same as
        // for projects.
        if (status == 1) {
            ShixiaobaoApi.updateTeamPublishStatusById(this, teamId, "PUBLISH_STATUS_0", callback);
        } else {
            ShixiaobaoApi.updateTeamPublishStatusById(this, teamId, "PUBLISH_STATUS_1", callback);
        }
    }


    /**
     * 查询已发布的工程详情
     *
     * @param projectId 工程id
     */
    private void requestProjectDetail(int projectId) {

        // Fetches a rejected project's full record so the edit screen can be opened with it; no
        // progress dialog is shown during this request.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object model) {
                handleDetail((PublishProjectDetail) model);
            }

            public void handleDetail(PublishProjectDetail detail) {
                if (detail.getStatus() == 200) {
                    ManagerPublishProjectList.Bean.DataBean bean = detail.getData();
                    Intent intent = new Intent(ManagerPublishActivity.this, ManagerFindProjectActivity.class);
                    // The record is passed as the "model" extra, and code 300 lets
                    // onActivityResult know a rejected project came back from editing.
                    intent.putExtra("model", bean);
                    startActivityForResult(intent, 300);
                } else if (detail.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(detail.getStatus());
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                handleEvent(apiException.getCode());
                Logger.error(apiException.getMessage());
            }
        };
        ShixiaobaoApi.queryPublishProject(this, projectId, callback);
    }


    /**
     * 查询班组详情
     *
     * @param teamId 班组id
     */
    private void requestGroupDetail(int teamId) {
        // Team counterpart of requestProjectDetail, opening the team edit screen with request code
        // 400.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object model) {
                handleDetail((PublishGroupDetail) model);
            }

            public void handleDetail(PublishGroupDetail detail) {

                if (detail.getStatus() == 200) {
                    ManagerPublishGroupList.Bean.DataBean bean = detail.getData();
                    Intent intent = new Intent(ManagerPublishActivity.this, ManagerFindGroupActivity.class);
                    intent.putExtra("model", bean);
                    // Request code 400 routes the result to the branch that removes the edited row
                    // from the rejected team list.
                    startActivityForResult(intent, 400);
                } else if (detail.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(detail.getStatus());
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                Logger.error(apiException.getMessage());
                handleEvent(apiException.getCode());
            }
        };
        ShixiaobaoApi.queryPublishTeam(this, teamId, callback);
    }

    /**
     * Each branch runs only for RESULT_OK and uses clickedPosition, saved on the row tap, to
     * remove the affected row from the list it came from.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300 && resultCode == RESULT_OK) {
            // The edited project leaves the rejected list; clearing the unchecked list with its
            // counter at 1 and paging on makes the 未审核 state request afresh the next time it is
            // selected.
            projectRefuseList.remove(clickedPosition);
            // The edited post is back in review, so 待审核 loads afresh when it is shown.
            projectUncheckList.clear();
            projectUncheckPage = 1;
            hasMoreProjectUncheck = true;
            if (projectRefuseList.size() == 0) {
                loadingView.showEmpty();
            } else {
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            // Request code 100 comes from the project detail screen; statusType still names the
            // list the row came from because the detail screen covers this one.
            if (listType == 1) {
                if (statusType == 1) {
                    // An empty list switches to the empty layout; otherwise the adapter, which
                    // wraps this list, is notified of the removal.
                    projectUncheckList.remove(clickedPosition);
                    if (projectUncheckList.size() == 0) {
                        loadingView.showEmpty();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else if (statusType == 2) {
                    projectAgreeList.remove(clickedPosition);
                    if (projectAgreeList.size() == 0) {
                        loadingView.showEmpty();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else if (statusType == 3) {
                    projectRefuseList.remove(clickedPosition);
                    // An edit from the detail puts the post back in review, so 待审核 loads
                    // afresh when shown.
                    projectUncheckList.clear();
                    projectUncheckPage = 1;
                    hasMoreProjectUncheck = true;
                    if (projectRefuseList.size() == 0) {
                        loadingView.showEmpty();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            // Request code 200 comes from the team detail screen and removes the row from the team
            // list of the current state.
            if (statusType == 1) {
                groupUncheckList.remove(clickedPosition);
                if (groupUncheckList.size() == 0) {
                    loadingView.showEmpty();
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else if (statusType == 2) {
                groupAgreeList.remove(clickedPosition);
                if (groupAgreeList.size() == 0) {
                    loadingView.showEmpty();
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else if (statusType == 3) {
                // A rejected team returned from its detail leaves the rejected list and makes the
                // unchecked team list reload when next shown.
                groupRefuseList.remove(clickedPosition);
                groupUncheckList.clear();
                groupUncheckPage = 1;
                hasMoreGroupUncheck = true;
                if (groupRefuseList.size() == 0) {
                    loadingView.showEmpty();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 400 && resultCode == RESULT_OK) {
            // The edited team leaves the rejected list, and the unchecked team list is reset so it
            // loads again when selected.
            groupRefuseList.remove(clickedPosition);
            groupUncheckList.clear();
            groupUncheckPage = 1;
            hasMoreGroupUncheck = true;
            if (groupRefuseList.size() == 0) {
                loadingView.showEmpty();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 确认删除的Dialog
     */
    private void confirmDelete(final int position) {
        // Builds the delete confirmation; the left button confirms and the right one cancels.
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setShowContent(false);
        builder.setTitle("温馨提示");
        builder.setLeftText("确定删除");
        builder.setRightText("取消");
        // This later call overrides the earlier setShowContent(false), so the content text is
        // shown.
        builder.setShowContent(true);
        builder.setContent("信息删除后不可恢复,\n确认要删除吗?");

        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View v) {
                // With no network only a toast is shown; otherwise the tab picks the team or
                // project delete for the row position captured from the popup.
                if (checkNetwork()) {
                    if (listType == 1) {
                        deleteProject(position);
                    } else {
                        deleteGroup(position);
                    }
                }
            }
        });
        builder.create().show();
    }

}
