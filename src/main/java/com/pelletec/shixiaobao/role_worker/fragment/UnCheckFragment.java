/*
 * Shows a paged, pull-to-refresh list of the current user's posts, fetched with a fixed
 * verify-status filter and eight posts per page. onCreateView builds the list, registers for
 * EventBus events and loads page 1. Refresh resets the page counter and the list, and load-more
 * asks for the next page while hasMore holds. pageNum, hasMore and publishList are shared by these
 * paths and by handleData, which removes or reloads rows when the detail screen reports back.
 */
package com.pelletec.shixiaobao.role_worker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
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
import com.pelletec.shixiaobao.model.model_worker.receive.WorkerPublish;
import com.pelletec.shixiaobao.model.model_worker.receive.WorkerPublishrListModel;
import com.pelletec.shixiaobao.model.other.EventPosition;
import com.pelletec.shixiaobao.role_worker.activity.WorkerPublishDetailActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 待审核: the worker's posts with "VERIFY_STATUS_0". A tap opens the post (verifyStatus 0), where
 * it can be deleted; the host turns that result into EventPosition code 0.
 */
public class UnCheckFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Captured in onAttach and passed to the network check, the request helper and
     * startActivityForResult.
     */
    private Activity activity;
    private BGARefreshLayout refreshLayout;
    private BaseRecyclerAdapter<WorkerPublishrListModel> adapter;
    private StatusLayoutHelper statusLayout;
    /**
     * Backs the adapter directly, so every change to it must be followed by notifyDataSetChanged.
     */
    private List<WorkerPublishrListModel> publishList = new ArrayList<>();
    private int pageNum = 1;
    /**
     * Becomes false once pageNum reaches the server's page count; load-more then stops without
     * making a request.
     */
    private boolean hasMore = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void loadData() {
    }

    @Override
    protected Call[] getRequests() {
        return new Call[0];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refuse, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_worker_publish_refuse_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_worker_publish_refuse_material);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getContext(), true));
        refreshLayout.setDelegate(this);
        adapter = new BaseRecyclerAdapter<WorkerPublishrListModel>(getContext(), publishList, R.layout.item_worker_publish_manager) {
            @Override
            public void convert(BaseViewHolder holder, WorkerPublishrListModel item) {
                holder.setText(R.id.tv_item_worker_publish_workType1, StringUtil.nullToEmpty(item.getWorkTypeName()));
                holder.setText(R.id.tv_item_worker_publish_area1, StringUtil.nullToEmpty(item.getCityName()));
                // The salary uses the pattern "#0.00", so 3.5 shows as "3.50元/工" and 0 shows as
                // "0.00元/工".
                holder.setText(R.id.tv_item_worker_publish_salary, new DecimalFormat("#0.00").format(item.getExpectSalary()) + "元/工");
                holder.setText(R.id.tv_item_worker_publish_date, "发布日期:  " + new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN")).format(item.getPublishTime()));
                String payType = StringUtil.nullToEmpty(item.getSettleType());
                // The checks run in order: empty gives 面议, "1" gives 月结, "-1" gives 不限, and any
                // other value, such as "0" or "2", falls through to 日结.
                holder.setText(R.id.tv_item_worker_publish_payWay, payType.length() == 0 ? "面议" : payType.equals("1") ? "月结" : payType.equals("-1") ? "不限" : "日结");
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(getContext(), WorkerPublishDetailActivity.class);
                // The list position travels with the intent so that a later EventPosition can name
                // the row to remove; verifyStatus is fixed at 0 here.
                intent.putExtra("position", position);
                intent.putExtra("verifyStatus", 0);
                intent.putExtra("id", publishList.get(position).getId());
                // Started on the host activity with request code 100, so onActivityResult runs
                // there and not in this fragment.
                activity.startActivityForResult(intent, 100);
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        // Registered here and unregistered in onDestroyView, so the subscription follows the
        // view's lifetime. Registering the same object twice makes EventBus throw.
        EventBus.getDefault().register(this);
        statusLayout = StatusLayoutHelper.create(refreshLayout, new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }
        });
        statusLayout.showLoading();
        loadPublishList();
        return view;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resetting the counter, the flag and the list before the request means page 1 replaces,
        // rather than adds to, the rows already shown.
        pageNum = 1;
        hasMore = true;
        publishList.clear();
        adapter.notifyDataSetChanged();
        loadPublishList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With no pages left, it shows a toast and returns false without calling the server.
        if (!hasMore) {
            ToastUtil.showToast("已经加载所有数据!");
            return false;
        }
        loadPublishList();
        return true;
    }

    private void loadPublishList() {
        // When offline, both indicators stop, and the empty view appears only if nothing is
        // loaded. pageNum is unchanged, so a retry asks for the same page.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showNoNetwork();
            endLoading();
            if (publishList.isEmpty()) {
                statusLayout.showEmpty();
            }
            return;
        }
        // Asks for pageNum with page size 8, order "desc" and status filter "VERIFY_STATUS_0", for
        // the userCode kept in SpUtils.
        ShixiaobaoApi2.listMyPublishByStatus(activity, SpUtils.getInstance(getContext()).getString("userCode"),
                pageNum, 8, "desc", "VERIFY_STATUS_0", new HttpCallback<WorkerPublish>() {
                    @Override
                    public void onSuccess(WorkerPublish workerPublish) {
                        endLoading();
                        if (workerPublish.getStatus() == 200) {
                            // A null data or a page count of 0 shows the empty view, even if
                            // earlier pages had rows, and pageNum is not advanced.
                            if (workerPublish.getData() == null || workerPublish.getData().getPages() == 0) {
                                statusLayout.showEmpty();
                                return;
                            }
                            statusLayout.showContent();
                            publishList.addAll(workerPublish.getData().getList());
                            // For example, with 3 pages: after page 1, 1 < 3 keeps hasMore true
                            // and pageNum becomes 2; after page 3, 3 < 3 is false and load-more
                            // stops.
                            hasMore = pageNum < workerPublish.getData().getPages();
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        } else if (workerPublish.getStatus() == 403) {
                            // Status 403 goes to onTokenExpired instead of showing the empty view.
                            onTokenExpired();
                        } else {
                            statusLayout.showEmpty();
                            handleEventDone(workerPublish.getStatus());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        endLoading();
                        if (publishList.isEmpty()) {
                            statusLayout.showEmpty();
                        }
                        handleEvent(e.getCode());
                        Logger.error(e.getMessage());
                    }
                });
    }

    private void endLoading() {
        // Both ends are called because one request path serves refresh and load-more alike, and it
        // does not track which one started it.
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleData(EventPosition eventPosition) {
        // Code 0 is a post deleted from the detail screen opened above.
        if (eventPosition.getResultCode() == 0) {
            int position = eventPosition.getPosition();
            // position is the adapter index that was sent to the detail screen, so the list must
            // not have changed between the tap and this event for the right row to go.
            publishList.remove(position);
            adapter.notifyDataSetChanged();
            if (publishList.size() == 0) {
                statusLayout.showEmpty();
            }
        } else if (eventPosition.getResultCode() == 1) {
            // A refused post was edited and is back in review, so this list loads afresh.
            onBGARefreshLayoutBeginRefreshing(refreshLayout);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
