package b2b.tao.search;

import android.app.Activity;
import android.widget.ListView;

import b2b.tao.AppTest;
import b2b.tao.ui.SearchClientActivity;

/** Opens the search screens as the app does: from the home screen, one started screen after another. */
public abstract class SearchTest extends AppTest {

	/** The screen that a button of the home screen starts. */
	static <T extends Activity> T fromHome(int button, Class<T> screen) throws Exception {
		SearchClientActivity home = home();
		home.findViewById(button).performClick();
		return next(home, screen);
	}

	/** What row pos of a list shows. */
	static String row(ListView list, int pos) {
		return text(list.getAdapter().getView(pos, null, list));
	}
}
