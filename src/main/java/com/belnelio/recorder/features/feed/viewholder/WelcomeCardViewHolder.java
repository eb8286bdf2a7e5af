/*
 * Fills the feed's welcome card with a time-based greeting, a header built from four recording and
 * referral counts, a footer giving the free space, and an image. bind formats both messages from
 * string resources, then colours part of each with the two highlight methods. If anything inside a
 * highlight method throws, it reports the error and returns a plain copy of the text, so a bad
 * format never breaks the card.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belnelio.lib_utils.helper.DateTimeHelper;
import com.belnelio.recorder.R;
import com.belnelio.recorder.features.feed.item.AllRecordingInfoItem;
import com.belnelio.recorder.utils.DashboardUtils;
import com.belnelio.recorder.utils.ExceptionUtils;

import java.util.Date;

public class WelcomeCardViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.image_indicator)
    public ImageView imageIndicator;
    @BindView(R.id.header_message)
    public TextView headerMessage;
    @BindView(R.id.greetings)
    public TextView greetings;
    @BindView(R.id.footer_message)
    public TextView footerMessage;

    public WelcomeCardViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(int position, AllRecordingInfoItem info) {
        String headerTextFormat = itemView.getContext().getString(R.string.feed_welcome_card_header_msg, info.getTotalRecordings(), info.getRecentRecordings(), info.getMissingDescriptions(), info.getReferralCount());
        // The space figure is fetched on every bind rather than stored in the item.
        String footerFormat = itemView.getContext().getString(R.string.feed_space_left_message, DashboardUtils.getSpaceLeft(itemView.getContext()));

        greetings.setText(DateTimeHelper.greeting(itemView.getContext(),  new Date().getTime()));
        headerMessage.setText(highlightRecordedText(itemView.getContext(), headerTextFormat));
        footerMessage.setText(highlightSpaceText(itemView.getContext(), footerFormat));

        Glide.with(itemView.getContext())
                .load(info.getWelcomeImageUri())
                .placeholder(R.drawable.thumbnail_placeholder)
                .into(imageIndicator);
    }

    // Colours everything after "recorded " up to the end of the text.
    public SpannableString highlightRecordedText(Context context, String text) {
        try {
            SpannableString span = new SpannableString(text);

            // Colouring starts just past the nine characters of the marker. For "You recorded 5
            // notes", indexOf gives 4, so the span runs from 13 to 20 and covers "5 notes".
            int startIndex = text.indexOf("recorded ") + "recorded ".length();
            int endIndex = text.length();

            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.feed_welcome_card_selected_text)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return span;
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            return new SpannableString(text);
        }
    }

    // Colours the text from "space " through "recordings", when both are present.
    public SpannableString highlightSpaceText(Context context, String text) {
        try {
            SpannableString span = new SpannableString(text);

            // The check looks for "space" without the trailing blank. If the text has that word
            // but not "space ", the later indexOf returns -1, setSpan throws, and the catch
            // returns plain text.
            if (!text.contains("space") || !text.contains("recordings")) {
                return span;
            }

            int startIndex = text.indexOf("space ");
            // The end index covers the whole word. For "Free space for 3 recordings", the start is
            // 5 and the end is 17 + 10 = 27, so "space for 3 recordings" is coloured.
            int endIndex = text.indexOf("recordings") + "recordings".length();

            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.feed_welcome_card_selected_text)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return span;
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            return new SpannableString(text);
        }
    }
}
