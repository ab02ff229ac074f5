/*
 * Lists payment card types by their pay type name. While a query of two or more characters is set,
 * the first match in each name is bolded, as in the city list. Rows reuse a holder stored in the
 * view tag. setItems swaps the list and query that getView and getCount read, and does not notify
 * the list.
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

import com.zensavel.mobile.operator.datamodel.ABPaymentCardType;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.app.mayuriTravels.R;

import java.util.ArrayList;
import java.util.Locale;

public class PaymentCardAdapter extends ArrayAdapter<ABPaymentCardType>{
	
	private final AppHelper appUtils;
	private ArrayList<ABPaymentCardType> cardTypes;
	/**
	 * Shared across rows. getView sets it to the current row's holder right before highlightMatch
	 * writes the label through it.
	 */
	CardTypeViewHolder holder = null;
	Context context;
	String query;

	public PaymentCardAdapter(Context context,int textViewResourceId,ArrayList<ABPaymentCardType> cardTypes) {
		super(context,textViewResourceId,cardTypes);
		this.cardTypes = cardTypes;
		this.context = context;
		appUtils =AppHelper.getInstance(this.context);
	}
	class CardTypeViewHolder
	{
		TextView label;
		
	}
	
	public void setItems(ArrayList<ABPaymentCardType> cardTypes,String query)
	{
		this.cardTypes = cardTypes;
		this.query = query;
	}
	
	public void highlightMatch(String name,String query)
	{
		String lowerCaseName = name.toLowerCase(Locale.US);
		// Both sides are lowered with a fixed locale. For the name "Visa Card" and the query
		// "card", index 5 and end 9 bold "Card".
		int queryIndex = lowerCaseName.indexOf(query.toLowerCase(Locale.US));
		int endQueryIndex = queryIndex+query.length();
		
		if(queryIndex!=-1)
		{
			Spannable spanText = new SpannableString(name);
			ColorStateList blackColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.BLACK});
			// Size -1 keeps the current text size. The single empty state set in blackColor
			// applies black in every state.
			spanText.setSpan(new TextAppearanceSpan(null,Typeface.BOLD,-1,blackColor,null),queryIndex,endQueryIndex,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.label.setText(spanText);
		}
		else
		{
			holder.label.setText(name);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The month-list row layout is reused, and its month text view holds the card type
			// name.
			convertView = layoutInflater.inflate(R.layout.row_monthlist, null);
			holder = new CardTypeViewHolder();
			holder.label = convertView.findViewById(R.id.monthTextView);
			convertView.setTag(holder);	
		}
		else
		{
			holder = (CardTypeViewHolder) convertView.getTag();
		}
		holder.label.setText(cardTypes.get(position).getPayTypeName());
		holder.label.setTag(position);
		// With a query shorter than two characters, the plain name set above stays.
		if(query!=null && query.length()>1)
		highlightMatch(cardTypes.get(position).getPayTypeName(), query);
		return convertView;
	}

	@Override
	public int getCount() {
		// The count follows cardTypes, so after setItems the count matches the new list once the
		// list redraws.
		return cardTypes.size();
	}
	
	

}
