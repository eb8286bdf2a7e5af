/*
 * A screen that lists every tag and lets the user add, rename and delete them. onCreate inflates
 * the layout, gets the TagsViewModel and binds views. onStart queries tags and builds an
 * AllTagsAdapter over them, with an observer that shows or hides the empty-state text whenever
 * items are inserted or removed or the data changes. Adding and renaming open AddUpdateTagDialog,
 * while deleting goes straight to the view model, and both delete and rename log an analytics
 * event.
 */
package com.belnelio.recorder.features.update;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnelio.recorder.R;
import com.belnelio.recorder.analytics.event6.TagDeletedEvent;
import com.belnelio.recorder.analytics.event6.TagUpdatedEvent;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recordinglist.old.SpaceDecoration;
import com.belnelio.schema.tag.Tag;

import io.realm.RealmResults;

import timber.log.Timber;

public class TagsActivity extends AppCompatActivity {

    private static final String logTag = TagsActivity.class.getSimpleName();

    private TagsViewModel viewModel;

    @BindView(R.id.tags_list)
    RecyclerView tagsList;

    @BindView(R.id.add_tag)
    Button addTag;

    @BindView(R.id.emptyview)
    TextView emptyView;

    private AllTagsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);
        // ViewModelProviders returns the same TagsViewModel across configuration changes, so its
        // Realm instance outlives a rotation.
        viewModel = ViewModelProviders.of(this).get(TagsViewModel.class);
        // Must follow setContentView, because until then the @BindView fields are null and the
        // decoration call below would fail.
        ButterKnife.bind(this);
        tagsList.addItemDecoration(new SpaceDecoration(16, 16, 16, 16));

        setupActionBar();
    }

    /**
     * Setup ActionBar so that back button on TopBar comes on.
     */
    private void setupActionBar() {
        // getSupportActionBar returns null when the theme has no action bar, and the resulting
        // NullPointerException is reported instead of crashing onCreate.
        try {
            Timber.tag(logTag).i("onCreate: Enabling BAckButton on ActionBar");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (NullPointerException e) {
            ExceptionUtils.reportException(e);
        }
    }

    private void setupList(RealmResults<Tag> tags) {
        adapter = new AllTagsAdapter(tags, createOptionListener(), true, true);
        // Inserts, removals and full changes are the events that can change the item count, while
        // range changes and moves leave it as it is.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateEmptyView();
            }

            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyView();
            }
        });
        tagsList.setLayoutManager(new LinearLayoutManager(this));
        tagsList.setAdapter(adapter);
    }

    public void updateEmptyView() {
        // Zero items shows the empty text, and any other count hides it with GONE so it takes no
        // layout space.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private AllTagsAdapter.OnTagOptionSelected createOptionListener() {
        return new AllTagsAdapter.OnTagOptionSelected() {
            @Override
            public boolean onDelete(String s) {
                // The deletion and the event both use the application context, so neither holds on
                // to this activity.
                viewModel.deleteTag(getApplicationContext(), s);
                TagDeletedEvent.log(TagsActivity.this.getApplicationContext(), s);
                return false;
            }

            @Override
            public boolean onRename(String oldTagName, String newTagName) {
                // The rename itself is left to the dialog, but the event is logged as soon as the
                // dialog is shown, with the new name's length and the old name.
                AddUpdateTagDialog.newInstanceForUpdate(oldTagName, newTagName)
                                  .show(getSupportFragmentManager(), AddUpdateTagDialog.TAG);

                TagUpdatedEvent.log(getApplicationContext(), newTagName.length(), oldTagName);
                return true;
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so each return to the screen queries again and replaces the adapter
        // with one over the fresh results.
        setupList(viewModel.queryTags());
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, TagsActivity.class);
        context.startActivity(starter);
    }

    @OnClick(R.id.add_tag)
    public void addTag() {
        AddUpdateTagDialog.newInstance().show(getSupportFragmentManager(), AddUpdateTagDialog.TAG);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // navigateUpFromSameTask goes to the parent activity declared in the manifest.
            NavUtils.navigateUpFromSameTask(this);

            return true;
        } else {
            // Other menu items are not handled here.
            return false;
        }
    }
}
