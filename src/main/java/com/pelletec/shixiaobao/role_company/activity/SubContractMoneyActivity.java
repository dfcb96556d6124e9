/*
 * Subcontract-payment screen that takes a team's payment record from the "model" intent extra and
 * lets the user pay part of what is still owed. initViews fills the summary according to the
 * stored role type and checks the typed amount against total minus paid. submitPay then creates
 * the order through ShixiaobaoApi.payProcess with a role-dependent system code. On success it
 * opens ChoosePayWayActivity with the returned serial, reports RESULT_OK to the caller and closes.
 * groupModel, set in handleIntentExtras, is the shared state that both display and submission
 * read.
 */
package com.pelletec.shixiaobao.role_company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_company.receive.CreateWater;
import com.pelletec.shixiaobao.model.model_manager.receive.GroupCondition;
import com.pelletec.shixiaobao.pay.activity.ChoosePayWayActivity;

import java.text.DecimalFormat;

/**
 * 分包打款页面
 */
public class SubContractMoneyActivity extends BaseActivity {

    /**
     * Amount input; its text is parsed once for validation and again in submitPay for the request.
     */
    private EditText countEdit;
    /**
     * Team payment record from the intent; it supplies the totals, names, project code and team
     * id.
     */
    private GroupCondition.GroupConditionModel groupModel;
    /**
     * Two-decimal display, e.g. a total of 5000 shows as "5000.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    private String payCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in ActivityStack from creation until onDestroy removes it.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subcontract_money;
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

    /**
     * Maps null to "" so missing names show as blank text.
     */
    private String nullToEmpty(String str) {
        if (str == null)
            return "";
        else
            return str;
    }

    @Override
    protected void initViews() {
        titleText.setText("分包打款");
        TextView groupName, groupLead, total, receiverName, paid;
        groupName = (TextView) findViewById(R.id.tv_subcontract_money_groupName);
        groupLead = (TextView) findViewById(R.id.tv_subcontract_money_groupLeader);
        total = (TextView) findViewById(R.id.tv_subcontract_money_total);
        receiverName = (TextView) findViewById(R.id.tv_subcontract_money_receiverName);
        paid = (TextView) findViewById(R.id.tv_subcontract_money_paid);
        countEdit = (EditText) findViewById(R.id.et_subcontract_money_count);
        Button submit = (Button) findViewById(R.id.btn_subcontract_money_btn);
        // Only swaps the button background between blue (text present) and gray (empty). The
        // button stays clickable, which is why the click handler checks for empty input again.
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0)
                    submit.setBackground(ContextCompat.getDrawable(SubContractMoneyActivity.this, R.drawable.shape_blue_raduis_btn));
                else
                    submit.setBackground(ContextCompat.getDrawable(SubContractMoneyActivity.this, R.drawable.shape_gray_btn));
            }
        });
        // Role 4 shows team name, leader and the company short name as receiver. Every other role
        // hides the group and contractor rows and shows the team user's name as receiver.
        if (SpUtils.getInstance(this).getInt("role_type") == 4) {
            if (groupModel != null) {
                groupName.setText(nullToEmpty(groupModel.getTeamName()));
                groupLead.setText(nullToEmpty(groupModel.getTeamUserName()));
                total.setText(decimalFormat.format(groupModel.getTotalPrice()));
                paid.setText(decimalFormat.format(groupModel.getPaid()));
                receiverName.setText(nullToEmpty(groupModel.getCompanyShortname()));
            }
        } else {
            LinearLayout groupLinear = (LinearLayout) findViewById(R.id.ll_group_linear);
            LinearLayout contractorLinear = (LinearLayout) findViewById(R.id.ll_contractor_linear);
            groupLinear.setVisibility(View.GONE);
            contractorLinear.setVisibility(View.GONE);
            if (groupModel != null) {
                total.setText(decimalFormat.format(groupModel.getTotalPrice()));
                paid.setText(decimalFormat.format(groupModel.getPaid()));
                receiverName.setText(nullToEmpty(groupModel.getTeamUserName()));
            }
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input and unparsable input both give the same prompt and stop before any
                // request.
                if (countEdit.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast("请先输入金额");
                    return;
                }
                double amount;
                try {
                    amount = Double.parseDouble(countEdit.getText().toString().trim());
                } catch (NumberFormatException e) {
                    ToastUtil.showToast("请先输入金额");
                    return;
                }
                // The limit is what is still owed: with total 5000 and paid 3000, 2000 is accepted
                // and 2000.01 is rejected.
                if (amount > groupModel.getTotalPrice() - groupModel.getPaid()) {
                    ToastUtil.showToast("您输入的金额已超出应付金额!");
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable(SubContractMoneyActivity.this)) {
                    ToastUtil.showNoNetwork();
                    return;
                }
                // Reached only after the amount, limit and network checks have all passed.
                submitPay();
            }
        });
    }

    /**
     * Builds and sends the subcontract payment order from the stored user code, the record's
     * project and team id, and the typed amount.
     */
    private void submitPay() {
        int sysCode;
        int roleType = SpUtils.getInstance(this).getInt("role_type");
        String userCode = SpUtils.getInstance(SubContractMoneyActivity.this).getString("userCode");
        String userName = "";
        int teamId = groupModel.getTeamId();
        // System code by role: 4 gives 5 and also sends the record's affiliated units code as the
        // user name, 5 gives 2, and any other role gives 0 with an empty user name.
        if (roleType == 4) {
            sysCode = 5;
            userName = groupModel.getAffiliatedUnitsCode();
        } else if (roleType == 5) {
            sysCode = 2;
        } else {
            sysCode = 0;
        }
        showLoadingDialog();
        // The typed text is parsed again here; it matches the value already checked in the click
        // handler.
        ShixiaobaoApi.payProcess(SubContractMoneyActivity.this, userCode, "SUBPACKAGE", "打分包款", userName, groupModel.getProjectCode(), sysCode, "1", Double.parseDouble(countEdit.getText().toString().trim()), teamId, new HttpCallback<CreateWater>() {
            @Override
            public void onSuccess(CreateWater createWater) {
                dismissDialog();
                if (createWater.getStatus() == 200) {
                    payCode = createWater.getData();
                    Intent intent = new Intent(SubContractMoneyActivity.this, ChoosePayWayActivity.class);
                    intent.putExtra(ChoosePayWayActivity.EXTRA_BIZZ_SN, payCode);
                    // Passes the caller's "isFromCount" flag on, defaulting to false when it is
                    // absent.
                    intent.putExtra("isFromCount", getIntent().getBooleanExtra("isFromCount", false));
                    intent.putExtra(ChoosePayWayActivity.EXTRA_BIZZ_SYS, "LABOR");
                    SpUtils.getInstance(SubContractMoneyActivity.this).putString("PAY_INTENT_TYPE", "SEND_SUBPACKAGE_SALARY");
                    startActivity(intent);
                    // Set before finish so the calling screen receives RESULT_OK once the order
                    // exists, even though payment is still to be chosen.
                    SubContractMoneyActivity.this.setResult(RESULT_OK);
                    SubContractMoneyActivity.this.finish();
                } else if (createWater.getStatus() == 403)
                    onTokenExpired();
                else
                    handleEventDone(createWater.getStatus());
            }

            @Override
            public void onError(ApiException e) {
                dismissDialog();
                handleEvent(e.getCode());
            }
        });
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Stays null if the extra is missing, in which case initViews leaves the summary fields
        // unfilled.
        groupModel = (GroupCondition.GroupConditionModel) getIntent().getSerializableExtra("model");
    }
}
