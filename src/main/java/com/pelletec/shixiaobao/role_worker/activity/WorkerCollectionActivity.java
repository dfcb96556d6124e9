/*
 * Shows a worker's favourited team recruitment posts in a paged list with pull-to-refresh and
 * load-more, and lets the worker open a post or cancel a favourite. loadData requests page
 * pageNum, and its callback appends the rows to collectList. It builds the adapter for the first
 * page or updates the existing one for later pages, then advances pageNum and clears hasMore once
 * the server's page count is reached. The refresh delegate resets pageNum, hasMore and collectList
 * before loading again. A tap opens a popup menu and a long press opens a confirm dialog, and both
 * lead to cancelCollect; a result from the detail screen also removes a row, after which the list
 * reloads from page 1.
 */
package com.pelletec.shixiaobao.role_worker.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_worker.receive.WorkerCollect;
import com.pelletec.shixiaobao.model.other.PublishModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own refresh delegate, so the load-more and refresh callbacks below drive all
 * paging.
 */
public class WorkerCollectionActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private RecyclerView recyclerView;
    private StatusLayoutHelper loadingView;
    /**
     * Cleared once the server's reported page count is reached, and load-more checks it before
     * asking for another page.
     */
    private boolean hasMore = true;
    /**
     * Holds the next page to request. It starts at 1 and is incremented after each successful
     * non-empty page, so once page 2 has loaded it holds 3.
     */
    private int pageNum = 1; //当前页
    private int pageSize = 8; //每页条数
    private BGARefreshLayout refreshLayout;
    /**
     * Accumulates rows across pages. The adapter is built on this same list, and row positions
     * from clicks and activity results index it directly.
     */
    private List<WorkerCollect.WorkerCollectModel> collectList = new ArrayList<>();
    /**
     * Null until the first page arrives; setupAdapter replaces it whenever page 1 loads.
     */
    private BaseRecyclerAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_collect;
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
        titleText.setText("我的收藏");
        recyclerView = (RecyclerView) findViewById(R.id.rv_worker_collection_recycler_view);
        //设置布局管理器

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_worker_collection_refreshLayout);
        //实例化下拉刷新头部
        final BGANormalRefreshViewHolder header = new BGANormalRefreshViewHolder(this, true);
        // Without the delegate, pull and load-more gestures would never reach the two callbacks
        // below.
        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(header);

        // Wraps the refresh layout so it can switch between loading, empty and content states; the
        // empty view gets no extra setup.
        loadingView = StatusLayoutHelper.create(findViewById(R.id.bga_worker_collection_refreshLayout), new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public void initEmptyView(View v) {

            }
        });
        loadingView.showLoading();

        // pageNum is still 1 here, so the response builds the adapter.
        loadData();
    }

    /**
     * Lets the binding code test length and concatenate fields without separate null checks.
     */
    private String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Stops whichever indicator is active. Used on empty and failed responses, where either a
     * refresh or a load-more may have started the request.
     */
    private void endRefreshIndicators() {
        if (refreshLayout.isLoadingMore()) {
            refreshLayout.endLoadingMore();
        } else {
            refreshLayout.endRefreshing();
        }
    }

    /**
     * Builds a new adapter over collectList that binds each favourite's work type, headcount,
     * address, date, project name and wage. It runs whenever page 1 arrives, so a refresh replaces
     * the previous adapter.
     */
    private void setupAdapter() {

        adapter = new BaseRecyclerAdapter<WorkerCollect.WorkerCollectModel>(this, collectList, R.layout.item_group_lookfor_worker) {
            @Override
            public void convert(BaseViewHolder holder, WorkerCollect.WorkerCollectModel model) {

                // Rows are recycled, so the extra work-type views and dividers are hidden and the
                // first label cleared before each bind; otherwise a row could keep parts of an
                // earlier item.
                holder.getView(R.id.tv_group_lookFor_worker_divider1).setVisibility(View.GONE);
                holder.getView(R.id.tv_group_lookFor_worker_divider2).setVisibility(View.GONE);
                holder.getView(R.id.tv_group_lookFor_worker_workType2).setVisibility(View.GONE);
                holder.getView(R.id.tv_group_lookFor_worker_workType3).setVisibility(View.GONE);
                holder.setText(R.id.tv_group_lookFor_worker_workType1, "");
                if (model.getWorkTypeName() != null) {
                    String fullWorkType = model.getWorkTypeName();
                    // The work type is split on slashes into up to three labels. For example,
                    // "A/B/C" shows A, divider, B, divider, C, while "A/B" shows A, one divider
                    // and B.
                    if (fullWorkType != null && fullWorkType.contains("/")) {
                        String[] split = fullWorkType.split("/");
                        int length = split.length;
                        if (length == 3) {
                            TextView tv_worktype_divider1 = (TextView) holder.getView(R.id.tv_group_lookFor_worker_divider1);
                            TextView tv_worktype_divider2 = (TextView) holder.getView(R.id.tv_group_lookFor_worker_divider2);
                            TextView tv_worktype2 = (TextView) holder.getView(R.id.tv_group_lookFor_worker_workType2);
                            TextView tv_worktype3 = (TextView) holder.getView(R.id.tv_group_lookFor_worker_workType3);
                            tv_worktype_divider1.setVisibility(View.VISIBLE);
                            tv_worktype_divider2.setVisibility(View.VISIBLE);
                            tv_worktype2.setVisibility(View.VISIBLE);
                            tv_worktype3.setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_group_lookFor_worker_workType1, split[0]);
                            tv_worktype2.setText(split[1]);
                            tv_worktype3.setText(split[2]);
                        } else if (length == 2) {
                            TextView tv_worktype_divider1 = (TextView) holder.getView(R.id.tv_group_lookFor_worker_divider1);
                            TextView tv_worktype2 = (TextView) holder.getView(R.id.tv_group_lookFor_worker_workType2);
                            tv_worktype_divider1.setVisibility(View.VISIBLE);
                            tv_worktype2.setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_group_lookFor_worker_workType1, split[0]);
                            tv_worktype2.setText(split[1]);
                        } else {
                            holder.setText(R.id.tv_group_lookFor_worker_workType1, split[0]);
                        }
                    } else {
                        //无/分割或异常
                        holder.setText(R.id.tv_group_lookFor_worker_workType1, nullToEmpty(model.getWorkTypeName()));
                    }


                }
                holder.setText(R.id.tv_group_lookFor_worker_count, "招工人数：" + model.getNeedNum() + "人");
                String cityName = nullToEmpty(model.getCityName());
                // With no city only the address shows. Otherwise commas in the city name become
                // hyphens and the address follows directly, so city "X,Y" with address "Z" gives
                // "X-YZ".
                if (cityName.length() == 0) {
                    holder.setText(R.id.tv_group_lookFor_worker_address, nullToEmpty(model.getProjectAddress()));
                } else {
                    String name = model.getCityName().replace(",", "-");
                    holder.setText(R.id.tv_group_lookFor_worker_address, name + nullToEmpty(model.getProjectAddress()));
                }
                // format accepts a Date or a Number of milliseconds, so getPublishTime must return
                // one of these.
                holder.setText(R.id.tv_group_lookFor_worker_date, "发布日期:" + new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN")).format(model.getPublishTime()));
                String unit = nullToEmpty(model.getConstructionUnit());
                // This string is shown only when the construction unit is non-empty, so the
                // unguarded getter never puts a null into displayed text.
                String name = model.getConstructionUnit() + "-" + nullToEmpty(model.getProjectName());
                holder.setText(R.id.tv_group_lookFor_worker_projName, unit.length() == 0 ? nullToEmpty(model.getProjectName()) : name);
                // Wages always show two decimals; for example, 300 becomes "300.00元/工".
                holder.setText(R.id.tv_group_lookFor_worker_salary, new DecimalFormat("#0.00").format(model.getWages()) + "元/工");
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setAdapter(adapter);


        // The listener is attached to each new adapter, because setupAdapter runs again after
        // every page-1 load.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // A tap opens the menu with the cancel and detail choices.
                showPopupMenu(position);

            }

            @Override
            public void onItemLongClick(View view, final int position) {
                // A long press asks for confirmation before cancelling.
                showCancelDialog(position);


            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        boolean startsLoading = true;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            startsLoading = false;
        } else {
            if (hasMore) {
                // The request starts after a one-second delay. pageNum already points at the next
                // page, because it was advanced after the previous response.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, 1000);
            } else {
                ToastUtil.showToast("已经加载了所有数据");
                startsLoading = false;
            }
        }
        return startsLoading;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                hasMore = true;
                collectList.clear();
                loadData();
            }
        }, 1000);
    }

    /**
     * Holds the callback for the latest list request; each loadData call replaces it.
     */
    HttpCallback<WorkerCollect> collectCallback;

    /**
     * Fetches page pageNum of the user's favourites, sending the stored userCode and uuid. Without
     * a network it only shows a toast and leaves the indicators and the status view unchanged.
     */
    private void loadData() {
        boolean hasNetwork = true;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            hasNetwork = false;
        }
        if (hasNetwork) {
            collectCallback = new HttpCallback<WorkerCollect>() {
                @Override
                public void onSuccess(WorkerCollect result) {
                    handleCollectResponse(result);
                }


                public void handleCollectResponse(WorkerCollect responseModel) {

                    if (responseModel.getStatus() == 200) {
                        // Zero pages or missing data counts as having no favourites, and the empty
                        // view shows even if earlier rows were loaded.
                        if (responseModel.getData() == null || responseModel.getData().getPages() == 0) {
                            loadingView.showEmpty();
                            endRefreshIndicators();
                        } else {
                            loadingView.showContent();
                            List<WorkerCollect.WorkerCollectModel> list = responseModel.getData().getList();
                            collectList.addAll(list);
                            // Page 1, or a missing adapter, rebuilds the adapter; later pages hand
                            // the grown list to the existing adapter.
                            if (pageNum == 1 || adapter == null) {
                                setupAdapter();
                                refreshLayout.endRefreshing();
                            } else {
                                adapter.setList(collectList);
                                refreshLayout.endLoadingMore();
                            }
                            // For example, with 3 pages, loading page 3 clears hasMore and pageNum
                            // then becomes 4.
                            if (responseModel.getData().getPages() <= pageNum) {
                                hasMore = false;
                            }
                            pageNum++;
                        }

                    } else if (responseModel.getStatus() == 403) {
                        // Status 403 goes to the token-expiry handling; any other status shows the
                        // empty view and passes the code on.
                        onTokenExpired();
                    } else {
                        loadingView.showEmpty();
                        endRefreshIndicators();
                        handleEventDone(responseModel.getStatus());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    handleEvent(e.getCode());
                    if (collectList.isEmpty()) {
                        loadingView.showEmpty();
                    }
                    if (refreshLayout.isLoadingMore()) {
                        refreshLayout.endLoadingMore();
                    } else {
                        refreshLayout.endRefreshing();
                    }
                }
            };
            ShixiaobaoApi2.listFavoriteTeamRecruitments(this, SpUtils.getInstance(this).getString("userCode"), SpUtils.getInstance(this).getString("uuid"),
                    pageNum, pageSize, collectCallback);
        }
    }

    /**
     * Only the right button gets a listener, and it checks the network before cancelling the
     * favourite at the captured position.
     */
    private void showCancelDialog(final int position) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setShowContent(false);
        builder.setTitle("确认删除");
        builder.setLeftText("取消");
        builder.setRightText("删除");

        builder.setRightListener(new CustomDialog.DialogBuilder.RightClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetwork()) {
                    cancelCollect(position);
                }
            }


        });

        CustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the no-network toast as a side effect whenever it returns false.
     */
    private boolean checkNetwork() {
        boolean hasNetwork = true;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            hasNetwork = false;
        }
        return hasNetwork;
    }

    HttpCallback<PublishModel> cancelCallback;

    /**
     * Shows a progress dialog and sends the row's id to the server. The id is read from
     * collectList at call time, so position must still be in range.
     */
    private void cancelCollect(final int position) {
        showProgressDialog("正在取消收藏，请稍候");
        cancelCallback = new HttpCallback<PublishModel>() {
            @Override
            public void onSuccess(PublishModel result) {
                handleCancelResponse(result);
            }


            public void handleCancelResponse(PublishModel resp) {
                // The progress dialog is dismissed first, whatever status comes back.
                dismissDialog();
                if (resp.getStatus() == 200) {
                    // The position was captured when the dialog or menu opened, and it indexes
                    // collectList directly. The row is dropped locally only after the server
                    // confirms the change, and the list then reloads from page 1, since the later
                    // favourites move up a place on the server.
                    collectList.remove(position);
                    if (collectList.size() == 0) {
                        loadingView.showEmpty();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    onBGARefreshLayoutBeginRefreshing(refreshLayout);
                    ToastUtil.showToast("取消收藏成功");
                } else if (resp.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(resp.getStatus());
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissDialog();
                handleEvent(e.getCode());
                Logger.e(e.getMessage());
            }
        };
        ShixiaobaoApi2.updateFavoriteTeamRecruitment(this, SpUtils.getInstance(this).getString("userCode"),
                SpUtils.getInstance(this).getString("uuid"), collectList.get(position).getId(), cancelCallback, true);
    }


    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity on the shared stack; onDestroy removes it, so the two calls must
        // stay paired.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    /**
     * Shows a full-screen popup at the bottom of the screen with cancel, detail and close entries
     * for the tapped row.
     */
    private void showPopupMenu(final int position) {
        // The first child of the content view serves as the anchor that showAtLocation needs.
        View anchorView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        View popupView = View.inflate(this, R.layout.item_phone_contact, null);
        TextView cancelCollectItem = (TextView) popupView.findViewById(R.id.item_phone_contact_ph1);
        TextView detailItem = (TextView) popupView.findViewById(R.id.item_phone_contact_ph2);
        Button cancelButton = (Button) popupView.findViewById(R.id.item_phone_contact_cancelBtn);

        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;// 屏幕宽度
        int screenHeight = this.getResources().getDisplayMetrics().heightPixels;// 屏幕高度


        cancelCollectItem.setText("取消收藏");
        detailItem.setText("查看详情");
        // The popup covers the whole screen so that the touch listener below can catch taps above
        // the menu.
        final PopupWindow popupWindow = new PopupWindow(popupView, screenWidth, screenHeight);
        popupWindow.setAnimationStyle(R.style.PopupAnimation); // 设置动画
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // All touches are consumed. A release above the top of pop_layout dismisses the popup: if
        // the menu starts at 1500px, a release at y 900 closes it.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                View popLayout = popupView.findViewById(R.id.pop_layout);
                int top = popLayout.getTop();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });


        View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks on cancelButton match no case and go straight to dismiss. Cancelling from
                // this menu skips the confirmation dialog and the network check used on long
                // press.
                switch (v.getId()) {
                    case R.id.item_phone_contact_ph1:
                        cancelCollect(position);
                        break;
                    case R.id.item_phone_contact_ph2:
                        // The position goes out with the row id so that the result handler can
                        // remove the same row.
                        Intent intent = new Intent(WorkerCollectionActivity.this, JobDetailActivity.class);
                        intent.putExtra("id", collectList.get(position).getId());
                        intent.putExtra("position", position);
                        intent.putExtra("isFromCollection", true);
                        startActivityForResult(intent, 100);
                        break;

                }
                popupWindow.dismiss();
            }
        };
        cancelCollectItem.setOnClickListener(onclick);
        detailItem.setOnClickListener(onclick);
        cancelButton.setOnClickListener(onclick);


        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the detail screen started from the popup menu. That screen
        // hands back the position it received, and the same row is removed here. If the extra is
        // missing, position 0 is used. As after a cancel here, the list then reloads from page 1,
        // since the later favourites move up a place on the server.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", 0);
            // remove(int) drops by index, so the returned position must lie within collectList.
            collectList.remove(position);

            if (collectList.size() == 0) {
                loadingView.showEmpty();
            } else {
                adapter.notifyDataSetChanged();
            }
            onBGARefreshLayoutBeginRefreshing(refreshLayout);
        }
    }

}
