/*
 * Loads the projects of the signed-in user, or of the team passed in the intent, and shows them in
 * a looping cover-flow carousel with one dot per project. Each time the carousel settles on a
 * project, its team id, project code and start time are written through SpUtils. Tapping a
 * project's image fills a details dialog and shows it. The three tiles open the work, money and
 * material screens. initViews reads spgeunitUserCode and teamName, which handleIntentExtras sets
 * from the intent, and the carousel handlers use the projects list that loadProjects fills.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_group.receive.GroupProjectControlModel;
import com.pelletec.shixiaobao.role_group.model.ProjectNameListBean;
import com.pelletec.shixiaobao.role_group.adapter.ProjectCoverFlowAdapter;
import com.dalong.francyconverflow.FancyCoverFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 工程管控界面
 */

public class GroupProjectControlActivity extends BaseActivity implements View.OnClickListener {

    private FancyCoverFlow projectCoverFlow;
    private LinearLayout pointIndicatorLayout;
    private AlertDialog dialog;
    private TextView constructionUnitView, addressView, personView;
    private StatusLayoutHelper emptyStateHelper;
    /**
     * x and y hold the last raw touch from dispatchTouchEvent and are used to hit-test the project image
     * on item click. selectCount counts selection callbacks, and the dots only move from the third
     * callback on. The first dot is already marked selected when the dots are built.
     */
    private int selectedIndex = 0, selectCount = 1, x, y;
    private List<ProjectNameListBean.DataBean> projects = new ArrayList<>();
    private String teamName, spgeunitUserCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_project_control;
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
    }

    @Override
    protected void initViews() {
        // A null spgeunitUserCode means the intent carried no "teamUserCode", so the screen shows
        // the user's own subcontracted projects under a fixed title. Otherwise it is titled with
        // the team name, or left blank if no name was passed.
        if (spgeunitUserCode == null) {
            titleText.setText("我的分包工程");
        } else {
            titleText.setText(teamName != null ? teamName : "");
        }
        projectCoverFlow = (FancyCoverFlow) findViewById(R.id.fcf_project);
        FrameLayout workLayout = (FrameLayout) findViewById(R.id.rl_work);
        FrameLayout moneyLyout = (FrameLayout) findViewById(R.id.fl_money);
        FrameLayout materalLayout = (FrameLayout) findViewById(R.id.fl_material);
        workLayout.setOnClickListener(this);
        moneyLyout.setOnClickListener(this);
        materalLayout.setOnClickListener(this);
        emptyStateHelper = StatusLayoutHelper.create(findViewById(R.id.ll_empty), new StatusLayoutCallback() {

            @Override
            public void onEmptyViewCreated(View v) {

            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_project;
            }
        });
        // The loading state stays up until loadProjects switches the helper to content or empty.
        emptyStateHelper.showLoading();
        loadProjects();
    }

    /**
     * Without a network the empty state is shown at once and no request is made. Otherwise it asks
     * for page 1 of at most 100 projects for the stored userCode, narrowed by the team code when
     * one was passed.
     */
    private void loadProjects() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            emptyStateHelper.showEmpty();
        } else {
            String userCode = SpUtils.getInstance(this).getString("userCode");
            ShixiaobaoApi2.listTeamProjects(this, userCode, spgeunitUserCode, 1, 100, new HttpCallback() {

                @Override
                public void onSuccess(Object response) {
                    handleProjectList((GroupProjectControlModel) response);
                }

                public void handleProjectList(GroupProjectControlModel response) {
                    // Status 200 with a non-empty list replaces projects and builds the dialog and
                    // carousel. A null data object or an empty list shows the empty state. Status
                    // 403 goes to token expiry handling. Any other status shows the server message
                    // and the empty state.
                    if (response.getStatus() == 200) {
                        if (response.getData() == null) {
                            emptyStateHelper.showEmpty();
                        } else if (response.getData() != null && response.getData().getList().size() > 0) {
                            emptyStateHelper.showContent();
                            projects = response.getData().getList();
                            showProjectDialog();
                        } else {
                            emptyStateHelper.showEmpty();
                        }
                    } else if (response.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(response.getStatus());
                        ToastUtil.showToast(response.getMessage());
                        emptyStateHelper.showEmpty();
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

    private void showProjectDialog() {
        // Showing the dialog once and dismissing it forces it to be created. The custom layout set
        // on its window afterwards then replaces the default dialog content. The item click
        // handler later only fills the text views and calls show again.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.dismiss();
        Window window = dialog.getWindow();
        if (window != null) {
            // A BitmapDrawable with no bitmap draws nothing, so the dialog's default framed
            // background is dropped and the custom layout sets the look.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setContentView(R.layout.dialog_group_and_aff_project_control);
            TextView descView = (TextView) dialog.findViewById(R.id.tv_desc);
            constructionUnitView = (TextView) dialog.findViewById(R.id.tv_constructionUnit);
            // In team mode the description and construction-unit lines are hidden, and the click
            // handler also skips filling the unit text.
            if (spgeunitUserCode != null) {
                descView.setVisibility(View.GONE);
                constructionUnitView.setVisibility(View.GONE);
            }
            addressView = (TextView) dialog.findViewById(R.id.tv_project_address);
            personView = (TextView) dialog.findViewById(R.id.tv_person);
            View closeView = window.findViewById(R.id.tv_close);
            closeView.setOnClickListener(this);
        }
        int pageCount = projects.size();
        // Dots are built only for two or more projects. The selection listener checks the same
        // size before touching pointIndicatorLayout, which is never assigned otherwise.
        if (pageCount > 1) {
            addPointIndicators(pageCount);
        }
        // The adapter gets the same projects list. Every carousel position is reduced modulo
        // projects.size() before indexing that list.
        final ProjectCoverFlowAdapter adapter = new ProjectCoverFlowAdapter(this, projects);
        adapter.notifyDataSetChanged();
        projectCoverFlow.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        projectCoverFlow.setUnselectedAlpha(0.5f);
        projectCoverFlow.setUnselectedSaturation(0.5f);
        projectCoverFlow.setUnselectedScale(0.6f);
        projectCoverFlow.setSpacing(-50);
        projectCoverFlow.setMaxRotation(0);
        projectCoverFlow.setScaleDownGravity(0.6f);
        projectCoverFlow.setActionDistance(Integer.MAX_VALUE);
        // Start near the middle of the range, aligned to the first project, so the flow can scroll both ways
        final int currentPostion = Integer.MAX_VALUE / 2;
        // The start position is moved down to a multiple of the project count so it maps to index
        // 0. For example, with 4 projects Integer.MAX_VALUE / 2 = 1073741823 and the offset is 3,
        // so the selection is 1073741820, which is index 0.
        int offset = currentPostion % projects.size();
        projectCoverFlow.setSelection(currentPostion - offset);
        projectCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the carousel position back to a list index, so scrolling past the last
                // project wraps to the first.
                int index = position % projects.size();
                // These three values are rewritten on every selection change, so they always
                // describe the project currently centered.
                SpUtils.getInstance(getApplicationContext()).putInt("teamId", projects.get(index).getTeamId());
                SpUtils.getInstance(getApplicationContext()).putString("projectCode", projects.get
                        (index).getProjectCode());
                SpUtils.getInstance(getApplicationContext()).putString("PROJECT_CONTROL_START_TIME", projects.get(index)
                        .getProjectStart() + "");
                if (projects.size() > 1 && selectCount > 2) {
                    // The new dot is marked before the previous one is cleared. selectedIndex is
                    // then updated even when the dots were not touched, so a later move clears the
                    // right dot.
                    pointIndicatorLayout.getChildAt(index).setSelected(true);
                    pointIndicatorLayout.getChildAt(selectedIndex).setSelected(false);
                }
                selectedIndex = index;
                selectCount++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        projectCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getGlobalVisibleRect gives screen coordinates, the same frame as the raw x and y
                // kept in dispatchTouchEvent. A click on the item but outside its image therefore
                // opens nothing.
                Rect localRect = new Rect();
                ImageView coverImageView = (ImageView) view.findViewById(R.id.iv_project);
                coverImageView.getGlobalVisibleRect(localRect);
                if (localRect.contains(x, y)) {
                    String spUnit = projects.get(position % projects.size()).getAffiliatedUnitsName();
                    if (spgeunitUserCode == null) {
                        constructionUnitView.setText(StringUtil.toDisplayText(spUnit));
                    }
                    String provinceArea = projects.get(position % projects.size()).getProvinceArea();
                    String cityArea = projects.get(position % projects.size()).getCityArea();
                    String detailAddress = projects.get(position % projects.size()).getProjectAddress();
                    // Province, city and detail address are joined with no separator into one
                    // line.
                    addressView.setText(StringUtil.toDisplayText(provinceArea + cityArea + detailAddress));
                    String person = projects.get(position % projects.size()).getContractorName();
                    personView.setText(StringUtil.toDisplayText(person));
                    dialog.show();
                }
            }
        });
    }

    /**
     * Adds one selector-drawn dot per project to ll_pointgroup. Every dot after the first gets a
     * left margin of point_margin. Only the first starts selected, matching the carousel's start
     * at index 0.
     */
    private void addPointIndicators(int size) {
        pointIndicatorLayout = (LinearLayout) findViewById(R.id.ll_pointgroup);
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.shape_point_selector);
            int width = getResources().getDimensionPixelSize(R.dimen.point_width_size);
            int height = getResources().getDimensionPixelOffset(R.dimen.point_height_size);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            if (i > 0) {
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen
                        .point_margin);
                imageView.setSelected(false);
            } else {
                imageView.setSelected(true);
            }
            imageView.setLayoutParams(params);
            pointIndicatorLayout.addView(imageView);
        }
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // A missing "teamUserCode" extra leaves the field null, which selects own-project mode
        // across initViews, the dialog and the tile clicks.
        spgeunitUserCode = getIntent().getStringExtra("teamUserCode");
        teamName = getIntent().getStringExtra("name");
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed here, before super.onDestroy, so its window does not
        // outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_work:
                Intent workIntent = new Intent(this, GroupWorkerActivity.class);
                // Only own-project mode passes isRightShown as false. In team mode the extra is
                // left unset.
                if(spgeunitUserCode == null){
                    workIntent.putExtra("isRightShown", false);
                }
                startActivity(workIntent);
                break;
            case R.id.fl_money:
                startActivity(new Intent(this, GroupMoneyMgrActivity.class));
                break;
            case R.id.fl_material:
                startActivity(new Intent(this, GroupMaterialActivity.class));
                break;
            // tv_close lives in the dialog layout and is wired to this listener in
            // showProjectDialog.
            case R.id.tv_close:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every touch before any child view, including touches the
        // carousel consumes. x and y are therefore current when onItemClick runs. onTouchEvent
        // only receives touches no child handled.
        x = (int) ev.getRawX();
        y = (int) ev.getRawY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = (int) event.getRawX();
        y = (int) event.getRawY();
        return super.onTouchEvent(event);
    }

}
