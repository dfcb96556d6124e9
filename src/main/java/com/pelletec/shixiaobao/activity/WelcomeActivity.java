/*
 * Welcome screen shown with no top bar. On creation it registers itself on ActivityStack and asks
 * for read-external-storage permission with request code 100. Its login button opens LoginActivity
 * and then closes this screen through ActivityNavigator. The Back key is swallowed, so pressing
 * Back does not leave this screen.
 */
package com.pelletec.shixiaobao.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.PermissionHelper;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        skipStatusBar = true;

        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        requestPermission();
    }

    void requestPermission() {
        PermissionHelper.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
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
        ((Button)findViewById(R.id.btn_login)).setOnClickListener(this);
    }

    @Override
    protected void handleIntentExtras(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // LoginActivity is started first, and this screen is then handed to
                // ActivityNavigator.finishActivity to close it.
                startActivity(new Intent(this,LoginActivity.class));
                ActivityNavigator.finishActivity(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes Back so the welcome screen stays; any other key returns
                // false, leaving it unhandled by this method.
                return true;
        }
        return false;
    }
}
