/*
 * Home screen built from a sliding menu with a left fragment and a center fragment. onCreate
 * builds the views, then creates the handler, and only then starts the loaders, because each
 * loader posts its result to that handler from a worker thread. gethotlist chooses a keyword
 * search or the general hot-company list. loadFeedbackListViewData fills the feedback list, and
 * stored login details send the user to LoginActivity. The back key opens an exit prompt, and
 * confirming it ends the whole process.
 */
package b2b.tao.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.R;
import b2b.tao.adapter.BookMarkPageAdapter;
import b2b.tao.adapter.SearchClientHotListAdapter;
import b2b.tao.bean.CompanyBaseInfo;
import b2b.tao.bean.CompanyBaseInfoList;
import b2b.tao.bean.FeedbackList;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.db.DataPersistence;
import b2b.tao.widget.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * className：SearchClientActivity
 */
public class SearchClientActivity extends FragmentActivity {
	
	private Handler handler;
	
	private AppContext appContext;
	
	private ListView hotListView;
	
	private List<CompanyBaseInfo> hotInfoList;
	
	private SearchClientHotListAdapter hotListAdapter;
	
	private SlidingMenu slidingMenu;
	private LayoutInflater inflater;
	private CenterFragment centerFragment;
	private LeftFragment leftFragment;
	
	private ViewPager viewPager;
	
	private SecondPromptDialog secondPromptDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.taoclient_main_choicepage);
		appContext = (AppContext) getApplication();
		inflater = getLayoutInflater();
		secondPromptDialog = SecondPromptDialog.getInstance();
		initView();
		initHandler();
		gethotlist();
		
		loadFeedbackListViewData(handler);
		SharedPreferences sp = getSharedPreferences("logininfo",MODE_PRIVATE);
		String account =sp.getString("account", "");//账号
		String password = sp.getString("pwd","");//密码
		// Missing keys default to "", so only a stored non-empty account and password trigger the
		// automatic login screen.
		if (account!=null&&password!=null&&account.length()!=0&&password.length()!=0) {
			Intent intent = new Intent();
			intent.putExtra("smsregisterlogin", "yes");
			intent.setClass(this,LoginActivity.class);
			startActivity(intent);
		}
	}
	public void gethotlist(){
		String[]hotkeyword =appContext.getSearchKey(SearchClientActivity.this);
		// Element 1 of the returned array is used as the keyword, so the array must have at least
		// two entries.
		String keyword = hotkeyword[1];
		if (keyword == null || keyword.length() == 0) {
			loadHotListViewData(handler);
		} else {
			loadListViewData(hotkeyword[1], handler);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppContext.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppContext.onPause(this);
	}

	/**
	 * centerFragment is created here and receives this activity as its context; later handler
	 * messages call it, so this must run before any loader finishes.
	 */
	private void initView() {
		slidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		slidingMenu.setLeftView(inflater.inflate(R.layout.taoclient_main_choicepage_left_frame, null));
		slidingMenu.setCenterView(inflater.inflate(R.layout.taoclient_main_choicepage_center_frame, null));
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		leftFragment = new LeftFragment();
		leftFragment.setMenu(slidingMenu);
		centerFragment = new CenterFragment();
		centerFragment.context = this;
		transaction.replace(R.id.left_frame, leftFragment);
		transaction.replace(R.id.center_frame, centerFragment);
		transaction.commit();
	}
	
	/**
	 * Must run before gethotlist and loadFeedbackListViewData, which pass the handler field to
	 * their threads; before this it is null.
	 */
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Failed loads post what -1 with the exception, and this check drops them without
				// any message to the user.
				if (msg.what != -1) {
					if(msg.what==1){
						CompanyBaseInfoList infoList = (CompanyBaseInfoList) msg.obj;
						hotInfoList = infoList.getBaseInfoList();
					centerFragment.setAdapterListView(hotInfoList);
						// If the keyword search gives no companies, the general hot list is
						// requested instead; an empty general list (arg1 1) is left as it is.
						if (infoList.getBaseInfoList().size()==0 && msg.arg1 == 0) {
							loadHotListViewData(handler);
						}
					}else if(msg.what==2){
						FeedbackList feedList = (FeedbackList) msg.obj;
						centerFragment.setAdapterFeedbackListView(feedList.getFeedbacks());
					}
				}
			}
		};
	}

	public void loadListViewData(final String keyword, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				// arg1 is left at 0 here, which the handler reads as a keyword result eligible for
				// the fallback.
				Message msg = new Message();
				CompanyBaseInfoList baseInfoList;
				try {
					baseInfoList = appContext.getHotCompany(keyword, "10");
					msg.what = 1;
					msg.obj = baseInfoList;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Sets arg1 to 1 so the handler will not fall back again on an empty result.
	 */
	public void loadHotListViewData(final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				CompanyBaseInfoList baseInfoList;
				try {
					baseInfoList = appContext.GetHotCompany("10");
					msg.what = 1;
					msg.arg1 = 1;
					msg.obj = baseInfoList;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Uses what 2, which the handler routes to the center fragment's feedback list.
	 */
	public void loadFeedbackListViewData(final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				FeedbackList feedbackList;
				try {
					feedbackList = appContext.getFeedBack();
					msg.what = 2;
					msg.obj = feedbackList;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void initBookMarkViewPager() {
		String defaultId = "test_user_id";
		DataPersistence.getPersistence(this).GetBookmark(defaultId);
		LayoutInflater flater = LayoutInflater.from(this);
		viewPager = (ViewPager) findViewById(R.id.client_bookmark_viewpager);
		
		View view1 = flater.inflate(R.layout.view_pager_item, null);
		View view2 = flater.inflate(R.layout.view_pager_item, null);
		List<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		BookMarkPageAdapter bookMarkPageAdapter = new BookMarkPageAdapter(views);
	}
	public void SearchResult(){
		Intent i = new Intent(this,SearchClientResultsActivity.class);
		startActivity(i);
	}
	/**
	 * The keyboard is hidden first, only when some view holds focus, so it does not stay over the
	 * opening menu.
	 */
	public void showLeft(){
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
		View focusView = getCurrentFocus();
		// 没有获得焦点的控件时无需收起键盘
		if (focusView != null) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), imm.HIDE_NOT_ALWAYS);
		}
		slidingMenu.showLeftView();
	}
	public void PressedRelation(View v){
		
	}
	public void PressedShake(View v){
		
	}
	/**
	 * Returning true stops the default back handling, so back either opens the exit prompt or
	 * closes an open one instead of finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!secondPromptDialog.isShowing()) {
				exit();
			} else {
				secondPromptDialog.dissDialog();
			}
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The prompt is a shared instance: its content area is hidden and its title and confirm text
	 * are set before the buttons are bound.
	 */
	public void exit() {
		secondPromptDialog.showDialog(this);
		Dialog dialog = secondPromptDialog.getDialog();
		TextView titleName = (TextView) dialog.findViewById(R.id.tao_config_update_tv_name);
		ScrollView rlContent = (ScrollView) dialog.findViewById(R.id.tao_config_update_rl_content);
		rlContent.setVisibility(View.GONE);
		Button cancel = (Button) dialog.findViewById(R.id.tao_config_update_bt_cancle);
		Button confirm = (Button) dialog.findViewById(R.id.tao_config_update_bt_confirm);
			titleName.setText(R.string.home_exit_title_name);
			confirm.setText(R.string.config_confirm_name);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				secondPromptDialog.dissDialog();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				secondPromptDialog.dissDialog();
				SearchClientActivity.this.finish();
				// After finish, the process is killed, so the whole app ends rather than returning
				// to an earlier activity.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}
}
