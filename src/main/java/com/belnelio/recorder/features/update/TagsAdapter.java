/*
 * Supplies Tag suggestions for the token field's dropdown. FilteredArrayAdapter keeps a tag when
 * keepObject returns true for the typed text, and getView shows each kept tag's name in a one-line
 * row.
 */
package com.belnelio.recorder.features.update;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tokenautocomplete.FilteredArrayAdapter;
import com.belnelio.schema.tag.Tag;

import java.util.List;

import timber.log.Timber;

class TagsAdapter extends FilteredArrayAdapter<Tag> {

    private static final String logTag = TagsAdapter.class.getSimpleName();

    TagsAdapter(Context context, List<Tag> tags) {
        super(context, android.R.layout.simple_dropdown_item_1line, tags);
    }

    @Override
    protected boolean keepObject(Tag tag, String s) {
        Timber.tag(logTag).i("keepObject :" + tag.getName() + " mask:" + s);

        // Both sides are lowercased, so matching is a case-insensitive prefix test: typing "Wo"
        // keeps "work" but not "homework", and an empty string keeps every tag.
        s = s.toLowerCase();
        return tag.getName().toLowerCase().startsWith(s);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Timber.tag(logTag).i("getView:" + position);

        // Recycled rows are reused, and only a missing row is inflated from the same platform
        // layout as the constructor, whose root is a TextView, so the cast below holds.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                                        .inflate(android.R.layout.simple_dropdown_item_1line,
                                                parent,
                                                false);
        }

        Tag tag = getItem(position);
        ((TextView) convertView).setText(tag.getName());
        return convertView;
    }
}
