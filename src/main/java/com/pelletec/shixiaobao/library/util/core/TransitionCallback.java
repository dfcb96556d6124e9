package com.pelletec.shixiaobao.library.util.core;

import android.support.v4.app.SharedElementCallback;

/**
 * 页面进出场的共享元素回调，保持系统默认的共享元素过渡。
 */
public class TransitionCallback extends SharedElementCallback {
}
