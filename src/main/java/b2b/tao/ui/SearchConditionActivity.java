/*
 * Collects client-search conditions (category, company size, legal-person filter, city and
 * keyword) into the querys map and hands them to SearchClientResultsActivity. Each tappable row or
 * button reaches onClick, which dispatches on the view id to a handler that opens a dialog. The
 * dialog's pick both updates that row's label and writes one key ("category", "company_size",
 * "corporation" or "city") into querys. searchBtnPressed runs from the search button or the
 * keyboard's editor action. It adds the keyword, insists on at least one of city, category or
 * keyword, saves the conditions as a bookmark through DataPersistence, and starts the results
 * screen with the map and display labels. A "cityinfo" extra pre-fills the city label and key when
 * the screen opens.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.common.CityIdView;
import b2b.tao.db.DataPersistence;
import b2b.tao.widget.CategoryView;

import java.util.HashMap;
import java.util.List;

public class SearchConditionActivity  extends Activity implements View.OnClickListener, TextView.OnEditorActionListener{
	private TableRow categoryRow; //分类
	private TableRow scopeRow;//规模
	private TableRow corpRow;//法人
	
	private TextView categoryTextView;
	private TextView scopeTextView;
	private TextView corpTextView;
	private TextView cityTextView;
	
	private EditText keywordText;
	private LinearLayout searchBarLinear;
	
	private Button searchBtn;
	private AppContext appContext;
	/**
	 * Condition map shared by every dialog callback; keys set here are read back in
	 * searchBtnPressed and sent whole as the "querys" extra, so a key stays set until a later pick
	 * overwrites or removes it.
	 */
	private HashMap<String, Object> querys; 
	private ImageButton cancelBtn;
	private List<String> cacheCitys;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_condition);
		appContext = (AppContext)getApplication();
		querys = new HashMap<String, Object>();
		categoryRow = (TableRow)findViewById(R.id.search_client_category_row);
		categoryRow.setOnClickListener(this);
		scopeRow = (TableRow)findViewById(R.id.search_client_scope_row);
		scopeRow.setOnClickListener(this);
		corpRow = (TableRow)findViewById(R.id.search_client_cor_raw);
		corpRow.setOnClickListener(this);
		
		categoryTextView = (TextView)findViewById(R.id.search_client_category_textview);
		scopeTextView = (TextView)findViewById(R.id.search_client_scope_textview);
		corpTextView = (TextView)findViewById(R.id.search_client_cor_textview);
		
		keywordText = (EditText)findViewById(R.id.search_condition_keyword);
		keywordText.setOnEditorActionListener(this);
		
		searchBarLinear = (LinearLayout)findViewById(R.id.client_condition_city_linear);
		searchBarLinear.setOnClickListener(this);
		cityTextView = (TextView)findViewById(R.id.condition_city_textview);
		
		searchBtn = (Button)findViewById(R.id.search_client_search_btn);
		searchBtn.setOnClickListener(this);
		
		// Swaps the background on press and release. Returning false leaves the event unconsumed,
		// so the click listener still fires and onClick runs the search.
		searchBtn.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == event.ACTION_DOWN){
					((Button)v).setBackgroundResource(R.drawable.search_btn_press);
				}else if(event.getAction() == event.ACTION_UP){
					((Button)v).setBackgroundResource(R.drawable.search_bbtn);
				}
				return false;
			}
		});
		
		cancelBtn = (ImageButton)findViewById(R.id.search_condition_cancel_btn);
		cancelBtn.setOnClickListener(this);
		
		// Same pressed/normal swap as the search button, here on the image; returning false keeps
		// the click that finishes the screen working.
		cancelBtn.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == event.ACTION_DOWN){
					((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.search_condition_cancel_press));
				}else if(event.getAction() == event.ACTION_UP){
					((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.search_condition_cancel));
				}
				return false;
			}
		});
		
		// Only a present, non-empty extra is used. Unlike a dialog pick, the full name is shown
		// without truncation.
		if(getIntent().hasExtra("cityinfo") && getIntent().getStringExtra("cityinfo").length() != 0){
			cityTextView.setText(getIntent().getStringExtra("cityinfo"));
			//城市id
			HashMap<String, Object> hashMap = DataPersistence.getPersistence(SearchConditionActivity.this).GetCityIdByName(getIntent().getStringExtra("cityinfo"));
			// A name with no "cityId" in the lookup result stores "", which searchBtnPressed
			// treats the same as no city chosen.
			querys.put("city",hashMap.containsKey("cityId") ? hashMap.get("cityId").toString() : "");
		}
		
	}

	public void onClick(View v) {
		// Ids match the views registered with this listener in onCreate; clicks from any other
		// view fall through and do nothing.
		switch (v.getId()) {
		case R.id.search_client_category_row:
			categoryRowPressed();
			break;
		case R.id.search_client_scope_row:
			scopeRowPressed();
			break;
		case R.id.search_client_cor_raw:
			corpRowPressed();
			break;
		case R.id.search_client_search_btn:
			searchBtnPressed();
			break;
		case R.id.client_condition_city_linear:
			cityLinearPressed();
			break;
		case R.id.search_condition_cancel_btn:
			cancelBtnPressed();
			break;
		}
	}
	
	//城市布局点击事件
	public void cityLinearPressed(){
		// Two-level city picker in a dialog; only clicks on its second list are handled, so
		// choosing in the first list just changes what the second list offers.
		final CityIdView cview = new CityIdView(this);
		final AlertDialog dialog=new AlertDialog.Builder(this).create();
		dialog.setView(cview);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		cview.secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<Object> secondData = cview.getCategorysecond();
				String cityText = secondData.get(position).toString();
				// The label keeps at most three characters plus "...", e.g. a five-character name
				// shows its first three then "...". The query below uses the untruncated name, so
				// display and lookup can differ.
				if(cityText.length()>3){
					cityText = cityText.substring(0,3);
					cityText = cityText + "...";
				}
				cityTextView.setText(cityText);
				
				String cityName = secondData.get(position).toString();
				HashMap<String, Object> cityInfo = DataPersistence.getPersistence(SearchConditionActivity.this).GetCityIdByName(cityName);
				querys.put("city", cityInfo.get("cityId").toString());
				dialog.dismiss();
			}
		});
		// Sizes the dialog to fractions of the screen, e.g. a 1280×720 display gives 1024 high and
		// 648 wide, after the (int) casts drop any fraction.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		lp.height =  (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
		lp.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		dialogWindow.setAttributes(lp);
	}
	
	//分类点击事件
	public void categoryRowPressed(){
		// Category picker built like the city dialog: the main list chooses an industry, and a
		// click in the second list sets the "category" key.
		final CategoryView cview = new CategoryView(this);
		final AlertDialog dialog=new AlertDialog.Builder(this).create();
		dialog.setView(cview);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		cview.secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<Object> secondData = cview.getCategorysecond();
				String selectedText = secondData.get(position).toString();
				// "全部" selects the whole industry: the main-list entry last clicked.
				if(selectedText.equals("全部")){ //点第一个全部
					List<Object> objects = cview.getCategorymain(); 
					// getindex gives the main-list position, and the entry there must be a String
					// or this cast throws.
					String industryName = (String) objects.get(cview.getindex());
					String industryId = DataPersistence.getPersistence(SearchConditionActivity.this).GetIndustryIdByName(industryName);
					querys.put("category", industryId);
					categoryTextView.setText(selectedText);
					dialog.dismiss();
				}else { //点第二个
					categoryTextView.setText(selectedText);
					// A specific sub-category is resolved by its displayed text, so the same label
					// both shows and keys the lookup.
					String categoryId = DataPersistence.getPersistence(SearchConditionActivity.this).GetIndustry2IdByName(selectedText);
					querys.put("category", categoryId);
					dialog.dismiss();
				}
			}
		});
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		lp.height =  (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
		lp.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		dialogWindow.setAttributes(lp);
	}
	
	//规模点击事件
	public void scopeRowPressed(){
		// items and itemArgs are parallel by index, and the codes are not in display order: "不详"
		// at index 7 sends "6", while "5000-10000" sends "7".
		final String [] items = {"50人以下", "50-100人", "100-500人", "500-1000人", "1000-5000", "5000-10000","10000以上","不详"};
		final String [] itemArgs = {"1", "2", "3", "4", "5", "7","8","6"};		

		AlertDialog.Builder alert=new AlertDialog.Builder(this);
		alert.setItems(items, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int item) {
				scopeTextView.setText(items[item]);
				// Once set, the size code stays in querys; the list offers no entry that clears
				// it.
				querys.put("company_size", itemArgs[item]);
			}
		});
		// show() creates and displays the dialog, and cancel-on-outside-touch can only be set on
		// the returned instance.
		AlertDialog da=alert.show();
		da.setCanceledOnTouchOutside(true);
	}
	
	//法人, 单选弹出dailog
	public void corpRowPressed(){
		// Parallel arrays; corpValues[1] is never written, because the handler removes the key for
		// that choice.
		final String [] items = {"有公司法人", "不限"};
		final String [] corpValues = {"1", "2"};		
		
		AlertDialog.Builder alert=new AlertDialog.Builder(this);
		alert.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				corpTextView.setText(items[item]);
				// Only the first choice writes a value. Choosing "不限" removes it.
				if(item==0)
					querys.put("corporation",corpValues[item]);
				else
					querys.remove("corporation");
			}
		});
		AlertDialog da=alert.show();
		da.setCanceledOnTouchOutside(true);
		
	}
	
	//搜索按钮
	public void searchBtnPressed(){
		// The key is written or removed on every search, so clearing the field drops a keyword
		// left over from an earlier search.
		String keyword = keywordText.getText().toString();
		// An empty field leaves no "keyword" key.
		if(keyword != null && !"".equals(keyword)){
			querys.put("keyword", keyword);
		}else{
			querys.remove("keyword");
		}
		if(keyword == null) keyword = "";
		
		//把历史搜索条件存入数据库
		String industryId = "";
		String cityId = "";
		String companySize = "";
		boolean havecor = false;
		String id = "test_user_id";
		// Each key is read back as a String, with "" when missing; a "city" of "" from onCreate
		// therefore counts as empty.
		if(querys.get("category") != null){
			industryId = (String)querys.get("category");
		}
		if(querys.get("city") != null){
			cityId = (String)querys.get("city");
		}
		if(querys.get("company_size") != null){
			companySize = (String)querys.get("company_size");
		}
		// True only after "有公司法人" was picked, since that is the one choice that leaves a non-empty
		// value.
		if(querys.get("corporation") != null && !"".equals(querys.get("corporation"))){
			havecor = true;
		}
		
		// Company size and the corporation filter alone are not enough; at least one of city,
		// category or keyword must be non-empty, otherwise only a toast appears.
		if(industryId.length() == 0 && cityId.length() == 0 && keyword.length() == 0){
			Toast.makeText(this, "地区 ,行业和关键词至少填一个", Toast.LENGTH_SHORT).show();
		}else{
			AppContext.onEvent(this, "so_searchClient_count");
			// The bookmark is saved on every accepted search, before the results screen starts.
			DataPersistence.getPersistence(this).SetBookmark(id, keyword, "", industryId, cityId, companySize, havecor, false, "0" );
			
			Intent intent = new Intent(this, SearchClientResultsActivity.class);
			intent.putExtra("querys", querys);
			// Labels fall back to generic names when the row was left as-is: an empty city label
			// becomes "地区", and "不限" becomes "行业" or "法人".
			intent.putExtra("cityname", cityTextView.getText().toString().equals("") ? "地区" : cityTextView.getText().toString());
			intent.putExtra("category", categoryTextView.getText().toString().equals("不限") ? "行业" : categoryTextView.getText().toString());
			intent.putExtra("corp", corpTextView.getText().toString().equals("不限") ? "法人" : corpTextView.getText().toString());
			
			startActivity(intent);
		}
	}
	
	public void cancelBtnPressed(){
		this.finish();
	}

	/**
	 * Any editor action, whatever its id, runs the same search as the button, including the check
	 * and bookmark. Returning false leaves the action unconsumed.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		searchBtnPressed();
		return false;
	}	
}
