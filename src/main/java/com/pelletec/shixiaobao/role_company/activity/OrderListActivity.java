/*
 * Shows the account's bills grouped by year-month, fetched ten at a time from
 * PaymentApi.getAccountBills. The first load, pull-to-refresh and a returning search all start
 * from page 1, and the last two first clear orderDates, map and loadedOrders. Load-more requests
 * the current pageNum. Each successful page is folded into map by month, with new month keys
 * appended to orderDates, and then pageNum is advanced. The adapter holds the same map and list,
 * so it is built only on a page-1 load and later pages just notify it.
 */
package com.pelletec.shixiaobao.role_company.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.PaymentApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.other.OrderList;
import com.pelletec.shixiaobao.role_company.adapter.OrderDateAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 账户订单列表
 */
public class OrderListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;

    /**
     * Null until the first successful load; replaced by a new instance on every page-1 response,
     * including after refresh or a search.
     */
    private OrderDateAdapter orderAdapter;
    /**
     * Status overlay wrapped around the refresh layout; switches between loading, empty and
     * content views.
     */
    private StatusLayoutHelper emptyViewHolder;

    /**
     * Month keys in the order they were first seen, which is the row order of the adapter; every
     * key here also exists in map.
     */
    private ArrayList<String> orderDates = new ArrayList<>();
    /**
     * Month-group rows and the per-month orders behind them. The adapter is given this same map
     * and the orderDates list, so later changes to them show up on its next notify.
     */
    private Map<String, ArrayList<OrderList.OrderListModel>> map = new HashMap<>();

    /**
     * Next page to request, counted from 1; only a 200 response with a non-empty list advances it.
     */
    private int pageNum = 1;
    /**
     * Cleared once the server's page count is reached; load-more checks it before asking for
     * another page.
     */
    private boolean hasMore = true;

    /**
     * Filters sent with each request; a search result sets one and empties the other, and both
     * start empty.
     */
    private String tradeType = "";
    private String tradeMemo = "";

    /**
     * Number of month rows when the adapter was last fully notified; a later page compares against
     * it to see whether new month rows appeared.
     */
    private int lastDateCount = 0;

    /**
     * Holds only the most recent page, the input of groupOrdersByDate.
     */
    private ArrayList<OrderList.OrderListModel> loadedOrders = new ArrayList<>();

    /**
     * Checked by the delayed runnables posted in the refresh callbacks, so a load queued before
     * the screen closes does nothing.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        // Set before the lists are cleared so any still-pending delayed load sees it and returns.
        destroyed = true;
        orderDates.clear();
        map.clear();
        loadedOrders.clear();
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_list;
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
    protected void initViews() {

        titleText.setText("账单");
        selectText.setVisibility(View.VISIBLE);
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(OrderListActivity.this, OrderSearchActivity.class);
                // Request code 100 is the one onActivityResult accepts as a search result.
                startActivityForResult(i, 100);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_order_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_order_list);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setDelegate(this);
        emptyViewHolder = StatusLayoutHelper.create(findViewById(R.id.bga_order_list), new StatusLayoutCallback() {
            @Override
            public void onEmptyClick(View emptyView) {

            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }
        });
        // Stays in the loading state until the first response or failure switches it to content or
        // empty.
        emptyViewHolder.showLoading();

        loadOrders();

        // While the load-more footer is active, each scroll event scrolls the list on by one full
        // screen height, taken from the default display's heightPixels, so the list keeps moving
        // toward its end during the load.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (refreshLayout.isLoadingMore()) {
                    WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(outMetrics);
                    recyclerView.scrollBy(0, outMetrics.heightPixels);
                }
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            refreshLayout.endLoadingMore();
            return false;
        }
        if (!hasMore) {

            ToastUtil.showToast("已经没有更多数据!");
            refreshLayout.endLoadingMore();
            return false;
        }
        // The request is posted 1000 ms later rather than sent at once.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loadOrders();
            }
        }, 1000);
        return true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                pageNum = 1;
                OrderListActivity.this.orderDates.clear();
                OrderListActivity.this.map.clear();
                hasMore = true;
                OrderListActivity.this.loadedOrders.clear();
                loadOrders();
            }
        }, 1000);
    }

    /**
     * Requests page pageNum with page size 10, using the stored userCode and the current memo and
     * type filters. Without network it only ends the indicators and shows the empty view, leaving
     * the loaded data as it is.
     */
    private void loadOrders() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            endIndicators();
            emptyViewHolder.showEmpty();

        } else {
            PaymentApi.getAccountBills(this, SpUtils.getInstance(this).getString("userCode"), tradeMemo, tradeType, "",
                    "", "", "", pageNum, 10, new HttpCallback<OrderList>() {
                        @Override
                        public void onSuccess(OrderList orderList) {
                                handleOrderList(orderList);
                        }

                        private void handleOrderList(OrderList orderList) {
                            if (orderList == null) {
                                emptyViewHolder.showEmpty();
                                return;
                            }
                            if (orderList.getStatus() == 200) {
                                // isLoadingMore is read before endIndicators because ending the
                                // indicator changes that state. An empty page reached by load-more
                                // keeps the rows already shown, while an empty first page shows
                                // the empty view.
                                if (orderList.getData() == null || orderList.getData().getList().size() == 0) {
                                    boolean wasLoadingMore = refreshLayout.isLoadingMore();
                                    endIndicators();
                                    if (!wasLoadingMore) {
                                        emptyViewHolder.showEmpty();
                                    }
                                    return;
                                }
                                // Example: pages = 3 and pageNum = 3 sets hasMore to false, so the
                                // next load-more only shows the no-more-data toast.
                                if (orderList.getData().getPages() <= pageNum) {
                                    hasMore = false;
                                }
                                emptyViewHolder.showContent();
                                // earlier pages are already grouped into map, so only the new page is kept here
                                loadedOrders.clear();
                                loadedOrders.addAll(orderList.getData().getList());
                                groupOrdersByDate();
                                // For later pages, a full notify happens only when the page added
                                // month rows. Example: lastDateCount 2 and a page whose orders
                                // fall only in those two months keeps the size at 2, so just the
                                // detail adapter is notified.
                                if (pageNum != 1 && orderAdapter != null) {
                                    // 保持滚动条待的显示位置
                                    if (orderDates.size() > lastDateCount) {
                                        lastDateCount = orderDates.size();
                                        orderAdapter.notifyDataSetChanged();
                                    } else {
                                        orderAdapter.getDetailAdapter().notifyDataSetChanged();
                                    }
                                    refreshLayout.endLoadingMore();

                                } else {
                                    orderAdapter = new OrderDateAdapter(map, orderDates, OrderListActivity.this);
                                    recyclerView.setAdapter(orderAdapter);
                                    refreshLayout.endRefreshing();
                                    lastDateCount = orderDates.size();
                                }
                                // Reached only after a successful, non-empty page, so a failed or
                                // empty response retries the same page next time.
                                pageNum++;
                            }

                            else if (orderList.getStatus() == 403) {
                                // Any status other than 200 or 403 shows the server's message and
                                // the empty view. Both branches end the active indicator first.
                                endIndicators();
                                onTokenExpired();
                            } else {
                                endIndicators();
                                handleEventDone(orderList.getStatus());
                                ToastUtil.showToast(orderList.getMessage());
                                emptyViewHolder.showEmpty();
                            }
                        }

                        @Override
                        public void onError(ApiException exception) {
                            Logger.error(exception.getMessage());
                            ToastUtil.showToast("网络异常");
                            Logger.error(exception.getMessage());
                            // Ends whichever indicator is running, the same choice endIndicators
                            // makes.
                            if (refreshLayout.isLoadingMore()) {
                                refreshLayout.endLoadingMore();
                            } else {
                                refreshLayout.endRefreshing();
                            }
                            emptyViewHolder.showEmpty();
                        }
                    });

        }
    }

    /**
     * When neither indicator is active, endRefreshing is still called.
     */
    private void endIndicators() {
        if (refreshLayout.isLoadingMore()) {
            refreshLayout.endLoadingMore();
        } else {
            refreshLayout.endRefreshing();
        }
    }

    /**
     * Walks the latest page in order and keys each order by DateUtils.formatChineseYearMonth of
     * its creation time. Example: orders from months A, A, B give orderDates [A, B] with two
     * orders under A and one under B. A next page of B, C adds to B's list and appends C.
     */
    private void groupOrdersByDate() {
        if (loadedOrders.size() > 0) {
            int size = loadedOrders.size();
            for (int i = 0; i < size; i++) {
                String date = DateUtils.formatChineseYearMonth(loadedOrders.get(i).getCreatedAt());
                ArrayList<OrderList.OrderListModel> monthOrders;
                if (map.containsKey(date)) {
                    monthOrders = map.get(date);
                    // A key mapped to null gets a new list, which the put below stores.
                    if (null == monthOrders) {
                        monthOrders = new ArrayList<>();
                    }
                } else {
                    orderDates.add(date);
                    monthOrders = new ArrayList<>();
                }
                monthOrders.add(loadedOrders.get(i));
                map.put(date, monthOrders);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a search that finished with RESULT_OK reloads. Backing out of the search screen
        // leaves the list and filters unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            pageNum = 1;
            orderDates.clear();
            map.clear();
            loadedOrders.clear();
            hasMore = true;
            // A tagged choice (accurate true) filters by trade type, and a typed keyword filters
            // by memo. Either way the list reloads from page 1, and the response rebuilds the
            // adapter.
            if (data.getBooleanExtra("accurate", false)) {
                tradeType = data.getStringExtra("result");
                tradeMemo = "";
            }else {
                tradeMemo = data.getStringExtra("result");
                tradeType = "";
            }

            loadOrders();
        }
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {

    }
}
