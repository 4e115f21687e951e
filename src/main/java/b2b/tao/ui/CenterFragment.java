/*
 * Runs the client search screen: a keyword box with a suggestion and history dropdown, a city
 * picker, pages of saved bookmarks, and a hot-company list that can be swapped for a feedback
 * list. The footer buttons open other activities. Typing feeds the text watcher. Blank text
 * reloads saved history, and other text submits a SearchTask on a single-thread executor whose
 * JSON reply reaches the handler, which refills searchHisarray and refreshes mMyAdapter. A second
 * background thread fetches the day's new-company count, which the handler shows as the keyword
 * hint. The querys map is shared state that carries the city and keyword from one search to the
 * next, and onCreateView must run before onStart because onStart uses the views it binds.
 */
package b2b.tao.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.MapSearchActivity.ScreenActivity;
import b2b.tao.MapSearchActivity.SmallMapViewActivity;
import b2b.tao.R;
import b2b.tao.adapter.BookMarkPageAdapter;
import b2b.tao.adapter.SearchClientFeedBackListAdapter;
import b2b.tao.adapter.SearchClientHotListAdapter;
import b2b.tao.bean.BookMark;
import b2b.tao.bean.CompanyBaseInfo;
import b2b.tao.bean.Feedback;
import b2b.tao.bean.PersonService;
import b2b.tao.bean.SearchHis;
import b2b.tao.common.CityIdView;
import b2b.tao.common.ConstantUtils;
import b2b.tao.common.UIHelper;
import b2b.tao.common.UpdateManager;
import b2b.tao.db.DataPersistence;
import b2b.tao.widget.BookmarkView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the listener for button clicks (dispatched by view id in onClick),
 * hot-list row taps, and the keyword box's editor action, which starts a search.
 */
