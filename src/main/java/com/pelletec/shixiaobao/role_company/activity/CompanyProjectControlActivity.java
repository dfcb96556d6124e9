/*
 * Loads up to 100 of the company's projects for the stored "userCode" and shows them in a looping
 * cover-flow carousel, with a status layout that switches between loading, content, empty and
 * network-error states. Each selection in the carousel stores the project's code and start time in
 * shared preferences. It also fills the money fields in units of ten thousand, redraws the pie
 * chart with the paid share of the payable amount and moves the indicator dot. Tapping a cover
 * fills a dialog with that project's type, address and contractor and shows it, but only when the
 * touch recorded by the touch overrides lies inside the cover image. The three tiles open other
 * screens using the constructUserCode and currentIndex that the selection listener last wrote.
 */
package com.pelletec.shixiaobao.role_company.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.ArithUtil;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.PieChartHelper;
import com.pelletec.shixiaobao.library.view.charts.data.chart.PieChart;
import com.pelletec.shixiaobao.library.view.charts.data.PieData;
import com.pelletec.shixiaobao.model.model_group.receive.ManagerProjectControlModel;
import com.pelletec.shixiaobao.role_company.adapter.ProjectCoverAdapter;
import com.pelletec.shixiaobao.role_group.activity.GroupMaterialActivity;
import com.pelletec.shixiaobao.role_manager.activity.FinancialSummaryActivity;
import com.pelletec.shixiaobao.role_manager.activity.GroupConditionActivity;
import com.dalong.francyconverflow.FancyCoverFlow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :公司端：项目管控界面
 */
public class CompanyProjectControlActivity extends BaseActivity implements View.OnClickListener {

    private FancyCoverFlow coverFlow;
    /**
     * Replaced wholesale by the server list in handleProjectResult. Every carousel position is
     * reduced modulo its size before indexing it.
     */
    List<ManagerProjectControlModel.DataBean.ListBean> projects = new ArrayList<>();
    private PieData pieData;
    private PieChart pieChart;
    private TextView needPayView;
    private TextView noPayView;
    private TextView alreadyPayView;
    private TextView moneyTotalView;
    /**
     * Real index (0..size-1) of the previously selected project, used to clear that project's
     * indicator dot on the next selection.
     */
    private int lastIndex = 0;
    /**
     * Counts selection callbacks starting from 1. Dots are only switched once it exceeds 2, so the
     * first two callbacks after setup leave the dots as addPageIndicators left them, with the
     * first dot selected.
     */
    private int selectCount = 1;
    /**
     * Holds the carousel start position after setupCoverFlow, then the real project index from
     * each selection; the money tile reads it.
     */
    private int currentIndex;
    private LinearLayout pointGroup;
    /**
     * Always two decimals, e.g. 12345.0 / 10000 = 1.2345 is shown as "1.23".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("#0.00");
    private PieChartHelper pieChartHelper;
    private String constructUserCode;
    private AlertDialog projectDialog;
    private TextView projectTypeView;
    private TextView addressView;
    private TextView contractorView;
    /**
     * x and y hold the raw screen coordinates of the most recent touch event, written by
     * dispatchTouchEvent and onTouchEvent.
     */
    private int x;
    private int y;
    private StatusLayoutHelper statusLayoutHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_company_project_control;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and removed in onDestroy, so the stack holds this activity only while it is
        // alive.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void initViews() {
        titleText.setText("我的项目");
        coverFlow = (FancyCoverFlow) findViewById(R.id.ff_project_control);
        initPieChart();
        needPayView = (TextView) findViewById(R.id.tv_need_pay);
        alreadyPayView = (TextView) findViewById(R.id.tv_already_pay);
        noPayView = (TextView) findViewById(R.id.tv_no_pay);
        moneyTotalView = (TextView) findViewById(R.id.tv_money_total);
        FrameLayout workLayout = (FrameLayout) findViewById(R.id.fl_work);
        workLayout.setOnClickListener(this);
        FrameLayout moneyLayout = (FrameLayout) findViewById(R.id.fl_money);
        moneyLayout.setOnClickListener(this);
        FrameLayout materialLayout = (FrameLayout) findViewById(R.id.fl_material);
        materialLayout.setOnClickListener(this);
        // The empty view shows the no-project layout; the same helper also provides the loading
        // and network-error states used below.
        statusLayoutHelper = StatusLayoutHelper.create(findViewById(R.id.ll_empty), new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_project;
            }

