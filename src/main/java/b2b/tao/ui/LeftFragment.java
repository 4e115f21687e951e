/*
 * Drives the side menu: it shows the user's name, phone and avatar, builds navigation entries
 * according to whether AppContext.token is set, and routes taps to other screens, sending users
 * without a token to login first. A login broadcast calls getUserInfo, which fetches the profile
 * on a TaskManager thread and posts it to handler as message 1101. setUserInfo then copies fields
 * into the views and the user objects, and queues a task that updates a stored consecutive-login
 * count. The two flags remember which screen a login was started for, so the login receiver can
 * open it afterwards.
 */
package b2b.tao.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.LoginActivity.SmsRegisterActivity;
import b2b.tao.R;
import b2b.tao.adapter.DragListViewAdapter;
import b2b.tao.api.TaskManager;
import b2b.tao.bean.ContinueLoginBean;
import b2b.tao.bean.Navigation;
import b2b.tao.bean.User;
import b2b.tao.common.ConstantUtils;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.common.UIHelper;
import b2b.tao.common.utils.DateUtils;
import b2b.tao.common.utils.JsonUtils;
import b2b.tao.db.DataPersistence;
import b2b.tao.wherefunction.PhoneCursor;
import b2b.tao.widget.DragListView;
import b2b.tao.widget.SlidingMenu;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the item listener for the menu list and the click listener for the header row and
 * invite button, both wired in registerEvent.
 */
