/*
 * Shows the signed-in user's worker job postings for the "VERIFY_STATUS_1" filter as a paged list,
 * with pull-to-refresh and load-more through BGARefreshLayout. onCreateView wires the views and
 * EventBus and then calls onVisible, which requests page one only while the list is empty.
 * loadPublishList asks for page pageNum in pages of 8. Its callback appends rows to
 * workerPublishList, builds the adapter on page one or notifies it on later pages, then advances
 * pageNum. Tapping a row opens a popup to view details, toggle the posting status or delete it,
 * and a long press goes straight to delete. Every click position, delete and EventBus removal
 * indexes the same workerPublishList.
 */
package com.pelletec.shixiaobao.role_worker.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseFragment;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.Encoding;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.GsonUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_worker.receive.WorkerPublish;
import com.pelletec.shixiaobao.model.model_worker.receive.WorkerPublishrListModel;
import com.pelletec.shixiaobao.model.model_worker.send.UpdateStatusDTO;
import com.pelletec.shixiaobao.model.other.EventPosition;
import com.pelletec.shixiaobao.model.other.PublishModel;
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

public class AgreeFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * 当前页
     */
    private int pageNum = 1;
    /**
     * Set in onAttach and used as the context for the list request and the network check.
     */
    private Activity activity;
    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    /**
     * 总页数
     */
    private int totalPages;
    /**
     * Null until the first page loads or the view is rebuilt with rows already held; initAdapter
     * replaces it with a new instance each time.
     */
    private BaseRecyclerAdapter<WorkerPublishrListModel> adapter;

    private StatusLayoutHelper statusLayout;
    /**
     * Holds every row loaded so far across pages; item positions from clicks, the popup and
     * EventPosition events are indices into this list.
     */
    private List<WorkerPublishrListModel> workerPublishList = new ArrayList<>();
    /**
     * Cleared once the page just loaded is the last one, so load-more stops asking; set back to
     * true whenever paging restarts at page one.
     */
    private boolean hasMore = true;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity, otherwise it throws
        // ClassCastException.
        this.activity = (Activity) context;
    }

    /**
     * Left empty because loading is started from onVisible instead.
     */
    @Override
    public void loadData() {
    }

    @Override
    protected void onVisible() {
        // Requests only when nothing is held, so showing the tab again keeps the loaded pages and
        // scroll content instead of fetching again.
        if (workerPublishList.size() == 0) {
            pageNum = 1;
            hasMore = true;
            loadPublishList();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    protected Call[] getRequests() {
        // No calls are handed to the base class through this hook.
        return new Call[0];
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // After a 1000 ms delay the paging state is reset and the list cleared, and the adapter is
        // notified first so stale rows vanish. Because pageNum is 1 again, the callback takes its
        // first-page branch, which builds a new adapter and ends the refresh indicator.
        bgaRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                hasMore = true;
                workerPublishList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadPublishList();
            }
        }, 1000);
    }

    /**
     * 上拉加载
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // 检查网络连接
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            // With no network the load-more indicator is stopped here and false is returned, so no
            // request is queued.
            ToastUtil.showNoNetwork();
            refreshLayout.endLoadingMore();
            return false;
        } else {
            // Once the last page has loaded, the user is told all data is loaded and the indicator
            // is closed without a request.
            if (!hasMore) {
                ToastUtil.showToast("已经加载了所有数据!");
                bgaRefreshLayout.endLoadingMore();
                return false;
            }
        }
        // The next page is requested after a 1000 ms delay using the pageNum left by the previous
        // successful load; returning true leaves the indicator running until the callback ends it.
        bgaRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPublishList();
            }
        }, 1000);
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agree, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_worker_publish_agree_recycler);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_worker_publish_agree_material);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setDelegate(this);
        // Registration here is paired with unregister in onDestroyView; EventBus throws if the
        // same subscriber registers twice, so each created view must be destroyed before the next
        // register.
        EventBus.getDefault().register(this);
        // The status helper wraps the refresh layout to swap between loading, content and empty
        // views. Retry does nothing, and the empty state uses layout_empty_no_data.
        statusLayout = StatusLayoutHelper.create(view.findViewById(R.id.bga_worker_publish_agree_material), new StatusLayoutCallback() {
            @Override
            public void onRetryClick(View view) {
            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }
        });
        // The loading view shows first. If rows survived while the view was recreated, content is
        // shown and an adapter is built right away because the new RecyclerView has none.
        // onVisible then skips the request because the list is not empty.
        statusLayout.showLoading();
        if (workerPublishList.size() > 0) {
            statusLayout.showContent();
            initAdapter();
        }
        onVisible();
        return view;
    }

    @Override
    public ProgressDialog showProgressDialog(String loadtext) {
        return super.showProgressDialog(loadtext);
    }

    /**
     * Replaced on every call to loadPublishList, so it always refers to the latest request's
     * callback.
     */
    HttpCallback<WorkerPublish> publishCallback;

    /**
     * 请求网络加载数据
     */
    private void loadPublishList() {
        // Without a network only the refresh indicators are stopped; the status layout keeps
        // whatever state it had, such as loading on the first open.
        if (checkNetwork()) {
            publishCallback = new HttpCallback<WorkerPublish>() {
                public void handleResponse(WorkerPublish workerPublish) {
                    if (workerPublish.getStatus() == 200) {
                        // A missing payload or a page count of zero counts as no results and shows
                        // the empty view.
                        if (workerPublish.getData() == null || workerPublish.getData().getPages() == 0) {
                            statusLayout.showEmpty();
                            endLoading();
                        } else {
                            statusLayout.showContent();
                            // Example: with 3 total pages, loading page 3 makes totalPages <=
                            // pageNum, so hasMore becomes false and pageNum moves to 4. With a
                            // single page, the first load already ends paging.
                            totalPages = workerPublish.getData().getPages();
                            workerPublishList.addAll(workerPublish.getData().getList());
                            if (totalPages <= pageNum) {
                                hasMore = false;
                            }
                            // Page one needs a fresh adapter, since refresh cleared the list and
                            // the first open has none yet, and ends the pull-down indicator. Later
                            // pages only notify the existing adapter and end the load-more
                            // indicator.
                            if (pageNum == 1) {
                                initAdapter();
                                refreshLayout.endRefreshing();
                            } else {
                                adapter.notifyDataSetChanged();
                                refreshLayout.endLoadingMore();
                            }
                            // Advanced only after a non-empty successful page, so a failed or
                            // empty response leaves pageNum pointing at the same page for the next
                            // attempt.
                            pageNum++;
                        }

                    } else if (workerPublish.getStatus() == 403) {
                        // A 403 status is handed to the base class's token-expiry handling after
                        // the indicators stop.
                        endLoading();
                        onTokenExpired();
                    } else {
                        // Any other status goes to the base class's status handling and then shows
                        // the empty view, even if earlier pages were on screen.
                        handleEventDone(workerPublish.getStatus());
                        statusLayout.showEmpty();
                        endLoading();
                    }
                }

                @Override
                public void onSuccess(WorkerPublish workerPublish) {
                    handleResponse(workerPublish);
                }

                @Override
                public void onError(ApiException e) {
                    // Transport errors leave the status layout as it was and only close whichever
                    // indicator is active.
                    handleEvent(e.getCode());
                    Logger.error(e.getMessage());
                    if (refreshLayout.isLoadingMore()) {
                        refreshLayout.endLoadingMore();
                    } else {
                        refreshLayout.endRefreshing();
                    }
                }
            };
            // The arguments are the user code stored in SpUtils, the current page, a page size of
            // 8, "desc" and the status filter string.
            ShixiaobaoApi2.listMyPublishByStatus(activity, SpUtils.getInstance(getContext()).getString("userCode"),
                    pageNum, 8, "desc", "VERIFY_STATUS_1", publishCallback);
        } else {
            endLoading();
        }
    }

    /**
     * Closes the load-more indicator when it is running and otherwise the pull-down one, so one
     * helper serves both request paths.
     */
    private void endLoading() {
        if (refreshLayout.isLoadingMore()) {
            refreshLayout.endLoadingMore();
        } else {
            refreshLayout.endRefreshing();
        }
    }

    /**
     * Uses the attached activity as context and shows the no-network toast on failure; the caller
     * decides which indicators to stop.
     */
    private boolean checkNetwork() {
        // 检查网络连接
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showNoNetwork();
            return false;
        }
        return true;
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        adapter = new BaseRecyclerAdapter<WorkerPublishrListModel>(getContext(), workerPublishList, R.layout.item_worker_publish_manager) {
            @Override
            public void convert(BaseViewHolder holder, WorkerPublishrListModel item) {
                LinearLayout llCollect = (LinearLayout) holder.getView(R.id.ll_item_worker_publish_collect_linear);
                llCollect.setVisibility(View.VISIBLE);
                // Salary is formatted with two decimals and a unit suffix, for example 150 becomes
                // "150.00元/工" and 0.5 becomes "0.50元/工".
                holder.setText(R.id.tv_item_worker_publish_salary, new DecimalFormat("#0.00").format(item.getExpectSalary()) + "元/工");
                holder.setText(R.id.tv_item_worker_publish_collect_count, item.getFavoriteCount() + "");
                String workType_orign = item.getWorkTypeName();
                // Row holders are recycled, so the optional second and third work-type views and
                // their dividers are hidden on every bind. Without this, a row with fewer parts
                // would keep views shown by an earlier row.
                holder.getView(R.id.tv_item_worker_publish_divider1).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_worker_publish_divider2).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_worker_publish_workType2).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_worker_publish_workType3).setVisibility(View.GONE);
                // The name is split on "/": "A/B/C" shows all three parts with two dividers and
                // "A/B" shows two with one divider. Any other part count shows only the first
                // part.
                if (workType_orign != null && workType_orign.contains("/")) {
                    String[] workTypes = workType_orign.split("/");
                    int length = workTypes.length;
                    if (length == 3) {
                        TextView tv_div1 = (TextView) holder.getView(R.id.tv_item_worker_publish_divider1);
                        TextView tv_div2 = (TextView) holder.getView(R.id.tv_item_worker_publish_divider2);
                        TextView tv_workType2 = (TextView) holder.getView(R.id.tv_item_worker_publish_workType2);
                        TextView tv_workType3 = (TextView) holder.getView(R.id.tv_item_worker_publish_workType3);
                        tv_div1.setVisibility(View.VISIBLE);
                        tv_div2.setVisibility(View.VISIBLE);
                        tv_workType2.setVisibility(View.VISIBLE);
                        tv_workType3.setVisibility(View.VISIBLE);
                        tv_workType2.setText(workTypes[1]);
                        tv_workType3.setText(workTypes[2]);
                    } else if (length == 2) {
                        TextView tv_div1 = (TextView) holder.getView(R.id.tv_item_worker_publish_divider1);
                        TextView tv_workType2 = (TextView) holder.getView(R.id.tv_item_worker_publish_workType2);
                        tv_div1.setVisibility(View.VISIBLE);
                        tv_workType2.setVisibility(View.VISIBLE);
                        tv_workType2.setText(workTypes[1]);
                    }
                    holder.setText(R.id.tv_item_worker_publish_workType1, workTypes[0]);
                } else {
                    // Without a slash the whole name is shown, or an empty string when it is null.
                    holder.setText(R.id.tv_item_worker_publish_workType1, StringUtil.nullToEmpty(item.getWorkTypeName()));
                }
                String area_orign = item.getCityName();
                // The area views are reset for recycled holders in the same way as the work-type
                // views above.
                holder.getView(R.id.tv_item_worker_publish_divider3).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_worker_publish_divider4).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_worker_publish_area2).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_worker_publish_area3).setVisibility(View.GONE);
                if (area_orign != null && area_orign.contains("/")) {
                    // Every occurrence of 市 is removed before splitting, not only a trailing one;
                    // the part counts then choose which area views appear, as with work types.
                    String[] areas = area_orign.replace("市", "").split("/");
                    int length = areas.length;
                    if (length == 3) {
                        TextView tv_div3 = (TextView) holder.getView(R.id.tv_item_worker_publish_divider3);
                        TextView tv_div4 = (TextView) holder.getView(R.id.tv_item_worker_publish_divider4);
                        TextView tv_area2 = (TextView) holder.getView(R.id.tv_item_worker_publish_area2);
                        TextView tv_area3 = (TextView) holder.getView(R.id.tv_item_worker_publish_area3);
                        tv_div3.setVisibility(View.VISIBLE);
                        tv_div4.setVisibility(View.VISIBLE);
                        tv_area2.setVisibility(View.VISIBLE);
                        tv_area3.setVisibility(View.VISIBLE);
                        tv_area2.setText(areas[1]);
                        tv_area3.setText(areas[2]);
                    } else if (length == 2) {
                        TextView tv_div3 = (TextView) holder.getView(R.id.tv_item_worker_publish_divider3);
                        TextView tv_area2 = (TextView) holder.getView(R.id.tv_item_worker_publish_area2);
                        tv_div3.setVisibility(View.VISIBLE);
                        tv_area2.setVisibility(View.VISIBLE);
                        tv_area2.setText(areas[1]);
                    }
                    holder.setText(R.id.tv_item_worker_publish_area1, areas[0]);
                } else {
                    holder.setText(R.id.tv_item_worker_publish_area1, StringUtil.nullToEmpty(item.getCityName()));
                }
                // The publish time is formatted as year/month/day with a Chinese locale after a
                // fixed label.
                holder.setText(R.id.tv_item_worker_publish_date, "发布日期:  " + new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN")).format(item.getPublishTime()));
                String settle_type_str = StringUtil.nullToEmpty(item.getSettleType());
                // An empty or null settle type and "0" show "日结", "1" shows "月结", and every other
                // value shows "不限".
                holder.setText(R.id.tv_item_worker_publish_payWay, settle_type_str.length() == 0 || settle_type_str.equals("0") ? "日结" : settle_type_str.equals("1") ? "月结" : "不限");
            }
        };
        // A tap opens the action popup for that row, and a long press skips the popup and asks to
        // confirm deletion.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showPopupMenu(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                showDeleteDialog(position);
            }
        });
        // Setting the adapter replaces any earlier one, which is how a refresh or view rebuild
        // shows the rebuilt list.
        recyclerView.setAdapter(adapter);
    }

    private void showDeleteDialog(final int position) {
        final CustomDialog.DialogBuilder deleteBuilder = new CustomDialog.DialogBuilder(getContext());
        // Content visibility is switched off and then on again, so the dialog ends up showing the
        // warning text.
        deleteBuilder.setShowContent(false);
        deleteBuilder.setTitle("温馨提示");
        deleteBuilder.setLeftText("确认删除");
        deleteBuilder.setRightText("取消");
        deleteBuilder.setShowContent(true);
        deleteBuilder.setContent("信息删除后不可恢复,\n确认要删除吗");
        // Only the left confirm button gets a listener; it checks the network, then shows a
        // progress dialog that the delete callback closes.
        deleteBuilder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetwork()) {
                    showProgressDialog("正在删除请稍候....");
                    deletePublish(position);
                }
            }
        });
        deleteBuilder.create().show();

    }

    /**
     * The row is captured by position when the dialog opened, so the list must not shift between
     * confirm and response or a different row is removed.
     */
    private void deletePublish(final int position) {
        UpdateStatusDTO dto = new UpdateStatusDTO();
        dto.setId(workerPublishList.get(position).getId());
        // The delete goes through the same update endpoint as the status toggle. It differs by
        // sending isValid 1 and the unchanged current status, for example status 0 becomes
        // "PUBLISH_STATUS_0".
        dto.setIsValid(1);
        dto.setPublishStatus("PUBLISH_STATUS_" + workerPublishList.get(position).getPublishStatus());
        // The DTO travels as JSON bytes in Encoding.CHARSET along with the stored user code.
        String param = GsonUtils.toJson(dto);
        ShixiaobaoApi.releaseWorkerCenter(getHostActivity(), param.getBytes(Encoding.CHARSET), SpUtils.getInstance(getContext()).getString("userCode"),
                new HttpCallback<PublishModel>() {
                    @Override
                    public void onSuccess(PublishModel publishModel) {
                        handleResponse(publishModel);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Closes the progress dialog opened before the request, then passes the
                        // error code to the base class.
                        dismissDialog();
                        handleEvent(e.getCode());
                        Logger.error(e.getMessage());
                    }

                    public void handleResponse(PublishModel publishModel) {
                        dismissDialog();
                        if (publishModel.getStatus() == 200) {
                            ToastUtil.showToast("删除成功!");
                            // On success the row leaves the local list. An emptied list switches
                            // to the empty view, otherwise the adapter is notified.
                            workerPublishList.remove(position);
                            if (workerPublishList.size() == 0) {
                                statusLayout.showEmpty();
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else if (publishModel.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                            handleEventDone(publishModel.getStatus());
                            ToastUtil.showToast(publishModel.getMessage());
                        }

                    }
                }
        );
    }

    private void showPopupMenu(final int position) {
        // The first child of the activity's content frame serves as the anchor for showing the
        // popup at the bottom.
        View parent = ((ViewGroup) getHostActivity().findViewById(android.R.id.content)).getChildAt(0);
        final View popView = View.inflate(getContext(), R.layout.pop_item, null);
        final TextView get_item_detail = (TextView) popView.findViewById(R.id.pop_item1);
        final TextView get_item_alter_status = (TextView) popView.findViewById(R.id.pop_item2);
        final TextView get_item_delete = (TextView) popView.findViewById(R.id.pop_item3);
        final Button cancel = (Button) popView.findViewById(R.id.pop_item_cancelBtn);
        int publishStatus = workerPublishList.get(position).getPublishStatus();
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        get_item_detail.setText("查看详情");
        // The toggle label follows the row's status: 0 offers to stop job seeking and 1 offers to
        // start. Other values keep the layout's default text.
        if (publishStatus == 0) {
            get_item_alter_status.setText("停止求职");
        } else if (publishStatus == 1) {
            get_item_alter_status.setText("开始求职");
        }
        get_item_delete.setText("删除");
        // The popup is sized to the full display width and height, with clipping disabled so it
        // can cover the whole screen.
        final PopupWindow popupWindow = new PopupWindow(popView, w, h);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(false);
        // A touch that ends above the top of pop_layout dismisses the popup. Every touch is
        // consumed, so the screen behind receives none.
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = popView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button matches no case and falls through to the dismiss after the
                // switch.
                switch (v.getId()) {
                    case R.id.pop_item1:
                        // The detail screen is started from the host activity with request code
                        // 2000, so its result goes to the activity rather than this fragment. It
                        // receives the row position, verify status 2 and the posting id.
                        Intent intent = new Intent(getContext(), WorkerPublishDetailActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("verifyStatus", 2);
                        intent.putExtra("id", workerPublishList.get(position).getId());
                        getHostActivity().startActivityForResult(intent, 2000);
                        break;
                    case R.id.pop_item2:
                        // The new status is 1 minus the current one, so 0 becomes
                        // "PUBLISH_STATUS_1" and 1 becomes "PUBLISH_STATUS_0", sent with isValid
                        // 0.
                        UpdateStatusDTO dto = new UpdateStatusDTO();
                        dto.setId(workerPublishList.get(position).getId());
                        dto.setIsValid(0);
                        dto.setPublishStatus("PUBLISH_STATUS_" + (1 - workerPublishList.get(position).getPublishStatus()));
                        String param = GsonUtils.toJson(dto);
                        ShixiaobaoApi.releaseWorkerCenter(getHostActivity(), param.getBytes(Encoding.CHARSET), SpUtils.getInstance(getContext()).getString("userCode"),
                                new HttpCallback<PublishModel>() {
                                    @Override
                                    public void onSuccess(PublishModel publishModel) {
                                        handleResponse(publishModel);
                                    }

                                    @Override
                                    public void onError(ApiException e) {
                                        dismissDialog();
                                        handleEvent(e.getCode());
                                        Logger.error(e.getMessage());
                                    }

                                    public void handleResponse(PublishModel publishModel) {
                                        dismissDialog();
                                        if (publishModel.getStatus() == 200) {
                                            ToastUtil.showToast("修改状态成功");
                                            // On success the local row is flipped the same way, so
                                            // the list and the next popup label match the server
                                            // without a reload.
                                            workerPublishList.get(position).setPublishStatus(1 - workerPublishList.get(position).getPublishStatus());
                                            adapter.notifyDataSetChanged();
                                        } else if (publishModel.getStatus() == 403) {
                                            onTokenExpired();
                                        } else {
                                            handleEventDone(publishModel.getStatus());
                                            ToastUtil.showToast(publishModel.getMessage());
                                        }
                                    }
                                }
                        );
                        break;
                    case R.id.pop_item3:
                        // Deleting from the popup still goes through the confirmation dialog.
                        showDeleteDialog(position);
                        break;
                }
                // The popup closes after any button, before any request started here has finished.
                popupWindow.dismiss();

            }
        };
        get_item_detail.setOnClickListener(click);
        get_item_alter_status.setOnClickListener(click);
        get_item_delete.setOnClickListener(click);
        cancel.setOnClickListener(click);
        ColorDrawable colorDrawable = new ColorDrawable(0x80000000);
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Delivered on the main thread. Only result code 2 removes the row at the event's position,
     * and other codes are ignored. The position must still match this list's indices.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleData(EventPosition eventPosition) {
        if (eventPosition.getResultCode() == 2) {
            int position = eventPosition.getPosition();
            workerPublishList.remove(position);
            if (workerPublishList.size() == 0) {
                statusLayout.showEmpty();
            } else {
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in step with the register in onCreateView, so events stop reaching a
        // fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }
}
