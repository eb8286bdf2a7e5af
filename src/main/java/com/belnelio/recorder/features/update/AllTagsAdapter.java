/*
 * Shows a Realm collection of tags as rows with the tag name, the formatted creation date and an
 * options button. The adapter inflates one row layout per holder and, on bind, hands the tag at
 * that position plus the shared listener to the holder. The options button opens a popup menu, and
 * a chosen item reaches OnTagOptionSelected with the tag's id, and its name for rename.
 */
package com.belnelio.recorder.features.update;

import android.support.annotation.MenuRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelio.lib_utils.helper.DateTimeHelper;
import com.belnelio.recorder.R;
import com.belnelio.schema.tag.Tag;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class AllTagsAdapter extends RealmRecyclerViewAdapter<Tag, AllTagsAdapter.TagViewHolder> {

    /**
     * One listener serves every row; it is passed to each holder at bind time rather than stored
     * in the holder.
     */
    private OnTagOptionSelected tagOptionListener;

    public AllTagsAdapter(@Nullable OrderedRealmCollection<Tag> data,
                          OnTagOptionSelected tagOptionListener,
                          boolean autoUpdate,
                          boolean updateOnModification) {
        super(data, autoUpdate, updateOnModification);
        this.tagOptionListener = tagOptionListener;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagViewHolder(parent, viewType);
    }

    public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_all_tags_item, parent, false);
        return new TagViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        bindTagViewHolder(holder,position);
    }

    public void bindTagViewHolder(TagViewHolder holder, int position) {
        // The tag is read fresh on each bind, so a recycled holder shows whichever tag now sits at
        // that position.
        holder.bindTag(getData().get(position),tagOptionListener);
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {

        /**
         * Fields are package-private because the generated binding class assigns them directly.
         */
        @BindView(R.id.tagName)
        TextView tagName;

        @BindView(R.id.options)
        ImageView option;

        @BindView(R.id.created)
        TextView created;

        TagViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        public void bindTag(Tag tag, OnTagOptionSelected tagOptionListener) {
            tagName.setText(tag.getName());
            // The click listener is replaced on every bind, so a recycled row's button acts on its
            // current tag, not the one it showed before.
            option.setOnClickListener(v -> onOptionClicked(tag, tagOptionListener,v));
            created.setText(DateTimeHelper.formatDate(tag.getCreated()));
        }



        private void onOptionClicked(Tag tag, OnTagOptionSelected tagOptionListener, View v) {
            showOptionsMenu(R.menu.menu_all_tags_option,tag,tagOptionListener);
        }

        private void showOptionsMenu(@MenuRes int menuRes, Tag tag, OnTagOptionSelected tagOptionListener) {
            PopupMenu menu = new PopupMenu(itemView.getContext(), option);
            menu.inflate(menuRes);
            menu.setOnMenuItemClickListener(item -> onMenuItemClicked(tag, tagOptionListener, item));
            menu.show();
        }

        private boolean onMenuItemClicked(Tag tag, OnTagOptionSelected tagOptionListener, MenuItem item) {
            return handleMenuItem(
                    item,
                    tag.getId(),
                    tag.getName(),
                    tagOptionListener);
        }

        private boolean handleMenuItem(MenuItem item, String id, String name, OnTagOptionSelected tagOptionListener) {
            // The listener's return value becomes the popup's handled flag; any item id other than
            // rename or delete returns false.
            switch (item.getItemId()) {
                case R.id.rename:
                    return tagOptionListener.onRename(id, name); // Rename
                case R.id.delete:
                    return tagOptionListener.onDelete(id); // Delete
            }

            return false;
        }
    }

    /**
     * Implemented by the owner of the list; both callbacks receive the tag id, and rename also
     * gets the current name.
     */
    interface OnTagOptionSelected {

        boolean onRename(String id, String name);

        boolean onDelete(String id);
    }
}
