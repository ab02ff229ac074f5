/*
 * Feeds an expandable list whose headers are strings and whose rows under each header are the
 * strings stored in a map under that header's text. Group and child views are inflated only when
 * the list passes no recycled view, and they are refilled on every call. setChildData swaps the
 * map but does not itself notify the list, so a redraw waits for a data-change notification.
 */
package com.zensavel.mobile.operator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.mayuriTravels.R;

import java.util.HashMap;
import java.util.List;

public class CityExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> groups;
	/**
	 * Keyed by group text, so every string in groups needs an entry here, because getChild and
	 * getChildrenCount use the looked-up list directly.
	 */
	private HashMap<String,List<String>> children;

	public CityExpandableAdapter(Context context, List<String> groups,
			HashMap<String,List<String>> children) {
		super();
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Two lookups, position to group name and then name to list. With groups ["A","B"], group
		// 1 and child 2 give element 2 of children.get("B").
		return children.get(groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child position is unique only within its group. That fits hasStableIds returning
		// false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final String child = (String) getChild(groupPosition, childPosition);
		if(convertView==null)
		{
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.row_citylist, null);
		}
		
		TextView cityLabel = convertView.findViewById(R.id.cityTextView);
		cityLabel.setText(child);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final String group = (String) getGroup(groupPosition);
		
		if(convertView==null)
		{
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.row_header, null);
		}
		
		TextView headerTextView = convertView.findViewById(R.id.headerTextView);
		// All-caps changes only what is drawn. getGroup still returns the string as stored.
		headerTextView.setAllCaps(true);
		headerTextView.setText(group);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setChildData(HashMap<String,List<String>> children)
	{
		// Group positions still come from groups, so the new map needs a key for each of them.
		this.children = children;
	}
	
	
	
}
