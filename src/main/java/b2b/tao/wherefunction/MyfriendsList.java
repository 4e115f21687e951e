/*
 * Loads the user's friends on a background thread and shows each friend's name through
 * MyImgAdapter. Tapping a friend packs that friend's profile fields into an ordered list and opens
 * ContactsActivity for a result. When that screen returns result code 109, the list is fetched
 * again through the same handler path.
 */
package b2b.tao.wherefunction;

import android.app.Activity;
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
import b2b.tao.AppException;
import b2b.tao.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyfriendsList extends Activity {
	private Button backbutton;
	public ListView mListView;
	private MyImgAdapter mMyAdapter;
	private AppContext appContext;
	/**
	 * Set only by the handler after a successful load. Its indexes line up with the adapter rows
	 * because both use the same array.
	 */
	private JSONArray jsonArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitymyfriendslist);
		appContext = (AppContext) getApplication();
		backbutton = (Button) findViewById(R.id.common_back);
		mMyAdapter = new MyImgAdapter(this);
		mListView = (ListView) findViewById(R.id.where_list_listview);
		mListView.setDividerHeight(1);
		mListView.setAdapter(mMyAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the footer row is clickable before any friends are loaded
				if (jsonArray == null)
					return;
				try {
					// Tapping the footer after a load gives a position one past the last friend.
					// getJSONObject then throws JSONException, which the catch swallows.
					JSONObject jsonObject = jsonArray.getJSONObject(position);
					// Entries are added in a fixed order: position, a sex label ("0" gives the
					// first label, anything else the second), mobile, category, company, addr,
					// speciality, wanttoknow. They are passed as "contacts".
					ArrayList<CharSequence> charSequences = new ArrayList<CharSequence>();
					charSequences.add(jsonObject.getString("position"));
					if (jsonObject.getString("sex").equals("0"))
						charSequences.add("女");
					else
						charSequences.add("男");
					charSequences.add(jsonObject.getString("mobile"));
					charSequences.add(jsonObject.getString("category"));
					charSequences.add(jsonObject.getString("company"));
					charSequences.add(jsonObject.getString("addr"));
					charSequences.add(jsonObject.getString("speciality"));
					charSequences.add(jsonObject.getString("wanttoknow"));
					Intent intent = new Intent();
					intent.putExtra("imageurl", jsonObject.getString("pic"));
					intent.putExtra("deletefriend", "YES");
					intent.putExtra("issearsh", "YES");
					intent.putExtra("name", jsonObject.getString("name"));
					intent.setClass(MyfriendsList.this,
							ContactsActivity.class);
					intent.putCharSequenceArrayListExtra("contacts",
							charSequences);
					// onActivityResult never checks request code 105; it reacts to the result code
					// alone.
					startActivityForResult(intent, 105);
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
		
		new Thread(){
			@Override
			public void run() {
				try {
					// A null reply or an AppException posts nothing, so the list stays as it was.
					String receviedata=appContext.getFriends(0, 1000);
					if(receviedata!=null){
						Message message=new Message();
						Bundle bundle=new Bundle();
						bundle.putString("getfriends", receviedata);
						message.setData(bundle);
						handler.sendMessage(message);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Every message here carries the reply in its bundle under "getfriends". No what code is used,
	 * since only this one kind of message is sent.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject jsonObject = new JSONObject(msg.getData().getString(
						"getfriends"));
				if (jsonObject.has("err_des"))
					Toast.makeText(MyfriendsList.this,
							jsonObject.getString("err_des"), Toast.LENGTH_SHORT)
							.show();
				else if (jsonObject.has("friend")&&jsonObject.getString("friend").length()!=0) {
					jsonArray = jsonObject.getJSONArray("friend");
					mMyAdapter.refresh(jsonArray);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 109 triggers a reload. Any other result, including RESULT_CANCELED from
		// a back press, leaves the list unchanged.
		if (resultCode == 109) {
			new Thread(){
				@Override
				public void run() {
					try {
						String receviedata=appContext.getFriends(0, 1000);
						if(receviedata!=null){
							Message message=new Message();
							Bundle bundle=new Bundle();
							bundle.putString("getfriends", receviedata);
							message.setData(bundle);
							handler.sendMessage(message);
						}
					} catch (AppException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

	}
}
