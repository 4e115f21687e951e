/*
 * Shows the user's messages in a list and lets them act on each one by its type. Invitations can
 * be accepted, refused or opened as a profile, and add or refuse notices can be deleted. Each
 * network call runs on its own thread and reports back to the single handler, which updates the
 * adapter or shows a toast on the UI thread. After any successful action, the handler loads the
 * whole list again. The rows and jsonArray are therefore refreshed from the server rather than
 * edited locally.
 */
package b2b.tao.wherefunction;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageList extends Activity {

	/**
	 * These are message codes for the handler. Action results carry neither code: a plain new
	 * Message keeps the default what of 0, and the handler recognises it by its non-null obj.
	 */
	private int GETLIST = 0x100;
	private int ERROR = 0x102;

	private AppContext appContext;
	private Button backbutton;
	private ListView listView;
	private MessageAdapter mMyAdapter;
	private ProgressDialog dialog;
	/**
	 * Holds the last message array received. Item-click positions index straight into it, so it
	 * must match what the adapter was given.
	 */
	private JSONArray jsonArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitymessagelist);
		backbutton = (Button) findViewById(R.id.common_back);
		listView = (ListView) findViewById(R.id.message_list_listview);
		appContext = (AppContext) getApplication();
		mMyAdapter = new MessageAdapter(this);
		listView.setDividerHeight(0);
		listView.setAdapter(mMyAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The position comes from the adapter, which was refreshed with this same
					// array, so it indexes the clicked message.
					final JSONObject object = jsonArray
							.getJSONObject(position);
					// Only the "invite", "add" and "refuse" types open a dialog; a click on any
					// other type does nothing.
					if (object.getString("type").equals("invite")) {
						final String[] mItems = { "同意", "拒绝", "查看此人资料" };
						// 获取Dialog实例
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MessageList.this);
						// 设置标题
						builder.setTitle("选择操作");
						// 设置对话框条目
						builder.setItems(mItems,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											// The progress dialog is kept in a field so the
											// handler can dismiss it when the thread's result or
											// error arrives.
											showDialo("正在网络操作...");
											// 填写加入好友相关操作
											new Thread() {
												@Override
												public void run() {
													try {
														// The invitation's "from" field goes to Addfriend. A
														// null reply becomes an ERROR message, and any other
														// reply travels in obj.
														final String receivedata = appContext
																.Addfriend(object
																		.getString(
																				"from")
																		.toString());
														if (receivedata != null) {
															Message message = new Message();
															message.obj = receivedata;
															handler.sendMessage(message);
														} else {
															handler.sendEmptyMessage(ERROR);
														}

													} catch (JSONException e) {
														e.printStackTrace();
													}

												}
											}.start();
											break;
										case 1:
											showDialo("正在网络操作...");
											// 填写拒绝相关的操作
											new Thread() {
												@Override
												public void run() {
													try {
														final String receivedata = appContext
																.Refusefriend(object
																		.getString(
																				"from")
																		.toString());
														if (receivedata != null) {
															Message message = new Message();
															message.obj = receivedata;
															handler.sendMessage(message);
														} else {
															handler.sendEmptyMessage(ERROR);
														}

													} catch (JSONException e) {
														e.printStackTrace();
													}

												}
											}.start();
											break;
										case 2:
											Intent intent = new Intent();
											intent.setClass(MessageList.this,
													FriendInfoActivity.class);
											try {
												// The same "from" value is handed to the profile
												// screen as its "mobile" extra.
												intent.putExtra("mobile",
														object.getString("from")
																.toString());
												startActivity(intent);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											break;
										}
									}
								});
						builder.create().show();
					} else if (object.getString("type").equals("add")
							|| object.getString("type").equals("refuse")) {
						// The menu has a single entry, so onClick below does not look at which.
						final String[] mItems = { "删除此条消息" };
						// 获取Dialog实例
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MessageList.this);
						// 设置标题
						builder.setTitle("选择操作");
						// 设置对话框条目
						builder.setItems(mItems,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										showDialo("正在操作...");
										new Thread() {
											@Override
											public void run() {
												try {
													// Deletion sends the message's from, to and type
													// fields, so the message is identified by those
													// three values rather than by its list position.
													String receivedata = appContext
															.DelMsg(object
																	.getString(
																			"from")
																	.toString(),
																	object.getString(
																			"to")
																			.toString(),
																	object.getString(
																			"type")
																			.toString());
													if (receivedata != null) {
														Message message = new Message();
														message.obj = receivedata;
														handler.sendMessage(message);
													} else {
														handler.sendEmptyMessage(ERROR);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}

											}
										}.start();
									}
								});
						builder.create().show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Initial load. handler is a field initialised before onCreate runs, so this thread can
		// post to it. If GetMsgs returns null, nothing is posted and the list stays empty with no
		// notice.
		new Thread() {
			@Override
			public void run() {
				String receive = appContext.GetMsgs(0, 1000);
				if (receive != null) {
					Message message = new Message();
					message.what = GETLIST;
					Bundle bundle = new Bundle();
					bundle.putString("messagelist", receive);
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	
	/**
	 * Created while the activity is constructed, so with the no-argument constructor handleMessage
	 * runs on the main thread, where views and toasts may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// List replies arrive in the bundle under "messagelist". An "err_des" key in any
				// reply carries the server's error text, which is shown as it is.
				if (msg.what == GETLIST) {
					JSONObject json = new JSONObject(msg.getData().getString(
							"messagelist"));
					if (json.has("err_des"))
						Toast.makeText(MessageList.this,
								json.getString("err_des"), Toast.LENGTH_LONG)
								.show();
					else {
						// count is compared as a string, so a reply with "0" clears the list
						// without reading "msgs". jsonArray keeps its old value, but the empty
						// adapter offers no rows to click.
						if(!json.getString("count").equals("0")){
							jsonArray = json.getJSONArray("msgs");
							mMyAdapter.refresh(jsonArray);
						}else{
							mMyAdapter.refresh(new JSONArray());
						}
					}

				} else {
					// Messages other than GETLIST come from the action threads: a non-null obj is
					// the server reply, and a null obj is the ERROR code.
					if (msg.obj != null) {
						dialog.dismiss();
						JSONObject json = new JSONObject(msg.obj.toString());
						if (json.has("err_des"))
							Toast.makeText(MessageList.this,
									json.getString("err_des"),
									Toast.LENGTH_LONG).show();
						else {
							Toast.makeText(MessageList.this, "操作成功!",
									Toast.LENGTH_LONG).show();
							// Reloads after a success, using the same arguments as the initial
							// load, so the acted-on message changes or disappears as the server
							// now reports.
							new Thread() {
								@Override
								public void run() {
									String receive = appContext.GetMsgs(0,
											1000);
									if (receive != null) {
										Message message = new Message();
										message.what = GETLIST;
										Bundle bundle = new Bundle();
										bundle.putString("messagelist",
												receive);
										message.setData(bundle);
										handler.sendMessage(message);
									}
								}
							}.start();
						}

					} else {
						// Reached only by the ERROR message, so a progress dialog was shown before
						// the action started.
						if (msg.what != GETLIST) {
							dialog.dismiss();
							Toast.makeText(MessageList.this, "网络出错!",
									Toast.LENGTH_LONG).show();
						}
					}
				}

			} catch (JSONException e) {
				// the list load may fail before any progress dialog was shown
				if (dialog != null)
					dialog.dismiss();
				e.printStackTrace();
			}
		}
	};
	

	/**
	 * Each call replaces the dialog field, so the handler can dismiss only the most recently shown
	 * dialog.
	 */
	private void showDialo(String content) {
		dialog = ProgressDialog.show(MessageList.this, null, content);
	}

}
