/*
 * Shows a single page of price adjustment records for the object id and type passed in the
 * launching intent. handleIntentExtras copies both extras into fields. initViews builds the list
 * and status layout, shows the loading state and calls loadAdjusts once. loadAdjusts asks the API
 * for the records and switches the status layout to content or empty based on the response.
 * Records are appended to priceAdjusts and given to a new PriceAdjustAdapter only when the request
 * succeeds with at least one row.
 */
package com.pelletec.shixiaobao.role_manager.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.adapter.PriceAdjustAdapter;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_manager.receive.PriceAdjust;

import java.util.ArrayList;
import java.util.List;

public class PriceAdjustActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private StatusLayoutHelper stateLayout;
    /**
     * Both are sent as request parameters by loadAdjusts and are read from the intent with 0 as
     * the default when an extra is absent.
     */
    private int objectId;
    private int type;
    /**
     * Only ever appended to, in one successful load; since loadAdjusts runs once per initViews, it
     * holds the rows of a single response.
     */
    private List<PriceAdjust.PriceAdjustModel> priceAdjusts = new ArrayList<>();
    private PriceAdjustAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_price_adjust;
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
    protected void initViews() {
        titleText.setText("分包总价调整记录");
        recyclerView = (RecyclerView) findViewById(R.id.adjust_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The helper wraps the recycler itself, so the loading, empty and content states replace
        // the list in place; tapping the empty view does nothing, so this screen offers no retry.
        stateLayout = new StatusLayoutHelper(findViewById(R.id.adjust_recycler), new StatusLayoutCallback() {
            @Override
            public void onEmptyClick(View view) {

            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }
        });
        stateLayout.showLoading();
        loadAdjusts();
    }

    /**
     * There is no paging or retry, and every path, including no network and a failed request, ends
     * in the content or empty state, so the loading view started in initViews never stays up.
     */
    private void loadAdjusts() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            ShixiaobaoApi.getPriceAdjustList(this, objectId, type, new HttpCallback<PriceAdjust>() {
                @Override
                public void onSuccess(PriceAdjust priceAdjust) {
                    // 200 means success and 403 goes to token-expiry handling. Every other status
                    // goes to handleEventDone. Any status other than 200 shows the empty view.
                    if (priceAdjust.getStatus() == 200) {
                        if (priceAdjust.getData() == null || priceAdjust.getData().size() == 0) {
                            stateLayout.showEmpty();
                            ToastUtil.showToast("暂时没有调整信息");
                        } else {
                            // Content is shown before the adapter is attached, and the adapter is
                            // built over the field list, which now holds the response rows.
                            stateLayout.showContent();
                            priceAdjusts.addAll(priceAdjust.getData());
                            adapter = new PriceAdjustAdapter(priceAdjusts, PriceAdjustActivity.this);
                            recyclerView.setAdapter(adapter);
                        }
                    } else if (priceAdjust.getStatus() == 403) {
                        stateLayout.showEmpty();
                        onTokenExpired();
                    } else {
                        stateLayout.showEmpty();
                        handleEventDone(priceAdjust.getStatus());
                    }
                }

                // Request failures go to handleEvent with the exception's code, unlike the status
                // paths above, which use handleEventDone or onTokenExpired.
                @Override
                public void onError(ApiException e) {
                    stateLayout.showEmpty();
                    handleEvent(e.getCode());
                }
            });
        } else {
            ToastUtil.showNoNetwork();
            stateLayout.showEmpty();
        }

    }

    /**
     * Missing extras leave both fields at 0, which loadAdjusts then sends unchanged.
     */
    @Override
    protected void handleIntentExtras(Bundle savedInstanceState) {
        objectId = getIntent().getIntExtra("objectId",0);
        type = getIntent().getIntExtra("type", 0);
    }
}
