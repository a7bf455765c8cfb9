/*
 * Tracks a row of slots, a cursor over them and two bottom buttons, and turns a confirm into a
 * GameScreen state change. selectedIndex is the cursor and becomes -1 after a confirm; slotEnabled
 * marks slots not yet confirmed, lastIndex keeps the last confirmed slot, and slotValues holds a
 * value stored for it through markSlotUsed. A confirm disables the cursor slot, records it, clears
 * the cursor and sets state 28 or 24, while the left soft key or left button sets state 25.
 * setHelpPopup and setIcon must run before paint or input, because helpPopup and icon are used
 * with no null checks.
 */
package app.arena;

import app.element.Animation;
import app.ui.DrawHelper;
import app.ui.HelpPopup;

import game.GameConfig;
import game.GameScreen;
import game.LevelData;
import actors.PlayerUnit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bar of allySlotCount slots. Each slot can be picked once: confirming disables it and clears the
 * selection. Help popup steps 13, 14, 15 and 20 change which controls show and respond.
 */
public final class SlotPanel
{
	private int slotCount;
	/**
	 * Number of isFinished calls that return false before one returns true, taken from
	 * slotPanelDelay.
	 */
	private int frameLimit;
	private int frameTick;
	
	/**
	 * Which border icon is loaded: 0 until setIcon is called, then 1 or 2.
	 */
	private int state;

	
	private com.appon.util.ImageResource icon;
	private HelpPopup helpPopup;
	
	/**
	 * true means the slot can still be picked; a confirm sets it false and nothing here sets it
	 * back.
	 */
	private boolean[] slotEnabled;

	private int lastIndex;
	private int selectedIndex;
	private int[] slotValues;
	private boolean ready;
	/**
	 * Set by any left or right cursor move; once true, canConfirm allows a confirm even on help
	 * step 13.
	 */
	private boolean moved = false;

