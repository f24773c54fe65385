/*
 * Application object that keeps the signed-in user's account, password and client id in memory and
 * tracks the device location. startRequestLocation creates a LocationHelper on first use, stores
 * each non-null fix in mLoc, and schedules a repeating wakeup alarm broadcast. stopRequestLocation
 * releases the helper and cancels that alarm, so the two calls are meant to be paired.
 * getLastUpdateLocation gives callers the latest fix.
 */
package com.pelvalio.pocketcitymng;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.SystemClock;

import com.googlecode.androidannotations.annotations.EApplication;
import com.pelvalio.pocketcitymng.entity.Locationinfo;

import player.app.PlayerApplication;
import player.util.LocationHelper;
import player.util.Logger;

@EApplication
public class PcmApplication extends PlayerApplication {
    public static final String TAG = "PcmApplication";
    
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private static final int ALARM_INTERVAL = 5 * 60 * 1000;
    /**
     * The receiver filter and the alarm intent share this action string. Both must use the same
     * value for the alarm to reach the receiver.
     */
    private static final String ACTION_ALARMBRODCAST = "action_alarmbrodcast_gps";
    
    private String user_account;
    private String user_password;
    private String client_id;
    
    private LocationHelper mLocHelper;
    private Location mLoc;

    private BroadcastReceiver mBroadcastReceiver;
    private PendingIntent mAlarmBroadcastReceiverIntent;
    
	@Override
	protected void initLogInfo() {
		Logger.init(TAG, 2048);
		Logger.setLogLevel(Logger.INFO);
		Logger.d("application on create!--");
		// Account and password start as empty strings rather than null.
		setUser_account("");
		setUser_password("");
	}

	public void startRequestLocation(){
	    // Only the first call, or the first after stopRequestLocation, builds the helper and
	    // schedules the alarm. Later calls just start the existing helper again.
	    if (mLocHelper == null) {
	        mLocHelper = new LocationHelper(getApplicationContext(), new LocationHelper.LocationCallback() {
                @Override
                public void onLocationReceive(Location location) {
                    if(location != null) {
                        Logger.d("xy:" + location.getLongitude() + " - " + location.getLatitude());
                        mLoc = location;
                    }
                }
            });
            // Minimum interval between location updates: 180000 ms, which is three minutes.
            mLocHelper.setMinTime(180000);
            startSendLocation();
        }
	    mLocHelper.start();
	}
	
	public void stopRequestLocation(){
	    if (mLocHelper != null) {
	        mLocHelper.release();
	        mLocHelper = null;
	        stopSendLocation();
	    }
	}
	
	private void startSendLocation(){
	    registerReceiver(mBroadcastReceiver, new IntentFilter(ACTION_ALARMBRODCAST));
	    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_ALARMBRODCAST);
        mAlarmBroadcastReceiverIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        // The first alarm fires 10000 ms from now on the elapsed-time clock, waking the device.
        // After that it repeats every ALARM_INTERVAL.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 10000, ALARM_INTERVAL, mAlarmBroadcastReceiverIntent);
	}
	
	private void stopSendLocation(){
	    if (mBroadcastReceiver != null) {
	        unregisterReceiver(mBroadcastReceiver);
	        mBroadcastReceiver = null;
	    }
	    // Cancels the alarm using the PendingIntent stored in startSendLocation. This runs only
	    // after a helper was created, which also set that intent.
	    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	    am.cancel(mAlarmBroadcastReceiverIntent);
	}
	
	public Locationinfo getLastUpdateLocation(){
	    // Returns null until a non-null fix arrives. After that it returns a new Locationinfo with
	    // longitude, latitude and an empty third value.
	    return mLoc != null ? new Locationinfo(mLoc.getLongitude(), mLoc.getLatitude(), "") : null;
	}
	
	public String getUser_account() {
        return user_account;
    }
	public void setUser_account(String user_account) {
        this.user_account = user_account;
    }
	public String getUser_password() {
        return user_password;
    }
	public void setUser_password(String user_password) {
        this.user_password = user_password;
    }
	
	public String getClient_id() {
        return client_id;
    }
	public void setClient_id(String client_id) {
        this.client_id = client_id;
    }
	
}
