/*
 * Declares an empty class that defines no members of any kind.
 */
package com.belnelio.recorder.utils;

public class ConfigUtils {
}
