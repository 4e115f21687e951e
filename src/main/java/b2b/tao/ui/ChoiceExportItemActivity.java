/*
 * Lets the user switch six company fields on or off, stored per user as a ConfigBean through
 * DataPersistence. On create, initData reads the saved switches on a TaskManager task into six
 * boolean fields. It then posts UPDATE so the handler ticks the boxes on the main thread. After
 * that, onCheckedChanged copies every toggle into those fields. Confirm writes the fields back,
 * updating the user's row or inserting a new one, and closes the screen. Back closes without
 * saving. Both database tasks run only when appContext.token is non-empty.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.api.TaskManager;
import b2b.tao.bean.ConfigBean;
import b2b.tao.db.DataPersistence;

public class ChoiceExportItemActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Posted once each time the loader task ends, whether or not a saved config was found.
     */
    private static final int UPDATE  = 0x03e9;

    private Button btBack;
    private Button btConfirm;
    private CheckBox cbCorporation;
    private CheckBox cbPostcode;
    private CheckBox cbMainProduct;
    private CheckBox cbCompanyScope;
    private CheckBox cbRegisterTime;
    private CheckBox cbRegisterCapital;

    /**
     * These six fields are shared by the loader task, the checkbox listener and the save task.
     * They start false, so a user with no saved row sees every box unchecked and saves all false
     * unless boxes are ticked.
     */
    private boolean cbCorporationState;
    private boolean cbPostcodeState;
    private boolean cbMainProductState;
    private boolean cbCompanyScopeState;
    private boolean cbRegisterTimeState;
    private boolean cbRegisterCapitalState;
    private ConfigBean configBean;

    private  AppContext appContext ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_export_item);

        // Views are bound first because the UPDATE message from initData calls setChecked on them.
        // Listeners are registered after the load is queued. When UPDATE arrives, setChecked fires
        // onCheckedChanged, which writes the same values back into the fields.
        initView();
        // 获取各按钮的状态
        initData();
        // 为按钮注册事件
        regitsterEvent();
    }

    private void initView() {
        btBack = (Button) findViewById(R.id.choice_export_item_bt_back);
        btConfirm = (Button) findViewById(R.id.choice_export_item_confirm);
        cbCorporation = (CheckBox) findViewById(R.id.choice_export_item_cb_corporation);
        cbPostcode = (CheckBox) findViewById(R.id.choice_export_item_cb_postcode);
        cbMainProduct = (CheckBox) findViewById(R.id.choice_export_item_cb_main_product);
        cbCompanyScope = (CheckBox) findViewById(R.id.choice_export_item_cb_company_scope);
        cbRegisterTime = (CheckBox) findViewById(R.id.choice_export_item_cb_register_time);
        cbRegisterCapital = (CheckBox) findViewById(R.id.choice_export_item_cb_register_capital);
    }


    private void initData() {
        // 首先从数据库中取出最新的各字段开关值
        appContext = new AppContext();
        TaskManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // With no token, nothing is read, but UPDATE is still sent below. The boxes then
                // show whatever the fields hold, which is false on first load.
                if(appContext.token!=null&&!"".equals(appContext.token)){
                    DataPersistence dataPersistence = DataPersistence.getPersistence(ChoiceExportItemActivity.this);
                    configBean = dataPersistence.getConfigInfo(appContext.getUser_2().getId());

                    // When the user has no saved row, the fields keep their current values.
                    if (null != configBean) {
                        cbCorporationState = configBean.isCorporationState();
                        cbPostcodeState = configBean.isPostcodeState();
                        cbMainProductState = configBean.isMainProductState();
                        cbCompanyScopeState = configBean.isCompanyScopeState();
                        cbRegisterTimeState = configBean.isRegisterTimeState();
                        cbRegisterCapitalState = configBean.isRegisterCapitalState();
                    }
                }
                handler.sendEmptyMessage(UPDATE);
            }
        });

    }

    /**
     * Created with the activity on the main thread, so its setChecked calls run on the UI thread
     * even though the UPDATE message comes from a worker task.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case UPDATE:
                cbCorporation.setChecked(cbCorporationState);
                cbPostcode.setChecked(cbPostcodeState);
                cbMainProduct.setChecked(cbMainProductState);
                cbCompanyScope.setChecked(cbCompanyScopeState);
                cbRegisterTime.setChecked(cbRegisterTimeState);
                cbRegisterCapital.setChecked(cbRegisterCapitalState);
                break;
            default:
                break;
            }
        }
    };


    private void regitsterEvent() {
        btBack.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        cbCorporation.setOnCheckedChangeListener(this);
        cbPostcode.setOnCheckedChangeListener(this);
        cbMainProduct.setOnCheckedChangeListener(this);
        cbCompanyScope.setOnCheckedChangeListener(this);
        cbRegisterTime.setOnCheckedChangeListener(this);
        cbRegisterCapital.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.choice_export_item_bt_back:
            finish();
            break;
        case R.id.choice_export_item_confirm:
            // 将各字段值重新写回到持久化文件中
            writeParameterToPreferences();
            break;
        default:
            break;
        }
    }

    /**
     * The screen closes right after the save is queued, so the database write finishes in the
     * background. The task reads the six fields when it runs, not when confirm was pressed.
     */
    private void writeParameterToPreferences() {
        TaskManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if(appContext.token!=null&&!"".equals(appContext.token)){
                    DataPersistence dataPersistence = DataPersistence.getPersistence(ChoiceExportItemActivity.this);
                    // The row is fetched again rather than reusing the one from initData, so the
                    // choice between update and insert matches what is stored when the save runs.
                    configBean = dataPersistence.getConfigInfo(appContext.getUser_2().getId());

                    if (null != configBean) {
                        configBean.setCorporationState(cbCorporationState);
                        configBean.setPostcodeState(cbPostcodeState);
                        configBean.setMainProductState(cbMainProductState);
                        configBean.setCompanyScopeState(cbCompanyScopeState);
                        configBean.setRegisterTimeState(cbRegisterTimeState);
                        configBean.setRegisterCapitalState(cbRegisterCapitalState);
                        dataPersistence.updateConfigInfo(configBean);
                    } else {
                        configBean = new ConfigBean();
                        configBean.setUserid(appContext.getUser_2().getId());
                        configBean.setCorporationState(cbCorporationState);
                        configBean.setPostcodeState(cbPostcodeState);
                        configBean.setMainProductState(cbMainProductState);
                        configBean.setCompanyScopeState(cbCompanyScopeState);
                        configBean.setRegisterTimeState(cbRegisterTimeState);
                        configBean.setRegisterCapitalState(cbRegisterCapitalState);
                        dataPersistence.insertConfigInfo(configBean);
                    }

                }
            }
        });

        this.finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each checkbox id maps to exactly one field. An id outside these six leaves every field
        // unchanged.
        switch (compoundButton.getId()) {
        case R.id.choice_export_item_cb_corporation:
            cbCorporationState = isChecked;
            break;
        case R.id.choice_export_item_cb_postcode:
            cbPostcodeState = isChecked;
            break;
        case R.id.choice_export_item_cb_main_product:
            cbMainProductState = isChecked;
            break;
        case R.id.choice_export_item_cb_company_scope:
            cbCompanyScopeState = isChecked;
            break;
        case R.id.choice_export_item_cb_register_time:
            cbRegisterTimeState = isChecked;
            break;
        case R.id.choice_export_item_cb_register_capital:
            cbRegisterCapitalState = isChecked;
            break;
        default:
            break;
        }
    }
}
