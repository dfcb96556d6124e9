/*
 * Loads one recruitment post by id and shows it, with actions to collect or uncollect it, call its
 * contact and open related company, contractor or description pages. handleIntentExtras reads the
 * id, an optional labour-company code and a from-collection flag; initViews binds the views and
 * calls loadJobDetail, whose callback stores jobModel and runs bindJobData. The company,
 * contractor, group-unit and show-more listeners are attached only inside bindJobData, so those
 * clicks find jobModel set, while collect and contact check for null. isCollected, seeded from the
 * loaded post and flipped on each successful toggle, drives the collect request and the result
 * returned on leaving.
 */
package com.pelletec.shixiaobao.role_worker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.CompanyDetailActivity;
import com.pelletec.shixiaobao.activity.WorkDidActivity;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_group.receive.GroupPublishWorkerDetail;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.role_group.activity.DetailTextActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class JobDetailActivity extends BaseActivity implements View.OnClickListener {


    private TextView linkmanTv;
    private String affCompanyUserCode;
    private HttpCallback<GroupPublishWorkerDetail> jobCallback;
    private TextView dateTv;
    private TextView dutyTv;
    private HttpCallback<PublishModel> collectCallback;
    private TextView showMoreTv;
    private TextView collectTv;
    /**
     * The loaded post; it stays null until the detail request succeeds with status 200.
     */
    private GroupPublishWorkerDetail.GroupPublishWorkerDetailModel jobModel;
    private TextView workType1Tv;
    private TextView workType2Tv, workType3Tv, salaryTv;
    private TextView publisherTv, needCountTv, payWayTv, projNameTv, projTypeTv, buildUnitTv,
            companyTv, projContractorTv, addressTv, startDateTv, groupUnitTv;
    /**
     * dialIntent and uri are shared by the direct dial and the popup dial; each dial overwrites
     * them.
     */
    private Intent dialIntent;
    private Uri uri;
    /**
     * True while the post is in the user's collection; set from getIsInsert on load and flipped
     * only after a successful collect request.
     */
    private boolean isCollected = false;
    /**
     * Formats wages with at least one integer digit and exactly two decimals, e.g. 350 becomes
     * "350.00" and 0.5 becomes "0.50".
     */
    private DecimalFormat priceFormat = new DecimalFormat("#0.00");
    /**
     * Post id from the intent; 0 when the extra is absent.
     */
    private int id;
    /**
     * Set when the screen was opened from the collection list; together with isCollected it
     * decides whether leaving returns a result.
     */
    private boolean isFromCollection = false;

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
        return R.layout.activity_job_detail;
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
        TextView tvTitle = (TextView) findViewById(R.id.tv_job_detail_title);
        LinearLayout layoutBack = (LinearLayout) findViewById(R.id.ll_job_detail_back_linear);
        collectTv = (TextView) findViewById(R.id.tv_job_detail_collect);

        tvTitle.setText("招工详情");

        ((Button) findViewById(R.id.btn_job_detail_contact)).setOnClickListener(this);
        collectTv.setOnClickListener(this);
        layoutBack.setOnClickListener(this);

        workType1Tv = (TextView) findViewById(R.id.tv_job_detail_workerType1);
        workType2Tv = (TextView) findViewById(R.id.tv_job_detail_workerType2);
        workType3Tv = (TextView) findViewById(R.id.tv_job_detail_workerType3);
        salaryTv = (TextView) findViewById(R.id.tv_job_detail_salary);
        publisherTv = (TextView) findViewById(R.id.tv_job_detail_publisher);
        dateTv = (TextView) findViewById(R.id.tv_job_detail_date);
        payWayTv = (TextView) findViewById(R.id.tv_job_detail_payWay);
        needCountTv = (TextView) findViewById(R.id.tv_job_detail_needCount);
        projNameTv = (TextView) findViewById(R.id.tv_job_detail_projName);
        projTypeTv = (TextView) findViewById(R.id.tv_job_detail_projType);
        buildUnitTv = (TextView) findViewById(R.id.tv_job_detail_buildUnit);
        companyTv = (TextView) findViewById(R.id.tv_job_detail_company);
        projContractorTv = (TextView) findViewById(R.id.tv_job_detail_projContractor);
        addressTv = (TextView) findViewById(R.id.tv_job_detail_address);
        startDateTv = (TextView) findViewById(R.id.tv_job_detail_startDate);
        groupUnitTv = (TextView) findViewById(R.id.tv_job_detail_groupUnit);
        linkmanTv = (TextView) findViewById(R.id.tv_job_detail_linkman);
        dutyTv = (TextView) findViewById(R.id.tv_job_detail_duty_for_work);
        showMoreTv = (TextView) findViewById(R.id.tv_job_detail_showMore);

        // The request starts only after every view is found, because its callback writes into
        // those views through bindJobData.
        loadJobDetail(id);

        addressTv.setOnClickListener(this);
    }

    /**
     * Writes jobModel into the views and then attaches the listeners that read it; it runs only
     * from the status-200 branch, so jobModel is non-null here.
     */
    private void bindJobData() {
        // Only a value of 1 marks the post as already collected; any other value leaves the label
        // and isCollected as they were.
        if (jobModel.getIsInsert() == 1) {
            collectTv.setText("取消收藏");
            isCollected = true;
        }
        String salary = priceFormat.format(jobModel.getWages()) + "元/工";
        salaryTv.setText(salary);
        String workTypeName = emptyIfNull(jobModel.getWorkTypeName());
        if (workTypeName.length() == 0) {
            workType1Tv.setText("");
        } else {

            // The name is split on "/": "A/B/C" shows all three views with both dividers, "A/B"
            // shows two with the first divider, and any other part count shows only the first
            // part.
            String str[] = workTypeName.split("/");
            if (str.length == 3) {
                TextView divider1 = (TextView) findViewById(R.id.tv_job_detail_divider1);
                TextView divider2 = (TextView) findViewById(R.id.tv_job_detail_divider2);

                workType2Tv.setVisibility(View.VISIBLE);
                workType3Tv.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
                workType2Tv.setText(str[1]);
                workType3Tv.setText(str[2]);
            } else if (str.length == 2) {
                TextView divider1 = (TextView) findViewById(R.id.tv_job_detail_divider1);
                workType2Tv.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                workType2Tv.setText(str[1]);
            }
            workType1Tv.setText(str[0]);
        }
        // 招工日期
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd",
                new Locale("zh", "CN"));
        // Publish time and, further down, project start both go through this yyyy/MM/dd formatter.
        String publishDate = "发布日期: "
                + sdf1.format(jobModel.getPublishTime());
        dateTv.setText(publishDate);
        // 支付方式
        if (jobModel.getSettleType() == 0) {
            // Settle type 0 is shown as daily, 1 as monthly, and every other value as no
            // restriction.
            payWayTv.setText("支付方式: 日结");
        } else if (jobModel.getSettleType() == 1) {
            payWayTv.setText("支付方式: 月结");
        } else {
            payWayTv.setText("支付方式: 不限");
        }

        // 建设单位
        String conUnit = jobModel.getConstructUnit();
        buildUnitTv.setText(conUnit);

        // 发布人和工程班组
        if (emptyIfNull(jobModel.getTeamTypeName()).length() == 0) {
            String publisher = emptyIfNull(jobModel.getPublisher());
            publisherTv.setText(publisher);
        } else {
            // With a team type, the publisher reads as name(type), e.g. publisher "P" with team
            // type "T" gives "P(T)".
            String publisher = emptyIfNull(jobModel.getPublisher()) + "(" + jobModel.getTeamTypeName() + ")";
            publisherTv.setText(publisher);
        }
        // 需要人数
        String needCount = "需要人数:   " + jobModel.getNeedNum() + "人";
        needCountTv.setText(needCount);

        // 项目名称
        String projName = emptyIfNull(jobModel.getProjectName());
        projNameTv.setText(projName);
        // 企业(施工)
        String companyName = emptyIfNull(jobModel.getConstructionUnit());
        companyTv.setText(companyName);
        // 项目承包人
        String projectContractor = emptyIfNull(jobModel.getProjectContractor());
        projContractorTv.setText(projectContractor);
        // 项目分类名称
        String ProjTypeName = emptyIfNull(jobModel.getProjectTypeName());
        projTypeTv.setText(ProjTypeName);
        // 所属劳务公司
        String affcompanyName = emptyIfNull(jobModel.getAffcompanyName());
        groupUnitTv.setText(affcompanyName);
        // The address joins province, city and project address with no separator, skipping absent
        // parts; the province is trimmed and commas are removed from the city, e.g. province "P ",
        // city "C1,C2" and address "X" give "PC1C2X".
        if (emptyIfNull(jobModel.getProvinceName()).length() == 0) {
            if (emptyIfNull(jobModel.getCityName()).length() == 0) {
                String projAddress = emptyIfNull(jobModel.getProjectAddress());
                addressTv.setText(projAddress);
            } else {
                String proAddr = jobModel.getCityName().replace(",", "") + emptyIfNull(jobModel.getProjectAddress());
                addressTv.setText(proAddr);
            }
        } else {
            String province = jobModel.getProvinceName();
            if (emptyIfNull(jobModel.getCityName()).length() == 0) {
                String project_address = province.trim() + emptyIfNull(jobModel.getProjectAddress());
                addressTv.setText(project_address);
            } else {
                String project_address = province.trim() + jobModel.getCityName().replace(",", "")
                        + emptyIfNull(jobModel.getProjectAddress());
                addressTv.setText(project_address);
            }
        }
        // 项目开始
        String projectStart = sdf1.format(jobModel.getProjectStart());
        startDateTv.setText(projectStart);
        // 联系人
        String contacts = emptyIfNull(jobModel.getContacts());
        linkmanTv.setText(contacts);

        dutyTv.setText(emptyIfNull(jobModel.getRequirementContent()));
        // The line count is read inside post, after the text has been laid out; read right after
        // setText, it would not yet reflect the wrapped lines.
        dutyTv.post(new Runnable() {

            @Override
            public void run() {
                // 判断行数, 决定是否显示查看更多
                int linesCount = dutyTv.getLineCount();
                // Five or more lines reveal the show-more link, which opens the full describe
                // text; below five, the link keeps its layout visibility.
                if (linesCount >= 5) {
                    showMoreTv.setVisibility(View.VISIBLE);
                    showMoreTv.setOnClickListener(JobDetailActivity.this);
                }
            }
        });

        // Runs after the texts above are set, because highlightLabel restyles whatever text each
        // view holds now; each of these three texts contains a colon.
        highlightLabel(needCountTv, needCountTv.getText().toString());
        highlightLabel(payWayTv, payWayTv.getText().toString());
        highlightLabel(dateTv, dateTv.getText().toString());
        companyTv.setOnClickListener(this);
        projContractorTv.setOnClickListener(this);
        groupUnitTv.setOnClickListener(this);
        projContractorTv.setOnClickListener(this);
        dismissDialog();
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // This code comes from the intent, or from the loaded job where the intent lacks it, and is
        // used only when opening the labour company page.
        affCompanyUserCode = getIntent().getStringExtra("AffCompanyUserCode");
        id = getIntent().getIntExtra("id", 0);
        isFromCollection = getIntent().getBooleanExtra("isFromCollection", false);
    }

    /**
     * Shows a progress dialog, then requests the post with the stored userCode and uuid. The
     * callback keeps the detail only on status 200, sends 403 to onTokenExpired and passes any
     * other status to handleEventDone.
     */
    void loadJobDetail(int id) {
        showProgressDialog("正在加载数据,请稍候...");
        jobCallback = new HttpCallback<GroupPublishWorkerDetail>() {

            @Override
            public void onSuccess(GroupPublishWorkerDetail job) {
                dismissDialog();
                if (job.getStatus() == 200) {
                    jobModel = job.getData();
                    bindJobData();
                } else if (job.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    handleEventDone(job.getStatus());
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissDialog();
                // On a transport failure jobModel stays null, so collect and contact do nothing
                // and the other detail listeners are never attached.
                handleEvent(e.getCode());
                Logger.e(e.getMessage());
            }
        };
        ShixiaobaoApi2.getSpecificRecruitment(this, id,
                SpUtils.getInstance(this).getString("userCode"),
                SpUtils.getInstance(this).getString("uuid"), jobCallback);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_job_detail_back_linear:
                // Leaving a post that was opened from the collection list and is no longer
                // collected returns RESULT_OK with the "position" extra it was opened with (0 if
                // absent); otherwise no result is set.
                if (isFromCollection && !isCollected) {
                    intent = new Intent();
                    intent.putExtra("position", getIntent().getIntExtra("position", 0));
                    setResult(Activity.RESULT_OK, intent);
                }

                finish();
                break;

            case R.id.tv_job_detail_collect:
                if (jobModel == null) {
                    break;
                }
                showProgressDialog("请稍候...");
                // Disabling the label blocks a second toggle while the request is in flight; both
                // callbacks enable it again.
                collectTv.setClickable(false);
                collectCallback = new HttpCallback<PublishModel>() {

                    @Override
                    public void onSuccess(
                            PublishModel result) {
                        dismissDialog();
                        collectTv.setClickable(true);
                        if (result.getStatus() == 200) {
                            // isCollected still holds the state from before the request, so true
                            // here means a cancel just succeeded.
                            if (isCollected) {
                                ToastUtil.showToast("取消收藏成功");
                                collectTv.setText("收藏");
                            } else {
                                // The explanatory dialog appears while the isFirstCollect flag is
                                // true, and the flag is then cleared so later collects show only a
                                // toast.
                                if (SpUtils.getInstance(JobDetailActivity.this).getBoolean("isFirstCollect")) {

                                    CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder
                                            (JobDetailActivity.this);
                                    builder.setTitle("收藏成功 ");
                                    builder.setShowRightButton(false);
                                    builder.setShowContent(true);
                                    builder.setLeftText("关闭");
                                    builder.setContent("可到个人中心我的收藏查看");
                                    builder.create().show();

                                    SpUtils.getInstance(JobDetailActivity.this).putBoolean("isFirstCollect", false);

                                } else {
                                    ToastUtil.showToast("收藏成功");
                                }
                                collectTv.setText("取消收藏");
                            }
                            // Flipped only on status 200; 403 and other statuses leave both the
                            // collect state and the label unchanged.
                            isCollected = !isCollected;
                        } else if (result.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                            handleEventDone(result
                                    .getStatus());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissDialog();
                        handleEvent(e.getCode());
                        collectTv.setClickable(true);
                        Logger.e(e.getMessage());
                    }
                };
                // The current isCollected goes with the request, so the same call adds or cancels
                // according to the state before the tap.
                ShixiaobaoApi2.updateFavoriteTeamRecruitment(this,
                        SpUtils.getInstance(this).getString("userCode"),
                        SpUtils.getInstance(this).getString("uuid"),
                        jobModel.getId(), collectCallback, isCollected);
                break;

            case R.id.tv_job_detail_company:
                intent = new Intent(this, CompanyDetailActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("name", jobModel.getConstructionUnit());
                // The construction unit opens the company page with type 4 and the labour company
                // below with type 5; a null or empty code is sent as "".
                intent.putExtra("userCode", emptyIfNull(jobModel.getConstructionUnitCode()));
                startActivity(intent);
                break;

            case R.id.tv_job_detail_projContractor:
                intent = new Intent(this, WorkDidActivity.class);
                intent.putExtra("isPeopleShow", true);
                intent.putExtra("people_name", jobModel.getProjectContractor());
                intent.putExtra("work_did_hint", "历史项目");
                intent.putExtra("type", 3);
                intent.putExtra("title", "基本信息");
                intent.putExtra("userCode", jobModel.getProjectContractorCode() == null ? "" : jobModel.getProjectContractorCode());
                startActivity(intent);
                break;

            case R.id.tv_job_detail_groupUnit:
                intent = new Intent(this, CompanyDetailActivity.class);
                intent.putExtra("type", 5);
                intent.putExtra("name", jobModel.getAffcompanyName());
                intent.putExtra("userCode", affCompanyUserCode == null ? jobModel.getAffcompanyCode() : affCompanyUserCode);
                startActivity(intent);
                break;

            case R.id.tv_job_detail_showMore:// 详细说明
                intent = new Intent(this, DetailTextActivity.class);
                intent.putExtra("title", "详细说明");
                intent.putExtra("text", emptyIfNull(jobModel.getDescribe()));
                startActivity(intent);
                break;

            case R.id.btn_job_detail_contact:
                if (jobModel == null) {
                    break;
                }
                // With no second phone, the main number goes straight to the dialer; ACTION_DIAL
                // only fills in the number and does not place the call. With a second number, the
                // popup lets the user pick one.
                if (emptyIfNull(jobModel.getPhone1()).length() == 0) {
                    intent = new Intent(Intent.ACTION_DIAL);
                    uri = Uri.parse("tel:" + jobModel.getPhone());
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    showContactPopup();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Repeats the back-link branch so the system back key returns the same result; it finishes
        // directly instead of calling super.onBackPressed.
        if (isFromCollection && !isCollected) {
            Intent intent = new Intent();
            intent.putExtra("position", getIntent().getIntExtra("position", 0));
            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }

    /**
     * Shows a full-screen popup listing phone and phone1, anchored to the activity's root child
     * and shown at the bottom.
     */
    private void showContactPopup() {
        final ViewGroup layout = (ViewGroup) findViewById(android.R.id.content);//包含整个Actvity的view,用他来获得附着的view的token
        final View view = layout.getChildAt(0);
        // 加载弹出框的布局
        final View popview = View.inflate(this, R.layout.item_phone_contact, null);
        final TextView textView1 = (TextView) popview.findViewById(R.id.item_phone_contact_ph1);
        TextView textView2 = (TextView) popview.findViewById(R.id.item_phone_contact_ph2);
        Button cancelBtn = (Button) popview.findViewById(R.id.item_phone_contact_cancelBtn);
        // 获取屏幕的宽高
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        textView1.setText(emptyIfNull(jobModel.getPhone()));
        textView2.setText(emptyIfNull(jobModel.getPhone1()));
        // Sized to the whole screen in pixels, so the translucent background set below covers
        // everything behind the sheet.
        final PopupWindow popupWindow = new PopupWindow(popview, width, height);
        popupWindow.setAnimationStyle(R.style.PopupAnimation); // 弹出动画
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // Every touch reaching the popup root is consumed; a release above the top of pop_layout
        // dismisses the popup, and a release on or below it does nothing here.
        popview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int popTop = popview.findViewById(R.id.pop_layout).getTop();

                int y = (int) motionEvent.getY();
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (y < popTop) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        View.OnClickListener popListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Either number dials the number tapped. Every tap that reaches this listener,
                    // including cancel, then dismisses the popup.
                    case R.id.item_phone_contact_ph1:
                    case R.id.item_phone_contact_ph2:
                        dialIntent = new Intent(Intent.ACTION_DIAL);
                        // Dials the text of the tapped view, so each number entry dials exactly
                        // the number it shows.
                        uri = Uri.parse("tel:" + ((TextView) v).getText().toString());
                        dialIntent.setData(uri);
                        startActivity(dialIntent);
                        break;
                    default:
                        break;
                }
                popupWindow.dismiss();
            }
        };
        textView1.setOnClickListener(popListener);
        textView2.setOnClickListener(popListener);
        cancelBtn.setOnClickListener(popListener);
        // Black at alpha 0x80, about half opacity, dims the screen behind the sheet.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0x80, 0x00, 0x00, 0x00)));
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Maps null to ""; an empty string also comes back as "", and every other string is unchanged,
     * so callers can call length() without a null check.
     */
    private String emptyIfNull(String src) {
        return src == null || src.length() == 0 ? "" : src;
    }

    /**
     * Colours the text before the last colon #6a6a6a and the colon with the rest #404040; e.g. in
     * "支付方式: 日结" the colon is at index 4, so indices 0-3 take the first colour and 4 onward the
     * second.
     */
    private void highlightLabel(TextView tv, String text) {
        int index = text.lastIndexOf(":");
        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
        stylesBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#6a6a6a")), 0, index,
                SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        stylesBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#404040")), index, text.length(),
                SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(stylesBuilder);
    }

}