 private Animation cursorSprite;
 private int barY;
	private int frameInterval = 5;
	private int frameTotal = frameInterval;
	private int frameCounter = 0;
/**
 * Every slot starts enabled with value -1 and no cursor. Example for barY: screen height 320,
 * button height 40 and margin 5 give 275.
 */
public SlotPanel(PlayerUnit player)
	{
		selectedIndex = -1;
		slotEnabled = new boolean[GameConfig.allySlotCount];
		for(int i=0;i<slotEnabled.length;i++)
		{
			slotEnabled[i] = true;
		}
		slotCount = GameConfig.allySlotCount;
		slotValues = new int[slotEnabled.length];
		for(int i=0;i<slotValues.length;i++)
		{
			slotValues[i] = -1;
		}
		frameLimit = GameConfig.slotPanelDelay;
		ready = false;
		com.appon.util.ImageResource button = GameConfig.button1Sprite;
		// The bottom buttons sit one buttonMargin above the screen's bottom edge.
		barY = GameConfig.screenHeight - button.getImage().getHeight() - GameConfig.buttonMargin;
		cursorSprite = GameConfig.winEffects.copyAnimation(0);

		cursorSprite.reset();

	}

public final void paint(Graphics canvas)
	{
		// Two vertical lines frame each slot from the top down to groundTop, half a slotWidth
		// either side of its centre, the left one shifted 2 pixels further left; these use the raw
		// slot x with no camera offset.
		for(int i = 0; i < GameConfig.allySlotPositions.length; i++)
		{
			DrawHelper.drawGridLines(canvas, GameConfig.allySlotPositions[i][0] - 2 - (GameConfig.slotWidth >> 1), 0,
					GameConfig.allySlotPositions[i][0] - 2 - (GameConfig.slotWidth >> 1), GameConfig.groundTop, 2);
			DrawHelper.drawGridLines(canvas, GameConfig.allySlotPositions[i][0] + (GameConfig.slotWidth >> 1), 0,
					GameConfig.allySlotPositions[i][0] + (GameConfig.slotWidth >> 1), GameConfig.groundTop, 2);
		}
		// the icon above the selected slot blinks: it is skipped on every frameInterval-th frame
		if (this.frameCounter >= this.frameTotal)
		{
			this.frameCounter = 0;
		}
		else
		{
			this.frameCounter++;
			if (this.frameCounter % this.frameInterval != 0)
			{
				Image image = this.icon.getImage();
				int x = GameConfig.allySlotPositions[this.selectedIndex][0];
				int y = GameConfig.allySlotPositions[this.selectedIndex][1];
				int width = this.icon.getImage().getWidth();
				int height = this.icon.getImage().getHeight();
				// Drawn when either side edge is on screen after the camera shift and either the
				// top or the bottom edge lies within the screen's height.
				if ((x - (width >> 1) - GameConfig.camera.getX() >= 0 && x - (width >> 1) - GameConfig.camera.getX() <= GameConfig.screenWidth) || (x + (width >> 1) - GameConfig.camera.getX() >= 0 && x + (width >> 1) - GameConfig.camera.getX() <= GameConfig.screenWidth))
					if (y - height >= 0 && y - height <= GameConfig.screenHeight || y >= 0 && y <= GameConfig.screenHeight)
						canvas.drawImage(image, x - (width >> 1) - GameConfig.camera.getX(), y - height, 0);
			}
		}
		
		
		

		
			
			
			
				// The left button, with text 33, is hidden during help steps 13, 15 and 20; the
				// right button, with text 79, is always drawn.
				if(isBarVisible())
				{
					canvas.drawImage(GameConfig.button1Sprite.getImage(), GameConfig.buttonMargin, this.barY, 0);
					GameConfig.font.setPalette(0);
					GameConfig.font.drawString(canvas, app.data.StageState.getText(33),
							GameConfig.buttonMargin + ((GameConfig.button1Sprite.getImage().getWidth() - GameConfig.font.getStringWidth(app.data.StageState.getText(33))) >> 1),
							this.barY + ((GameConfig.button1Sprite.getImage().getHeight() - GameConfig.font.getStringHeight(app.data.StageState.getText(33))) >> 1) - 1, 0);
				}

				
				canvas.drawImage(GameConfig.button1Sprite.getImage(), GameConfig.screenWidth - GameConfig.button1Sprite.getImage().getWidth() - GameConfig.buttonMargin, this.barY, 0);
				GameConfig.font.setPalette(0);
				GameConfig.font.drawString(canvas, app.data.StageState.getText(79),
						GameConfig.screenWidth - GameConfig.button1Sprite.getImage().getWidth() - GameConfig.buttonMargin
								+ ((GameConfig.button1Sprite.getImage().getWidth() - GameConfig.font.getStringWidth(app.data.StageState.getText(79))) >> 1),
						this.barY + ((GameConfig.button1Sprite.getImage().getHeight() - GameConfig.font.getStringHeight(app.data.StageState.getText(79))) >> 1) - 1, 0);
			}
		

	
	/**
	 * On help steps 13, 15 and 20 the cursor animation points at slots 0, 1 and 3, rotated 270 for
	 * slot 0; on step 14 it points at the right button, so allySlotPositions needs at least four
	 * entries.
	 */
	public final void paintOverlay(Graphics canvas)
	{
	
		if(helpPopup.isShowing()&&(helpPopup.getStep()==13))
		{
			cursorSprite.paint(canvas,GameConfig.allySlotPositions[0][0] +(icon.getImage().getWidth() >> 1) +GameConfig.slotPointerGap, GameConfig.allySlotPositions[0][1] -(icon.getImage().getHeight()>>1), true, 270, 0,  0, 0); 

		}else if(helpPopup.isShowing()&&(helpPopup.getStep()==14))
		{
			cursorSprite.paint(canvas,GameConfig.screenWidth-(GameConfig.button1Sprite.getImage().getWidth()>>1) -GameConfig.buttonMargin, barY, true, 0, 0,  0, 0); 

		}else if(helpPopup.isShowing()&&(helpPopup.getStep()==15))
		{
			cursorSprite.paint(canvas,GameConfig.allySlotPositions[1][0], GameConfig.allySlotPositions[1][1] - this.icon.getImage().getHeight()
					, true, 0, 0,  0, 0); 

		}
		else if(helpPopup.isShowing()&&(helpPopup.getStep()==20))
		{
			cursorSprite.paint(canvas,GameConfig.allySlotPositions[3][0], GameConfig.allySlotPositions[3][1] - this.icon.getImage().getHeight()
					, true, 0, 0,  0, 0); 

		}

	
	}


