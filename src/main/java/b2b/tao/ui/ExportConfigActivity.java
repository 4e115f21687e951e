/*
 * Runs the export settings screen, where the user sees and edits the current user's stored export
 * config. Reads and writes of the per-user ConfigBean go through DataPersistence on TaskManager
 * tasks, and each task posts a numbered message to the main-thread handler, which fills in the
 * wifi switch, the mail or disk radio choice, the account labels and the field-selection label.
 * Each write reads the user's record first, changes one part and updates it, or inserts a new
 * record when none exists. Network-disk authorization arrives as a broadcast carrying a verifier,
 * which a thread exchanges for an access token and user info before posting them back as message
 * 101. The configBean field is shared by every task and the handler, and each task reassigns it.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.R;
import b2b.tao.api.TaskManager;
import b2b.tao.bean.ConfigBean;
import b2b.tao.bean.ExportLimit;
import b2b.tao.bean.KuaiUserInfo;
import b2b.tao.common.utils.SharedPreferencesHelper;
import b2b.tao.db.DataPersistence;
import b2b.tao.kuaipan.AuthorizeActivity;
import b2b.tao.kuaipan.KuaipanContext;
import b2b.tao.kuaipan.api.MyKuaipanSync;
import b2b.tao.widget.SlipSwitchView;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 相关设置
 */
public class ExportConfigActivity extends Activity implements View.OnClickListener {

    private SlipSwitchView slipSwitchView;
    private RelativeLayout exportSetting;
    private RelativeLayout expendExportTimes;
    private RelativeLayout exportMailbox;
    private RelativeLayout exportNetdisk;
    private Button btBack;
    private TextView tvMailAccout, tvNetdiskAccout, tvCustomer;
    private Button btMail;
    private Button btNetworkDisk;
    private RadioGroup rgContainer;
    private SharedPreferencesHelper helper;
    private MyKuaipanSync kuaipan;
    /**
     * Parsed disk user info, set by handler message 101 and read afterwards by the task started in
     * handleAccessToken.
     */
    private KuaiUserInfo info;
    private String mailAccout;
    private String diskAccout;
    private Context context;
    private AppContext appContext;
    /**
     * Export quota fetched in onResume; its sum is copied into the stored config.
     */
    private ExportLimit exportLimit;
    /**
     * Holds whichever record a background task or the handler assigned last; handler message 102
     * reads it after readDataFromPreferences posts.
     */
    private ConfigBean configBean;
    /**
     * Mirror the radio group and are persisted by writeStateToPreferences; the listener keeps at
     * most one of the two true.
     */
    private boolean mailState;
    private boolean networkDiskState;

    private boolean wifiState;
    /**
     * Field-selection flags copied from the stored config in onResume; handler message 103 turns
     * them into the customer label.
     */
    private boolean cbCorporationState;
    private boolean cbPostcodeState;
    private boolean cbMainProductState;
    private boolean cbCompanyScopeState;
    private boolean cbRegisterTimeState;
    private boolean cbRegisterCapitalState;
    private HashMap<String, String> map;

