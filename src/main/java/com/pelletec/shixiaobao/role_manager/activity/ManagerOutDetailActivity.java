/*
 * Shows a paged list of material-receiving records for one project, merchandise type and category,
 * optionally limited to a month range picked from the project's start and end time. Intent extras
 * set the title, type and category. initViews wires the refresh layout and starts the first
 * loadData, and pull-to-refresh or load-more re-enter loadData after adjusting pageNum. Each
 * response appends rows to dataList, which the single adapter shares by reference, so clearing
 * dataList before a reload also empties the list. Tapping the top-bar select text fetches the
 * project time range and builds a year/month picker; a selection resets paging and reloads with
 * the chosen millisecond bounds.
 */
package com.pelletec.shixiaobao.role_manager.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bigkoo.pickerview.OptionsPickerView;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_group.receive.ReceiveWaterDetail;
import com.pelletec.shixiaobao.model.model_group.receive.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own refresh delegate, so the refresh layout calls back into this activity for both
 * pull-down refresh and loading the next page.
 */
public class ManagerOutDetailActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private StatusLayoutHelper emptyView;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private String title;
    private TextView monthText;
    private TextView summaryText;
    private BaseRecyclerAdapter adapter;
    /**
     * Rows accumulated across pages; the adapter is built over this same list object, so it is
     * only cleared and refilled, never replaced.
     */
    private List<ReceiveWaterDetail.DataBean.ListVO1Bean.ListVO2Bean> dataList = new ArrayList<>();
    private LinearLayout detailLayout;
    private long startTime;
    private long endTime;
    /**
     * Picker columns: one entry per year, plus month lists for the first, middle and last year,
     * rebuilt each time the picker is opened.
     */
    private ArrayList<String> years = new ArrayList<>();
    private List<String> startMonths = new ArrayList<>();
    private List<String> middleMonths = new ArrayList<>();
    private List<String> endMonths = new ArrayList<>();
    /**
     * Query bounds sent with every request; they stay 0 until a month is chosen, then hold the
     * start of that month and either the start of the following month or the current time.
     */
    private long selectedStartMillis;
    private long selectedEndMillis;
    private String startMonthText;
    private String endMonthText;
    private OptionsPickerView timePicker;
    /**
     * Read from the "type" extra; values 1 and 2 show quantities in each row, and any other value
     * shows only the date.
     */
    private int merchandiseType = 1;
    private int categoryId;
    private String merchandiseUnit;
    /**
     * One-based page index; it is incremented before a load-more request and decremented when that
     * request fails, so a retry asks for the same page.
     */
    private int pageNum = 1;
    /**
     * Cleared when the response's page count is not above pageNum, which stops load-more requests
     * until a refresh or a new month resets it.
     */
    private boolean hasMore = true;
    /**
     * True until the first response, so the month header falls back to the current month only when
     * nothing has been shown yet.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the shared activity stack; the removal in onDestroy must stay paired with
        // this push.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manager_out_detail;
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

    /**
     * Returns true only when a next page was scheduled; its indicator is then ended by
     * endLoadingMore in loadData's callback. Without a network it returns false without calling
     * endLoadingMore.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (hasMore) {
                // The page increment happens inside the delayed task, so pageNum changes only when
                // the request is actually issued.
                bgaRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        loadData();
                    }
                }, 1000);
                return true;
            } else {
                ToastUtil.showToast("已经加载所有数据");
                bgaRefreshLayout.endLoadingMore();
                return false;
            }
        } else {
            ToastUtil.showNoNetwork();
        }
        return false;
    }

    /**
     * The refresh indicator is ended at once, while the reset and reload run a second later; until
     * then the old rows stay visible.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        bgaRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                // Clearing the shared list also resets the adapter's data, so page 1 results
                // replace the old rows rather than being appended to them.
                dataList.clear();
                hasMore = true;
                loadData();
            }
        }, 1000);
        bgaRefreshLayout.endRefreshing();
    }

    /**
     * 加载数据,获取收料流水详情
     */
    private void loadData() {
        // Without a network, only a toast is shown and the paging state is left as it is.
        if (NetworkUtil.isNetworkAvailable(this)) {
            HttpCallback httpCallback = new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    onResult((ReceiveWaterDetail) o);
                }

                // Status 200 either shows the empty layout or appends a page. Status 403 goes to
                // token-expired handling. Any other status shows the empty layout and undoes a
                // pending load-more.
                public void onResult(ReceiveWaterDetail receiveWaterDetail) {
                    if (receiveWaterDetail.getStatus() == 200) {
                        // A null data block or a page count of zero counts as no results.
                        if (receiveWaterDetail.getData() == null || receiveWaterDetail.getData().getPages() == 0) {
                            //表示没有搜索结果,显示空布局和时间
                            emptyView.showEmpty();
                            if (firstLoad) {
                                monthText.setText(DateUtils.formatChineseYearMonth(System.currentTimeMillis()));
                                firstLoad = false;
                            }
                        } else {
                            firstLoad = false;
                            emptyView.showContent();
                            // Only the first ListVO1 entry is read. Paging ends when its page
                            // count is at most the current page: with pages 3 and pageNum 3,
                            // hasMore becomes false, so the next load-more only shows the
                            // all-loaded toast.
                            if (receiveWaterDetail.getData().getListVO1().get(0).getPages() <= pageNum) {
                                hasMore = false;
                            }
                            dataList.addAll(receiveWaterDetail.getData().getListVO1().get(0).getListVO2());
                            TextView unit = (TextView) findViewById(R.id.tv_manager_out_material_detail_unit);
                            // Kept in a field because the adapter's convert reads it when building
                            // each quantity label.
                            merchandiseUnit = receiveWaterDetail.getData().getListVO1().get(0).getMerchandiseUnit();
                            unit.setText(merchandiseUnit);
                            String subQuantity = StringUtil.formatNumber(receiveWaterDetail.getData().getListVO1().get(0).getSubQuantity());
                            summaryText.setText(subQuantity);
                            // The adapter is created on the first non-empty response and bound to
                            // dataList; later responses only notify it. Creation ends refreshing,
                            // while later responses end loading more.
                            if (adapter == null) {
                                adapter = new BaseRecyclerAdapter<ReceiveWaterDetail.DataBean.ListVO1Bean.ListVO2Bean>(ManagerOutDetailActivity.this, dataList, R.layout.item_manager_out_detail) {
                                    @Override
                                    public void convert(BaseViewHolder baseViewHolder, ReceiveWaterDetail.DataBean.ListVO1Bean.ListVO2Bean listVO2Bean) {
                                        // receptionAt is a millisecond timestamp string. It is
                                        // formatted as year, month, day and time, then split after
                                        // the last 月: the prefix becomes the month header and the
                                        // remainder, day plus time, becomes the row's date text.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss", Locale.CHINA);
                                        String format = sdf.format(Long.valueOf(listVO2Bean.getReceptionAt()));
                                        String yearMonth = format.substring(0, format.lastIndexOf("月") + 1);
                                        // Set for every bound row, so the header shows the month
                                        // of whichever row was bound last.
                                        monthText.setText(yearMonth);
                                        String day = format.substring(format.lastIndexOf("月") + 1);
                                        if (merchandiseType == 1 || merchandiseType == 2) {
                                            baseViewHolder.setText(R.id.tv_manager_platform_count, "数量  (" + merchandiseUnit + ")" + StringUtil.formatNumber(listVO2Bean.getQuantity()));
                                            // A newline inserted after 日 puts the day and the time
                                            // on separate lines in the row.
                                            baseViewHolder.setText(R.id.tv_manager_platform_day, day.replace("日", "日\n"));
                                        } else {
                                            // Other types show the day and time on one line and
                                            // blank out the count.
                                            baseViewHolder.setText(R.id.tv_manager_platform_day, day);
                                            baseViewHolder.setText(R.id.tv_manager_platform_count, "");
                                        }
                                    }
                                };
                                recyclerView.setAdapter(adapter);
                                refreshLayout.endRefreshing();
                            } else {
                                adapter.notifyDataSetChanged();
                                refreshLayout.endLoadingMore();
                            }
                        }
                    } else if (receiveWaterDetail.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(receiveWaterDetail.getStatus());
                        emptyView.showEmpty();
                        // For a failed load-more, the page is rolled back so the next attempt
                        // requests it again; a failed refresh rolls nothing back.
                        if (refreshLayout.isLoadingMore()) {
                            pageNum--;
                            refreshLayout.endLoadingMore();
                        }
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    emptyView.showEmpty();
                    handleEvent(e.getCode());
                    if (firstLoad) {
                        monthText.setText(DateUtils.formatChineseYearMonth(System.currentTimeMillis()));
                        firstLoad = false;
                    }
                    // Failure rolls back a pending load-more page; otherwise it closes the refresh
                    // indicator.
                    if (refreshLayout.isLoadingMore()) {
                        pageNum--;
                        refreshLayout.endLoadingMore();
                    } else {
                        refreshLayout.endRefreshing();
                    }
                }
            };
            // Each call requests the single page pageNum for the stored project code, type and
            // category; selectedStartMillis and selectedEndMillis are sent even while still 0.
            ShixiaobaoApi.getMaterialReceivingWater(this, SpUtils.getInstance(this).getString("projectCode"), -1L, "" + merchandiseType, "2", categoryId, -1, pageNum, 10, selectedStartMillis, selectedEndMillis, httpCallback);
        } else {
            ToastUtil.showNoNetwork();
        }
    }

    @Override
    protected void initViews() {
        // title comes from handleIntentExtras; if that extra was missing, string concatenation
        // puts the text null before the suffix.
        title = title + "收料流水";
        titleText.setText(title);
        summaryText = (TextView) findViewById(R.id.tv_manager_out_detail_summary);
        // The select text opens the month picker, fetching the project's time range first so the
        // picker is built from the latest bounds.
        selectText.setVisibility(View.VISIBLE);
        //请求网络获取时间范围
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTimeRange();
            }
        });
        monthText = (TextView) findViewById(R.id.tv_manager_out_month);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_manager_out_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_manager_out_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder viewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, true);
        refreshLayout.setRefreshViewHolder(viewHolder);
        refreshLayout.setDelegate(this);
        // The status helper wraps the refresh layout, so the empty, loading and content states
        // replace the list area.
        emptyView = StatusLayoutHelper.create(findViewById(R.id.bga_manager_out_refresh), new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public void initEmptyView(View root) {

            }
        });


        detailLayout = (LinearLayout) findViewById(R.id.ll_manager_out_detail_layout);
        // The detail panel hides while the user drags and reappears when scrolling stops; the
        // settling state leaves it unchanged.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    detailLayout.setVisibility(View.VISIBLE);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    detailLayout.setVisibility(View.GONE);
                }
            }
        });
        //开始加载动画
        emptyView.showLoading();
        //获取数据
        loadData();
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // Values come from getIntent() rather than the bundle argument; a missing type defaults to
        // 1 and a missing categoryId to 0.
        title = getIntent().getStringExtra("title");
        merchandiseType = getIntent().getIntExtra("type", 1);
        categoryId = getIntent().getIntExtra("categoryId", 0);
    }

    /**
     * 网络请求获取项目开始结束时间
     */
    private void requestTimeRange() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        // The lists are cleared before the request, so repeated taps don't append a second copy of
        // the years and months.
        years.clear();
        middleMonths.clear();
        startMonths.clear();
        endMonths.clear();
        // A fresh picker is made on every tap and is configured later in showMonthPicker.
        timePicker = new OptionsPickerView<>(this);
        ShixiaobaoApi.getProjectStartEndTime(this, SpUtils.getInstance(this).getString("projectCode"), new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                onResult((Time) o);
            }

            public void onResult(Time time) {
                if (time.getStatus() == 200) {
                    Time.DataBean data = time.getData();
                    if (data == null) {
                        ToastUtil.showToast("该项目暂时没有时间信息");
                    } else {
                        // Stored in fields because showMonthPicker reads them rather than taking
                        // arguments.
                        startTime = data.getStartTime();
                        endTime = data.getEndTime();
                        showMonthPicker();
                    }
                } else if (time.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(time.getStatus());
                }
            }

            @Override
            public void onFailure(ApiException e) {
                Logger.e(e.getMessage());
                handleEvent(e.getCode());
            }
        });
    }

    /**
     * 显示年月选择器
     */
    private void showMonthPicker() {
        // run() is called directly instead of start(), so the body runs synchronously on the
        // calling thread, the same thread that shows the picker and attaches its listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The 年, 月 and 日 separators let the year be taken as the text before 年 and the
                // month as the text between 年 and 月.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                String startTimeStr = sdf.format(startTime);
                String endTimeStr = "";
                //endTime为0时结束时间取当前时间
                if ((int) endTime == 0) {
                    // An endTime that casts to zero is treated as having no end, so the current
                    // year and month stand in for it.
                    endTimeStr = DateUtils.formatChineseYearMonth(System.currentTimeMillis());
                } else {
                    endTimeStr = sdf.format(endTime);
                }
                String startYearStr = startTimeStr.substring(0, startTimeStr.lastIndexOf("年"));
                String endYearStr = endTimeStr.substring(0, endTimeStr.lastIndexOf("年"));
                startMonthText = startTimeStr.substring(startTimeStr.lastIndexOf("年") + 1, startTimeStr.lastIndexOf("月"));
                endMonthText = endTimeStr.substring(startTimeStr.lastIndexOf("年") + 1, startTimeStr.lastIndexOf("月"));
                int startYearInt = Integer.parseInt(startYearStr);
                int endYearInt = Integer.parseInt(endYearStr);
                int startMonth = Integer.parseInt(startMonthText);
                int endMonth = Integer.parseInt(endMonthText);
                // Adds one year entry per calendar year, from the start year through the end year
                // inclusive.
                for (int i = startYearInt; i <= endYearInt; i++) {
                    years.add(i + "");
                }
                // For a single year, the only month list runs from the start month to the end
                // month. For several years, the first runs from the start month to 12 and the last
                // from 1 to the end month. Months are zero-padded, so 3 becomes "03".
                if(years.size()==1){
                    for (int i = startMonth; i <= endMonth; i++) {
                        if(i<10){
                            startMonths.add("0"+i + "");
                        }else{
                            startMonths.add(i + "");
                        }
                    }
                }else{
                    for (int i = startMonth; i <= 12; i++) {
                        if(i<10){
                            startMonths.add("0"+i + "");
                        }else{
                            startMonths.add(i + "");
                        }
                    }
                    for (int i = 1; i <= endMonth; i++) {
                        if(i<10){
                            endMonths.add("0"+i + "");
                        }else{
                            endMonths.add(i + "");
                        }
                    }
                }
                // Only spans of three or more years have middle years, and they all share the full
                // 01 to 12 list. For example, start month 11 and end month 2 two years later give
                // 11,12, then 01 to 12, then 01,02.
                if (years.size() > 2) {
                    for (int i = 1; i <= 12; i++) {
                        if(i<10){
                            middleMonths.add("0"+i + "");
                        }else{
                            middleMonths.add(i + "");
                        }
                    }
                }
                // Second-column data: index 0 takes startMonths, the last index takes endMonths,
                // and the rest take middleMonths. With a single year, index 0 matches first, so
                // endMonths stays empty and unused.
                final ArrayList<List> options2Items = new ArrayList<>();
                for (int i = 0; i < years.size(); i++) {
                    if (i == 0) {
                        options2Items.add(startMonths);
                    } else if (i == years.size() - 1) {
                        options2Items.add(endMonths);
                    } else {
                        options2Items.add(middleMonths);
                    }
                }
                timePicker.setPicker(years, options2Items, true);
                timePicker.setCancelable(true);
                timePicker.setCyclic(false);
                timePicker.setLabels("年", "月");
                timePicker.show();
                timePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
                        // The chosen year and month entry are joined as "yyyy-MM", the same
                        // pattern the parser below expects.
                        String chosenMonth = years.get(options1) + "-" + options2Items.get(options1).get(options2);
                        String endTimeStr;
                        // The end bound depends on the choice. December of a non-final year ends
                        // at January of the next year. The last month in a year's list ends at the
                        // current time. Any other month ends at the next entry in the same list.
                        // The December check comes first, so it wins even when 12 is last in its
                        // list.
                        if("12".equals(options2Items.get(options1).get(options2)) && options1 < years.size() - 1){
                            endTimeStr = years.get(options1+1)+"-"+"01";
                        }else if(options2==options2Items.get(options1).size()-1){
                            endTimeStr = DateUtils.formatDate(System.currentTimeMillis());
                        }else{
                            endTimeStr = years.get(options1) + "-" + options2Items.get(options1).get(options2 + 1);
                        }
                        try {
                            // Parsing "yyyy-MM" gives midnight on the first of that month in the
                            // default time zone. The end is taken as now when it matches the
                            // formatted current date, which is what the last-in-list branch
                            // produced.
                            selectedStartMillis = sdf.parse(chosenMonth).getTime();
                            //如果选到最后,使用当前时间,否则使用时间戳
                            if(endTimeStr.equals(DateUtils.formatDate(System.currentTimeMillis()))){
                                selectedEndMillis = System.currentTimeMillis();
                            }else{
                                selectedEndMillis = sdf.parse(endTimeStr).getTime();
                            }
                        } catch (ParseException e) {
                            // On a parse failure the bounds keep their previous values, and the
                            // header update and reload still go ahead.
                            e.printStackTrace();
                        }
                        // The header shows the choice as the year followed by 年, then the month
                        // followed by 月.
                        monthText.setText(chosenMonth.replace("-", "年") + "月");
                        // Clearing the shared list, together with pageNum 1 and hasMore true,
                        // makes the new range load from its first page.
                        dataList.clear();
                        //重置页码
                        pageNum=1;
                        //可以加载更多
                        hasMore = true;
                        //获取数据
                        loadData();
                    }
                });
            }
        }).run();

    }
}
