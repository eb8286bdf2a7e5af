/*
 * A ViewPager whose two constructors both set its fading edge length to zero, so no fading edge is
 * drawn at the pager's ends.
 */
package com.belnelio.recorder.ui.images;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ImageViewPager extends ViewPager
{
	private boolean fadingEdgeEnabled = false;

	public ImageViewPager(Context context)
	{
		super(context);

		setFadingEdgeLength(0);
	}

	public ImageViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setFadingEdgeLength(0);
	}
}
