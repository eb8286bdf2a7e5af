/*
 * A ViewPager that stays locked until setSwipeable(true) is called. While it is off, both touch
 * handlers return false without calling the superclass, so the user cannot swipe or drag between
 * pages and only setCurrentItem changes the page.
 */
package com.belnelio.recorder.ui.images;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageWizardViewPager extends ViewPager
{
	private boolean swipeEnabled = false;

	public ImageWizardViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setSwipeable(boolean swipeEnabled)
	{
		this.swipeEnabled = swipeEnabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (this.swipeEnabled)
			return super.onTouchEvent(event);
		else
			return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (this.swipeEnabled)
			return super.onInterceptTouchEvent(event);
		else
			return false;
	}
}
