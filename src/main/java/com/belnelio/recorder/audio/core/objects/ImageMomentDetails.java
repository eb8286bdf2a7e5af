/*
 * A moment whose type is preset to TYPE_IMAGE; the three-argument form leaves pinned false, as
 * MomentDetails does.
 */
package com.belnelio.recorder.audio.core.objects;

public class ImageMomentDetails extends MomentDetails {

    public ImageMomentDetails(String path, long position,
                              boolean selected, boolean pinned) {
        super(MomentDetails.TYPE_IMAGE, path, position, selected, pinned);
    }

    public ImageMomentDetails(String path, long position, boolean selected) {
        super(MomentDetails.TYPE_IMAGE, path, position, selected);
    }

}
