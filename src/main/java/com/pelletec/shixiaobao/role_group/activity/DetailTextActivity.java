/*
 * Shows a title and a full text passed in by the caller, with a count of the text's length capped
 * at 200. handleIntentExtras reads both values, and initViews needs them already read.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;

/**
 * 文本内容全文预览
 */
public class DetailTextActivity extends BaseActivity {
    private String title;
    private String text;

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
    public int getLayoutId() {
        return R.layout.activity_detail_text;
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
        titleText.setText(title);
        TextView tv = (TextView) findViewById(R.id.tv_text_detail);
        tv.setText(text);
        TextView count = (TextView) findViewById(R.id.tv_text_count);
        // Lengths above 200 display "200"; for example, a 150-character text shows "150", and a
        // 350-character text shows "200".
        count.setText(text.length() > 200 ? "200": text.length() +"");
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
         // Reads from getIntent() rather than from the given bundle; a missing extra leaves its
         // field null.
         text = getIntent().getStringExtra("text");
         title = getIntent().getStringExtra("title");
    }
}
