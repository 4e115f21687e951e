/*
 * Shows the search results already held by SearchIntentionActivity. The list is bound to that
 * activity's static adapter instead of a new one, so both screens share the same data. The
 * searchKey extra from the intent is kept so the same static loader can fetch more rows. Tapping
 * the row past the last entry asks for another page; tapping any other row opens
 * SearchClientResultsActivity with that entry's name as the keyword. Back, from the key or the
 * button, finishes with the exit animation.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import b2b.tao.R;
import b2b.tao.widget.DragListView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class SearchIntentionResultActivity extends Activity implements OnClickListener, OnItemClickListener{
	private Button btBack;
	private ListView listView;
	private String searchKey;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_search_intention_result);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initView();
		initData();
		registerEvent();
	}

	private void initView() {
		btBack = (Button) this.findViewById(R.id.tao_search_intent_result_bt_back);
		
		listView = (ListView) this.findViewById(R.id.tao_search_intent_result_list);
	}

	private void initData() {
		Intent intent = getIntent();
		// getExtras() must carry searchKey; it is kept for the load-more request in onItemClick.
		searchKey = intent.getExtras().getString("searchKey");
		
		// setOverScrollMode is looked up and invoked by reflection; any lookup or invoke failure
		// is only logged, and the list keeps its default overscroll behaviour.
		try {
			Method method = DragListView.class.getMethod(
					"setOverScrollMode", int.class);
			method.invoke(listView, View.OVER_SCROLL_NEVER);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		// No adapter is built here, so changes SearchIntentionActivity makes to its adapter show
		// up in this list.
		listView.setAdapter(SearchIntentionActivity.adapter);
	}

	private void registerEvent() {
		btBack.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKey = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(0, R.anim.exit_activity);
			isKey = true;
		}
		return isKey;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tao_search_intent_result_bt_back:
			finish();
			overridePendingTransition(0, R.anim.exit_activity);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position equal to the list size is the row after the last entry: with 10 entries,
		// position 10. setIsMore(false) is called before getDataFromServer(searchKey, true)
		// requests more rows.
		if (position == SearchIntentionActivity.list.size()) {
			SearchIntentionActivity.adapter.setIsMore(false);
			SearchIntentionActivity.dataLoader.getDataFromServer(searchKey, true);
		} else {
			System.out.println("position name: " + SearchIntentionActivity.list
					.get(position).getName());
			// This local shadows the field, so the keyword passed on is the tapped entry's name,
			// not the original search key.
			String searchKey = SearchIntentionActivity.list.get(position).getName();
			Intent intent = new Intent(this, SearchClientResultsActivity.class);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("keyword", searchKey);
			intent.putExtra("querys", map);
			startActivity(intent);
		}
	}
}
