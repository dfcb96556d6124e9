/*
 * Search entry screen that keeps a separate history of past queries for each category. The int
 * "type" extra (1-4, plus the "flag" extra for type 4) chooses both the input hint and which
 * SpUtils key holds the history. History is stored as one string in which each entry is followed
 * by a comma, newest first. handleIntentExtras parses it into searchHistory for the RecyclerView,
 * and search() rewrites it before opening SearchResultActivity with the key, type and flag and
 * closing this screen. A typed query, the keyboard search action and a tap on a history row all go
 * through search().
 */
package com.pelletec.shixiaobao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JobSearchActivity extends BaseActivity {
    private EditText searchInput;
    /**
     * Parsed from the stored string, most recent first, with at most 10 entries; the adapter is
     * given this same list, so clearing it also clears the display.
     */
    private List<String> searchHistory;
    private BaseRecyclerAdapter<String> searchHistoryAdapter;
    /**
     * 0 when the extra is missing. Values outside 1-4 get no hint, and getSearchHistory and
     * saveSearchHistory then read and write nothing.
     */
    private int searchType;
    /**
     * Only used for type 4: 1 selects the project history, and any other value selects the group
     * history.
     */
    private int searchFlag;
    private TextView clearHistoryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the empty-history check from initViews each time the screen comes back to the
        // front.
        if (searchHistory.size() == 0) {
            clearHistoryView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_job_search;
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
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchInput = (EditText) findViewById(R.id.et_search);
        TextView searchView = (TextView) findViewById(R.id.tv_search);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the button and the keyboard action search with the trimmed text; blank
                // input only shows a toast.
                if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    ToastUtil.showToast("请输入搜索条件");
                } else {
                    search(searchInput.getText().toString().trim());
                }
            }
        });
        if (searchType == 1) {
            searchInput.setHint("请输入工种/项目名称/建筑公司名称");
        } else if (searchType == 2) {
            searchInput.setHint("请输入项目名称或公司简称");
        } else if (searchType == 3) {
            searchInput.setHint("输入项目承包人姓名/工程类别");
        } else if (searchType == 4) {
            // getSearchHistory also sets searchFlag from the same extra, so it is already set
            // before the first save.
            searchFlag = getIntent().getIntExtra("flag", 0);
            if (searchFlag == 1) {
                searchInput.setHint("请输入工程类别/项目名称/建筑公司名称");
            } else {
                searchInput.setHint("请输入班组类别/班组承包人姓名");
            }
        }
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for empty input consumes the action; after a search the method
                // returns false, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                        ToastUtil.showToast("请输入搜索条件");
                        return true;
                    } else {
                        search(searchInput.getText().toString().trim());
                    }
                }
                return false;
            }
        });
        initRecyclerView();
        clearHistoryView = (TextView) findViewById(R.id.tv_clear);
        // searchHistory is read here, so handleIntentExtras must have built it before initViews
        // runs.
        if (searchHistory.size() == 0) {
            clearHistoryView.setVisibility(View.GONE);
        }
        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchHistory.size() == 0) {
                    return;
                } else {
                    searchHistory.clear();
                    // Stores null under the current category's key.
                    saveSearchHistory(null);
                    searchHistoryAdapter.notifyDataSetChanged();
                    clearHistoryView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Moves key to the front of the stored history. With stored "a,b," and key "b", "b," is
     * removed and the result is "b,a,". contains is a substring test, but only a whole entry equal
     * to key is removed.
     * A key that contains a comma is split into two entries on the next load.
     */
    private void search(String key) {
        String history = getSearchHistory();
        if (history != null) {
            if (history.contains(key)) {
                history = ("," + history).replace("," + key + ",", ",").substring(1);
                Logger.error("---->", history);
            }
            // The new key goes in front. trim only removes whitespace at the ends, so the trailing
            // comma stays: "b,a," with key "c" becomes "c,b,a,".
            history = key + "," + history.trim();
        } else {
            // The first search in a category turns "k" into "k,".
            history = key + ",";
        }
        saveSearchHistory(history);
        Intent intent = new Intent(JobSearchActivity.this, SearchResultActivity.class);
        intent.putExtra("search_key", key);
        intent.putExtra("type", searchType);
        // The flag is forwarded only for type 4.
        if (searchType == 4) {
            intent.putExtra("flag", searchFlag);
        }
        startActivity(intent);
        // Because this screen finishes, going back from the results skips it.
        finish();
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        searchType = getIntent().getIntExtra("type", 0);
        String text = getSearchHistory();
        if (text != null) {
            // Drops the final comma and splits: "c,b,a," gives [c, b, a].
            String[] history = text.substring(0, text.length() - 1).split(",");
            searchHistory = new ArrayList<>(Arrays.asList(history));
            // Only the first 10 entries, which are the most recent, are shown; the stored string
            // keeps every entry. subList returns a view backed by the full list.
            if (searchHistory.size() > 10) {
                searchHistory = searchHistory.subList(0, 10);
            }
        } else {
            searchHistory = new ArrayList<>();
        }
    }

    private void initRecyclerView() {
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_search);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchHistoryAdapter = new BaseRecyclerAdapter<String>(this, searchHistory, R.layout.item_search_history) {
            @Override
            public void convert(BaseViewHolder helper, String item) {
                ((TextView) helper.getView(R.id.tv_history)).setText(item);
            }
        };
        mRecyclerView.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a row searches that entry again, which moves it to the front of the
                // stored history.
                search(searchHistory.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    private String getSearchHistory() {
        String history = null;
        if (searchType == 1) {
            history = SpUtils.getInstance(JobSearchActivity.this).getString("worker_search");
        } else if (searchType == 2) {
            history = SpUtils.getInstance(JobSearchActivity.this).getString("group_search");
        } else if (searchType == 3) {
            history = SpUtils.getInstance(JobSearchActivity.this).getString("company_search");
        } else if (searchType == 4) {
            // Side effect: this refreshes searchFlag from the intent, and saveSearchHistory relies
            // on that value to pick the key.
            searchFlag = getIntent().getIntExtra("flag", 0);
            if (searchFlag == 1) {//项目
                history = SpUtils.getInstance(JobSearchActivity.this)
                        .getString("manager_project_search");
            } else {//班组
                history = SpUtils.getInstance(JobSearchActivity.this)
                        .getString("manager_group_search");
            }
        }
        return history;
    }

    /**
     * Mirrors the key choice in getSearchHistory, so writes go under the same type/flag key that
     * reads use.
     */
    private void saveSearchHistory(String history) {
        if (searchType == 1) {
            SpUtils.getInstance(getApplicationContext()).putString("worker_search", history);
        } else if (searchType == 2) {
            SpUtils.getInstance(getApplicationContext()).putString("group_search", history);
        } else if (searchType == 3) {
            SpUtils.getInstance(getApplicationContext()).putString("company_search", history);
        } else if (searchType == 4) {
            if (searchFlag == 1) {//项目
                SpUtils.getInstance(getApplicationContext()).putString("manager_project_search", history);
            } else {//班组
                SpUtils.getInstance(getApplicationContext()).putString("manager_group_search", history);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry pushed in onCreate.
        ActivityStack.getInstance().remove(this);
    }
}
