/*
 * Shows one published project for a company user and lets the user delete it or, when it was
 * rejected, edit it. The launching intent supplies the project id, the caller's list position and
 * the review status. initViews sets the status label from that status, and loadDetail then fetches
 * the record and fills every field. publishData is null until that load succeeds, and both the
 * show-more link and the edit button read it. Results go back to the caller carrying the same
 * position: RESULT_OK after a successful delete, or the custom code 400 after a successful edit.
 */
package com.pelletec.shixiaobao.role_company.activity;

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
import com.pelletec.shixiaobao.library.config.AppContext;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_company.receive.CompanyPublishList;
import com.pelletec.shixiaobao.model.model_company.receive.CompanyPublishModel;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.role_group.activity.DetailTextActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 功能:企业发布详情
 */
public class CompanyPublishDetailActivity extends BaseActivity {

    private TextView projectNameText; //工程名称
    private TextView projectTypeNameText; //工程类型
    private TextView projectStandardText; //工程规模
    private TextView projectAreaText; //工程地点
    private TextView projectAddressText; //详细地址
    private TextView constructUnitText; //建设单位
    private TextView startTimeText; //开工日期
    private TextView timeLimitEndText; //期限结束
    private TextView timeLimitStartText; //期限开始
    private TextView contactText; //联系人
    private TextView phone1Text; //电话1
    private TextView phone2Text; //电话2
    private TextView explainText; //说明
    private TextView reasonText; //拒绝原因
    /**
     * Kept in a field so that loadDetail can post the same check again once the real text is set.
     * The first post, made from initViews, measures the still-empty text view.
     */
    private Runnable showMoreCheck; //说明行数检查

    /**
     * Set only when loadDetail gets status 200 with non-null data. It stays null before then and
     * after any failed load.
     */
    private CompanyPublishList.Bean.DataBean publishData;

    private int id; //工程id
    /**
     * Never changed here. It is echoed unchanged in every result intent so the caller can find the
     * matching list row.
     */
    private int position; //跳转位置
    /**
     * 0, 1 and 2 map to pending, approved and rejected in initViews. A missing extra defaults to
     * 0, which shows as pending.
     */
    private int verifyStatus; //工程状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_company_publish_detail;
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
    protected void handleIntentExtras(Bundle extras) {
        // Reads from getIntent() rather than the extras bundle, so a missing key gives 0 for all
        // three values.
        position = getIntent().getIntExtra("position", 0);
        id = getIntent().getIntExtra("id", 0);
        verifyStatus = getIntent().getIntExtra("verifyStatus", 0);
    }

