/*
 * A RelativeLayout holds a ViewPager with a row of indicator dots drawn on top of it. setViewUrls
 * copies the urls, builds one dot per url, installs an adapter that loads each page's image with
 * Glide, and starts the timer. A single Runnable posted on this view advances the pager. It is
 * restarted whenever the urls change or the view is attached, and removed on detach, so only one
 * chain of posts runs.
 */
package com.pelletec.shixiaobao.library.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.library.R;
import com.pelletec.shixiaobao.library.util.common.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：按 url 加载图片，底部圆点指示当前页，每 3 秒自动切换到下一张
 */
public class BannerLayout extends RelativeLayout {
    private static final long INTERVAL = 3000;
    private final List<String> urls = new ArrayList<>();
    private final ViewPager pager;
    private final LinearLayout indicator;
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page after the last: with 3 urls, page 2 goes to (2+1)%3 = 0. The
            // list is not empty here because a post is only scheduled when there is more than one
            // url.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size());
            // Reposts itself, which keeps a 3-second cycle until removeCallbacks stops it.
            postDelayed(this, INTERVAL);
        }
    };

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // Added first, so the indicator, which is added later, is drawn above the pages.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = DisplayUtil.dpToPx(getContext(), 8);
        addView(indicator, params);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with both swipes and automatic moves.
                selectDot(position);
            }
        });
    }

    public void setViewUrls(List<String> viewUrls) {
        urls.clear();
        urls.addAll(viewUrls);
        indicator.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            int dot = DisplayUtil.dpToPx(getContext(), 6);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dot, dot);
            params.leftMargin = params.rightMargin = DisplayUtil.dpToPx(getContext(), 3);
            indicator.addView(new View(getContext()), params);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each page gets a new ImageView, and the placeholder shows until Glide finishes
                // loading.
                Glide.with(container.getContext()).load(urls.get(position)).placeholder(R.mipmap.banner_placeholder).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The dots were just rebuilt with no background, so the first one is highlighted for the
        // new set of pages.
        selectDot(0);
        restartAutoScroll();
    }

    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private void restartAutoScroll() {
        removeCallbacks(autoScroll);
        // Removing first keeps at most one pending post. With zero or one url nothing is
        // scheduled, which also keeps the modulo in run from dividing by zero.
        if (urls.size() > 1) {
            postDelayed(autoScroll, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the cycle when the view returns to a window after a detach removed it.
        restartAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the posts so the Runnable does not keep running for a detached view.
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}
