/*
 * Sub-layout of the recording update dialog that lists tags for selection and repurposes three
 * dialog buttons. After construction, setupTagList fills the list from the given tags and
 * selection manager. configureButtons then routes add-tag and done presses to the dialog's OnClick
 * callbacks and blanks the skip button.
 */
package com.belnelio.recorder.features.update;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelio.recorder.R;
import com.belnelio.schema.tag.Tag;

import io.realm.RealmResults;

class AttachTagLayout extends UpdateRecordingSubLayout {
    @BindView(R.id.tag_selector_list)
    RecyclerView tagSelectorList;

    public AttachTagLayout(UpdateRecordingDialog dialog,
                           ViewGroup container,
                           @LayoutRes int layout) {
        super(dialog, container, layout);

        // Binds against the view that the superclass constructor inflated, so it has to come after
        // super.
        ButterKnife.bind(this, view);
    }

    protected void setupTagList(Context context, RealmResults<Tag> tags, TagSelectorAdapter.RecordingTagSelectionManager tagSelectionManager) {
        tagSelectorList.setLayoutManager(new LinearLayoutManager(context));

        tagSelectorList.setAdapter(new TagSelectorAdapter(tags, true, true, tagSelectionManager));
    }

    public void configureButtons(AlertDialog alertDialog, String title, Button addTag, Button skip, Button done, UpdateRecordingDialog.OnClick onClick) {
        super.setDialogTitle(alertDialog, title);

        addTag.setText(R.string.add_tag);
        addTag.setEnabled(true);
        addTag.setOnClickListener(v -> onAddTagClicked(onClick, v));

        // Skip gets empty text and is disabled, leaving only add-tag and done active on this page.
        skip.setText("");
        skip.setEnabled(false);

        done.setText(R.string.done);
        done.setEnabled(true);
        done.setOnClickListener(v -> onDoneClicked(onClick,v));
    }

    /**
     * Static helpers keep the lambdas from capturing the layout; the clicked view argument is
     * ignored.
     */
    private static void onAddTagClicked(UpdateRecordingDialog.OnClick onClick, View v) {
        onClick.onAddClick();
    }

    private static void onDoneClicked(UpdateRecordingDialog.OnClick onClick, View v) {
        onClick.onTagSelected("");
    }

}
