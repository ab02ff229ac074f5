/*
 * Shows passengers by full name and filters them by a case-insensitive substring match on that
 * name. performFiltering runs off the UI thread over allPassengers and builds a fresh match list.
 * publishResults then replaces the adapter's contents through clear and add. Those calls act on
 * the list handed to the superclass, which is passengers, so getView shows the matches.
 */
package com.zensavel.mobile.operator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.zensavel.mobile.operator.datamodel.ABPassengerInfo;
import com.app.mayuriTravels.R;

import java.util.ArrayList;
import java.util.List;

public class PassengerListAdapter extends ArrayAdapter<ABPassengerInfo>{
	ArrayList<ABPassengerInfo> passengers;
	int layoutResId;
	Context context;
	ArrayList<ABPassengerInfo> allPassengers;
	/**
	 * Holds the matches from the latest filter run.
	 */
	ArrayList<ABPassengerInfo> filteredPassengers;

	public PassengerListAdapter(Context context, int layoutResId,
			ArrayList<ABPassengerInfo> passengers)
	{
		super(context, layoutResId,passengers);
		this.context = context;
		this.layoutResId= layoutResId;
		this.passengers = passengers;
		// A copy taken at construction. Filtering always searches this copy, so later changes to
		// passengers are not searched.
		allPassengers = new ArrayList<>(passengers);
		filteredPassengers = new ArrayList<>();
	}
	
	 @Override
     public View getView(int position, View convertView, ViewGroup parent) {

         if(convertView == null) {
             LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
             // Passing the parent with false applies the parent's layout params without attaching
             // the row, which the list does itself.
             convertView = inflater.inflate(R.layout.row_passengername, parent, false);
         }
         ABPassengerInfo passenger = passengers.get(position);

         // A null entry, or a layout without the name view, is skipped instead of throwing.
         if(passenger != null) {
             TextView nameTxtView = convertView.findViewById(R.id.fullnameTextView);
             if(nameTxtView != null) {
                 nameTxtView.setText(passenger.getFullname());
             }
         }

         return convertView;
     }

     Filter nameFilter = new Filter() {
         @Override
         public CharSequence convertResultToString(Object resultValue) {
             // This is the text a view using this filter shows for a chosen passenger.
             return ((ABPassengerInfo)resultValue).getFullname();
         }

         @Override
         protected Filter.FilterResults performFiltering(CharSequence constraint) {
             FilterResults filterResults;
             // A null constraint returns empty results with count 0, so publishResults leaves the
             // list as it is.
             if(constraint != null) {
                 // A new list each run, so a run does not change the list a pending publishResults reads.
                 filteredPassengers = new ArrayList<>();
                 for(ABPassengerInfo passenger : allPassengers) {
                     // The test compares lowered strings. A full name "AB CD" matches the
                     // constraint "b c" because "ab cd" contains "b c".
                     if(passenger.getFullname().toLowerCase().contains(constraint.toString().toLowerCase())) {
                         filteredPassengers.add(passenger);
                     }
                 }
                 filterResults = new FilterResults();
                 filterResults.values = filteredPassengers;
                 filterResults.count = filteredPassengers.size();
             } else {
                 filterResults = new FilterResults();
             }
             return filterResults;
         }

         @Override
         protected void publishResults(CharSequence constraint, FilterResults results) {
             List<ABPassengerInfo> filterList = (ArrayList<ABPassengerInfo>)results.values;
             // The list is replaced only when there is at least one match, so a query with no
             // matches keeps the previous rows.
             if(results != null && results.count > 0) {
                 clear();
                 for (ABPassengerInfo passenger : filterList) {
                     add(passenger);
                     notifyDataSetChanged();
                 }
             }
         }
     };

     @Override
     public Filter getFilter() {
         return nameFilter;
     }
}
