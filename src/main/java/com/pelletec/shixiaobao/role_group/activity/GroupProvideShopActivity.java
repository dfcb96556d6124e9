/*
 * Shows a paged list of suppliers of one type (material, facility or equipment, picked from the
 * launching intent's type string), filtered by the stored project code and, for role type 2, the
 * stored team id. handleIntentExtras derives these filters. initViews builds the list and refresh
 * layout and requests page 1. loadProviders fetches one page and merges it into providerList,
 * which the adapter shows. Pull-to-refresh, load-more and SearchResult events from EventBus each
 * reset or advance currentPage and call loadProviders again, and a SearchResult also sets or
 * clears the shopId filter.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.ClearEditText;
import com.pelletec.shixiaobao.model.model_group.receive.ProviderListModel;
import com.pelletec.shixiaobao.model.model_manager.EventClickDetail;
import com.pelletec.shixiaobao.role_group.adapter.ProviderAdapter;
import com.pelletec.shixiaobao.role_group.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupProvideShopActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView recyclerView;
    private ProviderAdapter adapter;
    /**
     * Holds every loaded page: a page 1 result replaces its contents, later pages are appended,
     * and this same instance is handed to the adapter each time.
     */
    private List<ProviderListModel.DataBean.ListBean> providerList;
    /**
     * 刷新
     */
    private BGARefreshLayout refreshLayout;
    /**
     * 当前的页码
     */
    private int currentPage = 1;
    /**
     * 相当于总页数
     */
    private int totalPages;
    /**
     * Switches the refresh area between loading, content and error views; a response with zero
     * pages also shows the error view, not the empty layout.
     */
    private StatusLayoutHelper statusLayout;
    /**
     * 搜索界面
     */
    private ClearEditText searchEditText;
    private RelativeLayout searchLayout;
    /**
     * 供应商类型：1材料，2设施，3设备
     */
    private int merchandiseType;
    /**
     * 每页的条数
     */
    private int pageSize;
    /**
     * 项目编码
     */
    private String projectCode;

    /**
     * Null for role types 3 and 4, and also when role_type is anything other than 2, since the
     * field then keeps its default; sent as-is with each request.
     */
    private Integer teamId;
    /**
     * 搜索商店的id
     */
    private Integer shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        ActivityStack.getInstance().push(this);
        EventBus.getDefault().register(this);

        //刷新加载布局
        statusLayout = StatusLayoutHelper.create(findViewById(R.id.bga_refresh), new StatusLayoutCallback() {
            @Override
            public void onRetry(View retryView) {
            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public View getEmptyView() {
                return super.getEmptyView();
            }

        });
        // Loading view stays until a response switches it to content or error.
        statusLayout.showLoading();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_material_provide;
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
        // The intent type is both the title and, in handleIntentExtras, the key that selects
        // merchandiseType.
        titleText.setText(getIntent().getType());


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_material_list);
        recyclerView.setLayoutManager(layoutManager);

        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchLayout.setVisibility(View.VISIBLE);
        searchEditText = (ClearEditText) findViewById(R.id.et_search);
        searchEditText.setHint("请选择供应商名称");
        // Not focusable, so a tap opens the search screen through onClick instead of editing text
        // here.
        searchEditText.setFocusable(false);
        searchEditText.setFocusableInTouchMode(false);
        searchEditText.setOnClickListener(this);

        // The filter values are passed as they are at this moment, so they must already be set;
        // later reassignment of teamId, projectCode or merchandiseType cannot reach the adapter.
        adapter = new ProviderAdapter(this, providerList,teamId,projectCode,merchandiseType);
        recyclerView.setAdapter(adapter);

        /**
         * 刷新，加载更多
         */
        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_refresh);
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, true));
        // Shows the refresh header for the first request; the page 1 response or failure ends it.
        refreshLayout.beginRefreshing();
        refreshLayout.setDelegate(this);

        loadProviders(merchandiseType, currentPage, projectCode, teamId, shopId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSearchShop(SearchResult result) {
        // Only a nonzero id with a non-empty name filters by shop; anything else clears the
        // filter, returning to the full list.
        if (result.getShopId() != 0 && !StringUtil.isEmpty(result.getShopName())) {
            Logger.error("shopname---" + result.getShopName());
            shopId = result.getShopId();
        } else {
            shopId = null;
        }
        // Restarting at page 1 makes the next successful response replace the old list rather than
        // append to it.
        currentPage = 1;
        statusLayout.showLoading();
        loadProviders(merchandiseType, currentPage, projectCode, teamId, shopId);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        providerList = new ArrayList<>();
        /**
         * 根据角色获取班组id
         */
        switch (SpUtils.getInstance(this).getInt("role_type")) {
            case 2:
                teamId = SpUtils.getInstance(this).getInt("teamId");
                break;
            case 3:
                teamId = null;
                break;
            case 4:
                teamId = null;
                break;

        }
        projectCode = SpUtils.getInstance(this).getString("projectCode");

        // A switch on a null String throws NullPointerException, so the intent must carry a type;
        // an unmatched type leaves merchandiseType at 0.
        switch (getIntent().getType()) {
            case "材料供应商":
                merchandiseType = 1;
                break;
            case "设备供应商":
                merchandiseType = 3;
                break;
            case "设施供应商":
                merchandiseType = 2;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickDetail(EventClickDetail eventClickDetail) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search:
                Bundle bundle = new Bundle();
                bundle.putString("searchHint", "请输入要查询的供应商");
                bundle.putInt("searchType", merchandiseType);
                // No result is read back here; the list only changes when getSearchShop receives a
                // SearchResult event.
                Intent intent = new Intent(GroupProvideShopActivity.this, SearchProviderShopActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * The page argument decides which indicator to stop: page 1 ends the refresh header, any other
     * page ends load-more. Without network no request is sent and currentPage keeps the value the
     * caller set.
     */
    private void loadProviders(int merchandiseType, final int page, String projectCode, Integer teamId, Integer shopId) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            statusLayout.showError();
            if (page == 1) {
                refreshLayout.endRefreshing();
            } else {
                refreshLayout.endLoadingMore();
            }
            ToastUtil.showNoNetwork();
        } else {
            // Recomputed before every request and only stored here.
            pageSize = NetworkUtil.getPageSize(this);
            ShixiaobaoApi2.listMaterialExpend(this, teamId, shopId, projectCode, merchandiseType, page, pageSize, new HttpCallback() {

                @Override
                public void onSuccess(Object model) {
                    handleResult((ProviderListModel) model);
                }

                public void handleResult(ProviderListModel model) {
                    if (page == 1) {
                        refreshLayout.endRefreshing();
                    } else {
                        refreshLayout.endLoadingMore();
                    }
                    if (model == null) {
                        statusLayout.showError();
                    } else if (model.getStatus() == 200) {
                        // Zero pages counts as no results, so the list is cleared even when a
                        // later page was requested.
                        if (model.getData() == null || model.getData().getPages() == 0) {
                            statusLayout.showError();
                            ToastUtil.showToast("没有数据");
                            providerList.clear();
                            adapter.setList(providerList);
                        } else {
                            // onBGARefreshLayoutBeginLoadingMore compares currentPage against this
                            // value.
                            totalPages = model.getData().getPages();
                            // An empty list with a nonzero page count leaves both the list and the
                            // status view as they were.
                            if (model.getData() != null && model.getData().getList().size() != 0) {
                                if (page == 1) {
                                    providerList.clear();
                                }
                                statusLayout.showContent();
                                providerList.addAll(model.getData().getList());
                                adapter.setList(providerList);
                            }
                        }
                    } else if (model.getStatus() == 400) {
                        statusLayout.showError();
                        ToastUtil.showToast("没有数据");
                    } else if (model.getStatus() == 403) {
                        // A 403 goes to onTokenExpired without changing the status view.
                        onTokenExpired();
                    } else {
                        statusLayout.showError();
                        handleEventDone(model.getStatus());
                        ToastUtil.showToast(model.getMessage());
                    }
                }

                @Override
                public void onError(ApiException ex) {
                    if (page == 1) {
                        refreshLayout.endRefreshing();
                    } else {
                        refreshLayout.endLoadingMore();
                        // A failed later page rolls currentPage back so the next load-more asks
                        // for it again, e.g. a failed page 3 request turns currentPage from 3 to
                        // 2. The check skips this when currentPage has already moved, as after a
                        // refresh set it to 1.
                        if (currentPage == page) {
                            currentPage--;
                        }
                    }
                    statusLayout.showError();
                    handleEvent(ex.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.error(ex.getMessage());
                }
            });
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        loadProviders(merchandiseType, currentPage, projectCode, teamId, shopId);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // totalPages stays 0 until a response with pages arrives, so load-more is refused before
        // that; with totalPages 3 and currentPage 3 no request is made.
        if (currentPage >= totalPages) {
            ToastUtil.showToast("没有更多数据");
            return false;
        }

        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            // The load-more indicator is ended before the request is sent, and loadProviders ends
            // it again when the response or error arrives.
            this.refreshLayout.endLoadingMore();
            currentPage++;
            loadProviders(merchandiseType, currentPage, projectCode, teamId, shopId);
            // True reports that loading more has started; both false paths leave nothing loading.
            return true;
        } else {
            ToastUtil.showNoNetwork();
        }

        return false;
    }
}
