/*
 * Keeps recordings created between yesterday's midnight and today's midnight.
 */
package com.belnelio.recorder.features.filter

class CreatedYesterday : CreatedFilter(2)
