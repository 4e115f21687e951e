/*
 * Feeds a list view with phone-book entries framed by a refresh row at the top and a load-more row
 * at the bottom. getCount adds two to the entry count. getView sends position 0 to the shared
 * refresh view, the last position to the shared load-more view, and every other position to an
 * entry row whose list index is one less. The flags isFreash, isMore and flag_del are changed
 * through the setters and read on each getView. They decide whether the end rows show and whether
 * entry rows show the delete icon instead of the invite icon. Entry text, icons and time are
 * filled only when the type passed to the constructor is the favorite marker.
 */
package b2b.tao.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.bean.TelephoneInfo;
import b2b.tao.common.LogUtils;

import java.util.ArrayList;

/*
 * 电话本的Adapter
 * 根据isMore()的状态,显示加载更多这一栏
 */
public class TelephoneAdapter extends BaseAdapter {
	
	/**
	 * Log tag for the LogUtils.i calls in getView.
	 */
	private static final String TAG = "TelephoneAdapter";
	//邀请记录的标记
	public static final String WHERE_PHONE_INVITE = "where_phone_invite";
	//通话记录的标记
	public static final String TELE_CALLINFO = "tele_callinfo";
	//联系人标记(电话本)
	public static final String ROUTE_SEARCH_LIST = "route_search_list";
	// 收藏
	public static final String TELE_FAVORITE = "tele_favorite";

	/**
	 * Kept as the caller passed it, not copied; entry i appears at list position i + 1.
	 */
	private ArrayList<TelephoneInfo> infoList;
	private boolean isMore;// 是否还有更多
	private boolean isFreash;// 是否刷新
	private boolean flag_del;// 标志是否可删除
	private LayoutInflater inflater;
	private Context con;
	private Handler handler;
	/**
	 * Compared with the marker constants; getView calls equals on it for entry rows, so it must
	 * not be null.
	 */
	private String tele_type;// 传递电话本类型

	/**
	 * Both end rows are inflated once in the constructor, and the same instances are returned on
	 * every getView, so their visibility always reflects the latest flags.
	 */
	private View refreshView;// 刷新
	private View moreView;// 加载更多

	private AppContext ac;
	private ContentResolver cr;

	public TelephoneAdapter(Context context, ArrayList<TelephoneInfo> info,
			String type, boolean isMore, boolean isFreash, Handler handler) {
		this.infoList = info;
		this.tele_type = type;
		this.isMore = isMore;
		this.isFreash = isFreash;
		this.handler = handler;
		this.con = context;
		cr = context.getContentResolver();
		this.ac = (AppContext) context.getApplicationContext();

		inflater = LayoutInflater.from(con);
		refreshView = inflater.inflate(R.layout.list_refresh_row, null);
		moreView = inflater.inflate(R.layout.list_more_row, null);
	}

	/**
	 * One extra row before and one after the entries: with 3 entries the count is 5, positions 1
	 * to 3 show entries 0 to 2, and position 4 is the load-more row.
	 */
	public int getCount() {
		return infoList.size() + 2;
	}

