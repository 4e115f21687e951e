/*
 * Searches for users as the user types and offers to invite them. Each text change cancels the
 * previous search and submits a new SearchTask to a one-thread executor. Its parsed reply reaches
 * handler as FRIENDSLIST, which replaces both the adapter's list and jsonArray; item clicks and
 * invite clicks both index jsonArray by row position. An item click opens ContactsActivity with
 * that user's details. A row's add button sends an invite on a new thread, and handler closes the
 * progress dialog and shows the result as a toast.
 */
package b2b.tao.wherefunction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendActivity extends Activity {
	private ImageButton imageButton;
	private ListView listView;
	/**
	 * Last result array from the server; list row positions index into it. Null until the first
	 * non-empty result arrives.
	 */
	private JSONArray jsonArray;
	private SearchCursorAdapter cursorAdapter;
	private AppContext appContext;
	private TextView invateuser;
	private Button backbutton;
	private EditText editText;
	private View inputsearch;
	private TextView firstresult;
	private String inputstring;
	private ProgressDialog dialog;
	private View searchheadview;
	/**
	 * FRIENDSLIST, SENDINVATE and ERROR are the message codes handler switches on.
	 */
	private int FRIENDSLIST = 56;
	private int SENDINVATE = 57;
	private int ERROR = 58;
	/**
	 * A single thread, so searches run one at a time in submit order.
	 */
	private ExecutorService executorService;
	/**
	 * Latest submitted search, cancelled when the text changes again.
	 */
	Future<?> task = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchfriend);
		imageButton = (ImageButton) findViewById(R.id.searchfriendsbutton);
		invateuser = (TextView) findViewById(R.id.firstseleter);
		backbutton = (Button) findViewById(R.id.common_back);
		firstresult = (TextView) findViewById(R.id.searchheadview);
		listView = (ListView) findViewById(R.id.phonecursor_list_listview);
		editText = (EditText) findViewById(R.id.searchfriendtext);
		inputsearch = findViewById(R.id.addinputrelative);
		cursorAdapter = new SearchCursorAdapter(this, clickListener);
		listView.setAdapter(cursorAdapter);
		executorService = Executors.newFixedThreadPool(1);
		appContext = (AppContext) getApplication();
		editText.addTextChangedListener(textWatcher);

		// Opens the contact screen with an empty first entry and the typed text, marked "NO" for
		// issearsh.
		inputsearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<CharSequence> userinfo = new ArrayList<CharSequence>();
				userinfo.add("");
				userinfo.add(inputstring);
				Intent intent = new Intent();
				intent.putExtra("issearsh", "NO");
				intent.putExtra("name", "");
				intent.setClass(SearchFriendActivity.this, ContactsActivity.class);
				intent.putCharSequenceArrayListExtra("contacts", userinfo);
				startActivity(intent);
			}
		});

		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchFriendActivity.this.finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// position indexes the last search result array, whose order matches the list
					// rows.
					JSONObject jsonObject = jsonArray.getJSONObject(position);
					ArrayList<CharSequence> userinfo = new ArrayList<CharSequence>();
					// ContactsActivity receives the entries in this order: position, sex label,
					// mobile, category, company, addr, speciality, wanttoknow.
					userinfo.add(jsonObject.getString("position"));
					// A sex of "0" maps to the female label; any other value maps to male.
					if (jsonObject.getString("sex").equals("0")) {
						userinfo.add("女");
					} else {
						userinfo.add("男");
					}
					userinfo.add(jsonObject.getString("mobile"));
					userinfo.add(jsonObject.getString("category"));
					userinfo.add(jsonObject.getString("company"));
					userinfo.add(jsonObject.getString("addr"));
					userinfo.add(jsonObject.getString("speciality"));
					userinfo.add(jsonObject.getString("wanttoknow"));

					Intent intent = new Intent();
					intent.putCharSequenceArrayListExtra("contacts", userinfo);
					intent.putExtra("issearsh", "YES");
					intent.putExtra("name", jsonObject.getString("name"));
					intent.putExtra("imageurl", jsonObject.getString("pic"));
					intent.setClass(SearchFriendActivity.this,
							ContactsActivity.class);
					startActivity(intent);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// cancel(true) interrupts a running search or drops a queued one; a reply already
			// posted to handler is still applied.
			if (task != null) {
				task.cancel(true);
			}
			// count is the number of characters just inserted, so a deletion (count 0) hides the
			// button even when text remains.
			if (count == 0) {
				imageButton.setVisibility(View.GONE);
			} else {
				imageButton.setVisibility(View.VISIBLE);
			}
			inputstring = s.toString();
			// A search is submitted for every change, including when the field becomes empty.
			task = executorService.submit(new SearchTask(s.toString()));
			invateuser.setText("邀请 “" + s + "“");
			firstresult.setText("“" + s + "“ 的首选结果");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	class SearchTask implements Runnable {
		private String matching;

		public SearchTask(String match) {
			this.matching = match;
		}

		@Override
		public void run() {
			JSONObject jsonObject;
			// Blocking network call on the executor thread; a null reply or unparsable JSON posts
			// nothing.
			String receivestring = appContext.GetFriendMatch(matching);
			if (receivestring != null) {
				try {
					jsonObject = new JSONObject(receivestring);
					Message message = new Message();
					message.obj = jsonObject;
					message.what = FRIENDSLIST;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			task = null;
		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog opens on the main thread before the worker starts; handler closes it on
			// SENDINVATE or ERROR.
			showDialo("正在发送邀请");
			new Thread() {
				@Override
				public void run() {
					ImageButton imageButton = (ImageButton) v;
					JSONObject jsonObject;
					try {
						// The adapter's tag holds the row position as a string.
						jsonObject = jsonArray.getJSONObject(Integer
								.parseInt((String) imageButton.getTag()));
						String receivedata = appContext.Invite(jsonObject
								.getString("mobile"));
						// A null reply, or a row without a mobile, posts ERROR so the dialog closes.
						if (receivedata != null) {
							Message message = new Message();
							message.what = SENDINVATE;
							Bundle bundle = new Bundle();
							bundle.putString("inviteresult", receivedata);
							message.setData(bundle);
							handler.sendMessage(message);
						} else {
							handler.sendEmptyMessage(ERROR);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(ERROR);
					}
				}
			}.start();
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == FRIENDSLIST) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// Replies with err_des, without users, or with an empty users value leave the
					// list and jsonArray unchanged.
					if (!jsonObject.has("err_des")) {
						if (jsonObject.has("users")) {
							if (jsonObject.getString("users").length() != 0) {
								jsonArray = jsonObject.getJSONArray("users");
								cursorAdapter.refresh(jsonArray);
							}
						}
					}
				} else if (msg.what == SENDINVATE) {
					// Dismissed before parsing, so it closes even if the reply is not valid JSON.
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(msg.getData()
							.getString("inviteresult"));
					// The invite result shows either the server's err_des text or a success toast.
					if (jsonObject.has("err_des")) {
						Toast.makeText(SearchFriendActivity.this,
								jsonObject.getString("err_des"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SearchFriendActivity.this, "邀请成功",
								Toast.LENGTH_SHORT).show();
					}
				} else if (msg.what == ERROR) {
					dialog.dismiss();
					Toast.makeText(SearchFriendActivity.this, "网络出错!",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	private void showDialo(String s) {
		dialog = ProgressDialog.show(this, null, s);
	}
}
