/*
 * Shows one published work-team request for a manager and lets them delete it or, if it was
 * rejected, edit it. handleIntentExtras reads the record id from the launching Intent. initViews
 * then binds the views and calls loadDetail, and a successful fetch stores the record in data and
 * hands it to fillViews, which writes each field. Deletion goes through a confirm dialog that
 * calls the same requestPublishTeam endpoint with its flag set to true, while loading passes
 * false. A successful delete and a successful edit both return RESULT_OK to the caller and close
 * this screen, so the caller can refresh its list.
 */
package com.pelletec.shixiaobao.role_manager.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_manager.receive.ManagerPublishGroupList;
import com.pelletec.shixiaobao.model.model_manager.receive.PublishGroupDetail;
import com.pelletec.shixiaobao.role_group.activity.DetailTextActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 管理人员发布建筑队详情
 */
public class ManagerPublishGroupDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Record id read from the Intent extra "id", or 0 if the extra is absent; the detail fetch and
     * the delete request both use it.
     */
    private int id;
    private TextView teamGroup;
    private TextView startDate;
    private TextView verifyStatus;
    private TextView projectName;
    private TextView projectState;
    private TextView projectType;
    private TextView constructUnit;
    private TextView area;
    private TextView address;
    private TextView engCategory;
    private TextView timeLimit;
    private TextView contactName;
    private TextView phone;
    private TextView sparePhone;
    private TextView describe;
    /**
     * Record from the last successful load. It stays null until then, and it is what the edit
     * screen receives and what the show-more link reads.
     */
    private ManagerPublishGroupList.Bean.DataBean data;
    private TextView constructionUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered in the shared ActivityStack for its lifetime; onDestroy
        // removes it again, so the stack does not keep finished instances.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manager_publish_group_detail;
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
        // The right top-bar area is enabled here, but fillViews makes the edit text inside it
        // visible only for a rejected record.
        return true;
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // The id is read from getIntent() rather than from the Bundle passed in.
        id = getIntent().getIntExtra("id", 0);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Edit is reachable only after fillViews has wired finishText for verify status 2;
            // onActivityResult matches request code 200.
            case R.id.top_right_finish_tv:
                intent = new Intent(this, ManagerFindGroupActivity.class);
                intent.putExtra("model", data);
                startActivityForResult(intent, 200);
                break;
            // fillViews makes this show-more link visible only when the description runs past five
            // lines; it opens the full text in a separate screen.
            case R.id.manager_publish_group_detail_showMore:
                intent = new Intent(this, DetailTextActivity.class);
                intent.putExtra("text", data.getPublishExplain());
                intent.putExtra("title", "详细说明");
                startActivity(intent);
                break;
            case R.id.btn_manager_publish_group_detail_delete:
                showDeleteDialog();
                break;
        }
    }

    /**
     * 删除对话框
     */
    private void showDeleteDialog() {
        CustomDialog.DialogBuilder dialog = new CustomDialog.DialogBuilder(this);
        dialog.setShowContent(false);
        dialog.setTitle("温馨提示");
        dialog.setLeftText("确定删除");
        dialog.setRightText("取消");
        dialog.setShowContent(true);
        String content = "信息删除后不可恢复,\n" +
                "确认要删除吗?";
        dialog.setContent(content);
        dialog.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked before the request; with no connection only a toast
                // appears and nothing is sent.
                if (!NetworkUtil.isNetworkAvailable(ManagerPublishGroupDetailActivity.this)) {
                    ToastUtil.showNoNetwork();
                } else {
                    // This is the same endpoint as loadDetail, but with the flag true; this screen
                    // treats the call as a deletion of record id.
                    ShixiaobaoApi.requestPublishTeam(ManagerPublishGroupDetailActivity.this,
                            true, id, new HttpCallback<PublishGroupDetail>() {
                                @Override
                                public void onSuccess(PublishGroupDetail model) {
                                    // Status 200 means the record was deleted, and RESULT_OK tells
                                    // the caller to refresh before this screen closes. 403 goes to
                                    // the token-expired handling, and any other status goes to
                                    // handleEventDone.
                                    if (model.getStatus() == 200) {
                                        ToastUtil.showToast("删除成功!");
                                        setResult(RESULT_OK);
                                        finish();
                                    } else if (model.getStatus() == 403) {
                                        onTokenExpired();
                                    } else {
                                        handleEventDone(model.getStatus());
                                    }
                                }

                                @Override
                                public void onFailure(ApiException ex) {
                                    // Transport-level failures are routed by their error code to
                                    // the base class handler.
                                    handleEvent(ex.getCode());
                                }
                            });
                }
            }
        });
        dialog.create().show();
    }

    @Override
    protected void initViews() {
        titleText.setText("发布详情");
        teamGroup = (TextView) findViewById(R.id.tv_manager_publish_group_detail_group1);
        startDate = (TextView) findViewById(R.id.tv_manager_publish_group_detail_startDate);
        verifyStatus = (TextView) findViewById(R.id.tv_manager_publish_group_detail_status);
        engCategory = (TextView) findViewById(R.id.tv_manager_publish_group_detail_engCategoryType);
        projectName = (TextView) findViewById(R.id.tv_manager_publish_group_detail_projectName);
        projectState = (TextView) findViewById(R.id.tv_manager_publish_group_detail_standard);
        projectType = (TextView) findViewById(R.id.tv_manager_publish_group_detail_projectType);
        constructUnit = (TextView) findViewById(R.id.tv_manager_publish_group_detail_constructUnit);
        constructionUnit = (TextView) findViewById(R.id.tv_manager_publish_group_detail_constructionUnit);
        area = (TextView) findViewById(R.id.tv_manager_publish_group_detail_area);
        address = (TextView) findViewById(R.id.tv_manager_publish_group_detail_address);
        timeLimit = (TextView) findViewById(R.id.tv_manager_publish_group_detail_dateRequire);
        contactName = (TextView) findViewById(R.id.tv_manager_publish_group_detail_name);
        phone = (TextView) findViewById(R.id.tv_manager_publish_group_detail_phone1);
        sparePhone = (TextView) findViewById(R.id.tv_manager_publish_group_detail_phone2);
        describe = (TextView) findViewById(R.id.tv_manager_publish_group_detail_explain);
        Button deleteButton = (Button) findViewById(R.id.btn_manager_publish_group_detail_delete);
        deleteButton.setOnClickListener(this);
        // Loading starts only after every view is bound, because fillViews writes into them when
        // the response arrives.
        loadDetail();
    }

    private void loadDetail() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            ShixiaobaoApi.requestPublishTeam(this, false, id, new HttpCallback<PublishGroupDetail>() {
                @Override
                public void onSuccess(PublishGroupDetail model) {
                    // Only status 200 stores the record and fills the views; on any other status
                    // the views keep their layout defaults.
                    if (model.getStatus() == 200) {
                        data = model.getData();
                        fillViews();
                    } else if (model.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(model.getStatus());
                    }
                }

                @Override
                public void onFailure(ApiException ex) {
                    handleEvent(ex.getCode());
                }
            });
        }
    }

    /**
     * 设置控件
     */
    private void fillViews() {
        //审核状态
        if (data.getVerifyStatus() == 0) {
            // Verify status 0 means pending and 1 means approved. Status 2 (rejected) also reveals
            // the reason row and the edit button, and any other value leaves the status text as
            // laid out.
            verifyStatus.setText("审核状态:审核中");
            verifyStatus.setTextColor(Color.parseColor("#2AA1F3"));
        } else if (data.getVerifyStatus() == 1) {
            verifyStatus.setText("审核状态:已通过");
            verifyStatus.setTextColor(Color.parseColor("#35AF8E"));
        } else if (data.getVerifyStatus() == 2) {
            LinearLayout reasonLayout = (LinearLayout) findViewById(R.id.manager_publish_group_detail_reasonLinear);
            TextView reason = (TextView) findViewById(R.id.manager_publish_group_detail_reason);
            reasonLayout.setVisibility(View.VISIBLE);
            reason.setText(StringUtil.nullToEmpty(data.getReason()));
            verifyStatus.setText("审核状态:未通过");
            verifyStatus.setTextColor(Color.parseColor("#517690"));
            // finishText is the base class's top-right text; it becomes a visible, clickable edit
            // button only here, for rejected records.
            finishText.setVisibility(View.VISIBLE);
            finishText.setText("编辑");
            finishText.setOnClickListener(this);
        }
        //相关信息
        projectName.setText(StringUtil.nullToEmpty(data.getProjectName()));
        projectType.setText(StringUtil.nullToEmpty(data.getProjectTypeName()));
        // Engineering category ids 1 and 2 map to their own labels; any other value, including 0,
        // shows the unrestricted label.
        String category = data.getEngCategoryId() == 1 ? "清包" : (data.getEngCategoryId() == 2 ? "重包" : "不限");
        engCategory.setText(category);
        constructUnit.setText(StringUtil.nullToEmpty(data.getConstructUnit()));
        constructionUnit.setText(StringUtil.nullToEmpty(data.getConstructionUnit()));
        projectState.setText(StringUtil.nullToEmpty(data.getProjectState()));
        // replace drops every 省 character from the province and every 市 character from the city,
        // so 广东省 and 深圳市 are shown as 广东 and 深圳 separated by three spaces.
        String provinceName = StringUtil.nullToEmpty(data.getProvinceName()).replace("省", "");
        String cityName = StringUtil.nullToEmpty(data.getCityName()).replace("市", "");
        area.setText(provinceName + "   " + cityName);
        address.setText(StringUtil.nullToEmpty(data.getProjectAddress()));
        //开工日期
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN"));
        // The start time is formatted as year/month/day with slashes, in a Chinese locale.
        startDate.setText(dateFormat.format(data.getStartTime()));
        //期限
        if (data.getTimeLimitEnd() > 0 && data.getTimeLimitStart() > 0) {
            String start = DateUtils.formatYearMonth(data.getTimeLimitStart());
            String end = DateUtils.formatYearMonth(data.getTimeLimitEnd());
            timeLimit.setText(start + "  至  " + end);
        } else {
            timeLimit.setText("不限");
        }
        contactName.setText(StringUtil.nullToEmpty(data.getProjectContactName()));
        phone.setText(StringUtil.nullToEmpty(data.getPhone1()));
        String s = StringUtil.nullToEmpty(data.getPhone2());
        // An empty or null spare phone hides its whole row instead of showing a blank value.
        if (s.length() == 0) {
            LinearLayout linear = (LinearLayout) findViewById(R.id.manager_publish_group_detail_phone2_linear);
            linear.setVisibility(View.GONE);
        } else {
            sparePhone.setText(s);
        }
        describe.setText(StringUtil.nullToEmpty(data.getPublishExplain()));
        // getLineCount only has a value after layout, so the check is posted to run once the text
        // has been measured; more than five lines reveals the show-more link.
        describe.post(new Runnable() {
            @Override
            public void run() {
                if (describe.getLineCount() > 5) {
                    TextView textView = (TextView) findViewById(R.id.manager_publish_group_detail_showMore);
                    textView.setVisibility(View.VISIBLE);
                    textView.setOnClickListener(ManagerPublishGroupDetailActivity.this);
                }
            }
        });
        //队组类型
        String teamType = StringUtil.nullToEmpty(data.getTeamTypeName());
        // The team type is a slash-separated path, and this screen shows up to three of its
        // levels.
        if (teamType.length() == 0) {
            teamGroup.setText("");
        } else {
            // For example, A/B/C splits into three parts shown in group1, group2 and group3 with
            // both dividers, and A/B shows two parts with one divider. A single part, or more than
            // three parts, shows only the first part, in teamGroup.
            String[] split = teamType.split("/");
            if (split.length == 3) {
                TextView textView1 = (TextView) findViewById(R.id.manager_publish_group_detail_group2);
                TextView textView2 = (TextView) findViewById(R.id.manager_publish_group_detail_group3);
                TextView divide1 = (TextView) findViewById(R.id.manager_publish_group_detail_divider1);
                TextView divide2 = (TextView) findViewById(R.id.manager_publish_group_detail_divider2);
                textView1.setVisibility(View.VISIBLE);
                textView2.setVisibility(View.VISIBLE);
                divide1.setVisibility(View.VISIBLE);
                divide2.setVisibility(View.VISIBLE);
                textView1.setText(split[1]);
                textView2.setText(split[2]);
            } else if (split.length == 2) {
                TextView textView1 = (TextView) findViewById(R.id.manager_publish_group_detail_group2);
                TextView divide1 = (TextView) findViewById(R.id.manager_publish_group_detail_divider1);
                textView1.setVisibility(View.VISIBLE);
                divide1.setVisibility(View.VISIBLE);
                textView1.setText(split[1]);
            }
            teamGroup.setText(split[0]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is the edit screen. A successful edit passes RESULT_OK on and closes
        // this detail screen, so the caller reloads instead of this screen fetching again.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
