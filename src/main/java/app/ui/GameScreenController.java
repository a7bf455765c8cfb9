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
  private BitmapFont font;
  private PageGrid pageGrid;
  private static GameScreenController instance;
  private int bottomY;
  private ChoiceBar choiceBar = new ChoiceBar();
  private static final int[] starsPerLevel = new int[] { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 };
  
  public GameScreenController()
  {
    instance = this;
    font = GameConfig.font;
    font.setPalette(0);
    choiceBar.setup(StageState.getText(3), StageState.getText(4), GameConfig.button1Sprite, GameConfig.button1SelectionSprite);
    choiceBar.setBandListener(this);
    // Four and a half box heights: for a 40 px box, 160 + 20 = 180.
    bottomY = GameConfig.challengesBoxSprite.getImage().getHeight() * 4 + GameConfig.challengesBoxSprite.getImage().getHeight() / 2;
    pageGrid = new PageGrid(GameConfig.screenWidth, GameConfig.screenHeight);
  }
  
  public final void load()
  {
    pageGrid.init();
  }
  
  public final void reset()
  {
    pageGrid.reset();
  }
  
  public final void paint(Graphics g)
  {
    pageGrid.paint(g);
    choiceBar.paint(g);
  }
  
  public final void keyReleased(int keyCode, int gameAction)
  {
    choiceBar.keyReleased(keyCode, gameAction);
  }
  
  public final void keyPressed(int keyCode, int gameAction)
  {
    // The choice bar gets the key first; the grid only sees it when the bar did not take it.
    if (!choiceBar.keyPressed(keyCode, gameAction)) {
      if (Util.isFireKey(gameAction))
      {
        advanceStage(pageGrid.focusIndex);
        return;
      }
      
      pageGrid.moveFocus(gameAction);
    }
  }
  
  public final void pointerPressed(int x, int y)
  {
    choiceBar.pointerPressed(x, y);
    pageGrid.onPress(x);
  }
  
  public final void pointerDragged(int x, int y)
  {
    pageGrid.onDrag(x);
  }
  
  public final void pointerReleased(int x, int y)
  {
    if (!choiceBar.pointerReleased(x, y)) {
      pageGrid.onRelease(x, y);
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
      advanceStage(pageGrid.focusIndex);
      
      break;
    }
  }
  
  /**
   * Ignored for stages above LevelData.unlockedLevel. Stage 0 goes to state 5 and any other stage
   * to state 13, with selectedLevel set to the stage first.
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
