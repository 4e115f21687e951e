/*
 * Shows how many exports the user has left and which tasks earn more, and sends taps on task rows
 * to other screens. On each resume, if the device is online, a background task fetches the user's
 * export limit from the server. When a token is present, it also saves the server total into the
 * local config row, first reading the stored used count if a row exists, or inserting a new row if
 * not. It then posts UPDATA_UI, and the handler fills the counts and ticks finished tasks on the
 * main thread. The fields exportLimit and exportLimitCount are written by the background task and
 * read by the handler and onClick.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.R;
import b2b.tao.api.TaskManager;
import b2b.tao.bean.ConfigBean;
import b2b.tao.bean.ExportLimit;
import b2b.tao.common.StringUtils;
import b2b.tao.db.DataPersistence;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ExpendExportTimesActivity extends Activity
		implements
			View.OnClickListener,
			CompoundButton.OnCheckedChangeListener {

	private TextView tvTotal; // 当前剩余导出条数
	private TextView tvFriendCount;// 需要添加几个好友
	private TextView tvContinueLogin;// 需要连续登陆的天数
	private Button btBack; // 返回

	private RelativeLayout rlAddCompany; // 添加企业
	private RelativeLayout rlAddWebsite; // 网站列表
	private RelativeLayout rlPersonalInfo; // 完善企业信息
	private RelativeLayout rlFollowBlog; // 微信关注

	private CheckBox cbPersonalInfo; // 完善企业信息
	private CheckBox cbAboutTao; // 关注微信
	private CheckBox cbFriend; // 成功添加5个好友
	private CheckBox cbLogin; // 连续登陆10天
	private TextView tvTitle1; // 描述
	private TextView tvTitle2; // 描述

	private ScrollView scrollView; // 滚动

	/**
	 * Message code the background task posts after exportLimit is filled; any other code, such as
	 * the 4099 sent when offline, reaches the default branch and changes nothing.
	 */
	private static final int UPDATA_UI = 0x03e9;
	/**
	 * Stays 0 unless a local config row exists for the user; it is subtracted from the server sum
	 * to get the remaining count.
	 */
	private int exportLimitCount; // 本地数据库存储的已导出次数
	private AppContext appContext; // 全局变量

	// 导出限制bean
	private ExportLimit exportLimit;
	// 配置信息bean
	private ConfigBean configBean;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPDATA_UI :
					// Remaining count is the server sum minus the local used count, for example
					// sum "20" and count 3 show "17次"; a non-numeric sum makes parseInt throw.
					tvTotal.setText(new StringBuilder().append((Integer
							.parseInt(exportLimit.getSum())
							- exportLimitCount)).append("次").toString());

					// Friend progress is shown only while the friend task is unfinished ("0"):
					// friends still needed is 5 minus friendcount, clamped to 0 at 5 or more, so
					// friendcount "2" shows 3.
					if (!"".equals(exportLimit.getFriendcount())
							&& "0".equals(exportLimit.getFriend())) {
						int count = Integer.parseInt(exportLimit
								.getFriendcount());
						if (count >= 5) {
							count = 0;
						} else {
							count = 5 - count;
						}
						tvFriendCount.setVisibility(View.VISIBLE);
						tvTitle2.setVisibility(View.VISIBLE);
						tvTitle2.setText("个好友!增加1次导出机会");
						tvTitle1.setText(R.string.expend_export_times_friend_title2_name);
						tvFriendCount.setText(new StringBuilder()
								.append(count).toString());
					}

					// Days still needed is 10 minus continueCount, so "7" shows "3天"; there is no
					// clamp.
					if (!"".equals(exportLimit.getContinueCount())) {
						int continueCout = Integer.parseInt(exportLimit
								.getContinueCount());
						tvContinueLogin.setText(new StringBuilder()
								.append((10 - continueCout)).append("天")
								.toString());

					}
					if (!"".equals(exportLimit.getInfo())
							&& "1".equals(exportLimit.getInfo())) {
						cbPersonalInfo.setChecked(true);
					}
					if (!"".equals(exportLimit.getAttention())
							&& "1".equals(exportLimit.getAttention())) {
						cbAboutTao.setChecked(true);
					}
					// A friend value of 1 or more (non-numeric counts as 0) ticks the box and
					// swaps the progress text for a finished message.
					if (!"".equals(exportLimit.getFriend())
							&& StringUtils.toInt(exportLimit.getFriend(), 0) >= 1) {
						cbFriend.setChecked(true);
						tvFriendCount.setVisibility(View.GONE);
						tvTitle2.setVisibility(View.GONE);
						tvTitle1.setText("已成功添加5个好友");

					}
					// This is a string comparison, so only exactly "10" ticks the login box.
					if (!"".equals(exportLimit.getContinueCount())
							&& "10".equals(exportLimit.getContinueCount())) {
						cbLogin.setChecked(true);
					}
					break;
				default :
					break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expend_export_times);

		// The order matters: initView finds the views, initData then uses scrollView, and
		// registerEvent attaches listeners to the found views.
		initView();
		initData();
		registerEvent();

	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		btBack = (Button) findViewById(R.id.expend_export_times_bt_back);
		tvTotal = (TextView) findViewById(R.id.expend_export_times_tv_bar_count);
		tvFriendCount = (TextView) findViewById(R.id.expend_export_times_tv_friend_count);

		rlAddCompany = (RelativeLayout) findViewById(R.id.expend_export_times_rl_add_company);
		rlAddWebsite = (RelativeLayout) findViewById(R.id.expend_export_times_rl_add_website);
		rlPersonalInfo = (RelativeLayout) findViewById(R.id.expend_export_times_rl_personal_info);
		rlFollowBlog = (RelativeLayout) findViewById(R.id.expend_export_times_rl_about_tao);

		cbPersonalInfo = (CheckBox) findViewById(R.id.expend_export_times_cb_personal_info);
		cbAboutTao = (CheckBox) findViewById(R.id.expend_export_times_cb_about_tao);
		cbFriend = (CheckBox) findViewById(R.id.expend_export_times_cb_friend);
		cbLogin = (CheckBox) findViewById(R.id.expend_export_times_cb_login);
		tvContinueLogin = (TextView) findViewById(R.id.expend_export_times_tv_continuous_login3);
		tvTitle1 = (TextView) findViewById(R.id.expend_export_times_tv_friend_title2);
		tvTitle2 = (TextView) findViewById(R.id.expend_export_times_tv_friend_title3);

		scrollView = (ScrollView) findViewById(R.id.expend_export_times_sv_container);

	}

	private void initData() {
		// This instance is used later in onResume for the network check and the server fetch.
		appContext = new AppContext();
		// 反射关闭过度滚动效果
		try {
			Method method = ScrollView.class.getMethod("setOverScrollMode",
					int.class);
			// Calling it through reflection lets this run on platforms without the method; any
			// failure is only logged, and the view keeps its default scrolling.
			method.invoke(scrollView, View.OVER_SCROLL_NEVER);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 注册事件
	 */
	private void registerEvent() {
		btBack.setOnClickListener(this);

		rlAddCompany.setOnClickListener(this);
		rlAddWebsite.setOnClickListener(this);
		rlPersonalInfo.setOnClickListener(this);
		rlFollowBlog.setOnClickListener(this);
		cbPersonalInfo.setOnCheckedChangeListener(this);
		cbAboutTao.setOnCheckedChangeListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// When offline, 4099 is posted; the handler ignores it, so the screen keeps its layout
		// defaults.
		if (!appContext.isNetworkConnected(this)) {
			handler.sendEmptyMessage(4099);
		} else {
			// The fetch and database work run through TaskManager off the main thread; UI changes
			// go only through the handler.
			TaskManager.getInstance().addTask(new Runnable() {

				@Override
				public void run() {
					// An AppException is printed and no message is posted, so the screen is left
					// as it was.
					try {
						exportLimit = appContext.getExportLimit(appContext
								.getUser_2().getId());
						// A null result posts nothing.
						if (exportLimit != null) {
							// 如果服务器返回数据，根据token判断是否有用户登陆
							if (AppContext.token != null
									&& !"".equals(AppContext.token)) {
								// 从本地数据库读取已导出的条数
								DataPersistence dataPersistence = DataPersistence
										.getPersistence(ExpendExportTimesActivity.this);
								// Looks up the config row by the current user's id; null means no
								// row has been stored yet.
								configBean = dataPersistence
										.getConfigInfo(appContext.getUser_2()
												.getId());
								// 有导出的数据，直接更新数据库
								if (configBean != null) {
									if (!"".equals(configBean.getExportLimit())) {
										exportLimitCount = configBean
												.getExportLimit();
									}
									// Overwrites the stored export sum with the server's value so
									// the local row follows the server total.
									configBean.setExportSum(Integer
											.parseInt(exportLimit.getSum()));
									dataPersistence.updateConfigInfo(configBean);
								} else {
									// 没有已导出的信息 ，insert到数据库
									configBean = new ConfigBean();
									configBean.setUserid(appContext
											.getUser_2().getId());
									configBean.setExportSum(Integer
											.parseInt(exportLimit.getSum()));
									dataPersistence.insertConfigInfo(configBean);
								}
							}
							// This is posted even when no token is present; in that case
							// exportLimitCount keeps whatever value it had before.
							handler.sendEmptyMessage(UPDATA_UI);
						}
					} catch (AppException e) {
						e.printStackTrace();
					}

				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.expend_export_times_bt_back :
				finish();

				break;

			// Opens only while the info task is unfinished ("1" means done); before the fetch
			// completes exportLimit is null, so taps do nothing.
			case R.id.expend_export_times_rl_personal_info :
				// 完善企业信息
				if (exportLimit != null && !"1".equals(exportLimit.getInfo())) {
					intent = new Intent(ExpendExportTimesActivity.this,
							Person2Activity.class);
					startActivity(intent);
				}

				break;
			// Same rule as the info row, using the attention flag.
			case R.id.expend_export_times_rl_about_tao :
				// 微信关注

				if (exportLimit != null
						&& !"1".equals(exportLimit.getAttention())) {
					intent = new Intent(ExpendExportTimesActivity.this,
							FollowBlogActivity.class);
					startActivity(intent);
				}
				break;

			// The add-company and add-website rows open their screens unconditionally, without
			// checking exportLimit.
			case R.id.expend_export_times_rl_add_company :
				// 添加企业，跳转手机添加
				intent = new Intent(ExpendExportTimesActivity.this,
						ContestsClientAddCompanyActivity.class);
				startActivity(intent);
				break;

			case R.id.expend_export_times_rl_add_website :
				intent = new Intent(ExpendExportTimesActivity.this,
						ContestsClientAddURLActivity.class);
				startActivity(intent);
				break;
			default :
				break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every id reaches the default branch, so checked changes, including those made by the
		// handler's setChecked calls, do nothing here.
		switch (buttonView.getId()) {

			default :
				break;
		}
	}
}
