/*
 * Collects an account holder name and a card or account number, plus an account-opening city and
 * branch for a company card, and posts them as JSON bytes to PaymentApi.addBankCard. The type
 * comes from the "type" intent extra: 0 is a personal card, 1 is a company card, and the default
 * is -1. BankAreaChooseActivity (request 200) returns the city and SubBranchChooseActivity
 * (request 300) returns the branch. Their results fill the text views and the cityCode and
 * bankUnion fields that the submit step later reads. One shared text watcher enables the add
 * button only when every field the type needs is non-empty. The activity is pushed onto
 * ActivityStack in onCreate and removed in onDestroy.
 */
package com.pelletec.shixiaobao.pay.bankcard;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.PaymentApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.Encoding;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.GsonUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.ClearEditText;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.pay.model.AddBankCardModel;

/**
 *添加银行卡界面
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener{

    /*
   0-个人银行卡  1-企业银行卡
    */
    private int type;
    private ClearEditText etAccount;
    private ClearEditText etBankNum;
    private TextView tvBankAddress;
    private TextView tvBankName;
    private RelativeLayout rlBankAdd;
    private RelativeLayout rlBankName;
    private TextView tvCardLabel;
    /**
     * Set from the city picker's "city_code" result and passed to the branch picker; it stays null
     * until a city has been picked.
     */
    private String cityCode;
    private Button btnAdd;
    /**
     * Both bankUnion fields come from the branch picker's result. Only the code is sent to the
     * server, and only for type 1. The name is sent back to the branch picker as "bankName", where
     * StringUtil.nonNull turns a null into a non-null value.
     */
    private String bankUnionCode;
    private String bankUnionName;
    /**
     * A single field reused for every Intent this screen starts, whether for a result or, after a
     * successful company-card add, for the confirmation screen.
     */
    private Intent intent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_bank;
    }

    @Override
    protected boolean hasTopBar() {
        return  true;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected boolean showRightButtons() {
        return  true;
    }

    @Override
    protected void initViews() {
        etAccount = (ClearEditText) findViewById(R.id.et_account);
        etBankNum = (ClearEditText) findViewById(R.id.et_bank_num);
        tvBankAddress = (TextView) findViewById(R.id.tv_bank_address);
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);

        // A single watcher instance re-checks all fields whichever view changed, so the button
        // state never depends on which field was edited last.
        ButtonStateWatcher watcher = new ButtonStateWatcher();
        etAccount.addTextChangedListener(watcher);
        etBankNum.addTextChangedListener(watcher);

        // The city and branch text views are watched only for company cards. Their text changes
        // only through onActivityResult, and the watcher must see those changes to re-enable the
        // button.
        if(type==1){
            tvBankAddress.addTextChangedListener(watcher);
            tvBankName.addTextChangedListener(watcher);
        }

        rlBankAdd = (RelativeLayout) findViewById(R.id.rl_bank_add);
        rlBankAdd.setOnClickListener(this);
        rlBankName = (RelativeLayout) findViewById(R.id.rl_bank_name);
        rlBankName.setOnClickListener(this);
        tvCardLabel = (TextView) findViewById(R.id.tv2);
        // A personal card hides the city and branch rows, so only the name and number remain. A
        // type other than 0 or 1 keeps the layout's default title, hint and label.
        if(type==0){
            titleText.setText("添加个人银行卡");
            etBankNum.setHint("请输入卡号账号,必填项");
            rlBankAdd.setVisibility(View.GONE);
            rlBankName.setVisibility(View.GONE);
            tvCardLabel.setText("卡号");
        }else if(type==1){
            titleText.setText("添加企业银行卡");
            etBankNum.setHint("请输入对公账号账号,必填项");
            tvCardLabel.setText("对公账号");
        }
        ((LinearLayout) findViewById(R.id.ll_pay_procotol)).setOnClickListener(this);
        btnAdd = (Button) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Reads from getIntent() rather than from the extras bundle argument. A missing extra
        // gives -1, which matches neither layout branch.
        type = getIntent().getIntExtra("type",-1);
    }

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
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.rl_bank_add:
                intent = new Intent(this,BankAreaChooseActivity.class);
                startActivityForResult(intent,200);
                break;

            case R.id.rl_bank_name:

                // The city must come first because its cityCode is one of the extras the branch
                // picker is given.
                if(TextUtils.isEmpty(tvBankAddress.getText().toString())){
                    ToastUtil.showToast("请先输入开户行所在地");
                }else{
                    intent = new Intent(this,SubBranchChooseActivity.class);
                    intent.putExtra("cityCode",cityCode);
                    intent.putExtra("bankName",StringUtil.nonNull(bankUnionName));
                    // bankCode is forwarded from this screen's own launching intent, not from
                    // anything picked here.
                    intent.putExtra("bankCode",getIntent().getStringExtra("bankCode"));
                    startActivityForResult(intent,300);
                }

                break;

            case R.id.ll_pay_procotol:
                showProtocolDialog();

                break;

            case R.id.btn_add:
                submitBankCard();
                break;

        }
    }

    /**
     * Checks run in a fixed order: the name, then the number, then for type 1 the city and then
     * the branch. The first empty one shows its toast and no request is made. For type 0 the model
     * carries only the name and the card number.
     */
    private void submitBankCard() {
        AddBankCardModel cardModel = new AddBankCardModel();
        if(TextUtils.isEmpty(etAccount.getText().toString())){
            ToastUtil.showToast("开户名必填");
        }else{
            cardModel.setBankAccountName(etAccount.getText().toString());
            if(TextUtils.isEmpty(etBankNum.getText().toString())){
                if(type==0){
                    ToastUtil.showToast("请先输入卡号");
                }else{
                    ToastUtil.showToast("请先输入对公账号");
                }

            }else{
                cardModel.setBankcardNo(etBankNum.getText().toString());

                if(type == 1){
                    if(TextUtils.isEmpty(tvBankAddress.getText().toString())){
                        ToastUtil.showToast("请先输入开户行所在地");
                        return;
                    }else{
                        // The code from the last branch pick is stored as soon as the city text is
                        // present, before the branch text is checked.
                        cardModel.setBankUnionCode(bankUnionCode);
                        if(TextUtils.isEmpty(tvBankName.getText().toString())){
                            ToastUtil.showToast("请先输入支行名称");
                            return;
                        }else{
                            // The displayed branch text is the bankUnionName that onActivityResult
                            // set, so the text and the stored code come from the same pick.
                            cardModel.setBankUnionName(tvBankName.getText().toString());
                        }

                    }

                }

                HttpCallback callback = new HttpCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        handleAddResult((PublishModel) result);
                    }

                    // Status 200 finishes this screen in both cases. A personal card only gets a
                    // toast. A company card first opens ConfirmPaymentActivity with the entered
                    // name, branch and account number and the new card's id. 403 goes to token
                    // expiry. Any other status shows the server message.
                    public void handleAddResult(PublishModel addBCardSuccessModel){
                        if(addBCardSuccessModel.getStatus() == 200){
                            if(type == 0){
                                ToastUtil.showToast("成功添加银行卡");
                            }else{
                                intent = new Intent(AddBankCardActivity.this,ConfirmPaymentActivity.class);
                                intent.putExtra("account_name",etAccount.getText().toString());
                                intent.putExtra("bank_name",tvBankName.getText().toString());
                                intent.putExtra("bank_num",etBankNum.getText().toString());
                                // The server's data string is parsed as the new card id. A
                                // non-numeric value throws NumberFormatException before the next
                                // screen starts.
                                intent.putExtra("card_id",Integer.parseInt(addBCardSuccessModel.getData()));
                                startActivity(intent);
                            }
                            AddBankCardActivity.this.finish();
                        }else if(addBCardSuccessModel.getStatus() == 403){
                            onTokenExpired();
                        }else{
                            handleEventDone(addBCardSuccessModel.getStatus());
                            ToastUtil.showToast(addBCardSuccessModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(ApiException ex) {
                        // Transport failures go to the base class's handleEvent by error code, and
                        // the message is logged. The screen stays open so the user can retry.
                        handleEvent(ex.getCode());
                        Logger.e(ex.getMessage());
                    }
                };
                // The model is serialised with Gson and sent as bytes in Encoding.CHARSET. The
                // user is identified by "userCode" from shared preferences.
                String body = GsonUtils.toJson(cardModel);
                PaymentApi.addBankCard(this, SpUtils.getInstance(this).getString("userCode"),body.getBytes(Encoding.CHARSET) ,callback);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK updates anything, so backing out of a picker keeps the earlier city or
        // branch.
        if(requestCode == 200 && resultCode==RESULT_OK){
            tvBankAddress.setText(data.getStringExtra("city_name"));
            cityCode = data.getStringExtra("city_code");
            Logger.e(cityCode);
        }else if(requestCode == 300 && resultCode == RESULT_OK){
            // Setting tvBankName fires the watcher for company cards, which may enable the add
            // button.
            bankUnionCode = data.getStringExtra("bankUnionCode");
            bankUnionName = data.getStringExtra("bankUnionName");
            tvBankName.setText(bankUnionName);
        }
    }

    /**
     * The protocol dialog is shown and dismissed once before its window gets the protocol layout
     * and a bitmap background, and then it is shown again. Its "known" button dismisses it only
     * while it is showing.
     */
    private void showProtocolDialog() {
        AlertDialog dialog = new AlertDialog.Builder(AddBankCardActivity.this).create();
        Window window = dialog.getWindow();
        dialog.show();
        dialog.dismiss();
        if(window!=null){
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setContentView(R.layout.dialog_pay_protocol);
            window.findViewById(R.id.tv_known).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Enables the add button when the required fields are filled and disables it otherwise. It
     * does all its work in afterTextChanged.
     */
    private class ButtonStateWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            boolean isBtnClickEnable =  !TextUtils.isEmpty(etAccount.getText().toString()) &&
            !TextUtils.isEmpty(etBankNum.getText().toString());
            if(isBtnClickEnable){
                // For example, with type 0, a name and a number enable the button. With type 1 the
                // same input leaves it disabled until both the city and branch text views are
                // non-empty.
                if(type == 0){
                    btnAdd.setEnabled(true);
                }else{
                    if(!TextUtils.isEmpty(tvBankAddress.getText().toString())&&!TextUtils.isEmpty(tvBankName.getText().toString())){
                        btnAdd.setEnabled(true);
                    }else{
                        btnAdd.setEnabled(false);
                    }
                }

            }else{
                btnAdd.setEnabled(false);
            }

        }
    }

}
