/*
 * Lists objects as text rows, each with a button whose background shows that row's selection
 * state. The state lives in the public hashMaps list, which holds one map per index with an
 * "isimage" value of "yes" or "no". getView reads that value for each row, so code that changes
 * the values and then has the list redraw changes the buttons shown.
 */
package b2b.tao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import b2b.tao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	
	private Context context;
	private List<Object> list;
	private LayoutInflater flater;
	private int resourceId;
	private boolean hideButton = false;
	private boolean isfirst = false;
	public ArrayList<HashMap<String, Object>> hashMaps;

	/**
	 * len sets how many selection states exist, and only index 0 starts as "yes". len must be at
	 * least list.size(), or getView throws IndexOutOfBoundsException.
	 */
	public CategoryAdapter(Context context,int resourceId,List<Object> list,boolean hideButton,int len) {
		this.context = context;
		this.list = list;
		this.resourceId = resourceId;
		flater = LayoutInflater.from(context);
		this.hideButton = hideButton;
		hashMaps = new ArrayList<HashMap<String,Object>>(len);
		for (int i = 0; i < len; i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			if (i == 0) {
				hashMap.put("isimage", "yes");
			}else {
				hashMap.put("isimage", "no");
			}
			
			hashMaps.add(hashMap);
		}
	}

	@Override
	public int getCount() {
		
		// The row count follows the list, not len, so any selection states beyond list.size() are
		// never read.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = flater.inflate(resourceId, null);
			listItemView = new ListItemView();
			listItemView.textView = (TextView) convertView.findViewById(R.id.category_list_content);
			listItemView.button = (Button) convertView.findViewById(R.id.seleterbutton);
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// hideButton is fixed at construction, so every row, recycled or new, hides its button alike.
		if (this.hideButton) {
			listItemView.button.setVisibility(View.GONE);
		}
		// Any value other than "no" gives the default drawable. With len 3 the states start as
		// [yes, no, no], so row 0 draws seleterdefault and rows 1 and 2 draw seleterpressed.
		if (hashMaps.get(position).get("isimage").equals("no")) {
			listItemView.button.setBackgroundResource(R.drawable.seleterpressed);
		}else {
			listItemView.button.setBackgroundResource(R.drawable.seleterdefault);
		}
		 
		// Row text comes from each object's toString, so a null entry throws here.
		listItemView.textView.setText(list.get(position).toString());
		return convertView;
	}
	private class ListItemView {
		TextView textView;
		Button button;
	}

}
