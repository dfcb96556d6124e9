/*
 * Single-method contract for work that can be stopped; cancel takes no arguments and returns
 * nothing.
 */
package com.pelletec.shixiaobao.library.util.task;

/**
 * 可取消的后台任务（如网络请求），页面销毁时取消。
 */
public interface CancelableTask {
    void cancel();
}
