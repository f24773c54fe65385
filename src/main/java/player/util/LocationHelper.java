/*
 * Delivers location fixes to one callback, using GPS with the network provider as a fallback.
 * start registers listeners on both providers (on the network one only if it is enabled) and
 * reports the last known fix at once. Each listener forwards new fixes. A GPS status change drops
 * the network listener when GPS becomes available and adds it back when GPS goes out of service or
 * is temporarily unavailable. release unregisters whatever listeners remain.
 */
package player.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

public class LocationHelper {
	
	private static final String TAG = LocationHelper.class.getSimpleName();
	public interface LocationCallback{
		public void onLocationReceive(Location location);
	}
	
	/**
	 * Minimum interval in milliseconds and minimum distance in meters between updates. The setters
	 * only affect registrations made after the change, including the network fallback added from
	 * onStatusChanged.
	 */
	private int minTime = 10000;
	private int minDistance = 5;
	private AutoUseNetProviderLocationListener gpsListener;
	private AutoUseNetProviderLocationListener netListener;
	private LocationManager locationManager;
	private LocationCallback locationCallback;
	private Context context;
	
	public LocationHelper(Context context, LocationCallback locationCallback){
		this.context = context;
		this.locationCallback = locationCallback;
		
	}
	
	public void setMinTime(int minTime) {
		this.minTime = minTime;
	}
	
	public void setMinDistance(int minDistance) {
		this.minDistance = minDistance;
	}
	
	public void start(){
		// A non-null manager marks the helper as started, so repeated start calls do nothing until
		// release.
		if (locationManager == null) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			
			gpsListener = new AutoUseNetProviderLocationListener();
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, gpsListener);
			
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
				netListener = new AutoUseNetProviderLocationListener();
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, netListener);
			}
			
			// The cached GPS fix is preferred, and the network one is queried only when GPS has
			// none.
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				locationCallback.onLocationReceive(location);
			}else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
				Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				locationCallback.onLocationReceive(networkLocation);
			}
		}
	}
	
	public void release(){
		if (locationManager != null){
			if (gpsListener != null){
				locationManager.removeUpdates(gpsListener);
			}
			if (netListener != null){
				locationManager.removeUpdates(netListener);
			}
			// Clearing the manager lets a later start register fresh listeners.
			locationManager = null;
		}
	}
	
	private class AutoUseNetProviderLocationListener implements LocationListener {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			String statusStr = null;
			if (status == LocationProvider.AVAILABLE) {
				statusStr = "AVAILABLE";
				// Once GPS reports AVAILABLE, the network listener is removed, so fixes then come
				// from GPS alone.
				if (LocationManager.GPS_PROVIDER.equals(provider)) {
					if (netListener != null) {
						Log.d(TAG, "remove network location");
						locationManager.removeUpdates(netListener);
						netListener = null;
					}
				}
			} else {
				if (status == LocationProvider.OUT_OF_SERVICE) {
					statusStr = "OUT_OF_SERVICE";
				} else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
					statusStr = "TEMPORARILY_UNAVAILABLE";
				}
				// Any other GPS status adds the network listener back if none is active and that
				// provider is enabled.
				if (LocationManager.GPS_PROVIDER.equals(provider)) {
					if (netListener == null) {
						if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
							Log.d(TAG, "start network location");
							netListener = new AutoUseNetProviderLocationListener();
							locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, netListener);
						}
					}
				}
			}
			Log.d(TAG, "onStatusChanged: status:" + statusStr);
		}
		@Override
		public void onProviderEnabled(String provider) {
			Log.d(TAG, "onProviderEnabled:"+provider);
		}
		@Override
		public void onProviderDisabled(String provider) {
			Log.d(TAG, "onProviderDisabled:"+provider);
		}
		@Override
		public void onLocationChanged(Location location) {
			locationCallback.onLocationReceive(location);
		}
	}

}
