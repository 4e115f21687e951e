/*
 * Binds a list of comment JSON objects to rows of the commentitem layout for the
 * companylcommentist screen. refresh swaps in the caller's list and redraws. getView reuses rows
 * through a ViewHolder kept in the view tag and fills name, text, time, address and avatar. It
 * shows the attached picture and its icon only when picurl is non-empty. Tapping a picture opens
 * GetOriginalImage with the URL stored in that image view's tag.
 */
package b2b.tao.companyabout;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import b2b.tao.R;
import b2b.tao.common.UIHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//商户评论列表适配器
class CompanyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
	private companylcommentist companylcommentist ;
	
	public CompanyAdapter(companylcommentist context) {
		inflater = LayoutInflater.from(context);
		companylcommentist = context ;
	}
	
	public void refresh(ArrayList<JSONObject> jsonArray) {
		// Keeps the caller's list object itself, so later changes to that list appear on the next
		// redraw.
		arrayList = jsonArray;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the JSON object at it.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	//放大图片监听
	android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String url = (String) v.getTag() ;
			Intent intent = new Intent() ;
			intent.putExtra("imageurl", url) ;
			intent.setClass(companylcommentist, GetOriginalImage.class) ;
			companylcommentist.startActivity(intent) ;
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.commentitem, null);
			// A holder is built only when a new row is inflated; recycled rows reuse the one found
			// in their tag.
			ViewHolder holder = new ViewHolder();

			holder.tvName = (TextView) convertView.findViewById(R.id.commentusername);
			holder.tvContent = (TextView) convertView.findViewById(R.id.commentusecomment);
			holder.ivheadimage = (ImageView) convertView.findViewById(R.id.commentheadimage);
			holder.ivcontentimage = (ImageView) convertView.findViewById(R.id.contentimageview) ;
			holder.tvtime = (TextView) convertView.findViewById(R.id.commenttime) ;
			holder.ivcommentlisticon = (ImageView) convertView.findViewById(R.id.commentslisticon) ;
			holder.tvaddress = (TextView) convertView.findViewById(R.id.commentaddress) ;
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		JSONObject jsonObject ;
		try {
			jsonObject = arrayList.get(position) ;
			holder.tvName.setText(jsonObject.getString("username"));
			holder.tvContent.setText(jsonObject.getString("content"));
			holder.tvtime.setText(jsonObject.getString("updatetime")) ;
			holder.tvaddress.setText(jsonObject.getString("address")) ;
			UIHelper.showUserFace(holder.ivheadimage, jsonObject.getString("userheadpic"), false);
			// The listener is attached to every row; rows without picurl hide the image, so a
			// stale tag left from an earlier use of the row cannot be tapped.
			holder.ivcontentimage.setOnClickListener(clickListener) ;
			if (jsonObject.getString("picurl").length() != 0) {
				holder.ivcontentimage.setTag(jsonObject.getString("picurl")) ;
				holder.ivcontentimage.setVisibility(View.VISIBLE) ;
				UIHelper.showUserFace(holder.ivcontentimage, jsonObject.getString("picurl"), false) ;
				holder.ivcommentlisticon.setVisibility(View.VISIBLE) ;
			} else {
				holder.ivcontentimage.setVisibility(View.GONE) ;
				holder.ivcommentlisticon.setVisibility(View.GONE) ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvContent ;
		TextView tvtime ;
		TextView tvaddress ;
		ImageView ivcontentimage ;
		ImageView ivheadimage;
		ImageView ivcommentlisticon ;
	};
}
