/*
 * Lists the current shop's item categories in a vertical RecyclerView under a "商品分类" title bar.
 * The shop comes from the shopId saved in SpUtils, not from the launching intent. The list is
 * fetched once in initViews. When there is no network, on a request error, or when the data is
 * null or empty, the empty layout is shown instead. The activity finishes itself whenever it is
 * paused, so it never stays in the back stack behind another screen.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShoppingApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.super_mall.adapter.ShopClassifyAdapter;
import com.pelletec.shixiaobao.super_mall.bean.ShopClassifyBean;

public class MallShopClassifyActivity extends BaseActivity {

    private RecyclerView classifyRecycler;
    private StatusLayoutHelper stateView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall_facility_down;
    }

    @Override
    protected boolean hasTopBar() {
        return false;
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {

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

        RelativeLayout topBar = (RelativeLayout) findViewById(R.id.rl_mall_activity_top);
        topBar.setVisibility(View.VISIBLE);
        TextView topTitle = (TextView) findViewById(R.id.tv_mall_top_title);
        topTitle.setText("商品分类");

        ImageView topBack = (ImageView) findViewById(R.id.iv_mall_top_back);
        topBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        classifyRecycler = (RecyclerView) findViewById(R.id.recycler_mall_classify_down);

        // The status helper wraps only the RecyclerView, so the title bar stays visible in the
        // empty state. The empty-view hook does nothing, so the empty layout has no retry action.
        stateView = StatusLayoutHelper.create(findViewById(R.id.recycler_mall_classify_down)
                , new StatusLayoutCallback() {
            @Override
            public void onEmptyViewCreated(View customView) {

            }
        });
        // It starts in the content state. There is no loading state before the request returns.
        stateView.showContent();

        // the status helper must exist before loading, the offline branch uses it
        loadClassifyData();
    }

    /**
     * Offline, it closes any progress dialog, shows a toast and the empty layout, and returns
     * before building a request. Otherwise it asks for the categories of the saved shopId.
     */
    private void loadClassifyData() {

        if (!NetworkUtil.isNetworkAvailable(this)) {
            dismissDialog();
            ToastUtil.showToast(getResources().getString(R.string.net_not_connect));
            stateView.showEmpty();
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((ShopClassifyBean) response);
            }

            public void handleResponse(ShopClassifyBean response) {

                int code = response.getStatus();
                if (code == 200) {
                    // A 200 status with null or zero categories counts as empty, not as an error.
                    if (response.getData() == null || response.getData().size() == 0) {
                        stateView.showEmpty();
                    } else {
                        stateView.showContent();
                        classifyRecycler.setLayoutManager(new LinearLayoutManager(MallShopClassifyActivity.this));
                        // The adapter gets the whole response object instead of just its data
                        // list.
                        classifyRecycler.setAdapter(new ShopClassifyAdapter(MallShopClassifyActivity.this, response));
                    }
                } else if (code == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(response.getStatus());
                    ToastUtil.showToast(response.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                // A failed request shows the empty layout before the base class handles the error
                // code.
                stateView.showEmpty();
                handleEvent(e.getCode());
                Logger.e(e.getMessage());
            }
        };
        // The shopId is read as an int and sent as a string. It must already be saved, for example
        // by the shop page.
        ShoppingApi.getMerchantCategory(this, String.valueOf(SpUtils.getInstance(this)
                .getInt("shopId")), callback);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means that leaving this screen, even just to open another
        // activity, destroys it. Coming back later needs a fresh launch.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This balances the push in onCreate, so ActivityStack does not keep the finished
        // activity.
        ActivityStack.getInstance().remove(this);
    }
}
