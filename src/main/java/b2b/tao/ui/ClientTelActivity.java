/*
 * Shows the user's favorited phone entries, fetched from the server in pages of 20 and listed
 * through a TelephoneAdapter in a pull-to-refresh MyListView. Network calls run as TaskManager
 * tasks and post their results to the handler h, which applies them on the main thread.
 * listFavorite is the shared store that the adapter, the handler and the click listener all read.
 * Pull-to-refresh reloads from the first page, and a click past the last entry loads the next
 * page. The delete icon switches item clicks from opening the company detail screen to confirming
 * a server-side delete.
 */
package b2b.tao.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.R;
import b2b.tao.adapter.TelephoneAdapter;
import b2b.tao.api.TaskManager;
import b2b.tao.bean.CompanyBaseInfo;
import b2b.tao.bean.TelephoneInfo;
import b2b.tao.common.LogUtils;
import b2b.tao.common.UIHelper;
import b2b.tao.common.utils.JsonUtils;
import b2b.tao.widget.MyListView;

import java.util.ArrayList;

/**
 * Class Description ：电话本的收藏
 * 
 */
public class ClientTelActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	protected static final String TAG = "ClientTelActivity";
	private MyListView myViewFav;
	private TelephoneAdapter teleAdapter;
	private LinearLayout ll_back;
	private TextView tv_person_main;
	private ImageView person_common_back,iv_del,iv_complete;
	private LinearLayout ll_collection;
	/**
	 * When true, an item click asks to delete the entry instead of opening its details; the delete
	 * icon sets it and the complete icon clears it.
	 */
	private boolean del_msg= false;
	/**
	 * Range bounds passed to getlist; both advance by 20 only after a full page arrives, so 0/20
	 * becomes 20/40, and a refresh resets them to 0/20.
	 */
	private int previous=0,next=20;
	private int offset, maxResult;
	private boolean isfirst=false;
	public static final String ACTION_PERSON = "action_person";//我的收藏进来
	public static final String FLAG_TEL="flag_tel";
	/**
	 * Handed to the adapter in initData; every loaded page is appended here, and the handler
	 * removes deleted entries from it.
	 */
	private ArrayList<TelephoneInfo> listFavorite = new ArrayList<TelephoneInfo>(); //收藏的数据
	AppContext ac;
	private Dialog dialog;
	ArrayList<TelephoneInfo> arrayList;
	/**
	 * Message codes for h; FAVORITEPHONE carries the reply text in obj, or null when the request
	 * failed.
	 */
	private static final int FAVORITEPHONE = 0x2000;
	private static final int REFRESH = 0x2002;
	private static final int ADDPHONEINFO = 0x2001;
	private static final int MODIFY_CONTACTDELETE = 0x2003;
	/**
	 * Progress dialog for deletes, separate from the UIHelper dialog used while loading.
	 */
	private ProgressDialog pd;
	/**
	 * Handed to the JSON parser with each page.
	 */
	private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views are found before initData sets the adapter on the list, and
		// switchAction runs after initData because it notifies the adapter. The first fetch passes
		// true, so it keeps the starting 0/20 range without clearing anything.
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ac = (AppContext) getApplication();
		setContentView(R.layout.activity_client_tel);
		preferences = getSharedPreferences("SearchDetail_call_info", Context.MODE_PRIVATE);
		findView();
		initData();
		switchAction();
		UIHelper.showDialog(this, "正在获取信息,请稍后...");
		getFavoritePhone(true);
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		person_common_back = (ImageView) findViewById(R.id.person_common_back);
		person_common_back.setOnClickListener(this);
		
		tv_person_main = (TextView) findViewById(R.id.tv_person_main);
		myViewFav = (MyListView) findViewById(R.id.telephone_listview_favorite);
		myViewFav.setOnItemClickListener(onItemFavorite);
		// Pull-to-refresh posts REFRESH, and the handler answers it with a reload from the first
		// page.
		myViewFav.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				h.sendEmptyMessage(REFRESH);
			}
		});
		
		iv_del = (ImageView) findViewById(R.id.iv_del);
		iv_del.setOnClickListener(this);
		iv_complete = (ImageView) findViewById(R.id.iv_complete);
		iv_complete.setOnClickListener(this);
		 
		ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
		case R.id.person_common_back:
			finish();
			break;
		// In delete mode, the adapter flag and del_msg change together, and the two icons swap so
		// only one of them shows.
		case R.id.iv_del:
			teleAdapter.setFlag_del(true);
			teleAdapter.notifyDataSetChanged();
			del_msg = true;
			iv_del.setVisibility(View.GONE);
			iv_complete.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_complete:
			teleAdapter.setFlag_del(false);
			teleAdapter.notifyDataSetChanged();
			del_msg = false;
			iv_del.setVisibility(View.VISIBLE);
			iv_complete.setVisibility(View.GONE);
			break;

		}
	}

	private void switchAction() {
			// Only an intent with ACTION_PERSON sets the title and back icon and empties the list;
			// any other action leaves the layout defaults.
			if (getIntent().getAction() != null && getIntent().getAction().equals(ACTION_PERSON)) {
				// 我的收藏进来
				person_common_back.setBackgroundResource(R.drawable.back_selector);
				tv_person_main.setText("我的收藏");
				myViewFav.setVisibility(View.VISIBLE);
				listFavorite.clear();
				teleAdapter.notifyDataSetChanged();
			}
	}
	
	private void shwoPhoneInfo(String jsonstr) {
		try {
			myViewFav.setVisibility(View.VISIBLE);
			ll_collection.setVisibility(View.GONE);
			// The parser is given the handler h as well as preferences, and returns the entries of
			// this page as a list.
			arrayList = JsonUtils.pausePhoneInfo(jsonstr, preferences, h);
			LogUtils.i(TAG, "arrayList.size===" + arrayList.size());
			// An empty page with nothing loaded before shows the empty-collection panel and hides
			// both delete-mode icons.
			if (arrayList.size() == 0 && listFavorite.size() == 0) {
				myViewFav.setVisibility(View.GONE);
				ll_collection.setVisibility(View.VISIBLE);
				iv_del.setVisibility(View.GONE);
				iv_complete.setVisibility(View.GONE);
				
			}
			// A full page of 20 means more may exist, so the range moves on by 20 and the adapter
			// is told to offer loading more. A shorter page, for example 7 rows, turns that off
			// and leaves the range alone.
			if (arrayList.size() == 20) {
				previous = previous + 20;
				next = next + 20;
				teleAdapter.setMore(true);
			} else
				teleAdapter.setMore(false);
			// Rows are appended before ADDPHONEINFO is posted, so the adapter refresh it triggers
			// sees them.
			listFavorite.addAll(arrayList);// 放入从服务器获取的收藏电话数据
			h.sendEmptyMessage(ADDPHONEINFO);
		} catch (AppException e) {
			// A parse failure still posts ADDPHONEINFO, so onRefreshComplete still runs.
			h.sendEmptyMessage(ADDPHONEINFO);
			UIHelper.dissDialog();
			// Pages already shown stay; only with nothing loaded is the empty panel shown.
			if (listFavorite.size() == 0) {
				myViewFav.setVisibility(View.GONE);
				ll_collection.setVisibility(View.VISIBLE);
				iv_del.setVisibility(View.GONE);
				iv_complete.setVisibility(View.GONE);
			}
			e.printStackTrace();
		}
	}
	
	private void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();

	}

	private void getFavoritePhone(final boolean isMore) {
		// isMore false means a refresh: the range returns to 0/20 and loaded entries are dropped
		// before the fetch. True keeps the current range, which already points at the next page.
		if (!isMore) {
			previous = 0;
			next = 20;
			if(listFavorite!=null)
				listFavorite.clear();
				teleAdapter.notifyDataSetChanged(); //刷新
		}
		TaskManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					// This runs off the main thread, so the reply is handed to h rather than
					// touching any views here.
					String jsonstr = ac.getlist(previous, next);
					LogUtils.i(TAG, "收藏电话json:-->" + jsonstr);
					Message msg = Message.obtain();
					msg.what = FAVORITEPHONE;
					msg.obj = jsonstr;
					h.sendMessage(msg);
				} catch (AppException e) {
					UIHelper.dissDialog();
					// An empty FAVORITEPHONE message leaves obj null, which the handler treats as
					// a network error.
					h.sendEmptyMessage(FAVORITEPHONE);// 没有回复，同网络出错
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Created while the activity is constructed, so it runs on the main thread; every list and
	 * view change coming from a background task goes through it.
	 */
	@SuppressLint("HandlerLeak")
	Handler h = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case FAVORITEPHONE:// 收藏获得的数据
				UIHelper.dissDialog();
				String jsonstr = (String) msg.obj;
				// No reply (a network error) ends the pull-to-refresh and says so.
				if (jsonstr == null) {
					h.sendEmptyMessage(ADDPHONEINFO);
					Toast.makeText(ClientTelActivity.this, R.string.socket_exception_error, Toast.LENGTH_SHORT).show();
				} else
					shwoPhoneInfo(jsonstr);
				break;
			case ADDPHONEINFO:// 刷新收藏列表
				teleAdapter.notifyDataSetChanged();
				myViewFav.onRefreshComplete();
				break;
			// Messages with this code carry text in obj, which is shown as a toast.
			case JsonUtils.ERROR:
				Toast.makeText(ClientTelActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
				break;
			case REFRESH:
				getFavoritePhone(false);
				break;
			case MODIFY_CONTACTDELETE:
				LogUtils.i(TAG, "indexFavorite-----" + indexFavorite);
				// indexFavorite is the last clicked list position, and data rows start at position
				// 2, so position 5 removes listFavorite index 3. The reply text in obj is not
				// read.
				if(indexFavorite>=2){
					listFavorite.remove(indexFavorite - 2);
					LogUtils.i(TAG, "listFavorite.size-----" + listFavorite.size());
					//如果列表的数据为零的话，则显示（收藏为零的面板），隐藏清空的imageview
					if(listFavorite.size()==0){
						myViewFav.setVisibility(View.GONE);
						ll_collection.setVisibility(View.VISIBLE);
						iv_del.setVisibility(View.GONE);
						iv_complete.setVisibility(View.GONE);
					}
				}
				teleAdapter.notifyDataSetChanged(); //刷新
				// Closes the pd progress dialog that the delete confirmation opened.
				dissDialog();
				break;
			}
		}
	};


	//记录listview点击的条目的位置,收藏：2以后
	private int indexFavorite;
	
	/**
	 * Maps list positions to listFavorite indexes by subtracting 2; any position at or past size
	 * plus 2 is treated as the load-more row.
	 */
	AdapterView.OnItemClickListener onItemFavorite = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			indexFavorite = position;
			// With 20 entries loaded, position 22 or later loads the next page, using the range
			// already advanced in shwoPhoneInfo.
			if (position >= (listFavorite.size() + 2)) {// 收藏条目下，点击加载更多
				LogUtils.i(TAG, "条目点击的位置position------>"+position);
				LogUtils.i(TAG, "listFavorite.size----->"+listFavorite.size());
				getFavoritePhone(true);
			}else{
				
				if (del_msg) { //删除
					// 出现dialog提示是否确定删除
					AlertDialog.Builder builder = new AlertDialog.Builder(ClientTelActivity.this);
					builder.setMessage("确定删除");
					// The negative button carries the confirm label and runs the delete; the
					// positive button, labelled cancel, only closes the dialog.
					builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, int which) {
									// 删除网络上的数据
									ClientTelActivity.this.showDialog(ClientTelActivity.this, "正在删除...");
									modifyListItem();

								}

								private void modifyListItem() {
									TaskManager.getInstance().addTask(new Runnable() {
										@Override
										public void run() {
											try {
												// The id of the clicked row is read when the task
												// runs and sent to ContactDelete. A failure only
												// closes both dialogs and leaves the list as it is.
												int id = listFavorite
														.get(position - 2).getId();
												String jsonstr = ac
														.ContactDelete(id);
												LogUtils.i(TAG,
														"modify我的收藏json:-->"
																+ jsonstr);
												Message msg = Message
														.obtain();
												msg.what = MODIFY_CONTACTDELETE;
												msg.obj = jsonstr;
												h.sendMessage(msg);
											} catch (AppException e) {
												dissDialog();
												UIHelper.dissDialog();// 消除进度条
												e.printStackTrace();
											}
										}
									});
								}

							});
					builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					builder.create().show();
					
				}else{
					
					// Outside delete mode, the row opens SearchClientDetailActivity. The entry
					// goes along both as a CompanyBaseInfo extra and as separate Bundle fields,
					// together with FLAG_TEL set to its own name.
					String companyid = String.valueOf(listFavorite
							.get(position - 2).getCompany_id());
					
					CompanyBaseInfo info = new CompanyBaseInfo();
					setInfo(position, companyid, info);
					
					// 收藏进入查看企业详细信息
					Intent intent = new Intent(ClientTelActivity.this,
							SearchClientDetailActivity.class);
					intent.putExtra(FLAG_TEL, FLAG_TEL);
					intent.putExtra("companyInfo", info);
					Bundle bun = getBundle(position);
					intent.putExtras(bun);
					startActivity(intent);
					
					
					LogUtils.i(TAG, "id---" + listFavorite.get(position - 2).getId());
					LogUtils.i(TAG,"Company_id---" + listFavorite.get(position - 2).getCompany_id());
					LogUtils.i(TAG,"mobile-----" + listFavorite.get(position - 2).getMobile());
					LogUtils.i(TAG,"email------" + listFavorite.get(position - 2).getEmail());
					LogUtils.i(TAG, "companyid---" + companyid);	
				}
			}

		}		
		// Copies the clicked entry into info; establishment, product, registered fund and scope
		// are set to empty strings.
		private void setInfo(int position, String companyid, CompanyBaseInfo info) {
			info.setId(companyid);
			info.setName(listFavorite.get(position - 2)
					.getName());
			info.setTel(listFavorite.get(position - 2)
					.getTel());
			info.setMobile(listFavorite.get(position - 2)
					.getMobile());
			info.setContactor(listFavorite
					.get(position - 2).getContactor());
			info.setGeox(listFavorite.get(position - 2)
					.getGeo_x());
			info.setGeoy(listFavorite.get(position - 2)
					.getGeo_y());
			info.setCategory(listFavorite
					.get(position - 2).getCategory());
			info.setCorporation(listFavorite
					.get(position - 2).getCorporation());
			info.setEstablishment("");
			info.setProduct("");
			info.setRegistered_fund("");
			info.setScope("");
			info.setPostcode(listFavorite.get(position - 2)
					.getPostcode());
			info.setAddress(listFavorite.get(position - 2)
					.getAddress());			
		}

		// Builds the detail extras under fixed keys: id and company_id as ints, and the rest as
		// strings taken straight from the entry.
		private Bundle getBundle(int position) {
			Bundle bun = new Bundle();
			bun.putInt("id", listFavorite
					.get(position - 2).getId());
			bun.putInt("company_id", listFavorite
					.get(position - 2).getCompany_id());
			bun.putString(
					"name",
					listFavorite.get(position - 2)
							.getName());
			bun.putString(
					"contactor",
					listFavorite.get(position - 2)
							.getContactor());
			bun.putString(
					"position",
					listFavorite.get(position - 2)
							.getPosition());
			bun.putString("tel",
					listFavorite.get(position - 2)
							.getTel());
			bun.putString(
					"mobile",
					listFavorite.get(position - 2)
							.getMobile());
			bun.putString(
					"corporation",
					listFavorite.get(position - 2)
							.getCorporation());
			bun.putString(
					"category",
					listFavorite.get(position - 2)
							.getCategory());
			bun.putString("fax",
					listFavorite.get(position - 2)
							.getFax());
			bun.putString(
					"email",
					listFavorite.get(position - 2)
							.getEmail());
			bun.putString(
					"postcode",
					listFavorite.get(position - 2)
							.getPostcode());
			bun.putString(
					"address",
					listFavorite.get(position - 2)
							.getAddress());
			bun.putString(
					"geo_x",
					listFavorite.get(position - 2)
							.getGeo_x());
			bun.putString(
					"geo_y",
					listFavorite.get(position - 2)
							.getGeo_y());
			bun.putString("type",listFavorite.get(position - 2).getType());
			return bun;
		}
	};

	private void initData() {
		// The adapter receives listFavorite, the TELE_FAVORITE mode and fixed flags. It must exist
		// before switchAction or any fetch result notifies it.
		teleAdapter = new TelephoneAdapter(ClientTelActivity.this,listFavorite, TelephoneAdapter.TELE_FAVORITE, false, false,
				null);
		myViewFav.setAdapter(teleAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passes the pause and resume on to AppContext's static hooks.
		AppContext.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppContext.onResume(this);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void showDialog(Context context,String content){
		// Stores the dialog in pd so dissDialog can close it; the user cannot cancel it, so it
		// stays until code dismisses it.
		pd = ProgressDialog.show(context, null, content);
		pd.setCancelable(false);    
		
	}
	
	public void dissDialog(){
		// Does nothing if no dialog was opened or it is already closed, so both the success and
		// the failure of a delete can call it.
		if(pd!=null && pd.isShowing()){
			pd.dismiss();
		}
	}
	
	
}
