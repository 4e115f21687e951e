/*
 * Marker layer for friends on WheremeActivity. A marker tap stores its index and shows a title
 * bubble. A tap on the bubble opens FriendInfoActivity with the mobile value from
 * mContext.jsonObjects at that index, so marker order has to match the order of that list. A tap
 * elsewhere hides the bubble. The popup is static and built on WheremeActivity.mMapView rather
 * than the mapView argument.
 */
package b2b.tao.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import b2b.tao.R;
import b2b.tao.wherefunction.FriendInfoActivity;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

class OverlayFriend extends ItemizedOverlay<OverlayItem>
{
	static PopupOverlay pop = null;

	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private WheremeActivity mContext = null;
	/**
	 * Written by onTap(int) before the bubble appears and read by the bubble's click handler, so
	 * it always refers to the last marker tapped.
	 */
	private int seleteindex;

	public OverlayFriend(Drawable marker, WheremeActivity context,MapView mapView)
	{
		super(marker,mapView);
		

		mContext = context;
		
	
		// 设置点击PopupOverlay响应
		pop = new PopupOverlay(WheremeActivity.mMapView, new PopupClickListener()
		{
			@Override
			public void onClickedPopup(int index)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, FriendInfoActivity.class);
				try
				{
					// When the entry has no mobile key, getString throws JSONException, which is
					// only logged, and no screen opens.
					intent.putExtra("mobile", mContext.jsonObjects.get(seleteindex).getString("mobile"));
					mContext.startActivity(intent);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		});
	}

	// 处理item点击事件
	@Override
	protected boolean onTap(int index)
	{
		seleteindex = index;

		View popview = LayoutInflater.from(mContext).inflate(R.layout.mappopview, null);
		TextView titleText = (TextView) popview.findViewById(R.id.map_bubbleTitle);
		titleText.setText(getItem(index).getTitle());
		Bitmap popbitmap = WheremeActivity.convertViewToBitmap(popview);
		// The bubble is drawn as a bitmap at the marker's point.
		pop.showPopup(popbitmap, getItem(index).getPoint(), 50);
		return true;
	}

	// 处理点击事件
	@Override
	public boolean onTap(GeoPoint pt, MapView mMapView)
	{
		// A tap on the map away from a marker hides any open bubble, then passes the tap on to the
		// base class.
		if (pop != null)
		{
			pop.hidePop();
		}
		super.onTap(pt, mMapView);
		return false;
	}

}
