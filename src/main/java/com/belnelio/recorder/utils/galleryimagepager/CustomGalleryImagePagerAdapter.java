/*
 * Base pager adapter that turns each page position into a GalleryFragment showing one image file;
 * a subclass supplies only the page count and the image path for a position, and
 * FragmentStatePagerAdapter creates and saves the page fragments.
 */
package com.belnelio.recorder.utils.galleryimagepager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class CustomGalleryImagePagerAdapter extends FragmentStatePagerAdapter {

    @Override
    public Fragment getItem(int position) {
        return GalleryFragment.newInstance(getImagePath(position));
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    public abstract int getPageCount();

    // return the path of the image.
    public abstract String getImagePath(int position);

    protected CustomGalleryImagePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
