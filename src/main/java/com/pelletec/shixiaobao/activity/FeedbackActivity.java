/*
 * Shows the feedback screen inside the shared top-bar layout. The back button and the right-hand
 * finish text both just close the activity. The activity is pushed onto ActivityStack in onCreate
 * and the stack is popped in onDestroy.
 */
package com.pelletec.shixiaobao.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.view.ClearEditText;

public class FeedbackActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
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
        // The title is fixed here because hasTopBar returns true, so the top-bar title view is
        // shown.
        titleText.setText("意见反馈");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right-side text is blanked, but the listener set on it below still closes the screen
        // when it is tapped.
        finishText.setText("");
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.error("完成---");
                finish();
            }
        });

        // The input field gets a watcher whose three callbacks are all empty, so typing changes
        // nothing else on the screen.
        ClearEditText et_feedback = (ClearEditText)findViewById(R.id.et_feedback);
        et_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    /**
     * Pops ActivityStack after the base teardown, balancing the push made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().pop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }
}
