/*
 * Base for a screen made of a side menu of cells, a background option panel, an info panel, a
 * one-button choice bar and an overlay; subclasses add their own drawing and slot storage.
 * initScreen wires these parts together. It must run after setHelpPopup, because it hands the
 * current helpPopup to the side menu. Input goes to the choice bar first. Keys then reach either
 * the background or the side menu, depending on whether the background is active, while pointer
 * presses reach all three.
 */
package app.ui;

import app.ui.listener.OptionListener;
import app.element.Animation;
import app.arena.LevelNode;
import app.arena.SpriteSlot;
import app.data.StageState;
import com.appon.util.ImageResource;
import javax.microedition.lcdui.Graphics;
import game.GameCanvas;
import game.GameConfig;

public abstract class BaseScreen
  implements OptionListener
{
  protected CardGridPanel sideMenu = new CardGridPanel();
  protected ResultLabelLayout overlay = new ResultLabelLayout();
  protected OptionPanel background = new OptionPanel();
  protected ChoiceBar choiceBar = new ChoiceBar();
  protected TextRegion infoPanel = new TextRegion();
  protected HelpPopup helpPopup;
  protected Animation pointer;
  
  public final void initScreen()
  {
    background.setListener(sideMenu);
    sideMenu.setOptionPanel(background);
    // Only the first button has a caption; the second is passed as null.
    choiceBar.setup(StageState.getText(3), null, GameConfig.button1Sprite, GameConfig.button1SelectionSprite);
    choiceBar.setBandListener(this);
    sideMenu.setInfoLabel(infoPanel);
    sideMenu.setHelpPopup(helpPopup);
    overlay.layout();
    try
    {
      // If copyAnimation throws, the trace is printed and pointer keeps its previous value, which
      // is null on a first call.
      pointer = GameConfig.winEffects.copyAnimation(0);
      pointer.reset();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public abstract void updateScreen();
  
  public final void paint(Graphics g) {
    // Clears the whole screen to one colour, then draws diagonal stripes every 6 pixels. Running i
    // up to twice the larger side makes the lines reach the far corner; for example, a 240x320
    // screen draws lines until i reaches 640.
    g.setColor(5442568);g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);g.setColor(0);int maxX2 = Math.max(GameConfig.screenWidth, GameConfig.screenHeight) << 1;g.setColor(7541004);for (int i = 0; i < maxX2; i += 6) g.drawLine(0, i, i, 0);
    background.paint(g);
    // The side menu is told it has focus exactly when the background panel is not active, the same
    // split keyPressed uses.
    sideMenu.paint(g, !background.isActive());
    infoPanel.paint(g);
    choiceBar.paint(g);
    overlay.paint(g);
    // Subclass drawing comes last, so it lies on top of every shared part.
    paintScreen(g);
  }
  
  public abstract void storeSlots();
  
  public abstract void restoreSlots();
  
  /**
   * Needs at least one cell. X is the centre of the first cell, and Y is pointerGap above its top.
   */
  public final int getAnchorX()
  {
    LevelNode firstCell = (LevelNode)sideMenu.getCells().elementAt(0);
    // Example: a first cell at x 40 with width 30 gives 40 + 15 = 55.
    return firstCell.getX() + (firstCell.getWidth() >> 1);
  }
  
  public final int getAnchorY()
  {
    LevelNode firstCell = (LevelNode)sideMenu.getCells().elementAt(0);
    return firstCell.getY() - GameConfig.pointerGap;
  }
  
  public abstract void paintScreen(Graphics g);
  
  /**
   * Tutorial hint on level 1 only: index 9 on touch, 11 on keys. showBottomGroupHint does the same
   * on level 2 with 10 and 12.
   */
  public final void showTopGroupHint()
  {
    if ((GameConfig.selectedLevel == 1) && (background.canStart())) if (GameCanvas.touched) helpPopup.show(9); else helpPopup.show(11);
  }
  
  public final void showBottomGroupHint() {
    if ((GameConfig.selectedLevel == 2) && (background.canStart())) if (GameCanvas.touched) helpPopup.show(10); else { helpPopup.show(12);
      }
    }
  
  public final boolean isReady() { return background.canStart(); }
  
  /**
   * Option 0 moves to state 13 and option 1 to state 5; any other value is ignored.
   */
  public final void onOptionSelected(int option)
  {
    switch (option)
    {
    case 0: 
      GameCanvas.setState(13); break;
    case 1: 
      GameCanvas.setState(5); break;
    }
  }
  
  public final void keyPressed(int keyCode, int gameAction)
  {
    // A key the choice bar consumes goes no further; otherwise exactly one of the background and
    // the side menu gets it.
    if (!choiceBar.keyPressed(keyCode, gameAction)) {
      if (background.isActive()) {
        background.handleInput(keyCode, gameAction);
      }
      else if (!background.isActive()) {
        sideMenu.handleKey(keyCode, gameAction, !background.isActive());
      }
    }
  }
  
  public final void keyReleased(int keyCode, int gameAction) { choiceBar.keyReleased(keyCode, gameAction); }
  
  public final void pointerPressed(int x, int y) {
    // Unlike keys, a press is sent to all three parts whatever the bar does with it.
    choiceBar.pointerPressed(x, y);
    background.handlePointer(x, y);
    sideMenu.selectCellAt(x, y);
  }
  
  /**
   * The side menu sees the release only when the choice bar did not take it.
   */
  public final void pointerReleased(int x, int y) { if (!choiceBar.pointerReleased(x, y)) sideMenu.handlePointerUp(x, y); }
  
  public final ImageResource getItem(int index)
  {
    SpriteSlot item = (SpriteSlot)background.getItems().elementAt(index);
    return item.getImage();
  }
  
  public final boolean isItemSelected(int index)
  {
    SpriteSlot item = (SpriteSlot)background.getItems().elementAt(index);
    // True only when the slot at index reports its primary state active; index must lie within the
    // background's item list.
    if (item.isPrimaryActive()) return true;
    return false;
  }
  
  public final boolean isPanelActive()
  {
    return sideMenu.hasActiveCell();
  }
  
  public final void resetScreen()
  {
    // Reselects the last selectable cell, then resends the background's current active flag so its
    // listener, the side menu, matches it again.
    sideMenu.selectLastSelectable();
    background.onActiveChanged(background.isActive());
  }
  
  public final void setHelpPopup(HelpPopup helpPopup)
  {
    this.helpPopup = helpPopup;
  }
}
