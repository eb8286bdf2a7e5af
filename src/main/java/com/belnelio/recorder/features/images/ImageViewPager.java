/*
 * A ViewPager that draws no faded edges at its borders, because both constructors set the fading
 * edge length to zero.
 */
package com.belnelio.recorder.features.images;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ImageViewPager 
	extends ViewPager
{
	private boolean swipeable = false;
	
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
