/*
 * A ViewPager subclass whose only constructor is protected and passes a null context.
 */
package com.belnelio.recorder.features.audio.ui.widget;

import android.support.v4.view.ViewPager;

public class RecorderViewPager extends ViewPager {

    protected RecorderViewPager(){
        super(null);
    }

}
