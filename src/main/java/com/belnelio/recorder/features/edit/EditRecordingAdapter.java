/*
 * Shows a recording's edit items in a RecyclerView, creating a highlight, note or image row holder
 * from each item's type index. Items arrive through updateItems as a list paired with a
 * precomputed DiffUtil result, which is dispatched so only changed rows are notified. Each bound
 * holder gets the same listener, so any row can raise edit or image-click requests back to the
 * hosting screen.
 */
package com.belnelio.recorder.features.edit;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.edit.listitem.EditListItem;
import com.belnelio.recorder.features.edit.viewholder.BaseEditViewHolder;
import com.belnelio.recorder.features.edit.viewholder.EditHighlightViewholder;
import com.belnelio.recorder.features.edit.viewholder.EditImageViewholder;
import com.belnelio.recorder.features.edit.viewholder.EditNoteViewHolder;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.image.Image;

import java.util.Collections;
import java.util.List;

public class EditRecordingAdapter extends RecyclerView.Adapter {
    private static final String TAG = "EditRecordingAdapter";
    private OnEditRequestListener listener;
    private List<EditListItem> items;

    EditRecordingAdapter(OnEditRequestListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // getItems falls back to an empty list, so this is zero until updateItems has supplied a
        // list.
        return getItems() != null ? getItems().size() : 0;
    }

    public List<EditListItem> getItems() {
        // Before the first updateItems call, this returns an immutable empty list, so counts and
        // position lookups work without null checks.
        return items != null ? items : Collections.emptyList();
    }

    @Override
    @NonNull
    public BaseEditViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolderForType(parent, viewType);
    }

    @NonNull
    private BaseEditViewHolder createViewHolderForType(ViewGroup parent, int viewType) {
        if (isHighlightType(viewType)) {
            return new EditHighlightViewholder(inflateHighlightLayout(parent));
        }
        else if (isNoteType(viewType)) {
            return new EditNoteViewHolder(inflateNoteLayout(parent));
        }
        else {
            return new  EditImageViewholder(inflateImageLayout(parent));
        }
    }

    private boolean isNoteType(int viewType) {
        // This only matches if getTypeIndex, used by getItemViewType, numbers types by the same
        // enum ordinals.
        return viewType == EditListItem.Type.NOTE.ordinal();
    }

    private boolean isHighlightType(int viewType) {
        return viewType == EditListItem.Type.HIGHLIGHT.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever returns BaseEditViewHolder
        // subclasses.
        bindItem((BaseEditViewHolder) holder, position);
    }

    public void bindItem(BaseEditViewHolder holder, int position) {

        holder.bind(getItems().get(position), listener);
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here is what createViewHolderForType receives as viewType.
        return getItems().get(position).getTypeIndex();
    }

    /**
     * The list is swapped before dispatching, so DiffUtil's notify calls find the adapter already
     * reporting the new size and items. With a null diff result the list is replaced but no notify
     * call is made.
     */
    void updateItems(Pair<List<EditListItem>, DiffUtil.DiffResult> editListItem) {
        items = editListItem.first;
        if (editListItem.second != null) {
            editListItem.second.dispatchUpdatesTo(this);
        }
    }

    public View inflateLayout(ViewGroup parent, int layout) {
        // Passing the parent lets its layout params apply, and attachToRoot is false because
        // RecyclerView attaches the row itself.
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    private View inflateHighlightLayout(ViewGroup parent) {
        return inflateLayout(parent, R.layout.layout_edit_list_highlight);
    }

    private View inflateNoteLayout(ViewGroup parent) {
        return inflateLayout(parent, R.layout.layout_edit_list_notes);
    }

    private View inflateImageLayout(ViewGroup parent) {
        return inflateLayout(parent, R.layout.layout_edit_list_image);
    }

    /**
     * The adapter passes this unchanged to every bound holder, which calls the method matching the
     * row's action.
     */
    public interface OnEditRequestListener {


        void onHighlightEditRequested(Highlight highlight);

        void onNoteEditRequested(Note note);

        void onImageEditRequested(Image image);

        void onImageClicked(View sharedElement, Image image);
    }

}