            @Override
            public void initEmptyView(View view) {

            }
        });
        // Loading stays visible until loadProjects, or its callback, switches the layout to
        // another state.
        statusLayoutHelper.showLoading();
        loadProjects();

    }

    private void initPieChart() {
        pieChart = (PieChart) findViewById(R.id.pc_pay_condtion);
        pieChart.setDrawCenterText(true);
        pieChart.setUsePercentValues(true);
        pieChartHelper = new PieChartHelper(this, pieChart);
    }

    private void loadProjects() {
        // Without a network no request is sent and only the network-error state is shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            statusLayoutHelper.showNetworkError();
        } else {
            // Requests page 1 with a page size of 100, so at most 100 projects reach the carousel.
            ShixiaobaoApi2.listCompanyProjects(this, SpUtils.getInstance(this).getString("userCode"), 1, 100, new HttpCallback<ManagerProjectControlModel>() {
                @Override
                public void onSuccess(ManagerProjectControlModel model) {
                    handleProjectResult(model);
                }

                @Override
                public void onFailure(ApiException exception) {
                    // The error code goes to handleEvent first, then the empty state replaces the
                    // loading view.
                    handleEvent(exception.getCode());
                    statusLayoutHelper.showEmpty();
                    Logger.error(exception.getMessage());
                }

            });
        }
    }

    private void handleProjectResult(ManagerProjectControlModel model) {
        if (model == null) {
            statusLayoutHelper.showEmpty();
        } else {
            // Status 200 is success, 403 goes to onTokenExpired, and any other status is passed to
            // handleEventDone and the server message is toasted.
            if (model.getStatus() == 200) {
                if (model.getData() == null) {
                    statusLayoutHelper.showEmpty();
                } else {
                    // Only a non-empty list shows content and builds the carousel; an empty list
                    // falls through to the empty state.
                    if (model.getData() != null && model.getData().getList().size() > 0) {
                        statusLayoutHelper.showContent();
                        projects = model.getData().getList();
                        setupCoverFlow();
                    } else {
                        statusLayoutHelper.showEmpty();
                    }
                }
            } else if (model.getStatus() == 403) {
                onTokenExpired();
            } else {
                handleEventDone(model.getStatus());
                ToastUtil.showToast(model.getMessage());
                statusLayoutHelper.showEmpty();
            }
        }
    }

    private void setupCoverFlow() {
        projectDialog = new AlertDialog.Builder(this)
                .create();
        // Show and dismiss once so the dialog window is created before its views are looked up
        projectDialog.show();
        projectDialog.dismiss();

        // The dialog's text views are looked up once here and reused for every project; the close
        // text routes to onClick.
        Window window = projectDialog.getWindow();
        if (window != null) {
            // An empty BitmapDrawable replaces the default dialog window background, so only the
            // custom layout is drawn.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setContentView(R.layout.dialog_company_project_control);
            projectTypeView = (TextView) projectDialog.findViewById(R.id.tv_project_type);
            addressView = (TextView) projectDialog.findViewById(R.id.tv_project_address);
            contractorView = (TextView) projectDialog.findViewById(R.id.tv_contracter);

            View closeText = window.findViewById(R.id.tv_close);
            closeText.setOnClickListener(this);
        }

        // Dots are created only for two or more projects, and the selection listener checks the
        // same size before touching pointGroup.
        if (projects.size() > 1) {
            addPageIndicators(projects.size());
        }
        ProjectCoverAdapter coverAdapter = new ProjectCoverAdapter(CompanyProjectControlActivity.this, projects);
        coverFlow.setAdapter(coverAdapter);
        coverAdapter.notifyDataSetChanged();

        // Unselected covers get half alpha and saturation, are scaled to 0.6, overlap by 50 pixels
        // and are not rotated.
        coverFlow.setUnselectedAlpha(0.5f);
        coverFlow.setUnselectedSaturation(0.5f);
        coverFlow.setUnselectedScale(0.6f);
        coverFlow.setSpacing(-50);
        coverFlow.setMaxRotation(0);
        coverFlow.setScaleDownGravity(0.6f);
        coverFlow.setActionDistance(Integer.MAX_VALUE);
        // 1073741823 is Integer.MAX_VALUE / 2. Subtracting the remainder gives a multiple of the
        // list size, so the start position maps to project 0. For example, with 3 projects the
        // remainder is 0 and 1073741823 % 3 = 0.
        int index = 1073741823 - (1073741823 % projects.size());
        currentIndex = index;
        coverFlow.setSelection(index);
        coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the virtual position to a real project, e.g. with 3 projects 1073741825 % 3
                // = 2.
                int nowPosition = position % projects.size();
                currentIndex = nowPosition;
                SpUtils.getInstance(getApplicationContext()).putString("projectCode", projects.get(nowPosition).getProjectCode());
                SpUtils.getInstance(getApplicationContext()).putString("startTime", projects.get(nowPosition).getProjectStart() + "");
                // An adjusted price of 0 means the total price is shown instead. Amounts are
                // divided by 10000, e.g. 2500000 is shown as "250.00".
                if (projects.get(nowPosition).getProjectAdjustedPrice() == 0) {
                    moneyTotalView.setText(String.valueOf(moneyFormat.format(projects.get(nowPosition).getProjectTotalPrice() / 10000)));
                } else {
                    moneyTotalView.setText(String.valueOf(moneyFormat.format(projects.get(nowPosition).getProjectAdjustedPrice() / 10000)));
                }
                alreadyPayView.setText(String.valueOf(moneyFormat.format(projects.get(nowPosition).getPaid() / 10000)));
                needPayView.setText(String.valueOf(moneyFormat.format(projects.get(nowPosition).getPayable() / 10000)));
                // Unpaid is payable minus paid, computed with ArithUtil before the same scaling by
                // 10000.
                noPayView.setText(String.valueOf(moneyFormat.format(ArithUtil.subtract(projects.get(nowPosition).getPayable(), projects.get(nowPosition).getPaid()) / 10000)));
                constructUserCode = projects.get(nowPosition).getConstructUserCode();
                // Paid share in percent, paid * 100 / payable at scale 0. For example, paid 30000
                // and payable 80000 give 37.5 before rounding. A payable of 0 yields 0, so the
                // division is never run.
                double div = projects.get(nowPosition).getPayable() == 0 ? 0 : ArithUtil.divide(projects.get(nowPosition).getPaid() * 100, projects.get(nowPosition).getPayable(), 0);
                Logger.error("div = " + div);
                pieData = pieChartHelper.createData(2, 100, (float) div, 0);
                // The chart's centre text keeps only the integer part, e.g. "38.0" becomes "38".
                String s = String.valueOf(div);
                if (s.indexOf(".") != -1) {
                    String[] parts = s.split("\\.");
                    s = parts[0];
                }
                pieChartHelper.setupChart(pieChart, pieData, s, 16);
                if (projects.size() > 1) {
                    if (selectCount > 2) {
                        // Selects the new project's dot and clears the previous one; both indexes
                        // are already reduced modulo the list size.
                        pointGroup.getChildAt(nowPosition).setSelected(true);
                        pointGroup.getChildAt(lastIndex).setSelected(false);
                    }
                }
                // Updated on every callback, including the first two, so lastIndex always names
                // the dot that is currently selected.
                lastIndex = nowPosition;
                selectCount++;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Rect bounds = new Rect();
                ImageView v = (ImageView) view.findViewById(R.id.iv_project);
                v.requestFocus();
                v.getGlobalVisibleRect(bounds);
                // x and y are the last raw screen coordinates recorded by dispatchTouchEvent, and
                // getGlobalVisibleRect also gives screen coordinates. The dialog opens only when
                // that touch fell inside the cover image.
                if (bounds.contains(x, y)) {
                    int index = position % projects.size();
                    // The colour span covers the 4-character label before the colon; the
                    // contractor label below has 5 characters.
                    SpannableString typeText = new SpannableString("工程类别: " + projects.get(index).getProjectType());
                    ForegroundColorSpan typeSpan = new ForegroundColorSpan(getResources().getColor(R.color.normal_tv_light_color));
                    typeText.setSpan(typeSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    projectTypeView.setText(typeText);

                    // Null parts become empty strings, so a missing city yields
                    // "province--address".
                    SpannableString addressText = new SpannableString(StringUtil.nullToEmpty(projects.get(index).getProvinceArea()) + "-" +
                            StringUtil.nullToEmpty(projects.get(index).getCityArea()) + "-" +
                            StringUtil.nullToEmpty(projects.get(index).getProjectAddress()));
                    addressView.setText(addressText);
                    SpannableString contractorText = new SpannableString("项目承包人: " + projects.get(index).getContractorName());
                    ForegroundColorSpan contractorSpan = new ForegroundColorSpan(getResources().getColor(R.color.normal_tv_light_color));
                    contractorText.setSpan(contractorSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    contractorView.setText(contractorText);
                    // The same dialog is reused for each project; only its texts change between
                    // shows.
                    projectDialog.show();
                }
            }
        });
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    /**
     * One dot per project; the first dot starts selected, and every later dot gets a left margin.
     */
    private void addPageIndicators(int imagesSize) {
        pointGroup = (LinearLayout) findViewById(R.id.ll_pointgroup);
        for (int i = 0; i < imagesSize; i++) {
            ImageView pointView = new ImageView(this);
            pointView.setImageResource(R.drawable.shape_point_selector);
            int width = getResources().getDimensionPixelOffset(R.dimen.point_width_size);
            int height = getResources().getDimensionPixelOffset(R.dimen.point_height_size);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            if (i > 0) {
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.point_margin);
                pointView.setSelected(false);
            } else {
                pointView.setSelected(true);
            }
            pointView.setLayoutParams(params);
            pointGroup.addView(pointView);
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (projectDialog != null && projectDialog.isShowing()) {
            projectDialog.dismiss();
        }
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.fl_work:
                intent = new Intent(this, GroupConditionActivity.class);
                // The work tile passes the constructUserCode written by the last selection and
                // marks the intent with type "ProjectControl".
                intent.putExtra("constructUserCode", constructUserCode);
                intent.setType("ProjectControl");
                startActivity(intent);
                break;
            case R.id.fl_money:
                intent = new Intent(this, FinancialSummaryActivity.class);
                // The money tile passes the selected project bean and also stores
                // constructUserCode in shared preferences.
                intent.putExtra("bean", projects.get(currentIndex));
                intent.putExtra("fromProjectControl", true);
                SpUtils.getInstance(this).putString("constructUserCode", constructUserCode);
                startActivity(intent);
                break;
            case R.id.fl_material:
                intent = new Intent(this, GroupMaterialActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_close:
                // Close is only reachable from the dialog's close text, so dismissing an already
                // hidden dialog is skipped.
                if (projectDialog != null) {
                    if (projectDialog.isShowing()) {
                        projectDialog.dismiss();
                    }
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Coordinates are recorded before dispatching, so the carousel click listener, which runs
        // during this same dispatch, compares the image bounds against the current touch.
        x = (int) ev.getRawX();
        y = (int) ev.getRawY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumed also update the coordinates before default handling.
        x = (int) event.getRawX();
        y = (int) event.getRawY();
        return super.onTouchEvent(event);
    }
}
