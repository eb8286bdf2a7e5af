/*
 * Declares an empty class with no state or methods, so an instance carries nothing beyond its
 * type.
 */
package com.belnelio.recorder.data.onetimesync.events

class OTASSFailEvent {
}
