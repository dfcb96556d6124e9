/*
 * Collects a new phone number for rebinding. The confirm button follows whether the field is
 * empty. On confirm, the number's format is checked before IdentfyCodeActivity is opened with it.
 * The number travels in the "phone" extra, and the intent type is set to "INTENT_CHANGE_PHONE" as
 * a flow marker the next screen can read. An invalid number keeps the user here with a toast. The
 * activity is pushed onto ActivityStack on create and removed on destroy.
 */
package com.pelletec.shixiaobao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ChangePhoneActivity extends BaseActivity {
    private EditText phoneEditText;
    private Button confirmButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone;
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
        titleText.setText("更换绑定手机");
        confirmButton = (Button) findViewById(R.id.btn_complete);

        phoneEditText = (EditText) findViewById(R.id.et_phone);

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables confirm, even text that fails the format check; the
                // format is only checked in the click handler.
                if (TextUtils.isEmpty(phoneEditText.getText().toString())) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidPhone(phoneEditText.getText().toString())) {
                    // The same field text is read again for the extra, so the number sent is
                    // exactly the one that passed the check.
                    Intent intent = new Intent(ChangePhoneActivity.this, IdentfyCodeActivity.class);
                    intent.putExtra("phone", phoneEditText.getText().toString());
                    intent.setType("INTENT_CHANGE_PHONE");
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("请输入正确的手机号码");
                }
            }
        });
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

    /**
     * 验证手机格式
     */
    public static boolean isValidPhone(String phone) throws PatternSyntaxException {
        // Delegates to matchesPhonePattern. The result is true only when the whole string matches
        // the pattern.
        return matchesPhonePattern(phone);
    }

    /**
     * 检查手机号码格式
     */
    public static boolean matchesPhonePattern(String str) throws PatternSyntaxException {
        // 手机号码正则表达式
        String regular = "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$";
        // The pattern is compiled on every call. It needs exactly eleven characters: a
        // three-character prefix from the listed alternatives, then eight digits. For example,
        // "13912345678" matches through 13[0-9], while the ten-digit "1391234567" fails the \d{8}
        // part.
        Pattern pattern = Pattern.compile(regular);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }
}