    @Override
    protected void initViews() {

        titleText.setText("发布详情");
        TextView status = (TextView) findViewById(R.id.tv_company_publish_detail_status);
        projectNameText = (TextView) findViewById(R.id.tv_company_publish_detail_projectName);
        projectTypeNameText = (TextView) findViewById(R.id.tv_company_publish_detail_projectTypeName);
        projectStandardText = (TextView) findViewById(R.id.tv_company_publish_detail_projectStandard);
        projectAreaText = (TextView) findViewById(R.id.tv_company_publish_detail_projectArea);
        projectAddressText = (TextView) findViewById(R.id.tv_company_publish_detail_projectAddress);
        constructUnitText = (TextView) findViewById(R.id.tv_company_publish_detail_constructUnit);
        startTimeText = (TextView) findViewById(R.id.tv_company_publish_detail_startTime);
        timeLimitEndText = (TextView) findViewById(R.id.tv_company_publish_detail_timeRequireEnd);
        timeLimitStartText = (TextView) findViewById(R.id.tv_company_publish_detail_timeRequireStart);
        contactText = (TextView) findViewById(R.id.tv_company_publish_detail_name);
        phone1Text = (TextView) findViewById(R.id.tv_company_publish_detail_phone1);
        phone2Text = (TextView) findViewById(R.id.tv_company_publish_detail_phone2);
        Button delete = (Button) findViewById(R.id.btn_company_publish_detail_delete);

        explainText = (TextView) findViewById(R.id.tv_company_publish_detail_explain);
        // Posting defers the check until after the view has been laid out. Before layout,
        // getLineCount() does not yet reflect the rendered lines.
        explainText.post(showMoreCheck = new Runnable() {
            @Override
            public void run() {

                // The link appears only when the text wraps to 6 or more lines. The code only ever
                // sets it VISIBLE and never hides it again.
                if (explainText.getLineCount() > 5) {
                    final TextView showMore = (TextView) findViewById(R.id.tv_company_publish_detail_showMore);
                    showMore.setVisibility(View.VISIBLE);
                    showMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CompanyPublishDetailActivity.this, DetailTextActivity.class);
                            intent.putExtra("title", "详细说明");
                            // Passes the full explanation to DetailTextActivity, so the whole text
                            // can be read there.
                            intent.putExtra("text", nullToEmpty(publishData.getPublishExplain()));
                            startActivity(intent);
                        }
                    });
                }
            }
        });



        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        // Each status sets its own label, and 1 and 2 also recolour it. Any other value leaves the
        // label as the layout defines it.
        if (verifyStatus == 0) {
            status.setText("审核状态:审核中");
        } else if (verifyStatus == 1) {
            status.setText("审核状态:已通过");
            status.setTextColor(Color.parseColor("#35AF8E"));
        } else if (verifyStatus == 2) {
            status.setText("审核状态:未通过");
            status.setTextColor(Color.parseColor("#517690"));
            // The reason row is shown, and reasonText is looked up, only in the rejected case.
            // loadDetail therefore writes the reason only when verifyStatus is 2, because
            // reasonText is null otherwise.
            LinearLayout reasonLinear = (LinearLayout) findViewById(R.id.company_publish_detail_reasonLinear);
            reasonLinear.setVisibility(View.VISIBLE);
            reasonText = (TextView) findViewById(R.id.company_publish_detail_reason);
            // The top bar's right-hand text view is reused here as the edit button.
            finishText.setText("编辑");
            finishText.setVisibility(View.VISIBLE);
            finishText.setOnClickListener(new View.OnClickListener() { //编辑
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CompanyPublishDetailActivity.this, CompanyFindManagerActivity.class);
                    intent.putExtra("model", publishData);
                    // Request code 100 is the one onActivityResult checks to detect a finished
                    // edit.
                    startActivityForResult(intent,100);
                }
            });
        }
        // Called last because its callback writes into the views found above.
        loadDetail();
    }

    private void confirmDelete() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setShowContent(false);
        builder.setTitle("温馨提示");
        builder.setLeftText("确认删除");
        builder.setRightText("取消");
        builder.setShowContent(true);
        builder.setContent("信息删除后不可恢复,\n确认要删除吗");
        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the network before showing the progress dialog. Without a network, only a
                // toast appears and nothing is sent.
                if (NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                    showProgressDialog("正在删除请稍候....");
                    deletePublish();
                } else {
                    ToastUtil.showNoNetwork();
                }
            }
        });
        builder.create().show();
    }


    //删除发布工程
    private void deletePublish() {
        HttpCallback callback = new HttpCallback<PublishModel>() {
            @Override
            public void onSuccess(PublishModel model) {
                dismissDialog();
                // 200 returns RESULT_OK with the position and closes the screen. 403 goes to
                // onTokenExpired, and any other status code is passed to handleEventDone.
                if (model.getStatus() == 200) {
                    ToastUtil.showToast("取消发布成功");
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(model.getStatus());
                }
            }

            @Override
            public void onError(ApiException exception) {
                // On a transport or API failure, the dialog is closed and the exception's code
                // goes to handleEvent.
                dismissDialog();
                Logger.e(exception.getMessage());
                handleEvent(exception.getCode());
            }
        };
        showProgressDialog("正在请求服务器,请稍候...");
        // Sends only the project id. The response is judged solely by its status field.
        ShixiaobaoApi.getCompanyPublishProject(this, id, callback);
    }

    //加载工程详情
    private void loadDetail() {
        // Without a network, the method returns before any dialog or request. All fields then keep
        // their layout defaults.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        HttpCallback callback = new HttpCallback<CompanyPublishModel>() {
            @Override
            public void onSuccess(CompanyPublishModel model) {
                dismissDialog();
                if (model.getStatus() == 200) {
                    publishData = model.getData();
                    // A 200 response with no data only shows a toast and leaves the views
                    // unfilled.
                    if (publishData == null) {
                        ToastUtil.showToast("服务器返回数据为空");
                        return;
                    }
                    projectNameText.setText(nullToEmpty(publishData.getProjectName()));
                    projectTypeNameText.setText(nullToEmpty(publishData.getProjectTypeName()));
                    projectAddressText.setText(nullToEmpty(publishData.getProjectAddress()));
                    // Builds "province-city" with "省" removed from the province and "省"/"市"
                    // removed from the city. For example, 广东省 and 广州市 give 广东-广州, while an empty
                    // province with 北京市 gives just 北京.
                    if(nullToEmpty(publishData.getProvinceName()).length()>0){
                        String provice = nullToEmpty(publishData.getProvinceName()).replace("省","");
                        projectAreaText.setText(provice+"-"+nullToEmpty(publishData.getCityName()).replace("省","").replace("市",""));
                    }else{
                        projectAreaText.setText(nullToEmpty(publishData.getCityName()).replace("省","").replace("市",""));
                    }

                    projectStandardText.setText(nullToEmpty(publishData.getProjectStandard()));
                    constructUnitText.setText(nullToEmpty(publishData.getConstructUnit()));
                    // Dates are shown to month precision only, as year/month.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM", new Locale("zh", "CN"));
                    startTimeText.setText(sdf.format(publishData.getStartTime()));

                    // A time window is shown only when both bounds are positive. For example,
                    // start 0 with end 5 falls to the else branch: the start is blanked, the
                    // separator label is hidden and the end reads 不限.
                    if (publishData.getTimeLimitEnd()>0&&publishData.getTimeLimitStart()>0){
                        timeLimitStartText.setText(sdf.format(publishData.getTimeLimitStart()));
                        timeLimitEndText.setText(sdf.format(publishData.getTimeLimitEnd()));
                    }else {
                        timeLimitStartText.setText("");
                        TextView tv_text= (TextView) findViewById(R.id.company_publish_detail_text);
                        tv_text.setVisibility(View.GONE);
                        timeLimitEndText.setText("不限");
                    }
                    contactText.setText(nullToEmpty(publishData.getContact()));
                    phone1Text.setText(nullToEmpty(publishData.getPhone1()));
                    // A null or empty second phone hides its whole row rather than showing an
                    // empty value.
                    if (nullToEmpty(publishData.getPhone2()).length() == 0) {
                        LinearLayout phone2Linear = (LinearLayout) findViewById(R.id.company_publish_detail_phone2_linear);
                        phone2Linear.setVisibility(View.GONE);
                    } else {
                        phone2Text.setText(nullToEmpty(publishData.getPhone2()));
                    }
                    explainText.setText(nullToEmpty(publishData.getPublishExplain()));
                    // Re-runs the line-count check after layout, now that the real explanation
                    // text is set.
                    explainText.post(showMoreCheck);

                    // Guarded by the same status test that assigned reasonText in initViews.
                    if (verifyStatus == 2) {
                        reasonText.setText(nullToEmpty(publishData.getReason()));
                    }

                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(model.getStatus());
                }
            }

            @Override
            public void onError(ApiException exception) {
                // Unlike the success path, the dialog is closed after the error has been handled.
                Logger.e(exception.getMessage());
                handleEvent(exception.getCode());
                dismissDialog();
            }
        };
        showProgressDialog("正在加载数据请稍候..");
        ShixiaobaoApi.getCompanyProjectInfoDetail(this, id, callback);
    }

    //null to empty
    private String nullToEmpty(String value) {
         // Lets every text field and length check treat a missing server value as "".
         return value == null ? "" : value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful edit is reported with the custom result code 400 instead of RESULT_OK. This
        // lets the caller tell an edit apart from a delete, and the same position is included.
        if(requestCode == 100 && resultCode == RESULT_OK){
            Intent intent =new Intent();
            intent.putExtra("position",position);
            setResult(400, intent);
            finish();
        }
    }
}
