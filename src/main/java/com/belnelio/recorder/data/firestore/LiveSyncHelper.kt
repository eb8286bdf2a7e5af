/*
 * Decides from Firebase auth state whether to force a silent logout and whether to launch the
 * one-time active-subscription sync service. Both static methods share no state.
 * checkForLoggedOutUser posts a sticky SilentLogoutEvent unless there is a current Firebase user
 * with a uid. performOTASSIfNeeded starts OneTimeActiveSubSyncService only for a logged-in user
 * whose fetched User has an active subscription and whose one-time sync flag is still unset.
 */
package com.belnelio.recorder.data.firestore

import android.content.Context

import com.google.firebase.auth.FirebaseAuth
import com.belnelio.recorder.RecorderApplication
import com.belnelio.recorder.data.CloudPreferences
import com.belnelio.recorder.data.onetimesync.OneTimeActiveSubSyncService
import com.belnelio.recorder.data.user.UserManager
import com.belnelio.recorder.events.SilentLogoutEvent
import com.belnelio.recorder.features.auth.AuthManager
import com.belnelio.recorder.utils.ExceptionUtils
import com.belnelio.schema.user.User

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class LiveSyncHelper {
  companion object {
    @JvmStatic
    fun checkForLoggedOutUser() {
      Timber.tag("LiveSyncHelper").d("checkForLoggedOutUser")

      val auth = FirebaseAuth.getInstance()
      val authUser = auth.currentUser
      if (authUser != null) {
        // Despite its name, realmUser holds the Firebase uid, so both checks consult Firebase auth
        // only.
        val realmUser =  FirebaseAuth.getInstance().uid
        if (realmUser != null) {
          Timber.tag("LiveSyncHelper").i("User is a valid user, doing nothing to log the user out")
          return
        }
      }
      Timber.tag("LiveSyncHelper").i("Silently logging the user out")
      // Posted sticky, so a subscriber that registers later still receives the logout request.
      EventBus.getDefault().postSticky(SilentLogoutEvent())
    }

    @JvmStatic
    fun performOTASSIfNeeded(applicationContext: Context) {
      Timber.tag("LiveSyncHelper").d("performOTASSIfNeeded")
      if (AuthManager.isLoggedIn()) {
        try {
          val realmUser: User? = UserManager.fetchUser()
          if (realmUser != null
              && realmUser.hasActiveSubscription
              && !CloudPreferences.isOneTimeActiveSyncDone(RecorderApplication.getValues(applicationContext))) {
            Timber.tag("LiveSyncHelper").i("Attempting to start OTASS")
            OneTimeActiveSubSyncService.startService(applicationContext)
          }
        } catch (e : Exception) {
          // Failures fetching the user, reading the flag or starting the service are reported and
          // swallowed, so the caller never sees them.
          ExceptionUtils.reportException(e)
        }
      }
    }
  }
}
