/*
 * Prize-activity screen, locked to portrait with no title bar. onCreate shows a login prompt when
 * AppContext.token is null, finds the views, then asks getADURL for the ad of site 94 and passes
 * handler h for the reply. h keeps the ADDATE list, loads the image at index 0 into iv_picture and
 * reveals the ad area, or shows a toast on ERROR. The add-company and add-link rows apply the same
 * null-token check before opening their screens. onResume and onPause forward to the static
 * AppContext hooks.
 */
package b2b.tao.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.R;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.common.UIHelper;
import b2b.tao.common.utils.JsonUtils;

import java.util.ArrayList;

/**
 * 有奖活动
 *
 */
public class ContestsActivity extends BaseActivity implements OnClickListener {

	/**
	 * Read once in onCreate; only the width is used, to size the ad image in the handler.
	 */
	private int screen_width,screen_height;
	private LinearLayout addcompany; //添加代表企业
	private LinearLayout addurl;//添加产品链接
	private ImageView back;//后退
	private ImageView iv_picture;//活动图片
	private TextView person_main;//标题
	/**
	 * Set only when handler h receives ADDATE; iv_picture taps read it.
	 */
	private ArrayList<String> list;
	/**
	 * Shown only once an ad reply carries a non-empty image URL.
	 */
	private LinearLayout ll_ad_weight;
	private static final int ADSITE = 94;
	/**
	 * Shared instance; each promptDialog call resets its title and buttons.
	 */
	private SecondPromptDialog secondPromptDialog = SecondPromptDialog.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is why the window is set
		// up first.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 固定竖屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screen_width = wm.getDefaultDisplay().getWidth();
		screen_height = wm.getDefaultDisplay().getHeight();

		setContentView(R.layout.activity_client_contests);
		//用户未登陆状态下
		if(AppContext.token == null){//询问是否登陆
			//显示登陆提示弹框
			promptDialog();
		}
		// findview sets iv_picture and ll_ad_weight, which handler h writes when the ad reply
		// arrives, so it runs before getADURL.
		findview();
		//发送请求获取一张广告页（94）
		getADURL(ADSITE,"",h);
	}

	private void findview() {
		person_main=(TextView) findViewById(R.id.tv_person_main);
		person_main.setText("有奖活动");

		back=(ImageView) findViewById(R.id.person_common_back);
		back.setOnClickListener(this);
		back.setBackgroundResource(R.drawable.menu_selector);

		addcompany=(LinearLayout) findViewById(R.id.ll_addcompany);
		addcompany.setOnClickListener(this);
		addurl=(LinearLayout) findViewById(R.id.ll_addurl);
		addurl.setOnClickListener(this);

		ll_ad_weight=(LinearLayout) findViewById(R.id.ll_ad_weight);
		iv_picture=(ImageView) findViewById(R.id.iv_picture);//活动图片
		iv_picture.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_common_back://返回
			ContestsActivity.this.finish();
			break;
		case R.id.ll_addcompany://添加代理企业
			// Only a null token counts as logged out here; an empty token passes.
			if(AppContext.token == null){//用户未登陆状态下
				//显示登陆提示弹框
				promptDialog();
			}else{
				//跳转到添加代理企业界面
				startActivity(new Intent(ContestsActivity.this,ContestsClientAddCompanyActivity.class));
			}
			break;
		case R.id.ll_addurl://添加产品链接
			if(AppContext.token == null){//用户未登陆状态下
				//显示登陆提示弹框
				promptDialog();
			}else{
				startActivity(new Intent(ContestsActivity.this,ContestsClientAddURLActivity.class));
			}
			break;
		case R.id.iv_picture://活动图片
			// Index 1 of the list delivered by message ADDATE is the link target. An empty link
			// makes the tap do nothing.
			if(!"".equals(list.get(1))){
				Intent i=new Intent(ContestsActivity.this,ShowWebViewActivity.class);
				i.putExtra("url", list.get(1));
				startActivity(i);
			}
			break;
		default:
			break;
		}
	}

	public void promptDialog(){
		secondPromptDialog.showDialog(this);

		final Dialog dialog = secondPromptDialog.getDialog();

		final TextView titleName = (TextView) dialog.findViewById(R.id.tao_config_update_tv_name);

		final ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.tao_config_update_rl_content);
		scrollView.setVisibility(View.GONE);
		// 获得提示对话框中的“取消”按钮
		final Button cancelButton = (Button) dialog.findViewById(R.id.tao_config_update_bt_cancle);
		// 获得提示对话框中的“确定”按钮
		final Button confirmButton = (Button) dialog.findViewById(R.id.tao_config_update_bt_confirm);

		titleName.setText(R.string.title_login);
		confirmButton.setText(R.string.config_confirm_name);

		// 设置”取消“按钮的监听器
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭提示对话框
				secondPromptDialog.dissDialog();
			}
		});

		// 设置确定按钮的监听器
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭提示对话框
				secondPromptDialog.dissDialog();

				// 弹出登录界面
				startActivity(new Intent(ContestsActivity.this,LoginActivity.class));
			}
		});
    }

	// 消息处理
	     Handler h = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					case JsonUtils.ERROR:
						// msg.obj is shown as given, through toString.
						Toast.makeText(ContestsActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
					case ADDATE:
						// msg.obj is cast to a list of strings: index 0 is the image URL, index 1
						// the link. Example: ["", link] leaves the ad area unchanged.
						list = (ArrayList<String>) msg.obj;
	                         if(!"".equals(list.get(0))){
	                        	 UIHelper.showUserAdvertiseMentBitmap(iv_picture, list.get(0), screen_width);
	                        	 ll_ad_weight.setVisibility(View.VISIBLE);
	                         }
	                         break;
			        }
			}

		};

	    // 开启activity的生命周期
	    @Override
	    protected void onResume() {
	        super.onResume();
	        // Lifecycle events are passed to AppContext's static hooks along with this activity.
	        AppContext.onResume(this);
	    };

	    // 关闭activity的生命周期
	    @Override
	    protected void onPause() {
	        super.onPause();
	        AppContext.onPause(this);
	    };
}
