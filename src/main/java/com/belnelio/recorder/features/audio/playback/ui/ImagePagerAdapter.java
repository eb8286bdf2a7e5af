/*
 * Pager adapter that shows one GalleryFragment per moment, built from that moment's path. Classes
 * in the same package set the moments list directly. While it is null the pager reports zero
 * pages, so getItem is never asked for a position.
 */
package com.belnelio.recorder.features.audio.playback.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belnelio.recorder.features.audio.objects.MomentDetails;
import com.belnelio.recorder.utils.galleryimagepager.GalleryFragment;

import java.util.List;

class ImagePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Package-visible and assigned from outside. Indexes passed to getItem must be below its size.
     */
    List<MomentDetails> moments;

    protected ImagePagerAdapter (FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {
        if(moments!=null)
            return  GalleryFragment.newInstance(moments.get(i).path);
        else return null;
    }

    @Override
    public int getCount() {
        if(moments!=null)
            return  moments.size();
        else return 0;
    }
}
