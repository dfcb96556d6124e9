/*
 * Shows a company's profile page. onCreate registers the activity in ActivityStack, builds
 * statusLayout around the sl_layout view and shows its loading state. initViews sets up the top
 * bar, looks up every view and requests the company data for the userCode stored in SpUtils. The
 * request callback picks the empty, content or token-expired path, and on success bindCompanyInfo
 * fills the views and attaches click handlers that open TextActivity or PersonalDetailActivity
 * with the displayed values. onDestroy removes the activity from ActivityStack.
 */
package com.pelletec.shixiaobao.role_affcompany.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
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
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CircleImageView;
import com.pelletec.shixiaobao.model.model_company.receive.CompanyBaseInfo;
import com.pelletec.shixiaobao.role_worker.activity.TextActivity;

/**
 * 企业个人中心
 */
public class AffCompanyPerCenterActivity extends BaseActivity {

    /**
     * Assigned in onCreate after super.onCreate returns; the request callbacks dereference it, so
     * it must exist before any callback runs.
     */
    private StatusLayoutHelper statusLayout;
    /**
     * Shared by the four row click handlers; each click builds a fresh Intent into it before
     * starting the next screen.
     */
    private Intent intent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_affcompany_per_center;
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
        // The top bar's right-hand text becomes a visible button that only opens the contact
        // dialog; nothing on this page edits the data.
        finishText.setText("\u7f16\u8f91");
        finishText.setVisibility(View.VISIBLE);
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactDialog();
            }
        });
        titleText.setText("\u516c\u53f8\u4e3b\u9875");
        avatarImage = (CircleImageView) findViewById(R.id.civ_avatar);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        tvCompanySimpleName = (TextView) findViewById(R.id.tv_company_simplename);
        TextView tvUserCode = (TextView) findViewById(R.id.tv_usercode);
        // The user code is shown straight from SpUtils here and read again at the end of this
        // method for the request, so both use the same stored value.
        tvUserCode.setText(SpUtils.getInstance(this).getString("userCode"));
        tvRoleName = (TextView) findViewById(R.id.tv_roleName);

        tvStayYears = (TextView) findViewById(R.id.tv_stay_years);
        tvCompanyType = (TextView) findViewById(R.id.tv_company_type);
        tvBusinessDeadline = (TextView) findViewById(R.id.tv_business_deadline);

        tvBusinessScope = (TextView) findViewById(R.id.tv_business_scope);
        tvCompanyAddress = (TextView) findViewById(R.id.tv_company_address);
        tvCompanySimply = (TextView) findViewById(R.id.tv_company_simply);

        tvLicence = (TextView) findViewById(R.id.tv_licence);
        tvContactName = (TextView) findViewById(R.id.tv_contactName);

        rlAvatar = (RelativeLayout) findViewById(R.id.rl_avatar);
        rlBusinessScope = (RelativeLayout) findViewById(R.id.rl_businessScope);
        rlCompanySimply = (RelativeLayout) findViewById(R.id.rl_company_simply);
        llLicence = (RelativeLayout) findViewById(R.id.ll_licence);
        rlContactName = (RelativeLayout) findViewById(R.id.rl_contactName);

        // Started last, after every view field is assigned, because the success path writes into
        // those views.
        loadCompanyInfo(SpUtils.getInstance(this).getString("userCode"));
    }

    private CircleImageView avatarImage;
    private TextView tvCompanyName;
    private TextView tvCompanySimpleName;
    private TextView tvRoleName;
    private TextView tvStayYears;
    private TextView tvCompanyType;
    private TextView tvBusinessDeadline;
    private TextView tvBusinessScope;
    private TextView tvCompanyAddress;
    private TextView tvCompanySimply;
    private TextView tvLicence;
    private TextView tvContactName;
    private RelativeLayout rlAvatar;
    private RelativeLayout rlBusinessScope;
    private RelativeLayout rlCompanySimply;
    private RelativeLayout llLicence;
    private RelativeLayout rlContactName;


    /**
     * Without a network it only shows a toast, so no request is made and the status layout is left
     * as it was.
     */
    private void loadCompanyInfo(String userCode) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            ShixiaobaoApi2.getCompanyUserInfo(this, userCode, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The cast assumes the API delivers a CompanyBaseInfo for this call; any other
                    // type would throw ClassCastException here.
                    handleCompanyInfo((CompanyBaseInfo) result);
                }

                // Chooses the page state. A null reply, or a 200 with null data, shows the empty
                // view; a 200 with data binds it and then shows content; 403 goes to
                // onTokenExpired without touching statusLayout; any other status goes to
                // handleEventDone, shows the empty view and toasts the server message.
                public void handleCompanyInfo(final CompanyBaseInfo info) {
                    if (info == null) {
                        statusLayout.showEmpty();
                    } else if (info.getStatus() == 200) {
                        if (info.getData() == null) {
                            statusLayout.showEmpty();
                        } else {
                            // Binding comes before showContent so the content appears already
                            // filled.
                            bindCompanyInfo(info.getData());
                            statusLayout.showContent();
                        }
                    } else if (info.getStatus() == 403) {
                        onTokenExpired();
                    } else {
                        handleEventDone(info.getStatus());
                        statusLayout.showEmpty();
                        ToastUtil.showToast(info.getMessage());
                    }
                }

                // A failed request is logged, the empty view is shown and the error code is passed
                // to handleEvent.
                @Override
                public void onFailure(ApiException error) {
                    Logger.e(error.getMessage());
                    statusLayout.showEmpty();
                    handleEvent(error.getCode());
                }
            });
        } else {
            ToastUtil.showNoNetwork();
        }
    }

    /**
     * Fills every view from one company record and installs the row click listeners. companyInfo
     * is captured by those listeners, so later changes to it, such as the ID masking in the
     * contact row handler, last for the life of the page.
     */
    private void bindCompanyInfo(final CompanyBaseInfo.DataBean companyInfo) {
        // With no avatar URL the image view keeps its layout default. Otherwise Glide caches the
        // source data on disk, shows img_portrait while loading, cross-fades the image in and
        // resizes it to 100 by 100 pixels.
        if (!TextUtils.isEmpty(companyInfo.getHeadIconUrl())) {
            Glide.with(this).load(companyInfo.getHeadIconUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.img_portrait)
                    .crossFade()
                    .override(100, 100)
                    .into(avatarImage);
        }
        tvBusinessScope.setText(StringUtil.nullToEmpty(companyInfo.getBusinessScope()));
        // Sends the text as displayed, already passed through nullToEmpty, rather than the raw
        // field.
        rlBusinessScope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(AffCompanyPerCenterActivity.this, TextActivity.class);
                intent.putExtra("data", tvBusinessScope.getText().toString());
                intent.putExtra("title", "\u7ecf\u8425\u8303\u56f4");
                startActivity(intent);
            }
        });
        // Joins province, city and street with two '-' separators that are always added, so if the
        // city comes back as empty text the result reads like 'Province--Street'.
        tvCompanyAddress.setText(new StringBuilder(StringUtil.nullToEmpty(companyInfo.getCompanyProvince())).append("-")
                .append(StringUtil.nullToEmpty(companyInfo.getCompanyCity())).append("-").append(StringUtil.nullToEmpty(companyInfo.getCompanyAddress())));
        tvCompanyName.setText(companyInfo.getCompanyName());
        tvCompanySimpleName.setText(companyInfo.getCompanyShortname());
        tvRoleName.setText(companyInfo.getCompanyTypeName());

        tvStayYears.setText(DateUtils.formatDaysOrYears(companyInfo.getSettledYears()));
        tvCompanyType.setText(companyInfo.getEnterpriseTypeName());
        // The deadline format depends on the stored role_type: 5 and 4 use different DateUtils
        // formatters, and any other value leaves the layout's default text.
        int role_type = SpUtils.getInstance(this).getInt("role_type");
        if (role_type == 5) {
            try {
                // Long.parseLong throws NumberFormatException for null or non-numeric input. A
                // numeric string such as '1500000000000' is formatted, while null or 'abc' falls
                // into the catch and shows the fixed fallback text.
                tvBusinessDeadline.setText("\u81f3" + DateUtils.formatIsoDateMillis(Long.parseLong(companyInfo.getBusinessPeriod())));
            } catch (NumberFormatException e) {
                tvBusinessDeadline.setText("\u957f\u671f");
                Logger.e("transform string into long error!");
            }
        } else if (role_type == 4) {
            try {
                // Same parse and fallback as the role 5 branch; only the formatter differs.
                tvBusinessDeadline.setText("\u81f3" + DateUtils.formatDate(Long.parseLong(companyInfo.getBusinessPeriod())));
            } catch (NumberFormatException e) {
                tvBusinessDeadline.setText("\u957f\u671f");
                Logger.e("transform string into long error!");
            }
        }

        tvCompanySimply.setText(companyInfo.getCompanyProfile());
        rlCompanySimply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(AffCompanyPerCenterActivity.this, TextActivity.class);
                intent.putExtra("data", tvCompanySimply.getText().toString());
                intent.putExtra("title", "\u4f01\u4e1a\u4ecb\u7ecd");
                startActivity(intent);
            }
        });

        // A documentType of 1 selects the first label; any other value, including 0 or an
        // unexpected code, selects the second.
        tvLicence.setText((companyInfo.getDocumentType() == 1) ? "\u666e\u901a\u8425\u4e1a\u6267\u7167" : "\u591a\u8bc1\u5408\u4e00\u6267\u7167");
        llLicence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The from extra is 1 here and 2 in the contact row. The licence label, three
                // company numbers and two image URLs go into numbered extras.
                intent = new Intent(AffCompanyPerCenterActivity.this, PersonalDetailActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("param1", tvLicence.getText().toString());
                intent.putExtra("param2", companyInfo.getRegistrationNum());
                intent.putExtra("param3", companyInfo.getOrganizationCode());
                intent.putExtra("param4", companyInfo.getBusinessTaxNum());
                intent.putExtra("url1", companyInfo.getBusinessLicense());
                intent.putExtra("url2", companyInfo.getOrganizationCodeCertificate());
                startActivity(intent);
            }
        });

        tvContactName.setText(companyInfo.getContactName());
        rlContactName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(AffCompanyPerCenterActivity.this, PersonalDetailActivity.class);
                intent.putExtra("from", 2);
                intent.putExtra("param1", tvContactName.getText().toString());
                // 只显示身份证号首尾各一位
                if (!TextUtils.isEmpty(companyInfo.getIdcardNum())) {
                    // Twelve asterisks go between the kept characters whatever the length, so
                    // 'A1234567Z' becomes 'A************Z' and a one-character 'X' becomes
                    // 'X************X'. The result is written back into companyInfo, so a later
                    // click re-masks the masked value, which has the same end characters and
                    // yields the same string.
                    companyInfo.setIdcardNum(companyInfo.getIdcardNum().substring(0, 1) + "************"
                            + companyInfo.getIdcardNum().substring(companyInfo.getIdcardNum().length() - 1, companyInfo.getIdcardNum().length()));
                }
                intent.putExtra("param2", companyInfo.getIdcardNum());
                intent.putExtra("param3", companyInfo.getContactIdcardValidity());
                intent.putExtra("url1", companyInfo.getContactIdcardZurl());
                intent.putExtra("url2", companyInfo.getContactIdcardFurl());
                startActivity(intent);
            }
        });

    }

    /**
     * Reads no extras; the user code comes from SpUtils instead.
     */
    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the remove in onDestroy so the stack drops this page when it is destroyed.
        ActivityStack.getInstance().push(this);
        // Wraps the sl_layout view. The empty state inflates layout_empty_no_data, and
        // bindEmptyView adds nothing to it.
        statusLayout = StatusLayoutHelper.create(findViewById(R.id.sl_layout), new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public void bindEmptyView(View view) {

            }
        });
        // Loading stays visible until a request callback switches it to empty or content.
        statusLayout.showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    /**
     * 修改 个人数据 提示联系客服的弹窗
     */
    private void showContactDialog() {
        // Offers a dial action and a dismiss action. The support number from custom_service_phone
        // appears in the message and is the number dialed.
        AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
        mDialog.setTitle("\u6e29\u99a8\u63d0\u793a");
        mDialog.setMessage("\u82e5\u60f3\u4fee\u6539\u60a8\u7684\u8d44\u6599\n\u8bf7\u8054\u7cfb\u5ba2\u670d:" + getString(R.string.custom_service_phone));
        mDialog.setNegativeButton("\u62e8\u6253\u7535\u8bdd", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call, so no call permission is needed.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getString(R.string.custom_service_phone)));
                startActivity(intent);
            }
        });
        mDialog.setPositiveButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog.create().show();
    }
}
