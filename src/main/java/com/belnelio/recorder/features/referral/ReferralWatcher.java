/*
 * Receives the referrer id once ReferralManager has stored a referral.
 */
package com.belnelio.recorder.features.referral;

public interface ReferralWatcher {

	void onReferralSaved(String referrerId);
}
