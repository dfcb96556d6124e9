/*
 * Shows the company's projects fetched with the VERIFY_STATUS_2 filter in a paged, pull-to-refresh
 * list, and lets the user view, edit or delete each one. The first load runs when the fragment
 * becomes visible with an empty list. Pull-down resets pageNum to 1 and clears dataList, pull-up
 * increments pageNum, and each successful response is appended to dataList. Tapping a row opens a
 * popup whose actions start the detail screen, fetch details and open the editor, or confirm a
 * server-side delete. Rows leave dataList after a successful delete or when an EventPosition with
 * result code 300 or 400 arrives over EventBus. The fragment registers for EventBus in
 * onCreateView and unregisters in onDestroyView.
 */
package com.pelletec.shixiaobao.role_company.fragment;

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

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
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
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_company.receive.CompanyPublishList;
import com.pelletec.shixiaobao.model.model_company.receive.CompanyPublishModel;
import com.pelletec.shixiaobao.model.other.EventPosition;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.role_company.activity.CompanyFindManagerActivity;
import com.pelletec.shixiaobao.role_company.activity.CompanyPublishDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class CompanyRefuseFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private RecyclerView recyclerView;

    /**
     * Created by setupAdapter whenever page 1 returns rows and null until that first happens,
     * which is why the refresh path checks it before notifying.
     */
    private BaseRecyclerAdapter<CompanyPublishList.Bean.DataBean> adapter;

    /**
     * All rows loaded so far, in page order; the adapter is built on it and every other method
     * edits it by index. Only pull-to-refresh clears it, and onVisible uses its emptiness to
     * decide whether to load.
     */
    private List<CompanyPublishList.Bean.DataBean> dataList = new ArrayList<>();

    /**
     * Page count from the last successful non-empty response; compared with pageNum to decide
     * whether hasMore stays true.
     */
    private int totalPages;

    private BGARefreshLayout refreshLayout;

    /**
     * Swaps the refresh layout area between loading, empty and content views.
     */
    private StatusLayoutHelper statusLayoutManager;

    /**
     * Detail of the row being edited; written only in loadDetailAndEdit's success path and passed
     * to the edit screen.
     */
    private CompanyPublishList.Bean.DataBean publishDetail;


    /**
     * 1-based index of the page being requested or last loaded. A failed load-more rolls it back
     * by one so the next attempt asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * Set to false once pageNum reaches totalPages and back to true by pull-to-refresh; while
     * false, pull-up shows the no-more toast instead of loading.
     */
    private boolean hasMore = true;

    @Override
    public void loadData() {

    }

    /**
     * Loads only when nothing is held, so returning to a filled tab does not reload. After a
     * refresh that came back empty, the next time the tab becomes visible it requests page 1
     * again.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        if (dataList.size() == 0) {
            loadPublishList();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //拿到布局并初始化
        View view = inflater.inflate(R.layout.fragment_company_publish_refuse, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_company_refuse);

        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_fragment_company_refuse);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The true argument enables the load-more footer; setDelegate(this) routes pull-down and
        // pull-up to the two onBGARefreshLayout callbacks below.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setDelegate(this);

        // Paired with the unregister in onDestroyView, so handleData only receives events while
        // this view exists; EventBus rejects a second register of the same subscriber without an
        // unregister in between.
        EventBus.getDefault().register(this);


        // Wraps the refresh layout and uses layout_empty_no_data as its empty view; the empty-view
        // callback adds nothing to it.
        statusLayoutManager = StatusLayoutHelper.create(view.findViewById(R.id.bga_fragment_company_refuse), new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public void onEmptyViewCreated(View view) {

            }
        });
        // The loading view stays up until the first response switches to content or empty.
        statusLayoutManager.showLoading();

        return view;
    }

    @Override
    protected Call[] getRequests() {
        return new Call[0];
    }

    /**
     * Returning true keeps the footer spinning until loadPublishList's callback ends it. In both
     * false paths, endLoadingMore is called before returning.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        if (!checkNetwork()) {
            this.refreshLayout.endLoadingMore();
            // 网络未连接, 不能上拉加载更多
            return false;
        }

        // The next page is requested after a 1000 ms delay, with pageNum incremented inside the
        // runnable so the request uses the new page. Example: with totalPages 3, after page 2
        // hasMore is still true (3 <= 2 is false), so page 3 is fetched, and its response clears
        // hasMore (3 <= 3).
        if (hasMore) {
            // 还有更多数据, 延迟后加载下一页
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNum++;
                    loadPublishList();
                }
            }, 1000);
            return true;
        } else {
            // 我是有底线的
            ToastUtil.showToast("已没有更多数据!");
            // Stops the footer right away, since no request follows.
            this.refreshLayout.endLoadingMore();
            return false;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        //这里应该初始化adapter并开始网络请求拿去数据
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without network the refresh indicator stops and the current rows are kept; this
                // check runs after the 1000 ms delay, not when the pull begins.
                if (!checkNetwork()) {
                    CompanyRefuseFragment.this.refreshLayout.endRefreshing();
                    return;
                }
                pageNum = 1;
                // Clearing dataList and notifying at once keeps the RecyclerView from showing rows
                // for items that no longer exist while page 1 loads.
                dataList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Reset together with pageNum so a list that had reached its last page can page
                // again.
                hasMore = true;
                loadPublishList();
            }
        }, 1000);
    }

    /**
     * 加载已驳回数据
     */
    private void loadPublishList() {

        // Returns without a request when offline; checkNetwork has already shown the no-network
        // toast.
        if (!checkNetwork()) {
            return;
        }

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleList((CompanyPublishList) response);
            }

            public void handleList(CompanyPublishList response) {

                //设置状态
                int status = response.getStatus();
                // A 200 with no data or zero pages counts as empty: dataList is left unchanged,
                // the empty view is shown, and only the indicator that is currently running is
                // stopped.
                if (status == 200) {
                    if (response.getData() == null || response.getData().getPages() == 0) {
                        statusLayoutManager.showEmpty();
                        if (refreshLayout.isLoadingMore()) {
                            refreshLayout.endLoadingMore();
                        } else {
                            refreshLayout.endRefreshing();
                        }
                        return;
                    }

                    statusLayoutManager.showContent();

                    // Taken from every successful page, so a change in the server's count is seen
                    // on the next page.
                    totalPages = response.getData().getPages();

                    //保存数据
                    dataList.addAll(response.getData().getList());

                    // Example: totalPages 1 and pageNum 1 gives 1 <= 1, so the first page is also
                    // the last and a later pull-up only shows the no-more toast.
                    if (totalPages <= pageNum) {
                        hasMore = false;
                    }

                    // Page 1 builds a new adapter over dataList and ends the pull-down indicator.
                    // Later pages only notify the existing adapter and end load-more; that relies
                    // on page 1 having set up the adapter.
                    if (pageNum == 1) {
                        //第一次刷新时创建adapter
                        setupAdapter();
                        refreshLayout.endRefreshing();
                    } else {
                        adapter.notifyDataSetChanged();
                        refreshLayout.endLoadingMore();
                    }
                } else if (status == 403) {
                    onTokenExpired();
                } else {
                    //返回的不是200的其他异常
                    if (refreshLayout.isLoadingMore()) {
                        // Rolling back lets the next pull-up request the same page instead of
                        // skipping it. Example: a failure on page 3 leaves pageNum at 2, and the
                        // next pull raises it to 3 again.
                        pageNum--;
                        refreshLayout.endLoadingMore();
                    } else {
                        refreshLayout.endRefreshing();
                    }
                    // Any other status shows the empty view and passes the status code to
                    // handleEventDone.
                    statusLayoutManager.showEmpty();
                    handleEventDone(response.getStatus());
                }
            }


            @Override
            public void onFailure(ApiException e) {

                // Transport failures stop the indicator and roll back the page just as a non-200
                // status does, but leave the status layout as it is.
                Logger.e(e.getMessage());
                handleEvent(e.getCode());
                if (refreshLayout.isLoadingMore()) {
                    pageNum--;
                    refreshLayout.endLoadingMore();
                } else {
                    refreshLayout.endRefreshing();
                }
            }
        };

        // Asks for page pageNum with a page size of 8 for the stored userCode; the callback reads
        // pageNum again to choose between creating the adapter and notifying it.
        ShixiaobaoApi.getCompanyProjects(getHostActivity(), SpUtils.getInstance(getContext()).getString("userCode"), "VERIFY_STATUS_2", pageNum, 8, httpCallback);

    }

    private String emptyIfNull(String value) {

        // Lets the row text concatenations and the replace calls in convert work on a null field
        // without failing.
        return value == null ? "" : value;
    }

    private boolean checkNetwork() {
        // Shows the no-network toast itself, so callers only need to return or stop their
        // indicator.
        if (!NetworkUtil.isNetworkAvailable(getAttachedContext())) {
            ToastUtil.showNoNetwork();
            return false;
        }

        return true;
    }

    //创建adapter并初始化监听
    private void setupAdapter() {

        // Built on dataList; the rest of the fragment changes dataList and then calls
        // notifyDataSetChanged on this adapter.
        adapter = new BaseRecyclerAdapter<CompanyPublishList.Bean.DataBean>(getContext(), dataList, R.layout.item_company_publish) {

            @Override
            public void convert(BaseViewHolder holder, CompanyPublishList.Bean.DataBean data) {

                // The suffix "项目" is always appended, so a null project name shows only the
                // suffix.
                holder.setText(R.id.tv_item_company_publishManager_projectName, emptyIfNull(data.getProjectName()) + "项目");
                // The city line below removes every 省 and 市 character anywhere in the name, not
                // only a trailing one.
                holder.setText(R.id.tv_item_company_publishManager_projectType, emptyIfNull(data.getProjectTypeName()));

                //去掉城市名中的“省”和“市”
                holder.setText(R.id.tv_item_company_publishManager_city, emptyIfNull(data.getCityName()).replace("省", "").replace("市", ""));
                holder.setText(R.id.tv_item_company_publishManager_constructCompany, emptyIfNull(data.getConstructUnit()));

                //开工日期
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN"));
                // A formatter with the yyyy/MM/dd pattern and a zh_CN locale is created for each
                // bound row and used for both the start date and the publish date.
                holder.setText(R.id.tv_item_company_publishManager_startDate, formatter.format(data.getStartTime()));

                //发布日期
                holder.setText(R.id.tv_item_company_publishManager_date, "发布日期: " + formatter.format(data.getPublishTime()));

            }
        };


        // A tap opens the action popup; a long press goes straight to the delete confirmation.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                showItemPopup(position);
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                showDeleteDialog(position);
            }
        });

        //绑定adapter
        recyclerView.setAdapter(adapter);
    }

    private void showDeleteDialog(final int position) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getContext());
        builder.setShowContent(false);
        builder.setTitle("温馨提示");
        builder.setLeftText("确认删除");
        builder.setRightText("取消");
        // This later call overrides the setShowContent(false) above, so the warning text is shown.
        builder.setShowContent(true);
        builder.setContent("信息删除后不可恢复,\n确认要删除吗");
        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion only starts when online. The position captured when the dialog opened
                // must still point to the same row when the user confirms.
                if (checkNetwork()) {
                    showProgressDialog("正在删除请稍候....");
                    deletePublish(position);

                }
            }
        });

        builder.create().show();
    }

    // 删除工程信息
    private void deletePublish(final int position) {


        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleDeleteResponse((PublishModel) response);
            }

            public void handleDeleteResponse(PublishModel response) {

                // The progress dialog is dismissed first, whatever the status.
                dismissDialog();

                if (200 == response.getStatus()) {
                    ToastUtil.showToast("取消发布成功");

                    // The row is removed locally by the captured index instead of reloading the
                    // list.
                    dataList.remove(position);

                    // When the last row goes, only the empty view is shown and the adapter is not
                    // notified.
                    if (dataList.size() == 0) {
                        statusLayoutManager.showEmpty();
                    } else {

                        adapter.notifyDataSetChanged();
                    }
                } else if (response.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    //返回的不是200的其他异常
                    handleEventDone(response.getStatus());
                }
            }

            @Override
            public void onFailure(ApiException e) {
                dismissDialog();
                Logger.e(e.getMessage());
                handleEvent(e.getCode());
            }

        };


        showProgressDialog("正在请求服务器,请稍候...");
        // The id is read from dataList at call time, and the callback removes by the same index,
        // so dataList must keep that index unchanged until the response arrives.
        ShixiaobaoApi.getCompanyPublishProject(getHostActivity(), dataList.get(position).getId(), httpCallback);
    }

    //pop窗口
    private void showItemPopup(final int position) {

        //动画效果(从布局的底部向上滑出)
        final View contentView = ((ViewGroup) getHostActivity().findViewById(android.R.id.content)).getChildAt(0);

        final View popupView = View.inflate(getContext(), R.layout.pop_item, null);
        final TextView tv1 = (TextView) popupView.findViewById(R.id.pop_item1);
        final TextView tv2 = (TextView) popupView.findViewById(R.id.pop_item2);
        final TextView tv3 = (TextView) popupView.findViewById(R.id.pop_item3);
        final Button cancelButton = (Button) popupView.findViewById(R.id.pop_item_cancelBtn);

        // The popup is the full screen size, so its semi-transparent background covers the whole
        // page behind the menu.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;


        tv3.setText("删除");
        tv2.setText("编辑");
        tv1.setText("查看详情");

        final PopupWindow popupWindow = new PopupWindow(popupView, screenWidth, screenHeight);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);
        // Focusable with outside touch off; closing is left to the touch listener below and to the
        // menu buttons.
        popupWindow.setOutsideTouchable(false);

        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch is consumed, and only a finger lift above pop_layout's top, on the
                // dimmed area, closes the popup. Example: with pop_layout's top at 1500 px, a lift
                // at y 900 closes it and a lift at y 1600 inside the menu does not.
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
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.pop_item1:

                        Intent intent = new Intent(getContext(), CompanyPublishDetailActivity.class);
                        // The detail screen gets the row position, verifyStatus 2 and the project
                        // id. It is started from the host activity with request code 300, so its
                        // result goes to the activity's onActivityResult, not this fragment's.
                        intent.putExtra("position", position);
                        intent.putExtra("verifyStatus", 2);
                        intent.putExtra("id", dataList.get(position).getId());


                        getHostActivity().startActivityForResult(intent, 300);
                        break;
                    case R.id.pop_item2:
                        // Edit does not open the editor directly; it first fetches the full detail
                        // and opens the editor from that callback.
                        int id = dataList.get(position).getId();

                        loadDetailAndEdit(id, position);

                        break;
                    case R.id.pop_item3:
                        //删除工程

                        showDeleteDialog(position);
                        break;

                }
                // Reached after every button, including cancel, which has no case of its own.
                popupWindow.dismiss();
            }
        };

        tv1.setOnClickListener(listener);
        tv2.setOnClickListener(listener);
        tv3.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);

        // Semi-transparent black (alpha 0x80) behind the menu.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        // contentView only supplies the window to attach to; the popup is placed at the bottom of
        // the screen with no offset.
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 加载工程详细信息
     */
    private void loadDetailAndEdit(int id, final int position) {
        // Same check as checkNetwork, done inline with getContext().
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.showNoNetwork();
            return;
        }


        showProgressDialog("正在加载数据请稍候..");

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleDetailResponse((CompanyPublishModel) response);
            }

            public void handleDetailResponse(CompanyPublishModel response) {
                dismissDialog();
                //设置状态
                int status = response.getStatus();

                if (status == 200) {

                    publishDetail = response.getData();
                    // A 200 with null data only shows a toast; no screen opens.
                    if (publishDetail == null) {
                        ToastUtil.showToast("服务器返回数据为空");
                    } else {

                        Intent intent = new Intent(getContext(), CompanyFindManagerActivity.class);
                        intent.putExtra("model", publishDetail);
                        // The edit screen hands the position back, so handleData removes this row.
                        intent.putExtra("position", position);
                        getHostActivity().startActivityForResult(intent, 300);
                    }
                } else if (status == 403) {
                    onTokenExpired();
                } else {
                    //返回的不是200的其他异常
                    handleEventDone(response.getStatus());
                }

            }

            @Override
            public void onFailure(ApiException e) {
                Logger.e(e.getMessage());
                handleEvent(e.getCode());
                dismissDialog();
            }

        };

        showProgressDialog("正在加载数据请稍候..");
        // Sends only the project id; position reaches the editor through the callback's closure.
        ShixiaobaoApi.getCompanyProjectInfoDetail(getHostActivity(), id, httpCallback);

    }


    /**
     * 处理从other的activity中返回的数据,消息机制接受参数,然后设置是否需要刷新
     *
     * @param eventPosition 根据resultCode选择是否移除对应数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleData(EventPosition eventPosition) {
        Logger.e("handleData:" + eventPosition.toString());
        // Result codes 300 and 400 both remove the row at the event's position, and any other code
        // is only logged. The position must still point to the same row of dataList as when the
        // other screen was opened.
        if (eventPosition.getResultCode() == 300 || eventPosition.getResultCode() == 400) {
            int position = eventPosition.getPosition();
            //刷新界面(即移除选中数据)
            dataList.remove(position);
            // Emptying the list shows the empty view without notifying the adapter, matching the
            // delete path.
            if (dataList.size() == 0) {
                statusLayoutManager.showEmpty();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register in onCreateView, so a recreated view can register again and no event
        // reaches a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }
}
