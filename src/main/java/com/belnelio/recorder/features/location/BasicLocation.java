package com.belnelio.recorder.features.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Encapsulates location lookup
 */
public class BasicLocation
{
    public interface BasicLocationListener
    {
        /**
         * If we call back in with this, the location could not be determined
         */
        void onLocationUnavailable();

        /**
         * If we call back in the listener, we are guaranteed to have a valid
         * location
         */
        void onLocationFound(Location location);
    }

    /**
     * Shared by the connection callbacks, which disconnect it and set it to null once a location
     * is delivered.
     */
    public static GoogleApiClient apiClient;

    // Some useful definitions
    public static long millisPerSecond = 1000L;
    /**
     * Derived: 60000 ms per minute, 3600000 per hour, 86400000 per day.
     */
    public static long millisPerMinute = millisPerSecond * 60L;
    public static long millisPerHour = millisPerMinute * 60L;
    public static long millisPerDay = millisPerHour * 24L;

    /**
     * Quick check to eliminate super-old locations
     */
    public static boolean isRecentLocation(Location location)
    {
        // Recent means the fix time is within one hour of now, in either direction.
        return isWithinTolerance(location.getTime(), System.currentTimeMillis(), millisPerHour);
    }

    public static boolean isWithinTolerance(long then, long now, long tolerance)
    {
        // Inclusive: a gap of exactly the tolerance still counts.
        return Math.abs(then - now) <= tolerance;
    }
}
