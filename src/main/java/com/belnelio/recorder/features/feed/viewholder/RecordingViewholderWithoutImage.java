/*
 * Holds the title, time, description and tags text views of a feed row that has no image. Its
 * constructor only passes the row view to RecyclerView.ViewHolder and is protected, so only this
 * package or a subclass can create one.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belnelio.recorder.R;

public class RecordingViewholderWithoutImage extends RecyclerView.ViewHolder {


    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.time)
    public TextView time;
    @BindView(R.id.description)
    public TextView description;
    @BindView(R.id.tags)
    public TextView tags;

    protected RecordingViewholderWithoutImage(View itemView) {
        super(itemView);
    }
}
