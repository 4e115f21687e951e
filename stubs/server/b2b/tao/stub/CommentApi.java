// Stand-in for the app's server: comment.php (comments).
package b2b.tao.stub;

public class CommentApi extends Api {

	@Override
	String handle(String action, StubServer.Request r) {
		switch (action) {
		default:
			return unknown();
		}
	}
}
