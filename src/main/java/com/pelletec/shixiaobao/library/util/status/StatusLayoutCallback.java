/*
 * Supplies views and hooks to StatusLayoutHelper. The helper sets container, and the view getters
 * inflate their layouts against it. The package-private emptyViewCreated, errorViewCreated and
 * retryClicked then fan each event out to every alias hook in a fixed order.
 */
package com.pelletec.shixiaobao.library.util.status;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * StatusLayoutHelper 的回调：按需覆写布局、视图和事件方法。
 * 空布局默认为 StatusLayoutHelper.emptyDataLayout，错误（无网络）布局默认为 emptyWifiLayout。
 */
public abstract class StatusLayoutCallback {
    /** 状态视图的父布局，由 StatusLayoutHelper 设置 */
    ViewGroup container;

    public int getEmptyLayoutId() {
        return StatusLayoutHelper.emptyDataLayout;
    }

    public int getErrorLayoutId() {
        return StatusLayoutHelper.emptyWifiLayout;
    }

    public View getLoadingView() {
        return inflate(StatusLayoutHelper.loadingLayout);
    }

    public View getEmptyView() {
        return inflate(getEmptyLayoutId());
    }

    public View getErrorView() {
        return inflate(getErrorLayoutId());
    }

    /** 空布局第一次显示前调用 */
    public void onEmptyViewCreated(View emptyView) {
    }

    public void initEmptyView(View emptyView) {
    }

    public void bindEmptyView(View emptyView) {
    }

    /** 错误（无网络）布局第一次显示前调用 */
    public void onErrorViewCreated(View errorView) {
    }

    public void bindRetryView(View errorView) {
    }

    /** 点击空布局或错误布局 */
    public void onRetryClick(View view) {
    }

    public void onRetry(View view) {
    }

    public void onEmptyClick(View view) {
    }

    public void onEmptyViewClick(View view) {
    }

    /**
     * Runs the three empty-view hooks in this order; the helper calls it only when it first
     * creates the empty view.
     */
    void emptyViewCreated(View emptyView) {
        onEmptyViewCreated(emptyView);
        initEmptyView(emptyView);
        bindEmptyView(emptyView);
    }

    void errorViewCreated(View errorView) {
        onErrorViewCreated(errorView);
        bindRetryView(errorView);
    }

    /**
     * One click calls all four hooks in turn, so a subclass that overrides several of them runs
     * each one.
     */
    void retryClicked(View view) {
        onRetryClick(view);
        onRetry(view);
        onEmptyClick(view);
        onEmptyViewClick(view);
    }

    private View inflate(int layoutId) {
        // container is null until StatusLayoutHelper's constructor runs, so calling a view getter
        // earlier throws NullPointerException. attachToRoot is false, which leaves adding the view
        // to the helper.
        return LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
    }
}
