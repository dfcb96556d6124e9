/*
 * Shows a paged two-column grid of mall goods, fetched with a parameter map built from intent
 * extras, shared preferences and filter-drawer results. initViews seeds the map and starts the
 * first load. Pull-to-refresh, load-more, drawer results and new intents then reset or advance
 * pageNum and call loadGoods, which writes pageNum into the map before calling
 * ShoppingApi.searchWithParams. The callback replaces the list and adapter for page 1 and appends
 * for later pages. For a failed request or an error status other than 403, it steps pageNum back.
 * StatusLayoutHelper swaps between loading, content, empty and no-network views around the refresh
 * layout.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.api.ShoppingApi;
import com.pelletec.shixiaobao.super_mall.SerializableMap;
import com.pelletec.shixiaobao.super_mall.adapter.ClassifyDetailAdapter;
import com.pelletec.shixiaobao.super_mall.adapter.ShoppingTextAdapter;
import com.pelletec.shixiaobao.super_mall.bean.HomePageBean;
import com.pelletec.shixiaobao.super_mall.bean.ListMerchandiseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives click events for the header views and the refresh and load-more callbacks from the
 * BGARefreshLayout it registers itself on.
 */
public class MallGoodsListActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private TextView generalSortView;
    private RecyclerView goodsRecycler;
    private PopupWindow sortPopup;
    private ClassifyDetailAdapter goodsAdapter;
    /**
     * The adapter holds this same list, so later pages are appended to it in place and shown with
     * notifyDataSetChanged; it is reassigned only by a page-1 success.
     */
    private List<HomePageBean.DataBean.RecommendVOBean.ListBean> goodsList;
    private BGARefreshLayout refreshLayout;
    private StatusLayoutHelper stateView;
    /**
     * The 1-based page currently requested: 1 means replace the grid, higher means append, and it
     * is stepped back when a later page fails.
     */
    private int pageNum = 1;
    /**
     * Request parameters sent on every load; keys from extras and drawer results accumulate here,
     * while merchandiseType, pageNum and pageSize are rewritten after each merge.
     */
    private Map<String, String> map = new HashMap<>();
    private TextView titleView;

    @Override
    public int getLayoutId() {
        return R.layout.actiivity_mall_classify_detail;
    }

    @Override
    protected boolean hasTopBar() {
        return false;
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    protected boolean showRightButtons() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in ActivityStack here and removed again in onDestroy.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void initViews() {
        generalSortView = (TextView) findViewById(R.id.tv_mall_classify_detail_general);
        generalSortView.setOnClickListener(this);
        findViewById(R.id.tv_mall_classify_detail_select).setOnClickListener(this);
        findViewById(R.id.tv_mall_classify_volume).setOnClickListener(this);
        goodsRecycler = (RecyclerView) findViewById(R.id.recycler_classify_detail);
        findViewById(R.id.iv_mall_top_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_mall_top_title);
        findViewById(R.id.iv_mall_classify_detail_search).setOnClickListener(this);

        //BGA设置
        refreshLayout = (BGARefreshLayout) findViewById(R.id.rl_recyclerview_refresh);
        // The true argument enables the load-more footer, which is what triggers
        // onBGARefreshLayoutBeginLoadingMore.
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, true));
        refreshLayout.setDelegate(this);

        // The Map extra is optional; when present, its entries become the starting query.
        SerializableMap receiveMap = (SerializableMap) getIntent().getSerializableExtra("Map");
        if (receiveMap != null && receiveMap.getMap() != null) {
            map.putAll(receiveMap.getMap());
        }
        // The fixed keys are put after the extra, so they override any same-named keys it carried.
        map.put("merchandiseType", String.valueOf(SpUtils.getInstance(this).getInt("type")));
        map.put("pageNum", "1");
        map.put("pageSize", "10");

        // Search entries take the title from the extra's name key, falling back to an empty
        // string; other entries use the stored category name.
        if (SpUtils.getInstance(this).getBoolean("MALL_IS_SEARCH")) {
            //来自搜索时用传入的名称作标题
            if (receiveMap != null && receiveMap.getMap() != null) {
                titleView.setText(receiveMap.getMap().get("name") != null ? receiveMap.getMap().get("name") : "");
            }
        } else {
            titleView.setText(SpUtils.getInstance(this).getString("MALL_CATEGORY_NAME"));
        }

        //空状态布局
        stateView = StatusLayoutHelper.create(refreshLayout, new StatusLayoutCallback() {
            @Override
            public int getErrorLayoutId() {
                return R.layout.layout_empty_no_wifi;
            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_goods;
            }

            @Override
            public void bindRetryView(View emptyView) {
                // Retry re-runs loadGoods with the current pageNum and map, without showing the
                // loading view again.
                emptyView.findViewById(R.id.ll_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadGoods();
                    }
                });
            }
        });
        stateView.showLoading();

        loadGoods();
    }

    @Override
    protected void handleIntentExtras(Bundle params) {
    }

    /**
     * Issues one request for pageNum with the current map; every caller sets pageNum first, and
     * the callback reads pageNum to decide between replacing and appending.
     */
    private void loadGoods() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(getResources().getString(R.string.net_not_connect));
            // With no network, page 1 shows the no-network view. A later page only undoes the
            // increment, e.g. pageNum 3 goes back to 2, so the next load-more asks for 3 again.
            if (pageNum == 1) {
                stateView.showNoNetwork();
                refreshLayout.endRefreshing();
            } else {
                pageNum--;
                // Called from onBGARefreshLayoutBeginLoadingMore, which only marks load-more as
                // running after it returns, so the end is posted.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.endLoadingMore();
                    }
                });
            }
        } else {
            // Written on each call because refresh and load-more only change the field, not the
            // map.
            map.put("pageNum", String.valueOf(pageNum));
            HttpCallback<ListMerchandiseBean> callback = new HttpCallback<ListMerchandiseBean>() {
                @Override
                public void onSuccess(ListMerchandiseBean result) {
                    handleListResult(result);
                }

                public void handleListResult(ListMerchandiseBean data) {
                    // Status 200 is success; 403 and every other status take the branches below.
                    if (data.getStatus() == 200) {
                        if (pageNum == 1) {
                            // Page 1 replaces the list and builds a new grid layout manager and
                            // adapter; an empty or null list shows the empty view instead.
                            goodsList = data.getData().getMrchandiseVOPage().getList();
                            if (goodsList != null && goodsList.size() != 0) {
                                stateView.showContent();
                                goodsRecycler.setLayoutManager(new GridLayoutManager(MallGoodsListActivity.this, 2));
                                goodsAdapter = new ClassifyDetailAdapter(MallGoodsListActivity.this, goodsList);
                                goodsRecycler.setAdapter(goodsAdapter);
                            } else {
                                stateView.showEmpty();
                            }
                            // Refreshing ends 800 ms after the response rather than immediately.
                            refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.endRefreshing();
                                }
                            }, 800);
                        } else {
                            stateView.showContent();
                            // A later page with no data or no items ends load-more after one
                            // second with a no-more-data toast; pageNum is left as is.
                            if (data.getData() == null || data.getData().getMrchandiseVOPage().getList().size() == 0) {
                                refreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.endLoadingMore();
                                        ToastUtil.showToast("没有更多数据");
                                    }
                                }, 1000);
                            } else {
                                // Appends to the list the adapter already holds, so notifying is
                                // enough to show the new rows.
                                goodsList.addAll(data.getData().getMrchandiseVOPage().getList());
                                goodsAdapter.notifyDataSetChanged();
                                refreshLayout.endLoadingMore();
                            }
                        }
                    } else if (data.getStatus() == 403) {
                        // A 403 status is handed to onTokenExpired; this branch changes neither
                        // pageNum nor the refresh layout.
                        onTokenExpired();
                    } else {
                        // Any other status shows the empty view on page 1; on a later page it
                        // keeps the existing rows and rolls pageNum back.
                        if (pageNum == 1) {
                            stateView.showEmpty();
                        } else {
                            stateView.showContent();
                            pageNum--;
                        }
                        // Both end calls are made because the callback does not track whether a
                        // refresh or a load-more started the request.
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                        ToastUtil.showToast(data.getMessage());
                        // The status code is then passed to the base-class handler.
                        handleEventDone(data.getStatus());
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    // Transport failures use the same page-1 and later-page handling as an error
                    // status, then pass the error code to handleEvent.
                    if (pageNum == 1) {
                        stateView.showEmpty();
                    } else {
                        stateView.showContent();
                        pageNum--;
                    }
                    refreshLayout.endRefreshing();
                    refreshLayout.endLoadingMore();
                    Logger.error(e.getMessage());
                    handleEvent(e.getCode());
                }
            };
            // userCode and role_type are read from shared preferences on each request, not cached.
            ShoppingApi.searchWithParams(this, map, SpUtils.getInstance(this).getString("userCode"), String.valueOf(SpUtils.getInstance(this).getInt("role_type")), callback);
        }
    }

    @Override
    protected void onDestroy() {
        // Removed from ActivityStack before the base class tears down.
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so an OK result carrying data from either the drawer (1) or
        // the search screen (0) reloads from page 1.
        if (data != null && resultCode == RESULT_OK) {

            SerializableMap serializableMap = (SerializableMap) data.getSerializableExtra("Map");
            pageNum = 1;

            if (serializableMap != null && serializableMap.getMap() != null) {
                Map<String, String> resultMap = serializableMap.getMap();
                // Filter keys missing from the result are removed, so a filter cleared in the
                // drawer stops being sent; the keys it returns are then put with their new values.
                if (!resultMap.containsKey("categoryId") && map.containsKey("categoryId")) {
                    map.remove("categoryId");
                }
                if (!resultMap.containsKey("buyType") && map.containsKey("buyType")) {
                    map.remove("buyType");
                }

                if (!resultMap.containsKey("topPrice") && map.containsKey("topPrice")) {
                    map.remove("topPrice");
                }
                if (!resultMap.containsKey("bottomPrice") && map.containsKey("bottomPrice")) {
                    map.remove("bottomPrice");
                }

                if (!resultMap.containsKey("warehouseCityCode") && map.containsKey("warehouseCityCode")) {
                    map.remove("warehouseCityCode");
                }
                if (!resultMap.containsKey("supplyCityCodes") && map.containsKey("supplyCityCodes")) {
                    map.remove("supplyCityCodes");
                }
                // After the removals, every key in the result, including ones not checked above,
                // is merged in and overwrites existing values.
                map.putAll(resultMap);
            }
            // Reapplied after the merge, so a result cannot change the type, page or page size.
            map.put("merchandiseType", String.valueOf(SpUtils.getInstance(this).getInt("type")));
            map.put("pageNum", String.valueOf(pageNum));
            map.put("pageSize", "10");

            // No loading view is shown here; the current rows stay visible until the response
            // arrives.
            loadGoods();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Unlike onActivityResult, this merge removes nothing: keys from earlier filters stay in
        // the map unless the new extra overwrites them.
        super.onNewIntent(intent);

        SerializableMap receiveMap = (SerializableMap) intent.getSerializableExtra("Map");
        pageNum = 1;
        if (receiveMap != null && receiveMap.getMap() != null) {
            map.putAll(receiveMap.getMap());
        }
        map.put("merchandiseType", String.valueOf(SpUtils.getInstance(this).getInt("type")));
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", "10");

        // The request is sent before the title is updated; the title logic matches initViews,
        // except that a missing name gets no empty-string fallback.
        loadGoods();

        if (SpUtils.getInstance(this).getBoolean("MALL_IS_SEARCH")) {
            //来自搜索时用传入的名称作标题
            if (receiveMap != null && receiveMap.getMap() != null) {
                titleView.setText(receiveMap.getMap().get("name"));
            }
        } else {
            titleView.setText(SpUtils.getInstance(this).getString("MALL_CATEGORY_NAME"));
        }
    }

    @Override
    public void onClick(View v) {
        // tv_mall_classify_volume has a listener registered in initViews but falls through to
        // default here, so its clicks do nothing.
        switch (v.getId()) {
            case R.id.tv_mall_classify_detail_select:
                //跳转至超商侧滑页
                startActivityForResult(new Intent(this, MallClassifyDrawerLayoutActivity.class), 1);
                break;
            case R.id.iv_mall_top_back:
                // Clears the stored selection before leaving.
                SpUtils.getInstance(this).putString("MALL_SELECT_BEAN", null);
                finish();
                break;
            case R.id.iv_mall_classify_detail_search:
                //跳转至商品搜索
                startActivityForResult(new Intent(this, MallSearchActivity.class), 0);
                break;
            case R.id.tv_mall_classify_detail_general:
                //综合排序视图
                List<String> generalList = new ArrayList<>();
                generalList.add("综合排序");
                // A stored type of 1 omits the two rental-price options, giving three entries
                // instead of five.
                if (SpUtils.getInstance(this).getInt("type") != 1) {
                    generalList.add("租赁价格从高到低");
                    generalList.add("租赁价格从低到高");
                }
                generalList.add("采购价格从高到低");
                generalList.add("采购价格从低到高");
                showSortMenu(generalList, generalSortView);
                break;
            default:
                break;
        }
    }

    /**
     * A new popup and adapter are built on each call; picking an item only copies its text into
     * textView and dismisses, without touching the map or reloading.
     */
    private void showSortMenu(final List<String> items, final TextView textView) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.card_recycler_single, null);
        RecyclerView list = (RecyclerView) contentView.findViewById(R.id.recycler_card_recycler_single);
        list.setLayoutManager(new LinearLayoutManager(this));
        ShoppingTextAdapter adapter = new ShoppingTextAdapter(this, items);
        list.setAdapter(adapter);
        sortPopup = new PopupWindow(contentView);
        sortPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Making the popup focusable and giving it a background drawable lets a touch outside it
        // or the back key dismiss it.
        sortPopup.setFocusable(true);
        sortPopup.setBackgroundDrawable(new BitmapDrawable());
        // The popup is anchored below generalSortView whichever TextView is passed in.
        sortPopup.showAsDropDown(generalSortView);

        adapter.setListener(new ShoppingTextAdapter.TextItemClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                textView.setText(items.get(position));
                sortPopup.dismiss();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh always restarts from page 1 with the current filters.
        pageNum = 1;
        loadGoods();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // pageNum is advanced only when a request can be sent. Returning true reports that a
        // load-more has started, and false leaves pageNum unchanged after the no-network toast.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            pageNum ++;
            loadGoods();
            return true;
        } else {
            ToastUtil.showNoNetwork();
        }
        return false;
    }
}
