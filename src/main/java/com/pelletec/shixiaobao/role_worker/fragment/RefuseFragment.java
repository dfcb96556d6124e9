/*
 * Lists the signed-in user's publications for one fixed status filter, a page at a time, with
 * pull-to-refresh, load-more, and a per-row popup menu to delete, edit or view details. Pages go
 * from loadPublishList through publishCallback into publishList, which the adapter renders
 * directly. publishList, pageNum and hasMore are shared by the refresh and load-more handlers, the
 * response callback, the delete path and the EventBus handler. onCreateView must run before any
 * load, because loading ends the refresh indicators and switches emptyViewHolder. A long press
 * opens a delete confirmation dialog, and the edit form's result removes a row through handleData.
 */
package com.pelletec.shixiaobao.role_worker.fragment;

import android.app.Activity;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseFragment;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.Encoding;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.GsonUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_worker.receive.PublishDetail;
import com.pelletec.shixiaobao.model.model_worker.receive.WorkerPublish;
import com.pelletec.shixiaobao.model.model_worker.receive.WorkerPublishrListModel;
import com.pelletec.shixiaobao.model.model_worker.send.UpdateStatusDTO;
import com.pelletec.shixiaobao.model.other.EventPosition;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.role_worker.activity.WorkerFindJobActivity;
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
 * Acts as the BGARefreshLayout delegate, so pull-down and pull-up gestures call the two
 * onBGARefreshLayout methods below.
 */
