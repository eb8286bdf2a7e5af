/*
 * Keeps recordings created after local midnight at the start of today.
 */
package com.belnelio.recorder.features.filter

class CreatedToday : CreatedFilter(1)
