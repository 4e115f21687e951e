/*
 * Shows companies as rows with name, contact person and address. getCount reads the list kept from
 * the constructor, so adding to or removing from that list changes the row count the next time the
 * list asks. getView fills a row from the company at its position, reusing the tagged holder of a
 * recycled view.
 */
package b2b.tao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import b2b.tao.R;
import b2b.tao.bean.CompanyBaseInfo;

import java.util.List;

public class SearchClientHotListAdapter extends ArrayAdapter<CompanyBaseInfo> {

	private Context Scontext;
	private int resourseId;
	private List<CompanyBaseInfo> hotCompanys;
	private LayoutInflater inflater;
	public SearchClientHotListAdapter(Context context, int resourceId,
			List<CompanyBaseInfo> objects) {
		super(context, resourceId, objects);
		
		Scontext = context;
		this.resourseId = resourceId;
		this.hotCompanys = objects;
		inflater = LayoutInflater.from(Scontext);
		
	}
	
	@Override
	public int getCount() {
		return this.hotCompanys.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		
		if (convertView == null) {
			convertView = inflater.inflate(resourseId, null);
			listItemView = new ListItemView();
			//名称
			listItemView.nameTextView = (TextView) convertView.findViewById(R.id.hotcell_name_id);
			//联系人
			listItemView.contactorTextView = (TextView) convertView.findViewById(R.id.hotcell_contactor_id);
			//地址
			listItemView.addressTextView = (TextView) convertView.findViewById(R.id.hotcell_address_id);
			//logo图片
			listItemView.headImageView = (ImageView) convertView.findViewById(R.id.hotcell_imageView_id);
			
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}

		// The contact label is a fixed prefix joined with getContactor(), so a null contact shows
		// as the prefix followed by "null".
		String contactor = "联系人:"+this.hotCompanys.get(position).getContactor();
		
		listItemView.nameTextView.setText(this.hotCompanys.get(position).getName());
		listItemView.contactorTextView.setText(contactor);
		
		listItemView.addressTextView.setText(this.hotCompanys.get(position).getAddress());
		// headImageView is looked up but given no image here, so the logo shows whatever the row's
		// image view already holds.
		return convertView;
	}
	
	
	
	
	
	protected class ListItemView {
		public TextView nameTextView;
		public TextView contactorTextView;
		public TextView addressTextView;
		public ImageView headImageView;
	}
}
