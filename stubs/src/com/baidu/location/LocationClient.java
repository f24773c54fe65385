// 替身：百度定位 SDK 的 com.baidu.location.LocationClient，只含 player.util.BaiduLocationUtil 调用的成员。
// 用 Android 的 LocationManager（GPS/网络定位）取得位置，用 Geocoder 取得地址，在主线程回调注册的监听器。
package com.baidu.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private Context mContext;
	private LocationManager mLocationManager;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			report(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	/**
	 * 启动定位服务，定位间隔不小于1000毫秒时按间隔持续定位
	 */
	public void start() {
		mStarted = true;
		if (mOption.scanSpan >= 1000) {
			for (String provider : providers()) {
				mLocationManager.requestLocationUpdates(provider, mOption.scanSpan, 0, mLocationListener, Looper.getMainLooper());
			}
		}
	}

	public void stop() {
		mStarted = false;
		mLocationManager.removeUpdates(mLocationListener);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/**
	 * 请求一次定位：先报最近一次已知位置，再各定位方式定位一次
	 */
	public void requestLocation() {
		// A call before start() does nothing and reports nothing; the Baidu SDK's requestLocation
		// instead returns a status code.
		if (!mStarted) {
			return;
		}
		for (String provider : providers()) {
			Location last = mLocationManager.getLastKnownLocation(provider);
			if (last != null) {
				report(last);
			}
			mLocationManager.requestSingleUpdate(provider, mLocationListener, Looper.getMainLooper());
		}
	}

	/**
	 * 可用的定位方式：网络，打开GPS时加上GPS
	 */
	private List<String> providers() {
		List<String> providers = new ArrayList<String>();
		for (String provider : mLocationManager.getProviders(true)) {
			if (LocationManager.NETWORK_PROVIDER.equals(provider)
					|| (mOption.openGps && LocationManager.GPS_PROVIDER.equals(provider))) {
				providers.add(provider);
			}
		}
		return providers;
	}

	/**
	 * 后台线程取地址，再回到主线程通知监听器
	 */
	private void report(final Location location) {
		new Thread() {
			@Override
			public void run() {
				// Coordinates are the platform's raw values, not converted to the coordinate type
				// the Baidu SDK would apply.
				final BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude(), address(location));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!mStarted) {
							return;
						}
						for (BDLocationListener listener : mListeners) {
							listener.onReceiveLocation(bdLocation);
						}
					}
				});
			}
		}.start();
	}

	private String address(Location location) {
		try {
			List<Address> addresses = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty()) {
				return null;
			}
			Address address = addresses.get(0);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				sb.append(address.getAddressLine(i));
			}
			return sb.toString();
		} catch (IOException e) {
			return null;
		}
	}
}
