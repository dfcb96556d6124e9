/*
 * Shows one team contractor listing, identified by the publishId intent extra, and lets the user
 * favourite or unfavourite it and dial the contact's phone numbers. initViews binds the views and
 * starts loadContractorDetail, which fills every field and seeds the collected flag from the
 * server's isInsert value. The collect click reads and then flips that same flag, so the screen
 * and the server stay in step. When the screen was opened from the favourites list and the item is
 * no longer favourited on exit, it returns RESULT_OK with the list position. The activity is
 * pushed on ActivityStack in onCreate and removed in onDestroy.
 */
package com.pelletec.shixiaobao.role_manager.activity;

import android.app.Activity;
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

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CircleImageView;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_manager.receive.ManagerContractorDetail;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.role_group.activity.DetailTextActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 班组承包人详情页面
 */
public class ContractorDetailActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Detail fields, bound in initViews and filled by the load callback; collectButton is a
     * TextView whose text shows the current favourite state.
     */
    private TextView nameText, projectTypeText, ageText, sexText, educationText,
            beginDateText, householdText, areaText, addressText, introduceText, showMoreHint,
            contractorText, collectButton, teamTypeText, publishDateText;
    /**
     * Filled by Glide from the user's head icon URL, with a portrait placeholder while loading.
     */
    private CircleImageView avatarImage;

    /**
     * 本条信息的id
     */
    private int publishId;

    /**
     * 承包人详情数据
     */
    private ManagerContractorDetail.ContractorDetailModel contractorDetail;

    /**
     * 该项目信息是否已经收藏
     */
    private boolean collected;

    /**
     * Set from the "isFromCollection" extra; together with collected it decides whether leaving
     * the screen reports a removal to the caller.
     */
    private boolean fromCollection = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered on the shared activity stack; the matching remove in onDestroy keeps the
        // stack from holding a finished activity.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_manager_lookfor_contractor_detail;
    }

    /**
     * No base top bar, because the layout has its own title, back and collect views, which
     * initViews looks up.
     */
    @Override
    protected boolean hasTopBar()
    {
        return false;
    }

    @Override
    protected boolean showBackButton()
    {
        return false;
    }

    @Override
    protected boolean showRightButtons()
    {
        return false;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ll_manager_contractor_detail_back:
                // Only when opened from favourites and the item was unfavourited here is a result
                // set, so the caller can drop the row at "position" (default 0); otherwise the
                // screen just closes.
                if (fromCollection && !collected)
                {
                    Intent intent = new Intent();
                    intent.putExtra("position", getIntent().getIntExtra("position", 0));
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.tv_manager_contractor_detail_collect:
                // Disabled so a second tap cannot send a duplicate request while one is in flight.
                // The success, other-status and error paths re-enable it; on a 403 it stays
                // disabled and onTokenExpired takes over.
                collectButton.setClickable(false);
                String userCode = SpUtils.getInstance(ContractorDetailActivity.this).getString("userCode");
                String uuid = SpUtils.getInstance(ContractorDetailActivity.this).getString("uuid");
                showLoadingDialog();
                // The current collected value is sent as the request's state; the callback flips
                // it only after a 200.
                ShixiaobaoApi.setTeamCollection(ContractorDetailActivity.this, collected, userCode, uuid, publishId, new HttpCallback<PublishModel>()
                {
                    @Override
                    public void onSuccess(PublishModel model)
                    {
                        dismissDialog();
                        if (model.getStatus() == 200)
                        {
                            if (!collected)
                            {
                                // The explanatory dialog appears only while the stored
                                // "isFirstCollect" flag is true; it is then saved as false, so
                                // later favourites just show a toast.
                                if (SpUtils.getInstance(ContractorDetailActivity.this).getBoolean("isFirstCollect"))
                                {
                                    CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(ContractorDetailActivity.this);
                                    builder.setTitle("收藏成功 ");//设置标题
                                    builder.setShowRightButton(false);
                                    builder.setShowContent(true);
                                    builder.setLeftText("关闭");
                                    builder.setContent("可到个人中心我的收藏查看");
                                    builder.create().show();
                                    SpUtils.getInstance(ContractorDetailActivity.this).putBoolean("isFirstCollect", false);
                                }
                                else
                                {
                                    ToastUtil.showToast("收藏成功,请到我的收藏查看");
                                }
                                collectButton.setClickable(true);
                                collectButton.setText("取消收藏");
                            }
                            else
                            {
                                collectButton.setClickable(true);
                                collectButton.setText("收藏");
                                ToastUtil.showToast("取消收藏成功");
                            }
                            // Flipped after the branches above, which must read the state as it
                            // was before the request.
                            collected = !collected;
                        }
                        else if (model.getStatus() == 403)
                        {
                            onTokenExpired();
                        }
                        else
                        {
                            // Any other status goes to the base handler and the server's message
                            // is shown; collected is left unchanged.
                            handleEventDone(model.getStatus());
                            collectButton.setClickable(true);
                            ToastUtil.showToast(model.getMessage());
                        }
                    }

                    @Override
                    public void onError(ApiException e)
                    {
                        dismissDialog();
                        handleEvent(e.getCode());
                        ToastUtil.showToast(e.getMessage());
                        collectButton.setClickable(true);
                    }
                });
                break;
            case R.id.btn_contractor_detail_contact:
                // contractorDetail is null until a load succeeds, so the contact button does
                // nothing before then.
                if (contractorDetail == null)
                {
                    break;
                }
                // With no second number (phone1 null or empty) the dialer opens straight away with
                // "tel:" plus the main phone; ACTION_DIAL only fills in the number and does not
                // place the call. With two numbers the user picks one in a popup.
                if (StringUtil.nullToEmpty(contractorDetail.getPhone1()).length() == 0)
                {
                    Intent intent2 = new Intent(Intent.ACTION_DIAL);
                    Uri data2 = Uri.parse("tel:" + contractorDetail.getPhone());
                    intent2.setData(data2);
                    startActivity(intent2);
                }
                else
                {
                    showContactDialog();
                }
                break;
            case R.id.tv_contractor_detail_showMore_hint: // 看详细说明
                // This hint only gets its click listener after a successful load, so
                // contractorDetail is set by the time this runs.
                Intent more = new Intent(this, DetailTextActivity.class);
                more.putExtra("title", "详细说明");
                more.putExtra("text", StringUtil.nullToEmpty(contractorDetail.getDescribe()));
                startActivity(more);
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Mirrors the back-arrow case so the system back key reports an unfavourited item in the
        // same way.
        if (fromCollection && !collected)
        {
            Intent intent = new Intent();
            intent.putExtra("position", getIntent().getIntExtra("position", 0));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        else
        {
            finish();
        }
    }

    /**
     * Builds a screen-sized popup listing the main and second phone numbers, with a cancel button;
     * tapping a number opens the dialer with it.
     */
    private void showContactDialog()
    {
        // The first child of the window's content view serves as the anchor that showAtLocation
        // needs.
        final View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);

        View popView = View.inflate(this, R.layout.item_phone_contact, null);
        TextView phone1 = (TextView) popView.findViewById(R.id.item_phone_contact_ph1);
        TextView phone2 = (TextView) popView.findViewById(R.id.item_phone_contact_ph2);
        Button cancelBtn = (Button) popView.findViewById(R.id.item_phone_contact_cancelBtn);

        // 创建PopupWindow对象，其中：
        // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
        // 第三个参数是PopupWindow的高度
        int width = getResources().getDisplayMetrics().widthPixels;
        // The popup is sized to the full screen, so its translucent background dims everything
        // behind the bottom panel.
        int height = getResources().getDisplayMetrics().heightPixels;

        phone1.setText(StringUtil.nullToEmpty(contractorDetail.getPhone()));

        // The second row is hidden only when phone1 is null; otherwise it shows phone1, with null
        // turned into empty text.
        if (contractorDetail.getPhone1() == null)
        {
            phone2.setVisibility(View.GONE);
        }
        else
        {
            phone2.setText(StringUtil.nullToEmpty(contractorDetail.getPhone1()));
        }

        final PopupWindow popupWindow = new PopupWindow(popView, width, height);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Focusable so the popup takes key and touch input, including back, while it is shown.
        popupWindow.setFocusable(true);          // 设置PopupWindow可获得焦点
        popupWindow.setOutsideTouchable(false);

        // 监听触屏事件
        popView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // 如果点击位置在当前View外部则销毁当前视图
                int top = popView.findViewById(R.id.pop_layout).getTop();

                // Compared with the top of pop_layout: with top 900, a touch released at y 400
                // lies above the panel, in the dimmed area, and dismisses the popup. Returning
                // true consumes every touch on the popup view.
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < top)
                    {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        // 事件响应
        View.OnClickListener click = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The two phone rows dial the number they display; cancel matches neither case and
                // only reaches the dismiss below. Every click closes the popup.
                switch (v.getId())
                {
                    case R.id.item_phone_contact_ph1:
                    {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone1.getText().toString());
                        intent.setData(data);
                        startActivity(intent);
                    }
                    break;
                    case R.id.item_phone_contact_ph2:
                    {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone2.getText().toString());
                        intent.setData(data);
                        startActivity(intent);
                    }
                    break;
                }
                popupWindow.dismiss();
            }
        };

        // 事件绑定
        phone1.setOnClickListener(click);
        phone2.setOnClickListener(click);
        cancelBtn.setOnClickListener(click);

        // A translucent black ARGB colour (alpha 0x80) for the dimmed area around the panel.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        // 显示PopupWindow，其中：
        // 第一个参数是PopupWindow的父View，第二个参数是PopupWindow相对父View的位置，
        // 第三和第四个参数是PopupWindow相对父View的坐标。
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void initViews()
    {
        // The title, back and collect views come from the layout's own header, which is why
        // hasTopBar returns false.
        TextView title = (TextView) findViewById(R.id.tv_manager_contractor_detail_title);
        collectButton = (TextView) findViewById(R.id.tv_manager_contractor_detail_collect);
        LinearLayout back = (LinearLayout) findViewById(R.id.ll_manager_contractor_detail_back);
        title.setText("班组承包人详情");

        collectButton.setOnClickListener(this);
        back.setOnClickListener(this);

        avatarImage = (CircleImageView) findViewById(R.id.iv_contractor_detail_img);
        nameText = (TextView) findViewById(R.id.tv_contractor_detail_name);
        ageText = (TextView) findViewById(R.id.tv_contractor_detail_age);
        sexText = (TextView) findViewById(R.id.tv_contractor_detail_sex);
        teamTypeText = (TextView) findViewById(R.id.tv_contractor_detail_teamType);
        householdText = (TextView) findViewById(R.id.tv_contractor_detail_household);
        publishDateText = (TextView) findViewById(R.id.tv_contractor_detail_publishDate);
        projectTypeText = (TextView) findViewById(R.id.tv_contractor_detail_projType);
        areaText = (TextView) findViewById(R.id.tv_contractor_detail_area);
        beginDateText = (TextView) findViewById(R.id.tv_contractor_detail_beginDate);
        educationText = (TextView) findViewById(R.id.tv_contractor_detail_education);
        contractorText = (TextView) findViewById(R.id.tv_contractor_detail_contractor);
        addressText = (TextView) findViewById(R.id.tv_contractor_detail_address);
        introduceText = (TextView) findViewById(R.id.tv_contractor_detail_introduce);
        showMoreHint = (TextView) findViewById(R.id.tv_contractor_detail_showMore_hint);
        ((TextView) findViewById(R.id.btn_contractor_detail_contact)).setOnClickListener(this);

        // Called last, after every view field is bound, because the load callback writes straight
        // into them.
        loadContractorDetail();
    }

    @Override
    protected void handleIntentExtras(Bundle extras)
    {
        // A missing extra gives publishId 0, and that value is what the detail and collect
        // requests send.
        publishId = getIntent().getIntExtra("publishId", 0);
        fromCollection = getIntent().getBooleanExtra("isFromCollection", false);
    }

    private void loadContractorDetail()
    {
        // Without a network the screen stays blank and contractorDetail stays null, so contact and
        // collect have no data to show.
        if (!NetworkUtil.isNetworkAvailable(ContractorDetailActivity.this))
        {
            ToastUtil.showNoNetwork();
            return;
        }

        showProgressDialog("正在加载,请稍候....");
        String userCode = SpUtils.getInstance(ContractorDetailActivity.this).getString("userCode");
        String uuid = SpUtils.getInstance(ContractorDetailActivity.this).getString("uuid");
        ShixiaobaoApi.getTeamContactDetail(this, userCode, uuid, publishId, new HttpCallback<ManagerContractorDetail>()
        {
            @Override
            public void onSuccess(ManagerContractorDetail response)
            {
                dismissDialog();
                // A 200 with no data is treated as an error: only a generic toast appears and no
                // field is filled.
                if (response.getStatus() == 200)
                {
                    if (response.getData() == null)
                    {
                        ToastUtil.showToast("出错啦,请稍后再试");
                    }
                    else
                    {
                        ContractorDetailActivity.this.contractorDetail = response.getData();
                        // The fields below read getUserInfo() on every line, so this path needs
                        // user info in the response.
                        nameText.setText(StringUtil.nullToEmpty(ContractorDetailActivity.this.contractorDetail.getUserInfo().getRealName()));
                        // Sex code 1 shows male; any other value shows female.
                        sexText.setText(ContractorDetailActivity.this.contractorDetail.getUserInfo().getSex() == 1 ? "男" : "女");
                        // Appends the "人" suffix unless the native place already contains it: "四川"
                        // becomes "四川人", while "四川人" stays as it is. Null becomes empty, then "人".
                        householdText.setText(StringUtil.nullToEmpty(ContractorDetailActivity.this.contractorDetail.getUserInfo().getNativePlace())
                                .contains("人") ? StringUtil.nullToEmpty(ContractorDetailActivity.this.contractorDetail.getUserInfo().getNativePlace())
                                : StringUtil.nullToEmpty(ContractorDetailActivity.this.contractorDetail.getUserInfo().getNativePlace()) + "人");
                        String age = ContractorDetailActivity.this.contractorDetail.getUserInfo().getUserAge() + "岁";
                        ageText.setText(age);
                        // The timestamps go through Long.valueOf and are formatted as yyyy/MM/dd;
                        // SimpleDateFormat.format treats a Number as epoch milliseconds in the
                        // default time zone.
                        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN"));
                        publishDateText.setText(sdf3.format(Long.valueOf(ContractorDetailActivity.this.contractorDetail.getPublishTime())));
                        teamTypeText.setText(StringUtil.nullToEmpty(ContractorDetailActivity.this.contractorDetail.getTeamTypeName()));
                        beginDateText.setText(sdf3.format(Long.valueOf(ContractorDetailActivity.this.contractorDetail.getExpectedStartDate())));
                        areaText.setText(StringUtil.nullToEmpty(ContractorDetailActivity.this.contractorDetail.getCityName()));
                        projectTypeText.setText(StringUtil.nullToEmpty(ContractorDetailActivity.this.contractorDetail.getProjectTypeName()));
                        contractorText.setText(StringUtil.nullToEmpty(ContractorDetailActivity.this.contractorDetail.getTeamContacts()));

                        Glide.with(ContractorDetailActivity.this).load(ContractorDetailActivity.this.contractorDetail.getUserInfo().getHeadIconUrl()).placeholder(R.mipmap.img_portrait).fitCenter().into(avatarImage);
                        educationText.setText(StringUtil.nullToEmpty(ContractorDetailActivity.this.contractorDetail.getUserInfo().getEducation()));
                        addressText.setText(StringUtil.nullToEmpty(ContractorDetailActivity.this.contractorDetail.getUserInfo().getContactAddress()));
                        introduceText.setText(StringUtil.nullToEmpty(ContractorDetailActivity.this.contractorDetail.getDescribe()));
                        // 介绍超过5行时显示“查看更多”提示
                        introduceText.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Five or more rendered lines show the "see more" hint and attach
                                // its listener; shorter text leaves the hint in its layout state.
                                if (introduceText.getLineCount() >= 5)
                                {
                                    showMoreHint.setVisibility(View.VISIBLE);
                                    showMoreHint.setOnClickListener(ContractorDetailActivity.this);
                                }
                            }
                        });
                        // The server's isInsert value seeds the toggle: 0 means not favourited,
                        // and any other value means favourited.
                        if (ContractorDetailActivity.this.contractorDetail.getIsInsert() == 0)
                        {
                            collectButton.setText("收藏");
                            collected = false;
                        }
                        else
                        {
                            collectButton.setText("取消收藏");
                            collected = true;
                        }
                    }
                }
                else if (response.getStatus() == 403)
                {
                    // A 403 is treated as an expired login token.
                    onTokenExpired();
                }
                else
                {
                    handleEventDone(response.getStatus());
                }
            }

            @Override
            public void onError(ApiException e)
            {
                // Network and parse errors only go to the base handler and the log, with no toast,
                // so the fields stay empty.
                dismissDialog();
                handleEvent(e.getCode());
                Logger.e(e.getMessage());
            }
        });
    }
}
