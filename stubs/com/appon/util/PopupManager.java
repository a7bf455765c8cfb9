// Plain stand-in for the maker's com.appon.util.PopupManager (an ad/promo popup service): it is
// never enabled, never showing and has no popups, so the game runs on without them.
package com.appon.util;

public final class PopupManager {
	private static PopupManager instance;

	private PopupManager() {
	}

	public static PopupManager getInstance() {
		if (instance == null) {
			instance = new PopupManager();
		}
		return instance;
	}

	public final void prepare() {
	}

	public final void show(int popup) {
	}

	public final boolean isEnabled() {
		return false;
	}

	public final boolean isShowing() {
		return false;
	}

	public final int getCount() {
		return 0;
	}
}
