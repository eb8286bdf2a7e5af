/*
 * Declares a class with no fields or methods.
 */
package com.belnelio.recorder.utils;

public class OtherUtils
{
}
