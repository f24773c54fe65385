// 替身：百度定位 SDK 的 com.baidu.location.BDLocation（一次定位结果），只含应用用到的成员。
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;
	private String addrStr;

	BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * 地址，取不到时为null
	 */
	public String getAddrStr() {
		return addrStr;
	}
}
