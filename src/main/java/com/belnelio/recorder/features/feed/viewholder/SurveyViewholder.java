/*
 * Feed card that asks the user to take a survey. Its texts are fixed and set once in the
 * constructor, and bind only attaches click listeners for the current SurveyItem. Yes opens the
 * survey screen and posts a SurveyEvent with true. No posts one with false. Both events carry the
 * card's adapter position at the moment of the click.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.feed.item.SurveyItem;
import com.belnelio.recorder.features.feed.manager.FeedManager;
import com.belnelio.recorder.features.survey.SurveyActivity;

import org.greenrobot.eventbus.EventBus;

public class SurveyViewholder extends RecyclerView.ViewHolder {

    @BindView(R.id.skipBtn_letter)
    Button skip;
    @BindView(R.id.letter_title)
    TextView title;
    @BindView(R.id.letter_summary)
    TextView summary;
    @BindView(R.id.know_more_btn_letter)
    Button knowMore;

    public SurveyViewholder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        knowMore.setText(R.string.yes);
        skip.setText(R.string.no);
        title.setText(R.string.survey_title);
        summary.setText(R.string.survey_desc);
    }

    public void bind(SurveyItem surveyItem) {
        // Listeners are replaced on each bind, so a recycled card reports the item it now shows.
        knowMore.setOnClickListener(v -> onKnowMoreClicked(surveyItem, v));
        skip.setOnClickListener(v -> onSkipClicked(surveyItem, v));
    }

    private void onKnowMoreClicked(SurveyItem surveyItem, View view) {
        SurveyActivity.start(itemView.getContext(), surveyItem.getSurveyId());
        EventBus.getDefault().post(new FeedManager.SurveyEvent(surveyItem, true, getAdapterPosition()));
    }

    private void onSkipClicked(SurveyItem surveyItem, View view) {
        EventBus.getDefault().post(new FeedManager.SurveyEvent(surveyItem, false, getAdapterPosition()));
    }
}
