/*
 * A token entry field for Tag objects. The TokenCompleteTextView base asks getViewForObject for a
 * chip view for each token, and asks defaultObject to turn typed text into a Tag. Chips are
 * inflated from a layout and show the tag name, while free text becomes a new Tag with only its
 * name set. An optional flag changes the reported visible window frame to steer where the
 * suggestion dropdown opens.
 */
package com.belnelio.recorder.features.update;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tokenautocomplete.TokenCompleteTextView;
import com.belnelio.recorder.R;
import com.belnelio.schema.tag.Tag;

public class TagAutoCompleteEditText extends TokenCompleteTextView<Tag> {

    private boolean showDropDownAlwaysAbove;

    public TagAutoCompleteEditText(Context context) {
        super(context);
    }

    public TagAutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getViewForObject(Tag tag) {
        return inflateTagView(tag);
    }

    @Override
    protected Tag defaultObject(String s) {
        return newTagFromName(s);
    }

    protected View inflateTagView(Tag category) {

        // The parent is passed only for layout params and attach is false, so the view is returned
        // to the base class rather than added to the parent here.
        TextView view = (TextView) LayoutInflater.from(getContext())
                                                 .inflate(R.layout.layout_chips_textview,
                                                         (ViewGroup) getParent(),
                                                         false);
        view.setText(category.getName());
        return view;
    }

    protected Tag newTagFromName(String name) {
        // Nothing is stored here: typing "work" yields a Tag named "work", with no other field set
        // by this method.
        Tag category = new Tag();
        category.setName(name);
        return category;
    }

    public void setShowDropDownAlwaysAbove(boolean showDropDownAlwaysAbove) {
        this.showDropDownAlwaysAbove = showDropDownAlwaysAbove;
    }

    @Override
    public void getWindowVisibleDisplayFrame(Rect outRect) {
        super.getWindowVisibleDisplayFrame(outRect);
        // The platform popup sizes its dropdown from the space below the anchor within this frame,
        // so a negative bottom leaves no room below and the list opens above.
        if (showDropDownAlwaysAbove) {
            outRect.bottom = -3000;
        }
    }
}
