// Stand-in for the Baidu map SDK: a plain view that keeps its centre, zoom and overlays.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * No map is drawn. Overlays are kept in order; a shown PopupOverlay is a child view that can be
 * tapped. A marker is tapped through its overlay's onTap(GeoPoint, MapView).
 */
public class MapView extends FrameLayout {
	GeoPoint center;
	float zoom = 12;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MKMapViewListener listener;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	public void refresh() {
		invalidate();
	}

	public void destroy() {
		overlays.clear();
		removeAllViews();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onSaveInstanceState(Bundle state) {
		state.putFloat("mapzoom", zoom);
		if (center != null) {
			state.putIntArray("mapcenter", new int[] { center.getLatitudeE6(), center.getLongitudeE6() });
		}
	}

	public void onRestoreInstanceState(Bundle state) {
		zoom = state.getFloat("mapzoom", zoom);
		int[] point = state.getIntArray("mapcenter");
		if (point != null) {
			center = new GeoPoint(point[0], point[1]);
		}
	}
}
