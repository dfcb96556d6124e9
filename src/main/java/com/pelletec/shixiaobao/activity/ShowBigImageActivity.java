/*
 * Full-screen image viewer. It loads the URL passed as the "imageUrl" extra into a square view as
 * wide as the screen, shows a progress bar while Glide works, and closes when the image is tapped.
 */
package com.pelletec.shixiaobao.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DisplayUtil;
import com.pelletec.shixiaobao.library.util.common.Logger;

public class ShowBigImageActivity extends BaseActivity {
    /**
     * Read from the launching intent in handleIntentExtras and used as the Glide load source.
     */
    private String imageUrl;
    private ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_big_image;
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
        progressBar = (ProgressBar) findViewById(R.id.loading);
        ImageView imageView = (ImageView) findViewById(R.id.civ_avatar);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Width and height are both set to the screen width, so the view is square. A screen 1080
        // px wide gives a 1080 by 1080 view.
        layoutParams.width = DisplayUtil.getScreenWidth(this);
        layoutParams.height = DisplayUtil.getScreenWidth(this);
        imageView.setLayoutParams(layoutParams);
        // The same portrait drawable is used while loading and on error, and dontAnimate swaps
        // images without a transition.
        Glide.with(this).load(imageUrl).placeholder(R.mipmap.img_portrait).error(R.mipmap.img_portrait)
                .dontAnimate().into(new GlideDrawableImageViewTarget(imageView) {
            @Override
            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(drawable, animation);
                progressBar.setVisibility(View.GONE);
                Logger.e("ready");
            }

            @Override
            public void onStart() {
                super.onStart();
                // The bar is shown when the request starts and hidden on both success and failure,
                // so it never stays visible after the load ends.
                progressBar.setVisibility(View.VISIBLE);
                Logger.e("start");
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                progressBar.setVisibility(View.GONE);
                Logger.e("failed");
            }


        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        imageUrl = getIntent().getStringExtra("imageUrl");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate so it is already in place when the base class's
        // onCreate runs.
        skipStatusBar = true;
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
