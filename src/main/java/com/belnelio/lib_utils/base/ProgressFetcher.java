/*
 * Single-method callback that reports a progress value as an int.
 */
package com.belnelio.lib_utils.base;

public interface ProgressFetcher {
    int progress();
}
