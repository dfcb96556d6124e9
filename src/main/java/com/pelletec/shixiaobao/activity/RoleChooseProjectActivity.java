/*
 * Lets the user pick a project from a server-loaded list, or type a name, and returns the choice
 * to the calling activity. On start, a loading state covers the list while the company's projects
 * are fetched with the stored role type and user code. A successful response fills two
 * index-aligned lists, the beans and their names, and attaches an adapter. Typing filters the
 * visible names by substring, and tapping a row copies its name into the field. The search button
 * returns the matching bean as "project_bean" when the text equals a loaded name exactly;
 * otherwise it returns the typed text as "project_name".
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.role_group.adapter.ProjectNameAdapter;
import com.pelletec.shixiaobao.role_group.model.ProjectNameListBean;

import java.util.ArrayList;
import java.util.List;

public class RoleChooseProjectActivity extends BaseActivity {

    private EditText searchInput;
    private RecyclerView projectList;
    /**
     * Rebuilt on every non-blank edit with the names that contain the typed text, so projectNames
     * itself is never modified by filtering.
     */
    private List<String> filteredNames;
    /**
     * Index-aligned with projects: entry i is the name of projects.get(i), and findProjectByName
     * depends on that alignment. It stays empty until a load succeeds, so lookups before then
     * always fail.
     */
    private List<String> projectNames = new ArrayList<>();
    private ProjectNameAdapter projectAdapter;
    /**
     * Null until the project request returns status 200 with non-null data.
     */
    private List<ProjectNameListBean.DataBean> projects;
    private StatusLayoutHelper stateManager;
    /**
     * Written only as a side effect of findProjectByName and read straight after it returns true.
     */
    private ProjectNameListBean.DataBean selectedProject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        // Retry does nothing here, and the helper's empty layout is the no-data page.
        stateManager = StatusLayoutHelper.create(findViewById(R.id.rv_project), new StatusLayoutCallback() {
            @Override
            public void onRetry(View v) {
            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }
        });
        // Loading stays up until the request callback switches to content or error.
        stateManager.showLoading();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_role_choose_project_name;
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
        ((TextView) findViewById(R.id.tv_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the returned value is trimmed. Matching in findProjectByName is exact and
                // case-sensitive.
                String projectNameJoin = searchInput.getText().toString().trim();
                Intent intent = new Intent();
                // Every path still sets RESULT_OK. Suppose "A" is a loaded name: typing "A"
                // returns its bean, "Ab" returns project_name "Ab", and blank input returns an
                // empty project_name.
                if (!TextUtils.isEmpty(projectNameJoin)) {
                    boolean isFounded = findProjectByName(projectNameJoin);
                    if (isFounded) {
                        intent.putExtra("project_bean", selectedProject);
                    } else {
                        intent.putExtra("project_name", projectNameJoin);
                    }
                } else {
                    intent.putExtra("project_name", "");
                }
                setResult(RESULT_OK, intent);
                // The keyboard is hidden before finishing, so it does not stay open over the
                // previous screen.
                ActivityNavigator.hideSoftInput(RoleChooseProjectActivity.this);
                finish();
            }
        });
        searchInput = (EditText) findViewById(R.id.et_search);
        ((LinearLayout) findViewById(R.id.ll_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which puts the full name list back.
                searchInput.setText("");
            }
        });


        projectList = (RecyclerView) findViewById(R.id.rv_project);
        projectList.setLayoutManager(new LinearLayoutManager(this));

        // The adapter only exists after a successful load, which is why the watcher below checks
        // it for null.
        loadProjects();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Before the list loads, or after a failed load, every keystroke shows this toast
                // instead of filtering.
                if (projectAdapter == null) {
                    ToastUtil.showToast("无法查询到该项目");
                } else {
                    filteredNames = new ArrayList<>();
                    // Emptiness is tested on the trimmed text, but matching uses the raw text with
                    // contains. For names "东区" and "西区", typing "区" keeps both, while " 区" with a
                    // leading space keeps neither.
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        for (int i = 0; i < projectNames.size(); i++) {
                            if (projectNames.get(i).contains(s.toString())) {
                                filteredNames.add(projectNames.get(i));
                            }
                        }
                        projectAdapter.setList(filteredNames);
                    } else {
                        // Blank or whitespace-only input shows every loaded name again.
                        projectAdapter.setList(projectNames);
                    }
                }
            }
        });

    }

    /**
     * 根据获取的项目名称查找相应的项目Bean
     *
     * @param projectName
     * @return 是否找到
     */
    private boolean findProjectByName(String projectName) {
        boolean flag = false;
        // A linear scan whose first exact match wins, so duplicate names always resolve to the
        // earliest bean. Index i is valid in projects because both lists were filled in the same
        // order.
        for (int i = 0, count = projectNames.size(); i < count; i++) {
            if (projectName.equals(projectNames.get(i))) {
                selectedProject = projects.get(i);
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Offline, the error state is shown and no request is sent. Otherwise the request uses the
     * role type and user code kept in shared preferences.
     */
    private void loadProjects() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            stateManager.showError();
        } else {
            ShixiaobaoApi2.getCompanyProjects(this, SpUtils.getInstance(this).getInt("role_type"),
                    SpUtils.getInstance(this).getString("userCode"), new HttpCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // The callback assumes the API delivers a ProjectNameListBean for this
                            // request.
                            handleResponse((ProjectNameListBean) data);
                        }

                        public void handleResponse(ProjectNameListBean projectNameListBean) {
                            // A null body and a null data list both end in the error state. A
                            // non-null but empty list still shows content, with no rows.
                            if (projectNameListBean == null) {
                                stateManager.showError();
                            } else if (projectNameListBean.getStatus() == 200) {
                                if (projectNameListBean.getData() == null) {
                                    stateManager.showError();
                                } else {
                                    stateManager.showContent();
                                    projects = projectNameListBean.getData();
                                    // Names are appended in the same order as the beans, which
                                    // keeps the two lists index-aligned for findProjectByName.
                                    for (int i = 0; i < projects.size(); i++) {
                                        projectNames.add(projects.get(i).getProjectName());
                                    }
                                    // The adapter starts on projectNames itself. The text watcher
                                    // later swaps in filtered lists with setList.
                                    projectAdapter = new ProjectNameAdapter(RoleChooseProjectActivity.this, projectNames, 1);
                                    projectList.setAdapter(projectAdapter);
                                    projectAdapter.setListener(new ProjectNameAdapter.ProjectSelectListener() {
                                        @Override
                                        public void onProjectSelected(String projectName) {
                                            if (projectName != null) {
                                                // Setting the text also fires the text watcher,
                                                // which narrows the list to names containing the
                                                // chosen one. The cursor is then moved to the end
                                                // for further editing.
                                                searchInput.setText(projectName);
                                                searchInput.setSelection(searchInput.getText().length());
                                            }
                                        }
                                    });
                                }
                            } else if (projectNameListBean.getStatus() == 403) {
                                // Status 403 goes to the base class's token-expiry handling
                                // instead of the error state.
                                onTokenExpired();
                            } else {
                                // Any other status is passed to the base handler, shows the error
                                // state and toasts the server's message.
                                handleEventDone(projectNameListBean.getStatus());
                                stateManager.showError();
                                ToastUtil.showToast(projectNameListBean.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            // Transport-level failures show the error state, log the message and
                            // pass the exception's code to the base handler.
                            stateManager.showError();
                            Logger.e(e.getMessage());
                            handleEvent(e.getCode());

                        }
                    });
        }

    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the push in onCreate so the activity stack drops this instance.
        ActivityStack.getInstance().remove(this);
    }
}
