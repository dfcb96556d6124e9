/*
 * Shows a paginated list of receipt records for one merchandise category in the current project,
 * with totals in a bottom bar and a month filter. The category, merchandise type and title come
 * from intent extras, and the project code comes from SpUtils. initViews starts the first load
 * with no month chosen. The month button first fetches the project's start and end times, then
 * builds a linked year/month picker from them. Picking a month sets selectedStartMillis,
 * selectedEndMillis and hasValidRange, which loadData sends and later reads to choose the total.
 * pageNum, hasMore and dataList are shared by the pull-to-refresh and load-more callbacks and by
 * loadData.
 */
package com.pelletec.shixiaobao.role_manager.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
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

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own BGARefreshLayout delegate, so pull-down and pull-up on the list arrive here and
 * both end in loadData.
 */
public class ManagerPlatformDetailActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Shows the month being viewed: the current month on an empty or failed first load, the picked
     * month after a selection, and the server's yearMonth once rows arrive.
     */
    private TextView monthText;

    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Wraps the refresh layout and switches between loading, empty and content states.
     */
    private StatusLayoutHelper stateLayout;
    private BaseRecyclerAdapter adapter;
    /**
     * bottomLinearLayout holds the totals bar. itemRootLayout is only assigned inside the
     * adapter's convert for merchandise type 2.
     */
    private LinearLayout bottomLinearLayout, itemRootLayout;
    /**
     * Created anew on each tap of the month button, so every picker is built from freshly fetched
     * times.
     */
    private OptionsPickerView monthPicker;

    /**
     * Stays true until the first response with data, or the first empty or failed response, so the
     * current-month text is set just once.
     */
    private boolean firstLoad = true;
    /**
     * One entry per year from the start year to the end year inclusive. It is indexed in parallel
     * with the month lists handed to the picker.
     */
    private ArrayList<String> yearList = new ArrayList<>();
    /**
     * Months 01 to 12, used for every year strictly between the first and the last.
     */
    private List<String> middleMonthList = new ArrayList<>();
    /**
     * Months of the first year, from the start month to 12, or to the end month when both ends
     * fall in the same year.
     */
    private List<String> startMonthList = new ArrayList<>();
    /**
     * Months 01 to the end month for the last year. It stays empty when the range covers a single
     * year.
     */
    private List<String> endMonthList = new ArrayList<>();
    private long startTime;//项目开始时间 (毫秒值)
    private long endTime;//项目结束时间
    private long selectedStartMillis;//时间选取的起始时间(毫秒值)
    private long selectedEndMillis;//时间选取的结束时间(毫秒值)
    private String startMonth;
    private String endMonth;
    private boolean hasValidRange;//是否是有效的时间区间

    private int categoryId;
    private String title;
    private int merchandiseType = 1;//商品类型
    /**
     * 1-based page index. It is raised before a load-more request and lowered again when that
     * request fails, so a retry asks for the same page.
     */
    private int pageNum = 1;
    /**
     * Cleared once the server's page count is less than or equal to pageNum. Refresh and a new
     * month selection set it back to true.
     */
    private boolean hasMore = true;
    private String merchandiseUnit;//商品单位

    /**
     * The same list instance backs the adapter, so appending here and calling notifyDataSetChanged
     * is enough to show more rows.
     */
    private List<ReceiveWaterDetail.DataBean.ListVO1Bean.ListVO2Bean> dataList = new ArrayList<>();
    /**
     * Always shows two decimals: 3.5 becomes "3.50" and 0 becomes "0.00".
     */
    private DecimalFormat priceFormat = new DecimalFormat("#0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on create and removed in onDestroy, so the stack holds this activity only
        // while it is alive.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    /**
     * 选择时间
    */
    private void fetchTimeRange() {
        //获取当前项目的起始时间和结束时间
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // Without a network the picker is not built and no request is sent.
            ToastUtil.showNoNetwork();
        } else {
            // The lists are rebuilt on every open. Clearing them stops years and months from an
            // earlier open from being added a second time.
            yearList.clear();
            middleMonthList.clear();
            startMonthList.clear();
            endMonthList.clear();
            monthPicker = new OptionsPickerView<>(this);
            // The start and end times belong to the project whose code is stored in SpUtils, the
            // same code used for the record request.
            ShixiaobaoApi.getProjectStartEndTime(this, SpUtils.getInstance(this).getString("projectCode"), new HttpCallback() {
                // Only a 200 status with non-null data builds the picker. A 403 goes to
                // token-expiry handling, and any other status goes to handleEventDone.
                public void onTimeLoaded(Time time) {
                    if (time.getStatus() == 200) {
                        Time.DataBean data = time.getData();
                        if (data == null) {
                            ToastUtil.showToast("暂时没有该项目的时间信息");
                        } else {
                            // Stored in fields because showMonthPicker reads them directly rather
                            // than taking parameters.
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
                public void onSuccess(Object o) {
                    onTimeLoaded((Time) o);
                }

                @Override
                public void onError(ApiException e) {
                    Logger.e(e.getMessage());
                    // A transport failure reports the error code and leaves the picker unshown.
                    handleEvent(e.getCode());
                }
            });
        }
    }

    /**
     * Turns startTime and endTime into year and month strings, builds the linked lists, shows the
     * picker, and on selection turns the choice into a millisecond range and reloads from page 1.
     */
    private void showMonthPicker() {
        // run() executes the Runnable on the calling thread, so the picker is shown from the
        // thread that delivered the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The Chinese year and month markers in this pattern are what the substring calls
                // below split on.
                DateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", new Locale("zh", "CN"));
                String start = simpleDateFormat.format(startTime);
                String end;
                // An end time of 0 is treated as an open range, and the current time is used as
                // its end.
                if (endTime == 0) {
                    end = DateUtils.formatChineseYearMonth(System.currentTimeMillis());
                } else {
                    end = simpleDateFormat.format(endTime);
                }

                // Everything before the last 年 is the year. The text between 年 and 月 is the month.
                String startYearText = start.substring(0, start.lastIndexOf("年"));
                String endYearText = end.substring(0, end.lastIndexOf("年"));
                startMonth = start.substring(start.lastIndexOf("年") + 1, start.lastIndexOf("月"));
                endMonth = end.substring(start.lastIndexOf("年") + 1, start.lastIndexOf("月"));
                int startYear = Integer.parseInt(startYearText);
                int endYear = Integer.parseInt(endYearText);
                int startMonthNum = Integer.parseInt(startMonth);
                int endMonthNum = Integer.parseInt(endMonth);

                // Both ends are included, so a range that starts and ends in the same year yields
                // exactly one entry.
                for (int i = startYear; i <= endYear; i++) {
                    yearList.add(i + "");
                }

                // With one year the months run straight from the start month to the end month.
                // With several years the first year runs to 12 and the last year starts at 01.
                if (yearList.size() == 1) {
                    //同一年
                    for (int i = startMonthNum; i <= endMonthNum; i++) {
                        if (i < 10) {
                            startMonthList.add("0" + i);
                        } else {
                            startMonthList.add(i + "");
                        }
                    }
                } else {
                    // Months below 10 get a leading zero so that they parse as MM later. For
                    // example, start month 10 gives 10, 11, 12, and end month 3 gives 01, 02, 03.
                    for (int i = startMonthNum; i <= 12; i++) {
                        if (i < 10) {
                            startMonthList.add("0" + i);
                        } else {
                            startMonthList.add(i + "");
                        }
                    }
                    for (int j = 1; j <= endMonthNum; j++) {
                        if (j < 10) {
                            endMonthList.add("0" + j);
                        } else {
                            endMonthList.add(j + "");
                        }
                    }
                }

                // Middle months are needed only when at least one full year lies between the first
                // and last year.
                if (yearList.size() > 2) {
                    for (int i = 1; i <= 12; i++) {
                        if (i < 10) {
                            middleMonthList.add("0" + i);
                        } else {
                            middleMonthList.add(i + "");
                        }
                    }
                }

                // For three years the result is [start list, middle list, end list]. For two years
                // it is [start list, end list]. For one year it holds only the start list.
                final ArrayList monthLists = new ArrayList<>();
                for (int x = 0; x < yearList.size(); x++) {
                    if (x == 0) {
                        monthLists.add(startMonthList);
                    } else if (x == yearList.size() - 1) {
                        monthLists.add(endMonthList);
                    } else {
                        monthLists.add(middleMonthList);
                    }
                }
                // Passing true links the two wheels, so the month wheel shows the list at the same
                // index as the selected year.
                monthPicker.setPicker(yearList, monthLists, true);
                monthPicker.setCancelable(true);
                monthPicker.setCyclic(false);
                monthPicker.setLabels("年", "月");

                monthPicker.show();
                monthPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM", new Locale("zh", "CN"));
                        // Builds "year-MM" from the chosen indices. For example, year index 1 and
                        // month index 4 of a middle year give that year followed by "-05".
                        String start = yearList.get(options1) + "-" + ((List<String>) monthLists.get(options1)).get(options2);
                        String end;
                        // The range ends at the start of the next month. After 12 that is January
                        // of the following year, unless the chosen year is the last in the list.
                        if ("12".equals(((List<String>) monthLists.get(options1)).get(options2)) && options1 < yearList.size() - 1) {
                            end = yearList.get(options1 + 1) + "-01";
                        } else if (options2 == ((List<String>) monthLists.get(options1)).size() - 1) {
                            // The last month of the last year, or of a single year, ends at the
                            // present. The formatted current date marks this case for the check
                            // further down.
                            end = DateUtils.formatDate(System.currentTimeMillis());
                        } else {
                            end = yearList.get(options1) + "-" + ((List<String>) monthLists.get(options1)).get(options2 + 1);
                        }

                        try {
                            selectedStartMillis = simpleDateFormat.parse(start).getTime();
                            // When the end marker is the current date, the exact current time is
                            // used instead of parsing the text.
                            if (end.equals(DateUtils.formatDate(System.currentTimeMillis()))) {
                                selectedEndMillis = System.currentTimeMillis();
                            } else {
                                selectedEndMillis = simpleDateFormat.parse(end).getTime();
                            }
                            hasValidRange = true;
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // On a parse failure the millis fields keep their earlier values, and
                            // loadData then shows the overall total price instead of the month
                            // subtotal.
                            hasValidRange = false;
                        }

                        // Replacing "-" with 年 and appending 月 turns "year-05" into "year年05月" for
                        // the month label.
                        String showTime = (start.replace("-", "年")) + "月";
                        monthText.setText(showTime);
                        // A new range starts from page 1 with an empty list, so rows from the old
                        // range are not mixed into the new one.
                        pageNum = 1;
                        hasMore = true;
                        dataList.clear();
                        stateLayout.showLoading();
                        loadData();
                    }
                });
            }
        }).run();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mnanager_platform_detail;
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
        //设置title
        title = title + "收货流水";
        // When the intent has no title, title is null and concatenation yields "null收货流水".
        titleText.setText(title);
        //月份按钮
        selectText.setVisibility(View.VISIBLE);
        // Each tap fetches the project times again before the picker opens.
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchTimeRange();
            }
        });
        bottomLinearLayout = (LinearLayout) findViewById(R.id.ll_manager_platform_detail_bottomLinear);
        recyclerView = (RecyclerView) findViewById(R.id.rv_manager_platform_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        monthText = (TextView) findViewById(R.id.tv_manager_platform_month);

        //滚动 底部的合计栏 消失 或 出现
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the totals bar while the user drags the list and shows it again when
                // scrolling stops. The settling state leaves it unchanged.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    bottomLinearLayout.setVisibility(View.GONE);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    bottomLinearLayout.setVisibility(View.VISIBLE);
                }

            }
        });
        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_manager_platform);
        refreshLayout.setRefreshViewHolder(new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, true));
        refreshLayout.setDelegate(this);
        //设置默认无数据布局
        stateLayout = StatusLayoutHelper.create(findViewById(R.id.bga_manager_platform),
                new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public void onRetry(View view) {

            }
        });
        // The first load runs before any month is picked, so both selected millis are still at
        // their default of 0 when they are sent.
        stateLayout.showLoading();
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Both early exits end the load-more indicator and return false, so the layout does not
        // stay in its loading state.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            refreshLayout.endLoadingMore();
        } else if (!hasMore) {
            ToastUtil.showToast("已经加载了所有数据!");
            refreshLayout.endLoadingMore();
        } else {
            // The page is raised only when the delayed task runs, one second later. The true
            // return keeps the layout in its loading-more state until loadData ends it.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNum++;
                    loadData();
                }
            }, 1000);
            return true;
        }
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // After a one-second delay, refresh resets paging and clears the rows, then reloads page 1
        // of the current range.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                hasMore = true;
                dataList.clear();
                loadData();
            }
        },1000);
    }

    @Override
    protected void handleIntentExtras(Bundle savedInstanceState) {
        // title is used by initViews. categoryId defaults to 0 and the merchandise type defaults
        // to 1 when the extras are absent.
        title = getIntent().getStringExtra("title");
        categoryId = getIntent().getIntExtra("categoryId", 0);
        merchandiseType = getIntent().getIntExtra("type", 1);
    }

    private void loadData() {
        // Without a network only the empty layout is shown; no request is made and the refresh
        // indicators are ended.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            stateLayout.showEmpty();
            // Lowering pageNum cancels the increment made by load-more, so the next attempt asks
            // for the same page.
            if (refreshLayout.isLoadingMore()) {
                pageNum--;
                refreshLayout.endLoadingMore();
            } else {
                refreshLayout.endRefreshing();
            }
        } else {
            // The status code in the body decides the outcome. 200 fills or empties the list, 403
            // triggers token-expiry handling, and any other status shows the empty state. Every
            // path that fails also rolls back pageNum.
            HttpCallback callback = new HttpCallback() {
                public void onDetailLoaded(final ReceiveWaterDetail receiveWaterDetail) {
                    if (receiveWaterDetail.getStatus() == 200) {
                        // No data or a page count of 0 shows the empty layout and resets both
                        // totals to zero.
                        if (receiveWaterDetail.getData() == null || receiveWaterDetail.getData().getPages() == 0) {
                            stateLayout.showEmpty();
                            // Only the first empty load sets the label to the current month. Later
                            // empty loads keep the month that was last shown.
                            if (firstLoad) {
                                monthText.setText(DateUtils.formatChineseYearMonth(System.currentTimeMillis()));
                                firstLoad = false;
                            }
                            //底部合计数量和总金额
                            TextView totalCount = (TextView) findViewById(R.id.manager_platform_detail_totalCount);
                            TextView totalMoney = (TextView) findViewById(R.id.manager_platform_detail_totalMoney);
                            totalCount.setText("0");
                            totalMoney.setText("0.00");
                        } else {
                            // Any response with pages counts as the first load, so later empty
                            // responses leave the month label alone.
                            firstLoad = false;
                            stateLayout.showContent();
                            // Only element 0 of listVO1 feeds rows, totals, month text and paging;
                            // if its listVO2 is empty, nothing here changes, including hasMore,
                            // except that the refresh indicators are ended.
                            if (receiveWaterDetail.getData() != null
                                    && receiveWaterDetail.getData().getListVO1() != null
                                    && receiveWaterDetail.getData().getListVO1().get(0).getListVO2().size()>0) {
                                //底部合计数量和总金额
                                dataList.addAll(receiveWaterDetail.getData().getListVO1().get(0).getListVO2());
                                TextView bottomUnit = (TextView) findViewById(R.id.manager_platform_detail_bottomUnit);
                                merchandiseUnit = receiveWaterDetail.getData().getMerchandiseUnit();
                                bottomUnit.setText("合计数量  (" + merchandiseUnit + ")");
                                final TextView totalCount = (TextView) findViewById(R.id.manager_platform_detail_totalCount);
                                final TextView totalMoney = (TextView) findViewById(R.id.manager_platform_detail_totalMoney);
                                // The month subtotal is used only after a valid pick whose
                                // yearMonth differs from the current month's text. Otherwise,
                                // including before any pick, the overall total price is shown.
                                if (hasValidRange) {
                                    if (!DateUtils.formatChineseYearMonth(System.currentTimeMillis()).equals(receiveWaterDetail.getData().getListVO1().get(0).getYearMonth())) {
                                        totalMoney.setText(priceFormat.format(receiveWaterDetail.getData().getListVO1().get(0).getSubTotal()));
                                    } else {//月份选取范围内 选取了当前月份
                                        totalMoney.setText(priceFormat.format(receiveWaterDetail.getData().getTotalPrice()));
                                    }
                                } else {
                                    totalMoney.setText(priceFormat.format(receiveWaterDetail.getData().getTotalPrice()));
                                }

                                // The quantity always comes from element 0's subtotal, while the
                                // money figure may come from the overall total.
                                totalCount.setText(StringUtil.formatQuantity(receiveWaterDetail.getData().getListVO1().get(0).getSubQuantity()));
                                //月份
                                monthText.setText(receiveWaterDetail.getData().getListVO1().get(0).getYearMonth());

                                // For example, 3 pages on page 3 clears hasMore. The next pull-up
                                // then only shows the "all loaded" toast.
                                if (receiveWaterDetail.getData().getListVO1().get(0).getPages() <= pageNum) {
                                    hasMore = false;
                                }
                                // Page 1 or a missing adapter ends the refresh and binds a new
                                // adapter over dataList. Later pages only notify the adapter and
                                // end load-more.
                                if (pageNum == 1 || adapter == null) {
                                    refreshLayout.endRefreshing();
                                    adapter = new BaseRecyclerAdapter<ReceiveWaterDetail.DataBean.ListVO1Bean.ListVO2Bean>(ManagerPlatformDetailActivity.this,
                                            dataList, R.layout.item_manager_platform) {
                                        @Override
                                        public void convert(BaseViewHolder holder,
                                                                     ReceiveWaterDetail.DataBean.ListVO1Bean.ListVO2Bean item) {
                                            // Type 1 shows the amount in yuan only. Types 2 and 3
                                            // also show a purchase or rental badge chosen by
                                            // buyType.
                                            if (merchandiseType == 1) {
                                                holder.setText(R.id.manager_platform_money_tv, "金额  (元)  :" +
                                                        priceFormat.format(item.getActualPrice()));
                                            } else if (merchandiseType == 2) {
                                                // Type 2 replaces the quantity view with the status
                                                // badge and centers the row vertically.
                                                TextView statusTV = (TextView) holder.getView(R.id.manager_platform_status_tv);
                                                TextView numTv = (TextView) holder.getView(R.id.manager_platform_num_tv);
                                                numTv.setVisibility(View.GONE);
                                                statusTV.setVisibility(View.VISIBLE);
                                                itemRootLayout = (LinearLayout) holder.getView(R.id.item_platform_root);
                                                itemRootLayout.setGravity(Gravity.CENTER_VERTICAL);
                                                // A buyType of "1" is shown as a purchase with a
                                                // green badge. Any other value is shown as a rental,
                                                // with the amount labelled per day and an orange
                                                // badge.
                                                if (item.getBuyType().equals("1")) {//采购
                                                    holder.setText(R.id.manager_platform_money_tv, "金额  (元)  :" +
                                                            priceFormat.format(item.getActualPrice()));
                                                    statusTV.setText("采购");
                                                    statusTV.setTextColor(Color.parseColor("#35AF8E"));
                                                    statusTV.setBackground(ContextCompat.getDrawable(ManagerPlatformDetailActivity.this, R.drawable.buytype_status_buy));
                                                } else {//租赁
                                                    holder.setText(R.id.manager_platform_money_tv, "金额  (元/天)  :" +
                                                            priceFormat.format(item.getActualPrice()));
                                                    statusTV.setText("租赁");
                                                    statusTV.setTextColor(Color.parseColor("#FAA500"));//橙色
                                                    statusTV.setBackground(ContextCompat.getDrawable(ManagerPlatformDetailActivity.this, R.drawable.buytype_status_borrow));
                                                }
                                            } else if (merchandiseType == 3) {
                                                // Type 3 shows the badge but leaves the quantity
                                                // view visible.
                                                TextView statusTV = (TextView) holder.getView(R.id.manager_platform_status_tv);
                                                statusTV.setVisibility(View.VISIBLE);
                                                if (item.getBuyType().equals("1")) {//采购
                                                    holder.setText(R.id.manager_platform_money_tv, "金额  (元)  :" +
                                                            priceFormat.format(item.getActualPrice()));
                                                    statusTV.setText("采购");
                                                    statusTV.setTextColor(Color.parseColor("#35AF8E"));
                                                    statusTV.setBackground(ContextCompat.getDrawable(ManagerPlatformDetailActivity.this, R.drawable.buytype_status_buy));
                                                } else {//租赁
                                                    holder.setText(R.id.manager_platform_money_tv, "金额  (元/天)  :" +
                                                            priceFormat.format(item.getActualPrice()));
                                                    statusTV.setText("租赁");
                                                    statusTV.setTextColor(Color.parseColor("#FAA500"));//橙色
                                                    statusTV.setBackground(ContextCompat.getDrawable(ManagerPlatformDetailActivity.this, R.drawable.buytype_status_borrow));
                                                }
                                            }
                                            // The pattern puts exactly eight characters before the
                                            // day: four year digits, 年, two month digits and 月.
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", new Locale("zh", "CN"));
                                            String format = simpleDateFormat.format(item.getReceptionAt());
                                            // Drops the year and month and breaks the line after
                                            // the day, so "dd日 HH:mm:ss" becomes "dd日" with "
                                            // HH:mm:ss" on the next line.
                                            String dayAndTime = format.substring(8).replace("日", "日\n");
                                            holder.setText(R.id.tv_manager_platform_day, dayAndTime);
                                        }
                                    };
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                    refreshLayout.endLoadingMore();
                                }
                            } else if (refreshLayout.isLoadingMore()) {
                                refreshLayout.endLoadingMore();
                            } else {
                                refreshLayout.endRefreshing();
                            }
                        }
                    } else if (receiveWaterDetail.getStatus() == 403) {
                        // After a 403 the empty state is not shown. Only the indicators are ended
                        // and the page increment is rolled back.
                        onTokenExpired();
                        if (refreshLayout.isLoadingMore()) {
                            pageNum--;
                            refreshLayout.endLoadingMore();
                        } else {
                            refreshLayout.endRefreshing();
                        }
                    } else {
                        // Any other status is passed to the shared status handler, then shows the
                        // empty layout and rolls back the page.
                        handleEventDone(receiveWaterDetail.getStatus());
                        stateLayout.showEmpty();
                        if (refreshLayout.isLoadingMore()) {
                            pageNum--;
                            refreshLayout.endLoadingMore();
                        } else {
                            refreshLayout.endRefreshing();
                        }
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    onDetailLoaded((ReceiveWaterDetail) o);
                }

                @Override
                public void onError(ApiException e) {
                    // A transport failure shows the empty state and sets the first-load month
                    // label the same way an empty response does.
                    stateLayout.showEmpty();
                    Logger.e(e.getMessage());
                    handleEvent(e.getCode());
                    if (firstLoad) {
                        monthText.setText(DateUtils.formatChineseYearMonth(System.currentTimeMillis()));
                        firstLoad = false;
                    }
                    // The same rollback as the other failure paths: undo the load-more page
                    // increment, or end the refresh.
                    if (refreshLayout.isLoadingMore()) {
                        pageNum--;
                        refreshLayout.endLoadingMore();
                    } else {
                        refreshLayout.endRefreshing();
                    }
                }
            };
            // Requests page pageNum of the project's receipt records for this category and
            // merchandise type, limited to the selected millis range. The other literal arguments
            // are the same on every call.
            ShixiaobaoApi.getMaterialReceivingWater(
                    this,
                    SpUtils.getInstance(this).getString("projectCode"),
                    -1L,
                    merchandiseType + "",
                    "1",
                    categoryId,
                    -1,
                    pageNum,
                    10,
                    selectedStartMillis,
                    selectedEndMillis,
                    callback);
        }
    }

}
