/*
 * A single-text editor whose TYPE extra picks the input type, title, maximum length and whether a
 * live character counter shows; the TEXT extra prefills the field. handleIntentExtras stores both
 * extras, initViews finds the views and wires the buttons, and onCreate then applies
 * configureInputType and the counter listener, so it depends on both having run. The finish button
 * returns the text under "Content" with RESULT_OK; the back button and onDestroy hide the
 * keyboard, and back finishes without setting a result.
 */
package com.pelletec.shixiaobao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;

public class EditTextActivity extends BaseActivity {

    /**
     * 界面显示的数据类别
     */
    private int type;

    /**
     * 输入最大长度
     */
    private int maxLength = 1000;

    /**
     * 编辑的文本
     */
    private EditText contentEdit;

    /**
     * 数量显示view
     */
    private TextView totalCountView, currentCountView;

    /**
     * Prefill text from the TEXT extra; null or empty leaves the field blank.
     */
    private String text;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        // configureInputType uses contentEdit and type, which initViews and handleIntentExtras
        // set, so both must have run before this line.
        configureInputType(type);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count is updated only when the counter is visible, which happens only for
                // the types that call showMaxLengthCounter.
                if (totalCountView.getVisibility() == View.VISIBLE) {
                    currentCountView.setText(String.valueOf(s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Types 1 to 12 are recognised; any other value, including the default 0, keeps maxLength
     * 1000, the title already set, the layout's input type and a hidden counter. Types 3, 5 and 8
     * to 12 also keep the layout's input type.
     */
    private void configureInputType(int type) {
        switch (type) {
            case 1:
                this.contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                this.titleText.setText("输入人数");
                this.maxLength = 4;
                break;
            case 2:
                this.contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                this.titleText.setText("输入工价");
                this.maxLength = 7;
                break;
            case 3:
                this.titleText.setText("输入详细地址");
                this.maxLength = 100;
                showMaxLengthCounter();
                break;
            case 4:
                this.contentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                this.titleText.setText("输入工程阶段");
                this.maxLength = 10;
                showMaxLengthCounter();
                break;
            case 5:
                this.titleText.setText("输入招工要求");
                this.maxLength = 1000;
                showMaxLengthCounter();
                break;
            case 6:
                // For example type 6 gives digits only, an 11-character limit and a counter
                // reading "/11".
                this.contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                this.titleText.setText("电话号码");
                this.maxLength = 11;
                showMaxLengthCounter();
                break;
            case 7:
                this.contentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                this.titleText.setText("输入承包人");
                this.maxLength = 10;
                showMaxLengthCounter();
                break;
            case 8:
                this.titleText.setText("输入分包单位");
                this.maxLength = 10;
                showMaxLengthCounter();
                break;
            case 9:
                this.titleText.setText("输入项目阶段");
                this.maxLength = 10;
                showMaxLengthCounter();
                break;
            case 10:
                this.titleText.setText("详细说明");
                this.maxLength = 200;
                showMaxLengthCounter();
                break;
            case 11:
                this.titleText.setText("建设单位");
                this.maxLength = 10;
                showMaxLengthCounter();
                break;
            case 12:
                this.titleText.setText("承建单位");
                this.maxLength = 20;
                showMaxLengthCounter();
                break;
            default:
                break;
        }
        // Applied after the switch so every type, default included, gets a length filter; input
        // beyond maxLength is cut off by the filter.
        this.contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
    }

    /**
     * Must run after maxLength is set, since the total it shows is read here; each case sets the
     * limit first.
     */
    private void showMaxLengthCounter() {
        this.totalCountView.setVisibility(View.VISIBLE);
        this.currentCountView.setVisibility(View.VISIBLE);
        this.totalCountView.setText("/" + this.maxLength);
    }

    @Override
    protected void initViews() {
        this.finishText.setVisibility(View.VISIBLE);
        this.totalCountView = (TextView) findViewById(R.id.tv_count);
        this.contentEdit = (EditText) findViewById(R.id.content_et);
        this.contentEdit.setSingleLine(false);
        this.currentCountView = (TextView) findViewById(R.id.tv_length);
        // The cursor is put at the end of the prefilled text.
        if (!TextUtils.isEmpty(this.text)) {
            this.contentEdit.setText(this.text);
            this.contentEdit.setSelection(this.text.length());
        }
        // Sets the starting count, e.g. prefill "abc" shows 3, so the counter is correct before
        // any typing.
        this.currentCountView.setText(contentEdit.getText().toString().length() + "");
        this.finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString();
                Intent intent = new Intent();
                // nullToEmpty keeps the extra non-null for the caller.
                intent.putExtra("Content", StringUtil.nullToEmpty(content));
                setResult(RESULT_OK, intent);
                ActivityNavigator.hideKeyboard(EditTextActivity.this);
                finish();
            }
        });

        // Back only hides the keyboard and finishes; no result is set here.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.hideKeyboard(EditTextActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        Intent intent = this.getIntent();
        this.type = intent.getIntExtra("TYPE", 0);
        this.text = intent.getStringExtra("TEXT");
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before super.onDestroy runs.
        ActivityNavigator.hideKeyboard(this);
        super.onDestroy();
        ActivityStack.getInstance().pop();
    }

}
