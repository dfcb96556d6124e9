/*
 * Fetches the list of project types and shows it as a single-choice list, with the type named by
 * the "ProName" extra pre-marked. Tapping a row returns that type's name and id as "ProName" and
 * "ProType" with RESULT_OK, then finishes. When the "from" extra is 1, an extra "all types" row
 * with id 0 is put first, and choosing it returns a fixed "all" name. handleIntentExtras supplies
 * projectTypeName, projectTypeId and from, and the load handler and selectProjectType read them.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.DividerItemDecoration;
import com.pelletec.shixiaobao.model.other.ProTypeModel;
import com.pelletec.shixiaobao.role_group.adapter.ProTypeAdapter;

import java.util.List;

/**
 * 工程类型筛选
 */

public class GroupProjectTypeChooseActivity extends BaseActivity {

    private String projectTypeName;
    private int projectTypeId, from;
    private RecyclerView recyclerView;
    private StatusLayoutHelper emptyStateHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_find_project_type;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        emptyStateHelper =  StatusLayoutHelper.create(findViewById(R.id.rv_single_choose), new StatusLayoutCallback() {

            @Override
            public void onEmptyViewCreated(View v) {

            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }
        });
        // Loading stays visible until loadProjectTypes settles on content or empty.
        emptyStateHelper.showLoading();
    }

    @Override
    protected void initViews() {
        titleText.setText("选择工程类别");
        recyclerView = (RecyclerView) findViewById(R.id.rv_single_choose);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        recyclerView.setHasFixedSize(true);
        loadProjectTypes();
    }

    private void loadProjectTypes() {
        // With no network the empty state is shown and nothing is requested. Otherwise it asks for
        // page 1 of at most 100 types.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            emptyStateHelper.showEmpty();
        } else {
            ShixiaobaoApi2.listProjectTypes(this, 1, 100, new HttpCallback() {

                @Override
                public void onSuccess(Object response) {
                    handleProjectTypes((ProTypeModel) response);
                }

                public void handleProjectTypes(ProTypeModel response) {
                    // A null response, null data or a null or empty list shows the empty state.
                    // Status 403 goes to token expiry handling. Other non-200 statuses show the
                    // server message.
                    if (response == null) {
                        emptyStateHelper.showEmpty();
                    } else if (response.getStatus() == 200) {
                        final ProTypeModel.DataBean data = response.getData();
                        if (data == null) {
                            emptyStateHelper.showEmpty();
                        } else {
                            List<ProTypeModel.DataBean.ListBean> totalProjectList = data.getList();
                            if (totalProjectList == null || totalProjectList.size() == 0) {
                                emptyStateHelper.showEmpty();
                            } else {
                                // The "all" row goes in at index 0 with id 0, so every server row
                                // moves down one position in the list the adapter shows.
                                if(from == 1){
                                    totalProjectList.add(0, new ProTypeModel.DataBean.ListBean(0, "全部工程类别", false));
                                }
                                // Rows are matched by exact name against the preset. Every match
                                // is marked, and with no match nothing is marked.
                                if (!TextUtils.isEmpty(projectTypeName)) {
                                    Logger.error(projectTypeName);
                                    for (int i = 0, size = totalProjectList.size(); i < size; i++) {
                                        if (data.getList().get(i).getProjectType().equals(projectTypeName)) {
                                            data.getList().get(i).setSelected(true);
                                        }
                                    }
                                } else {
                                    // With no preset name, the name is set to an empty string and
                                    // the id to -1, the same default used when the extra is
                                    // missing.
                                    projectTypeName = "";
                                    projectTypeId = -1;
                                }
                                emptyStateHelper.showContent();
                                final ProTypeAdapter adapter = new ProTypeAdapter(GroupProjectTypeChooseActivity.this, totalProjectList);
                                Logger.error(data.getList().toString());
                                recyclerView.setAdapter(adapter);
                                adapter.setOnTypeClickListener(new ProTypeAdapter.OnTypeClickListener() {

                                    @Override
                                    public void onTypeClick(int position) {
                                        // The clicked adapter position is used as an index into
                                        // data.getList() to find the chosen row.
                                        selectProjectType(data.getList().get(position));
                                    }
                                });
                            }
                        }
                    } else if (response.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(response.getStatus());
                        emptyStateHelper.showEmpty();
                        ToastUtil.showToast(response.getMessage());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    emptyStateHelper.showEmpty();
                    Logger.error(e.getMessage());
                    handleEvent(e.getCode());
                }
            });
        }
    }

    /**
     * Builds the result from the chosen row. Id 0, the added "all" row, returns a fixed name
     * instead of the row's label, and the id is returned as it is. The activity finishes right
     * after setResult, so the caller gets both extras at once.
     */
    public void selectProjectType(ProTypeModel.DataBean.ListBean listBean) {
        Intent intent = new Intent();
        projectTypeName = listBean.getId() == 0 ? "全部" :listBean.getProjectType();
        projectTypeId = listBean.getId();
        intent.putExtra("ProName", projectTypeName);
        intent.putExtra("ProType", projectTypeId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        projectTypeName = getIntent().getStringExtra("ProName");
        // When the caller passes no ProType the id is -1, and with no "from" extra it is 0, so the
        // "all" row is left out.
        projectTypeId = getIntent().getIntExtra("ProType", -1);
        from = getIntent().getIntExtra("from", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

}
