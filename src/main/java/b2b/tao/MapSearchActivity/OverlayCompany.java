/*
 * Marker overlay whose company list comes either straight from the caller or from a
 * ScreenActivity's maplistbaseinfo. onTap(int) stores the tapped index in seleteindex and shows a
 * bubble built from the mappopview layout, rendered to a bitmap. Clicking the bubble reads
 * seleteindex to choose the company to open. A tap anywhere on the map hides the bubble. Because
 * marker index i is used directly as a list index, the markers must be added in the same order as
 * the list.
 */
package b2b.tao.MapSearchActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import b2b.tao.R;
import b2b.tao.bean.CompanyBaseInfo;
import b2b.tao.ui.SearchClientDetailActivity;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

/**
 * Company markers on a map. Tapping a marker shows its name in a bubble, and tapping the bubble
 * opens SearchClientDetailActivity. Marker i belongs to companys.get(i).
 */
class OverlayCompany extends ItemizedOverlay<OverlayItem>
{
	/**
	 * A single popup, built in the constructor and reused for every marker.
	 */
	private PopupOverlay pop = null;
	private Activity mContext = null;
	private List<CompanyBaseInfo> companys;
	/**
	 * Index of the marker tapped last, read by the popup click; it is 0 before any tap.
	 */
	private int seleteindex;

	public OverlayCompany(Drawable marker, ScreenActivity context, MapView mapView)
	{
		// Uses the ScreenActivity's list by reference, not a copy.
		this(marker, context, context.maplistbaseinfo, mapView);
	}

	public OverlayCompany(Drawable marker, Activity context, List<CompanyBaseInfo> companys, MapView mapView)
	{
		super(marker, mapView);
		mContext = context;
		// Kept by reference, so changes the caller makes to the list show up in later clicks.
		this.companys = companys;
		// 设置点击PopupOverlay响应
		pop = new PopupOverlay(mapView, new PopupClickListener()
		{
			@Override
			public void onClickedPopup(int index)
			{
				Intent intent = new Intent(mContext, SearchClientDetailActivity.class);
				// Opens the company tapped most recently, sent as the "companyInfo" extra.
				intent.putExtra("companyInfo", OverlayCompany.this.companys.get(seleteindex));
				mContext.startActivity(intent);
			}
		});
	}

	// 处理item点击事件
	@Override
	protected boolean onTap(int index)
	{
		seleteindex = index;
		// Inflates a fresh bubble view on each tap, so the title always matches the tapped marker.
		View popview = LayoutInflater.from(mContext).inflate(R.layout.mappopview, null);
		TextView titleText = (TextView) popview.findViewById(R.id.map_bubbleTitle);
		titleText.setText(getItem(index).getTitle());
		Bitmap popbitmap = MapMainView.convertViewToBitmap(popview);
		pop.showPopup(popbitmap, getItem(index).getPoint(), 50);
		return true;
	}

	// 处理点击事件,隐藏弹出框
	@Override
	public boolean onTap(GeoPoint pt, MapView mMapView)
	{
		// Hides the bubble on a map tap, lets the base class handle the tap, then returns false so
		// the tap is not consumed.
		pop.hidePop();
		super.onTap(pt, mMapView);
		return false;
	}

}
