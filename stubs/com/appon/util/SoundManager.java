// Replaces the maker's com.appon.util.SoundManager: the mute switch and the looping music tracks
// (0 in a level, 1 in the menus), played through javax.microedition.media.
package com.appon.util;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundManager {
	private static final String[] TRACKS = { "/music_level.wav", "/music_menu.wav" };

	private static SoundManager instance;

	private boolean muted;
	private int currentSound = -1;
	private Player playing;

	private SoundManager() {
	}

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public final void init() {
		muted = false;
		currentSound = -1;
	}

	public final boolean isMuted() {
		return muted;
	}

	public final void toggle() {
		muted = !muted;
		if (muted) {
			stopSound();
		}
	}

	/**
	 * Nothing to make ahead: the host's player closes itself once stopped, so each play makes its own.
	 */
	public final void prepare() {
	}

	/**
	 * A track whose player cannot be made (no audio line, as on a headless host) stays silent.
	 */
	public final void play(int id) {
		stopSound();
		currentSound = id;
		try {
			playing = Manager.createPlayer(SoundManager.class.getResourceAsStream(TRACKS[id]), "audio/x-wav");
			playing.setLoopCount(-1);
			playing.start();
		} catch (Exception e) {
			playing = null;
		}
	}

	public final void stopSound() {
		if (playing == null) {
			return;
		}
		try {
			playing.stop();
		} catch (Exception e) {
		}
		playing.close();
		playing = null;
	}

	public final int getCurrentSound() {
		return currentSound;
	}

	public final void setCurrentSound(int id) {
		currentSound = id;
	}
}
