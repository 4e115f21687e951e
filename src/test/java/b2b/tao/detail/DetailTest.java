package b2b.tao.detail;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import b2b.tao.AppTest;
import b2b.tao.R;
import b2b.tao.ui.SearchClientActivity;
import b2b.tao.ui.SearchClientDetailActivity;

/** The detail screen opened from the home screen's hot list, and the screens it starts. */
public abstract class DetailTest extends AppTest {

	/** The detail of the hot company at position (0 深圳市华科软件有限公司 1001, 1 上海浦江软件有限公司 1013, 6 深圳市安康医疗器械有限公司 1006), as a tap opens it; the first-visit guide it starts is passed. */
	static SearchClientDetailActivity detail(int position) throws Exception {
		SearchClientActivity home = home();
		((ListView) home.findViewById(R.id.search_client_list)).performItemClick(null, position, position);
		SearchClientDetailActivity detail = next(home, SearchClientDetailActivity.class);
		shadowOf(detail).getNextStartedActivity();
		return detail;
	}
}
