/*
 * Empty class with no fields or methods, so its instances carry no state.
 */
package com.belnelio.recorder.features.fileops.filenotfound;

public class FileNotFoundContactUsState {
}
