/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.belnelio.recorder.values;

public class LogConstants {
}
