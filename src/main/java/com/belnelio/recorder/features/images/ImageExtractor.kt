/*
 * Finds photos in the external MediaStore whose date taken falls strictly between a recording's
 * start and end times, and attaches each one to that recording. The public entry point checks a
 * boolean setting first. A private chain then runs the query, walks the cursor and builds one
 * Image per row. Each image goes to ImageManager in its own synchronous call. The cursor is read
 * and closed inside addImagesFromCursor, so the rest of the chain only sees a finished list. All
 * of this work blocks and is meant for a worker thread.
 */
package com.belnelio.recorder.features.images

import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns._ID
import android.provider.MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
import android.provider.MediaStore.Images.ImageColumns.DATE_TAKEN
import android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
import android.provider.MediaStore.MediaColumns.DATA
import android.provider.MediaStore.MediaColumns.DATE_MODIFIED
import android.provider.MediaStore.MediaColumns.HEIGHT
import android.provider.MediaStore.MediaColumns.MIME_TYPE
import android.provider.MediaStore.MediaColumns.SIZE
import android.provider.MediaStore.MediaColumns.TITLE
import android.provider.MediaStore.MediaColumns.WIDTH
import android.support.annotation.WorkerThread
import com.belnelio.recorder.RecorderApplication
import com.belnelio.recorder.data.images.ImageManager
import com.belnelio.schema.annotation.UnManaged
import com.belnelio.schema.recording.image.Dimension
import com.belnelio.schema.recording.image.Image
import com.belnelio.values.Values
import timber.log.Timber

class ImageExtractor {

  companion object {

    @JvmStatic
    @WorkerThread
    fun extractImagesAndAddToRecordingIfNeeded(applicationContext: Context, recordingId: String, startTimeInMillis: Long, endTimeInMillis: Long): Int {
      Timber.tag("ImageExtractor").d("extractImagesAndAddToRecordingIfNeeded recordingId: $recordingId, startTimeInMillis: $startTimeInMillis, endTimeInMillis: $endTimeInMillis")
      val values = RecorderApplication.getValues(applicationContext)
      // Returns -1 when extraction is turned off and otherwise the number of images added, so 0
      // means extraction ran but nothing matched the time window.
      return if (shouldExtractImages(values)) {
        Timber.tag("ImageExtractor").i("Extracting")
        extractImagesAndAddToRecordings(applicationContext, recordingId, startTimeInMillis, endTimeInMillis)
      } else {
        Timber.tag("ImageExtractor").i("Not Extracting")
        -1
      }
    }

    @JvmStatic
    @WorkerThread
    fun shouldExtractImages(values: Values): Boolean {
      // A missing key counts as enabled, because the default passed here is true.
      return values.getBoolean("should_extract_images", true)
    }

    @WorkerThread
    private fun extractImagesAndAddToRecordings(context: Context, recordingId: String, startTimeInMillis: Long, endTimeInMillis: Long): Int {
      Timber.tag("ImageExtractor").d("extractImagesAndAddToRecordings recordingId: $recordingId, startTimeInMillis: $startTimeInMillis, endTimeInMillis: $endTimeInMillis")
      val extractImages = extractImages(context, startTimeInMillis, endTimeInMillis)
      // Counts images as they are handed to ImageManager; this count becomes the caller's return
      // value.
      var i = 0
      if (extractImages.isNotEmpty()) {
        for (image in extractImages) {
          Timber.tag("ImageExtractor").i("adding image")
          // The settings are fetched again for every image. Images are added in cursor order,
          // which is newest date taken first.
          ImageManager.addImageToRecordingSync(RecorderApplication.getValues(context), recordingId, image)
          i++
        }
      } else {
        Timber.tag("ImageExtractor").i("No images to be added")
      }
      return i
    }

    @WorkerThread
    private fun extractImages(context: Context, startTimeInMillis: Long, endTimeInMillis: Long): List<Image> {
      Timber.tag("ImageExtractor").d("extractImages")
      val createMediaCursor = createMediaCursor(startTimeInMillis, endTimeInMillis, context)
      val images = ArrayList<Image>()
      // A null cursor from the content resolver leaves the list empty instead of throwing.
      if (createMediaCursor != null) addImagesFromCursor(createMediaCursor, startTimeInMillis, images)
      return images
    }

    private fun addImagesFromCursor(cursor: Cursor, startTimeInMillis: Long, images: MutableList<Image>) {
      Timber.tag("ImageExtractor").d("extractImagesWithValidCursor")
      // moveToFirst is false for an empty result, which only logs; the cursor is closed in both
      // branches.
      if (cursor.moveToFirst()) {
        do {
          val image = createImageFromCursor(cursor, startTimeInMillis)
          Timber.tag("ImageExtractor").i("Adding image with ${image.id}")
          images.add(image)
        } while (cursor.moveToNext())
      } else {
        Timber.tag("ImageExtractor").i("No images in between")
      }
      cursor.close()
    }

    @WorkerThread
    @UnManaged
    private fun createImageFromCursor(cursor: Cursor, startTimeInMillis: Long): Image {
      Timber.tag("ImageExtractor").d("createImageBasedOnDetails")
      // Column indices are looked up by name, and each of these columns is in the projection built
      // by createMediaCursor.
      val dateTaken = cursor.getLong(cursor.getColumnIndex(DATE_TAKEN))
      val dateModified = cursor.getLong(cursor.getColumnIndex(DATE_MODIFIED))
      val size = cursor.getLong(cursor.getColumnIndex(SIZE))
      val width = cursor.getInt(cursor.getColumnIndex(WIDTH))
      val height = cursor.getInt(cursor.getColumnIndex(HEIGHT))
      val filePath = cursor.getString(cursor.getColumnIndex(DATA))
      // Dimension receives height before width.
      val dimension = Dimension(height, width)
      val image = Image()
      image.created = dateTaken
      image.modified = dateModified
      image.size = size
      // This is the photo's offset from the recording start in milliseconds: a start of 1,000,000
      // and a date taken of 1,004,500 give 4500. The query's strict lower bound keeps it above
      // zero.
      image.positionInRecording = (dateTaken - startTimeInMillis).toInt()
      image.dimension = dimension
      image.filePath = filePath
      image.uploadMetadata.localFilePath = filePath
      image.uploadMetadata.uploadStatus = 0
      // The download side points at the same local file and is marked downloaded with all of its
      // bytes, so the image counts as already present.
      image.downloadMetadata.downloadPath = filePath
      image.downloadMetadata.isDownloaded = true
      image.downloadMetadata.downloadedBytes = image.size
      return image
    }

    @WorkerThread
    private fun createMediaCursor(startTimeInMillis: Long, endTimeInMillis: Long, context: Context): Cursor? {
      Timber.tag("ImageExtractor").d("createMediaCursorBasedOnParams $startTimeInMillis $endTimeInMillis")
      val projection = arrayOf(_ID, DATA, BUCKET_DISPLAY_NAME, DATE_TAKEN, DATE_MODIFIED, MIME_TYPE, SIZE, WIDTH, HEIGHT, TITLE)
      // Both bounds are exclusive, so a photo taken exactly at the start or end time is left out.
      // The times are written straight into the selection text, with no selection arguments.
      val selection = "$DATE_TAKEN > $startTimeInMillis AND $DATE_TAKEN < $endTimeInMillis"
      // Newest photos come first.
      val sortOrder = "$DATE_TAKEN DESC"

      return context.contentResolver.query(
          EXTERNAL_CONTENT_URI,
          projection,
          selection,
          null,
          sortOrder
      )
    }
  }
}
