package com.pelletec.shixiaobao.library.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyNoScrollViewPager extends ViewPager {
	private float x;

	public MyNoScrollViewPager(Context context) {
		super(context);
	}
	public MyNoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled =false;
		// Of DOWN, MOVE and UP only DOWN reaches the pager; other actions pass through. MOVE is
		// always swallowed, so swiping never changes the page. An UP with no x change returns
		// false without reaching super.
		if (ev.getAction()==MotionEvent.ACTION_DOWN) {
			x = ev.getX();
			handled = super.onTouchEvent(ev);
		}else if(ev.getAction()==MotionEvent.ACTION_MOVE) {//表示左右滑动时，默认为不能滑动了
			return true;
		}else if(ev.getAction()==MotionEvent.ACTION_UP) {
			if (Math.abs(ev.getX()-x)>0) {//抬手时发现有滑动，则消费该事件
				return true;
			}
		}else {
			handled = super.onTouchEvent(ev);
		}
		return handled;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The pager never intercepts, so touches on a page always reach its children.
		return false;
	}
}
