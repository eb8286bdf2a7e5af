/*
 * Declares a location utility class that has no members.
 */
package com.belnelio.utils.location;

public class LocationUtils {
}
