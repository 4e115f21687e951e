/*
 * Shows the user's own position and friends' positions on a Baidu map. A LocationClient reports
 * the device location about every 5 seconds into the shared locData, and the location overlay
 * redraws from it. Friend positions are fetched on a worker thread once at start and again every
 * 60 seconds through Timertransfrom. Each result is passed as a Message to handler on the main
 * thread, which rebuilds the friend markers from it. The static mMapView is set to null in
 * onDestroy, and the listener, handler and timer check it so they do nothing after destruction.
 * Friend, message, add-friend and timing buttons open their screens only when AppContext.token is
 * non-null; otherwise they show a login prompt.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.R;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.wherefunction.AddFriendsActivity;
import b2b.tao.wherefunction.LocationTimeSting;
import b2b.tao.wherefunction.MessageList;
import b2b.tao.wherefunction.MyfriendsList;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在地图上显示好友位置的页面
 */
public class WheremeActivity extends Activity {
	/**
	 * Static so other code can reach it. It is assigned in onCreate and set to null in onDestroy;
	 * callbacks test it for null to skip work once the map is destroyed.
	 */
	public static MapView mMapView = null;
	private MapController mMapController = null;
	LocationClient mLocClient;
	/**
	 * 跳到好友列表的按钮
	 */
	public static Button myfriends = null;
	private Button locatiotime = null;
	public Button getlocation = null;
	public static ProgressDialog progDialog = null;// 进度条

	private Button mesagelist = null;
	private Button addfriends = null;
	public GeoPoint mygeopoint;
	/**
	 * A single instance shared by the location listener, the overlay and the my-location button. A
	 * zero latitude or longitude is treated as no fix yet.
	 */
	public static LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	public NotifyLister mNotifyer = null;
	MyLocationOverlay myLocationOverlay = null;
	public MKMapViewListener mMapListener = null;
	/**
	 * 返回按钮
	 */
	private Button menubutton;
	/**
	 * 目标地点的列表
	 */
	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	/**
	 * Friend JSON objects kept in the same order as mGeoList; both are added together and cleared
	 * together, so index i refers to the same friend in each.
	 */
	public List<JSONObject> jsonObjects;
	/**
	 * 用来添加多个目标图标
	 */
	public List<Drawable> res = new ArrayList<Drawable>();
	/**
	 * Built in onCreate with the marker drawable and the map view. The handler empties it and
	 * refills it from mGeoList on each refresh.
	 */
	OverlayFriend overlayFriend = null;
	
	private AppContext appContext;
	

