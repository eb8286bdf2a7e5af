/*
 * Shows one recording as a feed row with a thumbnail, title and age, and turns a tap on the row
 * into a play request. The constructor binds the three views once, and bindRecording fills them
 * for whichever recording the recycled row now holds.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belnelio.lib_utils.helper.DateTimeHelper;
import com.belnelio.lib_utils.helper.RecordingHelper;
import com.belnelio.recorder.R;
import com.belnelio.recorder.events.PlayFromFeedEvent;
import com.belnelio.schema.recording.Recording;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class RecordingViewHolderWithImage extends RecyclerView.ViewHolder  {


    @BindView(R.id.thumbnail)
    public ImageView thumbnail;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.time)
    public TextView time;

    public RecordingViewHolderWithImage(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindRecording(Recording r) {
        // The image is center-cropped to fill the view, which may trim its edges, and the
        // placeholder shows while it loads.
        Glide.with(itemView.getContext())
                .load(RecordingHelper.thumbnailPath(r))
                .centerCrop()
                .crossFade()
                .placeholder(R.drawable.thumbnail_placeholder)
                .into(thumbnail);
        title.setText(r.getTitle());
        // The age is measured against the clock at bind time, so it stays as shown until the row
        // is bound again.
        time.setText(DateTimeHelper.describeRelativeTime(itemView.getContext()
                        .getApplicationContext(), r.getCreated(),
                new Date().getTime()));

        // The listener is replaced on every bind, so a tap always refers to the recording last
        // bound, and only that recording's id is posted on the default EventBus.
        itemView.setOnClickListener(v -> postPlayEvent(r, v));
    }

    private static void postPlayEvent(Recording r, View v) {
        EventBus.getDefault().post(new PlayFromFeedEvent(r.getId()));
    }
}
