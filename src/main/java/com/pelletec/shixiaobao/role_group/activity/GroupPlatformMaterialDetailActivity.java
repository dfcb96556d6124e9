/*
 * Shows a paged list of material receiving records for the team stored in SpUtils, filtered by the
 * category and type passed in the intent, with the summed count and money in a bottom bar.
 * initViews wires the views and runs the first loadData; pull-to-refresh resets to page 1 and
 * load-more advances pageNum, both after a one-second delay, and each calls loadData, whose
 * callback appends rows to dataList and ends the refresh or load-more state. Tapping the date
 * label fetches the project's start and end time and builds a year-then-month picker from them. A
 * picked month sets startMillis and endMillis, clears the list and reloads from page 1.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bigkoo.pickerview.OptionsPickerView;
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

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupPlatformMaterialDetailActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OptionsPickerView datePicker;

    /**
     * Project start and end time as returned by getProjectStartEndTime; an endTime of 0 makes the
     * picker run up to the current month.
     */
    private long startTime;
    private long endTime;

    /**
     * Rows shown by the adapter; each successful page appends to it, and each refresh or newly
     * picked month clears it first.
     */
    private List<ReceiveWaterDetail.DataBean.ListVO1Bean.ListVO2Bean> dataList = new ArrayList<>();

    private ArrayList<String> yearList = new ArrayList<>();//保存年份数据
    private List<String> middleYearMonths = new ArrayList<>();//中间年份的月份数据
    private List<String> firstYearMonths = new ArrayList<>();//第一个年份的月份数据
    private List<String> lastYearMonths = new ArrayList<>();//最后一个年份的月份数据

    /**
     * Bounds of the picked month, sent with every request; both stay 0 until a month has been
     * picked.
     */
    private long startMillis;
    private long endMillis;
    /**
     * True once a picked month has parsed; it makes loadData show the first group's sub-total
     * instead of the overall total, unless that group is the current month.
     */
    private boolean hasValidRange;
    private String startMonthText;
    private String endMonthText;


    private LinearLayout bottomLayout;
    private TextView monthText;


    private TextView totalCountText;
    private TextView totalMoneyText;

    private StatusLayoutHelper statusLayoutHelper;

    /**
     * Page requested next; starts at 1, goes up on load-more and back down when that page fails.
     */
    private int pageNum = 1;
    /**
     * Cleared once pageNum reaches the page count the server reports; load-more then refuses to
     * fetch.
     */
    private boolean hasMore = true;
    /**
     * True until the first response arrives; only then does an empty or failed load put the
     * current month in the month label.
     */
    private boolean firstLoad = true;

    private TextView countUnitText;
    private TextView bottomUnitText;

    private Integer categoryId;
    private BaseRecyclerAdapter adapter;
    private int teamId;
    private String title;

    /**
     * Type from the intent: 1 and 3 show a quantity column with the unit, 2 and 3 show the
     * purchase-or-lease column, and the value is also sent as merchandiseType.
     */
    private int type = 0;
    private int merchandiseType = 1;
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and removed in onDestroy, so ActivityStack holds the activity only while it
        // exists.
        ActivityStack.getInstance().push(this);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The bottom bar is hidden during load-more and shown again when the attempt is refused or
        // the delayed load is issued.
        bottomLayout.setVisibility(View.GONE);
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            refreshLayout.endLoadingMore();
            bottomLayout.setVisibility(View.VISIBLE);
            return false;
        }
        if (!hasMore) {
            ToastUtil.showToast("已经加载了所有信息!");
            refreshLayout.endLoadingMore();
            bottomLayout.setVisibility(View.VISIBLE);
            return false;
        }
        // Returning true tells the layout that loading has started; the response handler in
        // loadData ends it with endLoadingMore.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Incremented before the request so loadData fetches the next page; a failure in
                // loadData decrements it again.
                pageNum++;
                loadData();
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }, 1000);
        return true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        bottomLayout.setVisibility(View.GONE);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets paging so loadData fetches page 1 into an emptied list; notifying first
                // removes the old rows from view before the response arrives.
                pageNum = 1;
                hasMore = true;
                dataList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadData();
                refreshLayout.endRefreshing();
                bottomLayout.setVisibility(View.VISIBLE);

            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_platform_material_detail;
    }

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

    @Override
    protected void initViews() {
        // title is read from the intent in handleIntentExtras and gets the receiving-record suffix
        // for the header.
        title = title + "收货流水";
        TextView titleText = (TextView) findViewById(R.id.tv_group_platform_material_title);
        titleText.setText(title);

        TextView finishDate = (TextView) findViewById(R.id.tv_group_platform_material_finish);
        // Wraps the refresh layout so loading, empty and content states can replace the list area.
        statusLayoutHelper = StatusLayoutHelper.create(findViewById(R.id.bga_group_platForm_material_detail_refresh), new StatusLayoutCallback() {
            @Override
            public void onRetryClick(View v) {

            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_group_platForm_material_detail_recycler);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_group_platForm_material_detail_refresh);

        // The second argument enables the load-more footer of the normal refresh view holder.
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setDelegate(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        countUnitText = (TextView) findViewById(R.id.tv_group_platForm_material_detail_countUnit);//数量单位
        totalCountText = (TextView) findViewById(R.id.tv_group_platForm_material_detail_totalCount);
        totalMoneyText = (TextView) findViewById(R.id.tv_group_platForm_material_detail_totalMoney);

        monthText = (TextView) findViewById(R.id.tv_group_platForm_material_detail_month);
        bottomUnitText = (TextView) findViewById(R.id.tv_group_platForm_material_detail_bottomUnit);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_group_platForm_material_detail_bottomLinear);

        // The request filter follows the intent type.
        merchandiseType = type;

        // Type 3 shows the way column and keeps the count header, whose empty parentheses loadData
        // fills with the unit; type 2 shows the way column and hides the count header; other types
        // change neither.
        if (type == 3) {
            TextView way = (TextView) findViewById(R.id.tv_group_platForm_material_detail_way);
            way.setVisibility(View.VISIBLE);
            countUnitText.setText("数量 ()");
        } else if (type == 2) {
            TextView way = (TextView) findViewById(R.id.tv_group_platForm_material_detail_way);
            way.setVisibility(View.VISIBLE);
            countUnitText.setVisibility(View.GONE);
        }

        // The first page loads right away with no month filter, since startMillis and endMillis
        // are still 0.
        statusLayoutHelper.showLoading();
        loadData();

        finishDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        ImageView backImageView = (ImageView) findViewById(R.id.iv_group_platform_material_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the bottom bar while the user drags and shows it when scrolling stops; the
                // settling state leaves it as it is.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Needs the network because the picker's range comes from the server each time it opens.
     */
    private void showDatePicker() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }

        // Cleared so reopening the picker does not append a second copy of the years and months.
        yearList.clear();
        middleYearMonths.clear();
        firstYearMonths.clear();
        lastYearMonths.clear();
        datePicker = new OptionsPickerView<>(this);

        ShixiaobaoApi.getProjectStartEndTime(this, SpUtils.getInstance(this).getString("projectCode"), new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                handleTimeResponse((Time) result);
            }

            @Override
            public void onFailure(ApiException e) {
                Logger.e(e.getMessage());
                handleEvent(e.getCode());
            }

            public void handleTimeResponse(Time status) {
                // Only a 200 status with data builds the picker; 403 goes to token expiry and
                // other statuses to handleEventDone.
                if (status.getStatus() == 200) {
                    Time.DataBean data = status.getData();
                    if (data == null) {
                        ToastUtil.showToast("当前项目没有时间信息,不可筛选");
                    } else {
                        startTime = data.getStartTime();
                        endTime = data.getEndTime();
                        buildDatePickerData();
                    }
                } else if (status.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(status.getStatus());
                }
            }
        });
    }

    /**
     * 构建日历选择器数据
     */
    private void buildDatePickerData() {
        // run is called directly, so this Runnable executes synchronously in the caller rather
        // than on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Formats startTime as, e.g., "2019年11月05日", so the year is the text before 年 and
                // the month the two digits after it.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", new Locale("zh", "CN"));
                String start = simpleDateFormat.format(startTime);
                String end;

                if (endTime == 0) {//加载当前月份
                    end = DateUtils.formatChineseYearMonth(System.currentTimeMillis());
                } else {
                    end = simpleDateFormat.format(endTime);
                }

                // "2019年11月05日" gives "2019".
                String startYear = start.substring(0, start.lastIndexOf("年"));
                String endYear = end.substring(0, end.lastIndexOf("年"));


                // The month digits between 年 and 月, e.g. "03".
                startMonthText = start.substring(start.lastIndexOf("年") + 1, start.lastIndexOf("月"));
                endMonthText = end.substring(start.lastIndexOf("年") + 1, start.lastIndexOf("月"));


                int startY = Integer.parseInt(startYear);
                int endY = Integer.parseInt(endYear);


                int startMonth = Integer.parseInt(startMonthText);
                int endMonth = Integer.parseInt(endMonthText);

                // Lists every year from start to end inclusive, e.g. 2019 to 2021 gives "2019",
                // "2020", "2021".
                for (int i = startY; i <= endY; i++) {
                    yearList.add("" + i);
                }

                // With one year the months run from the start month to the end month; with
                // several, the first year runs from the start month to 12 and the last from 1 to
                // the end month. Months are zero-padded to two digits so they fit "yyyy-MM"
                // parsing and the "12" check.
                if (yearList.size() == 1) {
                    for (int i = startMonth; i <= endMonth; i++) {
                        if (i < 10) {
                            firstYearMonths.add("0" + i);
                        } else {
                            firstYearMonths.add("" + i);
                        }
                    }
                } else {
                    for (int i = startMonth; i <= 12; i++) {
                        if (i < 10) {
                            firstYearMonths.add("0" + i);
                        } else {
                            firstYearMonths.add("" + i);
                        }
                    }
                    for (int i = 1; i <= endMonth; i++) {
                        if (i < 10) {
                            lastYearMonths.add("0" + i);
                        } else {
                            lastYearMonths.add("" + i);
                        }
                    }
                }
                // Years between the first and last get all twelve months; with exactly two years
                // this list stays empty and is not used.
                if (yearList.size() > 2) {
                    for (int i = 1; i <= 12; i++) {

                        if (i < 10) {
                            middleYearMonths.add("0" + i);
                        } else {
                            middleYearMonths.add("" + i);
                        }

                    }
                }

                // One month list per year, in the same order: e.g. start 2019-11 and end 2021-02
                // give [11, 12], [01 to 12], [01, 02]. All middle years share the same list
                // instance.
                final ArrayList<List<String>> monthsPerYear = new ArrayList<>();

                for (int i = 0; i < yearList.size(); i++) {
                    if (i == 0) {
                        monthsPerYear.add(firstYearMonths);
                    } else if (i == yearList.size() - 1) {
                        monthsPerYear.add(lastYearMonths);
                    } else {
                        monthsPerYear.add(middleYearMonths);
                    }
                }
                // The true argument links the two wheels, so the month wheel shows the list of the
                // chosen year.
                datePicker.setPicker(yearList, monthsPerYear, true);
                datePicker.setCancelable(true);
                datePicker.setCyclic(false);
                datePicker.setLabels("年", "月");
                datePicker.show();
                datePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int i, int i1, int i2) {
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM", new Locale("zh", "CN"));
                        // i is the year index and i1 the month index within that year; e.g. year
                        // "2020" with month "12" gives "2020-12".
                        String rangeStart = yearList.get(i) + "-" + monthsPerYear.get(i).get(i1);
                        String rangeEnd;

                        // Picking 12 with a later year listed ends the range at that year's 01.
                        // Otherwise the range end is the next month in the same year's list.
                        // Picking the last listed month ends the range at the current time
                        // instead.
                        if ("12".equals(monthsPerYear.get(i).get(i1)) && i < yearList.size() - 1) {
                            rangeEnd = yearList.get(i + 1) + "-" + "01";
                        } else {
                            if (i1 == monthsPerYear.get(i).size() - 1) {//最后的月
                                rangeEnd = DateUtils.formatDate(System.currentTimeMillis());
                            } else {
                                rangeEnd = yearList.get(i) + "-" + monthsPerYear.get(i).get(i1 + 1);
                            }
                        }

                        // Both bounds come from "yyyy-MM", so they fall at the start of a month;
                        // e.g. picking 11 from [11, 12] in 2019 gives 2019-11 to 2019-12. When the
                        // end equals the current date text, the current time is used instead.
                        try {
                            startMillis = simpleDateFormat1.parse(rangeStart).getTime();
                            if (rangeEnd.equals(DateUtils.formatDate(System.currentTimeMillis()))) {
                                endMillis = System.currentTimeMillis();
                            } else {
                                endMillis = simpleDateFormat1.parse(rangeEnd).getTime();
                            }
                            hasValidRange = true;
                        } catch (ParseException e) {
                            e.printStackTrace();
                            hasValidRange = false;
                        }

                        // "2020-12" becomes "2020年12月" for the month label.
                        String newMonth = rangeStart.replace("-", "年") + "月";

                        monthText.setText(newMonth);
                        // A new month starts the list over from page 1.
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

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // type and categoryId default to 0 when the extras are absent; teamId comes from shared
        // preferences, not the intent.
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 0);
        categoryId = getIntent().getIntExtra("categoryId", 0);
        teamId = SpUtils.getInstance(this).getInt("teamId");
    }

    private void loadData() {
        // Without network nothing is requested.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                handleDetailResponse((ReceiveWaterDetail) result);
            }

            public void handleDetailResponse(ReceiveWaterDetail status) {

                if (status.getStatus() == 200) {
                    // A null body or zero pages counts as an empty result: the empty view shows
                    // and both totals read zero.
                    if (status.getData() == null || status.getData().getPages() == 0) {

                        statusLayoutHelper.showEmpty();

                        if (firstLoad) {
                            monthText.setText(DateUtils.formatChineseYearMonth(System.currentTimeMillis()));
                            firstLoad = false;
                        }
                        totalCountText.setText("0");
                        totalMoneyText.setText("0.00");
                    } else {
                        firstLoad = false;

                        // E.g. with 3 pages, once page 3 has loaded hasMore turns false and
                        // further load-more is refused.
                        if (pageNum >= status.getData().getPages()) {
                            hasMore = false;
                        }
                        statusLayoutHelper.showContent();

                        // Without a picked month the overall total price is shown; with one, the
                        // first group's sub-total is shown unless that group's yearMonth equals
                        // the current month in the same Chinese format, in which case the overall
                        // total is used.
                        if (!hasValidRange) {
                            totalMoneyText.setText(decimalFormat.format(status.getData().getTotalPrice()));
                        } else {
                            if (!DateUtils.formatChineseYearMonth(System.currentTimeMillis()).equals(status.getData().getListVO1().get(0).getYearMonth())) {
                                totalMoneyText.setText(decimalFormat.format(status.getData().getListVO1().get(0).getSubTotal()));
                            } else {
                                totalMoneyText.setText(decimalFormat.format(status.getData().getTotalPrice()));
                            }
                        }

                        // Only the first month group of each response is read for the count, the
                        // rows and the month label.
                        totalCountText.setText(StringUtil.formatQuantity(status.getData().getListVO1().get(0).getSubQuantity()));

                        dataList.addAll(status.getData().getListVO1().get(0).getListVO2());

                        ReceiveWaterDetail.DataBean.ListVO1Bean listVO1Bean = status.getData().getListVO1().get(0);
                        monthText.setText(listVO1Bean.getYearMonth());
                        if (type == 1 || type == 3) {
                            countUnitText.setText("数量  (" + listVO1Bean.getMerchandiseUnit() + ")");
                            bottomUnitText.setText("合计数量  (" + listVO1Bean.getMerchandiseUnit() + ")");
                        }

                        // Page 1, or a missing adapter, gets a fresh adapter over dataList and
                        // ends the refresh; later pages only notify and end load-more.
                        if (pageNum == 1 || adapter == null) {
                            adapter = new BaseRecyclerAdapter<ReceiveWaterDetail.DataBean.ListVO1Bean.ListVO2Bean>(
                                    GroupPlatformMaterialDetailActivity.this, dataList, R.layout.item_material_detail) {
                                @Override
                                public void convert(BaseViewHolder holder, ReceiveWaterDetail.DataBean.ListVO1Bean.ListVO2Bean listVO2Bean) {
                                    // Type 1 shows quantity; type 2 hides quantity and shows 采购
                                    // when buyType is "1", otherwise 租赁; type 3 shows both, with
                                    // 租赁 only when buyType is "2".
                                    if (type == 1) {
                                        holder.setText(R.id.item_material_detail_count, StringUtil.formatQuantity(listVO2Bean.getQuantity()));
                                    } else if (type == 2) {
                                        TextView count = (TextView) holder.getView(R.id.item_material_detail_count);
                                        count.setVisibility(View.GONE);
                                        TextView wayView = (TextView) holder.getView(R.id.item_material_detail_way);
                                        wayView.setVisibility(View.VISIBLE);
                                        wayView.setText(listVO2Bean.getBuyType().equals("1") ? "采购" : "租赁");
                                    } else if (type == 3) {
                                        holder.setText(R.id.item_material_detail_count, StringUtil.formatQuantity(listVO2Bean.getQuantity()));
                                        TextView wayView = (TextView) holder.getView(R.id.item_material_detail_way);
                                        wayView.setVisibility(View.VISIBLE);
                                        wayView.setText(listVO2Bean.getBuyType().equals("2") ? "租赁" : "采购");
                                    }

                                    holder.setText(R.id.item_material_detail_money, decimalFormat.format(listVO2Bean.getActualPrice()));

                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", new Locale("zh", "CN"));
                                    // substring(8) drops the "yyyy年MM月" prefix, and the line break
                                    // after 日 puts the day above the time: "2020年03月05日 14:30:00"
                                    // becomes "05日" then " 14:30:00".
                                    String format = simpleDateFormat.format(listVO2Bean.getReceptionAt()).substring(8).replace("日", "日\n");

                                    holder.setText(R.id.item_material_detail_time, format);
                                }
                            };
                            recyclerView.setAdapter(adapter);
                            refreshLayout.endRefreshing();
                        } else {
                            adapter.notifyDataSetChanged();
                            refreshLayout.endLoadingMore();
                        }
                    }
                } else if (status.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(status.getStatus());
                    // The empty view shows only when nothing is listed yet, so earlier pages stay
                    // visible after a later page fails.
                    if (dataList.isEmpty()) {
                        statusLayoutHelper.showEmpty();
                    }
                    // Steps pageNum back when a load-more failed, so the next attempt asks for the
                    // same page again.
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
                if (dataList.isEmpty()) {
                    statusLayoutHelper.showEmpty();
                }
                handleEvent(e.getCode());
                if (firstLoad) {
                    monthText.setText(DateUtils.formatChineseYearMonth(System.currentTimeMillis()));
                    firstLoad = false;
                }
                // A transport failure zeroes both totals even when earlier pages stay listed.
                totalCountText.setText("0");
                totalMoneyText.setText("0.00");

                if (refreshLayout.isLoadingMore()) {
                    pageNum--;
                    refreshLayout.endLoadingMore();
                } else {
                    refreshLayout.endRefreshing();
                }
            }
        };

        // Sends the project code from shared preferences, the team, type, category, page number, a
        // page size of 10 and the picked month bounds; the response goes to the callback above.
        ShixiaobaoApi.getMaterialReceivingWater(this, SpUtils.getInstance(this).getString("projectCode"), teamId, merchandiseType + "", "1", categoryId, -1, pageNum, 10, startMillis, endMillis, callback);
    }
}
