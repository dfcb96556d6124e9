/*
 * Shows a paged list of worker-salary project rows, filtered by a company and then one of its
 * projects, and opens a team's workers when a row is tapped. initViews wires the views, starts
 * loading the first page and fetches the company list. Choosing a company in the shared options
 * picker stores its code and fetches its projects; choosing a project stores its code. The search
 * button, pull-down refresh and load-more all go through loadSalaries, which sends both codes with
 * currentPage, and currentPage decides whether a result replaces or extends salaryItems.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bigkoo.pickerview.OptionsPickerView;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.pay.model.PayCompanyListModel;
import com.pelletec.shixiaobao.pay.model.PayProjectListModel;
import com.pelletec.shixiaobao.pay.model.PayWorkerSalaryModel;
import com.pelletec.shixiaobao.role_group.activity.GroupWorkerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for the company row, the project row and the search button,
 * and the refresh layout's delegate, so every user action reaches loadSalaries through its own
 * methods.
 */
public class PayWorkerSalaryActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout refreshLayout;
    private StatusLayoutHelper stateLayout;

    private RelativeLayout companyLayout;          // 公司层布局
    private RelativeLayout projectLayout;          // 项目层布局
    private TextView companyText;                  // 公司文字
    private TextView projectText;                  // 项目文字
    /**
     * Stays null until a company is picked, so the first loads send no company filter.
     */
    private String constructionUnitCode;              // 公司code
    /**
     * Cleared to an empty string whenever the company row is tapped, because a project picked
     * earlier belongs to the old company.
     */
    private String projectCode;                        // 项目code
    private Button searchButton2;

    /**
     * One picker serves both lists; companyPicking tells the select listener which model its index
     * refers to.
     */
    private OptionsPickerView optionsPicker;
    private ArrayList<String> companyNames = new ArrayList<>();
    private ArrayList<String> projectNames = new ArrayList<>();
    /**
     * Set in onClick just before the picker is shown and read when an option is selected.
     */
    private boolean companyPicking;
    /**
     * Company names are added to companyNames in the order of this model's data, so the picker
     * index selects the matching entry here.
     */
    private PayCompanyListModel companyListModel;
    private PayProjectListModel projectListModel;

    private RecyclerView salaryList;            // 列表控件
    private BaseRecyclerAdapter adapter;
    /**
     * Holds every page loaded so far; page 1 clears it and later pages append to it.
     */
    private List<PayWorkerSalaryModel.DataBean.ArrayBean> salaryItems;
    private PayWorkerSalaryModel salaryModel;

    /**
     * Starts at 1, goes up by one on each accepted load-more, and goes back down by one when a
     * later page fails.
     */
    private int currentPage = 1;                     // 当前页
    /**
     * Page count from the last successful response; it is 0 until then, so load-more stops at
     * once.
     */
    private int totalPages;
    private int pageSize;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        // The status helper wraps the refresh layout and shows the loading view until the first
        // salary result switches it to content or empty.
        stateLayout = StatusLayoutHelper.create(findViewById(R.id.bga_refresh), new StatusLayoutCallback() {
            @Override
            public void onEmptyViewCreated(View emptyView) {

            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public View getErrorView() {
                return super.getErrorView();
            }
        });
        stateLayout.showLoading();
    }

    @Override public int getLayoutId() {
        return R.layout.activity_pay_worker_salary;
    }

    @Override protected boolean hasTopBar() {
        return true;
    }

    @Override protected boolean showBackButton() {
        return true;
    }

    @Override protected boolean showRightButtons() {
        return false;
    }

    @Override protected void handleIntentExtras(Bundle extras) {
        // The adapter built in initViews is given this list, so it has to exist before the adapter
        // is created.
        salaryItems = new ArrayList<>();
    }

    @Override protected void initViews() {
        titleText.setText("工人工资发放");
        searchButton2 = (Button) findViewById(R.id.btn_search);
        searchButton2.setOnClickListener(this);
        companyLayout = (RelativeLayout) findViewById(R.id.rl_company);
        companyLayout.setOnClickListener(this);
        projectLayout = (RelativeLayout) findViewById(R.id.rl_project);
        projectLayout.setOnClickListener(this);
        companyText = (TextView) findViewById(R.id.tv_company);
        projectText = (TextView) findViewById(R.id.tv_project);

        salaryList = (RecyclerView) findViewById(R.id.rv_worker_salary_list);
        // 使用线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        salaryList.setLayoutManager(layoutManager);
        adapter = new BaseRecyclerAdapter<PayWorkerSalaryModel.DataBean.ArrayBean>
                (this, salaryItems, R.layout.item_pay_worker_salary) {
            @Override public void convert(BaseViewHolder holder, final PayWorkerSalaryModel.DataBean.ArrayBean salaryItem) {
                // Each row shows the project name, its formatted start date, and the team,
                // contractor and subcontractor names on separate lines.
                holder.setText(R.id.tv_title, salaryItem.getProjectName());
                holder.setText(R.id.tv_time, "开工日期：" + DateUtils.formatDate(salaryItem.getProjectStart()));
                holder.setText(R.id.tv_content, "班组名称：" + salaryItem.getTeamName() + "\n" +
                        "项目承包人：" + salaryItem.getContractorName() + "\n" + "分包单位：" + salaryItem.getAffiliatedUnitsName());
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // Passes the team id and project code to the next screen through shared
                // preferences, not through the intent; Integer.parseInt throws
                // NumberFormatException if the team id is not numeric.
                SpUtils.getInstance(PayWorkerSalaryActivity.this).putInt("teamId", Integer.parseInt(salaryItems.get(position).getTeamId()));
                SpUtils.getInstance(PayWorkerSalaryActivity.this).putString("projectCode", salaryItems.get(position).getProjectCode());
                startActivity(new Intent(PayWorkerSalaryActivity.this, GroupWorkerActivity.class));
            }

            @Override public void onItemLongClick(View view, int position) {

            }
        });
        salaryList.setAdapter(adapter);

        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_refresh);
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, true));

        // The first page is loaded here directly, and the delegate is attached only after this
        // call.
        refreshLayout.beginRefreshing();
        currentPage = 1;
        loadSalaries();
        refreshLayout.setDelegate(this);
        optionsPicker = new OptionsPickerView<>(this);
        optionsPicker.setCancelable(true);
        loadCompanies();
        optionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override public void onOptionsSelect(int options1, int options2, int options3) {
                // options1 indexes the model whose names are shown; picking a company also starts
                // a project fetch for its code.
                if (companyPicking) {
                    companyText.setText(StringUtil.toDisplayText(companyListModel.getData().get(options1).getCompanyName()));
                    constructionUnitCode = companyListModel.getData().get(options1).getCompanyUserCode();
                    loadProjects();
                } else {
                    projectText.setText(StringUtil.toDisplayText(projectListModel.getData().get(options1).getProjectName()));
                    projectCode = projectListModel.getData().get(options1).getProjectCode();
                }
            }
        });
    }

    private void loadSalaries() {
        // With no network, whichever indicator is running ends, chosen by currentPage, and the
        // empty view is shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            if (currentPage == 1) {
                refreshLayout.endRefreshing();
            } else {
                refreshLayout.endLoadingMore();
            }
            stateLayout.showEmpty();
        } else {
            // Once a company is chosen, pull-down refresh is turned off and the search button
            // reloads instead.
            if (!StringUtil.isEmpty(companyText.getText().toString())) {
                refreshLayout.setPullDownRefreshEnable(false);
            } else {
                refreshLayout.setPullDownRefreshEnable(true);
            }
            // Pages are 10 rows each; the server's page count sets totalPages for load-more.
            pageSize = 10;
            ShixiaobaoApi2.listPayOffProjects(this, SpUtils.getInstance(this).getString("userCode"), projectCode, constructionUnitCode, currentPage, pageSize, new HttpCallback() {
                @Override public void onSuccess(Object result) {
                    handleSalaryResult((PayWorkerSalaryModel) result);
                }

                public void handleSalaryResult(PayWorkerSalaryModel result) {
                    // Page 1 replaces the list and ends pull-down refresh; later pages keep the
                    // rows and end load-more.
                    if (currentPage == 1) {
                        salaryItems.clear();
                        refreshLayout.endRefreshing();
                    } else {
                        refreshLayout.endLoadingMore();
                    }
                    salaryModel = result;
                    if (salaryModel == null) {
                        stateLayout.showEmpty();
                    } else if (salaryModel.getStatus() == 200) {
                        totalPages = salaryModel.getData().getPages();
                        salaryItems.addAll(salaryModel.getData().getList());
                        adapter.setList(salaryItems);
                        stateLayout.showContent();
                    } else if (result.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                        stateLayout.showEmpty();
                        handleEventDone(result.getStatus());
                        ToastUtil.showToast(result.getMessage());
                    }
                }

                @Override public void onError(ApiException ex) {
                    Logger.e(ex.getMessage());
                    // Only a failed first page shows the empty view; rows already listed stay.
                    if (currentPage == 1) {
                        stateLayout.showEmpty();
                        refreshLayout.endRefreshing();
                    } else {
                        refreshLayout.endLoadingMore();
                        // This undoes the increment from load-more, so a retry asks for the same
                        // page again: a failed page 3 sets currentPage back to 2, and the next
                        // load-more requests page 3.
                        currentPage--;
                    }
                    handleEvent(ex.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.e(ex.getMessage());
                }
            });
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Matches the push in onCreate.
        ActivityStack.getInstance().remove(this);
    }

    private void loadCompanies() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            showLoadingDialog();
            // A loading dialog is shown while the company list loads and is dismissed in both
            // success and error.
            ShixiaobaoApi2.getTeamCompanyInfos(this, SpUtils.getInstance(this).getString("userCode"), new HttpCallback() {
                @Override public void onSuccess(Object result) {
                    handleCompanyResult((PayCompanyListModel) result);
                }

                public void handleCompanyResult(PayCompanyListModel result) {
                    dismissDialog();
                    companyListModel = result;
                    if (companyListModel != null) {
                        if (companyListModel.getStatus() == 200) {
                            // The names are rebuilt only on status 200; with any other status the
                            // earlier names stay in the list.
                            companyNames.clear();
                            for (PayCompanyListModel.DataBean company : companyListModel.getData()) {
                                companyNames.add(company.getCompanyName());
                            }
                        } else if (companyListModel.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                            handleEventDone(result.getStatus());
                            ToastUtil.showToast(result.getMessage());
                        }
                    }
                }

                @Override public void onError(ApiException ex) {
                    dismissDialog();
                    handleEvent(ex.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.e(ex.getMessage());
                }
            });
        }
    }

    private void loadProjects() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            showLoadingDialog();
            // Projects are requested for the company code stored by the picker listener just
            // before this call.
            ShixiaobaoApi2.listTeamCompanyInfos(this, SpUtils.getInstance(this).getString("userCode"), constructionUnitCode, new HttpCallback() {
                @Override public void onSuccess(Object result) {
                    handleProjectResult((PayProjectListModel) result);
                }

                public void handleProjectResult(PayProjectListModel result) {
                    dismissDialog();
                    if (result != null) {
                        if (result.getStatus() == 200) {
                            // The model and names are replaced only on status 200, so a failed
                            // fetch keeps the earlier project list.
                            projectListModel = result;
                            projectNames.clear();
                            for (PayProjectListModel.DataBean project : projectListModel.getData()) {
                                projectNames.add(project.getProjectName());
                            }
                        } else if (result.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                            handleEventDone(result.getStatus());
                            ToastUtil.showToast(result.getMessage());
                        }
                    }
                }

                @Override public void onError(ApiException ex) {
                    dismissDialog();
                    handleEvent(ex.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.e(ex.getMessage());
                }
            });
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_company:
                companyPicking = true;
                optionsPicker.show();
                // The picker is shown before its options are set, and cyclic scrolling is turned
                // off for both lists.
                optionsPicker.setPicker(companyNames);
                optionsPicker.setCyclic(false);
                projectCode = "";
                projectText.setText("");
                break;
            case R.id.rl_project:
                // A company must have been chosen, judged by its label text, before the project
                // picker opens.
                if (!StringUtil.isEmpty(companyText.getText().toString())) {
                    companyPicking = false;
                    optionsPicker.show();
                    optionsPicker.setPicker(projectNames);
                    optionsPicker.setCyclic(false);
                } else {
                    ToastUtil.showToast("请先选择建设公司");
                }
                break;
            case R.id.btn_search:
                // Search does nothing until a company is chosen; otherwise it restarts from page
                // 1.
                if (!StringUtil.isEmpty(companyText.getText().toString())) {
                    currentPage = 1;
                    loadSalaries();
                }
                break;
        }
    }

    @Override public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        loadSalaries();
    }

    @Override public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // For example, with totalPages 3 and currentPage 3 this shows no more data and returns
        // false so no loading starts; with totalPages 0 it stops at once.
        if (currentPage >= totalPages) {
            ToastUtil.showToast("没有更多数据");
            return false;
        } else {
            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                // The load-more indicator is ended before the request, then currentPage goes up by
                // one and the next page is fetched and appended.
                this.refreshLayout.endLoadingMore();
                currentPage++;
                loadSalaries();
                return true;
            } else {
                ToastUtil.showNoNetwork();
                return false;
            }
        }
    }

}
