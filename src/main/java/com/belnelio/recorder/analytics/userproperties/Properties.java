/*
 * Carries one user's account and usage figures for analytics as an immutable object built through
 * a nested Builder. The builder starts every count at zero and every flag at false, so only the
 * user id (given to its constructor) and the install date are required, and build() enforces just
 * those two. getMap() turns the values into boxed numbers, booleans and strings keyed by the
 * PROPERTY_ constants, producing a new map on each call. The user id is not one of those map
 * entries and is read through getUserId() instead.
 */
package com.belnelio.recorder.analytics.userproperties;

import java.util.HashMap;
import java.util.Map;

public class Properties {
    public static final String PROPERTY_USER_ID = "user_id";
    public static final String PROPERTY_PRO = "pro";
    public static final String PROPERTY_NUMBER_OF_RECORDINGS = "number_of_recordings";
    public static final String PROPERTY_NUMBER_OF_IMAGES = "number_of_images";
    public static final String PROPERTY_INSTALL_DATE = "install_date";
    public static final String PROPERTY_NUMBER_OF_HIGHLIGHTS = "number_of_highlight";
    public static final String PROPERTY_NUMBER_OF_NOTES = "number_of_notes";
    public static final String PROPERTY_NUMBER_OF_TAGS = "number_of_tag";
    public static final String PROPERTY_MINUTES_OF_RECORDING = "minutes_of_recording";
    public static final String PROPERTY_CLOUD_ENABLED = "pro_cloud_enabled";
    public static final String PROPERTY_language = "language";

    public static final String EVENT = "prepare";

    public final String userId;
    public final boolean pro;
    public final int numberOfRecordings;
    public final int numberOfImages;
    public final int numberOfNotes;
    public final int numberOfHighlights;
    public final int numberOfTags;
    public final String installDate;
    public final long minutesOfRecording;
    public final boolean proCloudEnabled;
    public final String langauge;

    /**
     * Reachable only through build(). It copies the builder's fields once, so changing the builder
     * afterwards does not affect this object.
     */
    private Properties(Builder builder) {
        this.pro = builder.pro;
        this.userId = builder.userId;
        this.numberOfRecordings = builder.numberOfRecordings;
        this.numberOfImages = builder.numberOfImages;
        this.installDate = builder.installDate;
        this.numberOfHighlights = builder.numberOfHighlights;
        this.numberOfNotes = builder.numberOfNotes;
        this.numberOfTags = builder.numberOfTags;
        this.minutesOfRecording = builder.minutesOfRecording;
        this.proCloudEnabled = builder.isProCloudEnabled;
        this.langauge = builder.language;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isPro() {
        return pro;
    }

    public int getNumberOfRecordings() {
        return numberOfRecordings;
    }

    public long getMinutesOfRecording() {
        return minutesOfRecording;
    }

    public boolean isProCloudEnabled() {
        return proCloudEnabled;
    }

    public int getNumberOfImages() {
        return numberOfImages;
    }

    public String getInstallDate() {
        return installDate;
    }

    public int getNumberOfNotes() {
        return numberOfNotes;
    }

    public int getNumberOfHighlights() {
        return numberOfHighlights;
    }

    public int getNumberOfTags() {
        return numberOfTags;
    }

    public String getLangauge() {
        return langauge;
    }

    /**
     * Produces ten entries: the int counts, the long minute total and both flags are autoboxed,
     * while install date and language stay Strings. HashMap accepts null values, so a missing
     * language appears as a null entry. For example, a builder given only an id and a date yields
     * 0 for every count and false for both flags.
     */
    public Map<String, Object> getMap() {
        Map<String, Object> buildProperties = new HashMap<>();
        buildProperties.put(PROPERTY_PRO, this.isPro());
        buildProperties.put(PROPERTY_NUMBER_OF_RECORDINGS, this.getNumberOfRecordings());
        buildProperties.put(PROPERTY_NUMBER_OF_IMAGES, this.getNumberOfImages());
        buildProperties.put(PROPERTY_INSTALL_DATE, this.getInstallDate());
        buildProperties.put(PROPERTY_NUMBER_OF_HIGHLIGHTS, this.getNumberOfHighlights());
        buildProperties.put(PROPERTY_NUMBER_OF_NOTES, this.getNumberOfNotes());
        buildProperties.put(PROPERTY_NUMBER_OF_TAGS, this.getNumberOfTags());
        buildProperties.put(PROPERTY_MINUTES_OF_RECORDING, this.getMinutesOfRecording());
        buildProperties.put(PROPERTY_CLOUD_ENABLED, this.isProCloudEnabled());
        buildProperties.put(PROPERTY_language, this.getLangauge());
        return buildProperties;
    }

    public static class Builder {


        /**
         * Set only through the constructor; build() rejects it when null.
         */
        String userId;
        /**
         * These defaults let callers omit any figure; an omitted count is reported as 0, not as
         * absent.
         */
        boolean pro = false;
        int numberOfRecordings = 0;
        int numberOfImages = 0;
        int numberOfNotes = 0;
        int numberOfHighlights = 0;
        int numberOfTags = 0;
        String installDate;
        long minutesOfRecording = 0;
        boolean isProCloudEnabled = false;
        /**
         * build() does not check this field, so it can stay null and reach getMap() as a null
         * value.
         */
        String language;

        public Builder(String userId) {
            this.userId = userId;
        }

        public Builder pro(boolean pro) {
            this.pro = pro;
            return this;
        }

        public Builder numberOfRecordings(int numberOfRecordings) {
            this.numberOfRecordings = numberOfRecordings;
            return this;
        }

        public Builder numberOfImages(int numberOfImages) {
            this.numberOfImages = numberOfImages;
            return this;
        }

        public Builder numberOfNotes(int numberOfNotes) {
            this.numberOfNotes = numberOfNotes;
            return this;
        }

        public Builder numberOfHighlights(int numberOfHighlights) {
            this.numberOfHighlights = numberOfHighlights;
            return this;
        }

        public Builder numberOfTags(int numberOfTags) {
            this.numberOfTags = numberOfTags;
            return this;
        }

        public Builder minutesOfRecording(long minutesOfRecording) {
            this.minutesOfRecording = minutesOfRecording;
            return this;
        }

        /**
         * Taken as given; any string, including an empty one, satisfies build(), which checks only
         * for null.
         */
        public Builder installDate(String timestamp) {
            this.installDate = timestamp;
            return this;
        }

        public Builder isProCloudEnabled(boolean isProCloudEnabled) {
            this.isProCloudEnabled = isProCloudEnabled;
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        /**
         * Only userId and installDate are checked because every other field either has a default
         * or may legitimately be null.
         */
        public Properties build() {
            if (userId == null || installDate == null) {
                throw new IllegalStateException("You need to provide all the mandatory paramaters for user properties");
            }
            return new Properties(this);
        }

    }

}
