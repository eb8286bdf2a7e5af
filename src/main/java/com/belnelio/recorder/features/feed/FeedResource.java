/*
 * Pairs a payload with an integer status; of() wraps data with status 1.
 */
package com.belnelio.recorder.features.feed;

public class FeedResource<T> {

    public T data;
    int status;

    public FeedResource(T data, int status) {
        this.data = data;
        this.status = status;
    }

    public static <T> FeedResource of(T data) {
        return new FeedResource<T>(data, 1);
    }
}
