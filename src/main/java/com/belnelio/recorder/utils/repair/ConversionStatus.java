/*
 * Pairs a nested enum of four conversion states with one private field that starts at DEFAULT.
 */
package com.belnelio.recorder.utils.repair;

public class ConversionStatus {

    public enum ConversionState {
        DEFAULT,
        CONVERSION_NOT_NECESSARY,
        CONVERSION_NECESSARY,
        CONVERTED_FILE_EXISTS
    }

    private ConversionState conversionState = ConversionState.DEFAULT;
}
