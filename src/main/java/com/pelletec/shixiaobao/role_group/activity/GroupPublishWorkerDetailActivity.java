/*
 * Shows one team recruitment posting, fetched from the server by id, and lets the user delete it
 * or, if its review failed, open an edit screen for it. The id and the list position come from the
 * launching intent, and loadDetail needs the id before initViews calls it. The detail callback
 * fills every view and only then attaches click handling to the delete button, project name and
 * requirement fields. Deletion is reached only through a confirmation dialog. A successful delete,
 * or a return from editing with RESULT_OK, finishes the screen with the original position in the
 * result intent so the caller can update its list.
 */
package com.pelletec.shixiaobao.role_group.activity;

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
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_group.receive.GroupPublishWorkerDetail;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.role_worker.activity.TextActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 招工发布详情：查看、编辑、删除
 */
public class GroupPublishWorkerDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Always prints two decimal places and at least one integer digit, e.g. wages 150.5 becomes
     * "150.50" and 0.5 becomes "0.50".
     */
    private DecimalFormat wageFormat = new DecimalFormat("#0.00");
    /**
     * Read from the "id" extra, defaulting to 0 when absent, and sent unchanged with both the
     * detail request and the delete request.
     */
    private int id;    //招工信息的id
    /**
     * Assigned from the detail response's data on status 200 and possibly null. The edit button
     * handler passes this whole object to the edit screen, so it must be loaded before that button
     * can appear.
     */
    private GroupPublishWorkerDetail.GroupPublishWorkerDetailModel workerDetail;
    /**
     * Never changed here; it is only echoed back in the result intent after a delete or an edit so
     * the caller knows which list row changed.
     */
    private int position;  //点击的是哪个item

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the app-wide activity stack on creation and removed again in onDestroy,
        // so the stack never keeps a reference to a destroyed screen.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    private void deletePublish() {
        // When offline it returns before showing the loading dialog, so no dialog is left open
        // without a request to dismiss it.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                // Casts the response to PublishModel, so the API call below must deliver that type
                // for this request.
                handleDeleteResult((PublishModel) response);
            }

            @Override
            public void onFailure(ApiException e) {
                // The loading dialog is dismissed on every outcome, failure included, before the
                // error code is handed to the shared handler.
                dismissDialog();
                Logger.e(e.getMessage());
                handleEvent(e.getCode());
            }

            public void handleDeleteResult(PublishModel response) {
                dismissDialog();
                // A response that arrives still carries a business status: 200 means deleted, 403
                // means the login token expired, and any other code goes to the base class
                // handler.
                if (response.getStatus() == 200) {
                    ToastUtil.showToast("删除成功");
                    Intent intent = new Intent();
                    // The caller receives RESULT_OK plus the position it passed in, e.g. deleting
                    // the item opened from row 3 returns "position" = 3.
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (response.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(response.getStatus());
                }
            }
        };
        // Shown immediately before the request and dismissed in every callback branch above.
        showLoadingDialog();
        ShixiaobaoApi.deleteTeamRecruitmentInfo(this, id, callback);
    }

    @Override
    public void onClick(View v) {
        // Only the three views wired at the end of a successful detail load use this listener, so
        // none of these cases can fire before data has arrived.
        switch (v.getId()) {
            case R.id.tv_group_publish_worker_projectName:
                Intent intent2 = new Intent(this, TextActivity.class);
                intent2.putExtra("title", "项目名称");
                // Forwards the text currently shown in the tapped view, i.e. the value the detail
                // load put there, to the full-text screen.
                intent2.putExtra("data", ((TextView) v).getText());
                startActivity(intent2);
                break;
            case R.id.tv_group_publish_worker_require:
                Intent intent3 = new Intent(this, TextActivity.class);
                intent3.putExtra("title", "招工要求");
                intent3.putExtra("data", ((TextView) v).getText());
                startActivity(intent3);
                break;
            case R.id.btn_group_publish_worker_delete:
                // Deletion never starts directly from the button; it waits for the confirm choice
                // in the dialog.
                showDeleteDialog();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_publish_worker_detail;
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
    protected void initViews() {
        // The detail request starts as soon as the views are ready, using the id taken from the
        // intent.
        titleText.setText("发布详情");
        loadDetail();
    }

    /**
     * Applied to string fields from the response so that missing values display as blank text and
     * the type-name split below always has a non-null string.
     */
    private String nullToEmpty(String str) {
        return (str == null ? "" : str);
    }

    //删除确认对话框
    private void showDeleteDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setShowContent(false);
        builder.setTitle("温馨提示");
        builder.setLeftText("确认删除");
        builder.setRightText("取消");
        builder.setShowContent(true);
        builder.setContent("删除后将不可恢复,\n确定要删除吗");
        // Only the left "确认删除" button starts the delete request.
        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View v) {
                deletePublish();
            }
        });
        CustomDialog dialog = builder.create();
        // Back presses and outside touches do not close the dialog, so it goes away only through
        // one of its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void loadDetail() {
        // Same offline guard as deletion: nothing is filled in and the delete button is never
        // wired while offline.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                // Casts the response to GroupPublishWorkerDetail, the type this request must
                // deliver.
                handleDetailResult((GroupPublishWorkerDetail) response);
            }

            @Override
            public void onFailure(ApiException e) {
                dismissDialog();
                Logger.e(e.getMessage());
                handleEvent(e.getCode());
            }

            public void handleDetailResult(GroupPublishWorkerDetail response) {
                dismissDialog();
                if (response.getStatus() == 200) {
                    // Kept in the field because the edit button's click handler reads it later.
                    workerDetail = response.getData();
                    if (workerDetail != null) {
                        //审核状态
                        TextView verifyStatus = (TextView) findViewById(R.id.tv_group_publish_worker_status);
                        // Status 0 and 1 get their own colours; every other value, not just 2,
                        // falls into the rejected branch.
                        if (workerDetail.getVerifyStatus() == 0) {   //审核中
                            verifyStatus.setTextColor(Color.parseColor("#2AA1F3"));
                            verifyStatus.setText("审核状态: 审核中");
                        } else if (workerDetail.getVerifyStatus() == 1) { //已通过
                            verifyStatus.setTextColor(Color.parseColor("#35AF8E"));
                            verifyStatus.setText("审核状态: 已通过");
                        } else {   //未通过
                            // Only this rejected branch reveals the reason row and the top-bar
                            // "编辑" button; for the other states they keep whatever visibility the
                            // layout gives them.
                            LinearLayout reasonLinear = (LinearLayout) findViewById(R.id.ll_group_publish_worker_reasonLinear);
                            reasonLinear.setVisibility(View.VISIBLE);
                            TextView reason = (TextView) findViewById(R.id.tv_group_publish_worker_reason);
                            reason.setText(nullToEmpty(workerDetail.getReason()));
                            verifyStatus.setTextColor(Color.parseColor("#517690"));
                            finishText.setVisibility(View.VISIBLE);
                            finishText.setText("编辑");
                            verifyStatus.setText("审核状态: 未通过");
                            finishText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(GroupPublishWorkerDetailActivity.this, GroupFindWorkerActivity.class);
                                    intent.putExtra("model", workerDetail);
                                    // Request code 100 is the one onActivityResult checks to
                                    // recognise a return from editing.
                                    startActivityForResult(intent, 100);
                                }
                            });
                        }

                        //工种名，使用TextView显示多个工种
                        String workTypeName = nullToEmpty(workerDetail.getWorkTypeName());
                        // Names are split on "/": "木工/瓦工" gives two parts and shows two names with
                        // one divider. An empty string yields one empty part, so the first slot is
                        // blank. Trailing empty parts are dropped, so "木工/" counts as one. With
                        // more than three parts only the first three are shown.
                        String[] split = workTypeName.split("/");
                        TextView workTypeNames1 = (TextView) findViewById(R.id.tv_group_publish_worker_typeName1);
                        if (split.length == 1) {
                            workTypeNames1.setText(split[0]);
                        } else if (split.length == 2) {
                            workTypeNames1.setText(split[0]);
                            TextView typeName2 = (TextView) findViewById(R.id.tv_group_publish_worker_typeName2);
                            typeName2.setText(split[1]);
                            typeName2.setVisibility(View.VISIBLE);
                            TextView divider1 = (TextView) findViewById(R.id.tv_group_publish_worker_divider1);
                            divider1.setVisibility(View.VISIBLE);
                        } else {
                            workTypeNames1.setText(split[0]);
                            TextView typeName2 = (TextView) findViewById(R.id.tv_group_publish_worker_typeName2);
                            typeName2.setText(split[1]);
                            TextView typeName3 = (TextView) findViewById(R.id.tv_group_publish_worker_typeName3);
                            typeName3.setText(split[2]);
                            TextView divider1 = (TextView) findViewById(R.id.tv_group_publish_worker_divider1);
                            TextView divider2 = (TextView) findViewById(R.id.tv_group_publish_worker_divider2);
                            divider1.setVisibility(View.VISIBLE);
                            divider2.setVisibility(View.VISIBLE);
                            typeName2.setVisibility(View.VISIBLE);
                            typeName3.setVisibility(View.VISIBLE);
                        }

                        //招工人数
                        TextView workerCount = (TextView) findViewById(R.id.tv_group_publish_worker_count);
                        // The count is concatenated with a unit suffix, e.g. needNum 5 displays as
                        // "5人".
                        workerCount.setText(workerDetail.getNeedNum() + "人");

                        //支付方式
                        TextView payType = (TextView) findViewById(R.id.tv_group_publish_worker_payWay);
                        //0-日结,1-月结,其他-不限
                        if (workerDetail.getSettleType() == 0) {
                            payType.setText("日结");
                        } else if (workerDetail.getSettleType() == 1) {
                            payType.setText("月结");
                        } else {
                            payType.setText("不限");
                        }

                        //工资
                        TextView wage = (TextView) findViewById(R.id.tv_group_publish_worker_salary);
                        // The wage goes through the shared two-decimal format, e.g. 300 displays
                        // as "300.00元/工".
                        wage.setText(wageFormat.format(workerDetail.getWages()) + "元/工");

                        //项目地址
                        TextView address = (TextView) findViewById(R.id.tv_group_publish_worker_address);
                        address.setText(nullToEmpty(workerDetail.getProjectAddress()));

                        //项目所在地
                        TextView area = (TextView) findViewById(R.id.tv_group_publish_worker_area);
                        area.setText(nullToEmpty(workerDetail.getCityName()));
                        //队伍类型
                        TextView groupType = (TextView) findViewById(R.id.tv_group_publish_worker_groupType);
                        groupType.setText(nullToEmpty(workerDetail.getTeamTypeName()));

                        //招工描述信息
                        TextView require = (TextView) findViewById(R.id.tv_group_publish_worker_require);
                        require.setText(nullToEmpty(workerDetail.getDescribe()));

                        //项目名称
                        TextView projectName = (TextView) findViewById(R.id.tv_group_publish_worker_projectName);
                        projectName.setText(nullToEmpty(workerDetail.getProjectName()));

                        //项目类型
                        TextView projectType = (TextView) findViewById(R.id.tv_group_publish_worker_projectTypeName);
                        projectType.setText(nullToEmpty(workerDetail.getProjectTypeName()));


                        //项目承包人
                        TextView projectContractor = (TextView) findViewById(R.id.tv_group_publish_worker_projectContractor);
                        projectContractor.setText(nullToEmpty(workerDetail.getProjectContractor()));


                        //所属公司
                        TextView comName = (TextView) findViewById(R.id.tv_group_publish_worker_affcompanyName);
                        comName.setText(nullToEmpty(workerDetail.getAffcompanyName()));

                        //联系人
                        TextView affCompanyContractor = (TextView) findViewById(R.id.tv_group_publish_worker_affCompanyContractor);
                        affCompanyContractor.setText(nullToEmpty(workerDetail.getContacts()));

                        //开工日期
                        TextView beginTime1 = (TextView) findViewById(R.id.tv_group_publish_worker_beginDate);
                        // Formats the project start as year/month/day separated by slashes with a
                        // Chinese locale. DateFormat.format accepts only a Date or a Number, so
                        // getProjectStart must return one of those.
                        SimpleDateFormat startDateFormat = new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN"));
                        beginTime1.setText(startDateFormat.format(workerDetail.getProjectStart()));

                        //手机号1
                        TextView phone1 = (TextView) findViewById(R.id.tv_group_publish_worker_phone1);
                        phone1.setText(nullToEmpty(workerDetail.getPhone()));

                        //手机号2
                        if (workerDetail.getPhone1() != null && workerDetail.getPhone1().length() != 0) {
                            TextView phone2 = (TextView) findViewById(R.id.tv_group_publish_worker_phone2);
                            phone2.setText(nullToEmpty(workerDetail.getPhone1()));
                        } else {
                            LinearLayout phone2Linear = (LinearLayout) findViewById(R.id.ll_group_publish_worker_phone2_linear);
                            phone2Linear.setVisibility(View.GONE);
                        }

                        //删除
                        Button deleteBtn = (Button) findViewById(R.id.btn_group_publish_worker_delete);
                        // Click handling is attached only after a successful load, so after a
                        // failed or offline load the delete button and the two text fields stay
                        // inert.
                        deleteBtn.setOnClickListener(GroupPublishWorkerDetailActivity.this);
                        projectName.setOnClickListener(GroupPublishWorkerDetailActivity.this);
                        require.setOnClickListener(GroupPublishWorkerDetailActivity.this);
                    }
                } else if (response.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(response.getStatus());
                }
            }
        };
        showLoadingDialog();
        ShixiaobaoApi.getTeamRecruitmentInfoDetail(this, id, callback);
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // Both extras default to 0 when missing, in which case the requests are sent with id 0.
        id = getIntent().getIntExtra("id", 0);
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the edit screen counts. This screen then reports result
        // code 100 rather than RESULT_OK, so the caller must check for 100 to tell an edit from a
        // delete.
        if (resultCode == RESULT_OK && requestCode == 100) {       //从编辑页面返回
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(100, intent);
            finish();
        }
    }
}
