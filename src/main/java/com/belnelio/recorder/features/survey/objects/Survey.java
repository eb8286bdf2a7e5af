/*
 * Plain data holder for a survey prompt: an enabled flag, display texts, a link and a limit, all
 * read through getters, with only the limit having a setter.
 */
package com.belnelio.recorder.features.survey.objects;

public class Survey {
	public boolean enabled;
	public String title;
	public String message;
	public String callToAction;
	public String dismissAction;
	public String surveyLink;
	/**
	 * Stays 0 until setSurveyLimit runs or the public field is written directly.
	 */
	public int surveyLimit = 0;

	public boolean isEnabled() {
		return enabled;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getCallToAction() {
		return callToAction;
	}

	public String getDismissAction() {
		return dismissAction;
	}

	public String getSurveyLink() {
		return surveyLink;
	}

	public int getSurveyLimit() {
		return surveyLimit;
	}

	public void setSurveyLimit(int surveyLimit) {
		this.surveyLimit = surveyLimit;
	}
}
