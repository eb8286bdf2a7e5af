/*
 * A ViewPager whose swiping can be switched off: while pagingEnabled is false, touch handling,
 * touch interception and horizontal-scroll checks all return false, so gestures go to parent or
 * child views instead of turning pages.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belnelio.recorder.utils.ExceptionUtils;

public class DeactiveableViewPager extends ViewPager {
	public DeactiveableViewPager(Context context) {
		super(context);
	}

	public DeactiveableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts true, so the pager swipes normally until setPagingEnabled(false) is called.
	 */
	private boolean pagingEnabled = true;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try{
			// An exception from the base interception is reported and treated as not intercepting,
			// so the gesture still reaches child views.
			return pagingEnabled && super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			ExceptionUtils.reportException(e);
			return false;
		}
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return pagingEnabled && super.canScrollHorizontally(direction);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
