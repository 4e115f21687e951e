/*
 * Base class that registers each activity with AppManager when it is created and has AppManager
 * finish it on destroy. It also loads ad URLs in three steps. getADURL fetches JSON on a
 * TaskManager task. The inner handler receives that JSON on the main thread. parseJson turns it
 * into a string list and sends it to the caller's handler with code ADDATE.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.AppManager;
import b2b.tao.api.TaskManager;
import b2b.tao.common.utils.JsonUtils;

import java.util.ArrayList;

public class BaseActivity extends Activity {
    private Handler h;
    private String keyword;
    private int id;
    public static final int ADDATE = 26214;
    private AppContext ac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        ac = (AppContext) getApplication();
    }

    /**
     * The caller's handler is kept in field h so parseJson can reply later. A second call before
     * the first reply arrives replaces h, so both replies go to the newest handler.
     */
    protected void getADURL(final int id, final String keyword, Handler h) {
        this.h = h;
        TaskManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = ac.getURLS(id, keyword);
                    Message msg = Message.obtain();
                    msg.what = 0x0001;
                    msg.obj = json;
                    handler.sendMessage(msg);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x0001:
                    String json = (String) msg.obj;
                    // An empty JSON string is dropped: nothing is parsed and h gets no message.
                    if (!"".equals(json)) {
                        parseJson(json);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    protected void parseJson(String json) {
        try {
            ArrayList<String> list = JsonUtils.parseAD(json, h);
            Message msg = Message.obtain();
            msg.what = ADDATE;
            msg.obj = list;
            h.sendMessage(msg);
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
