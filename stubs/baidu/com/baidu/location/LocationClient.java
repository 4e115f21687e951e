// Stand-in for the Baidu location SDK: hands started clients the fix that the host sets with setFix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no device position here: the host (a test or the run) sets the fix with
 * {@link #setFix}. A started client gets the current fix on start() and each new fix as it is
 * set, on the main thread. With no fix set, nothing is handed on.
 */
public class LocationClient {
	private static BDLocation fix = null;
	private static final List<LocationClient> started = new ArrayList<LocationClient>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private BDLocationListener listener;

	public LocationClient(Context context) {
	}

	/** Sets the position (bd09ll degrees) with its address and city, and hands it to started clients. */
	public static void setFix(double latitude, double longitude, String addr, String city) {
		fix = new BDLocation(latitude, longitude, addr, city);
		for (LocationClient client : startedClients()) {
			client.deliver();
		}
	}

	/** Forgets the fix and every started client, so that nothing is handed on until setFix. */
	public static void clearFix() {
		fix = null;
		synchronized (started) {
			started.clear();
		}
	}

	private static List<LocationClient> startedClients() {
		synchronized (started) {
			return new ArrayList<LocationClient>(started);
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		synchronized (started) {
			if (!started.contains(this)) {
				started.add(this);
			}
		}
		deliver();
	}

	public void stop() {
		synchronized (started) {
			started.remove(this);
		}
	}

	private void deliver() {
		final BDLocation location = fix;
		if (location == null) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null && startedClients().contains(LocationClient.this)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
