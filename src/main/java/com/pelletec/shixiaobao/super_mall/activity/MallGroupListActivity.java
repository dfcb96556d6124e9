/*
 * Lists team users received from the caller, narrows them by a name typed into a search box, and
 * returns the chosen entry's index to the caller. allGroups holds the full list from the intent;
 * displayList is the single list object the adapter shows, and filtering empties and refills it in
 * place before notifyDataSetChanged.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.view.DividerItemDecoration;
import com.pelletec.shixiaobao.super_mall.adapter.CollectProductAdapter;
import com.pelletec.shixiaobao.super_mall.adapter.TeamUserAdapter;
import com.pelletec.shixiaobao.super_mall.bean.MallGroupListBean;

import java.util.ArrayList;
import java.util.List;

public class MallGroupListActivity extends BaseActivity {
    private TeamUserAdapter adapter;
    /**
     * The adapter keeps this exact list object, so it is only ever cleared and refilled, never
     * reassigned.
     */
    private List<MallGroupListBean.DataBean> displayList = new ArrayList<>();
    private List<MallGroupListBean.DataBean> allGroups = new ArrayList<>();
    private EditText searchEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_person_group;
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
    protected void handleIntentExtras(Bundle bundle) {
        Intent intent = getIntent();
        // allGroups is replaced by the "GroupList" extra, so that extra must be present or the
        // loop below throws a NullPointerException.
        allGroups = (List<MallGroupListBean.DataBean>) intent.getSerializableExtra("GroupList");
        for (int i = 0; i < allGroups.size(); i++) {
            displayList.add(allGroups.get(i));
        }
    }

    @Override
    protected void initViews() {
        ImageView back = (ImageView) findViewById(R.id.iv_mall_homePage_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.hideKeyboard(MallGroupListActivity.this);
                MallGroupListActivity.this.finish();
            }
        });
        searchEdit = (EditText) findViewById(R.id.et_mall_homePage_search);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_group);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        adapter = new TeamUserAdapter(this, displayList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CollectProductAdapter.OnCollectItemListener() {
            @Override
            public void onItemClick(int position) {
                // The position in the list as currently shown, which may be filtered, is mapped
                // back to an index into the full list. The result code is RESULT_CANCELED, so the
                // caller must read the "position" extra rather than test for RESULT_OK.
                Intent intent = new Intent();
                // indexOf returns the first equal element, so if the same entry appears twice, the
                // lower index is returned.
                intent.putExtra("position", allGroups.indexOf(displayList.get(position)));
                setResult(RESULT_CANCELED, intent);
                ActivityNavigator.hideKeyboard(MallGroupListActivity.this);
                MallGroupListActivity.this.finish();
            }

            @Override
            public void onItemLongClick(int position) {
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is the key. Whitespace-only input counts as empty and restores
                // the full list.
                String nameKey = searchEdit.getText().toString().trim();
                if (!StringUtil.isEmpty(nameKey)) {
                    Logger.e(nameKey);
                    filterGroups(nameKey);
                } else {
                    // Refills displayList in place instead of assigning a new list, because the
                    // adapter holds this list object.
                    displayList.clear();
                    for (int i = 0; i < allGroups.size(); i++) {
                        displayList.add(allGroups.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Keeps every group whose team user name contains nameKey as a case-sensitive substring. For
     * example, the key "ta" keeps "Beta" and drops "Alpha". A null team user name would make
     * contains throw.
     */
    private void filterGroups(String nameKey) {
        displayList.clear();
        for (int i = 0; i < allGroups.size(); i++) {
            if (allGroups.get(i).getTeamUserName().contains(nameKey)) {
                displayList.add(allGroups.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }
}
