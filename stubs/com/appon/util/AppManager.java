// Plain stand-in for the maker's com.appon.util.AppManager (an app-manager service): it lets
// the exit path run and does nothing else.
package com.appon.util;

public final class AppManager {
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public final void shutdown() {
	}
}
