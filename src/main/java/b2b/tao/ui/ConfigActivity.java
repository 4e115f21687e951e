/*
 * Settings screen: every row in the layout sends its tap through the one onClick switch, which
 * opens another screen, checks for an update, wipes cached files or logs out. Clear cache, logout
 * and the login prompt all reuse the shared SecondPromptDialog in the same order: show it, hide
 * its scrolling content, set the title and confirm text, then wire cancel and confirm. Login state
 * is read from the static AppContext.token. Logout nulls that token, blanks the user object and
 * queues the preference wipes on TaskManager. onCreate runs initView before initData and
 * registerEvent, because both of those use the views it finds.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.R;
import b2b.tao.api.TaskManager;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.common.UpdateManager;
import b2b.tao.common.utils.SharedPreferencesHelper;

import java.io.File;

public class ConfigActivity extends Activity implements OnClickListener {
	/**** 后退按钮 ****/
	private Button btBack;
	/**** 导入导出 ****/
	private RelativeLayout rlPull;
	/**** 清空缓存 ****/
	private RelativeLayout rlClear;
	/**** 软件更新 ****/
	private RelativeLayout rlUpdate;
	/**** 帮助 ****/
	private RelativeLayout rlHelp;
	/**** 意见反馈 ****/
	private RelativeLayout rlFeedback;
	/**** 关于 ****/
	private RelativeLayout rlAbout;
	/**** 退出登录 ****/
	private RelativeLayout rlLogout;

	/**
	 * Application context set in initData; the network check, toasts and most intents in onClick
	 * use it instead of the activity.
	 */
	private Context context;
	/**
	 * A new AppContext instance made in initData, used for isNetworkConnected and to reach the
	 * user object that clearUserInfo blanks.
	 */
	private AppContext appContext;

	private SharedPreferencesHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.config);
		initView();
		initData();
		registerEvent();
	}

	/**
	 * 设置布局
	 */
	private void initView() {
		btBack = (Button) findViewById(R.id.tao_config_bt_back);
		rlPull = (RelativeLayout) findViewById(R.id.tao_config_rl_pull);
		rlClear = (RelativeLayout) findViewById(R.id.tao_config_rl_clear);
		rlUpdate = (RelativeLayout) findViewById(R.id.tao_config_rl_update);
		rlHelp = (RelativeLayout) findViewById(R.id.tao_config_rl_help);
		rlFeedback = (RelativeLayout) findViewById(R.id.tao_config_rl_feedback);
		rlAbout = (RelativeLayout) findViewById(R.id.tao_config_rl_about);
		rlLogout = (RelativeLayout) findViewById(R.id.tao_config_rl_logout);
	}

	private void initData() {
		context = getApplicationContext();
		appContext = new AppContext();

		helper = SharedPreferencesHelper.getInstance();

		// 设置退出登录按钮的显示状态（已认证和未认证）
		if (AppContext.token == null) {
			rlLogout.setVisibility(View.GONE);
		} else {
			rlLogout.setVisibility(View.VISIBLE);
		}
	}

	private void registerEvent() {
		btBack.setOnClickListener(this);
		rlPull.setOnClickListener(this);
		rlClear.setOnClickListener(this);
		rlUpdate.setOnClickListener(this);
		rlHelp.setOnClickListener(this);
		rlFeedback.setOnClickListener(this);
		rlAbout.setOnClickListener(this);
		rlLogout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tao_config_bt_back:
			// 返回到上一级页面
			finish();
			break;
		// With no token, or an empty one, the login prompt is shown instead of the export screen.
		case R.id.tao_config_rl_pull:
			// 打开导入导出页面
			if (AppContext.token == null || "".equals(AppContext.token)) {
				login();
			} else {
				Intent exportIntent = new Intent(context, ExportConfigActivity.class);
				startActivity(exportIntent);
			}
			break;
		case R.id.tao_config_rl_clear:
			// 弹出清空缓存的提示对话框
			clearCache();
			break;
		// Without a network a toast is shown and onClick returns early; nothing follows the
		// switch, so this acts like the other cases' break.
		case R.id.tao_config_rl_update:
			// 判断网络是否可用
			if (!appContext.isNetworkConnected(context)) {
				Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
				return ;
			}
			// 检查软件更新
			UpdateManager.getUpdateManager().checkAppUpdate(this, true);
			break;
		case R.id.tao_config_rl_help:
			Intent helpIntent = new Intent(context, HelpViewPager.class); // 打开帮助系统
			startActivity(helpIntent);
			break;
		case R.id.tao_config_rl_feedback:
			Intent feedbackIntent = new Intent(context, FeedbackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.tao_config_rl_about:
			Intent aboutIntent = new Intent(context, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.tao_config_rl_logout:
			// 弹出提示对话框
			logout();
			break;
		}
	}

	/*
	 * 清空缓存
	 */
	public void clearCache() {
		// The dialog is a shared instance, so showDialog runs first and its title, content and
		// buttons are then looked up and reset on every call.
		final SecondPromptDialog secondPromptDialog = SecondPromptDialog.getInstance();
		secondPromptDialog.showDialog(this);

		final Dialog dialog = secondPromptDialog.getDialog();

		final TextView titleName = (TextView) dialog.findViewById(R.id.tao_config_update_tv_name);

		final ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.tao_config_update_rl_content);
		// Hiding the scrolling content leaves only the title line and the two buttons.
		scrollView.setVisibility(View.GONE);
		// 获得提示对话框中的“取消”按钮
		final Button cancelButton = (Button) dialog.findViewById(R.id.tao_config_update_bt_cancle);
		// 获得提示对话框中的“确定”按钮
		final Button confirmButton = (Button) dialog.findViewById(R.id.tao_config_update_bt_confirm);

		titleName.setText(R.string.config_clear_cache_title_name);
		confirmButton.setText(R.string.config_confirm_name);

		// 设置”取消“按钮的监听器
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭提示对话框
				secondPromptDialog.dissDialog();
			}
		});

		// 设置确定按钮的监听器
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭提示对话框
				secondPromptDialog.dissDialog();
				// 清空所有的缓存信息
				clearAppCache();
			}
		});
	}

	/*
	 * 清空缓存信息
	 */
	private void clearAppCache() {
		// 开启一个线程来清空缓存信息
		TaskManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// The app's files folder, where it keeps the pictures and files it saves
				String appCacheDir = getFilesDir().getAbsolutePath();
				if (!"".equals(appCacheDir)) {
					File dir = new File(appCacheDir);
					// Only plain files are removed; deleteFile walks directories but leaves them,
					// including the files directory itself, in place.
					deleteFile(dir);
				}
			}
		});
	}

	/**
	 * Depth-first walk: a non-directory is logged and deleted, and a directory recurses into each
	 * child from listFiles. Example: files/a.jpg and files/img/b.png are both deleted, while
	 * files/img stays as an empty folder.
	 */
	private void deleteFile(File file) {
		// 如果是文件，删除文件
		if (!file.isDirectory()) {
			System.out.println("--->>>file name: " + file.getName());
			file.delete();
		} else {
			File[] files = file.listFiles();
			for (File f : files) {
				deleteFile(f);
			}
		}
	}

	/**
	 * Same dialog setup as clearCache; only the title text and the confirm action differ.
	 */
	public void logout() {
		final SecondPromptDialog secondPromptDialog = SecondPromptDialog.getInstance();
		secondPromptDialog.showDialog(this);

		final Dialog dialog = secondPromptDialog.getDialog();

		final TextView titleName = (TextView) dialog.findViewById(R.id.tao_config_update_tv_name);

		final ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.tao_config_update_rl_content);
		scrollView.setVisibility(View.GONE);
		// 获得提示对话框中的“取消”按钮
		final Button cancelButton = (Button) dialog.findViewById(R.id.tao_config_update_bt_cancle);
		// 获得提示对话框中的“确定”按钮
		final Button confirmButton = (Button) dialog.findViewById(R.id.tao_config_update_bt_confirm);

		titleName.setText(R.string.config_logout_title_name);
		confirmButton.setText(R.string.config_confirm_name);

		// 设置”取消“按钮的监听器
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭提示对话框
				secondPromptDialog.dissDialog();
			}
		});

		// 设置确定按钮的监听器
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭提示对话框
				secondPromptDialog.dissDialog();
				// Clearing only happens when a non-empty token is set; in every case confirm then
				// finishes this screen.
				if (AppContext.token != null && !"".equals(AppContext.token)) {
					// The token is nulled before the wipes, so later token checks treat the user
					// as logged out even while the queued preference tasks are still pending.
					AppContext.token = null;

					// 清空登录后用户信息
					clearUserInfo();

					// 清空存到SharedPreference中的登录帐号-密码
					clearSharedPreference();
				}
				finish();
			}
		});
	}

	/*
	 * 清空存到SharedPreference中的登录帐号-密码
	 */
	protected void clearSharedPreference() {
		// 清空登录帐号-密码
		TaskManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				// Account and password are overwritten with empty strings rather than removed, so
				// readers of "logininfo" get "" and not a missing key; commit writes synchronously
				// inside the queued task.
				SharedPreferences sp = ConfigActivity.this.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
				Editor localEditor = sp.edit();
				localEditor.putString("account", "");
				localEditor.putString("pwd", "");
				localEditor.commit();
			}
		});

		// 清空个人信息
		TaskManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				// The whole "person_user_info" file is cleared, every key removed.
				SharedPreferences sp = ConfigActivity.this.getSharedPreferences("person_user_info", Context.MODE_PRIVATE);
				Editor edit = sp.edit();
				edit.clear();
				edit.commit();
			}
		});
	}

	/*
	 * 清空登录后用户信息
	 */
	protected void clearUserInfo() {
		// Each field on the object from getUser_2 is set to null one at a time; a field not listed
		// here keeps its value after logout.
		appContext.getUser_2().setId(null);
		appContext.getUser_2().setMid(null);
		appContext.getUser_2().setCategory(null);
		appContext.getUser_2().setName(null);
		appContext.getUser_2().setMobile(null);
		appContext.getUser_2().setSex(null);
		appContext.getUser_2().setCompany(null);
		appContext.getUser_2().setAddr(null);
		appContext.getUser_2().setGeo_x(null);
		appContext.getUser_2().setGeo_y(null);
		appContext.getUser_2().setPosition(null);
		appContext.getUser_2().setSpeciality(null);
		appContext.getUser_2().setWanttoknow(null);
	}

	/**
	 * Login prompt; confirm starts LoginActivity without finishing this screen, so going back
	 * returns here.
	 */
	private void login() {
		final SecondPromptDialog secondPromptDialog = SecondPromptDialog.getInstance();
		secondPromptDialog.showDialog(this);

		final Dialog dialog = secondPromptDialog.getDialog();

		final TextView titleName = (TextView) dialog.findViewById(R.id.tao_config_update_tv_name);

		final ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.tao_config_update_rl_content);
		scrollView.setVisibility(View.GONE);
		// 获得提示对话框中的“取消”按钮
		final Button cancelButton = (Button) dialog.findViewById(R.id.tao_config_update_bt_cancle);
		// 获得提示对话框中的“确定”按钮
		final Button confirmButton = (Button) dialog.findViewById(R.id.tao_config_update_bt_confirm);

		titleName.setText(R.string.title_login);
		confirmButton.setText(R.string.config_confirm_name);

		// 设置”取消“按钮的监听器
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭提示对话框
				secondPromptDialog.dissDialog();
			}
		});

		// 设置确定按钮的监听器
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭提示对话框
				secondPromptDialog.dissDialog();

				// 弹出登录界面
				Intent loginIntent = new Intent(ConfigActivity.this, LoginActivity.class);
				startActivity(loginIntent);
			}
		});
	}
}
