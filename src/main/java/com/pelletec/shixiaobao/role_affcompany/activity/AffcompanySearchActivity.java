/*
 * Search screen that looks up contactors by name and remembers past search terms. initViews loads
 * the stored history into a RecyclerView. The search button, the keyboard's search action or a tap
 * on a history entry sends a term to ShixiaobaoApi.getSpecialUnitInfo. On a successful non-empty
 * reply, showContactorList swaps the RecyclerView's adapter from history entries to results, and
 * tapping a result opens GroupProjectControlActivity. History lives in SpUtils under
 * "affcompany_search" as one string in which each term is followed by "/"; search() appends to it
 * and the clear dialog erases it.
 */
package com.pelletec.shixiaobao.role_affcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_affcompany.receive.GroupContactor;
import com.pelletec.shixiaobao.model.model_affcompany.receive.GroupContactorModel;
import com.pelletec.shixiaobao.role_group.activity.GroupProjectControlActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AffcompanySearchActivity extends BaseActivity implements View.OnClickListener {
    private TextView clearButton;
    /**
     * In-memory history shown by the history adapter; built from the stored string in initViews
     * and emptied by the clear dialog.
     */
    private List<String> searchHistory;
    private RecyclerView resultList;
    private EditText searchInput;
    /**
     * Results backing the result adapter; created on the first non-empty reply and emptied by
     * search() before each new request.
     */
    private List<GroupContactorModel> contactors;
    /**
     * Holds whichever adapter is currently on resultList: the history adapter at first, then the
     * result adapter once showContactorList has run.
     */
    private BaseRecyclerAdapter searchAdapter;
    /**
     * The pattern gives two decimals and at least one integer digit, so 1234.5 becomes "1234.50"
     * and 0.5 becomes "0.50".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("#0.00");
    private TextView searchHint;

    private StatusLayoutHelper stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed on the shared activity stack here and removed in onDestroy, so the entry lasts as
        // long as the activity.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_aff_top_back:
                finish();
                break;
            case R.id.tv_aff_tv_search:
                search();
                break;
            case R.id.tv_aff_clear:
                showDialog();
                break;

                default:break;
        }
    }

    private void showDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setShowContent(false);
        builder.setTitle("确认删除全部搜索记录");
        builder.setLeftText("取消");
        builder.setRightText("确认");
        builder.setRightListener(new CustomDialog.DialogBuilder.RightClickListener() {
            @Override
            public void onClick(View v) {
                // The in-memory list is cleared only when it has entries, but the stored string is
                // overwritten with null on every confirm.
                if (searchHistory.size() > 0) {
                    searchHistory.clear();
                    searchAdapter.notifyDataSetChanged();
                }
                saveSearchHistory(null);
            }
        });
        builder.create().show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_affcompany_search;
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

    private void searchContactors(final String name) {
        // Without a network the caller's loading layout is replaced by the content view, so the
        // screen does not stay on the loading state.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            stateView.showContent();
        } else {
            showLoadingDialog();
            ShixiaobaoApi.getSpecialUnitInfo(this, name, SpUtils.getInstance(this).getString("userCode"),
                    1, 100, new HttpCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            handleContactorResult((GroupContactor) result);
                        }

                        public void handleContactorResult(GroupContactor result) {
                            // The loading dialog is dismissed first on every reply, as onFailure
                            // also does.
                            dismissDialog();
                            if (result.getStatus() == 200) {
                                // A 200 reply with no data or an empty list shows the empty layout
                                // instead of results.
                                if (result.getData() == null || result.getData().getList().size() == 0) {
                                    stateView.showEmpty();
                                } else {
                                    stateView.showContent();
                                    if (contactors == null) {
                                        contactors = new ArrayList<>();
                                    }
                                    // Results are appended, so a new search starts from an empty
                                    // list only because search() clears it before the request.
                                    contactors.addAll(result.getData().getList());
                                    // Rebuilt on each successful reply so the RecyclerView
                                    // switches from history entries to these results.
                                    showContactorList();
                                }
                            } else if (result.getStatus() == 403) {
                                // 403 is handled apart from other status codes, which go to
                                // handleEventDone and then show the empty layout.
                                onTokenExpired();
                            } else {
                                handleEventDone(result.getStatus());
                                stateView.showEmpty();
                            }
                        }

                        @Override
                        public void onFailure(ApiException exception) {
                            dismissDialog();
                            handleEvent(exception.getCode());
                            stateView.showEmpty();
                        }
                    });
        }
    }

    private void search() {
        // Blank or whitespace-only input stops here with a toast and sends no request.
        if (searchInput.getText().toString().trim().length() == 0) {
            ToastUtil.showToast("请先输入信息");
        } else {
            searchHint.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);

            String historyString = getSearchHistory();
            if (historyString == null || historyString.length() == 0) {
                historyString = "";
            }
            // Wrapping both sides in "/" makes this a whole-term match: with stored "ab/cd/",
            // "/ab/cd/" does not contain "/b/", so "b" is appended to give "ab/cd/b/", while "cd"
            // is found and not saved twice.
            if (!("/" + historyString).contains("/" + searchInput.getText().toString().trim() + "/")) {
                saveSearchHistory(historyString + searchInput.getText().toString().trim() + "/");
            }

            // Clearing before the request keeps results from the previous term out of the new
            // list.
            if (contactors != null && contactors.size() > 0) {
                contactors.clear();
            }

            // The loading layout stays until searchContactors's callback or its no-network branch
            // sets the next state.
            stateView.showLoading();
            searchContactors(searchInput.getText().toString().trim());
        }
    }

    @Override
    protected void initViews() {
        searchHint = (TextView) findViewById(R.id.tv_aff_search);

        ImageView backButton = (ImageView) findViewById(R.id.img_aff_top_back);
        TextView searchButton = (TextView) findViewById(R.id.tv_aff_tv_search);
        clearButton = (TextView) findViewById(R.id.tv_aff_clear);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        resultList = (RecyclerView) findViewById(R.id.rv_aff_search);
        resultList.setLayoutManager(new LinearLayoutManager(this));

        searchInput = (EditText) findViewById(R.id.et_aff_search);

        // Wraps the RecyclerView so loading, content and empty layouts are swapped in its place;
        // the empty state uses layout_empty_no_data.
        stateView = StatusLayoutHelper.create(findViewById(R.id.rv_aff_search), new StatusLayoutCallback() {
            @Override
            public void onRetry(View view) {

            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }
        });
        stateView.showContent();

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        // History is stored as one "/"-terminated string; at most 10 entries are shown
        String records = getSearchHistory();
        if (records != null && records.length() > 0) {
            // Cutting at the last "/" before splitting avoids an empty trailing entry: "a/b/c/"
            // becomes ["a","b","c"]. Since search() appends new terms at the end, the ten kept
            // here are the earliest-saved ones.
            String[] arr = records.substring(0, records.lastIndexOf("/")).split("/");
            if (arr.length > 10) {
                // Copied into an ArrayList so the clear dialog can call clear() on it.
                searchHistory = new ArrayList<>(Arrays.asList(arr).subList(0, 10));
            } else {
                searchHistory = new ArrayList<>(Arrays.asList(arr));
            }
            
        } else {
            searchHistory = new ArrayList<>();
        }

        // Runs after searchHistory is set, because the adapter is built on that list object and
        // the clear dialog later clears the same object.
        showHistoryList();
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });
    }

    private void showHistoryList() {
        searchAdapter = new BaseRecyclerAdapter<String>(this, searchHistory, R.layout.item_search_history) {
            @Override
            public void convert(BaseViewHolder holder, String item) {
                holder.setText(R.id.tv_history, item);
            }
        };
        resultList.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                stateView.showLoading();
                // The tapped entry is searched as stored; it is not saved again, since it already
                // sits in history.
                searchContactors(searchHistory.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    private void showContactorList() {
        searchAdapter = new BaseRecyclerAdapter<GroupContactorModel>(this, contactors,
                R.layout.item_affcompany_index) {
            @Override
            public void convert(BaseViewHolder holder, GroupContactorModel item) {
                holder.setText(R.id.tv_group_name, StringUtil.nullToEmpty(item.getRealName()));
                holder.setText(R.id.tv_project_num, item.getNum() + "");
                holder.setText(R.id.tv_unpay, moneyFormat.format(item.getUnPayMoney()));
                holder.setText(R.id.tv_loan, moneyFormat.format(item.getNeedPayMoney()));
            }
        };
        resultList.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(AffcompanySearchActivity.this, GroupProjectControlActivity.class);
                // position indexes contactors directly because this adapter was built on that
                // list.
                intent.putExtra("teamUserCode", contactors.get(position).getTeamUserCode());
                intent.putExtra("name", contactors.get(position).getRealName());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        String records = getSearchHistory();
        if (records != null && records.length() > 0) {
            // Trims the last character rather than cutting at the last "/", which yields the same
            // entries when the stored string ends with "/" as search() writes it; an empty or
            // absent record leaves searchHistory unchanged.
            String[] arr = records.substring(0, records.length() - 1).split("/");
            if (arr.length > 10) {
                searchHistory = Arrays.asList(arr).subList(0, 10);
            } else {
                searchHistory = Arrays.asList(arr);
            }

        }
    }

    private String getSearchHistory() {
        return SpUtils.getInstance(this).getString("affcompany_search");
    }

    private void saveSearchHistory(String history) {
        // Writes through the application context; passing null, as the clear dialog does, replaces
        // the stored history.
        SpUtils.getInstance(getApplicationContext()).putString("affcompany_search", history);
    }
}
