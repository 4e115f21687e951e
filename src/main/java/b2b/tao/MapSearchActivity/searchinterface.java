package b2b.tao.MapSearchActivity;

/**
 * 搜索 接口
 */
public interface searchinterface {
	/**
	 * Receives the keyword to search for. Nothing is returned to the caller.
	 */
	void getresult(String keyword);
}
