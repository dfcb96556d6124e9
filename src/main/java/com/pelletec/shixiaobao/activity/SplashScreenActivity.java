/*
 * Splash screen that shows a bundled image and opens the login screen after three seconds. A
 * background thread sleeps, then posts message 1 to a static Handler that holds the activity only
 * through a weak reference, so the pending message does not keep a destroyed activity alive. The
 * handler ignores the message if the activity has been collected or is finishing, and onDestroy
 * removes any queued messages.
 */
package com.pelletec.shixiaobao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.ui.ActivityNavigator;

import java.lang.ref.WeakReference;

public class SplashScreenActivity extends BaseActivity {

    private SplashHandler splashHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        skipStatusBar = true;
        // The theme is applied before super.onCreate so it takes effect before the layout is
        // inflated.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash_screen;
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

        ImageView imageView = (ImageView) findViewById(R.id.iv_splash);
        // thumbnail(0.5f) shows a half-resolution version first, and skipMemoryCache keeps the
        // splash image out of Glide's memory cache.
        Glide.with(this).load(R.mipmap.splashpage).crossFade().thumbnail(0.5f)
                .skipMemoryCache(true).centerCrop().into(imageView);
        // The handler is created in initViews, which runs on the main thread, so handleMessage
        // also runs there and can start an activity.
        splashHandler = new SplashHandler(this);
        scheduleSplash(splashHandler);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);
    }

    // Sends message 1 to the handler after three seconds.
    private static void scheduleSplash(final SplashHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt during the sleep skips the message, so login is never opened
                    // from this thread.
                    Thread.sleep(3000);
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        // Queued messages are removed on destroy. A message sent after this point is still stopped
        // by the finishing check in handleMessage.
        splashHandler.removeCallbacksAndMessages(null);
    }


    private static class SplashHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while the delayed message is
         * outstanding.
         */
        private WeakReference<SplashScreenActivity> activityRef;

        public SplashHandler(SplashScreenActivity splashScreenActivity) {
            activityRef = new WeakReference<>(splashScreenActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashScreenActivity activity = activityRef.get();
            // Without this guard, a message arriving after the user left the splash screen would
            // still open login.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    ActivityNavigator.startActivity(activity, new Intent(activity, LoginActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

}
