/*
 * Fades a target view, and an optional extra view, out once a RecyclerView has been scrolled down
 * far enough and back in once it has been scrolled up far enough. onScrolled keeps a running
 * distance only in the direction that would flip the state, calls the subclass hook onHide or
 * onShow, starts the matching alpha animation and resets the distance. Subclasses supply the two
 * hooks; the constructor leaves extraView null.
 */
package com.pelletec.shixiaobao.role_group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelletec.shixiaobao.R;

public abstract class ScrollHideListener extends RecyclerView.OnScrollListener {
    /**
     * Net pixels scrolled toward the other state since the last flip; reset to 0 each time the
     * state changes.
     */
    private int scrolledDistance = 0;
    /**
     * Starts true, so the views are assumed visible when scrolling begins.
     */
    private boolean isShown = true;
    private Context context;
    private View targetView;
    private View extraView;

    public ScrollHideListener(Context context, View targetView) {
        this.targetView = targetView;
        this.context = context;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // hide after scrolling down past the threshold, show again after scrolling up past it
        if (scrolledDistance > 20 && isShown) {
            onHide();
            animateHide(targetView);
            if (extraView != null) {
                animateHide(extraView);
            }
            // Flag and counter are reset together, so the next flip needs a fresh run of more than
            // 20 pixels the other way.
            isShown = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -20 && !isShown) {
            onShow();
            animateShow(targetView);
            if (extraView != null) {
                animateShow(extraView);
            }
            isShown = true;
            scrolledDistance = 0;
        }

        // Adding happens after the threshold check, so the flip fires on the event after the total
        // passes 20: with dy of 15 then 10 while shown, the total becomes 15, then 25, and the
        // third event hides and resets it. Moves toward the current state are ignored rather than
        // subtracted.
        if ((isShown && dy > 0) || (!isShown && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public void animateShow(View view) {
        // The cast requires R.anim.total_show to have an alpha animation at its root, otherwise it
        // throws ClassCastException.
        AlphaAnimation alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(context,
                R.anim.total_show);
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                targetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void animateHide(View view) {
        AlphaAnimation alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(context,
                R.anim.total_hide);
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view switches to GONE only when the fade-out ends, so it stays on screen
                // while fading.
                targetView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Called before the hide animations start, once per shown-to-hidden flip.
     */
    public abstract void onHide();

    public abstract void onShow();
}
