/*
 * Loads the salary list for the team stored under "teamId", shows one row per worker, and sends
 * the workers the user ticks on to SalaryPayListActivity. handleIntentExtras creates the three
 * lists and calls loadSalaryList, whose callback fills the shared list in place and hands it to
 * the adapter. Selection lives in each bean's selc flag, so the filtered search view and the full
 * list share the same objects and the same choices. Row checkbox clicks post "cbAll.set
 * true/false" strings over EventBus, and onEventGetIntent uses them to keep the select-all box in
 * step. The activity registers with EventBus and ActivityStack in onCreate and leaves both in
 * onDestroy.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CircleImageView;
import com.pelletec.shixiaobao.library.view.ClearEditText;
import com.pelletec.shixiaobao.library.view.ScrollVisibilityListener;
import com.pelletec.shixiaobao.model.model_group.receive.SalaryListModel;
import com.pelletec.shixiaobao.pay.activity.PayResultActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SalaryListActivity extends BaseActivity {

    /**
     * Full server result; the pay button and select-all always work on this list, never on the
     * filtered one.
     */
    private List<SalaryListModel.DataBean> list;
    /**
     * Search matches, rebuilt on every text change and replaced with a new empty list afterwards.
     */
    private List<SalaryListModel.DataBean> filteredList;
    /**
     * Rebuilt from the selc flags on each pay click, then passed to the next screen.
     */
    private List<SalaryListModel.DataBean> selectedList;
    private BaseRecyclerAdapter<SalaryListModel.DataBean> salaryAdapter;
    private CheckBox selectAllCheckBox;
    private TextView payTextView;
    private ClearEditText searchEditText;
    private StatusLayoutHelper stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById only finds bga_refresh if the superclass call has already set the content
        // view. onRetryClick is empty, so tapping retry on the empty layout does not reload.
        stateView = StatusLayoutHelper.create(findViewById(R.id.bga_refresh), new StatusLayoutCallback() {
            @Override
            public View getEmptyView() {
                return super.getEmptyView();
            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public void onRetryClick(View v) {

            }
        });
        // Stays on loading until loadSalaryList's callback switches to content or empty.
        stateView.showLoading();
        // Both registrations are undone in onDestroy.
        ActivityStack.getInstance().push(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_and_rv;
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
        titleText.setText("工资清单");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectAllCheckBox = (CheckBox) findViewById(R.id.cb_all);
        searchEditText = (ClearEditText) findViewById(R.id.et_search);
        searchEditText.setHint("输入工人姓名进行查询");
        RecyclerView salaryRecyclerView = (RecyclerView) findViewById(R.id.rv_material_list);
        salaryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        final LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        salaryAdapter = new BaseRecyclerAdapter<SalaryListModel.DataBean>(this, list, R.layout.item_salary_list) {

            @Override
            public void convert(final BaseViewHolder holder, final SalaryListModel.DataBean dataBean) {
                CircleImageView head = holder.getView(R.id.iv_head);
                Glide.with(SalaryListActivity.this).
                        load(dataBean.getHeadIconURL()).
                        crossFade().
                        placeholder(R.mipmap.img_portrait).
                        into(head);
                holder.setText(R.id.tv_name, StringUtil.nullToEmpty(dataBean.getRealName()));
                // Shows the payable amount through formatMoney; nullToEmpty guards the text set on
                // the row.
                holder.setText(R.id.tv_salary, StringUtil.nullToEmpty("" + StringUtil.formatMoney(dataBean.getPayable())));
                final CheckBox collectCheckBox = holder.getView(R.id.cb_collect_product);
                final CardView cardView = holder.getView(R.id.cv_item);
                // A row with nothing payable is forced unselected and locked before its click
                // listener is attached.
                if (dataBean.getPayable()==0) {
                    dataBean.setSelc(false);
                    collectCheckBox.setChecked(false);
                    collectCheckBox.setClickable(false);
                }
                collectCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (collectCheckBox.isChecked()) {
                            dataBean.setSelc(true);
                        } else {
                            dataBean.setSelc(false);
                        }
                        // Counts over the full list, not just the visible rows. For example, with
                        // 5 workers of whom 2 have payable 0 and 3 are ticked, 3 + 2 = 5 equals
                        // the size, so "true" is posted.
                        int count = 0;
                        int zeroPayableCount=0;
                        // Items with nothing payable cannot be selected, so they count as selected here
                        for (SalaryListModel.DataBean temp :
                                SalaryListActivity.this.list) {
                            if (temp.isSelc())
                                count++;
                            if(temp.getPayable()==0)
                            {
                                zeroPayableCount++;
                            }
                        }
                        if (count+zeroPayableCount == SalaryListActivity.this.list.size()) {
                            // onEventGetIntent receives this string on the main thread and ticks
                            // the select-all box.
                            EventBus.getDefault().post("cbAll.set true");
                            Logger.e("cbAll.set true");
                        } else {
                            EventBus.getDefault().post("cbAll.set false");
                            Logger.e("cbAll.set false");
                        }
                    }
                });
                // Views are recycled, so every branch sets checked, clickable, visibility and
                // background explicitly. Otherwise a reused row could keep the previous bean's
                // grey card or hidden checkbox.
                if (dataBean.getPayable() == 0) {
                    dataBean.setSelc(false);
                    collectCheckBox.setChecked(false);
                    collectCheckBox.setClickable(false);
                    collectCheckBox.setVisibility(View.INVISIBLE);
                    cardView.setBackgroundColor(ContextCompat.getColor(SalaryListActivity.this, R.color.gray_color));
                } else if (dataBean.isSelc()) {
                    collectCheckBox.setChecked(true);
                    collectCheckBox.setClickable(true);
                    collectCheckBox.setVisibility(View.VISIBLE);
                    cardView.setBackgroundResource(R.drawable.bg_square_shape_white);
                } else {
                    collectCheckBox.setChecked(false);
                    collectCheckBox.setClickable(true);
                    collectCheckBox.setVisibility(View.VISIBLE);
                    cardView.setBackgroundResource(R.drawable.bg_square_shape_white);
                }
            }

        };
        salaryAdapter.setList(list);
        salaryRecyclerView.setAdapter(salaryAdapter);
        // Scroll events on the list are handed to ScrollVisibilityListener together with the
        // bottom bar that holds the pay button.
        salaryRecyclerView.addOnScrollListener(new ScrollVisibilityListener(SalaryListActivity.this, bottomLayout) {

        });
        payTextView = (TextView) findViewById(R.id.tv_pay);
        payTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans the full list, so workers ticked before a search narrowed the view are
                // still included.
                selectedList.clear();
                for (SalaryListModel.DataBean temp : list) {
                    if (temp.isSelc()) {
                        selectedList.add(temp);
                    }
                }
                // Paying with nobody selected only shows a toast and does not open the next
                // screen.
                if (selectedList.size() == 0 || selectedList == null) {
                    ToastUtil.show("请先选择工人");
                } else {
                    Intent intent = new Intent(SalaryListActivity.this, SalaryPayListActivity.class);
                    // Sent under the key INTENT_SALARY_LIST; the list is an ArrayList, so the cast
                    // holds.
                    intent.putExtra("INTENT_SALARY_LIST", (Serializable) selectedList);
                    startActivity(intent);
                }

            }
        });
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticks only payable rows. For example, payables 100, 0 and 50 give selc true,
                // false, true, which keeps the zero rows out of selectedList.
                if (selectAllCheckBox.isChecked()) {
                    for (SalaryListModel.DataBean temp : list) {
                        temp.setSelc(temp.getPayable() != 0);
                    }
                } else {
                    selectAllCheckBox.setChecked(false);
                    for (SalaryListModel.DataBean temp : list) {
                        temp.setSelc(false);
                    }
                }
                // Always shows the full list again, even if a search filter was active.
                salaryAdapter.setList(list);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The match is a plain substring test on the real name, and a null name counts as
                // empty. For example, "张" matches both "张三" and "小张". An empty query restores the
                // full list.
                if (!StringUtil.isEmpty(searchEditText.getText().toString())) {
                    filteredList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        if (StringUtil.nullToEmpty(list.get(i).getRealName()).contains(searchEditText.getText().toString())) {
                            filteredList.add(list.get(i));
                        }
                    }
                    salaryAdapter.setList(filteredList);
                } else {
                    salaryAdapter.setList(list);
                }
                filteredList = new ArrayList<>();
            }
        });

    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // The lists are created here before loading; loadSalaryList later fills list in place.
        list = new ArrayList<>();
        filteredList = new ArrayList<>();
        selectedList = new ArrayList<>();
        loadSalaryList();
    }

    /**
     * MAIN thread mode lets the handler change the checkbox directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetIntent(String event) {
        if ("cbAll.set false".equals(event)) {
            selectAllCheckBox.setChecked(false);
        } else if ("cbAll.set true".equals(event)) {
            selectAllCheckBox.setChecked(true);
        }
        // This is checked separately from the select-all strings. When PayResultActivity posts
        // finishSalaryAction, this screen closes.
        if (PayResultActivity.finishSalaryAction.equals(event)) {
            ActivityNavigator.finishActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events reaching a destroyed activity whose views are gone.
        EventBus.getDefault().unregister(this);
        ActivityStack.getInstance().remove(this);
    }
    /**
     * 加载工资数据
     */
    private void loadSalaryList() {
        // Without a network the request is skipped and the empty layout replaces the loading view.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            stateView.showEmpty();
        } else {
            // The team id comes from SpUtils and must have been stored before this screen opens.
            ShixiaobaoApi2.getWorkerSalaryMembers(SalaryListActivity.this, SpUtils.getInstance(SalaryListActivity.this).getInt("teamId"), new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResponse((SalaryListModel) o);
                }

                public void handleResponse(SalaryListModel response) {
                    // Status 200 with data shows the rows; 200 with an empty or null list shows a
                    // "no data" toast and the empty layout. A 403 is passed to onTokenExpired, and
                    // any other status shows empty, passes the code to handleEventDone and toasts
                    // the server message.
                    if (response.getStatus() == 200) {
                        if (response.getData() != null && response.getData().size() != 0) {
                            stateView.showContent();
                            // Clearing and refilling keeps the same list object that the pay and
                            // select-all handlers iterate.
                            list.clear();
                            list.addAll(response.getData());
                            salaryAdapter.setList(list);
                        } else {
                            ToastUtil.show("暂无数据");
                            stateView.showEmpty();
                        }
                    } else if (response.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        stateView.showEmpty();
                        handleEventDone(response.getStatus());
                        ToastUtil.show(response.getMessage());
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    // On transport failure the error code goes to handleEvent, a generic network
                    // toast is shown and the message is logged.
                    stateView.showEmpty();
                    handleEvent(e.getCode());
                    ToastUtil.show("网络异常");
                    Logger.e(e.getMessage());
                }
            });
        }

    }
}
