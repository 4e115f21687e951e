/*
 * Shows the user's profile screen and lets the user edit it. Values cached in the
 * "person_user_info" preferences are shown first. Score, profile, collection count and
 * recent-browse count are then fetched as TaskManager tasks, and their replies come back through
 * Handler h to be parsed, displayed and cached again. Field edits are made in dialogs that write
 * into the TextViews; modifyUserInfo then sends every field read back from those views, and the
 * server reply goes through the same MAININFO path as the first load. A new avatar is picked or
 * photographed, cropped square, uploaded, and the result reaches the second handler through
 * PICURL.
 */
package b2b.tao.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.R;
import b2b.tao.api.TaskManager;
import b2b.tao.bean.PersonService;
import b2b.tao.bean.User;
import b2b.tao.common.ConstantUtils;
import b2b.tao.common.FileUtils;
import b2b.tao.common.ImageUtils;
import b2b.tao.common.LogUtils;
import b2b.tao.common.StringUtils;
import b2b.tao.common.UIHelper;
import b2b.tao.common.utils.JsonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Person2Activity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "Person2Activity";
	private LinearLayout ll_back;
	private ImageView person_common_back;
	private RelativeLayout rl_person;
	private ImageView iv_nicheng,iv_imAatar,iv_tx_person2;
	private TextView tv_personname, 
	tv_my_integral,tv_my_collection;
	
	private TextView tv_position,tv_sex,tv_Category,tv_company,tv_address,
	tv_specialty,tv_toknow;
	private TextView tv_tv_position,tv_tv_category,tv_tv_company,
	tv_tv_address,tv_tv_specialty,tv_tv_toknow;
	private RelativeLayout rl_person_position,rl_person_sex,
	rl_person_category,rl_person_company,
	rl_person_address,rl_person_specialty,rl_person_toknow;
	private LinearLayout ll_my_collection,ll_recent_browse;
	
	private TextView btn_recent_browse;
	private ProgressDialog pd;
	private AlertDialog ad;
	private Dialog dialog;
	private SharedPreferences preferences;
	private AppContext ac;
	private static final int ERROR_DESS = 4102;
	
	private static final int MAININFO = 0x1000;
	private static final int MAININFO_SCORE = 0x1002;
	private static final int JUDGEDISSDIALOG = 0x1005;
	private static final int MAININFO_COLLECTION_COUNT = 0x1004;
	private static final int LOGIN_COUNT_INFO = 4103;

	private static final int PERSONSCAN_COUNT= 0x1009;
	
	/**
	 * The four flags below are set by showScore, show_MainInfo (which sets both flag_self and
	 * flag_pic), showPIC and showCollectionCount; judgeDissDialog needs all four before it closes
	 * the dialog.
	 */
	private boolean flag_score = false;// 控制dissColse的标识
	private boolean flag_self = false;// 控制dissColse的标识
	private boolean flag_pic = false;// 控制dissColse的标识
	private boolean flag_collection_count = false;// 控制dissColse的标识
	
	private PersonService service = new PersonService();
	private long lastScan_count = 0;//最近浏览的记录获取
	
	private int collection_count = 0;//收藏的电话记录获取
	User user = null;
	/**
	 * Receives the chosen sex index as a string only when the confirm button of sexChose2's dialog
	 * is pressed.
	 */
	private String singleChoseID;
	private int mSingleChoiceID = 0;
	private boolean isfirst = false;
	/**
	 * Side length in pixels for both crop intents and the thumbnail load, so the avatar comes out
	 * as a 200 by 200 square.
	 */
	private static final int CROP = 200;
	/**
	 * Built once when the class loads from the external storage root, and created on demand before
	 * any photo file is named.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/OSChina/Portrait/";
	private Uri origUri;
	private Uri cropUri;
	private File protraitFile;
	private Bitmap protraitBitmap;
	private String protraitPath;
	/**
	 * Display labels for sex index 0 and 1; they also match the labels stored in the text view and
	 * the preferences, which lets sexChose2 and modifyUserInfo map text back to an index.
	 */
	private String sex_str0 = "女";
	private String sex_str1 = "男";
	
	/**
	 * Created on the main thread, so worker-thread results posted here are handled where views may
	 * be touched; each what value routes to one parser or view update.
	 */
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MAININFO:
				String jsonStr = (String) msg.obj;
				show_MainInfo(jsonStr);
				break;
			case JsonUtils.ERROR:// 提示消息
				Toast.makeText(Person2Activity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case MAININFO_SCORE:
				String score = (String) msg.obj;
				showScore(score);
				break;
			case JUDGEDISSDIALOG:
				judgeDissDialog();
				break;
			case MAININFO_COLLECTION_COUNT:
				String str = (String) msg.obj;
				if (str != null) {
					showCollectionCount(str);
				}
				break;
			case PERSONSCAN_COUNT:
				// getScan boxes its long count into msg.obj, so the cast here must stay Long.
				lastScan_count = (Long) msg.obj;
				btn_recent_browse.setText("最近浏览("+String.valueOf(lastScan_count)+")");
				break;
			// PICURL is declared further down, but as a compile-time constant it can still serve
			// as a case label here.
			case PICURL:
				String strURL = (String) msg.obj;
				showSendPicurl(strURL);
				break;
				
			default:
				break;
			}
		}
	};
	
	
	
	
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
		case R.id.person_common_back:
			this.finish();
			break;
		case R.id.iv_tx_person:
		case R.id.iv_tx_person2:
			chosePhoto();
			break;
		case R.id.rl_person:// 昵称修改
		case R.id.tv_person:// 昵称修改
		case R.id.iv_nicheng:// 昵称修改
			modifyText("昵称",tv_personname);
			break;
		case R.id.ll_my_collection:// 点击我的收藏进入收藏页面
			isfirst = false;
			Intent facoriteIntent = new Intent(Person2Activity.this,ClientTelActivity.class).setAction(ClientTelActivity.ACTION_PERSON);
			startActivity(facoriteIntent);
			break;
		case R.id.ll_recent_browse:// 点击最近浏览进入页面
			isfirst = false;
			Intent intent = new Intent(Person2Activity.this,PersonScanActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_person_position:// 职位
			// The field's label text with colons removed becomes the dialog title, e.g. a label
			// "公司:" gives the title "公司"; only the nickname uses a fixed title, which modifyText
			// checks for.
			String title = tv_tv_position.getText().toString().replace(":", "");
			modifyText(title,tv_position);
			break;
		case R.id.rl_person_sex://性别
			sexChose2();
			break;
		case R.id.rl_person_category:
			String category = tv_tv_category.getText().toString().replace(":", "");
			modifyText(category,tv_Category);
			break;
		case R.id.rl_person_company:
			String company = tv_tv_company.getText().toString().replace(":", "");
			modifyText(company,tv_company);
			break;
		case R.id.rl_person_address:
			String address = tv_tv_address.getText().toString().replace(":", "");
			modifyText(address,tv_address);
			break;
		case R.id.rl_person_specialty:
			String specialty = tv_tv_specialty.getText().toString().replace(":", "");
			modifyText(specialty,tv_specialty);
			break;
		case R.id.rl_person_toknow:
			String toknow = tv_tv_toknow.getText().toString().replace(":", "");
			modifyText(toknow,tv_toknow);
			break;
		default:
			break;
		}
	}

	private void chosePhoto() {
		CharSequence[] items = { getString(R.string.img_from_album),
				getString(R.string.img_from_camera) };
		imageChooseItem(items);

	}
	
	/**
	 * Both choices first make sure external storage is mounted and the save folder exists, then
	 * name an original and a cropped file from one timestamp so a camera shot and its crop form a
	 * pair. The crop path is kept in protraitPath and protraitFile for uploadNewPhoto to read
	 * later.
	 */
	private void imageChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle("上传头像")
				.setIcon(android.R.drawable.btn_star)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// 判断存储卡是否可以用，可用进行存储
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {

							File savedir = new File(FILE_SAVEPATH);
							if (!savedir.exists()) {
								savedir.mkdirs();
							}

						} else {
							UIHelper.ToastMessage(Person2Activity.this, "无法保存上传的头像，请检查SD卡是否挂载");
							return;
						}

						// 输出裁剪的临时文件
						String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
								.format(new Date());

						// 照片的命名，目标文件
						String origFileName = "osc_" + timeStamp + ".jpg";
						String cropFileName = "osc_crop_" + timeStamp + ".jpg";

						protraitPath = FILE_SAVEPATH + cropFileName;
						protraitFile = new File(protraitPath);

						origUri = Uri.fromFile(new File(FILE_SAVEPATH,
								origFileName));
						cropUri = Uri.fromFile(protraitFile);

						// Index 0 is the album item and index 1 the camera item, in the order of
						// the array that chosePhoto builds.
						if (item == 0) {
							startActionPickCrop(cropUri);
						} else if (item == 1) {
							startActionCamera(origUri);
							}
					}
				}).create();
		imageDialog.show();
	}

	/**
	 * Request code 1: the camera writes to origUri, and onActivityResult then sends that file on
	 * to a crop.
	 */
	private void startActionCamera(Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		startActivityForResult(intent, 1);
	}

	/**
	 * Request code 0: the picker is asked to crop in place to a 1:1 area of CROP by CROP into the
	 * output Uri, so its result can be uploaded at once.
	 */
	private void startActionPickCrop(Uri output) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);

		startActivityForResult(
				Intent.createChooser(intent, "选择图片"), 0);
	}

	/**
	 * Request code 2: crops an existing image, here the camera shot, into the square crop file.
	 */
	private void startActionCrop(Uri data, Uri output) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);

		startActivityForResult(intent, 2);
	}
	
	protected void showToast(String string) {
		Toast.makeText(Person2Activity.this, string, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case 0:
		case 2:
			uploadNewPhoto();
			break;
		case 1:
			startActionCrop(origUri, cropUri);// 拍照后裁剪
			break;
		default:
			break;
		}
	}	
	
	
	/**
	 * Preselects the item that matches the current label, so "女" gives 0, "男" gives 1, and "未知" or
	 * an empty label falls back to 0. The value returned is whatever singleChoseID held before
	 * this call, because the dialog's buttons run later.
	 */
	private String sexChose2() {
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		int checkedid;
		if(sex_str0.equals(tv_sex.getText().toString())){
			checkedid = 0;
		}else if(sex_str1.equals(tv_sex.getText().toString())){
			checkedid = 1;
		}else {// 未知性别默认选中第一项
			checkedid = 0;
		}
		sex_str0 = "女";
		sex_str1 = "男";

		mSingleChoiceID = checkedid;
		final String[] mItems = { sex_str0, sex_str1};
		builder2.setTitle("性别");
		builder2.setSingleChoiceItems(mItems, checkedid,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int whichButton) {
						// mSingleChoiceID starts at the shown sex and follows each tap.
						mSingleChoiceID = whichButton;
						LogUtils.i(TAG, "你选择的id为" + whichButton + " , "
								+ mItems[whichButton]);
					}
				});
		
		// The framework's negative slot holds the confirm button here and the positive slot holds
		// cancel, so it is the negative listener that saves.
		builder2.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						singleChoseID = mSingleChoiceID +"";
						// Only indexes 0 and 1 exist, so the label is always replaced before
						// upload, and modifyUserInfo then maps it back to "0" or "1".
						if(mSingleChoiceID == 0){
							tv_sex.setText(sex_str0);
						}else if(mSingleChoiceID == 1){
							tv_sex.setText(sex_str1);
						}
						modifyUserInfo();
					}
				});

		builder2.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder2.create().show();
		return singleChoseID;
	}
	
	//确定要修改后上传服务器//刷新界面
	private void modifyText(final String title,final TextView tv){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		final View textEntryView = inflater.inflate(
				R.layout.activity_client_person_modifydialog, null);
		builder.setTitle(title);
		builder.setView(textEntryView);

		final EditText et_name = (EditText) textEntryView.findViewById(R.id.et_name);
		et_name.setText(tv.getText().toString());
		
		// 确定
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				
				// Only the nickname rejects blank input, checked after trim. Other fields may be
				// cleared, and the text is stored untrimmed.
				if("昵称".equals(title)&&"".equals(et_name.getText().toString().trim())){
					showToast("昵称不能为空");
					return;
				}else{
					tv.setText(et_name.getText().toString());//设置显示 
					modifyUserInfo();
					ad.dismiss();
				}

			}

		});

		// 取消
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				ad.dismiss();
			}

		});

		ad = builder.create();
		ad.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation and the no-title feature are set before setContentView, since the window
		// feature must be requested before content is added.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//应用程序的标题栏。
		this.ac = (AppContext) getApplication();
		setContentView(R.layout.activity_client_person);
		//初始化sp
		preferences =  getSharedPreferences("person_user_info", MODE_PRIVATE); 
		// 找到控件
		findViewByID();
		// 用本地缓存初始化控件，并请求最新数据
		initDate(ac);

		LogUtils.i(TAG, "islongin--->"+ac.isLogin() );
		LogUtils.i(TAG, "token--->"+(AppContext.token != null));
		
	}

	/**
	 * 显示头像数据
	 * 
	 * @param data
	 */
	protected void showPIC(byte[] data) {
		
		flag_pic = true;
		
		// Decodes the raw image bytes straight into the avatar view and counts as the picture part
		// for judgeDissDialog.
		LogUtils.i(TAG, "data.length---->"+data.length);
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		iv_imAatar.setImageBitmap(bitmap);
		
		h.sendEmptyMessage(JUDGEDISSDIALOG);
	}
	
	protected void showScore(String score) {
		
		try {
			// pauseScore is given h, so its messages, such as the ERROR toast, may also reach the
			// handler. A null result leaves the cached score on screen but still sets the flag.
			String strScore = JsonUtils.pauseScore(score,h);
			flag_score = true;
			if (strScore != null) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("score", strScore);
				editor.commit();
				tv_my_integral.setText(strScore);
			}
			
			h.sendEmptyMessage(JUDGEDISSDIALOG);
			
		} catch (AppException e) {
			UIHelper.dissDialog();
			e.printStackTrace();
			
		}
	}
	
	/**
	 * Parses the collection count, keeps it as an int and caches it as text under "coll_count",
	 * which initDate reads back. On AppException the label is reset to zero and the dialog is
	 * closed directly.
	 */
	protected void showCollectionCount(String str) {
		try {
			String count = JsonUtils.pauseCollectionCount(str,h);
			flag_collection_count = true;
			if (count != null) {
				collection_count = Integer.valueOf(count);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("coll_count", count);
				editor.commit();
				tv_my_collection.setText("我的收藏(" + count + ")");
				
			}
			h.sendEmptyMessage(JUDGEDISSDIALOG);
		} catch (AppException e) {
			tv_my_collection.setText("我的收藏(0)");
			UIHelper.dissDialog();
			e.printStackTrace();
		}
	}
	
	/**
	 * The flags are never cleared, so once all four have been set, every later check, such as the
	 * one after a profile edit reply, closes the dialog at once.
	 */
	private void judgeDissDialog(){
		LogUtils.i(TAG, flag_score+"--"+flag_self+"--"+flag_pic+"--"+flag_collection_count);
		if(
			flag_score == true 
			&& flag_self == true 
			&& flag_pic == true
			&& flag_collection_count == true
		  ){
			UIHelper.dissDialog();// 全部数据返回后关闭对话框
		}
	}
	
	/**
	 * Handles both the first profile fetch and the reply to modifyUserInfo. It fills every view,
	 * copies the user into the AppContext and rewrites the preferences cache. An empty pic string
	 * keeps whatever image is already shown.
	 */
	protected void show_MainInfo(String jsonStr) {
		
		try {
			user = JsonUtils.pauseJsonToUser(jsonStr,h);
			flag_self = true;
			flag_pic = true;
		
			if (user != null) {
				//图片获取设置
				LogUtils.i(TAG, "user.getPic()---"+user.getPic());
				if(!"".equals(user.getPic())){
					UIHelper.showUserFace(iv_imAatar, user.getPic(), true);
				}
				
				tv_personname.setText(user.getName());
				
				// The server sends sex as a code: "0" becomes 女, "1" becomes 男, and anything else
				// becomes 未知.
				if("0".equals(user.getSex().trim())){ 
				
					tv_sex.setText("女");
				}else if("1".equals(user.getSex().trim())){
					
					tv_sex.setText("男");
				}else{
					tv_sex.setText("未知");
				}
				
				tv_Category.setText(user.getCategory());
				tv_company.setText(user.getCompany());
				tv_address.setText(user.getAddr());
				tv_position.setText(user.getPosition());
				tv_specialty.setText(user.getSpeciality());
				tv_toknow.setText(user.getWanttoknow());
				
				//更新appcontext中的user
				writeAppContext(user);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("pic", user.getPic());
				editor.putString("name", user.getName());
				// The cache stores the display label, not the code, so initDate can show it
				// directly and sexChose2 can match it.
				editor.putString("sex", tv_sex.getText().toString());
				editor.putString("category", user.getCategory());
				editor.putString("company", user.getCompany());
				editor.putString("addr", user.getAddr());
				editor.putString("position", user.getPosition());
				editor.putString("speciality", user.getSpeciality());
				editor.putString("wanttoknow", user.getWanttoknow());
				editor.commit();
			}
			
			h.sendEmptyMessage(JUDGEDISSDIALOG);
		} catch (AppException e) {
			e.printStackTrace();
			
		}
	}

	/**
	 * Copies the fetched fields into the shared user held by the application object; the numeric
	 * uid is turned into a string by appending an empty string.
	 */
	private void writeAppContext(User user) {
		ac.getUser_2().setId(user.getUid()+"");
		ac.getUser_2().setName(user.getName());
		ac.getUser_2().setMobile(user.getMobile());
		ac.getUser_2().setSex(user.getSex());
		ac.getUser_2().setCategory(user.getCategory());
		ac.getUser_2().setCompany(user.getCompany());
		ac.getUser_2().setAddr(user.getAddr());
		ac.getUser_2().setGeo_x(user.getGeo_x());
		ac.getUser_2().setGeo_y(user.getGeo_y());
		ac.getUser_2().setPic(user.getPic());
		ac.getUser_2().setPosition(user.getPosition());
		ac.getUser_2().setSpeciality(user.getSpeciality());
		ac.getUser_2().setWanttoknow(user.getWanttoknow());
	}

	/**
	 * 找到控件
	 */
	private void findViewByID() {
		iv_nicheng = (ImageView) findViewById(R.id.iv_nicheng);
		iv_nicheng.setOnClickListener(this);
		//最近浏览
		ll_recent_browse = (LinearLayout) findViewById(R.id.ll_recent_browse);
		ll_recent_browse.setOnClickListener(this);
		btn_recent_browse = (TextView) findViewById(R.id.btn_recent_browse);
		//返回首页 ll_back
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		person_common_back = (ImageView) findViewById(R.id.person_common_back);
		person_common_back.setBackgroundResource(R.drawable.menu_selector);
		person_common_back.setOnClickListener(this);
		
		rl_person = (RelativeLayout) findViewById(R.id.rl_person);
		rl_person.setOnClickListener(this);
		tv_personname = (TextView) findViewById(R.id.tv_person);
		tv_personname.setOnClickListener(this);
		tv_my_integral = (TextView) findViewById(R.id.tv_my_integral);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_Category = (TextView) findViewById(R.id.tv_Category);
		tv_company =  (TextView) findViewById(R.id.tv_company);
		tv_address = (TextView) findViewById(R.id.tv_address);
		
		tv_tv_position = (TextView) findViewById(R.id.tv_tv_position);
		tv_tv_category = (TextView) findViewById(R.id.tv_tv_category);
		tv_tv_company = (TextView) findViewById(R.id.tv_tv_company);
		tv_tv_address = (TextView) findViewById(R.id.tv_tv_address);
		tv_tv_specialty = (TextView) findViewById(R.id.tv_tv_specialty);
		tv_specialty = (TextView) findViewById(R.id.tv_specialty);
		tv_tv_toknow = (TextView) findViewById(R.id.tv_tv_toknow);
		tv_toknow = (TextView) findViewById(R.id.tv_toknow);
		
		iv_imAatar = (ImageView) findViewById(R.id.iv_tx_person);//放个imageview
		iv_imAatar.setOnClickListener(this);
		iv_tx_person2 = (ImageView) findViewById(R.id.iv_tx_person2);
		iv_tx_person2.setOnClickListener(this);
		ll_my_collection = (LinearLayout) findViewById(R.id.ll_my_collection);
		ll_my_collection.setOnClickListener(this);
		tv_my_collection = (TextView) findViewById(R.id.btn_my_collection);
		
		rl_person_position = (RelativeLayout) findViewById(R.id.rl_person_position);
		rl_person_position.setOnClickListener(this);
		rl_person_sex = (RelativeLayout) findViewById(R.id.rl_person_sex);
		rl_person_sex.setOnClickListener(this);
		rl_person_category = (RelativeLayout) findViewById(R.id.rl_person_category);
		rl_person_category.setOnClickListener(this);
		rl_person_company = (RelativeLayout) findViewById(R.id.rl_person_company);
		rl_person_company.setOnClickListener(this);
		rl_person_address = (RelativeLayout) findViewById(R.id.rl_person_address);
		rl_person_address.setOnClickListener(this);
		rl_person_specialty = (RelativeLayout) findViewById(R.id.rl_person_specialty);
		rl_person_specialty.setOnClickListener(this);
		rl_person_toknow = (RelativeLayout) findViewById(R.id.rl_person_toknow);
		rl_person_toknow.setOnClickListener(this);
		
		
	}

	/**
	 * 用本地缓存的数据初始化控件，再请求最新数据
	 * 
	 * @param ac
	 */
	private void initDate(AppContext ac) {

		// 先获取值再发网络请求
		UIHelper.showUserFace(iv_imAatar, preferences.getString("pic", ""), true);
		tv_personname.setText(preferences.getString("name", ""));
		tv_my_integral.setText(preferences.getString("score", ""));
		String count= preferences.getString("coll_count", "");
		// A missing cache entry shows as "我的收藏(0)" instead of an empty count.
		if("".equals(count)){
			count = "0";
		}
		tv_my_collection.setText("我的收藏("+ count + ")" );
		
		tv_position.setText(preferences.getString("position", ""));
		tv_sex.setText(preferences.getString("sex", ""));
		tv_Category.setText(preferences.getString("category", ""));
		tv_company.setText(preferences.getString("company", ""));
		tv_address.setText(preferences.getString("addr", ""));
		tv_specialty.setText(preferences.getString("speciality", ""));
		tv_toknow.setText(preferences.getString("wanttoknow", ""));

		getScore();
		getSelf();
		getList();
		getScan();
		
	}
	
	//获取最近浏览次数
	private void getScan() {
		TaskManager.getInstance().addTask(new Runnable() {
			
			@Override
			public void run() {
				
				// The count comes from the local PersonService for this context, not from ac, and
				// every result is posted without a check.
				long count = service.getdataCount(Person2Activity.this);
				Message msg = h.obtainMessage();
				msg.what = PERSONSCAN_COUNT;
				msg.obj = count;
				h.sendMessage(msg);
				
			}
		});
	}
	
	/**
	 *获取收藏的电话数量 
	 */
	private void getList() {
		TaskManager.getInstance().addTask(new Runnable() {

			public void run() {
				try {
					// On AppException nothing is posted, so flag_collection_count stays false for
					// this attempt.
					String jsonstr = ac.getlist(0,0);
					LogUtils.i(TAG, "收藏电话json:-->" + jsonstr);
					Message msg = Message.obtain();
					msg.what = MAININFO_COLLECTION_COUNT;
					msg.obj = jsonstr;
					h.sendMessage(msg);
				} catch (AppException e) {
					UIHelper.dissDialog();
					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * 获取本人信息
	 */
	private void getSelf() {
		TaskManager.getInstance().addTask(new Runnable() {

			public void run() {
				try {
					// If this throws, no MAININFO message is sent, so flag_self and flag_pic stay
					// unset.
					String jsonstr = ac.getself();
					Message msg = Message.obtain();
					msg.what = MAININFO;
					msg.obj = jsonstr;
					h.sendMessage(msg);
				} catch (AppException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 获取积分
	 */
	private void getScore() {
		TaskManager.getInstance().addTask(new Runnable() {

			public void run() {
				try {
					String jsonstr = ac.getscore();
					Message msg = Message.obtain();
					msg.what = MAININFO_SCORE;
					msg.obj = jsonstr;
					h.sendMessage(msg);
				} catch (AppException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * 上传修改后的个人信息
	 */
	private void modifyUserInfo() {
		// Reads every field back from the views, so an edit made in one dialog is sent together
		// with the current values of all the others.
		TaskManager.getInstance().addTask(new Runnable() {

			public void run() {
				try {
					String name = tv_personname.getText().toString();
					// Starts at "0" so a label other than 女 or 男, e.g. "未知", is sent as "0".
					String sex = "0";
					if("女".equals(tv_sex.getText().toString())){
						 sex = "0";
					}else if("男".equals(tv_sex.getText().toString())){
						 sex = "1";
					}
					String category = tv_Category.getText().toString();
					String company = tv_company.getText().toString();
					String addr = tv_address.getText().toString();
					String position = tv_position.getText().toString();
					String speciality = tv_specialty.getText().toString();
					String wanttoknow = tv_toknow.getText().toString();
					
					String jsonstr = ac.modify(name,sex,category,company,addr,position,speciality,wanttoknow);
					LogUtils.i(TAG, "修改个人信息json:-->" + jsonstr);
					Message msg = Message.obtain();
					// Reuses MAININFO so the server's reply is parsed like a fresh profile and
					// refreshes the views and cache.
					msg.what = MAININFO;
					msg.obj = jsonstr;
					h.sendMessage(msg);
				} catch (AppException e) {
					UIHelper.dissDialog();
					e.printStackTrace();
				}

			}
		});
	}
	
	private void uploadNewPhoto() {
		
		// 显示进度条
				UIHelper.showDialog(this, "正在上传头像···");

		// 获取头像缩略图
		TaskManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				String json = null;
				// Loads a CROP by CROP thumbnail from the crop file only when a path was set and
				// the file exists; the bitmap is kept in a field because showSendPicurl later
				// rounds and saves it.
				if (!StringUtils.isEmpty(protraitPath) && protraitFile.exists()) {
					protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath,
							CROP, CROP);
				}
				if (protraitBitmap != null) {
					String php = AppContext.SERVER + "user.php";
					String action = "setheadpic";

					Map<String, String> par = new HashMap<String, String>();
					// 用于做下一步的上传操作
					if (AppContext.token != null&& AppContext.token.length() > 0) {
						par.put("token", AppContext.token);
						
						json = JsonUtils.getData(Person2Activity.this, php, action, par,protraitBitmap,h);
					}
				}
				// Posted on every path, so with no picture or no token (json null) the dialog closes
				// on "上传失败".
				Message msg = h.obtainMessage();
				msg.what = PICURL;
				msg.obj = json;
				h.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Handles only the avatar upload outcome: 1 carries the new rounded bitmap, -1 an AppException
	 * to toast, and -2 a plain message. It always closes the progress dialog first.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			UIHelper.dissDialog();
			if (msg.what == 1 && msg.obj != null) {
				// 设置头像
				iv_imAatar.setImageBitmap((Bitmap) msg.obj);
			} else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(Person2Activity.this);
			} else if (msg.what == -2) {
				showToast(msg.obj + "");
			}
		}
	};
	private static final int PICURL = 0x1010;
	
	/**
	 * A quick text check for "headpic" skips parsing replies that cannot hold it. Then a non-null
	 * "headpic" value gives the file name under which the rounded bitmap is saved, and the new
	 * address is broadcast in the "pic" extra.
	 */
	private void showSendPicurl(String json) {
		Message msg = handler.obtainMessage();
		if (json == null || !json.contains("headpic")) {
			msg.what = -2;
			msg.obj = "上传失败";
		} else {
			try {
				JSONObject jObject = new JSONObject(json);
				if (!jObject.isNull("headpic")) {
					String headpic = jObject.getString("headpic");

					String filename = FileUtils.getFileName(headpic);
					protraitBitmap = ImageUtils.toRoundBitmap(protraitBitmap);

					LogUtils.i(TAG, "保存的头像名称------" + headpic);
					ImageUtils.saveImage(Person2Activity.this, filename, protraitBitmap);

					msg.what = 1;
					msg.obj = protraitBitmap;
					
					// 广播新的头像访问地址
					sendBroadcast(new Intent(ConstantUtils.UPDATE_GRAVATAR_MESSAGE.getValue()).putExtra("pic", headpic));
				} else {
					msg.what = -2;
					msg.obj = "上传失败";
				}
			} catch (Exception e) {
				// Any parse or save failure is wrapped by AppException.json so the handler can
				// toast it.
				msg.what = -1;
				msg.obj = AppException.json(e);
				e.printStackTrace();
			}
		}
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.i(TAG,"onStart----");
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The AppContext is told of each resume and pause with this activity, on the main thread.
		AppContext.onResume(this);
		LogUtils.i(TAG,"onResum----");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AppContext.onPause(this);
		LogUtils.i(TAG,"onPause----");
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.i(TAG,"onStop----");
	
	}
	@Override
	protected void onRestart() {
		// Coming back from the collection or recent-browse screens refreshes only those two
		// counts; profile and score are not fetched again.
		super.onRestart();
		LogUtils.i(TAG,"onRestart----");
		getList();
		getScan();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
