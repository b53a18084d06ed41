/*
 * Serializable snapshot of one location fix: coordinates, accuracy radius, address parts and the
 * moment it was saved.
 */
package com.fennelin.ls.common.module.common.location;

import java.io.Serializable;

public class LocationInfo implements Serializable {
	
	public long saveTime;
	public String time;
	public int locType;
	
	/**
	 * Start at -1 until a fix is copied in.
	 */
	public double latitude = -1;
	public double longitude = -1;
	public float radius;
	
	public String province = "";
	public String city = "";
	public String district = "";
	public String address = "";
	
	/**
	 * 保存时间是否在两个小时以内
	 */
	public boolean isFresh() {
		// Limit is 2*60*60*1000 = 7,200,000 ms; abs makes a saveTime ahead of the clock count too,
		// and the default 0 is always stale.
		return Math.abs(System.currentTimeMillis() - saveTime) < 2*60*60*1000;
	}
	
	@Override
	public String toString() {
		return "FennelinLocation [saveTime=" + saveTime + ", time=" + time + ", locType=" + locType +
				", latitude=" + latitude + ", longtitude=" + longitude + ", radius=" + radius +
				", province=" + province + ", city=" + city + ", district=" + district + ", address=" + address + "]";
	}
	
}
