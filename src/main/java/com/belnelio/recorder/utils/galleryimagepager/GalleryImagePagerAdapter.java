/*
 * Pager adapter that makes one GalleryFragment for each path in imagePaths, in list order. A null
 * list counts as zero pages, so the pager has no positions to request; with a list, positions must
 * stay below its size.
 */
package com.belnelio.recorder.utils.galleryimagepager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class GalleryImagePagerAdapter extends FragmentStatePagerAdapter {

    List<String> imagePaths;

    @Override
    public Fragment getItem(int position) {
        if (imagePaths != null) {
            return GalleryFragment.newInstance(imagePaths.get(position));
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        if (imagePaths != null) {
            return imagePaths.size();
        } else {
            return 0;
        }
    }

    protected GalleryImagePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
