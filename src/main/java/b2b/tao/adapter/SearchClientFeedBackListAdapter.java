/*
 * Shows feedback entries as rows with an avatar, a name and a description. The constructor keeps
 * the given list by reference. getView reads the entry at each position and fills either a
 * recycled row or a newly inflated one through a tag-held holder. The avatar image is loaded
 * through UIHelper.showUserRoundCornerFace.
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
import b2b.tao.bean.Feedback;
import b2b.tao.common.UIHelper;

import java.util.List;

public class SearchClientFeedBackListAdapter extends ArrayAdapter<Feedback> {

	private Context Scontext;
	private int resourseId;
	private LayoutInflater inflater;
	private List<Feedback> feedbacks;
	
	
	public SearchClientFeedBackListAdapter(Context context,
			int textViewResourceId, List<Feedback> objects) {
		super(context, textViewResourceId, objects);
		
		this.Scontext = context;
		this.feedbacks = objects;
		this.resourseId = textViewResourceId;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Only newly inflated rows get a holder, so the layout passed as textViewResourceId must
		// contain all three view ids looked up below.
		if (convertView == null) {
			convertView = inflater.inflate(resourseId, null);
			listItemView = new ListItemView();
			//来源名字控件
			listItemView.nameTextView = (TextView) convertView.findViewById(R.id.client_feedback_name);
			//内容控件
			
			listItemView.contentTextView = (TextView) convertView.findViewById(R.id.client_feedback_content);
			//头像控件
			listItemView.headImageView = (ImageView) convertView.findViewById(R.id.client_feedback_headimage);
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		
		// Every field is set on each call, so a reused row shows only the current entry's data.
		UIHelper.showUserRoundCornerFace(listItemView.headImageView, feedbacks.get(position).getPicurl());
		listItemView.nameTextView.setText(feedbacks.get(position).getName());
		
		listItemView.contentTextView.setText(feedbacks.get(position).getDesc());
		
		
		
		return convertView;
	}
	
	
	private class ListItemView {
		public TextView nameTextView;
		public TextView contentTextView;
		public ImageView headImageView;
	}

}
