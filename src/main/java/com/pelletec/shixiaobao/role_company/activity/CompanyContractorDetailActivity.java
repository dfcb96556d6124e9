/*
 * Shows one project contractor's profile, fetched by the id passed in the launching intent, and
 * lets the user toggle whether it is collected or call the contact phone. initViews binds the
 * fixed views, wires the clicks to onClick and starts the detail request; the success callback
 * fills the profile views and sets isCollected from the server flag. The collect button sends the
 * current isCollected state with its request and flips it only after a 200 reply. Leaving by the
 * back view or the system back key may return a result carrying the caller's position extra.
 */
package com.pelletec.shixiaobao.role_company.activity;

import android.content.Intent;
import android.graphics.Color;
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

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CircleImageView;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_company.receive.ContractorDetail;
import com.pelletec.shixiaobao.model.model_company.receive.ContractorDetailModel;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.role_group.activity.DetailTextActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Implements the click listener itself, so the back view, the collect label and the contact button
 * all route through the one onClick switch.
 */
public class CompanyContractorDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvCollect;
    /**
     * Record id read from the "id" extra, 0 when absent; it is sent with both the detail and the
     * collect requests.
     */
    private int id;
    /**
     * Null until the detail request succeeds with data, so the contact branch in onClick does
     * nothing before then.
     */
    private ContractorDetailModel contractorDetail;
    /**
     * Mirrors the server's collect state: seeded from getIsInsert() on load and inverted after
     * each successful collect request.
     */
    private boolean isCollected;
    /**
     * Set from the launching intent; combined with isCollected it decides whether leaving returns
     * RESULT_OK.
     */
    private boolean isFromCollection = false;
    private TextView tvName, tvSex, tvRegistArea, tvAge;
    private CircleImageView portraitView;
    private TextView tvContactor;
    private TextView tvAddress;
    private TextView tvEducation;
    private TextView tvPublishDate;
    private TextView tvExpectDate;
    private TextView tvRequire, tvShowMore;
    private TextView tvCity, tvType;
    /**
     * Last number dialed from the phone popup; only written there.
     */
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_company_lookfor_contractor_detail;
    }

    @Override
    protected boolean hasTopBar() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_contractor_detail_back://返回
                // Returns RESULT_OK with the launcher's "position" extra (0 if missing) only when
                // opened from the collection list and the item is no longer collected; otherwise
                // no result is set. The same test is repeated in onBackPressed and both must stay
                // in step.
                if (isFromCollection && !isCollected) {
                    Intent data = new Intent();
                    data.putExtra("position", getIntent().getIntExtra("position", 0));
                    setResult(RESULT_OK, data);
                }
                finish();
                break;
            case R.id.tv_contractor_detail_collect://收藏
                // With no network the request is skipped and isCollected is left unchanged.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.showNoNetwork();
                } else {
                    HttpCallback callback = new HttpCallback() {
                        @Override
                        public void onSuccess(Object model) {
                            handleCollectResult((PublishModel) model);
                        }

                        private void handleCollectResult(PublishModel result) {
                            dismissDialog();
                            tvCollect.setClickable(true);
                            // Only status 200 changes state; 403 goes to the token-expired handler
                            // and any other status to handleEventDone, all with isCollected
                            // untouched.
                            if (result.getStatus() == 200) {
                                // isCollected still holds the state before the request here, so
                                // true means the request just removed the item from the
                                // collection.
                                if (isCollected) {
                                    ToastUtil.showToast("取消收藏成功");
                                    tvCollect.setText("收藏");
                                } else {
                                    // The "isFirstCollect" preference picks a one-off dialog on
                                    // the first successful collect; the flag is then written false
                                    // so later collects show only a toast.
                                    if (SpUtils.getInstance(CompanyContractorDetailActivity.this).getBoolean("isFirstCollect")) {
                                        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(CompanyContractorDetailActivity.this);
                                        builder.setTitle("收藏成功 ");
                                        builder.setShowRightButton(false);
                                        builder.setShowContent(true);
                                        builder.setLeftText("关闭");
                                        builder.setContent("可到个人中心我的收藏查看");
                                        builder.create().show();
                                        SpUtils.getInstance(CompanyContractorDetailActivity.this).putBoolean("isFirstCollect", false);
                                    } else {
                                        ToastUtil.showToast("收藏成功,可到个人中心我的收藏查看");

                                    }
                                    tvCollect.setText("取消收藏");

                                }
                                // Flipped only after the success text is set, because the branches
                                // above read the pre-request value.
                                isCollected = isCollected ? false : true;
                            } else if (result.getStatus() == 403) {
                                onTokenExpired();
                            } else {
                                handleEventDone(result.getStatus());
                            }
                        }

                        @Override
                        public void onFailure(ApiException exception) {
                            // Re-enables the label that was disabled before the request, so a
                            // failed call does not leave the button dead.
                            tvCollect.setClickable(true);
                            dismissDialog();
                            Logger.e(exception.getMessage());
                            handleEvent(exception.getCode());
                        }
                    };
                    // Disabling the label until a callback runs stops a second tap from sending
                    // another request with the same, not yet flipped, isCollected value.
                    tvCollect.setClickable(false);
                    showProgressDialog("请稍候...");
                    // isCollected is passed as the current state, so the API call knows which way
                    // to toggle.
                    ShixiaobaoApi.setManagerCollection(this, SpUtils.getInstance(this).getString("userCode"), SpUtils.getInstance(this).getString("uuid"), id, callback, isCollected);
                }
                break;
            case R.id.btn_contractor_detail_contact://联系
                if (contractorDetail == null) {
                    break;
                }
                // With no spare phone the main phone goes straight to the dialer; a null spare
                // phone counts as empty through nullToEmpty. Otherwise a popup offers both
                // numbers.
                if (nullToEmpty(contractorDetail.getManagerFindProjectInfo().getSparePhone()).length() == 0) {
                    //执行拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Uri data = Uri.parse("tel:" + contractorDetail.getManagerFindProjectInfo().getPhone());
                    intent.setData(data);
                    //开启拨打电话界面
                    startActivity(intent);
                } else {
                    showContactDialog();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same result rule as the back view in onClick, so the system back key and the on-screen
        // back behave alike.
        if (isFromCollection && !isCollected) {
            Intent data = new Intent();
            data.putExtra("position", getIntent().getIntExtra("position", 0));
            setResult(RESULT_OK, data);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Builds a screen-sized popup listing the main and spare phones; tapping a number dials it,
     * and the cancel button or a tap above the content closes it.
     */
    private void showContactDialog() {
        // The first child of the content frame is used only as the anchor view that showAtLocation
        // needs.
        View parent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        //加载弹出contact
        final View popupView = View.inflate(this, R.layout.item_phone_contact, null);
        final TextView tvPhone1 = (TextView) popupView.findViewById(R.id.item_phone_contact_ph1);
        final TextView tvPhone2 = (TextView) popupView.findViewById(R.id.item_phone_contact_ph2);
        Button btnCancel = (Button) popupView.findViewById(R.id.item_phone_contact_cancelBtn);
        // Width and height are the full display size, so the popup covers the whole screen and its
        // translucent background dims everything behind it.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        tvPhone1.setText(contractorDetail.getManagerFindProjectInfo().getPhone());
        tvPhone2.setText(contractorDetail.getManagerFindProjectInfo().getSparePhone());
        //创建弹出框
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        //设置进入退出动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setFocusable(true);
        // Outside touches are off because the popup covers the whole screen. The touch listener
        // below handles dismissal instead.
        popupWindow.setOutsideTouchable(false);

        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // pop_layout's top edge splits the popup into the dimmed area above and the
                // content below. Example: top at 1200 px, a release at y = 300 closes the popup,
                // one at y = 1500 does not.
                int top = popupView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Only ACTION_UP is tested, so one tap closes the popup once, not on both press
                // and release.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        popupWindow.dismiss();
                    }
                }
                // Returning true consumes every touch that reaches this listener, so nothing
                // passes through to the activity behind.
                return true;
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The cancel button matches no case and falls through to the dismiss below, so
                // every listed view closes the popup.
                switch (view.getId()) {
                    case R.id.item_phone_contact_ph1://联系此人
                        //拨打电话
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // Dials whatever text the row shows, which was copied from the phone field
                        // when the popup was built.
                        uri = Uri.parse("tel:" + tvPhone1.getText().toString());
                        intent.setData(uri);
                        //开启拨打电话界面
                        startActivity(intent);
                        break;
                    case R.id.item_phone_contact_ph2:
                        //拨打电话
                        Intent intent2 = new Intent(Intent.ACTION_DIAL);
                        uri = Uri.parse("tel:" + tvPhone2.getText().toString());
                        intent2.setData(uri);
                        //开启拨打电话界面
                        startActivity(intent2);
                        break;
                }
                popupWindow.dismiss();
            }
        };

        tvPhone1.setOnClickListener(listener);
        tvPhone2.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);

        //半透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK & 0x80000000));
        // Gravity.BOTTOM with zero offsets places the full-screen popup flush with the bottom of
        // the anchor's window.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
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
        // Only views the click handlers and the detail callback need before data arrives are bound
        // here; the rest are looked up in the success callback.
        TextView tvTitle = (TextView) findViewById(R.id.tv_contractor_detail_title);
        tvCollect = (TextView) findViewById(R.id.tv_contractor_detail_collect);
        LinearLayout llback = (LinearLayout) findViewById(R.id.tv_contractor_detail_back);
        tvTitle.setText("项目承包人详情");
        tvRequire = (TextView) findViewById(R.id.tv_contractor_detail_require);
        tvShowMore = (TextView) findViewById(R.id.tv_contractor_detail_showMore);
        tvCollect.setVisibility(View.VISIBLE);
        Button btnContact = (Button) findViewById(R.id.btn_contractor_detail_contact);
        btnContact.setOnClickListener(this);
        LinearLayout llTop = (LinearLayout) findViewById(R.id.ll_work_did_people_top);
        LinearLayout llPublishDate = (LinearLayout) findViewById(R.id.ll_work_did_people_publishDate);
        tvPublishDate = (TextView) findViewById(R.id.tv_work_did_people_publishDate);
        llPublishDate.setVisibility(View.VISIBLE);
        llTop.setVisibility(View.VISIBLE);
        tvCollect.setOnClickListener(this);
        llback.setOnClickListener(this);
        // Must run last: the callback writes to tvCollect, tvRequire, tvShowMore and
        // tvPublishDate, so they have to be bound first.
        loadContractorDetail();
    }


    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Both values come from getIntent() rather than the extras bundle; a missing id falls back
        // to 0.
        id = getIntent().getIntExtra("id", 0);
        isFromCollection = getIntent().getBooleanExtra("isFromCollection", false);
    }

    private void loadContractorDetail() {
        // With no network no request is made and the screen keeps its unfilled layout.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onSuccess(Object model) {
                    handleDetailResult((ContractorDetail) model);
                }

                private void handleDetailResult(ContractorDetail result) {
                    dismissDialog();
                    // A 200 reply with null data dismisses the progress dialog but fills nothing
                    // and leaves contractorDetail null.
                    if (result.getStatus() == 200) {
                        if (result.getData() != null) {
                            contractorDetail = result.getData();
                            //得到对应id控件
                            tvContactor = (TextView) findViewById(R.id.tv_contractor_detail_contactor);
                            tvAddress = (TextView) findViewById(R.id.tv_contractor_detail_address);
                            tvEducation = (TextView) findViewById(R.id.tv_contractor_detail_education);
                            tvName = (TextView) findViewById(R.id.tv_work_did_people_top_name);
                            tvAge = (TextView) findViewById(R.id.tv_work_did_people_top_age);
                            tvRegistArea = (TextView) findViewById(R.id.tv_work_did_people_top_area);
                            tvSex = (TextView) findViewById(R.id.tv_work_did_people_top_sex);
                            portraitView = (CircleImageView) findViewById(R.id.civ_work_did_people_top_portrait);

                            tvName.setText(nullToEmpty(contractorDetail.getUserInfo().getRealName()));
                            tvExpectDate = (TextView) findViewById(R.id.tv_contractor_detail_expectDate);
                            tvCity = (TextView) findViewById(R.id.tv_contractor_detail_area);
                            tvType = (TextView) findViewById(R.id.tv_contractor_detail_type);

                            // The age number gets a fixed suffix; a missing age shows whatever
                            // getUserAge() yields plus that suffix.
                            String age = contractorDetail.getUserInfo().getUserAge() + "岁";
                            tvAge.setText(age);

                            // A sex value of 1 shows the female label; every other value,
                            // including 0, shows male.
                            tvSex.setText(contractorDetail.getUserInfo().getSex() == 1 ? "女" : "男");
                            // Adds the "人" suffix to the home area unless the text already
                            // contains that character. Example: "成都" becomes "成都人", while "成都人"
                            // stays as is; a null name shows just "人".
                            tvRegistArea.setText(nullToEmpty(contractorDetail.getUserInfo().getRegistCityName()).contains("人") ? nullToEmpty(contractorDetail.getUserInfo().getRegistCityName()) : nullToEmpty(contractorDetail.getUserInfo().getRegistCityName()) + "人");

                            Glide.with(CompanyContractorDetailActivity.this)
                                    .load(contractorDetail.getUserInfo().getHeadIconUrl())
                                    .placeholder(R.mipmap.img_portrait)
                                    .into(portraitView);
                            //是否收藏
                            if (contractorDetail.getManagerFindProjectInfo().getIsInsert() == 1) {
                                tvCollect.setText("取消收藏");
                                isCollected = true;
                            } else {
                                tvCollect.setText("收藏");
                                isCollected = false;
                            }
                            tvAddress.setText(nullToEmpty(contractorDetail.getUserInfo().getContactAddress()));
                            tvEducation.setText(nullToEmpty(contractorDetail.getUserInfo().getEducation()));
                            // The zh_CN locale is fixed; the pattern yyyy/MM/dd has no
                            // locale-dependent names, so both dates look the same on any device.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN"));
                            String publishDate = format.format(contractorDetail.getManagerFindProjectInfo().getPublishTime());
                            String expectDate = format.format(contractorDetail.getManagerFindProjectInfo().getExpectProjectTime());

                            tvPublishDate.setText(publishDate);
                            tvExpectDate.setText(expectDate);
                            tvContactor.setText(nullToEmpty(contractorDetail.getManagerFindProjectInfo().getPublisher()));
                            tvRequire.setText(nullToEmpty(contractorDetail.getManagerFindProjectInfo().getDescribe()));

                            // getLineCount() is only valid after layout, so the check is posted to
                            // run once the new description text has been measured.
                            tvRequire.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Five or more laid-out lines show the "show more" link, which
                                    // opens DetailTextActivity with the full description; shorter
                                    // text leaves the link hidden.
                                    if (tvRequire.getLineCount() >= 5) {
                                        tvShowMore.setVisibility(View.VISIBLE);
                                        tvShowMore.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                //跳转到详细说明界面
                                                Intent intent = new Intent(CompanyContractorDetailActivity.this, DetailTextActivity.class);
                                                intent.putExtra("title", "详细说明");
                                                intent.putExtra("text", nullToEmpty(contractorDetail.getManagerFindProjectInfo().getDescribe()));
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            });

                            // Removes every "市" and "省" character, not just a trailing one.
                            // Example: "广东省" shows as "广东", and "深圳市" as "深圳".
                            tvCity.setText(nullToEmpty(contractorDetail.getManagerFindProjectInfo().getCityName()).replace("市", "").replace("省", ""));
                            tvType.setText(nullToEmpty(contractorDetail.getManagerFindProjectInfo().getExpectProjectTypeName()));
                        }
                    } else if (result.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(result.getStatus());
                    }
                }

                @Override
                public void onFailure(ApiException exception) {
                    dismissDialog();
                    // Failures go to the base handleEvent with the exception code, while server
                    // statuses other than 200 and 403 go to handleEventDone.
                    handleEvent(exception.getCode());
                    Logger.e(exception.getMessage());
                }
            };
            // The progress dialog opens just before the request, and both callback paths dismiss
            // it.
            showProgressDialog("正在加载数据，请稍候....");
            ShixiaobaoApi.getCompanyManagerDetail(this, SpUtils.getInstance(this).getString("userCode"), SpUtils.getInstance(this).getString("uuid"), id, callback);
        }
    }

    /**
     * Null becomes "" so that setText, length() and contains() on server fields never get a null.
     */
    private String nullToEmpty(String str) {
        if (str == null) {
            return "";
        } else {
            return str;
        }
    }
}
