/*
 * Searches supplier shops through listSupplierShops and reports the one the user picks over
 * EventBus before closing. handleIntentExtras reads the hint, merchandise type and project code
 * that searchProviders later sends. initViews builds the list and runs one search at once, and the
 * search button repeats it with the typed text. Tapping a shop posts a SearchResult with its id
 * and name; the extra all row posts id 0 with no name. Both then finish the screen.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.DividerItemDecoration;
import com.pelletec.shixiaobao.model.model_group.receive.GroupSearchProviderShop;
import com.pelletec.shixiaobao.role_group.model.SearchResult;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchProviderShopActivity extends BaseActivity {
    private RecyclerView resultList;
    private BaseRecyclerAdapter resultAdapter;
    private EditText searchEdit;
    /**
     * Rows of the latest successful search; it stays null until the first response with data. Item
     * clicks index into it, so it must match what the adapter shows.
     */
    private List<GroupSearchProviderShop.DataBean> list;
    /**
     * Read from the searchHint extra; besides serving as the input hint, searchProviders uses it
     * to decide whether any request is made.
     */
    private String hintText;
    private StatusLayoutHelper emptyHolder;
    /**
     * Sent as a string with each search request.
     */
    private int merchandiseType;
    /**
     * Set from the stored teamId for role types 2 and 5, otherwise left null.
     */
    private Integer shopTeamId;
    private String projectCode;
    private TextView searchTextButton;
    private RelativeLayout allLayout;
    private TextView allText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push here and the remove in onDestroy keep the shared activity stack matched to this
        // screen's lifetime.
        ActivityStack.getInstance().push(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_provider_shop;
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
        searchTextButton = (TextView) findViewById(R.id.tv_search);
        searchTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchProviders();
            }
        });
        resultList = (RecyclerView) findViewById(R.id.rv);
        resultList.addItemDecoration(new DividerItemDecoration(this, 1));
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.addItemDecoration(new DividerItemDecoration(this, 0, 2, Color.parseColor("#E8EDF0")));

        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.setHint(hintText);

        // Created over list while it is still null; the adapter is attached to the RecyclerView
        // only after the first successful response. Rows with no shop name are given no name text.
        resultAdapter = new BaseRecyclerAdapter<GroupSearchProviderShop.DataBean>(this, list, R.layout.item_search) {
            @Override
            public void convert(BaseViewHolder holder, GroupSearchProviderShop.DataBean item) {
                if (item.getShopName() != null) {
                    holder.setText(R.id.tv_provider_name, item.getShopName());
                }
            }
        };
        resultAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position comes from the adapter, whose list is the same object as list after
                // each successful search.
                int shopId = list.get(position).getShopId();
                String shopName = list.get(position).getShopName();

                EventBus.getDefault().post(new SearchResult(shopId, shopName));
                finish();
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });

        emptyHolder = StatusLayoutHelper.create(findViewById(R.id.ll_empty),
                new StatusLayoutCallback() {
                    @Override
                    public void onEmptyViewClick(View v) {

                    }

                    @Override
                    public int getEmptyLayoutId() {
                        return R.layout.layout_empty_no_data;
                    }

                    @Override
                    public View getEmptyView() {
                        return super.getEmptyView();
                    }
                });
        // Loading is shown, then a first search runs at once with the field's current text.
        emptyHolder.showLoading();
        searchProviders();

        allLayout = (RelativeLayout) findViewById(R.id.rl_all);
        allLayout.setVisibility(View.VISIBLE);
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 0 with a null name stands for the all option in the posted SearchResult.
                EventBus.getDefault().post(new SearchResult(0, null));
                finish();
            }
        });
        allText = (TextView) findViewById(R.id.tv_provider_name);
        allText.setText("全部");
    }


    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Role types 2 and 5 use the stored teamId, 3 and 4 set null, and any other value leaves
        // the field at its default null.
        switch (SpUtils.getInstance(getApplicationContext()).getInt("role_type")) {
            case 2:
                shopTeamId = SpUtils.getInstance(SearchProviderShopActivity.this).getInt("teamId");
                break;
            case 3:
                shopTeamId = null;
                break;
            case 4:
                shopTeamId = null;
                break;
            case 5:
                shopTeamId = SpUtils.getInstance(SearchProviderShopActivity.this).getInt("teamId");
                break;
        }
        projectCode = SpUtils.getInstance(SearchProviderShopActivity.this).getString("projectCode");
        // extras must be non-null here; these two keys supply the input hint and the type sent
        // with searches.
        hintText = extras.getString("searchHint");
        merchandiseType = extras.getInt("searchType");
    }

    private void searchProviders() {
        if (!NetworkUtil.isNetworkAvailable(SearchProviderShopActivity.this)) {
            ToastUtil.showNoNetwork();
            emptyHolder.showError();
            return;
        }
        // A request is made only when the hint is exactly the supplier prompt; for any other hint
        // the method returns without a request, and the loading state from initViews stays.
        if (hintText.equals("请输入要查询的供应商")) {
            // Sends projectCode, the search text as typed (an empty string is allowed) and
            // merchandiseType as a string.
            ShixiaobaoApi2.listSupplierShops(SearchProviderShopActivity.this, projectCode, searchEdit.getText().toString(), merchandiseType + "", new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleResult((GroupSearchProviderShop)data);
                }
                    // On status 200 the content view is shown; when data is present, the old list
                    // is cleared and replaced by the new one, which is set on the adapter before
                    // the adapter is reattached. A 200 with null data keeps the previous results.
                    // Status 403 calls onTokenExpired, and any other status shows the error view
                    // and the message.
                    public void handleResult(GroupSearchProviderShop groupSearchProviderShop) {
                        if (groupSearchProviderShop.getStatus() == 200) {
                            emptyHolder.showContent();
                            if (groupSearchProviderShop.getData() != null) {
                                if (list != null) {
                                    list.clear();
                                }
                                list = groupSearchProviderShop.getData();
                                resultAdapter.setList(list);
                                resultList.setAdapter(resultAdapter);
                            }
                        } else if (groupSearchProviderShop.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                            emptyHolder.showError();
                            handleEventDone(groupSearchProviderShop.getStatus());
                            ToastUtil.showToast(groupSearchProviderShop.getMessage());
                        }
                    }

                @Override
                public void onError(ApiException exception) {
                    // Request failures show the error view and report the code to handleEvent.
                    emptyHolder.showError();
                    handleEvent(exception.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.e(exception.getMessage());
                }
            });
        }
    }


}
