/*
 * Shows chain entries as single-name rows followed by one shared footer view. getCount adds one
 * position. getView returns moreView for that last position and otherwise fills a row from the
 * chain at the same index. isMore, read and set through getIsMore and setIsMore, decides whether
 * the footer and its text are visible.
 */
package b2b.tao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import b2b.tao.R;
import b2b.tao.bean.Chain;

import java.util.List;

public class TaoClientRelationDetailAdapter extends BaseAdapter {

	private List<Chain> chainList;
	
	private LayoutInflater inflater;
	
	private boolean isMore;
	private View moreView;
	
	/**
	 * 创建ClientRelationList Adapter对象，并传入存储Chain对象的List
	 * @param context
	 * @param chainList
	 * @param isMore 是否有更多
	 */
	public TaoClientRelationDetailAdapter(Context context, List<Chain> chainList, boolean isMore) {
		this.chainList = chainList;
		this.isMore = isMore;
		inflater = LayoutInflater.from(context);
		// list_more_view must contain list_more_row_TextView, or the footer lookup in getView returns
		// null and throws.
		moreView = inflater.inflate(R.layout.list_more_view, null);
	}
	
	public void setIsMore(boolean isMore) {
		this.isMore = isMore;
	}
	
	public boolean getIsMore() {
		return isMore;
	}

	@Override
	public int getCount() {
		// With 4 chains the count is 5: positions 0 to 3 are chains and position 4 is the footer.
		return chainList.size()+1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	/**
	 * Every row, including the footer, reports id 0.
	 */
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if(position >= chainList.size()) {
			if(getIsMore()) {
				TextView content = (TextView) moreView.findViewById(R.id.list_more_row_TextView);
				content.setVisibility(View.VISIBLE);
				moreView.setVisibility(View.VISIBLE);
			} else {
				TextView content = (TextView) moreView.findViewById(R.id.list_more_row_TextView);
				content.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
			}
			return moreView;
		}
		
		ViewHolder holder;
		if(v == null){
			v = inflater.inflate(R.layout.taoclient_relation_list_item, null);
			holder = new ViewHolder();
			holder.contentName = (TextView) v.findViewById(R.id.taoclient_relation_item_tv_name);
			v.setTag(holder);
		} else if(v == moreView) {
			v = inflater.inflate(R.layout.taoclient_relation_list_item, null);
			holder = new ViewHolder();
			holder.contentName = (TextView) v.findViewById(R.id.taoclient_relation_item_tv_name);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Only the name is bound, so each row shows getName() of the chain at its position.
		holder.contentName.setText(chainList.get(position).getName());
		return v;
	}
	
	private static class ViewHolder {
		TextView contentName;
	}
	
}
