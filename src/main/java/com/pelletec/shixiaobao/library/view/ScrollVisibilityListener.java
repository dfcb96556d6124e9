/*
 * Adds up vertical scroll only in the direction that would flip the bar. Past 20 px it fades the
 * bar out or in, sets its visibility to match and resets the count.
 */
package com.pelletec.shixiaobao.library.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * 列表向下滑动时淡出隐藏底部栏，向上滑动时再淡入显示
 */
public abstract class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 20;
    private final Activity activity;
    private final View bottomBar;
    private boolean visible = true;
    private int scrolled;

    public ScrollVisibilityListener(Activity activity, View bottomBar) {
        this.activity = activity;
        this.bottomBar = bottomBar;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only scrolling that would change the state is counted.
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrolled += dy;
        }
        // For example, while the bar is visible, scrolls of 8, 8 and 8 px reach 24, which is more
        // than 20, and hide it; scrolling back up in between subtracts nothing.
        if (visible && scrolled > THRESHOLD) {
            setBarVisible(false);
        } else if (!visible && scrolled < -THRESHOLD) {
            setBarVisible(true);
        }
    }

    private void setBarVisible(boolean show) {
        visible = show;
        // Reset so the next change needs a fresh 20 px in the opposite direction.
        scrolled = 0;
        bottomBar.startAnimation(AnimationUtils.loadAnimation(activity, show ? android.R.anim.fade_in : android.R.anim.fade_out));
        bottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
