/*
 * Shows a worker's detail for one job. It covers project and team information, totals receivable,
 * received and unpaid, a pie chart of the received share, and a list of monthly salary rows.
 * loadData fetches the job by the id from the intent. It then refills the list, rebuilds the
 * year/month picker and calls bindDetail. Both a row tap and a picker choice turn into an index
 * into salaryMonthAdapter.data and open WorkerSalaryDetailActivity for that month. Tapping the top
 * card shows or hides a header section and rotates an arrow to match.
 */
package com.pelletec.shixiaobao.role_worker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.NumberFormatter;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.DividerItemDecoration;
import com.pelletec.shixiaobao.library.view.PieChartHelper;
import com.pelletec.shixiaobao.library.view.charts.data.PieData;
import com.pelletec.shixiaobao.library.view.charts.data.chart.PieChart;
import com.pelletec.shixiaobao.model.model_worker.receive.WorkerJobDetail;

import java.util.ArrayList;
import java.util.List;

public class WorkerWorkDetailActivity extends BaseActivity implements View.OnClickListener
{

    private TextView pro_group, camp_group, camp_group_person, pro_address;
    private TextView tv_allow_pay, tv_receive_pay, tv_total_no_receive_pay;
    private OptionsPickerView pickerView;
    private PieChart pieChart;
    /**
     * Tracks whether ll_header is visible. It starts false, matching the GONE set in initViews.
     */
    private boolean headerOpen=false;

