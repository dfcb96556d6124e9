/*
 * Lets a user start password recovery by entering a phone number. The get-code button is enabled
 * only while the field holds text, and tapping it checks the number with
 * ChangePhoneActivity.isValidPhone. A valid number is encoded with StringUtil.encode, saved under
 * the "username" preference key, and passed to IdentfyCodeActivity together with a type that marks
 * the find-password flow. An invalid number only shows a toast. The activity is pushed onto
 * ActivityStack in onCreate and removed from it in onDestroy.
 */
package com.pelletec.shixiaobao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.ClearEditText;

public class FindPwdActivity extends BaseActivity {

    /**
     * These are kept as fields because the click and text listeners created in initViews read them
     * later.
     */
    private Button btnGetCode;
    private ClearEditText etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_pwd;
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
        titleText.setText("找回密码");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView ivConfirm = (ImageView) findViewById(R.id.iv_confirm);
        etPhone = (ClearEditText) findViewById(R.id.et_phone);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);

        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChangePhoneActivity.isValidPhone(etPhone.getText().toString())) {
                    SpUtils.getInstance(FindPwdActivity.this).putString("username", StringUtil.encode(etPhone.getText().toString()));
                    Intent i = new Intent(FindPwdActivity.this, IdentfyCodeActivity.class);
                    i.putExtra("phone", StringUtil.encode(etPhone.getText().toString()));
                    // setType stores the flow marker in the intent's MIME type field, not in an
                    // extra, so the receiving screen has to read it with getType.
                    i.setType("INTENT_FIND_PWD");
                    startActivity(i);
                } else {
                    ToastUtil.showToast("请输入正确的手机号码");
                }
            }
        });

        // An empty listener still makes the image clickable, so taps on it are consumed here with
        // no action. The top_relative listener below does the same.
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit. Clearing the field disables the button again, and any
                // non-empty text re-enables it, even when the number is not yet valid.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    btnGetCode.setEnabled(false);
                } else btnGetCode.setEnabled(true);
            }
        });
        findViewById(R.id.top_relative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

}
