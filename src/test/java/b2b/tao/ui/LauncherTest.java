package b2b.tao.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.EditText;
import android.widget.ListView;

import b2b.tao.AppTest;
import b2b.tao.R;

/** The launcher as the host opens it: the home screen fills from the server. Run alone, it prints the screen. */
public class LauncherTest extends AppTest {

	@Test
	public void homeShowsTheServersHotCompanies() throws Exception {
		final SearchClientActivity home = Robolectric.buildActivity(SearchClientActivity.class).setup().get();
		final ListView hot = (ListView) home.findViewById(R.id.search_client_list);
		final EditText keyword = (EditText) home.findViewById(R.id.search_client_keyword);
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 1
				&& String.valueOf(keyword.getHint()).contains("今日新增"));
		String screen = text(home.getWindow().getDecorView());
		System.out.println("---- launcher screen ----\n" + screen + "-------------------------");
		assertTrue(screen, screen.contains("深圳市华科软件有限公司"));
		assertTrue(screen, screen.contains("今日新增"));
	}
}
