/*
 * Sends both typed and submitted search text to updateFilter, which requeries the list and always
 * reports the event as handled.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener
{
    RecordingDetailListFragment fragment;

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        return fragment.updateFilter(query);
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        return fragment.updateFilter(newText);
    }
}
