/*
 * Lets the user pay one business order, named by a system code and a serial number from the
 * launching intent, either from the in-app account balance or through a bank web page. initViews
 * loads the amount, the balance and the default bank card, and the next button sends the chosen
 * channel through submitPayWay. On success, the balance route opens a password dialog whose
 * completion posts the payment in submitPayPwd, while the bank route calls payByBank and opens the
 * returned URL in a web view. Coming back from that page makes onRestart call queryPayResult. Each
 * request checks connectivity first and branches on status 200, 403 or any other value; EventBus
 * strings and result code 101 let other screens close this one.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.PaymentApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.GsonUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.PayPwdEditText;
import com.pelletec.shixiaobao.pay.model.GetPayResultModel;
import com.pelletec.shixiaobao.pay.model.InputPwdModel;
import com.pelletec.shixiaobao.pay.model.PayInfoModel;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.pay.model.send.SendPay;
import com.pelletec.shixiaobao.pay.model.send.SendPayWayModel;
import com.pelletec.shixiaobao.super_mall.activity.MallNoPaySuccessfulActivity;

import java.text.NumberFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择支付方式界面
 */
public class ChoosePayWayActivity extends BaseActivity {

    /**
     * Public, non-final intent keys for the business system code and the order serial number that
     * every payment request of this screen sends.
     */
    public static String EXTRA_BIZZ_SYS = "INTENT_BIZZSYS";
    public static String EXTRA_BIZZ_SN = "INTENT_BIZZSN";
    private TextView needPayText;
    /**
     * The two checkboxes act as a radio pair: each click listener checks its own box and unchecks
     * the other, and the next button reads them in order, balance first.
     */
    private CheckBox sxbAccountCheck,bankCheck;
    private TextView sxbAccountText,bankNameText,publicText;
    private ImageView bankIcon;

    /**
     * Latest response from loadPayInfo; it stays null until the request succeeds, and the balance
     * checkbox listener checks it before deciding whether to ask for a pay password to be set.
     */
    private PayInfoModel payInfo;
    /**
     * Created fresh by each showPayPwdDialog call and null before the first; it is dismissed on
     * success, on insufficient balance, from the error dialog and in onDestroy.
     */
    private Dialog pwdDialog;
    /**
     * Cleared only when queryPayResult sees PAID, so any later restart of this screen queries the
     * status again until then.
     */
    private boolean fromBankPage;
    /**
     * Read once in handleIntentExtras and used by loadPayInfo, payByBank and submitPayPwd;
     * submitPayWay reads the preference again instead.
     */
    private String userCode;
    private String bizzSys;
    private String bizzSn;
    private PayPwdEditText pwdEditText;
    /**
     * Set together by the next button just before submitPayWay, always as the pair BALANCE/SELF or
     * B2C_APP/CCB, and sent unchanged to the server.
     */
    private String channel;
    private String payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are undone in onDestroy; without the EventBus unregister the bus
        // would keep delivering strings to a destroyed activity.
        ActivityStack.getInstance().push(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_pay_way;
    }



