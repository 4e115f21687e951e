/*
 * Shows the user's browsing history of companies, loaded in pages of 20 from a local PersonService
 * store. onCreate binds views and an adapter over listHisAll, then getDBData checks the record
 * count before the first page is loaded on a TaskManager task. Results come back to handler h:
 * code 1 appends a page and moves offset, and code 2 reports a delete and removes the row at
 * index. Clicking a row opens the company detail screen, loads the next page, or asks to delete,
 * depending on where the row is and on del_msg.
 */
package b2b.tao.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.adapter.PersonScanAdapter;
import b2b.tao.api.TaskManager;
import b2b.tao.bean.BrowserHis;
import b2b.tao.bean.CompanyInfo;
import b2b.tao.bean.PersonService;
import b2b.tao.common.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览记录界面
 */
public class PersonScanActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PersonScanActivity";
	
	
	/*
	 * 显示浏览记录内容
	 * 1.个人中心跳转到浏览记录界面，查询数据显示；
	 * 2.点击显示上次查看公司的“公司简介”页面；
	 * 3.有删除图标，点击后，所有浏览记录前面出现删除图标，点击后，显示选择删除或完成
	 */
	
	private LinearLayout ll_back;
	private ImageView back,iv_del,iv_complete;
	private TextView tv_person_main;
	
	private ProgressDialog pd;
	private PersonService service = new PersonService();
	
	private ListView listview;
	/**
	 * Page most recently read by the worker task; listHisAll accumulates all pages and is the list
	 * the adapter renders.
	 */
	private List<BrowserHis> listVar;
	private List<BrowserHis> listHisAll = new ArrayList<BrowserHis>();
	private PersonScanAdapter adapter;
	/**
	 * Position of the last clicked row; case 2 of the handler removes this position once a delete
	 * succeeds.
	 */
	private int index;
	/**
	 * Start position of the next page; advanced by full pages and pulled back by deletes before
	 * it.
	 */
	private int offset=0;
	private int maxResult=20;
	/**
	 * Turned on by iv_del and off by iv_complete; decides whether a row click deletes or opens
	 * details.
	 */
	private boolean del_msg = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//禁止横屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_client_person_scanlist);
		
		findview();
		getDBData();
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

	private void findview() {
		tv_person_main = (TextView) findViewById(R.id.tv_person_main);
		tv_person_main.setText("浏览记录");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.person_common_back);
		back.setBackgroundResource(R.drawable.back_selector);
		back.setOnClickListener(this);
		iv_del = (ImageView) findViewById(R.id.iv_del);
		iv_del.setOnClickListener(this);
		iv_complete = (ImageView) findViewById(R.id.iv_complete);
		iv_complete.setOnClickListener(this);
		
		// The adapter keeps listHisAll itself, so later addAll/remove plus notifyDataSetChanged
		// update the list without a new adapter.
		adapter = new PersonScanAdapter(this, listHisAll, false, false,null);
		listview = (ListView) findViewById(R.id.person_clientlist_listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(onItemScan);
	}
	
	
	private void getDBData() {
		// Counting first lets an empty store show a toast and hide the delete icon without
		// starting any task.
		long count = service.getdataCount(PersonScanActivity.this);
		LogUtils.i(TAG,"浏览记录总数----"+count);
		if (count == 0) {
			showToast("无浏览记录");
			iv_del.setVisibility(View.GONE);
		} else {
			iv_del.setVisibility(View.VISIBLE);
			getTaskData(offset,maxResult);
		}
	}
	
	/**
	 * The parameters shadow the fields, so the task reads the values given at call time; the
	 * handler later advances the offset field.
	 */
	private void getTaskData(final int offset, final int maxResult) {
		TaskManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread; the page goes to the handler in msg.obj so the list is
				// only changed on the UI thread.
				listVar = service.getScrollData(PersonScanActivity.this, offset, maxResult);
				Message msg = h.obtainMessage();
				msg.what = 1;
				msg.obj = listVar;
				h.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 功能：显示吐司
	 */
	protected void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
		
	}
	Handler h = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			case 1:
				listVar = (List<BrowserHis>) msg.obj;
				// A full page of 20 means more rows may exist, so offset moves on and the adapter
				// shows a "load more" row. A short page ends paging. With 45 records the pages are
				// 20, 20 and 5, offset goes 0, 20, 40, and the third page hides the row.
				if (listVar.size() == maxResult) {
					offset += maxResult;
					adapter.setMore(true);
				} else {
					adapter.setMore(false);
				}
				
				listHisAll.addAll(listVar);
				LogUtils.i(TAG,"listHisAll.size---"+listHisAll.size());
				LogUtils.i(TAG,"listVar.size---"+listVar.size());
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// msg.obj is the Boolean from DeleteBrowserHis; false keeps the row, but the
				// progress dialog is still dismissed.
				if((Boolean) msg.obj){
					listHisAll.remove(index);
					// A record before offset is gone, so the next page starts one earlier.
					if (index < offset) {
						offset--;
					}
					adapter.notifyDataSetChanged();
					// After the last row is deleted both icons are hidden, so delete mode cannot
					// be toggled on an empty list.
					if (listHisAll.size() == 0) {
						iv_del.setVisibility(View.GONE);
						iv_complete.setVisibility(View.GONE);
					} 
				}
				dissDialog();
				break;
			default:
				break;
			}
		}
	};
	
	AdapterView.OnItemClickListener onItemScan = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			LogUtils.i(TAG,"item position----"+position);
			index = position;
			// With 20 rows shown and more flagged, positions 0 to 19 are records and position 20
			// is the extra row, which loads the next page.
			if (position >= listHisAll.size()) { // 点击最后一个“加载更多”
				getTaskData(offset, maxResult);
			} else {
				if (del_msg) { // 删除记录
					AlertDialog.Builder builder = new AlertDialog.Builder(PersonScanActivity.this);
					builder.setMessage("确定删除");
					// The button labelled cancel is set as the positive one and only closes the
					// dialog; the negative, labelled confirm, performs the delete.
					builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
					builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											showDialog(PersonScanActivity.this,"正在删除...");
											modifyListItem();
										}

										private void modifyListItem() {
											TaskManager.getInstance().addTask(
															new Runnable() {
																public void run() {
																	// The record is looked up by the captured click
																	// position on the worker thread and deleted by its
																	// user and company ids.
																	String companyid = listHisAll.get(position).getCompanyId();

																	String userid = listHisAll.get(position).getUserId();
																	boolean b = service.DeleteBrowserHis(PersonScanActivity.this, userid, companyid);
																	LogUtils.i(TAG,"companyid-------"+ companyid);
																	LogUtils.i(TAG,"userid-------" + userid);

																	Message msg = Message.obtain();
																	msg.what = 2;
																	msg.obj = b;
																	h.sendMessage(msg);
																}
															});
										}
									});
					builder.create().show();
				} else { // 进入详情界面
					// Only the company id is put into CompanyInfo; the detail screen receives it
					// under the "companyInfo" extra.
					String companyid = String.valueOf(listHisAll.get(position).getCompanyId());
					CompanyInfo info = new CompanyInfo();
					info.setId(companyid);
					Intent intent = new Intent(PersonScanActivity.this,SearchClientDetailActivity.class);
					intent.putExtra("companyInfo", info);
					startActivity(intent);
				}
			}
		}
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
		case R.id.person_common_back:
			finish();
			break;
		case R.id.iv_del:
			// Enters delete mode: the adapter draws delete marks and the delete icon is swapped
			// for the done icon.
			adapter.setFlag_del(true);
			adapter.notifyDataSetChanged();
			del_msg = true;
			iv_del.setVisibility(View.GONE);
			iv_complete.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_complete:
			adapter.setFlag_del(false);
			adapter.notifyDataSetChanged();
			del_msg = false;
			iv_del.setVisibility(View.VISIBLE);
			iv_complete.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Not cancelable, so the back key cannot close it while a delete runs; case 2 of the handler
	 * dismisses it.
	 */
	public void showDialog(Context context, String content) {
		pd = ProgressDialog.show(context, null, content);
		pd.setCancelable(false);
	}

	public void dissDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
}
