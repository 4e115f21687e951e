/*
 * Posts one comment about a company, with hint and default text chosen by the intent's "type"
 * extra ("arrived", "called" or "sold"). An optional photo comes from the camera (then cropped) or
 * from a gallery pick that crops directly, and is held as a thumbnail in photobitmap. An optional
 * address comes from reverse geocoding and can be cleared through a confirmation dialog. Pressing
 * done shows a progress dialog and uploads from a background thread. The JSON reply reaches
 * handler on the main thread, which closes that dialog and either shows err_des or opens the
 * comment list, finishes and broadcasts refreshes.
 */
package b2b.tao.companyabout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.MapSearchActivity.MapsearchResult;
import b2b.tao.MapSearchActivity.searchinterface;
import b2b.tao.R;
import b2b.tao.common.ConstantUtils;
import b2b.tao.common.ImageUtils;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.common.StringUtils;
import b2b.tao.common.UIHelper;
import b2b.tao.common.utils.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Addcompantcomment extends Activity {
	
	/**
	 * Side length in pixels requested from both crop routes for width and height, so every crop
	 * asks for a 200×200 square.
	 */
	private static final int CROP = 200;
	//上传文件存放路径			
	private final static String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/OSChina/Portrait/";
	
	private TextView headviewtext ;
	/**
	 * Sent as the "isok" parameter; the isok button flips it between "no" and "yes" and swaps its
	 * background to match.
	 */
	private String isokstring = "no" ;
	
	/**
	 * Created by showDialo just before the upload thread starts and dismissed by handler on every
	 * message it receives, so each message sent to handler must follow a showDialo call.
	 */
	private ProgressDialog dialog ;
	
	private String companyname ;
	private EditText editText ;//获取输入框的内容
	private Button donebutton ;
	private Button isokbutton ;
	private Button backbutton ;
	private Button photobutton ;
	private ImageButton imageButton ;//照片展示区
	/**
	 * Current thumbnail; null means no photo, so taps on the image button do nothing and the
	 * upload receives null.
	 */
	private Bitmap photobitmap = null ;
	private AppContext appContext ;
	
	private Button getlocaiton ;
	/**
	 * Set by the reverse-geocode callback and reset to null when clearing is confirmed; an upload
	 * sends an empty string while it is null.
	 */
	private String address = null ;
	
	private String companyid ;
	private String type ;
	/**
	 * Camera output target; request 1 crops this file into cropUri.
	 */
	private Uri origUri;
	private Uri cropUri;
	/**
	 * Crop destination; onActivityResult loads a thumbnail from protraitPath only when this file
	 * exists.
	 */
	private File protraitFile;
	private String protraitPath;
	
	private View locationview ;//发送照片的地址区域
	private TextView locaitontitle ;//照片的地址
	
	//发送评论的内容
	private String sendcontent = null ;
	
	//渲染弹框样式
	private SecondPromptDialog secondPromptDialog ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityaddcomment);
		
		// Shared prompt instance reused by clearLocationTip.
		secondPromptDialog = SecondPromptDialog.getInstance();
		
		Intent intent = getIntent() ;
		companyname = intent.getStringExtra("name") ;
		type = intent.getStringExtra("type") ;
		companyid = intent.getStringExtra("id") ;
		
		headviewtext = (TextView)findViewById(R.id.input_mobile_tv) ;
		headviewtext.setText(companyname) ;
		
		editText = (EditText)findViewById(R.id.addcomments) ;
		donebutton = (Button)findViewById(R.id.editdone) ;
		isokbutton = (Button)findViewById(R.id.headisok) ;
		backbutton = (Button)findViewById(R.id.input_mobile_btn_back) ;
		photobutton = (Button)findViewById(R.id.photoimage) ;
		imageButton = (ImageButton)findViewById(R.id.imagescale) ;
		
		locationview = findViewById(R.id.locationrelative) ;
		getlocaiton = (Button)findViewById(R.id.getlocation) ;
		locaitontitle = (TextView)findViewById(R.id.locationtitile) ;
		
		appContext = (AppContext) getApplication();
		
		editText.setFocusable(true) ;
		// The "type" extra must be present, since equals is called on it; any value other than the
		// three known ones leaves the layout's own hint.
		if (type.equals("arrived")) {
			editText.setHint("拜访过此客户，签个到，写写自己的感受吧") ;
		}else if(type.equals("called")){
			editText.setHint("写下您与此客户电话沟通后的感受吧") ;
		}else if(type.equals("sold")){
			editText.setHint("写下您与此客户签单后的感受吧") ;
		}
	
		//键盘展开收缩方法
        Timer timer = new Timer();
        // After 300 ms a timer thread toggles the soft keyboard, letting the layout settle first;
        // the same toggle runs after each location-dialog button and after most activity results.
        timer.schedule(new TimerTask() {
              @Override
              public void run() {
                    InputMethodManager inputMethodManager =
                          (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
              }
        }, 300);
		
		//点击位置区域提示清除，点击定位按钮获取地址
		locationview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearLocationTip() ;
			}
		}) ;
		getlocaiton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The callback stores the address and reveals the location row, whose click offers
				// to clear it.
				MapsearchResult.ReverseGeoCode(new searchinterface() {

					@Override
					public void getresult(String address) {
						Addcompantcomment.this.address = address ;
						locaitontitle.setText(address) ;
						locationview.setVisibility(View.VISIBLE) ;
					}
				}) ;
			}
		}) ;	
		
		imageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photobitmap != null) {
					// Buffer is presized at 4 bytes per pixel, e.g. a 150×150 bitmap reserves
					// 90,000 bytes; PNG is lossless, so the quality argument of 100 has no effect.
					ByteArrayOutputStream out = new ByteArrayOutputStream(photobitmap.getWidth() * photobitmap.getHeight() * 4) ;
			    	photobitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ;
					Intent intent = new Intent() ;
					if (Addcompantcomment.this.address != null) {
						intent.putExtra("address", Addcompantcomment.this.address) ;
					}
					intent.putExtra("imagecheck", "yes") ;
					intent.putExtra("imaegbyte", out.toByteArray()) ;
					intent.setClass(Addcompantcomment.this, GetOriginalImage.class) ;
					// onActivityResult has no case for 250: an OK result only toggles the
					// keyboard, while result code 500 clears the photo.
					startActivityForResult(intent, 250) ;
				}
			}
		});
		
		donebutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendcontent = editText.getText().toString().trim() ;
				// Empty or whitespace-only input is replaced by a stock sentence; any type other
				// than "arrived" or "called", including "sold", gets the signing sentence.
				if (sendcontent.length() == 0) {
					if (type.equals("arrived")) {
						sendcontent = "成功源于每一次勤奋的拜访，这是一次愉快的会面，我留下了生活中精彩的印记。" ;
					}else if(type.equals("called")){
						sendcontent = "电话？我打过，在这儿我留下了生活中精彩的印记。" ;
					}else{
						sendcontent = "细心付出总有回报，在这儿我签单过，留下了生活中精彩的印记。" ;
					}
				}
				if(sendcontent.length() != 0){
					// The progress dialog must exist before the thread starts, because handler
					// dismisses it on whatever message arrives.
					showDialo("正在发送") ;
					new Thread(){
						public void run() {
							String php = AppContext.SERVER + "comment.php" ;
							String action = "add" ;
							Map<String, String> argHashMap = new HashMap<String, String>() ;
							// Parameters are built and the request made only when a login token is
							// present.
							if (AppContext.token != null && AppContext.token.length() > 0) {
								argHashMap.put("token", AppContext.token) ;
								argHashMap.put("companyid", companyid) ;
								argHashMap.put("content", sendcontent) ;
								argHashMap.put("type", type) ;
								argHashMap.put("isok", isokstring) ;
								argHashMap.put("address", address == null ? "" : address) ;
								// The network call runs on this background thread; its JSON string
								// travels as msg.obj so parsing and UI updates happen on the main
								// thread.
								String json = JsonUtils.getData(Addcompantcomment.this, php, action, argHashMap, photobitmap,handler) ;
								Message mess = new Message() ;
								mess.obj = json ;
								handler.sendMessage(mess) ;
							} else {
								handler.sendMessage(new Message()) ;//未登录：关掉进度框
							}
						};
					}.start();
				}
			}
		});
		isokbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Button button = (Button) arg0 ;
				if (isokstring.equalsIgnoreCase("no")) {
					button.setBackgroundResource(R.drawable.btn01_press);
					isokstring = "yes" ;
				}else if(isokstring.equalsIgnoreCase("yes")){
					button.setBackgroundResource(R.drawable.addcompanyhead);
					isokstring = "no" ;
				}
			}
		});
		backbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		photobutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				chosePhoto() ;
			}
		});
		
	}
	
	//提示是否清除位置信息
	public void clearLocationTip() {
		// The dialog is shown first so its views can be looked up; hiding the content area leaves
		// only the question and two buttons.
		secondPromptDialog.showDialog(Addcompantcomment.this);
		Dialog dialog = secondPromptDialog.getDialog() ;
		
		((TextView) dialog.findViewById(R.id.tao_config_update_tv_name)).setText("是否清除位置信息?");
		((ScrollView) dialog.findViewById(R.id.tao_config_update_rl_content))
				.setVisibility(View.GONE);
		Button cancelButton = (Button) dialog.findViewById(R.id.tao_config_update_bt_cancle);
		Button confirmButton = (Button) dialog.findViewById(R.id.tao_config_update_bt_confirm);
		confirmButton.setText(R.string.config_confirm_name);
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				secondPromptDialog.dissDialog() ;
				
				//键盘展开收缩方法
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
				      @Override
				      public void run() {
				            InputMethodManager inputMethodManager =
				                  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				      }
				}, 300);
			}
		});
		confirmButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//清除Location信息
				locationview.setVisibility(View.INVISIBLE);
				// With address null, the next upload sends "" and the image viewer no longer
				// receives an address.
				Addcompantcomment.this.address = null ;
				
				//再次结束dialog
				secondPromptDialog.dissDialog() ;
				
				//键盘展开收缩方法
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
				      @Override
				      public void run() {
				            InputMethodManager inputMethodManager =
				                  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				      }
				}, 300);
			}
		});
	}
	
	//上拉选择图片
	private void chosePhoto(){
    	final String[] mItems = { "即拍即传", "上传手机图片" };
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择图片");
		builder.setItems(mItems, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {// which为选择的position
				
				// The directory is created only when external storage is mounted; otherwise a
				// toast is shown and neither camera nor picker is launched.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					File savedir = new File(FILE_SAVEPATH);
					if (!savedir.exists()) {
						savedir.mkdirs();
					}
				}else{
					UIHelper.ToastMessage(Addcompantcomment.this, "无法保存上传的头像，请检查SD卡是否挂载");
					return;
				}
				
				//裁剪后图像文件名(时间字符串)
				String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				String origFileName = "osc_" + timeStamp + ".jpg";
				String cropFileName   = "osc_crop_" + timeStamp + ".jpg";
				
				// Set before either branch so onActivityResult can find the crop file whichever
				// route is taken.
				protraitPath = FILE_SAVEPATH + cropFileName;
				protraitFile = new File(protraitPath);
				origUri = Uri.fromFile(new File(FILE_SAVEPATH, origFileName));
				cropUri = Uri.fromFile(protraitFile);
				switch(which){
					case 0://即拍即传
						startActionCamera(origUri);
						break;
					case 1://上传手机图片
						startActionPickCrop(cropUri);
						break;
				}
			}
		});
		builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();
    }
	
	/**
	 * 操作：启动相机拍照<br>
	 * 说明：从手机相机获取图片，图片经过裁剪。<br>
	 * 结果：裁剪结束后返回code=2交给onActivityResult()处理
	 * @param output   //原图和剪切后，图像存放位置
	 * @see #startActionCrop
	 */
	private void startActionCamera(Uri output) {
		// The camera writes the full-size image to output and returns as request 1, which then
		// starts the crop.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
	    startActivityForResult(intent,1);
	}
	
	/**
	 * 操作：启动文件浏览,选择手机图片<br>
	 * 说明：选择手机图片文件<br>
	 * 结果：裁剪结束后返回code=0交给onActivityResult()处理
	 * @param output   //原图和剪切后，图像存放位置
	 * @see #startActionCrop
	 */
	private void startActionPickCrop(Uri output) {
	    Intent intent = new Intent(Intent.ACTION_PICK);
	    intent.setType("image/*");
	    // The picker is asked to crop straight into output at 1:1 and CROP×CROP; its result
	    // returns as request 0.
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
	    intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);        // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP);   // 输出图片大小
        intent.putExtra("outputY", CROP);
        
	    startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checked before RESULT_OK so that result code 500 clears the photo for any request code.
		if (resultCode == 500) {
			imageButton.setImageBitmap(null) ;
			photobitmap = null ;
			imageButton.setVisibility(View.GONE) ;
			return ;
		}
		// Cancelled or failed results return here, before the keyboard toggle.
		if(resultCode != RESULT_OK) return;
		switch (requestCode) {
		 case 1: //拍照后把图片送到裁剪页面处理
			 // Crops the camera original into cropUri; the crop returns as request 2, which is
			 // handled together with 0.
			 startActionCrop(origUri,cropUri);
			 break;
		 case 2:
		 case 0: //处理裁剪后的图片
			 // The previous bitmap is recycled before replacement to free its pixels; the new
			 // thumbnail is bounded to 150×150.
			 if(!StringUtils.isEmpty(protraitPath) && protraitFile.exists()){
				 if (photobitmap != null) {
					 photobitmap.recycle();
				 }
				 photobitmap = ImageUtils.loadImgThumbnail(protraitPath, 150, 150);
				 imageButton.setImageBitmap(photobitmap) ;
				 imageButton.setVisibility(View.VISIBLE) ;
			 }
			 break;
		}
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			      @Override
			      public void run() {
			            InputMethodManager inputMethodManager =
			                  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			      }
		}, 300);
	}
	
	/**
	 * 操作：裁剪图片（截取）<br>
	 * 说明：对手机或相机选择和拍摄返回的图片文件进行裁剪，
	 *      这里的实现中统一使用1:1的比例。<br>
	 * 结果：裁剪结束后返回2，后续交给onActivityResult处理
	 * @param output   //原图和剪切后，图像存放位置
	 */
	private void startActionCrop(Uri data,Uri output) {
		// Uses the camera app's crop action with the same 1:1, CROP×CROP extras as the picker.
		Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(data, "image/*");
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
	    intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);        // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP);   // 输出图片大小
        intent.putExtra("outputY", CROP);
	    startActivityForResult(intent, 2);
	}
	
	protected void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * handler 在主线程处理发送结果
	 */
	Handler handler = new Handler() {
		// Created during field initialisation on the main thread, so messages from the upload
		// thread are handled on that thread's looper.
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss() ;
			String jsonString = (String) msg.obj ;
			try {
				// A null obj, sent when no token exists, only closes the progress dialog; a reply
				// with an err_des key counts as failure and any other parsed object as success.
				if (jsonString != null) {
					JSONObject jsonObject = new JSONObject(jsonString) ;
					if (jsonObject.has("err_des")) {
						Toast.makeText(Addcompantcomment.this, jsonObject.getString("err_des"), Toast.LENGTH_SHORT).show() ;
					} else {
						Intent intent = new Intent() ;
						intent.putExtra("companyyid", companyid) ;
						intent.putExtra("type", type) ;
						intent.setClass(Addcompantcomment.this, companylcommentist.class) ;
						startActivity(intent) ;//然后跳到评论页
						Toast.makeText(Addcompantcomment.this, "发送成功", Toast.LENGTH_SHORT).show() ;
						Addcompantcomment.this.finish();//关掉这画面
						
						// finish() only schedules destruction, so the activity can still send
						// these broadcasts.
						Intent i = new Intent(
		            			ConstantUtils.SEARCHDETAIL_SIGNANDCONFIRM_BROADCAST
		            					.getValue());
		            	sendBroadcast(i);//更新评论界面以及评论列表
		            	
		            	Intent mIntent = new Intent("refashdata") ;
		            	sendBroadcast(mIntent) ;
					}
				}
			} catch (JSONException e) {
				// A malformed reply is only logged; the progress dialog is already closed and the
				// screen stays open.
				e.printStackTrace();
			}
		};
	};
	
	private void showDialo(String content) {
		dialog = ProgressDialog.show(Addcompantcomment.this, null, content);
	}
	
}
