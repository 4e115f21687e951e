/*
 * Collects an email address, checks its form and saves it into the signed-in user's stored config
 * before handing it back to the caller. A confirm click trims and validates the text.
 * writePreferences then does the database write on a TaskManager task, and that task posts message
 * 1010 to the handler. The handler sets result code 201 with a "mail" extra and finishes.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.api.TaskManager;
import b2b.tao.bean.ConfigBean;
import b2b.tao.db.DataPersistence;

public class ExportToMailboxActivity extends Activity implements View.OnClickListener{

	private static final String pattern="\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
	
	private EditText etMail;
	private Button btConfirm;
	private Button btBack;
	private AppContext appContext;
	
	private ConfigBean configBean;
	
	/**
	 * Built on the main thread along with the activity, so handleMessage runs there and may call
	 * setResult and finish once the background write posts.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1010:
				Intent intent = new Intent();
				String mailStr = (String) msg.obj;
				intent.putExtra("mail",mailStr);
				setResult(201,intent);
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_export_to_mailbox);		
		initView();
		initData();
		registerEvent();
	}

	private void initView() {		
		btBack = (Button) findViewById(R.id.export_to_mailbox_bt_back);
		btConfirm = (Button) findViewById(R.id.export_to_mailbox_bt_confirm);
		etMail = (EditText) findViewById(R.id.export_to_mailbox_et_input);
	}

	private void initData() {
		appContext = new AppContext();
	}

	private void registerEvent() {
		btBack.setOnClickListener(this);
		btConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.export_to_mailbox_bt_back:
			this.finish();
			break;		
		case R.id.export_to_mailbox_bt_confirm:
			String mailStr = etMail.getText().toString().trim();
			if(!"".equals(mailStr)){
				if(mailStr.matches(pattern)){
					writePreferences(mailStr);
				}else{
					Toast.makeText(this, "请输入正确邮箱!", Toast.LENGTH_SHORT).show();
				}				
			}else{
				Toast.makeText(this, "邮箱号码不能为空!", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void writePreferences(final String  mailStr) {	
		TaskManager.getInstance().addTask(new Runnable() {			
			@Override
			public void run() {
				// Without a non-empty AppContext.token nothing is stored, yet 1010 is still posted
				// below, so the caller gets the address either way.
				if(AppContext.token != null && !"".equals(AppContext.token)){	
					DataPersistence dataPersistence = DataPersistence.getPersistence(ExportToMailboxActivity.this);
					configBean = dataPersistence.getConfigInfo(appContext.getUser_2().getId());					
					// Updates the user's existing config row, or inserts a new one keyed by user
					// id when none exists; both paths set the mail state to true.
					if(configBean != null){
						configBean.setMailAccout(mailStr);
						configBean.setMailState(true);
						dataPersistence.updateConfigInfo(configBean);
					}else{
						configBean = new ConfigBean();
						configBean.setUserid(appContext.getUser_2().getId());
						configBean.setMailAccout(mailStr);
						configBean.setMailState(true);
						dataPersistence.insertConfigInfo(configBean);
					}
				}
				
				Message message = Message.obtain();
				message.obj = mailStr;
				message.what = 1010;
				handler.sendMessage(message);
			}
		});
	}
}
