/*
 * Shows the manager's favourited projects as a paged list with pull-to-refresh and load-more,
 * eight items per page. Pages come from ShixiaobaoApi.getProjectCollectionList and are appended to
 * the list field that the adapter also holds. pageNum and hasMore track the next page; a refresh
 * resets both and clears the list. Tapping an item opens a popup with details or removal, while a
 * long press goes straight to the removal dialog. A removal done here, or one reported through an
 * EventBus EventPosition, deletes the row locally and reloads from page 1. The status helper
 * switches the refresh layout between loading, content and empty views.
 */
package com.pelletec.shixiaobao.role_manager.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseFragment;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_manager.receive.ManagerFindProjectList;
import com.pelletec.shixiaobao.model.other.EventPosition;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.role_manager.activity.ManagerProjectDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 项目管理内部--收藏
 */
public class ManagerProjectCollectionFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    private BaseRecyclerAdapter adapter;
    private StatusLayoutHelper statusLayoutHelper;
    /**
     * One-based; advanced only after a page arrives with data, and reset to 1 by a refresh or by
     * onResume on an empty list.
     */
    private int pageNum = 1;// 请求页数
    /**
     * The adapter is given this same instance in setupAdapter, so adds, removes and clears here
     * show once notifyDataSetChanged runs.
     */
    private List<ManagerFindProjectList.Bean.DataBean> list = new ArrayList<>();
    /**
     * Starts true and is reset to true by a pull to refresh. It turns false once the last page
     * has been loaded.
     */
    private boolean hasMore = true;

    @Override
    protected Call[] getRequests() {
        // Returns no requests: the calls in this fragment are made straight through ShixiaobaoApi.
        return new Call[0];
    }

    @Override
    public void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manager_project_collection, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_manager_collection_project_recycler);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_manager_collection_project_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(getContext(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setDelegate(this);
        // Status views are placed over the refresh layout; retry clicks do nothing, and the empty
        // state uses the shared no-data layout.
        statusLayoutHelper = StatusLayoutHelper.create(view.findViewById(R.id.bga_manager_collection_project_refresh),
                new StatusLayoutCallback() {
                    @Override
                    public void onRetryClick(View view) {
                    }

                    @Override
                    public int getEmptyLayoutId() {
                        return R.layout.layout_empty_no_data;
                    }
                });
        // Registered with the view and unregistered in onDestroyView, so events are only received
        // while the view exists.
        EventBus.getDefault().register(this);
        // 数据初始化
        statusLayoutHelper.showContent();

        return view;
    }

    private void loadProjectList() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showNoNetwork();
        } else {
            statusLayoutHelper.showLoading();
            // Credentials are read from SpUtils on every call; the fixed page size is 8.
            ShixiaobaoApi.getProjectCollectionList(getActivity(),
                    SpUtils.getInstance(getContext()).getString("userCode"),
                    SpUtils.getInstance(getContext()).getString("uuid"),
                    pageNum, 8, new HttpCallback() {
                        @Override
                        public void onResponse(Object data) {
                            onSuccess((ManagerFindProjectList) data);
                        }

                        public void onSuccess(ManagerFindProjectList result) {
                            if (result.getStatus() == 200) {
                                // A null data block or zero pages counts as empty; both spinners
                                // are ended because either a refresh or a load-more may have made
                                // this call.
                                if (result.getData() == null || result.getData().getPages() == 0) {
                                    // 暂无数据
                                    statusLayoutHelper.showEmpty();
                                    refreshLayout.endRefreshing();
                                    refreshLayout.endLoadingMore();
                                } else {
                                    statusLayoutHelper.showContent();
                                    // Appended even for page 1, since a refresh clears the list
                                    // before it requests.
                                    list.addAll(result.getData().getList());
                                    // For example, with 3 pages, loading pages 1 and 2 leaves
                                    // hasMore true; after page 3 it turns false and the next
                                    // load-more only shows a toast.
                                    if (pageNum >= result.getData().getPages()) {
                                        hasMore = false;
                                    }
                                    // The first page, or a load before any adapter exists, builds
                                    // a new adapter and ends the pull spinner; later pages only
                                    // notify and end load-more.
                                    if (adapter != null && pageNum != 1) {
                                        adapter.notifyDataSetChanged();
                                        refreshLayout.endLoadingMore();
                                    } else {
                                        setupAdapter();
                                        refreshLayout.endRefreshing();
                                    }
                                    pageNum++;
                                }
                            } else if (result.getStatus() == 403) {
                                refreshLayout.endRefreshing();
                                refreshLayout.endLoadingMore();
                                onTokenExpired();
                            } else {
                                refreshLayout.endRefreshing();
                                refreshLayout.endLoadingMore();
                                handleEventDone(result.getStatus());
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            // Any failure shows the empty layout; the spinner to stop is picked by
                            // whether a load-more is in progress.
                            statusLayoutHelper.showEmpty();
                            handleErrorCode(e.getCode());
                            Logger.e(e.getMessage());
                            if (refreshLayout.isLoadingMore()) {
                               refreshLayout.endLoadingMore();
                            } else {
                                refreshLayout.endRefreshing();
                            }
                        }
                    });
        }
    }

    private void setupAdapter() {
        adapter = new BaseRecyclerAdapter<ManagerFindProjectList.Bean.DataBean>(getContext(), list
                , R.layout.item_manager_find_project) {
            @Override
            public void convert(BaseViewHolder holder, ManagerFindProjectList.Bean.DataBean bean) {
                // The publish time is formatted as year/month/day with a Chinese locale; a new
                // formatter is made for each bound row.
                holder.setText(R.id.tv_item_manager_find_project_publishDate, "发布日期: "
                        + new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN")).
                        format(bean.getPublishTime()));
                holder.setText(R.id.tv_item_manager_find_project_city,
                        StringUtil.nullToEmpty(bean.getCityName()).replace("省", "").replace("市", ""));
                // The construction unit is added with a dash only when non-empty; a project A with
                // no unit shows as "A项目".
                holder.setText(R.id.tv_item_manager_find_project_name, bean.getProjectName() + "项目" +
                        (StringUtil.nullToEmpty(bean.getConstructionUnit()).length() == 0 ? "" : "-" + bean.getConstructionUnit()));
                holder.setText(R.id.tv_item_manager_find_project_type, StringUtil.nullToEmpty(bean.getProjectTypeName()));
                holder.setText(R.id.tv_item_manager_find_project_standard,
                        "工程标准:  " + StringUtil.nullToEmpty(bean.getProjectStandard()));
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Both taps use the position given by the adapter, which indexes the list field
                // directly.
                showItemActions(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                showCancelCollectDialog(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void showItemActions(final int position) {
        final PopupWindow popupWindow;
        // The popup anchors on the first child of the activity's content view.
        ViewGroup rootView = (ViewGroup) getActivity().findViewById(android.R.id.content);
        View rootViewChild = rootView.getChildAt(0);
        final View popupLayout = View.inflate(getContext(), R.layout.pop_item, null);
        final TextView popItem1 = (TextView) popupLayout.findViewById(R.id.pop_item1);
        final TextView popItem2 = (TextView) popupLayout.findViewById(R.id.pop_item2);
        final TextView popItem3 = (TextView) popupLayout.findViewById(R.id.pop_item3);
        Button cancelBtn = (Button) popupLayout.findViewById(R.id.pop_item_cancelBtn);
        // 设置宽高为屏幕宽高，模拟全屏背景
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHight = getResources().getDisplayMetrics().heightPixels;
        // Sized to the screen so the translucent background set below covers the whole screen
        // behind the panel.
        popupWindow = new PopupWindow(popupLayout, screenWidth, screenHight);
        // =============设置每个控件显示的内容
        popItem1.setText("查看详情");
        // Only the first and third entries are used: view details and remove; the second is
        // hidden.
        popItem2.setVisibility(View.GONE);
        popItem3.setText("取消收藏");
        // ==============
        // 设置动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // 设置popupWindow可获取焦点并响应点击事件
        popupWindow.setFocusable(true);
        //允许超出屏幕范围
        popupWindow.setClippingEnabled(false);
        // Outside touches do not close it; taps above the panel are handled by the touch listener
        // below.
        popupWindow.setOutsideTouchable(false);
        // 点击弹框上方区域时关闭
        popupLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View pop_layout = popupLayout.findViewById(R.id.pop_layout);
                // The touch y and the panel's top are both in popup coordinates; only ACTION_UP
                // above the panel dismisses, and returning true consumes every touch on the
                // backdrop.
                int top = pop_layout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.pop_item1:
                        // 查看
                        Intent intent = new Intent(getContext(), ManagerProjectDetailActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("publishId", list.get(position).getId());
                        intent.putExtra("isFromCollection", true);
                        // Started from the activity, so the result with request code 100 reaches
                        // the activity's onActivityResult, not this fragment; position and id let
                        // the detail screen report which item it is.
                        getActivity().startActivityForResult(intent, 100);
                        break;
                    case R.id.pop_item3: // 取消收藏
                        showCancelCollectDialog(position);
                        break;
                    default:
                        break;
                }
                // Every button, cancel included, dismisses the popup; for removal the dialog is
                // shown first and then the popup closes.
                popupWindow.dismiss();
            }
        };
        popItem1.setOnClickListener(listener);
        popItem3.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);
        // Half-transparent black, which dims the screen behind the panel.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        popupWindow.showAtLocation(rootViewChild, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 取消收藏
     */
    private void showCancelCollectDialog(final int position) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getContext());
        builder.setShowContent(false);
        builder.setTitle("温馨提示");
        builder.setLeftText("确认删除");
        builder.setRightText("取消");
        builder.setShowContent(true);
        builder.setContent("信息删除后不可恢复,\n确认要删除吗");
        // Only the confirm button is given a listener here; the request uses the id of the item at
        // position at the time of the click.
        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastUtil.showNoNetwork();
                } else {
                    statusLayoutHelper.showLoading();
                    ShixiaobaoApi.saveProjectCollection(getActivity(),
                            SpUtils.getInstance(getContext()).getString("userCode"),
                            SpUtils.getInstance(getContext()).getString("uuid"),
                            list.get(position).getId(), new HttpCallback() {
                                @Override
                                public void onResponse(Object data) {
                                    onSuccess((PublishModel) data);
                                }

                                public void onSuccess(PublishModel model) {
                                    if (model.getStatus() == 200) {
                                        ToastUtil.showToast("取消收藏成功");
                                        // On success the item is removed locally, then the list
                                        // reloads from page 1, since the later favourites move up
                                        // a place on the server. Removing the last item switches
                                        // to the empty layout.
                                        list.remove(position);
                                        if (list.size() == 0) {
                                            statusLayoutHelper.showEmpty();
                                        } else {
                                            statusLayoutHelper.showContent();
                                            adapter.notifyDataSetChanged();
                                        }
                                        onBGARefreshLayoutBeginRefreshing(refreshLayout);
                                    } else {
                                        // A non-200 status restores the content view and shows the
                                        // server's message; the list is left unchanged.
                                        statusLayoutHelper.showContent();
                                        ToastUtil.showToast(model.getMessage());
                                    }
                                }

                                @Override
                                public void onError(ApiException e) {
                                    // A failed call also restores the content view and passes the
                                    // code to handleErrorCode; the item stays.
                                    statusLayoutHelper.showContent();
                                    handleErrorCode(e.getCode());
                                }
                            });
                }

            }
        });
        builder.create().show();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Without network, or when hasMore is false, the load-more spinner is ended at once with a
        // toast; otherwise the next page is requested after a 1 s delay.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.showNoNetwork();
            refreshLayout.endLoadingMore();
        } else {
            if (!hasMore) {
                ToastUtil.showToast("已经加载了所有数据");
                refreshLayout.endLoadingMore();
            } else {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadProjectList();
                    }
                }, 1000);
            }
        }
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        // After a 1 s delay the paging state is reset and the list cleared just before the
        // request, so the old rows stay visible until then and page 1 refills from empty.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                hasMore = true;
                list.clear();
                loadProjectList();
            }
        }, 1000);
    }

    private boolean lazyLoaded = true;


    @Override
    protected void onVisible() {
        super.onVisible();
        // Loads only when lazyLoaded is false and nothing has been loaded yet.
        if (!lazyLoaded && list.size() == 0) {
            statusLayoutHelper.showLoading();
            loadProjectList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from page 1 only when the list is empty, which covers the first display and a
        // return after every item was removed; a non-empty list is kept as it is.
        if (list.size() == 0) {
            pageNum = 1;
            hasMore = true;
            loadProjectList();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventPosition event) {
        // Result code 10 removes the item at the event's position, then, as after a cancel here,
        // reloads from page 1.
        if (event.getResultCode() == 10) {
            // 取消收藏
            int position = event.getPosition();
            // The event's position must be a valid index into the list, as it was when the detail
            // screen was opened from here; otherwise remove throws.
            list.remove(position);
            if (list.size() == 0) {
                statusLayoutHelper.showEmpty();
            } else {
                adapter.notifyDataSetChanged();
            }
            onBGARefreshLayoutBeginRefreshing(refreshLayout);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
