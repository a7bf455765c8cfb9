package com.appon.legendvszombies;

import com.appon.util.SoundManager;
import game.GameCanvas;
import game.GameConfig;
import game.GameContext;
import game.IntegerRecord;
import game.LevelData;
import game.ObjectFactory;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// The MIDlet: creates the one canvas, shows it, and owns the saved game.
public final class LegendVsZombiesMidlet extends MIDlet {

	private static final String STORE_NAME = "progress";

	private static LegendVsZombiesMidlet	instance;

	public LegendVsZombiesMidlet()
	{
		instance = this;
	}

	public static LegendVsZombiesMidlet getInstance()
	{
		return instance;
	}

	protected final void startApp()
	{
		// startApp runs again on resume; the canvas keeps its own state, so it is made once.
		if (GameCanvas.getInstance() == null) {
			Display.getDisplay(this).setCurrent(new GameCanvas());
			loadGame();
		} else {
			GameCanvas.getInstance().showNotify();
		}
	}

	// The host calls these, not the canvas's hide and show, when its window is minimised and restored.
	protected final void pauseApp()
	{
		GameCanvas.getInstance().hideNotify();
	}

	public final void destroyApp(boolean unconditional)
	{
		// Keeps what was changed since the last level or purchase, such as the sound switch.
		saveGame();
		SoundManager.getInstance().stopSound();
		notifyDestroyed();
	}

	/**
	 * The saved values in store order: the stars of every level, the unlocked level, the coins,
	 * the shop levels, the equipped powers and units, and the mute flag.
	 */
	private static int[] getValues()
	{
		int[] levels = GameContext.getLevels();
		int n = GameConfig.levelCount;
		int[] values = new int[n + 2 + levels.length + GameConfig.equippedPowers.length + GameConfig.equippedUnits.length + 1];
		for (int i = 0; i < n; i++) {
			values[i] = ((IntegerRecord) GameConfig.levelRecords.elementAt(i)).getValue();
		}
		values[n++] = LevelData.unlockedLevel;
		values[n++] = LevelData.coins;
		System.arraycopy(levels, 0, values, n, levels.length);
		n += levels.length;
		System.arraycopy(GameConfig.equippedPowers, 0, values, n, GameConfig.equippedPowers.length);
		n += GameConfig.equippedPowers.length;
		System.arraycopy(GameConfig.equippedUnits, 0, values, n, GameConfig.equippedUnits.length);
		n += GameConfig.equippedUnits.length;
		values[n] = SoundManager.getInstance().isMuted() ? 1 : 0;
		return values;
	}

	private static void setValues(int[] values)
	{
		int n = GameConfig.levelCount;
		for (int i = 0; i < n; i++) {
			((IntegerRecord) GameConfig.levelRecords.elementAt(i)).setValue(values[i]);
		}
		LevelData.unlockedLevel = values[n++];
		LevelData.coins = values[n++];
		int[] levels = GameContext.getLevels();
		System.arraycopy(values, n, levels, 0, levels.length);
		GameContext.setLevels(levels);
		n += levels.length;
		System.arraycopy(values, n, GameConfig.equippedPowers, 0, GameConfig.equippedPowers.length);
		n += GameConfig.equippedPowers.length;
		System.arraycopy(values, n, GameConfig.equippedUnits, 0, GameConfig.equippedUnits.length);
		n += GameConfig.equippedUnits.length;
		if ((values[n] == 1) != SoundManager.getInstance().isMuted()) {
			SoundManager.getInstance().toggle();
		}
	}

	/**
	 * Builds the star records and reads the saved game back; with no store, a new game begins.
	 */
	public static void loadGame()
	{
		GameConfig.levelRecords = new Vector(GameConfig.levelCount);
		for (int i = 0; i < GameConfig.levelCount; i++) {
			GameConfig.levelRecords.addElement(ObjectFactory.getInstance().createObject(0, 0, 0));
		}
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(STORE_NAME, false);
			int[] values = getValues();
			for (int i = 0; i < values.length; i++) {
				byte[] data = store.getRecord(i + 1);
				IntegerRecord record = (IntegerRecord) ObjectFactory.getInstance().createObject(0, data.length, i);
				record.load(new ByteArrayInputStream(data));
				values[i] = record.getValue();
			}
			setValues(values);
		} catch (Exception e) {
			// No saved game yet.
		} finally {
			closeStore(store);
		}
	}

	public static void saveGame()
	{
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(STORE_NAME, true);
			int[] values = getValues();
			for (int i = 0; i < values.length; i++) {
				IntegerRecord record = new IntegerRecord();
				record.setValue(values[i]);
				byte[] data = record.save();
				if (i < store.getNumRecords()) {
					store.setRecord(i + 1, data, 0, data.length);
				} else {
					store.addRecord(data, 0, data.length);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStore(store);
		}
	}

	private static void closeStore(RecordStore store)
	{
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}
}
