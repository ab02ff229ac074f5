/*
 * Runs the bus search form: it holds a source, a destination and a journey date, opens picker
 * screens for each, and starts the search screen when all three are valid. onCreateView binds the
 * views and takes today's date from the device clock. It then seeds the date and reads any earlier
 * search, city lists and notification flag from the fragment arguments, and finally builds the
 * offer strip through refreshOffers. Pickers are started with startActivityForResult on the host
 * activity, so their results reach that activity, and applySearchData and checkJourneyDate are the
 * public ways to push a chosen city or date back in. The shared fields calendar, dateFormat,
 * selectedDate, dateValid and searchData are reassigned by several methods, and after
 * setJourneyDate runs, selectedDate always holds a zero-padded yyyy-MM-dd string.
 */
package com.zensavel.mobile.operator.search;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensavel.mobile.operator.ABCalenderActivity;
import com.zensavel.mobile.operator.ABRightNavigationActivity;
import com.zensavel.mobile.operator.ABSearchBusActivity;
import com.zensavel.mobile.operator.datamodel.ABNotification;
import com.zensavel.mobile.operator.datamodel.ABSearchData;
import com.zensavel.mobile.operator.datamodel.ABSearchFilter;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.zensavel.mobile.operator.utils.CustomTextView;
import com.app.mayuriTravels.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//Contains source destination and journey date 
public class SearchFragment extends Fragment implements OnClickListener {

	RelativeLayout mainLayout;
	RelativeLayout sourceLayout,destinationLayout,dateLayout,swapLayout;
	Button searchButton;
	/**
	 * Set true by every non-null setJourneyDate call, and set false by checkJourneyDate for a past
	 * or missing date and by showInvalidDateSnackbar. validateInputs only shows a snackbar when
	 * this is false; it still returns true.
	 */
	boolean dateValid;
    private Bundle arguments;
	private Calendar calendar;
	/**
	 * currentMonth is one-based because it adds 1 to Calendar.MONTH. These values are fixed when
	 * the view is created, so the "today" used in every later date check is the creation day.
	 */
	private int currentYear,currentMonth,currentDay,currentHour,currentMinute,currentSecond;
	CustomTextView dateTextView,dayTextView,monthTextView,errorTextView,sourceTextView,destinationTextView;
	private ArrayList<String> popularCities;
	private ArrayList<String> searchedCities;
	/**
	 * selectedDate starts empty, and initDefaultDate relies on that: parsing "" plus a time fails
	 * and falls through to its catch branch. todayDate is built without zero padding, so day 5 of
	 * month 3 gives "year-3-5".
	 */
	String shortYear,dayName,todayDate,journeyDate,selectedDate="",todayIsoDate;
	Snackbar snackbar;
	View rootView;
	/**
	 * Both strings are unpadded; 9:05:07 becomes "9:5:7". SimpleDateFormat parsing accepts
	 * single-digit fields, so the later parses still work.
	 */
	String todayDisplayDate,currentTime;
	SimpleDateFormat dateFormat;
	ABSearchData searchData;
	private boolean offerShown;
	String sourceId,destinationId;
	String sourceName,destinationName="";
	private Dialog offerDialog;
	private boolean hasNotification;
	private ABNotification notification;
	private ArrayList<ABNotification> offerList;
	private ImageView swapImageView;
	AppHelper appUtils; 
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept in a field because showMessage anchors its snackbar on it and
        // refreshOffers looks up the offer container from it after creation.
        rootView = inflater.inflate(R.layout.fragment_abmain, container,false);
        searchData=new ABSearchData();
        popularCities = new ArrayList<>();
        searchedCities = new ArrayList<>();
        // This field instance supplies the typefaces used in refreshOffers and showOfferPopup.
        appUtils=AppHelper.getInstance(getActivity());
        offerShown=false;
        //Registering the views
        mainLayout = rootView.findViewById(R.id.mainLayout);
        sourceLayout = rootView.findViewById(R.id.sourceLayout);
        destinationLayout = rootView.findViewById(R.id.destinationLayout);
        dateLayout = rootView.findViewById(R.id.dateLayout);
        
