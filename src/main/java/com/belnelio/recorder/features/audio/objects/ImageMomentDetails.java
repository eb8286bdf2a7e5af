/*
 * Builds MomentDetails whose type is always TYPE_IMAGE; each constructor forwards its remaining
 * arguments unchanged to the matching MomentDetails constructor.
 */
package com.belnelio.recorder.features.audio.objects;

public class ImageMomentDetails extends MomentDetails {
    public ImageMomentDetails(String Path, long Position, boolean ShouldCopy, boolean IsSelected) {
        super(MomentDetails.TYPE_IMAGE, Path, Position, ShouldCopy, IsSelected);
    }

    public ImageMomentDetails(String Path, long Position, boolean ShouldCopy) {
        super(MomentDetails.TYPE_IMAGE, Path, Position, ShouldCopy);
    }

    public ImageMomentDetails(String Path, long Position) {
        super(MomentDetails.TYPE_IMAGE, Path, Position);
    }

}
