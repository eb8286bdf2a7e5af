/*
 * Feeds an image pager from a list of moments: one page per moment, with each page's image path
 * taken from that moment.
 */
package com.belnelio.recorder.features.audio.playback.ui;

import android.support.v4.app.FragmentManager;

import com.belnelio.recorder.features.audio.objects.MomentDetails;
import com.belnelio.recorder.utils.galleryimagepager.CustomGalleryImagePagerAdapter;

import java.util.List;

public class SlideshowGalleryImagePagerAdapter extends CustomGalleryImagePagerAdapter {

    /**
     * May stay null, which gives zero pages and null paths.
     */
    public List<MomentDetails> moments;

    public SlideshowGalleryImagePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public String getImagePath(int position) {
        // Assumes position lies within the list; List.get throws IndexOutOfBoundsException
        // otherwise.
        return moments != null ? moments.get(position).path : null;
    }

    @Override
    public int getPageCount() {
        return moments != null ? moments.size() : 0;
    }
}
