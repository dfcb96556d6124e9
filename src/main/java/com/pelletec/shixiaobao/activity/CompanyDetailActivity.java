/*
 * Shows a company's name, address, registered capital and logo, and opens its introduction or
 * business scope in TextActivity. handleIntentExtras stores the userCode extra, and initViews uses
 * it to choose a path: with a non-empty code it shows the passed name and requests the details
 * from the server, otherwise it shows the unverified layout without any request. The server
 * callback fills companyDetail, which onClick requires before opening anything, and on a null
 * payload switches to the same unverified layout.
 */
package com.pelletec.shixiaobao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_worker.receive.CompanyDetail;
import com.pelletec.shixiaobao.role_worker.activity.TextActivity;

/**
 * A class represents 企业详情
 */
public class CompanyDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView companyNameView, addressView, moneyView;
    private ImageView logoView;

    /**
     * Stays null until a successful load returns data; while null, onClick ignores every tap.
     */
    private CompanyDetail.CompanyDetailModel companyDetail;

    /**
     * Set by handleIntentExtras and read in initViews, so extras must be handled first.
     */
    private String userCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_company_detail;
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
    public void onClick(View v) {
        int id = v.getId();
        // Taps before the details arrive, after a failed load, or for an unverified company do
        // nothing.
        if (companyDetail == null) {
            return;
        }
        switch (id) {
            case R.id.company_detail_introduce:
                Intent introduceIntent = new Intent(this, TextActivity.class);
                introduceIntent.putExtra("title", "公司介绍");
                introduceIntent.putExtra("data", StringUtil.nullToEmpty(companyDetail.getCompanyIntroduce()));
                startActivity(introduceIntent);
                break;
            case R.id.company_detail_range:
                Intent rangeIntent = new Intent(this, TextActivity.class);
                rangeIntent.putExtra("title", "经营范围");
                // The scope page shows getCompanyScale, with null shown as empty text.
                rangeIntent.putExtra("data", StringUtil.nullToEmpty(companyDetail.getCompanyScale()));
                startActivity(rangeIntent);
                break;
        }
    }

    @Override
    protected void initViews() {
        this.titleText.setText("公司详情");
        TextView introduceView = (TextView) findViewById(R.id.company_detail_introduce);
        companyNameView = (TextView) findViewById(R.id.company_detail_companyName);
        addressView = (TextView) findViewById(R.id.company_detail_address);
        TextView projDidView = (TextView) findViewById(R.id.company_detail_Proj_did);
        moneyView = (TextView) findViewById(R.id.company_detail_money);
        TextView rangeView = (TextView) findViewById(R.id.company_detail_range);
        logoView = (ImageView) findViewById(R.id.company_detail_logo);

        // A null or empty userCode means there is nothing to load, so the unverified layout is
        // shown directly.
        if (userCode != null && userCode.length() > 0) {
            // The name from the caller is shown right away and is replaced by the server's name
            // once details arrive.
            String name = this.getIntent().getStringExtra("name");
            if (name != null) {
                companyNameView.setText(name);
            }
            loadCompanyDetail();
        } else {
            LinearLayout unIdentify = (LinearLayout) findViewById(R.id.company_detail_unIdentify);
            LinearLayout address = (LinearLayout) findViewById(R.id.company_detail_address_linear);
            LinearLayout money = (LinearLayout)findViewById(R.id.company_detail_money_linear);
            String name = this.getIntent().getStringExtra("name");
            if (name != null) {
                companyNameView.setText(name);
            }
            unIdentify.setVisibility(View.VISIBLE);
            address.setVisibility(View.GONE);
            money.setVisibility(View.GONE);
            // Nothing is loaded for an unverified company, so it has no introduction or scope to
            // open.
            introduceView.setVisibility(View.GONE);
            rangeView.setVisibility(View.GONE);
        }

        projDidView.setOnClickListener(this);
        rangeView.setOnClickListener(this);
        introduceView.setOnClickListener(this);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        this.userCode = this.getIntent().getStringExtra("userCode");
    }

    /**
     * 加载公司信息
     */
    private void loadCompanyDetail() {
        // Without a network only a toast is shown; no dialog opens and companyDetail stays null.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        } else {
            this.showProgressDialog("正在加载数据,请稍候....");
        }

        // The boolean is true only when the caller passed type 4; a missing type extra gives
        // false.
        ShixiaobaoApi.getWorkerTeamOrCompany(this, this.getIntent().getIntExtra("type", 0) == 4, this.userCode, new HttpCallback() {
            @Override
            public void onSuccess(Object event) {
                // The cast expects the API to deliver a CompanyDetail for this request.
                this.onDetailLoaded((CompanyDetail) event);
            }

            public void onDetailLoaded(CompanyDetail event) {
                // The progress dialog is closed first, whatever the status.
                dismissDialog();
                if (event.getStatus() == 200) {
                    companyDetail = event.getData();
                    // A 200 reply without data means the company is unverified and gets the same
                    // layout as an empty userCode.
                    if (companyDetail == null) {
                        //未认证
                        LinearLayout unIdentify = (LinearLayout) findViewById(R.id.company_detail_unIdentify);
                        LinearLayout address = (LinearLayout) findViewById(R.id.company_detail_address_linear);
                        LinearLayout money = (LinearLayout)findViewById(R.id.company_detail_money_linear);
                        unIdentify.setVisibility(View.VISIBLE);
                        address.setVisibility(View.GONE);
                        money.setVisibility(View.GONE);
                        findViewById(R.id.company_detail_introduce).setVisibility(View.GONE);
                        findViewById(R.id.company_detail_range).setVisibility(View.GONE);
                    } else {
                        //已经认证
                        companyNameView.setText(StringUtil.nullToEmpty(companyDetail.getCompanyName()));
                        addressView.setText(StringUtil.nullToEmpty(companyDetail.getCompanyAddress()));
                        moneyView.setText(StringUtil.nullToEmpty(companyDetail.getCompanyRegmoney()));
                        // The logo is loaded only for a non-null URL; the placeholder shows while
                        // it loads.
                        if (companyDetail.getCompanyPicurl() != null) {
                            Glide.with(CompanyDetailActivity.this).load(companyDetail.getCompanyPicurl()).fitCenter().placeholder(
                                    R.mipmap.logo).into(logoView);
                        }
                    }
                } else if (event.getStatus() == 403) {
                    // 403 goes to the token-expiry handling; other statuses go to handleEventDone.
                    onTokenExpired();
                } else {
                    handleEventDone(event.getStatus());
                }
            }

            @Override
            public void onError(ApiException ae) {
                // A failed request closes the dialog and passes the error code to handleEvent.
                dismissDialog();
                handleEvent(ae.getCode());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and removed in onDestroy.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
