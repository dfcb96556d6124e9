/*
 * Base for the app's activities. onCreate runs a fixed setup sequence that calls the subclass
 * hooks for extras, layout, top bar and views. onDestroy tears down toasts, HTTP calls, the
 * progress dialog and the view tree. Subclasses steer setup through the protected flags, which
 * must hold their final values before super.onCreate runs. The class also keeps one reusable
 * progress dialog and passes runtime permission results to PermissionHelper, whose outcomes come
 * back through the static methods here.
 */
package com.pelletec.shixiaobao.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.library.R;
import com.pelletec.shixiaobao.library.http.HttpClient;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.core.AppInitializer;
import com.pelletec.shixiaobao.library.util.core.TransitionCallback;
import com.pelletec.shixiaobao.library.util.ui.DialogUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.util.ui.UiHelper;
import com.zhy.autolayout.AutoLayoutActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 功能描述：Activity基类
 */
public abstract class BaseActivity extends AutoLayoutActivity {
    static {
        // Runs once when the class loads, letting AppCompat load vector drawables from resources
        // for every subclass.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * 跳过加上状态栏高度的操作,一般用于需要自己定制的情况
     */
    protected boolean skipStatusBar = false;

    /**
     * 是否启用标题栏
     */
    protected boolean titleEnabled = true;

    /**
     * 是否启用搜索框
     */
    protected boolean searchEnabled = true;

    /**
     * 是否启用沉浸式
     */
    protected boolean immersiveEnabled = true;

    /**
     * The order matters: extras are handled before the layout and views exist, and initTopBar
     * fills the bar fields before initViews uses them. The status bar offset is applied last, once
     * content is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flags are read during onCreate, so subclasses must set them in field initializers or
        // before calling super.onCreate.
        if (immersiveEnabled) {
            UiHelper.applyImmersive(this);
        }
        // getExtras() returns null when the intent carries no extras, so implementations must
        // accept null.
        handleIntentExtras(getIntent().getExtras());
        setContentView(getLayoutId());

        // Runs on every activity creation, not once per process.
        AppInitializer.init(getApplication());
        clearRunningTransitions(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Shared element callbacks exist only from Lollipop on, so older versions skip them.
            setEnterSharedElementCallback(new TransitionCallback());
            setExitSharedElementCallback(new TransitionCallback());
        }
        initTopBar();
        initViews();

        //设置为只竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (!skipStatusBar) {
            UiHelper.applyStatusBarOffset(this);
        }
    }

    /**
     * These views stay null unless hasTopBar returns true, and the right-side ones also need
     * showRightButtons to return true.
     */
    protected ImageView backButton;
    protected TextView titleText;
    protected RelativeLayout topBarLayout;
    protected ImageView searchButton;
    protected ImageView refreshButton;

    protected TextView collectText;
    /* 完成 */
    protected TextView finishText;
    /*选择*/
    protected TextView selectText;
    protected ImageView questionButton;

    private void initTopBar() {
        if (hasTopBar()) {
            // When hasTopBar returns true, the layout must contain top_relative with the title and
            // back views inside it, or these lookups fail.
            topBarLayout = (RelativeLayout) findViewById(R.id.top_relative);
            titleText = (TextView) topBarLayout.findViewById(R.id.toolbar_top_title_tv);
            // The title color is forced to opaque white whatever the layout sets.
            titleText.setTextColor(Color.parseColor("#ffffffff"));

            backButton = (ImageView) topBarLayout.findViewById(R.id.iv_back);
            if (showBackButton()) {
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                backButton.setVisibility(View.GONE);
            }

            if (showRightButtons()) {
                // Right-side views are searched in the whole content, not only inside the bar, and
                // are null if the layout lacks them.
                refreshButton = (ImageView) findViewById(R.id.top_refresh_img);
                finishText = (TextView) findViewById(R.id.top_right_finish_tv);
                collectText = (TextView) findViewById(R.id.top_right_collect_tv);
                searchButton = (ImageView) findViewById(R.id.top_search_img);
                questionButton = (ImageView) findViewById(R.id.top_question_img);
                selectText = (TextView) findViewById(R.id.top_right_select_tv);
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Toasts are cancelled at pause, stop and destroy so they do not outlive the visible
        // screen.
        ToastUtil.cancelToast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToastUtil.cancelToast();
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy, while the window and view tree still exist.
        ToastUtil.cancelToast();
        cancelRequests();
        dismissDialog();
        releaseViews(findViewById(android.R.id.content));
        super.onDestroy();
    }

    private void cancelRequests() {
        // Asks the shared HttpClient to cancel the calls it links to this activity.
        HttpClient.getInstance().cancelCalls(this);
    }

    /**
     * 获取布局id
     */
    public abstract int getLayoutId();

    /**
     * 是否显示标题栏
     */
    protected abstract boolean hasTopBar();

    /**
     * 显示返回按钮
     */
    protected abstract boolean showBackButton();

    /**
     * 显示右方按钮
     */
    protected abstract boolean showRightButtons();

    /**
     * 初始化视图
     */
    protected abstract void initViews();

    /**
     * 获取意图传递的数据
     */
    protected abstract void handleIntentExtras(Bundle extras);

    /**
     * 关联字体
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * One dialog is reused. It is null until first shown, and null again after dismissDialog hides
     * it.
     */
    protected ProgressDialog progressDialog;

    /**
     * 显示加载进度条
     */
    public ProgressDialog showLoadingDialog() {
        return showDialogRes(R.string.loading);
    }

    /**
     * 显示进度对话框
     *
     * @param resId 显示的提示内容
     */
    public ProgressDialog showDialogRes(int resId) {
        return showProgressDialog(getString(resId));
    }

    /**
     * 显示进度对话框
     *
     * @param message 显示的提示内容
     */
    public ProgressDialog showProgressDialog(String message) {
        // Example: calling showProgressDialog("A") and then showProgressDialog("B") while A is
        // still up returns the same dialog, still showing A, because the message is only set while
        // the dialog is hidden.
        if (progressDialog == null) {
            progressDialog = DialogUtil.createProgressDialog(this, message);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            // Showing is skipped for a finishing activity, but the dialog is still returned.
            if (!isFinishing()) {
                progressDialog.show();
            }
        }
        return progressDialog;
    }

    /**
     * 隐藏进度条对话框
     */
    public void dismissDialog() {
        // A dialog that exists but is hidden keeps its reference and is reused next time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 解决 View 导致的内存泄漏问题
     */
    private void releaseViews(View root) {
        // Clearing the callback unhooks the drawable from the view so it no longer refers back to
        // it.
        if (root.getBackground() != null) {
            root.getBackground().setCallback(null);
            root.setBackground(null);
        }
        if (root instanceof ViewGroup) {
            // AdapterView does not support removeAllViews and throws on it, so its subtree is left
            // untouched.
            if (root instanceof AdapterView) {
                return;
            }
            final ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                releaseViews(viewGroup.getChildAt(i));
            }
            // Children are released first, then detached from this group.
            viewGroup.removeAllViews();
        }
    }

    /**
     * 当 Activity 有获得指定系统权限时候调用
     */
    public static void onPermissionGranted() {
    }

    /**
     * 当用户拒绝权限并不再提示时调用
     */
    public static void onPermissionRationale() {
    }

    /**
     * 显示权限申请的说明对话框
     */
    public void showPermissionRationale(String rationale, permissions.dispatcher.PermissionRequest callback) {
        // The rationale text becomes the dialog title, and the callback decides whether the
        // request is retried.
        showConfirmDialog(rationale, callback);
    }

    /**
     * Only grantResults is passed on. PermissionHelper checks against the permissions it stored
     * when the request was made; the request code is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePermissionResult(this, grantResults);
    }

    /**
     * The positive button calls proceed, which re-requests the missing permissions, and the
     * negative button calls cancel. Closing the dialog any other way calls neither, since no
     * cancel listener is set.
     */
    void showConfirmDialog(String message, final permissions.dispatcher.PermissionRequest callback) {
        new AlertDialog.Builder(this)
                .setTitle(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.proceed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancel();
                    }
                })
                .create()
                .show();
    }

    /**
     * Called from PermissionHelper when some results are denied but the user can still be asked
     * again.
     */
    static void onPermissionDenied() {
        ToastUtil.showToast("仍有权限未被许可!");
    }

    /**
     * Called from the rationale callback when the user declines the dialog.
     */
    static void onCancel() {
        ToastUtil.showToast("取消申请权限");
    }

    /**
     * Removes the activity's decor view from {@code TransitionManager.sRunningTransitions}
     * every time the activity is created.
     *
     * @param activity The current activity instance.
     */
    private static void clearRunningTransitions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Reads a private static framework field by reflection. If the field is absent or
                // inaccessible, the error is printed and onCreate continues.
                Field field = TransitionManager.class.getDeclaredField("sRunningTransitions");
                field.setAccessible(true);
                ThreadLocal<WeakReference<ArrayMap<View, ArrayList<Transition>>>>
                        runningTransitions =
                        (ThreadLocal<WeakReference<ArrayMap<View, ArrayList<Transition>>>>)
                                field.get(TransitionManager.class);

                // Both the per-thread entry and the weakly held map may be null, so both are
                // checked before use.
                if (runningTransitions.get() != null && runningTransitions.get().get() != null) {
                    ArrayMap map = runningTransitions.get().get();
                    View decorView = activity.getWindow().getDecorView();
                    if (map.containsKey(decorView)) {
                        map.remove(decorView);
                    }
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    protected void handleEvent(int event) {
        switch (event) {
        }
    }

    protected void handleEventDone(int event) {

    }

    /**
     * Only shows a toast and prints the activity stack. It neither finishes nor navigates.
     */
    protected void onTokenExpired() {
        ToastUtil.showToast("token过期,请重新登录");
        ActivityStack.getInstance().printStack();
    }

}
