/*
 * Copies the upload and download metadata of a locally stored image onto an unmanaged image from
 * Firestore with the same id. The incoming object then carries the local transfer state.
 */
package com.belnelio.recorder.data.onetimesync

import com.belnelio.recorder.data.RecordingDataManager
import com.belnelio.schema.annotation.UnManaged
import com.belnelio.schema.recording.image.Image

import io.realm.Realm

import timber.log.Timber

class FirestoreSyncHelper {
  companion object {

    @JvmStatic
    fun checkImageExistenceLocallyAndUpdateUDMetadata(@UnManaged firestoreImage : Image, realm : Realm) {
      Timber.tag("FirestoreSyncHelper").d("checkImageExistenceLocallyAndUpdateUDMetadata")

      val localImage = RecordingDataManager.copyImageById(realm, firestoreImage.id)
      // When there is no local copy, firestoreImage keeps whatever metadata it arrived with.
      if (localImage != null) {
        Timber.tag("FirestoreSyncHelper").i("Existing image found")
        firestoreImage.uploadMetadata = localImage.uploadMetadata
        firestoreImage.downloadMetadata = localImage.downloadMetadata
      } else {
        Timber.tag("FirestoreSyncHelper").i("No existing image")
      }
    }

  }
}
