/*
 * Keyword screen for intention-client searches. It sends the trimmed input to
 * SearchIntentionDataLoader and reacts to the loader's codes on its handler. The list, adapter and
 * loader are static fields. Each onCreate builds a new adapter and loader around the same list, so
 * loaded results live beyond one activity instance. On INIT_DATA it records the keyword in search
 * history and opens SearchIntentionResultActivity. onResume resets the loader's page counter, so
 * the next search starts from page 1.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.adapter.TaoClientRelationDetailAdapter;
import b2b.tao.bean.Chain;
import b2b.tao.common.ConstantUtils;
import b2b.tao.db.DataPersistence;

import java.util.ArrayList;
import java.util.List;

public class SearchIntentionActivity extends Activity implements View.OnClickListener{
	/**
	 * The codes SearchIntentionDataLoader sends to the handler.
	 */
	public static final int INIT_DATA = 0x1001;
	public static final int UPDATE = 0x1002;
	public static final int NET_ERROR = 0x1003;
	public static final int NO_DATA = 0x1004;
	private Button btBack;
	private EditText etInput;
	private ImageButton ibSearch;
	private AppContext appContext;
	private DataPersistence dataPersistence;
	private Dialog dialog;
	private String searchKey;
	/**
	 * Single list filled by the loader and displayed by the adapter; because it is static, both
	 * point at the same data across activity instances.
	 */
	public static List<Chain> list = new ArrayList<Chain>();
	public static TaoClientRelationDetailAdapter adapter;
	public static SearchIntentionDataLoader dataLoader;
	/**
	 * Created on the UI thread with the activity, so handleMessage runs there even though the
	 * loader sends its codes from a background task.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// INIT_DATA means the first page arrived. History is stored under a constant key when
			// no token is set (null or empty), and under the user's id otherwise.
			case INIT_DATA:
				etInput.setText("");
				dataLoader.dissDialog();
				if (AppContext.token == null || "".equals(AppContext.token)){
					dataPersistence.SetSearchingRelationHis(ConstantUtils.TAO_RELATION_SEARCH_HISTORY.getValue(), searchKey);
				}else{
					dataPersistence.SetSearchingRelationHis(appContext.getUser_2().getId(), searchKey);
				}
				Intent searchIntent = new Intent(SearchIntentionActivity.this, SearchIntentionResultActivity.class);
				searchIntent.putExtra("searchKey", searchKey);
				startActivity(searchIntent);
				overridePendingTransition(R.anim.start_activity, R.anim.hold_activity);
				break;
			case UPDATE:
				dataLoader.dissDialog();
				adapter.notifyDataSetChanged();
				break;
			case NET_ERROR:
				dataLoader.dissDialog();
				Toast.makeText(SearchIntentionActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				break;
			case NO_DATA:
				// No dialog dismissal here, because the loader dismisses its progress dialog
				// before sending NO_DATA.
				Toast.makeText(SearchIntentionActivity.this, "未找到\"" + searchKey + "\"的意向客户", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_intention);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initView();
		initData();
		registerEvent();
	}
	
	private void initView(){
		btBack = (Button) findViewById(R.id.tao_search_intent_bt_back);
		etInput = (EditText) findViewById(R.id.tao_search_intent_et_input);
		ibSearch = (ImageButton) findViewById(R.id.tao_search_intent_bt_search);
	}
	
	private void initData(){
		appContext = new AppContext();
		dataPersistence = DataPersistence.getPersistence();
		adapter = new TaoClientRelationDetailAdapter(this, list, false);
		dataLoader = new SearchIntentionDataLoader(appContext, this, handler, adapter, list);
	}
	
	private void registerEvent(){
		btBack.setOnClickListener(this);
		ibSearch.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The loader increments this static page after every full page, so without the reset a new
		// search after returning from the results would start past page 1.
		SearchIntentionDataLoader.page = 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tao_search_intent_bt_back:
			finish();
			break;
		case R.id.tao_search_intent_bt_search:
			searchKey = etInput.getText().toString().trim();
			// Blank or whitespace-only input starts nothing; isMore false makes the loader clear
			// the list and resolve a new chain id.
			if (!"".equals(searchKey)){
				if (dataLoader != null){
					dataLoader.getDataFromServer(searchKey, false);
				}
			}
			break;
		}
		
	}
	
	private void dissDialog(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	/**
	 * The back key dismisses this dialog and finishes the activity at once, and consumes the key.
	 */
	private void showDialog(String content) {
		dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.dialog);
		dialog.show(); 
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = false;
				if (KeyEvent.KEYCODE_BACK == keyCode){
					dialog.dismiss();
					finish();
					ret = true;
				}
				return ret;
			}
		});
	}
	

}
