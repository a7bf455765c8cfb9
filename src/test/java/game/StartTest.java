package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import app.data.StageState;
import app.ui.MainMenuScreen;
import com.appon.legendvszombies.LegendVsZombiesMidlet;
import com.appon.util.SoundManager;

/**
 * From the MIDlet's start through the flags and the splash to the main menu, and out again.
 */
public final class StartTest {

	@Test
	public void theStartLeadsThroughTheFlagsAndTheSplashToTheMainMenuAndOut() {
		Phone.boot();
		assertTrue("flag screen", Phone.waitState(18));
		// the second flag, by keys
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.FIRE);
		assertTrue("splash", Phone.waitState(2));
		assertEquals("Thai 0", StageState.getText(0));
		Phone.tap(180, 320);
		assertTrue("main menu", Phone.waitState(4));

		// sound off and on again: control 7
		boolean muted = SoundManager.getInstance().isMuted();
		Phone.tap(180, 510);
		assertEquals(!muted, SoundManager.getInstance().isMuted());
		Phone.tap(180, 510);
		assertEquals(muted, SoundManager.getInstance().isMuted());

		// exit (3) asks first; "no" (5) goes back to the menu
		Phone.tap(275, 510);
		assertEquals(1, MainMenuScreen.getState());
		Phone.tap(255, 395);
		assertEquals(0, MainMenuScreen.getState());

		// "yes" (4) shows the like prompt, whose close button (2) ends the MIDlet
		Phone.tap(275, 510);
		Phone.tap(105, 395);
		assertTrue("like prompt", Phone.waitState(17));
		Phone.tap(180, 400);
		assertNull(MIDletBridge.getMIDletContext(LegendVsZombiesMidlet.getInstance()));
	}
}
