package b2b.tao.MapSearchActivity;

/**
 * 搜索 接口
 */
public interface searchinterface {
	/**
	 * Receives the address that the reverse geocode found. Nothing is returned to the caller.
	 */
	void getresult(String address);
}