public class CenterFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	private ImageButton searchConBtn;
	private ImageButton shakeBtn;
	private ImageButton relationBtn;
	private ImageButton whereMeBtn;
	private ImageButton listSwitchBtn;
	private TextView listSwitchTextView;
	private ImageButton searchBarBtn;
	private LinearLayout searchBarLinear;
	private TextView cityTextView;
	private EditText keywordText;
	public ListView listView;
	public ListView feedBackListView;
	private TextView copinfo;
	public ViewPager viewPager;
    private Button btShowLeft;
    private View viewpagerofcount;
	private ImageView bookmarkImageView1;
	private ImageView bookmarkImageView2;
	private ImageView bookmarkImageView3;

	/**
	 * The list last given to setAdapterListView; onItemClick indexes it by row position, so it
	 * must match the adapter currently in listView.
	 */
	private List<CompanyBaseInfo> hotInfoList;
	private List<String> cacheCitys;
	private PersonService service = new PersonService();
	private TextView viewpagetip;
	private View view;
    public Context context;
    private ExecutorService executorService;
    /**
     * Future of the latest suggestion request; the text watcher cancels it before submitting a new
     * one, and SearchTask sets it back to null when its run ends.
     */
    private Future<?> task = null;
    /**
     * Backing list shared by the dropdown adapter: the focus listener, text watcher, handler and
     * history click listener all clear or refill it, and itemClickListener reads it by row
     * position.
     */
    private List<SearchHis> searchHisarray = null;
    private SearchListAdapter mMyAdapter;
    private ListView searchlistview;
    private ImageView imageView;
    private boolean isfirstload = false;
    /**
     * Flips on every ACTION_DOWN on the list switch button to choose its drawable; it counts
     * presses and does not read which list is visible.
     */
    private boolean clickState = false;  
    private AppContext appContext;
    /**
     * Search parameters kept for the fragment's lifetime: "city" comes from the city dialog or
     * setCityQuerys, and "keyword" is set or removed by each search; the whole map is sent in the
     * results intent.
     */
    HashMap<String, String> querys = new HashMap<String, String>();
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_search_client, null);
        view.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v) {
			}
        });
        // A touch on the root hides the dropdown, drops focus from the keyword box and hides the
        // soft keyboard; returning true consumes the touch.
        view.setOnTouchListener(new View.OnTouchListener() {  
        	
            public boolean onTouch(View v, MotionEvent event) {         	
                    searchlistview.setVisibility(View.GONE);
                    keywordText.clearFocus();
        			//获取InputMethodManager，隐藏软键盘
        			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        			imm.hideSoftInputFromWindow(keywordText.getWindowToken(), 0);
        			return true;
            }  
        });
        // The application object must be an AppContext, since it supplies the network check and
        // both server calls used here.
        appContext = (AppContext)getActivity().getApplication();
        // The update check runs only when the network is connected; otherwise only a toast is
        // shown.
        if(!appContext.isNetworkConnected(getActivity()))
			Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
        else 
            UpdateManager.getUpdateManager().checkAppUpdate(getActivity(), false);
        
        // The count request runs off the main thread, and its reply is posted with what 520 so
        // handleMessage can tell it from suggestion replies, which keep the default what of 0.
        new Thread(){
			@Override
			public void run() {
				try {
					String receivedata = appContext.GetNewCompanyCount();
					Message message = new Message();
					message.what = 520;
					message.obj=receivedata;
					// No reply (no connection) leaves the hint as it is.
					if(receivedata!=null){
						handler.sendMessage(message);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
				
			}
			
		}.start();
        searchHisarray = new ArrayList<SearchHis>();
        listView = (ListView) view.findViewById(R.id.search_client_list);
        listView.setOnItemClickListener(this);
        // A single thread means suggestion requests run one at a time in submission order.
        executorService = Executors.newFixedThreadPool(1);
        // The adapter, the preferences and the dialogs all use the context field, so it must be
        // set before this method runs.
        mMyAdapter = new SearchListAdapter(context);
        searchlistview = (ListView)view.findViewById(R.id.searchtiplistview);
        searchlistview.setAdapter(mMyAdapter);
        searchlistview.setOnItemClickListener(itemClickListener);
        feedBackListView = (ListView) view.findViewById(R.id.search_client_feedback_list);
        imageView = (ImageView)view.findViewById(R.id.isfirstkaokehu);
        // Touching the guide image hides it; returning false leaves the touch unconsumed.
        imageView.setOnTouchListener(new View.OnTouchListener() {  
        	
            public boolean onTouch(View v, MotionEvent event) {         	
            	imageView.setVisibility(View.GONE);
            	return false;
            }
       });
        // The guide image stays visible only when "isFirsttaokehu" is missing or true; the flag is
        // written false on every create, so later creates hide the image. commit writes
        // synchronously.
        SharedPreferences preferences = context.getSharedPreferences("isFirstLoad"  
                , Context.MODE_PRIVATE); 
        boolean isFirst = preferences.getBoolean("isFirsttaokehu",true); 
        if(isFirst==false){
        	imageView.setVisibility(View.GONE);
        }
        preferences.edit().putBoolean("isFirsttaokehu",false).commit();
        // Bookmark slide
        viewPager = (ViewPager) view.findViewById(R.id.client_bookmark_viewpager);
        setViewPagerCallback();
        ImageButton menuBtn = (ImageButton) view.findViewById(R.id.search_client_menu_btn);
        menuBtn.setOnClickListener(this);
        viewpagerofcount = view.findViewById(R.id.viewpagerpoint);
        viewpagetip = (TextView)view.findViewById(R.id.viewpagertipmessage);
        copinfo = (TextView)view.findViewById(R.id.client_searchbar_city_textview);
        // The same querys map used by later searches is handed over here, together with the city
        // label.
        SmallMapViewActivity.settetxtviewinfo(copinfo, querys, context);
        searchConBtn = (ImageButton) view.findViewById(R.id.client_footer_search);
        searchConBtn.setOnClickListener(this);
        // Swaps the pressed and normal drawables on down and up; returning false lets the click
        // still reach onClick.
        searchConBtn.setOnTouchListener(new View.OnTouchListener(){

			public boolean onTouch(View v, MotionEvent event) {
               if(event.getAction()==MotionEvent.ACTION_DOWN){
            	   ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.bom_btn_press));
               }else if(event.getAction()==MotionEvent.ACTION_UP){
            	   ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.bom_btn));
               }
				return false;
			}
	        
        });
        shakeBtn = (ImageButton) view.findViewById(R.id.client_footer_shake);
        shakeBtn.setOnClickListener(this);
        relationBtn = (ImageButton) view.findViewById(R.id.client_footer_relation);
        relationBtn.setOnClickListener(this);
        whereMeBtn = (ImageButton) view.findViewById(R.id.search_client_where_me);
        whereMeBtn.setOnClickListener(this);
        listSwitchBtn = (ImageButton) view.findViewById(R.id.client_hot_feedback_switch_btn);
        listSwitchBtn.setOnClickListener(this);
        // Toggles the button drawable on each press; returning false lets the click still reach
        // onClick, which calls listSwitch.
        listSwitchBtn.setOnTouchListener(new View.OnTouchListener(){

			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){	
					if(event.getAction()==MotionEvent.ACTION_DOWN){     
						if(clickState){    	   		
							//切换图片
							 ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.btn));
							clickState = false;
						}else{ 
							//切换图片
							 ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.btn_press));
							 clickState = true;
						}     	   		
					} 
				}
				return false;
			}
	        
        });
        keywordText = (EditText) view.findViewById(R.id.search_client_keyword);
        keywordText.setOnEditorActionListener(this);
        keywordText.addTextChangedListener(textWatcher);
        // Enter, on both key down and key up, clears focus, hides the dropdown and hides the
        // keyboard; returning false leaves the key event unconsumed.
        keywordText.setOnKeyListener(new View.OnKeyListener() {
			
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
					keywordText.clearFocus();
					searchlistview.setVisibility(View.GONE);
					//获取InputMethodManager，隐藏软键盘
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(keywordText.getWindowToken(), 0);
				}
				return false;
			}
		});
        // On focus, saved history plus a trailing delete-history row is loaded into the dropdown.
        // If no history is saved, the adapter keeps its previous rows but is still shown. Losing
        // focus hides it.
        keywordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					List<SearchHis> searchHis = DataPersistence.getPersistence(context).GetSearchingHis(ConstantUtils.TAO_CLIENT_SEARCH_HISTORY.getValue());		
					if(searchHis!=null&&searchHis.size()!=0){
						searchHisarray.clear();
						SearchHis his = new SearchHis();
						// This text is the delete-history sentinel; itemClickListener compares row
						// text against it exactly, and textWatcher adds the same text, so all
						// three strings must stay equal.
						his.setContent("删除历史记录");
						searchHisarray.addAll(searchHis);
						searchHisarray.add(his);
						mMyAdapter.refresh(searchHisarray);
					}
					searchlistview.setVisibility(View.VISIBLE);
				}else{
					searchlistview.setVisibility(View.GONE);
				}
			}
		});
        searchBarLinear = (LinearLayout) view.findViewById(R.id.client_searchbar_city_linear);
        searchBarLinear.setOnClickListener(this);
        // Uses the same view id as copinfo, so both fields refer to one label.
        cityTextView = (TextView) view.findViewById(R.id.client_searchbar_city_textview);
        listSwitchTextView = (TextView) view.findViewById(R.id.client_hot_feedback_switch_textview);
        searchBarBtn = (ImageButton) view.findViewById(R.id.search_client_searchbar_search_btn);
        searchBarBtn.setOnClickListener(this);
        bookmarkImageView1 = (ImageView) view.findViewById(R.id.bookmark_image1);
    	bookmarkImageView2 = (ImageView) view.findViewById(R.id.bookmark_image2);
    	bookmarkImageView3 = (ImageView) view.findViewById(R.id.bookmark_image3);
        return view;
    }
	
    @Override
	public void onStart() {
    	super.onStart();
		// Clearing the text fires textWatcher with empty text, which reloads history into the
		// dropdown each time the fragment starts; the bookmark pages are rebuilt after that.
		keywordText.setText("");
		initBookMarkViewPager();
	}

	/**
     * Initial bookmark and viewpager
     */
    public void initBookMarkViewPager() {
    	List<BookMark> bookmarks = DataPersistence.getPersistence(context).GetBookmark("test_user_id");
    	
    	// All three page dots are reset to unselected before their visibility is chosen below.
    	bookmarkImageView1.setImageResource(R.drawable.page_switch);
    	bookmarkImageView2.setImageResource(R.drawable.page_switch);
    	bookmarkImageView3.setImageResource(R.drawable.page_switch);
    	// Dot rules by bookmark count: 0 shows the tip and hides the dots; 1–3 is one page with no
    	// dots; 4–6 shows two dots; 7–9 shows three dots, with the first dot selected. For 10 or
    	// more, no branch runs and the dots keep their earlier visibility.
    	int size = bookmarks.size();	
    	if(size == 0){
    		viewpagetip.setVisibility(View.VISIBLE);
    		bookmarkImageView1.setVisibility(View.INVISIBLE);
    		bookmarkImageView2.setVisibility(View.INVISIBLE);
    		bookmarkImageView3.setVisibility(View.INVISIBLE);
    		
    	}
    	if(size<4&&size>0){
    		bookmarkImageView1.setVisibility(View.INVISIBLE);
    		bookmarkImageView2.setVisibility(View.INVISIBLE);
    		bookmarkImageView3.setVisibility(View.INVISIBLE);
    		
    	}else if(4<=size&&size<7){
    		bookmarkImageView1.setImageResource(R.drawable.page_switch_selected);
    		bookmarkImageView1.setVisibility(View.VISIBLE);
    		bookmarkImageView2.setVisibility(View.VISIBLE);
    		bookmarkImageView3.setVisibility(View.INVISIBLE);
    	}else if(7<=size&&size<10){
    		bookmarkImageView1.setImageResource(R.drawable.page_switch_selected);
    		bookmarkImageView1.setVisibility(View.VISIBLE);
    		bookmarkImageView2.setVisibility(View.VISIBLE);
    		bookmarkImageView3.setVisibility(View.VISIBLE);
    	}
    		
    	if(size!=0){
    		viewpagetip.setVisibility(View.GONE);
    		int pagecount;
    		// Page count is the ceiling of size/3. For size 6, 6%3==0 gives 2 pages. For size 2,
    		// 2/3==0 gives 1 page. For size 7, 7/3+1 gives 3 pages.
    		if(size%3==0)
    			pagecount = size/3;
    		else if(size/3==0)
    			pagecount = 1;
    		else
    			pagecount = size/3+1;      
    	
    		List<View> views = new ArrayList<View>();// 显示页面数组
    		for (int i = 0; i < pagecount; i++) {
    			// Each page takes at most three bookmarks, and the last page's end is clamped to
    			// size; for size 7, page 2 gets subList(6,7).
    			List<BookMark>subbookmark = bookmarks.subList(i*3,i*3+3>size?size:i*3+3);
    			BookmarkView markView = new BookmarkView(context, subbookmark);
    			views.add(markView);
    		}
    		// The adapter is replaced only when bookmarks exist; with none, the earlier adapter
    		// stays and the tip text is shown.
    		BookMarkPageAdapter pageAdapter = new BookMarkPageAdapter(views);
    		viewPager.setAdapter(pageAdapter);
    	}
    }
    
    /**
     * set callback of viewpager
     */
    @SuppressWarnings("deprecation")
    public void setViewPagerCallback() {
    	// Only pages 0–2 have a dot, so selecting page 3 or later leaves the dots as they were.
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {	
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					bookmarkImageView1.setImageResource(R.drawable.page_switch_selected);	
					bookmarkImageView2.setImageResource(R.drawable.page_switch);
					bookmarkImageView3.setImageResource(R.drawable.page_switch);
					break;
				case 1:
					bookmarkImageView1.setImageResource(R.drawable.page_switch);	
					bookmarkImageView2.setImageResource(R.drawable.page_switch_selected);
					bookmarkImageView3.setImageResource(R.drawable.page_switch);
					break;
				case 2:
					bookmarkImageView1.setImageResource(R.drawable.page_switch);	
					bookmarkImageView2.setImageResource(R.drawable.page_switch);
					bookmarkImageView3.setImageResource(R.drawable.page_switch_selected);
					break;

				default:
					break;
				}	
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}		
			public void onPageScrollStateChanged(int arg0) {
			}
		});
    }	

    public void setAdapterListView(List<CompanyBaseInfo> infoList){
    	// Stored so that onItemClick can map a tapped row back to its CompanyBaseInfo.
    	hotInfoList = infoList;
    	SearchClientHotListAdapter hotListAdapter = new SearchClientHotListAdapter(context, R.layout.activity_search_client_list_hotcell, infoList);
    	listView.setAdapter(hotListAdapter);
    }
	
    /**
     * 初始化反馈，列表
     * @param feedbackList
     */
    public void setAdapterFeedbackListView(List<Feedback> feedbackList){  	
    	SearchClientFeedBackListAdapter feedbackAdapter = new SearchClientFeedBackListAdapter(context, R.layout.activity_search_client_list_cell, feedbackList);
    	feedBackListView.setAdapter(feedbackAdapter);
    }

	public void onClick(View v) {
		// Each registered button is routed by its view id; ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.client_footer_search:
			showSearchCondition();			
			break;
		case R.id.search_client_search_btn:
			showSearchResults();
			break;
		case R.id.client_footer_relation:
			showRelation();
			break;
		case R.id.client_footer_shake:
			showShake();
			break;
		case R.id.search_client_menu_btn:
			showLeft();
			break;
		case R.id.search_client_where_me:
			showWhereme();
			break;
		case R.id.client_hot_feedback_switch_btn:
			listSwitch();
			break;
		case R.id.client_searchbar_city_linear:
			searchBarCityPressed();
			break;
		case R.id.search_client_searchbar_search_btn:
			searchBarBtnPressed();
			break;
		default:
			break;
		}
		
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.search_client_list:
			// Opens the detail screen with the tapped company, then records the view through
			// PersonService with an empty second argument.
			Intent intent = new Intent(context, SearchClientDetailActivity.class);
			intent.putExtra("companyInfo", hotInfoList.get(position));
			startActivity(intent);
			if(hotInfoList != null && hotInfoList.get(position) != null)
				service.addScanData(this.getActivity(),"",hotInfoList.get(position).getId(),hotInfoList.get(position).getName());
			break;
			
		default:
			break;
		}		
	}
	
	public void cc(){
		
	}
	/**
	 * slide left menu of main activity
	 * 
	 */
	public void showLeft(){
		((SearchClientActivity)getActivity()).showLeft();
	}
	
	/**
	 * Jump to shake activity
	 * 
	 */
	public void showShake() {
		Intent intent = new Intent(context, ShakeActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Jump to search relation activity
	 * 
	 */
	public void showRelation(){
		Intent intent2 = new Intent(context,SearchIntentionActivity.class);
		startActivity(intent2);
	}
	
	/**
	 * Jump to  map activity
	 * 
	 */
	public void showWhereme(){
		// An analytics event is counted before the map screen opens.
		AppContext.onEvent(context, "so_mapSearch_count");
		Intent intent3 = new Intent(context,ScreenActivity.class);
		startActivity(intent3);
	}
	
	/**
	 * Jump to search condition activity
	 * 
	 */
	public void showSearchCondition(){
		Intent intent1 = new Intent(context, SearchConditionActivity.class);	
		// The label may be shortened, so the city goes on by the full name of the id in querys.
		intent1.putExtra("cityinfo", querys.containsKey("city")?DataPersistence.getPersistence(context).GetCityNameById(querys.get("city")).get("cityName").toString():"");
		startActivity(intent1);
	}
	
	/**
	 * Change list view and feed back list view
	 * 
	 */
	public void listSwitch() {
		// The switch acts only when exactly one of the two lists is visible, and the label then
		// names the list now showing; if both share a visibility, nothing changes.
		if (feedBackListView.getVisibility() == View.GONE
				&& listView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.GONE);
			feedBackListView.setVisibility(View.VISIBLE);
			listSwitchTextView.setText("销售杂谈");
		} else if (feedBackListView.getVisibility() == View.VISIBLE
				&& listView.getVisibility() == View.GONE) {
			feedBackListView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listSwitchTextView.setText("热门企业");
		}
	}
	
	/**
	 * Jump to search results activity
	 * 
	 */
	public void showSearchResults(){
		String keyword=keywordText.getText().toString();           
		// A search needs a keyword or a city label: empty keyword with an empty label shows a
		// toast and starts nothing.
		if (keyword==null||("".equals(keyword)&& cityTextView.getText().length()==0)) {	
			 UIHelper.ToastMessage(context, "地区和关键词 至少选择一个");
		  return;
		 }
		 // Counted only for searches that pass the check above.
		 AppContext.onEvent(context, "so_search_count");   
		 // Only a non-empty keyword is put into querys and saved to history. querys is a field
		 // reused across searches; a city from an earlier search stays in it, an empty keyword
		 // removes the earlier one.
		 if(keyword!=null&&keyword.length()!=0){
			 querys.put("keyword",keyword);
			 Intent intent = new Intent(context,SearchClientResultsActivity.class);
			 // The label text is sent as shown, possibly shortened, or "地区" when no city is
			 // chosen.
			 intent.putExtra("cityname", cityTextView.getText().length()!=0?cityTextView.getText():"地区");
			 intent.putExtra("querys", querys);
			 startActivity(intent);
			 keywordText.clearFocus();
			 // Only searches with a keyword are saved to history.
			 DataPersistence.getPersistence(context).SetSearchingHis(ConstantUtils.TAO_CLIENT_SEARCH_HISTORY.getValue(), keyword);
		 }else{
			 querys.remove("keyword");
			 Intent intent = new Intent(context,SearchClientResultsActivity.class);
			 intent.putExtra("cityname", cityTextView.getText().length()!=0?cityTextView.getText():"地区");
			 intent.putExtra("querys", querys);
			 startActivity(intent);
			 keywordText.clearFocus();
		}  
	}
	
	/**
	 * Set city text view of main activity search bar pressed
	 * 
	 */
	@SuppressWarnings("deprecation")
	public void searchBarCityPressed(){
		// Shows the city list in a dialog; tapping a second-level entry updates both the label and
		// querys' "city" entry, then closes the dialog.
		final CityIdView cview = new CityIdView(context);
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setView(cview);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		cview.secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				List<Object> secondData = cview.getCategorysecond();
				String str = secondData.get(position).toString();
				// Names longer than three characters are cut to three plus "..."; for a
				// five-character name, the label keeps the first three characters.
				if(str.length()>3){
					str = str.substring(0,3);
					str += "...";
				}	
				cityTextView.setText(str);
				// The full name from the list, not the shortened label, is used for the id lookup.
				String categoryName = secondData.get(position).toString();
				HashMap<String, Object> categoryId = DataPersistence.getPersistence(context).GetCityIdByName(categoryName);
				// The looked-up map is read under the key "cityId", and its value is stored as a
				// string.
				querys.put("city", categoryId.get("cityId").toString());
				dialog.dismiss();
			}
		});
		// The window is sized after show(): 80% of the display height and 90% of its width, so a
		// 1280-pixel-tall display gives a 1024-pixel-tall dialog.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		lp.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
		lp.width = (int) (d.getWidth() * 0.9);
		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * Search button of main activity search bar pressed
	 * 
	 */
	public void searchBarBtnPressed(){
		showSearchResults();
		
	}

	public void setCityQuerys(String cityName){		
		HashMap<String, Object> hashMap = DataPersistence.getPersistence(context).GetCityIdByName(cityName);
		// Reads the id under the key "cityid" and overwrites any city already in querys.
		querys.put("city",hashMap.get("cityid").toString());
	}
		
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		 // Every editor action id starts a search; returning false leaves the action unconsumed.
		 showSearchResults();      
		 return false;
	}
	/**
	 * Adapter for the suggestion and history dropdown; rows come from the list given to refresh.
	 */
	class SearchListAdapter extends BaseAdapter {
		private Context parentcontext;
		private List<SearchHis> array = new ArrayList<SearchHis>();
		private LayoutInflater inflater;
		private boolean isMore = true;
		private View moreView;
		public SearchListAdapter(Context context) {
			this.parentcontext = context;
			inflater = LayoutInflater.from(this.parentcontext);
			moreView = inflater.inflate(R.layout.list_more_view, null);
		}

		public void refresh(List<SearchHis> searchHis)  {
			 // Keeps the caller's list by reference, so it usually holds searchHisarray itself and
			 // sees later clear or add calls on it.
			 this.array = searchHis;
			 notifyDataSetChanged();
		  }

		public int getCount() {
			return array.size();
		}

		public Object getItem(int arg0) {
			// Returns the position, not the SearchHis; click handlers read searchHisarray directly
			// instead.
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are inflated once and reused through the ViewHolder tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_tvaddbt, null);
				ViewHolder holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.item_tvaddbt_tv);
				holder.button = (Button) convertView.findViewById(R.id.message_button);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			SearchHis object=array.get(position);
			holder.tvName.setTextSize(18);
			holder.tvName.setText(object.getContent());
			// The row's button is hidden on every bind, and the text is set to 18 each time.
			holder.button.setVisibility(View.GONE);
		    return convertView;
		  }
		private class ViewHolder {
			TextView tvName;
			Button button;
		  }
	 }
	
