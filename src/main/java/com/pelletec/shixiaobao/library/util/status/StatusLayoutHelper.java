/*
 * Re-parents a content view. The constructor takes the content out of its parent and puts a
 * FrameLayout into the same slot with the same layout params, with the content filling the frame.
 * Loading, empty and error views are created through the callback on first show and added to the
 * frame. show() then makes the chosen child visible and every other child GONE.
 */
package com.pelletec.shixiaobao.library.util.status;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 在内容视图的位置放一个 FrameLayout，内含内容视图和按需创建的加载中、空数据、错误（无网络）视图，一次只显示其中一个。
 * 内容视图不宜作为 RelativeLayout 中其他视图的定位参照（包装后参照失效）。
 */
public class StatusLayoutHelper {
    /** 全局默认布局，由 Application 设置 */
    public static int loadingLayout;
    public static int emptyDataLayout;
    public static int emptyWifiLayout;

    private final View contentView;
    private final StatusLayoutCallback callback;
    private final FrameLayout container;
    private View loadingView;
    private View emptyView;
    private View errorView;

    public static StatusLayoutHelper create(View contentView, StatusLayoutCallback callback) {
        return new StatusLayoutHelper(contentView, callback);
    }

    public StatusLayoutHelper(View contentView, StatusLayoutCallback callback) {
        this.contentView = contentView;
        this.callback = callback;
        // contentView must already have a ViewGroup parent; otherwise the cast or indexOfChild
        // fails.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        int index = parent.indexOfChild(contentView);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // The frame goes back at the content's old index with its original params, so siblings
        // keep their order.
        parent.removeViewAt(index);
        container = new FrameLayout(contentView.getContext());
        container.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(container, index, params);
        // The callback receives the frame as its inflate parent before any status view is
        // requested.
        callback.container = container;
    }

    public void showContent() {
        show(contentView);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = callback.getLoadingView();
            // The loading view gets no click listener, unlike the empty and error views.
            container.addView(loadingView);
        }
        show(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = callback.getEmptyView();
            // The view is added and given its listener before the hooks run, so a hook sees it
            // attached and can replace the listener.
            addClickable(emptyView);
            callback.emptyViewCreated(emptyView);
        }
        show(emptyView);
    }

    public void showError() {
        if (errorView == null) {
            errorView = callback.getErrorView();
            addClickable(errorView);
            callback.errorViewCreated(errorView);
        }
        show(errorView);
    }

    /**
     * Both aliases share the single error view created by showError.
     */
    public void showNetworkError() {
        showError();
    }

    public void showNoNetwork() {
        showError();
    }

    private void addClickable(View view) {
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.retryClicked(v);
            }
        });
    }

    private void show(View view) {
        // Every call updates all children, so showContent hides each status view created so far.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setVisibility(child == view ? View.VISIBLE : View.GONE);
        }
    }
}
