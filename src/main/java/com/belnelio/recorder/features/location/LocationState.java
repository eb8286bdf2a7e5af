/*
 * Holds the last known location in static fields, so every instance reads and writes the same
 * values; the getters just return those statics.
 */
package com.belnelio.recorder.features.location;

import android.location.Address;
import android.location.Location;

public class LocationState
{
    public static Location lastLocation;
    public static Address geocodedAddress;
    /**
     * -1 marks an unknown coordinate; hasLocation treats either coordinate equal to exactly -1 as
     * having no location.
     */
    public static double latitude = -1;
    public static double longitude = -1;
    public static String locality;
    public static String countryName;

    public Address getGeocodedAddress()
    {
        return geocodedAddress;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public String getLocality()
    {
        return locality;
    }

    public String getCountryName()
    {
        return countryName;
    }

    public boolean hasLocation()
    {
        return latitude != -1 && longitude != -1;
    }

}