    /**
     * initView has to run first, because initData and registerEvent use the view fields it
     * assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_config);
        initView();
        initData();
        registerEvent();
    }

    private void initView() {
        slipSwitchView = (SlipSwitchView) findViewById(R.id.export_config_wifi_state_switch);
        exportSetting = (RelativeLayout) findViewById(R.id.export_config_rl_setting);
        expendExportTimes = (RelativeLayout) findViewById(R.id.export_config_rl_expend_times);
        exportMailbox = (RelativeLayout) findViewById(R.id.export_config_rl_mail);
        exportNetdisk = (RelativeLayout) findViewById(R.id.export_config_rl_network_disk);
        btBack = (Button) findViewById(R.id.export_config_bt_back);
        tvMailAccout = (TextView) findViewById(R.id.export_config_tv_mail_accout);
        tvNetdiskAccout = (TextView) findViewById(R.id.export_config_tv_network_disk_accout);
        btMail = (Button) findViewById(R.id.export_config_bt_mail);
        btNetworkDisk = (Button) findViewById(R.id.export_config_bt_network_disk);
        rgContainer = (RadioGroup) findViewById(R.id.export_config_rg_container);
        tvCustomer = (TextView) findViewById(R.id.export_config_tv_customer_name);

    }

    /**
     * Registers the verifier receiver before the stored config is loaded, so the receiver is
     * already active when the screen first fills in.
     */
    private void initData() {
        context = getApplicationContext();
        appContext = new AppContext();
        slipSwitchView.setImageResource(R.drawable.slip_on_off, R.drawable.slip_on_off, R.drawable.slip_bar);

        // 注册广播接收器
        IntentFilter verifierFilter = new IntentFilter("com.mainone.taokebao.kuaipan.getverifier");
        // RECEIVER_NOT_EXPORTED exists only from API 33, so only those platforms register the
        // receiver as not exported; older ones use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, verifierFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, verifierFilter);
        }
        readDataFromPreferences();
    }

    /**
     * Loads the current user's record off the main thread and posts 102 so the views are touched
     * only on the main thread. With no login token nothing is posted and the views keep their
     * layout defaults; with a token, 102 is posted even when no record exists, and the handler
     * checks for null.
     */
    private void readDataFromPreferences() {
        TaskManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                if (AppContext.token != null && !"".equals(AppContext.token)) {
                    DataPersistence persistence = DataPersistence.getPersistence(ExportConfigActivity.this);
                    configBean = persistence.getConfigInfo(appContext.getUser_2().getId());
                    handler.sendEmptyMessage(102);
                }
            }
        });
    }

    /**
     * Refreshes the export quota from the server on every resume and stores its sum, then rereads
     * the record to update the field-selection label through message 103.
     */
    @Override
    protected void onResume() {
        TaskManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                try {
                    exportLimit = appContext.getExportLimit(appContext.getUser_2().getId());
                    if (exportLimit != null) {
                        if (AppContext.token != null && !"".equals(AppContext.token)) {
                            DataPersistence persistence = DataPersistence.getPersistence(ExportConfigActivity.this);
                            configBean = persistence.getConfigInfo(appContext.getUser_2().getId());
                            if (configBean != null) {
                                // getSum must hold a decimal integer string, because
                                // Integer.parseInt throws NumberFormatException otherwise, and the
                                // catch below takes only AppException.
                                configBean.setExportSum(Integer.parseInt(exportLimit.getSum()));
                                persistence.updateConfigInfo(configBean);
                            } else {
                                configBean = new ConfigBean();
                                configBean.setUserid(appContext.getUser_2().getId());
                                configBean.setExportSum(Integer.parseInt(exportLimit.getSum()));
                                persistence.insertConfigInfo(configBean);
                            }
                        }
                    }
                } catch (AppException e) {
                    // A failed quota fetch is only printed, and the code below still runs, so the
                    // label reflects whatever is stored.
                    e.printStackTrace();
                }
                if (AppContext.token != null && !"".equals(AppContext.token)) {
                    DataPersistence persistence = DataPersistence.getPersistence(ExportConfigActivity.this);
                    configBean = persistence.getConfigInfo(appContext.getUser_2().getId());
                    if (configBean != null) {
                        cbCorporationState = configBean.isCorporationState();
                        cbPostcodeState = configBean.isPostcodeState();
                        cbMainProductState = configBean.isMainProductState();
                        cbCompanyScopeState = configBean.isCompanyScopeState();
                        cbRegisterTimeState = configBean.isRegisterTimeState();
                        cbRegisterCapitalState = configBean.isRegisterCapitalState();
                        // Posted only when a record exists; otherwise the customer label keeps its
                        // layout text.
                        handler.sendEmptyMessage(103);
                    }
                }
            }
        });
        super.onResume();
    }

    /**
     * Every clickable row and button shares onClick, which branches on the view id.
     */
    private void registerEvent() {
        exportSetting.setOnClickListener(this);
        expendExportTimes.setOnClickListener(this);
        exportMailbox.setOnClickListener(this);
        exportNetdisk.setOnClickListener(this);
        btBack.setOnClickListener(this);
        btMail.setOnClickListener(this);
        btNetworkDisk.setOnClickListener(this);

        slipSwitchView.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {

            @Override
            public void onSwitched(boolean isSwitchOn) {
                // Each flip is saved at once, without waiting for the screen to close.
                writeWifiStateToPreferences(isSwitchOn);
            }
        });

        rgContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The radio choice is mirrored into two flags kept mutually exclusive. They are
                // only saved on row clicks and on the mail and disk results, not here.
                switch (checkedId) {
                case R.id.export_config_rb_mail:
                    mailState = true;
                    networkDiskState = false;
                    break;
                case R.id.export_config_rb_network_disk:
                    networkDiskState = true;
                    mailState = false;
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * Read-modify-write of the wifi flag alone. An existing record keeps its other fields, while a
     * new record gets only the user id and this flag, with every other field left at ConfigBean's
     * defaults.
     */
    private void writeWifiStateToPreferences(final boolean isSwitchOn) {
        TaskManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                if (AppContext.token != null && !"".equals(AppContext.token)) {
                    DataPersistence persistence = DataPersistence.getPersistence(ExportConfigActivity.this);
                    configBean = persistence.getConfigInfo(appContext.getUser_2().getId());
                    if (configBean != null) {
                        configBean.setWifiState(isSwitchOn);
                        persistence.updateConfigInfo(configBean);
                    } else {
                        configBean = new ConfigBean();
                        configBean.setUserid(appContext.getUser_2().getId());
                        configBean.setWifiState(isSwitchOn);
                        persistence.insertConfigInfo(configBean);
                    }
                }
            }
        });
    }

    /**
     * The parameters shadow the fields of the same name, so the task saves the choice as it stood
     * at the call, even if the radio group changes before the task runs.
     */
    private void writeStateToPreferences(final boolean mailState, final boolean networkDiskState) {
        TaskManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                if (AppContext.token != null && !"".equals(AppContext.token)) {
                    DataPersistence persistence = DataPersistence.getPersistence(ExportConfigActivity.this);
                    configBean = persistence.getConfigInfo(appContext.getUser_2().getId());
                    if (configBean != null) {
                        configBean.setMailState(mailState);
                        configBean.setDiskState(networkDiskState);
                        persistence.updateConfigInfo(configBean);
                    } else {
                        configBean = new ConfigBean();
                        configBean.setUserid(appContext.getUser_2().getId());
                        configBean.setMailState(mailState);
                        configBean.setDiskState(networkDiskState);
                        persistence.insertConfigInfo(configBean);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.export_config_bt_back:
            finish();
            break;
        case R.id.export_config_rl_setting:
            Intent exportIntent = new Intent(this, ChoiceExportItemActivity.class);
            startActivity(exportIntent);
            break;
        case R.id.export_config_rl_expend_times:
            Intent expendIntent = new Intent(this, ExpendExportTimesActivity.class);
            startActivity(expendIntent);
            break;

        case R.id.export_config_rl_mail:
            // RadioGroup.check calls the change listener synchronously, so mailState and
            // networkDiskState are already updated when they are read on the next line. With an
            // empty account label nothing is selected, and the current flags are saved as they
            // are.
            if (!"".equals(tvMailAccout.getText())) {
                rgContainer.check(R.id.export_config_rb_mail);
            }
            writeStateToPreferences(mailState, networkDiskState);
            break;
        case R.id.export_config_bt_mail:
            Intent exportMailboxIntent = new Intent(this, ExportToMailboxActivity.class);
            // Request code 100 pairs with result code 201 in onActivityResult.
            startActivityForResult(exportMailboxIntent, 100);
            break;
        case R.id.export_config_rl_network_disk:
            if (!"".equals(tvNetdiskAccout.getText())) {
                rgContainer.check(R.id.export_config_rb_network_disk);
            }
            writeStateToPreferences(mailState, networkDiskState);
            break;
        case R.id.export_config_bt_network_disk:
            Intent intent = new Intent(this, AuthorizeActivity.class);
            // Request code 10 pairs with result code 20 in onActivityResult.
            startActivityForResult(intent, 10);
            break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 201) {
            final String email = data.getStringExtra("mail");
            // Addresses over 15 characters show the first 15 plus "...", so a 20-character address
            // becomes an 18-character label.
            if (email.length() > 15) {
                String subEmail = email.substring(0, 15);
                tvMailAccout.setText(subEmail + "...");
            } else {
                tvMailAccout.setText(email);
            }
            // Selecting the mail radio runs the listener first, so the call below saves mail as
            // true and disk as false.
            rgContainer.check(R.id.export_config_rb_mail);
            writeStateToPreferences(mailState, networkDiskState);
            TaskManager.getInstance().addTask(new Runnable() {

                @Override
                public void run() {
                    if (AppContext.token != null && !"".equals(AppContext.token)) {
                        DataPersistence persistence = DataPersistence.getPersistence(ExportConfigActivity.this);
                        configBean = persistence.getConfigInfo(appContext.getUser_2().getId());
                        if (configBean != null) {
                            // Saves the full address, not the shortened label text.
                            configBean.setMailAccout(email);
                            persistence.updateConfigInfo(configBean);
                        } else {
                            configBean = new ConfigBean();
                            configBean.setUserid(appContext.getUser_2().getId());
                            configBean.setMailAccout(email);
                            persistence.insertConfigInfo(configBean);
                        }
                    }
                }
            });
        }
        if (requestCode == 10 && resultCode == 20) {
            System.out.println("------>>>>requestCode: ");
            String diskName = data.getStringExtra("diskAccout");
            // Names over 10 characters are shown as the first 10 plus "...". The disk choice is
            // saved like the mail one.
            if (!"".equals(diskName) && diskName.length() > 10) {
                String subDiskAccout = diskName.substring(0, 10);
                tvNetdiskAccout.setText(subDiskAccout + "...");
            } else {
                tvNetdiskAccout.setText(diskName);
            }
            // Only the choice is saved here; the disk account name itself is stored by
            // handleAccessToken after the broadcast path.
            rgContainer.check(R.id.export_config_rb_network_disk);
            writeStateToPreferences(mailState, networkDiskState);
        }
    }

    /**
     * Gets a request token on a background task, then posts message 1, and the handler opens the
     * authorize screen with the authorize URL. The kuaipan field is set before the task is queued
     * because the handler reads it.
     */
    private void getTempToken() {
        kuaipan = KuaipanContext.getInstance();
        TaskManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                kuaipan.getRequestToken();
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Created by the no-argument constructor while the activity is constructed, so it handles
     * messages on that thread's looper, and background tasks reach the views only through it.
     * Codes: 1 opens authorization, 101 takes disk user info, 102 applies the stored config and
     * 103 sets the field-selection label.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                Intent intent = new Intent(ExportConfigActivity.this, AuthorizeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", kuaipan.getAuthorizeUrl());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 101:
                String jsonStr = (String) msg.obj;
                if (jsonStr != null) {
                    try {
                        // msg.obj carries the user info JSON from the receiver thread; a parse
                        // failure is only printed and leaves the label and the stored config
                        // unchanged.
                        info = KuaiUserInfo.parse(jsonStr);
                        if (!"".equals(info.getUser_name()) && info.getUser_name().length() > 10) {
                            String subDiskAccout = info.getUser_name().substring(0, 10);
                            tvNetdiskAccout.setText(subDiskAccout + "...");
                        } else {
                            tvNetdiskAccout.setText(info.getUser_name());
                        }
                        // Must come after info is assigned, because the task it starts reads info.
                        handleAccessToken();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 102:
                // When both choices are true in the store, the disk radio is checked last and
                // stays selected, since the group holds one selection.
                if (configBean != null) {
                    slipSwitchView.setSwitchState(configBean.isWifiState());
                    if (configBean.isMailState()) {
                        rgContainer.check(R.id.export_config_rb_mail);
                    }
                    if (configBean.isDiskState()) {
                        rgContainer.check(R.id.export_config_rb_network_disk);
                    }
                    // Same limits as elsewhere: disk names over 10 characters and addresses over
                    // 15 are cut with "...". A null account goes to the else branch, and TextView
                    // shows null as empty text.
                    if (configBean.getDiskAccout() != null && configBean.getDiskAccout().length() > 10) {
                        String subDiskAccout = configBean.getDiskAccout().substring(0, 10);
                        tvNetdiskAccout.setText(subDiskAccout + "...");
                    } else {
                        tvNetdiskAccout.setText(configBean.getDiskAccout());
                    }
                    if (configBean.getMailAccout() != null && configBean.getMailAccout().length() > 15) {
                        String subEmail = configBean.getMailAccout().substring(0, 15);
                        tvMailAccout.setText(subEmail + "...");
                    } else {
                        tvMailAccout.setText(configBean.getMailAccout());
                    }
                }
                break;
            case 103:
                // Any one of the six stored flags being true gives the custom text; only all six
                // false gives the default text.
                if (cbCorporationState || cbPostcodeState || cbMainProductState || cbCompanyScopeState || cbRegisterTimeState || cbRegisterCapitalState) {
                    tvCustomer.setText("自定义");
                } else {
                    tvCustomer.setText("默认");
                }
                break;
            default:
                break;
            }
        };
    };
    /**
     * Handles only the verifier action. It reads the "veryfier" extra, and when it is present a
     * new thread does the token exchange so that no network call runs on the receiving thread.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.mainone.taokebao.kuaipan.getverifier")) {
                kuaipan = KuaipanContext.getInstance();
                final String veryfier = intent.getExtras().getString("veryfier");
                if (veryfier != null) {
                    new Thread() {
                        public void run() {
                            // The access token must be obtained before getUserInfo, which is
                            // passed the access key and secret read after this call.
                            kuaipan.getAccessToken(kuaipan.getTokenKey(), kuaipan.getTokenSecrect(), veryfier);
                            final String userInfo = kuaipan.getUserInfo(kuaipan.getAccessTokenKey(), kuaipan.getAccessTokenSecrect());
                            System.out.println("--->>>userInfo: " + userInfo);
                                Message msg = Message.obtain();
                                msg.obj = userInfo;
                                msg.what = 101;
                                handler.sendMessage(msg);

                        }
                    }.start();
                    // Logs on the receiving thread right away, without waiting for the exchange
                    // thread.
                    System.out.println("-getTokenKey--> " + kuaipan.getTokenKey());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs the registration in initData, so the receiver is removed when the activity is
        // destroyed.
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * 保持AccessToken
     */
    private void handleAccessToken() {
        // Stores the access key and secret in the private "accessToken" preferences file. commit
        // writes synchronously, which is acceptable on this background task. Then, when a user is
        // logged in, it stores the full disk user name in that user's config record.
        TaskManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                kuaipan = KuaipanContext.getInstance();
                String accessTokenKey = kuaipan.getAccessTokenKey();
                String accessTokenSecret = kuaipan.getAccessTokenSecrect();
                SharedPreferences preferences = getSharedPreferences("accessToken", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("accessTokenKey", accessTokenKey);
                editor.putString("accessTokenSecret", accessTokenSecret);
                editor.commit();
                if (AppContext.token != null && !"".equals(AppContext.token)) {
                    DataPersistence persistence = DataPersistence.getPersistence(ExportConfigActivity.this);
                    configBean = persistence.getConfigInfo(appContext.getUser_2().getId());
                    if (configBean != null) {
                        configBean.setDiskAccout(info.getUser_name());
                        persistence.updateConfigInfo(configBean);
                    } else {
                        configBean = new ConfigBean();
                        configBean.setUserid(appContext.getUser_2().getId());
                        configBean.setDiskAccout(info.getUser_name());
                        persistence.insertConfigInfo(configBean);
                    }
                }
            }
        });

    }
}
