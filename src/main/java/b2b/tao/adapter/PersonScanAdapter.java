/*
 * Shows browsing-history records as rows of company name and time, followed by one footer row. The
 * adapter holds the passed-in BrowserHis list by reference and reports one more position than the
 * list has records. getView fills a record row for each index below the list size and returns the
 * shared footer view for the last position. The flag_del switch, set from outside, picks whether
 * each record row shows its invite icon or its delete icon, and isMore picks whether the footer is
 * shown.
 */
package b2b.tao.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import b2b.tao.R;
import b2b.tao.bean.BrowserHis;
import b2b.tao.common.LogUtils;

import java.util.List;

public class PersonScanAdapter extends BaseAdapter {

	private List<BrowserHis> listHis;
	private LayoutInflater inflater;
	private Context con;
	private boolean isMore;
	private boolean isFreash;
	// 点击删除时，图标切换标示
	private boolean flag_del;
	private View moreView;
	private View refreshView;
	private static final String TAG = "PersonScanAdapter";
	private Handler handler;

	public PersonScanAdapter(Context context, List<BrowserHis> listHis,
			boolean isMore, boolean isFreash, Handler handler) {
		con = context;
		this.listHis = listHis;
		this.inflater = LayoutInflater.from(con);
		this.isMore = isMore;
		this.isFreash = isFreash;
		this.handler = handler;

		// Both rows are inflated once and reused. refreshView is not returned by getView here; it
		// only serves the recycled-view identity check in getView.
		refreshView = inflater.inflate(R.layout.list_refresh_row, null);
		moreView = inflater.inflate(R.layout.list_more_row, null);
		
	}

	@Override
	public int getCount() {
		// The extra position is the footer. With 3 records the count is 4: positions 0 to 2 are
		// records and position 3 is moreView.
		return listHis.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Only positions below listHis.size() are valid here, because the footer position is past
		// the end of the list.
		return listHis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtils.i(TAG, "position-----" + position);
		if (position<listHis.size()) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.telephone_list_call_item, null);

				holder = new ViewHolder();
				holder.tvCompany = (TextView) convertView.findViewById(R.id.tv_company);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				holder.imInvite = (ImageView) convertView.findViewById(R.id.telephone_listitem_iv_invite);
				holder.imDel = (ImageView) convertView.findViewById(R.id.telephone_listitem_iv_del);

				convertView.setTag(holder);

			}else if (convertView == refreshView
					|| convertView == moreView) {
				convertView = inflater.inflate(
						R.layout.telephone_list_call_item, null);
				holder = new ViewHolder();
				holder.tvCompany = (TextView) convertView.findViewById(R.id.tv_company);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				holder.imInvite = (ImageView) convertView.findViewById(R.id.telephone_listitem_iv_invite);
				holder.imDel = (ImageView) convertView.findViewById(R.id.telephone_listitem_iv_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Both icons are set on every call, so a recycled row never keeps the icon state of
			// the record it showed before. A change to flag_del appears only on rows drawn
			// afterwards.
			if (isFlag_del()) {
				
				LogUtils.i(TAG, "isFlag_del = true" + "  应该更换图标");
				LogUtils.i(TAG, "holder.imInvite != null...");
				
				holder.imInvite.setVisibility(View.GONE);
				holder.imDel.setVisibility(View.VISIBLE);
				
			} else {
				
				holder.imInvite.setVisibility(View.VISIBLE);
				holder.imDel.setVisibility(View.GONE);

			}
			holder.tvCompany.setText(listHis.get(position).getCompanyName());
			
			holder.tvTime.setText(listHis.get(position).getTime());
			LogUtils.i(TAG, "companyname---"+listHis.get(position).getCompanyName());
			LogUtils.i(TAG, "time---"+listHis.get(position).getTime());
			
		} else {

			System.out.println(isMore);
			// When isMore is false the footer is hidden along with its text, yet it is still
			// returned and keeps its position in the list.
			if (!isMore()) {
				TextView content = (TextView) moreView.findViewById(R.id.list_more_row_TextView);
				content.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
			} else {
				TextView content = (TextView) moreView.findViewById(R.id.list_more_row_TextView);
				content.setVisibility(View.VISIBLE);
				moreView.setVisibility(View.VISIBLE);
			}
			
			return moreView;
		}
		return convertView;
	}

	

	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	public boolean isFreash() {
		return isFreash;
	}

	public boolean isFlag_del() {
		return flag_del;
	}

	public void setFlag_del(boolean flag_del) {
		this.flag_del = flag_del;
	}

	public void setFreash(boolean isFreash) {
		this.isFreash = isFreash;
	}

	private class ViewHolder {

		TextView tvCompany;
		TextView tvTime;
		ImageView imInvite;
		ImageView imDel;

	}
}
