/*
 * Grid adapter that shows each item as a thumbnail, loaded with Glide from a url or a local file.
 * It overlays a selection marker when selection mode is on and the item is selected. Rows are
 * recycled through a holder kept in each view's tag, and the selection flag held here is read on
 * every bind.
 */
package com.belnelio.recorder.features.images.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belnelio.recorder.R;
import com.belnelio.recorder.features.audio.objects.MomentDetails;
import com.belnelio.recorder.features.images.dynamicgridview.BaseDynamicGridAdapter;

import java.io.File;
import java.util.List;

public class ImageSelectionDynamicGridAdapter extends BaseDynamicGridAdapter {


    private boolean selectionMode;

    public ImageSelectionDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        selectionMode = false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageSelectionViewHolder holder;
        // Every item must be a MomentDetails, or this cast throws.
        MomentDetails item = (MomentDetails)getItem(position);

        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.fragment_imagewizard_selection_gridview_item, null);
            holder = new ImageSelectionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageSelectionViewHolder) convertView.getTag();
        }

        if (item.path != null) {
            // A path that begins with "http" is loaded as a url, and any other path is treated as
            // a file. Both are scaled to 440 by 440 and fall back to the same error drawable.
            if (item.path.startsWith("http")) {
                Glide.with(getContext())
                        .load(item.path)
                        .override(440, 440)
                        .crossFade()
                        .error(R.drawable.skyrec1)
                        .into(holder.image);
            } else {
                File file = new File(item.path);
                Glide.with(getContext())
                        .load(file)
                        .override(440, 440)
                        .crossFade()
                        .error(R.drawable.skyrec1)
                        .into(holder.image);
            }

        }

        // Both branches set both overlay views, so a recycled row never keeps the selection state
        // of the item it showed before.
        if (selectionMode && item.isSelected) {
            holder.selectedBackground.setVisibility(View.VISIBLE);
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedBackground.setVisibility(View.GONE);
            holder.selectedView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the three child views, which are looked up once per inflated row.
     */
    private class ImageSelectionViewHolder {
        private ImageView image;
        private View selectedView;
        private View selectedBackground;

        private ImageSelectionViewHolder(View view) {
            image = view.findViewById(R.id.fragment_imagewizard_selection_gridview_item_image);
            selectedView = view.findViewById(R.id.fragment_imagewizard_selection_gridview_item_selected);
            selectedBackground = view.findViewById(R.id.fragment_imagewizard_selection_gridview_item_selected_background);
        }
    }

    /**
     * Only the flag changes here; rows reflect it the next time they are bound.
     */
    public void enableSelectionMode() {
        selectionMode = true;
    }

    public void disableSelectionMode() {
        selectionMode = false;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }
}
