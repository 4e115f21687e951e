/*
 * Drives the launcher's back key and its startup version check through the one shared
 * SecondPromptDialog instance. A first back opens the exit prompt, a second back closes it, and
 * confirming finishes the activity and kills the process. A newer version in the version table
 * makes the launcher show the prompt with its notes split one per line, and confirming opens the
 * download page in a viewer.
 */
package b2b.tao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import b2b.tao.R;
import b2b.tao.common.SecondPromptDialog;
import b2b.tao.stub.Store;
import b2b.tao.ui.SearchClientActivity;

/** Back asks before leaving; the launcher's update check. */
public class ExitAndUpdateTest extends HomeTest {

	/**
	 * A singleton: the same dialog serves the exit question and the update notice, so each test
	 * reads it after the screen has shown it.
	 */
	private static final SecondPromptDialog prompt = SecondPromptDialog.getInstance();

	private static void back(SearchClientActivity home) {
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backAsksToExitAndConfirmEndsTheApp() throws Exception {
		SearchClientActivity home = home();
		back(home);
		Dialog dialog = prompt.getDialog();
		assertTrue(dialog.isShowing());
		assertEquals(home.getString(R.string.home_exit_title_name), text(dialog.getWindow().getDecorView()).split("\n")[0]);
		back(home);
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());

		back(home);
		prompt.getDialog().findViewById(R.id.tao_config_update_bt_confirm).performClick();
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void launcherShowsTheServersNewerVersionWithItsNotes() throws Exception {
		Store.table("version").get(0).put("ver", "1.2");
		Store.table("version").get(0).put("desc", "1.书签翻页2.城市选择");
		SearchClientActivity home = home();
		// The version check answers off the main thread, so the prompt is polled for.
		waitFor(() -> prompt.isShowing());
		String shown = text(prompt.getDialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("发现新版本 1.2") && shown.contains("1. 书签翻页\n2. 城市选择"));
		prompt.getDialog().findViewById(R.id.tao_config_update_bt_confirm).performClick();
		Intent download = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("/www/download.html"));
	}
}
