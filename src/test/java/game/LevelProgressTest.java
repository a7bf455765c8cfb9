/*
 * Steps LevelProgress through the first level's three waves. load(0) fills GameConfig.enemyTypes,
 * getWaveTypes gives the current wave, and advanceWave moves to the next. The static reset
 * restarts the sequence.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelProgressTest {

	@Test
	public void wavesComeOutInOrderAndRunOut() {
		LevelProgress progress = new LevelProgress();
		progress.load(0);
		// the first level sends its two types in turn over three waves
		assertEquals(0, GameConfig.enemyTypes[0]);
		assertEquals(1, GameConfig.enemyTypes[1]);
		assertEquals(-1, GameConfig.enemyTypes[2]);
		int[] expected = { 0, 1, 0 };
		int total = 0;
		for (int w = 0; w < expected.length; w++) {
			assertFalse(progress.isAllWavesSpawned());
			int[] types = progress.getWaveTypes();
			assertEquals(progress.getWaveCounts(), types.length);
			assertEquals(expected[w], types[0]);
			total += types.length;
			progress.advanceWave();
		}
		assertTrue(progress.isAllWavesSpawned());
		assertEquals(total, progress.getTotalEnemyCount());
		// The cleared count for level 0 must equal the sum of all wave sizes counted above.
		assertEquals(total, progress.getClearedCount(0));

		// reset is static, yet it rewinds this instance, so the wave position is not held per
		// object.
		LevelProgress.reset();
		assertFalse(progress.isAllWavesSpawned());
		assertEquals(0, progress.getWaveTypes()[0]);
	}
}
