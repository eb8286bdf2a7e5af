/*
 * Log tag shared by the import package's top-level objects.
 */
package com.belnelio.recorder.features.importext

val TAG = "ImportManager"
