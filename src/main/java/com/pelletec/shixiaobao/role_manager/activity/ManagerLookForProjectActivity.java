/*
 * Lists either published projects or subcontracting team offers for a manager, chosen by the
 * integer flag extra: 1 selects projects, 2 selects teams, and other values load no list.
 * initViews wires the type and area filters and the refresh layout, then loadData requests one
 * page of 8 rows for the current pageNum, typeId and areaCode. Its callback appends to projectList
 * or teamList, then either rebuilds the adapter on page 1 or notifies it. Filter pickers return
 * through onActivityResult, which resets paging and clears the active list before reloading.
 * Pull-to-refresh and load-more move pageNum and hasMore through the same fields.
 */
package com.pelletec.shixiaobao.role_manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.CityPickActivity;
import com.pelletec.shixiaobao.activity.GroupTypeChooseActivity;
import com.pelletec.shixiaobao.activity.JobSearchActivity;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_manager.receive.ManagerFindProjectList;
import com.pelletec.shixiaobao.model.model_manager.receive.ManagerFindTeam;
import com.pelletec.shixiaobao.role_group.activity.GroupProjectTypeChooseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 经理 找项目/班组
 */
public class ManagerLookForProjectActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Mode read from the intent in handleIntentExtras: 1 for projects, 2 for teams. Every branch
     * below checks only these two values, so 0 or any other value shows neither list and sends no
     * request.
     */
    private int flag = 0;
    /**
     * 页码
     */
    private int pageNum = 1;
    /**
     * 是否有更多数据
     */
    private boolean hasMore = true;

    private TextView areaView;
    /**
     * Region code sent with each request; it starts empty, and onActivityResult sets it back to
     * empty when the picked region is 全国, so no region filter is sent.
     */
    private String areaCode = "";
    private TextView typeView;
    /**
     * Label of the chosen type; in project mode onClick rewrites 全部 to 全部工程类别 with id 0 before
     * handing it to the picker.
     */
    private String typeName = "";
    /**
     * Type filter id sent to the API; starts at 0 and is forced back to 0 when the team picker
     * returns 全部.
     */
    private int typeId;
    /**
     * adapter
     */
    private BaseRecyclerAdapter adapter;
    /**
     * Rows shown in project mode. The adapter holds this same list, so addAll and clear here
     * change what is on screen once the adapter is notified or rebuilt.
     */
    private List<ManagerFindProjectList.Bean.DataBean> projectList = new ArrayList<>();
    /**
     * Rows shown in team mode, shared with the adapter in the same way as projectList.
     */
    private List<ManagerFindTeam.Bean.ManagerFindTeamModel> teamList = new ArrayList<>();
    /**
     * 状态布局帮助类
     */
    private StatusLayoutHelper statusLayout;

    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the app-wide activity stack; onDestroy removes it again when
        // the screen is destroyed.
        ActivityStack.getInstance().push(this);//管理activity
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);//管理activity
    }

    @Override
    public void onClick(View v) {
        // Type and area pickers are started for a result, with request codes 101 and 102;
        // onActivityResult tells the two returns apart only by these codes.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.manager_look_for_proj_type://类别
                // Project mode hands the current type name and id to the picker as ProName and
                // ProType, the same keys it reads back on return.
                if (flag == 1) {//找项目
                    intent = new Intent(this, GroupProjectTypeChooseActivity.class);
                    intent.putExtra("from", 1);
                    if ("全部".equals(typeName)) {
                        typeName = "全部工程类别";
                        typeId = 0;
                    }
                    intent.putExtra("ProName", typeName);
                    intent.putExtra("ProType", typeId);
                    startActivityForResult(intent, 101);
                } else if (flag == 2) {//找班组
                    intent = new Intent(this, GroupTypeChooseActivity.class);
                    // Team mode hands the picker the role_type stored in SpUtils instead of the
                    // current choice.
                    intent.putExtra("type", SpUtils.getInstance(this).getInt("role_type"));
                    startActivityForResult(intent, 101);
                    break;
                }
                break;
            case R.id.manager_look_for_proj_area://地区
                intent = new Intent(this, CityPickActivity.class);
                intent.putExtra("number", 2);
                startActivityForResult(intent, 102);
                break;
            case R.id.top_search_img://搜索
                // Search is started without a request code, so coming back from it does not reload
                // this list.
                intent = new Intent(this, JobSearchActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("flag", flag);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Area result: the address is a slash-separated path and only its last segment is shown,
        // e.g. 广东省/深圳市 shows 深圳市. If that segment is 全国 the code is cleared so no region filter is
        // sent.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            areaCode = data.getStringExtra("code");
            String area = data.getStringExtra("address");
            areaView.setText(area.substring(area.lastIndexOf("/") + 1));
            // Any filter change restarts at page 1 and clears the active list before loading;
            // otherwise the new page-1 rows would be appended after rows of the old filter.
            pageNum = 1;
            hasMore = true;
            if ("全国".equals(area.substring(area.lastIndexOf("/") + 1))) {
                areaCode = "";
            }
            if (flag == 1) {
                projectList.clear();
            } else {
                teamList.clear();
            }
            // The loading layout covers the list until the callback calls showContent or
            // showEmpty.
            statusLayout.showLoading();
            loadData();
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            if (flag == 1) {//找项目
                // The project picker returns ProType and ProName, defaulting the id to 0 when
                // missing.
                typeId = data.getIntExtra("ProType", 0);
                typeName = data.getStringExtra("ProName");
                typeView.setText(typeName);
                pageNum = 1;
                hasMore = true;
                projectList.clear();
                statusLayout.showLoading();
                loadData();
            } else {
                // The team picker returns group_ids and group_names instead; a name of 全部 forces
                // the id back to 0 after the label has been shown.
                typeId = data.getIntExtra("group_ids", 0);
                typeName = data.getStringExtra("group_names");
                typeView.setText(typeName);
                if ("全部".equals(typeName)){
                    typeId=0;
                }
                pageNum = 1;
                hasMore = true;
                teamList.clear();
                statusLayout.showLoading();
                loadData();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_look_for_project;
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
        return true;
    }

    @Override
    protected void initViews() {
        // Title, type label and search button depend on flag; for a flag other than 1 or 2 the
        // title and label keep their layout text and the search button keeps its default
        // visibility.
        areaView = (TextView) findViewById(R.id.manager_look_for_proj_area);
        typeView = (TextView) findViewById(R.id.manager_look_for_proj_type);
        if (flag == 1) {
            titleText.setText("找项目");
            typeView.setText("工程类别");
            // The search button click goes to the top_search_img case of onClick.
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(this);
        } else if (flag == 2) {
            titleText.setText("找分包班组承包人");
            typeView.setText("班组类别");
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(this);
        }
        recyclerView = (RecyclerView) findViewById(R.id.manager_look_for_proj_recycler);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.manager_look_for_proj_refresh);
        // The true argument enables the load-more footer, which is what lets
        // onBGARefreshLayoutBeginLoadingMore fire at the end of the list.
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder viewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, true);
        refreshLayout.setRefreshViewHolder(viewHolder);
        refreshLayout.setDelegate(this);

        // Plain vertical list; each row comes from the item layout chosen in setupAdapter.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        typeView.setOnClickListener(this);
        areaView.setOnClickListener(this);
        // First page request with pageNum 1 and empty filters; the adapter is only created in the
        // success callback, since page 1 always goes through setupAdapter.
        loadData();
        // Wraps the refresh layout so loading, empty and content states replace the list area;
        // clicking the empty view does nothing.
        statusLayout = StatusLayoutHelper.create(findViewById(R.id.manager_look_for_proj_refresh), new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public void onEmptyViewClick(View emptyView) {
            }
        });
        statusLayout.showLoading();
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Reads flag with default 0 straight from the launching intent rather than from the extras
        // bundle.
        flag = getIntent().getIntExtra("flag", 0);
    }

    /**
     * Lets the item binders call string methods on fields the server may omit, showing them as
     * blank text.
     */
    private String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * 设置adapter
     */
    private void setupAdapter() {
        // Called on each page-1 response, so a fresh adapter bound to the shared list replaces the
        // old one; later pages only notify. The item click listener is attached to every new
        // adapter.
        if (flag == 1) {//找项目
            adapter = new BaseRecyclerAdapter<ManagerFindProjectList.Bean.DataBean>(this, projectList, R.layout.item_manager_find_project) {
                @Override
                public void convert(BaseViewHolder holder, ManagerFindProjectList.Bean.DataBean item) {
                    // Publish time is formatted as yyyy/MM/dd with a Chinese locale each time a
                    // row is bound.
                    holder.setText(R.id.tv_item_manager_find_project_publishDate, "发布日期: " + new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN")).format(item.getPublishTime()));
                    // Removes every 省 and 市 character from the city, e.g. 江苏省/南京市 becomes 江苏/南京.
                    holder.setText(R.id.tv_item_manager_find_project_city, nullToEmpty(item.getCityName()).replace("省", "").replace("市", ""));
                    // The name gets 项目 appended unless it already contains it, then -unit if a
                    // construction unit is present: 绿地 with unit 中建 shows 绿地项目-中建, and an empty
                    // unit adds nothing.
                    holder.setText(R.id.tv_item_manager_find_project_name, (nullToEmpty(item.getProjectName()).contains("项目") ? nullToEmpty(item.getProjectName()) : nullToEmpty(item.getProjectName()) + "项目") +
                            (nullToEmpty(item.getConstructionUnit()).length() == 0 ? "" : "-" + item.getConstructionUnit()));
                    holder.setText(R.id.tv_item_manager_find_project_type, nullToEmpty(item.getProjectTypeName()));
                    holder.setText(R.id.tv_item_manager_find_project_standard, "工程标准:  " + nullToEmpty(item.getProjectStandard()));
                }
            };
        } else if (flag == 2) {//找班组
            adapter = new BaseRecyclerAdapter<ManagerFindTeam.Bean.ManagerFindTeamModel>(this, teamList, R.layout.item_manager_find_team) {
                @Override
                public void convert(BaseViewHolder holder, ManagerFindTeam.Bean.ManagerFindTeamModel item) {
                    holder.setText(R.id.tv_item_manager_find_team_date, "发布日期: " + new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN")).format(item.getPublishTime()));
                    // Appends 班组 only when the contractor name does not already end with it.
                    holder.setText(R.id.tv_item_manager_find_team_name, nullToEmpty(item.getTeamContractor()).endsWith("班组") ? nullToEmpty(item.getTeamContractor()) : nullToEmpty(item.getTeamContractor()) + "班组");
                    // Category 2 shows projectType2 and hides projectType. 0 only shows
                    // projectType2. Other values show projectType only.
                    holder.getView(R.id.tv_item_manager_find_team_projectType).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_item_manager_find_team_projectType2).setVisibility(View.GONE);
                    if (item.getEngCategoryId() == 2) {
                        holder.getView(R.id.tv_item_manager_find_team_projectType2).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_item_manager_find_team_projectType).setVisibility(View.GONE);
                    } else if (item.getEngCategoryId() == 0) {
                        holder.getView(R.id.tv_item_manager_find_team_projectType2).setVisibility(View.VISIBLE);
                    }
                    // Rows are recycled, so the optional second and third labels and their
                    // dividers are hidden first and turned back on only by the split below;
                    // otherwise a previous row's extra segments would stay visible.
                    holder.getView(R.id.tv_item_manager_find_team_team2).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_manager_find_team_team3).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_manager_find_team_divider1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_manager_find_team_divider2).setVisibility(View.GONE);
                    //班组类别
                    String team = nullToEmpty(item.getTeamTypeName());
                    if (team.length() > 0) {
                        // The team type path is split on /: three parts fill team1 to team3 with
                        // both dividers, two parts fill team1 and team2 with one divider. One
                        // part, or four and more, shows only the first part in team1.
                        String[] teamTypes = team.split("/");
                        if (teamTypes.length == 3) {
                            TextView teamType2 = holder.getView(R.id.tv_item_manager_find_team_team2);
                            TextView teamType3 = holder.getView(R.id.tv_item_manager_find_team_team3);
                            TextView divider1 = holder.getView(R.id.tv_item_manager_find_team_divider1);
                            TextView divider2 = holder.getView(R.id.tv_item_manager_find_team_divider2);
                            teamType2.setVisibility(View.VISIBLE);
                            teamType3.setVisibility(View.VISIBLE);
                            divider1.setVisibility(View.VISIBLE);
                            divider2.setVisibility(View.VISIBLE);
                            teamType2.setText(teamTypes[1]);
                            teamType3.setText(teamTypes[2]);
                        } else if (teamTypes.length == 2) {
                            TextView teamType2 = holder.getView(R.id.tv_item_manager_find_team_team2);
                            TextView divider1 = holder.getView(R.id.tv_item_manager_find_team_divider1);
                            teamType2.setVisibility(View.VISIBLE);
                            divider1.setVisibility(View.VISIBLE);
                            teamType2.setText(teamTypes[1]);
                        }
                        holder.setText(R.id.tv_item_manager_find_team_team1, teamTypes[0]);
                    } else {
                        // An empty type clears team1 so a recycled row does not keep earlier text;
                        // the project type and area blocks below do the same.
                        holder.setText(R.id.tv_item_manager_find_team_team1, "");
                    }
                    // Same hide-then-show pattern for the project type path, with the same one to
                    // three segment rule.
                    holder.getView(R.id.tv_item_manager_find_team_type2).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_manager_find_team_type3).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_manager_find_team_divider3).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_manager_find_team_divider4).setVisibility(View.GONE);
                    //项目类别
                    String type = nullToEmpty(item.getProjectTypeName());
                    if (type.length() > 0) {
                        String[] types = type.split("/");
                        if (types.length == 3) {
                            TextView text1 = holder.getView(R.id.tv_item_manager_find_team_type2);
                            TextView text2 = holder.getView(R.id.tv_item_manager_find_team_type3);
                            TextView divider1 = holder.getView(R.id.tv_item_manager_find_team_divider3);
                            TextView divider2 = holder.getView(R.id.tv_item_manager_find_team_divider4);
                            text1.setVisibility(View.VISIBLE);
                            text2.setVisibility(View.VISIBLE);
                            divider1.setVisibility(View.VISIBLE);
                            divider2.setVisibility(View.VISIBLE);
                            text1.setText(types[1]);
                            text2.setText(types[2]);
                        } else if (types.length == 2) {
                            TextView text1 = holder.getView(R.id.tv_item_manager_find_team_type2);
                            TextView divider1 = holder.getView(R.id.tv_item_manager_find_team_divider3);
                            text1.setVisibility(View.VISIBLE);
                            divider1.setVisibility(View.VISIBLE);
                            text1.setText(types[1]);
                        }
                        holder.setText(R.id.tv_item_manager_find_team_type1, types[0]);
                    } else {
                        holder.setText(R.id.tv_item_manager_find_team_type1, "");
                    }
                    holder.getView(R.id.tv_item_manager_find_team_area2).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_manager_find_team_area3).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_manager_find_team_divider5).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_manager_find_team_divider6).setVisibility(View.GONE);
                    //地区
                    String area = nullToEmpty(item.getCityName());
                    if (area.length() > 0) {
                        // Area strips 省 and 市 before splitting, so 广东省/深圳市/南山区 fills area1 to
                        // area3 with 广东, 深圳 and 南山区.
                        String[] areas = area.replace("省", "").replace("市", "").split("/");
                        if (areas.length == 3) {
                            TextView textView1 = holder.getView(R.id.tv_item_manager_find_team_area2);
                            TextView textView2 = holder.getView(R.id.tv_item_manager_find_team_area3);
                            TextView divider1 = holder.getView(R.id.tv_item_manager_find_team_divider5);
                            TextView divider2 = holder.getView(R.id.tv_item_manager_find_team_divider6);
                            textView1.setVisibility(View.VISIBLE);
                            textView2.setVisibility(View.VISIBLE);
                            divider1.setVisibility(View.VISIBLE);
                            divider2.setVisibility(View.VISIBLE);
                            textView1.setText(areas[1]);
                            textView2.setText(areas[2]);
                        } else if (areas.length == 2) {
                            TextView textView1 = holder.getView(R.id.tv_item_manager_find_team_area2);
                            TextView divider1 = holder.getView(R.id.tv_item_manager_find_team_divider5);
                            textView1.setVisibility(View.VISIBLE);
                            divider1.setVisibility(View.VISIBLE);
                            textView1.setText(areas[1]);
                        }
                        holder.setText(R.id.tv_item_manager_find_team_area1, areas[0]);
                    } else {
                        holder.setText(R.id.tv_item_manager_find_team_area1, "");
                    }
                }
            };
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {//位置
                Intent intent;
                if (flag == 1) {//找项目 项目详情
                    intent = new Intent(ManagerLookForProjectActivity.this, ManagerProjectDetailActivity.class);
                    int publishId = projectList.get(position).getId();
                    intent.putExtra("publishId", publishId);
                    startActivity(intent);
                } else if (flag == 2) {//找班组 承包人详情
                    intent = new Intent(ManagerLookForProjectActivity.this, ContractorDetailActivity.class);
                    int publishId = teamList.get(position).getTeamPublishId();
                    intent.putExtra("publishId", publishId);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View itemView, int position) {
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        //请求数据并加载更多
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            refreshLayout.endLoadingMore();
            return false;
        } else {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // hasMore is read when the delayed task runs, not when load-more began.
                    if (hasMore) {
                        pageNum++;
                        loadData();
                    } else {
                        ToastUtil.showToast("已经加载了所有信息!");
                        refreshLayout.endLoadingMore();
                    }
                }
            }, 1000);
            return true;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        //下拉刷新数据
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                hasMore = true;
                if (flag == 1) {
                    projectList.clear();
                } else {
                    teamList.clear();
                }
                // Notifying before the request empties the visible list at once; adapter stays
                // null until a first successful response has built one.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadData();
            }
        }, 1000);
    }

    /**
     * Requests page pageNum with page size 8, using typeId and areaCode, for the current flag.
     * Without network it toasts and ends the pull-to-refresh indicator, sending nothing.
     */
    private void loadData() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            refreshLayout.endRefreshing();
            return;
        }
        if (flag == 1) {//找项目
            // Argument order here is page, size, type, an empty string, area; getTeamInfoList
            // below takes type and area first and page and size last.
            ShixiaobaoApi.getProjectList(ManagerLookForProjectActivity.this, pageNum, 8, typeId, "", areaCode, new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleProjectList((ManagerFindProjectList) response);
                }

                public void handleProjectList(ManagerFindProjectList result) {
                    // Status 200 with data and a nonzero page count means rows arrived; missing
                    // data or zero pages shows the empty layout and ends whichever indicator is
                    // active.
                    if (result.getStatus() == 200) {//成功
                        if (result.getData() != null && result.getData().getPages() != 0) {
                            projectList.addAll(result.getData().getList());
                            //取消加载中布局
                            statusLayout.showContent();
                            // Page 1, or no adapter yet, rebuilds the adapter and ends
                            // pull-to-refresh; later pages notify the existing adapter and end the
                            // load-more footer.
                            if (pageNum == 1 || adapter == null) {
                                setupAdapter();
                                refreshLayout.endRefreshing();//结束刷新加载
                            } else {
                                adapter.notifyDataSetChanged();
                                refreshLayout.endLoadingMore();//结束刷新加载
                            }
                            // Projects stop paging once the reported page count is at or below
                            // pageNum. With 3 pages and pageNum 3, hasMore becomes false.
                            if (result.getData().getPages() <= pageNum) {
                                hasMore = false;
                            }
                        } else {
                            statusLayout.showEmpty();
                            if (refreshLayout.isLoadingMore()) {
                                refreshLayout.endLoadingMore();
                            } else {
                                refreshLayout.endRefreshing();
                            }
                        }
                    } else if (result.getStatus() == 403) {
                        if (refreshLayout.isLoadingMore()) {
                            refreshLayout.endLoadingMore();
                        } else {
                            refreshLayout.endRefreshing();
                        }
                        onTokenExpired();
                    } else {//查询失败
                        // Any other status shows the empty layout and passes the status code to
                        // handleEventDone.
                        statusLayout.showEmpty();
                        handleEventDone(result.getStatus());
                    }
                }

                @Override
                public void onFailure(ApiException exception) {
                    // A failure shows the empty layout even when earlier pages are listed. Only
                    // the indicator that is active gets ended; a failed load-more steps the page
                    // back, so the next one asks for it again.
                    handleEvent(exception.getCode());
                    statusLayout.showEmpty();
                    if (refreshLayout.isLoadingMore()) {
                        refreshLayout.endLoadingMore();//结束刷新加载
                        pageNum--;
                    } else {
                        refreshLayout.endRefreshing();
                    }
                }
            });
        } else if (flag == 2) {//找班组
            // Team request sends the same filters and page size as the project request, in a
            // different order.
            ShixiaobaoApi.getTeamInfoList(this, typeId, areaCode, "", pageNum, 8, new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleTeamList((ManagerFindTeam) response);
                }

                public void handleTeamList(ManagerFindTeam result) {
                    if (result.getStatus() == 200) {
                        //转化出的数据
                        if (result.getData() != null && result.getData().getPages() != 0) {
                            statusLayout.showContent();
                            teamList.addAll(result.getData().getList());
                            //更新appter数据
                            if (adapter == null || pageNum == 1) {
                                setupAdapter();
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            if (pageNum == 1) {
                                refreshLayout.endRefreshing();//结束刷新加载
                            } else {
                                refreshLayout.endLoadingMore();//结束刷新加载
                            }
                            // Same stop rule as for projects: with 2 pages reported and pageNum 2,
                            // hasMore becomes false.
                            if (result.getData().getPages() <= pageNum) {
                                hasMore = false;
                            }
                        } else {
                            statusLayout.showEmpty();
                            if (refreshLayout.isLoadingMore()) {
                                refreshLayout.endLoadingMore();
                            } else {
                                refreshLayout.endRefreshing();
                            }
                        }
                    } else if (result.getStatus() == 403) {
                        if (refreshLayout.isLoadingMore()) {
                            refreshLayout.endLoadingMore();
                        } else {
                            refreshLayout.endRefreshing();
                        }
                        onTokenExpired();
                    } else {
                        statusLayout.showEmpty();
                        handleEventDone(result.getStatus());
                    }
                }

                @Override
                public void onFailure(ApiException exception) {
                    // Mirrors the project failure path: empty layout, the error code passed to
                    // handleEvent, and a failed load-more steps pageNum back so that page is asked
                    // for again.
                    statusLayout.showEmpty();
                    handleEvent(exception.getCode());
                    if (refreshLayout.isLoadingMore()) {
                        refreshLayout.endLoadingMore();//结束刷新加载
                        pageNum--;
                    } else {
                        refreshLayout.endRefreshing();
                    }
                }
            });
        }
    }
}
