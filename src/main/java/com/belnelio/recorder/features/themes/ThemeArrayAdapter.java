/*
 * Grid adapter that shows each Theme as a thumbnail and, when tapped, opens the theme pager at
 * that item's position. getView reuses recycled item views through a ViewHolder kept in the view's
 * tag. Glide loads the thumbnail, showing the theme's colour until the image arrives.
 */
package com.belnelio.recorder.features.themes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnelio.recorder.R;
import com.belnelio.schema.theme.Theme;

import java.util.List;

public class ThemeArrayAdapter extends ArrayAdapter<Theme> {

	private LayoutInflater inflater;

	public ThemeArrayAdapter(Context context, int resource, List<Theme> themeList) {
        super(context, resource, themeList);
		inflater = LayoutInflater.from(getContext());
    }

	@Override public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view = convertView;
        // Only a fresh inflation creates a holder; recycled views carry theirs in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.theme_grid_item, parent, false);
            holder = new ViewHolder();
            holder.backgroundImage = view.findViewById(R.id.background_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Theme theme = getItem(position);


        Glide.with(getContext())
                .load(theme.getThumbnail())
                .placeholder(new ColorDrawable(Color.parseColor(theme.getColor())))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(holder.backgroundImage);

		// A new listener replaces the previous one on each bind, so a recycled view opens the
		// position it currently shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				ThemeViewPagerActivity.start(v.getContext(), position);

			}
		});

        return view;
    }

    static class ViewHolder {
        ImageView backgroundImage;
    }
}
