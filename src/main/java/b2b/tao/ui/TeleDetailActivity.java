/*
 * Shows one telemarketing contact's details, taken from the extras of the launching intent.
 * findView looks up every row and field view once and makes the rows visible. init then keeps the
 * extras and posts SET_DETAILDATA to the activity's own handler. When the main thread handles that
 * message, setTelDetailDatas copies each non-empty string extra into its matching TextView. The
 * views must already be found, so findView has to run before init.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b2b.tao.R;

/**
 * 电话营销集的详情页
 */
public class TeleDetailActivity extends Activity implements View.OnClickListener{
	/**
	 * 返回
	 */
	private ImageView back;
	/**
	 * 名字
	 */
	private TextView info_name;
	/**
	 * 简介
	 */
	private TextView info_des;
	/**
	 * 所属行业
	 */
	private TextView info_category;
	/**
	 * Each *_linear row wraps the TextView declared after it. findView makes every row visible, so
	 * a row still shows when its value is never filled.
	 */
	private LinearLayout info_category_linear;
	/**
	 * 负责人
	 */
	private LinearLayout info_contactor_linear;
	private TextView info_contactor;
	/**
	 * 职位
	 */
	private LinearLayout info_position_linear;
	private TextView info_position;
	/**
	 * 法人
	 */
	private LinearLayout info_corporation_linear;
	private TextView info_corporation;
	/**
	 * 电话
	 */
	private LinearLayout tel_linear;
	private TextView info_tel;
	/**
	 * 手机
	 */
	private LinearLayout mobile_linear;
	private TextView info_mobile;
	/**
	 * 传真
	 */
	private LinearLayout fax_linear;
	private TextView info_fax;
	/**
	 * 电子邮箱
	 */
	private LinearLayout email_linear;
	private TextView info_email;
	/**
	 * 邮编
	 */
	private LinearLayout postcode_linear;
	private TextView info_postcode;
	/**
	 * 公司地址
	 */
	private LinearLayout address_linear;
	private TextView info_address;
	
