/*
 * Shows the user's collected shops as a paged list with pull-to-refresh and load-more, and lets
 * the user delete them from the list and on the server. onCreateView builds the views and the
 * status layer, then initData starts requestCollectList for page 1. Page 1 replaces collectedItems
 * and builds a new adapter; later pages are appended to it. Edit mode is switched on and off by
 * string events over EventBus. In edit mode, clicks or MallCollectEvent mark items, and the delete
 * button sends the checked ids, joined with commas, to deleteCollect. After the server confirms,
 * removeCollected drops those items from the local list.
 */
package com.pelletec.shixiaobao.super_mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShoppingApi;
import com.pelletec.shixiaobao.library.base.BaseFragment;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog.DialogBuilder;
import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;
import com.pelletec.shixiaobao.super_mall.adapter.CollectCompanyAdapter;
import com.pelletec.shixiaobao.super_mall.adapter.CollectProductAdapter;
import com.pelletec.shixiaobao.super_mall.activity.MallShopActivity;
import com.pelletec.shixiaobao.super_mall.bean.MallCollectCompany;
import com.pelletec.shixiaobao.super_mall.event.MallCollectEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MallCollectMarketFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private RecyclerView materialListView;
    /**
     * One-based page that was last requested; it is raised before a load-more and lowered again
     * when that load fails, so it stays at the last page that loaded.
     */
    private int pageNum = 1;
    /**
     * Set to a new list on initData and replaced by the response list on every successful page-1
     * load; later pages are appended to it, and events and clicks index into it by adapter
     * position.
     */
    private List<MallCollectCompany.DataBean.ListBean> collectedItems;
    private BGARefreshLayout refreshLayout;
    private StatusLayoutHelper stateViewHelper;
    /**
     * Total page count reported by the server; it stays 1 until a non-empty first page arrives, so
     * load-more is refused before then.
     */
    private int pageCount = 1;
    private TextView deleteText;
    private CollectCompanyAdapter collectAdapter;
    /**
     * While true, item clicks toggle the check mark instead of opening the shop, and refresh and
     * load-more end at once without a request.
     */
    private boolean editMode = false;

    @Override
    protected Call[] getRequests() {
        // Returns no calls; this fragment's requests go through ShoppingApi instead.
        return new Call[0];
    }

    @Override
    public void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {

        View view = inflater.inflate(R.layout.fragment_mall_collect_market, group, false);
        // Registration is paired with the unregister in onDestroy; moving either one alone would
        // leave the subscriber registered or unregistered at the wrong time.
        EventBus.getDefault().register(this);
        initViews(view);
        // Must come after initViews, because the helper wraps refreshLayout, which initViews
        // assigns; the retry button on the error page requests again with the current pageNum.
        stateViewHelper = StatusLayoutHelper.create(refreshLayout, new StatusLayoutCallback() {
            @Override
            public int getErrorLayoutId() {
                return R.layout.layout_empty_no_wifi;
            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_collect_market;
            }

            @Override
            public void onErrorViewCreated(View view) {
                view.findViewById(R.id.ll_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestCollectList();
                    }
                });
            }
        });
        // The loading view stays up until the first response switches the helper to content, empty
        // or error.
        stateViewHelper.showLoading();
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGet(String update) {
        Logger.e(update);
        if ("MARKET_VIS".equals(update)) {
            editMode = true;
            deleteText.setVisibility(View.VISIBLE);
            // Every loaded item gets its checkbox shown, so pages loaded later keep whatever flag
            // the response gave them.
            for (int i = 0; i < collectedItems.size(); i++) {
                collectedItems.get(i).setShowCb(true);
            }
        } else if ("MARKET_GONE".equals(update)) {
            editMode = false;
            deleteText.setVisibility(View.GONE);
            for (int i = 0; i < collectedItems.size(); i++) {
                collectedItems.get(i).setShowCb(false);
            }
        }
        //列表为空时还没有适配器
        if (collectAdapter != null) {
            collectAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGet(MallCollectEvent event) {
        if (!event.isProduct()) {
            // The event position indexes collectedItems directly, so it must match the adapter's
            // order; product events are ignored here.
            collectedItems.get(event.getPosition()).setChecked(event.isChecked());
        }
    }

    private void initViews(View view) {
        materialListView = (RecyclerView) view.findViewById(R.id.rv_material_list);
        deleteText = (TextView) view.findViewById(R.id.tv_del);
        deleteText.setOnClickListener(this);
        //默认是垂直 列表
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        materialListView.setLayoutManager(manager);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.recycler_BGA);
        //设置BGA刷新UI
        BGANormalRefreshViewHolder refresh = new BGANormalRefreshViewHolder(getHostActivity(), true);
        refreshLayout.setRefreshViewHolder(refresh);
        //设置刷新和加载更多的回调
        refreshLayout.setDelegate(this);
    }

    /**
     * 初始化集合请求 数据
     */
    private void initData() {
        // Created before the first request so the event handlers have a list to walk even if no
        // data ever arrives.
        collectedItems = new ArrayList<>();
        //请求
        requestCollectList();
    }

    /**
     * 简介：请求收藏的商家列表
     */
    private void requestCollectList() {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            HttpCallback callback = new HttpCallback<MallCollectCompany>() {
                @Override
                public void onSuccess(MallCollectCompany mallCollect) {
                    if (mallCollect.getStatus() == 200) {
                        stateViewHelper.showContent();//隐藏状态页面
                        // Page 1 covers both the first load and a pull-to-refresh.
                        if (pageNum == 1) {
                            //添加第一页的数据
                            collectedItems.clear();//清空现有数据
                            //判断是否有数据
                            if (mallCollect.getData().getList() == null || mallCollect.getData().getList().size() == 0) {
                                refreshLayout.endRefreshing();
                                stateViewHelper.showEmpty();
                            } else {
                                collectedItems = mallCollect.getData().getList();//接口获取数据会重新生成
                                // Recorded only when the list is non-empty; an empty first page
                                // leaves the old value.
                                pageCount = mallCollect.getData().getPages();//记录最大页数
                                //请求数据刷新列表因而要建立适配器
                                collectAdapter = new CollectCompanyAdapter(getContext(), collectedItems);
                                collectAdapter.setListener(new CollectProductAdapter.OnCollectItemListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        if (editMode) {//如果是编辑模式
                                            // In edit mode, a click flips that item's checked flag
                                            // and redraws only that row.
                                            collectedItems.get(position).setChecked(!collectedItems.get(position).isChecked());
                                            collectAdapter.notifyItemChanged(position);
                                        } else {//直接跳转出去
                                            // The shop id is stored under "shopId" with SpUtils,
                                            // not put into the intent, which carries no extras.
                                            SpUtils.getInstance(getHostActivity()).putInt("shopId", collectedItems.get(position).getId());
                                            Intent intent = new Intent(getHostActivity(), MallShopActivity.class);
                                            startActivity(intent);
                                        }

                                    }

                                    @Override
                                    public void onItemLongClick(int position) {
                                        //弹出删除提示
                                        confirmDelete(position);
                                    }
                                });
                                materialListView.setAdapter(collectAdapter);
                                //请求完毕关闭刷新UI
                                refreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.endRefreshing();
                                    }
                                }, 1500);
                            }
                        } else {//不是第一页则在后面追加数据
                            // Later pages are appended to the same list and the whole adapter is
                            // notified.
                            collectedItems.addAll(mallCollect.getData().getList());
                            collectAdapter.notifyDataSetChanged();
                            //请求完毕关闭刷新UI
                            refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.endLoadingMore();
                                }
                            }, 1500);
                        }
                    } else if (mallCollect.getStatus() == 403) {//403登录信息失效
                        // A 403 status is handed to onTokenExpired, and none of the page or
                        // refresh state is changed here.
                        onTokenExpired();
                    } else {//是其他错误
                        handleEventDone(mallCollect.getStatus());
                        ToastUtil.show(mallCollect.getMessage());
                        if (pageNum == 1) {
                            refreshLayout.endRefreshing();
                            stateViewHelper.showEmpty();
                        } else {
                            refreshLayout.endLoadingMore();
                            // Rolls back the page raised by load-more: if page 3 fails, pageNum
                            // returns to 2, and the next load-more asks for page 3 again.
                            pageNum--;
                            stateViewHelper.showContent();
                            materialListView.setAdapter(collectAdapter);
                            //请求完毕关闭刷新UI
                            refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.endRefreshing();
                                }
                            }, 1500);
                        }
                    }

                }

                @Override
                public void onFailure(ApiException e) {
                    // Same rollback as for a non-200 status: page 1 falls back to the empty page,
                    // later pages keep the list already shown.
                    if (pageNum == 1) {
                        refreshLayout.endRefreshing();
                        stateViewHelper.showEmpty();
                    } else {
                        refreshLayout.endLoadingMore();
                        pageNum--;
                        stateViewHelper.showContent();
                    }
                    handleRequestError(e.getCode());
                    Logger.e(e.getMessage());
                }
            };
            //请求数据
            ShoppingApi.getFavorites(getHostActivity(), String.valueOf(pageNum), "10",
                    "Shop", SpUtils.getInstance(getHostActivity()).getString("userCode"), String.valueOf(SpUtils.getInstance(getHostActivity()).getInt("role_type")), callback);
        } else {
            ToastUtil.showNoNetwork();
            // The network-error layout is shown, and its retry button calls requestCollectList
            // again.
            stateViewHelper.showNetworkError();
        }

    }

    /**
     * 简介：确认是否需要删除再进行删除操作
     *
     * @param position 要删除的商家在列表中的位置
     */
    private void confirmDelete(final int position) {
        // The list position is captured at long-press time and looked up again only when "删除" is
        // tapped, so a single id is sent.
        DialogBuilder builder = new DialogBuilder(getHostActivity());
        builder.setTitle("确认删除该商家吗？");
        builder.setLeftText("取消");
        builder.setRightText("删除");
        builder.setShowContent(false);
        builder.setRightListener(new DialogBuilder.RightClickListener() {
            @Override
            public void onClick(View v) {
                //执行删除
                deleteCollect(String.valueOf(collectedItems.get(position).getId()));
            }
        });
        builder.create().show();
    }

    /**
     * 简介：删除收藏的商家
     *
     * @param favoriteCode 以逗号分隔的商家id
     */
    private void deleteCollect(final String favoriteCode) {
        // With no network, only a toast is shown and the list is left as it is.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            HttpCallback callback = new HttpCallback<GroupBaseResponse>() {
                @Override
                public void onSuccess(GroupBaseResponse baseResponse) {
                    if (baseResponse.getStatus() == 200) {
                        ToastUtil.show("商品已经走啦~");
                        // Items are removed locally only after a 200 status, so the list changes
                        // only once the server has confirmed; nothing is fetched again.
                        removeCollected(favoriteCode);
                        //本地数据已移除，刷新列表
                        if (collectedItems.size() == 0) {//如果没有数据则显示空页面并隐藏删除按钮
                            // When the last item goes, the empty page replaces the list and the
                            // delete button is hidden.
                            stateViewHelper.showEmpty();
                            deleteText.setVisibility(View.GONE);
                        }
                        collectAdapter.notifyDataSetChanged();
                    } else if (baseResponse.getStatus() == 403) {//403登录信息失效
                        onTokenExpired();
                    } else {//是其他错误
                        handleEventDone(baseResponse.getStatus());
                        ToastUtil.show(baseResponse.getMessage());
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    handleRequestError(e.getCode());
                    Logger.e(e.getMessage());
                }
            };
            ShoppingApi.deleteFavorite(getHostActivity(), favoriteCode, SpUtils.getInstance(getHostActivity()).getString("userCode"),
                    String.valueOf(SpUtils.getInstance(getHostActivity()).getInt("role_type")), callback);
        } else {
            ToastUtil.showNoNetwork();
        }
    }

    private void removeCollected(String favoriteCode) {
        // Ids are compared as strings; for example, "12,15" removes every item whose id is 12 or
        // 15.
        List<String> ids = Arrays.asList(favoriteCode.split(","));
        // Walks backwards so that removing index i does not shift items that have not been checked
        // yet.
        for (int i = collectedItems.size() - 1; i >= 0; i--) {
            if (ids.contains(String.valueOf(collectedItems.get(i).getId()))) {
                collectedItems.remove(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_del://删除
                // Collects the ids of all checked items; for example, checked ids 7 and 9 give
                // "7,9".
                StringBuilder sb = new StringBuilder();
                //遍历数据查询是否有选中的
                for (int i = 0; i < collectedItems.size(); i++) {
                    if (collectedItems.get(i).isChecked()) {
                        // The first id starts the builder, so the string has no leading comma.
                        if (sb.length() == 0) {
                            sb = new StringBuilder(collectedItems.get(i).getId() + "");
                        } else {
                            sb.append(",").append(collectedItems.get(i).getId());
                        }
                    }
                }
                //进行删除操作
                if (sb.length() != 0) {
                    deleteCollect(sb.toString());
                }
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets to page 1 so the response replaces the list instead of appending to it.
        if (!editMode) {//编辑状态不请求数据
            pageNum = 1;//从第一页开始加载
            requestCollectList();
        } else {
            this.refreshLayout.endRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (!editMode) {//编辑状态不请求数据
            // With pages = 3, two load-mores bring pageNum to 3, and any further attempt ends
            // here; returning false tells the layout that no load is under way.
            if (pageNum == pageCount) {
                ToastUtil.show("没有更多数据");
                this.refreshLayout.endLoadingMore();
                return false;
            } else {
                // The page is raised before the request; requestCollectList lowers it again if the
                // load fails.
                pageNum++;
                requestCollectList();
                return true;
            }
        } else {
            // In edit mode, the load-more spinner is closed and false is returned, so the list and
            // its check marks stay as they are.
            this.refreshLayout.endLoadingMore();
            return false;
        }
    }
}
