/*
 * Renders rows of boarding or dropping places from a list that setItems can replace together with
 * a search string. Each row shows a place name, a time and a selected-marker icon. getView fills
 * either a recycled row or a newly inflated one, then bolds the first case-insensitive match of
 * the search string through highlightMatch, which draws into the holder getView bound last. The
 * marker appears only on the row whose name equals the boarding name already chosen in the
 * activity's search data.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavel.mobile.operator.ABRightNavigationActivity;
import com.zensavel.mobile.operator.datamodel.ABBoardingOrDroppingInfo;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.app.mayuriTravels.R;

import java.util.ArrayList;
import java.util.Locale;

public class BoardingPointAdapter extends ArrayAdapter<ABBoardingOrDroppingInfo> {

	Context context;
	ABRightNavigationActivity activity;
	static class BoardingPointViewHolder {
		TextView cityText,timeText;
		ImageView selectedImage;
	}

	private ArrayList<ABBoardingOrDroppingInfo> items;
	String filterText;
	/**
	 * This is a shared field rather than a local: highlightMatch has no row parameter and draws
	 * into whichever holder getView assigned here last, so it must run only right after getView
	 * binds a row.
	 */
	BoardingPointViewHolder holder = null;
	private AppHelper appHelper;

	public BoardingPointAdapter(Context _context, int textViewResourceId, ABRightNavigationActivity _activity, ArrayList<ABBoardingOrDroppingInfo> _items) {
		super(_context, textViewResourceId, _items);
		this.items = _items;
		this.context = _context;
		this.activity = _activity;
		appHelper = AppHelper.getInstance(this.context);

	}

	public ArrayList<ABBoardingOrDroppingInfo> getItems() {
		return items;
	}

	/**
	 * Replaces the list that getCount and getView read but does not notify, so the rows redraw
	 * only after the caller calls notifyDataSetChanged.
	 */
	public void setItems(ArrayList<ABBoardingOrDroppingInfo> _items, String filterText) {
		this.items = _items;
		this.filterText = filterText;
	}
	
	/**
	 * Finds the first occurrence of the search string ignoring case (both sides are lowercased
	 * under the US locale) and sets it bold and black; with no match the name is shown plain.
	 * Example: "Majestic Bus Stand" with "bus" gives startPos 9 and endPos 12, so "Bus" is bolded.
	 */
	public void highlightMatch(String itemString, String searchString) {
		int startPos = itemString.toLowerCase(Locale.US).indexOf(
				searchString.toLowerCase(Locale.US));
		int endPos = startPos + searchString.length();

		if (startPos != -1) {
			Spannable spannable = new SpannableString(itemString);
			ColorStateList blackColor = new ColorStateList(
					new int[][] { new int[] {} },
					new int[] { Color.BLACK });
			TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null,
					Typeface.BOLD, -1, blackColor,
					null);
			spannable.setSpan(highlightSpan, startPos, endPos,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.cityText.setText(spannable);
		} else {
			holder.cityText.setText(itemString);
		}
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = vi.inflate(R.layout.row_boardngdropnglist, null);
			holder = new BoardingPointViewHolder();
			holder.cityText= rowView.findViewById(R.id.cityTextView);
			holder.timeText=rowView.findViewById(R.id.timeTextView);
			holder.selectedImage = rowView.findViewById(R.id.selectedImageView);
			rowView.setTag(holder);
		} else {
			holder=(BoardingPointViewHolder) convertView.getTag();
		}

		holder.cityText.setText(items.get(position).getPlaceName());
		holder.cityText.setTag(position);
		holder.timeText.setText(items.get(position).getPlaceTime());
		holder.timeText.setTag(position);
		holder.selectedImage.setTag(position);
		// Hidden on every bind because rows are recycled; otherwise a view that showed the marker
		// for another place would keep it.
		holder.selectedImage.setVisibility(View.GONE);

		// A one-letter filter leaves names unhighlighted; at least two letters are needed.
		if(this.filterText!=null && filterText.length()>1)
		{
			highlightMatch(items.get(position).getPlaceName(), this.filterText);
		}
		// This is a reference comparison: the marker is considered only when this adapter was
		// given the activity's own boarding list, not a filtered copy or a dropping list.
		if (this.getItems() == activity.boardingPoints) {
			if (activity.searchData.getBoardingmapid() != null
					&& activity.searchData.getBoardingname() != null) {
				// Compared as plain text ignoring case, so a name with a highlight span still
				// matches.
				if (holder.cityText
						.getText()
						.toString()
						.equalsIgnoreCase(activity.searchData.getBoardingname())) {
					holder.selectedImage.setVisibility(View.VISIBLE);
				}
			}
		}
		return rowView;
	}


	@Override
	public int getCount() {
		return items.size();
	}

}
