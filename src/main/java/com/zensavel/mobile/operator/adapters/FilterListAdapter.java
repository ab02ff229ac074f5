/*
 * Shows each filter option as a checkbox with an HTML-parsed label and keeps its ticked state in
 * step with persisted ABSearchFilter records. Ticking a box saves a record tagged with the
 * activity's current filter type, reloads the saved list and adds the record to the activity's
 * active filters. Unticking finds records with the same type, name and id, deletes them and
 * removes them from that list. Each click also sets the activity's boarding or dropping flag to
 * the new tick state, and each bind ticks the box from the stored status of matching records.
 */
package com.zensavel.mobile.operator.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.zensavel.mobile.operator.ABSearchBusActivity;
import com.zensavel.mobile.operator.datamodel.ABSearchFilter;
import com.zensavel.mobile.operator.datamodel.FilterModel;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.zensavel.mobile.operator.utils.CustomCheckBox;
import com.app.mayuriTravels.R;

import java.util.ArrayList;

public class FilterListAdapter extends ArrayAdapter<FilterModel> {

	ABSearchBusActivity activity;
	Context context;
	static class FilterRowHolder {
		CustomCheckBox checkBox;
	}

	private ArrayList<FilterModel> filterModels;
	/**
	 * During binding only its emptiness is read: when it is empty, every row shows unticked
	 * without querying the database.
	 */
	ArrayList<ABSearchFilter> savedFilters;
	ArrayList<ABSearchFilter> matchingFilters;
	ABSearchFilter currentFilter = new ABSearchFilter();
	private AppHelper appHelper;

	public FilterListAdapter(ABSearchBusActivity activity,
                             int textViewResourceId, ArrayList<FilterModel> _filterModels, ArrayList<ABSearchFilter> savedfilters) {

		super(activity, textViewResourceId, _filterModels);
		this.savedFilters = new ArrayList<ABSearchFilter>();
		this.matchingFilters = new ArrayList<ABSearchFilter>();
		this.filterModels = _filterModels;
		this.context = activity;
		this.activity = activity;
		currentFilter = new ABSearchFilter();
		this.savedFilters = savedfilters;
		appHelper = AppHelper.getInstance(this.context);
	}

	/**
	 * Swaps both lists without notifying; the caller must refresh the list view for the change to
	 * show.
	 */
	public void setData(ArrayList<FilterModel> filters, ArrayList<ABSearchFilter> savedfilters )
	{
		this.filterModels = filters;
		this.savedFilters = savedfilters;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		FilterRowHolder holder;
		if (rowView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = vi.inflate(R.layout.row_filterlist, null);
			holder = new FilterRowHolder();
			holder.checkBox = rowView.findViewById(R.id.filterCheckBox);
			rowView.setTag(holder);
		} else {
			holder=(FilterRowHolder) convertView.getTag();
		}

		holder.checkBox.setText(Html.fromHtml(filterModels.get(position).getFilterName()));
		// The click listener reads the row index back from this tag, so it refers to the position
		// the view was last bound to.
		holder.checkBox.setTag(position);

		// Only a user click fires this listener; setChecked during binding does not, so re-binding
		// a row never saves or deletes records.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isChecked already holds the state after the click toggled it.
				boolean selected = ((CheckBox) v).isChecked();
				if (selected) {
					if(activity.filterType.equalsIgnoreCase(context.getString(R.string.boardingpoint)))
					{
						activity.boardFilterSelected=true;
					}
					else if(activity.filterType.equalsIgnoreCase(context.getString(R.string.dropingpoint)))
					{
						activity.dropFilterSelected=true;
					}
					currentFilter = new ABSearchFilter();
					// The stored name is the raw HTML string from the model, not the rendered
					// label, so later lookups by name match it.
					currentFilter.setFilterID(filterModels.get(Integer.parseInt(v.getTag().toString())).getFilterID());
					currentFilter.setFilterStatus("true");
					currentFilter.setFilterType(activity.filterType);
					currentFilter.setFilterName(filterModels.get(Integer.parseInt(v.getTag().toString())).getFilterName());
					currentFilter.save();
					// Reloaded after the save so the next bind sees a non-empty list and queries
					// the database for this row's state.
					savedFilters = (ArrayList<ABSearchFilter>) ABSearchFilter.listAll(ABSearchFilter.class);
					activity.activeFilters.add(currentFilter);

				} else {
					if(activity.filterType.equalsIgnoreCase(context.getString(R.string.boardingpoint)))
					{
						activity.boardFilterSelected=false;
					}
					else if(activity.filterType.equalsIgnoreCase(context.getString(R.string.dropingpoint)))
					{
						activity.dropFilterSelected=false;
					}
					// Matches on type, raw name and id; the loop below rechecks the id ignoring
					// case before deleting each match.
					matchingFilters = (ArrayList<ABSearchFilter>) ABSearchFilter.find(ABSearchFilter.class,
							"filter_type=? and filter_name =? and filter_id=?", 
							activity.filterType,filterModels.get(
									Integer.parseInt(v.getTag().toString())).getFilterName(),filterModels.get(
											Integer.parseInt(v.getTag().toString())).getFilterID());

					for (int j = 0; j <matchingFilters.size(); j++) {
						if(matchingFilters.get(j).getFilterID().equalsIgnoreCase(String.valueOf(filterModels.get(
								Integer.parseInt(v.getTag().toString())).getFilterID()))){
							currentFilter = matchingFilters.get(j);
							currentFilter.delete();
							activity.activeFilters.remove(currentFilter);
						}
					}

				}
			}
		});


		if (savedFilters.size() != 0) {

			// Among matching records, each one whose status is "true" or "false" sets the box in
			// turn, so the last such record decides; other status values leave the box as it was.
			matchingFilters = (ArrayList<ABSearchFilter>) ABSearchFilter.find(ABSearchFilter.class,
					"filter_type=? and filter_name =? and filter_id=?", 
					activity.filterType,filterModels.get(
							position).getFilterName(),filterModels.get(
									position).getFilterID());

			if (matchingFilters.size() != 0) {
				for (int i = 0; i < matchingFilters.size(); i++) {
					if (matchingFilters.get(i).getFilterStatus()
							.equalsIgnoreCase("true")) {
						holder.checkBox.setChecked(true);

					} else if (matchingFilters.get(i).getFilterStatus()
							.equalsIgnoreCase("false")) {
						holder.checkBox.setChecked(false);


					}
				}
			} else {
				// No stored record for this option means it was never ticked, or its record was
				// deleted when it was unticked.
				holder.checkBox.setChecked(false);
			}
		} else {
			holder.checkBox.setChecked(false);
		}



		return rowView;
	}


	@Override
	public int getCount() {
		return filterModels.size();
	}



}
