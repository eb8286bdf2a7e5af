package com.belnelio.recordinglist

import android.graphics.Bitmap
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.widget.ImageView
import com.bumptech.glide.request.target.BitmapImageViewTarget

/**
 * A [com.bumptech.glide.request.target.ImageViewTarget] that uses [RoundedBitmapDrawableFactory]
 * to apply a rounded corner effect to loaded bitmaps.
 *
 * @property imageView image view which bitmap belongs to
 * @property cornerRadius for generating rounded bitmap
 */
class RoundedBitmapImageViewTarget(private val imageView: ImageView,
                                   private val cornerRadius: Float)
    : BitmapImageViewTarget(imageView) {

    override fun setResource(resource: Bitmap?) {
        // A null resource changes nothing: the current drawable and background stay as they were.
        if(resource != null) {
            val context = imageView.context
            val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources,
                    resource)
            roundedBitmapDrawable.cornerRadius = cornerRadius
            imageView.setImageDrawable(roundedBitmapDrawable)
            // Clears any background so only the rounded drawable shows, including in its corners.
            imageView.background = null
        }
    }

}
