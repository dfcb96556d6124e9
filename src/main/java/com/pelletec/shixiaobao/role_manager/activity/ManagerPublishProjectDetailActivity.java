/*
 * Shows one published project request for a manager, with options to delete it or, if it was
 * rejected, edit it. handleIntentExtras reads the record id, and initViews binds the views and
 * calls loadDetail. A successful response stores the record in data and runs fillViews, which
 * writes the contact details, description, verify status, area and project-type tags. A progress
 * dialog covers the load and is dismissed in both callbacks. The confirm dialog calls
 * requestPublishProject with its flag true to delete, while loading passes false, and a delete or
 * a successful edit returns RESULT_OK to the caller and closes the screen.
 */
package com.pelletec.shixiaobao.role_manager.activity;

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
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.library.view.flowlayout.FlowLayout;
import com.pelletec.shixiaobao.library.view.flowlayout.TagAdapter;
import com.pelletec.shixiaobao.library.view.flowlayout.TagFlowLayout;
import com.pelletec.shixiaobao.model.model_manager.receive.ManagerPublishProjectList;
import com.pelletec.shixiaobao.model.model_manager.receive.PublishProjectDetail;
import com.pelletec.shixiaobao.role_group.activity.DetailTextActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 管理人员发布工程详情
 */
public class ManagerPublishProjectDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView statusText;
    private TextView area;
    private TextView expectDate;
    private TextView contactName;
    private TextView phone;
    private TextView sparePhone;
    private TextView describeText;
    /**
     * This view is bound inside the posted layout check, and only when the description needs more
     * than five lines.
     */
    private TextView showMoreView;
    /**
     * Holds one tag per project-type segment; it is filled through the adapter built in fillViews.
     */
    private TagFlowLayout tagLayout;
    /**
     * Record from the last successful load. It is null until then, and also when the response
     * carries no data, in which case the views stay unfilled.
     */
    private ManagerPublishProjectList.Bean.DataBean data;
    /**
     * Record id from the Intent extra "id", or 0 if absent; the load and the delete both use it.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered in the shared ActivityStack for its lifetime; onDestroy
        // removes it again.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manager_publish_project;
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
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_manager_publish_project_detail_showMore:
                intent = new Intent(this, DetailTextActivity.class);
                intent.putExtra("title", "详细说明");
                // nullToEmpty guards the extra, so the detail screen receives an empty string
                // rather than null.
                intent.putExtra("text", StringUtil.nullToEmpty(data.getDescribe()));
                startActivity(intent);
                break;
            // The edit button is wired only after fillViews has handled a rejected record;
            // onActivityResult below matches request code 200.
            case R.id.top_right_finish_tv:
                intent = new Intent(this, ManagerFindProjectActivity.class);
                intent.putExtra("model", data);
                startActivityForResult(intent, 200);
                break;
            case R.id.btn_manager_publish_project_detail_delete://删除
                showDeleteDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful edit is passed on as RESULT_OK and this screen closes, so the caller
        // refreshes rather than this screen reloading.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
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
                if (!NetworkUtil.isNetworkAvailable(ManagerPublishProjectDetailActivity.this)) {
                    ToastUtil.showNoNetwork();
                } else {
                    // The flag true makes this call a deletion of record id; loadDetail passes
                    // false to the same endpoint.
                    ShixiaobaoApi.requestPublishProject(ManagerPublishProjectDetailActivity.this, true, id, new HttpCallback<PublishProjectDetail>() {
                        @Override
                        public void onSuccess(PublishProjectDetail model) {
                            dismissDialog();
                            // On status 200 the caller gets RESULT_OK so it can refresh its list.
                            // Unlike the load path, any other status except 403 just shows the
                            // server message as a toast.
                            if (model.getStatus() == 200) {
                                ToastUtil.showToast("删除成功!");
                                setResult(RESULT_OK);
                                finish();
                            } else if (model.getStatus() == 403) {
                                onTokenExpired();
                            } else {
                                ToastUtil.showToast(model.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(ApiException ex) {
                            // Transport-level failures are handed to the base class handler by
                            // their error code.
                            handleEvent(ex.getCode());
                        }
                    });
                }
            }
        });
        dialog.create().show();
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        id = getIntent().getIntExtra("id", 0);
    }

    @Override
    protected void initViews() {
        titleText.setText("发布详情");
        statusText = (TextView) findViewById(R.id.tv_manager_publish_project_detail_status);
        //area
        area = (TextView) findViewById(R.id.tv_manager_publish_project_detail_area1);
        //expect date
        expectDate = (TextView) findViewById(R.id.tv_manager_publish_project_detail_date);
        //contact name
        contactName = (TextView) findViewById(R.id.tv_manager_publish_project_detail_name);
        //phone 1
        phone = (TextView) findViewById(R.id.tv_manager_publish_project_detail_phone1);
        //phone 2
        sparePhone = (TextView) findViewById(R.id.tv_manager_publish_project_detail_phone2);
        //delete button
        Button deleteButton = (Button) findViewById(R.id.btn_manager_publish_project_detail_delete);
        //describe
        describeText = (TextView) findViewById(R.id.tv_manager_publish_project_detail_explain);

        tagLayout = (TagFlowLayout) findViewById(R.id.manager_publish_flowLayout);
        // The response arrives asynchronously, so every view that fillViews writes must already be
        // bound above this call.
        loadDetail(id);
        deleteButton.setOnClickListener(this);
    }

    /**
     * The id comes in as a parameter that shadows the field; initViews passes the field's value,
     * read from the Intent.
     */
    private void loadDetail(int id) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            // The progress dialog is dismissed in both callbacks; with no network it is never
            // shown.
            showProgressDialog("正在加载数据,请稍候...");
            ShixiaobaoApi.requestPublishProject(this, false, id, new HttpCallback<PublishProjectDetail>() {
                @Override
                public void onSuccess(PublishProjectDetail model) {
                    dismissDialog();
                    if (model.getStatus() == 200) {
                        data = model.getData();
                        // A 200 response without data is tolerated: the views keep their layout
                        // defaults rather than fillViews reading a null record.
                        if (data != null) {
                            fillViews();
                        }
                    } else if (model.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        // Any status other than 200 and 403 goes through the base handler and also
                        // shows the server message.
                        handleEventDone(model.getStatus());
                        ToastUtil.showToast(model.getMessage());
                    }
                }

                @Override
                public void onFailure(ApiException ex) {
                    dismissDialog();
                    handleEvent(ex.getCode());
                }
            });
        }
    }

    /**
     * 设置控件
     */
    private void fillViews() {
        //期望时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN"));
        // The expected project time is formatted as year/month/day with slashes, in a Chinese
        // locale.
        expectDate.setText(dateFormat.format(data.getExpectProjectTime()));
        //联系人
        contactName.setText(StringUtil.nullToEmpty(data.getPublisher()));
        phone.setText(StringUtil.nullToEmpty(data.getPhone()));
        String s = StringUtil.nullToEmpty(data.getSparePhone());
        // An empty or null spare phone hides its whole row instead of showing a blank value.
        if (s.length() == 0) {
            LinearLayout linear = (LinearLayout) findViewById(R.id.ll_manager_publish_project_detail_phone2_linear);
            linear.setVisibility(View.GONE);
        } else {
            sparePhone.setText(s);
        }
        //详细说明
        describeText.setText(StringUtil.nullToEmpty(data.getDescribe()));
        // The line count exists only after layout, so the check is posted to run once the text has
        // been measured; more than five lines reveals the show-more link.
        describeText.post(new Runnable() {
            @Override
            public void run() {
                if (describeText.getLineCount() > 5) {
                    showMoreView = (TextView) findViewById(R.id.tv_manager_publish_project_detail_showMore);
                    showMoreView.setVisibility(View.VISIBLE);
                    showMoreView.setOnClickListener(ManagerPublishProjectDetailActivity.this);
                }
            }
        });
        //审核状态
        if (data.getVerifyStatus() == 0) {
            // Status 0 keeps the layout's text color, and 1 turns the text green. Status 2 also
            // reveals the rejection reason and the edit button, and any other value leaves the
            // layout text unchanged.
            statusText.setText("审核状态:审核中");
        } else if (data.getVerifyStatus() == 1) {
            statusText.setText("审核状态:已通过");
            statusText.setTextColor(Color.parseColor("#35AF8E"));
        } else if (data.getVerifyStatus() == 2) {
            LinearLayout reasonLayout = (LinearLayout) findViewById(R.id.ll_manager_publish_project_detail_reasonLinear);
            TextView reason = (TextView) findViewById(R.id.tv_manager_publish_project_detail_reason);
            reasonLayout.setVisibility(View.VISIBLE);
            reason.setText(StringUtil.nullToEmpty(data.getReason()));
            statusText.setText("审核状态:未通过");
            statusText.setTextColor(Color.parseColor("#517690"));
            finishText.setVisibility(View.VISIBLE);
            finishText.setText("编辑");
            finishText.setOnClickListener(ManagerPublishProjectDetailActivity.this);
        }
        // The city-name value is treated as a slash-separated area path and split into up to three
        // levels below.
        String areaList = StringUtil.nullToEmpty(data.getCityName());
        String type = StringUtil.nullToEmpty(data.getExpectProjectTypeName());
        //设置area
        if (areaList.length() == 0) {
            area.setText("");
        } else {
            // Every 省 and 市 character is removed before splitting, so 广东省/深圳市/南山区 becomes 广东, 深圳
            // and 南山区 in area, area2 and area3 with both dividers. Two parts fill two views, while
            // one part or more than three parts shows only the first.
            areaList = areaList.replace("省", "").replace("市", "");
            String[] split = areaList.split("/");
            if (split.length == 3) {
                TextView textView1 = (TextView) findViewById(R.id.tv_manager_publish_project_detail_area2);
                TextView textView2 = (TextView) findViewById(R.id.tv_manager_publish_project_detail_area3);
                TextView divide1 = (TextView) findViewById(R.id.tv_manager_publish_project_detail_divider3);
                TextView divide2 = (TextView) findViewById(R.id.tv_manager_publish_project_detail_divider4);
                textView1.setVisibility(View.VISIBLE);
                textView2.setVisibility(View.VISIBLE);
                divide1.setVisibility(View.VISIBLE);
                divide2.setVisibility(View.VISIBLE);
                textView1.setText(split[1]);
                textView2.setText(split[2]);
            } else if (split.length == 2) {
                TextView textView1 = (TextView) findViewById(R.id.tv_manager_publish_project_detail_area2);
                TextView divide1 = (TextView) findViewById(R.id.tv_manager_publish_project_detail_divider3);
                textView1.setVisibility(View.VISIBLE);
                divide1.setVisibility(View.VISIBLE);
                textView1.setText(split[1]);
            }
            area.setText(split[0]);
        }
        //设置type
        List<String> types;
        // An empty type still yields one empty tag, so the flow layout always gets an adapter with
        // at least one item.
        if (type.length() == 0) {
            types = new ArrayList<>();
            types.add("");
        } else {
            String[] split = type.split("/");
            // Each slash-separated segment becomes its own tag, in order; the list is copied into
            // an ArrayList rather than kept as the fixed-size array view.
            types = new ArrayList<>(Arrays.asList(split));
        }
        TagAdapter<String> adapter = new TagAdapter<String>(types) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Each tag view is inflated against tagLayout for its layout params but not
                // attached here; the view is returned to the adapter's caller instead.
                TextView tv = (TextView) LayoutInflater.from(ManagerPublishProjectDetailActivity.this)
                        .inflate(R.layout.item_flowlayout, tagLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        tagLayout.setIs(false);
        tagLayout.setAdapter(adapter);
    }
}
