package b2b.tao.login;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import b2b.tao.AppContext;
import b2b.tao.LoginActivity.LoginActivity;
import b2b.tao.R;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.ui.ConfigActivity;
import b2b.tao.ui.SearchClientActivity;

/** A saved account logs in on launch; logout from the settings clears it, and the next launch stays logged out. */
public class AutoLoginTest extends LoginFlowTest {

	@Test
	public void savedAccountLogsInOnLaunchUntilLogout() throws Exception {
		final SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("logininfo",
				Context.MODE_PRIVATE);
		saved.edit().putString("account", "13700137000").putString("pwd", "888888").commit();
		SearchClientActivity home = home();
		open(home, LoginActivity.class);
		waitFor(() -> AppContext.token != null && "陈杰".equals(new AppContext().getUser_2().getName()));

		((ListView) home.findViewById(R.id.taoclient_main_choicepage_lv_drag)).performItemClick(null, 7, 7);
		Activity config = open(home, ConfigActivity.class);
		config.findViewById(R.id.tao_config_rl_logout).performClick();
		SecondPromptDialog.getInstance().getDialog().findViewById(R.id.tao_config_update_bt_confirm).performClick();
		assertNull(AppContext.token);
		assertNull(new AppContext().getUser_2().getName());
		waitFor(() -> "".equals(saved.getString("account", null)) && "".equals(saved.getString("pwd", null)));

		assertNull(shadowOf(home()).getNextStartedActivity());
	}
}
