// Stand-in for the Baidu map SDK: the position shown by MyLocationOverlay (0 = no fix).
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
