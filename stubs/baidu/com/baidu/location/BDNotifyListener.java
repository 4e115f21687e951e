// Stand-in for the Baidu location SDK: the base of a distance notifier (nothing calls it here).
package com.baidu.location;

public class BDNotifyListener {
	public void onNotify(BDLocation location, float distance) {
	}
}