	/**
	 * Always null, for entry rows as well as the end rows.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// ---------------------------第一个刷新栏
		if (position == 0) {

			// With the refresh flag off, both the inner layout and the row are set GONE; otherwise
			// both become VISIBLE.
			if (!isFreash()) {
				refreshView.setVisibility(View.GONE);

				RelativeLayout rl = (RelativeLayout) refreshView
						.findViewById(R.id.list_refresh_row_relat);
				rl.setVisibility(View.GONE);

				refreshView.setVisibility(View.GONE);
			} else {
				RelativeLayout rl = (RelativeLayout) refreshView
						.findViewById(R.id.list_refresh_row_relat);
				rl.setVisibility(View.VISIBLE);
				refreshView.setVisibility(View.VISIBLE);
			}
			return refreshView;
		}

		// ----------------------------最后一个加载更多栏
		
		else if (position >= infoList.size() + 1) {
			
			System.out.println(isMore);
			// Any position from size + 1 upward lands here, and with getCount at size + 2 that is
			// only the last row.
			if (!isMore()) {
				TextView tv = (TextView) moreView
						.findViewById(R.id.list_more_row_TextView);
				tv.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
			}

			else {
				TextView tv = (TextView) moreView
						.findViewById(R.id.list_more_row_TextView);
				tv.setVisibility(View.VISIBLE);
				moreView.setVisibility(View.VISIBLE);
			}
			return moreView;
		}
		// --------------------------中间信息栏
		position = position - 1;
		// position has just been shifted down by one to skip the refresh row, so from here on it
		// indexes infoList directly.
		ViewHolder holder;
		// The end rows carry no ViewHolder tag, so when one is offered for reuse a fresh entry row
		// is inflated instead of reading getTag from it.
		if (null == convertView || convertView == refreshView
				|| convertView == moreView) {
			convertView = inflater.inflate(R.layout.telephone_listitem, null);
			
			holder = new ViewHolder();
			holder.imInvite = (ImageView) convertView.findViewById(R.id.iv_invite);
			holder.imDel = (ImageView) convertView.findViewById(R.id.iv_del);
			holder.imcall = (ImageView) convertView.findViewById(R.id.iv_person_call);
			holder.impeople = (ImageView) convertView.findViewById(R.id.iv_person_person);
			holder.imtel = (ImageView) convertView.findViewById(R.id.iv_person_tel);
			holder.tvCompany = (TextView) convertView.findViewById(R.id.tv_company);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTel = (TextView) convertView.findViewById(R.id.tv_tel);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.ll_weight_one = (LinearLayout) convertView.findViewById(R.id.ll_weight_one);
			holder.view = convertView.findViewById(R.id.person_view);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//可删除时显示删除图标,否则显示邀请图标
				if(isFlag_del()){
						LogUtils.i(TAG, "isFlag_del = true  应该更换图标");
						LogUtils.i(TAG, "holder.imInvite != null...");
						// The delete and invite icons swap on flag_del, so a call to setFlag_del
						// shows up on rows drawn afterwards.
						holder.imInvite.setVisibility(View.GONE);
						holder.imDel.setVisibility(View.VISIBLE);
				}else{
					holder.imInvite.setVisibility(View.VISIBLE);
					holder.imDel.setVisibility(View.GONE);
				}
				
				// Only the favorite type fills text, icons and time; other types get just the icon
				// swap above, so their rows keep the layout's content or a reused row's content.
				if(tele_type.equals(TELE_FAVORITE)){// 收藏
					holder.tvName.setVisibility(View.VISIBLE);
					String tvName = infoList.get(position).getContactor();
					// A null, empty or "无" contactor blanks the name and hides the person icon and
					// divider view, e.g. contactor "无" gives an empty name and no icon.
					if(tvName!=null && !"".equals(tvName) && !"无".equals(tvName)){
						holder.tvName.setText(tvName);
						holder.impeople.setVisibility(View.VISIBLE);
						holder.view.setVisibility(View.VISIBLE);
					}else{
						holder.tvName.setText("");
						holder.impeople.setVisibility(View.GONE);
						holder.view.setVisibility(View.GONE);
					}
					holder.tvCompany.setTextSize(17);
					holder.tvCompany.setText(infoList.get(position).getName());
					holder.tvCompany.setTextColor(con.getResources().getColor(R.color.softblack));
					holder.tvTel.setTextSize(13);
					String tel = infoList.get(position).getTel();
					// The same three values count as no phone number and hide the whole
					// ll_weight_one block.
					if(tel != null && !"".equals(tel) && !"无".equals(tel)){
						holder.tvTel.setText(tel);
						holder.ll_weight_one.setVisibility(View.VISIBLE);
					}else{
						holder.tvTel.setText("");
						holder.ll_weight_one.setVisibility(View.GONE);
					}
					LogUtils.i(TAG, "联系人----->"+infoList.get(position).getContactor());
					// Type "0" shows imtel and "1" shows imcall, each with the entry's time; any
					// other type leaves both icons and the date as the view already had them.
					if("0".equals(infoList.get(position).getType())){// 0是去电
						holder.imcall.setVisibility(View.GONE);
						holder.imtel.setVisibility(View.VISIBLE);
						holder.tv_date.setText(infoList.get(position).getTime());
						infoList.get(position).getMobile();
					}else if("1".equals(infoList.get(position).getType())){// 1是来电
						holder.imtel.setVisibility(View.GONE);
						holder.imcall.setVisibility(View.VISIBLE);
						holder.tv_date.setText(infoList.get(position).getTime());
					}
				}
		return convertView;
	}
	/**
	 * These setters only change state; nothing in this class calls notifyDataSetChanged, so a
	 * change appears when the list next calls getView.
	 */
	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	public boolean isFlag_del() {
		return flag_del;
	}

	public void setFlag_del(boolean flag_del) {
		this.flag_del = flag_del;
	}
	public boolean isFreash() {
		return isFreash;
	}
	public void setFreash(boolean isFreash) {
		this.isFreash = isFreash;
	}

	/**
	 * Caches an entry row's child views so a reused row skips the findViewById lookups.
	 */
	private class ViewHolder {
		ImageView imInvite;
		ImageView imDel;// 邀请记录的删除图标
		ImageView imcall;
		ImageView impeople;
		ImageView imtel;
		TextView tvCompany;
		TextView tvName;
		TextView tvTel;
		TextView tv_date;
		LinearLayout ll_weight_one;
		View view;
	}

}