	/**
	 * Message code that handleMessage reacts to; only init sends it.
	 */
	private static final int SET_DETAILDATA = 0x30001;
	/**
	 * Extras of the launching intent, kept so the handler can read them later; null when the
	 * activity was started without extras.
	 */
	private Bundle bundle;
	/**
	 * Read from the "company_id" extra in init.
	 */
	private String companyId;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The layout has to be set before findView, because findViewById searches this content
		// view.
		setContentView(R.layout.activity_client_tel_collection_detail);
		findView();
		// init must come after findView: the message it posts is handled on the main thread and
		// writes into the views that findView looked up.
		init();
	}
	
	/**
	 * 接收handler传过来的消息
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only SET_DETAILDATA is acted on; any other message code is ignored.
			switch (msg.what) {
			case SET_DETAILDATA:
				setTelDetailDatas();
				break;
			}
		}
	};

	/**
	 * 为详情页面提供数据
	 */
	protected void setTelDetailDatas() {
		// Each field is set only when its extra is neither null nor empty; otherwise the TextView
		// keeps its text from the layout. The keys read are name, category, contactor, position,
		// corporation, tel, mobile, fax, email, postcode and address.
		if (!TextUtils.isEmpty(bundle.getString("name"))) {
			info_name.setText(bundle.getString("name"));
		}
		if (!TextUtils.isEmpty(bundle.getString("category"))) {
			info_category.setText(bundle.getString("category"));
		}
		if (!TextUtils.isEmpty(bundle.getString("contactor"))) {
			info_contactor.setText(bundle.getString("contactor"));
		}
		if (!TextUtils.isEmpty(bundle.getString("position"))) {
			info_position.setText(bundle.getString("position"));
		}
		if (!TextUtils.isEmpty(bundle.getString("corporation"))) {
			info_corporation.setText(bundle.getString("corporation"));
		}
		if (!TextUtils.isEmpty(bundle.getString("tel"))) {
			info_tel.setText(bundle.getString("tel"));
		}
		if (!TextUtils.isEmpty(bundle.getString("mobile"))) {
			info_mobile.setText(bundle.getString("mobile"));
		}
		if (!TextUtils.isEmpty(bundle.getString("fax"))) {
			info_fax.setText(bundle.getString("fax"));
		}
		if (!TextUtils.isEmpty(bundle.getString("email"))) {
			info_email.setText(bundle.getString("email"));
		}
		if (!TextUtils.isEmpty(bundle.getString("postcode"))) {
			info_postcode.setText(bundle.getString("postcode"));
		}
		if (!TextUtils.isEmpty(bundle.getString("address"))) {
			info_address.setText(bundle.getString("address"));
		}
	}

	/**
	 * 提取出其他activity接收的数据
	 */
	private void init() {
		// getExtras returns null when the intent carries no extras. In that case no message is
		// sent, companyId stays null and every field keeps its layout text.
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			companyId = bundle.getString("company_id");  //获取公司id
			
			// Posting instead of calling setTelDetailDatas directly means the fields are filled in
			// a later pass of the main looper, after onCreate has returned.
			handler.sendEmptyMessage(SET_DETAILDATA);    //发送消息
		}
	}

	/**
	 * 找到页面的控件并为对应的控件设置相关数据
	 */
	private void findView() {
		back = (ImageView)findViewById(R.id.person_common_back);
		// The activity is its own click listener; onClick dispatches on the view id.
		this.back.setOnClickListener(this);
		
		this.info_name = (TextView)findViewById(R.id.detail_info_name);
		
		this.info_des = (TextView)findViewById(R.id.detail_info_des);
		// The description gets fixed text here and is never filled from the extras.
		this.info_des.setText("公司的描述");
		this.info_des.setVisibility(View.VISIBLE);
		
		this.info_category_linear = (LinearLayout)findViewById(R.id.info_category_linear);
		this.info_category_linear.setVisibility(View.VISIBLE);
		this.info_category = (TextView)findViewById(R.id.detail_info_category);
		
		this.info_contactor_linear = (LinearLayout)findViewById(R.id.info_contactor_linear);
		this.info_contactor_linear.setVisibility(View.VISIBLE);
		this.info_contactor = (TextView)findViewById(R.id.detail_info_contactor);
		
		this.info_position_linear = (LinearLayout)findViewById(R.id.info_position_linear);
		this.info_position_linear.setVisibility(View.VISIBLE);
		this.info_position = (TextView)findViewById(R.id.detail_info_position);
		
		this.info_corporation_linear = (LinearLayout)findViewById(R.id.info_corporation_linear);
		this.info_corporation_linear.setVisibility(View.VISIBLE);
		this.info_corporation = (TextView)findViewById(R.id.detail_info_corporation);
		
		this.tel_linear = (LinearLayout)findViewById(R.id.info_tel_linear);
		this.tel_linear.setVisibility(View.VISIBLE);
		this.info_tel = (TextView)findViewById(R.id.detail_info_tel);
		
		this.mobile_linear = (LinearLayout)findViewById(R.id.info_mobile_linear);
		this.mobile_linear.setVisibility(View.VISIBLE);
		this.info_mobile = (TextView)findViewById(R.id.detail_info_mobile);
		
		this.fax_linear = (LinearLayout)findViewById(R.id.info_fax_linear);
		this.fax_linear.setVisibility(View.VISIBLE);
		this.info_fax = (TextView)findViewById(R.id.detail_info_fax);
		
		this.email_linear = (LinearLayout)findViewById(R.id.info_email_linear);
		this.email_linear.setVisibility(View.VISIBLE);
		this.info_email = (TextView)findViewById(R.id.detail_info_email);
		
		this.postcode_linear = (LinearLayout)findViewById(R.id.info_postcode_linear);
		this.postcode_linear.setVisibility(View.VISIBLE);
		this.info_postcode = (TextView)findViewById(R.id.detail_info_postcode);
		
		this.address_linear = (LinearLayout)findViewById(R.id.info_address_linear);
		this.address_linear.setVisibility(View.VISIBLE);
		this.info_address = (TextView)findViewById(R.id.detail_info_address);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back image's id is handled; finish closes this page and returns to the previous
		// screen.
		switch (v.getId()){
		case R.id.person_common_back:
			finish();
			break;
		}
	}
}
