package b2b.tao.MapSearchActivity;

/**
 * 当前位置的地址
 */
public class MapsearchResult {
	/**
	 * Hands the address of the current position (SmallMapViewActivity.locData) to cb, on the
	 * calling (main) thread. Without a fix nothing is handed on.
	 */
	public static void ReverseGeoCode(searchinterface cb) {
		if (SmallMapViewActivity.locData != null) {
			cb.getresult(SmallMapViewActivity.locData.getAddrStr());
		}
	}
}
