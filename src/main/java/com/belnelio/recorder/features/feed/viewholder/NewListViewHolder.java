/*
 * Handles a yes/no card: the constructor finds the two buttons, and after setListeners is called
 * each tap posts a sticky FeedManager.NewListCardEvent carrying the answer and the holder's
 * current adapter position.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.feed.manager.FeedManager;

import org.greenrobot.eventbus.EventBus;

public class NewListViewHolder extends RecyclerView.ViewHolder {

    private Button yesButton;
    private Button noButton;

    public NewListViewHolder(@NonNull View itemView) {
        super(itemView);

        // The buttons have no listeners until setListeners is called, so an adapter that skips
        // that call shows buttons that do nothing.
        yesButton = itemView.findViewById(R.id.yes);
        noButton = itemView.findViewById(R.id.no);
    }

    private void onYesClicked(View view){
            // postSticky keeps the latest event, so a subscriber that registers later still
            // receives it; getAdapterPosition is read at tap time and may be NO_POSITION (-1) if
            // the holder is leaving the list.
            EventBus.getDefault().postSticky(new FeedManager.NewListCardEvent(true, getAdapterPosition()));
    }

    public void setListeners(){
        yesButton.setOnClickListener(view -> {
            onYesClicked(view);
        });

        noButton.setOnClickListener(view -> {
            onNoClicked(view);
        });
    }

    private void onNoClicked(View view){
        EventBus.getDefault().postSticky(new FeedManager.NewListCardEvent(false, getAdapterPosition()));

    }
}
