// Stand-in for the app's server: ad.php (ad slots).
package b2b.tao.stub;

public class AdApi extends Api {

	@Override
	String handle(String action, StubServer.Request r) {
		switch (action) {
		default:
			return unknown();
		}
	}
}
