/*
 * Lists city names and, while a search query of two or more characters is set, bolds the first
 * place the query occurs in each name. Each inflated row stores a holder in its tag, so the label
 * is looked up once per row. setItems replaces the list and query that getCount and getView read,
 * without notifying the list.
 */
package com.zensavel.mobile.operator.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.mayuriTravels.R;

import java.util.ArrayList;
import java.util.Locale;

public class CityListAdapter extends ArrayAdapter<String>{
	
	private ArrayList<String> cities;
	/**
	 * Shared between rows. getView points it at the row being bound just before highlightMatch
	 * writes through it, so highlightMatch styles the right row only when called in that order.
	 */
	CityViewHolder holder = null;
	Context context;
	String query;

	public CityListAdapter(Context context,int textViewResourceId,ArrayList<String> cities) {
		super(context,textViewResourceId,cities);
		this.cities = cities;
		this.context = context;
	}
	class CityViewHolder
	{
		TextView cityLabel;
		
	}
	
	public void setItems(ArrayList<String> cities,String query)
	{
		this.cities = cities;
		this.query = query;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.row_citylist, null);
			holder = new CityViewHolder();
			holder.cityLabel = convertView.findViewById(R.id.cityTextView);
			convertView.setTag(holder);	
		}
		else
		{
			holder = (CityViewHolder) convertView.getTag();
		}
		holder.cityLabel.setText(cities.get(position));
		holder.cityLabel.setTag(position);
		// A query of zero or one character leaves the plain text set just above.
		if(query!=null && query.length()>1)
		highlightMatch(cities.get(position), query);
		return convertView;
	}
	
	public void highlightMatch(String name,String query)
	{
		String lowerCaseName = name.toLowerCase(Locale.US);
		// Both sides are lowered with a fixed locale, so matching does not depend on the device
		// language. For the name "Pune" and the query "UN", index 1 and end 3 bold "un".
		int queryIndex = lowerCaseName.indexOf(query.toLowerCase(Locale.US));
		int endQueryIndex = queryIndex+query.length();
		
		if(queryIndex!=-1)
		{
			Spannable spanText = new SpannableString(name);
			// One empty state set matches every view state, so the span colour is black whether
			// the label is pressed or not.
			ColorStateList blackColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.BLACK});
			// A size of -1 keeps the label's text size. Exclusive bounds keep text typed at either
			// edge out of the bold span.
			spanText.setSpan(new TextAppearanceSpan(null,Typeface.BOLD,-1,blackColor,null),queryIndex,endQueryIndex,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.cityLabel.setText(spanText);
		}
		else
		{
			holder.cityLabel.setText(name);
		}
	}

	@Override
	public int getCount() {
		return cities.size();
	}
	
	

}