public class RefuseFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    /**
     * Stays null until the first page of a load succeeds and setupAdapter builds it, which is why
     * the refresh handler checks it before notifying.
     */
    private BaseRecyclerAdapter<WorkerPublishrListModel> adapter;
    /**
     * Set from the attached Context; used for API calls, the network check and starting the edit
     * form.
     */
    private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host Context is an Activity, and throws ClassCastException
        // otherwise.
        activity = (Activity) context;
    }

    @Override
    public void loadData() {
    }

    /**
     * Number of the next page to request: 1 after a reset, and raised by one after each page that
     * returns data.
     */
    private int pageNum = 1;
    private List<WorkerPublishrListModel> publishList = new ArrayList<>();
    /**
     * Cleared once the last page has arrived, so load-more stops issuing requests until a refresh
     * sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Page count reported by the last successful response, compared with pageNum to decide whether
     * more pages exist.
     */
    private int totalPages;
    /**
     * Switches the refresh layout area between the loading, empty and content states.
     */
    private StatusLayoutHelper emptyViewHolder;

    @Override
    protected void onVisible() {
        // Reloads only when nothing is loaded yet, so rows already fetched survive the fragment
        // becoming visible again.
        if (publishList.size() == 0) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refuse, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_worker_publish_refuse_recycle);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_worker_publish_refuse_material);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(getContext(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setDelegate(this);
        // Registered here and unregistered in onDestroyView, so handleData receives events only
        // while this view exists.
        EventBus.getDefault().register(this);
        emptyViewHolder = StatusLayoutHelper.create(view.findViewById(R.id.bga_worker_publish_refuse_material), new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public void onEmptyViewCreated(View v) {

            }
        });
        // Shows the loading state first; the response callback then replaces it with the empty or
        // content state.
        emptyViewHolder.showLoading();
        // Calls onVisible directly to start the first page load as soon as the view exists.
        onVisible();
        return view;
    }

    @Override
    protected Call[] getRequests() {
        // Returns no Call objects to the base class, since requests here go through the API
        // helpers with callbacks.
        return new Call[0];
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false here lets the library stop the load-more footer at once, because no
        // request will be made.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.showNoNetwork();
            return false;
        }

        // Once every page is loaded, this shows a toast and ends the footer instead of requesting
        // a page past the last.
        if (!hasMore) {
            ToastUtil.showToast("已经加载所有数据!");
            refreshLayout.endLoadingMore();
            return false;
        }

        // Returning true keeps the footer visible until the delayed load ends it through the
        // callback or endRefreshOrLoadMore.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPublishList();
            }
        }, 1000);
        return true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reset comes before the request so the first page rebuilds the list from
                // scratch; clearing and notifying first stops the adapter from showing stale rows
                // meanwhile.
                pageNum = 1;
                publishList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                hasMore = true;
                loadPublishList();
            }
        }, 1000);
    }

    /**
     * Hold the latest callbacks; each load or edit request replaces the earlier object.
     */
    HttpCallback<WorkerPublish> publishCallback;
    HttpCallback<PublishDetail> detailCallback;

    private void loadPublishList() {
        // Without a network, the indicator that started this load must still be ended, or the
        // header or footer would keep spinning.
        if (!checkNetwork()) {
            endRefreshOrLoadMore();
            return;
        }
        publishCallback = new HttpCallback<WorkerPublish>() {
            @Override
            public void onSuccess(WorkerPublish workerPublish) {
                // Status 200 is success. Status 403 goes to onTokenExpired, and any other status
                // goes to handleEventDone after the indicators end.
                if (workerPublish.getStatus() == 200) {
                    // Null data or zero pages means nothing matches the filter. It shows the empty
                    // layout when no rows are loaded and returns before totalPages, hasMore or
                    // pageNum change.
                    if (workerPublish.getData() == null || workerPublish.getData().getPages() == 0) {
                        if (publishList.size() == 0) {
                            emptyViewHolder.showEmpty();
                        }
                        endRefreshOrLoadMore();
                        return;
                    }
                    emptyViewHolder.showContent();
                    // Worked case: with 3 pages, requests for pages 1 and 2 leave hasMore true. On
                    // page 3, totalPages <= pageNum turns it false, and pageNum then moves to 4.
                    totalPages = workerPublish.getData().getPages();
                    publishList.addAll(workerPublish.getData().getList());
                    if (totalPages <= pageNum) {
                        hasMore = false;
                    }
                    // The first page builds a new adapter over publishList and ends the pull-down
                    // header. Later pages only notify the existing adapter and end the footer.
                    if (pageNum == 1) {
                        setupAdapter();
                        refreshLayout.endRefreshing();
                    } else {
                        adapter.notifyDataSetChanged();
                        refreshLayout.endLoadingMore();
                    }
                    pageNum++;
                } else if (workerPublish.getStatus() == 403) {
                    endRefreshOrLoadMore();
                    onTokenExpired();
                } else {
                    // On an error status, the empty view appears only when no rows are loaded, so
                    // rows from earlier pages stay visible.
                    if (publishList.size() == 0) {
                        emptyViewHolder.showEmpty();
                    }
                    endRefreshOrLoadMore();
                    handleEventDone(workerPublish.getStatus());
                }
            }

            @Override
            public void onError(ApiException e) {
                // Network or parse failures reach here. The refresh state is ended directly, and
                // pageNum and hasMore stay unchanged, so the same page is requested again next
                // time.
                handleEvent(e.getCode());
                Logger.e(e.getMessage());
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.endLoadingMore();
                } else {
                    refreshLayout.endRefreshing();
                }
            }
        };
        // The stored userCode goes to the request as the worker id, together with pageNum, 8,
        // "desc" and the fixed status string.
        String workerId = SpUtils.getInstance(getContext()).getString("userCode");
        ShixiaobaoApi2.listMyPublishByStatus(activity, workerId, pageNum, 8, "desc", "VERIFY_STATUS_2", publishCallback);
    }


    private String emptyIfNull(String data) {
        // Turns a null from the model getters into an empty string before it is shown in a
        // TextView.
        return data == null ? "" : data;
    }

    private void endRefreshOrLoadMore() {
        // Ends whichever indicator is active: the footer if a load-more is running, otherwise the
        // pull-down header.
        if (refreshLayout.isLoadingMore()) {
            refreshLayout.endLoadingMore();
        } else {
            refreshLayout.endRefreshing();
        }
    }

    private boolean checkNetwork() {
        // Shows the no-network toast itself, so callers only need to stop when it returns false.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showNoNetwork();
            return false;
        }
        return true;
    }

    private void setupAdapter() {
        // The adapter is given the publishList reference, so adding or removing entries and then
        // notifying changes what it renders.
        adapter = new BaseRecyclerAdapter<WorkerPublishrListModel>(getContext(), publishList, R.layout.item_worker_publish_manager) {
            @Override
            public void convert(BaseViewHolder holder, WorkerPublishrListModel data) {
                String workTypeName = data.getWorkTypeName();
                // Every optional part is hidden first, because recycled rows may still show parts
                // set for an earlier item.
                holder.getView(R.id.tv_item_worker_publish_divider1).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_worker_publish_divider2).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_worker_publish_workType2).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_worker_publish_workType3).setVisibility(View.GONE);
                // "A/B/C" shows A, B and C with both dividers, and "A/B" shows A and B with one
                // divider. Any other part count, such as "A/B/C/D", shows only the first part A.
                if (workTypeName != null && workTypeName.contains("/")) {
                    String[] work = workTypeName.split("/");
                    int length = work.length;
                    if (length == 3) {
                        TextView item_worker_publish_divider1 = (TextView) holder.getView(R.id.tv_item_worker_publish_divider1);
                        TextView item_worker_publish_divider2 = (TextView) holder.getView(R.id.tv_item_worker_publish_divider2);
                        TextView tv_item_worker_publish_workType2 = (TextView) holder.getView(R.id.tv_item_worker_publish_workType2);
                        TextView tv_item_worker_publish_workType3 = (TextView) holder.getView(R.id.tv_item_worker_publish_workType3);

                        item_worker_publish_divider1.setVisibility(View.VISIBLE);
                        item_worker_publish_divider2.setVisibility(View.VISIBLE);
                        tv_item_worker_publish_workType2.setVisibility(View.VISIBLE);
                        tv_item_worker_publish_workType3.setVisibility(View.VISIBLE);

                        tv_item_worker_publish_workType2.setText(work[1]);
                        tv_item_worker_publish_workType3.setText(work[2]);
                    } else if (length == 2) {
                        TextView item_worker_publish_divider1 = (TextView) holder.getView(R.id.tv_item_worker_publish_divider1);
                        TextView tv_item_worker_publish_workType2 = (TextView) holder.getView(R.id.tv_item_worker_publish_workType2);
                        item_worker_publish_divider1.setVisibility(View.VISIBLE);
                        tv_item_worker_publish_workType2.setVisibility(View.VISIBLE);
                        tv_item_worker_publish_workType2.setText(work[1]);
                    }
                    // The first segment always goes in the first field, whatever number of
                    // segments the split produced.
                    holder.setText(R.id.tv_item_worker_publish_workType1, work[0]);
                } else {
                    holder.setText(R.id.tv_item_worker_publish_workType1, emptyIfNull(data.getWorkTypeName()));
                }
                String cityName = data.getCityName();
                holder.getView(R.id.tv_item_worker_publish_divider3).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_worker_publish_divider4).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_worker_publish_area2).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_worker_publish_area3).setVisibility(View.GONE);
                if (cityName != null && cityName.contains("/")) {
                    // Every occurrence of that character is removed before the split, so each area
                    // part appears without it.
                    cityName = cityName.replace("市", "");
                    String[] area = cityName.split("/");
                    int length = area.length;
                    if (length == 3) {
                        TextView item_worker_publish_divider3 = (TextView) holder.getView(R.id.tv_item_worker_publish_divider3);
                        TextView item_worker_publish_divider4 = (TextView) holder.getView(R.id.tv_item_worker_publish_divider4);
                        TextView tv_item_worker_publish_area2 = (TextView) holder.getView(R.id.tv_item_worker_publish_area2);
                        TextView tv_item_worker_publish_area3 = (TextView) holder.getView(R.id.tv_item_worker_publish_area3);
                        item_worker_publish_divider3.setVisibility(View.VISIBLE);
                        item_worker_publish_divider4.setVisibility(View.VISIBLE);
                        tv_item_worker_publish_area2.setVisibility(View.VISIBLE);
                        tv_item_worker_publish_area3.setVisibility(View.VISIBLE);
                        tv_item_worker_publish_area2.setText(area[1]);
                        tv_item_worker_publish_area3.setText(area[2]);
                    } else if (length == 2) {
                        TextView item_worker_publish_divider3 = (TextView) holder.getView(R.id.tv_item_worker_publish_divider3);
                        TextView tv_item_worker_publish_area2 = (TextView) holder.getView(R.id.tv_item_worker_publish_area2);
                        item_worker_publish_divider3.setVisibility(View.VISIBLE);
                        tv_item_worker_publish_area2.setVisibility(View.VISIBLE);
                        tv_item_worker_publish_area2.setText(area[1]);
                    }
                    holder.setText(R.id.tv_item_worker_publish_area1, area[0]);
                } else {
                    holder.setText(R.id.tv_item_worker_publish_area1, emptyIfNull(data.getCityName()));
                }
                // The salary is formatted with two fixed decimals and at least one integer digit,
                // so 1234.5 becomes "1234.50" and 0.5 becomes "0.50", and then the unit suffix is
                // appended.
                String salaryWithUnit = new DecimalFormat("#0.00").format(data.getExpectSalary()) + "元/工";
                holder.setText(R.id.tv_item_worker_publish_salary, salaryWithUnit);
                String publishDate = "发布日期:  " + new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN")).format(data.getPublishTime());
                holder.setText(R.id.tv_item_worker_publish_date, publishDate);
                String payType = emptyIfNull(data.getSettleType());
                // The settle type picks one of four labels: an empty or null value, "1", "-1", or
                // any other value, which gets the last label.
                holder.setText(R.id.tv_item_worker_publish_payWay,
                        payType.length() == 0 ? "面议" :
                                payType.equals("1") ? "月结" :
                                        payType.equals("-1") ? "不限" : "日结");
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap opens the action popup, and a long press skips it and goes straight to the
                // delete confirmation.
                showPopupMenu(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                showDeleteDialog(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void showDeleteDialog(final int position) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getContext());
        // The later setShowContent(true) call replaces this false, so the dialog shows the content
        // text.
        builder.setShowContent(false);
        builder.setTitle("温馨提示");
        builder.setLeftText("确认删除");
        builder.setRightText("取消");
        builder.setShowContent(true);
        builder.setContent("信息删除后不可恢复,\n确认要删除吗");
        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View v) {
                // Only the left button has a listener. The progress dialog and the delete request
                // start only when the network check passes.
                if (checkNetwork()) {
                    showProgressDialog("正在删除请稍候....");
                    deletePublish(position);
                }
            }
        });
        builder.create().show();
    }

    private void deletePublish(final int position) {
        UpdateStatusDTO updateStatusDTO = new UpdateStatusDTO();
        // position is the adapter index captured when the dialog opened, and it is used to index
        // publishList directly.
        updateStatusDTO.setId(publishList.get(position).getId());
        updateStatusDTO.setIsValid(1);
        // The status is prefixed to build the field value, so a publish status of 3 is sent as
        // "PUBLISH_STATUS_3".
        updateStatusDTO.setPublishStatus("PUBLISH_STATUS_" + publishList.get(position).getPublishStatus());
        String json = GsonUtils.toJson(updateStatusDTO);
        showProgressDialog("请稍候...");
        // The DTO's JSON is encoded with the project's charset and sent as a raw byte body with
        // the user code.
        byte[] body = json.getBytes(Encoding.CHARSET);
        String userCode = SpUtils.getInstance(getContext()).getString("userCode");
        ShixiaobaoApi.releaseWorkerCenter(activity, body, userCode, new HttpCallback<PublishModel>() {
            @Override
            public void onSuccess(PublishModel model) {
                dismissDialog();
                if (model.getStatus() == 200) {
                    ToastUtil.showToast("删除成功!");
                    // On success the row is removed locally without reloading. The empty view
                    // replaces the list when the last row goes, and the adapter is notified
                    // otherwise.
                    publishList.remove(position);
                    if (publishList.size() == 0) {
                        emptyViewHolder.showEmpty();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(model.getStatus());
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissDialog();
                handleEvent(e.getCode());
                Logger.e(e.getMessage());
            }
        });
    }

    private void showPopupMenu(final int position) {
        // The popup is anchored to the first child of the host activity's content view, which is
        // the root of the activity layout.
        ViewGroup contentView = (ViewGroup) getHostActivity().findViewById(android.R.id.content);
        View parent = contentView.getChildAt(0);
        final View popupView = View.inflate(getContext(), R.layout.pop_item, null);
        TextView pop_item1 = (TextView) popupView.findViewById(R.id.pop_item1);
        TextView pop_item2 = (TextView) popupView.findViewById(R.id.pop_item2);
        TextView pop_item3 = (TextView) popupView.findViewById(R.id.pop_item3);
        Button pop_item_cancelBtn = (Button) popupView.findViewById(R.id.pop_item_cancelBtn);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        pop_item1.setText("删除");
        pop_item2.setText("编辑");
        pop_item3.setText("查看详情");
        // The popup fills the whole screen, so the dim background covers everything and the menu
        // panel sits at the bottom of the layout.
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Focusable and not outside-touchable means touches reach popupView's own listener, which
        // decides when to dismiss.
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(false);
        // dismiss when the touch is released above the menu panel
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top is read on each touch. For example, with the panel top at 1500,
                // releasing at y = 800 dismisses the popup, while releasing inside the panel does
                // not.
                int panelTop = popupView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < panelTop) {
                        popupWindow.dismiss();
                    }
                }
                // Returns true to consume every touch on the popup's root view.
                return true;
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button matches no case, so it reaches only the dismiss call below,
                // like every other item.
                switch (v.getId()) {
                    case R.id.pop_item1:
                        showDeleteDialog(position);
                        break;
                    case R.id.pop_item2:
                        //编辑
                        int publishId = publishList.get(position).getId();
                        // The detail is fetched before opening the edit form, so the form gets the
                        // full record rather than the list row.
                        if (checkNetwork()) {
                            showProgressDialog("正在加载，请稍候....");
                            detailCallback = new HttpCallback<PublishDetail>() {
                                @Override
                                public void onSuccess(PublishDetail data) {
                                    dismissDialog();
                                    if (data.getStatus() == 200) {
                                        Intent workerIntent = new Intent(getContext(), WorkerFindJobActivity.class);
                                        workerIntent.putExtra("model", data.getData());
                                        // The form hands the position back, so handleData removes
                                        // this row.
                                        workerIntent.putExtra("position", position);
                                        // The form is started from the activity, so its result
                                        // goes to the activity's onActivityResult and not to this
                                        // fragment.
                                        activity.startActivityForResult(workerIntent, 1000);
                                    } else if (data.getStatus() == 403) {
                                        onTokenExpired();
                                    } else {
                                        handleEventDone(data.getStatus());
                                    }
                                }

                                @Override
                                public void onError(ApiException e) {
                                    dismissDialog();
                                    handleEvent(e.getCode());
                                    Logger.e(e.getMessage());
                                }
                            };
                            ShixiaobaoApi2.getReleaseDetail(activity, publishId, detailCallback);
                        }
                        break;
                    case R.id.pop_item3:
                        Intent intent = new Intent(getContext(), WorkerPublishDetailActivity.class);
                        // The detail screen gets the row position, the verify flag 1 and the
                        // record id, and request code 2000 keeps its result apart from the edit
                        // form's 1000.
                        intent.putExtra("position", position);
                        intent.putExtra("verifyStatus", 1);
                        intent.putExtra("id", publishList.get(position).getId());
                        getHostActivity().startActivityForResult(intent, 2000);
                        break;
                }
                // Runs for every button, so the popup closes right away, even while the edit
                // detail request is still loading.
                popupWindow.dismiss();
            }
        };
        pop_item1.setOnClickListener(listener);
        pop_item2.setOnClickListener(listener);
        pop_item3.setOnClickListener(listener);
        pop_item_cancelBtn.setOnClickListener(listener);
        // 0x80000000 is a half-transparent black used as the dim background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        // Shown at the bottom with no offset, so the animation style applies to the full-screen
        // popup.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleData(EventPosition eventPosition) {
        // Only result code 1 removes the row. The position in the event is used directly as an
        // index into publishList.
        if (eventPosition.getResultCode() == 1) {
            int position = eventPosition.getPosition();
            publishList.remove(position);
            if (publishList.size() == 0) {
                emptyViewHolder.showEmpty();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so events stop once this fragment's view
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