    /**
     * This instance is registered too, so the FINISH_PAY_WAY post made by submitPayPwd after a
     * worker salary payment also arrives here and closes the screen; finishSalaryAction from
     * PayResultActivity has the same effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGet(String str) {
        if (str.equals(SetPayPwdActivity.FINISH_PAY_WAY)) {
            ActivityNavigator.finishActivity(ChoosePayWayActivity.this);
        }
        if (PayResultActivity.finishSalaryAction.equals(str)){
            ActivityNavigator.finishActivity(ChoosePayWayActivity.this);
        }
    }
    @Override
    protected void initViews() {
        titleText.setText("支付");
        needPayText=(TextView)findViewById(R.id.tv_need_pay);
        sxbAccountCheck=(CheckBox)findViewById(R.id.cb_sxb_account);
        bankCheck=(CheckBox)findViewById(R.id.cb_choose_bank);
        sxbAccountText=(TextView)findViewById(R.id.tv_sxb_account);
        bankIcon=(ImageView)findViewById(R.id.iv_bank);
        bankNameText=(TextView)findViewById(R.id.tv_bank);
        publicText=(TextView)findViewById(R.id.tv_is_public);
        // The response handler writes into the text views found above, so the findViewById calls
        // must stay ahead of this request.
        loadPayInfo();
        ((Button)findViewById(R.id.btn_next)).setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If neither box is checked, only the toast shows and no request is sent; checking
                // order means the balance wins if both were somehow checked.
                if(sxbAccountCheck.isChecked()){
                    payType="BALANCE";
                    channel="SELF";
                }else if(bankCheck.isChecked()){
                    payType="B2C_APP";
                    channel="CCB";
                }else {
                    ToastUtil.showToast("请先选择支付方式");
                    return;
                }
                submitPayWay();
            }
        }));

        // Selecting the balance opens SetPayPwdActivity with NO_OPERATE when the loaded data says
        // no pay password is set; while payInfo is still null or not status 200 no prompt appears.
        sxbAccountCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sxbAccountCheck.setChecked(true);
                bankCheck.setChecked(false);
                if(payInfo!=null&&payInfo.getStatus()==200&&payInfo.getData()!=null&&!payInfo.getData().isSetPayPass()){
                    Intent intent=new Intent(ChoosePayWayActivity.this, SetPayPwdActivity.class);
                    intent.putExtra(SetPayPwdActivity.INTENT_TYPE,SetPayPwdActivity.NO_OPERATE);
                    startActivity(intent);
                }
            }
        });
        bankCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sxbAccountCheck.setChecked(false);
                bankCheck.setChecked(true);
            }
        });
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // Values come from the activity's own intent, not from the bundle argument; a missing
        // extra leaves the field null and the null is sent as is.
        bizzSys=getIntent().getStringExtra(EXTRA_BIZZ_SYS);
        bizzSn=getIntent().getStringExtra(EXTRA_BIZZ_SN);
        userCode= SpUtils.getInstance(ChoosePayWayActivity.this).getString("userCode");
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

    /**
     * Fills the amount, balance and bank card views from the server; it relies on userCode, bizzSn
     * and bizzSys having been set by handleIntentExtras.
     */
    private void loadPayInfo() {
        if (!NetworkUtil.isNetworkAvailable(ChoosePayWayActivity.this)) {
            ToastUtil.showNoNetwork();
        } else {
            showLoadingDialog();
            PaymentApi.getPayInfo(ChoosePayWayActivity.this,userCode, bizzSn,bizzSys, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    onPayInfo((PayInfoModel) result);
                }

                @Override
                public void onFailure(ApiException e) {
                    // The loading dialog is dismissed on both outcomes so it never stays on screen
                    // after the request ends.
                    dismissDialog();
                    handleEvent(e.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.e(e.getMessage());
                }

                public void onPayInfo(PayInfoModel model) {
                    dismissDialog();
                    payInfo=model;
                    if (payInfo != null) {
                        if (payInfo.getStatus() == 200) {
                            // Default locale format with grouping off: an amount of 12345.5 shows
                            // as 12345.5 rather than 12,345.5, and 100 shows as 100, while a null
                            // amount falls back to the literal 0.00.
                            NumberFormat numberFormat=NumberFormat.getInstance();
                            numberFormat.setGroupingUsed(false);
                            if(payInfo.getData().getAmount()!=null){
                                needPayText.setText(numberFormat.format(payInfo.getData().getAmount())+"");
                            }else{
                                needPayText.setText("0.00");
                            }
                            if(payInfo.getData().getBalance()!=null){
                                sxbAccountText.setText(numberFormat.format(payInfo.getData().getBalance())+"");
                            }else{
                                sxbAccountText.setText("0.00");
                            }
                            // The bank row is filled only when a default card exists; otherwise
                            // the views keep whatever the layout shows.
                            if (payInfo.getData().getAccountBankcardVo()!=null){
                                Logger.e("有默认银行卡");
                                bankNameText.setText(StringUtil.nullToEmpty(payInfo.getData().getAccountBankcardVo().getBank()));
                                // Glide shows the ic_bank_card placeholder until the logo loads; a
                                // null logo URL becomes an empty string first.
                                Glide.with(ChoosePayWayActivity.this).load(StringUtil.nullToEmpty(payInfo.getData().getAccountBankcardVo().getBankLogo())).placeholder(R.mipmap.ic_bank_card).into(bankIcon);
                                // isIsPublic true shows the company label, false the personal one.
                                publicText.setText(payInfo.getData().getAccountBankcardVo().isIsPublic()?"公司":"个人");
                            }
                        } else if (payInfo.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                            // Any other status goes through handleEventDone and then the server
                            // message is shown as a toast.
                            handleEventDone(payInfo.getStatus());
                            ToastUtil.showToast(payInfo.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Registers the chosen payType and channel for the order; only after the server accepts it
     * does the actual payment step start.
     */
    private void submitPayWay() {
        if (!NetworkUtil.isNetworkAvailable(ChoosePayWayActivity.this)) {
            ToastUtil.showNoNetwork();
        } else {
            showLoadingDialog();
            SendPayWayModel sendPayWayModel=new SendPayWayModel();
            sendPayWayModel.setBizzSn(bizzSn);
            sendPayWayModel.setBizzSys(bizzSys);
            sendPayWayModel.setChannel(channel);
            sendPayWayModel.setPayType(payType);
            Logger.e(sendPayWayModel.toString());
            String json=GsonUtils.toJson(sendPayWayModel);
            PaymentApi.getPayType(ChoosePayWayActivity.this, SpUtils.getInstance(ChoosePayWayActivity.this).getString("userCode"),json,new HttpCallback() {

                @Override
                public void onSuccess(Object result) {
                    onPayWay((PublishModel) result);
                }

                @Override
                public void onFailure(ApiException e) {
                    dismissDialog();
                    handleEvent(e.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.e(e.getMessage());
                }

                public void onPayWay(PublishModel model) {
                    dismissDialog();
                    if (model != null) {
                        // The insufficient-balance message is compared before the status, so it
                        // opens the dialog whatever status comes with it.
                        if("账户余额不足".equals(model.getMessage())){
                            showBalanceInsufficientDialog();
                        }else if(model.getStatus() == 200) {
                            // The branch follows the checkbox state when the response arrives, not
                            // the payType value that was sent.
                            if(sxbAccountCheck.isChecked()){
                                showPayPwdDialog();
                            }else if(bankCheck.isChecked()){
                                payByBank();
                            }
                        }else if(model.getStatus()== 403) {
                            onTokenExpired();
                        }else{
                            handleEventDone(model.getStatus());
                            ToastUtil.showToast(model.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Right button closes the dialog and this whole screen, so the user goes back to the previous
     * screen to choose again.
     */
    private void showBalanceInsufficientDialog() {
        final Dialog dialog = new Dialog(ChoosePayWayActivity.this, R.style.MyDialog);
        dialog.setContentView(R.layout.layout_custom_dialog);
        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        title.setText("温馨提示");
        TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
        content.setVisibility(View.VISIBLE);
        content.setText("所选支付方式余额不足");
        Button leftBtn = (Button) dialog.findViewById(R.id.btn_left);
        leftBtn.setText("充值");
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        Button rightBtn = (Button) dialog.findViewById(R.id.btn_right);
        rightBtn.setText("更换支付方式");
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ChoosePayWayActivity.this.finish();
            }
        });
        // Showing a dialog on an activity that is finishing can fail with a window token error, so
        // it is skipped then.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Reverses the stack push and EventBus registration from onCreate and closes a still-visible
     * password dialog so its window is not leaked.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        EventBus.getDefault().unregister(this);
        if (pwdDialog!=null&&pwdDialog.isShowing()){
            pwdDialog.dismiss();
        }
    }

    /**
     * A child screen that ends with result 101 makes this screen pass the same code up and close,
     * chaining the close back to its caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==101){
            setResult(101);
            finish();
        }
    }

    /**
     * Sends only the order identifiers, with no password; a status 200 reply carries the bank page
     * URL. No loading dialog is shown for this call.
     */
    private void payByBank() {
        if (!NetworkUtil.isNetworkAvailable(ChoosePayWayActivity.this)) {
            ToastUtil.showNoNetwork();
        } else {
            SendPay sendPay=new SendPay();
            sendPay.setBizzSys(bizzSys);
            sendPay.setBizzSn(bizzSn);
            Logger.e(sendPay.toString());
            String json=GsonUtils.toJson(sendPay);
            PaymentApi.doPay(ChoosePayWayActivity.this, userCode,json, new HttpCallback() {

                @Override
                public void onSuccess(Object result) {
                    onInputPwd((InputPwdModel) result);
                }

                @Override
                public void onFailure(ApiException e) {
                    handleEvent(e.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.e(e.getMessage());
                }

                public void onInputPwd(InputPwdModel model) {
                    if (model != null) {
                        if (model.getStatus() == 200&&model.getData()!=null) {
                            Logger.e("bankurl-----"+model.getData().getUrl());
                            Intent intent=new Intent(ChoosePayWayActivity.this,BankPayWebViewActivity.class);
                            // This is set before the bank web page starts, so that onRestart
                            // queries the payment status when the user comes back, until it is
                            // paid.
                            fromBankPage=true;
                            // The web view receives the URL plus both order identifiers through
                            // extras, and the intent type is set to PAY.
                            intent.setType("PAY");
                            intent.putExtra("url",model.getData().getUrl());
                            intent.putExtra("bizzSn",bizzSn);
                            intent.putExtra("bizzSys",bizzSys);
                            startActivity(intent);
                        } else if (model.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                            handleEventDone(model.getStatus());
                            ToastUtil.showToast(model.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Reuses the set-password layout with its tv_1 text and button row hidden; outside touches
     * cannot dismiss it, and the close icon finishes this whole screen rather than only the
     * dialog.
     */
    private void showPayPwdDialog() {
        pwdDialog=new Dialog(ChoosePayWayActivity.this,R.style.MyDialog);
        pwdDialog.setContentView(R.layout.activity_pay_set_pwd);
        pwdDialog.setCanceledOnTouchOutside(false);
        ((TextView)pwdDialog.findViewById(R.id.tv_title)).setText("请输入支付密码");
        ((TextView)pwdDialog.findViewById(R.id.tv_1)).setVisibility(View.GONE);
        ((LinearLayout)pwdDialog.findViewById(R.id.ll_btn)).setVisibility(View.GONE);
        ((ImageView)pwdDialog.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoosePayWayActivity.this.finish();
            }
        });
        pwdEditText =(PayPwdEditText)pwdDialog.findViewById(R.id.ppet_pay);
        pwdEditText.initStyle(R.drawable.shape_gray_radius5_btn,6,0.33f, R.color.gray_color,R.color.black,20);
        pwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onTextFinish(String str) {
                // The password is read back from the widget with getPwdText instead of using the
                // listener's str argument.
                submitPayPwd(pwdEditText.getPwdText());
            }
        });
        pwdDialog.show();
    }

    /**
     * Posts the password with the order identifiers; the reply is matched on exact server message
     * strings under status 400.
     */
    private void submitPayPwd(String payPwd){
        if (!NetworkUtil.isNetworkAvailable(ChoosePayWayActivity.this)) {
            ToastUtil.showNoNetwork();
        } else {
            SendPay sendPay=new SendPay();
            sendPay.setPayPass(payPwd);
            sendPay.setBizzSys(bizzSys);
            sendPay.setBizzSn(bizzSn);
            String json=GsonUtils.toJson(sendPay);
            PaymentApi.doPay(ChoosePayWayActivity.this, userCode,json, new HttpCallback() {

                @Override
                public void onSuccess(Object result) {
                    onSubmitPwd((InputPwdModel) result);
                }

                @Override
                public void onFailure(ApiException e) {
                    handleEvent(e.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.e(e.getMessage());
                }

                public void onSubmitPwd(InputPwdModel model) {
                    if (model != null) {
                        if (model.getStatus() == 400) {
                            // Insufficient balance shows its dialog and closes the password
                            // dialog, so paying again starts from the next button.
                            if("账户余额不足".equals(model.getMessage())){
                                showBalanceInsufficientDialog();
                                pwdDialog.dismiss();
                            }else if("支付密码输入不正确".equals(model.getMessage())||"输入支付密码错误过多账户已被锁定，请点击忘记密码进行找回或10分钟后重试".equals(model.getMessage())){
                                showPwdErrorDialog(model.getMessage());
                            }else{
                                ToastUtil.showToast(model.getMessage());
                            }
                        } else if (model.getStatus() == 200) {
                            // The stored PAY_INTENT_TYPE decides where to go after success; a
                            // value matching no case only finishes this screen.
                            switch (SpUtils.getInstance(ChoosePayWayActivity.this).getString("PAY_INTENT_TYPE")) {
                                case "SEND_WORKER_SALARY":
                                    // Posting FINISH_PAY_WAY closes every registered listener,
                                    // this screen included, before the result page opens.
                                    EventBus.getDefault().post(SetPayPwdActivity.FINISH_PAY_WAY);
                                    startActivity(new Intent(ChoosePayWayActivity.this, PayResultActivity.class));
                                    break;
                                case "SEND_SUBPACKAGE_SALARY":
                                    Intent intent1 = new Intent(ChoosePayWayActivity.this, PayResultActivity.class);
                                    Logger.e("choosePayWay", getIntent().getBooleanExtra("isFromCount",false)+"");
                                    intent1.putExtra("isFromCount",getIntent().getBooleanExtra("isFromCount",false));
                                    startActivity(intent1);
                                    // Result 101 is set before finish below so the caller receives
                                    // it, matching the chain in onActivityResult.
                                    setResult(101);
                                    break;
                                case "SHOP":
                                    Intent intent = new Intent(ChoosePayWayActivity.this, MallNoPaySuccessfulActivity.class);
                                    intent.putExtra("PayType", "Pay");
                                    startActivity(intent);
                                    break;
                                default:
                                    break;
                            }
                            // The password dialog is dismissed right after finish is requested;
                            // onDestroy would also close it if it were still showing.
                            finish();
                            pwdDialog.dismiss();
                        } else if (model.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                            handleEventDone(model.getStatus());
                            ToastUtil.showToast(model.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Left button opens ForgetPayPwd and closes both dialogs. The retry button is active only for
     * the plain wrong-password message; for the locked-account message it is greyed and has no
     * listener, so clicking it does nothing.
     */
    private void showPwdErrorDialog(String message) {
        final Dialog dialog = new Dialog(ChoosePayWayActivity.this, R.style.MyDialog);
        dialog.setContentView(R.layout.layout_custom_dialog);
        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        title.setText("温馨提示");
        TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
        content.setVisibility(View.VISIBLE);
        content.setText(message);
        Button leftBtn = (Button) dialog.findViewById(R.id.btn_left);
        leftBtn.setText("忘记密码");
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(ChoosePayWayActivity.this,new Intent(ChoosePayWayActivity.this, ForgetPayPwd.class));
                dialog.dismiss();
                pwdDialog.dismiss();
            }
        });
        Button rightBtn = (Button) dialog.findViewById(R.id.btn_right);
        rightBtn.setText("重试");
        if("支付密码输入不正确".equals(message)) {
            rightBtn.setTextColor(getResources().getColor(R.color.sky_blue));
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry clears the entered digits and closes both dialogs; the password dialog
                    // is not reopened here, so the user presses next again.
                    dialog.dismiss();
                    pwdEditText.clearText();
                    pwdDialog.dismiss();
                }
            });
        }else{
            rightBtn.setTextColor(getResources().getColor(R.color.gray_color));
            rightBtn.setOnClickListener(null);
        }
        dialog.show();
    }

    /**
     * onRestart runs each time this stopped screen comes back to the front, so returning from the
     * bank web page, or from any later screen while the flag is set, triggers a status query.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (fromBankPage){
            queryPayResult();
        }
    }

    /**
     * Asks the server for the order's status string. PAID clears fromBankPage and opens
     * PayResultActivity, CLOSED shows a toast, and WAIT_PAY or any other value does nothing and
     * leaves the flag set, so the next restart asks again.
     */
    private void queryPayResult() {
        if (!NetworkUtil.isNetworkAvailable(ChoosePayWayActivity.this)) {
            ToastUtil.showNoNetwork();
        } else {
            // Unlike the other requests, this one passes only the order identifiers and no
            // userCode.
            PaymentApi.getPayStatus(ChoosePayWayActivity.this, bizzSn, bizzSys, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    onPayResult((GetPayResultModel) result);
                }

                @Override
                public void onFailure(ApiException e) {
                    handleEvent(e.getCode());
                    ToastUtil.showToast("网络异常");
                    Logger.e(e.getMessage());
                }

                public void onPayResult(GetPayResultModel model) {
                    if (model != null) {
                        if (model.getStatus() == 200&&model.getData()!=null) {
                            switch (model.getData()){
                                case "PAID":
                                    fromBankPage=false;
                                    Intent intent=new Intent(ChoosePayWayActivity.this, PayResultActivity.class);
                                    startActivity(intent);
                                    break;
                                case "CLOSED":
                                    ToastUtil.showToast("交易已关闭");
                                    break;
                                case "WAIT_PAY":
                                default:
                                    break;
                            }
                        } else if (model.getStatus() == 403) {
                            onTokenExpired();
                        } else {
                            handleEventDone(model.getStatus());
                            ToastUtil.showToast(model.getMessage());
                        }
                    }
                }
            });
        }
    }

}
