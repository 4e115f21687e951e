// Stand-in for the app's server: correct.php (company corrections).
package b2b.tao.stub;

public class CorrectApi extends Api {

	@Override
	String handle(String action, StubServer.Request r) {
		switch (action) {
		default:
			return unknown();
		}
	}
}