	private void finishSelection()
	{
		// Step 20 is dismissed only when GameConfig.selectedLevel is 4; otherwise the popup stays.
		if(GameConfig.selectedLevel == 4 && helpPopup.getStep() == 20&&helpPopup.isShowing())
		{
			helpPopup.hide();
		}
	}
	
	private boolean isBarVisible() {
		boolean visible =true;
		if((helpPopup.getStep() == 15 || helpPopup.getStep() == 13)
				&&helpPopup.isShowing())
		{
			visible = false;
		}else if(helpPopup.getStep() == 20&&helpPopup.isShowing())
		{
			visible = false;
		}
		return visible;
	}

	public final void focusMiddleSlot()
	{
		if(helpPopup.isShowing()&&(helpPopup.getStep() == 14))
		{
			helpPopup.hide();
		}
	}
	public final void focusFirstSlot()
	{
		if(helpPopup.isShowing()&&(helpPopup.getStep() == 13))
		{
			helpPopup.hide();
		}
	}
	
	/**
	 * A lane confirmed while removing (27) has its unit removed (28); otherwise a unit is placed
	 * there (24).
	 */
	private static int getConfirmState()
	{
		return GameScreen.getState() == 27 ? 28 : 24;
	}

	/**
	 * Blocks a fire-key or right-soft-key confirm while help step 13 shows, until the cursor has
	 * moved; the right button tap and pointer release do not check this.
	 */
	private boolean canConfirm()
	{
		return moved || !(helpPopup.isShowing() && helpPopup.getStep() ==13);
	}
	public final void focusLastSlot()
	{
		if(helpPopup.isShowing()&&(helpPopup.getStep() == 15))
		{
			helpPopup.hide();
		}
	}
	/**
	 * While help steps 13 to 15 show, the energy cost of the first selected unit is reset to its
	 * LevelData value.
	 */
	public final void resetSlotData()
	{
		if(helpPopup.isShowing() && ( helpPopup.getStep() == 15 
				|| helpPopup.getStep() == 14 || helpPopup.getStep() == 13))
		{
		
			GameConfig.energyCosts[GameConfig.selectedUnits[0]] = LevelData.heroEnergyCosts[GameConfig.selectedUnits[0]];
		}
	}
	
	/**
	 * Values other than 1 or 2 are ignored, and repeating the current value does nothing.
	 */
	public final void setIcon(int val)
	{
		if(state != val)
		{
			if(val == 1)
			{
				icon = GameConfig.bBorderSprite;
				state = val;
			}
			else if(val == 2)
			{
				icon = GameConfig.tBorderSprite;
				state = val;
			}
		}
	}
	
	
	/**
	 * Checks run in order and the first match returns, so a key counting as fire never reaches the
	 * arrow handling; a confirm needs selectedIndex to be a valid slot.
	 */
	public final void keyPressed(int keyCode, int gameAction)
	{
		
		if(com.appon.util.Util.isFireKey(gameAction) && canConfirm())
		{
			slotEnabled[selectedIndex] = false;
			lastIndex = selectedIndex;
			
			selectedIndex = -1;
			finishSelection();
			GameScreen.setState(getConfirmState());
			return;
		}
		if(com.appon.util.Util.isLeftSoftKey(keyCode)&& isBarVisible()) {

			GameScreen.setState(25);
			return;
		}
		if(com.appon.util.Util.isRightSoftKey(keyCode) && canConfirm())
		{
			slotEnabled[selectedIndex] = false;
			lastIndex = selectedIndex;
			
			selectedIndex = -1;
			finishSelection();
			GameScreen.setState(getConfirmState());
			return;
		}
		
		// Left and right keep the cursor within 0 to slotCount - 1; from -1, left is ignored and
		// right moves to 0.
		if(com.appon.util.Util.isLeftKey(gameAction) && selectedIndex - 1 >= 0)
		{
			moved = true;
			selectedIndex --;
			return;
		}
		if(com.appon.util.Util.isRightKey(gameAction) && selectedIndex + 1 <= slotCount - 1)
		{
			moved = true;
			if (moved)
			if (this.helpPopup.isShowing()){
				switch (this.helpPopup.getStep())
				{
					case 13:
						this.helpPopup.hide();
						this.helpPopup.show(14);
						break;
				}
			}
			
			selectedIndex ++;
		}
	}
	/**
	 * Called once per frame; returns true on the call after frameTick reaches frameLimit, then
	 * restarts. Example: limit 3 returns false three times and true on the fourth call, leaving
	 * ready false.
	 */
	public final boolean isFinished()
	{
		ready = true;
		if(frameTick >= frameLimit)
		{
			ready = false;
			frameTick = 0;
			return true;
		}
		frameTick ++;
		return false;
	}
	/**
	 * Selects the lowest enabled slot, or slot 0 when all are disabled. Example: enabled false,
	 * true, true selects 1.
	 */
	public final int findNextEnabled()
	{
		int index = -1;
		boolean done = false;
		while(!done)
		{
			
			if(index + 1 <= slotCount - 1)
			{
				index ++;
				if(slotEnabled[index])
				{
					done = true;
					selectedIndex = index;
				}
			}
			if(!done&&index == slotCount - 1)
			{
				selectedIndex = 0;
				done = true;
			}
		}
		return selectedIndex;
	}
	
