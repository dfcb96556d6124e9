/*
 * Shows the check-for-update screen, a top bar titled 检查更新 with back and right buttons, where the
 * back button only closes the screen. It removes itself from ActivityStack in both onCreate and
 * onDestroy.
 */
package com.pelletec.shixiaobao.activity;

import android.os.Bundle;
import android.view.View;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;

public class UpdateAppActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_app;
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
    protected void initViews() {

        // titleText and backButton are fields inherited from BaseActivity, used here because
        // hasTopBar and showBackButton return true.
        titleText.setText("检查更新");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void handleIntentExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