    private PieChartHelper chartHelper;
    private PieData        pieData;
    private ArrayList<String>              yearList;
    private ArrayList<String>              monthList;
    /**
     * Runs parallel to yearList: entry i holds the month labels for yearList entry i, as the
     * picker's second column expects.
     */
    private ArrayList<ArrayList<String>>   monthsByYear;
    private LinearLayout                   ll_header;
    private ImageView                      iV_arrow;
    /**
     * loadData reassigns this field to the server's list and refills the adapter through clear and
     * addAll. Indexing is done through salaryMonthAdapter.data.
     */
    private List<WorkerJobDetail.DataBean.SalaryMonthListBean> salaryMonthList = new ArrayList<>();
    /**
     * The job id from the launching intent; it defaults to 0 and is sent to getMyWorkDetail.
     */
    private int id;
    private BaseRecyclerAdapter<WorkerJobDetail.DataBean.SalaryMonthListBean> salaryMonthAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_worker_work_detail;
    }

    @Override
    protected boolean hasTopBar()
    {
        return true;
    }

    @Override
    protected boolean showBackButton()
    {
        return true;
    }

    @Override
    protected boolean showRightButtons()
    {
        return true;
    }

    @Override
    protected void initViews()
    {
        titleText.setText("工作详情");

        //add right menu addon
        selectText.setVisibility(View.VISIBLE);
        selectText.setOnClickListener(this);
        // Created empty here; setupPickerData supplies its options and select listener after data
        // loads.
        pickerView = new OptionsPickerView(WorkerWorkDetailActivity.this);

        initAddons();
        initPieChart();
        //合计应收
        tv_allow_pay = (TextView) findViewById(R.id.tv_allow_pay);

        tv_receive_pay = (TextView) findViewById(R.id.tv_receive_pay);

        tv_total_no_receive_pay = (TextView) findViewById(R.id.tv_total_no_receive_pay);

        pro_group = (TextView) findViewById(R.id.tv_pro_group);

        camp_group = (TextView) findViewById(R.id.tv_group);

        camp_group_person = (TextView) findViewById(R.id.tv_group_person);

        pro_address = (TextView) findViewById(R.id.tv_pro_address);

        ll_header = (LinearLayout) findViewById(R.id.ll_header);
        // Starts collapsed; onClick on the CV_top card toggles it.
        ll_header.setVisibility(View.GONE);

        CardView cv = (CardView) findViewById(R.id.CV_top);
        cv.setOnClickListener(this);

        iV_arrow = (ImageView) findViewById(R.id.iV_arrow);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, Color.parseColor("#E8EDF0")));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        salaryMonthAdapter = new BaseRecyclerAdapter<WorkerJobDetail.DataBean.SalaryMonthListBean>(this, salaryMonthList, R.layout.item_worker_work_detail)
        {
            @Override
            public void convert(final BaseViewHolder holder, WorkerJobDetail.DataBean.SalaryMonthListBean salaryMonthListBean)
            {

                // The row date is the formatted year-month text with its first two characters
                // removed.
                holder.setText(R.id.item_worker_work_detail_date, DateUtils.formatChineseYearMonth(salaryMonthListBean.getRealDate()).substring(2));
                holder.setText(R.id.item_worker_work_detail_man_hour, NumberFormatter.formatOptionalDecimals(salaryMonthListBean.getWorkTime(), 1));
                // The month's salary is worked out here as work time times unit salary; for
                // example, 8.5 × 20.0 gives 170.0, shown with two decimals.
                holder.setText(R.id.item_worker_work_detail_salary, NumberFormatter.formatFixedDecimals(salaryMonthListBean.getWorkTime() * salaryMonthListBean.getUnitSalary(), 2) + "");
            }
        };


        salaryMonthAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View itemView, int position)
            {
                // The row position indexes salaryMonthAdapter.data, the same list the picker
                // indices map into.
                openSalaryDetail(position);
            }

            @Override
            public void onItemLongClick(View itemView, int position)
            {

            }
        });
        recyclerView.setAdapter(salaryMonthAdapter);
        loadData();

    }

    private void initPieChart()
    {
        pieChart = (PieChart) findViewById(R.id.worker_work_detail_piechart);
        // Placeholder state until bindDetail draws the real chart; createData(2, 100, 0, 0) starts
        // with a received share of 0.
        pieChart.setCenterText("10%");
        pieChart.setUsePercentValues(true);

        chartHelper = new PieChartHelper(this, pieChart);
        pieData = chartHelper.createData(2, 100, 0, 0);
        chartHelper.setupChart(pieChart, pieData, "0", 18f);
        chartHelper.setupChart(pieChart, pieData, "0.00", 18f);
    }


    private void initAddons()
    {

    }

    @Override
    protected void handleIntentExtras(Bundle extras)
    {
        //接收上个页面传过来的数值 ID
        id = getIntent().getIntExtra("id", 0);
        // Default picker data: month labels "01" to "12" and years 2010 to 2016 (the loop stops
        // before 2017). setupPickerData replaces all of it once a response arrives.
        yearList = new ArrayList<>();
        monthList = new ArrayList<>();
        monthsByYear = new ArrayList<>();

        for (int i = 1; i < 13; i++)
        {
            // Pads single-digit months with a leading zero so every label has two characters.
            if (i < 10)
            {
                monthList.add("0" + i);
            } else
            {
                monthList.add(i + "");
            }

        }
        for (int i = 2010; i <2017 ; i++)
        {
            // Every default year shares this one monthList instance.
            monthsByYear.add(monthList);
            yearList.add(i+"");
        }
    }

    private void loadData()
    {
        // Without a network connection, a toast is shown and no dialog is opened or request sent.
        if (!NetworkUtil.isNetworkAvailable(WorkerWorkDetailActivity.this))
        {
            ToastUtil.showNoNetwork();
            return;
        }
        showProgressDialog("正在加载数据，请稍候....");
        //调用接口
        String userCode = SpUtils.getInstance(this).getString("userCode");
        ShixiaobaoApi2.getMyWorkDetail(WorkerWorkDetailActivity.this, userCode, id, new HttpCallback<WorkerJobDetail>()
                {
                    @Override
                    public void onSuccess(WorkerJobDetail workerJobDetail)
                    {
                        handleResponse(workerJobDetail);
                    }

                    public void handleResponse(WorkerJobDetail workerJobDetail)
                    {
                        dismissDialog();
                        if (workerJobDetail.getStatus() == 200)
                        {
                            salaryMonthList = workerJobDetail.getData().getSalaryMonthList();
                            // Clearing first means a repeated load replaces the rows rather than
                            // adding to them.
                            salaryMonthAdapter.clear();
                            salaryMonthAdapter.addAll(salaryMonthList);
                            //设置选择器的数据

                                setupPickerData(salaryMonthAdapter.data);//时间选择器

                            // Fills the text fields and redraws the pie chart from the same
                            // response.
                            bindDetail(workerJobDetail.getData());
                        } else if (workerJobDetail.getStatus() == 403)
                        {
                            onTokenExpired();
                        } else
                        {
                            // Other statuses go to handleEventDone and also show the server's
                            // message; the list and picker keep their earlier contents.
                            handleEventDone(workerJobDetail.getStatus());
                            ToastUtil.showToast(workerJobDetail.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(ApiException exception)
                    {
                        // On failure the dialog is closed, the code goes to handleEvent, and a
                        // network-error toast is shown.
                        dismissDialog();
                        handleEvent(exception.getCode());
                        ToastUtil.showToast("网络异常");
                        Logger.e(exception.getMessage());
                    }
                }

        );


    }

    /**
     * Rebuilds the picker from the adapter rows. Distinct year keys (characters 0–3 of
     * formatChineseFullDate) are taken in order of first appearance. Then, for each year, the
     * month labels (characters 5–6) of all rows with that key are collected in row order. For
     * example, rows A, B in year Y1 and row C in Y2 give years [Y1, Y2] and months [[A, B], [C]].
     */
    private void setupPickerData(List<WorkerJobDetail.DataBean.SalaryMonthListBean> salaryMonthList)
    {
        // Clearing monthList also empties the shared default month list that every default year
        // pointed to.
        monthList.clear();

        monthsByYear.clear();

        yearList.clear();
        for (int i = 0; i < salaryMonthList.size(); i++)
        {
            if (!yearList.contains(DateUtils.formatChineseFullDate(salaryMonthList.get(i).getRealDate()).substring(0, 4)))
            {
                yearList.add(DateUtils.formatChineseFullDate(salaryMonthList.get(i).getRealDate()).substring(0, 4));
            }
        }
        for (int i = 0; i < yearList.size(); i++)
        {
            for (int j = 0; j < salaryMonthList.size(); j++)
            {
                if (yearList.get(i).equals(DateUtils.formatChineseFullDate(salaryMonthList.get(j).getRealDate()).substring(0, 4)))
                {
                    monthList.add(DateUtils.formatChineseFullDate(salaryMonthList.get(j).getRealDate()).substring(5, 7));
                }
            }
            monthsByYear.add(monthList);
            // A new list for each year keeps each entry separate; reusing one list would merge all
            // months into every year.
            monthList = new ArrayList<>();
        }

        // With no years, the picker keeps its earlier options and no select listener is attached.
        if (yearList.size() == 0)
        {
            Logger.e("years");
        } else if (monthsByYear.size() == 0)
        {
            Logger.e("months");
        } else
        {


            pickerView.setPicker(yearList, monthsByYear, true);
            pickerView.setLabels("年", "月");
            pickerView.setCancelable(true);
            // The picker opens at the first year and its first month.
            pickerView.setSelectOptions(0, 0);
            pickerView.setCyclic(false);

            pickerView
                    .setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener()
                    {

                        // Turns a picker position into a flat row index by adding the month counts
                        // of all earlier years. For example, with month counts [2, 1], options1 =
                        // 1 and options2 = 0 give index 2, the third row. This matches the adapter
                        // order only when rows of the same year sit next to each other in
                        // salaryMonthAdapter.data.
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3)
                        {
                            // convert (year, month) picker position into a flat list index
                            if (options1 != 0)
                            {
                                int monthsBefore = 0;
                                for (int i = 0; i < options1; i++)
                                {
                                    monthsBefore += monthsByYear.get(i).size();
                                }
                                options2 = options2 + monthsBefore;
                            }
                            openSalaryDetail(options2);
                        }
                    });
        }
    }

    private void bindDetail(WorkerJobDetail.DataBean data)
    {
        // All three totals use two fixed decimals; only the unpaid total gets a label and a unit
        // in this text.
        tv_total_no_receive_pay.setText("合计未收:"+NumberFormatter.formatFixedDecimals(data.getTotalUnpaid(), 2) + "元");
        tv_allow_pay.setText(NumberFormatter.formatFixedDecimals(data.getTotalReceivable(), 2));
        tv_receive_pay.setText(NumberFormatter.formatFixedDecimals(data.getTotalReceived(), 2));
        pro_group.setText(StringUtil.safeText(data.getAffiliatedUnitName()) + "-" + StringUtil.safeText(data.getProjectName()));
        // Commas in the team name become hyphens. The span covers the first four characters, the
        // label before the colon, and shows them in the lighter colour.
        SpannableString spanableInfo = new SpannableString("班组名称: " + StringUtil.safeText(data.getTeamName()).replace(",","-"));
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.normal_tv_light_color));
        spanableInfo.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        camp_group.setText(spanableInfo);
        // The range 0–5 covers this five-character label before its colon.
        SpannableString spanableInfo1 = new SpannableString("班组承包人: " + StringUtil.safeText(data.getTeamContractorName()));
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.normal_tv_light_color));
        spanableInfo1.setSpan(span1, 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        camp_group_person.setText(spanableInfo1);
        pro_address.setText(StringUtil.safeText(data.getProjectArea()) + StringUtil.safeText(data.getProjectAddress()));

        // The received share as a percentage; for example, 300 received of 1200 receivable gives
        // 25.0. A receivable of 0 gives 0 so that no division by zero happens.
        float per = data.getTotalReceivable() == 0 ? 0f : (float) (data.getTotalReceived() / data.getTotalReceivable()) * 100;
        pieData = chartHelper.createData(2, 100, per, 0);
        chartHelper.setupChart(pieChart, pieData, "0", 18f);
    }

    @Override
    public void onClick(View v)
    {
        // The top-right select text opens the year/month picker. The top card toggles the header
        // and its arrow.
        if (v.getId() == R.id.top_right_select_tv)
        {
            pickerView.show();
        } else if (v.getId() == R.id.CV_top)
        {
            if (headerOpen)
            {
                ll_header.setVisibility(View.GONE);
                headerOpen = false;
                rotateArrow(iV_arrow, false);
            } else
            {
                ll_header.setVisibility(View.VISIBLE);
                headerOpen = true;
                rotateArrow(iV_arrow, true);
            }
        }
    }

    /**
     * position must be a valid index into salaryMonthAdapter.data. The extra keys match those read
     * by WorkerSalaryDetailActivity.handleIntentExtras.
     */
    private void openSalaryDetail(int position)
    {

        Intent intent = new Intent(this, WorkerSalaryDetailActivity.class);
        intent.putExtra("userCode", salaryMonthAdapter.data.get(position).getUserCode());
        intent.putExtra("workerItemsRelationId", salaryMonthAdapter.data.get(position).getWorkerItemsRelationId());
        intent.putExtra("workerSalaryMonthId", salaryMonthAdapter.data.get(position).getId());
        intent.putExtra("realDate", salaryMonthAdapter.data.get(position).getRealDate());
        startActivity(intent);
    }


    /**
     * Opening turns the arrow from 0° to 180° and closing from 180° to 360°, so each toggle
     * continues in the same direction. setFillAfter keeps the final angle, and the pivot is the
     * view's current centre.
     */
    private void rotateArrow(ImageView arrow_up, boolean opening)
    {
        float fromDegrees = 180;
        float toDegrees = 360;
        if (opening)
        {
            fromDegrees = 0f;
            toDegrees = 180f;
        }

        RotateAnimation animation = new RotateAnimation(
                fromDegrees,
                toDegrees,
                arrow_up.getWidth() / 2f,
                arrow_up.getHeight() / 2f);
        animation.setDuration(250);
        animation.setFillAfter(true);
        arrow_up.startAnimation(animation);
    }


}
