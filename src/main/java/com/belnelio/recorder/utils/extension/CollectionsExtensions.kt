/*
 * Returns a list's second element, or null when it holds fewer than two.
 */
package com.belnelio.recorder.utils.extension

fun <T> List<T>.getSecondOrNull(): T? {
    if (this.size >= 2) {
        return this[1]
    }
    return null
}
