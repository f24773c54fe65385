// 替身：百度定位 SDK 的 com.baidu.location.LocationClientOption（定位参数），只含 player.util.BaiduLocationUtil 调用的成员。
// LocationClient 只用到是否打开GPS和定位间隔，其余参数照收不用。
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
	}

	/**
	 * Ignored here; the Baidu SDK converts coordinates to this type.
	 */
	public void setCoorType(String coorType) {
	}

	/**
	 * 定位间隔（毫秒），小于1000时只定位一次
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disableCache) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void setPoiDistance(float poiDistance) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setProdName(String prodName) {
	}
}
