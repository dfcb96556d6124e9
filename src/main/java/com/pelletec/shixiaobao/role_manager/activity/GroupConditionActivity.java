/*
 * Shows a paged, searchable list of teams for one project, with each team's total, paid and unpaid
 * amounts, and routes a tapped row to further screens. Intent extras set the project code and a
 * source type. Search, pull-to-refresh and every resume reset the paging state (pageNum, hasMore,
 * models) and call loadGroupConditions, while load-more calls it without a reset. Each successful
 * response appends its rows to models and advances pageNum. The first page rebuilds the adapter
 * and later pages only notify it. Tapping a row opens an action popup when sourceType is 1, or the
 * sub-contract payment screen when it is 2.
 */
package com.pelletec.shixiaobao.role_manager.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_manager.receive.GroupCondition;
import com.pelletec.shixiaobao.role_company.activity.SubContractMoneyActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupMaterialActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupWorkerActivity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GroupConditionActivity extends BaseActivity
        implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private Button searchButton;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private StatusLayoutHelper statusLayout;
    private String projectCode;
    private TextView countText;
    /**
     * Next page to request, starting at 1; it is incremented only after a successful response that
     * contains rows.
     */
    private int pageNum = 1;
    /**
     * Trimmed search text sent with every request. Resets keep it, so the last search stays in
     * effect after a refresh or resume.
     */
    private String searchKeyword = "";
    private EditText searchEdit;
    /**
     * Rows from all loaded pages, in order. Each adapter binds this same list, so clearing it and
     * reloading page 1 refills what is shown.
     */
    private List<GroupCondition.GroupConditionModel> models = new ArrayList<>();
    /**
     * Set to false once the server's page count is reached; it blocks load-more until the next
     * reset sets it back to true.
     */
    private boolean hasMore = true;
    private String constructUserCode;
    /**
     * True when the intent type is "ShixiaobaoAccount"; it is forwarded to
     * SubContractMoneyActivity when a row is tapped.
     */
    private boolean fromCount = false;
    /**
     * 1 for intent type "ProjectControl", 2 for "ShixiaobaoAccount", otherwise 0, in which case
     * row taps do nothing.
     */
    private int sourceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the remove in onDestroy, so the stack holds this activity only while it
        // exists.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_condition;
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
    protected void initViews() {
        titleText.setText("班组情况");
        searchButton = ((Button) findViewById(R.id.btn_group_condition_search));
        countText = ((TextView) findViewById(R.id.tv_group_condition_num));
        refreshLayout = ((BGARefreshLayout) findViewById(R.id.bga_group_condition_refresh));
        recyclerView = ((RecyclerView) findViewById(R.id.rv_group_condition_recycler));
        searchEdit = ((EditText) findViewById(R.id.et_group_condition_search));

        // 搜索框回车键
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // 判断是否是"搜索"键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty or whitespace-only query is rejected and the action is consumed by
                    // returning true, so the old keyword and loaded rows stay.
                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        ToastUtil.showToast("请输入搜索条件");
                        return true;
                    }
                    // Same reset as the search button: back to page 1, clear the rows and allow
                    // load-more again before fetching.
                    searchKeyword = searchEdit.getText().toString().trim();
                    pageNum = 1;
                    hasMore = true;
                    models.clear();
                    loadGroupConditions();
                    // Returns false, so the editor action is not reported as handled even though
                    // the search ran.
                    return false;
                }
                return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    ToastUtil.showToast("请输入搜索条件");
                } else {
                    searchKeyword = searchEdit.getText().toString().trim();
                    pageNum = 1;
                    hasMore = true;
                    models.clear();
                    loadGroupConditions();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        // This activity receives both the pull-refresh and the load-more callbacks defined below.
        refreshLayout.setDelegate(this);
        // 初始化状态viewhelper
        statusLayout = StatusLayoutHelper.create(findViewById(R.id.bga_group_condition_refresh), new StatusLayoutCallback() {
            @Override
            public void onRetryClick(View v) {
            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }
        });
        // Starts in the loading state; the fetch that replaces it is started in onResume.
        statusLayout.showLoading();
    }

    /**
     * Requests page pageNum, 8 rows per page, for projectCode and searchKeyword, as the user code
     * stored in preferences. With no network it shows a toast and the error view instead of
     * requesting.
     */
    private void loadGroupConditions() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            statusLayout.showError();
        } else {
            final String userCode = SpUtils.getInstance(this).getString("userCode");
            ShixiaobaoApi.getProjectSalary(GroupConditionActivity.this, userCode, projectCode,
                    searchKeyword, pageNum, 8, new HttpCallback() {
                        @Override
                        public void onSuccess(Object model) {
                            handleCondition((GroupCondition) model);
                        }

                        public void handleCondition(GroupCondition condition) {
                            // Status 200 is success. 403 goes to token-expiry handling. Any other
                            // status ends both animations, shows the error view and passes the
                            // status to handleEventDone.
                            if (condition.getStatus() == 200) {
                                // A null body or a total of 0 counts as no data. Both animations
                                // are ended because this response may answer either a refresh or a
                                // load-more.
                                if (condition.getData() == null || condition.getData().getTotal() == 0) {
                                    countText.setText("0个");
                                    ToastUtil.showToast("暂时没有数据");
                                    refreshLayout.endRefreshing();
                                    refreshLayout.endLoadingMore();
                                    statusLayout.showError();
                                } else {
                                    countText.setText(condition.getData().getTotal() + "个");
                                    // Example: 20 rows at 8 per page give 3 pages. Requests for
                                    // pages 1 and 2 keep hasMore true, and page 3 sets it false,
                                    // so the next load-more stops at the toast.
                                    if (condition.getData().getPages() <= pageNum) {
                                        hasMore = false;
                                    }
                                    models.addAll(condition.getData().getList());
                                    // The first page, or a missing adapter, builds a fresh adapter
                                    // over models and ends the pull-refresh. Later pages only end
                                    // load-more and notify the existing adapter.
                                    if (pageNum == 1 || adapter == null) {
                                        statusLayout.showContent();
                                        setupAdapter();
                                        refreshLayout.endRefreshing();
                                    } else {
                                        refreshLayout.endLoadingMore();
                                        adapter.notifyDataSetChanged();
                                    }
                                    // Advanced only after rows are added, so a failed or empty
                                    // response asks for the same page again on the next attempt.
                                    pageNum++;
                                }
                            } else if (condition.getStatus() == 403) {
                                refreshLayout.endRefreshing();
                                refreshLayout.endLoadingMore();
                                onTokenExpired();
                            } else {
                                refreshLayout.endRefreshing();
                                refreshLayout.endLoadingMore();
                                statusLayout.showError();
                                handleEventDone(condition.getStatus());
                            }

                        }

                        @Override
                        public void onError(ApiException e) {
                            // A request failure ends both animations, passes its code to
                            // handleEvent and shows the error view.
                            refreshLayout.endRefreshing();
                            refreshLayout.endLoadingMore();
                            handleEvent(e.getCode());
                            statusLayout.showError();
                        }
                    });
        }
    }

    /**
     * Creates a new adapter on every call and binds it to the shared models list, so rows appended
     * later appear after notifyDataSetChanged.
     */
    private void setupAdapter() {
        adapter = new BaseRecyclerAdapter<GroupCondition.GroupConditionModel>(this,
                models, R.layout.item_group_condition) {
            // Binds one row. Team names that do not already contain "的班组" get it appended, and
            // null text fields show as empty. "#0.00" keeps two decimals and at least one integer
            // digit, so 0.5 shows as "0.50".
            @Override
            public void convert(BaseViewHolder helper, GroupCondition.GroupConditionModel item) {
                // 格式化工具，保留2位小数
                DecimalFormat df = new DecimalFormat("#0.00");
                // 班组名称
                helper.setText(R.id.tv_item_group_condition_groupName,
                        StringUtil.nullToEmpty(item.getTeamName()).contains("的班组") ?
                                StringUtil.nullToEmpty(item.getTeamName()) :
                                StringUtil.nullToEmpty(item.getTeamName()) + "的班组");
                // 公司名称
                helper.setText(R.id.tv_item_group_condition_affcompanyName,
                        StringUtil.nullToEmpty(item.getCompanyShortname()));
                // 组长名称
                helper.setText(R.id.tv_item_group_condition_leaderName,
                        StringUtil.nullToEmpty(item.getTeamUserName()));
                // 总金额
                if (item.getAdjustedPrice() == 0) {
                    // When the adjusted price is zero, totalPrice drives both amounts: a total of
                    // 1000 with 300 paid shows "1000.00" and "700.00".
                    helper.setText(R.id.tv_item_group_condition_totalPrice
                            , df.format(item.getTotalPrice()));
                    helper.setText(R.id.tv_item_group_condition_unPaid
                            , df.format(item.getTotalPrice() - item.getPaid()));
                } else {
                    // Otherwise the adjusted price replaces the total in both amounts: 1200
                    // adjusted with 300 paid shows "1200.00" and "900.00".
                    helper.setText(R.id.tv_item_group_condition_totalPrice
                            , df.format(item.getAdjustedPrice()));
                    helper.setText(R.id.tv_item_group_condition_unPaid
                            , df.format(item.getAdjustedPrice() - item.getPaid()));
                }
                // 已付金额
                helper.setText(R.id.tv_item_group_condition_paidMney,
                        df.format(item.getPaid()));
                // 清、重包
                if (item.getEngCategoryId() == 0) {
                    ((TextView)helper.getView(R.id.tv_item_group_condition_projType2)).setVisibility(View.VISIBLE);
                    // Category 0 shows the second tag and the heavy background on the first. Each
                    // branch sets both the second tag's visibility and the first tag's background,
                    // because a recycled row view keeps the previous row's state.
                    TextView tv_item_group_condition_projType = (TextView) helper.getView(R.id.tv_item_group_condition_projType);
                    tv_item_group_condition_projType.setText("重");
                    Drawable background = ContextCompat.getDrawable(GroupConditionActivity.this, R.mipmap.status_heavy);
                    tv_item_group_condition_projType.setBackground(background);
                } else if (item.getEngCategoryId() == 2) {
                    // Category 2 gets the same heavy tag as category 0, but the second tag is
                    // hidden.
                    TextView tv_item_group_condition_projType = (TextView) helper.getView(R.id.tv_item_group_condition_projType);
                    tv_item_group_condition_projType.setText("重");
                    Drawable background = ContextCompat.getDrawable(GroupConditionActivity.this, R.mipmap.status_heavy);
                    tv_item_group_condition_projType.setBackground(background);
                    ((TextView)helper.getView(R.id.tv_item_group_condition_projType2)).setVisibility(View.GONE);
                } else {
                    ((TextView)helper.getView(R.id.tv_item_group_condition_projType)).setBackground(null);
                    ((TextView)helper.getView(R.id.tv_item_group_condition_projType2)).setVisibility(View.GONE);
                }
                // Overwrites the tag text set above. 1 shows "清" and every other value shows "重",
                // so a value such as 3 shows "重" with no background.
                helper.setText(R.id.tv_item_group_condition_projType
                        , item.getEngCategoryId() == 1 ? "清" : "重");
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // With sourceType 2, the row goes to SubContractMoneyActivity under request code
                // 100 and this screen finishes. The Serializable cast throws ClassCastException if
                // the row model does not implement it.
                if (sourceType == 1) {
                    showPopupMenu(position);
                } else if (sourceType == 2) {
                    Intent intent = new Intent(GroupConditionActivity.this, SubContractMoneyActivity.class);
                    intent.putExtra("model", (Serializable) models.get(position));
                    intent.putExtra("isFromCount", fromCount);
                    startActivityForResult(intent, 100);
                    finish();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // The intent type both sets fromCount and chooses sourceType. projectCode falls back to
        // the stored "projectCode" preference, which popup actions 2 and 3 overwrite with the
        // tapped row's project.
        if ("ShixiaobaoAccount".equals(getIntent().getType())) {
            fromCount = true;
        }
        projectCode = getIntent().getStringExtra("projectCode");
        if (projectCode == null) {
            projectCode = SpUtils.getInstance(this).getString("projectCode");
        }
        constructUserCode = getIntent().getStringExtra("constructUserCode");
        if ("ProjectControl".equals(getIntent().getType())) {
            sourceType = 1;
        } else if ("ShixiaobaoAccount".equals(getIntent().getType())) {
            sourceType = 2;
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            this.refreshLayout.endLoadingMore();
            return false;
        } else if (!hasMore) {
            ToastUtil.showToast("没有更多数据!");
            this.refreshLayout.endLoadingMore();
            return false;
        }
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadGroupConditions();
            }
        }, 1000);
        return true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The reset runs inside the delayed task, so the old rows stay on screen during the 1 s
        // delay. The page-1 response then rebuilds the adapter.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                models.clear();
                loadGroupConditions();
                hasMore = true;
            }
        }, 1000);
    }

    /**
     * Builds a new popup on each call, offering four actions for the tapped row. The fourth action
     * is hidden when the stored role_type is 3.
     */
    private void showPopupMenu(final int position) {
        View rootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        final View popView = View.inflate(this, R.layout.group_condition, null);
        TextView pop_item1 = (TextView) popView.findViewById(R.id.pop_item1);
        TextView pop_item2 = (TextView) popView.findViewById(R.id.pop_item2);
        TextView pop_item3 = (TextView) popView.findViewById(R.id.pop_item3);
        TextView pop_item4 = (TextView) popView.findViewById(R.id.pop_item4);
        Button pop_item_cancelBtn = (Button) popView.findViewById(R.id.pop_item_cancelBtn);
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        int width = mDisplayMetrics.widthPixels;
        int height = mDisplayMetrics.heightPixels;
        // 在点击的个数上附上相应的名字

        pop_item1.setText("财务汇总");
        pop_item2.setText("工人工资");
        pop_item3.setText("物料消耗");

        if (SpUtils.getInstance(this).getInt("role_type") == 3) {
            pop_item4.setVisibility(View.GONE);
        } else {
            pop_item4.setText("打分包款");
        }

        // Sized to the full screen in pixels, so the tinted background set below covers the whole
        // screen.
        final PopupWindow popWindow = new PopupWindow(popView, width, height);
        popWindow.setAnimationStyle(R.style.PopupAnimation);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false); // 不允许在外部点击消失

        // 监听触屏事件
        popView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 获取 pop_layout 的 Top 位置
                int popLayoutTop = popView.findViewById(R.id.pop_layout).getTop();
                // 获取触屏相对于popView 的 y 坐标
                int y = (int) event.getY();
                // Only a finger lift above pop_layout's top dismisses the popup. Returning true
                // consumes every touch that reaches popView.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < popLayoutTop) {
                        // 如果点击位置在 pop_layout 的 Top 之上，则关闭
                        popWindow.dismiss();
                    }
                }
                return true;
            }
        });

        // 添加pop窗口关闭事件
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every choice, including the cancel button through the default branch, ends by
                // dismissing the popup.
                switch (v.getId()) {
                    case R.id.pop_item1:
                        Intent i1 = new Intent(GroupConditionActivity.this, FinancialSummaryActivity.class);
                        i1.putExtra("model", (Serializable) models.get(position));
                        i1.putExtra("constructUserCode", constructUserCode);
                        startActivity(i1);
                        break;
                    case R.id.pop_item2:
                        // Actions 2 and 3 store the row's team id and project code in shared
                        // preferences before opening their screens.
                        SpUtils.getInstance(GroupConditionActivity.this)
                                .putInt("teamId", models.get(position).getTeamId());
                        SpUtils.getInstance(GroupConditionActivity.this)
                                .putString("projectCode", models.get(position).getProjectCode());
                        Intent i2 = new Intent(GroupConditionActivity.this, GroupWorkerActivity.class);
                        i2.putExtra("isRightShown", false);
                        startActivity(i2);
                        break;
                    case R.id.pop_item3:
                        Intent i3 = new Intent(GroupConditionActivity.this, GroupMaterialActivity.class);
                        i3.putExtra("teamId", models.get(position).getTeamId());
                        SpUtils.getInstance(GroupConditionActivity.this)
                                .putInt("teamId", models.get(position).getTeamId());
                        SpUtils.getInstance(GroupConditionActivity.this)
                                .putString("projectCode", models.get(position).getProjectCode());
                        startActivity(i3);
                        break;
                    case R.id.pop_item4:
                        // Unlike a row tap with sourceType 2, this passes no isFromCount and keeps
                        // this screen open.
                        Intent i4 = new Intent(GroupConditionActivity.this, SubContractMoneyActivity.class);
                        i4.putExtra("model", (Serializable) models.get(position));
                        startActivity(i4);
                        break;
                    default:

                        break;

                }
                popWindow.dismiss();
            }
        };

        pop_item1.setOnClickListener(listener);
        pop_item2.setOnClickListener(listener);
        pop_item3.setOnClickListener(listener);
        pop_item4.setOnClickListener(listener);
        pop_item_cancelBtn.setOnClickListener(listener);
        // 0x80000000 is black at about half opacity, which dims the screen behind the menu.
        popWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        popWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }
    @Override
    protected void onResume() {
        // Runs on the first show and on every return. The list is reloaded from page 1 each time,
        // while the last search keyword is kept.
        super.onResume();
        models.clear();
        pageNum = 1;
        hasMore = true;
        statusLayout.showLoading();
        loadGroupConditions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply to request code 100 closes this screen as well.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
