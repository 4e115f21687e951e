/*
 * Shows the companies passed in from the search results and exports them as a CSV file, either by
 * uploading it to the Kuaipan cloud disk or by mailing it to a configured address. Settings
 * (export channels, Wi-Fi-only rule, optional columns, export quota) are loaded from
 * DataPersistence by initData on every resume and kept as "true"/"false" strings in fields that
 * the export path reads. The finish button runs exportFinishBtnPressed, which checks login,
 * network, channels and the Wi-Fi rule before calling export. export builds rows with
 * createImportArray, turns them into CSV text with initTheExportData, writes the file and sends it
 * on a TaskManager task; that task posts a result code to the UI Handler, which closes the
 * progress dialog and shows a toast.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.R;
import b2b.tao.adapter.SearchClientResultsListAdapter;
import b2b.tao.api.TaskManager;
import b2b.tao.bean.CompanyBaseInfo;
import b2b.tao.bean.CompanyBaseInfoList;
import b2b.tao.bean.ConfigBean;
import b2b.tao.common.FileUtils;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.common.UIHelper;
import b2b.tao.common.utils.CommonTools;
import b2b.tao.common.utils.DateUtils;
import b2b.tao.common.utils.SharedPreferencesHelper;
import b2b.tao.db.DataPersistence;
import b2b.tao.kuaipan.KuaipanContext;
import b2b.tao.kuaipan.api.MyKuaipanSync;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExportActivity extends Activity implements View.OnClickListener {
	
	private Handler handler;
	private ImageButton btBack;
	private ListView listView;
	private TextView tvPageCount;
	private Button finishBtn, increaseExportCountBtn;
	
	private AppContext appContext;
	/**
	 * Mail address and disk account from the stored config; stay null until initData has loaded a
	 * config.
	 */
	private String mailAccout, diskAccout;
	private List<CompanyBaseInfo> companyListData;
	private CompanyBaseInfoList companyBaseInfoList;
	/**
	 * Optional-column switches held as "true" or "false" strings; null means the config is not
	 * loaded yet, and createImportArray then leaves the column out.
	 */
	private String corporation, postcode, mainProduct, registerCapital, companyScope;
	/**
	 * Channel and Wi-Fi switches plus the Kuaipan OAuth token pair; the token pair is read from
	 * the "accessToken" preferences on each finish press.
	 */
	private String mailState, wifiState, diskState, accessTokenKey, accessTokenSecret, registerTime;
	private String exportPageCount;
	
	private SearchClientResultsListAdapter listAdapter;
	private SharedPreferencesHelper preferencesHelper ;
	private SharedPreferences preferences ;

	/**
	 * Exports still left, computed by export as exportSum minus exportLimitCount.
	 */
	private int tempCount;
	
	private int exportLimitCount; //用户已使用导出次数
	private int exportSum; //用户总免费导出次数
	
	private ConfigBean configBean;
	private HashMap<String, String> paramsMap;
	private boolean isExportState;
	
	/**
	 * Kuaipan client, fetched in exportFinishBtnPressed before export can use it.
	 */
	private MyKuaipanSync kuaipan;
	
    /**
     * Result codes posted from the background export tasks to the handler built in initHandler.
     */
    private static final int EXPORT_TO_MAIL_SUCCESS = 101;
    private static final int EXPORT_TO_DISK_SUCCESS = 102;
    private static final int EXPORT_TO_MAIL_FAILTURE = 103;
    private static final int EXPORT_TO_DISK_FAILTURE = 104;
    
    /**
     * Progress dialog shown while an export runs; created by showDialog and closed by dissDialog.
     */
    private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds the list and buttons; the handler is created here on the UI thread so the export
		// tasks can post their results back to it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_export);
		
		Intent intent = getIntent();
		// Expects the "companys" extra to hold a CompanyBaseInfoList; without it getBaseInfoList
		// throws a NullPointerException and the screen does not open.
		companyBaseInfoList = (CompanyBaseInfoList)intent.getSerializableExtra("companys");
		companyListData = companyBaseInfoList.getBaseInfoList();
		exportPageCount = intent.getStringExtra("pagecount");
		System.out.println("exportPageCount: " + exportPageCount);
		
		listView = (ListView)findViewById(R.id.export_listview);
		listAdapter = new SearchClientResultsListAdapter(ExportActivity.this,
				R.layout.search_client_results_listitem, companyListData, false, false,true);
		listView.setAdapter(listAdapter);
		
		tvPageCount = (TextView)findViewById(R.id.export_tv_page_count);
		
		finishBtn = (Button)findViewById(R.id.client_export_finish);
		finishBtn.setOnClickListener(this);
		btBack = (ImageButton)findViewById(R.id.client_export_backbtn);
		btBack.setOnClickListener(this);
		
		increaseExportCountBtn = (Button)findViewById(R.id.export_increase_count_btn);
		increaseExportCountBtn.setOnClickListener(this);
		initHandler();
		
		appContext = new AppContext();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		tvPageCount.setText("您可以导出第" + exportPageCount + "页数据");
		initData();
	}
	
	/**
	 * Queues the config load on TaskManager; until it has run, the state fields stay null and a
	 * finish press treats both channels as off.
	 */
	private void initData(){
		TaskManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// Without a non-empty login token nothing is loaded and the fields keep their
				// earlier values.
				if (AppContext.token != null && !"".equals(AppContext.token)){
					DataPersistence dp = DataPersistence.getPersistence(ExportActivity.this);
					configBean = dp.getConfigInfo(appContext.getUser_2().getId());
					if (configBean != null){
						mailAccout = configBean.getMailAccout();
						diskAccout = configBean.getDiskAccout();
						if(!"".equals(configBean.getExportLimit())){
							exportLimitCount = configBean.getExportLimit();
						}
						exportSum = configBean.getExportSum();
						// Booleans become "true"/"false" strings, which is the form all later
						// checks compare against.
						wifiState = String.valueOf(configBean.isWifiState());
						mailState = String.valueOf(configBean.isMailState());
						diskState = String.valueOf(configBean.isDiskState());
						corporation = String.valueOf(configBean.isCorporationState());
						postcode = String.valueOf(configBean.isPostcodeState());
						mainProduct = String.valueOf(configBean.isMainProductState());
						companyScope = String.valueOf(configBean.isCompanyScopeState());
						registerTime = String.valueOf(configBean.isRegisterTimeState());
						registerCapital = String.valueOf(configBean.isRegisterCapitalState());
					}
				}
			}
		});
	}
	
	/**
	 * Maps each result code to closing the progress dialog and a toast; the two success codes also
	 * record a usage event through AppContext.onEvent, and both failure codes share one branch.
	 */
	public void initHandler(){
		handler = new Handler(){
			public void handleMessage(Message msg){
				switch (msg.what) {
				case EXPORT_TO_MAIL_SUCCESS:
					dissDialog();
					AppContext.onEvent(ExportActivity.this, "exportManager_email_count");
					Toast.makeText(ExportActivity.this, "导出成功", Toast.LENGTH_LONG).show();
					break;

				case EXPORT_TO_MAIL_FAILTURE:
				case EXPORT_TO_DISK_FAILTURE:
					dissDialog();
					Toast.makeText(ExportActivity.this, "导出失败", Toast.LENGTH_LONG).show();
					break;
				case EXPORT_TO_DISK_SUCCESS:
					dissDialog();
					Toast.makeText(ExportActivity.this, "导出成功", Toast.LENGTH_LONG).show();
					AppContext.onEvent(ExportActivity.this, "exportManager_kuaipan_count");
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 公司规模，截取字符串转换
	 * @return
	 */
	public static String convertToScopeStr(String scopeStr){
		String[] items = new String[]{"50人以下", "50-100人", "100-500人", "500-1000人", "1000-5000人", "不祥", "5000-10000人", "10000人以上"};
		
		if (scopeStr == null || "".equals(scopeStr)){
			scopeStr = "";
		} else {
			if (scopeStr.matches("\\d")){
				int index = Integer.parseInt(scopeStr);
				index = index-1;
				if (index < 0 || index > items.length-1){
					index = 5;
				}
				scopeStr = items[index];
			}
		}
		return scopeStr;
	}
	
	/**
	 * 成立时间，时间转换
	 * @return
	 */
	public String convertToEstablishmentStr(String establishment){
		String establishmentStr = null;
		if(establishment == null || "".equals(establishment)){
			establishmentStr = "";
		} else {
			long gmtSeconds = Long.parseLong(establishment);
	        Date gmtDate = new Date(gmtSeconds*1000);
	        String format = "yyyy年MM月dd日";
	        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
	        establishmentStr = dateFormat.format(gmtDate);
		}
		return establishmentStr;
	}
	
	/**
	 * Returns a table whose first row holds the column titles and whose later rows each hold one
	 * company's values in the same order. The five base columns come first, then each optional
	 * column whose flag is "true", in the fixed order of optionKeyList.
	 */
	public List<ArrayList<String>> createImportArray(List<CompanyBaseInfo> companyArray){
		List<String> keyList = new ArrayList<String>(Arrays.asList("getName", "getContactor", "getMobile", "getTel","getAddress"));
		List<String> titleList = new ArrayList<String>(Arrays.asList("公司名", "联系人", "手机", "电话","地址"));
		List<String> optionKeyList = new ArrayList<String>(Arrays.asList("getCorporation", "getPostcode", "getProduct", "getScope", "getEstablishment", "getRegistered_fund"));
		List<String> optionTitleList = new ArrayList<String>(Arrays.asList("法人", "邮编", "主营产品", "公司规模", "注册时间", "注册资本"));
		List<ArrayList<String>> finalList = new ArrayList<ArrayList<String>>();
		
		// Each option key matches at most one branch, so the title and the getter name are
		// appended together and both lists stay aligned index by index.
		for(String optionParam : optionKeyList){
			if("getCorporation".equals(optionParam) && corporation != null && "true".equals(corporation)){
				titleList.add(optionTitleList.get(0));
				keyList.add(optionParam);
				continue;
			}
			if("getPostcode".equals(optionParam) && postcode != null && "true".equals(postcode)){
				titleList.add(optionTitleList.get(1));
				keyList.add(optionParam);
				continue;
			}
			if("getProduct".equals(optionParam) && mainProduct != null && "true".equals(mainProduct)){
				titleList.add(optionTitleList.get(2));
				keyList.add(optionParam);
				continue;
			}
			if("getScope".equals(optionParam) && companyScope != null && "true".equals(companyScope)){
				titleList.add(optionTitleList.get(3));
				keyList.add(optionParam);
				continue;
			}
			if("getEstablishment".equals(optionParam) && registerTime != null && "true".equals(registerTime)){
				titleList.add(optionTitleList.get(4));
				keyList.add(optionParam);
				continue;
			}
			if("getRegistered_fund".equals(optionParam) && registerCapital != null && "true".equals(registerCapital)){
				titleList.add(optionTitleList.get(5));
				keyList.add(optionParam);
				continue;
			}
		}
		// The cast holds because titleList was created as an ArrayList.
		finalList.add((ArrayList<String>) titleList);
		
		for(CompanyBaseInfo baseInfo : companyArray){
			List<String> sourceList = new ArrayList<String>();
			Class<?> cls = baseInfo.getClass();
			// 通过反射按方法名读取各列的值
			for(String key : keyList){
				Method method = null;
				try {
					// getDeclaredMethod finds only methods declared on the runtime class itself,
					// not ones it inherits.
					method = cls.getDeclaredMethod(key);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
				try {
					String value = (String) method.invoke(baseInfo);
					// Null or empty values become "" so the row keeps one cell per column.
					if(value == null || "".equals(value)){
						sourceList.add("");
					} else {
						if(key.equals("getScope")){
							String scope = convertToScopeStr(value);
							sourceList.add(scope);
						} else if(key.equals("getTel") || key.equals("getMobile")){
							// Phone and mobile values are wrapped in square brackets, for example
							// "12345" becomes "[12345]".
							String tel = "[" + value + "]";
							sourceList.add(tel);
						} else if(key.equals("getEstablishment")){
							String establishment = convertToEstablishmentStr(value);
							sourceList.add(establishment);
						} else if("getCorporation".equals(key)){
							sourceList.add(value);
						} else if("getPostcode".equals(key)){
							sourceList.add(value);
						} else if("getProduct".equals(key)){
							sourceList.add(value);
						} else if("getRegistered_fund".equals(key)){
							sourceList.add(value);
						} else {
							sourceList.add(value);
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
			finalList.add((ArrayList<String>) sourceList);
		}
		
		return finalList;
	}
	
	/**
	 * Quotes every cell and joins cells with commas, ending each row with CRLF; the row ["a", "b"]
	 * becomes "a" and "b", each in double quotes, a comma between them, then CRLF.
	 */
	public StringBuffer initTheExportData(List<ArrayList<String>> parseArray){
		StringBuffer excelString = new StringBuffer();
		for (List<String> infoList : parseArray) {
			StringBuffer itemString = new StringBuffer();
			for (String item : infoList) {
				String itemStr = "\"" + item + "\"" + ",";
				itemString.append(itemStr);
			}
			// Removes the trailing comma; rows are never empty because every row has at least the
			// five base columns.
			String subItemString = itemString.substring(0, itemString.length()-1);
			String suffixStr = "\r\n";
			excelString.append(subItemString);
			excelString.append(suffixStr);
		}
		return excelString;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.export_increase_count_btn:
			Intent expendExportTimesIntent = new Intent(this, ExpendExportTimesActivity.class);
			startActivity(expendExportTimesIntent);
			break;
		case R.id.client_export_backbtn:
			finish();
			break;
		case R.id.client_export_finish:
			// isFastDoubleClick filters quick repeated taps so one press starts only one export.
			if(!CommonTools.isFastDoubleClick()){
				exportFinishBtnPressed();
			}
			break;

		default:
			break;
		}
	}
	
	//导出完成按钮点击监听事件
	public void exportFinishBtnPressed() {
		preferences = getSharedPreferences("accessToken", MODE_PRIVATE);
		kuaipan = KuaipanContext.getInstance();
		if (AppContext.token == null){
			showLoginPromptDialog();
		} else {
			if (!appContext.isNetworkConnected(this)){
				UIHelper.ToastMessage(this, "请连接网络！");
			} else {
				if(preferences != null){
					accessTokenKey = preferences.getString("accessTokenKey", null);
					accessTokenSecret = preferences.getString("accessTokenSecret", null);
					
					System.out.println("--->>>diskState: " + diskState + "-->mailState: " + mailState);
					// When neither mail nor disk is enabled, or the config is not loaded yet (both
					// null), the channel dialog opens instead of an export.
					if(mailState == null || "false".equals(mailState)){
						if(diskState == null || "false".equals(diskState)){
							showExportChannel();
							return;
						}
					} 
					if(diskState == null || "false".equals(diskState)){
						if(mailState == null || "false".equals(mailState)){
							showExportChannel();
							return;
						}
					}
				}
				
				// With the Wi-Fi-only rule on and no Wi-Fi, the prompt's confirm button calls
				// export directly (state = true), so the user can override the rule.
				if ( wifiState != null &&"true".equals(wifiState)){
					boolean isWifi = AppContext.isWifi(ExportActivity.this);
					if (!isWifi){
						showPromptDialog("您已设置只有在wifi状态下导出，此时不是wifi网络，是否继续?", true, false);
					} else {
						export();
					}
				} else if("false".equals(wifiState)){
					export();
				}
				
			}
		}
	}
	
	/**
	 * Disk upload takes priority over mail when the disk flag is on and both tokens are stored; if
	 * neither branch applies, nothing is exported and no dialog appears.
	 */
	public void export(){
		// Example: a total of 10 with 10 already used gives 0, so the out-of-exports prompt opens
		// instead.
		tempCount = exportSum - exportLimitCount;
		if (tempCount > 0){
				if(accessTokenKey != null && accessTokenSecret != null && "true".equals(diskState)){
					
					showDialog("正在导出到快盘");
					
					kuaipan.setAccessTokenKey(accessTokenKey);
					kuaipan.setAccessTokenSecrect(accessTokenSecret);
					
					List<ArrayList<String>> baseInfoArray = createImportArray(companyListData);
					StringBuffer exportStr = initTheExportData(baseInfoArray);
					
					String writeToFileString = new String(exportStr);
					System.out.println("----->>>exportStr: " + writeToFileString);
					// The CSV is written to the app's files directory under a fixed name, so each
					// export overwrites the previous file before the upload reads it.
					FileUtils.write(this, "taokebao_export.csv", writeToFileString);
					
					final String filepath = getFilesDir() + "/taokebao_export.csv";
					TaskManager.getInstance().addTask(new Runnable() {
						
						@Override
						public void run() {
							// The upload runs on a TaskManager task and only posts a message, so
							// the UI is touched only by the handler.
							String result = kuaipan.uploadFile(accessTokenKey, accessTokenSecret, filepath);
							
							System.out.println("---->>>Disk result: " + result);
							Message msg = Message.obtain();
							// A failed upload gives null; the disk refuses one with its "msg".
							msg.what = result == null || result.contains("\"msg\"") ? EXPORT_TO_DISK_FAILTURE : EXPORT_TO_DISK_SUCCESS;
							//修改剩余导出机会的值
							if (msg.what == EXPORT_TO_DISK_SUCCESS && AppContext.token != null && !"".equals(AppContext.token)){
								DataPersistence dp = DataPersistence.getPersistence(ExportActivity.this);
								// After a successful upload the used-export count goes up by one
								// and is written back into the stored config, so the next resume
								// reloads it.
								exportLimitCount = exportLimitCount + 1;
								configBean = dp.getConfigInfo(appContext.getUser_2().getId());
								configBean.setExportLimit(exportLimitCount);
								dp.updateConfigInfo(configBean);
							}
							handler.sendMessage(msg);
						}
					});
					
				} else if (mailAccout != null && "true".equals(mailState)){
					showDialog("正在导出到邮箱");
					List<ArrayList<String>> baseInfoArray = createImportArray(companyListData);
					StringBuffer exportStr = initTheExportData(baseInfoArray);
					
					String writeToFileString = new String(exportStr);
					FileUtils.write(this, "taokebao_export.csv", writeToFileString);
					 
					final String filepath = getFilesDir() + "/taokebao_export.csv";
					final File file = new File(filepath);
					new HashMap<String, Object>().put("data", file);
					
					TaskManager.getInstance().addTask(new Runnable() {
						@Override
						public void run() {
							// The mail attachment gets a name from a fixed prefix and the current
							// export time; its content is the file read back into bytes.
							String currentDateStr = DateUtils.getExportCurrentTime();
							String filename = "客户资料" + "-" + currentDateStr + ".csv";
							String result = appContext.sendMail(mailAccout, filename, readFile(file));
							// A null or empty result, e.g. on a network error, is a failure too.
							if (result != null && !"".equals(result)){
								
								String state = "";
								try {
									// Success requires a JSON reply with "sendmail" equal to "ok";
									// a parse error leaves state empty, which counts as a failure.
									JSONObject jSONObject = new JSONObject(result);
									if(result.contains("sendmail")){
										state = jSONObject.getString("sendmail");
										
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								if (!"".equals(state) && "ok".equals(state)){
									Message message = Message.obtain();
									message.what = EXPORT_TO_MAIL_SUCCESS;
									//修改剩余导出机会的值
									if (AppContext.token != null && !"".equals(AppContext.token)){
										DataPersistence dp = DataPersistence.getPersistence(ExportActivity.this);
										exportLimitCount = exportLimitCount + 1;
										configBean = dp.getConfigInfo(appContext.getUser_2().getId());
										configBean.setExportLimit(exportLimitCount);
										dp.updateConfigInfo(configBean);
									}
									handler.sendMessage(message);
								} else {
									Message message = Message.obtain();
									message.what = EXPORT_TO_MAIL_FAILTURE;
									handler.sendMessage(message);
								}
								
							} else {
								handler.sendEmptyMessage(EXPORT_TO_MAIL_FAILTURE);
							}
						}
					});
				}
		} else {
			showPromptDialog("您共有" + exportSum + "次导出机会，已经用完快去做点操作增加些吧", false, true);
		}
		
	}
	
    /**
     * Reads the whole file in 1 KB chunks into memory; returns null if the file is missing or a
     * read fails.
     */
    public byte[] readFile(File file) {
        FileInputStream fis = null;  
        ByteArrayOutputStream bos = null;  
        byte[] bt = null; 
        try {
        	 fis = new FileInputStream(file);  
             bos = new ByteArrayOutputStream();  
             byte[] b = new byte[1024];  
             int n;  
             while( (n = fis.read(b)) != -1 ) {  
                 bos.write(b, 0, n);  
             }  
             bt = bos.toByteArray();  
        } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
         
        return bt;  
    } 
    
	/**
	 * 没有设置导出渠道时弹出dialog
	 */
	public void showExportChannel(){
		final SecondPromptDialog secondPromptDialog = SecondPromptDialog.getInstance();
		secondPromptDialog.showDialog(this);
		Dialog dialog = secondPromptDialog.getDialog();
		TextView titleName = (TextView)dialog.findViewById(R.id.tao_config_update_tv_name); //标题
		ScrollView contentItem = (ScrollView)dialog.findViewById(R.id.tao_config_update_rl_content); //内容
		// The content area height is set in pixels, as layout params use.
		contentItem.getLayoutParams().height = 60;
		
		Button cancelButton = (Button)dialog.findViewById(R.id.tao_config_update_bt_cancle); //取消
		Button confirmButton = (Button)dialog.findViewById(R.id.tao_config_update_bt_confirm); //确定
		
		titleName.setText(R.string.config_export_channel_title_name);
		confirmButton.setText(R.string.config_confirm_name);
		
		//动态设置dialog的内容显示
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(lp);
		
		//设置滚动条
		contentItem.setVerticalScrollBarEnabled(false);
		
		TextView content = new TextView(this);
		content.setPadding(20, 10, 10, 0);
		content.setTextSize(16);
		content.setTextColor((getResources().getColor(R.color.white)));
		content.setText("您还没有选择导出渠道,快去设置吧!");
		layout.addView(content);
		
		contentItem.addView(layout);
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				secondPromptDialog.dissDialog();
			}
		});
     
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				secondPromptDialog.dissDialog();
				Intent configExportChannel = new Intent(ExportActivity.this, ExportConfigActivity.class);
				startActivity(configExportChannel);
			}
		});
		
	}
	
	/**
	 * 未登录时显示的对话框
	 */
	public void showLoginPromptDialog(){
		final SecondPromptDialog secondPromptDialog = SecondPromptDialog.getInstance();
		secondPromptDialog.showDialog(this);
		Dialog dialog = secondPromptDialog.getDialog();
		TextView titleName = (TextView)dialog.findViewById(R.id.tao_config_update_tv_name); //标题
		ScrollView contentItem = (ScrollView)dialog.findViewById(R.id.tao_config_update_rl_content); //内容
		
		contentItem.setVisibility(View.GONE);
		Button cancelButton = (Button)dialog.findViewById(R.id.tao_config_update_bt_cancle); //取消
		Button confirmButton = (Button)dialog.findViewById(R.id.tao_config_update_bt_confirm); //确定
		
		titleName.setText(R.string.title_login);
		confirmButton.setText(R.string.config_confirm_name);
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				secondPromptDialog.dissDialog();
			}
		});
     
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				secondPromptDialog.dissDialog();
				Intent loginIntent = new Intent(ExportActivity.this,LoginActivity.class);
				startActivity(loginIntent);
				
			}
		});
	}

	/**
	 * state set means confirm runs export right away, skipping the Wi-Fi check; expendExportState
	 * set means confirm opens ExpendExportTimesActivity to get more exports. The Wi-Fi prompt
	 * passes (true, false) and the out-of-exports prompt passes (false, true).
	 */
	public void showPromptDialog(String showMessage, final boolean state, final boolean expendExportState){
		final SecondPromptDialog secondPromptDialog = SecondPromptDialog.getInstance();
		secondPromptDialog.showDialog(this);
		Dialog dialog = secondPromptDialog.getDialog();
		TextView titleName = (TextView)dialog.findViewById(R.id.tao_config_update_tv_name); //标题
		ScrollView contentItem = (ScrollView)dialog.findViewById(R.id.tao_config_update_rl_content); //内容
		contentItem.getLayoutParams().height = 80;
		
		Button cancelButton = (Button)dialog.findViewById(R.id.tao_config_update_bt_cancle); //取消
		Button confirmButton = (Button)dialog.findViewById(R.id.tao_config_update_bt_confirm); //确定
		
		titleName.setText(R.string.config_export_channel_title_name);
		confirmButton.setText(R.string.config_confirm_name);
		
		//动态设置dialog的内容显示
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(lp);
		
		//设置滚动条
		contentItem.setVerticalScrollBarEnabled(false);
		
		TextView content = new TextView(this);
		content.setPadding(20, 10, 10, 0);
		content.setTextSize(16);
		content.setTextColor((getResources().getColor(R.color.white)));
		content.setText(showMessage);
		layout.addView(content);
		
		contentItem.addView(layout);
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				secondPromptDialog.dissDialog();
			}
		});
     
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				secondPromptDialog.dissDialog();
				if(state){
					export();
				} 
				if (expendExportState) {
					Intent intent = new Intent(ExportActivity.this, ExpendExportTimesActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Closes the progress dialog only if it exists and is still showing, since the user may
	 * already have closed it with Back.
	 */
	public void dissDialog(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	private void showDialog(String content){
		// ProgressDialog.show already displays the dialog and the reference is kept for
		// dissDialog.
		dialog = ProgressDialog.show(ExportActivity.this, null, content);
		dialog.show();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				// Back closes only the dialog; the export task keeps running and its result toast
				// still appears.
				if(KeyEvent.KEYCODE_BACK == arg1){
					arg0.dismiss();
					return true;
				}
				return false;
			}
		});
	}
	
}
