/*
 * Keeps recordings created since the first of the current month.
 */
package com.belnelio.recorder.features.filter

class CreatedThisMonth : CreatedFilter(4)
