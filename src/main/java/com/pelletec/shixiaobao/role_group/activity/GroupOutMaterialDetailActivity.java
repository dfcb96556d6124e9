/*
 * Shows a paged list of material receiving records for one team and category, with a month filter.
 * Intent extras set the title, type, team and category. initViews wires the refresh layout and
 * list, then loadData requests page pageNum for the selected time range, and handleResponse
 * appends the rows to dataList, which the adapter displays. Pull-to-refresh and a new month pick
 * reset pageNum, hasMore and dataList before reloading, while load-more increments pageNum and a
 * failed load-more decrements it again. The filter first fetches the project's start and end
 * times, then builds year and month picker columns and turns the chosen month into start and end
 * millisecond bounds.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.os.Bundle;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own refresh delegate, so pull-down and pull-up gestures arrive at the two
 * onBGARefreshLayout callbacks below.
 */
public class GroupOutMaterialDetailActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private String title;
    /**
     * Selects the display mode: 1 and 2 show quantity plus a two-line time, and 3 shows only the
     * time and hides the unit header. It is also sent to the API as a string.
     */
    private int type = 1;
    private StatusLayoutHelper statusLayout;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView monthText;
    private TextView unitText;
    private TextView summaryText;
    /**
     * Year-month as "yyyy-MM", built from the picker choices and parsed into selectedStartMillis.
     */
    private String selectedMonth = "";
    /**
     * Query bounds passed with every request; both stay 0 until a month is picked in the filter.
     */
    private long selectedStartMillis;
    private long selectedEndMillis;
    /**
     * Same list instance the adapter renders, so it is changed in place and each change is
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<ReceiveWaterDetail.DataBean.ListVO1Bean.ListVO2Bean> dataList = new ArrayList<>();
    private BaseRecyclerAdapter adapter;
    private LinearLayout detailLayout;
    /**
     * Picker columns, cleared at the start of each filter opening so that repeated openings do not
     * append duplicates.
     */
    private ArrayList<String> yearList = new ArrayList<>();
    private List<String> defaultMonthList = new ArrayList<>();//中间展示的月份数据
    private List<String> startMonthList = new ArrayList<>();//开始月份数据
    private List<String> endMonthList = new ArrayList<>();//结束月份数据
    /**
     * 1-based page number sent with each request for 10 rows.
     */
    private int pageNum = 1;
    private TextView tvTopUnit;
    private String startMonthText, endMonthText;
    /**
     * Project range from getProjectStartEndTime; an endTime of 0 or less means the range runs up
     * to now.
     */
    private long startTime, endTime;
    private com.bigkoo.pickerview.OptionsPickerView timePicker;
    /**
     * Set false once the current page reaches the server's page count, and reset to true on
     * refresh or on a new month pick.
     */
    private boolean hasMore = true;
    private int teamId;
    private int categoryId;
    /**
     * Makes the current-month fallback for monthText happen only once, on the first empty or
     * failed load.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and removed in onDestroy, so the stack does not keep this activity after it
        // is destroyed.
        ActivityStack.getInstance().push(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_out_material_detail;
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
        // Appends the fixed suffix to the title taken from the intent extra.
        title = title + "收货流水";
        titleText.setText(title);
        finishText.setVisibility(View.VISIBLE);
        finishText.setText("筛选");
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });

        // 初始化刷新
        statusLayout = StatusLayoutHelper.create(findViewById(R.id.bga_group_out_material_detail_refresh), new StatusLayoutCallback() {
            @Override
            public void initEmptyView(View rootView) {
            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }
        });
        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_group_out_material_detail_refresh);
        // The true argument enables the load-more footer, which the pull-up path relies on.
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        refreshLayout.setDelegate(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_group_out_material_detail_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        monthText = (TextView) findViewById(R.id.tv_group_out_material_detail_month);
        tvTopUnit = (TextView) findViewById(R.id.tv_group_out_material_top_unit);
        detailLayout = (LinearLayout) findViewById(R.id.ll_group_out_material_detail_layout);

        unitText = (TextView) findViewById(R.id.tv_group_out_material_detail_unit);

        summaryText = (TextView) findViewById(R.id.tv_group_out_material_detail_summary);

        //type为3时隐藏数量单位
        if (type == 3) {
            tvTopUnit.setVisibility(View.INVISIBLE);
        }

        //recyclerView滚动事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//当屏幕停止滚动时为0；当屏幕滚动且用户使用的触碰或手指还在屏幕上时为1；由于用户的操作，屏幕产生惯性滑动时为2
                    // The settling (fling) state is not handled, so the summary bar keeps the
                    // state dragging left it in until the list stops.
                    detailLayout.setVisibility(View.VISIBLE);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    detailLayout.setVisibility(View.GONE);
                }
            }
        });
        statusLayout.showLoading();
        loadData();
    }

    private void loadData() {
        //网络状态
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((ReceiveWaterDetail) data);
            }

            @Override
            public void onError(ApiException e) {
                // The empty view appears only when nothing has loaded yet, so a failed page after
                // earlier pages keeps the existing rows visible.
                if (dataList.isEmpty()) {
                    statusLayout.showEmpty();
                }
                handleEvent(e.getCode());
                if (firstLoad) {
                    monthText.setText(DateUtils.formatChineseYearMonth(System.currentTimeMillis()));
                    firstLoad = false;
                }
                // A failed load-more undoes the pageNum++ done in the delayed runnable, so the
                // next pull-up asks for the same page again.
                if (refreshLayout.isLoadingMore()) {
                    pageNum--;
                    refreshLayout.endLoadingMore();
                } else {
                    refreshLayout.endRefreshing();
                }
            }

            public void handleResponse(ReceiveWaterDetail receiveWaterDetail) {
                if (receiveWaterDetail.getStatus() == 200) {
                    // A getPages() of 0 on the data object counts as no data. Otherwise only the
                    // first listVO1 entry is read, and it supplies the rows, the subtotal, the
                    // unit and its own page count.
                    if (receiveWaterDetail.getData() != null && receiveWaterDetail.getData().getPages() != 0) {
                        firstLoad = false;
                        statusLayout.showContent();
                        dataList.addAll(receiveWaterDetail.getData().getListVO1().get(0).getListVO2());
                        String decimal;
                        decimal = StringUtil.formatDecimal(receiveWaterDetail.getData().getListVO1().get(0).getSubQuantity());
                        summaryText.setText(decimal);

                        // 没有加载更多数据
                        if (pageNum >= receiveWaterDetail.getData().getListVO1().get(0).getPages()) {
                            hasMore = false;
                        }
                        unitText.setText(receiveWaterDetail.getData().getListVO1().get(0).getMerchandiseUnit());
                        tvTopUnit.setText("数量  ("+receiveWaterDetail.getData().getListVO1().get(0).getMerchandiseUnit()+")");

                        // The adapter is created once, on the first page that has data; later
                        // pages and reloads only notify it of changes to dataList.
                        if (adapter == null) { // 首次加载数据
                            adapter = new BaseRecyclerAdapter<ReceiveWaterDetail.DataBean.ListVO1Bean.ListVO2Bean>(GroupOutMaterialDetailActivity.this, dataList, R.layout.item_material_detail) {
                                @Override
                                public void convert(BaseViewHolder holder, ReceiveWaterDetail.DataBean.ListVO1Bean.ListVO2Bean bean) {
                                    // Built for each bound row; the pattern gives text of the form
                                    // yyyy年MM月dd日 HH:mm:ss, where the last 月 separates the month
                                    // from the day.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", new Locale("zh", "CN"));
                                    String chineseDate = format.format(bean.getReceptionAt());

                                    //月份
                                    String date = chineseDate.substring(0, chineseDate.lastIndexOf("月") + 1);
                                    monthText.setText(date);

                                    //精确到日收货流水
                                    String day = chineseDate.substring(chineseDate.lastIndexOf("月") + 1);
                                    if (type == 1) {
                                        String materialTime = day.replace("日", "日\n");

                                        holder.setText(R.id.item_material_detail_money, StringUtil.formatDecimal(bean.getQuantity()));
                                        holder.setText(R.id.item_material_detail_time, materialTime);
                                    } else if (type == 2) {
                                        String materialTime = day.replace("日", "日\n");
                                        holder.setText(R.id.item_material_detail_money, StringUtil.formatDecimal(bean.getQuantity()));

                                        holder.setText(R.id.item_material_detail_time, materialTime);
                                    } else if (type == 3) {
                                        holder.setText(R.id.item_material_detail_time, day);
                                    }
                                }
                            };
                            recyclerView.setAdapter(adapter);
                            refreshLayout.endRefreshing();
                        } else {//重新加载数据
                            // dataList was already appended above, so a notify is enough to show
                            // the new rows.
                            adapter.notifyDataSetChanged();
                            refreshLayout.endLoadingMore();
                        }

                    } else { //无数据
                        statusLayout.showEmpty();
                        if (firstLoad) {
                            //月份
                            monthText.setText(DateUtils.formatChineseYearMonth(System.currentTimeMillis()));
                            firstLoad = false;
                        }


                    }
                } else if (receiveWaterDetail.getStatus() == 403) {
                    if (refreshLayout.isLoadingMore()) {
                        pageNum--;
                        refreshLayout.endLoadingMore();
                    }
                    // 登录超时
                    onTokenExpired();
                } else {
                    if (refreshLayout.isLoadingMore()) {
                        pageNum--;
                        refreshLayout.endLoadingMore();
                    }
                    // Other statuses go to handleEventDone and then show the empty view, even when
                    // rows were loaded earlier.
                    handleEventDone(receiveWaterDetail.getStatus());
                    statusLayout.showEmpty();
                }
            }
        };
        // Requests page pageNum with 10 rows, passing the project code stored in SpUtils, the
        // team, the type as a string, the category and the selected millisecond range; the fixed
        // "2" and -1 are passed as they stand.
        ShixiaobaoApi.getMaterialReceivingWater(this, SpUtils.getInstance(this).getString("projectCode"),
                teamId, "" + type, "2", categoryId, -1, pageNum, 10,
                selectedStartMillis, selectedEndMillis, callback);

    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restarts from page 1 with an empty list; notifying the adapter before the request clears
        // the old rows at once.
        pageNum = 1;
        hasMore = true;
        dataList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadData();
        // Ends the refresh animation right after the request starts, without waiting for the
        // callback.
        refreshLayout.endRefreshing();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        //检测网络,无网--->展示
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            refreshLayout.endLoadingMore();
            // Returning false stops the footer from staying in its loading state.
            return false;
        }
        //已经是最后一页
        if (!hasMore) {
            ToastUtil.showToast("已经加载所有信息!");
            refreshLayout.endLoadingMore();
            return false;
        }
        // The page increment happens inside the delayed runnable, so pageNum changes only when the
        // request is sent one second later. Returning true keeps the footer loading until a
        // callback ends it.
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
    protected void handleIntentExtras(Bundle extras) {
        // Extras are read from getIntent() rather than from the passed Bundle; type defaults to 1,
        // and teamId and categoryId default to 0.
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 1);
        teamId = getIntent().getIntExtra("teamId", 0);
        categoryId = getIntent().getIntExtra("categoryId", 0);
    }

    /**
     * 弹出筛选框
     */
    private void showFilterDialog() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        // All picker lists are cleared before the time request, because initPickerData only
        // appends to them.
        yearList.clear();
        defaultMonthList.clear();
        startMonthList.clear();
        endMonthList.clear();

        // A new picker is made for each opening, so the options and listener from an earlier
        // opening are not reused.
        timePicker = new com.bigkoo.pickerview.OptionsPickerView<>(this);

        //时间条件筛选
        ShixiaobaoApi.getProjectStartEndTime(this, SpUtils.getInstance(this).getString("projectCode"), new HttpCallback() {
            @Override
            public void onError(ApiException e) {
                Logger.e(e.getMessage());
                handleEvent(e.getCode());
            }

            public void handleResponse(Time bean) {
                if (bean.getStatus() == 200) {
                    Time.DataBean data = bean.getData();
                    // A 200 status with no data means the project has no range, so the picker is
                    // not built or shown in this case.
                    if (data == null) {
                        ToastUtil.showToast("当前项目没有时间信息,不可筛选");
                    } else {
                        startTime = data.getStartTime();
                        endTime = data.getEndTime();
                        // The fetched range must be stored before initPickerData runs, since it
                        // reads startTime and endTime.
                        initPickerData();
                    }


                } else if (bean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(bean.getStatus());
                }
            }

            @Override
            public void onSuccess(Object data) {
                handleResponse((Time) data);
            }
        });


    }

    /*自定义时间筛选*/
    private void initPickerData() {
        // run() executes the body directly on the calling thread, not on a new thread, so the
        // picker is built and shown synchronously from the response callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //分别取出开始时间和结束时间的年份和月份
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", new Locale("zh", "CN"));
                String startDate = format.format(startTime);
                String endDate = "";
                // An endTime of 0 or less is treated as open-ended, and the current time is used
                // instead.
                if (endTime > 0) {
                    endDate = format.format(endTime);
                } else {
                    endDate = format.format(System.currentTimeMillis());
                }
                // Years are the text before 年, and months are the two digits between 年 and 月.
                String startYear = startDate.substring(0, startDate.lastIndexOf("年"));
                String endYear = endDate.substring(0, endDate.lastIndexOf("年"));
                startMonthText = startDate.substring(startDate.lastIndexOf("年") + 1, startDate.lastIndexOf("月"));
                endMonthText = endDate.substring(startDate.lastIndexOf("年") + 1, startDate.lastIndexOf("月"));
                int start = Integer.parseInt(startYear);
                int end = Integer.parseInt(endYear);
                int startMoth = Integer.parseInt(startMonthText);
                int endMonth = Integer.parseInt(endMonthText);

                //获取年列表
                for (int i = start; i <= end; i++) {
                    yearList.add(i + "");
                }
                //取开始时间和结束时间的月份
                if (yearList.size() == 1) { //同一年

                    //开始月份的集合
                    for (int i = startMoth; i <= endMonth; i++) {
                        if (i < 10) {
                            startMonthList.add("0" + i);
                        } else {
                            startMonthList.add(i + "");
                        }
                    }

                } else { //开始年份和结束年份不是同一年
                    //开始月份的集合
                    for (int i = startMoth; i <= 12; i++) {
                        if (i < 10) {
                            startMonthList.add("0" + i);
                        } else {
                            startMonthList.add(i + "");
                        }
                    }

                    //结束月份的集合
                    for (int i = 1; i <= endMonth; i++) {
                        if (i < 10) {
                            endMonthList.add("0" + i);
                        } else {
                            endMonthList.add(i + "");
                        }
                    }
                }

                //中间月份的集合
                if (yearList.size() > 2) {
                    for (int i = 1; i <= 12; i++) {
                        if (i < 10) {
                            defaultMonthList.add("0" + i);
                        } else {
                            defaultMonthList.add(i + "");
                        }
                    }
                }

                // Each year gets one month column: the first year gets startMonthList, the last
                // gets endMonthList, and any years in between share defaultMonthList. Example:
                // start month 10 in Y and end month 3 in Y+2 give [10..12], [01..12], [01..03].
                // With a single year, index 0 matches the first branch, so it gets startMonthList.
                final ArrayList<List<String>> monthLists = new ArrayList<>();
                for (int i = 0; i < yearList.size(); i++) {
                    if (i == 0) {
                        monthLists.add(startMonthList);
                    } else if (i == yearList.size() - 1) {
                        monthLists.add(endMonthList);
                    } else {
                        monthLists.add(defaultMonthList);
                    }
                }


                timePicker.setPicker(yearList, monthLists, true);
                timePicker.setCancelable(true);
                timePicker.setCyclic(false);
                //显示年月,二级
                timePicker.setLabels("年","月");
                timePicker.show();

                timePicker.setOnoptionsSelectListener(new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int index1, int index2, int index3) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", new Locale("zh", "CN"));
                        selectedMonth = yearList.get(index1) + "-" + monthLists.get(index1).get(index2);
                        String endDate = "";
                        // The end bound is the start of the following month. It is the next entry
                        // in the same column, or the first month of the next year when the pick is
                        // the last month of a non-final year, or now when the pick is the last
                        // month of the final year.
                        if (index2 == monthLists.get(index1).size() - 1 && index1 < yearList.size() - 1) {
                            endDate = yearList.get(index1 + 1) + "-" + "01";
                        } else if (index2 == monthLists.get(index1).size() - 1) {
                            endDate = DateUtils.formatDate(System.currentTimeMillis());
                        } else {
                            endDate = yearList.get(index1) + "-" + monthLists.get(index1).get(index2 + 1);

                        }
                        try {
                            selectedStartMillis = format.parse(selectedMonth).getTime();
                            // The current-time string from the branch above is matched here, so
                            // that string is not parsed and now becomes the end bound directly.
                            if (endDate.equals(DateUtils.formatDate(System.currentTimeMillis()))) {
                                selectedEndMillis = System.currentTimeMillis();
                            } else {
                                selectedEndMillis = format.parse(endDate).getTime();
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Example: Y-07 becomes Y年07月 in the header.
                        String monthTitle = selectedMonth.replace("-", "年") + "月";

                        monthText.setText(monthTitle);
                        //设置数据
                        pageNum = 1;
                        hasMore = true;
                        dataList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        loadData();
                    }
                });


            }
        }).run();
    }
}
