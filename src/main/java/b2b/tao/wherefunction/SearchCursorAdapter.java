/*
 * Shows search results held in a JSONArray, one row per element with its picture and name, and
 * puts one caller-supplied listener on every row's add button. Each row's position is stored as
 * that button's tag, so the shared listener can tell which element was pressed.
 */
package b2b.tao.wherefunction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import b2b.tao.R;
import b2b.tao.common.UIHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchCursorAdapter extends BaseAdapter {
	JSONArray jsonArray = new JSONArray();
	private LayoutInflater inflater;
	private View.OnClickListener listener;

	public SearchCursorAdapter(Context context, View.OnClickListener listener) {
		inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	/**
	 * Keeps a reference to the caller's array rather than a copy, then redraws the list.
	 */
	public void refresh(final JSONArray jsonArray) {
		this.jsonArray = jsonArray;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the JSON element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.searchfriendsitem, null);
			ViewHolder holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.searchusername);
			holder.addfriend = (ImageButton) convertView
					.findViewById(R.id.addfriendbutton);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.searchheadimageview);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Every row gets the same listener; only the tag differs between rows.
		holder.addfriend.setOnClickListener(listener);
		holder.addfriend.setTag(String.valueOf(position));
		// pic and name are read in one try, so if pic is missing the name is not set either and
		// the error is only printed.
		try {
			JSONObject jsonObject = jsonArray.getJSONObject(position);
			UIHelper.showUserRoundCornerFace(holder.imageView,
					jsonObject.getString("pic"));
			holder.tvName.setText(jsonObject.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tvName;
		ImageButton addfriend;
		ImageView imageView;
	}
}
