/*
 * Shares the signed-in user's referral short link, and records referral data when the app opens
 * through a Firebase Dynamic Link. Sharing fetches the user asynchronously, then starts a share
 * intent built from the referral short link. An incoming intent goes to FirebaseDynamicLinks, and
 * on success it passes through handlePendingDynamicLink, processDeepLink and saveReferralInfo,
 * which write to ReferralPreferences and then notify the ReferralWatcher. The context and the
 * watcher are held in WeakReferences across the async calls, and each step checks them, so a
 * collected context or watcher ends the chain quietly.
 */
package com.belnelio.recorder.features.referral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.user.UserManager;
import com.belnelio.recorder.utils.IntentUtils;
import com.belnelio.schema.user.User;
import com.belnelio.values.Values;

import java.lang.ref.WeakReference;
import java.util.Date;

import timber.log.Timber;

public class ReferralManager {

	private static final String REFERRAL_MANAGER_TAG = "ReferralManager";

	public static void shareReferralLink(final Context context) {
		// Held weakly so the pending user fetch does not keep the context alive; if the context is
		// cleared by the time the user arrives, nothing is shared.
		final WeakReference<Context> weakContext = new WeakReference<>(context);

		UserManager.fetchUserAsync(user -> shareReferralLinkWithUser(weakContext, user));
	}

	private static void shareReferralLinkWithUser(final WeakReference<Context> weakContext,
												  final User user) {
		// The share is skipped without any log or callback when the user, the context, the
		// referral or its short link is missing.
		if (user != null && weakContext.get() != null &&
				user.getReferral() != null &&
				user.getReferral().getShortLink() != null) {

			String shortLink = user.getReferral().getShortLink();
			Timber.tag(REFERRAL_MANAGER_TAG).d("shareReferralLink");
			Intent intent = IntentUtils.getShareIntent(weakContext.get(),
					user.getReferral().getShortLink());
			weakContext.get().startActivity(intent);
		}
	}

	public static void handleReferralIntent(final ReferralWatcher referralWatcher,
											final Intent intent) {
		final WeakReference<ReferralWatcher> weakReferralWatcher = new WeakReference<>(referralWatcher);

		Timber.tag(REFERRAL_MANAGER_TAG).d("handleReferralOpen");
		// getDynamicLink resolves the link data from the intent asynchronously; success goes
		// through getSuccessRetrievalCallback, and failure is only logged.
		FirebaseDynamicLinks.getInstance()
				.getDynamicLink(intent)
				.addOnSuccessListener(getSuccessRetrievalCallback(weakReferralWatcher))
				.addOnFailureListener(e -> logReferralError(e));
	}

	private static void logReferralError(Exception e) {
		Timber.tag(REFERRAL_MANAGER_TAG).d(e, "handleReferralOpen");
	}

	@NonNull
	public static OnSuccessListener<PendingDynamicLinkData>
	getSuccessRetrievalCallback(final WeakReference<ReferralWatcher> weakReferralWatcher) {

		Timber.tag(REFERRAL_MANAGER_TAG).d("getSuccessRetrievalCallback");
		return pendingDynamicLinkData -> {
			handlePendingDynamicLink(weakReferralWatcher, pendingDynamicLinkData);
		};
	}

	public static void handlePendingDynamicLink(WeakReference<ReferralWatcher> weakReferralWatcher,
												PendingDynamicLinkData pendingDynamicLinkData) {

		Timber.tag(REFERRAL_MANAGER_TAG).d("handleSuccessPendingDynamicLinkRetrieval");

		// Null link data or a collected watcher ends the chain here, so nothing is saved and the
		// watcher is not called.
		if (pendingDynamicLinkData != null && weakReferralWatcher.get() != null) {
			processDeepLink(weakReferralWatcher, pendingDynamicLinkData
					.getLink());
		}
	}

	public static void processDeepLink(WeakReference<ReferralWatcher> weakReferralWatcher,
									   Uri deeplink) {
		Timber.tag(REFERRAL_MANAGER_TAG).d("processDeepLink");
		saveReferralInfo(weakReferralWatcher, deeplink, getReferrerFromDeepLink(deeplink));
	}

	private static String getReferrerFromDeepLink(Uri deeplink) {
		Timber.tag(REFERRAL_MANAGER_TAG).d("getRefferFromDeepLink");
		// Uri.getQueryParameter returns null when the link has no ref_code parameter; that null is
		// passed on unchanged to saveReferrerId and to the watcher.
		return deeplink.getQueryParameter("ref_code");
	}

	public static void saveReferralInfo(
			WeakReference<ReferralWatcher> weakReferralWatcher,
			Uri deeplink,
			final String referralRawCode) {

		Timber.tag(REFERRAL_MANAGER_TAG).d("saveReferralInfo");

		// Only a watcher that is an Activity is handled, because getAppValues casts it to Activity
		// to reach the Application; any other watcher gets no save and no callback.
		if (weakReferralWatcher.get() != null &&
				weakReferralWatcher.get() instanceof Activity) {

			Values values = getAppValues(weakReferralWatcher);
			ReferralPreferences.markReferred(values);
			// The referred date is the current wall-clock time in epoch milliseconds.
			ReferralPreferences.saveReferredDate(values, new Date().getTime());
			ReferralPreferences.saveReferrerId(values, referralRawCode);

			// The watcher is notified only after all three values have been written.
			weakReferralWatcher.get().onReferralSaved(referralRawCode);
		}
	}

	@NonNull
	public static Values getAppValues(WeakReference<ReferralWatcher> weakReferralWatcher) {
		// Precondition: the watcher must still be referenced and must be an Activity, as
		// saveReferralInfo checks; otherwise the cast or the call throws.
		return RecorderApplication.getValues(((Activity) weakReferralWatcher.get()).getApplication());
	}


}
