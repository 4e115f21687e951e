/*
 * Shows one friend name per row from a JSON array and appends a single footer row after them.
 * getCount reports one row more than the array holds. For that last position, getView returns the
 * shared footer view; for every other position it fills a name row.
 */
package b2b.tao.wherefunction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import b2b.tao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyImgAdapter extends BaseAdapter {
	private Context parentcontext;
	private LayoutInflater inflater;
	/**
	 * Starts empty so that getCount works before the first refresh. refresh swaps in the caller's
	 * array reference.
	 */
	private JSONArray array = new JSONArray();
	private boolean isMore = true;
	private View moreView;

	public MyImgAdapter(Context context) {
		this.parentcontext = context;
		this.inflater = LayoutInflater.from(context);
		moreView = inflater.inflate(R.layout.list_more_view, null);
	}

	private class ViewHolder {
		TextView tvName;
	}

	public void refresh(JSONArray jsonArray) {
		array = jsonArray;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With three friends the count is 4: positions 0 to 2 are names and position 3 is the
		// footer.
		return array.length() + 1;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= array.length()) {
			if (!isMore) {
				TextView tv = (TextView) moreView
						.findViewById(R.id.list_more_row_TextView);
				tv.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
			} else {
				TextView tv = (TextView) moreView
						.findViewById(R.id.list_more_row_TextView);
				tv.setVisibility(View.GONE);
				moreView.setVisibility(View.VISIBLE);
			}
			return moreView;
		} else {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_tvaddbt, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.item_tvaddbt_tv);
				convertView.setTag(holder);
			}
			// All rows share one view type, so the list may hand back the footer for reuse as a
			// name row. The footer has no ViewHolder tag, so a fresh row is inflated instead.
			if (convertView != moreView) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.item_tvaddbt, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.item_tvaddbt_tv);
				convertView.setTag(holder);
			}
			try {
				JSONObject object = array.getJSONObject(position);
				holder.tvName.setTextSize(18);
				holder.tvName.setText(object.getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
