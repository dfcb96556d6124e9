/*
 * Shows the signed-in manager's projects in a looping cover-flow carousel with a dot indicator and
 * an address pop-up, and sends the work, money and material tiles to detail screens for the
 * focused project. initViews shows a loading state and calls loadProjects, which passes the server
 * reply to handleProjectList; only a non-empty list reaches setupCoverFlow. Selection callbacks
 * store the focused project's codes in shared preferences and in fields that onClick later
 * forwards. Touch dispatch records the raw touch point so that item clicks can test it against the
 * image bounds.
 */
package com.pelletec.shixiaobao.role_manager.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_group.receive.ManagerProjectControlModel;
import com.pelletec.shixiaobao.role_group.activity.GroupMaterialActivity;
import com.pelletec.shixiaobao.role_manager.adapter.ProjectCoverAdapter;
import com.dalong.francyconverflow.FancyCoverFlow;

import java.util.ArrayList;
import java.util.List;

public class ManagerProjectControlActivity extends BaseActivity implements View.OnClickListener {

    private FancyCoverFlow projectCoverFlow;
    /**
     * Last raw screen coordinates of a touch, set in dispatchTouchEvent and onTouchEvent and read
     * by the item click handler.
     */
    private int x;
    private int y;
    private AlertDialog projectDialog;
    private TextView projectAddressView;
    /**
     * Replaced by the server list, which is non-empty whenever setupCoverFlow runs, so its size is
     * a safe divisor there.
     */
    List<ManagerProjectControlModel.DataBean.ListBean> projectList = new ArrayList<>();
    private StatusLayoutHelper emptyView;
    private TextView addressText;
    /**
     * Assigned only when there is more than one project; onItemSelected touches it only under the
     * same size check.
     */
    private LinearLayout pointGroup;
    /**
     * Index of the dot selected last; it starts at 0, matching the dot that addPointIndicators
     * marks as selected.
     */
    private int previousPosition = 0;
    /**
     * Counts selection callbacks starting from 1. The dots are only toggled once it exceeds 2, so
     * the first two callbacks leave dot 0 selected as it was built.
     */
    private int selectCount = 1;
    /**
     * setupCoverFlow sets it to the adapter position, and onItemSelected replaces that with the
     * list index. onClick reads it as a list index.
     */
    private int currentPosition = 0;//记录当前聚焦的position
    /**
     * Both are copied from the focused project in onItemSelected and stay null until the first
     * selection.
     */
    private String constructUserCode, projectCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_manager_project_control;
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
        // Registers with the shared activity stack; onDestroy removes it again.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void initViews() {
        titleText.setText("我的项目");
        projectCoverFlow = (FancyCoverFlow) findViewById(R.id.ff_project_control);
        addressText = (TextView) findViewById(R.id.tv_address_detial);
        ((FrameLayout) findViewById(R.id.fl_work)).setOnClickListener(this);
        ((FrameLayout) findViewById(R.id.fl_money)).setOnClickListener(this);
        ((FrameLayout) findViewById(R.id.rl_material)).setOnClickListener(this);

        // onRetry is empty, so the retry control in the empty layout does nothing.
        emptyView = StatusLayoutHelper.create(findViewById(R.id.ll_empty), new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_project;
            }

