/*
 * Adapts the Analytics interface to the CleverTap SDK, sending opt-out state, profile properties
 * and events to one CleverTapAPI instance looked up at construction. If that lookup throws a
 * metadata or permissions exception, the instance stays null and every method becomes a no-op
 * through safe calls. Only the constructor's context is used; each override ignores its own
 * context argument.
 */
package com.belnelio.recorder.analytics

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import com.clevertap.android.sdk.CleverTapAPI
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied
import com.belnelio.recorder.R
import com.belnelio.recorder.analytics.userproperties.Features
import com.belnelio.recorder.analytics.userproperties.Properties
import timber.log.Timber

private const val CleverTapAnalytics_TAG = "CleverTapAnalytics"

class CleverTapAnalytics(private val context: Context): Analytics {

    private val cleverTapAPI: CleverTapAPI?

    init {
        cleverTapAPI = try {
            val instance = CleverTapAPI.getInstance(context)
            // This runs only after getInstance returned without throwing, so a failed setup
            // creates no notification channel.
            addsCleverTapNotificationChannel()
            instance
        } catch (exp: CleverTapMetaDataNotFoundException) {
            Timber.tag(CleverTapAnalytics_TAG).e(exp)
            null
        } catch (exp: CleverTapPermissionsNotSatisfied) {
            Timber.tag(CleverTapAnalytics_TAG).e(exp)
            null
        }
    }

    override fun setUserId(context: Context?, id: String?) {
    }

    override fun setSessionTimeoutDuration(context: Context?, timeoutDuration: Long) {
    }

    override fun setMinimumSessionDuration(context: Context?, durationOfSession: Long) {
    }


    override fun setAnalyticsCollectionEnabled(context: Context?, enabled: Boolean) {
        // The SDK takes an opt-out flag, so enabled = false opts the user out.
        cleverTapAPI?.setOptOut(!enabled)
    }

    override fun setUserProperty(context: Context?, propertyName: String?, propertyValue: Any?) {
        cleverTapAPI?.run {
            pushProfile(mapOf(propertyName to propertyValue))
        }
    }

    override fun setUserProperty(context: Context?, userProperties: Properties?) {
        userProperties?.let {
            cleverTapAPI?.pushProfile(it.map)
        }
    }

    /**
     * With an expression body, run yields Unit when the API exists and null otherwise, and the
     * elvis turns that null into Unit so the return type stays Unit.
     */
    override fun setUserFeature(context: Context?, userFeature: Features?) =
        cleverTapAPI?.run {
            if (userFeature != null) pushProfile(userFeature.toMap())
        } ?: Unit


    override fun logEvent(context: Context?, eventName: String?, params: Map<String, Any?>?) {
        cleverTapAPI?.pushEvent(eventName, params)
    }

    override fun logEventBundle(context: Context?, eventName: String?, params: Bundle?) {
        // Each Bundle entry is copied into a map, e.g. a Bundle holding "duration" -> 5 becomes
        // {"duration": 5}; a null Bundle still sends the event, with an empty map.
        val hashMap = HashMap<String, Any?>()
        if (params != null) {
            val keys = params.keySet()
            keys?.forEach {
                hashMap[it] = params.get(it)
            }
        }
        cleverTapAPI?.pushEvent(eventName, hashMap)
    }

    private fun addsCleverTapNotificationChannel() {
        // The channel is created only on API level N and above, with id "promo", a name from
        // R.string.update and maximum importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            CleverTapAPI.createNotificationChannel(
                context,
                "promo",
                context.getString(R.string.update),
                "",
                NotificationManager.IMPORTANCE_MAX,
                true
            )
        }
    }
}
