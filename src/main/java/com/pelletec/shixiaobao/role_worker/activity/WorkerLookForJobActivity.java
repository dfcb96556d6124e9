/*
 * Shows job recruitment posts as a paged list, filtered by a work type and an area that the user
 * picks on other screens. initViews sets up the list and the refresh layout, shows the loading
 * state and calls loadWorkers, which raises pageNum and then requests that page of 8 posts. On
 * success the posts are added to jobList: page 1 builds a new adapter over jobList, and later
 * pages only notify it. A new filter, a pull-to-refresh or a load-more goes back through
 * loadWorkers after pageNum, hasMore and jobList are reset as needed.
 */
package com.pelletec.shixiaobao.role_worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.CityChooseActivity;
import com.pelletec.shixiaobao.activity.JobSearchActivity;
import com.pelletec.shixiaobao.activity.WorkerTypeChooseActivity;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_worker.receive.WorkerRecruitmentListModel;
import com.pelletec.shixiaobao.model.model_worker.receive.WorkerRecruitmentModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WorkerLookForJobActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {


    private BaseRecyclerAdapter adapter;
    private BGARefreshLayout refreshLayout;
    /**
     * The same instance is handed to the adapter in initAdapter and indexed by position in its
     * click handler, so rows are added or cleared here and the adapter is then notified.
     */
    private List<WorkerRecruitmentListModel> jobList = new ArrayList<>();

    private Intent intent;

    private TextView typeView;
    private TextView areaView;

    /**
     * Both filters start empty and are passed unchanged to every list request until a picker
     * returns a value.
     */
    private String workTypeNames = "";
    private String areaCode = "";

    private RecyclerView recyclerView;

    //loading View
    private StatusLayoutHelper statusView;
    /**
     * pageNum is the last page requested, with 0 meaning none yet, because loadWorkers increments
     * it before each request and the first request asks for page 1. hasMore is cleared once a
     * response reports no pages past pageNum.
     */
    private boolean hasMore = true;
    private int pageNum = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_worker_lookfor_job;
    }

    @Override
    protected boolean hasTopBar() {
        return true;
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    @Override
    protected void initViews() {
        titleText.setText("找工作");
        searchButton.setVisibility(View.VISIBLE);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(WorkerLookForJobActivity.this, JobSearchActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 200);
            }
        });
        typeView = (TextView) findViewById(R.id.worker_findjob_type);
        areaView = (TextView) findViewById(R.id.worker_findjob_area);
        recyclerView = (RecyclerView) findViewById(R.id.find_job_recycler);
        typeView.setOnClickListener(this);
        areaView.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.find_job_materialRefreshlayout);

        // The true argument turns on the load-more footer of this refresh library, which is what
        // calls onBGARefreshLayoutBeginLoadingMore.
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, true);

        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setDelegate(this);

        // Wraps the refresh layout so its content can be swapped for a loading or empty view. The
        // empty layout is taken from getEmptyLayoutId.
        statusView = StatusLayoutHelper.create(findViewById(R.id.find_job_materialRefreshlayout), new StatusLayoutCallback() {
            @Override
            public void onRetryClick(View v) {

            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }
        });
        // Loading shows until the first response replaces it with the content or the empty layout.
        statusView.showLoading();


        loadWorkers();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A new type filter makes the earlier pages stale, so paging is reset to 0 and the list is
        // cleared. The next loadWorkers then requests page 1 and, with pageNum back at 1, rebuilds
        // the adapter.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            workTypeNames = data.getStringExtra("type_names");
            typeView.setText(workTypeNames);
            pageNum = 0;
            hasMore = true;
            jobList.clear();
            loadWorkers();
        }else if (requestCode == 300 && resultCode == RESULT_OK){
            // The codes go out as the area filter, while only the text is shown on screen.
            areaCode =  data.getStringExtra("city_codes"); //城市代码
            String cityName = data.getStringExtra("city_list");
            // Only the text after the last comma is shown, so "p,q" becomes "q". With no comma,
            // lastIndexOf gives -1, and -1 + 1 = 0 keeps the whole string.
            cityName = cityName.substring(cityName.lastIndexOf(",")+1);
            areaView.setText(cityName);
            pageNum = 0;
            hasMore = true;
            jobList.clear();
            loadWorkers();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning true keeps the footer spinning until the load ends it. In the false branches
        // the footer is ended here.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            refreshLayout.endLoadingMore();
        } else {
            if (!hasMore) {
                ToastUtil.showToast("已经加载了所有数据!");
                refreshLayout.endLoadingMore();
            } else {
                // The next page loads after a 1000 ms delay, and loadWorkers ends the footer once
                // the response comes back.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadWorkers();
                    }
                }, 1000);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // After a 1000 ms delay, rows are cleared and shown as gone before the reload. The adapter
        // may still be null because it is only built when page 1 succeeds. Resetting pageNum to 0
        // makes loadWorkers fetch page 1 and build a fresh adapter.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                jobList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                hasMore = true;
                pageNum = 0;
                loadWorkers();
            }
        }, 1000);
    }

    /**
     * Returns before pageNum++ when offline, so a failed attempt does not skip a page. The refresh
     * or loading-more indicator that is active is ended on this path.
     */
    private void loadWorkers() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            endLoadingIndicators();
            return;
        }
        // pageNum is raised before the request so the callback can tell page 1 from later pages.
        // onError lowers it again so a retry asks for the same page.
        pageNum++;
        // Each call replaces the stored callback with one for this request.
        recruitmentCallback = new HttpCallback<WorkerRecruitmentModel>() {
            @Override
            public void onSuccess(final WorkerRecruitmentModel response) {
                if (response.getStatus() == 200) {
                    // Zero pages or no data means nothing matches, so the empty layout replaces
                    // the list and the active indicator is ended.
                    if (response.getData()==null || response.getData().getPages() == 0) {
                        statusView.showEmpty();
                        endLoadingIndicators();
                        return;
                    }
                    // Rows are added to the end of jobList, so during a load-more the earlier
                    // pages stay above the new one.
                    statusView.showContent();
                    List<WorkerRecruitmentListModel> models = response.getData().getList();
                    jobList.addAll(models);
                    // 自定义适配器adapter去继承BaseRecyclerAdapter
                    if (pageNum == 1) {
                        initAdapter();
                        refreshLayout.endRefreshing();
                    } else {
                        adapter.notifyDataSetChanged();
                        refreshLayout.endLoadingMore();
                    }
                    // With pages = 3, the response for page 3 leaves pageNum at 3 and clears
                    // hasMore, so the next load-more shows the all-loaded toast instead of sending
                    // a request.
                    if (response.getData().getPages() <= pageNum){
                        hasMore = false;
                    }
                } else if (response.getStatus() == 403) {
                    // A 403 status goes to onTokenExpired, and any other non-200 status is passed
                    // to handleEventDone. Both paths end the active indicator first.
                    endLoadingIndicators();
                    onTokenExpired();
                } else {
                    endLoadingIndicators();
                    handleEventDone(response.getStatus());
                }

            }

            @Override
            public void onError(ApiException exception) {
                ToastUtil.showToast(exception.getMessage());
                // Undoing the increment from before the request lets the next attempt ask for the
                // same page again.
                pageNum--;
                statusView.showEmpty();
                handleEvent(exception.getCode());
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.endLoadingMore();
                } else {
                    refreshLayout.endRefreshing();
                }
            }
        };
        // Asks for page pageNum with 8 items per page, along with the current area and type
        // filters.
        ShixiaobaoApi2.listWorkList(this, pageNum, 8, areaCode, workTypeNames, "", recruitmentCallback);

    }

    @Override
    public void onClick(View v) {
        // Each picker uses its own request code, 100 for type and 300 for area, and
        // onActivityResult uses these codes to tell the two results apart.
        switch (v.getId()) {
            case R.id.worker_findjob_type: {
                Intent intent = new Intent(this, WorkerTypeChooseActivity.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 100);
                break;
            }
            case R.id.worker_findjob_area: {
                Intent intent = new Intent(this, CityChooseActivity.class);
                intent.putExtra("from", 2);
                startActivityForResult(intent, 300);
                break;
            }
        }
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    HttpCallback<WorkerRecruitmentModel> recruitmentCallback;


    /**
     * 初始化adapter
     */
    void initAdapter() {
        // Built over jobList itself. convert fills one row from one post.
        adapter = new BaseRecyclerAdapter<WorkerRecruitmentListModel>(this, jobList, R.layout.item_group_lookfor_worker) {

            @Override
            public void convert(BaseViewHolder holder, WorkerRecruitmentListModel workerRecruitmentListModel) {
                //显示工种
                holder.getView(R.id.tv_group_lookFor_worker_divider1).setVisibility(View.GONE);
                // With the line above, this hides every optional divider and type view before each
                // bind. Rows are reused, so without this reset a row that once showed three types
                // would keep the extra views.
                holder.getView(R.id.tv_group_lookFor_worker_divider2).setVisibility(View.GONE);
                holder.getView(R.id.tv_group_lookFor_worker_workType2).setVisibility(View.GONE);
                holder.getView(R.id.tv_group_lookFor_worker_workType3).setVisibility(View.GONE);
                if (workerRecruitmentListModel.getWorkTypeName() != null) {
                    String workTypeName = workerRecruitmentListModel.getWorkTypeName();
                    if (workTypeName != null && workTypeName.contains("/")) {
                        // The name is split on "/". "a/b/c" gives 3 parts, with both dividers and
                        // all three views shown, and "a/b" gives 2. Any other count shows only the
                        // first part, so "a/" gives ["a"] and shows "a".
                        String[] arrays = workTypeName.split("/");
                        if (arrays.length == 3) {
                            //分割线1，2
                            TextView firDivider = holder.getView(R.id.tv_group_lookFor_worker_divider1);
                            TextView secondDivider = holder.getView(R.id.tv_group_lookFor_worker_divider2);
                            //工种2，3
                            TextView secondWorkTV = holder.getView(R.id.tv_group_lookFor_worker_workType2);
                            TextView thirdWorkTV = holder.getView(R.id.tv_group_lookFor_worker_workType3);

                            //显示分割线和工种
                            firDivider.setVisibility(View.VISIBLE);
                            secondDivider.setVisibility(View.VISIBLE);

                            secondWorkTV.setVisibility(View.VISIBLE);
                            thirdWorkTV.setVisibility(View.VISIBLE);

                            //设置工种
                            holder.setText(R.id.tv_group_lookFor_worker_workType1, arrays[0]);
                            secondWorkTV.setText(arrays[1]);
                            thirdWorkTV.setText(arrays[2]);

                        } else if (arrays.length == 2) {
                            //分割线1
                            TextView divider = holder.getView(R.id.tv_group_lookFor_worker_divider1);
                            //工种2
                            TextView secondWorkTV = holder.getView(R.id.tv_group_lookFor_worker_workType2);
                            //显示分割线和工种
                            divider.setVisibility(View.VISIBLE);
                            secondWorkTV.setVisibility(View.VISIBLE);

                            holder.setText(R.id.tv_group_lookFor_worker_workType1, arrays[0]);
                            secondWorkTV.setText(arrays[1]);
                        } else {
                            holder.setText(R.id.tv_group_lookFor_worker_workType1, arrays[0]);
                        }
                    } else {
                        // A name with no "/" goes whole into the first type view.
                        holder.setText(R.id.tv_group_lookFor_worker_workType1, nullToEmpty(workerRecruitmentListModel.getWorkTypeName()));
                    }

                }

                //人数
                holder.setText(R.id.tv_group_lookFor_worker_count, "招工人数：" + workerRecruitmentListModel.getNum() + "人");
                //地址
                String areaName = nullToEmpty(workerRecruitmentListModel.getAreaName());
                // Commas in the area name become hyphens, and the street address follows with no
                // separator, so "x,y" and "z" become "x-yz".
                String areaAddress = areaName.length() == 0 ? "" : nullToEmpty(workerRecruitmentListModel.getAreaName());
                areaAddress = areaAddress.replace(",", "-");
                String address = areaAddress + nullToEmpty(workerRecruitmentListModel.getAddress());
                holder.setText(R.id.tv_group_lookFor_worker_address, address);

                //日期
                SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN"));
                // The publish time is shown with the yyyy/MM/dd pattern under the zh-CN locale.
                String date = "发布日期: " + sf.format(workerRecruitmentListModel.getPublishTime());
                holder.setText(R.id.tv_group_lookFor_worker_date, date);
                //建设单位-项目名称
                if (workerRecruitmentListModel.getConstructionunit() == null || workerRecruitmentListModel.getConstructionunit().length() == 0) {
                    // With no construction unit, only the project name is shown. Otherwise the row
                    // shows "unit-project".
                    holder.setText(R.id.tv_group_lookFor_worker_projName, nullToEmpty(workerRecruitmentListModel.getProjectName()));
                } else {
                    holder.setText(R.id.tv_group_lookFor_worker_projName, workerRecruitmentListModel.getConstructionunit() + "-" + nullToEmpty(workerRecruitmentListModel.getProjectName()));
                }
                //工资
                DecimalFormat decimalFormat=new DecimalFormat("#0.00");
                // The "#0.00" pattern keeps at least one integer digit and exactly two decimals,
                // so 150 shows as "150.00" and 0.5 as "0.50".
                holder.setText(R.id.tv_group_lookFor_worker_salary, decimalFormat.format(workerRecruitmentListModel.getWages()) + "元/工");

            }
        };

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                Intent intent = new Intent(WorkerLookForJobActivity.this, JobDetailActivity.class);
                // pos is used to index jobList directly, which matches the rows because the
                // adapter was built over the same list.
                intent.putExtra("id", jobList.get(pos).getId());
                // The AffCompanyUserCode extra is added only when the code is non-null and
                // non-empty.
                if (jobList.get(pos).getAffCompanyUserCode() != null && jobList.get(pos).getAffCompanyUserCode().length() > 0) {
                    intent.putExtra("AffCompanyUserCode", jobList.get(pos).getAffCompanyUserCode());
                }
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View v, int pos) {
            }
        });
    }

    /**
     * Ends whichever indicator is running: the load-more footer if it is active, otherwise the
     * pull-to-refresh header.
     */
    private void endLoadingIndicators() {
        if (refreshLayout.isLoadingMore()) {
            refreshLayout.endLoadingMore();
        } else {
            refreshLayout.endRefreshing();
        }
    }

    private String nullToEmpty(String str){
        return str == null ? "" : str;
    }

    @Override
    protected boolean showRightButtons() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is pushed onto ActivityStack here and removed in onDestroy, so the stack
        // only holds it while it is alive.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
