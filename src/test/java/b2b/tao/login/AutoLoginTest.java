/*
 * With credentials saved in the login preferences, the launcher opens the login screen by itself,
 * and it logs in and loads the saved user without any input.
 */
package b2b.tao.login;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import b2b.tao.AppContext;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.ui.SearchClientActivity;

/** A saved account logs in on launch. */
public class AutoLoginTest extends LoginFlowTest {

	@Test
	public void savedAccountLogsInOnLaunch() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit()
				.putString("account", "13700137000").putString("pwd", "888888").commit();
		SearchClientActivity home = home();
		next(home, LoginActivity.class);
		// Login and the user fetch finish off the main thread, hence the poll.
		waitFor(() -> AppContext.token != null && "陈杰".equals(new AppContext().getUser_2().getName()));
	}
}
