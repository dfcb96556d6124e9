/*
 * Lets the user pick a bank branch and returns its union code and name to the caller. loadBranches
 * requests the branches for the bankCode and cityCode intent extras. When a bankName extra matches
 * a branch name, that branch is marked selected and moved to the top before the adapter is built.
 * Typing in the search box swaps the adapter between the full list and a filtered copy, and
 * isFiltering tells onItemClick which list a tapped position refers to.
 */
package com.pelletec.shixiaobao.pay.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.PaymentApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.ClearEditText;
import com.pelletec.shixiaobao.library.view.DividerItemDecoration;
import com.pelletec.shixiaobao.pay.model.SubBranchModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：支行选择
 */
public class SubBranchChooseActivity extends BaseActivity implements TextWatcher, BaseRecyclerAdapter.OnItemClickListener {

    private String bankName;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<SubBranchModel.DataBean> adapter;
    /**
     * Full server list, reordered so a preselected branch sits at index 0; it stays null until a
     * non-empty 200 response arrives.
     */
    private List<SubBranchModel.DataBean> branches;
    private List<SubBranchModel.DataBean> filteredBranches;
    private boolean showAllBranches = true;
    /**
     * True while the adapter shows filteredBranches; it must change together with each setList
     * call so tap positions map to the right list.
     */
    private boolean isFiltering = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_subbranch_choose;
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
        bankName = getIntent().getStringExtra("bankName");
    }

    @Override
    protected void initViews() {
        titleText.setText("支行选择");
        recyclerView = (RecyclerView) findViewById(R.id.rv_ubank);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ClearEditText searchEdit = (ClearEditText) findViewById(R.id.et_search);
        searchEdit.setHint("请输入支行名称搜索");
        searchEdit.addTextChangedListener(this);

        loadBranches();
    }

    private void loadBranches() {
        // 具体支行
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((SubBranchModel) o);
            }

            // Not a callback override; onSuccess casts the response and delegates here. Status 403
            // goes to the token-expiry handling; any other non-200 status is passed on and its
            // message shown as a toast.
            public void handleResult(SubBranchModel model) {
                if (model.getStatus() == 200) {
                    if (model.getData() != null && model.getData().size() > 0) {
                        branches = model.getData();
                        SubBranchModel.DataBean priorData = null;
                        int deleteIndex = -1;
                        if (!TextUtils.isEmpty(bankName)) {  //由选银行卡传过来的
                            // If several names equal bankName, each one is flagged selected but
                            // only the last match is moved, since deleteIndex and priorData are
                            // overwritten on each hit.
                            for (int i = 0, len = branches.size(); i < len; i++) {
                                if (TextUtils.equals(branches.get(i).getUbankName(), bankName)) {
                                    branches.get(i).setSelected(true);
                                    priorData = new SubBranchModel.DataBean(branches.get(i).getBankUnionCode(), branches.get(i).getUbankName(), true);
                                    deleteIndex = i;
                                }
                            }
                            // The match is replaced by a new copy at the front. For example, a
                            // match at index 3 is removed, the copy goes to index 0, and the items
                            // before it shift down by one.
                            if (priorData != null) {
                                branches.remove(deleteIndex);
                                branches.add(0, priorData);
                            }
                        }
                        // An empty or missing list leaves the adapter unbuilt, which also keeps
                        // afterTextChanged from filtering.
                        setupAdapter(branches);
                    }
                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(model.getStatus());
                    ToastUtil.showToast(model.getMessage());
                }
            }

            @Override
            public void onFailure(ApiException t) {
                // On request failure only the error code is passed on, and no list is shown.
                handleEvent(t.getCode());
            }
        };
        String cityCode = getIntent().getStringExtra("cityCode");
        PaymentApi.getUbankBranches(this, getIntent().getStringExtra("bankCode"), cityCode, callback);
    }

    private void setupAdapter(List<SubBranchModel.DataBean> branches) {
        adapter = new BaseRecyclerAdapter<SubBranchModel.DataBean>(this, branches, R.layout.item_text) {
            @Override
            public void convert(BaseViewHolder holder, SubBranchModel.DataBean model) {
                TextView textView = (TextView) holder.getView(R.id.tv);
                textView.setText(model.getUbankName());
                // The pressed state is what highlights the preselected branch.
                textView.setPressed(model.isSelected());
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(View view, int position) {
        // position indexes whichever list the adapter currently shows, so the lookup must follow
        // isFiltering.
        String bankUnionCode = isFiltering ? filteredBranches.get(position).getBankUnionCode() : branches.get(position).getBankUnionCode();
        String bankUnionName = isFiltering ? filteredBranches.get(position).getUbankName() : branches.get(position).getUbankName();
        Intent intent = new Intent();
        intent.putExtra("bankUnionCode", StringUtil.safeString(bankUnionCode));
        intent.putExtra("bankUnionName", StringUtil.safeString(bankUnionName));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // 支行数据尚未加载
        if (branches == null || adapter == null) {
            return;
        }
        // A fresh list is built on every edit, so filteredBranches always matches the text now in
        // the box.
        filteredBranches = new ArrayList<>();
        // Blank or whitespace-only text restores the full list. Otherwise matching is a
        // case-sensitive substring test on the untrimmed text, so "Road " with a trailing space
        // only matches names that contain that space.
        if (!TextUtils.isEmpty(editable.toString().trim())) {
            for (int i = 0, len = branches.size(); i < len; i++) {
                String temp = branches.get(i).getUbankName();
                if (temp.contains(editable.toString())) {
                    filteredBranches.add(branches.get(i));
                }
            }
            adapter.setList(filteredBranches);
            isFiltering = true;
        } else {
            adapter.setList(branches);
            isFiltering = false;
        }
    }
}
