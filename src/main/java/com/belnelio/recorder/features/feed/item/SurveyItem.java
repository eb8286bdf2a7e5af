/*
 * Carries the survey id for the survey card. Items are equal, and hash alike, when their ids
 * match, including when both are null.
 */
package com.belnelio.recorder.features.feed.item;

public class SurveyItem extends BaseFeedItem {
    /**
     * Package-private, and set only by the constructor.
     */
    String surveyId;

    public SurveyItem(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getSurveyId() {
        return surveyId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SurveyItem that = (SurveyItem) o;

        return surveyId != null ? surveyId.equals(that.surveyId) : that.surveyId == null;
    }

    @Override
    public int hashCode() {
        return surveyId != null ? surveyId.hashCode() : 0;
    }
}
