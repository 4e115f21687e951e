/*
 * Shows one friend's profile. onCreate builds the screen, hides the done button and starts a
 * worker thread that asks AppContext.GetFriend for the profile of the mobile number passed in the
 * intent extra "mobile". The JSON string comes back through the handler. The handler fills the
 * shared charSequences list with eight values, sets the name and picture, and hands the eight
 * matching labels to FriendinfoAdapter. The adapter pairs each label with the value at the same
 * index of charSequences, so both lists must be filled in the same order.
 */
package b2b.tao.wherefunction;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.common.UIHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInfoActivity extends Activity {

	private Button backbutton;
	private ListView listView;
	private Button donebutton;
	private FriendinfoAdapter contactsAdapter;
	private TextView nametextview;
	private ImageView headimage;
	/**
	 * Profile values in display order: position, sex, mobile, category, company, address,
	 * speciality, wanttoknow. The adapter reads them by row index.
	 */
	public ArrayList<CharSequence> charSequences;
	private AppContext appContext;
	private TextView titleview;
	private String mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitywherecontacts);
		charSequences = new ArrayList<CharSequence>();
		appContext = (AppContext)getApplication();
		donebutton = (Button)findViewById(R.id.addfriendbutton);
		backbutton = (Button)findViewById(R.id.password_reset_btn_back);
		donebutton.setVisibility(View.GONE);
		nametextview = (TextView)findViewById(R.id.contactsname);
		headimage = (ImageView)findViewById(R.id.contactshead);
		titleview = (TextView)findViewById(R.id.password_reset_tv);
		titleview.setText("查看资料");
		// May be null if the extra is missing; it is replaced later by the mobile value from the
		// reply.
		mobile = getIntent().getStringExtra("mobile");
		contactsAdapter = new FriendinfoAdapter(this);
		listView = (ListView)findViewById(R.id.contactslistview);
		listView.setAdapter(contactsAdapter);
		backbutton.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FriendInfoActivity.this.finish();
			}
		});
		// The network call runs off the UI thread; its reply travels as Message.obj to the handler
		// below, which applies it to the views.
		new Thread(){
			public void run(){
				String receivedata =  appContext.GetFriend(mobile);
				Message message = new Message();
				message.obj = receivedata;
				handler.sendMessage(message);
			}
		}.start();
	}
	/**
	 * Created along with the activity, so its messages are handled on the thread that built the
	 * activity and it may change views; a null reply does nothing.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.obj != null){
				// Row labels; their order must match the order in which values are appended to
				// charSequences below.
				ArrayList<String> arrayList = new ArrayList<String>();
				arrayList.add("职    务:");//position
				arrayList.add("性    别:");//sex!
				arrayList.add("手    机:");//mobile!
				arrayList.add("行    业:");//category
				arrayList.add("公    司:");//company
				arrayList.add("地    址:");//addr
				arrayList.add("专    长:");//speciality
				arrayList.add("希望认识:");//wanttoknow
				try {
					// Any missing key makes getString throw, which skips refresh, so the list
					// stays empty even if some values were already added.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					charSequences.add(jsonObject.getString("position"));
					// "0" shows as female; any other value shows as male.
					if(jsonObject.getString("sex").equals("0"))
						charSequences.add("女");
					else
						charSequences.add("男");
					charSequences.add(jsonObject.getString("mobile"));
					charSequences.add(jsonObject.getString("category"));
					charSequences.add(jsonObject.getString("company"));
					charSequences.add(jsonObject.getString("addr"));
					charSequences.add(jsonObject.getString("speciality"));
					charSequences.add(jsonObject.getString("wanttoknow"));
					nametextview.setText(jsonObject.getString("name"));
					UIHelper.showUserFace(headimage, jsonObject.getString("pic"),true);
					// Runs only after all eight values are present, so getView never reads an
					// index that charSequences lacks.
					contactsAdapter.refresh(arrayList);
					// Index 2 is the mobile value (position, sex, mobile).
					mobile = charSequences.get(2).toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Rows come from the labels given to refresh; the text beside each label comes from the outer
	 * activity's charSequences.
	 */
	class FriendinfoAdapter extends BaseAdapter{
		ArrayList<String> arrayList = new ArrayList<String>();
		private LayoutInflater inflater;
		public FriendinfoAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		public void refresh(ArrayList<String> labels){
			// Appends rather than replaces, so each call adds more rows.
			arrayList.addAll(labels);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return arrayList.size();
		}
		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Inflates a row and caches its two text views in a ViewHolder tag only when no
			// recycled view is offered.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contactsiteam,null);
				ViewHolder holder = new ViewHolder();
				holder.tvtitle = (TextView)convertView.findViewById(R.id.contactstitle);
				holder.tvcontext = (TextView)convertView.findViewById(R.id.contactscontext);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder)convertView.getTag();
			holder.tvtitle.setText(arrayList.get(position));
			holder.tvcontext.setText(charSequences.get(position));
			return convertView;
		}
		private class ViewHolder {
			TextView tvtitle;
			TextView tvcontext;
			
		}
	}
}
