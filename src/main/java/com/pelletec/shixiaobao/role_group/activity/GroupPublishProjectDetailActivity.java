/*
 * Shows the details of one published project, fetched by its id, and lets the user delete it or,
 * if it was rejected, edit it. handleIntentExtras reads id, position and verifyStatus from the
 * launching intent. initViews then calls loadProjectDetail, whose callback stores the result in
 * projectDetail and fills the views. Deleting goes from a confirm dialog to deleteProject, which
 * returns position with RESULT_OK and finishes. Editing starts another screen with request code
 * 100, and onActivityResult answers with result code 100 and position. id and verifyStatus must be
 * set before initViews starts the load, because the request and the status branch read them.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.pelletec.shixiaobao.library.view.flowlayout.FlowLayout;
import com.pelletec.shixiaobao.library.view.flowlayout.TagAdapter;
import com.pelletec.shixiaobao.library.view.flowlayout.TagFlowLayout;
import com.pelletec.shixiaobao.model.model_group.receive.GroupPublishProjectDetail;
import com.pelletec.shixiaobao.model.other.PublishModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * 发布-详情
 */

public class GroupPublishProjectDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 一个工程项目的id
     */
    private int id;
    /**
     * Index passed in by the caller. It is echoed back in both result intents so the caller can
     * tell which of its items was deleted or edited.
     */
    private int position;
    /**
     * Review state taken from the intent extra "verifystatus", not from the server reply. 0 means
     * under review, 1 passed and 2 rejected; any other value leaves the status text unset.
     */
    private int verifyStatus = 0;
    /**
     * Adapter for the project type tags, rebuilt on every successful load from the "/"-separated
     * type names.
     */
    private TagAdapter tagAdapter;
    private TagFlowLayout tagFlowLayout;


    /**
     * Null until a load succeeds with data. The show-more listener, the delete button and the edit
     * action that read it are attached only after it is set.
     */
    private GroupPublishProjectDetail.GroupPublishProjectDetailModel projectDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the shared activity stack; onDestroy removes it again so the
        // two calls stay paired.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_publish_project_detail;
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
    public void onClick(View v) {
        // Both click targets get this listener only inside the load callback, so projectDetail is
        // already non-null when either case runs.
        switch (v.getId()) {
            case R.id.tv_group_publish_project_showMore:
                Intent intent = new Intent(this, DetailTextActivity.class);
                intent.putExtra("title", "详细说明");
                // Passes the full description to a separate screen, because this screen's text may
                // be cut to a few lines. A null description becomes an empty string.
                intent.putExtra("text", emptyIfNull(projectDetail.getDescribe()));
                startActivity(intent);
                break;
            case R.id.btn_group_publish_project_delete:
                showDeleteConfirm();
                break;
            default:
                break;
        }

    }

    /**
     * 删除发布的条目
     */
    private void deleteProject() {
        // When offline this only shows a toast. No dialog is opened and no request is sent, so
        // there is nothing to dismiss.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            HttpCallback httpCallback = new HttpCallback<PublishModel>() {
                @Override
                public void onSuccess(PublishModel receive) {
                    handleDeleteResponse(receive);
                }

                public void handleDeleteResponse(
                        PublishModel publishModel) {
                    // Closes the progress dialog opened before the request, before any branch can
                    // finish the activity or show another message.
                    dismissDialog();
                    // Only status 200 counts as deleted: the caller gets position with RESULT_OK
                    // and this screen closes. 403 is handled as an expired login, and any other
                    // status goes to the shared handleEventDone.
                    if (publishModel.getStatus() == 200) {
                        ToastUtil.showToast("删除成功");
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (publishModel.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(publishModel.getStatus());
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    // A transport-level failure also closes the dialog first, then reports the
                    // error code through handleEvent and logs the message.
                    dismissDialog();
                    handleEvent(e.getCode());
                    Logger.e(e.getMessage());
                }
            };
            // The dialog is shown before the call so that either callback's dismissDialog has
            // something to close.
            showProgressDialog("正在删除,请稍候...");
            ShixiaobaoApi.deleteProjectCollection(this, id, httpCallback);
        }
    }

    /**
     * Builds the confirm dialog. The left button confirms the delete; the right button has no
     * listener of its own here.
     */
    private void showDeleteConfirm() {
        CustomDialog.DialogBuilder deleteDialog = new CustomDialog.DialogBuilder(this);
        deleteDialog.setShowContent(false);
        deleteDialog.setTitle("温馨提示");
        deleteDialog.setLeftText("确认删除");
        deleteDialog.setRightText("取消");
        deleteDialog.setShowContent(true);
        deleteDialog.setContent("删除后将不可恢复,\n确定要删除吗");

        // The delete request starts only from this left-button listener, so nothing is removed
        // without confirmation.
        deleteDialog.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View v) {
                deleteProject();
            }
        });

        deleteDialog.create().show();
    }

    @Override
    protected void initViews() {
        // Finds the tag layout before starting the load, because the response callback inflates
        // tags into tagFlowLayout.
        titleText.setText("发布详情");
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.group_publish_flowLayout);
        loadProjectDetail();
    }

    /**
     * Keeps null server fields out of setText and split; every optional text field below goes
     * through it.
     */
    private String emptyIfNull(String string) {
        return string == null ? "" : string;
    }

    private void loadProjectDetail() {
        // When offline the screen keeps its layout defaults, and no delete or show-more listeners
        // are ever attached.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            HttpCallback<GroupPublishProjectDetail> projectDetailHttpCallback = new HttpCallback<GroupPublishProjectDetail>() {
                @Override
                public void onSuccess(GroupPublishProjectDetail receive) {
                    handleDetailResponse(receive);
                }

                public void handleDetailResponse(GroupPublishProjectDetail receive) {
                    dismissDialog();

                    // The status code is checked before the data. A 200 with null data only shows
                    // a toast and leaves the views unfilled.
                    if (receive.getStatus() == 200) {
                        projectDetail = receive.getData();
                        if (projectDetail == null) {
                            ToastUtil.showToast("服务器返回的数据为空");
                        } else {
                            TextView statusText = (TextView) findViewById(R.id.tv_group_publish_project_status);
                            // Picks the status text and colour from the intent-supplied
                            // verifyStatus. Only the rejected case (2) adds the reason row and the
                            // edit action.
                            if (verifyStatus == 0) {
                                //审核中
                                statusText.setTextColor(Color.parseColor("#2AA1F3"));
                                statusText.setText("审核状态: 审核中");
                            } else if (verifyStatus == 1) {
                                //已通过
                                statusText.setTextColor(Color.parseColor("#35AF8E"));
                                statusText.setText("审核状态: 已通过");
                            } else if (verifyStatus == 2) {
                                //未通过
                                LinearLayout reasonLinearLayout = (LinearLayout) findViewById(R.id.ll_group_publish_project_reasonLinear);
                                reasonLinearLayout.setVisibility(View.VISIBLE);

                                TextView reasonText = (TextView) findViewById(R.id.tv_group_publish_project_reason);
                                reasonText.setText(emptyIfNull(projectDetail.getReason()));

                                finishText.setVisibility(View.VISIBLE);
                                finishText.setText("编辑");
                                // The edit action opens GroupFindProjectActivity with the loaded
                                // model. Request code 100 must match the check in
                                // onActivityResult.
                                finishText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(
                                                GroupPublishProjectDetailActivity.this,
                                                GroupFindProjectActivity.class);
                                        intent.putExtra("model", projectDetail);
                                        startActivityForResult(intent, 100);
                                    }
                                });
                                statusText.setTextColor(Color.parseColor("#517690"));
                                finishText.setVisibility(View.VISIBLE);
                                finishText.setText("编辑");
                                statusText.setText("审核状态: 未通过");
                            }
                            // Splits on "/". For example, "A/B" gives two names and shows two
                            // labels with one divider. An empty or null field gives [""], which
                            // has length 1, so the first label is set to an empty string.
                            String[] areaNames = emptyIfNull(projectDetail.getCityName()).split("/");
                            String[] typeNames = emptyIfNull(projectDetail.getTeamTypeName())
                                    .split("/");
                            String[] projectTypeNames = emptyIfNull(projectDetail.getProjectTypeName()).split("/");
                            ArrayList<String> strings = new ArrayList<>(
                                    Arrays.asList(projectTypeNames));
                            // Each project type name becomes one tag view, inflated without
                            // attaching it so the flow layout can place it.
                            tagAdapter = new TagAdapter<String>(strings) {
                                @Override
                                public View getView(FlowLayout parent, int position, String s) {
                                    TextView tv = (TextView) LayoutInflater.from(GroupPublishProjectDetailActivity.this).inflate(R.layout.item_flowlayout, tagFlowLayout, false);
                                    tv.setText(s);
                                    return tv;
                                }
                            };
                            tagFlowLayout.setClickable(false);
                            tagFlowLayout.setAdapter(tagAdapter);

                            // At most three type labels are filled. Each added label also reveals
                            // the divider before it. A result with more than three names matches
                            // no branch, so every type label keeps its layout default.
                            if (typeNames.length == 1) {
                                TextView type1 = (TextView) findViewById(R.id.tv_group_publish_project_typeName1);
                                type1.setText(typeNames[0]);
                            }else if (typeNames.length ==2 ){
                                TextView type1 = (TextView) findViewById(R.id.tv_group_publish_project_typeName1);
                                type1.setText(typeNames[0]);

                                TextView type2 = (TextView) findViewById(R.id.tv_group_publish_project_typeName2);
                                type2.setText(typeNames[1]);
                                type2.setVisibility(View.VISIBLE);

                                TextView divider1 = (TextView) findViewById(R.id.tv_group_publish_project_divider1);
                                divider1.setVisibility(View.VISIBLE);

                            } else if (typeNames.length ==3) {
                                TextView type1 = (TextView) findViewById(R.id.tv_group_publish_project_typeName1);
                                type1.setText(typeNames[0]);

                                TextView type2 = (TextView) findViewById(R.id.tv_group_publish_project_typeName2);
                                type2.setText(typeNames[1]);
                                type2.setVisibility(View.VISIBLE);

                                TextView type3 = (TextView) findViewById(R.id.tv_group_publish_project_typeName3);
                                type3.setText(typeNames[2]);
                                type3.setVisibility(View.VISIBLE);

                                TextView divider1 = (TextView) findViewById(R.id.tv_group_publish_project_divider1);
                                divider1.setVisibility(View.VISIBLE);

                                TextView divider2 = (TextView) findViewById(R.id.tv_group_publish_project_divider2);
                                divider2.setVisibility(View.VISIBLE);
                            }
                            // Area names follow the same pattern as the type names: one to three
                            // labels, with divider3 and divider4 shown between them. More than
                            // three names set nothing.
                            if (areaNames.length == 1) {
                                TextView area1 = (TextView) findViewById(R.id.tv_group_publish_project_area1);
                                area1.setText(areaNames[0]);
                            } else if (areaNames.length == 2) {
                                TextView area1 = (TextView) findViewById(R.id.tv_group_publish_project_area1);
                                area1.setText(areaNames[0]);

                                TextView area2 = (TextView) findViewById(R.id.tv_group_publish_project_area2);
                                area2.setText(areaNames[1]);
                                area2.setVisibility(View.VISIBLE);

                                TextView divider3 = (TextView) findViewById(R.id.tv_group_publish_project_divider3);
                                divider3.setVisibility(View.VISIBLE);
                            } else if (areaNames.length == 3) {
                                TextView area1 = (TextView) findViewById(R.id.tv_group_publish_project_area1);
                                area1.setText(areaNames[0]);

                                TextView area2 = (TextView) findViewById(R.id.tv_group_publish_project_area2);
                                area2.setText(areaNames[1]);
                                area2.setVisibility(View.VISIBLE);

                                TextView area3 = (TextView) findViewById(R.id.tv_group_publish_project_area3);
                                area3.setText(areaNames[2]);
                                area3.setVisibility(View.VISIBLE);

                                TextView divider3 = (TextView) findViewById(R.id.tv_group_publish_project_divider3);
                                divider3.setVisibility(View.VISIBLE);

                                TextView divider4 = (TextView) findViewById(R.id.tv_group_publish_project_divider4);
                                divider4.setVisibility(View.VISIBLE);
                            }
                            TextView classText = (TextView) findViewById(R.id.tv_group_publish_project_class);
                            // Category id 1 shows 清包 and 2 shows 重包; every other id, including 0,
                            // shows 不限.
                            classText.setText(projectDetail.getEngCategoryId() == 1 ? "清包"
                                    : projectDetail.getEngCategoryId() == 2 ? "重包" : "不限");

                            // Formats the expected start date as year/month/day with slashes,
                            // using a Chinese locale.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd",
                                    new Locale("zh", "CN"));
                            String date = format
                                    .format(projectDetail.getExpectedStartDate());

                            TextView dateText = (TextView) findViewById(R.id.tv_group_publish_project_date);
                            dateText.setText(date);

                            TextView nameText = (TextView) findViewById(R.id.tv_group_publish_project_name);
                            nameText.setText(emptyIfNull(projectDetail.getTeamContacts()));

                            TextView phoneText1 = (TextView) findViewById(R.id.tv_group_publish_project_phone1);
                            phoneText1.setText(emptyIfNull(projectDetail.getPhone()));

                            // The second phone row is hidden entirely when phone1 is null or
                            // empty, instead of showing an empty number.
                            if (projectDetail.getPhone1() == null
                                    || projectDetail.getPhone1().length() == 0) {
                                LinearLayout phone2Linear = (LinearLayout) findViewById(R.id.ll_group_publish_project_phone2_linear);
                                phone2Linear.setVisibility(View.GONE);
                            } else {
                                TextView phoneText2 = (TextView) findViewById(R.id.tv_group_publish_project_phone2);
                                phoneText2.setText(emptyIfNull(projectDetail.getPhone1()));
                            }

                            final TextView detailText = (TextView) findViewById(R.id.group_publish_project_detail);
                            detailText.setText(emptyIfNull(projectDetail.getDescribe()));

                            // Posted so the line count is read after the text has been laid out;
                            // before layout getLineCount can report 0. Only a description longer
                            // than five lines reveals "show more" and wires it to onClick.
                            detailText.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (detailText.getLineCount() > 5){
                                        TextView showMore = (TextView) findViewById(R.id.tv_group_publish_project_showMore);
                                        showMore.setVisibility(View.VISIBLE);
                                        showMore.setOnClickListener(GroupPublishProjectDetailActivity.this);
                                    }
                                }
                            });

                            // The delete button is wired only here, after the detail has loaded,
                            // so a delete cannot start from a screen that failed to load.
                            Button deleteText = (Button) findViewById(R.id.btn_group_publish_project_delete);
                            deleteText.setOnClickListener(GroupPublishProjectDetailActivity.this);
                        }

                    } else if (receive.getStatus() == 403) {
                        // A 403 on the detail request gets the same expired-login handling as on
                        // delete.
                        onTokenExpired();
                    } else {
                        handleEventDone(receive.getStatus());
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    // A network or parse failure leaves the views at their layout defaults after
                    // the loading dialog closes.
                    dismissDialog();
                    handleEvent(e.getCode());
                    Logger.e(e.getMessage());
                }
            };
            // Opens the loading dialog that both callbacks dismiss. The request uses the id read
            // in handleIntentExtras.
            showLoadingDialog();
            ShixiaobaoApi.getTeamProjectInfoDetail(this, id, projectDetailHttpCallback);
        }
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // A missing extra defaults to 0 for all three values. For verifyStatus, 0 means the "under
        // review" display.
        id = getIntent().getIntExtra("id", 0);
        position = getIntent().getIntExtra("position", 0);
        verifyStatus = getIntent().getIntExtra("verifystatus", 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only when the edit screen (request 100) returns RESULT_OK. It then passes
        // position back with result code 100 instead of RESULT_OK, so the caller can tell an edit
        // from a delete, and closes this stale detail view.
        if (resultCode == RESULT_OK && requestCode == 100) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(100, intent);
            finish();
        }
    }
}
