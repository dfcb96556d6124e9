/*
 * Shows the banks returned by PaymentApi.getUbankBanks in a pull-to-refresh list, one name per
 * row. Tapping a bank opens AddBankCardActivity with type 1 and that bank's code, and this screen
 * stays open underneath. initViews builds the status layout, the list and the refresh header, then
 * starts the first load. loadData's callback fills banks and creates or updates the adapter. A
 * pull-down clears the list and reloads after one second. The activity registers itself with
 * ActivityStack in onCreate and removes itself in onDestroy.
 */
package com.pelletec.shixiaobao.pay.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.PaymentApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.pay.model.BankModel;

import java.util.ArrayList;
import java.util.List;

public class CompanyChooseBankActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, BaseRecyclerAdapter.OnItemClickListener {
    private BaseRecyclerAdapter<BankModel.DataBean> adapter;
    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    private StatusLayoutHelper statusLayout;
    /**
     * Replaced by each non-empty response, so tap positions index the latest data.
     */
    private List<BankModel.DataBean> banks = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_company_choose_bank;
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
    protected void handleIntentExtras(Bundle extras) {
    }

    @Override
    protected void initViews() {
        titleText.setText("选择银行");
        // Wraps the same view later bound as refreshLayout, and it must exist before loadData
        // switches its states. The error-view callback does no setup.
        statusLayout = StatusLayoutHelper.create(findViewById(R.id.bga_banklist), new StatusLayoutCallback() {
            @Override

            public void onErrorViewCreated(View errorView) {

            }
        });
        // Stays visible until the first response, or the no-network branch, replaces it.
        statusLayout.showLoading();
        recyclerView = (RecyclerView) findViewById(R.id.rv_bank);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_banklist);
        // The second argument, false, turns off the load-more footer.
        cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, false);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setDelegate(this);
        // Runs last, after every view that loadData touches has been bound.
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed after super.onCreate and removed in onDestroy, so the stack holds this instance
        // only while it is alive.
        ActivityStack.getInstance().push(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    private void loadData() {
        // Without a network no request is sent; refreshing ends and the empty state is shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            refreshLayout.endRefreshing();
            statusLayout.showEmpty();
        } else {
            HttpCallback httpCallback = new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResult((BankModel) o);
                }

                public void handleResult(BankModel model) {
                    refreshLayout.endRefreshing();
                    // Same handling as the card list. A non-empty 200 shows content, and null or
                    // empty data shows empty. 403 goes to onTokenExpired. Other codes show empty
                    // and go to handleEventDone.
                    if (model.getStatus() == 200) {
                        if (model.getData() != null && model.getData().size() != 0) {
                            // The first non-empty load builds the adapter, and later loads pass it
                            // the new list.
                            banks = model.getData();
                            statusLayout.showContent();
                            if (adapter == null) {
                                setupAdapter(banks);
                            } else {
                                adapter.setList(banks);
                            }
                        } else {
                            statusLayout.showEmpty();
                        }
                    } else if (model.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        statusLayout.showEmpty();
                        handleEventDone(model.getStatus());
                    }
                }

                @Override
                public void onError(ApiException error) {
                    refreshLayout.endRefreshing();
                    // Failures stop the refresh, let the base class react to the code, log the
                    // message and show the empty state.
                    handleEvent(error.getCode());
                    Logger.e(error.getMessage());
                    statusLayout.showEmpty();
                }
            };
            // Only the context and the callback are passed; no user code is sent for this list.
            PaymentApi.getUbankBanks(this, httpCallback);
        }
    }

    private void setupAdapter(List<BankModel.DataBean> banks) {
        adapter = new BaseRecyclerAdapter<BankModel.DataBean>(this, banks, R.layout.item_pay_bank) {
            @Override
            public void convert(BaseViewHolder holder, BankModel.DataBean item) {
                // Each row binds only the bank name.
                holder.setText(R.id.tv_bank_name, item.getBankName());
            }
        };
        statusLayout.showContent();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears the list in place and asks the adapter to redraw before the reload
                // starts, one second after the pull.
                banks.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadData();
            }
        }, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        // Returning false tells the layout that there is nothing more to load.
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // type 1 and the tapped bank's bankCode are the only extras passed to AddBankCardActivity.
        Intent intent = new Intent(this, AddBankCardActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("bankCode", banks.get(position).getBankCode());
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
