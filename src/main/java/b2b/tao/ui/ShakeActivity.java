/*
 * Runs a shake-to-discover screen. An accelerometer listener, registered only between onResume and
 * onPause, calls shake(), which spins the icon; the Again button spins it too. When the spin ends,
 * fillData reads the saved search key and queues either a keyword query or a top-list load on
 * TaskManager. The worker picks one company at random, stores it in a field and posts a message,
 * and the handler then fills the card and records in state which field the card came from. Tapping
 * the card opens the detail screen for that company.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.R;
import b2b.tao.api.TaskManager;
import b2b.tao.bean.CompanyBaseInfo;
import b2b.tao.bean.CompanyBaseInfoList;
import b2b.tao.bean.HotCompanyBean;
import b2b.tao.bean.PersonService;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ShakeActivity extends Activity implements ShakeListener, OnClickListener {

	private SensorManager sensorManager;
	private Sensor sensor;
	private ShakeEventListener shakeEventListener;
	private ProgressDialog dialog;
	private Button shakeBack;
	private Button shakeAgain;
	private RelativeLayout shakeContentRl;
	private AppContext appContext;
	private List<HotCompanyBean> beans;
	private Random random = new Random();
	/**
	 * The what codes for handler messages; the messages carry no payload, because the chosen
	 * company is left in a field before sending.
	 */
	private static final int SHOW_HOT_COMPANY_INFO = 1001;
	private static final int SHOW_RELATION_INFO = 1002;
	private static final int SHOW_NOTHING = 1003;
	private HashMap<String, List<HotCompanyBean>> companyMap;
	private HotCompanyBean hotCompanyBean;
	private List<CompanyBaseInfo> queryCompanyInfoList;
	private CompanyBaseInfo companyBaseInfoBean;
	private TextView tvCompanyName;
	private TextView tvContactor;
	private TextView tvPhone;
	private ImageView shakeIcon;
	/**
	 * Set by fillData on the main thread before QueryThread is queued, and read by that runnable.
	 */
	private String queryKey;
	/**
	 * Gates fillData: cleared when a load starts and set true again only by the handler when the
	 * load ends.
	 */
	private boolean isLoad = true;
	private Animation rotateAnimation;
	private QueryThread queryThread;
	private LoadDataThread loadDataThread;
	/**
	 * 0 until a result is shown, 1 when the card shows hotCompanyBean, 2 when it shows
	 * companyBaseInfoBean; fillCompanyBean reads it to pick its source.
	 */
	private int state;
	private PersonService service = new PersonService();

	/**
	 * Created on the main thread, so the worker runnables post here and all view updates run on
	 * the UI thread. Each worker writes its bean field before sending, so the field is set when
	 * read here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_HOT_COMPANY_INFO:
				isLoad = true;
				state = 1;
				dissDialog();
				shakeContentRl.setVisibility(View.VISIBLE);
				tvCompanyName.setText(hotCompanyBean.getName());
				tvContactor.setText(hotCompanyBean.getContactor());
				
				// Phone numbers appear only when AppContext.token is non-null; otherwise tvPhone
				// keeps whatever text it had.
				if (AppContext.token != null) {
					setPhone(hotCompanyBean.getMobile(), hotCompanyBean.getTel());
				}
				break;
				
			case SHOW_RELATION_INFO:
				isLoad = true;
				state = 2;
				dissDialog();
				shakeContentRl.setVisibility(View.VISIBLE);
				tvCompanyName.setText(companyBaseInfoBean.getName());
				tvContactor.setText(companyBaseInfoBean.getContactor());
				if (AppContext.token != null) {
					setPhone(companyBaseInfoBean.getMobile(), companyBaseInfoBean.getTel());
				}
				break;

			// SHOW_NOTHING leaves state and the card's visibility unchanged, so the card hidden at
			// animation start stays hidden and only the dialog closes.
			case SHOW_NOTHING:
				isLoad = true;
				dissDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The screen is kept on so the shake screen stays active without being touched.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 获取实例
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// 获取开速器
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 创建监听
		shakeEventListener = new ShakeEventListener(this);
		initView();
		initData();
		registerEvent();
	}
	
	/**
	 * Prefers the mobile number and falls back to the tel only when the mobile is empty; for a
	 * comma list only the first entry is shown, e.g. "123,456" gives "123". If both are empty, the
	 * phone is cleared.
	 */
	private void setPhone(String pmobile, String ptel) {
		if (!"".equals(pmobile)) {
			if (pmobile.contains(",")) {
				String[] mobiles = pmobile.split(",");
				tvPhone.setText(mobiles[0]);
			} else {
				tvPhone.setText(pmobile);
			}
		} else {
			if (!"".equals(ptel)) {
				if (ptel.contains(",")) {
					String[] tels = ptel.split(",");
					tvPhone.setText(tels[0]);
				} else {
					tvPhone.setText(ptel);
				}
			} else {
				tvPhone.setText("");
			}
		}
	}

	private void initView() {
		shakeBack = (Button) this.findViewById(R.id.shake_bt_back);
		shakeAgain = (Button) this.findViewById(R.id.shake_bt_again);
		shakeIcon = (ImageView) this.findViewById(R.id.shake_bt_icon);
		shakeContentRl = (RelativeLayout) this.findViewById(R.id.shake_rl_content);
		tvCompanyName = (TextView) findViewById(R.id.shake_tv_compony_name);
		tvContactor = (TextView) findViewById(R.id.shake_tv_name);
		tvPhone = (TextView) findViewById(R.id.shake_tv_phone);
	}

	private void initData() {
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		LinearInterpolator interpolator = new LinearInterpolator();
		rotateAnimation.setInterpolator(interpolator);
		// A new AppContext instance serves every search-key, query and top-list call on this
		// screen.
		appContext = new AppContext();
		// One runnable of each kind is created once and queued again on every load.
		loadDataThread = new LoadDataThread();
		queryThread = new QueryThread();
	}

	private void registerEvent() {
		shakeBack.setOnClickListener(this);
		shakeAgain.setOnClickListener(this);
		shakeContentRl.setOnClickListener(this);
		// The animation listener drives loading: its start hides the old card and its end starts
		// fillData.
		rotateAnimation.setAnimationListener(new MyAnimationListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(shakeEventListener, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(shakeEventListener);
	}

	private void dissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	private void showDialog(String content) {
		// The key listener makes back close both the dialog and the activity, not just the dialog.
		dialog = ProgressDialog.show(this, null, content);
		dialog.show();
		dialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean returnFlag = false;
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					dialog.dismiss();
					finish();
					returnFlag = true;
				}
				return returnFlag;
			}
		});
	}

	/**
	 * Samples at most once every INTERVAL_TIME ms and reports a shake when the change in
	 * acceleration, divided by the elapsed ms and scaled by 10000, reaches ANGULAR_SPEED.
	 */
	class ShakeEventListener implements SensorEventListener {
		private static final int ANGULAR_SPEED = 600;
		private static final int INTERVAL_TIME = 100;
		private ShakeListener shakeListener;
		// 上一次的X坐标
		private float lastAxisX;
		// 上一次的Y坐标
		private float lastAxisY;
		// 上一次的Z坐标
		private float lastAxisZ;
		private long lastTime;

		public ShakeEventListener(ShakeListener shakeListener) {
			this.shakeListener = shakeListener;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			long currentTime = System.currentTimeMillis();
			long intervalTime = currentTime - lastTime;
			// Events within 100 ms of the last sample are dropped without updating the stored
			// axes, so the next delta spans the whole gap.
			if (intervalTime >= INTERVAL_TIME) {
				lastTime = currentTime;
				float currentAxisX = event.values[0];
				float currentAxisY = event.values[1];
				float currentAxisZ = event.values[2];
				// Example: a change vector of length 6 over 100 ms gives 6 / 100 * 10000 = 600,
				// just reaching the threshold. The first sample compares against zero axes and
				// lastTime 0, so its huge interval keeps the speed near zero.
				float intervalAxisX = currentAxisX - lastAxisX;
				float intervalAxisY = currentAxisY - lastAxisY;
				float intervalAxisZ = currentAxisZ - lastAxisZ;
				lastAxisX = currentAxisX;
				lastAxisY = currentAxisY;
				lastAxisZ = currentAxisZ;
				// 根据差值以及time间隔计算速度
				double speed = Math.sqrt(intervalAxisX * intervalAxisX
						+ intervalAxisY * intervalAxisY
						+ intervalAxisZ * intervalAxisZ)
						/ intervalTime * 10000;
				// 达到晃动的最低速度时报告有晃动
				if (speed >= ANGULAR_SPEED) {
					shakeListener.shake();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shake_bt_back:
			finish();
			break;
			
		case R.id.shake_bt_again:
			if (rotateAnimation != null) {
				// This only restarts the spin; the load follows in onAnimationEnd.
				shakeIcon.startAnimation(rotateAnimation);
			}
			break;
			
		case R.id.shake_rl_content:
			Intent intent = new Intent(this, SearchClientDetailActivity.class);
			// The bean is rebuilt from the stored result on each tap, so it matches the card the
			// handler last filled.
			CompanyBaseInfo companyBean = fillCompanyBean();
			intent.putExtra("companyInfo", companyBean);
			startActivity(intent);
			
			String companyid = companyBean.getId();
			String companyname = companyBean.getName();
			// Passes an empty string, then the id and name of the opened company, to addScanData.
			service.addScanData(this, "", companyid, companyname);
			
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the bean from whichever source state selects; with state 0 the bean stays empty.
	 */
	private CompanyBaseInfo fillCompanyBean() {
		CompanyBaseInfo bean = new CompanyBaseInfo();
		if (state == 1) {
			bean.setId(hotCompanyBean.getId());
			bean.setName(hotCompanyBean.getName());
			bean.setTel(hotCompanyBean.getTel());
			bean.setMobile(hotCompanyBean.getMobile());
			bean.setContactor(hotCompanyBean.getContactor());
			bean.setGeox(hotCompanyBean.getGeox());
			bean.setGeoy(hotCompanyBean.getGeoy());
			bean.setCategory(hotCompanyBean.getCategory());
			bean.setCorporation(hotCompanyBean.getCorporation());
			bean.setEstablishment(hotCompanyBean.getEstablishment());
			bean.setProduct(hotCompanyBean.getProduct());
			bean.setRegistered_fund(hotCompanyBean.getRegistered_fund());
			bean.setScope(hotCompanyBean.getScope());
			bean.setPostcode(hotCompanyBean.getPostcode());
			bean.setAddress(hotCompanyBean.getAddress());
		} else if (state == 2) {
			bean.setId(companyBaseInfoBean.getId());
			bean.setName(companyBaseInfoBean.getName());
			bean.setTel(companyBaseInfoBean.getTel());
			bean.setMobile(companyBaseInfoBean.getMobile());
			bean.setContactor(companyBaseInfoBean.getContactor());
			bean.setGeox(companyBaseInfoBean.getGeox());
			bean.setGeoy(companyBaseInfoBean.getGeoy());
			bean.setCategory(companyBaseInfoBean.getCategory());
			bean.setCorporation(companyBaseInfoBean.getCorporation());
			bean.setEstablishment(companyBaseInfoBean.getEstablishment());
			bean.setProduct(companyBaseInfoBean.getProduct());
			bean.setRegistered_fund(companyBaseInfoBean.getRegistered_fund());
			bean.setScope(companyBaseInfoBean.getScope());
			bean.setPostcode(companyBaseInfoBean.getPostcode());
			bean.setAddress(companyBaseInfoBean.getAddress());
		}
		return bean;
	}

	@Override
	public void shake() {
		// Only starts the animation; loading waits for onAnimationEnd, where isLoad blocks a
		// second load while one is still running.
		System.out.println("---->>shake");
		if (rotateAnimation != null) {
			shakeIcon.startAnimation(rotateAnimation);
		}
	}

	private void getDataFromServer() {
		// Results do not return from this call; the runnable reports back through handler
		// messages.
		TaskManager.getInstance().addTask(loadDataThread);
	}
	
	private void query() {
		TaskManager.getInstance().addTask(queryThread);
	}
	

	/**
	 * keys[0] picks the source: 1 to 3 query by keys[1], 4 loads the top list. A non-empty array
	 * needs at least two entries, and the first must parse as an integer. An empty array closes the
	 * dialog again.
	 */
	public void fillData() {
		isLoad = false;
		showDialog("正在加载...");
		String[] keys = appContext.getSearchKey(this);
		// Codes 1, 2 and 3 all query with keys[1]. Any other number sends no message, so the
		// dialog stays up and isLoad stays false.
		if (keys.length != 0) {
			System.out.println("key[0]: " + keys[0]);
			System.out.println("key[1]: " + keys[1]);
			if (Integer.parseInt(keys[0]) == 1) {
				queryKey = keys[1];
				query();
			} else if (Integer.parseInt(keys[0]) == 2) {
				queryKey = keys[1];
				query();
			} else if (Integer.parseInt(keys[0]) == 3) {
				queryKey = keys[1];
				query();
			} else if (Integer.parseInt(keys[0]) == 4) {
				getDataFromServer();
			}
		} else {
			handler.sendEmptyMessage(SHOW_NOTHING);
		}
	}

	/**
	 * Runs on a TaskManager worker. If the query returns null, the previous list is reused; an
	 * empty list or a failed query closes the dialog with nothing shown.
	 */
	class QueryThread implements Runnable {

		@Override
		public void run() {
			try {
				// The keyword map has one entry, keyword to the queryKey fillData stored.
				HashMap<String, Object> maps = new HashMap<String, Object>();
				maps.put("keyword", queryKey);
				CompanyBaseInfoList queryCompanyInfo = appContext.queryWithHashMap(maps);
				if (queryCompanyInfo != null) {
					queryCompanyInfoList = queryCompanyInfo.getBaseInfoList();
				}
				if (queryCompanyInfoList != null && queryCompanyInfoList.size() > 0) {
					// nextInt(size) gives an index from 0 to size - 1, e.g. 0 to 4 for five
					// results.
					int randomNum = random.nextInt(queryCompanyInfoList.size());
					companyBaseInfoBean = queryCompanyInfoList.get(randomNum);
					handler.sendEmptyMessage(SHOW_RELATION_INFO);
				} else {
					handler.sendEmptyMessage(SHOW_NOTHING);
				}
			} catch (AppException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(SHOW_NOTHING);
			}
		}
	}
	
	/**
	 * getTop(0) maps a count string to the beans; the last key wins. The count bounds the random
	 * index, so it must not exceed the list size. If the map is empty, any earlier hotCompanyBean
	 * is shown again; with none, the dialog closes.
	 */
	class LoadDataThread implements Runnable {

		@Override
		public void run() {
			companyMap = appContext.getTop(0);
			String totalNum = "";
			for (String count : companyMap.keySet()) {
				totalNum = count;
				beans = companyMap.get(count);
			}
			if (!"".equals(totalNum)) {
				// Example: key "20" draws an index from 0 to 19 into beans.
				int randomNum = random.nextInt(Integer.parseInt(totalNum));
				hotCompanyBean = beans.get(randomNum);
			}
			if (hotCompanyBean != null) {
				handler.sendEmptyMessage(SHOW_HOT_COMPANY_INFO);
			} else {
				handler.sendEmptyMessage(SHOW_NOTHING);
			}
		}
		
	}

	class MyAnimationListener implements AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			System.out.println("------>>>onAnimationEnd");
			// The event so_shark_count is sent for every finished spin, whether or not a load
			// starts.
			AppContext.onEvent(ShakeActivity.this, "so_shark_count");
			// isLoad is false while a load is running, so a spin that ends during it starts no new
			// load.
			if (isLoad) {
				fillData();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// Hides the previous card while the icon spins; the handler shows it again with the
			// new result.
			shakeContentRl.setVisibility(View.GONE);
		}
	}
}
