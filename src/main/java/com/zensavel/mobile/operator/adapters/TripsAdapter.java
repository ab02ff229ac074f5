/*
 * Binds a list of trips to rows showing route, journey date with boarding time, seats, ticket
 * number and fare. The action label depends on tripType: 0 shows "View Details / Cancel", and 1
 * and 2 show "View Details". Tapping the label reads the row position from its tag and starts
 * ABTripDetailViewFragment through the activity with request code 1003, passing that trip.
 * setTrips swaps the list and type and redraws. A title-less Dialog is built in the constructor.
 */
package com.zensavel.mobile.operator.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zensavel.mobile.operator.ABOperatorTripsActivity;
import com.zensavel.mobile.operator.ABTripDetailViewFragment;
import com.zensavel.mobile.operator.datamodel.ABTrip;
import com.zensavel.mobile.operator.search.TripsListFragment;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.zensavel.mobile.operator.utils.CustomTextView;
import com.app.mayuriTravels.R;

import java.util.ArrayList;

public class TripsAdapter extends ArrayAdapter<ABTrip> {

	/**
	 * getView and getCount read this field, and setTrips replaces it. The list handed to the
	 * superclass is only the one from the constructor.
	 */
	private ArrayList<ABTrip> trips = new ArrayList<ABTrip>();
	private TripViewHolder holder;
	private Context context;
	private AppHelper appUtils;
	private final ABOperatorTripsActivity activity;
	private TripsListFragment fragment;
	private int tripType;
	/**
	 * Overwritten on every getView call, so it is valid only while one row is being bound. The
	 * click handler reads trips instead.
	 */
	private ABTrip currentTrip;
	Dialog dialog;

	public TripsAdapter(ABOperatorTripsActivity activity, TripsListFragment fragment,
			int textViewResourceId, ArrayList<ABTrip> trips) {
		// The application context is used for inflation and strings. The activity is kept
		// separately to start the detail screen and to own the dialog.
		super(activity.getApplicationContext(), textViewResourceId, trips);
		context = activity.getApplicationContext();
		this.trips = trips;
		this.activity = activity;
		this.fragment = fragment;
		appUtils = AppHelper.getInstance(context);
		// A Dialog needs an activity context to get a window. requestWindowFeature has to run
		// before any content is set on it.
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	class TripViewHolder {
		private CustomTextView fromText, toText, dateText, seatSelectionText,
				timeText, ticketNumberText, fareText, cancelText;
		private LinearLayout mainLayout, trackCancelLayout;
		private RelativeLayout viewDetailLayout;
		private View dividerView;
	}

	public void setTrips(ArrayList<ABTrip> trips, int tripType) {
		this.trips = trips;
		this.tripType = tripType;
		// A redraw rereads trips and tripType for every visible row.
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.row_tripslist, null);
			holder = new TripViewHolder();
			holder.fromText = convertView
					.findViewById(R.id.tripsFromTextView);
			holder.toText = convertView
					.findViewById(R.id.tripsToTextView);
			holder.dateText = convertView
					.findViewById(R.id.dateTextView);
			holder.seatSelectionText = convertView
					.findViewById(R.id.seatselectionTextView);
			holder.timeText = convertView
					.findViewById(R.id.timeTextView);
			holder.ticketNumberText = convertView
					.findViewById(R.id.ticketnumberTextView);
			holder.mainLayout = convertView
					.findViewById(R.id.mainLayout);
			holder.trackCancelLayout = convertView
					.findViewById(R.id.trackCancelLayout);
			holder.fareText = convertView
					.findViewById(R.id.fareTextView);
			holder.cancelText = convertView
					.findViewById(R.id.cancelTextView);
			holder.viewDetailLayout = convertView
					.findViewById(R.id.viewDetailLayout);
			holder.dividerView = convertView
					.findViewById(R.id.dividerview);

			convertView.setTag(holder);
		} else {
			holder = (TripViewHolder) convertView.getTag();
		}
		currentTrip = trips.get(position);
		
		// Set on every bind, so a recycled row's tag always points at the trip it now shows.
		holder.cancelText.setTag(position);
		// Only types 0, 1 and 2 fill the row. The three blocks differ only in the action label.
		if (tripType == 0) {
			holder.ticketNumberText.setText(currentTrip.getTicketNo());
			holder.dateText.setText(currentTrip.getJourneyDate()
					+ " "
					+ currentTrip.getBoardingTime());
			holder.seatSelectionText.setText(currentTrip.getSelectedSeats());
			holder.fromText.setText(currentTrip.getSource());
			holder.toText.setText(currentTrip.getDestination());
			// The fare is the rupee string resource followed by the amount, so an amount of 450
			// shows that prefix and then "450".
			holder.fareText.setText(context.getString(R.string.rupeestring)
					+ currentTrip.getTotalAmount());
			holder.cancelText.setText("View Details / Cancel");
		}
		if (tripType == 1) {
			holder.ticketNumberText.setText(currentTrip.getTicketNo());
			holder.dateText.setText(currentTrip.getJourneyDate()
					+ " "
					+ currentTrip.getBoardingTime());
			holder.seatSelectionText.setText(currentTrip.getSelectedSeats());
			holder.fromText.setText(currentTrip.getSource());
			holder.toText.setText(currentTrip.getDestination());
			holder.fareText.setText(context.getString(R.string.rupeestring)
					+ currentTrip.getTotalAmount());
			holder.cancelText.setText("View Details");
		}
		if (tripType == 2) {
			holder.ticketNumberText.setText(currentTrip.getTicketNo());
			holder.dateText.setText(currentTrip.getJourneyDate()
					+ " "
					+ currentTrip.getBoardingTime());
			holder.seatSelectionText.setText(currentTrip.getSelectedSeats());
			holder.fromText.setText(currentTrip.getSource());
			holder.toText.setText(currentTrip.getDestination());
			holder.fareText.setText(context.getString(R.string.rupeestring)
					+ currentTrip.getTotalAmount());
			holder.cancelText.setText("View Details");
		}

		// A new listener on each bind replaces the one a recycled row carried.
		holder.cancelText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if(activity!=null)
					{
						// "TAG" names the calling screen and "Origin" the entry point, for the
						// receiving screen to read.
						Intent intent = new Intent(fragment.getActivity(),ABTripDetailViewFragment.class);
						intent.putExtra("TAG","ABOperatorTripsActivity");
						// The trip is read at click time, so it reflects the list after any
						// setTrips call.
						intent.putExtra("completeTrip",trips.get(Integer.parseInt(v.getTag().toString())));
						intent.putExtra("Origin", "From Trips");
						// Request code 1003 lets the activity's result handler recognise the
						// return from the detail screen.
						activity.startActivityForResult(intent, 1003);
					}
				} catch (Exception e) {
				}
				
				
			}
		});

		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return trips != null ? trips.size() : 0;
	}

}
