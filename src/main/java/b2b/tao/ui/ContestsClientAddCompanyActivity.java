/*
 * Lets a logged-in user submit a company, either typed in ("intext") or backed by a photo
 * ("inpic"). Tapping the picture area launches the camera into a timestamped file under
 * FILE_SAVEPATH, then a square crop, and onActivityResult loads the cropped file as protraitBitmap
 * and shows the address row. The two mode buttons set type, clear every field and swap which
 * address input is visible. addCompany validates according to type, posts on a TaskManager task
 * and gets the outcome back through a Handler as code 1, 0 or -1. A broadcast receiver registered
 * in onCreate and released in onDestroy discards the current photo.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.MapSearchActivity.MapsearchResult;
import b2b.tao.MapSearchActivity.searchinterface;
import b2b.tao.R;
import b2b.tao.api.TaskManager;
import b2b.tao.common.ConstantUtils;
import b2b.tao.common.ImageUtils;
import b2b.tao.common.StringUtils;
import b2b.tao.common.UIHelper;
import b2b.tao.common.utils.JsonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ContestsClientAddCompanyActivity extends Activity implements View.OnClickListener {

    private ImageView back,iv_picture,iv_local;
    private Button add_photo,add_hand,btn_sure;
    private TextView person_main;
    private LinearLayout ll_picture,ll_addr,rl_companyaddr;
    private EditText et_companyname,et_companyaddr,et_contact,et_contactphone,et_description,et_addr;
    /**
     * Chooses which address field addCompany reads and is sent to the server as "type". It starts
     * as "intext" and changes only through the two mode buttons.
     */
    private String type="intext";
    /**
     * Set true only once a cropped photo has been loaded. Together with a non-null bitmap it makes
     * taps on the picture open the preview instead of taking a new photo.
     */
    private boolean flag_pic=false;
    private AppContext ac;
    private Dialog dialog;
    private TextView tv_dialog_content;

    /**
     * Set by takePhotos. onActivityResult's crop branch checks this path and file to confirm the
     * crop output exists before loading it.
     */
    private File protraitFile;
    private String protraitPath;
    private Bitmap protraitBitmap;
    /**
     * Used both as the crop output width and height in pixels and as an argument to the thumbnail
     * loader.
     */
    private static final int CROP = 200;
    /**
     * origUri receives the full camera capture and is the crop input. cropUri is the crop output
     * and points at protraitFile.
     */
    private Uri origUri;
    private Uri cropUri;
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/OSChina/Portrait/";
    /**
     * Latest reverse-geocoded address, fetched on entering photo mode. It is copied into et_addr
     * only once a cropped photo loads.
     */
    private String addr;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate so the destroyed activity no longer
        // receives the delete broadcast.
        if (deletecontestspicreciver != null) {
            unregisterReceiver(deletecontestspicreciver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppContext.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppContext.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_client_contests_addcompany);
        ac = (AppContext) getApplication();
        findview();
        deletecontestspicreciver = new DeleteContestsPicReciver();
        // Listens for the action string held by ConstantUtils.DELETE_Contests_PIC. The
        // registration lasts until onDestroy.
        registerReceiver(deletecontestspicreciver, new IntentFilter(ConstantUtils.DELETE_Contests_PIC.getValue()));
    }

    private void findview() {
        person_main = (TextView) findViewById(R.id.tv_person_main);
        person_main.setText("添加公司");
        back = (ImageView) findViewById(R.id.person_common_back);
        back.setOnClickListener(this);
        add_photo = (Button) findViewById(R.id.btn_add_photo);
        add_photo.setOnClickListener(this);
        add_hand = (Button) findViewById(R.id.btn_add_hand);
        add_hand.setOnClickListener(this);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        ll_picture = (LinearLayout) findViewById(R.id.ll_picture);
        ll_picture.setOnClickListener(this);
        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        iv_picture.setOnClickListener(this);
        et_companyname = (EditText) findViewById(R.id.et_companyname);
        et_companyaddr = (EditText) findViewById(R.id.et_companyaddr);
        et_contact = (EditText) findViewById(R.id.et_contact);
        et_contactphone = (EditText) findViewById(R.id.et_contactphone);
        et_description = (EditText) findViewById(R.id.et_description);
        rl_companyaddr =(LinearLayout) findViewById(R.id.rl_companyaddr);
        ll_addr = (LinearLayout) findViewById(R.id.ll_addr);
        et_addr = (EditText) findViewById(R.id.et_addr);
        iv_local = (ImageView) findViewById(R.id.iv_local);
        iv_local.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_picture:
            case R.id.ll_picture:
                // With a loaded photo, a tap opens the preview and passes the bitmap as an extra.
                // Otherwise a new capture starts, so the first tap always takes a photo.
                if (flag_pic &&protraitBitmap!=null) {
                    startActivity(new Intent(ContestsClientAddCompanyActivity.this, ContestsSimpleSampleActivity.class).putExtra("bitmap", protraitBitmap));
                    return;
                }
                takePhotos();
                break;
            case R.id.btn_add_hand:
                type = "intext";
                // Clears everything first, so the previous mode's photo and text do not carry over
                // into the new mode.
                clearText();
                rl_companyaddr.setVisibility(View.VISIBLE);
                add_hand.setBackgroundResource(R.drawable.add_bgl_press);
                add_photo.setBackgroundResource(R.drawable.add_bgr);
                ll_picture.setVisibility(View.GONE);
                ll_addr.setVisibility(View.GONE);
                break;
            case R.id.btn_add_photo:
                type = "inpic";
                clearText();
                rl_companyaddr.setVisibility(View.GONE);
                ll_addr.setVisibility(View.GONE);
                add_photo.setBackgroundResource(R.drawable.add_bgr_press);
                add_hand.setBackgroundResource(R.drawable.add_bgl);
                ll_picture.setVisibility(View.VISIBLE);
                // The geocoded result is only stored in addr here. It appears in et_addr after the
                // cropped photo arrives.
                MapsearchResult.ReverseGeoCode(new searchinterface() {
                    @Override
                    public void getresult(String result) {
                        addr=result;
                    }
                });
                break;
            case R.id.iv_local:
                // The location icon replaces the typed address field's contents with the geocoded
                // result.
                MapsearchResult.ReverseGeoCode(new searchinterface() {
                    @Override
                    public void getresult(String result) {
                        et_companyaddr.setText("");
                        et_companyaddr.setText(result);
                    }
                });
                break;
            case R.id.btn_sure:
                // A null or empty token sends the user to the login screen, and no submission is
                // attempted.
                if (AppContext.token != null && AppContext.token.length() > 0) {
                    addCompany();
                } else {
                    startActivity(new Intent(ContestsClientAddCompanyActivity.this, LoginActivity.class));
                }
                break;
            case R.id.person_common_back:
                finish();
                break;
        }

    }
    /**
     * Resets the photo state and all six text fields. Both mode buttons and the success branch of
     * the submit handler call it.
     */
    private void clearText(){
    	flag_pic=false;
    	protraitBitmap=null;
    	iv_picture.setImageBitmap(null);
    	et_addr.setText("");
    	et_companyname.setText("");
        et_companyaddr.setText("");
        et_contact.setText("");
        et_contactphone.setText("");
        et_description.setText("");
    }

    /**
     * 拍照
     */
    private void takePhotos() {

        // A capture needs mounted external storage, and the save directory is created on first
        // use. Otherwise a toast is shown and the camera is not launched.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }

        } else {
            UIHelper.ToastMessage(ContestsClientAddCompanyActivity.this, "无法保存上传的头像，请检查SD卡是否挂载");
            return;
        }

        // 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片时间不同。
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());
        String origFileName = "osc_" + timeStamp + ".jpg";
        String cropFileName = "osc_crop_" + timeStamp + ".jpg";

        // Both file names share the timestamp. Only the crop file is kept as protraitPath, because
        // it is the only one read back.
        protraitPath = FILE_SAVEPATH + cropFileName;
        protraitFile = new File(protraitPath);

        origUri = Uri.fromFile(new File(FILE_SAVEPATH, origFileName));
        cropUri = Uri.fromFile(protraitFile);

        // 获取拍照Intent
        startActionCamera(origUri);

    }

    private void startActionCamera(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Request code 1 routes the camera result to the crop step in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, which leaves any earlier photo state as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The crop reads origUri and writes cropUri, both prepared by the most recent
                    // takePhotos call.
                    startActionCrop(origUri, cropUri);// 拍照后裁剪
                    break;
                case 2:
                    // The bitmap is loaded only if the crop file exists. After that flag_pic turns
                    // true, the address row is shown and et_addr is prefilled with addr.
                    if (!StringUtils.isEmpty(protraitPath)
                            && protraitFile.exists()) {
                        protraitBitmap = ImageUtils
                                .loadImgThumbnail(protraitPath, 250, CROP);
                        iv_picture.setImageBitmap(protraitBitmap);
                        flag_pic=true;
                        ll_addr.setVisibility(View.VISIBLE);
                        et_addr.setText(addr);
                    }
                    break;
            }
        }
    }

    /**
     * 裁剪拍照的照片
     *
     * @param data   原始图片地址
     * @param output 裁剪后图片的地址
     */
    private void startActionCrop(Uri data, Uri output) {
        // Asks for a 1:1 crop box with CROP × CROP output, written to output. The result returns
        // under request code 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP);// 输出图片大小
        intent.putExtra("outputY", CROP);
        startActivityForResult(intent, 2);
    }

    /**
     * Validation runs in order: name non-empty and at most 50 characters. In "inpic" mode a photo
     * is required, then et_addr must be non-empty and at most 100 characters; "intext" applies the
     * same address rules to et_companyaddr. Then contact must be non-empty and at most 50, phone
     * non-empty, description at most 300, and finally the phone format is checked. The first
     * failure shows a toast and nothing is sent.
     */
    private void addCompany() {
        String companyname = et_companyname.getText().toString().trim();
        String companyaddr = "";
        String contact = et_contact.getText().toString().trim();
        String phone = et_contactphone.getText().toString().trim();
        String description = et_description.getText().toString().trim();
        if ("".equals(companyname)) {
            showToast("请填写公司名称");
        } else if (companyname.length()>50){
        	showToast("公司名称应小于50字符");
        }else {
            if ("inpic".equals(type)) {
                if (protraitBitmap==null) {
                    showToast("请添加拍照");
                    return;
                }
                companyaddr = et_addr.getText().toString().trim();
                if ("".equals(companyaddr)) {
                    showToast("请填写公司地址");
                    return;
                }
                if (companyaddr.length()>100){
                	showToast("公司地址应小于100字符");
                	return;
                }
            } else if ("intext".equals(type)) {
                companyaddr = et_companyaddr.getText().toString().trim();
                if ("".equals(companyaddr)) {
                    showToast("请填写公司地址");
                    return;
                }
                if (companyaddr.length()>100){
                	showToast("公司地址应小于100字符");
                	return;
                }
            }
            if ("".equals(contact)) {
                showToast("请填写联系人");
            } else if (contact.length()>50){
            	showToast("联系人字段应小于50字符");
            }else if ("".equals(phone)) {
                showToast("请填写联系电话");
            } else if (description.length()>300) {
            	showToast("公司描述应小于300字符");
            }else {
                // Created on the UI thread inside addCompany, so handleMessage runs there. Code 1
                // clears the form and finishes the activity, 0 asks the user to resend, and -1
                // shows the AppException's own toast.
                final Handler h = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 0:
                                //error
                                UIHelper.dissDialog();
                                showToast("发送失败,请重新发送");
                                break;
                            case 1:
                                // success
                                UIHelper.dissDialog();
                        		clearText();
                                showToast("发送成功");
                                finish();
                                break;
                            case -1:
                                UIHelper.dissDialog();
                                // 提示异常
                                if (msg.obj != null)
                                    ((AppException) msg.obj)
                                            .makeToast(ContestsClientAddCompanyActivity.this);
                                break;
                        }
                    }
                };
                // 手机号或带区号的固定电话
                String mobilePattern="^1[358]\\d{9}";
                // matches() must cover the whole string. A mobile number is 11 digits starting 1
                // then 3, 5 or 8, e.g. 13812345678. A landline is 0 plus two digits and eight
                // more, or 0 plus three and seven more, with an optional hyphen after the area
                // code; e.g. 010-12345678 matches the first alternative.
                String landlinePattern="0\\d{2}-?\\d{8}|0\\d{3}-?\\d{7}";
               
                if (phone.matches(mobilePattern)||phone.matches(landlinePattern)) {
                	 // The progress dialog opens before the task is queued, and each handler
                	 // branch dismisses it.
                	 UIHelper.showDialog(ContestsClientAddCompanyActivity.this, "正在发送...");
                     final Map<String, String> par = new HashMap<String, String>();
                     final Message msg = Message.obtain();
                     par.put("token", AppContext.token);
                     par.put("companyname", companyname);
                     par.put("address", companyaddr);
                     par.put("contact", contact);
                     par.put("tel", phone);
                     par.put("description", description);
                     par.put("type", type);
                     // With a photo, JsonUtils.getData uploads the bitmap, and a non-null return
                     // counts as success. Without one, a plain POST goes to action=addcompany.
                     // Only this second path can report -1.
                     if (protraitBitmap != null) {
                         // 上传图片
                         TaskManager.getInstance().addTask(new Runnable() {

                             @Override
                             public void run() {
                                 if (JsonUtils.getData(ContestsClientAddCompanyActivity.this, AppContext.SERVER + "correct.php", "addcompany", par, protraitBitmap, h) != null) {
                                     msg.what = 1;
                                 } else {
                                     msg.what = 0;
                                 }
                                 h.sendMessage(msg);

                             }
                         });
                     } else {
                         TaskManager.getInstance().addTask(new Runnable() {

                             @Override
                             public void run() {
                                 try {
                                     if (JsonUtils.sendPOSTRequest(AppContext.SERVER + "correct.php?action=addcompany", par, "UTF-8")) {
                                         msg.what = 1;
                                     } else {
                                         msg.what = 0;
                                     }
                                 } catch (AppException e) {
                                     msg.what = -1;
                                     msg.obj = e;
                                     e.printStackTrace();
                                 }
                                 h.sendMessage(msg);

                             }
                         });
                     }
				}else {
					showToast("手机号码填写不正确");
				}

            }
        }
    }

    private void showToast(String string) {
        Toast.makeText(ContestsClientAddCompanyActivity.this, string, Toast.LENGTH_SHORT).show();
    }

    private DeleteContestsPicReciver deletecontestspicreciver;

    /**
     * Resets the photo, flag_pic and the photo-mode address row. Unlike clearText, it leaves the
     * other text fields as they are.
     */
    private class DeleteContestsPicReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	ll_addr.setVisibility(View.GONE);
        	et_addr.setText("");
            flag_pic = false;
            protraitBitmap=null;
            iv_picture.setImageBitmap(null);
        }
    }
}
