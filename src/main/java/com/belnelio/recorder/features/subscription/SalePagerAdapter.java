/*
 * Supplies a view pager with a single pricing page, backed by one PricingFragment for the "pro"
 * plan type that is created up front in the constructor. Because getCount returns 1, the pager
 * asks only for position 0, which getItem answers with that fragment. Any other position gets
 * null. Page titles use the pro string, with a "+" appended for every position except 0.
 */
package com.belnelio.recorder.features.subscription;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belnelio.recorder.R;

import java.util.Locale;

public class SalePagerAdapter extends FragmentPagerAdapter {

  PricingFragment pro;
  private Context context;

  public SalePagerAdapter(FragmentManager fm, Context context) {
    super(fm);
    this.context = context;
    pro = PricingFragment.instantiate("pro");
  }


  @Override
  public CharSequence getPageTitle(int position) {
    String title = context.getString(R.string.pro);
    // Position 0 shows the plain title, and any later position gets the same title followed by
    // "+".
    title = position == 0 ? title : String.format(Locale.getDefault(),"%s+",title);
    return title;
  }

  @Override
  public Fragment getItem(int i) {
    Fragment fragment = null;
    switch (i) {
      case 0:
        // The same instance is returned on every call rather than a new fragment.
        fragment = pro;
        break;
    }

    return fragment;
  }

  @Override
  public int getCount() {
    return 1;
  }
}
