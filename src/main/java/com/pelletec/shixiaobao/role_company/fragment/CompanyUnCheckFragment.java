/*
 * Shows the company's projects requested with the "VERIFY_STATUS_0" filter as a paged list. Pages
 * of 8 load through ShixiaobaoApi, driven by onResume, onVisible and the pull-to-refresh and
 * load-more callbacks of BGARefreshLayout. All pages collect in dataList, the same list the
 * adapter reads. pageNum and hasMore track paging, and failures roll pageNum back. A tap opens a
 * popup with details or delete, and a long press opens the delete dialog. EventBus events from
 * elsewhere either remove one row or reload the list.
 */
package com.pelletec.shixiaobao.role_company.fragment;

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
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.LoginActivity;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseFragment;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_company.receive.CompanyPublishList;
import com.pelletec.shixiaobao.model.other.EventPosition;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.role_company.activity.CompanyPublishDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 显示审核状态为 待审核的 项目的信息
 */
public class CompanyUnCheckFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    /**
     * Page to request next; load-more raises it before loading and every failed or offline
     * load-more lowers it again, so a retry asks for the same page.
     */
    private int pageNum = 1; // 分页,从第一页开始
    /**
     * Holds every row from every loaded page; the adapter wraps this very list, so any add, remove
     * or clear must be followed by a notify on the adapter.
     */
    private List<CompanyPublishList.Bean.DataBean> dataList = new ArrayList<>();
    /**
     * Cleared once a response reports no more pages than pageNum; only a refresh sets it back to
     * true.
     */
    private boolean hasMore = true;   // 是否还有更多
    /**
     * Switches the refresh layout between the loading, content and empty views.
     */
    private StatusLayoutHelper emptyLayout;
    private BaseRecyclerAdapter<CompanyPublishList.Bean.DataBean> adapter;

    /**
     * Left empty; loading is started from onResume, onVisible and the refresh callbacks instead.
     */
    @Override
    public void loadData() {

    }

    @Override
    protected Call[] getRequests() {
        // No calls are handed to the base class, since requests here are made directly through
        // ShixiaobaoApi.
        return new Call[0];
    }

    /**
     * Loads only after the first onResume has run and while no rows are held, so on the first
     * creation the call from onCreateView does nothing and the first request comes from onResume.
     */
    @Override
    protected void onVisible() {
        if (!isFirstLoad && dataList.size() == 0) {
            loadPublishList();
        }
    }

    private int totalPages;
    /**
     * True until the end of the first onResume.
     */
    private boolean isFirstLoad = true;

    /**
     * Requests whenever the list is empty on resume, e.g. after every row was deleted or a load
     * failed, then clears isFirstLoad so later onVisible calls may load too.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (dataList.size() == 0) {
            loadPublishList();
        }
        isFirstLoad = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.company_publish_uncheck, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_company_uncheck);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_fragment_company_uncheck);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The true argument enables the load-more footer, which the load-more callback below
        // depends on.
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(getContext(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setDelegate(this);

        // Paired with the unregister in onDestroyView, so each created view registers exactly
        // once.
        EventBus.getDefault().register(this);
        // 准备空布局
        emptyLayout = StatusLayoutHelper.create(view.findViewById(R.id.bga_fragment_company_uncheck), new StatusLayoutCallback() {
            @Override
            public void onEmptyViewClick(View view) {

            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }
        });
        // Fields outlive the view, so a recreated view with rows already loaded shows content at
        // once and needs a new adapter bound to the new RecyclerView.
        emptyLayout.showLoading();
        onVisible();
        if (dataList.size() > 0) {
            emptyLayout.showContent();
            setupAdapter();
        }
        return view;
    }

    /**
     * Returning true keeps the footer spinning until endLoadingMore runs in loadPublishList's
     * callbacks; returning false ends loading here. After 1 second pageNum is raised, e.g. from 1
     * to 2 once the first page has loaded.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (!checkNetwork()) {
            this.refreshLayout.endLoadingMore();
            return false;
        }
        if (hasMore) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNum++;
                    loadPublishList();
                }
            }, 1000);
            return true;
        } else {
            ToastUtil.showToast("没有更多数据了!");
            this.refreshLayout.endLoadingMore();
            return false;
        }
    }

    /**
     * After 1 second paging restarts at page 1. The cleared list is announced to the adapter first
     * so it never binds removed rows, and the page-1 response then builds a new adapter.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                hasMore = true;
                dataList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadPublishList();
            }
        }, 1000);
    }

    /**
     * Offline, this undoes the pageNum increment made by load-more and stops whichever indicator
     * started the call.
     */
    private void loadPublishList() {
        if (!checkNetwork()) {
            if (pageNum > 1) {
                pageNum--;
                refreshLayout.endLoadingMore();
            } else {
                refreshLayout.endRefreshing();
            }
            return;
        }
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(Object t) {
                handleList((CompanyPublishList) t);
            }

            // Status 200 with no data or zero pages shows the empty view. Otherwise rows are
            // appended, and hasMore drops when totalPages <= pageNum, e.g. 3 pages with pageNum 3,
            // so the next load-more only shows the no-more-data toast. Page 1 builds the adapter,
            // which may still be null, while later pages notify the existing one.
            private void handleList(CompanyPublishList companyPublishList) {
                if (companyPublishList.getStatus() == 200) {
                    if (companyPublishList.getData() == null || companyPublishList.getData().getPages() == 0) {
                        emptyLayout.showEmpty();
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                        return;
                    }
                    emptyLayout.showContent();
                    totalPages = companyPublishList.getData().getPages();
                    dataList.addAll(companyPublishList.getData().getList());
                    if (totalPages <= pageNum) {
                        hasMore = false;
                    }
                    if (pageNum == 1) {
                        setupAdapter();
                        refreshLayout.endRefreshing();
                    } else {
                        adapter.notifyDataSetChanged();
                        refreshLayout.endLoadingMore();
                    }
                } else if (companyPublishList.getStatus() == 403) {
                    refreshLayout.endRefreshing();
                    refreshLayout.endLoadingMore();
                    onTokenExpired();
                } else {
                    emptyLayout.showEmpty();
                    refreshLayout.endRefreshing();
                    refreshLayout.endLoadingMore();
                    handleEventDone(companyPublishList.getStatus());
                }
            }

            // isLoadingMore tells which request failed; a failed load-more rolls pageNum back. The
            // empty view appears only when nothing has been loaded yet, so earlier pages stay
            // visible.
            @Override
            public void onError(ApiException ex) {
                Logger.e(ex.getMessage());
                handleErrorCode(ex.getCode());
                if (dataList.size() == 0) {
                    emptyLayout.showEmpty();
                }
                if (refreshLayout.isLoadingMore()) {
                    pageNum--;
                    refreshLayout.endLoadingMore();
                } else {
                    refreshLayout.endRefreshing();
                }
            }
        };
        // The user code comes from shared preferences; the page size is fixed at 8 to match the
        // paging arithmetic above.
        ShixiaobaoApi.getCompanyProjects(getHostActivity(), SpUtils.getInstance(getContext()).getString("userCode"), "VERIFY_STATUS_0", pageNum, 8, httpCallback);
    }

    /**
     * The adapter reads dataList directly, so later changes to the list only need a notify. A tap
     * opens the popup menu and a long press goes straight to the delete dialog.
     */
    private void setupAdapter() {
        adapter = new BaseRecyclerAdapter<CompanyPublishList.Bean.DataBean>(getContext(), dataList, R.layout.item_company_publish) {

            @Override
            public void convert(BaseViewHolder holder, CompanyPublishList.Bean.DataBean dataBean) {
                // 文本赋值
                holder.setText(R.id.tv_item_company_publishManager_projectName, nullToEmpty(dataBean.getProjectName()) + "项目");
                holder.setText(R.id.tv_item_company_publishManager_projectType, nullToEmpty(dataBean.getProjectTypeName()));
                // Every 省 and 市 character is dropped from the city name, e.g. 广东省广州市 shows as
                // 广东广州.
                holder.setText(R.id.tv_item_company_publishManager_city, nullToEmpty(dataBean.getCityName()).replace("省", "").replace("市", ""));
                holder.setText(R.id.tv_item_company_publishManager_constructCompany, nullToEmpty(dataBean.getConstructUnit()));
                // One formatter per bound row formats both the start and publish times as
                // yyyy/MM/dd.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd",new Locale("zh", "CN"));
                holder.setText(R.id.tv_item_company_publishManager_startDate, format.format(dataBean.getStartTime()));
                holder.setText(R.id.tv_item_company_publishManager_date, "发布日期:" + format.format(dataBean.getPublishTime()));
            }
        };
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
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps a null field from turning into the text "null" when concatenated, as with the project
     * name above.
     */
    private String nullToEmpty(String msg) {
        if (msg == null) {
            return "";
        } else {
            return msg;
        }
    }

    /**
     * Shows the no-network toast itself, so callers only have to undo their own state when this
     * returns false.
     */
    private boolean checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(getHostActivity())) {
            ToastUtil.showNoNetwork();
            return false;
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * 构建弹出窗口
     */
    private void showDeleteDialog(final int position) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getContext());
        builder.setShowContent(false);
        builder.setTitle("温馨提示");
        builder.setLeftText("确认删除");
        builder.setRightText("取消");
        // This later call overrides the earlier setShowContent(false), so the warning text is
        // shown.
        builder.setShowContent(true);
        builder.setContent("信息删除后不可恢复,\n确认要删除吗");
        // Only the confirm button gets a listener here, and deletion starts only if the network is
        // up when it is pressed.
        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View view) {
                if (checkNetwork()) {
                    cancelPublish(position);
                }
            }
        });
        builder.create().show();
    }

    /**
     * 发送网络数据,撤销(取消发布)发布
     */
    private void cancelPublish(final int position) {
        // The dialog is dismissed on both success and error, so it never stays on screen after a
        // response.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("正在取消,请稍候...");
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(Object t) {
                handleModel((PublishModel) t);
            }

            public void handleModel(PublishModel model) {
                progressDialog.dismiss();
                if (model.getStatus() == 200) {
                    ToastUtil.showToast("取消发布成功");
                    // Removes the row by the index captured when the dialog opened, which relies
                    // on dataList not changing between the click and this response.
                    dataList.remove(position);
                    if (dataList.size() == 0) {
                        emptyLayout.showEmpty();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else if (model.getStatus() == 403) {
                    Intent intent = new Intent(getHostActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getHostActivity().startActivity(intent);
                    getHostActivity().finish();
                }
            }

            @Override
            public void onError(ApiException ex) {
                progressDialog.dismiss();
                Logger.e(ex.getMessage());
                handleErrorCode(ex.getCode());
            }
        };
        progressDialog.show();
        // The project id is read by position when the request is built, so position must be within
        // dataList at this point.
        ShixiaobaoApi.getCompanyPublishProject(getHostActivity(), dataList.get(position).getId(), httpCallback);
    }

    private void showPopupMenu(final int position) {
        // The popup is anchored to the first child of the activity's content view and fills the
        // whole screen.
        ViewGroup viewGroup = (ViewGroup) getHostActivity().findViewById(android.R.id.content);
        View rootView = viewGroup.getChildAt(0);
        final View popupView = View.inflate(getContext(), R.layout.pop_item, null);
        final TextView item1 = (TextView) popupView.findViewById(R.id.pop_item1);
        final TextView item2 = (TextView) popupView.findViewById(R.id.pop_item2);
        final TextView item3 = (TextView) popupView.findViewById(R.id.pop_item3);
        Button cancelBtn = (Button) popupView.findViewById(R.id.pop_item_cancelBtn);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        item3.setText("删除");
        // Hiding the middle entry leaves only view details, delete and cancel.
        item2.setVisibility(View.GONE);
        item1.setText("查看详情");
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(false);
        // An ACTION_UP above the top of pop_layout, i.e. on the dimmed area, closes the menu.
        // Returning true consumes every touch, so nothing reaches the list underneath.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = popupView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click, cancel included, ends by dismissing the popup. Details passes the
                // row's position, a verifyStatus of 0 and its id.
                switch (v.getId()) {
                    case R.id.pop_item1:    // 跳转到所查看详情的 Activity
                        Intent publishIntent = new Intent(getContext(), CompanyPublishDetailActivity.class);
                        publishIntent.putExtra("position", position);
                        publishIntent.putExtra("verifyStatus", 0);
                        publishIntent.putExtra("id", dataList.get(position).getId());
                        // Started from the host activity, so request code 100 comes back to the
                        // activity's onActivityResult, not this fragment's.
                        getHostActivity().startActivityForResult(publishIntent, 100);
                        break;
                    case R.id.pop_item3:    // 删除
                        showDeleteDialog(position);
                        break;
                    default:
                        break;
                }
                popupWindow.dismiss();
            }
        };
        item1.setOnClickListener(onClickListener);
        item2.setOnClickListener(onClickListener);
        item3.setOnClickListener(onClickListener);
        cancelBtn.setOnClickListener(onClickListener);
        // A 50%-alpha black ARGB color dims the screen behind the menu.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Delivered on the main thread, so the list and adapter can be changed here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleData(EventPosition eventPosition) {
        // Result code 100 removes the row at the reported position, using the same index-based
        // removal and empty-view switch as a delete done here.
        if (eventPosition.getResultCode() == 100) {
            int position = eventPosition.getPosition();
            dataList.remove(position);
            if (dataList.size() == 0) {
                emptyLayout.showEmpty();
            } else {
                adapter.notifyDataSetChanged();
            }
        } else if (eventPosition.getResultCode() == 300 || eventPosition.getResultCode() == 400) {
            // A refused post was edited (300 from its row, 400 from its detail) and is back in
            // review, so this list loads afresh. 300 also follows a withdraw from the detail, where
            // the reload only finds the same rows.
            onBGARefreshLayoutBeginRefreshing(refreshLayout);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here balances the register in onCreateView, so a recreated view can
        // register again without a duplicate subscriber.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
