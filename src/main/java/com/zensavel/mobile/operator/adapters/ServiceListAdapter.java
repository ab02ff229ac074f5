/*
 * Lists bus services, one row each, showing service number, title-cased bus type, start and
 * arrival times, fare, rounded duration, and either a seat count or a sold label. Tapping a row
 * stores that service in the activity and keeps only the boarding points whose time on the journey
 * date is not earlier than now plus an allowed-booking offset. When some points remain, seats are
 * left and the service's RTC flag does not match the isRTC string, the tap clears earlier boarding
 * and dropping picks and opens ABLayoutBusActivity with the search, service and service list. With
 * no point left, an alert explains why.
 */
package com.zensavel.mobile.operator.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.zensavel.mobile.operator.ABLayoutBusActivity;
import com.zensavel.mobile.operator.ABSearchBusActivity;
import com.zensavel.mobile.operator.datamodel.ABBoardingOrDroppingInfo;
import com.zensavel.mobile.operator.datamodel.ABServiceDetails;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.zensavel.mobile.operator.utils.CustomTextView;
import com.app.mayuriTravels.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceListAdapter extends ArrayAdapter<ABServiceDetails> {

	ABSearchBusActivity activity;
	Context context;
	static class ServiceRowHolder {
		CustomTextView busType, serviceNumber,arrivalTime,departureTime,seatText,fareText,durationText,soldText;
		RelativeLayout mainLayout;
	}

	private ArrayList<ABServiceDetails> services;
	ServiceRowHolder holder = null;
	private AppHelper appHelper;
	/**
	 * Overwritten on every bind; the click listener reads the service from the row's tag instead,
	 * because by click time this field may hold another row's service.
	 */
	private ABServiceDetails currentService;

	public ServiceListAdapter(Context _context, ABSearchBusActivity _activity,
                              int textViewResourceId, ArrayList<ABServiceDetails> _services) {

		super(_context, textViewResourceId, _services);
		this.services = _services;
		this.context = _context;
		this.activity = _activity;
		appHelper = AppHelper.getInstance(this.context);
	}

	/**
	 * Notifies right away so the list redraws with the new services.
	 */
	public void setServiceList(ArrayList<ABServiceDetails> newServices ) {
		this.services = newServices;
		notifyDataSetChanged();
	}

	public ArrayList<ABServiceDetails> getServiceList() {
		return services;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = vi.inflate(R.layout.row_buslist_new, null);
			holder = new ServiceRowHolder();
			holder.busType= rowView.findViewById(R.id.typeTextView);
			holder.arrivalTime = rowView.findViewById(R.id.arrivalTextView);
			holder.departureTime = rowView.findViewById(R.id.departureTextView);
			holder.seatText = rowView.findViewById(R.id.seatTextView);
			holder.fareText = rowView.findViewById(R.id.fareTextView);
			holder.durationText = rowView.findViewById(R.id.durationTextView);
			holder.soldText = rowView.findViewById(R.id.soldTextView);
			holder.serviceNumber=rowView.findViewById(R.id.serviceno);
			holder.mainLayout = rowView.findViewById(R.id.mainLayout);
			// Defaults for a fresh row; every bind sets them again from the seat count.
			holder.soldText.setVisibility(View.GONE);
			holder.seatText.setVisibility(View.VISIBLE);
			rowView.setTag(holder);
		} else {
			holder=(ServiceRowHolder) convertView.getTag();
		}

		currentService = services.get(position);
		// The click listener takes the service from this tag, so a tap acts on the service bound
		// to that row.
		holder.mainLayout.setTag(currentService);
		if(currentService.getServiceNumber()!=null)
		{
			holder.serviceNumber.setText(currentService.getServiceNumber());
		}
		else
		{
			holder.serviceNumber.setText("");
		}
		holder.serviceNumber.setTag(position);

		if(currentService.getBusTypeName()!=null)
		{
			holder.busType.setText(AppHelper.getInstance(context).toTitleCase(currentService.getBusTypeName()));
		}
		else
		{
			holder.busType.setText("");
		}
		holder.busType.setTag(position);

		if(currentService.getArriveTime()!=null)
		{
			holder.arrivalTime.setText(String.valueOf(currentService.getArriveTime()));
		}
		else
		{
			holder.arrivalTime.setText("");
		}
		holder.arrivalTime.setTag(position);

		if(currentService.getStartTime()!=null)
		{
			holder.departureTime.setText(String.valueOf(currentService.getStartTime()));
		}
		else
		{
			holder.departureTime.setText("");
		}
		holder.departureTime.setTag(position);

		holder.seatText.setTag(position);
		holder.soldText.setTag(position);
		// Null or "0" seats shows the sold label instead of a count; "12" shows "12 seats".
		if(currentService.getAvailableSeats()!=null&&!currentService.getAvailableSeats().equalsIgnoreCase("0"))
		{
			holder.seatText.setText(currentService.getAvailableSeats()+" seats");
			holder.soldText.setVisibility(View.GONE);
			holder.seatText.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.seatText.setVisibility(View.GONE);
			holder.soldText.setVisibility(View.VISIBLE);
		}

		if(currentService.getFare()!=null)
		{
			// "1200.00" becomes "1200"; any other character but digits and the decimal point is
			// stripped, so "99.50" shows as "99.50".
			holder.fareText.setText("\u20B9"+normalizeFare(currentService.getFare()));
			holder.fareText.setTag(position);
		}
		else
		{
			// Without a fare the row shows a bare "0" with no currency sign.
			holder.fareText.setText("0");
			holder.fareText.setTag(position);
		}

		String durationText ="";
		if(currentService.getTravelTime()!=null)
		{
			// Expects "HH:MM:SS"; any other shape, or "00" hours, leaves the text empty. Hours
			// round up at 30 minutes or more: "05:45:00" gives "6hrs", while "05:15:00" and
			// "05:00:00" keep the hour text as written and give "05hrs".
			String [] travelTime = String.valueOf(currentService.getTravelTime()).split(":");
			if(travelTime.length==3)
			{
				if(!travelTime[0].equalsIgnoreCase("00"))
				{
					if(!travelTime[1].equalsIgnoreCase("00"))
					{
						if(Integer.parseInt(travelTime[1])>=30)
						{
							durationText += String.valueOf(Integer.parseInt(travelTime[0])+1)+"hrs";
						}
						else
						{
							durationText += travelTime[0]+"hrs";
						}

					}
					else
					{
						durationText += travelTime[0]+"hrs";
					}
				}
			}
		}
		holder.durationText.setText(String.valueOf(durationText));
		holder.durationText.setTag(position);

		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds the current local time to the minute as unpadded text; parsing it back
				// below drops seconds and milliseconds.
				String cutoffTime = "";
				Calendar cutoff = Calendar.getInstance();
				cutoffTime = cutoffTime+cutoff.get(Calendar.YEAR);
				cutoffTime = cutoffTime+"-";
				cutoffTime = cutoffTime+(cutoff.get(Calendar.MONTH)+1);
				cutoffTime = cutoffTime +"-";
				cutoffTime = cutoffTime+cutoff.get(Calendar.DAY_OF_MONTH);
				cutoffTime = cutoffTime+" ";
				cutoffTime = cutoffTime+cutoff.get(Calendar.HOUR_OF_DAY);
				cutoffTime = cutoffTime+":";
				cutoffTime = cutoffTime+cutoff.get(Calendar.MINUTE);
				// Stored in the activity before filtering; the bundle below passes it on to the
				// next screen.
				activity.serviceDetails = (ABServiceDetails) v.getTag();
				ArrayList<ABBoardingOrDroppingInfo> boardingOptions = new ArrayList<ABBoardingOrDroppingInfo>();
				final ArrayList<ABBoardingOrDroppingInfo> allBoardingPoints = (ArrayList<ABBoardingOrDroppingInfo>) activity.serviceDetails.getBoardingInfoList();
				String boardingTimeError = null;
				try {
					SimpleDateFormat simpleDateFormat 
					= new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.US);
					cutoff.setTime(simpleDateFormat.parse(cutoffTime));
					// getAllowBooking is read as a number of minutes to add; when it is null, the
					// cutoff is simply now. Example: at 09:05 with "30", the cutoff becomes 09:35,
					// so a boarding point at 09:30 AM on today's journey date is dropped and one
					// at 09:40 AM is kept.
					if(appHelper.getAllowBooking()!=null){
						cutoff.add(Calendar.MINUTE, Integer.parseInt(appHelper.getAllowBooking()));
					}
					// A round trip through the 12-hour pattern that boarding times use, so both
					// sides of the comparison carry the same minute precision.
					simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa",Locale.US);
					cutoffTime = simpleDateFormat.format(cutoff.getTime());
					cutoff.setTime(simpleDateFormat.parse(cutoffTime));
					for (int i = 0; i < allBoardingPoints.size(); i++) {
						try {
							Calendar calendar = Calendar.getInstance();
							SimpleDateFormat inputSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa",Locale.US);
							if(allBoardingPoints.get(i).getPlaceTime()!=null){
								// The journey date and place time are joined with a space and read
								// as "yyyy-MM-dd hh:mm aa"; a null place time leaves the calendar
								// at the current time.
								calendar.setTime(inputSimpleDateFormat.parse(activity.serviceDetails.getJourneyDate()+" "+allBoardingPoints.get(i).getPlaceTime()));
							}
							Date boardingTime=inputSimpleDateFormat.parse(inputSimpleDateFormat.format(calendar.getTime()));
							// Together the two tests keep any point whose time is at or after the
							// cutoff.
							if (boardingTime.after(cutoff.getTime())||!boardingTime.before(cutoff.getTime())) {
								boardingOptions.add(allBoardingPoints.get(i));
							}
						} catch (Exception e1) {
							e1.printStackTrace();
							// Retry with the boarding time written without a space before AM/PM
							try {
								Calendar calendar = Calendar.getInstance();
								SimpleDateFormat inputSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mmaa",Locale.US);
								if(allBoardingPoints.get(i).getPlaceTime()!=null){
									calendar.setTime(inputSimpleDateFormat.parse(activity.serviceDetails.getJourneyDate()+" "+allBoardingPoints.get(i).getPlaceTime()));
								}
								Date boardingTime=inputSimpleDateFormat.parse(inputSimpleDateFormat.format(calendar.getTime()));
								if (boardingTime.after(cutoff.getTime())||!boardingTime.before(cutoff.getTime())) {
									boardingOptions.add(allBoardingPoints.get(i));
								}
							} catch (Exception e2) {
								e2.printStackTrace();
								// Only the message from the last failure survives; points that
								// parse in neither format are left out of the options.
								boardingTimeError = context.getString(R.string.error_boardingtime);
							}
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// If the cutoff itself cannot be built, every boarding point is kept.
					boardingOptions = allBoardingPoints;
				}
				// When options remain but no seats are left, the tap does nothing further.
				if (boardingOptions!=null&&boardingOptions.size()>0) {
					if(activity.serviceDetails.getAvailableSeats()!=null&&!activity.serviceDetails.getAvailableSeats().equalsIgnoreCase("0"))
					{
						if(activity.serviceDetails.getStartTime()!=null)
						{
							activity.searchData.setStartTime(activity.serviceDetails.getStartTime());
						}
						else
						{
							activity.searchData.setStartTime("");
						}
						// Clears boarding and dropping picks made for a previously tapped service.
						activity.searchData.setBoardingTime(null);
						activity.searchData.setBoardingmapid(null);
						activity.searchData.setBoardingname(null);
						activity.searchData.setDropingname(null);
						// A service whose RTC flag equals the isRTC string stops here without
						// opening the next screen.
						if(!activity.serviceDetails.getIsRTC().equalsIgnoreCase(context.getString(R.string.isRTC))){
							Bundle searchInfo = new Bundle();
							searchInfo.putSerializable("Search",activity.searchData);
							searchInfo.putSerializable("Service",activity.serviceDetails);
							searchInfo.putSerializable("ServiceList",activity.serviceListResponse);
							Intent intent = new Intent(activity, ABLayoutBusActivity.class);
							intent.putExtra("searchInfo",searchInfo);
							activity.startActivity(intent);
						}
					}
				} else {
					// A parse-failure message takes precedence over the general message that all
					// boarding points have passed.
					showAlertDialog(boardingTimeError == null?context.getString(R.string.crossed_boarding_point):boardingTimeError);
				}
			}
		});

		return rowView;
	}


	@Override
	public int getCount() {
		return services.size();
	}


	private void showAlertDialog(String message)
	{
		// Skipped while the activity is finishing, because a dialog cannot attach to it then.
		if(activity!=null&&(!activity.isFinishing()))
		{
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
			alertDialog.setMessage(appHelper.getLightSpannable(message));
			alertDialog.setNegativeButton(context.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			alertDialog.show();
		}

	}

	/**
	 * Removes every ".00" occurrence first, then strips every character except digits and the
	 * decimal point, so "1,250.00" becomes "1250".
	 */
	public static String normalizeFare(String string) {
		if (string.contains(".00")) {
			string = string.replace(".00", "");
		}
		Pattern pattern = Pattern.compile("[^0-9.]");
		Matcher matcher = pattern.matcher(string);
		return matcher.replaceAll("");
	}


}
