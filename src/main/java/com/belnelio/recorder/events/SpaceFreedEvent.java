/*
 * Carries a FreeSpace.FreeSpaceCalculations reference, stored at construction in a package-visible
 * field with no getter.
 */
package com.belnelio.recorder.events;

import com.belnelio.recorder.features.download.FreeSpace;

public class SpaceFreedEvent {

    FreeSpace.FreeSpaceCalculations freeSpaceCalculations;

    public SpaceFreedEvent(FreeSpace.FreeSpaceCalculations calculations) {
        this.freeSpaceCalculations = calculations;
    }
}
