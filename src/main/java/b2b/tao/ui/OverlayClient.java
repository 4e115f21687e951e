/*
 * Marker layer for client locations on SearchClientDetailActivity. Tapping a marker draws a popup
 * layout holding the item's title to a bitmap and shows it at the marker's point. Tapping
 * elsewhere on the map hides it. The popup is a static field, so each new OverlayClient replaces
 * the one earlier instances used.
 */
package b2b.tao.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import b2b.tao.MapSearchActivity.MapMainView;
import b2b.tao.R;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

class OverlayClient extends ItemizedOverlay<OverlayItem>
{
    //用户maker点击结果
	static PopupOverlay pop = null;
	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private SearchClientDetailActivity mContext = null;
	/**
	 * Index of the most recently tapped marker, set in onTap(int).
	 */
	private int seleterindex = 0;

	public OverlayClient(Drawable marker, SearchClientDetailActivity context,MapView mapView)
	{
		super(marker,mapView);
		

		mContext = context;
		
	
		// 设置点击PopupOverlay响应
		pop = new PopupOverlay(mContext.mapView, new PopupClickListener()
		{
			@Override
			public void onClickedPopup(int index)
			{

			}
		});
	}

	// 处理item点击事件
	@Override
	protected boolean onTap(int index)
	{
		seleterindex = index;
		View popview = LayoutInflater.from(mContext).inflate(R.layout.mappopview, null);
		TextView titleText = (TextView) popview.findViewById(R.id.map_bubbleTitle);
		titleText.setText(getItem(index).getTitle());
		ImageButton btn = (ImageButton) popview.findViewById(R.id.mappopbuttonview);
		// The popup's button is hidden, so the bubble shows only the title.
		btn.setVisibility(View.GONE);
		// The inflated view is drawn into a bitmap because showPopup takes an image, not a view.
		Bitmap popbitmap = MapMainView.convertViewToBitmap(popview);
		pop.showPopup(popbitmap, getItem(index).getPoint(), 50);
		// Returning true marks the marker tap as handled.
		return true;
	}

	
	// 处理点击事件,隐藏弹出框
	@Override
	public boolean onTap(GeoPoint pt, MapView mMapView)
	{
		// Any tap on the map hides an open popup before the base class sees the tap; returning
		// false reports it as not handled here.
		if (pop != null)
		{
			pop.hidePop();

		}
		super.onTap(pt, mMapView);
		return false;
	}

}
