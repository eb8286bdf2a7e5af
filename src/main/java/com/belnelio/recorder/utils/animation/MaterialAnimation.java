/*
 * Declares a class with no fields or methods of its own.
 */
package com.belnelio.recorder.utils.animation;

public class MaterialAnimation
{
}
