/*
 * Declares an empty utility class with no members.
 */
package com.belnelio.recorder.utils;

public class JSONUtils {
}
