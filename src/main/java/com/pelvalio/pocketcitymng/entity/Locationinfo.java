/*
 * Immutable holder for a located point: longitude, latitude and address are fixed by the
 * constructor, which takes longitude first.
 */
package com.pelvalio.pocketcitymng.entity;

/**
 * 位置信息: 经度, 纬度, 地址
 */
public class Locationinfo {
	private double longitude;
	private double latitude;
	private String address;

	public Locationinfo(double longitude, double latitude, String address) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.address = address;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getAddress() {
		return address;
	}
}
