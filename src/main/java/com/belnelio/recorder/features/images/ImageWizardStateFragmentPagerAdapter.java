/*
 * Supplies the wizard's two pages to the pager: a new ImageSelectionFragment at position 0 and a
 * new ImageConfirmationFragment at position 1. Each page has a fixed title taken from pageTitles
 * by position.
 */
package com.belnelio.recorder.features.images;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belnelio.recorder.ui.old.EventFragment;

public class ImageWizardStateFragmentPagerAdapter
    extends FragmentStatePagerAdapter {
    /**
     * Indexed by position. getPageTitle throws ArrayIndexOutOfBoundsException for any position
     * outside 0 and 1.
     */
    protected static final String[] pageTitles = {"ImageSelection",
        "ImageConfirmation"};

    public ImageWizardStateFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Builds a new fragment on every call rather than returning an existing one. Positions other
     * than 0 and 1 return null.
     */
    @Override
    public Fragment getItem(int i) {
        EventFragment fragment = null;

        switch (i) {
            case 0: {
                fragment = new ImageSelectionFragment();

                break;
            }

            case 1: {
                fragment = new ImageConfirmationFragment();
            }

            default: {
                break;
            }
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ImageWizardStateFragmentPagerAdapter.pageTitles[position];
    }
}
