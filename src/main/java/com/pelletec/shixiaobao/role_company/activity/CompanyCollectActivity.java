/*
 * Shows the signed-in company's saved project managers as a paged list with pull-to-refresh.
 * initViews shows a loading state and calls loadCollectList, which sends the stored userCode and
 * uuid and asks for page pageNum at 8 rows per page. The result is appended to collectList, and
 * the adapter is either rebuilt (page 1) or notified (later pages). Tapping a row opens a bottom
 * popup that can open the detail screen or remove the favourite after a confirm dialog. Both
 * removal paths drop the row locally and then reload from page 1 through the refresh delegate,
 * which is the only place that resets pageNum, hasMore and collectList together.
 */
package com.pelletec.shixiaobao.role_company.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.config.AppContext;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_company.FindManager;
import com.pelletec.shixiaobao.model.model_company.receive.ResultFindManager;
import com.pelletec.shixiaobao.model.other.PublishModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own BGARefreshLayout delegate, so pull-down and scroll-to-end gestures call
 * back into the two onBGARefreshLayout methods below.
 */
public class CompanyCollectActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Stays null until the first successful page-1 response builds it. The no-network path in
     * loadCollectList checks for null. The removal paths can only start from a tapped row, which
     * only exists once the adapter has been built.
     */
    private BaseRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The 1-based number of the next page to request. It grows by one after each non-empty
     * successful page, so after page 3 loads it is 4.
     */
    private int pageNum = 1;
    /**
     * Cleared once the loaded page reaches the server's page count. It is reset only by the
     * refresh entry: pull-to-refresh, or the reload after a removed favourite.
     */
    private boolean hasMore = true;
    private BGARefreshLayout refreshLayout;
    /**
     * The same list object is handed to every adapter built in initAdapter. In-place add, remove
     * and clear therefore show up after notifyDataSetChanged, and row positions from clicks index
     * straight into it.
     */
    private List<FindManager> collectList = new ArrayList<>();
    /**
     * Switches the refresh layout's area between the loading, empty and content views; it is
     * created in initViews before the first load, because every load callback uses it.
     */
    private StatusLayoutHelper emptyHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将当前Activity压入栈中
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 将该Activity移出栈
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_company_collect;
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

    /**
     * No extras are read; the list depends only on the userCode and uuid kept in SpUtils.
     */
    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    /**
     * Sends the id of the row at position to the server. Without a network it only shows a toast
     * and returns before opening the loading dialog. Every callback path dismisses that dialog
     * first. A 403 status goes to onTokenExpired, other non-200 statuses go to handleEventDone,
     * and transport errors go to handleEvent with the exception's code.
     */
    private void cancelCollect(final int position) {
        if (!NetworkUtil.isNetworkAvailable(this)){
            ToastUtil.showNoNetwork();
            return;
        }
        showLoadingDialog();
        String userCode = SpUtils.getInstance(this).getString("userCode");
        String uuid = SpUtils.getInstance(this).getString("uuid");
        ShixiaobaoApi.cancelCollectManager(this, userCode, uuid,
                collectList.get(position).getId(), new HttpCallback<PublishModel>() {

                    @Override
                    public void onSuccess(PublishModel result) {
                        dismissDialog();
                        if(result.getStatus() == 200){
                            ToastUtil.showToast("取消收藏成功");
                            // The row is removed locally only on status 200. Any other result
                            // leaves the list as it was. The list then reloads from page 1, since
                            // the later favourites move up a place on the server.
                            collectList.remove(position);
                            // When the last row goes, the empty view replaces the list instead of
                            // notifying the adapter.
                            if (collectList.size() == 0) {
                                emptyHelper.showEmpty();
                            }else {
                                adapter.notifyDataSetChanged();
                            }
                            // Calling the delegate directly reuses its delayed reset, so the list
                            // is reloaded from page 1 about a second later.
                            onBGARefreshLayoutBeginRefreshing(refreshLayout);
                        }else if(result.getStatus() == 403){
                            onTokenExpired();
                        }else{
                            handleEventDone(result.getStatus());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissDialog();
                        handleEvent(e.getCode());
                    }
                });
    }

    /**
     * The second setShowContent call wins, so the message is shown. Only the left button ("确认取消")
     * gets a listener here, and that listener is the one path into cancelCollect.
     */
    private void showCancelDialog(final int position) {
        CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(CompanyCollectActivity.this);
        dialogBuilder.setShowContent(false);
        dialogBuilder.setTitle("温馨提示");
        dialogBuilder.setLeftText("确认取消");
        dialogBuilder.setRightText("取消");
        dialogBuilder.setShowContent(true);
        dialogBuilder.setContent("取消收藏后将不可恢复,\n确定要取消收藏吗");
        dialogBuilder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View view) {                        //这里移除item
                cancelCollect(position);
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * Sets the title, wires the refresh layout and the empty-state helper, and then starts the
     * first load. emptyHelper must exist before loadCollectList runs, because its callbacks call
     * showEmpty and showContent.
     */
    @Override
    protected void initViews() {
        titleText.setText("我的收藏");
        recyclerView = (RecyclerView) findViewById(R.id.rv_company_collect);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_company_collect_refresh);
        // The second constructor argument true turns on the load-more footer, which makes
        // onBGARefreshLayoutBeginLoadingMore reachable.
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setDelegate(this);

        // The status helper wraps the same refresh view, so empty and content states replace the
        // whole list area; nothing is configured on the empty view once it is inflated.
        emptyHelper = StatusLayoutHelper.create(findViewById(R.id.bga_company_collect_refresh), new StatusLayoutCallback() {
            @Override
            public void onEmptyViewCreated(View holder) {
            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }
        });
        emptyHelper.showLoading();

        loadCollectList();

    }

    /**
     * Returning false tells the layout not to enter the loading-more state. This happens when
     * there is no network or when hasMore was cleared by the last page.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        if (!NetworkUtil.isNetworkAvailable(this)){
            ToastUtil.showNoNetwork();
            return false;
        }
        if (!hasMore) {
            ToastUtil.showToast("已经加载所有数据了");
            return false;
        }
        // pageNum is not touched here: it was already advanced by the previous successful load, so
        // the delayed call fetches the next page.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCollectList();
            }
        }, 1000);
        // Returns true once the load is scheduled; the load runs from the delayed runnable.
        return true;
    }

    /**
     * The reset runs inside the delayed runnable, right before the load, so the page-1 response is
     * appended to an empty list and hasMore is true again.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                hasMore = true;
                collectList.clear();
                loadCollectList();
            }
        }, 1000);
    }

    /**
     * 请求收藏列表
     */
    private void loadCollectList() {
        // Without a network the running indicator is stopped. If an adapter exists it is notified,
        // so a list just cleared by a refresh shows no rows rather than stale ones.
        if (!NetworkUtil.isNetworkAvailable(this)){
            ToastUtil.showNoNetwork();
            endIndicator();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }

        String userCode = SpUtils.getInstance(this).getString("userCode");
        String uuid = SpUtils.getInstance(this).getString("uuid");
        // Fixed page size of 8. Worked example with 3 pages on the server: page 1 builds the
        // adapter and pageNum becomes 2. Page 3 finds 3 >= 3, clears hasMore, and pageNum becomes
        // 4.
        ShixiaobaoApi.getCollectManagerList(this, userCode, uuid, pageNum, 8,
                new HttpCallback<ResultFindManager>() {
                    @Override
                    public void onSuccess(ResultFindManager result) {
                        if (result.getStatus() == 200) {
                            // Null data or zero pages counts as an empty result. collectList is
                            // not cleared here; on a refresh it was already emptied by the reset.
                            if (result.getData() == null || result.getData().getPages() == 0){
                                emptyHelper.showEmpty();
                                endIndicator();
                            }else {
                                emptyHelper.showContent();
                                collectList.addAll(result.getData().getList());
                                // Comparing with >= also clears hasMore when the server reports
                                // fewer pages than the one just requested.
                                if (pageNum >= result.getData().getPages()) {
                                    hasMore = false;
                                }
                                // Page 1 (the first load or any refresh) builds a fresh adapter
                                // and ends pull-to-refresh. Later pages only notify the existing
                                // adapter and end load-more.
                                if (pageNum == 1) {
                                    initAdapter();
                                    refreshLayout.endRefreshing();
                                } else {
                                    adapter.notifyDataSetChanged();
                                    refreshLayout.endLoadingMore();
                                }
                                pageNum++;
                            }
                        } else if (result.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                            // For other statuses the empty view is shown only if nothing has been
                            // loaded yet, so rows from earlier pages stay visible after a failed
                            // next page.
                            handleEventDone(result.getStatus());
                            if (collectList.isEmpty()) {
                                emptyHelper.showEmpty();
                            }
                            endIndicator();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Same rule as a failed status: keep any loaded rows, and show the empty
                        // view only when the list has none.
                        if (collectList.isEmpty()) {
                            emptyHelper.showEmpty();
                        }
                        handleEvent(e.getCode());
                        // Stops whichever indicator is running, matching endIndicator.
                        if (refreshLayout.isLoadingMore()){
                            refreshLayout.endLoadingMore();
                        }else {
                            refreshLayout.endRefreshing();
                        }
                    }
                });
    }

    /**
     * One load method serves both refresh and load-more, so the callbacks ask the layout which
     * indicator is active and end just that one.
     */
    private void endIndicator() {
        if (refreshLayout.isLoadingMore()) {
            refreshLayout.endLoadingMore();
        } else {
            refreshLayout.endRefreshing();
        }
    }

    /**
     * Builds a new adapter over the shared collectList and attaches it; tapping a row opens the
     * popup menu for that row's position.
     */
    private void initAdapter() {
        adapter = new BaseRecyclerAdapter<FindManager>(CompanyCollectActivity.this, collectList, R.layout.item_company_find_contractor) {
            @Override
            public void convert(BaseViewHolder holder, FindManager model) {
                // Publish time is shown with the yyyy/MM/dd pattern after the "发布日期: " label.
                DateFormat format = new SimpleDateFormat("yyyy/MM/dd", new Locale("zh","CN"));
                holder.setText(R.id.tv_item_company_find_contractor_name, StringUtil.nullToEmpty(model.getProjectManagerName()));
                holder.setText(R.id.tv_item_company_find_contractor_date, "发布日期: "+format.format(model.getPublishTime()));
                String type = StringUtil.nullToEmpty(model.getExpectProjectTypeName());
                String area = StringUtil.nullToEmpty(model.getCityName());
                //工种
                holder.getView(R.id.tv_item_company_find_contractor_type2).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_company_find_contractor_type3).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_company_find_contractor_divider1).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_company_find_contractor_divider2).setVisibility(View.GONE);
                // An empty type string still sets the first view, which clears any text left by a
                // recycled row.
                if(type.length()==0){
                    holder.setText(R.id.tv_item_company_find_contractor_type1, type);
                }else {
                    // Splitting on "/": three parts show all three views and both dividers, and
                    // two parts show two views and the first divider. One part, or more than
                    // three, shows only the first part, because neither branch matches.
                    String[] types = type.split("/");
                    if (types.length == 3) {
                        TextView type2 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_type2);
                        TextView type3 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_type3);
                        TextView divider1 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_divider1);
                        TextView divider2 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_divider2);
                        type2.setVisibility(View.VISIBLE);
                        type3.setVisibility(View.VISIBLE);
                        divider1.setVisibility(View.VISIBLE);
                        divider2.setVisibility(View.VISIBLE);
                        type2.setText(types[1]);
                        type3.setText(types[2]);
                    } else if (types.length == 2) {
                        TextView type2 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_type2);
                        TextView divider1 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_divider1);

                        type2.setVisibility(View.VISIBLE);
                        divider1.setVisibility(View.VISIBLE);

                        type2.setText(types[1]);
                    }
                    holder.setText(R.id.tv_item_company_find_contractor_type1, types[0]);
                }
                //地区
                holder.getView(R.id.tv_item_company_find_contractor_area2).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_company_find_contractor_area3).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_company_find_contractor_divider3).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_company_find_contractor_divider4).setVisibility(View.GONE);
                if (area.length() == 0){
                    holder.setText(R.id.tv_item_company_find_contractor_area1, area);
                }else {
                    // Every "省" and "市" is removed before splitting. For example, "广东省/深圳市/南山区"
                    // becomes "广东/深圳/南山区" and then fills all three area views.
                    String areaText = area.replace("省", "").replace("市", "");
                    String[] areas = areaText.split("/");
                    if (areas.length == 3) {
                        TextView area2 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_area2);
                        TextView area3 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_area3);
                        TextView divider3 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_divider3);
                        TextView divider4 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_divider4);

                        area2.setVisibility(View.VISIBLE);
                        area3.setVisibility(View.VISIBLE);
                        divider3.setVisibility(View.VISIBLE);
                        divider4.setVisibility(View.VISIBLE);

                        area2.setText(areas[1]);
                        area3.setText(areas[2]);
                    } else if (areas.length == 2) {
                        TextView area2 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_area2);
                        TextView divider3 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_divider3);

                        area2.setVisibility(View.VISIBLE);
                        divider3.setVisibility(View.VISIBLE);

                        area2.setText(areas[1]);
                    }
                    holder.setText(R.id.tv_item_company_find_contractor_area1, areas[0]);
                }
            }
        };
        recyclerView.setAdapter(adapter);

        // Long clicks are ignored; a short click is the only way to reach the detail and removal
        // actions.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showPopupMenu(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * 显示底部弹出菜单
     *
     * @param position 列表中的位置
     */
    private void showPopupMenu(final int position) {
        //最外层布局
        View rootView = (((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        //PopUpWindow布局
        final View popupView = View.inflate(CompanyCollectActivity.this, R.layout.item_phone_contact, null);
        //popupWindow中的修改
        TextView detailText = (TextView) popupView.findViewById(R.id.item_phone_contact_ph1);
        // The popup inflates item_phone_contact, takes the full screen size, and is shown at the
        // bottom of the activity's content root. Its two text rows are relabelled for "view
        // details" and "remove favourite".
        TextView uncollectText = (TextView) popupView.findViewById(R.id.item_phone_contact_ph2);
        Button cancelButton = (Button) popupView.findViewById(R.id.item_phone_contact_cancelBtn);
        //获取手机屏幕的宽度
        int width = getResources().getDisplayMetrics().widthPixels;
        //获取手机屏幕的高度
        int height = getResources().getDisplayMetrics().heightPixels;

        detailText.setText("查看详情");
        uncollectText.setText("取消收藏");

        //创建实例 PopUpWindow(View contentView,int width,int height)
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);

        //设置popupWinsow弹出窗体具有动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        //如果设置为true,那么弹出窗体具有获得焦点的能力了
        popupWindow.setFocusable(true);

        //设置为true，点击窗外隐藏popupWinsow弹出窗体；设置为false,点击窗外也不会隐藏popupWinsow
        popupWindow.setOutsideTouchable(false);

        //点击弹出布局上方的区域时关闭popupWinsow
        popupView.setOnTouchListener(new View.OnTouchListener() {
            // Outside touches are off and the popup fills the screen, so this listener closes it:
            // a finger lifted above the top of pop_layout dismisses it. Returning true consumes
            // every touch on the popup's background.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View pop_view = popupView.findViewById(R.id.pop_layout);
                int layoutTop = pop_view.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < layoutTop) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        // One listener serves all three controls. The first row opens the detail screen, the
        // second opens the confirm dialog, and the cancel button falls through to default. Every
        // branch dismisses the popup afterwards.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.item_phone_contact_ph1:
                        // The detail screen gets the row's id, its position and the
                        // isFromCollection flag. Request code 200 is what onActivityResult matches
                        // to remove that row.
                        Intent intent = new Intent(AppContext.getContext(), CompanyContractorDetailActivity.class);
                        intent.putExtra("id", collectList.get(position).getId());
                        intent.putExtra("position", position);
                        intent.putExtra("isFromCollection", true);
                        startActivityForResult(intent, 200);
                        break;
                    case R.id.item_phone_contact_ph2:
                        showCancelDialog(position);
                        break;
                    default:
                        break;
                }
                popupWindow.dismiss();
            }
        };
        detailText.setOnClickListener(listener);
        uncollectText.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        //设置popupWinsow显示的位置
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 with RESULT_OK removes a row. The position comes back from the detail
        // screen and defaults to 0 if the extra is missing.
        if (requestCode == 200 && resultCode == RESULT_OK){
            //处理点击取消收藏事件
            int position = data.getIntExtra("position", 0);
            collectList.remove(position);
            // Same empty/notify rule and reload as a successful cancelCollect.
            if (collectList.size() == 0) {
                emptyHelper.showEmpty();
            }else {
                adapter.notifyDataSetChanged();
            }
            onBGARefreshLayoutBeginRefreshing(refreshLayout);
        }
    }
}
