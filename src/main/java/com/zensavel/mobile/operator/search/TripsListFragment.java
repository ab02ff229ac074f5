/*
 * Shows one of three trip lists in a ListView, chosen by the "Type" argument: 0 for upcoming, 1
 * for past and 2 for cancelled. The list is read from the host ABOperatorTripsActivity's
 * upcomingTrips, pastTrips or cancelledTrips when the view is created, so the activity must fill
 * it first. A null or empty list hides the main layout and shows an error message that names the
 * tab.
 */
package com.zensavel.mobile.operator.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zensavel.mobile.operator.ABOperatorTripsActivity;
import com.zensavel.mobile.operator.adapters.TripsAdapter;
import com.zensavel.mobile.operator.datamodel.ABTrip;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.zensavel.mobile.operator.utils.CustomTextView;
import com.app.mayuriTravels.R;

import java.util.ArrayList;

public class TripsListFragment extends Fragment {
    /**
     * Starts at -1; nothing in this class assigns it.
     */
    public int selectedIndex = -1;
    int tripType;
    private TripsAdapter adapter;
    private ArrayList<ABTrip> trips;
    private AppHelper session;

    ABOperatorTripsActivity activity;

    public TripsListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_tstrips_list, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // Unboxed from the value stored under "Type". Without arguments, tripType keeps its
            // default 0, so the upcoming list is shown.
            tripType = (int) args.getSerializable("Type");
        }

        // The host must be an ABOperatorTripsActivity, or this cast throws ClassCastException; its
        // trip lists are read below.
        activity = (ABOperatorTripsActivity) getActivity();
        session = AppHelper.getInstance(getActivity());
        ListView listView = rootView.findViewById(R.id.tripsListView);
        CustomTextView errorTextView = rootView.findViewById(R.id.errorTextView);
        LinearLayout errorLinearLayout = rootView.findViewById(R.id.errorLinearLayout);
        LinearLayout mainLayout = rootView.findViewById(R.id.viewmainLayout);
        trips = new ArrayList<ABTrip>();
        // The adapter starts with an empty list; setTrips below hands it the activity's list for
        // the chosen type.
        adapter = new TripsAdapter(activity, TripsListFragment.this, R.layout.row_tripslist, trips);
        listView.setAdapter(adapter);
        // A tripType other than 0, 1 or 2 matches no branch, so the list stays empty and neither
        // layout's visibility is changed.
        if (tripType == 0) {
            if (activity.upcomingTrips != null && activity.upcomingTrips.size() > 0) {
                adapter.setTrips(activity.upcomingTrips, tripType);
                mainLayout.setVisibility(View.VISIBLE);
                errorLinearLayout.setVisibility(View.GONE);

            } else {
                mainLayout.setVisibility(View.GONE);
                errorLinearLayout.setVisibility(View.VISIBLE);
                // The message joins the subtitle string, a space, the tab's name string and "
                // Trips", for example subtitle + " " + upcoming name + " Trips".
                errorTextView.setText(getString(R.string.no_trips_found_subTitle) + " " + getString(R.string.upcoming_trips) + " Trips");
            }
        } else if (tripType == 1) {
            if (activity.pastTrips != null && activity.pastTrips.size() > 0) {
                adapter.setTrips(activity.pastTrips, tripType);
                mainLayout.setVisibility(View.VISIBLE);
                errorLinearLayout.setVisibility(View.GONE);

            } else {
                mainLayout.setVisibility(View.GONE);
                errorLinearLayout.setVisibility(View.VISIBLE);
                errorTextView.setText(getString(R.string.no_trips_found_subTitle) + " " + getString(R.string.past_trips) + " Trips");
            }
        } else if (tripType == 2) {
            if (activity.cancelledTrips != null && activity.cancelledTrips.size() > 0) {
                adapter.setTrips(activity.cancelledTrips, tripType);
                mainLayout.setVisibility(View.VISIBLE);
                errorLinearLayout.setVisibility(View.GONE);

            } else {
                mainLayout.setVisibility(View.GONE);
                errorLinearLayout.setVisibility(View.VISIBLE);
                errorTextView.setText(getString(R.string.no_trips_found_subTitle) + " " + getString(R.string.cancelled_trips) + " Trips");
            }
        }
        return rootView;
    }


}
