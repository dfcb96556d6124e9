/*
 * Shows one of the worker's published job-seeking posts and lets the worker delete it or, if it
 * was rejected, edit it. handleIntentExtras reads the post id, review status and list position
 * from the intent, then starts loadPublishDetail. That callback stores the returned
 * PublishDetail.Bean in publishDetail and fills the salary, settle type, contact, area, work type
 * and skill views. verifyStatus decides the status label, whether the rejection reason and the
 * edit button appear, and which result code a successful delete returns. Both a delete and a
 * finished edit close this screen with position in the result intent.
 */
package com.pelletec.shixiaobao.role_worker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.Encoding;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.GsonUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_worker.receive.PublishDetail;
import com.pelletec.shixiaobao.model.model_worker.send.UpdateStatusDTO;
import com.pelletec.shixiaobao.model.other.PublishModel;

/**
 * 求职详情
 */
public class WorkerPublishDetailActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * The id of the post sent to getReleaseDetail; it is 0 when the extra is missing.
     */
    private int id;
    /**
     * The review status from the intent. Going by the labels in initViews, 0 is under review, 1 is
     * rejected and 2 is approved. Any other value leaves the label unset, and a later delete then
     * sets no result code.
     */
    private int verifyStatus;
    /**
     * Stays null until the detail request returns status 200. The delete path checks it, so
     * confirming a delete before the load finishes sends nothing.
     */
    private PublishDetail.Bean publishDetail;
    /**
     * The row index from the intent; it is only echoed back in result intents.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Pairs with the removal in onDestroy.
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_worker_publish_detail;
    }

    /**
     * Builds the delete confirmation dialog. Only the left (confirm) button gets a listener here.
     */
    private void showDeleteDialog()
    {
        CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(this);
        dialogBuilder.setShowContent(false);
        dialogBuilder.setTitle("温馨提示");
        dialogBuilder.setLeftText("确认删除");
        dialogBuilder.setRightText("取消");
        dialogBuilder.setShowContent(true);
        dialogBuilder.setContent("信息删除后不可恢复,\n确认要删除吗");
        dialogBuilder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Needs both a network and a loaded post. If either is missing, nothing is sent
                // apart from the no-network toast that checkNetwork shows.
                if (checkNetwork() && publishDetail != null)
                {
                    showProgressDialog("请稍候...");
                    // The delete is sent as a status update through releaseWorkerCenter. The DTO
                    // carries the post id, isValid set to 1 and the current publish status
                    // prefixed with PUBLISH_STATUS_. It is encoded as JSON bytes in
                    // Encoding.CHARSET and sent together with the stored userCode.
                    UpdateStatusDTO statusUpdate = new UpdateStatusDTO();
                    statusUpdate.setId(publishDetail.getId());
                    statusUpdate.setIsValid(1);
                    statusUpdate.setPublishStatus("PUBLISH_STATUS_"+publishDetail
                            .getPublishStatus());
                    String body = GsonUtils.toJson(statusUpdate);
                    ShixiaobaoApi.releaseWorkerCenter(WorkerPublishDetailActivity
                            .this,body.getBytes(Encoding.CHARSET), SpUtils
                            .getInstance(WorkerPublishDetailActivity.this)
                            .getString("userCode"),
                            new HttpCallback<PublishModel>()
                    {

                        @Override
                        public void onSuccess(PublishModel result)
                        {
                            onDeleteResult(result);
                        }

                        // Handles the response body after the progress dialog is closed. Status
                        // 200 completes the delete, 403 goes to onTokenExpired, and any other
                        // status goes to handleEventDone.
                        public void onDeleteResult(PublishModel result)
                        {
                            dismissDialog();
                            if (result.getStatus() == 200)
                            {
                                ToastUtil.showToast("删除成功!");
                                Intent data = new Intent();
                                data.putExtra("position", position);
                                // The result code carries the status the screen was opened with: 0
                                // gives 100, 1 gives 101 and 2 gives 102, each with position. For
                                // any other status no result is set, but the activity still
                                // finishes.
                                if (verifyStatus == 0)
                                {
                                    setResult(100, data);
                                } else if (verifyStatus == 1)
                                {
                                    setResult(101, data);
                                } else if (verifyStatus == 2)
                                {
                                    setResult(102, data);
                                }
                                WorkerPublishDetailActivity.this
                                        .finish();
                            } else if (result.getStatus() == 403)
                            {
                                onTokenExpired();
                            } else
                            {
                                handleEventDone(result.getStatus());
                            }
                        }

                        @Override
                        public void onError(ApiException exception)
                        {
                            // Transport failures arrive here instead of in onSuccess. The dialog
                            // is closed and the ApiException code goes to handleEvent.
                            dismissDialog();
                            handleEvent(exception.getCode());
                        }

                    });
                }
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * A delete always asks for confirmation first. For the edit case, initViews attaches this
     * listener to selectText only when verifyStatus is 1. The edit case passes the loaded
     * publishDetail to WorkerFindJobActivity under request code 100.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_publish_detail_delete:
                showDeleteDialog();
                break;
            case R.id.top_right_select_tv:
                Intent intent = new Intent(this, WorkerFindJobActivity.class);
                intent.putExtra("model", publishDetail);
                startActivityForResult(intent, 100);
                break;
        }
    }

    /**
     * A successful return from the edit screen (request 100, RESULT_OK) is passed on. This screen
     * returns RESULT_OK with position and closes instead of reloading the edited post.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK)
        {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The three hooks turn on the top bar with its back and right-side controls. initViews then
     * sets titleText and, for rejected posts, selectText.
     */
    @Override
    protected boolean hasTopBar()
    {
        return true;
    }

    @Override
    protected boolean showBackButton()
    {
        return true;
    }

    @Override
    protected boolean showRightButtons()
    {
        return true;
    }

    /**
     * Sets up only what depends on verifyStatus. The post's own fields are filled by the detail
     * callback in loadPublishDetail.
     */
    @Override
    protected void initViews()
    {
        titleText.setText("发布信息");
        ((Button) findViewById(R.id.btn_publish_detail_delete))
                .setOnClickListener(this);
        TextView statusText = (TextView) findViewById(R.id
                .tv_publish_detail_status);

        // Status 0 and status 2 only change the label and its color. Status 1 also reveals the
        // reason container and turns the top-right text into an edit button.
        if (verifyStatus == 0)
        {
            statusText.setText("审核状态：审核中");
            statusText.setTextColor(Color.parseColor("#2AA1F3"));
        } else if (verifyStatus == 1)
        {
            statusText.setText("审核状态：未通过");
            statusText.setTextColor(Color.parseColor("#517690"));
            ((LinearLayout) findViewById(R.id
                    .tv_publish_detail_reason_linear)).setVisibility(View
                    .VISIBLE);
            selectText.setVisibility(View.VISIBLE);
            selectText.setText("编辑");
            selectText.setOnClickListener(this);

        } else if (verifyStatus == 2)
        {
            statusText.setText("审核状态：已通过");
            statusText.setTextColor(Color.parseColor("#35AF8E"));

        }
    }

    @Override
    protected void handleIntentExtras(Bundle extras)
    {
        // All three extras default to 0 when absent, and a verifyStatus of 0 is treated as under
        // review.
        id = getIntent().getIntExtra("id", 0);
        verifyStatus = getIntent().getIntExtra("verifyStatus", 0);
        position = getIntent().getIntExtra("position", 0);
        // The request starts right after the extras are stored, so the callback reads the id and
        // verifyStatus from this intent.
        loadPublishDetail();
    }

    /**
     * Shows the no-network toast itself when there is no network, so callers only test the
     * returned flag.
     */
    private boolean checkNetwork()
    {
        boolean flag = true;
        if (!NetworkUtil.isNetworkAvailable(this))
        {
            ToastUtil.showNoNetwork();
            flag = false;
        }
        return flag;
    }

    /**
     * Kept as a field; each call to loadPublishDetail replaces it with a new callback.
     */
    HttpCallback<PublishDetail> detailCallback;

    /**
     * Builds the callback, sends the request for id through ShixiaobaoApi2.getReleaseDetail, then
     * shows the loading dialog that both callback paths dismiss. Without a network, no request is
     * sent and no dialog appears.
     */
    private void loadPublishDetail()
    {
        if (checkNetwork()){
            detailCallback = new HttpCallback<PublishDetail>()
            {

                @Override
                public void onSuccess(PublishDetail result)
                {
                    onDetailResult(result);
                }

                public void onDetailResult(PublishDetail result)
                {
                    dismissDialog();
                    if (result.getStatus() == 200)
                    {
                        publishDetail = result.getData();
                        // The reason text is filled only for rejected posts, matching the
                        // container that initViews makes visible for status 1.
                        if (verifyStatus == 1)
                        {
                            TextView reason = (TextView) findViewById(R.id.tv_publish_detail_reason);
                            reason.setText(nullToEmpty(publishDetail
                                    .getReason
                                            ()));
                            reason.setVisibility(View.VISIBLE);
                        }
                        TextView salaryText = (TextView) findViewById(R.id
                                .tv_publish_detail_salary);
                        TextView salaryType = (TextView) findViewById(R.id
                                .tv_publish_detail_salaryType);
                        TextView linkMan = (TextView) findViewById(R.id
                                .tv_publish_detail_linkMan);
                        TextView linkPhone = (TextView) findViewById(R.id
                                .tv_publish_detail_linkPhone1);
                        linkMan.setText(nullToEmpty(publishDetail
                                .getUserName()));
                        linkPhone.setText(nullToEmpty(publishDetail
                                .getFirstPhone()));
                        // A null or empty second phone hides its whole row; otherwise the number
                        // goes into that row's label.
                        if (publishDetail.getSecondPhone() == null || publishDetail
                                .getSecondPhone()
                                .length() == 0)
                        {
                            ((LinearLayout) findViewById(R.id
                                    .ll_publish_detail_phone2_linear))
                                    .setVisibility(View.GONE);
                        } else
                        {
                            TextView linkPhone2 = (TextView) findViewById(R.id
                                    .tv_publish_detail_linkPhone2);
                            linkPhone2
                                    .setText(nullToEmpty(publishDetail
                                            .getSecondPhone()));
                        }
                        // Area, work type and skill names each arrive as one string split on /,
                        // filling up to three labels. Every 市 is removed from the city name first,
                        // so A市/B/C shows A, B and C. Two parts reveal the second label and the
                        // first divider; three parts reveal both labels and both dividers. One
                        // part, or more than three, shows only the first part.
                        if (publishDetail.getCityName() != null)
                        {
                            String[] area = publishDetail.getCityName()
                                    .replace("市", "")
                                    .split("/");
                            TextView area1 = (TextView) findViewById(R.id.tv_publish_detail_area1);
                            area1.setText(area[0]);
                            if (area.length == 3)
                            {
                                TextView area2 = (TextView) findViewById(R.id.tv_publish_detail_area2);
                                TextView area3 = (TextView) findViewById(R.id.tv_publish_detail_area3);
                                TextView divider5 = (TextView) findViewById(R.id.tv_publish_detail_area_divider5);
                                TextView divider6 = (TextView) findViewById(R.id.tv_publish_detail_area_divider6);
                                divider5.setVisibility(View.VISIBLE);
                                divider6.setVisibility(View.VISIBLE);
                                area2.setVisibility(View.VISIBLE);
                                area3.setVisibility(View.VISIBLE);
                                area2.setText(area[1]);
                                area3.setText(area[2]);
                            } else if (area.length == 2)
                            {
                                TextView area2 = (TextView) findViewById(R.id.tv_publish_detail_area2);
                                TextView divider5 = (TextView) findViewById(R.id.tv_publish_detail_area_divider5);
                                divider5.setVisibility(View.VISIBLE);
                                area2.setVisibility(View.VISIBLE);
                                area2.setText(area[1]);
                            }
                        } else
                        {
                            // A null city name leaves the first area label empty.
                            TextView area1 = (TextView) findViewById(R.id.tv_publish_detail_area1);
                            area1.setText("");

                        }

                        // Uses the same split and label rules as the area, but without removing 市.
                        if (publishDetail.getWorkTypeName() != null)
                        {
                            String[] worktype = publishDetail.getWorkTypeName()
                                    .split("/");
                            TextView worktype1 = (TextView) findViewById(R.id.tv_publish_detail_worktype1);
                            worktype1.setText(worktype[0]);
                            if (worktype.length == 3)
                            {
                                TextView worktype2 = (TextView) findViewById(R.id.tv_publish_detail_worktype2);
                                TextView worktype3 = (TextView) findViewById(R.id.tv_publish_detail_worktype3);
                                TextView divider1 = (TextView)
                                        findViewById(R.id.tv_publish_detail_type_divider1);
                                TextView divider2 = (TextView) findViewById(R.id.tv_publish_detail_type_divider2);
                                divider1.setVisibility(View.VISIBLE);
                                divider2.setVisibility(View.VISIBLE);
                                worktype2.setVisibility(View.VISIBLE);
                                worktype3.setVisibility(View.VISIBLE);
                                worktype2.setText(worktype[1]);
                                worktype3.setText(worktype[2]);
                            } else if (worktype.length == 2)
                            {
                                TextView worktype2 = (TextView) findViewById(R.id.tv_publish_detail_worktype2);

                                TextView divider1 = (TextView) findViewById(R.id.tv_publish_detail_type_divider1);
                                divider1.setVisibility(View.VISIBLE);
                                worktype2.setVisibility(View.VISIBLE);
                                worktype2.setText(worktype[1]);
                            }
                        } else
                        {
                            TextView worktype1 = (TextView) findViewById(R.id.tv_publish_detail_worktype1);
                            worktype1.setText("");
                        }
                        // Skill names follow the same rules; here the first label is set after the
                        // count branches.
                        if (publishDetail.getSkillCertificateName() != null)
                        {
                            String[] skill = publishDetail
                                    .getSkillCertificateName().split("/");
                            TextView skill1 = (TextView) findViewById(R.id
                                    .tv_publish_detail_skill1);
                            if (skill.length == 3)
                            {
                                TextView skill2 = (TextView) findViewById(R.id
                                        .tv_publish_detail_skill2);
                                TextView skill3 = (TextView) findViewById(R.id
                                        .tv_publish_detail_skill3);
                                TextView divider3 = (TextView) findViewById(R.id
                                        .tv_publish_detail_skill_divider3);
                                TextView divider4 = (TextView) findViewById(R.id
                                        .tv_publish_detail_skill_divider4);
                                divider3.setVisibility(View.VISIBLE);
                                divider4.setVisibility(View.VISIBLE);
                                skill2.setVisibility(View.VISIBLE);
                                skill3.setVisibility(View.VISIBLE);
                                skill2.setText(skill[1]);
                                skill3.setText(skill[2]);

                            } else if (skill.length == 2)
                            {
                                TextView skill2 = (TextView) findViewById(R.id
                                        .tv_publish_detail_skill2);
                                TextView divider3 = (TextView) findViewById(R.id
                                        .tv_publish_detail_skill_divider3);
                                divider3.setVisibility(View.VISIBLE);
                                skill2.setVisibility(View.VISIBLE);
                                skill2.setText(skill[1]);
                            }
                            skill1.setText(skill[0]);
                        } else
                        {
                            TextView skill1 = (TextView) findViewById(R.id
                                    .tv_publish_detail_skill1);
                            skill1.setText("");
                        }

                        // The pattern #0.00 always gives two decimals and at least one integer
                        // digit. A salary of 150 shows as 150.00元/工, and 0.5 shows as 0.50元/工.
                        java.text.DecimalFormat df = new java.text
                                .DecimalFormat("#0.00");
                        String s = df.format(publishDetail
                                .getExpectSalary());
                        salaryText.setText(s + "元/工");
                        // Going by the labels, settle type 1 is monthly, 0 is daily and -1 is
                        // unrestricted. Any other value leaves the label unchanged.
                        if (publishDetail.getSettleType() == 1)
                        {
                            salaryType.setText("月结");
                        } else if (publishDetail.getSettleType() == -1)
                        {
                            salaryType.setText("不限");
                        } else if (publishDetail.getSettleType() == 0)
                        {
                            salaryType.setText("日结");
                        }
                    } else if (result.getStatus() == 403)
                    {
                        // A 403 on the detail load also goes to onTokenExpired. Other statuses go
                        // to handleEventDone and leave the views unfilled.
                        onTokenExpired();
                    } else
                    {
                        handleEventDone(result.getStatus());
                    }

                }

                @Override
                public void onError(ApiException exception)
                {
                    // On a transport error, the dialog closes, the code goes to handleEvent and
                    // the exception message is logged.
                    dismissDialog();
                    handleEvent(exception.getCode());
                    Logger.e(exception.getMessage());
                }
            };
            ShixiaobaoApi2.getReleaseDetail(this, id,
                    detailCallback);
            showLoadingDialog();
        }

    }

    /**
     * Applied to optional strings from the detail, so their labels get an empty string instead of
     * null.
     */
    private String nullToEmpty(String str)
    {
        return str == null ? "" : str;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the entry pushed in onCreate.
        ActivityStack.getInstance().remove(this);
    }

}
