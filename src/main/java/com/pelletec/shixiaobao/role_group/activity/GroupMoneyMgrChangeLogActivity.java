/*
 * Shows the team's price-adjustment records as a vertical timeline. handleIntentExtras creates the
 * backing list, reads teamId from shared preferences and starts the request, and initViews builds
 * an adapter over that same list. When a non-empty response arrives, its records replace the list
 * contents and are passed to the adapter.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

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
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_manager.receive.PriceAdjust;

import java.util.ArrayList;
import java.util.List;

/*
组长-财务汇总-改价记录
 */
public class GroupMoneyMgrChangeLogActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private BaseRecyclerAdapter<PriceAdjust.PriceAdjustModel> adapter;
    private RecyclerView recyclerView;
    /**
     * The one list that both the adapter and the response handler use; it is cleared and refilled
     * in place, never replaced.
     */
    private List<PriceAdjust.PriceAdjustModel> changeLogs;
    private int teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_rv;
    }

    @Override
    protected void initViews() {
        titleText.setText("分包总价调整记录");
        recyclerView = (RecyclerView) findViewById(R.id.rv_material_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Each item shows its formatted creation time, its reason (an empty string when the reason
        // is null) and the adjusted price with a 元 suffix.
        adapter = new BaseRecyclerAdapter<PriceAdjust.PriceAdjustModel>(this, changeLogs, R.layout.item_group_money_mgr_change_log) {

            @Override
            public void convert(BaseViewHolder helper, PriceAdjust.PriceAdjustModel item) {
                View topLine = helper.getView(R.id.line_up);
                // The connector line above an entry is hidden for the first record only, so the
                // timeline starts with no line above its top item.
                if (changeLogs.indexOf(item) == 0) {
                    topLine.setVisibility(View.INVISIBLE);
                } else {
                    topLine.setVisibility(View.VISIBLE);
                }
                helper.setText(R.id.tv_date, DateUtils.formatDate(item.getCtime()));
                helper.setText(R.id.tv_reason, "调整原因：" + StringUtil.nullToEmpty(item.getReasonAdjust()));
                helper.setText(R.id.tv_price, item.getPriceAdjust() + "元");

            }

        };
        recyclerView.setAdapter(adapter);
        adapter.setList(changeLogs);

    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        changeLogs = new ArrayList<>();
        teamId = SpUtils.getInstance(GroupMoneyMgrChangeLogActivity.this).getInt("teamId");
        // The request starts only after changeLogs exists, so the response handler always has a
        // list to fill.
        requestChangeLog();
    }

    private void requestChangeLog() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            ShixiaobaoApi2.listPriceAdjustLogs(this,teamId, 2, new HttpCallback() {
                @Override
                public void onSuccess(Object t) {
                    PriceAdjust moneyChangeLog = (PriceAdjust) t;
                    handleChangeLog(moneyChangeLog);
                }

                public void handleChangeLog(PriceAdjust moneyChangeLog) {
                    // A success with a null or empty list shows a toast and returns before
                    // clearing, so any records already shown stay on screen.
                    if (moneyChangeLog.getStatus() == 200) {
                        if (moneyChangeLog.getData() == null || moneyChangeLog.getData().size() == 0) {
                            ToastUtil.showToast("没有数据");
                            return;
                        }
                        changeLogs.clear();
                        changeLogs.addAll(moneyChangeLog.getData());
                        adapter.setList(changeLogs);
                    } else if (moneyChangeLog.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        // Statuses other than 200 and 403 go to handleEvent and show the server's
                        // message.
                        handleEvent(moneyChangeLog.getStatus());
                        ToastUtil.showToast(moneyChangeLog.getMessage());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Network failures go to handleEventDone with the exception's code and show a
                    // generic network-error toast.
                    handleEventDone(e.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.e(e.getMessage());
                }
            });
        }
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
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        return false;
    }
}
