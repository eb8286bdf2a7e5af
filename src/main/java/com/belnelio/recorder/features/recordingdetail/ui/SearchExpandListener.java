/*
 * Tracks search view expansion: expanding sets editing in the view model, and collapsing is
 * allowed only when resetSearchInput reports that the panel isn't expanded.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener
{
    RecordingDetailListFragment fragment;

    @Override
    public boolean onMenuItemActionExpand(MenuItem item)
    {
        fragment.recordingDetailsViewModel.setEditing(true);

        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item)
    {
        return fragment.resetSearchInput();
    }
}
