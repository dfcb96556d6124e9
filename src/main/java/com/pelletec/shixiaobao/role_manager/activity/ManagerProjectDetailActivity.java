/*
 * Shows one recruitment posting, identified by the publishId intent extra, to the manager role.
 * initViews binds the views and starts loadProjectDetail. Its callback fills the fields, sets the
 * collect label and stores the loaded DataBean that the click handlers later read. The nullable
 * isCollected flag is shared by the load callback, the collect toggle and both exit paths; it
 * stays null until a successful load, which keeps the toggle inert. Contact opens the dialer
 * directly for a single number, or a bottom popup when a second number exists. When opened from
 * the collection list and the item ends up uncollected, leaving returns RESULT_OK with the list
 * position.
 */
package com.pelletec.shixiaobao.role_manager.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_manager.receive.ManagerFindProjectDetail;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.role_group.activity.DetailTextActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 负责人版招聘详情
 */
public class ManagerProjectDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The label doubles as the toggle. It reads 收藏 when not collected and 取消收藏 when collected, and
     * it is made unclickable while a toggle request is in flight.
     */
    private TextView collectView;
    private TextView projectNameView;
    private TextView buildUnitView;

    private TextView buildCompanyView;
    private TextView standardView;
    private TextView addressView;
    private TextView projectTypeView;
    private TextView buildDateView;
    private TextView dateRequiredView;
    private TextView contractorView;
    private TextView introduceView;
    private TextView showMoreHintView;
    /**
     * Null until loadProjectDetail succeeds with data; the click handlers read it for the company,
     * the explanation and the phone numbers.
     */
    private ManagerFindProjectDetail.DataBean projectDetail;
    /**
     * Tri-state: null before the detail loads, then set from the server's isInsert flag, then
     * flipped after each successful toggle.
     */
    private Boolean isCollected;
    /**
     * Read from the publishId extra, defaulting to 0, and sent with both the load request and the
     * collection request.
     */
    private int publishId;


    /**
     * Rebuilt on every number tap in the contact popup, together with dialIntent.
     */
    private Uri uri;
    private Intent dialIntent;
    private TextView publishDateView;
    /**
     * Set from the isFromCollection extra; only when it is true can leaving report a result to the
     * caller.
     */
    private boolean isFromCollection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the remove in onDestroy, so the shared stack holds this activity only while
        // it is alive.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manager_project_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_manager_project_detail_back_linear:
                // 从收藏列表点进来，如果后面取消收藏，则返回修改UI；否则，直接退出。
                if (isFromCollection && Boolean.FALSE.equals(isCollected)){
                    Intent intent = new Intent();
                    // Echoes back the list position the caller passed in, or 0 if it passed none,
                    // so the caller knows which row to update.
                    intent.putExtra("position", getIntent().getIntExtra("position", 0));
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.tv_manager_project_detail_collect: // 收藏或取消收藏
                // Ignored until the detail has loaded, because the request needs the current
                // collection state.
                if (isCollected == null){
                    break;
                }
                // Disabled so repeated taps cannot fire overlapping requests; the success and
                // failure handling below re-enables it.
                collectView.setClickable(false);
                showProgressDialog("请稍候...");
                // Passes the current state rather than the desired one, along with the stored
                // userCode and uuid.
                ShixiaobaoApi.updateProjectCollection(this, isCollected,
                        SpUtils.getInstance(this).getString("userCode"),
                        SpUtils.getInstance(this).getString("uuid"),
                        publishId, new HttpCallback<PublishModel>() {

                    @Override
                    public void onSuccess(PublishModel result) {
                        dismissDialog();
                        if (result.getStatus() == 200){
                            // isCollected still holds the pre-request state here, so false means
                            // the item was just collected.
                            if (!isCollected){
                                // 第一次收藏成功，提醒用户可到我的收藏查看
                                if (SpUtils.getInstance(ManagerProjectDetailActivity.this).getBoolean("isFirstCollect")) {
                                    CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(ManagerProjectDetailActivity.this);
                                    builder.setTitle("收藏成功 ");
                                    builder.setShowRightButton(false);
                                    builder.setShowContent(true);
                                    builder.setLeftText("关闭");
                                    builder.setContent("可到个人中心我的收藏查看");
                                    builder.create().show();
                                    SpUtils.getInstance(ManagerProjectDetailActivity.this).putBoolean("isFirstCollect", false);
                                }else {
                                    ToastUtil.showToast("收藏成功,请到我的收藏查看");
                                }
                                collectView.setText("取消收藏");
                                collectView.setClickable(true);
                            } else {
                                ToastUtil.showToast("取消收藏成功");
                                collectView.setText("收藏");
                                collectView.setClickable(true);
                            }
                            // Flipped only after a 200, so the flag and the label text change
                            // together.
                            isCollected = !isCollected;
                        } else if (result.getStatus() == 403){
                            // A 403 status is treated as an expired login and handed to the base
                            // class.
                            onTokenExpired();
                        } else {
                            ToastUtil.showToast(result.getMessage());
                            collectView.setClickable(true);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // A transport failure leaves isCollected and the label unchanged and
                        // re-enables the button.
                        dismissDialog();
                        collectView.setClickable(true);
                        handleEvent(e.getCode());
                    }
                });
                break;
            case R.id.tv_project_detail_buildCompany: // 看建筑单位
                // Needs the loaded detail for the unit name and code.
                if (projectDetail == null){
                    break;
                }
                Intent intent = new Intent(this, CompanyDetailActivity.class);
                // Type 3, the unit name and its code are handed to CompanyDetailActivity; null
                // fields become empty strings.
                intent.putExtra("type", 3);
                intent.putExtra("name", StringUtil.nullToEmpty(projectDetail.getConstructionUnit()));
                intent.putExtra("userCode", StringUtil.nullToEmpty(projectDetail.getConstructionUnitCode()));
                startActivity(intent);
                break;
            case R.id.manager_project_detail_showMore_hint: // 看详细说明
                Intent i = new Intent(this, DetailTextActivity.class);
                // There is no null check on projectDetail here. This hint only gets its click
                // listener inside the load callback, after projectDetail has been set.
                i.putExtra("text", projectDetail.getPublishExplain());
                i.putExtra("title", "详细说明");
                startActivity(i);
                break;
            case R.id.btn_manager_project_detail_contact:
                if (projectDetail == null){
                    break;
                }
                // Three cases. With no numbers, a toast is shown. With only the first number, it
                // is dialed straight away. With a second number, the chooser popup opens.
                if (projectDetail.getPhone1() == null && StringUtil.nullToEmpty(projectDetail.getPhone2()).length() == 0){
                    ToastUtil.showToast("暂时没有联系方式");
                } else if (StringUtil.nullToEmpty(projectDetail.getPhone2()).length() == 0){
                    Intent intent1 = new Intent(Intent.ACTION_DIAL); // 呼叫
                    // ACTION_DIAL only fills in the dialer, so no call permission is needed.
                    intent1.setData(Uri.parse("tel:" + projectDetail.getPhone1()));
                    startActivity(intent1);
                } else {
                    showContactPopup();
                }
                break;
        }
    }

    @Override
    protected boolean hasTopBar() {
        // The layout draws its own title bar and back area, which initViews binds in place of the
        // base class top bar.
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
        TextView tv_title = (TextView)findViewById(R.id.tv_manager_project_detail_title);
        collectView = (TextView)findViewById(R.id.tv_manager_project_detail_collect);
        LinearLayout backLinear = (LinearLayout)findViewById(R.id.ll_manager_project_detail_back_linear);

        tv_title.setText("招聘详情");
        collectView.setOnClickListener(this);
        backLinear.setOnClickListener(this);

        projectNameView = (TextView) findViewById(R.id.tv_manager_project_detail_projectName);
        buildUnitView = (TextView) findViewById(R.id.tv_manager_project_detail_buildUnit);
        buildCompanyView = (TextView)findViewById(R.id.tv_project_detail_buildCompany);
        projectTypeView = (TextView) findViewById(R.id.tv_manager_project_detail_projType);
        buildDateView = (TextView) findViewById(R.id.tv_manager_project_detail_buildDate);
        dateRequiredView = (TextView) findViewById(R.id.tv_manager_project_detail_dateRequired);
        contractorView = (TextView) findViewById(R.id.tv_manager_project_detail_contractor);
        addressView = (TextView) findViewById(R.id.tv_manager_project_detail_address);
        standardView = (TextView) findViewById(R.id.tv_manager_project_detail_standard);
        Button contact = (Button) findViewById(R.id.btn_manager_project_detail_contact);
        introduceView = (TextView)findViewById(R.id.tv_manager_project_detail_introduce);
        publishDateView = (TextView)findViewById(R.id.tv_manager_project_detail_publishDate);

        buildCompanyView.setOnClickListener(this);
        contact.setOnClickListener(this);
        // Started last, after every view it fills is bound; it reads publishId, so
        // handleIntentExtras must already have run.
        loadProjectDetail();
    }

    /**
     * 展示联系方式选择框
     */
    private void showContactPopup(){
        // The first child of the content frame is the layout root, used only as the anchor for
        // showAtLocation.
        View parent1 = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
        View popupView = View.inflate(this, R.layout.item_phone_contact, null);
        final TextView contact_ph1 = (TextView)popupView.findViewById(R.id.item_phone_contact_ph1);
        final TextView contact_ph2 = (TextView)popupView.findViewById(R.id.item_phone_contact_ph2);
        Button cancel = (Button)popupView.findViewById(R.id.item_phone_contact_cancelBtn);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Sized to the whole screen so the translucent background covers everything and taps
        // outside the card land on popupView.
        final PopupWindow popupWindow = new PopupWindow(popupView, screenWidth, screenHeight);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Focusable so the popup window takes key and touch events while shown.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        // 点击信息详情外部，主动关闭窗口
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Top edge of the card inside the full-screen popup. A release above it counts as
                // a tap on the dimmed area and dismisses the popup; a release on or below it does
                // nothing here.
                int pop_top = popupView.findViewById(R.id.pop_layout).getTop();

                int y = (int)event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP){
                    if (y < pop_top){
                        popupWindow.dismiss();
                    }
                }
                // Consuming every event keeps touches from passing through the popup.
                return true;
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button, including cancel, ends by closing the popup; the number buttons
                // first open the dialer with their displayed text.
                switch (v.getId()){
                    case R.id.item_phone_contact_ph1: // 联系人1的电话
                        dialIntent = new Intent(Intent.ACTION_DIAL);
                        uri = Uri.parse("tel:" + contact_ph1.getText().toString());
                        dialIntent.setData(uri);
                        startActivity(dialIntent);
                        break;
                    case R.id.item_phone_contact_ph2: // 联系人2的电话
                        dialIntent = new Intent(Intent.ACTION_DIAL);
                        uri = Uri.parse("tel:" + contact_ph2.getText().toString());
                        dialIntent.setData(uri);
                        startActivity(dialIntent);
                        break;
                    case R.id.item_phone_contact_cancelBtn:
                        break;
                }
                popupWindow.dismiss();
            }
        };

        contact_ph1.setText(projectDetail.getPhone1());
        // Hides the second row when there is no second number, so no empty entry can be tapped.
        if (projectDetail.getPhone2() == null || projectDetail.getPhone2().length() == 0){
            contact_ph2.setVisibility(View.GONE);
        } else {
            contact_ph2.setText(projectDetail.getPhone2());
        }

        contact_ph1.setOnClickListener(listener);
        contact_ph2.setOnClickListener(listener);
        cancel.setOnClickListener(listener);

        // Translucent black background that dims the screen behind the card.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        popupWindow.showAtLocation(parent1, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // Missing extras fall back to 0 and false.
        publishId = getIntent().getIntExtra("publishId", 0);
        isFromCollection = getIntent().getBooleanExtra("isFromCollection", false);
    }

    private void loadProjectDetail(){
        showProgressDialog("正在加载数据...");
        ShixiaobaoApi.getProjectInfo(this,
                SpUtils.getInstance(this).getString("userCode"),
                SpUtils.getInstance(this).getString("uuid"),
                publishId,
                new HttpCallback<ManagerFindProjectDetail>() {

                    @Override
                    public void onSuccess(ManagerFindProjectDetail result) {
                        dismissDialog();
                        if (result.getStatus() == 200) {
                            // A 200 with null data leaves every view and isCollected untouched, so
                            // the collect toggle stays inert.
                            projectDetail = result.getData();
                            if (projectDetail != null) {
                                projectNameView.setText(StringUtil.nullToEmpty(projectDetail.getProjectName()));
                                buildUnitView.setText(StringUtil.nullToEmpty(projectDetail.getConstructUnit()));
                                buildCompanyView.setText(StringUtil.nullToEmpty(projectDetail.getConstructionUnit()));
                                standardView.setText(StringUtil.nullToEmpty(projectDetail.getProjectStandard()));
                                contractorView.setText(StringUtil.nullToEmpty(projectDetail.getContact()));

                                // Both timestamps use the year/month/day pattern with a Chinese
                                // locale.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN"));
                                // Long.valueOf yields a Long, which SimpleDateFormat formats as
                                // epoch milliseconds.
                                String dateString = sdf.format(Long.valueOf(projectDetail.getStartTime()));
                                buildDateView.setText(dateString);
                                publishDateView.setText(sdf.format(Long.valueOf(projectDetail.getPublishTime())));

                                // Both ends must be positive, or the range shows 不限. Each
                                // formatted end has its first two characters dropped before the
                                // two are joined with 至.
                                if (projectDetail.getTimeLimitStart() > 0 && projectDetail.getTimeLimitEnd() > 0){
                                    dateRequiredView.setText(
                                            DateUtils.formatChineseYearMonth(projectDetail.getTimeLimitStart()).substring(2)
                                                    + " 至 " + DateUtils.formatChineseYearMonth(projectDetail.getTimeLimitEnd()).substring(2));
                                } else {
                                    dateRequiredView.setText("不限");
                                }

                                projectTypeView.setText(StringUtil.nullToEmpty(projectDetail.getProjectTypeName()));
                                // Joins the non-empty parts with hyphens. Province P, empty city
                                // and address A gives P-A; empty province with city C gives C-A;
                                // both present gives P-C-A; neither gives the address alone.
                                String province = StringUtil.nullToEmpty(projectDetail.getProvinceName());
                                if (province.length() == 0){
                                    if (StringUtil.nullToEmpty(projectDetail.getCityName()).length() == 0){
                                        addressView.setText(StringUtil.nullToEmpty(projectDetail.getProjectAddress()));
                                    } else {
                                        addressView.setText(projectDetail.getCityName() + "-" + StringUtil.nullToEmpty(projectDetail.getProjectAddress()));
                                    }
                                } else {
                                    if (StringUtil.nullToEmpty(projectDetail.getCityName()).length() == 0){
                                        addressView.setText(province + "-" + StringUtil.nullToEmpty(projectDetail.getProjectAddress()));
                                    } else {
                                        addressView.setText(province + "-" + projectDetail.getCityName() + "-" + StringUtil.nullToEmpty(projectDetail.getProjectAddress()));
                                    }
                                }
                                introduceView.setText(StringUtil.nullToEmpty(projectDetail.getPublishExplain()));

                                // The line count is only known after layout, so the check is
                                // posted to run after the text has been measured.
                                introduceView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 若行数不少于5，显示“显示更多”
                                        if (introduceView.getLineCount() >= 5) {
                                            // Looked up and wired only when the text reaches five
                                            // lines; otherwise the hint keeps its layout
                                            // visibility and has no listener.
                                            showMoreHintView = (TextView) findViewById(R.id.manager_project_detail_showMore_hint);
                                            showMoreHintView.setVisibility(View.VISIBLE);
                                            showMoreHintView.setOnClickListener(ManagerProjectDetailActivity.this);
                                        }
                                    }
                                });

                                // isInsert 0 means not collected; any other value is treated as
                                // collected.
                                if (projectDetail.getIsInsert() == 0) { // 未收藏
                                    collectView.setText("收藏");
                                    isCollected = false;
                                } else { // 已收藏
                                    collectView.setText("取消收藏");
                                    isCollected = true;
                                }
                            }
                        } else if (result.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                            // Other statuses go to the base handler, and the server message is
                            // shown.
                            handleEventDone(result.getStatus());
                            ToastUtil.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        dismissDialog();
                        // On a transport failure, the base class handles the error code and the
                        // message is logged; projectDetail stays null, so the handlers that check
                        // it do nothing.
                        handleEvent(e.getCode());
                        Logger.e(e.getMessage());
                    }
                });
    }

    @Override
    public void onBackPressed() { // 从收藏列表点进来，如果后面取消收藏，则返回修改UI；否则，直接退出。
        // Same check as the back area click, so the system back key and the on-screen back area
        // report the same result.
        if (isFromCollection && Boolean.FALSE.equals(isCollected)){
            Intent intent = new Intent();
            intent.putExtra("position", getIntent().getIntExtra("position", 0));
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
