// Stand-in for the Baidu map SDK: the map manager, which only keeps the listener it is given.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private MKGeneralListener listener;

	public BMapManager(Context context) {
	}

	/** There is no map service to authorise: the listener is kept and never called. */
	public boolean init(String strKey, MKGeneralListener listener) {
		this.listener = listener;
		return true;
	}
}
