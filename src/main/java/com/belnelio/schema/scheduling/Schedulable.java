package com.belnelio.schema.scheduling;

import com.google.firebase.firestore.Exclude;

public interface Schedulable {
    /**
     * Schedulable enum type
     */
    enum Type {
        /**
         * Does not have a duration. ex. Image
         */
        NO_DURATION,
        /**
         * Has variable duration based on user input. ex. Audio, Video
         */
        VARIABLE_DURATION,
        /**
         * Has a default duration. ex. Text
         */
        SYSTEM_DEFAULT
    }

    /**
     * Invalid duration for Schedulable objects
     * which don't have a duration
     */
    @Exclude
    int INVALID_DURATION = -1;

    /**
     * Get the time offset from the start where the schedulable starts
     * in ms
     *
     * @return the time offset in ms
     */
    @Exclude
    int getPositionInTime();

    /**
     * Get the duration in milli-seconds of the {@link Schedulable} or
     * {@link Schedulable#INVALID_DURATION}
     * == Schedulable does not have a duration.
     *
     * @return duration in ms
     */
    @Exclude
    int getSchedulableDuration();

    /**
     * Get the type of the Schedulable.
     *
     * @return type of the Schedulable
     */
    @Exclude
    Type getSchedulableType();
}
