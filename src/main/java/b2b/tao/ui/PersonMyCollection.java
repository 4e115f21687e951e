/*
 * Loads the user's saved phone records and shows them in a list. onCreate opens the
 * "SearchDetail_call_info" preferences, binds the ListView and calls getFavoritePhone. That method
 * fetches a JSON reply on a worker thread and posts it to the handler h. On the UI thread, h hands
 * the reply to shwoPhoneInfo, which parses it with the preferences and appends the rows to
 * listall. shwoPhoneInfo then posts ADDPHONEINFO so h sets an adapter over listall.
 */
package b2b.tao.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.R;
import b2b.tao.adapter.PersonMyCollectionAdapter;
import b2b.tao.bean.TelephoneInfo;
import b2b.tao.common.LogUtils;
import b2b.tao.common.utils.JsonUtils;

import java.util.ArrayList;

public class PersonMyCollection extends BaseActivity {
	
	protected static final String TAG = "PersonMyCollection";
	/**
	 * Holds only the page most recently parsed, while listall keeps every row added so far and is
	 * what the adapter shows.
	 */
	ArrayList<TelephoneInfo> arrayList;
	PersonMyCollectionAdapter adapter;
	AppContext ac;
	/**
	 * Passed to the JSON parser together with h, so parsing can read local per-number values and
	 * report errors back through the handler.
	 */
	private SharedPreferences preferences;
	//创建handler通信
	private static final int ADDPHONEINFO = 1;
	/**
	 * Message code for the raw server reply; msg.obj carries the JSON string, or null when the
	 * request threw.
	 */
	private static final int FAVORITEPHONE = 0;
	ListView lv;
	private Dialog dialog;
	
	private ArrayList<TelephoneInfo> listall = new ArrayList<TelephoneInfo>();
	Context context;
	
	/**
	 * previous and next are only read here, so each call asks for rows 0 to 19.
	 */
	private int previous=0; //存放从第几个开始读数据
    private int next=20; //存放读取多少条内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.i(TAG,"oncreate方法-----------------");
		setContentView(R.layout.activity_client_personmycollection);
		
		//实例化相关参数
		ac = (AppContext) getApplication();
		preferences = getSharedPreferences("SearchDetail_call_info", MODE_PRIVATE);
		LogUtils.i(TAG,preferences.getString("400579858", "defaultvaluedefaultvalue"));
		//初始化LISTVIEW
		lv = (ListView) findViewById(R.id.listview);
		//进行请求收藏电话记录操作
		getFavoritePhone();
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so every case runs where toasts
	 * and views may be touched.
	 */
	Handler h = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FAVORITEPHONE:
				String jsonstr = (String) msg.obj;
				// No reply (a network error) is said in a toast.
				if (jsonstr == null) {
					Toast.makeText(PersonMyCollection.this, R.string.socket_exception_error, Toast.LENGTH_SHORT).show();
					break;
				}
				//从本地获取通话次数，加入bean中显示
				shwoPhoneInfo(jsonstr);
				break;

			case ADDPHONEINFO:
				// A new adapter is made over the whole listall each time, so rows appended earlier
				// stay visible.
				adapter = new PersonMyCollectionAdapter(PersonMyCollection.this,listall);	
				adapter.notifyDataSetChanged();
				lv.setAdapter(adapter);
				break;
			case JsonUtils.ERROR:
				Toast.makeText(PersonMyCollection.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	/**
	 * Runs on the UI thread; if parsing throws AppException, listall is left untouched and no
	 * ADDPHONEINFO is posted.
	 */
	protected void shwoPhoneInfo(String jsonstr) {
		try {
			arrayList = JsonUtils.pausePhoneInfo(jsonstr, preferences, h);
			LogUtils.i(TAG,"arrayList.size----->"+arrayList.size());
			// Appends instead of replacing, so a second reply would add its rows after the first.
			listall.addAll(arrayList);
			h.sendEmptyMessage(ADDPHONEINFO);
		} catch (AppException e) {
			dissDialog();
			e.printStackTrace();
		}
	}
	
	private void getFavoritePhone() {
		new Thread(){
			public void run() {
				super.run();
				try {
					String jsonstr = ac.getlist(previous,next);
					LogUtils.i(TAG,"收藏电话json:-->"+jsonstr);
					Message msg = Message.obtain();
					msg.what = FAVORITEPHONE;
					msg.obj =jsonstr;
					h.sendMessage(msg);
				} catch (AppException e) {
					dissDialog();
					// The empty message leaves obj null, which sends the handler into its
					// network-error toast branch.
					h.sendEmptyMessage(FAVORITEPHONE);
					e.printStackTrace();
				}
			}
		}.start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 关闭对话框
	 */
	private void dissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	/**
	 * 展示对话框
	 * @param content
	 */
	private void showDialog(String content) {
		dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.dialog);	
		dialog.show();
	}
	
}
