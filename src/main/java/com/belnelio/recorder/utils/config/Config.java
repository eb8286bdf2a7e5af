/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.belnelio.recorder.utils.config;

public class Config {
}