public class LeftFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private View view;

	/**
	 * Set from outside through setMenu; the search entry in onItemClick calls it without a null
	 * check, so it must be set before that tap.
	 */
	private SlidingMenu menu;

	private TextView tvName;

	private TextView tvPhone;

	private ImageView gravatar;

	private RelativeLayout rlTouch;

	/**
	 * Application context taken in onCreateView, used to build every intent and the list adapter.
	 */
	private Context context;

	/**
	 * Registered on the host activity in initData and unregistered in onDestroy.
	 */
	private LoginSucessReceiver loginSucessReceiver;


	private UpdateGravatarReceiver updateGravatarReceiver;

	// 自定义一些功能条目
	private LinkedList<Navigation> list = new LinkedList<Navigation>();
	private DragListView dragListView;

	private DragListViewAdapter dragListViewAdapter;
	private ImageButton ibInvite;
	private User user;
	/**
	 * Taken from appContext.getUser_2() in initData; setUserInfo writes id, category, name and
	 * mobile to it as well as to getUser_2().
	 */
	private User userContext;
	/**
	 * Assigned inside the background login-count task, not during setup.
	 */
	private DataPersistence dataPersistence;
	private AppContext appContext;
	// 上头像背景
	private FrameLayout flGravatarBg;
	/**
	 * Which screen to open once login succeeds: menu entries 3 and 4 each set one and clear the
	 * other, while flag_tag and the header tap clear both, so at most one is true.
	 */
	private boolean flag_clienttelactivity = false, flag_person2activity = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so layout attributes on the root view are not resolved against
		// container.
		view = inflater.inflate(R.layout.taoclient_main_choicepage_left, null);
		// 设置上下文
		context = getActivity().getApplicationContext();

		// Applies to the whole host window: it pans instead of resizing when the soft keyboard
		// opens.
		getActivity()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Locks the host activity, not only this fragment, to portrait.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 初始化UI
		initView();
		// 初始化数据
		initData();
		// 注册事件
		registerEvent();

		return view;
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment; getUserInfo posts here from a worker so setUserInfo can touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 1101 is the code getUserInfo puts on its message.
			case 1101: // 用户信息返回
				String json = (String) msg.obj;
				setUserInfo(json);
				break;
			}
		}
	};
	/**
	 * Parses the profile and copies each field unless it equals the empty string; a null field is
	 * still copied, since only "" is skipped.
	 */
	protected void setUserInfo(String userJson) {
		// An empty string skips parsing; if parsing throws AppException, user keeps whatever value
		// it held before.
		if (!"".equals(userJson)) {
			try {
				user = JsonUtils.pauseJsonToUser(userJson, handler);
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		if (null != user) {
			if (!"".equals(user.getUid())) {
				userContext.setId(user.getUid()+"");
				appContext.getUser_2().setId(user.getUid()+"");
			}
			if (!"".equals(user.getMid())) {
				appContext.getUser_2().setMid(user.getMid());
			}
			if (!"".equals(user.getCategory())) {
				userContext.setCategory(user.getCategory());
				appContext.getUser_2().setCategory(user.getCategory());
			}
			if (!"".equals(user.getName())) {
				tvName.setText(user.getName());
				userContext.setName(user.getName());
				appContext.getUser_2().setName(user.getName());
			}
			if (!"".equals(user.getMobile())) {
				tvPhone.setText(user.getMobile());
				userContext.setMobile(user.getMobile());
				appContext.getUser_2().setMobile(user.getMobile());
			}
			if (!"".equals(user.getSex())) {
				appContext.getUser_2().setSex(user.getSex());
			}
			if (!"".equals(user.getCompany())) {
				appContext.getUser_2().setCompany(user.getCompany());
			}
			if (!"".equals(user.getAddr())) {
				appContext.getUser_2().setAddr(user.getAddr());
			}
			if (!"".equals(user.getGeo_x())) {
				appContext.getUser_2().setGeo_x(user.getGeo_x());
			}
			if (!"".equals(user.getGeo_y())) {
				appContext.getUser_2().setGeo_y(user.getGeo_y());
			}
			// A non-empty picture loads the avatar and swaps the header background from the
			// transparent one onResume sets to person_bg.
			if (!"".equals(user.getPic())) {
				System.out.println("userPic: "+user.getPic());
				UIHelper.showUserFace(gravatar, user.getPic(), true);
				flGravatarBg.setBackgroundResource(R.drawable.person_bg);
			}
			if (!"".equals(user.getPosition())) {
				appContext.getUser_2().setPosition(user.getPosition());
			}
			if (!"".equals(user.getSpeciality())) {
				appContext.getUser_2().setSpeciality(user.getSpeciality());
			}
			if (!"".equals(user.getWanttoknow())) {
				appContext.getUser_2().setWanttoknow(user.getWanttoknow());
			}
		}
		// Queued even when parsing failed; the id check inside is the only guard before the stored
		// login record is read.
		TaskManager.getInstance().addTask(
				new Runnable() {

					@Override
					public void run() {
						// No user id (the profile could not be read): no one to count logins for.
						if (appContext.getUser_2().getId() == null) {
							return;
						}
						dataPersistence = DataPersistence
								.getPersistence(getActivity()
										.getApplicationContext());
						// Records are looked up by user id and only the first one is used.
						List<ContinueLoginBean> list = dataPersistence
								.getLoginParams(appContext.getUser_2().getId());
						if (null != list) {
							// First login for this id: stores count 1, exportnum 0 and the current
							// time in milliseconds as a string.
							if (list.size() == 0) {
								System.out.println("list: " + list.size());
								ContinueLoginBean continueLoginBean = new ContinueLoginBean();
								continueLoginBean.setCount("1");
								continueLoginBean
										.setDate(System.currentTimeMillis()
												+ "");
								continueLoginBean.setUserid(appContext
										.getUser_2().getId());
								continueLoginBean.setExportnum("0");
								dataPersistence
										.insertLoginParams(continueLoginBean);

							} else if (list.size() > 0) {
								// Count and exportnum are stored as strings and parsed back here.
								int count = Integer.parseInt(list.get(0)
										.getCount());
								int exportnum = Integer.parseInt(list.get(0)
										.getExportnum());

								// 上次时间
								long lastTime = 0;
								// 时间之差
								int day = 0;
								// If daysBetween throws ParseException, day stays 0 and neither
								// branch below runs, so the record and its date stay unchanged.
								try {
									lastTime = Long.parseLong(list.get(0)
											.getDate());
									day = DateUtils.daysBetween(new Date(lastTime),
											new Date(System.currentTimeMillis()));
									System.out.println("------>>>day: " + day);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// Example: count 3 saved yesterday becomes 4 with today's time;
								// count 9 with exportnum 0 becomes 10 with exportnum 2, after
								// which neither branch matches on later consecutive days. A second
								// login on the same day (day 0) changes nothing.
								if (day == 1) { // 昨天
									if (count < 9 && exportnum != 2) {
										ContinueLoginBean continueLoginBean = new ContinueLoginBean();
										continueLoginBean
												.setCount((count + 1) + "");
										continueLoginBean
												.setDate(System
														.currentTimeMillis()
														+ "");
										continueLoginBean.setExportnum("0");
										continueLoginBean.setUserid(appContext
												.getUser_2().getId());
										dataPersistence
												.updateLoginParams(continueLoginBean);
									} else if (count == 9 && exportnum == 0) {
										ContinueLoginBean continueLoginBean = new ContinueLoginBean();
										continueLoginBean.setExportnum("2");
										continueLoginBean.setCount("10");
										continueLoginBean.setUserid(appContext
												.getUser_2().getId());
										continueLoginBean.setDate(System
												.currentTimeMillis()
												+ "");
										dataPersistence
												.updateLoginParams(continueLoginBean);
									}

								} else if (day > 1) {

									// A gap of two or more days restarts the streak at count 1
									// with exportnum 0.
									ContinueLoginBean continueLoginBean = new ContinueLoginBean();
									continueLoginBean.setExportnum("0");
									continueLoginBean.setCount("1");
									continueLoginBean.setUserid(appContext
											.getUser_2().getId());
									continueLoginBean.setDate(System
											.currentTimeMillis()
											+ "");
									dataPersistence
											.updateLoginParams(continueLoginBean);
								}

							}
						}
					}
				});
	}

	/**
	 * Must be called before the search entry is tapped.
	 */
	public void setMenu(SlidingMenu menu) {
		this.menu = menu;
	}

	/**
	 * Registers both receivers on the host activity, fills the menu entries for the logged-out
	 * (token null) or logged-in case, and attaches the adapter; it uses dragListView, so initView
	 * must already have run.
	 */
	private void initData() {// 根据上下文实例化当前对象
		appContext = new AppContext();;
		userContext = appContext.getUser_2();

		loginSucessReceiver = new LoginSucessReceiver();
		updateGravatarReceiver = new UpdateGravatarReceiver();
		IntentFilter intentFilter = new IntentFilter(
				ConstantUtils.LOGIN_SUCESS_MESSAGE.getValue());
		IntentFilter updateIntent = new IntentFilter(
				ConstantUtils.UPDATE_GRAVATAR_MESSAGE.getValue());
		getActivity().registerReceiver(loginSucessReceiver, intentFilter);
		getActivity().registerReceiver(updateGravatarReceiver, updateIntent);
		// The same token choice is repeated in onResume, which refreshes the entries on every
		// return to this screen.
		list.clear();
		if(AppContext.token == null){
			list = Navigation.getNavigations(list, true);
		}else{
			list = Navigation.getNavigations(list, false);
		}
		
		dragListViewAdapter = new DragListViewAdapter(context, list);
		dragListView.setDivider(null);

		dragListView.setVerticalScrollBarEnabled(false);
		// Called by reflection so a missing method only gets logged.
		try {
			Method m = DragListView.class.getMethod("setOverScrollMode",
					int.class);
			// OVER_SCROLL_NEVER turns off the over-scroll effect at the list's ends.
			m.invoke(dragListView, View.OVER_SCROLL_NEVER);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		dragListView.setAdapter(dragListViewAdapter);

	}
	/**
	 * Runs appContext.getself() on a TaskManager thread and sends the result to handler as message
	 * 1101; an AppException is only logged and nothing is posted, so the view keeps its old
	 * values.
	 */
	private void getUserInfo() {
		TaskManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				try {
					String user = appContext.getself();
					Message message = Message.obtain();
					message.obj = user;
					message.what = 1101;
					handler.sendMessage(message);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		});

		
	}

	/**
	 * Looks up every view; initData and registerEvent use these fields, so this runs first in
	 * onCreateView.
	 */
	private void initView() {
		dragListView = (DragListView) view
				.findViewById(R.id.taoclient_main_choicepage_lv_drag);

		tvName = (TextView) view
				.findViewById(R.id.taoclient_main_choicepage_tv_account);

		tvPhone = (TextView) view
				.findViewById(R.id.taoclient_main_choicepage_tv_phone);

		gravatar = (ImageView) view
				.findViewById(R.id.taoclient_main_choicepage_iv_photo);
		rlTouch = (RelativeLayout) view
				.findViewById(R.id.taoclient_main_choicepage_rl_message);
		ibInvite = (ImageButton) view
				.findViewById(R.id.taoclient_main_choicepage_iv_invite);
		flGravatarBg = (FrameLayout) view
				.findViewById(R.id.taoclient_main_choicepage_fl_gravatar);
	}

	/**
	 * 注册事件
	 */
	private void registerEvent() {
		dragListView.setOnItemClickListener(this);
		rlTouch.setOnClickListener(this);
		ibInvite.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 and positions above 7 match no case and do nothing.
		switch (position) {
		case 1: // 搜索
			// Clears both flags so a later login broadcast does not also open ClientTelActivity or
			// Person2Activity.
			flag_tag();
			Intent intent = new Intent(context, SearchClientActivity.class);
			startActivity(intent);

			// With no focused view there is no window token, and the keyboard is left alone.
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getActivity().getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

			menu.showLeftView();
			break;
		case 2:
			Intent intent2 = new Intent(context, WheremeActivity.class);
			startActivity(intent2);
			break;
		case 3: // 客户电话
			// Flags are set before the token check so that, when login is needed,
			// LoginSucessReceiver opens ClientTelActivity after it succeeds.
			flag_clienttelactivity = true;
			flag_person2activity = false;
			if (null != AppContext.token && !"".equals(AppContext.token)) {
				Intent phoneIntent = new Intent(context,
						ClientTelActivity.class);
				startActivity(phoneIntent);
			} else {
				startActivityForResult(
						new Intent(context, LoginActivity.class), 100);
			}
			break;
		case 4: // 我的名片
			flag_person2activity = true;
			flag_clienttelactivity = false;
			if (null != AppContext.token && !"".equals(AppContext.token)) {
				Intent intent3 = new Intent(context, Person2Activity.class);
				startActivity(intent3);
			} else {
				startActivityForResult(
						new Intent(context, LoginActivity.class), 100);
			}

			break;
		case 5: // 有奖活动
			flag_tag();
			System.out.println("有奖活动");
			Intent contests = new Intent(context, ContestsActivity.class);
			startActivity(contests);
			break;
		case 6: // 未登录时注册，否则设置
			// Only null is checked here, so an empty token opens ConfigActivity, whereas entries 3
			// and 4 treat an empty token as logged out.
			if(AppContext.token==null)
			{
				System.out.println("注册");
				Intent loginIntent = new Intent(context, SmsRegisterActivity.class);
				startActivity(loginIntent);
			}else{
				Intent intent4 = new Intent(context, ConfigActivity.class);
				startActivity(intent4);
			}
			
			break;
		case 7:// 页面设置
			System.out.println("设置");
			Intent intent4 = new Intent(context, ConfigActivity.class);
			startActivity(intent4);
			break;
		}
	}

	private void flag_tag() {
		flag_person2activity = false;
		flag_clienttelactivity = false;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		// The header row opens login or the user's card, while the invite button needs a token
		// before PhoneCursor opens.
		switch (view.getId()) {
		case R.id.taoclient_main_choicepage_rl_message:
			flag_clienttelactivity = false;
			flag_person2activity = false;
			// A null token opens login; a non-null empty token fails the inner check and the tap
			// does nothing.
			if (AppContext.token == null) {
				// 登录界面
				Intent LoginIntent = new Intent(context, LoginActivity.class);
				startActivityForResult(LoginIntent, 100);
			} else {
				if (null != AppContext.token && !"".equals(AppContext.token)) {
					Intent intent = new Intent(context, Person2Activity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.taoclient_main_choicepage_iv_invite:

			// Without a token this shows the prompt dialog and returns before any intent is built.
			if(AppContext.token == null){
				showLoginPromptDialog();
				return;
			}
			Intent intent = new Intent();
			// PhoneCursor receives the string extra issms set to "yes".
			intent.putExtra("issms", "yes");
			intent.setClass(context, PhoneCursor.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onResume() {
		System.out.println("----->>>LeftFragment onResume");
		// Runs on every resume because login or logout on other screens changes AppContext.token;
		// with no token the header falls back to the login prompt, the default avatar and a
		// transparent background.
		if (AppContext.token == null) {
			tvName.setText("点击登录");
			tvPhone.setText("登录后查看企业联系方式");
			gravatar.setImageResource(R.drawable.tx_bg);
			flGravatarBg.setBackgroundResource(R.color.transparent);
			list.clear();
			list = Navigation.getNavigations(list, true);
			dragListViewAdapter.notifyDataSetChanged();
		} else {
			list.clear();
			// Shows the name setUserInfo stored in getUser_2().
			tvName.setText(appContext.getUser_2().getName());
			list = Navigation.getNavigations(list, false);
			dragListViewAdapter.notifyDataSetChanged();
		}

		super.onResume();
	}

	/**
	 * On the login broadcast, opens the screen whose flag was set and then refetches the profile,
	 * which triggers setUserInfo and the login-count update.
	 */
	private class LoginSucessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("---<<<<login receiver");

			// Both the flag and a non-empty token are needed.
			if (flag_clienttelactivity == true && null != AppContext.token
					&& !"".equals(AppContext.token)) {

				Intent phoneIntent = new Intent(context,
						ClientTelActivity.class);
				startActivity(phoneIntent);
			}
			if (flag_person2activity == true && null != AppContext.token
					&& !"".equals(AppContext.token)) {
				Intent personIntent = new Intent(context, Person2Activity.class);
				startActivity(personIntent);
			}	
			getUserInfo();
			
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null checks cover the case where initData never ran.
		if (loginSucessReceiver != null) {
			getActivity().unregisterReceiver(loginSucessReceiver);
		}
		if (updateGravatarReceiver != null) {
			getActivity().unregisterReceiver(updateGravatarReceiver);
		}
	}

	/**
	 * 更新头像广播
	 * 
	 */
	private class UpdateGravatarReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a non-empty value is loaded; when the extra is absent getStringExtra gives
			// null, which is not equal to "" and is still passed on.
			String pic = intent.getStringExtra("pic");
			if (!"".equals(pic)) {
				UIHelper.showUserFace(gravatar, pic, true);
			}

		}
	}
	/**
	 * 登录提示框
	 * 
	 */
	public void showLoginPromptDialog() {
		// Uses the SecondPromptDialog instance's layout as a login prompt: it hides the content
		// area, sets the title and confirm text, and wires both buttons.
		SecondPromptDialog secondPromptDialog = SecondPromptDialog.getInstance();
		secondPromptDialog.showDialog(getActivity());
		Dialog dialog = secondPromptDialog.getDialog();
		TextView titleName = (TextView) dialog.findViewById(R.id.tao_config_update_tv_name);
		ScrollView content = (ScrollView) dialog
				.findViewById(R.id.tao_config_update_rl_content);
		// With the content area gone, only the title and the two buttons show.
		content.setVisibility(View.GONE);
		Button cancelButton = (Button) dialog
				.findViewById(R.id.tao_config_update_bt_cancle);
		Button confirmButton = (Button) dialog
				.findViewById(R.id.tao_config_update_bt_confirm);
		titleName.setText(R.string.title_login);
		confirmButton.setText(R.string.config_confirm_name);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				secondPromptDialog.dissDialog();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Dismisses first, then starts LoginActivity with a plain startActivity and no
				// request code.
				secondPromptDialog.dissDialog();

				Intent loginIntent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(loginIntent);
			}
		});
	}

}