	/**
	 * 用来控制值的获取
	 */
	public Timertransfrom timertransfrom;
	/**
	 * The "friend" array from the most recent successful fetch.
	 */
	public JSONArray jsonArray;
	/**
	 * 提示用户的弹出框
	 */
	private SecondPromptDialog secondPromptDialog;
    private ImageView imageView;
	/**
	 * 地图的初始化操作
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		secondPromptDialog = SecondPromptDialog.getInstance();

		appContext=(AppContext)getApplication();
		// Taken from AppContext's static manager; regMapViewListener below needs it.
		mBMapMan = AppContext.mBMapManager;
		jsonObjects = new ArrayList<JSONObject>();

		setContentView(R.layout.activity_whereme);
		myfriends = (Button) findViewById(R.id.locationid3);
		mMapView = (MapView) findViewById(R.id.bmapsView);
		imageView=(ImageView)findViewById(R.id.isfirstwhere);
		mMapController = mMapView.getController();
		mMapView.setBuiltInZoomControls(false);

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 5000 ms asks for a location update about every 5 seconds; bd09ll is
		// Baidu's latitude/longitude coordinate type.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		// Started only after the options are set and the listener is registered, so the first fix
		// already reaches myListener.
		mLocClient.start();

		Drawable mark = getResources().getDrawable(R.drawable.icon_marka);
		overlayFriend = new OverlayFriend(mark, WheremeActivity.this, mMapView);
		mMapView.getOverlays().add(overlayFriend);
		mMapView.getController().setZoom(14);
		mMapView.getController().enableClick(true);
		mMapView.setLongClickable(true);
		// 首次进入时显示的引导图，触摸后隐藏
		imageView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The first touch hides the guide image. Returning false leaves the event
				// unconsumed, so it is still passed on.
				imageView.setVisibility(View.GONE);
				return false;
			}
		});
		SharedPreferences mSharedPreferences = this.getSharedPreferences(
				"isFirstLunch",Context.MODE_PRIVATE);
		// Defaults to true, so the guide shows the first time. The flag is written as false right
		// after, so later visits skip the guide.
		boolean isFirst = mSharedPreferences.getBoolean("isFirstwhere", true);

		if(isFirst){
			imageView.setVisibility(View.VISIBLE);
		}
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean("isFirstwhere", false).commit();
		// Every callback is empty; the listener is only registered with the map manager.
		mMapListener = new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {
			}

			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
			}

			@Override
			public void onGetCurrentMap(Bitmap b) {
			}

			@Override
			public void onMapAnimationFinish() {
			}
		};
		mMapView.regMapViewListener(mBMapMan, mMapListener);
		myLocationOverlay = new MyLocationOverlay(mMapView);
		locData = new LocationData();
		// The same locData object is updated in place by the location listener and set on the
		// overlay again after each update.
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		mMapView.refresh();

		getlocation = (Button) findViewById(R.id.popviewbutton);
		locatiotime = (Button) findViewById(R.id.locationid4);
		mesagelist = (Button) findViewById(R.id.locationid2);
		addfriends = (Button) findViewById(R.id.locationid);
		menubutton = (Button) findViewById(R.id.listbutton);
		progDialog = new ProgressDialog(this);

		/**
		 * 关闭当前页面
		 */
		menubutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WheremeActivity.this.finish();
			}
		});
		/**
		 * 跳到添加好友页面
		 */
		addfriends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Navigation happens only when AppContext.token is non-null; otherwise logintip
				// asks the user to log in. The message, friend and timing buttons follow the same
				// rule.
				if (AppContext.token != null) {
					Intent intent = new Intent();
					intent.setClass(WheremeActivity.this,
							AddFriendsActivity.class);
					startActivity(intent);

				} else {
					logintip();

				}
			}
		});
		/**
		 * 跳到消息列表页面
		 */
		mesagelist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppContext.token != null) {
					Intent intent = new Intent();
					intent.setClass(WheremeActivity.this, MessageList.class);
					startActivity(intent);

				} else {
					logintip();

				}
			}
		});
		/**
		 * 跳到好友列表
		 */
		myfriends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppContext.token != null) {
					Intent intent = new Intent();
					intent.setClass(WheremeActivity.this, MyfriendsList.class);
					startActivity(intent);

				} else {
					logintip();

				}
			}
		});
		/**
		 * 查看我的位置
		 */
		getlocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a fix the click does nothing. Otherwise the map zooms to level 16 and
				// pans to the position, converted to integer microdegrees: a latitude of 30.5
				// becomes 30500000.
				if (locData.latitude == 0 || locData.longitude == 0) {

				} else {
					mMapController.setZoom(16);
					mMapController.animateTo(new GeoPoint(
							(int) (locData.latitude * 1E6),
							(int) (locData.longitude * 1E6)), null);
				}

			}
		});
		/**
		 * 跳到定位时间设置页面
		 */
		locatiotime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppContext.token != null) {
					Intent intent = new Intent();
					intent.setClass(WheremeActivity.this,
							LocationTimeSting.class);
					startActivity(intent);
				} else {
					logintip();

				}
			}
		});
		/**
		 * 开启一条线程来获取值
		 */
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
				    // The fetch runs on this worker thread, and its result reaches the map only
				    // through handler on the main thread. A null result sends no message, and an
				    // AppException is only printed.
				    String receviedata=appContext.getFriends(0, 500);
				    if(receviedata!=null){
				    	Message message = new Message();
						Bundle b = new Bundle();
						b.putString("getfriends",
								receviedata);
						message.setData(b);
						handler.sendMessage(message);
				    }

				} catch (AppException e) {
					e.printStackTrace();
				}

			}
		};
		thread.start();
		timertransfrom = new Timertransfrom();
		timertransfrom.starttimer();
	}
  /**
   * 提示用户登录情况的提示
   */
	public void logintip() {
		// The dialog has to be shown first, because its child views are looked up from the dialog
		// that getDialog returns.
		secondPromptDialog.showDialog(WheremeActivity.this);
		Dialog secondDialog = secondPromptDialog.getDialog();
		TextView title = (TextView) secondDialog
				.findViewById(R.id.tao_config_update_tv_name);
		title.setText("你还未登录，请先登录");

		ScrollView scrollView = (ScrollView) secondDialog
				.findViewById(R.id.tao_config_update_rl_content);
		// Hiding the content area leaves only the title and the two buttons.
		scrollView.setVisibility(View.GONE);
		Button cancel = (Button) secondDialog
				.findViewById(R.id.tao_config_update_bt_cancle);
		Button confirm = (Button) secondDialog
				.findViewById(R.id.tao_config_update_bt_confirm);
		confirm.setText(R.string.config_confirm_name);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				secondPromptDialog.dissDialog();

			}
		});
		// 确认
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				secondPromptDialog.dissDialog();
				Intent intent = new Intent();
				intent.setClass(WheremeActivity.this, LoginActivity.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * 将view生成一个位图
	 * 
	 * @param view
	 * @return bitmap
	 */
	public static Bitmap convertViewToBitmap(View view) {

		// Measuring with UNSPECIFIED and size 0 lets the view take its natural size. It is then
		// laid out at 0,0 with that size, so the drawing cache has the view's full extent.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),

		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();

		return view.getDrawingCache();

	}

	/**
	 * 百度地图的核心类
	 */
	public static BMapManager mBMapMan = null;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwards to the map view so its state is saved together with the activity.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		/**
		 * 终止定位
		 */
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// Location updates stop before the map is destroyed; then the timer is cancelled and the
		// static map reference is cleared. A fetch thread that is already running can still post a
		// message, and the handler skips it once mMapView is null.
		mMapView.destroy();
		timertransfrom.removecallback();
		mMapView = null;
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

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Ignores an empty fix and any fix that arrives after onDestroy.
			if (location == null || mMapView == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			myLocationOverlay.setData(locData);
			mMapView.refresh();

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public class NotifyLister extends BDNotifyListener {
		@Override
		public void onNotify(BDLocation mlocation, float distance) {

		}
	}

	/**
	 * Each message carries the raw response text under the "getfriends" key.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				if (mMapView != null) {
					JSONObject jsonObject = new JSONObject(msg.getData()
							.getString("getfriends"));
					// A response with err_des, or with a missing or empty friend field, leaves the
					// current markers as they are.
					if (jsonObject.has("err_des")) {

					} else if (!jsonObject.has("friend")
							|| jsonObject.getString("friend").length() == 0) {

					} else {
						// All three collections are cleared before the rebuild, so each fetch
						// replaces the markers instead of adding to them.
						mGeoList.clear();
						overlayFriend.removeAll();
						jsonObjects.clear();

						jsonArray = jsonObject.getJSONArray("friend");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray
									.getJSONObject(i);
							// A friend with no position or with geo_x "0.000000" is skipped. Both
							// coordinates must also be numbers above zero; null or other text is skipped.
							if (jsonObject2.getString("geo_x").equals(
									"0.000000")
									|| jsonObject2.getString("geo_x").length() == 0
									|| jsonObject2.getString("geo_y").length() == 0) {

							} else {
								if (jsonObject2.optDouble("geo_x") > 0
										&& jsonObject2.optDouble("geo_y") > 0) {
									// geo_x becomes the GeoPoint's first coordinate and geo_y its
									// second, each scaled by 1E6 and truncated: "30.123456" gives
									// 30123456.
									GeoPoint geoPoint = new GeoPoint(
											(int) (Double
													.parseDouble(jsonObject2
															.getString("geo_x")) * 1E6),
											(int) (Double
													.parseDouble(jsonObject2
															.getString("geo_y")) * 1E6));
									// The friend's name is used as both the title and the snippet
									// of the marker.
									OverlayItem mOverlay = new OverlayItem(
											geoPoint, jsonObject2
													.getString("name"),
											jsonObject2.getString("name"));
									try {

										mGeoList.add(mOverlay);
										jsonObjects.add(jsonObject2);
									} catch (Exception e) {
									}
								}
							}
						}
						// The whole list is added once after the loop, and refresh redraws the map
						// with it.
						overlayFriend.addItem(mGeoList);
						mMapView.refresh();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		};
	};
/**
 * 每分钟重新获取一次好友位置
 *
 */
	class Timertransfrom {
		/**
		 * Created while onCreate runs, so the handler and its runnable work on the main thread.
		 */
		private Handler _handler = new Handler();
		private Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The runnable reposts itself before anything else, so it keeps firing every 60
				// seconds until removecallback removes it, even when the map is gone.
				_handler.postDelayed(this, 60 * 1000);
				// After onDestroy no new fetch thread is started.
				if (mMapView != null) {
					Thread thread = new Thread() {
						@Override
						public void run() {
							try {
							    String receviedata=appContext.getFriends(0, 500);
							    if(receviedata!=null){
							    	Message message = new Message();
									Bundle b = new Bundle();
									b.putString("getfriends",
											receviedata);
									message.setData(b);
									handler.sendMessage(message);
							    }
							} catch (AppException e) {
								e.printStackTrace();
							}

						}
					};
					thread.start();

				}

			}

		};

		public void starttimer() {
			// The first timed fetch comes 60 seconds after start; the fetch right at start is done
			// by the thread in onCreate.
			_handler.postDelayed(runnable, 60 * 1000);
		}

		public void removecallback() {
			// Removes only the pending runnable; a fetch thread already started still posts its
			// result to handler.
			_handler.removeCallbacks(runnable);
		}
	}
}
