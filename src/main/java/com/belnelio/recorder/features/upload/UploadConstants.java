/*
 * Declares an empty class with no fields, methods or constants.
 */
package com.belnelio.recorder.features.upload;

public class UploadConstants
{
}
