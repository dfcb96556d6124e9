/*
 * Shows a paged list of goods-receiving records for one shop and goods type, with a month picker
 * and a total at the bottom. Intent extras fill the shop, type and amount fields, and initViews
 * sets up the list, refresh layout and status views and then fetches page 1. Tapping the select
 * button fetches the project's date range and builds a year-and-month picker. A chosen month sets
 * monthStartMillis and monthEndMillis, resets paging and fetches again. Pull-to-refresh and
 * load-more also call loadFlowData, and the response callback decides whether to build a new
 * adapter or append to the shared flowList.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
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
import com.pelletec.shixiaobao.model.model_group.receive.ReceiveWaterDetail;
import com.pelletec.shixiaobao.model.model_group.receive.Time;
import com.pelletec.shixiaobao.role_company.activity.PayActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 描述 收货流水界面
 */
public class GroupFinaFlowActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private int merchandiseType;
    private StatusLayoutHelper statusLayoutHelper;
    private BGARefreshLayout refreshLayout;
    private BaseRecyclerAdapter flowAdapter;
    private RecyclerView recyclerView;
    /**
     * Rows shown by the adapter. The adapter holds this same list, so it is cleared or appended in
     * place and followed by notifyDataSetChanged rather than replaced.
     */
    private List<ReceiveWaterDetail.DataBean.ListVO1Bean.ListVO2Bean> flowList = new ArrayList<>();
    private TextView tvSummary;
    private TextView tvMonth;
    private LinearLayout bottomLayout;
    private long endTime;
    private long startTime;
    /**
     * Picker data, rebuilt on every tap of the select button. Index i of years pairs with index i
     * of the per-year month lists built in showMonthPicker.
     */
    private ArrayList<String> years = new ArrayList<>();
    private List<String> monthsOfMiddleYears = new ArrayList<>();
    private List<String> monthsOfFirstYear = new ArrayList<>();
    private List<String> monthsOfLastYear = new ArrayList<>();
    private com.bigkoo.pickerview.OptionsPickerView monthPicker;
    private String yearMonth = "";   //如：2017-01
    /**
     * Two fixed decimals: 0.5 prints as "0.50" and 1234.567 as "1234.57".
     */
    private DecimalFormat priceFormat = new DecimalFormat("#0.00");
    /**
     * Query range sent with every fetch. Both stay 0 until a month is picked in the picker.
     */
    private long monthStartMillis;
    private long monthEndMillis;
    /**
     * True only after the picked month's bounds parse. It decides which figure goes into the
     * summary text.
     */
    private boolean isMonthValid;
    /**
     * Page index starts at 1. Load-more raises it, a failed load-more lowers it again, and a
     * refresh or a new month puts it back to 1.
     */
    private int pageNum = 1;
    private String projectCode;
    private String shopName;
    private double needPay;
    private int shopId;
    private String unit = "";
    /**
     * Set to false once the current page reaches the page count the server reports. Load-more
     * checks it before asking for another page.
     */
    private Boolean hasMore = true;
    private double unpaidAmount;
    private boolean isMonthReset;
    private String endMonthText;
    private String startMonthText;
    private String supplierUserCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_fina_flow;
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
        // Types 1 and 2 get their own titles, and any other value gets the third one. A missing
        // extra defaults to 1.
        if (merchandiseType == 1)
            titleText.setText("材料收货流水");
        else if (merchandiseType == 2)
            titleText.setText("设施收货流水");
        else
            titleText.setText("设备收货流水");
        recyclerView = (RecyclerView) findViewById(R.id.rv_group_fina_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(GroupFinaFlowActivity.this));
        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_group_fina_detail);
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(GroupFinaFlowActivity.this, true));
        refreshLayout.setDelegate(this);
        tvSummary = (TextView) findViewById(R.id.tv_group_fina_detail_summary);
        tvMonth = (TextView) findViewById(R.id.tv_group_fina_detail_month);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_group_fina_detail_bottom);
        // selectText belongs to the base top bar. Here it opens the month picker through
        // loadTimeRange.
        selectText.setVisibility(View.VISIBLE);
        statusLayoutHelper = StatusLayoutHelper.create(findViewById(R.id.bga_group_fina_detail), new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public void onEmptyViewCreated(View view) {

            }
        });
        // The loading view stays until the first response or failure replaces it with content or
        // the empty view.
        statusLayoutHelper.showLoading();
        loadFlowData();
        //选择月份
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTimeRange();
            }
        });
        //滑动事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The bottom bar hides while the user drags and comes back when the list is idle.
                // The settling state leaves it as it is.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        });
        // The pay button appears only for stored role_type 5 or 4. Other roles never get a click
        // listener for it.
        if (SpUtils.getInstance(this).getInt("role_type") == 5 || SpUtils.getInstance(this).getInt("role_type") == 4) {
            TextView tvPay = (TextView) findViewById(R.id.tv_finaflow_pay);
            tvPay.setVisibility(View.VISIBLE);
            tvPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(GroupFinaFlowActivity.this, PayActivity.class);
                    i.putExtra("shopName", shopName);
                    // needPay goes out as an int, so 12.9 becomes 12. unpaidAmount was read from
                    // the "unpaid" extra and is sent as a double under the key "unPay".
                    i.putExtra("needPay", (int) needPay);
                    i.putExtra("unPay", unpaidAmount);
                    i.putExtra("shopId", shopId);
                    i.putExtra("projectCode", projectCode);
                    i.putExtra("merchandiseType", merchandiseType);
                    i.putExtra("supplierUserCode", supplierUserCode);
                    startActivity(i);
                }
            });
        }
    }

    /*加载时间范围*/
    private void loadTimeRange() {
        // Without a network the picker is not rebuilt and a toast is shown.
        if (!NetworkUtil.isNetworkAvailable(GroupFinaFlowActivity.this)) {
            ToastUtil.showNoNetwork();
        } else {
            // The lists and the picker are cleared before the request, so a second tap does not
            // add years or months on top of the first set.
            years.clear();
            monthsOfMiddleYears.clear();
            monthsOfFirstYear.clear();
            monthsOfLastYear.clear();
            monthPicker = new com.bigkoo.pickerview.OptionsPickerView(GroupFinaFlowActivity.this);
            // This uses the projectCode from the intent, while loadFlowData reads projectCode from
            // SpUtils.
            ShixiaobaoApi.getProjectStartEndTime(GroupFinaFlowActivity.this, projectCode, new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    Time time = (Time) o;
                    handleTimeResponse(time);
                }

                @Override
                public void onFailure(ApiException e) {
                    Logger.error(e.getMessage());
                    handleEvent(e.getCode());
                }

                public void handleTimeResponse(Time time) {
                    // Status 200 with data opens the picker, status 200 without data shows a
                    // toast, 403 goes through token expiry, and any other status goes to
                    // handleEventDone.
                    if (time.getStatus() == 200) {
                        Time.DataBean data = time.getData();
                        if (data == null) {
                            ToastUtil.showToast("暂无时间信息");
                        } else {
                            startTime = data.getStartTime();
                            endTime = data.getEndTime();
                            showMonthPicker();
                        }
                    } else if (time.getStatus() == 403) {
                        onTokenExpired();
                    } else
                        handleEventDone(time.getStatus());
                }
            });
        }
    }

    /*显示月份选择器*/
    private void showMonthPicker() {

        // Builds the picker from startTime and endTime, which handleTimeResponse sets before it
        // calls this method.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DateFormat format = new SimpleDateFormat("yyyy年MM月dd日", new Locale("zh", "CN"));
                String projectStartDate = format.format(startTime);
                String projectEndDate;
                // An endTime of 0 means the project has no end yet, so the current time is used as
                // the end of the range.
                if (endTime == 0) {
                    projectEndDate = DateUtils.formatChineseYearMonth(System.currentTimeMillis());
                } else {
                    projectEndDate = format.format(endTime);
                }
                // The dates are formatted as "yyyy年MM月dd日", so "2017年03月05日" gives startYearStr
                // "2017" and startMonthText "03". The year must be four digits for these cuts to
                // line up.
                String startYearStr = projectStartDate.substring(0, projectStartDate.lastIndexOf("年"));
                String endYearStr = projectEndDate.substring(0, projectEndDate.lastIndexOf("年"));
                startMonthText = projectStartDate.substring(projectStartDate.lastIndexOf("年") + 1, projectStartDate.lastIndexOf("月"));
                // The end month string is read from projectEndDate and parsed as endMonth.
                endMonthText = projectEndDate.substring(projectStartDate.lastIndexOf("年") + 1, projectStartDate.lastIndexOf("月"));
                int startYearNum = Integer.parseInt(startYearStr);
                int endYearNum = Integer.parseInt(endYearStr);
                int startMonth = Integer.parseInt(startMonthText);
                int endMonth = Integer.parseInt(endMonthText);
                //第二步：构建数据：年
                for (startYearNum = Integer.parseInt(startYearStr); startYearNum <= endYearNum; startYearNum++) {//此处为年份的实际值，如：2017
                    years.add("" + startYearNum);
                }
                //第三步：构建数据：年下的月
                //如果只有一年
                if (years.size() == 1) {
                    for (int i = startMonth; i <= endMonth; i++) {
                        if (i < 10)
                            monthsOfFirstYear.add("0" + i);
                        else
                            monthsOfFirstYear.add("" + i);
                    }
                } else {//如果有多年
                    //有两年以上：如果有三年或者以上（即中间还包含整年的），那么需要默认的遍历(如：每月都有1-12)
                    if (years.size() > 2) {
                        for (int i = 1; i <= 12; i++) {
                            if (i < 10)
                                monthsOfMiddleYears.add("0" + i);
                            else
                                monthsOfMiddleYears.add("" + i);
                        }
                    }
                    //第一年的月份数据
                    for (int i = startMonth; i <= 12; i++) {
                        if (i < 10)
                            monthsOfFirstYear.add("0" + i);
                        else
                            monthsOfFirstYear.add("" + i);
                    }
                    //最后一年的月份数据
                    for (int i = 1; i <= endMonth; i++) {
                        if (i < 10)
                            monthsOfLastYear.add("0" + i);
                        else
                            monthsOfLastYear.add("" + i);
                    }
                }

                //遍历每月集合
                //每一年对应的月份集合：第一年、中间年份、最后一年
                final ArrayList<List<String>> yearMonthLists = new ArrayList<>();
                // Each year gets a month list by its position. All middle years point to the same
                // monthsOfMiddleYears instance.
                for (int i = 0; i < years.size(); i++) {
                    //如果是第一年，添加第一年的月份数据
                    if (i == 0) {
                        yearMonthLists.add(monthsOfFirstYear);
                    } else if (i == (years.size() - 1)) {//如果是最后一年，添加最后一年的月份数据
                        yearMonthLists.add(monthsOfLastYear);
                    } else {//如果是中间年份，添加中间的
                        yearMonthLists.add(monthsOfMiddleYears);
                    }
                }

                //第四步：设置选择器数据
                monthPicker.setPicker(years, yearMonthLists, true);
                monthPicker.setCancelable(true);
                //设置是否循环
                monthPicker.setCyclic(false);
                //设置单位
                monthPicker.setLabels("年", "月");
                monthPicker.show();
                // The picker starts on the last year and on the first month listed for that year.
                monthPicker.setSelectOptions(years.size() - 1, 0);
                //第五步：添加监听
                monthPicker.setOnoptionsSelectListener(new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", new Locale("zh", "CN"));
                        // For example, options1 0 and options2 1 in the case above give "2016-12".
                        yearMonth = years.get(options1) + "-" + yearMonthLists.get(options1).get(options2);
                        String nextTime;
                        //选中12月且后面还有年份时，截止到下一年的1月
                        if ("12".equals(yearMonthLists.get(options1).get(options2)) && options1 < years.size() - 1) {
                            nextTime = years.get(options1 + 1) + "-" + "01";
                        } else if (options2 == yearMonthLists.get(options1).size() - 1) {
                            nextTime = DateUtils.formatDate(System.currentTimeMillis());
                        } else {
                            nextTime = years.get(options1) + "-" + yearMonthLists.get(options1).get(options2 + 1);
                        }
                        try {
                            monthStartMillis = format.parse(yearMonth).getTime();
                            // When the end came from the current date, the current millis is used
                            // directly instead of parsing nextTime as "yyyy-MM".
                            if (nextTime.equals(DateUtils.formatDate(System.currentTimeMillis()))) {
                                monthEndMillis = System.currentTimeMillis();
                            } else {
                                monthEndMillis = format.parse(nextTime).getTime();
                            }
                            // If parsing fails, isMonthValid stays false and the range fields keep
                            // their old values. The fetch still goes ahead.
                            isMonthValid = true;
                        } catch (ParseException e) {
                            e.printStackTrace();
                            isMonthValid = false;
                        }
                        //第六步：成功选择后，处理正常逻辑
                        String[] yearMonthArray = yearMonth.split("-");
                        // The label is set from the pick right away. A successful response later
                        // overwrites it with the server's yearMonth.
                        String text = yearMonthArray[0] + "年" + yearMonthArray[1] + "月";
                        tvMonth.setText(text);
                        // A new month starts paging again: the list is emptied, the adapter is
                        // notified, page 1 is restored and more pages are allowed again.
                        flowList.clear();
                        if (flowAdapter != null) {
                            flowAdapter.notifyDataSetChanged();
                        }
                        pageNum = 1;
                        hasMore = true;
                        loadFlowData();
                    }
                });
            }
        }).run();
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Missing extras give type 1, shopId -1, and 0 for both amounts.
        merchandiseType = getIntent().getIntExtra("merchandiseType", 1);
        projectCode = getIntent().getStringExtra("projectCode");
        shopId = getIntent().getIntExtra("shopId", -1);
        shopName = getIntent().getStringExtra("shopName");
        needPay = getIntent().getDoubleExtra("needPay", 0);
        unpaidAmount = getIntent().getDoubleExtra("unpaid", 0);
        supplierUserCode = getIntent().getStringExtra("supplierUserCode");

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout bgaRefreshLayout) {
        // The bottom bar is hidden during load-more and shown again on every path below.
        bottomLayout.setVisibility(View.GONE);
        if (!NetworkUtil.isNetworkAvailable(GroupFinaFlowActivity.this)) {
            ToastUtil.showNoNetwork();
            bottomLayout.setVisibility(View.VISIBLE);
            // Returning false stops the refresh layout from entering its loading-more state when
            // there is no network.
            return false;
        } else {
            // After a 1000 ms delay, either the end-of-data toast is shown and loading stops, or
            // pageNum goes up by one and the next page is fetched.
            bgaRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!hasMore) {
                        ToastUtil.showToast("已经加载了所有数据！");
                        bgaRefreshLayout.endLoadingMore();
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        pageNum++;
                        loadFlowData();
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, 1000);
        }
        return true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout bgaRefreshLayout) {
        bottomLayout.setVisibility(View.GONE);
        // After the same 1000 ms delay, a refresh resets the list and paging the same way a month
        // change does, then fetches page 1 again.
        bgaRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                flowList.clear();
                if (flowAdapter != null) {
                    flowAdapter.notifyDataSetChanged();
                }
                pageNum = 1;
                hasMore = true;
                loadFlowData();
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    /**
     * Fetches one page for the current range. The callback ends whichever animation is running,
     * refreshing or loading-more, and switches the status view.
     */
    private void loadFlowData() {
        if (!NetworkUtil.isNetworkAvailable(GroupFinaFlowActivity.this)) {
            ToastUtil.showNoNetwork();
        } else {
            HttpCallback flowCallback = new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    ReceiveWaterDetail detail = (ReceiveWaterDetail) o;
                    handleDetailResponse(detail);
                }

                public void handleDetailResponse(ReceiveWaterDetail detail) {
                    if (detail.getStatus() == 200) {
                        // A null data object or zero pages counts as empty. The summary then shows
                        // unpaidAmount as a plain double string, so 1500 shows as "1500.0", not
                        // through priceFormat.
                        if (detail.getData() == null || detail.getData().getPages() == 0) {
                            statusLayoutHelper.showEmpty();
                            if (isMonthReset) {
                                tvMonth.setText(DateUtils.formatChineseYearMonth(System.currentTimeMillis()));
                                isMonthReset = false;
                            }
                            String topPrice = unpaidAmount + "";
                            tvSummary.setText(topPrice);
                            if (refreshLayout.isLoadingMore()) {
                                refreshLayout.endLoadingMore();
                            } else {
                                refreshLayout.endRefreshing();
                            }
                        } else {
                            isMonthReset = false;
                            statusLayoutHelper.showContent();
                            // With 3 pages reported, the response for page 3 sets hasMore to
                            // false, and the next load-more only shows the end-of-data toast.
                            if (pageNum >= detail.getData().getPages()) {
                                hasMore = false;
                            }
                            // If no month has been picked, the total is shown. If a month was
                            // picked and the first group's yearMonth differs from the current
                            // month, that group's subtotal is shown. If it matches, the total is
                            // shown.
                            if (!isMonthValid) {
                                tvSummary.setText(priceFormat.format(detail.getData().getTotalPrice()));
                            } else if (!DateUtils.formatChineseYearMonth(System.currentTimeMillis()).equals(detail.getData().getListVO1().get(0).getYearMonth())) {
                                tvSummary.setText(priceFormat.format(detail.getData().getListVO1().get(0).getSubTotal()));
                            } else {
                                tvSummary.setText(priceFormat.format(detail.getData().getTotalPrice()));
                            }
                            // Only the first ListVO1 group is used: its rows are appended, and it
                            // also supplies the unit and the month label.
                            flowList.addAll(detail.getData().getListVO1().get(0).getListVO2());
                            ReceiveWaterDetail.DataBean.ListVO1Bean listVO1Bean = detail.getData().getListVO1().get(0);
                            unit = listVO1Bean.getMerchandiseUnit();
                            tvMonth.setText(listVO1Bean.getYearMonth());
                            // Stored role_type 2 uses the detail row layout, and every other role
                            // uses the summary layout.
                            if (SpUtils.getInstance(GroupFinaFlowActivity.this).getInt("role_type") == 2) {
                                // Page 1, or having no adapter yet, builds a fresh adapter over
                                // flowList and ends the refresh animation. Later pages only notify
                                // and end loading-more.
                                if (pageNum == 1 || flowAdapter == null) {
                                    initDetailAdapter();
                                    recyclerView.setAdapter(flowAdapter);
                                    refreshLayout.endRefreshing();
                                } else {
                                    flowAdapter.notifyDataSetChanged();
                                    refreshLayout.endLoadingMore();
                                }
                            } else {
                                if (pageNum == 1 || flowAdapter == null) {
                                    initSummaryAdapter();
                                    recyclerView.setAdapter(flowAdapter);
                                    refreshLayout.endRefreshing();
                                } else {
                                    flowAdapter.notifyDataSetChanged();
                                    refreshLayout.endLoadingMore();
                                }
                            }
                        }
                    } else if (detail.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        // For other statuses the empty view is shown. If a load-more was running,
                        // pageNum is lowered so the same page is asked for again next time.
                        handleEventDone(detail.getStatus());
                        statusLayoutHelper.showEmpty();
                        if (refreshLayout.isLoadingMore()) {
                            pageNum--;
                            refreshLayout.endLoadingMore();
                        } else {
                            refreshLayout.endRefreshing();
                        }
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    // On a network or parse failure, paging is rolled back the same way as a bad
                    // status, so a failed page 3 leaves pageNum at 2.
                    statusLayoutHelper.showEmpty();
                    handleEvent(e.getCode());
                    if (isMonthReset) {
                        tvMonth.setText(DateUtils.formatChineseYearMonth(System.currentTimeMillis()));
                        isMonthReset = false;
                    }
                    if (refreshLayout.isLoadingMore()) {
                        pageNum--;
                        refreshLayout.endLoadingMore();
                    } else {
                        refreshLayout.endRefreshing();
                    }
                }
            };
            // Asks for 10 records per page for the given shop and goods type. The range is
            // monthStartMillis to monthEndMillis, both 0 before any month is picked.
            ShixiaobaoApi.getMaterialReceivingWater(
                    GroupFinaFlowActivity.this,
                    SpUtils.getInstance(GroupFinaFlowActivity.this).getString("projectCode"),
                    -1L,
                    "" + merchandiseType, //商品类型（1材料、2设施、3设备）
                    "1", //写死
                    -1L,
                    shopId,
                    pageNum, //页数
                    10, //每页条数
                    monthStartMillis,  //开始时间
                    monthEndMillis,    // 结束
                    flowCallback
            );
        }
    }

    /**
     * Binds each row for the detail layout. The fields filled depend on merchandiseType, and unit
     * comes from the last response.
     */
    private void initDetailAdapter() {
        flowAdapter = new BaseRecyclerAdapter<ReceiveWaterDetail.DataBean.ListVO1Bean.ListVO2Bean>(GroupFinaFlowActivity.this, flowList, R.layout.item_financial_flow) {

            @Override
            public void convert(BaseViewHolder holder, ReceiveWaterDetail.DataBean.ListVO1Bean.ListVO2Bean t) {
                // Type 1 shows category, amount and quantity. Type 2 hides quantity and shows a
                // buy-type badge. Any other type shows quantity and the badge.
                if (merchandiseType == 1) {
                    holder.setText(R.id.tv_financial_flow_type, "品种:  " + t.getCategoryName());
                    String money = "金额(元):  " + priceFormat.format(t.getActualPrice());
                    holder.setText(R.id.tv_financial_flow_money, money);
                    String number = "数量(" + unit + "):  " + StringUtil.formatNumber(t.getQuantity());
                    holder.setText(R.id.tv_financial_flow_num, number);
                } else if (merchandiseType == 2) {
                    holder.setText(R.id.tv_financial_flow_type, "品种:  " + t.getCategoryName());
                    String money = "金额(元):  " + priceFormat.format(t.getActualPrice());
                    holder.setText(R.id.tv_financial_flow_money, money);
                    TextView numText = (TextView) holder.getView(R.id.tv_financial_flow_num);
                    numText.setVisibility(View.GONE);
                    TextView statusText = (TextView) holder.getView(R.id.tv_financial_flow_status);
                    statusText.setVisibility(View.VISIBLE);
                    // Buy type "1" gets the purchase badge with a green colour. Every other value
                    // gets the rental badge with an orange colour.
                    if (t.getBuyType().equals("1")) {
                        statusText.setText("采购");
                        statusText.setTextColor(Color.parseColor("#35AF8E"));
                        statusText.setBackground(ContextCompat.getDrawable(GroupFinaFlowActivity.this, R.drawable.buytype_status_buy));
                    } else {
                        statusText.setText("租赁");
                        statusText.setTextColor(Color.parseColor("#FAA500"));
                        statusText.setBackground(ContextCompat.getDrawable(GroupFinaFlowActivity.this, R.drawable.buytype_status_borrow));
                    }
                } else {
                    holder.setText(R.id.tv_financial_flow_type, "品种:  " + t.getCategoryName());
                    String money = "金额(元):  " + priceFormat.format(t.getActualPrice());
                    holder.setText(R.id.tv_financial_flow_money, money);
                    String number = "数量(" + unit + "):  " + StringUtil.formatNumber(t.getQuantity());
                    holder.setText(R.id.tv_financial_flow_num, number);
                    TextView statusText = (TextView) holder.getView(R.id.tv_financial_flow_status);
                    statusText.setVisibility(View.VISIBLE);
                    if (t.getBuyType().equals("1")) {
                        statusText.setText("采购");
                        statusText.setTextColor(Color.parseColor("#35AF8E"));
                        statusText.setBackground(ContextCompat.getDrawable(GroupFinaFlowActivity.this, R.drawable.buytype_status_buy));
                    } else {
                        statusText.setText("租赁");
                        statusText.setTextColor(Color.parseColor("#FAA500"));
                        statusText.setBackground(ContextCompat.getDrawable(GroupFinaFlowActivity.this, R.drawable.buytype_status_borrow));
                    }
                }
                // With a date of 2017年03月05日 14:30:00, substring(8) gives "05日 14:30:00", day
                // becomes "05日" and hour becomes " 14:30:00". The cut positions assume a
                // four-digit year and two-digit month and day.
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", new Locale("zh", "CN"));
                String time = format.format(t.getReceptionAt());
                //从下标8（即"月"字之后的日）开始截取
                String formatDate = time.substring(8);
                String day = formatDate.substring(0, 3);
                String hour = formatDate.trim().substring(3);
                holder.setText(R.id.tv_financial_flow_day, day);
                holder.setText(R.id.tv_financial_flow_time, hour);
            }
        };
        recyclerView.setAdapter(flowAdapter);
    }

    /**
     * Binds each row for the summary layout. For type 2 the money view is hidden and the per-day
     * price goes into the count field.
     */
    private void initSummaryAdapter() {
        flowAdapter = new BaseRecyclerAdapter<ReceiveWaterDetail.DataBean.ListVO1Bean.ListVO2Bean>(GroupFinaFlowActivity.this, flowList, R.layout.item_financial_summary) {

            @Override
            public void convert(BaseViewHolder holder, ReceiveWaterDetail.DataBean.ListVO1Bean.ListVO2Bean t) {
                if (merchandiseType == 1) {
                    holder.setText(R.id.item_financial_type, "品种:  " + t.getCategoryName());
                    String money = "金额(元):  " + priceFormat.format(t.getActualPrice());
                    holder.setText(R.id.item_financial_money, money);
                    String number = "数量(" + unit + "):  " + StringUtil.formatNumber(t.getQuantity());
                    holder.setText(R.id.item_financial_count, number);
                } else if (merchandiseType == 2) {
                    // Type 2 labels the price "元/天" for both buy types and shows the pay-status
                    // view only for buy type "2" when role_type is 4.
                    holder.setText(R.id.item_financial_type, "品种:  " + t.getCategoryName());
                    TextView moneyText = (TextView) holder.getView(R.id.item_financial_money);
                    moneyText.setVisibility(View.GONE);
                    TextView statusText = (TextView) holder.getView(R.id.item_financial_status);
                    statusText.setVisibility(View.VISIBLE);
                    if (t.getBuyType().equals("1")) {
                        statusText.setText("采购");
                        statusText.setTextColor(Color.parseColor("#35AF8E"));
                        statusText.setBackground(ContextCompat.getDrawable(GroupFinaFlowActivity.this, R.drawable.buytype_status_buy));
                        String money = "金额(元/天):  " + priceFormat.format(t.getActualPrice());
                        holder.setText(R.id.item_financial_count, money);
                    } else {
                        statusText.setText("租赁");
                        statusText.setTextColor(Color.parseColor("#FAA500"));
                        statusText.setBackground(ContextCompat.getDrawable(GroupFinaFlowActivity.this, R.drawable.buytype_status_borrow));
                        String money = "金额(元/天):  " + priceFormat.format(t.getActualPrice());
                        holder.setText(R.id.item_financial_count, money);
                    }
                    if (t.getBuyType().equals("2") && SpUtils.getInstance(GroupFinaFlowActivity.this).getInt("role_type") == 4) {
                        TextView payStatus = (TextView) holder.getView(R.id.item_financial_payStatus);
                        payStatus.setVisibility(View.VISIBLE);
                    } else {
                        // Pay-status visibility is set on both branches, so a recycled view holder
                        // does not keep the state from an earlier row.
                        holder.getView(R.id.item_financial_payStatus).setVisibility(View.GONE);
                    }
                } else {
                    // For types other than 1 and 2, the price is labelled "元" for buy type "1" and
                    // "元/天" otherwise. The pay-status view shows for buy type "2" when role_type
                    // is 5 or 4.
                    holder.setText(R.id.item_financial_type, "品种:  " + t.getCategoryName());
                    String number = "数量(" + unit + "):  " + StringUtil.formatNumber(t.getQuantity());
                    holder.setText(R.id.item_financial_count, number);
                    TextView statusText = (TextView) holder.getView(R.id.item_financial_status);
                    statusText.setVisibility(View.VISIBLE);
                    if (t.getBuyType().equals("1")) {
                        statusText.setText("采购");
                        statusText.setTextColor(Color.parseColor("#35AF8E"));
                        statusText.setBackground(ContextCompat.getDrawable(GroupFinaFlowActivity.this, R.drawable.buytype_status_buy));
                        String money = "金额(元):  " + priceFormat.format(t.getActualPrice());
                        holder.setText(R.id.item_financial_money, money);
                    } else {
                        statusText.setText("租赁");
                        statusText.setTextColor(Color.parseColor("#FAA500"));
                        statusText.setBackground(ContextCompat.getDrawable(GroupFinaFlowActivity.this, R.drawable.buytype_status_borrow));
                        String money = "金额(元/天):  " + priceFormat.format(t.getActualPrice());
                        holder.setText(R.id.item_financial_money, money);
                    }
                    if (t.getBuyType().equals("2") && (SpUtils.getInstance(GroupFinaFlowActivity.this).getInt("role_type") == 5 || SpUtils.getInstance(GroupFinaFlowActivity.this).getInt("role_type") == 4)) {
                        TextView payStatus = (TextView) holder.getView(R.id.item_financial_payStatus);
                        payStatus.setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.item_financial_payStatus).setVisibility(View.GONE);
                    }
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", new Locale("zh", "CN"));
                String time = format.format(t.getReceptionAt());
                //从下标8（即"月"字之后的日）开始截取
                String formatDate = time.substring(8).replace("日", "日\n");
                holder.setText(R.id.item_financial_time, formatDate);
            }
        };
        recyclerView.setAdapter(flowAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is pushed onto ActivityStack here and removed in onDestroy. The two calls
        // must stay paired.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

}
