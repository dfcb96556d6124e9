/*
 * A ScrollView that takes a gesture away from its children once the finger has moved vertically
 * more than the system touch slop since it went down. Otherwise it leaves the decision to
 * ScrollView's own interception.
 */
package com.pelletec.shixiaobao.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 自定义scrollview (控制上下滑动冲突)
 */
public class MyScrollview extends ScrollView {
    private boolean intercepting = false;
    /**
     * Read from ViewConfiguration in every constructor, so it matches the device's drag threshold.
     */
    private int touchSlop;
    private int mLastY;

    public MyScrollview(Context context) {
        super(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is in screen coordinates, so the view's own scrolling doesn't distort the
                // distance. It is recorded only on DOWN, so moves are measured from the touch-down
                // point.
                mLastY = (int) ev.getRawY();

                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 24, a down at 500 and a move at 530 give dy 30, so the
                // gesture is intercepted. Horizontal movement is never counted.
                int dy = Math.abs((int) ev.getRawY() - mLastY);
                if (dy > touchSlop) {
                    //垂直滑动超过阈值时，由本控件拦截
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
