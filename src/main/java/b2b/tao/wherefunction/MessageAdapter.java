/*
 * List adapter for friend-request messages. refresh swaps in a JSONArray of message objects, and
 * each row shows one object's picture, name, sender, time and a sentence chosen by its type. Row
 * views are recycled through a ViewHolder cached in the view's tag.
 */
package b2b.tao.wherefunction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import b2b.tao.R;
import b2b.tao.common.UIHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context parentcontext;
	private View moreView;
	/**
	 * Starts empty, so getCount is 0 before the first refresh.
	 */
	private JSONArray array = new JSONArray();
	public MessageAdapter(Context context)
	{
		parentcontext = context;
		inflater = LayoutInflater.from(context);
		moreView = inflater.inflate(R.layout.list_more_view, null);
		
	}
	public void refresh(JSONArray jsonArray){
		// Keeps the given array itself rather than copying it.
		array = jsonArray;
		notifyDataSetChanged();
	}
	@Override
	public int getCount()
	{
		return array.length();
	}

	@Override
	public Object getItem(int arg0)
	{
		return arg0;
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		JSONObject object = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.messageitem, null);
			ViewHolder holder = new ViewHolder();
			holder.tvName = (TextView)convertView.findViewById(R.id.message_username);
			holder.tvMobile = (TextView)convertView.findViewById(R.id.message_usermobile);
			holder.tvmessagetime = (TextView)convertView.findViewById(R.id.message_cell_item2);
			holder.tvfrommessage = (TextView)convertView.findViewById(R.id.message_cell_item);
			holder.imageView = (ImageView)convertView.findViewById(R.id.message_headimage);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder)convertView.getTag();
		try {
			// A missing key or bad index throws JSONException, which is logged; the row is
			// returned with whatever fields were set before the failure.
			object = array.getJSONObject(position);
			UIHelper.showUserRoundCornerFace(holder.imageView, object.getString("pic"));
			holder.tvName.setText(object.getString("name"));
			holder.tvMobile.setText(object.getString("from"));
			holder.tvmessagetime.setText(object.getString("time"));
			// "invite", "add" and "refuse" map to the requested, accepted and refused friend
			// messages; any other type leaves the text view unchanged.
			if(object.getString("type").equals("invite"))
				holder.tvfrommessage.setText("TA请求添加您为好友");
			else if(object.getString("type").equals("add"))
				holder.tvfrommessage.setText("TA同意添加您为好友");
			else if(object.getString("type").equals("refuse"))
				holder.tvfrommessage.setText("TA拒绝添加您为好友");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	private class ViewHolder {
		TextView tvName;
		TextView tvMobile;
		TextView tvmessagetime;
		TextView tvfrommessage;
		ImageView imageView;
	}
}
