/*
 * Shows one registration record that arrives as a BureauBean in the launching intent's extras.
 * findView binds the layout rows and text views, then showData copies each bean field into its
 * text view. The state field decides how the final result row reads. One state keeps the
 * check-time row and relabels the result. Two other states hide the check-time row and put the
 * bean's checkout time or revoke time in the result value. Resume and pause are forwarded to
 * AppContext, and the back image closes the screen.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.bean.BureauBean;

public class BureauActivity extends Activity implements View.OnClickListener {
    private ImageView person_common_back;
    private TextView person_main;
    private LinearLayout ll_name, ll_regid, ll_regtype, ll_regtime, ll_registered_fund, ll_period_start, ll_period_end,
            ll_corporation, ll_state, ll_area, ll_register_department, ll_address, ll_purpose, ll_checktime,
            ll_checkresult;
    private TextView tv_name, tv_regid, tv_regtype, tv_corporation, tv_regtime, tv_registered_fund, tv_period_start,
            tv_period_end, tv_register_department, tv_state, tv_area, tv_address, tv_purpose, tv_checktime,
            tv_checktime_one, tv_checkresult, tv_checkresult_result;
    private BureauBean bean;
    private static final String TAG = "BureauActivity";
    private AppContext ac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ac = (AppContext) getApplication();
        setContentView(R.layout.activity_bureau);
        // Precondition: the launching intent must carry extras with a BureauBean under the key
        // "bean". Without extras, getExtras() returns null and this line throws.
        bean = (BureauBean) getIntent().getExtras().getSerializable("bean");
        // findView must run before showData, because showData writes into the views that findView
        // binds.
        findView();
        showData(bean);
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
     * Fills every text view from the bean first, then lets the state branches overwrite the result
     * label and the result value.
     */
    private void showData(BureauBean bean) {
        tv_address.setText(bean.getAddress());
        tv_area.setText(bean.getArea());
        tv_corporation.setText(bean.getCorporation());
        tv_name.setText(bean.getName());
        tv_period_end.setText(bean.getPeriod_end());
        tv_period_start.setText(bean.getPeriod_start());
        tv_purpose.setText(bean.getPurpose());
        tv_regid.setText(bean.getRegid());
        tv_register_department.setText(bean.getRegister_department());
        tv_registered_fund.setText(bean.getRegistered_fund());
        tv_regtime.setText(bean.getRegtime());
        tv_regtype.setText(bean.getRegtype());
        tv_state.setText(bean.getState());
        tv_checktime.setText(bean.getChecktime());
        // Default result value. Two of the state branches below replace it with a date taken from
        // another bean field.
        tv_checkresult.setText(bean.getCheckresult());
        // Only these three exact state strings change the layout. Any other state, including null,
        // leaves the result label from the layout and does not touch the check-time row's
        // visibility.
        if ("开业".equals(bean.getState())) {
            tv_checkresult_result.setText("年检结果:");
            ll_checktime.setVisibility(View.VISIBLE);
        } else if ("注销".equals(bean.getState())) {
            // The label becomes the state text plus a fixed suffix, and the result value switches
            // from getCheckresult to getCheckouttime.
            tv_checkresult_result.setText(bean.getState() + "日期:");
            ll_checktime.setVisibility(View.GONE);
            tv_checkresult.setText(bean.getCheckouttime());
        } else if ("吊销".equals(bean.getState())) {
            // Same pattern as the previous branch, but the value comes from getRevoketime.
            tv_checkresult_result.setText(bean.getState() + "日期:");
            ll_checktime.setVisibility(View.GONE);
            tv_checkresult.setText(bean.getRevoketime());
        }

        // The header is looked up here instead of in findView, so it is bound only when showData
        // runs.
        person_main = (TextView) findViewById(R.id.tv_person_main);
        person_main.setTextSize(17);
        // Names longer than 12 characters are cut for the header. For example, a 15-character name
        // shows its first 12 characters plus "...", while a 12-character name is shown whole.
        if (bean.getName().length() > 12) {
            person_main.setText(bean.getName().substring(0, 12) + "...");
        } else {
            person_main.setText(bean.getName());
        }
        // Result code 999 is what the launching activity receives in onActivityResult once this
        // screen finishes.
        setResult(999);
    }

    /**
     * The back image is the only view given a click listener here, so onClick only has that one id
     * to handle.
     */
    private void findView() {
        person_common_back = (ImageView) findViewById(R.id.person_common_back);
        person_common_back.setOnClickListener(this);

        ll_regid = (LinearLayout) findViewById(R.id.ll_regid);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_regtype = (LinearLayout) findViewById(R.id.ll_regtype);
        ll_corporation = (LinearLayout) findViewById(R.id.ll_corporation);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        ll_regtime = (LinearLayout) findViewById(R.id.ll_regtime);
        ll_registered_fund = (LinearLayout) findViewById(R.id.ll_registered_fund);
        ll_period_start = (LinearLayout) findViewById(R.id.ll_period_start);
        ll_period_end = (LinearLayout) findViewById(R.id.ll_period_end);
        ll_register_department = (LinearLayout) findViewById(R.id.ll_register_department);
        ll_state = (LinearLayout) findViewById(R.id.ll_state);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_purpose = (LinearLayout) findViewById(R.id.ll_purpose);
        ll_checktime = (LinearLayout) findViewById(R.id.ll_checktime);
        ll_checkresult = (LinearLayout) findViewById(R.id.ll_checkresult);

        tv_regid = (TextView) findViewById(R.id.tv_regid);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_regtype = (TextView) findViewById(R.id.tv_regtype);
        tv_corporation = (TextView) findViewById(R.id.tv_corporation);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_regtime = (TextView) findViewById(R.id.tv_regtime);
        tv_registered_fund = (TextView) findViewById(R.id.tv_registered_fund);
        tv_period_start = (TextView) findViewById(R.id.tv_period_start);
        tv_period_end = (TextView) findViewById(R.id.tv_period_end);
        tv_register_department = (TextView) findViewById(R.id.tv_register_department);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_purpose = (TextView) findViewById(R.id.tv_purpose);
        tv_checktime = (TextView) findViewById(R.id.tv_checktime);
        tv_checktime_one = (TextView) findViewById(R.id.tv_checktime_one);
        tv_checkresult = (TextView) findViewById(R.id.tv_checkresult);
        tv_checkresult_result = (TextView) findViewById(R.id.tv_checkresult_result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_common_back:
                finish();
                break;

            default:
                break;
        }
    }
}
