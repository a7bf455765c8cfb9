package app.element;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import core.Actor;
import menu.ImageCache;
import resource.ResourceLoader;

/**
 * The hero sheet and effect from the jar play to their end. The sheet is read without its image
 * (assign(.., false)), so no phone device is needed.
 */
public final class EffectPlaybackTest {

	@Test
	public void heroEffectAndSheetPlayToTheirEnd() throws Exception {
		ResourceLoader sheet = new ResourceLoader();
		sheet.assign(ResourceLoader.load("/hero.GT"), false);
		// as GameScreen loads it: the sheet sits in slot 0 while the effect's module elements are read
		ImageCache.getInstance().cache(0, sheet);
		ElementList list = EffectLoader.load(ResourceLoader.load("/hero.effect"));
		ImageCache.getInstance().clear();

		assertEquals(40, EffectLoader.findElement(list, 0).getWidth());
		assertEquals(40, EffectLoader.findElement(list, 1039).getWidth());
		Animation animation = list.copyAnimation(1);
		animation.reset();
		int ticks = 0;
		while (animation.getFrame() < animation.getFrameCount()) {
			animation.update(false);
			ticks++;
		}
		assertEquals(20, ticks);

		Actor actor = new Actor(sheet, 0);
		actor.start();
		for (ticks = 0; !actor.isFinished(); ticks++) {
			actor.update(false);
		}
		assertEquals(8, ticks);
		assertEquals(7, actor.getFrameIndex());
		assertEquals(40, sheet.frameWidth(actor.getFrameIndex()));
		assertEquals(60, sheet.frameHeight(actor.getFrameIndex()));
	}
}
