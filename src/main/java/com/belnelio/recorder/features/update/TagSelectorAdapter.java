/*
 * Shows Realm Tag results as a list of checkboxes and keeps the checked state in an outside
 * RecordingTagSelectionManager. Binding reads isSelected to set each box, and a change on a box
 * calls select or deselect for that row's tag. This makes the manager, not the recycled views, the
 * record of what is chosen. The Realm adapter base supplies getData and can refresh the list when
 * the data changes if automaticUpdate is set.
 */
package com.belnelio.recorder.features.update;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.belnelio.recorder.R;
import com.belnelio.schema.tag.Tag;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.ArrayList;

public class TagSelectorAdapter extends RealmRecyclerViewAdapter {

    private RecordingTagSelectionManager selectionManager;

    public TagSelectorAdapter(@Nullable OrderedRealmCollection<Tag> data,
                              boolean automaticUpdate,
                              boolean animateResults,
                              RecordingTagSelectionManager selectionManager) {
        super(data, automaticUpdate, animateResults);

        this.selectionManager = selectionManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagViewHolder(parent, viewType);
    }

    public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.layout_tag_selection_item,
                                          parent,
                                          false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTagViewHolder((TagViewHolder) holder, position);
    }

    public void bindTagViewHolder(TagViewHolder holder, int position) {
        // The adapter is declared without a type argument, so the item from the base class's
        // collection is cast to Tag, and position must lie within that collection.
        Tag tag = (Tag) getData().get(position);

        // The listener is replaced on every bind, so a recycled checkbox reports changes for the
        // tag now in its row and not the one it showed before.
        holder.checkBox.setOnCheckedChangeListener((compoundButton, b) -> onTagCheckedChanged(tag, compoundButton, b));

        holder.bind(tag, selectionManager);
    }

    private void onTagCheckedChanged(Tag tag, CompoundButton compoundButton, boolean checked) {
        // The boolean results of select and deselect are ignored.
        if (checked) {
            selectionManager.select(tag);
        } else {
            selectionManager.deselect(tag);
        }
    }

    /**
     * Selection contract for the list, with getSelectedTags and setSelectedTags exchanging the
     * chosen tags as a list of strings.
     */
    interface RecordingTagSelectionManager {
        boolean isSelected(Tag tag);

        boolean select(Tag tag);

        boolean deselect(Tag tag);

        ArrayList<String> getSelectedTags();

        void setSelectedTags(ArrayList<String> tags);
    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        TagViewHolder(View itemView) {
            super(itemView);

            // The item layout's root must itself be a CheckBox, or this cast throws
            // ClassCastException.
            checkBox = (CheckBox) itemView;
        }

        void bind(Tag tag, RecordingTagSelectionManager recordingTagSelectionManager) {
            checkBox.setText(tag.getName());

            if (recordingTagSelectionManager.isSelected(tag)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }
}
