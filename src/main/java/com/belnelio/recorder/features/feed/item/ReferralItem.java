/*
 * Carries a referral code for a feed card and has no setter here. Equality and hash code follow
 * the code alone, and two null codes count as equal.
 */
package com.belnelio.recorder.features.feed.item;

public class ReferralItem extends BaseFeedItem {

  public String getReferralCode() {
    return referralCode;
  }

  private String referralCode;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ReferralItem that = (ReferralItem) o;

    return referralCode != null ? referralCode.equals(that.referralCode) : that.referralCode == null;
  }

  @Override
  public int hashCode() {
    return referralCode != null ? referralCode.hashCode() : 0;
  }
}
