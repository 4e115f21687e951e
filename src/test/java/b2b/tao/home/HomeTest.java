package b2b.tao.home;

import org.robolectric.Robolectric;

import android.widget.AdapterView;
import android.widget.ListView;

import b2b.tao.AppTest;
import b2b.tao.R;
import b2b.tao.ui.SearchClientActivity;

/** The launcher opened as the host opens it, and the rows that a list's adapter builds. */
public abstract class HomeTest extends AppTest {

	static SearchClientActivity home() throws Exception {
		final SearchClientActivity home = Robolectric.buildActivity(SearchClientActivity.class).setup().get();
		final ListView hot = (ListView) home.findViewById(R.id.search_client_list);
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
		return home;
	}

	static String rows(AdapterView<?> list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.append(text(list.getAdapter().getView(i, null, list)));
		}
		return out.toString();
	}
}
