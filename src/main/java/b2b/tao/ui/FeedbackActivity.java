/*
 * Sends feedback text typed by the user to the server and reports the outcome. A click on the send
 * area checks that the text is non-empty and the network is up. doFeedback then shows a progress
 * dialog and runs AppContext.feedback on a TaskManager task. The handler, on the main thread,
 * closes the dialog and shows a failure or success toast.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.api.TaskManager;
import b2b.tao.bean.FeedbackBean;

public class FeedbackActivity extends Activity implements View.OnClickListener{
	
	private EditText etFeedback;  
	private Button btBack;
	private RelativeLayout rlFeedback;
	private AppContext appContext;	
	private Dialog dialog;
	
	private static final int FEEDBACK_TAG = 1001;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The switch tests the constant FEEDBACK_TAG, not msg.what, so every message,
			// including the what-0 ones doFeedback posts, takes this branch.
			switch (FEEDBACK_TAG) {
			case FEEDBACK_TAG:
				dissDialog();
				FeedbackBean feedbackBean = (FeedbackBean)msg.obj;
				// An error of "true" means failure; otherwise only a res of "true" clears the box
				// and shows success, and any other reply shows nothing.
				if("true".equals(feedbackBean.getError())){
					Toast.makeText(FeedbackActivity.this, "反馈失败", Toast.LENGTH_LONG).show();
				}else{
					if("true".equals(feedbackBean.getRes())){
						etFeedback.setText("");
						Toast.makeText(FeedbackActivity.this, "反馈成功", Toast.LENGTH_LONG).show();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_feedback_view);
		initView();
		initData();
		registerEvent();
	}

	private void initView() {
		etFeedback = (EditText) findViewById(R.id.tao_config_feedback_tv_content);
		btBack = (Button) findViewById(R.id.tao_config_feedback_bt_back);
		rlFeedback = (RelativeLayout) findViewById(R.id.tao_config_bt_feedback);
	}

	private void initData() {
		appContext = new AppContext();
	}

	private void registerEvent() {
		btBack.setOnClickListener(this);
		rlFeedback.setOnClickListener(this);
	}
	
	private void doFeedback(final String content){
		showDialog("正在发送");
		TaskManager.getInstance().addTask(new Runnable() {			
			@Override
			public void run() {
				FeedbackBean bean = appContext.feedback(content);
				Message message = new Message();
				message.obj = bean;
				handler.sendMessage(message);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tao_config_feedback_bt_back:
			this.finish();
			break;
		case R.id.tao_config_bt_feedback:
			// Not trimmed: TextUtils.isEmpty rejects only length 0, so text made of spaces alone
			// is still sent.
			String content = etFeedback.getText().toString();
			if(!TextUtils.isEmpty(content)){
				if(!appContext.isNetworkConnected(getApplicationContext())){
					Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
					return;
				}
				doFeedback(content);
			}else{
				Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_LONG).show();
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
	 * Each call creates a new Dialog and replaces the stored reference; dissDialog dismisses only
	 * the latest one, and only while it is showing.
	 */
	private void showDialog(String content){
		dialog = new Dialog(this,R.style.Dialog);
		dialog.setContentView(R.layout.dialog);
		TextView textView = (TextView) dialog.findViewById(R.id.tv_dialog_content);
		textView.setText(content);
		dialog.show();
	}
}
