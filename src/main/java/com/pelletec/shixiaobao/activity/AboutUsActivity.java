/*
 * Shows a fixed "about us" page with a back button that closes the screen. The activity registers
 * itself with the shared ActivityStack in onCreate and removes itself in onDestroy, so the stack
 * holds it only while it is alive.
 */
package com.pelletec.shixiaobao.activity;

import android.os.Bundle;
import android.view.View;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed after super.onCreate, so the base class has finished its own setup before the
        // stack records this instance.
        ActivityStack.getInstance().push(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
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
        titleText.setText("关于我们");
        // Only the back button gets a listener in this class; closing the page just finishes this
        // activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
