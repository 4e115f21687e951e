// Stand-in for the app's server: export.php (export quota, mail and follow).
package b2b.tao.stub;

public class ExportApi extends Api {

	@Override
	String handle(String action, StubServer.Request r) {
		switch (action) {
		default:
			return unknown();
		}
	}
}
