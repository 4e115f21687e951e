// Stand-in for the Baidu location SDK: a fix as LocationClient.setFix gave it (bd09ll degrees).
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String addr;
	private final String city;

	BDLocation(double latitude, double longitude, String addr, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addr = addr;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** No accuracy is known for a fix set by the host. */
	public float getRadius() {
		return 0;
	}

	/** No heading is known for a fix set by the host. */
	public float getDerect() {
		return 0;
	}

	/** The address the host gave, or, without one, a plain address made of the coordinates. */
	public String getAddrStr() {
		return addr != null ? addr : "北纬" + latitude + " 东经" + longitude;
	}

	public String getCity() {
		return city;
	}
}
