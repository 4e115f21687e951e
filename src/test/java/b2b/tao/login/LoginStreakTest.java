/*
 * After one real login creates the user's row, each case rewrites that row with a count and a
 * last-login date some days back, logs in again and checks the new count and export number.
 */
package b2b.tao.login;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import b2b.tao.AppContext;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.bean.ContinueLoginBean;
import b2b.tao.db.DataPersistence;

/** The consecutive-login days that the left menu keeps in the LOGIN table after each login. */
public class LoginStreakTest extends LoginFlowTest {

	private static final long DAY = 24L * 3600 * 1000;

	@Test
	public void nextDayAddsOneTenthDayEarnsExportsGapRestarts() throws Exception {
		login(openLogin()[1], "13800138000", "123456");
		final DataPersistence db = DataPersistence.getPersistence(RuntimeEnvironment.getApplication());
		waitFor(() -> db.getLoginParams("1").size() == 1);
		// {count before, days since the last login, count after, exportnum after}
		String[][] cases = { { "3", "1", "4", "0" }, { "9", "1", "10", "2" }, { "5", "3", "1", "0" } };
		for (final String[] c : cases) {
			ContinueLoginBean last = new ContinueLoginBean();
			last.setUserid("1");
			last.setCount(c[0]);
			last.setExportnum("0");
			// Days back are turned into milliseconds; the long DAY makes the product a long, so it
			// cannot overflow int.
			last.setDate(String.valueOf(System.currentTimeMillis() - Integer.parseInt(c[1]) * DAY));
			db.updateLoginParams(last);
			AppContext.token = null;
			login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800138000", "123456");
			// Waits for the count to leave its seeded value, since the row is updated only after
			// the login answers.
			waitFor(() -> !c[0].equals(db.getLoginParams("1").get(0).getCount()));
			assertEquals(c[2], db.getLoginParams("1").get(0).getCount());
			assertEquals(c[3], db.getLoginParams("1").get(0).getExportnum());
		}
	}
}
