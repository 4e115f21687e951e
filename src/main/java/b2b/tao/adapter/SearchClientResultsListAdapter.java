/*
 * Shows company credit search results between a refresh header row and a load-more footer row.
 * getCount adds two positions to the result list. Position 0 returns the shared refreshView, the
 * last position returns the shared moreView, and each position between them is shifted down by one
 * to index the list. isFreash and isMore, set through their setters, decide whether header and
 * footer are visible, and the static AppContext.token decides whether phone numbers are shown.
 */
package b2b.tao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.bean.CompanyBaseInfo;

import java.util.List;

/**
 * 搜索企信用列表
 */
public class SearchClientResultsListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context contextS;
	private List<CompanyBaseInfo> infoList;
	private int resourceId;
	private boolean isMore;
	private boolean isFreash;
	private View moreView;
	private View refreshView;
	private boolean isShowIcon = false;
	//给定构造函数
	public SearchClientResultsListAdapter(Context context, int textViewResourceId, List<CompanyBaseInfo> objects,boolean isMore,boolean isFreash,boolean isShowIcon) {
		
		this.contextS = context;
		this.infoList = objects;
		this.resourceId = textViewResourceId;
		inflater = LayoutInflater.from(contextS);
		this.isMore = isMore;
		this.isFreash = isFreash;
		this.isShowIcon = isShowIcon;
		inflater = LayoutInflater.from(contextS);
		refreshView = inflater.inflate(R.layout.list_refresh_row, null);
		moreView = inflater.inflate(R.layout.list_more_row, null);
	}
	/**
	 * Example: 5 results give a count of 7. Position 0 is the header, positions 1 to 5 show
	 * results 0 to 4, and position 6 is the footer.
	 */
	@Override
	public int getCount() {
		//需要多加个2，用作加载更多那点东西
		return this.infoList.size()+2;
	}
	

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position == 0) {
			// When isFreash is false the shared header and its inner layout are hidden, and shown
			// again once it is true. The row still occupies position 0.
			if (!isFreash) {
				refreshView.setVisibility(View.GONE);
				RelativeLayout relat = (RelativeLayout) refreshView.findViewById(
						R.id.list_refresh_row_relat);
				relat.setVisibility(View.GONE);
				refreshView.setVisibility(View.GONE);
			} else {
				refreshView.findViewById(R.id.list_refresh_row_relat).setVisibility(View.VISIBLE);
				refreshView.setVisibility(View.VISIBLE);
			}
			
			
			 return refreshView;
		}
		// Position infoList.size()+1 is the last position; with 5 results it is position 6. No
		// later position is asked for, since the count stops there.
		if (position >= this.infoList.size()+1) {
			  if (!isMore) {
				  TextView content = (TextView) moreView.findViewById(R.id.list_more_row_TextView);
				  // The label text is set only on this hidden path, so once set it keeps that text
				  // after isMore becomes true.
				  content.setText("加载下一页数据");
				  content.setVisibility(View.GONE);
				  moreView.setVisibility(View.GONE);
			  }else {
				  TextView content = (TextView) moreView.findViewById(R.id.list_more_row_TextView);
				  
				  content.setVisibility(View.VISIBLE);
				  moreView.setVisibility(View.VISIBLE);
			  }
			return moreView;
		}else {
			//减去刷新项的偏移量。
			position--;
			
			// The position has already been shifted at this point, so it now indexes infoList
			// directly.
			ViewHolder viewHolder;
			if (convertView == null ) {//节约内存性能，通过判断convertView是否为空来达到优化ListView性能的效果
				convertView = inflater.inflate(this.resourceId, null);
				// The icon is hidden only when a row is inflated. isShowIcon has no setter and is
				// fixed at construction, so recycled rows already match.
				if (isShowIcon == true) {
					ImageView imageView = (ImageView) convertView.findViewById(R.id.search_client_results_listitem_iv_icon);
					imageView.setVisibility(View.GONE);
				}
                                                          
				//得到ListView的子项布局文件的实例
				viewHolder = new ViewHolder();
				viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.company_name);
				viewHolder.contactorTextView = (TextView) convertView.findViewById(R.id.contactor);
				viewHolder.telTextView = (TextView) convertView.findViewById(R.id.tel);
				viewHolder.scoreTextView = (TextView) convertView.findViewById(R.id.score);
				convertView.setTag(viewHolder);
		
				
			}else if ((convertView == refreshView) || (convertView == moreView)) {
				// Header and footer views carry no ViewHolder tag, so a recycled one handed to a
				// result position is replaced by a fresh row.
				convertView = inflater.inflate(this.resourceId, null);
				if (isShowIcon == true) {
					ImageView imageView = (ImageView) convertView.findViewById(R.id.search_client_results_listitem_iv_icon);
					imageView.setVisibility(View.GONE);
				}
                                                          
				//得到ListView的子项布局文件的实例
				viewHolder = new ViewHolder();
				viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.company_name);
				viewHolder.contactorTextView = (TextView) convertView.findViewById(R.id.contactor);
				viewHolder.telTextView = (TextView) convertView.findViewById(R.id.tel);
				viewHolder.scoreTextView = (TextView) convertView.findViewById(R.id.score);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			
			
			
			//未登录前，对电话号码加以隐藏处理；
			if (AppContext.token == null) {
				// INVISIBLE keeps the phone field's space, so the row layout is the same with or
				// without a token. The visibility is set on each call, so recycled rows follow the
				// current token.
				viewHolder.telTextView.setVisibility(View.INVISIBLE);
			}else {
				viewHolder.telTextView.setVisibility(View.VISIBLE);
			}
			
			
			//得到ListView子项的实例
			CompanyBaseInfo comInfo = this.infoList.get(position);

			//绑定数据。
			viewHolder.nameTextView.setText(comInfo.getName());
			viewHolder.contactorTextView.setText(comInfo.getContactor());
			viewHolder.telTextView.setText(comInfo.getTel());
			viewHolder.scoreTextView.setText(comInfo.getScore());
			
			return convertView;
		}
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

	public void setFreash(boolean isFreash) {
		this.isFreash = isFreash;
	}

	//ListView子项的
	protected class ViewHolder{
		public TextView nameTextView;
		public TextView contactorTextView;
		public TextView telTextView;
		public TextView scoreTextView;
	}
	
}
