/*
 * Shows a title and a block of text, taken from the intent's "title" and "data" extras, on a
 * screen with a top bar and back button. handleIntentExtras must store both before initViews
 * writes them into the views. The activity joins ActivityStack on create and leaves it on destroy.
 */
package com.pelletec.shixiaobao.role_worker.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;

public class TextActivity extends BaseActivity {
    private String data;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_text;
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
        titleText.setText(this.title);

        TextView dataTv = (TextView) findViewById(R.id.tv_textTv);
        // A missing data extra leaves the text view empty.
        dataTv.setText(this.data);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        data = getIntent().getStringExtra("data");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
