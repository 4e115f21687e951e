// Stand-in for the app's server: friend.php (friends and location sharing).
package b2b.tao.stub;

public class FriendApi extends Api {

	@Override
	String handle(String action, StubServer.Request r) {
		switch (action) {
		default:
			return unknown();
		}
	}
}
