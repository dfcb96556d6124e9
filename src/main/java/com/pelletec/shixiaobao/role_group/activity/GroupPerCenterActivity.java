/*
 * Shows the signed-in team contractor's or project manager's profile, fetched from the server and
 * filled into read-only views. The role code and the user code come from shared preferences and
 * are sent with the request. A successful response goes through bindUserData, which fills the
 * labels and builds the affiliated-unit list. A status layout switches between loading, content
 * and empty states. The edit button cannot edit anything; it opens a dialog that offers to dial
 * customer service.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.FullyLinearLayoutManager;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CircleImageView;
import com.pelletec.shixiaobao.model.other.PerCenModel;
import com.pelletec.shixiaobao.role_worker.activity.CertificateDetailActivity;
import com.pelletec.shixiaobao.role_worker.activity.WorkerPersonalCenterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 班组/包人个人中心
 */

public class GroupPerCenterActivity extends BaseActivity {

    private TextView roleTitleText;

    private CircleImageView avatarView;
    private TextView nameText;
    private TextView roleText;
    private TextView stayYearsText;
    private TextView affNameText;
    private TextView heightText;
    private TextView identityText;
    private TextView nationText;
    private TextView sexText;
    private TextView birthdayText;
    private TextView ageText;
    private TextView nativeAddressText;
    private TextView educationText;
    private TextView skillText;
    private TextView phoneText;
    private TextView homeAddressText;
    private TextView contactAddressText;

    /**
     * Role code read from preferences: 2 is the team contractor and 3 is the project manager. It
     * selects the request sent to the server and the titles and list labels shown.
     */
    private int roleType;
    private RecyclerView affiliateRecycler;

