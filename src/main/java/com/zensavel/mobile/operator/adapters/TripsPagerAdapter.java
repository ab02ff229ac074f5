/*
 * Supplies the trip tabs as TripsListFragment pages, each given a "Type" argument of 0, 1 or 2,
 * which the fragment reads to choose its trips. Pages are created on demand, and the superclass
 * saves the state of pages it removes. getItemPosition can make the pager rebuild the type-0 page
 * once after needsRefresh is set.
 */
package com.zensavel.mobile.operator.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zensavel.mobile.operator.ABOperatorTripsActivity;
import com.zensavel.mobile.operator.search.TripsListFragment;

public class TripsPagerAdapter extends FragmentStatePagerAdapter {
	private boolean needsRefresh = false;
	public int selectedPosition = -1;
	/**
	 * Positions above 2 get a null fragment from getItem, so count must be at most 3.
	 */
	private int count;
	private Bundle args;
	ABOperatorTripsActivity activity;

	public TripsPagerAdapter(ABOperatorTripsActivity activity,FragmentManager fm,
			int count) {
		super(fm);
		this.count = count;
		this.activity = activity;
	}

	@Override
	public int getItemPosition(Object object) {
		int index;
		// POSITION_NONE makes the pager drop and recreate that page on the next
		// notifyDataSetChanged. Clearing the flag limits this to one rebuild. The cast holds
		// because getItem builds only TripsListFragment pages.
		if (((TripsListFragment) object).selectedIndex == 0 && needsRefresh) {
			index = POSITION_NONE;
			needsRefresh = false;
		} else {
			index = super.getItemPosition(object);
		}

		return index;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment tabFragment;
		switch (position) {
		case 0:
			tabFragment = new TripsListFragment();
			// A fresh bundle per page keeps each fragment's arguments separate, even though the
			// field is overwritten on each call.
			args = new Bundle();
			args.putSerializable("Type", 0);
			tabFragment.setArguments(args);
			break;
		case 1:
			tabFragment = new TripsListFragment();
			args = new Bundle();
			args.putSerializable("Type", 1);
			tabFragment.setArguments(args);
			break;
		case 2:
			tabFragment = new TripsListFragment();
			args = new Bundle();
			args.putSerializable("Type", 2);
			tabFragment.setArguments(args);
			break;
		default:
			tabFragment = null;
			break;
		}
		return tabFragment;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView((View) object);

	}

	
}
