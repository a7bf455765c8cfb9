/*
 * Runs the two-row slot bar at the bottom of the play screen. The upper row holds skill items,
 * each with a cooldown timer. The lower row holds the selected unit slots and, from a certain
 * level on, one extra barricade slot. Keys and pointer input move a single cursor through an index
 * space with gaps. The item row uses 0 to secondaryCount-1, the unit slots start at 4, and the
 * extra slot is 7. Firing a ready item adds a new behavior to the game screen's player behaviors.
 * Firing an affordable unit or extra slot pans the camera, sets the panel icon and switches the
 * screen to state 22. The panel, screen, HUD and help popup come from setters and are used without
 * null checks, so they must be set before input arrives or postUpdate runs.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import actors.PlayerUnit;
import app.arena.CollectPhase;
import app.arena.EnemyLayer;
import app.arena.FixedTimer;
import app.arena.IdlePhase;
import app.arena.IntroPhase;
import app.arena.LevelPhase;
import app.arena.ShieldBehavior;
import app.arena.SlotPanel;
import app.arena.SpawnBehavior;
import app.arena.Station;
import game.GameCanvas;
import game.GameConfig;
import game.GameScreen;
import game.LevelData;

public final class SlotMenu {

	/**
	 * One FixedTimer per item slot, in the same order as the item row, so an item's cursor index
	 * is also its position in this vector.
	 */
	private Vector items;
	private SlotPanel slotPanel;

	private int startX;
	private int bottomMargin;
	private int gap;

	private PlayerUnit owner;
	private GameScreen gameScreen;

	/**
	 * When true, paint outlines both rows with a rounded frame. Closing the menu or firing a slot
	 * clears it.
	 */
	private boolean frameVisible = false;

	private int frameX;
	private int frameY;

	/**
	 * Bottom edge of the lower row. For example, screenHeight 320 and margin 10 give 310, and that
	 * row's top is 310 minus the lock box height.
	 */
	private int bottomY;

	// Indexes 0..secondaryCount-1 are the item row; primary slots start at firstIndex.
	private int cursor;
	private int primaryCount;
	private int secondaryCount;
	private int maxPrimaryCount;
	private int firstIndex;
	private int hasExtraSlot;
	/**
	 * Left edge just past the last unit slot, where the extra slot is drawn. Only paint updates
	 * it, so getBossHintX reflects the layout of the last paint.
	 */
	private int extraSlotX;

	/**
	 * Input focus. It gates key handling, drawing of the select box and activateSlot, so a slot
	 * cannot fire while this is false.
	 */
	private boolean focused = false;


	/**
	 * A single event object reused on every pan, so each call to panToSlots overwrites the value
	 * sent by the previous one.
	 */
	private event.StateEvent pendingEvent = new event.StateEvent();

	private ProgressBarHud feedback;
	private HelpPopup tutorial;
	/**
	 * Only reads config and builds the timers. The panel, screen, HUD and popup collaborators are
	 * attached later through their setters.
	 */
	public SlotMenu(PlayerUnit owner) {
		this.owner = owner;

		secondaryCount = GameConfig.skillCount;
		primaryCount = GameConfig.selectedUnitCount;
		maxPrimaryCount = GameConfig.maxUnitSlots;
		firstIndex = 4;

		// Becomes 1 only once selectedLevel reaches barricadeLevel - 1. It is used both as a flag and as
		// the amount subtracted to get the extra slot's index.
		hasExtraSlot = (GameConfig.selectedLevel >= LevelData.barricadeLevel - 1) ? 1 : 0;

		// The same margin sets the left edge of both rows and the gap between the lower row and
		// the screen bottom.
		startX = bottomMargin = GameConfig.slotMenuMargin;
		gap = GameConfig.slotMenuGap;

		bottomY = GameConfig.screenHeight - bottomMargin;
		// Frame top covers two slot rows, the gap between them and half a gap of padding, measured
		// up from bottomMargin.
		frameY = GameConfig.screenHeight
				- (bottomMargin + (GameConfig.bottomLockBoxSprite.getImage().getHeight() << 1) + gap + (gap >> 1));

		items = new Vector(secondaryCount);

		for (int i = 0; i < secondaryCount; i++) {
			// Each item's timer length is the powerupCooldown entry for that item's type in skillIds.
			items.addElement(new FixedTimer(LevelData.powerupCooldown[GameConfig.skillIds[i]]));
		}

		// Half the margin, so the frame leaves the same inset on the left and right and sits
		// outside the slots, which start at the full margin.
		frameX = GameConfig.slotMenuMargin >> 1;
	}
	
	/**
	 * Counts only the slots that are used. The extra slot adds 1 through the 0/1 value of
	 * hasExtraSlot.
	 */
	public final int getSlotCount() {
		return secondaryCount + primaryCount + hasExtraSlot;
	}

	/**
	 * Advances every item cooldown by one tick. The caller is expected to call it once per game
	 * frame.
	 */
	public final void update() {
		for (int i = 0; i < items.size(); i++) {
			FixedTimer item = (FixedTimer) items.elementAt(i);
			item.tick();
		}
	}

	public final void postUpdate() {
		// Advances the tutorial from step 7 to 8 only while the cursor is on the first primary
		// slot and selectedLevel is 2.
		if (cursor == firstIndex && GameConfig.selectedLevel == 2) {
			if (tutorial.getStep() == 7 && tutorial.isShowing()) {
				tutorial.show(8);
			}
		}
	}

	public final void clearItems() {
		items.removeAllElements();
	}

	/**
	 * Draws the lower row first at the bottom, then moves slotY up one row for the item row, and
	 * draws the frame last so it sits on top.
	 */
	public final void paint(Graphics g) {
		int slotY = bottomY - GameConfig.bottomLockBoxSprite
				.getImage().getHeight();
		int slotX = startX;

		// Loop indexes are cursor indexes, so i - firstIndex selects the per-unit sprite, cost and
		// config entry for each column.
		for (int i = firstIndex; i < firstIndex + primaryCount; i++) {
			com.appon.util.ImageResource activeSprite = GameConfig.buildingIcons[i
					- firstIndex];
			com.appon.util.ImageResource overlaySprite = GameConfig.unitButtonImages[i
					- firstIndex];

			if (activeSprite != null) {
				// The cost comes from the unit type chosen for this column, not from the column
				// itself.
				int cost = GameConfig.energyCosts[GameConfig.selectedUnits[i
						- firstIndex]];

				g.drawImage(activeSprite.getImage(), slotX, slotY, 0);

				// The same test activateSlot uses to refuse the unit, so the overlay always
				// matches whether firing would succeed.
				if (cost > GameConfig.energy) {
					g.drawImage(overlaySprite.getImage(), slotX, slotY, 0);
				}

				if (cost != 0) {
					// Centred horizontally and lifted costLabelLift above the slot's bottom edge.
					GameConfig.numberFont
							.drawString(
									g,
									"*" + cost,
									slotX
											+ ((activeSprite.getImage().getWidth() - GameConfig.numberFont
													.getStringWidth("*" + cost)) >> 1),
									slotY
											+ (activeSprite.getImage().getHeight()
													- GameConfig.numberFont
															.getStringHeight("*"
																	+ cost) - GameConfig.costLabelLift),
									0);
				}

				if (i == cursor && focused) {
					// Centres the larger select box on the slot. For example, a box of width 48
					// over a lock box of width 40 is drawn 4 px further left and 4 px further up.
					g.drawImage(
							GameConfig.selectBoxSprite.getImage(),
							slotX
									- ((GameConfig.selectBoxSprite.getImage()
											.getWidth() - GameConfig.bottomLockBoxSprite
											.getImage().getWidth()) >> 1),
							slotY
									- ((GameConfig.selectBoxSprite.getImage()
											.getHeight() - GameConfig.bottomLockBoxSprite
											.getImage().getHeight()) >> 1),
							0);
				}

				// The step uses the real icon width. contains steps by the lock box width, so both
				// agree only when the icons are the same size as the lock box.
				slotX += activeSprite.getImage().getWidth() + gap;
				// Ends past the trailing gap of the last primary slot. getBossHintX adds one
				// lock box width to it.
				extraSlotX = slotX;
			} else {
				g.drawImage(GameConfig.bottomLockBoxSprite.getImage(), slotX, slotY,
						0);

				if (i == cursor && focused) {
					g.drawImage(
							GameConfig.selectBoxSprite.getImage(),
							slotX
									- ((GameConfig.selectBoxSprite.getImage()
											.getWidth() - GameConfig.bottomLockBoxSprite
											.getImage().getWidth()) >> 1),
							slotY
									- ((GameConfig.selectBoxSprite.getImage()
											.getHeight() - GameConfig.bottomLockBoxSprite
											.getImage().getHeight()) >> 1),
							0);
				}

				slotX += GameConfig.bottomLockBoxSprite.getImage().getWidth() + gap;
				extraSlotX = slotX;
			}
		}

		// Drawn at slotX as it stands after the loop, directly right of the last unit slot.
		if (hasExtraSlot != 0) {
			com.appon.util.ImageResource extraSprite = GameConfig.tSprite;
			com.appon.util.ImageResource extraLockSprite = GameConfig.tLockSprite;
			// With firstIndex 4 and hasExtraSlot 1 this is 8 - 1 = 7, the index that activateSlot
			// handles as the barricade.
			int extraIndex = (firstIndex << 1) - hasExtraSlot;

			if (extraSprite != null) {
				int cost = GameConfig.barricadeCost;

				g.drawImage(extraSprite.getImage(), slotX, slotY, 0);

				if (cost > GameConfig.energy) {
					g.drawImage(extraLockSprite.getImage(), slotX, slotY, 0);
				}

				if (cost != 0) {
					GameConfig.numberFont
							.drawString(
									g,
									"*" + cost,
									slotX
											+ ((extraSprite.getImage().getWidth() - GameConfig.numberFont
													.getStringWidth("*" + cost)) >> 1),
									slotY
											+ (extraSprite.getImage().getHeight()
													- GameConfig.numberFont
															.getStringHeight("*"
																	+ cost) - GameConfig.costLabelLift),
									0);
				}

				if (extraIndex == cursor && focused) {
					g.drawImage(
							GameConfig.selectBoxSprite.getImage(),
							slotX
									- ((GameConfig.selectBoxSprite.getImage()
											.getWidth() - GameConfig.bottomLockBoxSprite
											.getImage().getWidth()) >> 1),
							slotY
									- ((GameConfig.selectBoxSprite.getImage()
											.getHeight() - GameConfig.bottomLockBoxSprite
											.getImage().getHeight()) >> 1),
							0);
				}
			} else {
				g.drawImage(GameConfig.bottomLockBoxSprite.getImage(), slotX, slotY,
						0);

				if (extraIndex == cursor && focused) {
					g.drawImage(
							GameConfig.selectBoxSprite.getImage(),
							slotX
									- ((GameConfig.selectBoxSprite.getImage()
											.getWidth() - GameConfig.bottomLockBoxSprite
											.getImage().getWidth()) >> 1),
							slotY
									- ((GameConfig.selectBoxSprite.getImage()
											.getHeight() - GameConfig.bottomLockBoxSprite
											.getImage().getHeight()) >> 1),
							0);
				}
			}
		}

		// Moves up by one slot height plus the gap, so the item row sits exactly one gap above the
		// unit row.
		slotY -= gap + GameConfig.bottomLockBoxSprite.getImage().getHeight();
		slotX = startX;

		// In this row the cursor index equals the loop index, so no offset is needed for the
		// cursor test.
		for (int i = 0; i < secondaryCount; i++) {
			com.appon.util.ImageResource activeSprite = GameConfig.skillIcons[i];
			com.appon.util.ImageResource overlaySprite = GameConfig.skillButtonImages[i];

			if (activeSprite != null) {
				g.drawImage(activeSprite.getImage(), slotX, slotY, 0);

				FixedTimer item = (FixedTimer) items.elementAt(i);
				int clipH = 0;

				// The overlay is clipped to show how much of the cooldown is left.
				if (item.getDuration() != 0L) {
					long elapsed = item.getElapsed();
					// Example: height 40, elapsed 250, duration 1000 gives 40 - 10 = 30 rows of
					// overlay from the top. The overlay shrinks to nothing as the timer runs out.
					// A zero duration leaves clipH at 0, which hides the overlay.
					clipH = activeSprite.getImage().getHeight()
							- (int) (activeSprite.getImage().getHeight() * elapsed / item
									.getDuration());
				}

				com.appon.util.Util
						.setClip(g, slotX, slotY, activeSprite.getImage().getWidth(),
								clipH);

				g.drawImage(overlaySprite.getImage(), slotX, slotY, 0);

				// Restores the full clip so the select box and every later draw are not cut to the
				// overlay's rectangle.
				com.appon.util.Util.resetClip(g);

				if (i == cursor && focused) {
					g.drawImage(
							GameConfig.selectBoxSprite.getImage(),
							slotX
									- ((GameConfig.selectBoxSprite.getImage()
											.getWidth() - GameConfig.bottomLockBoxSprite
											.getImage().getWidth()) >> 1),
							slotY
									- ((GameConfig.selectBoxSprite.getImage()
											.getHeight() - GameConfig.bottomLockBoxSprite
											.getImage().getHeight()) >> 1),
							0);
				}

				slotX += activeSprite.getImage().getWidth() + gap;
			} else {
				g.drawImage(GameConfig.bottomLockBoxSprite.getImage(), slotX, slotY,
						0);

				if (i == cursor && focused) {
					g.drawImage(
							GameConfig.selectBoxSprite.getImage(),
							slotX
									- ((GameConfig.selectBoxSprite.getImage()
											.getWidth() - GameConfig.bottomLockBoxSprite
											.getImage().getWidth()) >> 1),
							slotY
									- ((GameConfig.selectBoxSprite.getImage()
											.getHeight() - GameConfig.bottomLockBoxSprite
											.getImage().getHeight()) >> 1),
							0);
				}

				slotX += GameConfig.bottomLockBoxSprite.getImage().getWidth() + gap;
			}
		}

		if (frameVisible) {
			// Runs from frameY down to half a gap above the screen bottom.
			int frameHeight = GameConfig.screenHeight
					- (frameY + (gap >> 1));

			g.setColor(0xFF00);
			g.drawRoundRect(frameX, frameY, GameConfig.screenWidth
					- (frameX << 1), frameHeight, GameConfig.boxCornerRadius,
					GameConfig.boxCornerRadius);
		}
	}

	/**
	 * Closes the popup only at step 16. Every path that closes the menu or fires a slot calls it.
	 */
	private void resetTutorialStep() {
		if (tutorial.isShowing() && tutorial.getStep() == 16) {
			tutorial.hide();
		}
	}

	/**
	 * Acts only while focused. Fire activates the current slot. Otherwise the cursor's range
	 * decides which row's rules apply: the item row, the unit row, or the extra slot. Each branch
	 * returns so that a single key moves the cursor at most once.
	 */
	public final void keyPressed(int keyCode) {
		if (focused) {
			int computedIndex;

			if (com.appon.util.Util.isFireKey(keyCode)) {
				activateSlot(cursor);
			} else {
				if (cursor < secondaryCount) {
					if (com.appon.util.Util.isDownKey(keyCode)) {
						// True when no unit slot is below this item column. For example, with
						// primaryCount 2, item 2 maps to 6, which is past the last unit at 5. The
						// cursor then drops to the extra slot if there is one, or stays put.
						if (cursor + firstIndex >= firstIndex + primaryCount) {
							if (hasExtraSlot != 0) {
								cursor = firstIndex + maxPrimaryCount;
							}
							return;
						}

						// Straight down: item column c becomes unit index 4 + c.
						cursor += firstIndex;
					} else if (com.appon.util.Util.isUpKey(keyCode)) {
						resetTutorialStep();
						focused = false;
						frameVisible = false;
						return;
					} else if (com.appon.util.Util.isLeftKey(keyCode)) {
						computedIndex = cursor - 1;

						if (computedIndex >= 0) {
							cursor = computedIndex;
						}
					} else if (com.appon.util.Util.isRightKey(keyCode)) {
						computedIndex = cursor + 1;

						if (computedIndex < secondaryCount) {
							cursor = computedIndex;
						}
					}

					return;
				}

				if (cursor >= firstIndex
						&& cursor < firstIndex + primaryCount) {
					if (com.appon.util.Util.isDownKey(keyCode)) {
						return;
					}

					if (com.appon.util.Util.isUpKey(keyCode)) {
						if (secondaryCount == 0) {
							resetTutorialStep();
							focused = false;
							frameVisible = false;
							return;
						}

						// Maps the unit's column back to the item above it. If there are fewer
						// items than that column, the cursor clamps to the last item.
						if (cursor - firstIndex < secondaryCount) {
							cursor -= firstIndex;
						} else {
							cursor = secondaryCount - 1;
						}
					} else if (com.appon.util.Util.isLeftKey(keyCode)) {
						computedIndex = cursor - 1;

						if (computedIndex >= firstIndex) {
							cursor = computedIndex;
						}
					} else if (com.appon.util.Util.isRightKey(keyCode)) {
						computedIndex = cursor + 1;

						if (computedIndex < firstIndex + primaryCount) {
							cursor = computedIndex;
						} else if (computedIndex == firstIndex + primaryCount
								&& hasExtraSlot != 0) {
							// Stepping right off the last unit slot lands on the extra slot, index
							// 7, only when that slot exists. Otherwise the cursor stays.
							cursor = (firstIndex << 1) - hasExtraSlot;
						}
					}

					return;
				}

				// The cursor is on the extra slot. It accepts indexes from firstIndex +
				// maxPrimaryCount up to 7, the same value that Down from the item row assigns.
				if (cursor >= firstIndex + maxPrimaryCount
						&& cursor < (firstIndex << 1) && hasExtraSlot != 0) {
					if (com.appon.util.Util.isDownKey(keyCode)) {
						return;
					}

					if (com.appon.util.Util.isUpKey(keyCode)) {
						if (secondaryCount != 0) {
							if (primaryCount == maxPrimaryCount) {
								if (cursor - firstIndex < secondaryCount) {
									cursor -= firstIndex;
								} else {
									cursor = secondaryCount - 1;
								}
							} else {
								// The extra slot is drawn right after the last primary slot, so
								// its column is primaryCount. Subtracting the difference to
								// maxPrimaryCount maps it onto the item above that column, clamped to
								// the last item.
								computedIndex = cursor
										- (maxPrimaryCount - primaryCount)
										- firstIndex;

								if (computedIndex < secondaryCount) {
									cursor = computedIndex;
								} else {
									cursor = secondaryCount - 1;
								}
							}
						} else {
							resetTutorialStep();
							frameVisible = false;
							focused = false;
						}
					} else if (com.appon.util.Util.isLeftKey(keyCode)) {
						computedIndex = cursor - 1;

						// From 7, Left gives 6, which is below 7, so the second test sends the
						// cursor to the last used unit slot. For example, with primaryCount 2 it
						// goes to 5, skipping empty unit indexes.
						if (computedIndex >= (firstIndex << 1) - hasExtraSlot) {
							cursor = computedIndex;
						} else if (computedIndex == (firstIndex << 1)
								- hasExtraSlot - 1) {
							cursor = firstIndex + primaryCount - 1;
						}
					} else if (com.appon.util.Util.isRightKey(keyCode)) {
						computedIndex = cursor + 1;

						// From 7, Right gives 8, which fails this test, so the extra slot is the
						// right end of the lower row.
						if (computedIndex < (firstIndex << 1)) {
							cursor = computedIndex;
						}
					}
				}
			}
		}
	}

	/**
	 * Hit-tests the lower row first, then the extra slot, then the item row, and stops at the
	 * first hit. Through checkSlotHit, a hit also focuses the menu and moves the cursor to the hit
	 * slot.
	 */
	public final boolean contains(int x, int y) {
		int slotX = startX;
		int slotY = bottomY
				- GameConfig.bottomLockBoxSprite.getImage()
						.getHeight();

		for (int i = firstIndex; i < firstIndex + primaryCount; i++) {
			if (checkSlotHit(GameConfig.buildingIcons[i - firstIndex], slotX
					- (gap >> 1), slotY - (gap >> 1), x, y, i)) {
				return true;
			}

			slotX += GameConfig.bottomLockBoxSprite.getImage()
					.getWidth()
					+ gap;
		}

		if (hasExtraSlot != 0) {
			if (checkSlotHit(GameConfig.tSprite, slotX - (gap >> 1), slotY
					- (gap >> 1), x, y, (firstIndex << 1) - hasExtraSlot)) {
				return true;
			}
		}

		slotY -= gap + GameConfig.bottomLockBoxSprite.getImage().getHeight();
		slotX = startX;

		for (int i = 0; i < secondaryCount; i++) {
			if (checkSlotHit(GameConfig.skillIcons[i], slotX - (gap >> 1),
					slotY - (gap >> 1), x, y, i)) {
				return true;
			}

			slotX += GameConfig.bottomLockBoxSprite.getImage().getWidth() + gap;
		}

		return false;
	}

	/**
	 * Sizes the box from the slot's icon, or from the lock box when the slot has no icon. Even an
	 * empty slot can take focus and the cursor.
	 */
	private boolean checkSlotHit(com.appon.util.ImageResource sprite, int x, int y,
			int hitX, int hitY, int index) {
		if (sprite != null) {
			if (com.appon.util.Util.isInRect(x, y, sprite.getImage().getWidth() + gap,
					sprite.getImage().getHeight() + gap, hitX, hitY)) {
				focused = true;
				cursor = index;
				return true;
			}
		} else if (com.appon.util.Util.isInRect(x, y, GameConfig.bottomLockBoxSprite
				.getImage().getWidth() + gap, GameConfig.bottomLockBoxSprite.getImage()
				.getHeight() + gap, hitX, hitY)) {
			focused = true;
			cursor = index;
			return true;
		}

		return false;
	}

	public final void pointerReleased(int x, int y) {
		// Only a release on a slot fires it; contains moves the cursor to that slot.
		if (!contains(x, y)) {
			return;
		}
		int slotY = bottomY - GameConfig.bottomLockBoxSprite
				.getImage().getHeight();

		// Walks every slot, but only the one whose index equals the cursor that contains just set
		// can fire.
		for (int i = firstIndex; i < firstIndex + primaryCount; i++) {
			activateIfSelected(GameConfig.buildingIcons[i - firstIndex], i);
			x += GameConfig.bottomLockBoxSprite.getImage()
					.getWidth()
					+ gap;
		}

		if (hasExtraSlot != 0) {
			activateIfSelected(GameConfig.tSprite, (firstIndex << 1) - hasExtraSlot);
		}

		slotY -= gap + GameConfig.bottomLockBoxSprite.getImage().getHeight();
		x = startX;

		for (int i = 0; i < secondaryCount; i++) {
			activateIfSelected(GameConfig.skillIcons[i], i);
			x += GameConfig.bottomLockBoxSprite.getImage().getWidth() + gap;
		}
	}

	/**
	 * A slot without an icon is never fired. Clearing focus afterwards also stops any later slot
	 * in the same walk from firing, because activateSlot checks focus.
	 */
	private void activateIfSelected(com.appon.util.ImageResource sprite, int index) {
		if (cursor == index) {
			if (sprite != null) {
				activateSlot(cursor);
				focused = false;
			}
		}
	}

	public final boolean isOpen() {
		return focused;
	}

	public final Vector getItems() {
		return items;
	}

	/**
	 * Picks the first row that has slots: item 0, else the first unit slot, else the extra slot.
	 * Closing leaves the cursor where it was.
	 */
	public final void setOpen(boolean active) {
		if (active) {
			if (secondaryCount > 0) {
				cursor = 0;
			} else if (secondaryCount == 0 && primaryCount > 0) {
				cursor = firstIndex;
			} else if (secondaryCount == 0 && primaryCount == 0) {
				cursor = firstIndex + maxPrimaryCount;
			}
		}

		focused = active;
	}

	public final int getFrameY() {
		return frameY;
	}

	/**
	 * Gives a 0-based unit column while the cursor is on a unit slot. For item indexes the result
	 * is negative.
	 */
	public final int getSelectedUnit() {
		return cursor - firstIndex;
	}

	private boolean hasItems() {
		return secondaryCount >= 1;
	}

	private boolean hasPrimary() {
		return primaryCount >= 1;
	}

	/**
	 * Dispatches on the cursor index. Items 0 to 2 need an expired timer, unit slots 4 to 6 need
	 * enough energy, and 7 needs enough energy for the barricade. Any other index does nothing.
	 */
	private void activateSlot(int index) {
		if (focused) {
			switch (index) {
			case 0:
			case 1:
			case 2:
				FixedTimer item = (FixedTimer) items.elementAt(index);
				// An item still on cooldown ignores the press and the menu stays open.
				if (item.isExpired()) {
					if (hasItems()
							&& (tutorial.getStep() == 3 || tutorial
									.getStep() == 5)
							&& tutorial.isShowing()) {
						tutorial.hide();
					}

					resetTutorialStep();
					frameVisible = false;
					focused = false;
					// Restarts the cooldown as the item fires, before the behavior is built.
					item.reset(0);

					Station behavior = null;
					int typeId = GameConfig.skillIds[index];

					// A type id outside 0 to 7 leaves behavior null. The timer is still restarted,
					// but nothing is added to the wave.
					switch (typeId) {
					case 0:
						CollectPhase bomb = new CollectPhase();
						behavior = bomb;
						// The type comes from skillIds for this slot, but the effect comes from
						// skillEffects at the slot index itself.
						bomb.initialize(typeId, GameConfig.skillEffects[index]);
						break;
					case 1:
						behavior = new CollectPhase();
						behavior.initialize(typeId, GameConfig.skillEffects[index]);
						break;
					case 2:
						EnemyLayer plasma = new EnemyLayer();
						behavior = plasma;
						plasma.initialize(typeId, GameConfig.skillEffects[index]);
						break;
					case 3:
						behavior = new IntroPhase();
						behavior.initialize(typeId, GameConfig.skillEffects[index]);
						break;
					case 4:
						behavior = new LevelPhase();
						behavior.initialize(typeId, GameConfig.skillEffects[index]);
						break;
					case 5:
						SpawnBehavior laser = new SpawnBehavior();
						behavior = laser;
						laser.initialize(typeId, GameConfig.skillEffects[index]);
						break;
					case 6:
						behavior = new IdlePhase();
						behavior.initialize(typeId, GameConfig.skillEffects[index]);
						break;
					case 7:
						ShieldBehavior shield = new ShieldBehavior();
						behavior = shield;
						shield.initialize(typeId, GameConfig.skillEffects[index]);
					}

					if (behavior != null) {
						gameScreen.getPlayerBehaviors().addElement(behavior);
					}
				}
				break;
			case 4:
			case 5:
			case 6:
				// Same cost lookup as paint, through the unit type chosen for this column.
				int unitCost = GameConfig.energyCosts[GameConfig.selectedUnits[index
						- firstIndex]];

				// A cost above energy, the same test that draws the overlay sprite, blocks the
				// slot and blinks the feedback bar instead.
				if (unitCost <= GameConfig.energy) {
					if (hasPrimary()
							&& (tutorial.getStep() == 6 || tutorial
									.getStep() == 8)
							&& tutorial.isShowing()) {
						tutorial.hide();
						if (GameCanvas.touched) {
							tutorial.show(15);
						} else {
							tutorial.show(13);
						}
					}

					resetTutorialStep();
					// The panel update and camera pan happen before the state change, so state 22
					// starts with the panel and camera already set.
					slotPanel.findNextEnabled();
					focused = false;
					frameVisible = false;

					// The camera pans to the slots before the screen switches to state 22.
					panToSlots();

					slotPanel.setIcon(getSectionId());

					GameScreen.setState(22);
				} else {
					feedback.resetBlink();
				}
				break;
			case 7:
				int extraCost = GameConfig.barricadeCost;

				if (extraCost <= GameConfig.energy) {
					resetTutorialStep();
					slotPanel.findNextEnabled();
					focused = false;
					frameVisible = false;

					panToSlots();

					slotPanel.setIcon(getSectionId());

					GameScreen.setState(22);
				} else {
					feedback.resetBlink();
				}
			}
		}
	}

	public final void setSlotPanel(SlotPanel slotPanel) {
		this.slotPanel = slotPanel;
	}

	public final void setScreen(GameScreen screen) {
		gameScreen = screen;
	}

	public final boolean isUnitSelected() {
		return cursor >= firstIndex && cursor < firstIndex + primaryCount;
	}

	/**
	 * 1 for a unit slot, 2 for anything else, which in practice means the extra slot.
	 */
	private int getSectionId() {
		return cursor >= firstIndex && cursor < firstIndex + primaryCount ? 1
				: 2;
	}

	/**
	 * Passes the owner's current state code along with the pan request.
	 */
	private void panToSlots() {
		pendingEvent.setValue(owner.getStateCode());
		GameConfig.camera.panToSlots(pendingEvent);
	}

	/**
	 * True once the first selected unit's cost is covered by the current energy, and false when
	 * there are no unit slots.
	 */
	public final boolean isBarricadeHintReady() {
		if (hasPrimary()) {
			int cost = GameConfig.energyCosts[GameConfig.selectedUnits[0]];
			if (cost <= GameConfig.energy) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks only at the first item's timer.
	 */
	public final boolean isSkillHintReady() {
		if (hasItems()) {
			FixedTimer item = (FixedTimer) items.elementAt(0);
			if (item.isExpired()) {
				return true;
			}
		}
		return false;
	}

	public final boolean isBossHintReady() {
		return GameConfig.barricadeCost <= GameConfig.energy;
	}

	/**
	 * Right edge of the first slot. The value -1 tells the caller there is nothing to point at.
	 */
	public final int getSkillHintX() {
		return hasItems() ? startX
				+ GameConfig.bottomLockBoxSprite.getImage()
						.getWidth() : -1;
	}

	/**
	 * Top edge of the item row: two slot heights and one gap above bottomY.
	 */
	public final int getSkillHintY() {
		return hasItems() ? bottomY
				- (GameConfig.bottomLockBoxSprite.getImage()
						.getHeight() << 1)
				- gap : -1;
	}

	public final int getBarricadeHintX() {
		return hasPrimary() ? startX
				+ GameConfig.bottomLockBoxSprite.getImage()
						.getWidth() : -1;
	}

	/**
	 * Top edge of the lower row, or -1 when it has no unit slots.
	 */
	public final int getBarricadeHintY() {
		return hasPrimary() ? bottomY
				- GameConfig.bottomLockBoxSprite.getImage()
						.getHeight() : -1;
	}

	/**
	 * Right edge of the extra slot, based on the position stored by the last paint.
	 */
	public final int getBossHintX() {
		return extraSlotX
				+ GameConfig.bottomLockBoxSprite.getImage()
						.getWidth();
	}

	public final int getBossHintY() {
		return bottomY
				- GameConfig.bottomLockBoxSprite.getImage()
						.getHeight();
	}

	/**
	 * Only toggles the frame outline. Focus and the cursor are unchanged.
	 */
	public final void setSelecting(boolean visible) {
		frameVisible = visible;
	}

	public final void setHud(ProgressBarHud feedback) {
		this.feedback = feedback;
	}

	public final void setHelpPopup(HelpPopup tutorial) {
		this.tutorial = tutorial;
	}
}
