/*
 * Fills the side menu with one row per Navigation. A row is inflated only when there is no
 * recycled view, and its two views are cached in a ViewHolder stored as the row's tag. Every call
 * then sets the title and the icon state, so a recycled row carries nothing over from its previous
 * position.
 */
package b2b.tao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import b2b.tao.R;
import b2b.tao.bean.Navigation;

import java.util.LinkedList;

/**
 * 左侧菜单的Adapter，每个Navigation一行：图标和标题。
 * The list is kept by reference, so rows refilled by Navigation.getNavigations show after
 * notifyDataSetChanged.
 */
public class DragListViewAdapter extends BaseAdapter {

	/**
	 * The caller's list itself, not a copy.
	 */
	private LinkedList<Navigation> list;
	private LayoutInflater inflater;

	public DragListViewAdapter(Context context, LinkedList<Navigation> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id names a different item once the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.taoclient_relation_list_drag_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.taoclient_main_choicepage_iv_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.taoclient_main_choicepage_tv_name);
			convertView.setTag(holder);
		} else {
			// A recycled row already holds its cached views in the tag, so findViewById is not
			// called again.
			holder = (ViewHolder) convertView.getTag();
		}
		Navigation navigation = list.get(position);
		holder.tvName.setText(navigation.getTitle());
		// 标题行没有图标
		if (navigation.getIcon() == 0) {
			holder.ivIcon.setVisibility(View.GONE);
		} else {
			// Visibility is set back explicitly because a recycled row may come from a title row
			// whose icon was hidden.
			holder.ivIcon.setVisibility(View.VISIBLE);
			holder.ivIcon.setImageResource(navigation.getIcon());
		}
		return convertView;
	}

	/**
	 * Holds the row's two views so findViewById runs only once per inflated row.
	 */
	private class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
	}
}
