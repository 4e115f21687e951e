/*
 * Shows one company's details, with a map marker when it has coordinates, and offers dialing,
 * collecting, a registry lookup, comment lists, comment entry and error reports. The data arrives
 * whole in the "companyInfo" extra or, when that extra is a CompanyInfo, is fetched by id on a
 * TaskManager thread. Background tasks post GET_COMPANY, COLLECT, REGISTRY, FAIL or
 * JsonUtils.ERROR messages to handler, which updates views or starts screens on the main thread.
 * Login is judged from AppContext.token.
 */
package b2b.tao.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import b2b.tao.AppContext;
import b2b.tao.AppException;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.R;
import b2b.tao.api.TaskManager;
import b2b.tao.bean.BureauBean;
import b2b.tao.bean.CompanyBaseInfo;
import b2b.tao.bean.CompanyBaseInfoList;
import b2b.tao.bean.CompanyInfo;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.common.UIHelper;
import b2b.tao.common.utils.JsonUtils;
import b2b.tao.companyabout.Addcompantcomment;
import b2b.tao.companyabout.CorrectionCompany;
import b2b.tao.companyabout.OtherCorrectionaActivity;
import b2b.tao.companyabout.companylcommentist;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业详情：信息、地图、拨打、收藏、签到/电联/成交、纠错、工商信息
 */
public class SearchClientDetailActivity extends Activity implements OnClickListener {

	/**
	 * Message codes for handler. They must differ from JsonUtils.ERROR, which shares the same
	 * switch; with FAIL the payload is an AppException, and with JsonUtils.ERROR it is a String.
	 */
	private static final int GET_COMPANY = 1;
	private static final int COLLECT = 2;
	private static final int REGISTRY = 3;
	private static final int FAIL = -1;

	public MapView mapView;
	private AppContext appContext;
	/**
	 * The company shown. It is set from the intent in onCreate and replaced by the fetched record
	 * on GET_COMPANY, and every action reads its id or fields.
	 */
	private CompanyBaseInfo info;
	private SecondPromptDialog secondPromptDialog = SecondPromptDialog.getInstance();
	private TextView nameView, categoryView, contactorView, corporationView, establishmentView,
			fundView, productView, scopeView, telView, mobileView, postcodeView, addressView,
			footerNameView, footerTelView;

