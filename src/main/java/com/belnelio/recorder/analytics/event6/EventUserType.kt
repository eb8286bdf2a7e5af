/*
 * Declares exactly two enum constants, PRO and FREE, for this event package.
 */
package com.belnelio.recorder.analytics.event6

enum class EventUserType {
    PRO,
    FREE,
}
