package b2b.tao.MapSearchActivity;

import android.content.Context;
import android.widget.TextView;

import b2b.tao.db.DataPersistence;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.HashMap;

/**
 * The app's own position, located from the home page on: the latest fix is kept in locData for
 * the position upload and the address lookup, and the first fix sets the home page's city.
 */
public class SmallMapViewActivity {
	/**
	 * 最近一次的定位结果, null while there is no fix
	 */
	public static BDLocation locData = null;
	private static LocationClient mLocClient = null;

	/**
	 * Starts locating. The first fix writes its city into the label and puts the city's id into
	 * querys under "city"; a city that the place list does not hold leaves querys as it is.
	 */
	public static void settetxtviewinfo(final TextView textView, final HashMap<String, String> querys, final Context context) {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(new BDLocationListener() {
			private boolean cityset = false;

			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					return;
				}
				locData = location;
				if (cityset || location.getCity() == null) {
					return;
				}
				cityset = true;
				textView.setText(location.getCity());
				HashMap<String, Object> hashMap = DataPersistence.getPersistence(context).GetCityIdByName(location.getCity());
				if (hashMap != null && hashMap.containsKey("cityId")) {
					querys.put("city", hashMap.get("cityId").toString());
				}
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(60000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
}
