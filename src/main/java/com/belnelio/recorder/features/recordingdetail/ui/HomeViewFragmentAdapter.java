/*
 * Feeds a ViewPager from a list of SkyroHomeViewFragment pages given at construction. The page
 * count, the fragment for each position and each tab title all come straight from that list.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class HomeViewFragmentAdapter<E extends SkyroHomeViewFragment> extends FragmentStatePagerAdapter {
	/**
	 * Holds the caller's list by reference, so later edits to that list change what this adapter
	 * reports.
	 */
	private List<E> fragments;

	@Override
	public Fragment getItem(int i) {
		return getFragment(i);
	}

	private HomeViewFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public HomeViewFragmentAdapter(FragmentManager fm, List<E> fragments) {
		this(fm);
		setFragments(fragments);
	}

	public E getFragment(int i) {
		return fragments.get(i);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragments.get(position).getTitle();
	}

	private void setFragments(List<E> fragments) {
		this.fragments = fragments;
	}
}
