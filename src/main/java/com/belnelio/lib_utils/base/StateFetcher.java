/*
 * Single-method source that returns the current State when asked.
 */
package com.belnelio.lib_utils.base;

public interface StateFetcher {
    State state();
}