    private PerCenModel.DataBean userData;
    private StatusLayoutHelper stateLayout;
    /**
     * Skill names collected by bindUserData and passed whole to the certificate screen when the
     * skill row is tapped. The list starts empty, so tapping before data arrives sends an empty
     * list.
     */
    private ArrayList<String> skillNames = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_group_per_center;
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
        titleText.setText("个人资料");
        finishText.setText("编辑");
        finishText.setVisibility(View.VISIBLE);
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog();
            }
        });

        TextView usercode = (TextView) findViewById(R.id.tv_usercode);
        // The user code comes straight from preferences, so it shows even if the profile request
        // later fails.
        usercode.setText(SpUtils.getInstance(this).getString("userCode"));

        /*初始化*/
        roleTitleText = (TextView) findViewById(R.id.tv);
        affNameText = (TextView) findViewById(R.id.tv_affname);
        nameText = (TextView) findViewById(R.id.tv_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        nativeAddressText = (TextView) findViewById(R.id.tv_native_address);
        roleText = (TextView) findViewById(R.id.tv_role);
        heightText = (TextView) findViewById(R.id.tv_height);
        sexText = (TextView) findViewById(R.id.tv_sex);
        contactAddressText = (TextView) findViewById(R.id.tv_contact_address);
        avatarView = (CircleImageView) findViewById(R.id.civ_avatar);
        stayYearsText = (TextView) findViewById(R.id.tv_stay_years);
        identityText = (TextView) findViewById(R.id.tv_identity);
        nationText = (TextView) findViewById(R.id.tv_nation_type);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        ageText = (TextView) findViewById(R.id.tv_age);
        educationText = (TextView) findViewById(R.id.tv_education);
        skillText = (TextView) findViewById(R.id.tv_skill);
        homeAddressText = (TextView) findViewById(R.id.tv_home_address);

        RelativeLayout skillLayout = (RelativeLayout) findViewById(R.id.rl_skill);
        skillLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupPerCenterActivity.this, CertificateDetailActivity.class);
                // The list goes into the intent as an ArrayList extra. If bindUserData has not run
                // yet, it is still empty.
                intent.putExtra("skills", skillNames);
                startActivity(intent);
            }
        });

        initAffiliateList();
        loadPersonalData();
    }

    private void initAffiliateList() {
        affiliateRecycler = (RecyclerView) findViewById(R.id.rv_affiliate);
        affiliateRecycler.setItemAnimator(new DefaultItemAnimator());
        affiliateRecycler.setLayoutManager(new FullyLinearLayoutManager(this));
        // Fixed size lets the RecyclerView skip re-measuring when the adapter changes. The
        // fully-expanding layout manager suits a list placed inside a scrolling page.
        affiliateRecycler.setHasFixedSize(true);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // The extras are ignored. The role comes from preferences and must be set before
        // loadPersonalData and bindUserData run, because both branch on it. A value other than 2
        // or 3 leaves the title labels as the layout defines them.
        roleType = SpUtils.getInstance(this).getInt("role_type");
    }


    private void loadPersonalData() {
        // With no network, only a toast is shown. The status layout is not touched, so it stays in
        // whatever state it already had, such as loading.
        if (!NetworkUtil.isNetworkAvailable(GroupPerCenterActivity.this)) {
            ToastUtil.showNoNetwork();
        } else {
            String userCode = SpUtils.getInstance(GroupPerCenterActivity.this).getString("userCode");
            ShixiaobaoApi2.getHomePageDetail(this, roleType, userCode, new HttpCallback() {

                @Override
                public void onSuccess(Object object) {
                    handleModel((PerCenModel) object);
                }

                public void handleModel(PerCenModel model) {
                    // Response handling: a null model or missing data shows the empty view, status
                    // 200 with data binds and shows content, and 403 goes to token-expiry handling
                    // with no state change here. Any other status passes to handleEventDone,
                    // toasts the server message and shows empty.
                    if (model == null) {
                        stateLayout.showEmpty();
                    } else if (model.getStatus() == 200) {
                        userData = model.getData();
                        if (userData != null) {
                            bindUserData(model.getData());
                            // Content is revealed only after binding, so the user never sees
                            // half-filled fields.
                            stateLayout.showContent();
                        } else {
                            stateLayout.showEmpty();
                        }
                    } else if (model.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(model.getStatus());
                        ToastUtil.showToast(model.getMessage());
                        stateLayout.showEmpty();
                    }
                }

                @Override
                public void onError(ApiException e) {
                    Logger.e(e.getMessage());
                    stateLayout.showEmpty();
                    // A transport or parse error shows the empty view, then hands the error code
                    // to the shared handler.
                    handleEvent(e.getCode());
                }
            });
        }

    }

    private void bindUserData(final PerCenModel.DataBean data) {
        // Role 2 titles the section as a contractor with user data. Role 3 titles it as a project
        // manager and hides the unit-name label. Any other role skips both branches.
        if (roleType == 2) {
            //2.班组承包人
            roleTitleText.setText("班组承包人");
            affNameText.setText("用户资料");
        } else if (roleType == 3) {
            //3.项目经理
            roleTitleText.setText("项目经理");
            affNameText.setText("所属单位");
            affNameText.setVisibility(View.GONE);
        }

        // Without a URL no load is started, so the avatar keeps the image the layout gives it. The
        // placeholder covers only the time while a given URL is loading.
        if (data.getHeadIconUrl() != null) {
            Glide.with(this).load(data.getHeadIconUrl()).override(100, 100).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.img_portrait).into(avatarView);
        }

        // Each server field that is null falls back to the value cached in preferences under its
        // own key, so the profile is filled as far as either source allows.
        nameText.setText(
                data.getRealName() != null ? data.getRealName() : SpUtils.getInstance(this).getString("realname"));
        roleText.setText(SpUtils.getInstance(this).getString("rolename"));
        stayYearsText.setText(DateUtils.formatDaysOrYears(data.getStayYear()));

        phoneText.setText(
                data.getPhoneNumber() != null ? data.getPhoneNumber() : SpUtils.getInstance(this).getString("phone"));
        String idcard = data.getIdcardNum() != null ? data.getIdcardNum() : SpUtils.getInstance(this).getString(
                "idcard");
        // Both the server value and the cached value go through the same masking helper as the
        // worker profile screen, so the full ID number is never shown.
        identityText.setText(WorkerPersonalCenterActivity.maskIdNumber(idcard));
        // Only 1 maps to 男. Every other value, including unexpected codes, shows 女.
        sexText.setText(data.getSex() == 1 ? "男" : "女");
        nationText.setText(StringUtil.nullToEmpty(data.getNational()));
        birthdayText.setText(DateUtils.formatDate(data.getBirthday()));
        // The age is printed as a raw number. The height gets a "cm" suffix, so 175 shows as
        // "175cm".
        ageText.setText(String.valueOf(data.getUserAge()));
        heightText.setText(data.getHeight() + "cm");
        nativeAddressText.setText(data.getNativePlace() != null ? data.getNativePlace()
                : SpUtils.getInstance(this).getString("nativePlace"));
        educationText.setText(data.getEducation() != null ? data.getEducation()
                : SpUtils.getInstance(this).getString("edu"));

        List<PerCenModel.DataBean.SkillsCcieBean> skillsCciee = data.getSkillsCcie();
        if (skillsCciee != null && !skillsCciee.isEmpty()) {
            // Two or more skills show the first name plus the count. For example, skills A, B and
            // C display "A等3个", and all three go into skillNames. A single skill displays its own
            // name. A null or empty list leaves the label and skillNames unchanged.
            if (skillsCciee.size() > 1) {
                skillText.setText(skillsCciee.get(0).getSkillName() + "等" + skillsCciee.size() + "个");
                for (int i = 0; i < skillsCciee.size(); i++) {
                    // Names are appended, not replacing what is there, so skillNames collects
                    // every name across calls of this method.
                    skillNames.add(skillsCciee.get(i).getSkillName());
                }
            } else {
                skillNames.add(skillsCciee.get(0).getSkillName());
                skillText.setText(skillsCciee.get(0).getSkillName());
            }
        }

        StringBuilder homeAddress = new StringBuilder();
        // Province, city and detail are joined with "-". Null parts become empty strings, so a
        // missing city gives "P--addr" and all-null gives "--".
        homeAddress.append(StringUtil.nullToEmpty(data.getRegistProvinceName())).append("-");
        homeAddress.append(StringUtil.nullToEmpty(data.getRegistCityName())).append("-");
        homeAddress.append(StringUtil.nullToEmpty(data.getRegistAddress()));
        homeAddressText.setText(homeAddress);

        StringBuilder contactAddress = new StringBuilder();
        // The contact address is built the same way as the registered address, with the same dash
        // joins and null handling.
        contactAddress.append(StringUtil.nullToEmpty(data.getContactProvinceName())).append("-");
        contactAddress.append(StringUtil.nullToEmpty(data.getContactCityName())).append("-");
        contactAddress.append(StringUtil.nullToEmpty(data.getContactAddress()));
        contactAddressText.setText(contactAddress);

        //全部分包单位
        if (data.getAffiliatedunit() != null) {
            BaseRecyclerAdapter<String> affiliateAdapter
                    = new BaseRecyclerAdapter<String>(this,
                    data.getAffiliatedunit(), R.layout.item_gorup_personalcenter) {

                @Override
                public void convert(BaseViewHolder holder, final String item) {

                    // The row label depends on the role: subcontract team unit for 2, general
                    // contract unit for 3, and nothing set for other roles. The number appended is
                    // one plus the index lookup. The company name is always set from the item
                    // itself.
                    if (roleType == 2) {
                        holder.setText(R.id.tv_group, "分包班组单位" + (data.indexOf(item)+1));
                    } else if (roleType == 3) {
                        holder.setText(R.id.tv_group, "总包单位" + (data.indexOf(item)+1));
                    }
                    holder.setText(R.id.tv_company, item);
                }
            };
            affiliateRecycler.setAdapter(affiliateAdapter);
        }
    }

    private void showEditDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("温馨提示");
        dialogBuilder.setMessage("若想修改您的资料\n请联系客服:" + getString(R.string.custom_service_phone));

        // The dial action opens the phone dialer with the service number filled in, leaving the
        // user to place the call. The same string resource feeds both the message and the tel:
        // URI, so they cannot disagree.
        dialogBuilder.setNegativeButton("拨打电话", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getString(R.string.custom_service_phone)));
                startActivity(intent);
            }
        });

        // The positive slot is labelled as cancel and only dismisses. Button placement follows the
        // builder's negative and positive slots, not these labels.
        dialogBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered on the global activity stack here and removed in onDestroy,
        // so the two calls must stay paired.
        ActivityStack.getInstance().push(this);

        // The status helper wraps the sl_layout view and shows loading at once. The network
        // callbacks later switch it to content or empty. Its empty state uses the no-data layout
        // returned below.
        stateLayout = StatusLayoutHelper.create(findViewById(R.id.sl_layout), new StatusLayoutCallback() {

            @Override
            public void onRetryClick(View v) {

            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }
        });
        stateLayout.showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(GroupPerCenterActivity.this);
    }

}
