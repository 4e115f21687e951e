package b2b.tao.weibo.sdk;

import java.util.ArrayList;

/**
 * The ordered name/value pairs of a Weibo request.
 */
public class WeiboParameters {
	private ArrayList<String> mKeys = new ArrayList<String>();
	private ArrayList<String> mValues = new ArrayList<String>();

	public WeiboParameters() {
	}

	/**
	 * A key added twice keeps its place and takes the new value.
	 */
	public void add(String key, String value) {
		int index = mKeys.indexOf(key);
		if (index >= 0) {
			mValues.set(index, value);
		} else {
			mKeys.add(key);
			mValues.add(value);
		}
	}

	public int size() {
		return mKeys.size();
	}

	public String getKey(int location) {
		return mKeys.get(location);
	}

	public String getValue(int location) {
		return mValues.get(location);
	}
}
