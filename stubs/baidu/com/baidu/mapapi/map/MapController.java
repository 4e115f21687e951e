// Stand-in for the Baidu map SDK: moves a MapView, which keeps the centre and zoom it is given.
package com.baidu.mapapi.map;

import android.os.Message;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Centres the map on the point at once; the message is not sent. */
	public void animateTo(GeoPoint point, Message message) {
		mapView.center = point;
	}

	public void setZoom(float zoom) {
		mapView.zoom = zoom;
	}

	public void enableClick(boolean enable) {
	}
}