            @Override
            public void onRetry(View view) {
            }
        });

        // The loading state stays until handleProjectList or the failure callback switches it, or
        // until a 403 reply hands over to onTokenExpired.
        emptyView.showLoading();
        loadProjects();
    }

    private void loadProjects() {
        // When offline, no request is made; the user sees a toast and the empty state.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            emptyView.showEmpty();
        } else {
            String userCode = SpUtils.getInstance(this).getString("userCode");
            ShixiaobaoApi.getProjectManagerList(this, userCode, 1, 100, new HttpCallback<ManagerProjectControlModel>() {
                @Override
                public void onSuccess(ManagerProjectControlModel result) {
                    handleProjectList(result);
                }

                @Override
                public void onFailure(ApiException apiException) {
                    emptyView.showEmpty();
                    // The empty state is shown before the error code is handed to the base class.
                    handleEvent(apiException.getCode());
                }
            });
        }
    }

    /**
     * Status 200 with a non-empty list shows content; status 200 with null data or an empty list
     * shows the empty state, and so does a null reply. Status 403 calls onTokenExpired and leaves
     * the status layout as it is. Any other status goes to handleEventDone and then to the empty
     * state.
     */
    public void handleProjectList(ManagerProjectControlModel response) {
        if (response != null && response.getStatus() == 200) {
            if (response.getData() == null) {
                emptyView.showEmpty();
            } else if (response.getData().getList() != null && response.getData().getList().size() > 0){
                emptyView.showContent();
                this.projectList = response.getData().getList();
                setupCoverFlow();
            } else {
                emptyView.showEmpty();
            }
        } else if (response == null) {
            emptyView.showEmpty();
        } else if (response.getStatus() == 403) {
            onTokenExpired();
        } else {
            handleEventDone(response.getStatus());
            emptyView.showEmpty();
        }
    }

    private void setupCoverFlow() {
        // Showing the dialog and dismissing it at once makes the AlertDialog build its window. The
        // custom layout set below then replaces the default content, instead of being overwritten
        // when the dialog is shown later.
        projectDialog = new AlertDialog.Builder(this).create();
        projectDialog.show();
        projectDialog.dismiss();
        Window window = projectDialog.getWindow();
        if (window != null) {
            // A BitmapDrawable with no bitmap draws nothing, so only the custom layout is visible.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setContentView(R.layout.dialog_manager_project_control);
            projectAddressView = (TextView) projectDialog.findViewById(R.id.tv_project_address);
            window.findViewById(R.id.tv_close).setOnClickListener(this);
        }

        // A single project gets no dots, and pointGroup stays null.
        if (projectList.size() > 1){
            addPointIndicators(projectList.size());
        }

        final ProjectCoverAdapter adapter = new ProjectCoverAdapter(this, projectList);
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
        // The start position is a multiple of the list size near the middle of the int range, so
        // position % size is 0 and the first project is in focus. For example, with 4 projects,
        // 1073741823 % 4 is 3, which gives 1073741820.
        int middleValue = Integer.MAX_VALUE/2;
        int defaultSelection = middleValue - middleValue % projectList.size();
        projectCoverFlow.setSelection(defaultSelection);
        currentPosition = defaultSelection;//设置默认聚焦的position
        projectCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {//滚动项目时调用
                // Adapter positions are far beyond the list size, so each one is reduced modulo
                // the size to get the list index.
                final int which = position % projectList.size();
                currentPosition = which;//记录当前滚动到的position
                SpUtils.getInstance(getApplicationContext()).putString("projectCode",projectList.get(which).getProjectCode());//项目id
                SpUtils.getInstance(getApplicationContext()).putString("startTime",projectList.get(which).getProjectStart() + "");//项目开始时间
                // Area parts are joined with dashes, and null parts become empty. A missing
                // address gives "Province-City-".
                addressText.setText(String.format("%s-%s-%s",StringUtil.nullToEmpty(projectList.get(which).getProvinceArea())
                        , StringUtil.nullToEmpty(projectList.get(which).getCityArea())
                        , StringUtil.nullToEmpty(projectList.get(which).getProjectAddress())));
                constructUserCode = projectList.get(which).getConstructUserCode();//施工人员的Code
                projectCode = projectList.get(which).getProjectCode();//施工任务的projectCode

                if (projectList.size() > 1){
                    if (selectCount > 2){
                        // Selects the dot for the new index and clears the previously selected
                        // one.
                        pointGroup.getChildAt(which).setSelected(true);//滚动项目时设置圆点的选中
                        pointGroup.getChildAt(previousPosition).setSelected(false);
                    }
                }
                // Updated even when the dots are not toggled, so the next toggle clears the right
                // dot.
                previousPosition = which;
                selectCount++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //点击图片时弹窗显示项目地址
        projectCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Rect frame = new Rect();
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_project);
                imageView.requestFocus();//imageView取得焦点
                // The global visible rect is in screen coordinates, the same space as the raw x
                // and y.
                imageView.getGlobalVisibleRect(frame);
                // Item clicks fire for the whole cell. Only taps inside the project image, checked
                // against the last raw touch point from dispatchTouchEvent, open the address dialog.
                if (frame.contains(x,y)){

                    // Reduces the adapter position to a list index, as onItemSelected does.
                    String provinceArea = projectList.get(position % projectList.size()).getProvinceArea();
                    String cityArea = projectList.get(position % projectList.size()).getCityArea();
                    String projectAddress = projectList.get(position % projectList.size()).getProjectAddress();
                    // Here the parts are joined with no separator, unlike the dashed text under
                    // the carousel.
                    projectAddressView.setText(StringUtil.nullToEmpty(provinceArea) + StringUtil.nullToEmpty(cityArea) + StringUtil.nullToEmpty(projectAddress));
                    projectDialog.show();
                }
            }
        });
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {

    }
    /**
     * Adds count dots of a fixed size; the first is selected, and every later dot gets a left
     * margin.
     */
    private void addPointIndicators(int count){

        pointGroup = (LinearLayout) findViewById(R.id.ll_pointgroup);
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(this);
            point.setImageResource(R.drawable.shape_point_selector);
            int w = getResources().getDimensionPixelOffset(R.dimen.point_width_size);
            int h = getResources().getDimensionPixelOffset(R.dimen.point_height_size);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
            if (i > 0){
                lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.point_margin);
                point.setSelected(false);
            }else {
                point.setSelected(true);
            }
            point.setLayoutParams(lp);
            pointGroup.addView(point);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onClick(View v) {
        // The tiles act on the project in focus, using fields kept up to date by onItemSelected.
        // tv_close belongs to the address dialog's layout.
        Intent intent;
        switch (v.getId()){
            case R.id.fl_work://施工情况
                intent = new Intent(this, GroupConditionActivity.class);
                intent.putExtra("constructUserCode", constructUserCode);
                intent.putExtra("projectCode", projectCode);
                // The type string is set on the intent so that the target activity can tell it was
                // opened from project control.
                intent.setType("ProjectControl");
                startActivity(intent);
                break;
            case R.id.fl_money://资金情况
                intent = new Intent(this, FinancialSummaryActivity.class);
                intent.putExtra("fromProjectControl",true);
                // The model object for the focused project is passed whole. Its constructUserCode
                // is also saved to preferences for the next screen.
                intent.putExtra("bean", projectList.get(currentPosition));
                SpUtils.getInstance(this).putString("constructUserCode",constructUserCode);
                startActivity(intent);
                break;
            case R.id.rl_material://材料情况
                startActivity(new Intent(this, GroupMaterialActivity.class));
                break;
            case R.id.tv_close:
                if (projectDialog != null && projectDialog.isShowing()){
                    projectDialog.dismiss();
                }
                break;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent receives every event before the child views, so x and y are current
        // when the carousel's click callback fires.
        x = (int) ev.getRawX();
        y = (int) ev.getRawY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // onTouchEvent only receives events that no child consumed, so this is a fallback
        // recording of the same point.
        x = (int) event.getRawX();
        y = (int) event.getRawY();
        return super.onTouchEvent(event);
    }
}
