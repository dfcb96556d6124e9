/*
 * Lets a logged-in user change their password. Two masked fields feed one watcher that enables
 * submit only when both have text. On submit, checks run in order: network, new-password length,
 * then old and new being different. Only then is a request sent with the stored "username", under
 * a progress dialog. A 200 reply sends the user to LoginActivity and closes this screen. A 403
 * reply goes to the base class's token-expiry handling. Other statuses and errors end with a
 * toast.
 */
package com.pelletec.shixiaobao.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.ClearEditText;
import com.pelletec.shixiaobao.model.other.PublishModel;

public class ChangePwdActivity extends BaseActivity {

    private ClearEditText newPwdEditText;
    private ClearEditText oldPwdEditText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pwd;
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
    protected void initViews() {
        titleText.setText("修改密码");
        oldPwdEditText = (ClearEditText) findViewById(R.id.et_old_pwd);
        newPwdEditText = (ClearEditText) findViewById(R.id.et_new_pwd);
        // Each field gets the default typeface and a PasswordTransformationMethod, so the
        // characters typed are shown masked.
        oldPwdEditText.setTypeface(Typeface.DEFAULT);
        oldPwdEditText.setTransformationMethod(new PasswordTransformationMethod());
        newPwdEditText.setTypeface(Typeface.DEFAULT);
        newPwdEditText.setTransformationMethod(new PasswordTransformationMethod());

        final Button submitButton = (Button) findViewById(R.id.btn_complete);
        // Both fields are watched, and the check reads both fields. The button
        // state is recomputed on each edit of either password.
        TextWatcher pwdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only when both fields are non-empty; clearing either one
                // disables it again.
                if (TextUtils.isEmpty(oldPwdEditText.getText().toString()) || TextUtils.isEmpty(newPwdEditText.getText().toString())) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        };
        oldPwdEditText.addTextChangedListener(pwdWatcher);
        newPwdEditText.addTextChangedListener(pwdWatcher);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPasswordChange();
            }
        });
    }

    private void submitPasswordChange() {
        // The checks are ordered so that no request is made without a network and no dialog is
        // shown for input rejected locally.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
        } else {
            // Only the new password's length is checked, and the range is inclusive. For example,
            // 5 or 21 characters show the toast, while 6 and 20 pass.
            if (newPwdEditText.getText().toString().length() > 20 || newPwdEditText.getText().toString().length() < 6) {
                ToastUtil.showToast("请输入6-20位密码");
            } else {
                // This is an exact, case-sensitive string comparison, so passwords that differ
                // only in letter case count as different.
                if (newPwdEditText.getText().toString().equals(oldPwdEditText.getText().toString())) {
                    ToastUtil.showToast("原密码与新密码不能相同，请重新输入");
                } else {
                    showProgressDialog("正在修改密码...请稍后");
                    // The username comes from SpUtils under "username". Both callbacks dismiss the
                    // progress dialog shown just above.
                    ShixiaobaoApi2.changePassword(this, SpUtils.getInstance(this).getString("username"), oldPwdEditText.getText().toString(), newPwdEditText.getText().toString(), new HttpCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            handleResult((PublishModel) response);
                        }

                        public void handleResult(PublishModel result) {
                            dismissDialog();
                            // A null result only dismisses the dialog, with no message to the
                            // user.
                            if (result != null) {
                                // On success the user must log in again: LoginActivity is started
                                // and this screen finishes. The return skips any later handling.
                                if (result.getStatus() == 200) {
                                    ToastUtil.showToast("修改成功，请重新登录");
                                    startActivity(new Intent(ChangePwdActivity.this, LoginActivity.class));
                                    finish();
                                    return;
                                } else if (result.getStatus() == 403) {
                                    onTokenExpired();
                                } else {
                                    // Any other status is passed to handleEventDone, and the
                                    // server's message is shown.
                                    handleEventDone(result.getStatus());
                                    ToastUtil.showToast(result.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            dismissDialog();
                            // Network or API failures pass their code to handleEvent and show a
                            // generic network-error toast. The detail goes to the log.
                            handleEvent(e.getCode());
                            ToastUtil.showToast("网络异常");
                            Logger.e(e.getMessage());
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {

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
}
