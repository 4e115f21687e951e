/*
 * Lets a logged-in user submit a company website address. Send first checks the static login
 * token. addURL then posts the trimmed URL with the token on a TaskManager background task. The
 * task reports 1, 0 or -1 through the Handler field h, which dismisses the progress dialog and
 * either finishes the activity or shows a toast.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.R;
import b2b.tao.api.TaskManager;
import b2b.tao.common.UIHelper;
import b2b.tao.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class ContestsClientAddURLActivity extends Activity implements View.OnClickListener {
    private ImageView back;
    private Button send;
    private TextView tv_person_main;
    private EditText et_url;
    private LinearLayout ll_input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_contests_addurl);
        findView();
    }

    private void findView() {
        tv_person_main = (TextView) findViewById(R.id.tv_person_main);
        tv_person_main.setText("添加网址");
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        ll_input.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.person_common_back);
        back.setOnClickListener(this);
        send = (Button) findViewById(R.id.btn_send);
        send.setOnClickListener(this);
        et_url = (EditText) findViewById(R.id.et_url);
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

    /**
     * Toggles the soft keyboard when the input area is tapped. With HIDE_NOT_ALWAYS, a keyboard
     * that was shown with a forced request is not hidden by this call.
     */
    private void inputManager() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_input:
                inputManager();
                break;
            case R.id.btn_send:
                // A null or empty token opens the login screen instead of sending.
                if (AppContext.token != null && AppContext.token.length() > 0) {
                    addURL();
                } else {
                    startActivity(new Intent(ContestsClientAddURLActivity.this, LoginActivity.class));
                }
                break;
            case R.id.person_common_back:
                finish();
                break;
        }
    }

    private void addURL() {
        String url = et_url.getText().toString().trim();
        // The only check on the URL is that it is non-empty after trimming. An empty value shows a
        // toast and sends nothing.
        if (!"".equals(url)) {

            // The dialog opens before the task is queued, and each branch of h dismisses it.
            UIHelper.showDialog(ContestsClientAddURLActivity.this, "正在发送");
            final Map<String, String> par = new HashMap<String, String>();
            // The Message is obtained here, filled in on the worker thread and then handed to h.
            final Message msg = Message.obtain();
            par.put("token", AppContext.token);
            par.put("url", url);

            TaskManager.getInstance().addTask(new Runnable() {

                @Override
                public void run() {
                    try {
                        // A true result maps to 1 and false to 0. An AppException maps to -1 and
                        // is carried in obj so the handler can show its toast.
                        if (JsonUtils.sendPOSTRequest(AppContext.SERVER + "correct.php?action=addcompanyurl", par, "UTF-8")) {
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
        } else {
            showToast("请输入网址");
        }
    }

    /**
     * Initialised with the activity on the thread that constructs it, so it is bound to the main
     * looper and touches views safely. On success it empties the field and finishes the activity.
     */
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
                    showToast("发送成功");
                    et_url.setText("");
                    finish();
                    break;
                case -1:
                    UIHelper.dissDialog();
                    // 提示异常
                    if (msg.obj != null)
                        ((AppException) msg.obj)
                                .makeToast(ContestsClientAddURLActivity.this);
                    break;
            }
        }
    };

    private void showToast(String string) {
        Toast.makeText(ContestsClientAddURLActivity.this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
