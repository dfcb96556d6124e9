/*
 * Shows a paged list of workers fetched from the server, filtered by a worker type and an area
 * picked in two chooser screens. initViews shows the loading state and requests page 1.
 * Pull-to-refresh resets paging and reloads, and load-more requests the next page after a
 * one-second delay. loadData sends pageNum, a page size of 8, areaCode and workerTypeId. A
 * successful page is appended to the shared list, then the adapter is created (page 1) or notified
 * (later pages), and pageNum is advanced. A new filter result in onActivityResult clears the list,
 * resets pageNum and hasMore, and reloads.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.CityChooseActivity;
import com.pelletec.shixiaobao.activity.WorkerTypeChooseActivity;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.ui.FullyLinearLayoutManager;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CircleImageView;
import com.pelletec.shixiaobao.model.model_group.receive.GroupFindBuilderResponse;
import com.pelletec.shixiaobao.model.model_group.receive.GroupWorkerDetailModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 找工人列表页面
 */
public class GroupLookForWorkerActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {


    /**
     * Page count from the last successful non-empty response, compared with pageNum to decide
     * whether more pages exist.
     */
    private int totalPages = 0;
    /**
     * One-based page to request next: advanced after each non-empty successful page and set back
     * to 1 by refresh and by filter changes.
     */
    private int pageNum = 1;
    /**
     * An empty string is sent when no area has been chosen or when 全国 was chosen.
     */
    private String areaCode = "";
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<GroupWorkerDetailModel> adapter;
    private BGARefreshLayout refreshLayout;
    /**
     * The same list instance is handed to every adapter, so clear and addAll here become visible
     * once the adapter is notified or rebuilt.
     */
    private List<GroupWorkerDetailModel> list = new ArrayList<>();
    /**
     * Once false, load-more shows a toast instead of sending a request, until a refresh or a
     * filter change sets it back to true.
     */
    private boolean hasMore = true;
    private StatusLayoutHelper loadingLayout;
    private TextView workerTypeView, areaView;
    /**
     * Null means no type filter, both at start and after 全部 is chosen.
     */
    private Integer workerTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_look_for_builder;
    }

    @Override
    protected boolean hasTopBar() {
        return true;
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {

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
        titleText.setText("找工人");
        recyclerView = (RecyclerView) findViewById(R.id.tv_group_lookfor_builder_recycler);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        workerTypeView = (TextView) findViewById(R.id.tv_group_lookfor_builder_workerType);
        areaView = (TextView) findViewById(R.id.tv_group_lookfor_builder_area);
        areaView.setOnClickListener(this);
        workerTypeView.setOnClickListener(this);
        refreshLayout= (BGARefreshLayout) findViewById(R.id.bga_group_lookfor_buildermaterialRefreshlayout);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setDelegate(this);
        // Wraps the refresh layout so it can switch between loading, empty and content states; the
        // empty state uses the no-data layout.
        loadingLayout = StatusLayoutHelper.create(findViewById(R.id.bga_group_lookfor_buildermaterialRefreshlayout), new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public void onEmptyViewCreated(View v) {

            }
        });
        loadingLayout.showLoading();
        // Called last because the response handling uses loadingLayout, refreshLayout and
        // recyclerView, which are set up above.
        loadData();
    }

    /**
     * Returns true only when a delayed load has been scheduled. With no network, the first branch
     * ends the indicator and falls through to the final return false.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            this.refreshLayout.endLoadingMore();
        } else if (!hasMore) {
            ToastUtil.showToast("已经加载了所有数据");
            this.refreshLayout.endLoadingMore();
            return false;
        } else {
            // After one second, loadData requests the current pageNum, which the previous
            // successful page already advanced to the next page.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 1000);
            return true;
        }
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The paging state is reset inside the delayed task, so the refresh also runs one
                // second after the pull.
                pageNum = 1;
                list.clear();
                if (adapter != null) {
                    // Notifying right after the clear removes the old rows from the screen before
                    // the new page arrives.
                    adapter.notifyDataSetChanged();
                }
                hasMore = true;
                loadData();
                // Runs as soon as loadData returns, not when its response comes back.
                GroupLookForWorkerActivity.this.refreshLayout.endRefreshing();
            }
        }, 1000);
    }

    /**
     * Runs for each page-1 response and replaces any earlier adapter on the RecyclerView with a
     * new one over the same list.
     */
    private void initAdapter() {
        adapter = new BaseRecyclerAdapter<GroupWorkerDetailModel>(this, list, R.layout.item_group_lookfor_builder) {
            @Override
            public void convert(BaseViewHolder holder, GroupWorkerDetailModel item) {
                holder.setText(R.id.tv_item_group_lookfor_builder_job, item.getWorkTypeName() == null ? "" : item.getWorkTypeName());
                holder.setText(R.id.tv_item_group_lookfor_builder_name, item.getUserName() == null ? "" : item.getUserName());
                // Every 省 and 市 character is removed, so 广东省广州市 is shown as 广东广州.
                holder.setText(R.id.tv_item_group_lookfor_builder_area, item.getCityName() == null ? "" : item.getCityName().replace("省", "").replace("市", ""));

                SimpleDateFormat 日期格式 = new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN"));
                String date = 日期格式.format(item.getPublishTime());
                holder.setText(R.id.tv_item_group_lookfor_builder_salary, item.getExpectSalary() + "元/工");
                holder.setText(R.id.tv_item_group_lookfor_builder_date, "发布日期: " + date);
                // Elapsed time from ctime to now. Any result containing 天 is shown as 1年, so 5天
                // becomes 入驻1年.
                String workLength = DateUtils.formatElapsed(item.getCtime(), System.currentTimeMillis());
                //此时返回的是"x天"的形式
                if (workLength.contains("天")) {
                    workLength = "1年";
                }
                holder.setText(R.id.tv_item_group_lookfor_builder_worklength, "入驻" + workLength);
                CircleImageView portrait = (CircleImageView) holder.getView(R.id.civ_item_group_lookfor_builder_portrait);
                // The avatar loads from the user's head icon URL, showing the default portrait
                // while it loads.
                Glide.with(GroupLookForWorkerActivity.this).load(item.getUserInfo().getHeadIconUrl()).placeholder(R.mipmap.img_portrait).fitCenter().into(portrait);
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(GroupLookForWorkerActivity.this, GroupLookForWorkerDetailActivity.class);
                // The row is read from the shared list at the clicked position and passed as the
                // Serializable extra named model.
                intent.putExtra("model",(Serializable)list.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {

        // With no network, only a toast is shown; the loading state and the refresh indicators are
        // left as they were.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            // Requests eight workers per page.
            ShixiaobaoApi.getWorkers(this, pageNum, 8, areaCode, workerTypeId, new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResponse((GroupFindBuilderResponse) o);
                }

                @Override
                public void onFailure(ApiException e) {
                    Logger.e(e.getMessage());
                    handleEvent(e.getCode());
                    // The empty state is shown only if no earlier page is on screen, so rows
                    // already loaded stay visible after a failed load-more.
                    if (list.isEmpty()) {
                        loadingLayout.showEmpty();
                    }
                    if(refreshLayout.isLoadingMore()){
                        refreshLayout.endLoadingMore();
                    }else{
                        refreshLayout.endRefreshing();
                    }
                }

                public void handleResponse(GroupFindBuilderResponse response) {
                    if (response.getStatus() == 200) {
                        // A null payload or zero pages shows the empty state; pageNum is not
                        // advanced and neither indicator is ended in this branch.
                        if (response.getData() == null || response.getData().getPages() == 0) {
                            loadingLayout.showEmpty();
                        } else {
                            loadingLayout.showContent();
                            totalPages = response.getData().getPages();
                            list.addAll(response.getData().getList());
                            // For example, the first load at pageNum 1 builds the adapter and
                            // moves pageNum to 2, and a load-more then appends page 2 and only
                            // notifies.
                            if (pageNum != 1 && adapter != null) {
                                adapter.notifyDataSetChanged();
                                refreshLayout.endLoadingMore();
                            } else {
                                initAdapter();
                                refreshLayout.endRefreshing();
                            }
                            // With 3 pages, loading page 3 gives 3 <= 3, so hasMore becomes false
                            // and pageNum moves to 4.
                            if (totalPages <= pageNum) {
                                hasMore = false;
                            }
                            pageNum++;
                        }

                    } else if (response.getStatus() == 403) {
                        // On 403 the handler returns without touching the list, the status layout
                        // or the refresh indicators.
                        onTokenExpired();
                    } else {
                        // For any other status, the empty or content state is chosen by whether
                        // rows are already loaded, and whichever indicator is active is ended.
                        handleEventDone(response.getStatus());
                        if (list.isEmpty()) {
                            loadingLayout.showEmpty();
                        } else {
                            loadingLayout.showContent();
                        }
                        if(refreshLayout.isLoadingMore()){
                            refreshLayout.endLoadingMore();
                        }else{
                            refreshLayout.endRefreshing();
                        }
                    }

                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Opens the type chooser with request code 101 and the area chooser with request code 102;
        // the results are handled in onActivityResult.
        switch (v.getId()) {
            case R.id.tv_group_lookfor_builder_workerType:

                Intent intent2 = new Intent(this,WorkerTypeChooseActivity.class);
                intent2.putExtra("type",0);
                startActivityForResult(intent2,101);

                break;
            case R.id.tv_group_lookfor_builder_area:

                Intent intent1 = new Intent(this, CityChooseActivity.class);
                intent1.putExtra("from",2);
                startActivityForResult(intent1,102);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == 101){
            String typeName = data.getStringExtra("type_names");
            // 全部 clears the type filter. Any other name reads type_ids, which defaults to 0 when
            // the extra is missing.
            if("全部".equals(typeName)){
                workerTypeId = null;
            }else{
                workerTypeId = data.getIntExtra("type_ids", 0);
            }
            workerTypeView.setText(typeName);
            list.clear();
            // The list has just been cleared, so the next response adds only the rows for the new
            // filter, starting again at page 1.
            pageNum = 1;
            hasMore = true;
            // Switches back to the loading state so the earlier empty or content view is replaced
            // while the filtered page loads.
            loadingLayout.showLoading();
            loadData();
        }else if(requestCode == 102 && resultCode == Activity.RESULT_OK){
            // city_codes is read first and then replaced with an empty string when 全国 was chosen.
            areaCode = data.getStringExtra("city_codes");
            String cityList = data.getStringExtra("city_list");
            // Only the part after the last slash is shown, so 广东/广州 is shown as 广州, and a value
            // with no slash is shown unchanged.
            areaView.setText(cityList.substring(cityList.lastIndexOf("/")+1));
            if("全国".equals(cityList)){
                areaCode = "";
            }
            // Same reset and reload as for a type change, but with the new area filter.
            list.clear();
            pageNum = 1;
            hasMore = true;
            loadingLayout.showLoading();
            loadData();
        }
    }

}
