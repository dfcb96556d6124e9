/*
 * Shows a paged, searchable list of project receivables whose title, row layout and endpoint
 * depend on the role_type stored in SpUtils (2, 4 or 5). initViews builds a role-specific adapter
 * over dataList, then fetches page 1 directly. Search, pull-to-refresh and load-more each set
 * pageNum and call loadData. loadData's callback replaces or appends rows and updates totalPages,
 * which load-more checks before asking for another page. dataList is created in handleIntentExtras
 * and must already exist when the adapter is built, because the adapter is handed that same list.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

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
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.ClearEditText;
import com.pelletec.shixiaobao.model.model_manager.receive.GroupCondition;
import com.pelletec.shixiaobao.pay.model.ProjectGetMoneyListModel;
import com.pelletec.shixiaobao.role_company.activity.SubContractMoneyActivity;
import com.pelletec.shixiaobao.role_manager.activity.GroupConditionActivity;

import java.util.ArrayList;
import java.util.List;

public class ProjectIncomeActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * 1-based page to request. Search and refresh reset it to 1, load-more adds 1, and a failed
     * later page subtracts 1 again.
     */
    private int pageNum = 1;
    /**
     * Set to 10 on every online loadData call before the request is built.
     */
    private int pageSize;
    /**
     * Page count from the last non-empty reply. It is 0 until one arrives and is reset by each
     * page-1 reply.
     */
    private int totalPages;
    /**
     * Holds the latest reply, assigned and read only inside handleResponse.
     */
    private ProjectGetMoneyListModel responseModel;
    private ClearEditText searchEditText;
    private Button searchButton3;
    /**
     * Shared with the adapter. Page-1 replies clear it, and each non-empty reply appends its rows.
     */
    private List<ProjectGetMoneyListModel.DataBean.ListBean> dataList;
    /**
     * Built only for role types 2, 4 and 5, each with its own row layout and binding.
     */
    private BaseRecyclerAdapter adapter;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private StatusLayoutHelper statusLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        // The status overlay wraps the refresh layout, so the loading and empty views cover the
        // list area.
        statusLayout = StatusLayoutHelper.create(findViewById(R.id.bga_refresh), new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public void onRetryClick(View view) {

            }

            @Override
            public View getErrorView() {
                return super.getErrorView();
            }
        });
        // Loading stays visible until a reply switches the overlay to content or empty.
        statusLayout.showLoading();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_project_income;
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

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Created here so initViews can hand the same list instance to the adapter.
        dataList = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        searchEditText = (ClearEditText) findViewById(R.id.et_search);
        searchButton3 = (Button) findViewById(R.id.btn_search);
        searchButton3.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_material_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // role types 2 and 5 list per-team receivables, role type 4 lists project finances
        if (SpUtils.getInstance(this).getInt("role_type") == 2 || SpUtils.getInstance(this).getInt("role_type") == 5) {
            titleText.setText("查看项目收款情况");
            adapter = new BaseRecyclerAdapter<ProjectGetMoneyListModel.DataBean.ListBean>(this, dataList, R.layout.item_project_get_money) {
                @Override
                public void convert(BaseViewHolder holder, final ProjectGetMoneyListModel.DataBean.ListBean item) {
                    // Takes the adjusted price when it is non-zero, else the total price. Example:
                    // adjusted 0, total 5000, paid 2000 shows 5000 total and 3000 unpaid; adjusted
                    // 4500 with the same payment shows 4500 and 2500.
                    double totoalMoney;
                    if (item.getTeamAdjustedPrice() != 0) {
                        totoalMoney = item.getTeamAdjustedPrice();
                    } else {
                        totoalMoney = item.getTeamTotalPrice();
                    }
                    holder.setText(R.id.tv_title, StringUtil.nullToEmpty(item.getConstructionUnitName()) + " - " + StringUtil.nullToEmpty(item.getProjectName()));
                    holder.setText(R.id.tv_group_name, StringUtil.nullToEmpty(item.getTeamName()));
                    holder.setText(R.id.tv_group_person_name, StringUtil.nullToEmpty(item.getContractorName()));
                    holder.setText(R.id.tv_total_money, StringUtil.formatMoney(totoalMoney));
                    holder.setText(R.id.tv_has_pay, StringUtil.formatMoney(item.getPaid()));
                    holder.setText(R.id.tv_no_pay, StringUtil.formatMoney(totoalMoney - item.getPaid()));
                    RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.rl_detail);
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ProjectIncomeActivity.this, ProjectSalaryDetailActivity.class);

                            // The detail screen's mainUserCode comes from the affiliated unit for
                            // role 2 and from the construction unit for role 5; otherwise no extra
                            // is put.
                            switch (SpUtils.getInstance(ProjectIncomeActivity.this).getInt("role_type")) {
                                case 2:
                                    intent.putExtra("mainUserCode", item.getAffiliatedUnitsCode());
                                    break;
                                case 5:
                                    intent.putExtra("mainUserCode", item.getConstructionUnitCode());
                                    break;
                                default:
                                    break;
                            }

                            intent.putExtra("teamId", item.getTeamId());
                            intent.putExtra("projectCode", item.getProjectCode());
                            startActivity(intent);
                        }
                    });
                    TextView textView = (TextView) holder.getView(R.id.tv_pay_for_group);
                    ImageView imageView = (ImageView) holder.getView(R.id.iv_pay_for_group_arrow);
                    LinearLayout llPayMoney = (LinearLayout) holder.getView(R.id.ll_has_pay_money);
                    LinearLayout llProjectName = (LinearLayout) holder.getView(R.id.ll_pjt_person_name);
                    // Recycled rows keep earlier visibility, so each role branch sets the
                    // visibility of every optional view itself.
                    if (SpUtils.getInstance(ProjectIncomeActivity.this).getInt("role_type") == 2) {
                        textView.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        llPayMoney.setVisibility(View.GONE);
                        llProjectName.setVisibility(View.GONE);
                        holder.setText(R.id.tv_pay_account, StringUtil.nullToEmpty(item.getAffiliatedUnitsName()));
                    } else if (SpUtils.getInstance(ProjectIncomeActivity.this).getInt("role_type") == 5) {
                        textView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.VISIBLE);
                        llPayMoney.setVisibility(View.VISIBLE);
                        llProjectName.setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_has_pay_money, StringUtil.formatMoney(item.getTeamPaid()));
                        holder.setText(R.id.tv_pjt_person_name, StringUtil.nullToEmpty(item.getTeamContractorName()));
                        holder.setText(R.id.tv_pay_account, StringUtil.nullToEmpty(item.getConstructionUnitName()));
                    }
                    // A fresh model per bind is captured by the listener and filled only when the
                    // row is clicked, from that row's item.
                    final GroupCondition.GroupConditionModel model = new GroupCondition.GroupConditionModel();
                    // Final copy of the chosen total, so the anonymous listener can capture it.
                    final double totoalMoney2 = totoalMoney;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ProjectIncomeActivity.this, SubContractMoneyActivity.class);
                            model.setProjectCode(item.getProjectCode());
                            model.setTeamId(item.getTeamId());
                            model.setTeamName(item.getTeamName());
                            model.setTotalPrice(totoalMoney2);
                            model.setProjectCode(item.getProjectCode());
                            model.setAffiliatedUnitsCode(item.getAffiliatedUnitsCode());
                            model.setPaid(item.getTeamPaid());
                            model.setTeamUserName(item.getTeamContractorName());
                            model.setCompanyShortname(item.getConstructionUnitName());
                            intent.putExtra("model", model);
                            Logger.error("put", model.toString());
                            startActivity(intent);
                        }
                    });
                }
            };

        } else if (SpUtils.getInstance(this).getInt("role_type") == 4) {
            titleText.setText("查看项目财务情况");
            adapter = new BaseRecyclerAdapter<ProjectGetMoneyListModel.DataBean.ListBean>(this, dataList, R.layout.item_company_project_get_money) {
                @Override
                public void convert(BaseViewHolder holder, final ProjectGetMoneyListModel.DataBean.ListBean item) {
                    holder.setText(R.id.tv_title, StringUtil.nullToEmpty(item.getProjectName()));
                    holder.setText(R.id.tv_pjt_name, StringUtil.nullToEmpty(item.getContractorName()));
                    // Unpaid is total minus paid, concatenated as a raw double without
                    // formatMoney. Example: 1000.0 and 400.0 show "600.0".
                    holder.setText(R.id.tv_no_pay_money, item.getTotalPrice() - item.getPaid() + "");
                    TextView textView = (TextView) holder.getView(R.id.tv_pay_for_aff);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ProjectIncomeActivity.this, GroupConditionActivity.class);
                            intent.putExtra("constructUserCode", item.getConstructUserCode());
                            intent.putExtra("projectCode", item.getProjectCode());
                            // The intent's type field carries a fixed marker string alongside the
                            // two codes.
                            intent.setType("ShixiaobaoAccount");
                            startActivity(intent);
                        }
                    });
                }
            };
        }

        recyclerView.setAdapter(adapter);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_refresh);
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, true));
        // The delegate is attached only after this, so this first fetch is issued directly rather
        // than through onBGARefreshLayoutBeginRefreshing.
        refreshLayout.beginRefreshing();
        this.pageNum = 1;
        loadData();
        refreshLayout.setDelegate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the push in onCreate.
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // Back to page 1 so the results for the typed keyword replace the current rows;
                // loadData reads the keyword itself.
                this.pageNum = 1;
                loadData();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the current page of receivables for the user's role type.
     */
    private void loadData() {
        // Ends both indicators, because the caller may be a refresh or a load-more.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            refreshLayout.endLoadingMore();
            refreshLayout.endRefreshing();
            statusLayout.showEmpty();
        } else {
            pageSize = 10;
            String url = null;
            // Picks the endpoint by role; any other role leaves url null.
            switch (SpUtils.getInstance(this).getInt("role_type")) {
                case 2:
                    url = "/shixiaobao/app/teamProjectManage/account/receivables/projectinfos";
                    break;
                case 4:
                    url = "/shixiaobao/app/company/account/receivables";
                    break;
                case 5:
                    url = "/shixiaobao/app/spegunit/spgeunitinfo/receivable/account";
                    break;
                default:
                    break;
            }


            // Sends the stored userCode, the current search text and the page position; the reply
            // is cast to ProjectGetMoneyListModel.
            ShixiaobaoApi2.searchList(ProjectIncomeActivity.this, url, SpUtils.getInstance(ProjectIncomeActivity.this).getString("userCode"), searchEditText.getText().toString(), pageNum, pageSize, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleResponse((ProjectGetMoneyListModel) result);
                }

                public void handleResponse(ProjectGetMoneyListModel result) {
                    // Page 1 clears the rows and totalPages before the reply is inspected, so an
                    // empty, null or failed page-1 reply leaves an empty list.
                    if (pageNum == 1) {
                        dataList.clear();
                        totalPages = 0;
                        refreshLayout.endRefreshing();
                    } else {
                        refreshLayout.endLoadingMore();
                    }
                    responseModel = result;
                    if (responseModel == null) {
                        statusLayout.showEmpty();
                    } else if (responseModel.getStatus() == 200) {
                        // An empty list shows the empty view only on page 1 and leaves totalPages
                        // unchanged.
                        if (responseModel.getData().getList().size() != 0) {
                            statusLayout.showContent();
                            totalPages = responseModel.getData().getPages();
                            dataList.addAll(responseModel.getData().getList());
                            adapter.setList(dataList);
                        } else if (pageNum == 1) {
                            statusLayout.showEmpty();
                        }
                    } else if (result.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        // For any other status the overlay turns empty, the status goes to
                        // handleEventDone, and the server message is shown.
                        statusLayout.showEmpty();
                        handleEventDone(result.getStatus());
                        ToastUtil.showToast(result.getMessage());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // A failed later page rolls pageNum back so the next load-more asks for the
                    // same page again. Example: requesting page 3 fails, pageNum returns to 2, and
                    // the next pull requests 3.
                    if (pageNum == 1) {
                        statusLayout.showEmpty();
                        refreshLayout.endRefreshing();
                    } else {
                        pageNum--;
                        refreshLayout.endLoadingMore();
                    }
                    handleEvent(e.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.error(e.getMessage());
                }
            });
        }

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh reloads from page 1, which clears the current rows in handleResponse.
        this.pageNum = 1;
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        // Stops once pageNum reaches totalPages. totalPages is 0 until a non-empty reply, so no
        // further page is requested before then. Returns true only when a next-page request was sent.
        if (pageNum >= totalPages) {
            ToastUtil.showToast("没有更多数据");
            return false;
        } else if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            // Ends the current indicator before the request, and the reply's handler ends it
            // again.
            refreshLayout.endLoadingMore();
            pageNum++;
            loadData();
            return true;
        } else {
            ToastUtil.showNoNetwork();
            return false;
        }
    }
}
