// Stand-in for the Baidu map SDK: a bubble shown as a tappable image on the MapView.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	private final MapView mapView;
	private final PopupClickListener listener;
	private ImageView popup;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	/** Shows the bubble on the map; a tap on it tells the listener (index 0, the only image). */
	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		hidePop();
		popup = new ImageView(mapView.getContext());
		popup.setImageBitmap(bitmap);
		popup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClickedPopup(0);
			}
		});
		mapView.addView(popup);
	}

	public void hidePop() {
		if (popup != null) {
			mapView.removeView(popup);
			popup = null;
		}
	}
}
