/*
 * Lets the user enter a new six-character payment password and submits it along with an old
 * password taken from the launching intent. A text watcher enables submit only at exactly six
 * characters, and an eye icon switches the field between masked and plain text. On submit it
 * checks the network, writes both passwords to JSON and sends them with the stored user code.
 * Status 200 closes the screen, 403 goes to token-expiry handling, and any other status shows the
 * server message.
 */
package com.pelletec.shixiaobao.pay.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.ClearEditText;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.pay.model.send.SendRevisePwd;

public class NewPayPwdActivity extends BaseActivity {
    /**
     * Filled in handleIntentExtras from the intent's type field, then sent unchanged as the old
     * password with each submit.
     */
    private String oldPayPass;
    /**
     * 切换显示密码的按钮
     */
    private ImageView lookPwdIcon;
    /**
     * 密码输入框
     */
    private ClearEditText pwdEdit;
    /**
     * Starts as true to match the password transformation set in initViews. The eye click flips it
     * and the icon and transformation follow.
     */
    private boolean pwdHidden = true;
    private Button submitButton;

    public static String finishSetNewPayPwdAction = "FINISH_SET_NEW_PAY_PWD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_pay_pwd;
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
    protected void handleIntentExtras(Bundle bundle) {
        Intent intent = getIntent();
        // The old password is read from the intent's MIME type slot, not from an extra. If the
        // caller set no type, this is null.
        oldPayPass = intent.getType();
    }

    @Override
    protected void initViews() {
        titleText.setText("修改支付密码");
        lookPwdIcon = (ImageView) findViewById(R.id.iv_look_pwd);
        pwdEdit = (ClearEditText) findViewById(R.id.et_phone);
        pwdEdit.setTypeface(Typeface.DEFAULT);
        pwdEdit.setTransformationMethod(new PasswordTransformationMethod());

        submitButton = (Button) findViewById(R.id.btn_get_code);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the button is clicked. Because the watcher below enables
                // the button only at length 6, a submit normally carries six characters.
                revisePayPwd(pwdEdit.getText().toString());
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length must be exactly six. For example, five or seven characters both
                // disable submit, and deleting one digit from six disables it again.
                if (s.length() == 6) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });

        lookPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pwdHidden) {
                    //显示密码
                    pwdHidden = false;
                    lookPwdIcon.setImageResource(R.drawable.display_pwd);
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    //隐藏密码
                    pwdHidden = true;
                    lookPwdIcon.setImageResource(R.drawable.hide_pwd);
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Puts the cursor after the last character once the transformation has been
                // switched, for example index 6 for a six-digit entry, so typing continues at the
                // end.
                pwdEdit.setSelection(pwdEdit.getText().toString().length());
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    private void revisePayPwd(String payPwd) {
        // When offline, no request is built and only a toast is shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        SendRevisePwd sendRevisePwd = new SendRevisePwd();
        sendRevisePwd.setPayPass(payPwd);
        sendRevisePwd.setOldPayPass(oldPayPass);
        String mapJson = GsonUtils.toJson(sendRevisePwd);
        // The user code comes from shared preferences under the key userCode and goes with the
        // JSON body to the payment API.
        String userCode = SpUtils.getInstance(this).getString("userCode");
        PaymentApi.editPayPassword(this, userCode, mapJson, new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleReviseResult((PublishModel) obj);
            }

            @Override
            public void onFailure(ApiException ae) {
                // On failure the error code goes to the base handling and a generic network toast
                // is shown. The screen stays open so the user can submit again.
                handleEvent(ae.getCode());
                ToastUtil.showToast("网络异常");
                Logger.e(ae.getMessage());
            }

            public void handleReviseResult(PublishModel model) {
                // A null model gives no toast and no navigation.
                if (model != null) {
                    if (model.getStatus() == 200) {
                        ToastUtil.showToast("修改成功");
                        finish();
                    } else if (model.getStatus() == 403) {
                        // On 403 nothing is shown here. The base class onTokenExpired decides what
                        // follows.
                        onTokenExpired();
                    } else {
                        // Other statuses go to the base handling before the server's own message
                        // is shown.
                        handleEventDone(model.getStatus());
                        ToastUtil.showToast(model.getMessage());
                    }
                }
            }
        });
    }
}
