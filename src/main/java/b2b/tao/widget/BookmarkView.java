/*
 * Shows saved search bookmarks as up to three tappable rows and reruns a bookmark's search when
 * its row is tapped. The constructor inflates the layout and collects each row's views into
 * parallel lists. It then fills row i from bookmark i, turning industry and city ids into names
 * through DataPersistence and shortening long text. A tap is mapped by view id to a row index.
 * That row's bookmark becomes a query map for SearchClientResultsActivity and is then written back
 * through DataPersistence.
 */
package b2b.tao.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b2b.tao.R;
import b2b.tao.bean.BookMark;
import b2b.tao.db.DataPersistence;
import b2b.tao.ui.SearchClientResultsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookmarkView extends LinearLayout implements View.OnClickListener{
	private RelativeLayout layout1,layout2,layout3;
	private TextView keyword1,city_industry1,time1;
	private TextView keyword2,city_industry2,time2;
	private TextView keyword3,city_industry3,time3;
	/**
	 * Kept so a tap can look up the bookmark at the tapped row's index.
	 */
	private List<BookMark>  bookMarks;
	private Context context;
	public BookmarkView(Context context,List<BookMark> bookMarks) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_pager_item, this);
		this.context = context;
		this.bookMarks = bookMarks;
		layout1 = (RelativeLayout) view.findViewById(R.id.client_bookmark_relative1);
		layout1.setOnClickListener(this);
		layout2 = (RelativeLayout) view.findViewById(R.id.client_bookmark_relative2);
		layout2.setOnClickListener(this);
		layout3 = (RelativeLayout) view.findViewById(R.id.client_bookmark_relative3);
		layout3.setOnClickListener(this);
		keyword1 = (TextView) view.findViewById(R.id.client_bookmark_keyword1);
		keyword2 = (TextView) view.findViewById(R.id.client_bookmark_keyword2);
		keyword3 = (TextView) view.findViewById(R.id.client_bookmark_keyword3);
		city_industry1 = (TextView) view.findViewById(R.id.client_bookmark_category_city1);
		city_industry2 = (TextView) view.findViewById(R.id.client_bookmark_category_city2);
		city_industry3 = (TextView) view.findViewById(R.id.client_bookmark_category_city3);
		time1 = (TextView) view.findViewById(R.id.client_bookmark_time1);
		time2 = (TextView) view.findViewById(R.id.client_bookmark_time2);
		time3 = (TextView) view.findViewById(R.id.client_bookmark_time3);
		// These four lists run in parallel, so index i picks row i's container, keyword,
		// city/industry and time views inside the loop.
		List<Object> layouts = new ArrayList<Object>();
		List<Object> keywords = new ArrayList<Object>();
		List<Object> city_industrs = new ArrayList<Object>();
		List<Object> times = new ArrayList<Object>();
		layouts.add(layout1);
		layouts.add(layout2);
		layouts.add(layout3);
		keywords.add(keyword1);
		keywords.add(keyword2);
		keywords.add(keyword3);
		city_industrs.add(city_industry1);
		city_industrs.add(city_industry2);
		city_industrs.add(city_industry3);
		times.add(time1);
		times.add(time2);
		times.add(time3);
		
		
		
		// Each bookmark makes its row visible and fills it. Rows past the last bookmark keep the
		// visibility the layout gives them.
		for(int i=0;i<bookMarks.size();i++){
			RelativeLayout layout = (RelativeLayout) layouts.get(i);
			layout.setVisibility(View.VISIBLE);
			TextView keyword = (TextView) keywords.get(i);
			TextView city_industry = (TextView) city_industrs.get(i);
			TextView time = (TextView) times.get(i);
			String industryStr="";
			String cityStr="";
			// Null or empty ids are skipped, so that part of the combined label stays empty.
			if(bookMarks.get(i).getIndustry()!=null && !"".equals(bookMarks.get(i).getIndustry())){
				industryStr = convertCategoryToStr(bookMarks.get(i).getIndustry());
			}
			if(bookMarks.get(i).getCityid()!=null && !"".equals(bookMarks.get(i).getCityid())){
				cityStr = convertCityToStr(bookMarks.get(i).getCityid());
			}
			if(bookMarks.get(i).getComsize()!=null && !"".equals(bookMarks.get(i).getComsize())){
			}
			if(bookMarks.get(i).isHavecoporation()){
			}
			String city_industry_str = bookMarks.get(i).getIndustry()+bookMarks.get(i).getCityid();
			
			// The label is the industry name followed directly by the city name, with no
			// separator.
			city_industry_str=industryStr+cityStr;
			
			// Keywords longer than seven characters show their first six plus "...", so "abcdefgh"
			// becomes "abcdef...". A seven-character keyword is shown whole.
			if(bookMarks.get(i).getKeyword().length()>7){
				String str = bookMarks.get(i).getKeyword().substring(0,6);
				keyword.setText(str+"...");
			}else{
				keyword.setText(bookMarks.get(i).getKeyword());
			}
			// Unlike the keyword, a long label keeps seven characters before "...".
			if(city_industry_str!=null && city_industry_str.length()>7){
				String str = city_industry_str.substring(0,7);
				city_industry.setText( str+"...");
			}else{
				if(city_industry_str!=null){
					city_industry.setText( city_industry_str);
				}
			}
			String timeStr = bookMarks.get(i).getTime();
			// Only the first ten characters of the stored time are shown.
			String subTime = (String) timeStr.subSequence(0, 10);
			time.setText(subTime);
		}	
	
	}
	public void initView(){
		
	}
	/**
	 * Maps a 1-based code to a label by subtracting one: "2" gives index 1, "50-100人".
	 */
	public String convertScopeToStr(String str) {
		String[] scope = {"50人以下","50-100人","100-500人","500-1000人","1000-5000人","不详","5000-10000人","10000人以上"};
		int value = Integer.parseInt(str)-1;
		return scope[value];
	}
	/**
	 * Reads the "cityName" entry of the map returned for the id.
	 */
	public String convertCityToStr(String str) {
		return DataPersistence.
				getPersistence(context).
				GetCityNameById(str).get("cityName").toString();
	}
	/**
	 * Falls back to the raw id when no non-empty industry name is found.
	 */
	public String convertCategoryToStr(String str) {
		String id = DataPersistence.getPersistence(context).GetIndustryNameById(str);
		if(id==null||id.equals("")){
			id = str;
		}
		return id;
	}
	@Override
	public void onClick(View v) {
		// Maps the three row ids to indices 0, 1 and 2. Taps on other views are ignored.
		switch (v.getId()) {
		case R.id.client_bookmark_relative1:
			relative1Pressed();
			break;
		case R.id.client_bookmark_relative2:
			relative2Pressed();
			break;
		case R.id.client_bookmark_relative3:
			relative3Pressed();
			break;
		}
		
	}	
	public void relative1Pressed() {
		relativePressed(0);
	}

	public void relative2Pressed() {
		relativePressed(1);
	}

	public void relative3Pressed() {
		relativePressed(2);
	}
	/**
	 * Only non-empty fields go into the query. "corporation" is added as "1" only when the flag is
	 * set. The map reaches the results screen as the "querys" extra.
	 */
	public void relativePressed(int i){
		BookMark bookmark = this.bookMarks.get(i);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		if(bookmark.getKeyword() == null||bookmark.getKeyword().length()==0 ){
		}else{
			hashMap.put("keyword", bookmark.getKeyword());
		}
		if(bookmark.getIndustry()==null||bookmark.getIndustry().length()==0){
		}else{
			hashMap.put("category", bookmark.getIndustry());
		}
		if(bookmark.getCityid()==null||bookmark.getCityid().length()==0){
		}else{
			hashMap.put("city", bookmark.getCityid());
		}
		if(bookmark.getComsize()==null||bookmark.getComsize().length()==0){
		}else{
			hashMap.put("company_size", bookmark.getComsize()	);
		}
		if(bookmark.isHavecoporation()==true){
			hashMap.put("corporation", "1");
		}
		Intent intent = new Intent(context, SearchClientResultsActivity.class);
		intent.putExtra("querys", hashMap);
		context.startActivity(intent);
		// Afterwards the same bookmark is saved again, with null fields stored as empty strings.
		DataPersistence persistence = DataPersistence.getPersistence(context);
		persistence.SetBookmark("test_user_id",
				bookmark.getKeyword()!=null?bookmark.getKeyword():"",
				"",
				bookmark.getIndustry()!=null?bookmark.getIndustry():"", 
				bookmark.getCityid()!=null?bookmark.getCityid():"",
				bookmark.getComsize()!=null?bookmark.getComsize():"", 
				bookmark.isHavecoporation(), 
				false, "0");
	}
}
