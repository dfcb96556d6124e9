/*
 * Runs the mall search page. handleIntentExtras fetches suggested titles and the user's search
 * history, and showSearchResult renders them as tags and a history list. The keyboard action, the
 * search button and a tag tap all lead into startSearch, which stores the query in SpUtils, sends
 * it to MallGoodsListActivity as a name entry in a SerializableMap extra, and finishes this page.
 * The clear button asks for confirmation in a CustomDialog and then calls deleteHistory; on
 * success it swaps the history list for the empty view. The MALL_IS_SEARCH flag in SpUtils is set
 * to true on create and again before each search.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShoppingApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.library.view.flowlayout.FlowLayout;
import com.pelletec.shixiaobao.library.view.flowlayout.TagAdapter;
import com.pelletec.shixiaobao.library.view.flowlayout.TagFlowLayout;
import com.pelletec.shixiaobao.super_mall.SerializableMap;
import com.pelletec.shixiaobao.super_mall.adapter.SearchHistoryAdapter;
import com.pelletec.shixiaobao.super_mall.bean.SearchBean;
import com.pelletec.shixiaobao.model.other.PublishModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MallSearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchInput;
    private TextView searchButton;
    private TagFlowLayout tagFlowLayout;
    /**
     * Holds the tag titles in the same order as the tag adapter, so a tag's click position indexes
     * straight into this list.
     */
    private List<String> suggestList;
    private RecyclerView historyRecyclerView;
    /**
     * Set by showSearchResult and cleared in place by a successful delete; it stays null until a
     * load succeeds, and it is null if the server sends no history.
     */
    private List<SearchBean.DataBean.HistoryListBean> historyList;
    private TextView emptyView;
    /**
     * Holds the last trimmed query from the keyboard's search action; the search button path does
     * not update it.
     */
    private String searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        SpUtils.getInstance(this).putBoolean("MALL_IS_SEARCH", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_homepage_search;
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
        searchInput = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        TextView clearButton = (TextView) findViewById(R.id.tv_search_clear);
        clearButton.setOnClickListener(this);
        historyRecyclerView = (RecyclerView) findViewById(R.id.lv_mall_search);
        emptyView = (TextView) findViewById(R.id.tv_null);
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        // The keyboard path trims the text before searching, so a query of only spaces reaches
        // startSearch as empty. Returning false leaves the event unconsumed, so the editor's
        // default handling still runs.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchText = searchInput.getText().toString().trim();
                    startSearch(searchText);
                }
                return false;
            }
        });
        initFlowLayout();
    }

    /**
     * The page's initial data load runs from this hook. Without a network it only shows a toast,
     * and the tags and history stay empty.
     */
    @Override
    protected void handleIntentExtras(Bundle bundle) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(getResources().getString(R.string.net_not_connect));
            return;
        }
        showProgressDialog("加载中...");
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                SearchBean searchBean = (SearchBean) result;
                handleSearchResult(searchBean);
            }

            @Override
            public void onError(ApiException e) {
                dismissDialog();
                handleEvent(e.getCode());
                Logger.e(e.getMessage());
            }

            // Dismisses the dialog before branching: 200 renders the results, 403 goes to
            // onTokenExpired, and any other status goes to handleEventDone along with a toast of
            // the server message.
            public void handleSearchResult(SearchBean bean) {
                dismissDialog();
                if (bean.getStatus() == 200) {
                    showSearchResult(bean);
                } else if (bean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(bean.getStatus());
                    ToastUtil.showToast(bean.getMessage());
                }
            }
        };
        // The stored type is sent for both of the first two parameters, followed by the literals
        // "1" and "10" and then the stored userCode.
        ShoppingApi.getSearchEntry(this, SpUtils.getInstance(this).getInt("type") + "", SpUtils.getInstance(this)
                .getInt("type") + "", "1", "10", SpUtils.getInstance(this).getString("userCode"), callback);
    }

    private void showSearchResult(SearchBean bean) {
        // Titles are copied out in server order; an empty recommend list gives an adapter with no
        // tags.
        List<SearchBean.DataBean.RecommendVOListBean.ListBean> list = bean.getData().getRecommendVOList().getList();
        suggestList = new ArrayList<>();
        historyList = bean.getData().getHistoryList();
        for (int i = 0; i < list.size(); i++) {
            suggestList.add(list.get(i).getTitle());
        }
        TagAdapter<String> tagAdapter = new TagAdapter<String>(suggestList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(MallSearchActivity.this).inflate(R.layout.item_flowlayout,
                        tagFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
        // A null or empty history shows the empty view and hides both the list and the clear button.
        if (historyList == null || historyList.size() == 0) {
            historyRecyclerView.setVisibility(View.GONE);
            findViewById(R.id.tv_search_clear).setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            historyRecyclerView.setVisibility(View.VISIBLE);
            // Each successful load sets a new layout manager and a new adapter, replacing any
            // earlier list.
            historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            SearchHistoryAdapter historyAdapter = new SearchHistoryAdapter(this, historyList);
            historyRecyclerView.setAdapter(historyAdapter);
        }
        // Tapping a tag searches with its title directly, without going through the text field.
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                startSearch(suggestList.get(position));
                return false;
            }
        });
    }

    /**
     * Must run before showSearchResult, which sets the adapter and click listener on
     * tagFlowLayout; initViews calls it as its last step.
     */
    private void initFlowLayout() {
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.flowLayout_suggest_facility_search);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ActivityNavigator.hideSoftInput(this);
                finish();
                break;
            case R.id.tv_search:
                ActivityNavigator.hideSoftInput(this);
                // Unlike the keyboard action, this path passes the untrimmed text.
                startSearch(searchInput.getText().toString());
                break;
            case R.id.tv_search_clear:
                showClearHistoryDialog();
                break;
        }
    }

    private void showClearHistoryDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setTitle("确认删除全部记录?");
        builder.setShowRightButton(true);
        builder.setShowContent(false);
        builder.setLeftText("取消");
        builder.setRightText("确认");
        final CustomDialog dialog = builder.create();
        dialog.show();
        // Confirming deletes the history for the stored type and then dismisses the dialog.
        builder.setRightListener(new CustomDialog.DialogBuilder.RightClickListener() {
            @Override
            public void onClick(View v) {
                deleteHistory(SpUtils.getInstance(MallSearchActivity.this).getInt("type") + "");
                dialog.dismiss();
            }
        });
    }

    /**
     * No progress dialog is shown here, so neither callback path dismisses one.
     */
    private void deleteHistory(String type) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(getResources().getString(R.string.net_not_connect));
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                PublishModel bean = (PublishModel) result;
                handleDeleteResult(bean);
            }

            @Override
            public void onError(ApiException e) {
                handleEvent(e.getCode());
                Logger.e(e.getMessage());
            }

            public void handleDeleteResult(PublishModel bean) {
                // On success the views switch to the same empty state showSearchResult uses when
                // there is no history. historyList is null if the initial load never succeeded,
                // which is why it is checked before clearing.
                if (bean.getStatus() == 200) {
                    if (historyList != null) {
                        historyList.clear();
                    }
                    historyRecyclerView.setVisibility(View.GONE);
                    findViewById(R.id.tv_search_clear).setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    ToastUtil.showToast("历史记录被清空");
                } else if (bean.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(bean.getStatus());
                    ToastUtil.showToast(bean.getMessage());
                }
            }
        };
        ShoppingApi.getSearchHistory(this, type, SpUtils.getInstance(this).getString("userCode"), callback);
    }

    /**
     * An empty query only shows a prompt toast and keeps the page open.
     */
    private void startSearch(String query) {
        if (StringUtil.isEmpty(query)) {
            ToastUtil.showToast("请输入搜索的商品名称");
        } else {
            SpUtils.getInstance(this).putBoolean("MALL_IS_SEARCH", true);
            Intent intent = new Intent(this, MallGoodsListActivity.class);
            SpUtils.getInstance(this).putString("MALL_CATEGORY_NAME", query);
            Map<String, String> map = new HashMap<>();
            map.put("name", query);
            SerializableMap serializableMap = new SerializableMap(map);
            intent.putExtra("Map", serializableMap);
            startActivity(intent);
            ActivityNavigator.hideSoftInput(this);
            // Finishing removes the search page from the back stack, so pressing back on the goods
            // list does not return here.
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