	/**
	 * Created as a field on the main thread, so handleMessage runs there. The background tasks
	 * below reach the views only by posting to it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_COMPANY:
				// Swaps the id-and-name record for the full one; showData then fills every view
				// and can show the map that onCreate hid.
				info = (CompanyBaseInfo) msg.obj;
				showData();
				break;
			case COLLECT:
				try {
					// The collect reply is JSON text. An err_des key shows the server's message,
					// any other object counts as success, and text that isn't JSON is only logged.
					JSONObject obj = new JSONObject((String) msg.obj);
					if (obj.has("err_des")) {
						UIHelper.ToastMessage(SearchClientDetailActivity.this, obj.getString("err_des"));
					} else {
						UIHelper.ToastMessage(SearchClientDetailActivity.this, "收藏成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case REGISTRY:
				Intent intent = new Intent(SearchClientDetailActivity.this, BureauActivity.class);
				intent.putExtra("bean", (BureauBean) msg.obj);
				startActivity(intent);
				break;
			case JsonUtils.ERROR:
				UIHelper.ToastMessage(SearchClientDetailActivity.this, (String) msg.obj);
				break;
			case FAIL:
				((AppException) msg.obj).makeToast(SearchClientDetailActivity.this);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_client_detail);
		appContext = (AppContext) getApplication();
		findView();

		info = (CompanyBaseInfo) getIntent().getSerializableExtra("companyInfo");
		// 浏览足迹只带id和名称，详情从服务器取
		if (info instanceof CompanyInfo) {
			// Until the fetch returns, only the name is shown and the map stays hidden; if the
			// fetch finds nothing, the screen stays that way.
			nameView.setText(info.getName());
			mapView.setVisibility(View.GONE);
			getCompany(info.getId());
		} else {
			showData();
		}

		// 首次进入显示引导图
		SharedPreferences preferences = getSharedPreferences("isFirstLunch", MODE_PRIVATE);
		// The default true starts the guide on the first visit. The flag is written false on every
		// onCreate, so the guide opens only once unless the app's preferences are cleared.
		if (preferences.getBoolean("isFirstsearchdetail", true)) {
			startActivity(new Intent(this, SearchDetailSplashActivity.class));
		}
		preferences.edit().putBoolean("isFirstsearchdetail", false).commit();
	}

	private void findView() {
		// Each id here gets this activity as its click listener and has a case in onClick; an id
		// added to only one of the two does nothing.
		int[] ids = { R.id.client_detail_backbtn, R.id.client_detail_collect, R.id.ll_connection,
				R.id.commercial_bureau_detail, R.id.rl_detail_signin, R.id.rl_detail_tel,
				R.id.rl_detail_success, R.id.client_detail_signin_linear, R.id.client_detail_tel_linear,
				R.id.client_detail_success_linear, R.id.client_detail_recorrect, R.id.detail_footer_call };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		nameView = (TextView) findViewById(R.id.detail_info_name);
		categoryView = (TextView) findViewById(R.id.detail_info_category);
		contactorView = (TextView) findViewById(R.id.detail_info_contactor);
		corporationView = (TextView) findViewById(R.id.detail_info_corporation);
		establishmentView = (TextView) findViewById(R.id.detail_info_establishment);
		fundView = (TextView) findViewById(R.id.detail_info_registered_fund);
		productView = (TextView) findViewById(R.id.detail_info_product);
		scopeView = (TextView) findViewById(R.id.detail_info_scope);
		telView = (TextView) findViewById(R.id.detail_info_tel);
		mobileView = (TextView) findViewById(R.id.detail_info_mobile);
		postcodeView = (TextView) findViewById(R.id.detail_info_postcode);
		addressView = (TextView) findViewById(R.id.detail_info_address);
		footerNameView = (TextView) findViewById(R.id.detail_footer_name);
		footerTelView = (TextView) findViewById(R.id.detail_footer_tel);
		mapView = (MapView) findViewById(R.id.searchclientmapview);
	}

	private void showData() {
		nameView.setText(info.getName());
		categoryView.setText("所属行业：" + info.getCategory());
		contactorView.setText("联系人：" + info.getContactor());
		corporationView.setText("法人：" + info.getCorporation());
		establishmentView.setText("成立时间：" + CorrectionCompany.convertToEstablishmentStr(info.getEstablishment()));
		fundView.setText("注册资金：" + info.getRegistered_fund());
		productView.setText("主营产品：" + info.getProduct());
		scopeView.setText("公司规模：" + ExportActivity.convertToScopeStr(info.getScope()));
		telView.setText("电话：" + info.getTel());
		mobileView.setText("手机：" + info.getMobile());
		postcodeView.setText("邮编：" + info.getPostcode());
		addressView.setText("地址：" + info.getAddress());
		footerNameView.setText(info.getContactor());
		footerTelView.setText(getPhone());

		// geoy为纬度，geox为经度；无坐标不显示地图
		String geox = info.getGeox();
		String geoy = info.getGeoy();
		// The checks run left to right, so parseDouble only sees non-empty strings. Zero or
		// negative coordinates count as missing, so a point at 0,0 hides the map.
		if (geox != null && geoy != null && geox.length() != 0 && geoy.length() != 0
				&& Double.parseDouble(geox) > 0 && Double.parseDouble(geoy) > 0) {
			mapView.setVisibility(View.VISIBLE);
			// GeoPoint takes latitude, then longitude, in millionths of a degree: geoy "39.5" and
			// geox "116.25" become 39500000 and 116250000, and the cast drops any digits past the
			// sixth decimal.
			GeoPoint point = new GeoPoint((int) (Double.parseDouble(geoy) * 1e6),
					(int) (Double.parseDouble(geox) * 1e6));
			// showData runs once per path (from onCreate or from GET_COMPANY), so one overlay with
			// one marker is added, and its title and snippet are both the company name.
			OverlayClient overlay = new OverlayClient(getResources().getDrawable(R.drawable.icon_marka),
					this, mapView);
			overlay.mGeoList.add(new OverlayItem(point, info.getName(), info.getName()));
			overlay.addItem(overlay.mGeoList);
			mapView.getOverlays().add(overlay);
			mapView.getController().setZoom(16);
			mapView.getController().animateTo(point, null);
			mapView.refresh();
		} else {
			mapView.setVisibility(View.GONE);
		}
	}

	/**
	 * 手机优先，否则座机；多个号码取第一个
	 */
	private String getPhone() {
		String phone = info.getMobile();
		if (phone == null || phone.length() == 0) {
			phone = info.getTel();
		}
		// With mobile "" and tel "0571-1,0571-2" the result is "0571-1". If both are empty or
		// null, that empty value is returned and call() rejects it.
		if (phone != null && phone.contains(",")) {
			phone = phone.split(",")[0];
		}
		return phone;
	}

