/*
 * Screen for setting a new password: the user types it into one field and can toggle whether it is
 * shown. Tapping complete sends it, together with the value LoginActivity.saveUserDetails stores
 * under "username", to the change-password endpoint. The button is enabled as soon as the field
 * has text, and the 6 to 20 character rule is checked only when the button is tapped. On status
 * 200 the screen shows the returned message, closes itself and opens LoginActivity; on 403 it
 * calls onTokenExpired.
 */
package com.pelletec.shixiaobao.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.task.CancelableTask;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.other.PublishModel;

public class ReviseNewPwdActivity extends BaseActivity implements
        TextWatcher {
    private ImageView lookPwdImage;
    /**
     * Tracks whether the field masks its text. It starts as true to match the
     * PasswordTransformationMethod set in initViews.
     */
    private boolean pwdHidden = true;
    private CancelableTask requestHandle;
    private Button completeButton;
    private EditText newPwdInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both base-class flags are set before super.onCreate runs.
        searchEnabled = false;
        skipStatusBar = true;
        super.onCreate(savedInstanceState);
        // Registers this screen in ActivityStack; onDestroy removes it again.
        ActivityStack.getInstance().push(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_revise_new_pwd;
    }

    @Override
    protected boolean hasTopBar() {
        return false;
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    protected boolean showRightButtons() {
        return false;
    }

    @Override
    protected void initViews() {
        ImageView closeView = (ImageView) findViewById(R.id.iv_close);
        lookPwdImage = (ImageView) findViewById(R.id.iv_look_pwd);
        completeButton = (Button) findViewById(R.id.btn_complete);
        newPwdInput = (EditText) findViewById(R.id.et_new_pwd);
        newPwdInput.addTextChangedListener(this);
        newPwdInput.setTypeface(Typeface.DEFAULT);
        newPwdInput.setTransformationMethod(new PasswordTransformationMethod());
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRevisePwd();
            }
        });
        lookPwdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips pwdHidden, swaps the eye icon and switches the field between
                // plain and masked display.
                if (pwdHidden) {
                    pwdHidden = false;
                    lookPwdImage.setImageResource(R.drawable.display_pwd);
                    newPwdInput.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    pwdHidden = true;
                    lookPwdImage.setImageResource(R.drawable.hide_pwd);
                    newPwdInput.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Puts the cursor back at the end of the text after the display switch.
                newPwdInput.setSelection(newPwdInput.getText()
                        .toString().length());
            }
        });
    }

    private void doRevisePwd() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNetworkError();
        } else {
            // The length rule is enforced here, not in afterTextChanged: a 5-character password
            // gets the toast, while 6 to 20 characters are sent.
            if (newPwdInput.getText().toString().length() <= 20 &&
                    newPwdInput.getText().toString().length() >= 6) {
                ShixiaobaoApi2.changePastPassword(this, SpUtils.getInstance(this).getString("username"),
                        newPwdInput.getText().toString(),
                        new HttpCallback<PublishModel>() {
                            @Override
                            public void onSuccess(PublishModel response) {
                                handleReviseResult(response);
                            }

                            @Override
                            public void onFail(ApiException exception) {
                                handleEvent(exception.getCode());
                                ToastUtil.showToast("网络异常");
                                Logger.error(exception.getMessage());
                            }

                            public void handleReviseResult(PublishModel response) {
                                if (response != null) {
                                    if (response.getStatus() == 200) {
                                        // On success the toast shows the data string from the
                                        // reply, then this screen finishes and a new LoginActivity
                                        // starts.
                                        ToastUtil.showToast(response.getData());
                                        finish();
                                        startActivity(new Intent(ReviseNewPwdActivity.this, LoginActivity.class));
                                    } else if(response.getStatus() == 403){
                                        onTokenExpired();
                                    } else {
                                        handleEventDone(response.getStatus());
                                        ToastUtil.showToast(response.getMessage());
                                    }
                                }
                            }
                        });
            } else {
                ToastUtil.showToast("请输入6-20位密码");
            }
        }
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    @Override
    protected void onDestroy() {
        if (requestHandle != null)
            requestHandle.cancel();
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Enables the complete button for any non-empty text. For example, "abc" enables it, but
     * tapping then fails the 6 to 20 check in doRevisePwd.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(newPwdInput.getText()
                .toString()))
            completeButton.setEnabled(true);
        else
            completeButton.setEnabled(false);
    }

}
