package b2b.tao.MapSearchActivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import b2b.tao.R;
import b2b.tao.bean.CompanyBaseInfo;
import b2b.tao.bean.CompanyBaseInfoList;
import b2b.tao.ui.WheremeActivity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果的地图模式: one marker for each company of the "companys" extra that has a position.
 * Tapping a marker shows its name, and tapping the name opens the company's detail page.
 */
public class MapMainView extends Activity {
	private MapView mMapView;
	/**
	 * The companies that got a marker, in marker order.
	 */
	private List<CompanyBaseInfo> mapcompanys = new ArrayList<CompanyBaseInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitymainmapview);
		mMapView = (MapView) findViewById(R.id.tkbmapView);
		CompanyBaseInfoList infoList = (CompanyBaseInfoList) getIntent().getSerializableExtra("companys");
		List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		for (CompanyBaseInfo object : infoList.getBaseInfoList()) {
			// As on the nearby map, geoy is latitude and geox longitude, and both must be above zero.
			if (object.getGeox().length() != 0 && object.getGeoy().length() != 0
					&& Double.parseDouble(object.getGeox()) > 0 && Double.parseDouble(object.getGeoy()) > 0) {
				GeoPoint p = new GeoPoint((int) (Double.parseDouble(object.getGeoy()) * 1e6),
						(int) (Double.parseDouble(object.getGeox()) * 1e6));
				mGeoList.add(new OverlayItem(p, object.getName(), object.getName()));
				mapcompanys.add(object);
			}
		}
		Drawable marker = getResources().getDrawable(R.drawable.icon_marka);
		OverlayCompany ov = new OverlayCompany(marker, this, mapcompanys, mMapView);
		ov.addItem(mGeoList);
		mMapView.getOverlays().add(ov);
		mMapView.getController().setZoom(14);
		if (mGeoList.size() != 0) {
			mMapView.getController().animateTo(mGeoList.get(0).getPoint(), null);
		}
		mMapView.refresh();
	}

	/**
	 * 将view生成一个位图, as the friends map does it
	 */
	public static Bitmap convertViewToBitmap(View view) {
		return WheremeActivity.convertViewToBitmap(view);
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
}
