/*
 * Mutable result of checking an import file, where only valid has no default.
 */
package com.belnelio.recorder.features.importext

data class ImportedMediaData(
    var valid: Boolean,
    var title: String = "",
    var mimeType: String = "",
    var duration: Int = 0,
    var size: Long = 0,
    var created: Long = 0,
    var updated: Long = 0
)
