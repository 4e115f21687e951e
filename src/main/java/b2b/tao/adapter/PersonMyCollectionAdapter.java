/*
 * Shows one saved phone contact per row. A row is inflated only when there is no view to recycle,
 * and its four text views are cached in a ViewHolder tag. All four texts are set on every call, so
 * a recycled row never shows text left from its previous position.
 */
package b2b.tao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import b2b.tao.R;
import b2b.tao.bean.TelephoneInfo;

import java.util.ArrayList;

/**
 * 我的收藏电话的Adapter，每条收藏一行：公司、联系人、电话和最近通话时间
 */
public class PersonMyCollectionAdapter extends BaseAdapter {

	/**
	 * Held by reference; the caller's later changes appear after notifyDataSetChanged.
	 */
	private ArrayList<TelephoneInfo> infoList;
	private LayoutInflater inflater;

	public PersonMyCollectionAdapter(Context context, ArrayList<TelephoneInfo> infoList) {
		this.infoList = infoList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return infoList.size();
	}

	@Override
	public Object getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.telephone_listitem, null);
			holder = new ViewHolder();
			holder.tvCompany = (TextView) convertView.findViewById(R.id.tv_company);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTel = (TextView) convertView.findViewById(R.id.tv_tel);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TelephoneInfo info = infoList.get(position);
		// The record's name fills the company column and its contactor fills the name column.
		holder.tvCompany.setText(info.getName());
		holder.tvName.setText(info.getContactor());
		holder.tvTel.setText(info.getTel());
		holder.tvDate.setText(info.getTime());
		return convertView;
	}

	/**
	 * Caches the four text views of an inflated row.
	 */
	private class ViewHolder {
		TextView tvCompany;
		TextView tvName;
		TextView tvTel;
		TextView tvDate;
	}
}
