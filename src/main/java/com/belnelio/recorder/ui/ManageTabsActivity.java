/*
 * Shows the stored tags in a list and lets the user add new ones from an action bar button. A
 * cursor loader reads every row at the provider's tag URI, and its load and reset callbacks swap
 * the result into and out of the list adapter. The add button's listener and the dialog's OK and
 * Cancel listeners are each given this activity. addTag inserts a row and then runs
 * RefreshTagsTask. onStart and onStop open and close an analytics session.
 */
package com.belnelio.recorder.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RefreshTagsTask;
import com.belnelio.recorder.provider.RecorderProvider;
import com.belnelio.recorder.ui.widget.GreyRelativeLayout;
import com.belnelio.recorder.utils.AnalyticsTracker;

/**
 * For managing tags
 */
public class ManageTabsActivity extends FragmentActivity
        implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Adapter of tags
     */
    private TagListAdapter tagAdapter;
    /**
     * List of tags
     */
    private ListView tagList;
    /**
     * Grey layout
     */
    GreyRelativeLayout layoutRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managetags);

        layoutRoot = (GreyRelativeLayout)findViewById(R.id.managetabs_rl);
        // The layout listener is given this activity, so it is tied to the lifetime of this
        // screen.
        layoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ManageTabsLayoutListener(this));
        
        getActionBar().setTitle(R.string.tag_manage);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Loader id 0 with no arguments; this activity supplies the callbacks, so onCreateLoader
        // builds the query.
        getSupportLoaderManager().initLoader(0, null, this);

        // The adapter starts with no cursor, so the list stays empty until onLoadFinished swaps in
        // the loaded rows.
        tagAdapter = new TagListAdapter(this, null);
        tagList = (ListView) findViewById(R.id.managetabs_listview);
        tagList.setAdapter(tagAdapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loadId, Bundle args) {
        // Null projection, selection and sort order ask for all columns of all rows, in the
        // provider's default order.
        return new CursorLoader(this, RecorderProvider.TAG_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor newCursor) {
        onCursorLoaded(cursorLoader, newCursor);
    }

    /**
     * Callback when cursor is loaded with values
     * @param cursorLoader Loader
     * @param newCursor New cursor
     */
    public void onCursorLoaded(Loader<Cursor> cursorLoader, Cursor newCursor) {
        tagAdapter.swapCursor(newCursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // A reset means the loader's cursor is about to be closed, so the adapter must drop its
        // reference to it.
        tagAdapter.swapCursor(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_managetags_actionbar, menu);

        /* Add the listener for the add button */
        MenuItem addTabItem = menu.findItem(R.id.managetags_ab_add);
        addTabItem.setOnMenuItemClickListener(new AddTagMenuListener(this));

        return true;
    }

    /**
     * Creates a dialog for adding a tag
     * @return dialog to add
     */
    public Dialog createAddTagDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        // The view is inflated with no parent because the dialog supplies its own container.
        View dialogView = inflater.inflate(R.layout.dialog_tags_add, null);
        final EditText tagInput = (EditText) dialogView.findViewById(R.id.dialog_tags_add);

        // The positive listener gets both the activity and the input field, so the typed text can
        // reach the activity when OK is pressed.
        builder.setView(dialogView)
                .setTitle(getString(R.string.managetagsactivitiy_add_tag))
                .setPositiveButton(android.R.string.ok, new AddTagPositiveListener(this, tagInput))
                .setNegativeButton(android.R.string.cancel, new AddTagNegativeListener(this));

        return builder.create();
    }

    /**
     * Adds a new tag to the database
     * @param tag Tag name to add
     */
    final void addTag(String tag) {
        ContentValues newTag = new ContentValues();
        // The name is stored under the "tag" column exactly as passed, with no check for empty or
        // repeated names.
        newTag.put("tag", tag);
        getContentResolver().insert(RecorderProvider.TAG_URI, newTag);

        RefreshTagsTask refreshTagsTask = new RefreshTagsTask();
        // The task is started with no arguments once the insert call has returned.
        refreshTagsTask.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.endSession(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.startSession(this, this);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // True is returned for every item, so any id other than home counts as handled and nothing
        // else happens.
        return true;
    }
}
