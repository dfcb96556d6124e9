/*
 * Lets the user pick a team project by name and returns the choice to the calling screen.
 * loadProjects fetches the projects for the stored user code and fills two parallel lists,
 * projectList and projectNames, whose entries share indexes. It then builds the adapter. Typing in
 * the search box filters the displayed names, and tapping a name copies it into the box. The
 * confirm button looks the trimmed text up by exact name and returns either the matching project
 * or just the typed name.
 */
package com.pelletec.shixiaobao.role_group.activity;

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
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.role_group.adapter.ProjectNameAdapter;
import com.pelletec.shixiaobao.role_group.model.GroupProject;

import java.util.ArrayList;
import java.util.List;

public class GroupChooseProjectActivity extends BaseActivity {
    private StatusLayoutHelper statusViewHelper;
    private EditText searchEditText;
    private RecyclerView projectRecyclerView;
    /**
     * Appended in response order in loadProjects, so index i here names projectList.get(i);
     * findProjectByName depends on this alignment.
     */
    private List<String> projectNames = new ArrayList<>();//获取到所有的项目名称
    private ProjectNameAdapter adapter;
    /**
     * Rebuilt as a new list on every text change rather than cleared and reused.
     */
    private List<String> filteredProjectNames;//在所有的项目名称中过滤
    private List<GroupProject.DataBean> projectList;
    /**
     * Assigned only when findProjectByName finds a match, and read right after that returns true.
     */
    private GroupProject.DataBean selectedProject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed onto the shared activity stack here and removed in onDestroy.
        ActivityStack.getInstance().push(this);
        statusViewHelper = StatusLayoutHelper.create(findViewById(R.id.rv_project), new StatusLayoutCallback() {
            @Override
            public void onRetry(View view) {

            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }
        });
        // Stays in the loading state until the loadProjects callback switches to content or empty.
        statusViewHelper.showLoading();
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
        //返回
        ImageView img_back = (ImageView) findViewById(R.id.iv_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupChooseProjectActivity.this.finish();
            }
        });
        //确定
        TextView tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String projectName = searchEditText.getText().toString().trim();
                Intent intent = new Intent();
                // Exact, case-sensitive lookup. With names ["Alpha","Beta"], typing "Beta" returns
                // projectList.get(1) under "project_bean", while typing "bet" returns the string
                // under "project_name".
                if (findProjectByName(projectName)) {
                    intent.putExtra("project_bean", selectedProject);
                } else {
                    intent.putExtra("project_name", StringUtil.nullToEmpty(projectName));

                }
                // RESULT_OK is set in both branches, so the caller must tell the cases apart by
                // which extra key is present.
                setResult(RESULT_OK, intent);
                ActivityNavigator.finishActivity(GroupChooseProjectActivity.this);
                finish();
            }
        });
        //查询
        searchEditText = (EditText) findViewById(R.id.et_search);
        //清除搜索框
        LinearLayout ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        //显示项目列表
        projectRecyclerView = (RecyclerView) findViewById(R.id.rv_project);
        projectRecyclerView.setHasFixedSize(true);
        projectRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        loadProjects();

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The adapter exists only after a successful load, so typing before that or after
                // a failed load only shows a toast.
                if (adapter == null) {
                    ToastUtil.showToast("无法查询到该项目");
                    return;
                }
                filteredProjectNames = new ArrayList<>();
                // The emptiness test trims the text, but the match below uses the untrimmed text.
                // Typing "ta" with names ["Alpha","Beta"] keeps only "Beta", but "ta " keeps
                // nothing. Matching is case-sensitive substring.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    for (int i = 0; i < projectNames.size(); i++) {
                        if (projectNames.get(i).contains(editable.toString())) {
                            filteredProjectNames.add(projectNames.get(i));
                        }
                    }
                    adapter.setList(filteredProjectNames);
                } else {
                    // Clearing the box, or typing only spaces, restores the full unfiltered list.
                    adapter.setList(projectNames);
                }
            }
        });
    }

    /**
     * Scans for the first name equal to the argument, so with duplicate names the earliest project
     * wins. Empty input skips the scan and returns false.
     */
    private boolean findProjectByName(String name) {
        if (!TextUtils.isEmpty(name)) {
            int size = projectNames.size();
            for (int i = 0; i < size; i++) {
                if (name.equals(projectNames.get(i))) {
                    selectedProject = projectList.get(i);
                    return true;
                }
            }
        }
        return false;
    }

    private void loadProjects() {
        // With no network, the request is skipped and the empty layout is shown at once.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            statusViewHelper.showEmpty();
            return;
        }
        // The user code is read from shared preferences under "userCode" and sent with the
        // request.
        String userCode = SpUtils.getInstance(this).getString("userCode");
        ShixiaobaoApi2.getTeamProjectsByUserCode(this, userCode, new HttpCallback<GroupProject>() {
            @Override
            public void onSuccess(GroupProject data) {
                // Status 200 with data shows the list, and 403 hands off to onTokenExpired. A null
                // body, null data or any other status shows the empty layout; the other statuses
                // also toast the server message.
                if (data == null) {
                    statusViewHelper.showEmpty();
                } else if (data.getStatus() == 200) {
                    if (data.getData() == null) {
                        statusViewHelper.showEmpty();
                    } else {
                        statusViewHelper.showContent();
                        projectList = data.getData();
                        // Names are added in the same order as projectList so indexes stay aligned
                        // between the two lists.
                        for (int i = 0; i < projectList.size(); i++) {
                            projectNames.add(projectList.get(i).getProjectName());
                        }
                        // The adapter shares the projectNames list itself, and setList later swaps
                        // in filtered lists.
                        adapter = new ProjectNameAdapter(GroupChooseProjectActivity.this, projectNames, 1);
                        projectRecyclerView.setAdapter(adapter);
                        // 项目点击事件
                        adapter.setListener(new ProjectNameAdapter.ProjectSelectListener() {
                            @Override
                            public void onProjectSelected(String name) {
                                // Setting the text fires afterTextChanged, which narrows the list
                                // to names containing the tapped one. The cursor is then moved to
                                // the end of the text.
                                if (name != null) {
                                    searchEditText.setText(name);
                                    searchEditText.setSelection(searchEditText.getText().length());
                                }
                            }
                        });
                    }
                } else if (data.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    statusViewHelper.showEmpty();
                    ToastUtil.showToast(data.getMessage());
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // The error code goes to the base class's handleEvent before the empty layout is
                // shown and the message is logged.
                handleEvent(e.getCode());
                statusViewHelper.showEmpty();
                Logger.error(e.getMessage());
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the push in onCreate so the stack does not keep this finished screen.
        ActivityStack.getInstance().remove(this);
    }
    /**
     * No intent extras are read; the screen depends only on the stored user code.
     */
    @Override
    protected void handleIntentExtras(Bundle extras) {
    }
}
