/*
 * Lets the user pick or type a project name and returns the choice to the calling activity.
 * Projects for the stored "userCode" are fetched once. Their names fill projectList, in the same
 * order as projectBeans. The list feeds a ProjectNameAdapter that is re-filtered on each edit of
 * the input. Tapping a list item copies its name into the input. Pressing "完成" returns the
 * matching project bean if the trimmed text equals a loaded name exactly, and otherwise returns
 * the raw name. The status helper moves between loading, content and empty views depending on the
 * fetch result.
 */
package com.pelletec.shixiaobao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.ClearEditText;
import com.pelletec.shixiaobao.role_group.adapter.ProjectNameAdapter;
import com.pelletec.shixiaobao.role_group.model.ProjectNameListBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseProjectActivity extends BaseActivity {
    private ProjectNameAdapter projectAdapter;
    private ClearEditText projectNameInput;
    private RecyclerView projectRecyclerView;
    private StatusLayoutHelper stateView;
    /**
     * Project names, index-aligned with projectBeans; findProjectByName relies on name i belonging
     * to bean i.
     */
    private List<String> projectList = new ArrayList<>();
    private List<ProjectNameListBean.DataBean> projectBeans;
    /**
     * Rebuilt as a new list on each edit and handed to the adapter.
     */
    private List<String > filteredProjects; // 被过滤后的项目列表
    /**
     * Set only by a successful findProjectByName, just before it is put into the result intent.
     */
    private ProjectNameListBean.DataBean selectedProject;

    @Override
    public int getLayoutId() {
        return R.layout.activity_project_name;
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
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        // The status helper wraps recycler_project and shows its loading view until loadProjects
        // reports content or empty.
        stateView =
                StatusLayoutHelper.create(findViewById(R.id.recycler_project), new StatusLayoutCallback() {
                    @Override
                    public void onEmptyViewCreated(View emptyView) {
                    }

                    @Override
                    public int getEmptyLayoutId() {
                        return R.layout.layout_empty_no_data;
                    }
                });
        stateView.showLoading();
    }

    @Override
    protected void initViews() {
        projectNameInput = (ClearEditText) findViewById(R.id.cet_project_name);
        projectRecyclerView = (RecyclerView) findViewById(R.id.rv_project);
        projectRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        finishText.setVisibility(View.VISIBLE);
        titleText.setText("输入项目名称");
        finishText.setText("完成");
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before matching, so "A区 " still matches a loaded "A区".
                String projectName = projectNameInput.getText().toString().trim();
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(projectName)) {
                    // An exact name match returns the full bean under "project_bean". Otherwise
                    // the typed text goes back under "project_name", so the caller has to check
                    // both keys.
                    if (findProjectByName(projectName)) {
                        intent.putExtra("project_bean", selectedProject);
                    } else {
                        intent.putExtra("project_name", projectName);
                    }
                } else {
                    // Empty input still returns RESULT_OK, with an empty "project_name" rather
                    // than no extra.
                    intent.putExtra("project_name", "");
                }
                setResult(RESULT_OK, intent);
                ActivityNavigator.finishActivity(ChooseProjectActivity.this);
                finish();
            }
        });
        loadProjects();

        projectNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter exists only after a successful load. Before that, or after a failed
                // load, typing shows this toast and no filtering happens.
                if (projectAdapter == null) {
                    ToastUtil.showToast("无法查询到该项目");
                    return;
                }
                filteredProjects = new ArrayList<>();
                // The emptiness test trims, but matching uses the untrimmed text. For example,
                // with ["A区", "B区"], typing "A" shows ["A区"], typing "A " shows nothing, and
                // typing only spaces restores the full list.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    int length = projectList.size();
                    for (int i = 0; i < length; i++) {
                        if (projectList.get(i).contains(s.toString())) {
                            filteredProjects.add(projectList.get(i));
                        }
                    }
                    projectAdapter.setList(filteredProjects);
                } else {
                    projectAdapter.setList(projectList);
                }
            }
        });
    }

    /**
     * Linear scan for an exact, case-sensitive match. The first hit wins when names repeat.
     */
    private boolean findProjectByName(String name) {
        int size = projectList.size();
        for (int i = 0; i < size; i++) {
            if (name.equals(projectList.get(i))) {
                // Uses the same index in projectBeans, which holds because both lists are filled
                // in one loop in handleResult.
                selectedProject = projectBeans.get(i);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    private void loadProjects() {
        // Without a network no request is made; the empty view is shown at once.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            stateView.showEmpty();
            return;
        }
        ShixiaobaoApi.getProjectByUserCodeAndName(this, SpUtils.getInstance(this).getString("userCode"), new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResult((ProjectNameListBean) response);
            }

            public void handleResult(ProjectNameListBean result) {
                // A null body or null data both end in the empty view, with no message.
                if (result == null) {
                    stateView.showEmpty();
                    return;
                }
                if (result.getStatus() == 200) {
                    if (result.getData() == null) {
                        stateView.showEmpty();
                        return;
                    }
                    stateView.showContent();
                    // Names are appended to projectList, which is never cleared, so each
                    // successful load adds to what is already there.
                    projectBeans = result.getData();
                    int size = projectBeans.size();
                    for (int i = 0; i < size; i++) {
                        projectList.add(projectBeans.get(i).getProjectName());
                    }
                    projectAdapter =
                            new ProjectNameAdapter(ChooseProjectActivity.this, projectList);
                    projectRecyclerView.setAdapter(projectAdapter);
                    projectAdapter.setListener(new ProjectNameAdapter.ProjectSelectListener() {
                        @Override
                        public void onProjectSelected(String project) {
                            if (project != null) {
                                // Setting the text fires the watcher, so the list is filtered down
                                // to names containing the one chosen. The cursor is then moved to
                                // the end of the text.
                                projectNameInput.setText(project);
                                projectNameInput.setSelection(projectNameInput.getText().length());
                            }
                        }
                    });
                } else if(result.getStatus() == 403){
                    // A 403 status goes to the base class's token-expiry handling; the loading
                    // view is not changed here.
                    onTokenExpired();
                } else {
                    // Any other status is handed to handleEventDone, the empty view is shown, and
                    // the server's message appears.
                    handleEventDone(result.getStatus());
                    stateView.showEmpty();
                    ToastUtil.showToast(result.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                // A failed request shows the empty view, logs the message and passes the error
                // code to handleEvent.
                stateView.showEmpty();
                Logger.e(e.getMessage());
                handleEvent(e.getCode());
            }
        });
    }


    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
