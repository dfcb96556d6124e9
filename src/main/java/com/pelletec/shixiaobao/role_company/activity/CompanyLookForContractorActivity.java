/*
 * Shows a paged list of contractor-seeking posts for a company, eight per request through
 * ShixiaobaoApi.getCompanyProjects, filtered by a project type and an area picked in other
 * screens. The picker results come back in onActivityResult, and pull-to-refresh and load-more
 * come through the BGARefreshLayout delegate callbacks. All of these paths reset or advance the
 * shared paging state (pageNum, hasMore, findManagers) and then call loadData. The loadData
 * callback appends each page to findManagers. On page one it builds a new adapter, and on later
 * pages it hands the grown list to the existing adapter.
 */
package com.pelletec.shixiaobao.role_company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.CityPickActivity;
import com.pelletec.shixiaobao.activity.JobSearchActivity;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.model.model_company.FindManager;
import com.pelletec.shixiaobao.model.model_company.receive.ResultFindManager;
import com.pelletec.shixiaobao.role_group.activity.GroupProjectTypeChooseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 功能：找工程承包人
 */
public class CompanyLookForContractorActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Shows the chosen project type name; filled from the picker result in onActivityResult.
     */
    private TextView projectView;
    /**
     * Backing list shared by the adapter and the item click handler. Positions in the RecyclerView
     * index straight into it, so it is cleared before any reload that starts again at page one.
     */
    private List<FindManager> findManagers = new ArrayList<>();
    private BaseRecyclerAdapter adapter;
    private TextView areaView;
    /**
     * Area filter sent to the API. An empty string means no area filter, and it is also reset to
     * empty when the picked area is "全国".
     */
    private String areaCode = "";
    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    private StatusLayoutHelper statusLayout;
    /**
     * One-based page number for the next request. It is incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int pageNum = 1;
    /**
     * Page count reported by the last successful response; it is compared with pageNum to decide
     * hasMore.
     */
    private int totalPages = 0;
    private String projectName;
    /**
     * Numeric type code kept as a string for the API, or empty for all types. When it is not empty
     * it is produced from an int extra, so parseInt in onClick can read it.
     */
    private String projectTypeCode = "";
    /**
     * Set to false once the last page has arrived or a response had no data; load-more checks it
     * before paging.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The request codes 100 and 102 used here must match the branches in onActivityResult.
            case R.id.tv_company_find_contractor_select:
                //项目类型
                Intent projectTypeIntent = new Intent(CompanyLookForContractorActivity.this, GroupProjectTypeChooseActivity.class);
                projectTypeIntent.putExtra("from", 1);
                // Passes the current selection back to the picker. "全部" maps to type 0, and any
                // other non-empty name sends the stored numeric code. With no selection yet, no
                // extras are added.
                if ("全部".equals(projectName)) {
                    projectTypeIntent.putExtra("ProName", "全部工程类别");
                    projectTypeIntent.putExtra("ProType", 0);
                } else if (projectName != null && projectName.length() > 0) {
                    projectTypeIntent.putExtra("ProName", projectName);
                    projectTypeIntent.putExtra("ProType", Integer.parseInt(projectTypeCode));
                }
                startActivityForResult(projectTypeIntent, 100);
                break;
            case R.id.tv_company_find_contractor_area:
                //工程地区
                Intent areaIntent = new Intent(CompanyLookForContractorActivity.this, CityPickActivity.class);
                startActivityForResult(areaIntent, 102);
                break;
            case R.id.top_search_img:
                //搜索按钮
                Intent searchIntent = new Intent(this, JobSearchActivity.class);
                // The search screen is opened with type 3 and no result is expected back.
                searchIntent.putExtra("type", 3);
                startActivity(searchIntent);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_company_find_contractor;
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The address is comma-separated and only its last segment is shown, e.g. "广东省,深圳市"
        // displays "深圳市". With no comma, lastIndexOf gives -1, so the whole string is kept.
        if (resultCode == RESULT_OK && requestCode == 102) {
            //选地区返回
            areaCode = data.getStringExtra("code");
            String city = data.getStringExtra("address");
            areaView.setText(city.substring(city.lastIndexOf(",") + 1));
            if ("全国".equals(city.substring(city.lastIndexOf(",") + 1))) {
                areaCode = "";
            }

            // A new filter restarts paging. Clearing the list and notifying before the request
            // stops old rows from showing, and stops clicks from resolving against them, while
            // page one loads.
            pageNum = 1;
            findManagers.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            hasMore = true;
            loadData();
        } else if (resultCode == RESULT_OK && requestCode == 100) {
            //选项目返回，不是项目CODE
            projectName = data.getStringExtra("ProName");
            // getIntExtra falls back to 0 when no type came back, so the code becomes "0" unless
            // the name is "全部", which clears it below.
            projectTypeCode = "" + data.getIntExtra("ProType", 0);
            projectView.setText(projectName);
            if ("全部".equals(projectName)) {
                projectTypeCode = "";
            }
            pageNum = 1;
            findManagers.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            hasMore = true;
            loadData();
        }
    }

    /**
     * Guards the text fields of a FindManager so the length checks and string edits in convert
     * never work on null.
     */
    private String nullToEmpty(String string) {
        if (string == null) {
            return "";
        }
        return string;
    }

    private void initAdapter() {
        // Binds one FindManager row. The type and area strings are both split on "/" into up to
        // three labels with dividers between them.
        adapter = new BaseRecyclerAdapter<FindManager>(this, findManagers, R.layout.item_company_find_contractor) {
            @Override
            public void convert(BaseViewHolder holder, FindManager findManager) {
                // Formats the publish time as year/month/day, for example "2019/03/08"; a new
                // formatter is built on each bind.
                DateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN"));
                holder.setText(R.id.tv_item_company_find_contractor_name, nullToEmpty(findManager.getProjectManagerName()));//找包人
                holder.setText(R.id.tv_item_company_find_contractor_date, "发布日期: " + simpleDateFormat.format(findManager.getPublishTime()));
                String projectType = nullToEmpty(findManager.getExpectProjectTypeName());
                String area = nullToEmpty(findManager.getCityName());
                ((TextView) holder.getView(R.id.tv_item_company_find_contractor_type2)).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.tv_item_company_find_contractor_type3)).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.tv_item_company_find_contractor_divider1)).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.tv_item_company_find_contractor_divider2)).setVisibility(View.GONE);
                // The optional second and third labels and their dividers are hidden first on
                // every bind, because holders are recycled and may still show a longer previous
                // row. Only the branches below show them again.
                if (projectType.length() == 0) {
                    holder.setText(R.id.tv_item_company_find_contractor_type1, "");
                } else {
                    // Example: "A/B/C" fills type1 to type3 and shows both dividers, while "A/B"
                    // shows type2 and divider1 only. A single segment, or more than three, shows
                    // just the first segment.
                    String[] types = projectType.split("/");
                    if (types.length == 3) {
                        TextView t2 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_type2);
                        TextView t3 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_type3);
                        TextView d1 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_divider1);
                        TextView d2 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_divider2);
                        t2.setVisibility(View.VISIBLE);
                        t3.setVisibility(View.VISIBLE);
                        d1.setVisibility(View.VISIBLE);
                        d2.setVisibility(View.VISIBLE);
                        t2.setText(types[1]);
                        t3.setText(types[2]);
                    } else if (types.length == 2) {
                        TextView t2 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_type2);
                        TextView d1 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_divider1);
                        t2.setVisibility(View.VISIBLE);
                        d1.setVisibility(View.VISIBLE);
                        t2.setText(types[1]);
                    }
                    holder.setText(R.id.tv_item_company_find_contractor_type1, types[0]);
                }

                ((TextView) holder.getView(R.id.tv_item_company_find_contractor_area2)).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.tv_item_company_find_contractor_area3)).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.tv_item_company_find_contractor_divider3)).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.tv_item_company_find_contractor_divider4)).setVisibility(View.GONE);
                if (area.length() == 0) {
                    holder.setText(R.id.tv_item_company_find_contractor_area1, area);
                } else {
                    // Every "省" and "市" character is removed before splitting, e.g. "广东省/深圳市/南山区"
                    // becomes "广东/深圳/南山区" across three labels. The shown/hidden rules match the
                    // type labels above.
                    area = area.replace("省", "");
                    area = area.replace("市", "");
                    String[] areas = area.split("/");
                    if (areas.length == 3) {
                        TextView a2 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_area2);
                        TextView a3 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_area3);
                        TextView d3 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_divider3);
                        TextView d4 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_divider4);
                        a2.setVisibility(View.VISIBLE);
                        a3.setVisibility(View.VISIBLE);
                        d3.setVisibility(View.VISIBLE);
                        d4.setVisibility(View.VISIBLE);
                        a2.setText(areas[1]);
                        a3.setText(areas[2]);
                    } else if (areas.length == 2) {
                        TextView a2 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_area2);
                        TextView d3 = (TextView) holder.getView(R.id.tv_item_company_find_contractor_divider3);
                        a2.setVisibility(View.VISIBLE);
                        d3.setVisibility(View.VISIBLE);
                        a2.setText(areas[1]);
                    }
                    holder.setText(R.id.tv_item_company_find_contractor_area1, areas[0]);
                }

            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The id of the tapped post is passed to the detail screen and read from
                // findManagers at the clicked position.
                Intent detailIntent = new Intent(CompanyLookForContractorActivity.this, CompanyContractorDetailActivity.class);
                detailIntent.putExtra("id", findManagers.get(position).getId());
                startActivity(detailIntent);
            }

            @Override
            public void onItemLongClick(View itemView, int position) {
            }
        });
        // Each call replaces the RecyclerView's adapter with a new one over the same findManagers
        // list; loadData calls this for every first page.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        // Returning false refuses the load-more and ends the indicator right away. Returning true
        // leaves the indicator running until the loadData callback ends it.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            refreshLayout.endLoadingMore();
            return false;
        }
        if (!hasMore) {
            ToastUtil.showToast("已经没有更多信息了");
            refreshLayout.endLoadingMore();
            return false;
        }
        // After a one-second delay the page number moves forward and the next page is requested.
        // If that request fails, onFailure moves the page number back.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum++;
                loadData();
            }
        }, 1000);
        return true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        // After a one-second delay, refresh resets paging to page one, clears the rows and
        // reloads. The loadData callback later ends the refreshing indicator.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                hasMore = true;
                findManagers.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                loadData();
            }
        }, 1000);
        // Any load-more still showing is ended right away, so it cannot run alongside the refresh.
        refreshLayout.endLoadingMore();
    }

    @Override
    protected void initViews() {
        // titleText and searchButton come from BaseActivity's top bar; the search button is routed
        // to onClick like the filter views.
        titleText.setText("找项目承包人");
        searchButton.setVisibility(View.VISIBLE);
        areaView = (TextView) findViewById(R.id.tv_company_find_contractor_area);
        projectView = (TextView) findViewById(R.id.tv_company_find_contractor_select);
        recyclerView = (RecyclerView) findViewById(R.id.rv_company_find_contractor);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_company_find_contractor);

        BGANormalRefreshViewHolder refreshHolder = new BGANormalRefreshViewHolder(this, true);
        refreshLayout.setRefreshViewHolder(refreshHolder);
        refreshLayout.setDelegate(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        areaView.setOnClickListener(this);
        projectView.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // The status layout wraps the refresh layout and swaps it for the loading, empty or
        // content view. Its retry callback does nothing, so an empty state clears only after
        // another refresh or filter change.
        statusLayout = StatusLayoutHelper.create(findViewById(R.id.bga_company_find_contractor), new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public void onRetryClick(View reloadView) {

            }
        });

        // The first page is requested with no type or area filter, because both codes start empty.
        statusLayout.showLoading();

        loadData();
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    private void loadData() {
        // When offline, loadData shows a toast and ends the refresh indicators. The status layout
        // and paging state are left as they are.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            refreshLayout.endRefreshing();
            refreshLayout.endLoadingMore();
        } else {
            HttpCallback callback = new HttpCallback<ResultFindManager>() {
                @Override
                public void onSuccess(ResultFindManager result) {
                    // Status 200 with a positive page count is the only branch that appends rows.
                    // A null data object or zero pages is treated as no results and stops paging.
                    if (result.getStatus() == 200) {
                        if (result.getData() != null && result.getData().getPages() != 0) {
                            statusLayout.showContent();//有数据时隐藏
                            totalPages = result.getData().getPages();//总页数
                            findManagers.addAll(result.getData().getList());
                            // Example: with totalPages 3, receiving page 3 sets hasMore to false,
                            // so the next load-more only shows the no-more toast.
                            if (pageNum >= totalPages) {
                                hasMore = false;
                            }
                            // Page one, or a list that has no adapter yet, gets a new adapter and
                            // ends refreshing. Later pages hand the grown list to the existing
                            // adapter and end load-more.
                            if (adapter == null || pageNum == 1) {
                                initAdapter();
                                refreshLayout.endRefreshing();
                            } else {
                                adapter.setList(findManagers);
                                refreshLayout.endLoadingMore();
                            }
                        } else {
                            ToastUtil.showToast("没有数据");
                            statusLayout.showEmpty();
                            hasMore = false;
                            refreshLayout.endRefreshing();
                            refreshLayout.endLoadingMore();
                        }
                    } else if (result.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        // Any other status shows the empty view and passes the status code to
                        // handleEventDone.
                        statusLayout.showEmpty();
                        handleEventDone(result.getStatus());
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    Logger.e(e.getMessage());
                    handleEvent(e.getCode());
                    // A failed load-more rolls pageNum back, so the next load-more asks for the
                    // same page again. Example: a failure on page 2 returns it to 1, and the retry
                    // increments it back to 2. A failed refresh only ends the refreshing
                    // indicator.
                    if (refreshLayout.isLoadingMore()) {
                        pageNum--;
                        refreshLayout.endLoadingMore();
                    } else {
                        refreshLayout.endRefreshing();
                    }
                }
            };
            // Arguments in order: page number, page size 8, type code, area code, and an empty
            // string; empty codes leave that filter unset.
            ShixiaobaoApi.getCompanyProjects(this, pageNum, 8, projectTypeCode, areaCode, "", callback);
        }
    }

}
