/*
 * Loads the station list from the bundled stations.json asset on a background thread and, in the
 * same pass, stores in the database any notifications the flags carry. On completion,
 * onPostExecute puts the stations on the application singleton and appends the stations the flags
 * mark for update. Without flags, only the asset list is applied.
 */
package com.zensavel.mobile.operator.stations;

import android.content.Context;
import android.os.AsyncTask;

import com.zensavel.mobile.operator.ABOperatorMobileApp;
import com.zensavel.mobile.operator.datamodel.ABInitialFlagsModel;
import com.zensavel.mobile.operator.datamodel.ABNotification;
import com.zensavel.mobile.operator.datamodel.ABStation;
import com.zensavel.mobile.operator.datamodel.AbStationsResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StationsLoadTask extends AsyncTask<String, Void, AbStationsResponse>{
	
	private final Context context;
	/**
	 * Optional; a null value, as the one-argument constructor passes, skips both the station
	 * additions and the notification saves.
	 */
	private final ABInitialFlagsModel flags;
	/**
	 * Set only from the flags, so it stays null, and nothing is saved, when the flags hold no
	 * notifications.
	 */
	private ArrayList<ABNotification> notifications;
	
	public StationsLoadTask(Context context) {
		this(context, null);
	}
	
	public StationsLoadTask(Context context, ABInitialFlagsModel flags) {
		this.flags = flags;
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected AbStationsResponse doInBackground(String... params) {
		return loadStationsInBackground(params);
	}
	
	@Override
	protected void onPostExecute(AbStationsResponse result) {
		applyStations(result);
	}
	
	/**
	 * The arguments are ignored; the result is null if the asset could not be read.
	 */
	protected AbStationsResponse loadStationsInBackground(String... init)
	{
		AbStationsResponse result = null;
		result = this.readStationsFromAssets();
		saveNotifications();
		return result;
	}
	
	protected void applyStations(AbStationsResponse result) 
	{
		super.onPostExecute(result);
		// A null result keeps whatever station list the singleton already held.
		if(result != null)
			ABOperatorMobileApp.getSingleton().stations = result.getStationsList();
		
		if(flags != null && flags.getRequiredStationsUpdate() != null && flags.getRequiredStationsUpdate().size() > 0){
			ArrayList<ABStation> newStationList = flags.getRequiredStationsUpdate();
			
			int stationCount = newStationList.size();
			// If the asset load failed and no list was set before, this throws.
			for(int i=0;i<stationCount;i++){
				ABOperatorMobileApp.getSingleton().stations.add(newStationList.get(i));
			}
		}
	}
	
	private AbStationsResponse readStationsFromAssets()
	{
		AbStationsResponse response = null;
		try {
	        InputStream is = context.getApplicationContext().getAssets().open("stations.json");
	        // available() is taken as the whole asset size; the bytes are read in a single call
	        // and then decoded as UTF-8 JSON.
	        int size = is.available();
	        byte[] buffer = new byte[size];
	        is.read(buffer);
	        is.close();
	        String json = new String(buffer, "UTF-8");
	        
	        Gson gson = new Gson();
	        response = gson.fromJson(json, AbStationsResponse.class);
	        
	    } catch (IOException ex) {
	        // Only IO errors are caught here; on one, the response stays null.
	        ex.printStackTrace();
	    }
		return response;
	}
	
	private void saveNotifications() 
	{
		if(flags != null){
			if(flags.getNotification() != null)
				notifications = flags.getNotification();

				//Saving the notifications to the database
			@SuppressWarnings("unused")
			ABNotification newNotification = new ABNotification();
				
				if(notifications != null && notifications.size() > 0){
					
					for(ABNotification notif : notifications){
						if(notif.getNotificationId() != null){
							// A notification of type "3" is saved unless exactly two rows already
							// carry its id; any other type is saved only when no row has that id
							// yet.
							if(notif.getNotificationType().equals("3")){
							
							List<ABNotification> dbNotifications = ABNotification
									.find(ABNotification.class,
											"notification_id = ? ",
											notif.getNotificationId());
							
							if(dbNotifications == null || dbNotifications.size() != 2){
								notif.save();
							}
							
							}
							else{
								List<ABNotification> dbNotifications = ABNotification
										.find(ABNotification.class,
												"notification_id = ?",
												notif.getNotificationId());
								if(dbNotifications == null || dbNotifications.size() <= 0){
									notif.save();
								}
							}
						}
					}
						
				}
				
		}
	}
	
}