/**
 * Executor job that asks the server for suggestions matching the typed text and posts the parsed
 * JSON to the handler with what 0, which handleMessage treats as a suggestion reply.
 */
class SearchTask implements Runnable {
		private String matching;
		public SearchTask(String match){
			matching = match;
		}
		public void run() {
			try {
				String receivestring = appContext.getTip(matching);
				// A null reply posts nothing, so the dropdown keeps its rows.
				if(receivestring!=null){
				JSONObject jsonObject = new JSONObject(receivestring);
				if(jsonObject!=null){
					Message message = new Message();
					message.obj=jsonObject;
					handler.sendMessage(message);}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			// Runs after either success or a caught exception, so the watcher sees no pending
			// request.
			task = null;
		}	
	}		
private TextWatcher textWatcher = new TextWatcher() {
           
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {    
             // Whitespace-only text counts as empty and shows saved history instead of asking the
             // server.
             if(s.toString().trim().length()==0){
              List<SearchHis> searchHis = DataPersistence.getPersistence(context).GetSearchingHis(ConstantUtils.TAO_CLIENT_SEARCH_HISTORY.getValue());	
              if(searchHis!=null&&searchHis.size()!=0){
                  searchHisarray.clear();
                  searchHisarray.addAll(searchHis);
                  SearchHis his = new SearchHis();
                  his.setContent("删除历史记录");
                  searchHisarray.add(his);
                  mMyAdapter.refresh(searchHisarray);
              }
             }else{
              // Cancelling with interruption means that typing "a" then "b" quickly can stop the
              // "a" request if it has not finished; the "b" request is queued behind it on the
              // single thread.
              if(task != null) task.cancel(true);
              task = executorService.submit(new SearchTask(s.toString()));
             }
           }
           
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {  
            }
           
            public void afterTextChanged(Editable s) {    
            }
};
AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The sentinel row deletes all saved history and empties the dropdown.
		if(searchHisarray.get(position).getContent().equals("删除历史记录")){
			DataPersistence.getPersistence(context).DeleteHis();
			searchHisarray.clear();
			mMyAdapter.refresh(searchHisarray);
    	}else{	
    		searchlistview.setVisibility(View.GONE);
    		// Any other row searches with its text as the keyword; unlike showSearchResults, this
    		// intent carries no "cityname" extra.
    		querys.put("keyword", searchHisarray.get(position).getContent());
    		Intent intent = new Intent(context, SearchClientResultsActivity.class);
    		intent.putExtra("querys", querys);
    		startActivity(intent);
    		keywordText.clearFocus();
    		// The chosen entry is deleted by name and then saved again to history.
    		DataPersistence.getPersistence(context).DeleteHisNamed(searchHisarray.get(position).getContent(), ConstantUtils.TAO_CLIENT_SEARCH_HISTORY.getValue());
    		DataPersistence.getPersistence(context).SetSearchingHis(ConstantUtils.TAO_CLIENT_SEARCH_HISTORY.getValue(), searchHisarray.get(position).getContent());
    	}
	}
};
Handler handler = new Handler() {

    public void handleMessage(Message msg) {
    try {
    	
    	 // what 520 is the new-company count: unless "err_des" is present, the hint becomes "今日新增"
    	 // + count + "客户量".
    	 if(msg.what==520){
    		String receivedata = (String)msg.obj;
    		JSONObject jsonObject = new JSONObject(receivedata);
    		if(!jsonObject.has("err_des")){
    			keywordText.setHint("今日新增"+jsonObject.getString("count")+"客户量");
    		}
    	}else{
    	// Other messages are suggestion replies. "err_des" shows a toast, a count of "0" leaves
    	// the dropdown empty, and otherwise each string in "tips" becomes a row.
    	JSONObject jsonObject = (JSONObject)msg.obj;
			if(jsonObject.has("err_des"))
					Toast.makeText(context, jsonObject.getString("err_des"), Toast.LENGTH_SHORT).show();
			else{
				 searchHisarray.clear();
				 if(!jsonObject.getString("count").equals("0")){
						JSONArray jsonArray = jsonObject.getJSONArray("tips");
						for(int i = 0;i<jsonArray.length();i++){
							SearchHis his = new SearchHis();
							his.setContent((String) jsonArray.get(i));
							searchHisarray.add(his);
						}
						 mMyAdapter.refresh(searchHisarray);       
					}else{
						mMyAdapter.refresh(searchHisarray); 
					}
        
    	  }
       }
    } catch (JSONException e) {
    
    }
   }
  };
}
