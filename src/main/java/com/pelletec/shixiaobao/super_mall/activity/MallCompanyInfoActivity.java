/*
 * Shows the signed-in company's profile. initViews binds the eight views, sets the title and calls
 * loadCompanyInfo. That method opens a progress dialog and requests the profile through
 * ShoppingApi with the userCode and role_type stored in SpUtils. Both callback paths dismiss the
 * dialog first. After that the result either fills the views through fillCompanyInfo or passes its
 * status or error code to the inherited handlers. onCreate pushes the activity on ActivityStack
 * and onDestroy pops it.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShoppingApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CircleImageView;
import com.pelletec.shixiaobao.super_mall.bean.CompanyInfoBean;

public class MallCompanyInfoActivity extends BaseActivity {
    private CircleImageView companyIcon;
    private TextView companyWholeNameText;
    private TextView companyShortNameText;
    private TextView idNumberText;
    private TextView roleTypeText;
    private TextView stayYearText;
    private TextView companyTypeText;
    private TextView companyAddressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_company_info;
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
        return false;
    }

    @Override
    protected void handleIntentExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        companyIcon = (CircleImageView) findViewById(R.id.iv_company_icon);
        companyWholeNameText = (TextView) findViewById(R.id.tv_company_whole_name);
        companyShortNameText = (TextView) findViewById(R.id.tv_company_short_name);
        idNumberText = (TextView) findViewById(R.id.tv_id_number);
        roleTypeText = (TextView) findViewById(R.id.tv_role_type);
        stayYearText = (TextView) findViewById(R.id.tv_stay_year);
        companyTypeText = (TextView) findViewById(R.id.tv_company_type);
        companyAddressText = (TextView) findViewById(R.id.tv_company_address);

        // titleText is inherited, not declared here; it belongs to the top bar that hasTopBar
        // enables by returning true.
        titleText.setText("企业资料");
        loadCompanyInfo();
    }

    private void loadCompanyInfo() {
        // A missing connection only shows a toast; the method does not return, so the dialog and
        // the request below still run.
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.showToast(getString(R.string.net_not_connect));
        }
        // The dialog stays up until the callback runs, since onSuccess and onFailure both start
        // with dismissDialog.
        showProgressDialog("加载中...");
        HttpCallback callback = new HttpCallback<CompanyInfoBean>() {
            @Override
            public void onSuccess(CompanyInfoBean infoBean) {
                dismissDialog();
                // Status 200 fills the views, 403 goes to onTokenExpired, and any other status
                // goes to handleEventDone and also shows the server message.
                if (infoBean.getStatus() == 200) {
                    fillCompanyInfo(infoBean.getData());
                } else if (infoBean.getStatus() == 403) {
                    // 403: login token is no longer valid
                    onTokenExpired();
                } else {
                    handleEventDone(infoBean.getStatus());
                    ToastUtil.showToast(infoBean.getMessage());
                }
            }

            @Override
            public void onFailure(ApiException e) {
                dismissDialog();
                // Failure codes go to handleEvent; the exception message is only logged, not
                // shown.
                handleEvent(e.getCode());
                Logger.error(e.getMessage());
            }
        };
        // role_type is stored as an int and sent as its decimal string, e.g. 4 becomes "4"; both
        // values are read from SpUtils at call time.
        ShoppingApi.getCompanyUserInfo(this, SpUtils.getInstance(this).getString("userCode"),
                String.valueOf(SpUtils.getInstance(this).getInt("role_type")),callback);
    }

    private void fillCompanyInfo(CompanyInfoBean.DataBean data) {
        // Glide shows default_company while the picture loads and again if loading fails.
        Glide.with(this).load(data.getCompanyPicurl()).placeholder(R.mipmap.default_company)
                .error(R.mipmap.default_company).into(companyIcon);
        // Each text field falls back to an empty string when the server leaves it null, so setText
        // is never given null.
        companyWholeNameText.setText(data.getCompanyName() != null ? data.getCompanyName() : "");
        companyShortNameText.setText(data.getCompanyShortname() != null ? data.getCompanyShortname() : "");
        idNumberText.setText(data.getUserCode() != null ? data.getUserCode() : "");
        // The role label comes from the locally stored role_type, not from the response: 4 picks
        // the first label and any other value picks the second.
        roleTypeText.setText(SpUtils.getInstance(this).getInt("role_type") == 4 ? "建筑公司" : "分包单位");
        // settledYears is passed through DateUtils.formatDaysOrYears rather than shown as a raw
        // number.
        stayYearText.setText(DateUtils.formatDaysOrYears(data.getSettledYears()));
        companyTypeText.setText(data.getEnterpriseTypeName() != null ? data.getEnterpriseTypeName() : "");
        companyAddressText.setText(data.getCompanyAddress() != null ? data.getCompanyAddress() : "");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the push in onCreate so the activity leaves ActivityStack when destroyed.
        ActivityStack.getInstance().pop();
    }

}