      	searchButton = rootView.findViewById(R.id.searchButton);
      	swapLayout = rootView.findViewById(R.id.twowayLayout);
      	swapImageView = rootView.findViewById(R.id.twowayImageView);
      	
      	errorTextView = rootView.findViewById(R.id.errorTextView);
      	dateTextView = rootView.findViewById(R.id.dateTextView);
      	monthTextView = rootView.findViewById(R.id.monthTextView);
      	dayTextView = rootView.findViewById(R.id.dayTextView);
      	sourceTextView=rootView.findViewById(R.id.sourceTextView);
      	destinationTextView=rootView.findViewById(R.id.destinationTextView);
        
        calendar=Calendar.getInstance();
		currentYear=calendar.get(Calendar.YEAR);
		currentMonth=calendar.get(Calendar.MONTH)+1;
		currentDay=calendar.get(Calendar.DAY_OF_MONTH);
		currentMinute=calendar.get(Calendar.MINUTE);
		currentHour=calendar.get(Calendar.HOUR_OF_DAY);
		currentSecond=calendar.get(Calendar.SECOND);
		currentTime=currentHour+":"+currentMinute+":"+currentSecond;
		todayDisplayDate=currentDay+"-"+currentMonth+"-"+currentYear;
		dateFormat=new SimpleDateFormat("yy",Locale.US);
		shortYear=dateFormat.format(calendar.getTime());
      	
      	// Every click listener is this fragment, and onClick tells the views apart by id. The swap
      	// row and the swap icon share one case.
      	dateLayout.setOnClickListener(this);
      	searchButton.setOnClickListener(this);
      	sourceLayout.setOnClickListener(this);
      	destinationLayout.setOnClickListener(this);
        
        swapLayout.setOnClickListener(this);
		swapImageView.setOnClickListener(this);
		
		offerList = new ArrayList<ABNotification>();
        
        //setting journey date default to today
      	todayDate=currentYear+"-"+currentMonth+"-"+currentDay;
      	// On a new instance journeyDate is still null, so today is shown. If the view is rebuilt
      	// on the same instance, the earlier journeyDate is kept only if it is after today.
      	initDefaultDate();
      	//Setting source and destination names if already entered 
      	
      	arguments = getArguments();
		if(arguments != null){
			// The "Search" entry is the object that onClick packs for the city picker. If it is
			// missing, a blank object with empty names is used, so later setters and setJdate
			// calls have a target.
			searchData = (ABSearchData) arguments.getSerializable("Search");
			popularCities = arguments.getStringArrayList("popularCities");
			searchedCities = arguments.getStringArrayList("searchedCities");
			if(searchData!=null)
			{
				if(searchData.getJdate()!=null)
				journeyDate=searchData.getJdate();
				applySearchData(searchData);
			}
			else
			{
				searchData=new ABSearchData();
				searchData.setDestinationname("");
				searchData.setSourcename("");
			}
			// Must be read before refreshOffers(true) below, which checks this flag to decide
			// whether to open the offer popup.
			if(arguments.getBoolean("hasNotification")){
				hasNotification = true;
			}
		}else{
      	setJourneyDate(todayDate);
		}
	
