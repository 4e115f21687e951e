/*
 * Feeds a ListView with company rows, showing name, contact person and phone from each
 * CompanyBaseInfo. refresh swaps in a new list and redraws it, and each row view is reused through
 * a ViewHolder kept in its tag. The phone number is hidden whenever AppContext.token is null.
 */
package b2b.tao.MapSearchActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.bean.CompanyBaseInfo;

import java.util.List;

class SearchCompanyAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context parentcontext;
	private List<CompanyBaseInfo> array;

	public SearchCompanyAdapter(Context context)
	{
		this.parentcontext = context;
		inflater = LayoutInflater.from(context);
	}

	public void refresh(List<CompanyBaseInfo> companys)
	{
		array = companys;
		notifyDataSetChanged();
	}

	public int getCount()
	{
		// Before the first refresh, or after refresh(null), the list is empty instead of failing.
		return array == null ? 0 : array.size();
	}

	public Object getItem(int position)
	{
		// Returns the position number, not the CompanyBaseInfo at that position.
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A row view is inflated and its child views are looked up only once; recycled views reuse
		// the holder stored in their tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(
					R.layout.search_client_results_listitem, null);
			ViewHolder holder = new ViewHolder();
			holder.nameTextView = ((TextView) convertView
					.findViewById(R.id.company_name));
			holder.contactorTextView = ((TextView) convertView
					.findViewById(R.id.contactor));
			holder.telTextView = ((TextView) convertView.findViewById(R.id.tel));
			holder.scoreTextView = ((TextView) convertView
					.findViewById(R.id.score));
			convertView.setTag(holder);
		}
		CompanyBaseInfo comInfo = array.get(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.nameTextView.setText(comInfo.getName());
		holder.contactorTextView.setText(comInfo.getContactor());
		holder.telTextView.setText(comInfo.getTel());
		
		// Visibility is set on both branches because a recycled row may keep the state from its
		// previous use.
		if(AppContext.token==null){
			holder.telTextView.setVisibility(View.INVISIBLE);
		}else{
			
			holder.telTextView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder
	{
		public TextView contactorTextView;
		public TextView nameTextView;
		public TextView scoreTextView;
		public TextView telTextView;
	}
}
