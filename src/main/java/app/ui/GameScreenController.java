package app.ui;

import resources.BitmapFont;
import app.ui.listener.OptionListener;
import com.appon.util.Util;
import javax.microedition.lcdui.Graphics;
import game.GameCanvas;
import game.GameConfig;
import game.LevelData;
import app.data.StageState;

/**
 * Screen with a page grid and a two-button choice bar; the bar's commands arrive through
 * onOptionSelected.
 */
public final class GameScreenController
  implements OptionListener
{
  private BitmapFont hudLayer;
  private PageGrid screenLayer;
  private static GameScreenController instance;
  private int bottomY;
  private ChoiceBar menuPanel = new ChoiceBar();
  private static final int[] starsPerLevel = new int[] { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 };
  
  public GameScreenController()
  {
    instance = this;
    hudLayer = GameConfig.frameSprite;
    hudLayer.setPalette(0);
    menuPanel.setup(StageState.getText(3), StageState.getText(4), GameConfig.button1Sprite, GameConfig.button1SelectionSprite);
    menuPanel.setBandListener(this);
    // Four and a half box heights: for a 40 px box, 160 + 20 = 180.
    bottomY = GameConfig.challengesBoxSprite.getImage().getHeight() * 4 + GameConfig.challengesBoxSprite.getImage().getHeight() / 2;
    screenLayer = new PageGrid(GameConfig.screenWidth, GameConfig.screenHeight);
  }
  
  public final void load()
  {
    screenLayer.init();
  }
  
  public final void reset()
  {
    screenLayer.reset();
  }
  
  public final void paint(Graphics g)
  {
    screenLayer.paint(g);
    menuPanel.paint(g);
  }
  
  public final void keyReleased(int x, int y)
  {
    menuPanel.isLeftHit(x, y);
  }
  
  public final void keyPressed(int x, int y)
  {
    // The choice bar gets the key first; the grid only sees it when the bar did not take it.
    if (!menuPanel.onPress(x, y)) {
      if (Util.isFireKey(y))
      {
        advanceStage(screenLayer.focusIndex);
        return;
      }
      
      screenLayer.moveFocus(y);
    }
  }
  
  public final void pointerPressed(int x, int y)
  {
    menuPanel.hitTest(x, y);
    screenLayer.onPress(x);
  }
  
  public final void pointerDragged(int x, int y)
  {
    screenLayer.onDrag(x);
  }
  
  public final void pointerReleased(int x, int y)
  {
    if (!menuPanel.onRelease(x, y)) {
      screenLayer.onRelease(x, y);
    }
  }
  
  public final void onOptionSelected(int command)
  {
    switch (command)
    {
    case 0: 
      GameCanvas.setState(4);
      break;
    case 1: 
      advanceStage(screenLayer.focusIndex);
      
      break;
    }
  }
  
  /**
   * Ignored for stages above LevelData.unlockedLevel. Stage 0 goes to state 5 and any other stage
   * to state 13, with tickA set to the stage first.
   */
  public static void advanceStage(int stageId)
  {
    if (stageId <= LevelData.unlockedLevel)
    {
      GameConfig.isPaused = false;
      GameConfig.selectedLevel = stageId;
      if (stageId == 0) {
        GameCanvas.setState(5);
      } else {
        GameCanvas.setState(13);
      }
    }
  }
}
