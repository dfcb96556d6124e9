/*
 * Shows a screen of past work whose title and history hint come from intent extras, with 做过的工作 and
 * 历史工作 used when they are missing or empty. initViews reads the fields that handleIntentExtras
 * fills, so it depends on handleIntentExtras running first. When isPeopleShow is set, a person
 * header appears. With a userCode, the project leader's profile is loaded through ShixiaobaoApi
 * and the top linear layout is hidden; without one, only the passed name is shown next to the
 * unidentified marker. The history recycler is put into its empty state by StatusLayoutHelper.
 */
package com.pelletec.shixiaobao.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_group.receive.ProjLeaderInfo;
import com.pelletec.shixiaobao.model.other.PerCenModel;
import com.pelletec.shixiaobao.library.http.ApiException;

public class WorkDidActivity extends BaseActivity{
    /**
     * Copied from the intent in handleIntentExtras; a null or empty title or hint falls back to
     * default text in initViews.
     */
    private String title,hint;
    private boolean isPeopleShow = false;
    private String userCode,name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skipStatusBar = true;
        ActivityStack.getInstance().push(this);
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
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_did;
    }

    @Override
    protected boolean hasTopBar() {
        return true;
    }

    @Override
    protected void initViews() {
        LinearLayout topLinear = (LinearLayout) findViewById(R.id.work_did_topLinear);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.work_did_recycler);
        if (title != null && title.length()>0) {
            titleText.setText(title);
        } else {
            titleText.setText("做过的工作");
        }
        // The size is given in raw pixels, so 38 stays 38 px whatever the screen density.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,38);
        titleText.setTextColor(Color.WHITE);

        if (isPeopleShow){
            LinearLayout ll_work_did_people_top = (LinearLayout) findViewById(R.id.ll_work_did_people_top);
            ll_work_did_people_top.setVisibility(View.VISIBLE);
            // A non-empty userCode means the person can be looked up, and the header is then
            // filled by loadProjectLeader's callback. Without a userCode, only the name extra and
            // the unidentified marker are shown.
            if (!TextUtils.isEmpty(userCode))
            {
                loadProjectLeader();
                topLinear.setVisibility(View.GONE);
            }else {
                ((TextView)findViewById(R.id.tv_work_did_people_top_name)).setText(name);
                ((LinearLayout)findViewById(R.id.projectLeader_unIdentify)).setVisibility(View.VISIBLE);
            }
        }

        TextView hint_tv = (TextView) findViewById(R.id.work_did_history_hint);
        if (hint!=null && hint.length()>0){
            hint_tv.setText(hint);
        }else {
            hint_tv.setText("历史工作");
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);

        // onRetry does nothing, and showEmpty is called with no data loaded, so the history list
        // shows its empty state.
        StatusLayoutHelper statusLayoutHelper=StatusLayoutHelper.create(findViewById(R.id.work_did_recycler), new StatusLayoutCallback() {
            @Override
            public void onRetry(View view) {

            }
        });
        statusLayoutHelper.showEmpty();
    }

    @Override
    protected void handleIntentExtras(Bundle savedInstanceState) {
        // Missing extras leave title, hint, userCode and name null, and isPeopleShow false.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            hint = getIntent().getStringExtra("work_did_hint");
            isPeopleShow = getIntent().getBooleanExtra("isPeopleShow",false);
            userCode = getIntent().getStringExtra("userCode");
            name = getIntent().getStringExtra("people_name");
        }
    }

    /**
     * 带员的人员信息
     */
    private void loadProjectLeader() {
        // With no network, it only shows a toast and returns, so no dialog opens and the header
        // keeps its layout defaults.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }

        HttpCallback<ProjLeaderInfo> callback = new HttpCallback<ProjLeaderInfo>() {
            @Override
            public void onSuccess(ProjLeaderInfo projectLeaderInfo) {
                dismissDialog();
                // Status 200 carries the profile, 403 goes to onTokenExpired, and any other status
                // goes to handleEventDone.
                if (projectLeaderInfo.getStatus() == 200) {
                    PerCenModel.DataBean userInfoBean = projectLeaderInfo.getData();
                    // A 200 reply without data falls back to the same name-and-unidentified view
                    // used when no userCode was passed.
                    if (userInfoBean == null) {
                        ToastUtil.showToast("服务器数据为空");
                        ((TextView)findViewById(R.id.tv_work_did_people_top_name)).setText(name);
                        ((LinearLayout)findViewById(R.id.projectLeader_unIdentify)).setVisibility(View.VISIBLE);
                        return;
                    } else {
                        TextView nameTextV = (TextView) findViewById(R.id.tv_work_did_people_top_name);
                        TextView ageTextV = (TextView) findViewById(R.id.tv_work_did_people_top_age);
                        TextView areaTextV = (TextView) findViewById(R.id.tv_work_did_people_top_area);
                        TextView sexTextV = (TextView) findViewById(R.id.tv_work_did_people_top_sex);
                        nameTextV.setText(userInfoBean.getRealName() == null ? "" : userInfoBean.getRealName());
                        // The age is joined with 岁, so an age of 30 shows as 30岁; a null real name
                        // or native place shows as empty text.
                        ageTextV.setText(userInfoBean.getUserAge() + "岁");
                        areaTextV.setText(userInfoBean.getNativePlace() == null ? "" : userInfoBean.getNativePlace());
                        // Sex 1 shows 男, and any other value shows 女.
                        sexTextV.setText(userInfoBean.getSex() == 1 ? "男" : "女");
                    }
                } else if (projectLeaderInfo.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(projectLeaderInfo.getStatus());
                }
            }

            @Override
            public void onError(ApiException e) {
                // Failures also close the dialog first, then pass the error code to handleEvent
                // and the message to the log.
                dismissDialog();
                handleEvent(e.getCode());
                Logger.error(e.getMessage());
            }
        };
        // The dialog opens just before the request, and both callbacks dismiss it.
        showLoadingDialog();
        ShixiaobaoApi.getWorkerProjectDetail(this,userCode,callback);
    }

}
