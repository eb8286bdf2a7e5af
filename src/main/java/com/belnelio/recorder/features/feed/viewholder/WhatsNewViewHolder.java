/*
 * Feed card announcing new features, with a skip button and a know-more button. bind shows the
 * item's title and summary and wires both buttons. Each button posts a RemoveWhatsNewItem for the
 * card, and know-more first opens a fixed web page in WebpageViewerActivity.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.feed.item.WhatsNewItem;
import com.belnelio.recorder.features.feed.manager.FeedManager;
import com.belnelio.recorder.features.webpageviewer.WebpageViewerActivity;

import org.greenrobot.eventbus.EventBus;

public class WhatsNewViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.skipBtn_letter)
    Button skip;
    @BindView(R.id.letter_summary)
    TextView summary;
    @BindView(R.id.letter_title)
    TextView title;
    @BindView(R.id.know_more_btn_letter)
    Button knowMore;

    public WhatsNewViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(int pos, WhatsNewItem item) {

        title.setText(item.getTitle());
        summary.setText(item.getSummary());

        // The position used here is the one passed to bind and captured by the lambda, not the
        // adapter position at click time, so it is not refreshed if rows shift before the click.
        skip.setOnClickListener(v -> onSkipClicked(pos, item, v));
        knowMore.setOnClickListener(v -> onKnowMoreClicked(pos, item, v));
    }

    private static void onSkipClicked(int pos, WhatsNewItem item,View view) {
        EventBus.getDefault().post(new FeedManager.RemoveWhatsNewItem(pos, item));
    }

    private void onKnowMoreClicked(int pos, WhatsNewItem item, View view) {
        WebpageViewerActivity.start(itemView.getContext(), "https://www.recorder-app.example/letter.html");
        EventBus.getDefault().post(new FeedManager.RemoveWhatsNewItem(pos, item));
    }
}
