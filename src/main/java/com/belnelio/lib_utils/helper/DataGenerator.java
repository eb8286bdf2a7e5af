/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.belnelio.lib_utils.helper;

public class DataGenerator {
}
