/*
 * Lists contact names and, when a row's image button is pressed, asks the server through the
 * parent screen's app context whether that row's number belongs to a registered user. getView
 * stores each row's position as the button's tag, and the click reads it back to pick the number
 * at the same index in the parent's number list. The lookup runs on a new thread, and its reply
 * reaches handler on the main thread. handler closes the dialog opened by showDialo, then either
 * shows a toast or opens an SMS composer with an invitation text.
 */
package b2b.tao.wherefunction;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneCursorAdapter extends BaseAdapter {
	/**
	 * Names shown, one per row; a row's index is also the index used into the parent's number list
	 * on click.
	 */
	ArrayList<String> arrayList = new ArrayList<String>();
	private PhoneCursor parentcontext;
	private LayoutInflater inflater;
	/**
	 * Opened by showDialo before each lookup and dismissed by handler when the reply arrives.
	 */
	private ProgressDialog dialog;
	private boolean isMore = true;

	/**
	 * Number of the last clicked row as stored in the parent's list; handler uses it for the
	 * smsto: address.
	 */
	private String smsmobile;
	private View moreView;

	public PhoneCursorAdapter(PhoneCursor context) {
		parentcontext = context;
		inflater = LayoutInflater.from(context);
		moreView = inflater.inflate(R.layout.list_more_view, null);
	}

	/**
	 * Copies the names into the adapter's own list, so later changes to the caller's list show
	 * only after another refresh.
	 */
	public void refresh(final ArrayList<String> names) {
		this.arrayList.clear();
		this.arrayList.addAll(names);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.phonecursor, null);
			ViewHolder holder = new ViewHolder();
			holder.imageButton = (ImageButton) convertView
					.findViewById(R.id.addfriendbutton);
			holder.tvName = (TextView) convertView.findViewById(R.id.phonename);
			holder.darkbutton = (Button) convertView
					.findViewById(R.id.phone_button);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Only in SMS mode are the visibilities set; otherwise the row keeps the layout's
		// visibility or whatever a recycled view last had.
		if (parentcontext.issms) {
			holder.imageButton.setVisibility(View.VISIBLE);
			holder.darkbutton.setVisibility(View.GONE);
		}

		holder.tvName.setText(arrayList.get(position));

		// The click listener reads the row index back from this tag.
		holder.imageButton.setTag(String.valueOf(position));

		holder.imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageButton imageButton = (ImageButton) v;
				int positionfor = Integer.parseInt(imageButton.getTag()
						.toString());
				smsmobile = parentcontext.mContactsNumbersearch
						.get(positionfor);
				System.out.println(smsmobile);
				// An empty number only shows a toast; no request is made.
				if (smsmobile.length() == 0) {
					Toast.makeText(parentcontext, "号码不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Spaces are removed for the server request only, e.g. "138 0000 0000" is sent
					// as "13800000000".
					final String mobile = smsmobile.replace(" ", "");
					showDialo("正在发送。。。");
					// The network call runs off the main thread; its reply, possibly null, goes to
					// handler as message.obj.
					new Thread() {
						@Override
						public void run() {
							String receivedata = parentcontext.appContext
									.IsFriend(mobile);
							Message message = new Message();
							message.obj = receivedata;
							handler.sendMessage(message);
						}
					}.start();
				}
			}
		});

		return convertView;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Dismissed before any check, so the dialog closes on every reply, including a null
			// one or bad JSON.
			dialog.dismiss();
			if (msg.obj != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject((String) msg.obj);
					// A reply with err_des shows that text; otherwise isregisted decides: "yes"
					// shows a toast, "no" opens the SMS composer, and any other value does
					// nothing.
					if (jsonObject.has("err_des")) {
						Toast.makeText(parentcontext,
								jsonObject.getString("err_des"),
								Toast.LENGTH_SHORT).show();
					} else {
						if (jsonObject.getString("isregisted").equals("yes")) {
							Toast.makeText(parentcontext, "此号码为淘客宝注册用户",
									Toast.LENGTH_SHORT).show();
						} else if (jsonObject.getString("isregisted").equals(
								"no")) {
							Intent in = new Intent();
							in.setAction(Intent.ACTION_SENDTO);
							in.setData(Uri.parse("smsto:" + smsmobile));
							in.putExtra(
									"sms_body",
									"我在用淘客宝软件找客户，你也来吧，下载地址是：http://download.example");
							parentcontext.startActivity(in);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(parentcontext, "网络错误", Toast.LENGTH_SHORT).show();
			}

		}
	};

	private class ViewHolder {
		Button darkbutton;
		TextView tvName;
		ImageButton imageButton;
	}

	private void showDialo(String s) {
		dialog = ProgressDialog.show(parentcontext, null, s);
	}
}