		// Runs last because it needs rootView, appUtils, offerList and hasNotification to be set
		// already.
		refreshOffers(true);
        return rootView;
    }
	
    /**
     * Recomputes today, then compares the current selectedDate with today at the same time of day,
     * so in effect only the days are compared. A date on or before today is replaced by today, and
     * a later one keeps journeyDate.
     */
    private void initDefaultDate() {
    	//set date
    	
        	calendar=Calendar.getInstance();
    		currentYear=calendar.get(Calendar.YEAR);
    		currentMonth=calendar.get(Calendar.MONTH)+1;
    		currentDay=calendar.get(Calendar.DAY_OF_MONTH);
    		currentMinute=calendar.get(Calendar.MINUTE);
    		currentHour=calendar.get(Calendar.HOUR_OF_DAY);
    		currentSecond=calendar.get(Calendar.SECOND);
    		currentTime=currentHour+":"+currentMinute+":"+currentSecond;
    		todayDisplayDate=currentDay+"-"+currentMonth+"-"+currentYear;
    		dateFormat=new SimpleDateFormat("yy",Locale.US);
    		shortYear=dateFormat.format(calendar.getTime());
    		todayDate=currentYear+"-"+currentMonth+"-"+currentDay;
    		if(journeyDate!=null)
    		{
    			try
    			{
    				calendar=Calendar.getInstance();
    				dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
    				// selectedDate is expected as yyyy-MM-dd. If it is empty or malformed, the
    				// parse throws and the catch below applies journeyDate unchanged.
    				calendar.setTime(dateFormat.parse(selectedDate+" "+currentTime));
    				dateFormat=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",Locale.US);
    				Date journeyDay= dateFormat.parse(dateFormat.format(calendar.getTime()));
    				// todayDisplayDate is day-month-year, so it is parsed with the dd-MM-yyyy
    				// pattern that dateFormat holds at this point.
    				calendar.setTime(dateFormat.parse(todayDisplayDate+" "+currentTime));
    				Date today= dateFormat.parse(dateFormat.format(calendar.getTime()));
    				if(today.after(journeyDay)||journeyDay.equals(today))
    				setJourneyDate(todayDate);
    				else	
    				setJourneyDate(journeyDate); 	
    			}catch(Exception e)
    			{
    				setJourneyDate(journeyDate);
    			}
    			
    		}
    		else
			try {
				setJourneyDate(todayDate);
			} catch (Exception e) {
				
			}
		
	}

	/**
	 * A null argument is ignored entirely. Null or empty names leave the current text, so a prompt
	 * already shown stays in place.
	 */
	public void applySearchData(ABSearchData searchData)
	{
		if(searchData!=null){
			this.searchData = searchData;
		
		
		// Ids are copied into fields so the swap case in onClick can exchange them apart from the
		// names.
		sourceId = String.valueOf(this.searchData.getSourceid());
		destinationId = String.valueOf(this.searchData.getDestinationid());
		if(this.searchData.getSourcename()!=null&&!this.searchData.getSourcename().equalsIgnoreCase("")){
			sourceName = this.searchData.getSourcename();
			sourceTextView.setText(this.searchData.getSourcename());
			sourceTextView.invalidate();
			
		}
		if(this.searchData.getDestinationname()!=null&&!this.searchData.getDestinationname().equalsIgnoreCase("")){
			destinationName = this.searchData.getDestinationname();
			destinationTextView.setText(this.searchData.getDestinationname());
			destinationTextView.invalidate();
			
		}
		// When the data carries no journey date, the fallback is todayDate. After
		// checkJourneyDate, that field holds the last valid date chosen.
		if(this.searchData.getJdate()!=null){
			journeyDate=this.searchData.getJdate();
			setJourneyDate(this.searchData.getJdate());  
		}else{
			setJourneyDate(todayDate);
		}
		}
	}
	/**
	 * Takes a yyyy-MM-dd string and shows it as day number, weekday name and month'year. The date
	 * is stored through AppHelper and dateValid is set before any parsing, so bad input still
	 * counts as valid. A null date changes nothing.
	 */
	public void setJourneyDate(String date)
	{
	if(date!=null)	
	{
		AppHelper appUtils=AppHelper.getInstance(getActivity());
		appUtils.setJDate(date);
		selectedDate=date;
		dateValid=true;
		dateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		try {
			// This writes the shared calendar field, which refreshOffers and checkJourneyDate also
			// move. Any caller that needs today must rebuild it from the current* fields.
			calendar.setTime(dateFormat.parse(date));
			dateFormat=new SimpleDateFormat("yy-MMMM-dd",Locale.US);
			// The yy-MMMM-dd round trip is used only to get journeyDay for the weekday name below.
			Date journeyDay= dateFormat.parse(dateFormat.format(calendar.getTime()));
			selectedDate=dateFormat.format(calendar.getTime());
			dateFormat=new SimpleDateFormat("yyyy-MMM-dd",Locale.US);
			selectedDate=dateFormat.format(calendar.getTime());
			// EEEE with Locale.US gives the full English weekday, for example "Thursday", no
			// matter what locale the device uses.
			dateFormat=new SimpleDateFormat("EEEE",Locale.US);	
			dayName=dateFormat.format(journeyDay);
			// selectedDate is now in yyyy-MMM-dd form, so the split gives year, short month name
			// and day. For example, a day of 05 in March yields dateParts[2]="05" for the date and
			// dateParts[1]="Mar" for the month, shown as "Mar'" followed by the year.
			String[] dateParts = selectedDate.split("-");
			try
			{
				
				dateTextView.setText(String.valueOf(dateParts[2]));
				dayTextView.setText(dayName+",");
				monthTextView.setText(dateParts[1]+"\'"+dateParts[0]);
				dateTextView.invalidate();
				dayTextView.invalidate();
				monthTextView.invalidate();
				
				
			}
			catch(Exception e)
			{
				
			}
		} catch (ParseException ex) {
			
		} catch (Exception e) {
			
		}
		//putting the journey date back into yyyy-MM-dd format
		dateFormat=new SimpleDateFormat("yyyy-MMM-dd",Locale.US);
		try {
			calendar.setTime(dateFormat.parse(selectedDate));
			dateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			dateFormat.parse(dateFormat.format(calendar.getTime()));
			selectedDate=dateFormat.format(calendar.getTime());	
		} catch (ParseException ex) {
			
		}
	}	
	}

	@Override
	public void onClick(View v) {
		
		AppHelper appUtils=null;
		switch (v.getId()) {
		// Started from the activity, not the fragment, so the result comes back under request code
		// 1000 to the activity's onActivityResult.
		case R.id.dateLayout:
				Intent calenderIntent = new Intent(getActivity(), ABCalenderActivity.class);
				getActivity().startActivityForResult(calenderIntent, 1000);
				break;
		case R.id.sourceLayout :
			appUtils = AppHelper.getInstance(getActivity());
			if(appUtils.isNetworkAvailable()){
				// Copies the shown date into searchData so it travels with the picker bundle and
				// returns with the chosen city.
				searchData.setJdate(selectedDate);
				String type =getString(R.string.source);
				if(errorTextView.getVisibility()==View.VISIBLE){
					errorTextView.setVisibility(View.GONE);
				}

				// Reuses the arguments field for an outgoing bundle. The source and destination
				// cases differ only in the "type" string, which is how the picker knows which end
				// is being chosen. Both use request code 1002.
				arguments = new Bundle();
				arguments.putString("TAG", "ABMainFragment");
				arguments.putString("type", type);
				arguments.putSerializable("Search", searchData);
				arguments.putStringArrayList("popularCities", popularCities);
				arguments.putStringArrayList("searchedCities", searchedCities);
				Intent panel=new Intent(getActivity(),ABRightNavigationActivity.class);
				panel.putExtra("searchInfo", arguments);
				getActivity().startActivityForResult(panel,1002);
			}else{
				showMessage("You are not connected to internet");
			}
			break;
		case R.id.destinationLayout :
			appUtils = AppHelper.getInstance(getActivity());
			if(appUtils.isNetworkAvailable()){
				searchData.setJdate(selectedDate);
				String type =getString(R.string.destination);
				if(errorTextView.getVisibility()==View.VISIBLE){
					errorTextView.setVisibility(View.GONE);
				}
				
				arguments = new Bundle();
				arguments.putString("TAG", "ABMainFragment");
				arguments.putString("type", type);
				arguments.putSerializable("Search", searchData);
				arguments.putStringArrayList("popularCities", popularCities);
				arguments.putStringArrayList("searchedCities", searchedCities);
				Intent panel=new Intent(getActivity(),ABRightNavigationActivity.class);
				panel.putExtra("searchInfo", arguments);
				getActivity().startActivityForResult(panel,1002);
			}else{
				showMessage("You are not connected to internet");
			}
			break;
		case R.id.searchButton:
			appUtils = AppHelper.getInstance(getActivity());
			if(appUtils.isNetworkAvailable()){
				// On success this replaces searchData with a new object built from the text views,
				// the ids and selectedDate, and that object is what gets saved and sent.
				if(validateInputs())
				{
				
					try{	
						//Save the entered source and destination  
						//to the search history if not already there
						arguments = new Bundle();
                        arguments.putSerializable("Search", searchData);
                        List<ABSearchData> savedSearches=null;
                        // A row is saved only when no stored search has the same source and
                        // destination names. Repeating a route therefore keeps one history entry,
                        // even when the date is different.
                        savedSearches= ABSearchData.find(ABSearchData.class, "sourcename = ? and destinationname = ?", searchData.getSourcename(), searchData.getDestinationname());
                        if(savedSearches==null||(savedSearches!=null&&savedSearches.size()<=0)){
                        	searchData.save();
                        }
                        // Clears every stored ABSearchFilter row before the results screen opens,
                        // so filters left from an earlier search don't carry over.
                        ABSearchFilter.deleteAll(ABSearchFilter.class);
                    	ABSearchData.listAll(ABSearchData.class);
                    	Intent searchIntent = new Intent(getActivity(), ABSearchBusActivity.class);
                		searchIntent.putExtra("searchInfo", arguments);
                		startActivity(searchIntent);
						
					}catch(Exception e)
					{
						e.printStackTrace();
						
					}	
				}
			}else{
				showMessage("You are not connected to internet");
			}	
			break;
		case R.id.twowayLayout :
		case R.id.twowayImageView :
			
			// Swapping needs a passing validation: both cities set, different from each other, and
			// a date shown. Otherwise the error text appears and nothing moves. For example,
			// source A with id 10 and destination B with id 20 become source B with id 20 and
			// destination A with id 10.
			if(validateInputs())
			{
				sourceName = destinationTextView.getText().toString();
				destinationName = sourceTextView.getText().toString();
				
				String temp = sourceId;
				sourceId = destinationId;
				destinationId = temp;
				
				sourceTextView.setText(sourceName);
				destinationTextView.setText(destinationName);
				
				if(searchData==null){
					searchData = new ABSearchData();
				}
				searchData.setSourcename(sourceName);
				searchData.setDestinationname(destinationName);
				searchData.setSourceid(sourceId);
				searchData.setDestinationid(destinationId);
				
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * A null message shows nothing. The "Ok" action dismisses the same snackbar through the field,
	 * which is why snackbar is stored before the listener can run.
	 */
	private void showMessage(String message) {
		if(message!=null){
			snackbar = Snackbar.make(rootView,message , Snackbar.LENGTH_LONG).setAction("Ok",new OnClickListener() {
				@Override
				public void onClick(View v) {
					snackbar.dismiss();
					
				}
			});
			snackbar.setActionTextColor(Color.RED);
			View view = snackbar.getView();
			view.setBackgroundColor(Color.DKGRAY);
			TextView textView = view.findViewById(R.id.snackbar_text);
			textView.setTextColor(Color.YELLOW);
			snackbar.show();
		}
	}
	
	
	//validation for checking wether all details are provided
	public boolean validateInputs()
	{
		// The checks run in a fixed order: source, then destination, then same city, then date.
		// The first failure writes its message to errorTextView and ends the checks with false. An
		// empty field or its prompt text counts as missing, and all compares ignore case.
		boolean validated=false;
		if(sourceTextView.getText().toString().equalsIgnoreCase(getResources().getString(R.string.source_promt))||sourceTextView.getText().toString().equalsIgnoreCase("")){
			errorTextView.setText(getString(R.string.source_validation));
			errorTextView.setVisibility(View.VISIBLE);
		}else{
			errorTextView.setVisibility(View.GONE);
			
			if(destinationTextView.getText().toString().equalsIgnoreCase(getResources().getString(R.string.destination_prompt))||destinationTextView.getText().toString().equalsIgnoreCase("")){
				errorTextView.setText(getString(R.string.destination_validation));
				errorTextView.setVisibility(View.VISIBLE);
			}else{
				errorTextView.setVisibility(View.GONE);
				
				// "Pune" and "pune" count as the same city here, because equalsIgnoreCase is used.
				if(sourceTextView.getText().toString().equalsIgnoreCase(destinationTextView.getText().toString())){
					errorTextView.setText(getString(R.string.samesourceanddestination_validation));
					errorTextView.setVisibility(View.VISIBLE);
				}else{
					errorTextView.setVisibility(View.GONE);
					
					if(dateTextView.getText().toString().equalsIgnoreCase("")||dayTextView.getText().toString().equalsIgnoreCase("")||monthTextView.getText().toString().equalsIgnoreCase("")){
						errorTextView.setText(getString(R.string.date_validation));
						errorTextView.setVisibility(View.VISIBLE);
					}else{
						errorTextView.setVisibility(View.GONE);
						if(!dateValid){
							showInvalidDateSnackbar();
						}
						// A fresh object is built here, so only the two ids, two names and the
						// journey date are set on what later gets saved.
						searchData = new ABSearchData();
						searchData.setSourceid(String.valueOf(sourceId));
						searchData.setDestinationid(String.valueOf(destinationId));			
						searchData.setSourcename(sourceTextView.getText().toString());
						searchData.setDestinationname(destinationTextView.getText().toString());
						searchData.setJdate(selectedDate);
						sourceName = sourceTextView.getText().toString();
						destinationName = destinationTextView.getText().toString();
						
						sourceName = sourceTextView.getText().toString();
						destinationName = destinationTextView.getText().toString();
						
						validated=true;
					}
				}
			}
		}
		return validated;
	}
	
	/**
	 * Reads the date as numeric year, month and day split on "-". A date earlier than today makes
	 * dateValid false and shows the invalid snackbar. Today or later is applied and also copied
	 * into todayDate and searchData. A malformed string throws inside the outer try, which logs it
	 * through trackEvent and leaves dateValid as it was.
	 */
	public void checkJourneyDate(String date){
		try{	
		if(date!=null){
			String[] dateParts = date.split("-");
			if(dateParts.length>0){
				int journeyYear= Integer.parseInt(dateParts[0]);
				int journeyMonth= Integer.parseInt(dateParts[1]);
				int journeyDay= Integer.parseInt(dateParts[2]);
					
				if(journeyYear>currentYear){
					dateValid = true;
					journeyDate = date;
					setJourneyDate(date);
				}
					
				if(journeyMonth>currentMonth&&journeyYear==currentYear){
					dateValid = true;
					journeyDate = date;
					setJourneyDate(date);
				}
					
				// Take today as day 15 of month 6 of the current year. Then month 6 day 14 is past
				// and invalid, month 6 day 15 is accepted as today, and month 5 day 20 is past.
				// Any later year is accepted.
				if(journeyYear<currentYear||(journeyYear==currentYear&&(journeyMonth<currentMonth||(journeyMonth==currentMonth&&journeyDay<currentDay)))){
					dateValid = false;
				}else{
					dateValid = true;
					journeyDate = date;
					setJourneyDate(date);
					try
					{
						// Normalises the accepted date to zero-padded yyyy-MM-dd and stores it in
						// todayDate. The fallbacks in applySearchData then use this chosen date
						// until initDefaultDate rebuilds todayDate.
						calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
						dateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.US);
						todayDate=dateFormat.format(calendar.getTime());
					}
					catch(ParseException ex)
					{
						
					}
					searchData.setJdate(todayDate); 
				}
			}
			else{
				dateValid=false;
			}
		}else{
			dateValid = false;
		}
		if(!dateValid){
			showInvalidDateSnackbar();
		}else{
			// A valid date still warns when offline, because the next step, a city pick or search,
			// needs the network.
			if(!AppHelper.getInstance(getActivity()).isNetworkAvailable()){
				showMessage("You are not connected to internet");
			}
		}

		}catch(Exception e){
			e.printStackTrace();
			AppHelper.getInstance(getActivity()).trackEvent("ABMainFragment", e.getMessage());
		}
	}
	
	/**
	 * Removes expired stored notifications, chooses one to feature, may open the popup, and
	 * rebuilds the offer image strip. It can be called again, because the container is cleared
	 * before it is refilled.
	 */
	public void refreshOffers(boolean showPopup){
		
		notification = new ABNotification();
		ArrayList<ABNotification> list = (ArrayList<ABNotification>) ABNotification.listAll(ABNotification.class);
		SimpleDateFormat format=new SimpleDateFormat("dd-MM-yyyy",Locale.US);
		try
		{
			// Turns todayDisplayDate (d-M-yyyy) into zero-padded yyyy-MM-dd, so it matches the
			// expiry strings parsed below with the same pattern.
			calendar.setTime(format.parse(todayDisplayDate));
			format=new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			format.parse(format.format(calendar.getTime()));	
			todayIsoDate=format.format(calendar.getTime());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		if(list!=null&&list.size()>0){
			//delete notifications that have expired
			for(int i=0;i<list.size();i++){
				notification = list.get(i);
				if(notification!=null){
					try
					{
					Date today= format.parse(todayIsoDate);
					Date expDate = null;
						if(notification.getExpDate()!=null&&!notification.getExpDate().isEmpty()){
							expDate= format.parse(notification.getExpDate());
						}
					// A row is deleted only when today is strictly after its expiry, so a
					// notification still shows on its expiry day. A missing or empty expiry never
					// expires, and an expiry that can't be parsed is caught and the row kept.
					if(expDate!=null&&(today.after(expDate))&&!expDate.equals(today)){
						notification.delete();
					}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		list = (ArrayList<ABNotification>) ABNotification.listAll(ABNotification.class); //refresh to get active items
		new SimpleDateFormat("dd-MM-yyyy",Locale.US);
		if(list!=null&&list.size()>0){
			// Walks from the newest row backward and stops at the first of type 0, 1 or 3. If none
			// match, the loop ends with notification set to list.get(0), the oldest row.
			for(int i=list.size()-1;i>=0;i--){
				notification = list.get(i);
				if(notification!=null){
					if(notification.getNotificationType()!=null&&(notification.getNotificationType().equals("1")||notification.getNotificationType().equals("0")||notification.getNotificationType().equals("3"))){
						break;
					}
				}
			}
			// For type 3, the rows that share its notification id and type are searched. The last
			// one marked isHome "1" becomes the featured item.
			if(notification!=null&&notification.getNotificationType()!=null&&notification.getNotificationType().equals("3")){
				List<ABNotification> children = ABNotification.find(ABNotification.class, "notification_id = ? and notification_type = ?", 
						notification.getNotificationId(),notification.getNotificationType());
				for (ABNotification abNotification : children) {
					if(abNotification!=null&&abNotification.getIsHome()!=null&&abNotification.getIsHome().equals("1")){
						notification = abNotification;
					}
				}
			}
			// A featured item with no subtitle is deleted from storage. The object in memory is
			// still placed in pageItems below.
			if(notification.getSubTitle()==null||notification.getSubTitle().equals("")){
				try{
					if(notification!=null){
						notification.delete();
					}
				}catch(Exception e){
	
				}
			}
		}		
		
		if(showPopup){
			if(hasNotification){
				if(list!=null&&list.size()>0){
					// The popup shows the last row of the list loaded after expiry pruning,
					// whatever item was featured above. Clearing the flag first means later
					// refreshOffers calls won't reopen it.
					ABNotification latestNotification = list.get(list.size()-1);
					hasNotification = false;
					showOfferPopup(latestNotification);
				}
			}
		}
		
		LinearLayout offerContainer = rootView.findViewById(R.id.about_images_container);
		// The featured notification goes first, then every entry in offerList, in list order.
		ArrayList<ABNotification>pageItems = new ArrayList<ABNotification>();
		if(notification!=null){
			pageItems.add(notification);
		}
		if(offerList!=null&&offerList.size()>0){
			for(int i=0;i<offerList.size();i++){
				pageItems.add(offerList.get(i));
			}
		}
		
		// Clearing first stops repeated calls from stacking duplicate images.
		offerContainer.removeAllViews();
		
		for(int counter=0;counter<pageItems.size();counter++){
			// Items with no image URL get no view at all, because the strip shows images only.
			if(pageItems.get(counter).getImageUrl()!=null&&pageItems.get(counter).getImageUrl().length()>0){
				if(getActivity()!=null&&getActivity()!=null&&getActivity().getApplicationContext()!=null){
					// Inflated with the application context and no parent, then added to the
					// container only after the image load has been set up.
					View offerItemView  = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.include_offer_image, null);
					final ImageView offerImageView = offerItemView.findViewById(R.id.homeOfferImageView);
					final TextView subTitleTextView = offerItemView.findViewById(R.id.subTitleTextview);

					subTitleTextView.setTypeface(appUtils.getRegularTypeface());
					offerImageView.setTag(pageItems.get(counter));
					if(pageItems.get(counter).getSubTitle()!=null){
						subTitleTextView.setText(pageItems.get(counter).getSubTitle());
					}
					// The subtitle text is filled in but kept hidden, so only the image shows in
					// the strip.
					subTitleTextView.setVisibility(View.GONE);
					if(pageItems.get(counter).getImageUrl()!=null&&pageItems.get(counter).getImageUrl().length()>0){
						Picasso.with(getActivity().getApplicationContext())
						.load(pageItems.get(counter).getImageUrl())
						.placeholder(R.drawable.progress_animate)
						.into(offerImageView);

						offerContainer.addView(offerItemView);
						offerImageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});

					}					
				}
			}
		}
	}
	
	/**
	 * Does nothing unless the fragment is attached to an activity. The dialog is widened to full
	 * screen width, and its height wraps its content.
	 */
	void showOfferPopup(ABNotification item) {
		if(getActivity()!=null&&isAdded()){
			offerShown = true;
			offerDialog = new Dialog(getActivity());
			offerDialog.setContentView(R.layout.pop_offer);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			Window window = offerDialog.getWindow();
			lp.copyFrom(window.getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			ImageView offerImageView = offerDialog.findViewById(R.id.offerImageView);
			TextView offerTitleTextView = offerDialog.findViewById(R.id.offerTitleTextView);
			TextView offerSubTitleTextView = offerDialog.findViewById(R.id.offerSubTitleTextView);
			TextView offerDescriptionTextView = offerDialog.findViewById(R.id.offerDescriptionTextView);
			Button closeBtn = offerDialog.findViewById(R.id.closebtn_popoffer);
			closeBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(offerDialog!=null&&offerDialog.isShowing()){
						if(item!=null){
							// Only type 2 items are deleted from storage when closed with this
							// button. Other types stay and can be featured again.
							if(item.getNotificationType().equals("2")){
								try{
									item.delete();
								}catch(Exception e){
									
								}
							}
						}
						offerDialog.dismiss();
					}
				}
			});
			// The image stays hidden until a URL is present. If the load fails, Picasso puts the
			// operator logo in its place.
			offerImageView.setVisibility(View.GONE);
			if(appUtils!=null){
				offerTitleTextView.setTypeface(appUtils.getRegularTypeface());
				offerSubTitleTextView.setTypeface(appUtils.getRegularTypeface());
				offerDescriptionTextView.setTypeface(appUtils.getLightTypeface());
				offerDescriptionTextView.setMovementMethod(new ScrollingMovementMethod());
			}
			offerDescriptionTextView.setText(item.getDescription());
			offerTitleTextView.setText(item.getTitle());
			offerSubTitleTextView.setText(item.getSubTitle());
			if(item.getImageUrl()!=null&&!item.getImageUrl().equals("")){
				Picasso.with(getActivity()).
				load(item.getImageUrl()).
				error(R.drawable.operator_logo).
				into(offerImageView);
				offerImageView.setVisibility(View.VISIBLE);
			}else{
				offerImageView.setVisibility(View.GONE);
			}
			// A transparent window background lets the pop_offer layout's own background show
			// without the default dialog frame.
			offerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// Because the dialog is cancelable, back or an outside tap closes it without running
			// the close-button handler, so a type 2 item stays stored in that case.
			offerDialog.setCancelable(true);
			offerDialog.show();
		}
	}
	
	/**
	 * Anchored on mainLayout rather than rootView. It also forces dateValid to false, so a call
	 * from validateInputs keeps the flag false until setJourneyDate runs again.
	 */
	private void showInvalidDateSnackbar() {
		snackbar = Snackbar.make(mainLayout,"Invalid Date" , Snackbar.LENGTH_LONG).setAction("Cancel",new OnClickListener() {
			@Override
			public void onClick(View v) {
				snackbar.dismiss();
				
			}
		});
		snackbar.setActionTextColor(Color.RED);
		View view = snackbar.getView();
		view.setBackgroundColor(Color.DKGRAY);
		TextView textView = view.findViewById(R.id.snackbar_text);
		textView.setTextColor(Color.YELLOW);
		snackbar.show();
		dateValid=false;
	}
}
