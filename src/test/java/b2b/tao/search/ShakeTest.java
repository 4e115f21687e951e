/*
 * Drives the shake screen, opened from the home screen, and checks the company card it shows.
 * card() steps the main looper in 100 ms slices until the card is visible, and shakeEnds() plays
 * one shake out and checks that its loading dialog closed. Each test sets search history, the
 * token, sensors or the server address before shaking, since these decide what the load asks for;
 * Store edits change what the stub server answers.
 */
package b2b.tao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.bean.CompanyBaseInfo;
import b2b.tao.common.ConstantUtils;
import b2b.tao.db.DataPersistence;
import b2b.tao.stub.Store;
import b2b.tao.stub.StubServer;
import b2b.tao.ui.SearchClientDetailActivity;
import b2b.tao.ui.ShakeActivity;

public class ShakeTest extends SearchTest {

	/** Lets the shake animation play (1.2 s) until the card shows. */
	static String card(ShakeActivity shake) throws Exception {
		final View card = shake.findViewById(R.id.shake_rl_content);
		// Each check moves the main looper clock on by 100 ms, so the animation's delayed steps
		// run without real waiting.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return card.getVisibility() == View.VISIBLE;
		});
		return text(card);
	}

	@Test
	public void againShowsATopCompanyWithoutPhoneAndOpensIt() throws Exception {
		ShakeActivity shake = fromHome(R.id.client_footer_shake, ShakeActivity.class);
		DataPersistence.getPersistence(shake).DeleteHis(); // no last keyword: the top list
		shake.findViewById(R.id.shake_bt_again).performClick();
		String card = card(shake);
		assertEquals(2, card.split("\n").length); // name and contactor, no phone
		// Emptied so that, once the card is opened, entry 0 of the browse history can only be the
		// company just opened.
		DataPersistence.getPersistence(shake).deleteBrowsHis();
		shake.findViewById(R.id.shake_rl_content).performClick();
		SearchClientDetailActivity detail = next(shake, SearchClientDetailActivity.class);
		CompanyBaseInfo company = (CompanyBaseInfo) detail.getIntent().getSerializableExtra("companyInfo");
		assertTrue(card.startsWith(company.getName() + "\n"));
		assertEquals(company.getName(), DataPersistence.getPersistence(shake).GetBrowserHis("").get(0).getCompanyName());
		String address = Store.find("company", "id", company.getId()).get("address");
		assertTrue(text(detail.getWindow().getDecorView()).contains("地址：" + address + "\n"));
	}

	@Test
	public void shakeFindsACompanyOfTheLastSearchWithPhoneWhenLoggedIn() throws Exception {
		// With a token set the card carries a phone number, which the first assertion below
		// checks.
		AppContext.token = "logged-in";
		Context app = RuntimeEnvironment.getApplication();
		DataPersistence.getPersistence(app).SetSearchingHis(ConstantUtils.TAO_CLIENT_SEARCH_HISTORY.getValue(), "杭州");
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		// The accelerometer is added before the screen opens, so it is already there when the
		// screen starts.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		ShakeActivity shake = fromHome(R.id.client_footer_shake, ShakeActivity.class);
		// A resting reading, real time, then a jump from (0, 0, 9) to (30, 30, 9); this jump is
		// what the test expects to count as a shake.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9 }).build());
		Thread.sleep(150);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 30, 30, 9 }).build());
		String card = card(shake);
		assertTrue(card, card.startsWith("杭州"));
		// Either number is accepted, as more than one Hangzhou company can come up.
		assertTrue(card, card.contains("1390000102") || card.contains("1390000103"));

		Store.find("company", "id", "1002").put("mobile", ""); // a company with no phone at all
		Store.find("company", "id", "1002").put("tel", "");
		// History is cleared first so that 宏达 is the only last keyword.
		DataPersistence.getPersistence(app).DeleteHis();
		DataPersistence.getPersistence(app).SetSearchingHis(ConstantUtils.TAO_CLIENT_SEARCH_HISTORY.getValue(), "宏达");
		shake.findViewById(R.id.shake_bt_again).performClick();
		card = card(shake);
		// With both mobile and tel empty, the card ends after the contactor line.
		assertEquals("深圳市宏达电子科技有限公司\n刘洋\n", card);
	}

	/** Plays the animation out and lets the load that it starts end: the loading dialog is closed. */
	static void shakeEnds(ShakeActivity shake) throws Exception {
		shake.findViewById(R.id.shake_bt_again).performClick();
		// Two seconds is more than the 1.2 s animation, so the load it starts has begun before
		// settle().
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aShakeThatFindsNothingOrFailsLetsTheNextOneLoad() throws Exception {
		ShakeActivity shake = fromHome(R.id.client_footer_shake, ShakeActivity.class);
		String history = ConstantUtils.TAO_CLIENT_SEARCH_HISTORY.getValue();
		DataPersistence.getPersistence(shake).SetSearchingHis(history, "无此产品");
		shakeEnds(shake);
		// Nothing answers at port 1, so this shake's load fails.
		AppContext.SERVER = "http://127.0.0.1:1/";
		shakeEnds(shake);
		AppContext.SERVER = "http://127.0.0.1:" + StubServer.start() + "/";
		DataPersistence.getPersistence(shake).DeleteHis();
		DataPersistence.getPersistence(shake).SetSearchingHis(history, "杭州");
		shake.findViewById(R.id.shake_bt_again).performClick();
		// After one shake that found nothing and one that failed, a third still loads and shows a
		// card.
		assertTrue(card(shake).startsWith("杭州"));
	}
}
