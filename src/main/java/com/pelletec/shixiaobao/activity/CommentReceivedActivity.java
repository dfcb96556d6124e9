/*
 * Shows the received-comments screen with a top bar and back button: it sets the title, gives the
 * comment list a vertical LinearLayoutManager, and registers itself with ActivityStack while
 * alive.
 */
package com.pelletec.shixiaobao.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;

/**
 * A class represents 收到的评价
 */
public class CommentReceivedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skipStatusBar = true;
        // Pushed here and removed in onDestroy, keeping the ActivityStack entry tied to this
        // instance's lifetime.
        ActivityStack.getInstance().push(this);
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
    public int getLayoutId() {
        return R.layout.activity_comment_received;
    }

    @Override
    protected boolean hasTopBar() {
        return true;
    }

    @Override
    protected void initViews() {
        this.titleText.setText("收到的评价");
        RecyclerView commentRecycler = (RecyclerView) findViewById(R.id.comment_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecycler.setLayoutManager(linearLayoutManager);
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
