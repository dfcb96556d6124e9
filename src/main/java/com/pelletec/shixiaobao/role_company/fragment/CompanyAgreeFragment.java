/*
 * Shows the company's projects filtered by "VERIFY_STATUS_1" as a paged list, 8 per request, with
 * pull-to-refresh and load-more driven by BGARefreshLayout. Paging state (pageNum, totalPages,
 * hasMore) and dataList are shared by the refresh, load-more and response callbacks. The first
 * page builds the adapter over dataList, and later pages only append and notify. A tap opens a
 * bottom popup menu for details, start/stop recruiting and delete, and a long press goes straight
 * to the delete confirmation. Rows are also removed when an EventPosition arrives over EventBus;
 * the fragment registers in onCreateView and unregisters in onDestroyView.
 */
package com.pelletec.shixiaobao.role_company.fragment;

import android.app.ProgressDialog;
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
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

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
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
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
 * 项目管理已审核的fragment
 */

public class CompanyAgreeFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    private BaseRecyclerAdapter<CompanyPublishList.Bean.DataBean> adapter;
    /**
     * 1-based page sent with each request. Load-more increments it before requesting, and onError
     * decrements it again so a failed page is retried.
     */
    private int pageNum = 1;
    /**
     * Page count reported by the last successful response; once it is <= pageNum, hasMore is
     * cleared.
     */
    private int totalPages;
    /**
     * Backing list handed to the adapter by reference, so changing it and calling
     * notifyDataSetChanged updates the rows. Every click position indexes into this list.
     */
    private List<CompanyPublishList.Bean.DataBean> dataList = new ArrayList<>();
    /**
     * Set false when the last page has loaded; load-more is then refused with a toast until a
     * refresh resets it.
     */
    private boolean hasMore = true;
    private StatusLayoutHelper statusLayout;

    /**
     * Left empty; the first request comes from onVisible instead.
     */
    @Override
    public void loadData() {

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Only fetches while nothing is loaded, so showing the tab again does not reload or
        // duplicate rows.
        if (dataList.size() == 0) {
            requestPublishList();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false refuses the load-more, and endLoadingMore hides the footer that was
        // already shown.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.showNoNetwork();
            this.refreshLayout.endLoadingMore();
            return false;
        } else if (!hasMore) {
            ToastUtil.showToast("已经加载所有信息");
            this.refreshLayout.endLoadingMore();
            return false;
        }
        // The page number is advanced inside the delayed runnable, so the request goes out with
        // the new value. Example: totalPages 3 and pageNum 2 → request page 3, and the response
        // sets hasMore false.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum++;
                requestPublishList();
            }
        }, 1000);
        return true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The network check runs after the delay, so a refresh without network just closes the
        // header after 1 s.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!checkNetwork()) {
                    CompanyAgreeFragment.this.refreshLayout.endRefreshing();
                    return;
                }
                // Resets paging and clears the rows before requesting page 1. The adapter is null
                // until the first successful page, hence the null check.
                pageNum = 1;
                hasMore = true;
                dataList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestPublishList();
            }
        }, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_publish_agree, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_company_agree);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_fragment_company_agree);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        BGANormalRefreshViewHolder viewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        refreshLayout.setRefreshViewHolder(viewHolder);
        refreshLayout.setDelegate(this);
        // Registration must match the unregister in onDestroyView, or a second onCreateView would
        // register the same subscriber twice.
        EventBus.getDefault().register(this);
        //将所有状态样式放到辅助LayoutHelper中，简化代码
        statusLayout = StatusLayoutHelper.create(view.findViewById(R.id.bga_fragment_company_agree), new StatusLayoutCallback() {
            @Override
            public void onRetryClick(View v) {

            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }
        });
        // The loading view stays until a response calls showContent or showEmpty.
        statusLayout.showLoading();
        return view;
    }


    @Override
    protected Call[] getRequests() {
        // No Call objects are handed to the base class.
        return new Call[0];
    }

    @Override
    public ProgressDialog showProgressDialog(String msg) {
        return super.showProgressDialog(msg);
    }

    /**
     * Does nothing without network, and the toast is shown by checkNetwork. The callback both
     * updates the data and ends whichever refresh or load-more indicator is active.
     */
    private void requestPublishList() {
        if (!checkNetwork()) {
            return;
        }
        HttpCallback callback = new HttpCallback<CompanyPublishList>() {
            @Override
            public void onSuccess(CompanyPublishList companyPublishList) {
                if (companyPublishList.getStatus() == 200) {
                    // A null body or zero pages counts as no data: the empty view is shown and
                    // only the refresh header is closed.
                    if (companyPublishList.getData() == null || companyPublishList.getData().getPages() == 0) {
                        statusLayout.showEmpty();
                        refreshLayout.endRefreshing();
                        return;
                    }
                    statusLayout.showContent();
                    totalPages = companyPublishList.getData().getPages();
                    // Appends, never replaces. A refresh must therefore clear dataList first, as
                    // onBGARefreshLayoutBeginRefreshing does.
                    dataList.addAll(companyPublishList.getData().getList());
                    if (totalPages <= pageNum) {
                        hasMore = false;
                    }

                    // Page 1 creates a fresh adapter bound to dataList and ends the pull-down.
                    // Later pages reuse the adapter and end the footer.
                    if (pageNum == 1) {
                        setupAdapter();
                        refreshLayout.endRefreshing();
                    } else {
                        adapter.notifyDataSetChanged();
                        refreshLayout.endLoadingMore();
                    }
                } else if (companyPublishList.getStatus() == 403) {
                    // 403 goes to the base class's token-expiry handling, and no indicator is
                    // ended on this path.
                    onTokenExpired();
                } else {
                    // Any other status closes both indicators, since it is not known which one
                    // started the request. The empty view is shown only if no rows were loaded
                    // before.
                    refreshLayout.endLoadingMore();
                    refreshLayout.endRefreshing();
                    if (dataList.size() == 0) {
                        statusLayout.showEmpty();
                    }
                    handleEventDone(companyPublishList.getStatus());
                }
            }

            @Override
            public void onError(ApiException e) {
                Logger.e(e.getMessage());
                handleErrorCode(e.getCode());
                // Uses the layout's own load-more flag to tell a failed load-more from a failed
                // refresh.
                if (refreshLayout.isLoadingMore()) {
                    pageNum--;
                    refreshLayout.endLoadingMore();
                } else {
                    refreshLayout.endRefreshing();
                }
                if (dataList.size() == 0) {
                    statusLayout.showEmpty();
                }
            }
        };
        SpUtils spUtils = SpUtils.getInstance(getContext());
        // The user code comes from SpUtils shared preferences.
        String userCode = spUtils.getString("userCode");
        // Asks for page pageNum with 8 items per page, filtered by the "VERIFY_STATUS_1" status
        // value.
        ShixiaobaoApi.getCompanyProjects(getHostActivity(), userCode, "VERIFY_STATUS_1", pageNum, 8, callback);
    }

    //空字符串处理
    private String textOrEmpty(String s){
        // Substitutes an empty string for null so the concatenations below never produce the text
        // "null".
        return s == null ? "" : s;
    }

    private boolean checkNetwork() {
        // Uses the attached context and shows the no-network toast itself, so callers only need to
        // return.
        if (!NetworkUtil.isNetworkAvailable(getAttachedContext())) {
            ToastUtil.showNoNetwork();
            return false;
        }
        return true;
    }

    private void setupAdapter() {
        // Builds the adapter over the shared dataList, so rows always mirror that list.
        adapter = new BaseRecyclerAdapter<CompanyPublishList.Bean.DataBean>(getContext(), dataList, R.layout.item_company_publish) {
            @Override
            public void convert(BaseViewHolder holder, CompanyPublishList.Bean.DataBean dataBean) {
                holder.setText(R.id.tv_item_company_publishManager_projectName, textOrEmpty(dataBean.getProjectName())+"项目");
                holder.setText(R.id.tv_item_company_publishManager_projectType, textOrEmpty(dataBean.getProjectTypeName()));
                // Removes every occurrence of both characters, not just a suffix. For example,
                // "广东省广州市" becomes "广东广州".
                String cityName = textOrEmpty(dataBean.getCityName()).replace("省", "").replace("市", "");
                holder.setText(R.id.tv_item_company_publishManager_city, cityName);
                holder.setText(R.id.tv_item_company_publishManager_constructCompany, textOrEmpty(dataBean.getConstructUnit()));
                // A new formatter is created on each bind. Start and publish times are both shown
                // as yyyy/MM/dd.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN"));
                holder.setText(R.id.tv_item_company_publishManager_startDate, format.format(dataBean.getStartTime()));
                holder.setText(R.id.tv_item_company_publishManager_date, "发布日期: " + format.format(dataBean.getPublishTime()));
            }
        };
        // A tap opens the action popup, and a long press skips the menu and asks to delete.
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

    private void showDeleteDialog(final int position) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getContext());
        // Content visibility is set twice; the later call (true) is the one in effect.
        builder.setShowContent(false);
        builder.setTitle("温馨提示");
        builder.setLeftText("确认删除");
        builder.setRightText("取消");
        builder.setShowContent(true);
        builder.setContent("信息删除后不可恢复,\n确认要删除吗");
        // Only the confirm button gets a listener. It checks the network before showing progress
        // and starting the delete.
        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkNetwork()) {
                    return;
                }
                showProgressDialog("正在删除请稍候....");
                deletePublish(position);
            }
        });
        builder.create().show();
    }

    /**
     * The position is the one captured when the dialog or menu opened, and the same index is
     * removed on success.
     */
    private void deletePublish(final int position) {
        HttpCallback callback = new HttpCallback<PublishModel>() {
            @Override
            public void onSuccess(PublishModel publishModel) {
                dismissDialog();
                if (publishModel.getStatus() == 200) {
                    ToastUtil.showToast("取消发布成功");
                    // Removes by index, then shows either the empty view or a refreshed list.
                    dataList.remove(position);
                    if (dataList.size() == 0) {
                        statusLayout.showEmpty();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else if (publishModel.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(publishModel.getStatus());
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissDialog();
                Logger.e(e.getMessage());
                handleErrorCode(e.getCode());
            }
        };
        showProgressDialog("正在请求服务器,请稍候...");
        // The project id is read from dataList at the captured position before the request starts.
        ShixiaobaoApi.getCompanyPublishProject(getHostActivity(), dataList.get(position).getId(), callback);
    }

    /**
     * 弹出pop列表
     */
    private void showPopupMenu(final int position) {
        // The first child of the activity's content view anchors the popup.
        final View rootview = ((ViewGroup) getHostActivity().findViewById(android.R.id.content)).getChildAt(0);
        final View popView = View.inflate(getContext(), R.layout.pop_item, null);

        //控件初始化
        TextView item1 = (TextView) popView.findViewById(R.id.pop_item1);
        TextView item2 = (TextView) popView.findViewById(R.id.pop_item2);
        TextView item3 = (TextView) popView.findViewById(R.id.pop_item3);
        Button btn = (Button) popView.findViewById(R.id.pop_item_cancelBtn);


        //根据状态判断设置停止/开始招聘
        final int publishStatus = dataList.get(position).getPublishStatus();
        // The popup is sized to the full display, and the translucent background dims the area
        // above the menu.
        final int width = getResources().getDisplayMetrics().widthPixels;
        final int height = getResources().getDisplayMetrics().heightPixels;

        //设置显示的内容
        item1.setText("查看详情");
        // A status of 1 offers stopping and 0 offers starting. Any other value leaves the layout's
        // default text.
        if (publishStatus == 1) {
            item2.setText("停止招聘");
        } else if (publishStatus == 0) {
            item2.setText("开始招聘");
        }
        item3.setText("删除");

        final PopupWindow popupWindow = new PopupWindow(popView, width, height);
        //设置弹出动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setFocusable(true);
        //允许弹窗超出屏幕边界
        popupWindow.setClippingEnabled(false);
        //点击弹窗外部不关闭
        popupWindow.setOutsideTouchable(false);
        //点击菜单上方的空白区域时关闭弹窗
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


        /*
         * 设置点击事件
         */

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.pop_item1: {
                        //查看详情
                        intent = new Intent(getContext(), CompanyPublishDetailActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("verifyStatus", 1);
                        intent.putExtra("id", dataList.get(position).getId());
                        // Started on the host activity with request code 200. The position extra
                        // lets the detail screen send an EventPosition back to remove this row.
                        getHostActivity().startActivityForResult(intent, 200);
                        break;
                    }
                    case R.id.pop_item2: {
                        //开始/停止招聘
                        togglePublishStatus(position, publishStatus);
                        break;
                    }
                    case R.id.pop_item3: {
                        //删除
                        showDeleteDialog(position);
                        break;
                    }
                }
                popupWindow.dismiss();
            }
        };
        item1.setOnClickListener(listener);
        item2.setOnClickListener(listener);
        item3.setOnClickListener(listener);
        btn.setOnClickListener(listener);

        //设置window背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 从详情页返回后移除对应的项目
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleData(EventPosition eventPosition) {
        int resultCode = eventPosition.getResultCode();
        if (resultCode == 200) {
            int mPosition = eventPosition.getPosition();
            dataList.remove(mPosition);
            if (dataList.size() == 0) {
                statusLayout.showEmpty();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 切换开始停止招聘状态
     */
    private void togglePublishStatus(final int position, final int oldState) {
        // Unlike other paths, this check uses getContext rather than getAttachedContext.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.showNoNetwork();
            return;
        }
        HttpCallback callback = new HttpCallback<PublishModel>() {
            @Override
            public void onSuccess(PublishModel publishModel) {
                dismissDialog();
                if (publishModel.getStatus() == 200) {
                    //改变状态成功,改变源数据
                    ToastUtil.showToast("修改状态成功!");
                    // 1 - oldState flips the local status: 1 becomes 0 and 0 becomes 1. The next
                    // popup for this row then offers the opposite action.
                    dataList.get(position).setPublishStatus(1-oldState);
                    adapter.notifyDataSetChanged();
                } else if (publishModel.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(publishModel.getStatus());
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissDialog();
                Logger.e(e.getMessage());
                handleErrorCode(e.getCode());
            }
        };
        //调用更改状态接口publishStatus
        if (oldState == 1) {
            //PUBLISH_STATUS_0 停止招聘
            ShixiaobaoApi.updateCompanyPublishStatus(getHostActivity(), dataList.get(position).getId(), "PUBLISH_STATUS_0", callback);
        } else {
            //PUBLISH_STATUS_1 开始
            ShixiaobaoApi.updateCompanyPublishStatus(getHostActivity(), dataList.get(position).getId(), "PUBLISH_STATUS_1", callback);
        }
        // Progress is shown right after the request is dispatched. Both callbacks dismiss it.
        showProgressDialog("正在请求服务器,请稍候...");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
