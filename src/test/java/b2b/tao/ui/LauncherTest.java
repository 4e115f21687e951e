package b2b.tao.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import b2b.tao.AppTest;

/** The launcher as the host opens it: the home screen fills from the server. Run alone, it prints the screen. */
public class LauncherTest extends AppTest {

	@Test
	public void homeShowsTheServersHotCompanies() throws Exception {
		String screen = text(home().getWindow().getDecorView());
		System.out.println("---- launcher screen ----\n" + screen + "-------------------------");
		assertTrue(screen, screen.contains("深圳市华科软件有限公司"));
		assertTrue(screen, screen.contains("今日新增"));
	}
}
