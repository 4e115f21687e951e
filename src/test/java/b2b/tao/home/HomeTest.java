package b2b.tao.home;

import android.widget.AdapterView;

import b2b.tao.AppTest;

/** The launcher's tests: the rows that a list's adapter builds. */
public abstract class HomeTest extends AppTest {

	static String rows(AdapterView<?> list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.append(text(list.getAdapter().getView(i, null, list)));
		}
		return out.toString();
	}
}
