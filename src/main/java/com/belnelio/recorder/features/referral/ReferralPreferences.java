/*
 * Reads and writes referral state in a Values store under the keys is_referred, referred_date and
 * referrer_id, and logs each access.
 */
package com.belnelio.recorder.features.referral;

import com.belnelio.values.Values;

import timber.log.Timber;

public class ReferralPreferences {


	private static final String REFERRAL_PREFERENCES_TAG = "ReferralPreferences";

	public static void saveReferredDate(Values values, long referredDate) {
		Timber.tag(REFERRAL_PREFERENCES_TAG).d("getReferredDate");
		// Stored exactly as the caller gives it; ReferralManager passes epoch milliseconds.
		values.putLong("referred_date", referredDate);
	}

	public static void markReferred(Values values) {
		Timber.tag(REFERRAL_PREFERENCES_TAG).d("setReferred");
		values.putBoolean("is_referred", true);
	}

	public static boolean isReferred(Values values) {
		Timber.tag(REFERRAL_PREFERENCES_TAG).d("setReferred");
		// Returns false when the flag has never been written.
		return values.getBoolean("is_referred", false);
	}

	public static void saveReferrerId(Values values, String referrerId) {
		Timber.tag(REFERRAL_PREFERENCES_TAG).d("setReferrer");
		values.putString("referrer_id", referrerId);
	}

	public static String getReferrerId(Values values) {
		Timber.tag(REFERRAL_PREFERENCES_TAG).d("setReferrer");
		return values.getString("referrer_id");
	}

}
