/*
 * Shows search results for one of four kinds of search, picked by the "type" extra that
 * handleIntentExtras stores in searchType; for type 4 the "flag" extra further picks project or
 * team results. initViews sets the hint, wires the search box, search button and back controls,
 * then shows the loading state and fetches the first page for the "search_key" extra. loadResults
 * empties the list for the active type and hands off to one of five loaders. Each loader asks the
 * API for pages of 8 rows, and its callback appends rows, builds an adapter or refreshes it, and
 * switches the status view and refresh indicators. Every submitted search is also saved as a
 * comma-separated history string under a preference key chosen by type and flag.
 */
package com.pelletec.shixiaobao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_company.FindManager;
import com.pelletec.shixiaobao.model.model_company.receive.CompanySearchModel;
import com.pelletec.shixiaobao.model.model_group.receive.FindProject;
import com.pelletec.shixiaobao.model.model_manager.receive.ManagerFindProjectList;
import com.pelletec.shixiaobao.model.model_manager.receive.ManagerFindTeam;
import com.pelletec.shixiaobao.model.model_worker.receive.WorkerRecruitmentListModel;
import com.pelletec.shixiaobao.model.model_worker.receive.WorkerRecruitmentModel;
import com.pelletec.shixiaobao.role_company.activity.CompanyContractorDetailActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupLookForProjectDetailActivity;
import com.pelletec.shixiaobao.role_manager.activity.ContractorDetailActivity;
import com.pelletec.shixiaobao.role_manager.activity.ManagerProjectDetailActivity;
import com.pelletec.shixiaobao.role_worker.activity.JobDetailActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//搜索结果页面
public class SearchResultActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * 搜索框
     */
    private EditText searchEdit;

    /**
     * 搜索列表Recyclerview
     */
    private RecyclerView recyclerView;

    /**
     * recycler adapter
     */
    private BaseRecyclerAdapter adapter;

    /**
     * 加载refreshLayout
     */
    private BGARefreshLayout refreshLayout;
    /**
     * Wraps the refresh layout so one view can show loading, content or the layout_empty_no_data
     * screen; its retry callback does nothing, so the empty screen offers no reload.
     */
    private StatusLayoutHelper stateView;

    /**
     * 搜索页面类型，1是工人，2是班组，3是公司，4是项目经理
     */
    private int searchType;

    /**
     * 招工搜索返回数据
     */
    private WorkerRecruitmentModel.Bean workerData;

    /*找项目数据*/
    private List<ManagerFindProjectList.Bean.DataBean> projectList = new ArrayList<>();
    /*承包人数据*/
    private List<ManagerFindTeam.Bean.ManagerFindTeamModel> teamList = new ArrayList<>();
    /*招工数据*/
    private List<WorkerRecruitmentListModel> workerList = new ArrayList<>();
    /**
     * Rows for searchType 2, filled by loadGroupProjects and drawn by setupGroupAdapter; clicks
     * read it by adapter position.
     */
    private List<FindProject.Bean.FindProjectModel> groupProjectList = new ArrayList<>();


    /**
     * Rows for searchType 3, taken from the getArray of a CompanySearchModel and drawn by
     * setupCompanyAdapter.
     */
    private List<FindManager> list = new ArrayList<>();

    /*当前页*/
    private int pageNum = 1;

    /*总的页数*/
    private int pageCount;


    /**
     * Key from the "search_key" extra, used by the first load, pull-to-refresh and load-more;
     * searches typed into the box pass their text straight to loadResults and leave this field
     * unchanged, so a later refresh repeats this key.
     */
    private String searchKey;

    /**
     * Only read for searchType 4: 1 selects project results and any other value selects team
     * results. initViews and loadResults read it from the "flag" extra with default 1,
     * readSearchHistory with default 0.
     */
    private int searchFlag;

    //格式化小数
    private DecimalFormat priceFormat = new DecimalFormat("#0.00");

    /**
     * Registers the screen with ActivityStack after the base class has run its own creation work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal mirrors the push in onCreate so the stack does not keep a destroyed screen.
        ActivityStack.getInstance().remove(this);
    }

    /**
     * The base activity inflates this layout; the ids used in initViews all come from it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_search_result;
    }

    /**
     * The three hooks turn off the base top bar, back button and right buttons, because the layout
     * supplies its own back image and search bar.
     */
    @Override
    protected boolean hasTopBar() {
        return false;
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    protected boolean showRightButtons() {
        return false;
    }

    /**
     * Reads searchType, so the hint and first load match the type only if handleIntentExtras has
     * stored it before this runs.
     */
    @Override
    protected void initViews() {
        // Instead of plain back navigation, the back image opens JobSearchActivity again with the
        // same type, adding the flag for type 4, and then finishes this screen.
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchResultActivity.this, JobSearchActivity.class);
                intent.putExtra("type", searchType);
                if (searchType == 4) {
                    // Default 1 means a missing flag goes back to the project search.
                    intent.putExtra("flag", getIntent().getIntExtra("flag", 1));
                }
                startActivity(intent);
                finish();
            }
        });
        // The delete area runs the same navigation as the back image, so clearing the search
        // returns to the search input screen.
        LinearLayout deleteLayout = (LinearLayout) findViewById(R.id.delete_linear);
        searchEdit = (EditText) findViewById(R.id.et_search);
        // Types outside 1 to 4 keep the layout's own hint.
        if (searchType == 1) {
            searchEdit.setHint("工种/班组承包人姓名/项目名称/建筑公司...");
        } else if (searchType == 2) {
            searchEdit.setHint("请输入项目名称或公司简称");
        } else if (searchType == 3) {
            searchEdit.setHint("输入项目承包人姓名/工程类别");
        } else if (searchType == 4) {
            // With the default of 1, a missing flag shows the project hint, matching the project
            // search in loadResults.
            searchFlag = getIntent().getIntExtra("flag", 1);
            if (searchFlag ==1){
                searchEdit.setHint("请输入工程类别/项目名称/建筑公司名称");
            }else {
                searchEdit.setHint("请输入班组类别/班组承包人姓名");
            }
        }
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchResultActivity.this, JobSearchActivity.class);
                intent.putExtra("type", searchType);
                if (searchType == 4) {
                    intent.putExtra("flag", getIntent().getIntExtra("flag", 1));
                }
                startActivity(intent);
                finish();
            }
        });
        TextView searchButton = (TextView) findViewById(R.id.tv_search);
        // Only the keyboard's search action is handled. Blank text after trimming shows a toast
        // and returns true to consume the action; a real search runs and returns false, as do all
        // other actions.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        // The same trimmed text is searched first and then saved to history.
                        loadResults(searchEdit.getText().toString().trim());
                        saveSearchHistory(searchEdit.getText().toString().trim());
                    } else {
                        ToastUtil.showToast("请输入搜索条件");
                        return true;
                    }
                }
                return false;
            }
        });
        // Same checks as the keyboard action but with its own toast text; the field searchKey is
        // not updated here either.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    loadResults(searchEdit.getText().toString().trim());
                    saveSearchHistory(searchEdit.getText().toString().trim());
                } else ToastUtil.showToast("请输入搜索内容");
            }
        });
        // A vertical linear list; each adapter set later replaces the previous one on this view.
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        searchKey = getIntent().getStringExtra("search_key");
        searchEdit.setText(searchKey);
        // This activity is the delegate, so pull-to-refresh and load-more land in the two
        // onBGARefreshLayout methods below.
        refreshLayout = (BGARefreshLayout) findViewById(R.id.find_job_materialRefreshlayout);
        refreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        // The status helper wraps the same refresh layout, so content, loading and empty views
        // replace the list area.
        stateView = StatusLayoutHelper.create(findViewById(R.id.find_job_materialRefreshlayout), new StatusLayoutCallback() {
            @Override
            public void onRetryClick(View v) {

            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }
        });
        // When there is no network, loadResults only shows a toast, so the loading view stays up
        // until the user searches again.
        stateView.showLoading();
        loadResults(searchKey);
    }


    /**
     * Replaces the default back behaviour with the same relaunch of JobSearchActivity used by the
     * back image and delete area.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, JobSearchActivity.class);
        intent.putExtra("type", searchType);
        if (searchType == 4) {
            intent.putExtra("flag", getIntent().getIntExtra("flag", 1));
        }
        startActivity(intent);
        finish();
    }

    /**
     * Returning false without a network stops load-more. Otherwise, after 1000 ms, the next page
     * is requested while pageNum <= pageCount. For example, with pageCount 3 and pageNum 3 the
     * test passes and page 4 is requested; at pageNum 4 the "all data loaded" toast shows.
     * pageCount is set only by the two manager loaders, so for types 1 to 3 it stays 0 and the
     * toast shows at once.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return false;
        }
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pageNum <= pageCount) {
                    pageNum++;
                    loadResults(searchKey);
                } else {
                    ToastUtil.showToast("已经加载完所有数据");
                }
            }
        }, 1000);
        // The indicator ends right away, before the delayed request, and the loader callbacks may
        // end it again.
        refreshLayout.endLoadingMore();
        return true;

    }

    /**
     * After 1000 ms this resets to page 1 and reloads with searchKey; the indicator is ended at
     * once rather than when the data arrives.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the worker list is cleared here; loadResults then empties the list of
                // whichever type is active.
                workerList.clear();

                pageNum = 1;
                loadResults(searchKey);
            }
        }, 1000);
        refreshLayout.endRefreshing();
    }

    /**
     * Every call first checks the network, then empties the active type's list and starts that
     * type's loader with the current pageNum. A searchType outside 1 to 4 makes no request, which
     * leaves the status view unchanged.
     */
    private void loadResults(String searchKey) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        if (searchType == 1) {
            if (workerList.size() > 0) workerList.clear();
            loadWorkers(searchKey);
        } else if (searchType == 2) {
            if (groupProjectList.size() > 0) groupProjectList.clear();
            loadGroupProjects(searchKey);
        } else if (searchType == 3) {
            if (list.size() > 0) list.clear();
            loadCompanies(searchKey);
        } else if (searchType == 4) {
            // The flag is read again from the intent, default 1, so project versus team follows
            // the extra and not any value left by readSearchHistory.
            searchFlag = getIntent().getIntExtra("flag", 1);
            if (searchFlag == 1) {
                if (projectList.size() > 0) projectList.clear();
                loadManagerProjects(searchKey);
            } else {
                if (teamList.size() > 0) teamList.clear();
                loadManagerTeams(searchKey);
            }
        }
    }

    /**
     * Fetches contractor teams for searchFlag other than 1; results go into teamList and
     * pageCount.
     */
    private void loadManagerTeams(String searchKey) {
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleTeamResponse((ManagerFindTeam) data);
            }

            public void handleTeamResponse(ManagerFindTeam
                                                   managerFindTeamModel) {
                // Status 200 is success. Null data or zero pages shows the empty view and returns
                // before the refresh indicators are ended.
                if (managerFindTeamModel.getStatus() == 200) {
                    if (managerFindTeamModel.getData() == null || managerFindTeamModel.getData().getPages() == 0) {
                        stateView.showEmpty();
                        return;
                    }
                    stateView.showContent();
                    // Kept so the load-more test in onBGARefreshLayoutBeginLoadingMore knows how
                    // many pages the server reports.
                    pageCount = managerFindTeamModel.getData().getPages();
                    teamList.addAll(managerFindTeamModel.getData().getList());
                    // The adapter is rebuilt on page 1 or when none exists; later pages only
                    // notify, because teamList already holds the new rows.
                    if (adapter == null || pageNum == 1) {
                        setupManagerAdapter();
                    } else
                        adapter.notifyDataSetChanged();
                    if (pageNum == 1) refreshLayout.endRefreshing();
                    else refreshLayout.endLoadingMore();
                } else if (managerFindTeamModel.getStatus() == 403) {
                    // Status 403 goes to onTokenExpired from the base activity; any other status
                    // is passed to handleEventDone and shows the empty view.
                    onTokenExpired();
                } else {
                    handleEventDone(managerFindTeamModel.getStatus());
                    stateView.showEmpty();
                }
            }

            // The failure handlers end whichever of loading-more or refreshing is active, so the
            // spinner does not stay up after an error. Here a failed load-more also steps the page
            // back, so the next one asks for it again.
            @Override
            public void onFailure(ApiException ex) {
                handleEvent(ex.getCode());
                stateView.showEmpty();
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.endLoadingMore();
                    pageNum--;
                } else {
                    refreshLayout.endRefreshing();
                }
            }
        };
        // Page size 8 and the current pageNum; the -1 and empty-string arguments are passed as
        // they stand to getTeamInfoList.
        ShixiaobaoApi.getTeamInfoList(this, -1, "", searchKey, pageNum, 8, httpCallback);
    }

    /**
     * Fetches projects for searchFlag 1 into projectList, the same way loadManagerTeams fetches
     * teams.
     */
    private void loadManagerProjects(String searchKey) {
        final HttpCallback httpCallback = new HttpCallback() {

            @Override
            public void onSuccess(Object data) {
                handleProjectResponse((ManagerFindProjectList) data);
            }

            public void handleProjectResponse(ManagerFindProjectList managerFindProjectList) {

                if (managerFindProjectList.getStatus() == 200) {
                    if (managerFindProjectList.getData() == null || managerFindProjectList.getData().getPages() == 0) {
                        stateView.showEmpty();
                        return;
                    }
                    stateView.showContent();
                    pageCount = managerFindProjectList.getData().getPages();
                    projectList.addAll(managerFindProjectList.getData().getList());
                    // On page 1 a new adapter is built and refreshing ends; later pages rely on an
                    // adapter already existing and end loading-more.
                    if (pageNum == 1) {
                        setupManagerAdapter();
                        refreshLayout.endRefreshing();
                    } else {
                        adapter.notifyDataSetChanged();
                        refreshLayout.endLoadingMore();
                    }
                    // Advances pageNum after each successful page, in addition to the increment
                    // the load-more handler makes before it requests.
                    pageNum++;
                } else if (managerFindProjectList.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    stateView.showEmpty();
                    handleEventDone(managerFindProjectList.getStatus());
                }
            }

            @Override
            public void onFailure(ApiException ex) {
                // The failure is logged, the empty view is shown, and a load-more failure steps
                // pageNum back before the base handleEvent handles the code.
                Logger.error(ex.getMessage());
                stateView.showEmpty();
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.endLoadingMore();
                    pageNum--;
                } else {
                    refreshLayout.endRefreshing();
                }
                handleEvent(ex.getCode());
            }

        };
        // Argument order differs from the team call: page and size come first, then -1, the key
        // and an empty string.
        ShixiaobaoApi.getProjectList(this, pageNum, 8, -1, searchKey, "", httpCallback);


    }

    /**
     * Builds the list adapter for type 4: searchFlag 1 binds projectList with the project row
     * layout, 2 binds teamList with the team row layout. Any other value leaves the previous
     * adapter in place, and it is still attached below.
     */
    private void setupManagerAdapter() {

        if (searchFlag == 1) {
            adapter = new BaseRecyclerAdapter<ManagerFindProjectList.Bean.DataBean>(this, projectList, R.layout.item_manager_find_project) {
                @Override
                public void convert(BaseViewHolder holder, ManagerFindProjectList.Bean.DataBean model) {
                    // A new SimpleDateFormat with a Chinese locale is made for every row bind; the
                    // publish time is passed straight to format.
                    holder.setText(R.id.tv_item_manager_find_project_publishDate, "发布日期: " + new SimpleDateFormat("yyyy/MM/dd",
                            new Locale("zh", "CN")).format(model.getPublishTime()));
                    holder.setText(R.id.tv_item_manager_find_project_city, nonNull(model.getCityName()));
                    // The construction unit is appended after a dash only when it is non-empty;
                    // for example name A and unit B show "A-B", while an empty unit shows just A.
                    holder.setText(R.id.tv_item_manager_find_project_name, model.getProjectName() +
                            (nonNull(model.getConstructionUnit()).length() == 0 ? "" : ("-" + model.getConstructionUnit())));
                    holder.setText(R.id.tv_item_manager_find_project_type, nonNull(model.getProjectTypeName()));
                    holder.setText(R.id.tv_item_manager_find_project_standard, "工程标准:  " + nonNull(model.getProjectStandard()));


                }
            };

        } else if (searchFlag == 2) {
            adapter = new BaseRecyclerAdapter<ManagerFindTeam.Bean.ManagerFindTeamModel>(this, teamList, R.layout.item_manager_find_team) {
                @Override
                public void convert(BaseViewHolder holder, ManagerFindTeam.Bean.ManagerFindTeamModel model) {
                    // Team rows show the contractor name and publish date, then three
                    // slash-separated fields laid out as up to three columns each.
                    holder.setText(R.id.tv_item_manager_find_team_date, "发布日期:" + new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN")).format(model.getPublishTime()));
                    holder.setText(R.id.tv_item_manager_find_team_name, nonNull(model.getTeamContractor()));

                    // Categories 2 and 0 show projectType2, 2 hiding projectType. Other category
                    // ids show projectType only.
                    holder.getView(R.id.tv_item_manager_find_team_projectType).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_item_manager_find_team_projectType2).setVisibility(View.GONE);
                    if (model.getEngCategoryId() == 2) {
                        ((TextView) holder.getView(R.id.tv_item_manager_find_team_projectType2)).setVisibility(View.VISIBLE);
                        ((TextView) holder.getView(R.id.tv_item_manager_find_team_projectType)).setVisibility(View.GONE);
                    } else if (model.getEngCategoryId() == 0) {
                        ((TextView) holder.getView(R.id.tv_item_manager_find_team_projectType2)).setVisibility(View.VISIBLE);
                    }

                    // Team types are split on "/": three segments fill team1 to team3 with both
                    // dividers, two segments fill team1 and team2 with divider1. One segment, or
                    // more than three, shows only the first in team1; for example "A/B/C" shows A,
                    // B and C.
                    String teamTypeName = nonNull(model.getTeamTypeName());
                    // The extra columns and dividers are hidden first because row views are
                    // reused, and a row with fewer segments would otherwise keep the previous
                    // row's columns.
                    holder.getView(R.id.tv_item_manager_find_team_team2).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_manager_find_team_team3).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_manager_find_team_divider1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_manager_find_team_divider2).setVisibility(View.GONE);
                    if (teamTypeName.length() > 0) {
                        String[] split = teamTypeName.split("/");
                        if (split.length == 3) {
                            TextView view2 = (TextView) holder.getView(R.id.tv_item_manager_find_team_team2);
                            TextView view3 = (TextView) holder.getView(R.id.tv_item_manager_find_team_team3);
                            TextView divider1 = (TextView) holder.getView(R.id.tv_item_manager_find_team_divider1);
                            TextView divider2 = (TextView) holder.getView(R.id.tv_item_manager_find_team_divider2);
                            view2.setVisibility(View.VISIBLE);
                            view3.setVisibility(View.VISIBLE);
                            divider1.setVisibility(View.VISIBLE);
                            divider2.setVisibility(View.VISIBLE);
                            view2.setText(split[1]);
                            view3.setText(split[2]);
                        } else if (split.length == 2) {
                            TextView view2 = (TextView) holder.getView(R.id.tv_item_manager_find_team_team2);
                            TextView divider1 = (TextView) holder.getView(R.id.tv_item_manager_find_team_divider1);
                            view2.setVisibility(View.VISIBLE);
                            divider1.setVisibility(View.VISIBLE);
                            view2.setText(split[1]);
                        }
                        holder.setText(R.id.tv_item_manager_find_team_team1, split[0]);
                    } else {
                        // An empty team type clears team1 so a reused row shows no stale text.
                        holder.setText(R.id.tv_item_manager_find_team_team1, "");
                    }


                    // Project types follow the same split-and-show pattern with the type columns
                    // and dividers 3 and 4, hidden first for reused rows.
                    String projectTypeName = nonNull(model.getProjectTypeName());
                    holder.getView(R.id.tv_item_manager_find_team_type2).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_manager_find_team_type3).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_manager_find_team_divider3).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_manager_find_team_divider4).setVisibility(View.GONE);
                    if (projectTypeName.length() > 0) {
                        String[] split = projectTypeName.split("/");
                        if (split.length == 3) {
                            TextView view2 = (TextView) holder.getView(R.id.tv_item_manager_find_team_type2);
                            TextView view3 = (TextView) holder.getView(R.id.tv_item_manager_find_team_type3);
                            TextView divider3 = (TextView) holder.getView(R.id.tv_item_manager_find_team_divider3);
                            TextView divider4 = (TextView) holder.getView(R.id.tv_item_manager_find_team_divider4);
                            view2.setVisibility(View.VISIBLE);
                            view3.setVisibility(View.VISIBLE);
                            divider3.setVisibility(View.VISIBLE);
                            divider4.setVisibility(View.VISIBLE);
                            view2.setText(split[1]);
                            view3.setText(split[2]);
                        } else if (split.length == 2) {
                            TextView view2 = (TextView) holder.getView(R.id.tv_item_manager_find_team_type2);
                            TextView divider2 = (TextView) holder.getView(R.id.tv_item_manager_find_team_divider2);
                            view2.setVisibility(View.VISIBLE);
                            divider2.setVisibility(View.VISIBLE);
                            view2.setText(split[1]);
                        }
                        holder.setText(R.id.tv_item_manager_find_team_type1, split[0]);

                    } else {
                        holder.setText(R.id.tv_item_manager_find_team_type1, "");

                    }

                    // City names follow the same pattern with the area columns and dividers 5 and
                    // 6, so "X/Y" shows X and Y.
                    String cityName = nonNull(model.getCityName());
                    holder.getView(R.id.tv_item_manager_find_team_area2).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_manager_find_team_area3).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_manager_find_team_divider5).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_manager_find_team_divider6).setVisibility(View.GONE);

                    if (cityName.length() > 0) {
                        String[] split = cityName.split("/");
                        if (split.length == 3) {
                            TextView view2 = (TextView) holder.getView(R.id.tv_item_manager_find_team_area2);
                            TextView view3 = (TextView) holder.getView(R.id.tv_item_manager_find_team_area3);
                            TextView divider5 = (TextView) holder.getView(R.id.tv_item_manager_find_team_divider5);
                            TextView divider6 = (TextView) holder.getView(R.id.tv_item_manager_find_team_divider6);
                            view2.setVisibility(View.VISIBLE);
                            view3.setVisibility(View.VISIBLE);
                            divider5.setVisibility(View.VISIBLE);
                            divider6.setVisibility(View.VISIBLE);
                            view2.setText(split[1]);
                            view3.setText(split[2]);
                        } else if (split.length == 2) {
                            TextView view2 = (TextView) holder.getView(R.id.tv_item_manager_find_team_area2);
                            TextView divider5 = (TextView) holder.getView(R.id.tv_item_manager_find_team_divider5);
                            view2.setVisibility(View.VISIBLE);
                            divider5.setVisibility(View.VISIBLE);
                            view2.setText(split[1]);
                        }
                        holder.setText(R.id.tv_item_manager_find_team_area1, split[0]);
                    } else {
                        holder.setText(R.id.tv_item_manager_find_team_area1, "");
                    }

                }
            };
        }

        // The adapter is attached, then given its click listener; the listener reads the list
        // that matches searchFlag by row position.
        recyclerView.setAdapter(adapter);
        // The listener reads projectList or teamList by position, so the list must still hold the
        // rows that are on screen.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (searchFlag == 1) {
                    Intent intent = new Intent(SearchResultActivity.this, ManagerProjectDetailActivity.class);
                    // The project id goes to ManagerProjectDetailActivity under the "publishId"
                    // key.
                    intent.putExtra("publishId", projectList.get(position).getId());
                    startActivity(intent);
                } else if (searchFlag == 2) {
                    Intent intent = new Intent(SearchResultActivity.this, ContractorDetailActivity.class);
                    // For teams the team publish id, not a row id, is passed under the same
                    // "publishId" key.
                    intent.putExtra("publishId", teamList.get(position).getTeamPublishId());
                    startActivity(intent);
                }
            }

            // Long presses are ignored, as in every adapter here.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    /**
     * Same slash-separated layout as the team rows: exactly three segments fill all three columns,
     * two fill two, and any other count shows only the first segment.
     */
    private void setupCompanyAdapter() {
        adapter = new BaseRecyclerAdapter<FindManager>(this, list, R.layout.item_company_find_contractor) {
            @Override
            public void convert(BaseViewHolder holder, FindManager model) {
                // A new date formatter is made per bind; the same formatter serves only this row's
                // publish date.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN"));
                holder.setText(R.id.tv_item_company_find_contractor_name, nonNull(model.getProjectManagerName()));
                holder.setText(R.id.tv_item_company_find_contractor_date, "发布日期: " + format.format(model.getPublishTime()));
                // Null names are turned into "" by nonNull first, so the length checks below never
                // see null.
                String projectTypeName = nonNull(model.getExpectProjectTypeName());
                String cityName = nonNull(model.getCityName());
                holder.getView(R.id.tv_item_company_find_contractor_type2).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_company_find_contractor_type3).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_company_find_contractor_divider1).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_company_find_contractor_divider2).setVisibility(View.GONE);
                // An empty type name just clears type1; the extra columns stay hidden from the
                // reset above.
                if (projectTypeName.length() == 0) {
                    holder.setText(R.id.tv_item_company_find_contractor_type1, projectTypeName);
                } else {
                    String[] split = projectTypeName.split("/");
                    if (split.length == 3) {

                        TextView view2 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_type2);
                        TextView view3 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_type3);
                        TextView divider1 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_divider1);
                        TextView divider2 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_divider2);
                        view2.setVisibility(View.VISIBLE);
                        view3.setVisibility(View.VISIBLE);
                        divider1.setVisibility(View.VISIBLE);
                        divider2.setVisibility(View.VISIBLE);

                        view2.setText(split[1]);
                        view3.setText(split[2]);
                    } else if (split.length == 2) {
                        TextView view2 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_type2);
                        TextView divider1 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_divider1);
                        view2.setVisibility(View.VISIBLE);
                        divider1.setVisibility(View.VISIBLE);
                        view2.setText(split[1]);

                    }
                    holder.setText(R.id.tv_item_company_find_contractor_type1, split[0]);
                }

                // City columns are reset for reused rows before being filled from the split city
                // name.
                holder.getView(R.id.tv_item_company_find_contractor_area2).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_company_find_contractor_area3).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_company_find_contractor_divider3).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_company_find_contractor_divider4).setVisibility(View.GONE);
                if (cityName.length() == 0) {
                    holder.setText(R.id.tv_item_company_find_contractor_area1, cityName);
                } else {
                    String[] split = cityName.split("/");
                    if (split.length == 3) {
                        TextView view2 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_area2);
                        TextView view3 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_area3);
                        TextView divider3 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_divider3);
                        TextView divider4 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_divider4);
                        view2.setVisibility(View.VISIBLE);
                        view3.setVisibility(View.VISIBLE);
                        divider3.setVisibility(View.VISIBLE);
                        divider4.setVisibility(View.VISIBLE);

                        view2.setText(split[1]);
                        view3.setText(split[2]);
                    } else if (split.length == 2) {
                        TextView view2 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_area2);
                        TextView divider3 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_divider3);
                        view2.setVisibility(View.VISIBLE);
                        divider3.setVisibility(View.VISIBLE);
                        view2.setText(split[1]);
                    }
                    holder.setText(R.id.tv_item_company_find_contractor_area1, split[0]);
                }


            }
        };
        // A row click opens CompanyContractorDetailActivity with that row's id from list.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SearchResultActivity.this, CompanyContractorDetailActivity.class);
                intent.putExtra("id", list.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // Attaching replaces any earlier adapter on the list view.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Repeats the network check already made in loadResults before fetching team projects. On
     * success it neither sets pageCount nor ends the refresh indicators.
     */
    private void loadGroupProjects(String searchKey) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(Object data) {

                handleGroupProjectResponse((FindProject) data);
            }

            public void handleGroupProjectResponse(FindProject
                                                           project) {
                // Null data or zero pages shows the empty view; otherwise rows are appended and
                // page 1 builds the adapter.
                if (project.getStatus() == 200) {
                    if (project.getData() == null || project.getData().getPages() == 0) {
                        stateView.showEmpty();
                        return;
                    }
                    stateView.showContent();
                    groupProjectList.addAll(project.getData().getList());
                    if (pageNum == 1) setupGroupAdapter();
                    else adapter.notifyDataSetChanged();
                } else if (project.getStatus() == 403) {
                    // Status 403 hands over to onTokenExpired; other non-200 statuses show the
                    // empty view and go to handleEventDone.
                    onTokenExpired();
                } else {
                    stateView.showEmpty();
                    handleEventDone(project.getStatus());
                }
            }

            @Override
            public void onFailure(ApiException ex) {
                // A failure shows the empty view and ends whichever indicator is active, but
                // unlike the manager loaders it does not step pageNum back.
                stateView.showEmpty();
                Logger.error(ex.getMessage());
                handleEvent(ex.getCode());
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.endLoadingMore();
                } else {
                    refreshLayout.endRefreshing();
                }
            }
        };
        // Page, size 8, three empty filters, then the key.
        ShixiaobaoApi.getTeamProjects(this, pageNum, 8, "", "", "", searchKey, httpCallback);

    }

    /**
     * Company search: zero pages is judged by getPageCount and rows come from getArray. Its
     * failure path leaves the status view as it was.
     */
    private void loadCompanies(String searchKey) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleCompanyResponse((CompanySearchModel) data);
            }

            public void handleCompanyResponse(CompanySearchModel result) {
                if (result.getStatus() == 200) {
                    // Null data or a page count of 0 shows the empty view and stops before any
                    // rows are added.
                    if (result.getData() == null || result.getData().getPageCount() == 0) {
                        stateView.showEmpty();
                        return;
                    }
                    stateView.showContent();
                    list.addAll(result.getData().getArray());
                    if (pageNum == 1) setupCompanyAdapter();
                    else adapter.notifyDataSetChanged();
                } else if (result.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    stateView.showEmpty();
                    handleEventDone(result.getStatus());
                }
            }

            @Override
            public void onFailure(ApiException ex) {
                Logger.error(ex.getMessage());
                handleEvent(ex.getCode());
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.endLoadingMore();
                } else {
                    refreshLayout.endRefreshing();
                }
            }
        };
        // Page, size 8, two empty filters, then the key.
        ShixiaobaoApi.getCompanyProjects(this, pageNum, 8, "", "", searchKey, httpCallback);
    }

    /**
     * 获取搜索数据
     */
    private void loadWorkers(String searchKey) {

        // Worker search: the response body is kept in workerData, and rows are appended to
        // workerList.
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleWorkerResponse((WorkerRecruitmentModel) data);
            }

            public void handleWorkerResponse(WorkerRecruitmentModel workerRecruitmentModel) {
                if (workerRecruitmentModel.getStatus() == 200) {
                    // Kept in the field so the null and zero-page checks below read the same
                    // object that supplies the rows.
                    workerData = workerRecruitmentModel.getData();
                    if (workerData == null || workerData.getPages() == 0) {
                        stateView.showEmpty();
                        return;
                    }
                    stateView.showContent();
                    workerList.addAll(workerData.getList());
                    // The adapter is built only when none exists; later responses, including page
                    // 1 after a refresh, just notify the existing one.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        setupWorkerAdapter();
                    }

                } else if (workerRecruitmentModel.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    stateView.showEmpty();
                    handleEventDone(workerRecruitmentModel.getStatus());
                }
            }

            @Override
            public void onFailure(ApiException ex) {
                Logger.error(ex.getMessage());
                handleEvent(ex.getCode());
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.endLoadingMore();
                } else {
                    refreshLayout.endRefreshing();
                }

            }
        };
        // Uses ShixiaobaoApi2 instead of ShixiaobaoApi, with page, size 8, two empty filters and
        // the key.
        ShixiaobaoApi2.listWorkList(this, pageNum, 8, "", "", searchKey, httpCallback);
    }

    /**
     * Builds the team-project adapter for type 2 and its click handling.
     */
    private void setupGroupAdapter() {
        adapter = new BaseRecyclerAdapter<FindProject.Bean.FindProjectModel>(this, groupProjectList, R.layout.item_look_for_project) {
            @Override
            public void convert(BaseViewHolder holder, FindProject.Bean.FindProjectModel model) {

                // With a construction unit the title reads unit-dash-name, for example "B-A";
                // otherwise only the project name shows.
                if (nonNull(model.getConstructionUnit()).length() > 0)
                    holder.setText(R.id.tv_item_look_for_proj_projName, nonNull(model.getConstructionUnit()) + "-" + nonNull(model.getProjectName()));
                else holder.setText(R.id.tv_item_look_for_proj_projName, nonNull(model.getProjectName()));

                holder.setText(R.id.tv_item_look_for_proj_area, nonNull(model.getCityName()));
                holder.setText(R.id.tv_item_look_for_proj_leaderName, nonNull(model.getProjectContactName()));
                // Category 0 shows the "重" badge with the heavy background and reveals projType2.
                // Category 2 shows the same badge but hides projType2. Any other category removes
                // the background and hides projType2.
                if (model.getEngCategoryId() == 0) {
                    TextView view = (TextView) holder.getView(R.id.tv_item_look_for_proj_projType);
                    view.setText("重");
                    view.setBackground(ContextCompat.getDrawable(SearchResultActivity.this, R.mipmap.status_heavy));

                    TextView textView = (TextView) holder.getView(R.id.tv_item_look_for_proj_projType2);
                    textView.setVisibility(View.VISIBLE);

                } else if (model.getEngCategoryId() == 2) {
                    TextView view = (TextView) holder.getView(R.id.tv_item_look_for_proj_projType);
                    view.setText("重");
                    view.setBackground(ContextCompat.getDrawable(SearchResultActivity.this, R.mipmap.status_heavy));
                    ((TextView) holder.getView(R.id.tv_item_look_for_proj_projType2)).setVisibility(View.GONE);
                } else {
                    ((TextView) holder.getView(R.id.tv_item_look_for_proj_projType)).setBackground(null);
                    ((TextView) holder.getView(R.id.tv_item_look_for_proj_projType2)).setVisibility(View.GONE);
                }

                // This replaces the badge text set above: category 1 shows "清" and every other id
                // shows "重".
                holder.setText(R.id.tv_item_look_for_proj_projType, model.getEngCategoryId() == 1 ? "清" : "重");
                holder.setText(R.id.tv_item_look_for_proj_date, "发布日期: " + new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN")).format(model.getPublishTime()));

                String groupType = nonNull(model.getTeamTypeName());
                // Team types here are separated by "|", escaped because split takes a regular
                // expression. An empty name splits into one empty segment and lands in the last
                // branch.
                String[] split = groupType.split("\\|");
                holder.getView(R.id.tv_item_look_for_proj_groupType2).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_look_for_proj_groupType3).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_look_for_proj_divider1).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_look_for_proj_divider2).setVisibility(View.GONE);
                // Three segments fill groupType1 to 3 with both dividers, and two fill groupType1
                // and 2 with divider1.
                if (split.length == 3) {
                    TextView groupType2 = (TextView) holder.getView(R.id.tv_item_look_for_proj_groupType2);
                    TextView groupType3 = (TextView) holder.getView(R.id.tv_item_look_for_proj_groupType3);
                    TextView divider1 = (TextView) holder.getView(R.id.tv_item_look_for_proj_divider1);
                    TextView divider2 = (TextView) holder.getView(R.id.tv_item_look_for_proj_divider2);
                    divider1.setVisibility(View.VISIBLE);
                    divider2.setVisibility(View.VISIBLE);
                    groupType2.setVisibility(View.VISIBLE);
                    groupType3.setVisibility(View.VISIBLE);
                    groupType2.setText(split[1]);
                    groupType3.setText(split[2]);
                    holder.setText(R.id.tv_item_look_for_proj_groupType1, split[0]);
                } else if (split.length == 2) {
                    TextView groupType2 = (TextView) holder.getView(R.id.tv_item_look_for_proj_groupType2);
                    TextView divider1 = (TextView) holder.getView(R.id.tv_item_look_for_proj_divider1);
                    divider1.setVisibility(View.VISIBLE);
                    groupType2.setVisibility(View.VISIBLE);
                    groupType2.setText(split[1]);
                    holder.setText(R.id.tv_item_look_for_proj_groupType1, split[0]);
                } else {
                    // Unlike the slash lists, any other count shows the whole unsplit string; for
                    // example "A|B|C|D" appears as is in groupType1.
                    holder.setText(R.id.tv_item_look_for_proj_groupType1, groupType);
                }

            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SearchResultActivity.this, GroupLookForProjectDetailActivity.class);
                intent.putExtra("id", groupProjectList.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // As in setupCompanyAdapter, the click listener is set before the adapter is attached.
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置招工列表adapter
     */
    private void setupWorkerAdapter() {
        // The background is changed only when the list is still empty at the moment the adapter is
        // built.
        if (workerList.size() == 0) recyclerView.setBackgroundColor(Color.parseColor("#fff"));
        adapter = new BaseRecyclerAdapter<WorkerRecruitmentListModel>(this, workerList, R.layout.item_worker_findjob) {
            @Override
            public void convert(BaseViewHolder holder, WorkerRecruitmentListModel model) {
                holder.setText(R.id.worker_findjob_workType1, nonNull(model.getWorkTypeName()));
                // Shows the head count as "招工人数：" plus the number plus "人", with no nonNull guard
                // because the count is read straight from the model.
                holder.setText(R.id.worker_findjob_count, "招工人数：" + model.getNum() + "人");
                holder.setText(R.id.worker_findjob_address, nonNull(model.getAreaName()));
                holder.setText(R.id.worker_findjob_date, "发布日期:" + new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN")).format(model.getPublishTime()));
                holder.setText(R.id.worker_findjob_projName, nonNull(model.getProjectName()));
                // Wage type 0 is per day and anything else per month; priceFormat keeps two
                // decimals, so 150 shows "150.00/天".
                if (model.getWagesType() == 0) {
                    holder.setText(R.id.worker_findjob_salary, priceFormat.format(model.getWages()) + "/天");
                } else holder.setText(R.id.worker_findjob_salary, priceFormat.format(model.getWages()) + "/月");
            }
        };
        // Here the adapter is attached before its listener is set, the opposite order to the
        // company and group adapters.
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A click opens JobDetailActivity with the worker row's id.
                Intent intent = new Intent(SearchResultActivity.this, JobDetailActivity.class);
                intent.putExtra("id", workerList.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Picks the history preference key from searchType, and for type 4 from the flag, which it
     * also writes into searchFlag. Here the flag defaults to 0, so a missing flag reads the team
     * history.
     */
    private String readSearchHistory() {
        // Stays null for any searchType outside 1 to 4.
        String history = null;
        if (searchType == 1) {
            history = SpUtils.getInstance(this).getString("worker_search");
        } else if (searchType == 2) {
            history = SpUtils.getInstance(this).getString("group_search");
        } else if (searchType == 3) {
            history = SpUtils.getInstance(this).getString("company_search");
        } else if (searchType == 4) {
            searchFlag = getIntent().getIntExtra("flag", 0);
            if (searchFlag == 1) {
                history = SpUtils.getInstance(this).getString("manager_project_search");
            } else
                history = SpUtils.getInstance(this).getString("manager_group_search");
        }
        return history;
    }

    /**
     * History is a comma-separated string, newest first, with a trailing comma. For example, old
     * "b,a," and value "a": ",b,a," with ",a," replaced by "," becomes ",b,", then dropping the
     * first character gives "b,", and the new history is "a,b,".
     */
    private void saveSearchHistory(String value) {
        String oldHistory = readSearchHistory();
        String newHistory;
        if (oldHistory != null) {
            // contains matches substrings, so value "a" against "ab," passes, the replace finds
            // nothing, and the result is "a,ab,".
            if (oldHistory.contains(value)) {
                oldHistory = ("," + oldHistory).replace("," + value + ",", ",").substring(1);
                Logger.error("---->", oldHistory);
            }
            newHistory = value + "," + oldHistory.trim();
        } else {
            // With no saved history the single entry still gets its trailing comma, so the
            // ",value," removal pattern works for the last entry too.
            newHistory = value + ",";
        }
        // The key matches the one read above, and for type 4 it uses the searchFlag that
        // readSearchHistory has just set.
        if (searchType == 1) {
            SpUtils.getInstance(getApplicationContext()).putString("worker_search", newHistory);
        } else if (searchType == 2) {
            SpUtils.getInstance(getApplicationContext()).putString("group_search", newHistory);
        } else if (searchType == 3) {
            SpUtils.getInstance(getApplicationContext()).putString("company_search", newHistory);
        } else if (searchType == 4) {
            if (searchFlag == 1)
                SpUtils.getInstance(getApplicationContext()).putString("manager_project_search", newHistory);
            else
                SpUtils.getInstance(getApplicationContext()).putString("manager_group_search", newHistory);
        }
    }

    /**
     * Maps null to an empty string so text binding and length checks in the adapters never see
     * null.
     */
    private String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Reads the type from the activity's intent with default 0. With type 0 no hint is set and
     * loadResults makes no request.
     */
    @Override
    protected void handleIntentExtras(Bundle bundle) {
        searchType = getIntent().getIntExtra("type", 0);
    }

}