	public final boolean pointerPressed(int x, int y)
	{
		// The left button's hit area runs from the screen's left edge to the button's right side
		// and from barY to the bottom.
		if(isBarVisible() && com.appon.util.Util.isInRect(0, barY, GameConfig.buttonMargin + GameConfig.button1Sprite.getImage().getWidth(), GameConfig.screenHeight-barY, x, y))
		{
			
			GameScreen.setState(25);
			return true;
		}
		
		if(com.appon.util.Util.isInRect(GameConfig.screenWidth - GameConfig.button1Sprite.getImage().getWidth() - GameConfig.buttonMargin, barY, GameConfig.buttonMargin + GameConfig.button1Sprite.getImage().getWidth(), GameConfig.screenHeight-barY, x, y))
		{
			slotEnabled[selectedIndex] = false;
			lastIndex = selectedIndex;
			
			selectedIndex = -1;
			finishSelection();
			GameScreen.setState(getConfirmState());
			return true;
		}
		for(int i = 0; i < GameConfig.allySlotPositions.length; i++)
		{
			// Touching a slot column in state 22 only moves the cursor there; the camera offset is
			// subtracted here, unlike in the grid drawing.
			if(GameScreen.getState() == 22&& com.appon.util.Util.isInRect(GameConfig.allySlotPositions[i][0] - (GameConfig.slotWidth >> 1) - GameConfig.camera.getX(), 0, GameConfig.slotWidth, GameConfig.groundTop, x, y))
			{
				selectedIndex = i;
				return true;
			}
		}
		return false;
	}
	
	public final boolean pointerReleased(int x, int y)
	{
		for(int i = 0; i < GameConfig.allySlotPositions.length; i++)
		{
			// Releasing over any slot column in state 22 confirms the slot under the cursor,
			// whichever column the release lands on.
			if(GameScreen.getState() == 22 && com.appon.util.Util.isInRect(GameConfig.allySlotPositions[i][0] - (GameConfig.slotWidth >> 1) - GameConfig.camera.getX(), 0, GameConfig.slotWidth, GameConfig.groundTop, x, y))
			{
				slotEnabled[selectedIndex] = false;
				lastIndex = selectedIndex;
				
				selectedIndex = -1;
				finishSelection();
				GameScreen.setState(getConfirmState());
				return true;
			}
		}
		return false;
	}
	
	public final void setCursor(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}
	
	public final int getSelectedSlot()
	{
		return lastIndex;
	}
	
	/**
	 * Reads the value for the last confirmed slot, which stays -1 until markSlotUsed has stored
	 * one.
	 */
	public final int getRemovedSlot()
	{
		return slotValues[lastIndex];
	}
	
	/**
	 * Writes at lastIndex, so a confirm should come first so that the value lands on the intended
	 * slot.
	 */
	public final void markSlotUsed(int slotValue)
	{
		slotValues[lastIndex] = slotValue;
	}
	
	public final boolean isHandled()
	{
		return ready;
	}

	public final void markHandled()
	{
		ready = true;
	}

	public final int getCursor()
	{
		return selectedIndex;
	}
	
	public final void setHelpPopup(HelpPopup helpPopup)
	{
		this.helpPopup = helpPopup;
	}
}