	private boolean isLogin() {
		// The token is read fresh each time, so a login made on another screen counts here on
		// return.
		return AppContext.token != null && !"".equals(AppContext.token);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view is resumed, paused and destroyed with the activity, even when it is hidden.
		mapView.onResume();
		// 未登录不显示电话
		int visibility = isLogin() ? View.VISIBLE : View.INVISIBLE;
		// INVISIBLE keeps the views' space so the layout does not shift. This is rechecked on
		// every resume, for example after coming back from LoginActivity.
		telView.setVisibility(visibility);
		mobileView.setVisibility(visibility);
		footerTelView.setVisibility(visibility);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.client_detail_backbtn:
			finish();
			break;
		case R.id.client_detail_collect:
			// Collect and call need login; the comment lists, registry lookup and correction do
			// not, and addComment checks login itself.
			if (isLogin()) {
				collect();
			} else {
				logintip();
			}
			break;
		case R.id.detail_footer_call:
			if (isLogin()) {
				call();
			} else {
				logintip();
			}
			break;
		case R.id.ll_connection:
			// 从客户电话进入时带有名片的全部字段
			if (getIntent().getStringExtra("flag_tel") != null) {
				Intent intent = new Intent(this, TeleDetailActivity.class);
				intent.putExtras(getIntent().getExtras());
				startActivity(intent);
			}
			break;
		case R.id.commercial_bureau_detail:
			getRegistry();
			break;
		case R.id.rl_detail_signin:
			// The strings "arrived", "called" and "sold" select the comment kind, with the same
			// values used for listing and for adding.
			showComments("arrived");
			break;
		case R.id.rl_detail_tel:
			showComments("called");
			break;
		case R.id.rl_detail_success:
			showComments("sold");
			break;
		case R.id.client_detail_signin_linear:
			addComment("arrived");
			break;
		case R.id.client_detail_tel_linear:
			addComment("called");
			break;
		case R.id.client_detail_success_linear:
			addComment("sold");
			break;
		case R.id.client_detail_recorrect:
			recorrect();
			break;
		}
	}

	private void call() {
		String phone = getPhone();
		// No number means only a toast, and no time is recorded.
		if (phone == null || phone.length() == 0) {
			UIHelper.ToastMessage(this, "暂无电话");
			return;
		}
		// 记录拨打时间，收藏列表显示
		SharedPreferences preferences = getSharedPreferences("SearchDetail_call_info", Context.MODE_PRIVATE);
		// The time is stored under the company id before the dialer opens, so it marks pressing
		// call rather than a completed call, and a later call overwrites it.
		preferences.edit().putString(info.getId(),
				new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date())).commit();
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	private void getCompany(final String id) {
		TaskManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					// Only the first record is used; an empty result sends no message, leaving
					// just the name shown.
					CompanyBaseInfoList list = CompanyBaseInfoList.parse(appContext.getCompany(id));
					if (list.getPageSize() > 0) {
						handler.obtainMessage(GET_COMPANY, list.getBaseInfoList().get(0)).sendToTarget();
					}
				} catch (AppException e) {
					e.printStackTrace();
					handler.obtainMessage(FAIL, e).sendToTarget();
				}
			}
		});
	}

	private void collect() {
		TaskManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					// The raw reply text goes to the handler, which parses it on the main thread.
					handler.obtainMessage(COLLECT, appContext.collect(info.getId())).sendToTarget();
				} catch (AppException e) {
					e.printStackTrace();
					handler.obtainMessage(FAIL, e).sendToTarget();
				}
			}
		});
	}

	private void getRegistry() {
		TaskManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					// 出错时parsequery向handler发送err_des
					BureauBean bean = JsonUtils.parsequery(appContext.getRegistry(info.getId()), handler);
					if (bean != null) {
						handler.obtainMessage(REGISTRY, bean).sendToTarget();
					}
				} catch (AppException e) {
					e.printStackTrace();
					handler.obtainMessage(FAIL, e).sendToTarget();
				}
			}
		});
	}

	private void showComments(String type) {
		Intent intent = new Intent(this, companylcommentist.class);
		// The id travels under "companyyid" here but under "id" in addComment; each key must match
		// what its target screen reads.
		intent.putExtra("companyyid", info.getId());
		intent.putExtra("type", type);
		startActivity(intent);
	}

	private void addComment(String type) {
		if (!isLogin()) {
			logintip();
			return;
		}
		Intent intent = new Intent(this, Addcompantcomment.class);
		intent.putExtra("name", info.getName());
		intent.putExtra("type", type);
		intent.putExtra("id", info.getId());
		startActivity(intent);
	}

	private void recorrect() {
		// which is the tapped item's index: 0 opens CorrectionCompany and 1 opens
		// OtherCorrectionaActivity, and both receive a CompanyInfo copy of the company.
		new AlertDialog.Builder(this).setItems(new String[] { "名称、地址、联系人、电话有误", "其他错误" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(SearchClientDetailActivity.this,
								which == 0 ? CorrectionCompany.class : OtherCorrectionaActivity.class);
						intent.putExtra("companyinfo", toCompanyInfo());
						startActivity(intent);
					}
				}).show();
	}

	private CompanyInfo toCompanyInfo() {
		// Copies field by field so the correction screens always get a CompanyInfo, whatever
		// subtype info is; a field added to CompanyBaseInfo needs a line here too.
		CompanyInfo companyInfo = new CompanyInfo();
		companyInfo.setId(info.getId());
		companyInfo.setName(info.getName());
		companyInfo.setTel(info.getTel());
		companyInfo.setMobile(info.getMobile());
		companyInfo.setContactor(info.getContactor());
		companyInfo.setGeox(info.getGeox());
		companyInfo.setGeoy(info.getGeoy());
		companyInfo.setCategory(info.getCategory());
		companyInfo.setCorporation(info.getCorporation());
		companyInfo.setEstablishment(info.getEstablishment());
		companyInfo.setProduct(info.getProduct());
		companyInfo.setRegistered_fund(info.getRegistered_fund());
		companyInfo.setScope(info.getScope());
		companyInfo.setPostcode(info.getPostcode());
		companyInfo.setAddress(info.getAddress());
		return companyInfo;
	}

	public void logintip() {
		// showDialog runs before getDialog, and the dialog's views are then changed in place: the
		// content area is hidden and the title and confirm text are replaced to make a login
		// prompt.
		secondPromptDialog.showDialog(this);
		Dialog dialog = secondPromptDialog.getDialog();
		TextView updatetTextView = (TextView) dialog.findViewById(R.id.tao_config_update_tv_name);
		updatetTextView.setText("你还未登录，请先登录 ");
		ScrollView content = (ScrollView) dialog.findViewById(R.id.tao_config_update_rl_content);
		content.setVisibility(View.GONE);

		Button cancel = (Button) dialog.findViewById(R.id.tao_config_update_bt_cancle);
		Button confirm = (Button) dialog.findViewById(R.id.tao_config_update_bt_confirm);
		confirm.setText(R.string.config_confirm_name);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				secondPromptDialog.dissDialog();
			}
		});
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm closes the prompt and opens LoginActivity; onResume then rechecks the
				// phone views when this screen returns.
				secondPromptDialog.dissDialog();
				startActivity(new Intent(SearchClientDetailActivity.this, LoginActivity.class));
			}
		});
	}
}
