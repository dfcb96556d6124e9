/*
 * Shows the user's collected products as a paged list, loading ten per page from
 * ShoppingApi.getFavorites and deleting through ShoppingApi.deleteFavorite. Pull-to-refresh resets
 * to page 1 and rebuilds the adapter, while load-more appends the next page. Both share pageNum
 * and pageCount, and pageNum is stepped back when a later page fails. The EventBus strings
 * "PRO_VIS" and "PRO_GONE" switch edit mode: in edit mode row taps toggle checked flags and the
 * delete text sends every checked id. Outside edit mode a tap opens the product detail and a long
 * press asks to delete that one row. Rows leave collectList only after the server confirms the
 * deletion.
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
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;
import com.pelletec.shixiaobao.super_mall.activity.MallGoodsDetailActivity;
import com.pelletec.shixiaobao.super_mall.adapter.CollectProductAdapter;
import com.pelletec.shixiaobao.super_mall.bean.receive.PersonalCollectListModel;
import com.pelletec.shixiaobao.super_mall.event.MallCollectEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 商品收藏
 */

public class MallCollectProductFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private RecyclerView recyclerView;
    private TextView deleteText;
    private BGARefreshLayout refreshLayout;
    /**
     * Holds the rows behind the adapter. It is replaced by the response list on each non-empty
     * page-1 load and grows with later pages, so positions from clicks and MallCollectEvent index
     * into it.
     */
    private List<PersonalCollectListModel.DataBean.ListBean> collectList;
    private CollectProductAdapter adapter;
    private StatusLayoutHelper loadingView;
    /**
     * The page most recently requested, starting at 1. Load-more raises it before the request, and
     * a failure on a page above 1 lowers it again.
     */
    private int pageNum = 1;
    /**
     * The total page count from the last non-empty page-1 response; load-more stops once pageNum
     * reaches it.
     */
    private int pageCount = 1;
    /**
     * Set only by changeSetState. While it is true, taps toggle checked flags, and both
     * pull-to-refresh and load-more are refused.
     */
    private boolean isEditMode = false;//是否为编辑模式

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_collect_market, container, false);
        // Unregistered in onDestroy. Between the two calls, the String and MallCollectEvent
        // subscribers below receive posts.
        EventBus.getDefault().register(this);
        // Wraps the refresh layout so it can switch between the loading, content, empty and
        // no-network views; the empty view uses the no-collected-goods layout.
        loadingView = new StatusLayoutHelper(view.findViewById(R.id.recycler_BGA), new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_collect_goods;
            }

            @Override
            public void onEmptyViewCreated(View rootView) {
            }
        });
        loadingView.showLoading();
        // initData starts the first request before initView looks up the views, which is why the
        // offline branch of loadCollectList checks refreshLayout for null.
        initData();
        initView(view);
        return view;
    }

    private void showDeleteDialog(final int position) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getHostActivity());
        builder.setTitle("确认删除该商品吗?");
        builder.setLeftText("取消");
        builder.setRightText("删除");
        builder.setShowContent(false);
        builder.setRightListener(new CustomDialog.DialogBuilder.RightClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent first, and the row is dropped locally in deleteCollect's
                // success callback, which also notifies the adapter.
                deleteCollect(String.valueOf(collectList.get(position).getId()));
            }
        });
        builder.create().show();
    }

    @Override
    protected Call[] getRequests() {
        return new Call[0];
    }

    /**
     * Left empty; the first load starts from onCreateView through initData instead.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGet(MallCollectEvent event) {
        if (event.isProduct()) {
            collectList.get(event.getPosition()).setChecked(event.isChecked());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeSetState(String letter) {
        if ("PRO_VIS".equals(letter)) {
            deleteText.setVisibility(View.VISIBLE);
            isEditMode = true;
            for (int i = 0; i < collectList.size(); i++) {
                collectList.get(i).setShowCb(true);
            }
        } else if ("PRO_GONE".equals(letter)) {
            isEditMode = false;
            deleteText.setVisibility(View.GONE);
            for (int i = 0; i < collectList.size(); i++) {
                collectList.get(i).setShowCb(false);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_material_list);
        deleteText = (TextView) view.findViewById(R.id.tv_del);
        deleteText.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.recycler_BGA);
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(getHostActivity(), true));
        refreshLayout.setDelegate(this);
    }

    private void initData() {
        collectList = new ArrayList<>();
        loadCollectList();
    }

    //真是数据
    private void loadCollectList() {
        // Offline on page 1 shows the no-network view. Offline on a later page undoes the
        // increment made by load-more, so the next attempt asks for the same page.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.showNoNetwork();
            if (pageNum == 1) {
                //网络不好的时候所展示的视图
                loadingView.showNoNetwork();
                if (refreshLayout != null) {
                    refreshLayout.endRefreshing();
                }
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
            HttpCallback<PersonalCollectListModel> listHttpCallback = new HttpCallback<PersonalCollectListModel>() {
                @Override
                public void onFailure(ApiException e) {
                    handleEvent(e.getCode());
                    // A failed first page leaves nothing to show, so the empty view appears. A
                    // failed later page steps pageNum back and keeps the rows already loaded.
                    if (pageNum == 1) {
                        refreshLayout.endRefreshing();
                        loadingView.showEmpty();
                    } else {
                        pageNum--;
                        refreshLayout.endLoadingMore();
                        loadingView.showContent();
                    }
                    Logger.e(e.getMessage());
                }

                @Override
                public void onSuccess(PersonalCollectListModel model) {
                    // Status 200 carries a page and 403 goes to onTokenExpired. Any other status
                    // is handled like a failure: it toasts the server message and steps back a
                    // later page.
                    if (model.getStatus() == 200) {

                        loadingView.showContent();
                        // An empty page returns here, so the list and pageCount are left as they
                        // were. The refresh indicators end, and page 1 shows the empty view.
                        if (model.getData().getList() == null || model.getData().getList().size() == 0) {
                            ToastUtil.showToast("没有数据");
                            if (pageNum == 1) {
                                refreshLayout.endRefreshing();
                                loadingView.showEmpty();
                            } else {
                                refreshLayout.endLoadingMore();
                            }
                            return;
                        }

                        // Page 1 replaces the whole list and builds a new adapter and listener, so
                        // rows from before the refresh, with their checked flags, are dropped.
                        if (pageNum == 1) {
                            collectList.clear();
                            if (model.getData().getList() != null && model.getData().getList().size() != 0) {
                                collectList = model.getData().getList();
                                pageCount = model.getData().getPages();
                                adapter = new CollectProductAdapter(getContext(), collectList);
                                adapter.setListener(new CollectProductAdapter.OnCollectItemListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // In edit mode a tap flips the row's checked flag and
                                        // redraws only that row. Otherwise the product id and buy
                                        // type go to SpUtils under "merchandiseId" and
                                        // "goodsType", because the intent carries no extras.
                                        if (isEditMode) {

                                            collectList.get(position).setChecked(!collectList.get(position).isChecked());
                                            adapter.notifyItemChanged(position);
                                        } else {
                                            Intent intent = new Intent(getHostActivity(), MallGoodsDetailActivity.class);
                                            SpUtils.getInstance(getHostActivity()).putInt("merchandiseId", collectList.get(position).getId());
                                            SpUtils.getInstance(getHostActivity()).putInt("goodsType", collectList.get(position).getBuyType());
                                            startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onItemLongClick(int position) {
                                        showDeleteDialog(position);
                                    }
                                });
                                recyclerView.setAdapter(adapter);

                                refreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.endRefreshing();
                                    }
                                }, 1500);
                            } else {
                                loadingView.showEmpty();
                            }
                        } else {
                            // Later pages append to collectList and redraw the adapter. pageCount
                            // is not updated from these responses.
                            collectList.addAll(model.getData().getList());
                            adapter.notifyDataSetChanged();
                            refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.endLoadingMore();
                                }
                            }, 1500);
                        }
                    } else if (model.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEvent(model.getStatus());
                        ToastUtil.showToast(model.getMessage());
                        if (pageNum == 1) {
                            refreshLayout.endRefreshing();
                            loadingView.showEmpty();
                        } else {
                            pageNum--;
                            refreshLayout.endLoadingMore();
                            loadingView.showContent();
                        }
                    }
                }
            };
            // Asks for page pageNum with page size 10 and favourite type "Merchandise", and
            // identifies the user by the userCode and role_type stored in SpUtils.
            ShoppingApi.getFavorites(getHostActivity(), String.valueOf(pageNum), "10", "Merchandise", SpUtils.getInstance(getHostActivity()).getString("userCode"), String.valueOf(SpUtils.getInstance(getHostActivity()).getInt("role_type")), listHttpCallback);
        }

    }

    //删除收藏
    private void deleteCollect(final String ids) {
        // Offline, only a toast is shown and no row is removed.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.showNoNetwork();
        } else {
            HttpCallback<GroupBaseResponse> callback = new HttpCallback<GroupBaseResponse>() {
                @Override
                public void onFailure(ApiException e) {
                    handleEvent(e.getCode());
                    Logger.e(e.getMessage());
                }

                @Override
                public void onSuccess(GroupBaseResponse model) {
                    if (model.getStatus() == 200) {
                        ToastUtil.showToast("商品已经走啦~");
                        // Removes every row named in ids. If the list is then empty, the empty
                        // view replaces it and the delete text is hidden.
                        removeCollected(ids);
                        adapter.notifyDataSetChanged();
                        if (collectList.size() == 0) {
                            loadingView.showEmpty();
                            deleteText.setVisibility(View.GONE);
                        }
                    } else if (model.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(model.getStatus());
                        ToastUtil.showToast(model.getMessage());
                    }
                }
            };
            // ids is one id or a comma-joined list of ids, sent through ShoppingApi.deleteFavorite.
            ShoppingApi.deleteFavorite(getHostActivity(), ids, SpUtils.getInstance(getHostActivity()).getString("userCode"), String.valueOf(SpUtils.getInstance(getHostActivity()).getInt("role_type")), callback);
        }

    }

    /**
     * Walks collectList from the end, so removing a row never shifts rows still to be checked. Ids
     * are compared as strings: for example, "12,15" splits into ["12","15"], which removes rows
     * with id 12 or 15 and keeps a row with id 125.
     */
    private void removeCollected(String ids) {
        List<String> idList = Arrays.asList(ids.split(","));
        for (int i = collectList.size() - 1; i >= 0; i--) {
            if (idList.contains(String.valueOf(collectList.get(i).getId()))) {
                collectList.remove(i);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_del:
                StringBuilder ids = new StringBuilder();
                // Joins the ids of checked rows in list order with commas and no spaces, the form
                // removeCollected splits. For example, checked ids 7 and 9 give "7,9".
                for (int i = 0; i < collectList.size(); i++) {
                    if (collectList.get(i).isChecked()) {
                        if (ids.length() == 0) {
                            ids = new StringBuilder(String.valueOf(collectList.get(i).getId()));
                        } else {
                            ids.append(",").append(collectList.get(i).getId());
                        }
                    }
                }
                // Checked rows leave the local list once the request succeeds. When nothing is
                // checked, no request is sent.
                if (ids.length() != 0) {
                    deleteCollect(ids.toString());
                }
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // In edit mode the refresh is refused, which keeps the current rows, their checkboxes and
        // their checked flags. Otherwise loading restarts from page 1.
        if (isEditMode) {

            this.refreshLayout.endRefreshing();
        } else {
            pageNum = 1;
            loadCollectList();
        }

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (isEditMode) {
            this.refreshLayout.endLoadingMore();
            return false;
        } else {
            // With pageCount 3, a load-more after page 3 shows a toast and returns false. After
            // page 2 it raises pageNum to 3 and returns true, including on the offline path, which
            // posts its own end.
            if (pageNum == pageCount) {
                ToastUtil.showToast("没有更多数据");
                this.refreshLayout.endLoadingMore();
                return false;
            } else {
                pageNum++;
                loadCollectList();
            }
        }
        return true;
    }
}
