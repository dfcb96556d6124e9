/*
 * Confirms a bank card by asking the user for an amount and sending it, with the card id and the
 * stored userCode, to PaymentApi.validateBankCardAmount. A StatusLayoutHelper switches one area
 * among three screens: the content is the input form, the empty layout is the confirm-ok page and
 * the error layout is the confirm-error page. The isConfirm extra picks the first screen. Submit
 * runs checkInput, then submitPayment, whose reply either shows the ok page with a finish button,
 * shows the error page, or toasts the server message. The error page's back button finishes the
 * activity with RESULT_OK.
 */
package com.pelletec.shixiaobao.pay.bankcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.PaymentApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.ClearEditText;
import com.pelletec.shixiaobao.model.other.PublishModel;

public class ConfirmPaymentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read by checkInput for validation and again by submitPayment as the value to send.
     */
    private ClearEditText payMoneyInput;
    private StatusLayoutHelper statusLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_payment;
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

    }

    @Override
    protected void initViews() {

        // showEmpty means success here, because the empty slot is filled with the confirm-ok
        // layout.
        statusLayout = StatusLayoutHelper.create(findViewById(R.id.ll_content), new StatusLayoutCallback() {
            @Override

            public void onErrorViewCreated(View errorView) {
                // Wires the hint text and the back button each time the error layout is created.
                initErrorView(errorView);
            }

            @Override
            public int getErrorLayoutId() {
                return R.layout.layout_payment_confirm_err;
            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_payment_confirm_ok;
            }

            @Override

            public void onEmptyViewCreated(View emptyView) {

            }
        });
        // 1 is sent by the bank card list's verify entry for a verified card and opens straight on
        // the confirm-ok layout. Any other value, or no extra, shows the input form.
        int isConfirm  = getIntent().getIntExtra("isConfirm", 0);
        if(isConfirm == 1){
            statusLayout.showEmpty();
        }else {
            statusLayout.showContent();
        }
        titleText.setText("验证金额");

        TextView txtHint = (TextView) findViewById(R.id.tv_confirm_hint);
        // Fills the hint's format placeholder with today's date from DateUtils.formatChineseDate.
        txtHint.setText(String.format(getResources().getString(R.string.pay_confirm_payment_txt), DateUtils.formatChineseDate(System.currentTimeMillis())));

        TextView txtAccount = (TextView) findViewById(R.id.tv_account);
        TextView txtBankName = (TextView) findViewById(R.id.tv_bank_name);
        TextView txtBankNum = (TextView) findViewById(R.id.tv_bank_num);
        // All three fields come straight from intent extras, so the caller decides what is
        // displayed.
        txtAccount.setText(getIntent().getStringExtra("account_name"));
        txtBankName.setText(getIntent().getStringExtra("bank_name"));
        txtBankNum.setText(getIntent().getStringExtra("bank_num"));

        payMoneyInput = (ClearEditText) findViewById(R.id.et_pay_money);

        TextView txtNoReceive = (TextView) findViewById(R.id.tv_no_payment);
        // Puts the customer-service phone number into the hint about a payment that has not
        // arrived.
        txtNoReceive.setText(String.format(getResources().getString(R.string.no_payment_receive), getResources().getString(R.string.custom_service_phone)));

        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
    }

    private void initErrorView(View errorView) {
        TextView txtErrHint = (TextView) errorView.findViewById(R.id.tv_error_hint);

        // The error hint also carries the service phone number, and its back button is routed to
        // onClick.
        txtErrHint.setText(String.format(getResources().getString(R.string.error_payment_confirm), "" + getResources().getString(R.string.custom_service_phone)));
        Button btnBack = (Button) errorView.findViewById(R.id.btn_back_banklist);
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and removed in onDestroy, so ActivityStack tracks only a
        // live instance.
        ActivityStack.getInstance().push(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onClick(View v) {
        // Handles the submit button on the form, the back button on the error page and the
        // btn_back id.
        switch (v.getId()) {
            case R.id.btn_submit:
                checkInput();
                break;
            case R.id.btn_back_banklist:
                // Sets RESULT_OK before finishing, unlike the plain btn_back case below.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void checkInput() {
        String money = payMoneyInput.getText().toString();
        // Only emptiness is checked, so any non-empty text, such as "0.01", reaches submitPayment
        // unchanged.
        if (TextUtils.isEmpty(money)) {
            ToastUtil.showToast("验证金额必填");
            return;
        }
        // Without a network nothing is sent and the form stays as it is.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        submitPayment();
    }

    private void submitPayment() {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((PublishModel) o);
            }

            public void handleResult(PublishModel model) {
                // A 200 reply switches to the ok page and shows a finish action in the top bar
                // that closes the activity.
                if (model.getStatus() == 200) {
                    statusLayout.showEmpty();
                    finishText.setVisibility(View.VISIBLE);
                    finishText.setText("完成");
                    finishText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                } else if (model.getStatus() == 403) {
                    onTokenExpired();
                } else {
                    // An empty message shows the error page, and a non-empty one is toasted.
                    // TextUtils.equals treats null as unequal to "", so a null message takes the
                    // toast branch.
                    if (TextUtils.equals("", model.getMessage())) {
                        statusLayout.showError();
                    } else ToastUtil.showToast(model.getMessage());
                }
            }

            @Override
            public void onError(ApiException error) {
                Logger.e(error.getMessage());
                // On transport or API failure the current screen stays, and the base class reacts
                // to the error code.
                handleEvent(error.getCode());
            }
        };
        // card_id defaults to 0 when the extra is missing, and the amount is read from the field
        // again at send time.
        PaymentApi.validateBankCardAmount(this, SpUtils.getInstance(this).getString("userCode"), getIntent().getIntExtra("card_id", 0), payMoneyInput.getText().toString(), callback);
    }
}
