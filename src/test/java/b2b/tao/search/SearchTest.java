package b2b.tao.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import b2b.tao.AppTest;
import b2b.tao.ui.SearchClientActivity;

/** Opens the search screens as the app does: from the home screen, one started screen after another. */
public abstract class SearchTest extends AppTest {

	/** The screen that a button of the home screen starts. */
	static <T extends Activity> T fromHome(int button, Class<T> screen) {
		SearchClientActivity home = Robolectric.buildActivity(SearchClientActivity.class).setup().get();
		home.findViewById(button).performClick();
		return next(home, screen);
	}

	/** The screen that the activity started last, opened with its intent. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** What row pos of a list shows. */
	static String row(ListView list, int pos) {
		return text(list.getAdapter().getView(pos, null, list));
	}
}
